// Stand-in for android.webkit.WebView's page loading and printing under Robolectric, whose WebView has no engine: a
// page loaded (loadUrl of a file: page, or loadDataWithBaseURL) finishes loading as on a device, the set
// WebViewClient's onPageStarted and onPageFinished coming next on the main looper; createPrintDocumentAdapter gives
// an adapter whose write makes a PDF of the page's text (its markup, styles and scripts left out; no images), in
// pages of the layout's media size, through PdfDocument (ShadowPdfDocument here).
package com.solnonia.host;

import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.text.Html;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowPrintingWebView extends ShadowWebView {
    private static final int LINES_A_PAGE = 60;
    private String html = "";

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        html = read(url);
        performSuccessfulPageLoadClientCallbacks();
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        html = data == null ? "" : data;
        performSuccessfulPageLoadClientCallbacks();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Implementation
    protected PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
        return new PrintDocumentAdapter() {
            private PrintAttributes.MediaSize size;

            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal signal,
                                 LayoutResultCallback callback, Bundle extras) {
                size = newAttributes.getMediaSize();
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(documentName)
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal signal,
                                WriteResultCallback callback) {
                // The requested page ranges and the cancellation signal are ignored: every page is
                // written and ALL_PAGES is reported, whereas WebView's own adapter writes only the
                // requested pages.
                List<String> lines = text();
                PdfDocument document = new PdfDocument();
                try {
                    for (int first = 0, number = 1; first == 0 || first < lines.size(); first += LINES_A_PAGE, number++) {
                        PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(
                                size.getWidthMils() * 72 / 1000, size.getHeightMils() * 72 / 1000, number).create());
                        for (String line : lines.subList(first, Math.min(lines.size(), first + LINES_A_PAGE))) {
                            page.getCanvas().drawText(line, 0, 0, new Paint());
                        }
                        document.finishPage(page);
                    }
                    // The descriptor is the caller's to close.
                    document.writeTo(new FileOutputStream(destination.getFileDescriptor()));
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (IOException e) {
                    callback.onWriteFailed(e.getMessage());
                } finally {
                    document.close();
                }
            }
        };
    }

    /** The page's text, a line for each block, row or line break. */
    private List<String> text() {
        String body = html.replaceAll("(?is)<(head|style|script)\\b.*?</\\1>", " ")
                .replaceAll("(?i)<(br|/p|/div|/tr|/h\\d|/li|/table)\\b[^>]*>", "\n")
                .replaceAll("<[^>]*>", " ");
        List<String> lines = new ArrayList<>();
        for (String line : body.split("\n")) {
            String text = Html.fromHtml(line, Html.FROM_HTML_MODE_LEGACY).toString().trim();
            if (!text.isEmpty()) lines.add(text);
        }
        return lines;
    }

    private static String read(String url) {
        // A URL that is not file:, or a file that cannot be read, gives an empty page that still
        // reports a successful load, where a device's WebView would load http pages and report a
        // failed load.
        if (url == null || !url.startsWith("file:")) return "";
        try {
            return new String(Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
