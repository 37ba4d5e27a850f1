// Stand-in for android.graphics.pdf.PdfDocument under Robolectric, whose PdfDocument has no natives (its documents
// open closed): pages are started, drawn on and finished as on a device; a page's canvas keeps the text drawn on it
// (no shapes, no images), and writeTo writes a PDF (through pdfbox-android) with one page of the page's size per
// finished page, holding that text line by line in the order it was drawn.
package com.solnonia.host;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private static final float MARGIN = 36;
    private final List<PdfDocument.PageInfo> pages = new ArrayList<>();
    private final List<List<String>> texts = new ArrayList<>();
    private PdfDocument.Page current;
    private boolean closed;

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        // A null info is accepted here, where Android's startPage throws IllegalArgumentException;
        // the null then fails later, in writeTo.
        throwIfClosed();
        if (current != null) throw new IllegalStateException("Previous page not finished!");
        current = ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new TextCanvas()), ClassParameter.from(PdfDocument.PageInfo.class, info));
        return current;
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        throwIfClosed();
        // A null page throws IllegalStateException here, where Android's finishPage throws
        // IllegalArgumentException for a null page.
        if (page == null || page != current) throw new IllegalStateException("invalid page");
        texts.add(((TextCanvas) page.getCanvas()).lines);
        pages.add(page.getInfo());
        ReflectionHelpers.callInstanceMethod(page, "finish");
        current = null;
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        throwIfClosed();
        if (current != null) throw new IllegalStateException("Current page not finished!");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PDDocument pdf = new PDDocument()) {
            for (int i = 0; i < pages.size(); i++) {
                PDPage page = new PDPage(new PDRectangle(pages.get(i).getPageWidth(), pages.get(i).getPageHeight()));
                pdf.addPage(page);
                List<String> lines = texts.get(i);
                // Every line on the page: the more lines, the smaller the type.
                float leading = Math.min(10, (page.getMediaBox().getHeight() - 2 * MARGIN) / Math.max(1, lines.size()));
                try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA, leading * 0.8f);
                    content.setLeading(leading);
                    content.newLineAtOffset(MARGIN, page.getMediaBox().getHeight() - MARGIN);
                    for (String line : lines) {
                        // Characters outside printable ASCII and the upper Latin-1 range are
                        // written as '?', where a device's PDF keeps them.
                        content.showText(line.replaceAll("[^\\x20-\\x7e\\xa0-\\xff]", "?"));
                        content.newLine();
                    }
                    content.endText();
                }
            }
            pdf.save(bytes);
        }
        out.write(bytes.toByteArray());
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        return Collections.unmodifiableList(pages);
    }

    @Implementation
    protected void close() {
        // Closing with a page still open just drops that page here, where Android's close throws
        // IllegalStateException while the current page is not finished.
        closed = true;
        current = null;
    }

    private void throwIfClosed() {
        if (closed) throw new IllegalStateException("document is closed!");
    }

    /** A page's canvas: keeps the text drawn on it; everything shows (nothing is clipped away). */
    private static class TextCanvas extends Canvas {
        final List<String> lines = new ArrayList<>();

        private void add(CharSequence text) {
            if (text.toString().trim().length() > 0) lines.add(text.toString().trim());
        }

        @Override
        public boolean getClipBounds(Rect bounds) {
            if (bounds != null) bounds.set(-100_000, -100_000, 100_000, 100_000);
            return true;
        }

        @Override
        public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
            add(new String(text, index, count));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            add(text);
        }

        @Override
        public void drawText(String text, int start, int end, float x, float y, Paint paint) {
            add(text.substring(start, end));
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            add(text.subSequence(start, end));
        }

        @Override
        public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount, float x, float y,
                                boolean isRtl, Paint paint) {
            add(new String(text, index, count));
        }

        @Override
        public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd, float x, float y,
                                boolean isRtl, Paint paint) {
            add(text.subSequence(start, end));
        }
    }
}
