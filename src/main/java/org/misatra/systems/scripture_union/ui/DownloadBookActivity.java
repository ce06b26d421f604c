/*
 * Downloads one book for offline reading and then opens the matching saved-book viewer. onCreate
 * reads bookId and the partitioned flag from the intent, asks for storage write permission, and
 * looks the id up in the offline database. When a downloaded copy is found, it forwards straight
 * to SavedPartitionedBookViewActivity or SavedSingleBookViewActivity and finishes. Otherwise the
 * button fetches the book details with Retrofit and hands them to one of two AsyncTasks: a single
 * book has its PDF streamed into app-private storage and its record inserted, and a partitioned
 * book is saved through BookRepository. Each task ends by dismissing the loading dialog, opening
 * the viewer and finishing this activity.
 */
package org.misatra.systems.scripture_union.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.google.gson.JsonObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.models.books.BookResponse;
import org.misatra.systems.scripture_union.models.books.PartitionedBook;
import org.misatra.systems.scripture_union.models.books.SingleBook;
import org.misatra.systems.scripture_union.repositories.BookRepository;
import org.misatra.systems.scripture_union.repositories.OfflineDatabase;
import org.misatra.systems.scripture_union.repositories.PartitionedBookDao;
import org.misatra.systems.scripture_union.repositories.SingleBookDao;
import org.misatra.systems.scripture_union.services.RetrofitClientInstance;
import org.misatra.systems.scripture_union.services.Routes;
import org.misatra.systems.scripture_union.utilities.CustomLoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadBookActivity extends AppCompatActivity {
    private Routes userServiceApi;
    SingleBook singleBook;
    PartitionedBook partitionedBook;
    DownloadPdfFileTask downloadPdfFileTask;
    DownloadPartitionedBookTask downloadBookTask;
    CustomLoadingDialog progressDialog;
    Button btnDownloadFile;
    SharedPreferences preferences;
    /**
     * Key for both the remote detail request and the offline database lookups.
     */
    String bookId;
    String purchased;
    TextView txtProgressPercent;
    /**
     * Chooses which fetch, which DAO and which viewer are used; a missing intent extra counts as
     * partitioned, because getBooleanExtra defaults to true here.
     */
    Boolean isPartitionedBook;
    private static final String TAG = "DownloadBookActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_book);


        //Insert toolbar Actionbar
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("DownLoadBook"));

        //Initialize  variables
        preferences = getSharedPreferences("SCRIPTURE_UNION", MODE_PRIVATE);
        bookId = this.getIntent().getStringExtra("bookId");
        isPartitionedBook = this.getIntent().getBooleanExtra("partitioned", true);

        //Ask for file download permission
        askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 101);

        //Create Retrofit service instance
        userServiceApi = RetrofitClientInstance.getRetrofitInstance().create(Routes.class);
        progressDialog = new CustomLoadingDialog(this, "Downloading. Please wait..");
        txtProgressPercent = findViewById(R.id.txtProgressPercent);

        btnDownloadFile = findViewById(R.id.button);
        // A stored downloaded copy skips the download UI entirely. The viewer is filled from the
        // saved record, and finish removes this screen so Back does not return to it.
        if (checkIfBookIsDownloaded(bookId)) {
            Log.d(TAG, "Book is downloaded.... Redirecting to ReadView");
            OfflineDatabase databaseInstance = OfflineDatabase.getDatabase(getApplication());
            if (isPartitionedBook) {
                Log.d(TAG, "Partitioned Book");
                PartitionedBook book = databaseInstance.partitionedBookDao().getSavedPartitionedBookById(bookId);
                Intent readView = new Intent(getApplicationContext(), SavedPartitionedBookViewActivity.class);
                readView.putExtra("id", book.getId());
                readView.putExtra("title", book.getBookTitle());
                readView.putExtra("description", book.getDescription());
                readView.putExtra("coverImageUrl", book.getCoverImageUrl());
                readView.putExtra("year", book.getYear());
                startActivity(readView);
            } else {
                Log.d(TAG, "Single Book");
                SingleBook book = databaseInstance.singleBookDao().getSingleBook(bookId);
                // For a downloaded single book, pdfUrl carries the local file name that
                // DownloadPdfFileTask stored in fullPdfUrl, not the remote address.
                Intent readView = new Intent(this, SavedSingleBookViewActivity.class);
                readView.putExtra("id", book.getId());
                readView.putExtra("title", book.getBookTitle());
                readView.putExtra("description", book.getDescription());
                readView.putExtra("pdfUrl", book.getFullPdfUrl());
                readView.putExtra("coverImageUrl", book.getCoverImageUrl());
                readView.putExtra("year", book.getYear());
                readView.putExtra("bookType", 2);
                startActivity(readView);
            }
            finish();
        } else {
            btnDownloadFile.setOnClickListener(view -> {

                // The dialog is shown and the button disabled before the request, so a second tap
                // cannot start another download while one is running; the failure paths below
                // enable the button again.
                progressDialog.startLoadingDialog();
                btnDownloadFile.setEnabled(false);
                txtProgressPercent.setText(R.string.fetching_book_content);
                if (isPartitionedBook) {
                    fetchPartitionedBook();
                } else {
                    fetchSingleBook();
                }
            });
        }

    }

    /**
     * Posts offset 0, limit 6 and the book id, and uses only the partitionedBook field of the
     * reply; a successful reply without that field takes the failure branch.
     */
    private void fetchPartitionedBook() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("offset", 0);
        jsonObject.addProperty("limit", 6);
        jsonObject.addProperty("id", bookId);

        Call<BookResponse> call = userServiceApi.getPartitionedBookDetails(jsonObject);
        call.enqueue(new Callback<BookResponse>() {
            @Override
            public void onResponse(Call<BookResponse> call, Response<BookResponse> response) {
                if (response.isSuccessful() && response.body().getPartitionedBook() != null) {
                    Log.d(TAG, "Got the body for the file");

                    partitionedBook = response.body().getPartitionedBook();
                    Toast.makeText(getApplicationContext(), "Downloading...", Toast.LENGTH_SHORT).show();
                    txtProgressPercent.setText(R.string.saving_book);
                    downloadBookTask = new DownloadPartitionedBookTask();
                    downloadBookTask.execute(response.body().getPartitionedBook());
                    // execute returns at once while saving runs in the background, so this text
                    // replaces the saving message immediately, not when saving ends.
                    txtProgressPercent.setText(R.string.download_successfull);
                } else {
                    // On an HTTP error, or a reply without the book, the dialog is dismissed and
                    // the button enabled again for another try.
                    progressDialog.dismissDialog();
                    btnDownloadFile.setEnabled(true);
                    Log.d(TAG, "Connection failed " + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BookResponse> call, Throwable t) {
                progressDialog.dismissDialog();
                btnDownloadFile.setEnabled(true);
                Toast.makeText(getApplicationContext(), "Check your internet Connection", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Mirrors fetchPartitionedBook, but reads the singleBook field and starts DownloadPdfFileTask,
     * which does the actual file download.
     */
    private void fetchSingleBook() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("offset", 0);
        jsonObject.addProperty("limit", 6);
        jsonObject.addProperty("id", bookId);

        Call<BookResponse> call = userServiceApi.getSingleBookDetails(jsonObject);
        call.enqueue(new Callback<BookResponse>() {
            @Override
            public void onResponse(Call<BookResponse> call, Response<BookResponse> response) {
                if (response.isSuccessful() && response.body().getSingleBook() != null) {
                    Log.d(TAG, "Got the body for the file");
                    Log.d(TAG, "Got the body for the file");
                    singleBook = response.body().getSingleBook();
                    Toast.makeText(getApplicationContext(), "Downloading...", Toast.LENGTH_SHORT).show();
                    downloadPdfFileTask = new DownloadPdfFileTask();
                    downloadPdfFileTask.execute(response.body().getSingleBook());
                    Toast.makeText(getApplicationContext(), "Downloading...", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.dismissDialog();
                    btnDownloadFile.setEnabled(true);
                    Log.d(TAG, "Connection failed " + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BookResponse> call, Throwable t) {
                progressDialog.dismissDialog();
                btnDownloadFile.setEnabled(true);
                Toast.makeText(getApplicationContext(), "Check your internet Connection", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Progress values are pairs. onProgressUpdate treats -1 in first as a failure, and when second
     * is positive it shows first divided by second as a percentage.
     */
    private class DownloadPdfFileTask extends AsyncTask<SingleBook, Pair<Integer, Long>, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(SingleBook... singleBooks) {
            try {
                URL url = new URL(singleBooks[0].getFullPdfUrl());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // download the file
                InputStream input = connection.getInputStream();

                String fileName = singleBooks[0].getId() + ".pdf";

                Log.e(TAG, "doInBackground: File Put At " + fileName);
                FileOutputStream output = openFileOutput(fileName, Context.MODE_PRIVATE);
                // Copies in 8192-byte chunks until read reports no more bytes. The output is
                // closed before the record is saved, so the file is fully written when the
                // database says it is downloaded.
                byte[] data = new byte[8192];
                int count = 0;
                while ((count = input.read(data)) > 0) {
                    output.write(data, 0, count);
                }

                output.close();
                // From here on, fullPdfUrl holds the local file name instead of the remote URL,
                // and the viewer intent below receives that name as pdfUrl.
                singleBooks[0].setFullPdfUrl(fileName);
                singleBooks[0].setDownloaded(true);
                singleBooks[0].setDateCreated(new Date().toString());
                singleBooks[0].setUsername(preferences.getString("username", ""));
                OfflineDatabase instance = OfflineDatabase.getDatabase(getApplication());
                instance.singleBookDao().insertBook(singleBooks[0]);
                //Send user to ebook activity
                Intent readView = new Intent(DownloadBookActivity.this, SavedSingleBookViewActivity.class);
                readView.putExtra("id", singleBooks[0].getId());
                readView.putExtra("title", singleBooks[0].getBookTitle());
                readView.putExtra("description", singleBooks[0].getDescription());
                readView.putExtra("pdfUrl", singleBooks[0].getFullPdfUrl());
                readView.putExtra("coverImageUrl", singleBooks[0].getCoverImageUrl());
                readView.putExtra("bookType", 2);
                progressDialog.dismissDialog();
                startActivity(readView);
                finish();
            } catch (IOException e) {
                e.printStackTrace();
                // Any IOException publishes the pair (-1, 0), which onProgressUpdate turns into a
                // failure toast, a dismissed dialog and a re-enabled button; no record is inserted
                // in that case.
                doProgress(new Pair<>(-1, 0L));
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Pair<Integer, Long>... values) {
            Log.d("API123", String.valueOf(values[0].second) + " ");


            if (values[0].first == 100)
                Toast.makeText(getApplicationContext(), "File downloaded successfully", Toast.LENGTH_SHORT).show();
            if (values[0].second > 0)
                txtProgressPercent.setText("Progress " + (int) ((double) values[0].first / (double) values[0].second * 100.0) + "%");
            if (values[0].first == -1) {
                Toast.makeText(getApplicationContext(), "Download failed", Toast.LENGTH_SHORT).show();
                progressDialog.dismissDialog();
                btnDownloadFile.setEnabled(true);
            }

        }

        /**
         * Forwards to publishProgress, which delivers the pair to onProgressUpdate on the main
         * thread.
         */
        public void doProgress(Pair<Integer, Long> progressDetails) {
            publishProgress(progressDetails);
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }

    /**
     * Saves the whole partitioned book through BookRepository on the background thread, then opens
     * the partitioned viewer with its id, title, description and cover image and finishes this
     * activity. No progress is published along the way.
     */
    private class DownloadPartitionedBookTask extends AsyncTask<PartitionedBook, Pair<Integer, Long>, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(PartitionedBook... partitionedBooks) {
            BookRepository repository = new BookRepository(getApplication());
            repository.saveBook(partitionedBooks[0]);

            Intent readView = new Intent(getApplicationContext(), SavedPartitionedBookViewActivity.class);
            readView.putExtra("id", partitionedBooks[0].getId());
            readView.putExtra("title", partitionedBooks[0].getBookTitle());
            readView.putExtra("description", partitionedBooks[0].getDescription());
            readView.putExtra("coverImageUrl", partitionedBooks[0].getCoverImageUrl());
            progressDialog.dismissDialog();
            startActivity(readView);
            finish();
            return null;
        }


        public void doProgress(Pair<Integer, Long> progressDetails) {
            publishProgress(progressDetails);
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }

    /**
     * Requests the given permission if it has not been granted yet.
     */
    private void askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            // Both branches send the same request, so whether a rationale is due changes nothing
            // here; the answer arrives in onRequestPermissionsResult under the given request code.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        } else if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
            Toast.makeText(getApplicationContext(), "Permission was denied", Toast.LENGTH_SHORT).show();

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers empty arrays, which count as a cancellation.
        if (permissions.length == 0) {
            return;
        }

        // Checks the first permission's current state rather than reading grantResults. The
        // granted toast appears only for request code 101, the code onCreate uses, while a denial
        // toasts for any code.
        if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 101)
                Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();

        }
    }

    //For back button in the actionbar
    @Override
    public boolean onSupportNavigateUp() {
        // The action bar Up arrow just closes this activity, returning to whatever screen started
        // it.
        finish();
        return true;
    }

    //Check if a book is downloaded
    private Boolean checkIfBookIsDownloaded(String bookId) {
        Log.d("DownloadBookActivity", "Checking of book is downloaded");
        OfflineDatabase databaseInstance = OfflineDatabase.getDatabase(getApplication());
        PartitionedBookDao partitionedBookDao = databaseInstance.partitionedBookDao();
        SingleBookDao singleBookDao = databaseInstance.singleBookDao();
        // True when either table holds a row for the id with its downloaded flag set; each DAO
        // lookup runs twice, once for the null check and once for the flag. Example: a single-book
        // row with downloaded false and no partitioned row gives false, so the download button is
        // offered.
        return (partitionedBookDao.getSavedPartitionedBookById(bookId) != null && partitionedBookDao.getSavedPartitionedBookById(bookId).getDownloaded()) || (singleBookDao.getSingleBook(bookId) != null && singleBookDao.getSingleBook(bookId).getDownloaded());
    }
}
