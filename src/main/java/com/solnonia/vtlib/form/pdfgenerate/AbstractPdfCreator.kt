/*
 * Holds what the PDF makers share: a Context and a LayoutInflater switched to the language being
 * generated, a rendered duty status grid, HTML and CSS asset templates, temporary HTML files and
 * WebView printing. setLocaleAndGeneratePdf walks the languages from getLocalesToGenerate. For
 * each one it first calls applyLocaleChanges and then the subclass's generatePdf. As a result,
 * appContext, layoutInflater and pdfLocale describe one language only for the length of that call,
 * and generatePdf should read them each time rather than keep them. An HTML page is written to a
 * temporary file, loaded in a WebView and printed, and the outcome is reported through a
 * PublishSubject.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.print.PdfPrint
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView

import coil.ImageLoader

import com.solnonia.drivertraq.grid.GridView
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.UserUtils

import io.reactivex.rxjava3.subjects.PublishSubject

import java.io.File
import java.io.IOException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.coroutines.CoroutineScope

/**
 * Base of the PDF makers (daily logs, DVIRs, the Canadian output file): each PDF is made once for
 * each language of [getLocalesToGenerate], with [appContext] and [layoutInflater] speaking that
 * language ([pdfLocale]) while [generatePdf] runs.
 */
abstract class AbstractPdfCreator(
    private val baseContext: Context,
    protected val appUtils: AppUtils,
    protected val acctPropUtil: AccountPropertyUtil,
    protected val applicationScope: CoroutineScope,
    internal val applicationState: ApplicationState,
    internal val devicePrefs: VtDevicePreferences,
    protected val dispatcherProvider: CoroutineDispatcherProvider,
    protected val driverDailyUtil: DriverDailyUtil,
    protected val dvirUtil: DvirUtil,
    protected val equipmentUtil: EquipmentUtil,
    protected val imageLoader: ImageLoader,
    protected val userUtil: UserUtils
) {

    /**
     * How certified log PDFs are made: from HTML templates (optimized) or drawn from the app's
     * views (classic).
     */
    enum class PdfGenerationMode(private val labelResId: Int) {
        OPTIMIZED(R.string.pdf_generation_mode_optimized),
        CLASSIC(R.string.pdf_generation_mode_classic);

        companion object {
            /**
             * Labels come in declaration order, so a label's position in the list equals its
             * constant's ordinal.
             */
            fun getLabels(context: Context): List<String> = values().map { context.getString(it.labelResId) }
        }
    }

    /**
     * This starts as the base context. applyLocaleChanges replaces it with a context set to the
     * PDF's language, and falls back to the base context when LocaleHelper returns null.
     */
    protected var appContext: Context = baseContext
        private set

    /**
     * This is rebuilt from appContext on every language change, so the views it inflates use that
     * language's resources.
     */
    protected var layoutInflater: LayoutInflater = LayoutInflater.from(baseContext)
        private set

    /**
     * The language of the PDF being made.
     */
    var pdfLocale: VtLanguage = devicePrefs.appVtLanguage
        /**
         * This starts at the app's language. It is changed only by applyLocaleChanges or by
         * subclasses.
         */
        protected set

    protected val currentLanguage: VtLanguage
        get() = pdfLocale

    /**
     * How the selected vehicle records hours, which decides the log's layout.
     */
    protected val regulationMode: RegulationMode
        get() = applicationState.selectedVehicle?.regulationMode ?: RegulationMode.LOGBOOK

    /**
     * Makes the PDF for the current pdfLocale. setLocaleAndGeneratePdf calls it once per language.
     */
    protected abstract suspend fun generatePdf()

    /**
     * The roadside inspection language while in that mode, else the app's.
     */
    open fun getLocalesToGenerate(): ArrayList<VtLanguage> = arrayListOf(
        if (devicePrefs.isRoadsideInspectionMode()) devicePrefs.getRoadsideScreenVtLanguage() else devicePrefs.appVtLanguage
    )

    /**
     * Moves pdfLocale, appContext and layoutInflater to the given language together.
     */
    protected fun applyLocaleChanges(language: VtLanguage) {
        pdfLocale = language
        appContext = LocaleHelper.setLocale(baseContext, language, devicePrefs) ?: baseContext
        // The inflater is built after appContext changes, so that inflated layouts pick up the new
        // locale.
        layoutInflater = LayoutInflater.from(appContext)
    }

    protected suspend fun setLocaleAndGeneratePdf() {
        // Languages run one after another. A throw skips the remaining languages, and the last
        // language applied stays in effect afterwards, because nothing restores the earlier one.
        for (language in getLocalesToGenerate()) {
            applyLocaleChanges(language)
            generatePdf()
        }
    }

    /**
     * The duty status grid of [session]'s day [date] as a picture; a certified log is drawn to the
     * end of its day.
     */
    protected fun createBitmapChart(session: IUserSession, date: RLocalDate, isCertifyLog: Boolean = false): Bitmap {
        // A new grid is made for each call and built on appContext, so its labels use the PDF's
        // language. It leaves out the editable auto driving marker and scales its strokes and text
        // to its size.
        val grid = GridView(appContext).set(session, date)
            .omitEditableAutoDrivingTimeMarker()
            .autoAdjustStrokeAndTextSizes(true)
        if (isCertifyLog) grid.forceDrawLineToEnd()
        // The width is fixed at CHART_WIDTH_PX; the grid chooses its own height.
        grid.measure(
            View.MeasureSpec.makeMeasureSpec(CHART_WIDTH_PX, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // A grid that reports no height gets a quarter of the width, 1600 / 4 = 400 pixels, so the
        // bitmap never has a zero height.
        val height = grid.measuredHeight.takeIf { it > 0 } ?: CHART_WIDTH_PX / 4
        grid.layout(0, 0, CHART_WIDTH_PX, height)
        val bitmap = Bitmap.createBitmap(CHART_WIDTH_PX, height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            // The bitmap is filled with white first, because a new ARGB bitmap starts out
            // transparent.
            drawColor(Color.WHITE)
            grid.draw(this)
        }
        return bitmap
    }

    /**
     * An HTML template of the app's assets ("$path.html").
     */
    protected fun getStringHtmlTemplate(path: String): String =
        appContext.assets.open("$path.html").bufferedReader().use { it.readText() }

    /**
     * A style sheet of the app's assets ("$path.css").
     */
    protected fun getStringCss(path: String): String =
        appContext.assets.open("$path.css").bufferedReader().use { it.readText() }

    /**
     * True when the vehicle keeps a paper-style log (logbook, AOBRD, exempt or no vehicle): the
     * PDF then leaves out the ELD-only columns, tables and figures.
     */
    protected fun isLogbook(): Boolean = regulationMode != RegulationMode.ELD

    /**
     * Engine hours as the logs print them, to the tenth of an hour ("1234.5").
     */
    protected val engineHrsFormatter: DecimalFormat =
        DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ENGLISH))

    /**
     * Writes [html] to a new temporary file of the app's cache folder, which a WebView then loads;
     * the caller deletes it when done.
     */
    @Throws(IOException::class)
    protected fun storeContentToTempHtmlFile(html: String): File {
        // createTempFile adds a random part between pdf_ and .html, so PDFs made at the same time
        // never share a file.
        val file = File.createTempFile("pdf_", ".html", appContext.cacheDir)
        file.writeText(html, Charsets.UTF_8)
        return file
    }

    /**
     * Prints the page [webView] has rendered into [file]; [result] hears true once written, false
     * when the print failed or was cancelled.
     */
    protected fun createPdfFromWebView(webView: WebView, file: File, result: PublishSubject<Boolean>) {
        // Each of the three callbacks emits exactly one value, so a subscriber can take the first
        // item as the print's outcome. Nothing calls onComplete or onError on the subject.
        webView.createWebPrintJob(file, object : PdfPrint.PdfPrintListener {
            override fun onWriteFinished() {
                result.onNext(true)
            }

            // The error message is dropped; only false reaches the subject.
            override fun onWriteFailed(errorMsg: String?) {
                result.onNext(false)
            }

            override fun onCancelled() {
                result.onNext(false)
            }
        })
    }

    private companion object {
        /**
         * The chart bitmap's width in pixels. The fallback height is also derived from it.
         */
        const val CHART_WIDTH_PX = 1600
    }
}
