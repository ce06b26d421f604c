/*
 * Shows the current user's saved books in two two-column grids, one for partitioned books and one
 * for single books, filled from the offline database on creation and on every resume.
 * loadOfflineBooks runs FetchBooksTask and waits for its result. It then either sets adapters,
 * shows the empty view, or, when both lists are empty and a username is stored, asks the server.
 * fetchUserBooksFromServer merges the server's list into the database by book id and then calls
 * loadOfflineBooks again, so the grids are redrawn from stored rows rather than from the response.
 * The username in the "SCRIPTURE_UNION" preferences keys both the database queries and the server
 * request.
 */
package org.misatra.systems.scripture_union.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.adapters.SavedPartitionedBooksAdapter;
import org.misatra.systems.scripture_union.adapters.SavedSingleBooksAdapter;
import org.misatra.systems.scripture_union.models.books.Book;
import org.misatra.systems.scripture_union.models.books.BookResponse;
import org.misatra.systems.scripture_union.models.books.PartitionedBook;
import org.misatra.systems.scripture_union.models.books.SingleBook;
import org.misatra.systems.scripture_union.repositories.OfflineDatabase;
import org.misatra.systems.scripture_union.repositories.PartitionedBookDao;
import org.misatra.systems.scripture_union.repositories.SingleBookDao;
import org.misatra.systems.scripture_union.services.RetrofitClientInstance;
import org.misatra.systems.scripture_union.services.Routes;
import org.misatra.systems.scripture_union.utilities.CustomLoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyBooksFragment extends Fragment {
    private RecyclerView partitionedBooksRv, singleBooksRv;
    /**
     * Initialised empty so loadOfflineBooks can test both lists with isEmpty even when the load
     * throws before they are reassigned.
     */
    private List<PartitionedBook> partitionedBooks = new ArrayList<>();
    private List<SingleBook> singleBooks = new ArrayList<>();
    private SharedPreferences preferences;
    private String TAG = "MyBooksFragment";
    private SwipeRefreshLayout swipeRefreshLayout;
    private CustomLoadingDialog customLoadingDialog;
    private RelativeLayout emptyViewLayout;
    private TextView headerText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_books, container, false);
        partitionedBooksRv = view.findViewById(R.id.saved_partitioned_books_rv);
        singleBooksRv = view.findViewById(R.id.saved_single_books_rv);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_container);
        emptyViewLayout = view.findViewById(R.id.empty_view_layout);
        headerText=view.findViewById(R.id.header_text);

        // Created once per view and reused by every fetchUserBooksFromServer call, which starts
        // it. The response and load paths dismiss it.
        customLoadingDialog = new CustomLoadingDialog(getActivity(), "Updating library");
        preferences = getActivity().getSharedPreferences("SCRIPTURE_UNION", Context.MODE_PRIVATE);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        partitionedBooksRv.setLayoutManager(gridLayoutManager);

        GridLayoutManager gridLayoutManagerSingleBooks = new GridLayoutManager(getContext(), 2);
        singleBooksRv.setLayoutManager(gridLayoutManagerSingleBooks);

        loadOfflineBooks();

        swipeRefreshLayout.setOnRefreshListener(
                () -> {
                    // A server fetch runs only when a username is stored. Without one, the pull
                    // just stops spinning after the delay below.
                    if (!preferences.getString("username", "").isEmpty()) {
                        fetchUserBooksFromServer();
                    }
                    // Hides the spinner after one second whatever the fetch is doing. The request
                    // keeps running and shows its own loading dialog.
                    new Handler().postDelayed(() -> {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 1000);
                }
        );
        // Tapping the header is a second manual refresh, with the same username check but no swipe
        // spinner.
        headerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!preferences.getString("username", "").isEmpty()) {
                    fetchUserBooksFromServer();
                }
            }
        });


        return view;
    }

    public void loadOfflineBooks() {
        FetchBooksTask bookTask = new FetchBooksTask();
        try {
            // get() blocks until doInBackground returns, so the lists are filled before the checks
            // below. On ExecutionException or InterruptedException the lists keep whatever values
            // they last held.
            BookResponse offlineBooks = bookTask.execute(getContext()).get();
            partitionedBooks = offlineBooks.getPartitionedBooksList();
            singleBooks = offlineBooks.getSingleBooksList();

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // There are three outcomes. Both lists empty with a username stored triggers a server
        // fetch. Both empty with no username shows the empty view. Otherwise each non-empty list
        // gets its own adapter.
        if (partitionedBooks.isEmpty() && singleBooks.isEmpty()) {
            if (!preferences.getString("username", "").isEmpty()) {
                // fetchUserBooksFromServer calls loadOfflineBooks again only when the server
                // returns at least one book. That call comes back to this branch only if the
                // database still holds no books for the user.
                fetchUserBooksFromServer();
                if (customLoadingDialog != null) {
                    customLoadingDialog.dismissDialog();
                }
            } else {
                if (customLoadingDialog != null) {
                    customLoadingDialog.dismissDialog();
                }
                emptyViewLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // An empty list leaves its grid without a new adapter rather than getting an empty
            // one.
            if (!singleBooks.isEmpty()) {
                SavedSingleBooksAdapter savedSingleBooksAdapter = new SavedSingleBooksAdapter(singleBooks, 1);
                singleBooksRv.setAdapter(savedSingleBooksAdapter);
            }

            if (!partitionedBooks.isEmpty()) {
                SavedPartitionedBooksAdapter savedPartitionedBooksAdapter = new SavedPartitionedBooksAdapter(partitionedBooks, 1);
                partitionedBooksRv.setAdapter(savedPartitionedBooksAdapter);
            }


        }
    }

    /**
     * Reads the user's saved books from the offline database on a background thread and wraps both
     * lists in one BookResponse. Only the first context passed to execute is used.
     */
    private class FetchBooksTask extends AsyncTask<Context, Void, BookResponse> {
        @Override
        protected BookResponse doInBackground(Context... contexts) {
            OfflineDatabase db = OfflineDatabase.getDatabase(contexts[0]);
            PartitionedBookDao partitionedBookDao = db.partitionedBookDao();
            SingleBookDao singleBookDao = db.singleBookDao();

            // These assignments also overwrite the fragment's own fields, so the lists are set
            // even before loadOfflineBooks copies them from the returned response.
            partitionedBooks = partitionedBookDao.getSavedPartitionedBooks(preferences.getString("username", ""));
            singleBooks = singleBookDao.getSavedSingleBooks(preferences.getString("username", ""));
            BookResponse bookResponse = new BookResponse();
            bookResponse.setPartitionedBooksList(partitionedBooks);
            bookResponse.setSingleBooksList(singleBooks);

            return bookResponse;

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so books changed on other screens appear when the user returns.
        // On first display this runs right after the load in onCreateView.
        loadOfflineBooks();
    }

    public void fetchUserBooksFromServer() {
        Routes service = RetrofitClientInstance.getRetrofitInstance().create(Routes.class);
        JsonObject params = new JsonObject();
        // With null defaults, a missing username or token is sent as a JSON null property, because
        // Gson's addProperty stores null as JsonNull.
        params.addProperty("username", preferences.getString("username", null));
        params.addProperty("apiToken", preferences.getString("apiToken", null));
        Call<BookResponse> call = service.getUserBooks(params);
        // The dialog starts before the request is queued. It is dismissed on every path of
        // onResponse and in onFailure.
        customLoadingDialog.startLoadingDialog();

        call.enqueue(new Callback<BookResponse>() {
            @Override
            public void onResponse(Call<BookResponse> call, Response<BookResponse> response) {
                // A non-successful HTTP status skips all merging and only reaches the dismiss call
                // below.
                if (response.isSuccessful()) {
                    Log.e("FetchingServerBooks", response.toString());

                    // An empty library from the server shows the empty view and leaves the
                    // database unchanged.
                    if (response.body().getPartitionedBooks().isEmpty() && response.body().getSingleBooks().isEmpty()) {
                        customLoadingDialog.dismissDialog();
                        emptyViewLayout.setVisibility(View.VISIBLE);
                    } else {
                        //save server books to local database
                        OfflineDatabase offlineDatabase = OfflineDatabase.getDatabase(getActivity());
                        SingleBookDao singleBookDao = offlineDatabase.singleBookDao();
                        PartitionedBookDao partitionedBookDao = offlineDatabase.partitionedBookDao();
                        //Checking Single Books
                        for (Book book : response.body().getSingleBooks()) {
                            Log.e(TAG, "-------Checking book:" + book.getBookTitle());
                            // Rows are matched by server id. An existing row of this user is left
                            // untouched, so its downloaded flag and date are kept.
                            SingleBook downloadedBook = singleBookDao.getSingleBook(book.getId());
                            // A new id gets a fresh row marked not downloaded, stamped with the
                            // current time as text, and tagged with this user. Example: server
                            // book 7 with no local row is stored with downloaded false, the stored
                            // username, and the server title and cover.
                            if (downloadedBook == null) {
                                //Book not yet saved in app
                                Log.e(TAG, "-------Book not in DB:" + book.getBookTitle());

                                SingleBook singleBook = new SingleBook();
                                singleBook.setId(book.getId());
                                singleBook.setBookTitle(book.getBookTitle());
                                singleBook.setDownloaded(false);
                                singleBook.setDateCreated(new Date().toString());
                                singleBook.setUsername(preferences.getString("username", ""));
                                singleBook.setCoverImageUrl(book.getCoverImageUrl());
                                singleBookDao.insertBook(singleBook);
                            } else if (!preferences.getString("username", "").equals(downloadedBook.getUsername())) {
                                // Saved on this device under another user: the row passes to this
                                // one, downloaded flag included, so the reload finds it.
                                downloadedBook.setUsername(preferences.getString("username", ""));
                                singleBookDao.insertBook(downloadedBook);
                            } else {
                                // Book Already exists
                                Log.e(TAG, "-------Book in DB:" + book.getBookTitle());
                            }
                        }

                       //Checking partitioned Books

                        for (Book book : response.body().getPartitionedBooks()) {
                            Log.e(TAG, "-------Checking book:" + book.getBookTitle());
                            // Same three-way merge as for single books, keyed by the same server
                            // id but on the partitioned-book table.
                            PartitionedBook partitionedBook = partitionedBookDao.getSavedPartitionedBookById(book.getId());
                            if (partitionedBook == null) {
                                //Book not yet saved in app
                                Log.e(TAG, "-------Book not in DB:" + book.getBookTitle());
                                PartitionedBook downloadedPartitionedBook = new PartitionedBook();
                                downloadedPartitionedBook.setId(book.getId());
                                downloadedPartitionedBook.setDateCreated(new Date().toString());
                                downloadedPartitionedBook.setUsername(preferences.getString("username", ""));
                                downloadedPartitionedBook.setBookTitle(book.getBookTitle());
                                downloadedPartitionedBook.setDownloaded(false);
                                downloadedPartitionedBook.setCoverImageUrl(book.getCoverImageUrl());
                                partitionedBookDao.insertBook(downloadedPartitionedBook);
                            } else if (!preferences.getString("username", "").equals(partitionedBook.getUsername())) {
                                // Reassigns the existing partitioned row to the current user and
                                // keeps its downloaded flag and date.
                                partitionedBook.setUsername(preferences.getString("username", ""));
                                partitionedBookDao.insertBook(partitionedBook);
                            } else {
                                // Book Already exists
                                Log.e(TAG, "-------Book in DB:" + book.getBookTitle());
                            }
                        }

                        customLoadingDialog.dismissDialog();
                        // The grids are rebuilt from the database, so what is shown comes from the
                        // stored rows, not from this response.
                        loadOfflineBooks();
                    }

                }

                customLoadingDialog.dismissDialog();
            }

            // A network or parsing failure only closes the dialog and logs the message. The grids
            // keep what the last offline load showed.
            @Override
            public void onFailure(Call<BookResponse> call, Throwable t) {
                //Handle request failed
                customLoadingDialog.dismissDialog();
                Log.d(TAG, "Error: " + t.getMessage());

            }
        });
    }
}
