/*
 * Shows one book as a PDF, opened either from an app-private file or downloaded over HTTP, and
 * saves the reading position for the device copy. onCreate reads the intent extras, shows the
 * loader and starts one of two AsyncTasks, chosen by fromDevice. Each task opens an InputStream in
 * the background, then on the main thread hands it to the PDFView with this activity as the
 * page-change and load listener. onPageChanged keeps the zero-based current page and the title in
 * step, and loadComplete dismisses the loader. For device books the page is written back to the
 * offline database on up navigation, pause and destroy.
 */
package org.misatra.systems.scripture_union.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.models.books.SingleBook;
import org.misatra.systems.scripture_union.repositories.OfflineDatabase;
import org.misatra.systems.scripture_union.utilities.MyAppProgressDialog;

public class PdfViewActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener {
    String bookTitle;
    private PDFView pdfView;
    private static final String TAG = "PdfViewActivity";
    /**
     * Zero-based index of the page on screen, set by onPageChanged and stored plus one as the
     * book's last open page.
     */
    Integer pageNumber = 0;
    private MyAppProgressDialog myAppProgressDialog;
    Boolean fromDevice = false;
    String bookId;
    private String pdfUrl;
    /**
     * One-based page at which a device book reopens; it defaults to 1 when the intent has no such
     * extra, which maps to page index 0.
     */
    int lastOpenPage = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Chooses the source: true reads pdfUrl as a file name in app storage, false reads it as a
        // web address.
        fromDevice = getIntent().getBooleanExtra("fromDevice", false);
        pdfView = findViewById(R.id.pdfView);
        myAppProgressDialog = new MyAppProgressDialog(this);

        pdfUrl = getIntent().getStringExtra("pdfUrl");
        bookTitle = getIntent().getStringExtra("title");
        bookId = getIntent().getStringExtra("id");
        lastOpenPage = getIntent().getIntExtra("lastOpenPage", 1);

        getSupportActionBar().setTitle(bookTitle);
        // The dialog is dismissed in loadComplete, or when no PDF stream could be opened.
        myAppProgressDialog.run();
        if (fromDevice){
            new RetrievePdfFromDevice().execute(pdfUrl);
        }else{
            new RetrievePdfFromUrl().execute(pdfUrl);
        }


    }

    @Override
    public boolean onSupportNavigateUp() {
        // Example: leaving while page index 4 is on screen stores 5, and defaultPage(lastOpenPage
        // - 1) turns that back into index 4 when 5 comes back as lastOpenPage.
        if (fromDevice) {
            OfflineDatabase offlineDatabase = OfflineDatabase.getDatabase(PdfViewActivity.this);
            // getSingleBook must return a row for bookId, otherwise setLastOpenPage fails; the
            // updated record is written back through insertBook.
            SingleBook singleBook = offlineDatabase.singleBookDao().getSingleBook(bookId);
            singleBook.setLastOpenPage(pageNumber + 1);
            offlineDatabase.singleBookDao().insertBook(singleBook);
        }

        finish();
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Saving here as well as on up navigation and destroy keeps the position when the user
        // leaves by other routes, such as the back key or switching apps.
        if (fromDevice) {
            OfflineDatabase offlineDatabase = OfflineDatabase.getDatabase(PdfViewActivity.this);
            SingleBook singleBook = offlineDatabase.singleBookDao().getSingleBook(bookId);
            singleBook.setLastOpenPage(pageNumber + 1);
            offlineDatabase.singleBookDao().insertBook(singleBook);
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        // Shown one-based: index 0 of 120 pages reads as the title followed by "1 / 120".
        setTitle(String.format("%s %s / %s", bookTitle, page + 1, pageCount));
    }

    @Override
    public void loadComplete(int nbPages) {
        pdfView.getDocumentMeta();
        // Writes the bookmark tree to the log; nothing on screen changes.
        printBookmarksTree(pdfView.getTableOfContents(), "-");
        myAppProgressDialog.dismiss();

    }

    /**
     * Walks the bookmark tree depth first and adds one dash per level, so top-level entries log
     * with "-" and their children with "--".
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {
            Log.e(TAG, String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));
            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

    class RetrievePdfFromDevice extends AsyncTask<String, Void, InputStream> {

        @Override
        protected InputStream doInBackground (String...strings){
            InputStream input = null;
            try {
                Log.e(TAG, "doInBackground: Getting File From" + strings[0]);
                // openFileInput looks the name up in this app's private files directory; a missing
                // file raises FileNotFoundException, an IOException, which leaves input null.
                input = openFileInput(strings[0]);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return input;

        }

        /**
         * Runs on the main thread; a null stream means the open failed, and the loader is closed
         * here because loadComplete will not be called.
         */
        protected void onPostExecute(InputStream stream) {
            if (stream == null) {
                myAppProgressDialog.dismiss();
                Toast.makeText(PdfViewActivity.this, "Could not open the book", Toast.LENGTH_SHORT).show();
                return;
            }
            // defaultPage is zero-based, hence lastOpenPage - 1.
            pdfView.fromStream(stream)
                    .defaultPage(lastOpenPage - 1)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .onPageChange(PdfViewActivity.this)
                    .enableAnnotationRendering(true)
                    .onLoad(PdfViewActivity.this)
                    .scrollHandle(new DefaultScrollHandle(PdfViewActivity.this))
                    .load();
        }
    }

    class RetrievePdfFromUrl extends AsyncTask<String, Void, InputStream> {

        @Override
        protected InputStream doInBackground(String... strings) {
            InputStream input = null;
            try {
                Log.e(TAG, "doInBackground: Getting UrlFile From" + strings[0]);
                // Both http and https addresses open as an HttpURLConnection.
                HttpURLConnection connection = (HttpURLConnection) new URL(strings[0]).openConnection();
                // Only a 200 reply yields a stream; any other status leaves input null, and
                // onPostExecute reports that as a failure.
                if (connection.getResponseCode() == 200) {
                    input = new BufferedInputStream(connection.getInputStream());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return input;

        }

        protected void onPostExecute(InputStream stream) {
            if (stream == null) {
                myAppProgressDialog.dismiss();
                Toast.makeText(PdfViewActivity.this, "Could not open the book", Toast.LENGTH_SHORT).show();
                return;
            }
            pdfView.fromStream(stream) // all pages are displayed by default
                    .defaultPage(0)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .onPageChange(PdfViewActivity.this)
                    .enableAnnotationRendering(true)
                    .onLoad(PdfViewActivity.this)
                    .scrollHandle(new DefaultScrollHandle(PdfViewActivity.this))
                    .load();
        }
    }

    @Override
    protected void onDestroy() {
        // Repeats the save from onPause and runs it before super.onDestroy.
        if (fromDevice) {
            OfflineDatabase offlineDatabase = OfflineDatabase.getDatabase(PdfViewActivity.this);
            SingleBook singleBook = offlineDatabase.singleBookDao().getSingleBook(bookId);
            singleBook.setLastOpenPage(pageNumber + 1);
            offlineDatabase.singleBookDao().insertBook(singleBook);
        }
        super.onDestroy();
    }
}
