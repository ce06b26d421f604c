package org.misatra.systems.scripture_union.services;

import retrofit2.Retrofit;

import org.misatra.systems.scripture_union.utilities.AppConstants;

/**
 * The Retrofit for the host of the Bible files, at AppConstants.BIBLE_BASE_URL.
 */
public class BibleRetrofitClient {
    private static Retrofit retrofit;

    public static synchronized Retrofit getScripturesClient() {
        if (retrofit == null) {
            retrofit = RetrofitClientInstance.build(AppConstants.BIBLE_BASE_URL);
        }
        return retrofit;
    }
}
