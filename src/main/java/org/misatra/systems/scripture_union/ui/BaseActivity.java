/*
 * Base activity that runs RxJava API Observables with subscription on an IO thread and results on
 * the main thread, adding a shared progress dialog and failure logging. callApi shows the dialog
 * and increments a pending-call counter. onResponseFailure, when told the failure counts,
 * decrements that counter and dismisses the dialog once it reaches zero. Subclasses hold their
 * subscriptions in mCompositeDisposable and disposable; onDestroy disposes only disposable.
 */
package org.misatra.systems.scripture_union.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.misatra.systems.scripture_union.ui.verification.LoginActivity;
import org.misatra.systems.scripture_union.utilities.MyAppProgressDialog;
import org.misatra.systems.scripture_union.utilities.PermissionUtils;

import retrofit2.HttpException;

public class BaseActivity extends AppCompatActivity {

    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Number of calls started through callApi and not yet counted back by onResponse; it is never
     * left below zero.
     */
    private int noOfApiCall = 0;
    private MyAppProgressDialog loaderDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is created here, so callApi must not be called before onCreate has run.
        loaderDialog = new MyAppProgressDialog(this);
    }

    protected <T> Observable<T> callApi(Observable<T> api) {
        // An error Observable is returned only when the device is offline and the composite holds
        // no subscriptions. If the composite holds any, the call goes ahead even when offline. On
        // the error path the loader is not shown and the counter is left untouched.
        if (!isNetworkConnected(this) && (mCompositeDisposable.size() == 0)) {
            // tryOnError emits the error, or returns false without routing it to the global error
            // handler if the subscriber is already disposed.
            return Observable.create(emitter ->
                    emitter.tryOnError(new Exception("No internet connection"))
            );
        } else {
            loaderDialog.run();
            noOfApiCall++;
        }
        // unsubscribeOn also moves disposal work onto the IO scheduler.
        return api
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }


    protected Disposable disposable;

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    protected PermissionUtils permissionUtils = null;

    //counts down pending api calls and dismisses the loader once none remain
    private void onResponse() {
        noOfApiCall--;
        // For example, two calls started give 2; one counted failure gives 1 and the dialog stays;
        // a second gives 0 and the dialog closes. An extra decrement from 0 is reset to 0.
        if (noOfApiCall <= 0) {
            noOfApiCall = 0;
            loaderDialog.dismiss();
        }
    }

    private Boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means there is no connection at all.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    protected void onResponseFailure(Throwable value, Boolean countsAsResponse) {
        // The failure counts against pending calls only when countsAsResponse is true; null is
        // treated like false.
        if (countsAsResponse != null && countsAsResponse) {
            onResponse();
        }
        if (value.getMessage() != null) {
            String message = value.getMessage();
            Log.e("onResponseFailure", message);
        }
        if (value instanceof HttpException) {
            Log.e("response code", String.valueOf(((HttpException) value).code()));
        }
    }

    /**
     * clear disposes every tracked subscription but keeps the composite usable for new ones, then
     * the login screen is opened.
     */
    private void onAuthFail() {
        mCompositeDisposable.clear();
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
    }
}
