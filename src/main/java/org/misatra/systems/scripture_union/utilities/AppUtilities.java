package org.misatra.systems.scripture_union.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.misatra.systems.scripture_union.models.UserResponse;
import org.misatra.systems.scripture_union.services.RetrofitClientInstance;
import org.misatra.systems.scripture_union.services.Routes;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Helpers shared by screens and services: connectivity, first start, the push device id, images
 * from URLs, and turning scripture references into the ids of the scripture server.
 */
public class AppUtilities {
    private static final String TAG = "AppUtilities";

    /**
     * Kept apart from "SCRIPTURE_UNION", which logout and a 401 clear, so that only the very first
     * start counts as a fresh installation.
     */
    private static final String INSTALLATION_PREFERENCES = "APP_INSTALLATION";
    private static final String KEY_LAUNCHED_BEFORE = "launchedBefore";

    public static boolean hasActiveInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * True on the first start of the app only: the first call records the start, so every later
     * call returns false.
     */
    public static boolean isFreshInstallation(Context context) {
        SharedPreferences installation = context.getSharedPreferences(INSTALLATION_PREFERENCES, Context.MODE_PRIVATE);
        if (installation.getBoolean(KEY_LAUNCHED_BEFORE, false)) {
            return false;
        }
        installation.edit().putBoolean(KEY_LAUNCHED_BEFORE, true).apply();
        return true;
    }

    /**
     * Takes the current push token, stores it as "deviceId" in the "SCRIPTURE_UNION" preferences
     * and, when a user is logged in, sends it to the server with their username and apiToken. The
     * token arrives asynchronously, so "deviceId" may still hold the previous token right after
     * this returns.
     */
    public static void updateDeviceId(Context context) {
        final Context appContext = context.getApplicationContext();
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful() || task.getResult() == null) {
                Log.w(TAG, "updateDeviceId: no push token", task.getException());
                return;
            }
            String deviceId = task.getResult();
            SharedPreferences preferences = appContext.getSharedPreferences("SCRIPTURE_UNION", Context.MODE_PRIVATE);
            preferences.edit().putString("deviceId", deviceId).apply();

            if (!preferences.getBoolean("isLoggedIn", false)) {
                return;
            }
            JsonObject paramObject = new JsonObject();
            paramObject.addProperty("username", preferences.getString("username", null));
            paramObject.addProperty("apiToken", preferences.getString("apiToken", null));
            paramObject.addProperty("deviceId", deviceId);

            Routes userServiceApi = RetrofitClientInstance.getRetrofitInstance().create(Routes.class);
            userServiceApi.upDateDeviceId(paramObject).enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    Log.d(TAG, "updateDeviceId: " + response.code());
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    Log.e(TAG, "updateDeviceId: " + t.getLocalizedMessage());
                }
            });
        });
    }

    /**
     * Downloads and decodes an image; null when src is null or the image can't be had. This blocks,
     * so call it off the main thread.
     */
    public static Bitmap getBitmapFromURL(String src) {
        if (src == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(src).openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "getBitmapFromURL: " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * "John 3:16" gives "JHN.3.16". A reference without a verse ("John 3") gives the chapter's
     * first verse, and a range ("John 3:16-18") its first verse. Null when it can't be read.
     */
    public static String scriptureToVerseID(String scripture) {
        Reference reference = parseReference(scripture);
        if (reference == null) {
            return null;
        }
        return reference.book + "." + reference.chapter + "." + reference.verse;
    }

    /**
     * "John 3:16" gives "JHN.3". Null when the reference can't be read.
     */
    public static String scriptureToChapterID(String scripture) {
        Reference reference = parseReference(scripture);
        if (reference == null) {
            return null;
        }
        return reference.book + "." + reference.chapter;
    }

    private static class Reference {
        String book;
        int chapter;
        int verse;
    }

    // book name, chapter, optional ":verse", then anything (a range, a version) that is ignored
    private static final Pattern REFERENCE = Pattern.compile(
            "^(.*?[a-z])\\.?\\s*(\\d+)(?:\\s*[:.]\\s*(\\d+))?(?:\\s*[^\\d\\s:.].*)?$");

    private static Reference parseReference(String scripture) {
        if (scripture == null) {
            return null;
        }
        String text = scripture.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
        Matcher matcher = REFERENCE.matcher(text);
        if (!matcher.matches()) {
            return null;
        }
        String book = BOOK_CODES.get(normaliseBookName(matcher.group(1)));
        if (book == null) {
            return null;
        }
        int chapters = CHAPTER_COUNTS.get(book);
        Reference reference = new Reference();
        reference.book = book;
        try {
            reference.chapter = Integer.parseInt(matcher.group(2));
            reference.verse = matcher.group(3) != null ? Integer.parseInt(matcher.group(3)) : 1;
        } catch (NumberFormatException e) {
            return null;
        }
        if (matcher.group(3) == null && chapters == 1) {
            // One-chapter books are cited by verse alone: "Jude 3" is Jude 1:3.
            reference.verse = reference.chapter;
            reference.chapter = 1;
        }
        if (reference.chapter < 1 || reference.chapter > chapters || reference.verse < 1) {
            return null;
        }
        return reference;
    }

    // "I John", "1st John", "1John" and "1 jn." all become "1 john" / "1 jn"
    private static String normaliseBookName(String name) {
        String book = name.replace(".", " ").trim().replaceAll("\\s+", " ");
        book = book.replaceFirst("^(iii|third|3rd) ", "3 ")
                .replaceFirst("^(ii|second|2nd) ", "2 ")
                .replaceFirst("^(i|first|1st) ", "1 ");
        return book.replaceFirst("^([1-3])(?=[a-z])", "$1 ");
    }

    /**
     * Book names (and the USFM codes themselves) to USFM codes, for all 66 books.
     */
    private static final Map<String, String> BOOK_CODES = new HashMap<>();
    /**
     * Chapters in each book, by USFM code.
     */
    private static final Map<String, Integer> CHAPTER_COUNTS = new HashMap<>();

    private static void book(String code, int chapters, String... names) {
        CHAPTER_COUNTS.put(code, chapters);
        BOOK_CODES.put(normaliseBookName(code.toLowerCase(Locale.ROOT)), code);
        for (String name : names) {
            BOOK_CODES.put(name, code);
        }
    }

    static {
        book("GEN", 50, "genesis", "gen");
        book("EXO", 40, "exodus", "exod", "ex");
        book("LEV", 27, "leviticus", "lev");
        book("NUM", 36, "numbers", "num");
        book("DEU", 34, "deuteronomy", "deut");
        book("JOS", 24, "joshua", "josh");
        book("JDG", 21, "judges", "judg");
        book("RUT", 4, "ruth");
        book("1SA", 31, "1 samuel", "1 sam");
        book("2SA", 24, "2 samuel", "2 sam");
        book("1KI", 22, "1 kings", "1 kgs");
        book("2KI", 25, "2 kings", "2 kgs");
        book("1CH", 29, "1 chronicles", "1 chron", "1 chr");
        book("2CH", 36, "2 chronicles", "2 chron", "2 chr");
        book("EZR", 10, "ezra");
        book("NEH", 13, "nehemiah", "neh");
        book("EST", 10, "esther", "esth");
        book("JOB", 42, "job");
        book("PSA", 150, "psalms", "psalm", "ps", "pss");
        book("PRO", 31, "proverbs", "proverb", "prov");
        book("ECC", 12, "ecclesiastes", "eccl", "eccles");
        book("SNG", 8, "song of songs", "song of solomon", "song", "songs", "canticles");
        book("ISA", 66, "isaiah", "isa");
        book("JER", 52, "jeremiah", "jer");
        book("LAM", 5, "lamentations", "lam");
        book("EZK", 48, "ezekiel", "ezek");
        book("DAN", 12, "daniel", "dan");
        book("HOS", 14, "hosea", "hos");
        book("JOL", 3, "joel");
        book("AMO", 9, "amos");
        book("OBA", 1, "obadiah", "obad");
        book("JON", 4, "jonah");
        book("MIC", 7, "micah", "mic");
        book("NAM", 3, "nahum", "nah");
        book("HAB", 3, "habakkuk", "hab");
        book("ZEP", 3, "zephaniah", "zeph");
        book("HAG", 2, "haggai", "hag");
        book("ZEC", 14, "zechariah", "zech");
        book("MAL", 4, "malachi", "mal");
        book("MAT", 28, "matthew", "matt", "mt");
        book("MRK", 16, "mark", "mk");
        book("LUK", 24, "luke", "lk");
        book("JHN", 21, "john", "jn");
        book("ACT", 28, "acts", "acts of the apostles");
        book("ROM", 16, "romans", "rom");
        book("1CO", 16, "1 corinthians", "1 cor");
        book("2CO", 13, "2 corinthians", "2 cor");
        book("GAL", 6, "galatians", "gal");
        book("EPH", 6, "ephesians", "eph");
        book("PHP", 4, "philippians", "phil");
        book("COL", 4, "colossians", "col");
        book("1TH", 5, "1 thessalonians", "1 thess", "1 thes");
        book("2TH", 3, "2 thessalonians", "2 thess", "2 thes");
        book("1TI", 6, "1 timothy", "1 tim");
        book("2TI", 4, "2 timothy", "2 tim");
        book("TIT", 3, "titus");
        book("PHM", 1, "philemon", "philem");
        book("HEB", 13, "hebrews", "heb");
        book("JAS", 5, "james", "jas");
        book("1PE", 5, "1 peter", "1 pet");
        book("2PE", 3, "2 peter", "2 pet");
        book("1JN", 5, "1 john", "1 jn");
        book("2JN", 1, "2 john", "2 jn");
        book("3JN", 1, "3 john", "3 jn");
        book("JUD", 1, "jude");
        book("REV", 22, "revelation", "revelations", "rev");
    }
}
