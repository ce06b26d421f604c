/*
 * Lets the user search books from the action-bar search field. Each submitted or edited query goes
 * to the getAllBooks route as a JSON body with offset 0, limit 6, the search term and the stored
 * device id. The reply's partitioned and single book lists replace the contents of bookList, which
 * onCreate handed to the adapter. The loading indicator is shown before each request and hidden in
 * both callbacks. Closing the search field or pressing Up ends the activity.
 */
package org.misatra.systems.scripture_union.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.adapters.BooksAdapter;
import org.misatra.systems.scripture_union.models.books.Book;
import org.misatra.systems.scripture_union.models.books.BookResponse;
import org.misatra.systems.scripture_union.services.RetrofitClientInstance;
import org.misatra.systems.scripture_union.services.Routes;
import org.misatra.systems.scripture_union.utilities.MyAppProgressDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchViewActivity extends AppCompatActivity {

    private RecyclerView searchRv;
    private BooksAdapter booksAdapter;
    /**
     * List shared with the BooksAdapter created in onCreate. fetchBooks edits this same instance
     * and then notifies the adapter, so the field must not be reassigned or the adapter would keep
     * showing the old list.
     */
    private List<Book> bookList = new ArrayList<>();
    private AVLoadingIndicatorView progressBar;
    private String searchTerm;
    private Routes userServiceApi;
    private MyAppProgressDialog progressDialog;
    private SharedPreferences preferences;

    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_view);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);

        userServiceApi = RetrofitClientInstance.getRetrofitInstance().create(Routes.class);

        preferences = getSharedPreferences("SCRIPTURE_UNION", MODE_PRIVATE);

        searchRv = findViewById(R.id.search_rv);
        progressBar = findViewById(R.id.search_progress_bar);


        // Vertical, non-reversed list of search results.
        searchRv.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        // The adapter holds bookList by reference, which is what lets fetchBooks refresh the rows
        // by changing the list in place.
        booksAdapter = new BooksAdapter(bookList, 4);
        searchRv.setAdapter(booksAdapter);



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);

        MenuItem item = menu.findItem(R.id.search_bar);


        // The cast assumes the menu item declares an androidx SearchView as its action view,
        // matching the import used here.
        searchView = (SearchView) item.getActionView();
        // Expands the field at once, so the user can type without first tapping the search icon.
        searchView.setIconified(false);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search field ends the activity instead of only collapsing the field.
                finish();
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                progressBar.setVisibility(View.VISIBLE);
                fetchBooks(query);
                // Returning false leaves SearchView free to run its default submit handling after
                // the request has been started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                progressBar.setVisibility(View.VISIBLE);
                // Every text change starts its own search with the current text, including an
                // empty string when the field is cleared.
                fetchBooks(newText);
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds the request body and, when the reply arrives, replaces bookList with the results.
     * Only the first page is asked for: offset 0 with at most 6 entries.
     */
    private void fetchBooks(String searchTerm) {

        JsonObject object = new JsonObject();
        object.addProperty("offset", 0);
        object.addProperty("limit", 6);
        object.addProperty("searchTerm", searchTerm);
        // If no deviceId was ever stored, Gson adds the property as JSON null.
        object.addProperty("deviceId", preferences.getString("deviceId", null));


        userServiceApi.getAllBooks(object).enqueue(new Callback<BookResponse>() {
            @Override
            public void onResponse(Call<BookResponse> call, Response<BookResponse> response) {

                // Partitioned books go first and single books are appended after them. For
                // example, 2 partitioned and 3 single results give a 5-item list in that order.
                if (response.isSuccessful()) {
                    bookList.clear();
                    if (response.body().getPartitionedBooks() != null) {
                        bookList.clear();
                        bookList.addAll(response.body().getPartitionedBooks());
                    }

                    if (response.body().getSingleBooks() != null) {
                        bookList.addAll(response.body().getSingleBooks());
                    }

                    booksAdapter.notifyDataSetChanged();
                } else {
                    // A non-success HTTP status empties the list, so results from an earlier query
                    // are not left on screen.
                    bookList.clear();
                    booksAdapter.notifyDataSetChanged();
                }
                progressBar.setVisibility(View.GONE);
            }


            @Override
            public void onFailure(Call<BookResponse> call, Throwable t) {
                // On a network failure the list keeps its previous contents; only a toast is shown
                // and the indicator hidden.
                Toast.makeText(getApplicationContext(), "Check your internet Connection", Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
