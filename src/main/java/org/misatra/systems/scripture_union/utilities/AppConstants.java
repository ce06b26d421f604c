package org.misatra.systems.scripture_union.utilities;

/**
 * App-wide settings. The three base URLs default to the replacement server on this machine; the
 * System property "su.server" (e.g. "http://127.0.0.1:8089/") moves all three at once, and
 * "su.baseUrl", "su.scriptureUrl" and "su.bibleUrl" set one each. The values are read when this
 * class loads, but the Retrofit clients read the fields on every call, so assigning them later
 * also takes effect.
 */
public class AppConstants {

    /**
     * Hands the payment screen Flutterwave's test environment, so no real money moves.
     */
    public static final boolean FLUTTER_WAVE_STAGING_MODE = true;

    /**
     * Root of the replacement server; the three base URLs below are folders under it.
     */
    public static String SERVER_URL = withSlash(System.getProperty("su.server", "http://127.0.0.1:8089/"));

    /**
     * The app's own server: users, books, payments and publications (Routes' POST routes).
     */
    public static String BASE_URL = withSlash(System.getProperty("su.baseUrl", SERVER_URL + "api/"));

    /**
     * The scripture server (Routes.getScripture and getScriptureByVerse).
     */
    public static String SCRIPTURE_BASE_URL = withSlash(System.getProperty("su.scriptureUrl", SERVER_URL + "scripture/"));

    /**
     * Host of the Bible files (Routes.getBibleData, e.g. "en_bbe.json").
     */
    public static String BIBLE_BASE_URL = withSlash(System.getProperty("su.bibleUrl", SERVER_URL + "bibles/"));

    // Retrofit needs a base URL that ends in "/".
    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
