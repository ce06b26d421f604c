package org.misatra.systems.scripture_union.utilities;

/**
 * App-wide settings. The three base URLs are folders of the server at the System property
 * "su.server", by default the replacement server on this machine. The app's server is looked up on
 * each call, so a change to BASE_URL takes effect at once.
 */
public class AppConstants {

    /**
     * Hands the payment screen Flutterwave's test environment, so no real money moves.
     */
    public static final boolean FLUTTER_WAVE_STAGING_MODE = true;

    private static final String SERVER_URL = System.getProperty("su.server", "http://127.0.0.1:8089/");

    /**
     * The app's own server: users, books, payments and publications (Routes' POST routes).
     */
    public static String BASE_URL = SERVER_URL + "api/";

    /**
     * The scripture server (Routes.getScripture and getScriptureByVerse).
     */
    public static final String SCRIPTURE_BASE_URL = SERVER_URL + "scripture/";

    /**
     * Host of the Bible files (Routes.getBibleData, e.g. "en_bbe.json").
     */
    public static final String BIBLE_BASE_URL = SERVER_URL + "bibles/";
}
