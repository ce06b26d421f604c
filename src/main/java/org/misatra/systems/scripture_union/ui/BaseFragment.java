/*
 * Fragment counterpart of the base activity: callApi runs an RxJava Observable on the IO scheduler
 * and delivers results on the main thread, and onResponseFailure logs failures. This version has
 * no progress dialog, and nothing in it increments the pending-call counter. As a result,
 * onResponse only counts down and resets at zero. The network check uses getActivity(), so callApi
 * needs the fragment to be attached.
 */
package org.misatra.systems.scripture_union.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.misatra.systems.scripture_union.ui.verification.LoginActivity;

import retrofit2.HttpException;

public class BaseFragment extends Fragment {

    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private int noOfApiCall = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment adds no items to the options menu.
        setHasOptionsMenu(false);
    }

    protected <T> Observable<T> callApi(Observable<T> api) {
        // When offline with an empty composite, callApi returns an Observable that only signals
        // "No internet connection". Otherwise the request proceeds, even when offline.
        if (!isNetworkConnected(getActivity()) && (mCompositeDisposable.size() == 0)) {
            return Observable.create(emitter ->
                    emitter.tryOnError(new Exception("No internet connection"))
            );
        }
        return api
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Subclasses store a single subscription here; onDestroy disposes it before the fragment is
     * destroyed.
     */
    protected Disposable disposable;

    @Override
    public void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    //counts down pending api calls, never going below zero
    private void onResponse() {
        noOfApiCall--;
        if (noOfApiCall <= 0) {
            noOfApiCall = 0;

        }
    }

    private Boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    protected void onResponseFailure(Throwable value, Boolean countsAsResponse) {
        // Only a true countsAsResponse counts the failure against pending calls.
        if (countsAsResponse != null && countsAsResponse) {
            onResponse();
        }
        if (value.getMessage() != null) {
            String message = value.getMessage();
            Log.e("onResponseFailure", message);
        }
        if (value instanceof HttpException) {
            // HTTP errors also log their status code, separately from the message.
            Log.e("response code", String.valueOf(((HttpException) value).code()));
        }
    }

    /**
     * Clears the tracked subscriptions and starts the login activity from the host activity's
     * context.
     */
    private void onAuthFail() {
        mCompositeDisposable.clear();
        Intent i = new Intent(getActivity(), LoginActivity.class);
        startActivity(i);
    }
}
