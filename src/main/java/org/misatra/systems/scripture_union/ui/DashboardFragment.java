/*
 * Builds the home screen: a row of single books, a row of partitioned books and a row of
 * publications, each with its own loader and container layout, plus a search field that opens
 * SearchViewActivity. onCreateView wires the views, the shared preferences and the Retrofit Routes
 * service. It then calls fetchBooks and fetchPublications only when AppUtilities reports an active
 * connection, and shows the no-connection layout otherwise. Both fetches send the same offset 0,
 * limit 6 request carrying the stored deviceId and fill their rows later in Retrofit callbacks.
 * Pulling down to refresh repeats the same check-then-fetch path.
 */
package org.misatra.systems.scripture_union.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.adapters.BooksAdapter;
import org.misatra.systems.scripture_union.adapters.PublicationListAdapter;
import org.misatra.systems.scripture_union.models.PublicationResponse;
import org.misatra.systems.scripture_union.models.books.BookResponse;
import org.misatra.systems.scripture_union.services.RetrofitClientInstance;
import org.misatra.systems.scripture_union.services.Routes;
import org.misatra.systems.scripture_union.utilities.AppUtilities;
import org.misatra.systems.scripture_union.utilities.MyAppProgressDialog;
import org.misatra.systems.scripture_union.viewmodels.DashboardViewModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardFragment extends Fragment {

    private DashboardViewModel dashboardViewModel;
    private RecyclerView singleBooksRecyclerView, partitionedBooksRecyclerView, publicationsRv;
    private LinearLayout partitionedBooksLayout, singleBooksLayout, publicationsLayout, searchLayout;
    private RelativeLayout noConnectionLayout;
    private BooksAdapter singleBooksAdapter;
    private BooksAdapter partitionedBooksAdapter;
    private PublicationListAdapter publicationListAdapter;
    private TextView searchView;
    private String searchTerm;
    private AVLoadingIndicatorView publicationsLoader, singleBooksLoader, partitionedBooksLoader;
    MyAppProgressDialog progressDialog;

    /**
     * Created in onCreateView before the first fetch; fetchBooks and fetchPublications dereference
     * it and preferences, so neither may run before those assignments.
     */
    private Routes userServiceApi;
    private SharedPreferences preferences;
    SwipeRefreshLayout swipeContainer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dashboard, container, false);
        singleBooksRecyclerView = root.findViewById(R.id.new_books_rv);
        singleBooksLayout = root.findViewById(R.id.new_books_layout);
        partitionedBooksLayout = root.findViewById(R.id.recommended_books_layout);
        publicationsLayout = root.findViewById(R.id.publications_layout);
        noConnectionLayout = root.findViewById(R.id.failed_to_connect_layout);

        partitionedBooksRecyclerView = root.findViewById(R.id.recommended_books_rv);
        singleBooksLoader = root.findViewById(R.id.single_books_loader);
        publicationsLoader = root.findViewById(R.id.publication_loader);
        partitionedBooksLoader = root.findViewById(R.id.daily_guides_loader);
        publicationsRv = root.findViewById(R.id.publications_rv);
        searchView = root.findViewById(R.id.search_view);
        swipeContainer = root.findViewById(R.id.dashboard_swipeRefreshLayout);
        // Connectivity is checked again on every refresh, and the no-connection layout is hidden
        // before refetching so an earlier failure banner clears. The spinner is stopped at once
        // rather than when the calls return, because both fetches are asynchronous.
        swipeContainer.setOnRefreshListener(() -> {
            if (AppUtilities.hasActiveInternet(getContext())) {
                noConnectionLayout.setVisibility(View.GONE);
                fetchBooks();
                fetchPublications();
            } else {
                noConnectionLayout.setVisibility(View.VISIBLE);
            }
            swipeContainer.setRefreshing(false);
        });
        progressDialog = new MyAppProgressDialog(getActivity());
        // Must be loaded before any fetch, since both request bodies read deviceId from it; a
        // missing key is sent as null.
        preferences = getActivity().getSharedPreferences("SCRIPTURE_UNION", Context.MODE_PRIVATE);

        //Creating a linear layout manager for the recyclerview
        LinearLayoutManager singleBooksLayoutManager
                = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        // Each of the three rows gets its own horizontal LinearLayoutManager, so every row scrolls
        // sideways on its own.
        singleBooksRecyclerView.setLayoutManager(singleBooksLayoutManager);

        LinearLayoutManager partitionedBooksLayoutManager
                = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        partitionedBooksRecyclerView.setLayoutManager(partitionedBooksLayoutManager);

        LinearLayoutManager publicationsLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        publicationsRv.setLayoutManager(publicationsLayoutManager);

        //Create Retrofit service instance
        userServiceApi = RetrofitClientInstance.getRetrofitInstance().create(Routes.class);

        //Check for internet connection
        if (AppUtilities.hasActiveInternet(getContext())) {
            fetchBooks();

            fetchPublications();
        } else {
            noConnectionLayout.setVisibility(View.VISIBLE);
            // Offline start: nothing is fetched, so the row loaders stay as laid out and the
            // no-connection layout is shown instead.
            progressDialog.dismiss();

        }


        // The search field only acts as a button here; tapping it opens SearchViewActivity, where
        // the search itself happens.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goToSearch = new Intent(getContext(), SearchViewActivity.class);
                startActivity(goToSearch);

            }
        });


        return root;
    }


    /**
     * One request returns both book kinds, and each list gets its own BooksAdapter. A row with
     * items swaps its loader for its RecyclerView, and an empty row hides its whole layout. A
     * non-successful HTTP status hides both rows, while a transport failure leaves the rows
     * unchanged and shows the no-connection layout.
     */
    private void fetchBooks() {
        JsonObject jsonObject = new JsonObject();
        // The request always asks with offset 0 and limit 6, the same values fetchPublications
        // sends.
        jsonObject.addProperty("offset", 0);
        jsonObject.addProperty("limit", 6);
        jsonObject.addProperty("deviceId", preferences.getString("deviceId", null));

        Call<BookResponse> call = userServiceApi.getAllBooks(jsonObject);
        call.enqueue(new Callback<BookResponse>() {
            @Override
            public void onResponse(Call<BookResponse> call, Response<BookResponse> response) {
                if (response.isSuccessful()) {
                    singleBooksAdapter = new BooksAdapter(response.body().getSingleBooks(), 2);
                    partitionedBooksAdapter = new BooksAdapter(response.body().getPartitionedBooks(), 1);

                    // Example: a body with three single books and no partitioned books shows the
                    // single row with three items and hides the partitioned layout.
                    if (singleBooksAdapter.getItemCount() > 0) {
                        singleBooksLoader.setVisibility(View.GONE);
                        singleBooksRecyclerView.setVisibility(View.VISIBLE);
                        singleBooksRecyclerView.setAdapter(singleBooksAdapter);
                    } else {
                        singleBooksLayout.setVisibility(View.GONE);
                    }

                    if (partitionedBooksAdapter.getItemCount() > 0) {
                        partitionedBooksLoader.setVisibility(View.GONE);
                        partitionedBooksRecyclerView.setVisibility(View.VISIBLE);
                        partitionedBooksRecyclerView.setAdapter(partitionedBooksAdapter);
                    } else {
                        partitionedBooksLayout.setVisibility(View.GONE);
                    }
                } else {
                    singleBooksLayout.setVisibility(View.GONE);
                    partitionedBooksLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<BookResponse> call, Throwable t) {
                // Only this failure path brings up the no-connection layout; a refresh with a
                // working connection hides it again.
                Log.e("DashboardFragment", String.valueOf(t));
                noConnectionLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Follows the same pattern as fetchBooks for one publications row. Unlike fetchBooks, a
     * transport failure here is only logged: the publications loader stays visible and the
     * no-connection layout is not shown.
     */
    public void fetchPublications() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("offset", 0);
        jsonObject.addProperty("limit", 6);
        jsonObject.addProperty("deviceId", preferences.getString("deviceId", null));

        Call<PublicationResponse> call = userServiceApi.getPublications(jsonObject);
        call.enqueue(new Callback<PublicationResponse>() {
            @Override
            public void onResponse(Call<PublicationResponse> call, Response<PublicationResponse> response) {
                // A non-successful response, a null list or an empty one hides the publications
                // row.
                if (response.isSuccessful() && response.body().getPublications() != null) {
                    publicationListAdapter = new PublicationListAdapter(response.body().getPublications(), 2);
                    // The adapter is built before the emptiness check so that its item count
                    // decides between showing the list and hiding the row.
                    if (publicationListAdapter.getItemCount() > 0) {
                        publicationsLoader.setVisibility(View.GONE);
                        publicationsRv.setVisibility(View.VISIBLE);
                        publicationsRv.setAdapter(publicationListAdapter);
                    } else {
                        publicationsLayout.setVisibility(View.GONE);
                    }

                } else {
                    publicationsLayout.setVisibility(View.GONE);
                    Log.e("Devotions", response.message());
                }

            }

            @Override
            public void onFailure(Call<PublicationResponse> call, Throwable t) {
                Log.e("DevotionsWelcomePage", String.valueOf(t.getLocalizedMessage()));
            }
        });
    }

    /**
     * Opens PublicationActivity with the extra destination set to publications; the View parameter
     * has the shape of a click callback but is not read.
     */
    public void goToAllChurchPublications(View view) {
        Intent goToAllPublications = new Intent(getActivity(), PublicationActivity.class);
        goToAllPublications.putExtra("destination", "publications");
        startActivity(goToAllPublications);
    }

}
