/*
 * Lists news publications in a two-column grid fetched ten at a time and opens a detail screen
 * when an item is tapped. onCreate creates the Retrofit routes, the adapter with this activity
 * passed in, the session preferences and the loader. initViews then binds the grid, Pagination and
 * pull-to-refresh before the first getMyChurchPublications request. Each reply goes to
 * setPublicationListWithPagination, which fills or extends the adapter and switches between the
 * grid and the empty view. The offset field is shared: onLoadMore raises it by one page, and a
 * refresh sets it back to 0 before requesting again.
 */
package org.misatra.systems.scripture_union.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;

import java.util.List;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.adapters.PublicationListAdapter;
import org.misatra.systems.scripture_union.models.Publication;
import org.misatra.systems.scripture_union.models.PublicationResponse;
import org.misatra.systems.scripture_union.services.RetrofitClientInstance;
import org.misatra.systems.scripture_union.services.Routes;
import org.misatra.systems.scripture_union.ui.verification.LoginActivity;
import org.misatra.systems.scripture_union.utilities.MyAppProgressDialog;
import org.misatra.systems.scripture_union.utilities.Pagination;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PublicationActivity extends AppCompatActivity implements View.OnClickListener, Pagination.OnLoadMore {

    private RelativeLayout churchEmptyView;
    private PublicationListAdapter listAdapter;
    private LinearLayout publicationView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyAppProgressDialog loaderDialog;
    private Pagination pagination;

    /**
     * Position of the first publication in the next request: 0 for the first page, then 10, 20 and
     * so on as onLoadMore adds MAX_RESULT.
     */
    private int offset = 0;
    /**
     * Sent as limit; a reply with fewer items than this is taken as the final page.
     */
    private int MAX_RESULT = 10;

    private SharedPreferences preferences;
    private Routes publicationServiceApi;
    private String TAG = "PublicationFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_publications);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Su News");

        publicationServiceApi = RetrofitClientInstance.getRetrofitInstance().create(Routes.class);
        listAdapter = new PublicationListAdapter(this);
        // Holds the username and apiToken used by each request; a 401 reply clears it.
        preferences = getSharedPreferences("SCRIPTURE_UNION", Context.MODE_PRIVATE);
        loaderDialog = new MyAppProgressDialog(this);
        // Binding the views first matters because the request callback writes to publicationView,
        // churchEmptyView and pagination.
        initViews();
        getMyChurchPublications();
    }

    public void initViews() {

        RecyclerView publicationListView = (RecyclerView) findViewById(R.id.list);
        // Two spans put two publications side by side on each row.
        publicationListView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        publicationListView.setAdapter(listAdapter);
        publicationListView.setItemAnimator(new DefaultItemAnimator());
        churchEmptyView = findViewById(R.id.church_empty_view);

        publicationView = findViewById(R.id.publication_view);
        // This activity receives onLoadMore from Pagination when another page should be fetched.
        pagination = new Pagination(publicationListView, this, true);
        pagination.setPaginationListener();

        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        // Resetting offset and reopening pagination makes the next reply take the first-page
        // branch.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // A refresh reloads the list from its first page, which may be followed by more.
            offset = 0;
            pagination.setLoadMore(true);
            getMyChurchPublications();

            // Stops the pull-to-refresh spinner after one second, independently of when the
            // request finishes.
            new Handler().postDelayed(() -> {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 1000);

        });

    }

    /**
     * Posts one page request at the current offset; the reply is handled on the main thread by the
     * callback below.
     */
    public void getMyChurchPublications() {

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("username", preferences.getString("username", null));
            jsonObject.addProperty("apiToken", preferences.getString("apiToken", null));
            jsonObject.addProperty("offset", offset);
            jsonObject.addProperty("limit", MAX_RESULT);

            Call<PublicationResponse> call = publicationServiceApi.getPublications(jsonObject);
            // Each run here is matched by a dismiss in onResponse or onFailure.
            loaderDialog.run();

            call.enqueue(new Callback<PublicationResponse>() {
                @Override
                public void onResponse(Call<PublicationResponse> call, Response<PublicationResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {

                        PublicationResponse publicationResponse = response.body();
                        List<Publication> publications = publicationResponse.getPublications();
                        // The flag true sends the page down the server branch, which updates
                        // pagination and the adapter.
                        setPublicationListWithPagination(publications, true);

                    } else {
                        // A non-success status or a missing body hides the grid and shows the
                        // empty view, even over pages already loaded.
                        publicationView.setVisibility(View.GONE);
                        churchEmptyView.setVisibility(View.VISIBLE);
                        // The server rejected the stored token, so the saved session is erased and
                        // the user is sent to log in again.
                        if (response.code() == 401) {
                            preferences.edit().clear().apply();
                            finish();
                            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        }
                    }
                    loaderDialog.dismiss();
                }

                @Override
                public void onFailure(Call<PublicationResponse> call, Throwable t) {
                    Log.e(TAG, String.valueOf(t.getMessage()));
                    loaderDialog.dismiss();
                }
            });
    }

    /**
     * The adapter must tag each item view with its Integer position, or the cast fails. Example:
     * tapping the card tagged 2 sends the id of getItem(2) as publicationId.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getApplicationContext(), PublicationDetail.class);
        int itemPosition = (int) view.getTag();
        intent.putExtra("publicationId", listAdapter.getItem(itemPosition).getId());
        startActivity(intent);
    }

    /**
     * Applies one received page: with items, it sets whether more pages may follow and fills or
     * extends the adapter; with none, the visible view depends on the offset.
     */
    private void setPublicationListWithPagination(List<Publication> publicationList, boolean isFromServer) {
        if (publicationList.size() > 0) {
            if (!isFromServer) {
                pagination.setLoadMore(false);
                publicationList.addAll(publicationList);
            } else {
                pagination.setItemLoaded();
                if (publicationList.size() != 0) {
                    pagination.setItemLoaded();
                    // Example: 4 items against a limit of 10 means nothing follows, so scrolling
                    // no longer triggers requests.
                    if (publicationList.size() < MAX_RESULT) {
                        pagination.setLoadMore(false);
                    }

                    // The first page is given to addAll, and later pages to appendAll, keeping a
                    // refreshed list apart from one that is being extended.
                    if (offset == 0) {
                        listAdapter.addAll(publicationList);
                        if (publicationList.size() > MAX_RESULT) {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    new Handler().postDelayed(this, 500);
                                    pagination.setLoadMore(true);
                                }
                            };
                        }

                    } else {
                        listAdapter.appendAll(publicationList);
                    }

                }
            }

            publicationView.setVisibility(View.VISIBLE);
            churchEmptyView.setVisibility(View.GONE);
        } else {
            // Nothing at offset 0 means the user has no publications; nothing at a later offset
            // just ends the list, which stays on screen.
            if (offset == 0) {
                churchEmptyView.setVisibility(View.VISIBLE);
                publicationView.setVisibility(View.GONE);
            } else {
                publicationView.setVisibility(View.VISIBLE);
                churchEmptyView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Reached through Pagination's OnLoadMore callback. Example: from offset 10 it moves to 20 and
     * asks for items 20 to 29.
     */
    @Override
    public void onLoadMore() {
        offset += MAX_RESULT;
        getMyChurchPublications();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen when the action-bar up arrow is pressed.
        finish();
        return true;
    }
}
