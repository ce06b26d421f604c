/*
 * Shows the signed-in user's payments as a one-column list that is fetched ten items at a time
 * from the server. onCreate builds the Retrofit routes, adapter, session preferences and loader
 * dialog, then initViews wires the list, the Pagination scroll listener and pull-to-refresh before
 * the first getMyPayments call. Each request sends the stored username and apiToken with the
 * shared offset and limit, and the callback hands the page to setPaymentWithPagination, which
 * fills or extends the adapter and switches between the list and the empty view. onLoadMore moves
 * offset forward one page before requesting again, while a refresh sets it back to 0.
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
import org.misatra.systems.scripture_union.adapters.PaymentsAdapter;
import org.misatra.systems.scripture_union.models.Payment;
import org.misatra.systems.scripture_union.models.PaymentResponse;
import org.misatra.systems.scripture_union.services.RetrofitClientInstance;
import org.misatra.systems.scripture_union.services.Routes;
import org.misatra.systems.scripture_union.ui.verification.LoginActivity;
import org.misatra.systems.scripture_union.utilities.MyAppProgressDialog;
import org.misatra.systems.scripture_union.utilities.Pagination;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentsActivity extends AppCompatActivity implements View.OnClickListener, Pagination.OnLoadMore {

    private RelativeLayout churchEmptyView;
    private PaymentsAdapter listAdapter;
    private LinearLayout paymentView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyAppProgressDialog loaderDialog;
    private Pagination pagination;

    /**
     * Index of the first item asked for in the next request: reset to 0 on refresh and raised by
     * MAX_RESULT in onLoadMore, so it runs 0, 10, 20 and so on.
     */
    private int offset = 0;
    /**
     * Page size sent as limit; a page shorter than this is treated as the last one.
     */
    private int MAX_RESULT = 10;

    private SharedPreferences preferences;
    private Routes paymentServiceApi;
    private String TAG = "PaymentFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My payment");

        paymentServiceApi = RetrofitClientInstance.getRetrofitInstance().create(Routes.class);
        listAdapter = new PaymentsAdapter(this);
        // Session store read for username and apiToken on every request and cleared when the
        // server answers 401.
        preferences = getSharedPreferences("SCRIPTURE_UNION", Context.MODE_PRIVATE);
        loaderDialog = new MyAppProgressDialog(this);
        // Views must be bound before getMyPayments, because its callback uses paymentView,
        // churchEmptyView and pagination.
        initViews();
        getMyPayments();
    }

    public void initViews() {

        RecyclerView pmtListView = (RecyclerView) findViewById(R.id.list);
        // A grid with a single span lays items out as a plain one-column list.
        pmtListView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        pmtListView.setAdapter(listAdapter);
        pmtListView.setItemAnimator(new DefaultItemAnimator());
        churchEmptyView = findViewById(R.id.church_empty_view);

        paymentView = findViewById(R.id.payment_view);
        // This activity is passed as the OnLoadMore target, so Pagination reaches onLoadMore below
        // to ask for the next page.
        pagination = new Pagination(pmtListView, this, true);
        pagination.setPaginationListener();

        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // A refresh reloads the list from its first page, which may be followed by more.
            offset = 0;
            pagination.setLoadMore(true);
            getMyPayments();

            // The spinner is stopped after one second whether or not the request has returned; the
            // loader dialog follows the request itself.
            new Handler().postDelayed(() -> {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 1000);

        });

    }

    /**
     * Requests one page of payments at the current offset; Retrofit runs the call in the
     * background and delivers the callback on the main thread.
     */
    public void getMyPayments() {

            JsonObject jsonObject = new JsonObject();
            // A missing key is sent as a JSON null, not as an empty string.
            jsonObject.addProperty("username", preferences.getString("username", null));
            jsonObject.addProperty("apiToken", preferences.getString("apiToken", null));
            jsonObject.addProperty("offset", offset);
            jsonObject.addProperty("limit", MAX_RESULT);

            Call<PaymentResponse> call = paymentServiceApi.getPayments(jsonObject);
            // Shown before the call is queued and dismissed at the end of both callback paths, so
            // each request pairs one run with one dismiss.
            loaderDialog.run();

            call.enqueue(new Callback<PaymentResponse>() {
                @Override
                public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {

                        PaymentResponse paymentResponse = response.body();
                        List<Payment> payments = paymentResponse.getPayments();
                        // Passing true marks the page as server data, which selects the branch
                        // that updates the adapter.
                        setPaymentWithPagination(payments, true);

                    } else {
                        // Any error status or empty body hides the list and shows the empty view,
                        // even if earlier pages are already on screen.
                        paymentView.setVisibility(View.GONE);
                        churchEmptyView.setVisibility(View.VISIBLE);
                        // A 401 means the stored token was refused: the preferences are wiped,
                        // this screen closes and the login screen opens.
                        if (response.code() == 401) {
                            preferences.edit().clear().apply();
                            finish();
                            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        }
                    }
                    loaderDialog.dismiss();
                }

                @Override
                public void onFailure(Call<PaymentResponse> call, Throwable t) {
                    Log.e(TAG, String.valueOf(t.getMessage()));
                    loaderDialog.dismiss();
                }
            });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Applies one received page: with items, it decides whether more pages may follow and hands
     * them to the adapter; with none, the result depends on whether this was the first page.
     */
    private void setPaymentWithPagination(List<Payment> paymentList, boolean isFromServer) {
        if (paymentList.size() > 0) {
            if (!isFromServer) {
                pagination.setLoadMore(false);
                paymentList.addAll(paymentList);
            } else {
                pagination.setItemLoaded();
                if (paymentList.size() != 0) {
                    pagination.setItemLoaded();
                    // Example: 7 items with a limit of 10 means the server has nothing further, so
                    // pagination stops asking for more.
                    if (paymentList.size() < MAX_RESULT) {
                        pagination.setLoadMore(false);
                    }

                    // At offset 0 the page goes through addAll, and later pages go through
                    // appendAll; a refresh relies on offset being back to 0.
                    if (offset == 0) {
                        listAdapter.addAll(paymentList);
                        if (paymentList.size() > MAX_RESULT) {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    new Handler().postDelayed(this, 500);
                                    pagination.setLoadMore(true);
                                }
                            };
                        }

                    } else {
                        listAdapter.appendAll(paymentList);
                    }

                }
            }

            paymentView.setVisibility(View.VISIBLE);
            churchEmptyView.setVisibility(View.GONE);
        } else {
            // An empty reply at offset 0 means there are no payments at all; at a later offset it
            // only marks the end, so the loaded list stays visible.
            if (offset == 0) {
                churchEmptyView.setVisibility(View.VISIBLE);
                paymentView.setVisibility(View.GONE);
            } else {
                paymentView.setVisibility(View.VISIBLE);
                churchEmptyView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Called through Pagination's OnLoadMore callback. Example: after the first page, offset goes
     * from 0 to 10, and the next request asks for items 10 to 19.
     */
    @Override
    public void onLoadMore() {
        offset += MAX_RESULT;
        getMyPayments();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just closes this screen.
        finish();
        return true;
    }
}
