package org.misatra.systems.scripture_union.services;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import org.misatra.systems.scripture_union.utilities.AppConstants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit for the scripture server (verses and chapters by id), at AppConstants.SCRIPTURE_BASE_URL. It is built again
 * when that setting has changed. Callbacks run on the main thread, as they touch views.
 */
public class ScriptureRetrofitClient {
    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    public static synchronized Retrofit getScripturesClient() {
        String baseUrl = AppConstants.SCRIPTURE_BASE_URL;
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    // Plain Gson: not every model field carries @Expose.
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .callbackExecutor(runnable -> new Handler(Looper.getMainLooper()).post(runnable))
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }
}
