package org.misatra.systems.scripture_union;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.misatra.stubserver.StubServer;
import org.misatra.systems.scripture_union.ui.SplashScreenActivity;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

/** Shared steps of the book tests: start the app (logged in or not), tap list rows, ask the server. */
final class Shop {

    private Shop() {
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SCRIPTURE_UNION", Context.MODE_PRIVATE);
    }

    /** Stores a session as LoginActivity does after a successful login (the token may be a bad one). */
    static void login(String username, String token, String phone) {
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_INSTALLATION", Context.MODE_PRIVATE)
                .edit().putBoolean("launchedBefore", true).commit();
        prefs().edit().putBoolean("isLoggedIn", true).putString("username", username).putString("apiToken", token)
                .putString("phoneNumber", phone).putString("email", username + "@example.org").commit();
    }

    /** Starts the launcher and follows it to the main screen. */
    static Activity start() {
        Activity splash = AppDriver.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        AppDriver.pump(5100);
        return AppDriver.follow(splash);
    }

    /** Waits for a list to show a row at the position, taps it and launches the screen it opens. */
    static Activity tapRow(Activity host, RecyclerView list, int position) {
        holder(list, position).itemView.performClick();
        return AppDriver.follow(host);
    }

    static View row(RecyclerView list, int position, int id) {
        return holder(list, position).itemView.findViewById(id);
    }

    /** Waits for the list to hold the position, scrolls it into view and returns its row. */
    static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        AppDriver.pumpUntil(() -> count(list) > position, 8000);
        list.scrollToPosition(position);
        AppDriver.pumpUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Binds one row to the adapter's first item, then recycles it for the second, as scrolling does. */
    static <VH extends RecyclerView.ViewHolder> View rebound(Activity host, RecyclerView.Adapter<VH> adapter, Consumer<View> between) {
        VH holder = adapter.createViewHolder(new FrameLayout(host), 0);
        adapter.bindViewHolder(holder, 0);
        between.accept(holder.itemView);
        adapter.bindViewHolder(holder, 1);
        return holder.itemView;
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The first shown TextView under root with this text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the activity starts the given screen (passing over others, such as a permission request). */
    static Intent started(Activity activity, Class<?> screen, long ms) {
        Intent[] found = new Intent[1];
        AppDriver.pumpUntil(() -> {
            for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null && found[0] == null;
                    i = shadowOf(activity).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        }, ms);
        return found[0];
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Posts to one of the server's routes and returns its JSON answer. */
    static JsonObject post(String route, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(StubServer.apiBaseUrl() + route).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String purchaseStatus(String username, String bookId) {
        return post("Payments/CheckBookPurchaseStatus", "{\"username\":\"" + username + "\",\"apiToken\":\"token-"
                + username + "\",\"bookId\":\"" + bookId + "\"}").get("paymentStatus").getAsString();
    }
}
