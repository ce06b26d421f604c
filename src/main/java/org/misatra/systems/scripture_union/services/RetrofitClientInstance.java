package org.misatra.systems.scripture_union.services;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import org.misatra.systems.scripture_union.utilities.AppConstants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit for the app's server: users, books, payments and publications, at AppConstants.BASE_URL
 * (built again when that setting has changed).
 */
public class RetrofitClientInstance {
    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofitInstance() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(AppConstants.BASE_URL)) {
            retrofit = build(AppConstants.BASE_URL);
        }
        return retrofit;
    }

    /**
     * A Retrofit with a plain Gson (not every model field carries @Expose) whose callbacks run on the
     * main thread, as they touch views.
     */
    static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .callbackExecutor(runnable -> new Handler(Looper.getMainLooper()).post(runnable))
                .build();
    }
}
