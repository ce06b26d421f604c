package org.misatra.systems.scripture_union.utilities;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;

import org.misatra.systems.scripture_union.models.ApiError;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Reads the server's error body ({status, message}) of a failed response.
 */
public class ErrorUtils {

    /**
     * When the body is missing or not such JSON, the ApiError carries the HTTP status code and
     * reason instead, so message() is never null.
     */
    public static ApiError parseError(Response<?> response) {
        Gson gson = new Gson();
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            try {
                ApiError error = gson.fromJson(errorBody.string(), ApiError.class);
                if (error != null && error.message() != null) {
                    return error;
                }
            } catch (IOException | JsonParseException e) {
                // falls back to the status line below
            }
        }
        JsonObject fallback = new JsonObject();
        fallback.addProperty("status", String.valueOf(response.code()));
        fallback.addProperty("message", response.message() != null ? response.message() : "");
        return gson.fromJson(fallback, ApiError.class);
    }
}
