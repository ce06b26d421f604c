// Stand-in for com.github.barteksc.pdfviewer.PDFView (AndroidPdfViewer renders through PdfiumAndroid's native
// code, which is not available here). Only what the app calls: fromStream(in) and the Configurator calls
// defaultPage, enableSwipe, swipeHorizontal, onPageChange, enableAnnotationRendering, onLoad, scrollHandle,
// load(); getDocumentMeta() and getTableOfContents().
// This view reads the document with Apache PDFBox: page count, outline and document information. After
// load() it reports loadComplete(pageCount) and then onPageChanged(page, pageCount) for the default page,
// both on the main thread. It shows the text of the current page; a fling (vertical, or horizontal with
// swipeHorizontal) moves to the next or previous page when swiping is enabled.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.text.PDFTextStripper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PDFView extends RelativeLayout {
    private static final String TAG = "PDFView";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestureDetector;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private PDDocument document;
    private int pageCount;
    private int currentPage;
    private PdfDocument.Meta meta;
    private List<PdfDocument.Bookmark> tableOfContents = new ArrayList<>();
    private final Map<Integer, String> pageTexts = new HashMap<>();

    private boolean swipeEnabled = true;
    private boolean swipeHorizontal;
    private OnPageChangeListener onPageChangeListener;
    private DefaultScrollHandle scrollHandle;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFDDDDDD);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        // A fling here jumps a whole page at a time, whereas AndroidPdfViewer scrolls its strip of
        // rendered pages with the fling.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!swipeEnabled || pageCount == 0) {
                    return false;
                }
                float velocity = swipeHorizontal ? velocityX : velocityY;
                if (velocity < 0) {
                    showPage(currentPage + 1);
                } else if (velocity > 0) {
                    showPage(currentPage - 1);
                }
                return true;
            }
        });
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    /** The document information, or null before a document has loaded. */
    public PdfDocument.Meta getDocumentMeta() {
        return meta;
    }

    /** The outline of the loaded document (empty when it has none or nothing has loaded). */
    public List<PdfDocument.Bookmark> getTableOfContents() {
        return tableOfContents;
    }

    public class Configurator {
        private final InputStream stream;
        private int defaultPage;
        private boolean swipe = true;
        private boolean horizontal;
        private OnPageChangeListener pageChangeListener;
        private OnLoadCompleteListener loadCompleteListener;
        private DefaultScrollHandle handle;

        Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator defaultPage(int page) {
            this.defaultPage = page;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            this.swipe = enable;
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            this.horizontal = horizontal;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.pageChangeListener = listener;
            return this;
        }

        /** Annotations are not drawn by this stand-in; the setting is accepted and has no effect. */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.loadCompleteListener = listener;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            this.handle = handle;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }

    private void load(Configurator config) {
        closeDocument();
        swipeEnabled = config.swipe;
        swipeHorizontal = config.horizontal;
        onPageChangeListener = config.pageChangeListener;
        setScrollHandle(config.handle);
        if (config.stream == null) {
            Log.e(TAG, "load: no document stream");
            return;
        }
        // The document is parsed on the calling thread before load() returns; AndroidPdfViewer
        // decodes in a background task and reports back later.
        try (InputStream in = config.stream) {
            document = PDDocument.load(in);
            pageCount = document.getNumberOfPages();
            meta = readMeta(document);
            tableOfContents = readOutline(document);
        } catch (IOException e) {
            Log.e(TAG, "load: cannot read the document", e);
            closeDocument();
            return;
        }
        final int count = pageCount;
        final int firstPage = Math.max(0, Math.min(config.defaultPage, count - 1));
        final OnLoadCompleteListener loadListener = config.loadCompleteListener;
        mainHandler.post(() -> {
            if (loadListener != null) {
                loadListener.loadComplete(count);
            }
            currentPage = -1;
            showPage(firstPage);
        });
    }

    private void showPage(int page) {
        if (pageCount == 0) {
            return;
        }
        page = Math.max(0, Math.min(page, pageCount - 1));
        if (page == currentPage) {
            return;
        }
        currentPage = page;
        if (scrollHandle != null) {
            scrollHandle.setText(String.valueOf(page + 1));
        }
        invalidate();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(page, pageCount);
        }
    }

    /**
     * The handle stays fixed at one edge and only shows the page number; the library's handle
     * follows the scroll position and can be dragged to scroll.
     */
    private void setScrollHandle(DefaultScrollHandle handle) {
        if (scrollHandle != null) {
            removeView(scrollHandle);
        }
        scrollHandle = handle;
        if (handle != null) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(swipeHorizontal ? ALIGN_PARENT_BOTTOM : ALIGN_PARENT_RIGHT);
            addView(handle, params);
        }
    }

    private static PdfDocument.Meta readMeta(PDDocument doc) {
        PDDocumentInformation info = doc.getDocumentInformation();
        return new PdfDocument.Meta(info.getTitle(), info.getAuthor(), info.getSubject(), info.getKeywords(),
                info.getCreator(), info.getProducer(),
                info.getCOSObject().getString(COSName.CREATION_DATE),
                info.getCOSObject().getString(COSName.MOD_DATE));
    }

    private static List<PdfDocument.Bookmark> readOutline(PDDocument doc) throws IOException {
        List<PdfDocument.Bookmark> result = new ArrayList<>();
        PDDocumentOutline outline = doc.getDocumentCatalog().getDocumentOutline();
        if (outline != null) {
            addChildren(doc, outline, result, 0);
        }
        return result;
    }

    private static void addChildren(PDDocument doc, PDOutlineNode node, List<PdfDocument.Bookmark> into, int depth)
            throws IOException {
        if (depth > 32) {
            return; // guards against a cyclic outline
        }
        for (PDOutlineItem item : node.children()) {
            PDPage page = item.findDestinationPage(doc);
            int index = page == null ? 0 : Math.max(0, doc.getPages().indexOf(page));
            PdfDocument.Bookmark bookmark = new PdfDocument.Bookmark(item.getTitle(), index);
            addChildren(doc, item, bookmark.getChildren(), depth + 1);
            into.add(bookmark);
        }
    }

    private String pageText(int page) {
        String text = pageTexts.get(page);
        if (text == null && document != null) {
            try {
                PDFTextStripper stripper = new PDFTextStripper();
                stripper.setStartPage(page + 1);
                stripper.setEndPage(page + 1);
                text = stripper.getText(document);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "cannot read the text of page " + (page + 1), e);
                text = "";
            }
            pageTexts.put(page, text);
        }
        return text == null ? "" : text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount == 0 || currentPage < 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int margin = (int) (8 * density);
        int width = getWidth() - 2 * margin;
        if (width <= 2 * margin || getHeight() <= 2 * margin) {
            return;
        }
        Paint pagePaint = new Paint();
        pagePaint.setColor(Color.WHITE);
        canvas.drawRect(margin, margin, margin + width, getHeight() - margin, pagePaint);
        StaticLayout layout = StaticLayout.Builder
                .obtain(pageText(currentPage), 0, pageText(currentPage).length(), textPaint, width - 2 * margin)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .build();
        canvas.save();
        canvas.clipRect(margin, margin, margin + width, getHeight() - margin);
        canvas.translate(2 * margin, 2 * margin);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        closeDocument();
        super.onDetachedFromWindow();
    }

    private void closeDocument() {
        if (document != null) {
            try {
                document.close();
            } catch (IOException e) {
                Log.e(TAG, "close", e);
            }
            document = null;
        }
        pageTexts.clear();
    }
}
