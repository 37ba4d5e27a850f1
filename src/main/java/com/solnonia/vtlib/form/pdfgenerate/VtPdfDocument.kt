/*
 * Lays views out into a multi-page PdfDocument by keeping one open page and the height already
 * used on it. addView measures a view at the content width, opens a new page when none is open or
 * when the view would overflow, and then draws the view at the used height. newPage only closes
 * the open page, so the next add opens a new one. writeToFile closes the last page, then writes
 * and closes the document, so it must be the last call on the object.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import android.view.LayoutInflater
import android.view.View

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.withContext

/**
 * A PDF made of views put one under the other on letter-size pages. A view that doesn't fit in
 * what is left of the page starts the next one; [pageHeader], when given, heads every page. A
 * table row added with its table's layout gets that table's header again at the top of a new page.
 */
class VtPdfDocument(
    private val context: Context,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val pageHeader: View?
) {
    private val document = PdfDocument()
    private var page: PdfDocument.Page? = null
    private var pageNumber = 0
    private var usedHeight = 0

    /** Views are laid out at this many pixels a point, so they keep their look when scaled down. */
    private val contentWidthPx = (PAGE_WIDTH_PT - 2 * MARGIN_PT) * SCALE
    /**
     * For example, (792 - 48) * 2 = 1488 pixels of height and (612 - 48) * 2 = 1128 pixels of
     * width.
     */
    private val contentHeightPx = (PAGE_HEIGHT_PT - 2 * MARGIN_PT) * SCALE

    fun addView(view: View) {
        val height = measure(view)
        // A view taller than a whole page still goes onto a new page and is drawn from its top; it
        // is never split.
        if (page == null || usedHeight + height > contentHeightPx) startPage()
        draw(view, height)
    }

    /**
     * Adds a row of the table whose header is [tableLayoutResId]; on a new page that header comes
     * first.
     */
    fun addView(view: View, tableLayoutResId: Int) {
        val height = measure(view)
        if (page == null || usedHeight + height > contentHeightPx) {
            startPage()
            // The header is added through addView, so it sits below the page header and counts
            // toward usedHeight before the row is placed.
            addView(LayoutInflater.from(context).inflate(tableLayoutResId, null))
        }
        draw(view, height)
    }

    /**
     * What follows starts on a new page.
     */
    fun newPage() {
        // This only closes the page. The next addView sees page == null and opens a page, so
        // calling this twice in a row makes no empty page.
        finishPage()
    }

    /**
     * Runs on the IO dispatcher. The document is closed at the end, so nothing more can be added
     * afterwards.
     */
    suspend fun writeToFile(file: File) = withContext(dispatcherProvider.io) {
        finishPage()
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { document.writeTo(it) }
        document.close()
    }

    private fun measure(view: View): Int {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(contentWidthPx, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // The view is laid out at the origin with its measured size, so draw only has to translate
        // the canvas to place it.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view.measuredHeight
    }

    private fun draw(view: View, height: Int) {
        val canvas: Canvas = page!!.canvas
        canvas.save()
        // Scaling by a half maps the pixel layout onto a page measured in points; for example,
        // 1128 pixels become 564 points.
        canvas.scale(1f / SCALE, 1f / SCALE)
        // These offsets are in pixels before scaling. 24 * 2 = 48 pixels is the margin, and
        // usedHeight stacks the view under the views drawn earlier.
        canvas.translate((MARGIN_PT * SCALE).toFloat(), (MARGIN_PT * SCALE + usedHeight).toFloat())
        view.draw(canvas)
        canvas.restore()
        usedHeight += height
    }

    private fun startPage() {
        finishPage()
        pageNumber++
        page = document.startPage(PdfDocument.PageInfo.Builder(PAGE_WIDTH_PT, PAGE_HEIGHT_PT, pageNumber).create())
        usedHeight = 0
        // The page header's height counts in usedHeight, which leaves that much less room for
        // content on every page.
        pageHeader?.let { draw(it, measure(it)) }
    }

    private fun finishPage() {
        // Does nothing when no page is open.
        page?.let { document.finishPage(it) }
        page = null
    }

    private companion object {
        /**
         * Letter size in points: 8.5 by 11 inches at 72 points per inch.
         */
        const val PAGE_WIDTH_PT = 612
        const val PAGE_HEIGHT_PT = 792
        const val MARGIN_PT = 24
        const val SCALE = 2
    }
}
