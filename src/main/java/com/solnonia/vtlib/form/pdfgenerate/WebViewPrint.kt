/*
 * Builds print attributes for letter paper at 600 dpi with no margins. It then hands the WebView's
 * print adapter, named after the file, to PdfPrint, which writes the file and reports the end to
 * the listener.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.print.PdfPrint
import android.print.PrintAttributes
import android.webkit.WebView

import java.io.File

/**
 * Prints the page the WebView shows into [file] as a letter-size PDF; [listener] hears the end.
 */
fun WebView.createWebPrintJob(file: File, listener: PdfPrint.PdfPrintListener) {
    val attributes = PrintAttributes.Builder()
        .setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
        .setResolution(PrintAttributes.Resolution("pdf", "pdf", 600, 600))
        .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
        .build()
    PdfPrint(attributes).print(createPrintDocumentAdapter(file.name), file, listener)
}
