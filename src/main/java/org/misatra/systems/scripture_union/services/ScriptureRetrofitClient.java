package org.misatra.systems.scripture_union.services;

import retrofit2.Retrofit;

import org.misatra.systems.scripture_union.utilities.AppConstants;

/**
 * The Retrofit for the scripture server (verses and chapters by id), at AppConstants.SCRIPTURE_BASE_URL.
 */
public class ScriptureRetrofitClient {
    private static Retrofit retrofit;

    public static synchronized Retrofit getScripturesClient() {
        if (retrofit == null) {
            retrofit = RetrofitClientInstance.build(AppConstants.SCRIPTURE_BASE_URL);
        }
        return retrofit;
    }
}
