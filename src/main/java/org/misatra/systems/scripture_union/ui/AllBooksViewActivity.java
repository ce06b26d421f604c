/*
 * Shows a three-column grid of books fetched from the server. The list depends on the integer
 * intent extra "bookTypes": 1, which is also the default when the extra is absent, loads
 * partitioned books under a daily-guides title, and any other value loads single books. onCreate
 * must set up the preferences, the Retrofit service and the layout manager before either fetch
 * method runs. Both fetches read the stored device id, and both callbacks fill the same
 * RecyclerView.
 */
package org.misatra.systems.scripture_union.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.adapters.BooksAdapter;
import org.misatra.systems.scripture_union.models.books.BookResponse;
import org.misatra.systems.scripture_union.services.RetrofitClientInstance;
import org.misatra.systems.scripture_union.services.Routes;
import org.misatra.systems.scripture_union.utilities.MyAppProgressDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllBooksViewActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private BooksAdapter booksAdapter;
    private Routes userServiceApi;
    private MyAppProgressDialog progressDialog;
    private int booksType;
    /**
     * Private "SCRIPTURE_UNION" store; its "deviceId" entry is sent in the body of each fetch
     * request.
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_books_view);
        booksType=getIntent().getIntExtra("bookTypes",1);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (booksType==1){
            getSupportActionBar().setTitle("All Daily Guides");
        } else {
            getSupportActionBar().setTitle("All Single Books");
        }
        recyclerView=findViewById(R.id.books_rv);
        // Builds the Routes service from the shared Retrofit instance; both fetch methods enqueue
        // their calls on it.
        userServiceApi=RetrofitClientInstance.getRetrofitInstance().create(Routes.class);
        // Both fetch callbacks dismiss this dialog whether the call succeeds, returns a
        // non-successful status or fails.
        progressDialog=new MyAppProgressDialog(AllBooksViewActivity.this);
        preferences= getSharedPreferences("SCRIPTURE_UNION", MODE_PRIVATE);
        // Three columns.
        GridLayoutManager manager=new GridLayoutManager(AllBooksViewActivity.this,3);
        recyclerView.setLayoutManager(manager);
        if (booksType==1){
            fetchPartitionedBooks();
        } else {
            fetchSingleBooks();
        }
    }

    /**
     * Requests the first page of single books, with offset 0 and limit 100, for this device. If no
     * device id was saved, Gson's addProperty writes a JSON null for it. The callback runs on the
     * main thread, so it may touch the views directly.
     */
    private void fetchSingleBooks() {
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("offset",0);
        jsonObject.addProperty("limit",100);
        jsonObject.addProperty("deviceId",preferences.getString("deviceId",null));
        userServiceApi.getSingleBooks(jsonObject).enqueue(new Callback<BookResponse>() {
            @Override
            public void onResponse(Call<BookResponse> call, Response<BookResponse> response) {
                // A non-2xx status only closes the dialog: no message is shown and the grid stays
                // empty.
                if (!response.isSuccessful()) {
                    progressDialog.dismiss();
                    return;
                }
                booksAdapter=new BooksAdapter(response.body().getSingleBooks(),3);
                // The adapter is attached only when it holds at least one book, so an empty result
                // leaves the RecyclerView with no adapter at all.
                if (booksAdapter.getItemCount()>0){
                    recyclerView.setAdapter(booksAdapter);
                }
                progressDialog.dismiss();
            }
            @Override
            public void onFailure(Call<BookResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),"Check your internet Connection",Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Same request body and callback handling as fetchSingleBooks, but it posts through
     * getPartitionedBooks and reads the partitioned list from the response.
     */
    private void fetchPartitionedBooks() {
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("offset",0);
        jsonObject.addProperty("limit",100);
        jsonObject.addProperty("deviceId",preferences.getString("deviceId",null));
        userServiceApi.getPartitionedBooks(jsonObject).enqueue(new Callback<BookResponse>() {
            @Override
            public void onResponse(Call<BookResponse> call, Response<BookResponse> response) {
                if (!response.isSuccessful()) {
                    progressDialog.dismiss();
                    return;
                }
                booksAdapter=new BooksAdapter(response.body().getPartitionedBooks(),3);
                if (booksAdapter.getItemCount()>0){
                    recyclerView.setAdapter(booksAdapter);
                }
                progressDialog.dismiss();
            }
            @Override
            public void onFailure(Call<BookResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),"Check your internet Connection",Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        //Called when the up button is pressed; closes this screen.
        finish();
        // Returning true reports the up navigation as handled.
        return true;
    }
}
