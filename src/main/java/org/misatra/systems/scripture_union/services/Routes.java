/*
 * Declares the backend's HTTP calls as a Retrofit interface. Most methods post a Gson JsonObject
 * body as JSON to a path under Users, Books, Payments or Publications. Each reply maps to
 * UserResponse, BookResponse, PaymentResponse or PublicationResponse, and the caller builds the
 * body's fields. The last three methods are GETs for scripture chapters, verses and Bible data,
 * each taking an id in the path. All paths are relative, so they resolve against the base URL of
 * whichever Retrofit instance creates this interface.
 */
package org.misatra.systems.scripture_union.services;

import com.google.gson.JsonObject;

import java.util.List;

import org.misatra.systems.scripture_union.models.PaymentResponse;
import org.misatra.systems.scripture_union.models.PublicationResponse;
import org.misatra.systems.scripture_union.models.UserResponse;
import org.misatra.systems.scripture_union.models.bible.BibleBook;
import org.misatra.systems.scripture_union.models.books.BookResponse;
import org.misatra.systems.scripture_union.models.scripture.ScriptureResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Each method returns a Call that does nothing until execute blocks for the reply or enqueue
 * delivers it to a callback. A Call runs only once, so clone it to retry.
 */
public interface Routes {

    /**
     * Paths have no leading slash, so they are appended to the base URL's path, and Retrofit
     * requires that base URL to end in a slash.
     */
    @Headers("Content-Type: application/json")
    @POST("Users/LoginUser")
    Call<UserResponse> loginUser(@Body JsonObject object);

    @Headers("Content-Type: application/json")
    @POST("Users/RegisterUser")
    Call<UserResponse> registerUser(@Body JsonObject object);

    /**
     * Google sign-up and login use routes separate from the plain register and login calls, though
     * all four return UserResponse.
     */
    @Headers("Content-Type: application/json")
    @POST("Users/GoogleSignUp")
    Call<UserResponse> googleSignUp(@Body JsonObject object);

    @Headers("Content-Type: application/json")
    @POST("Users/GoogleLogin")
    Call<UserResponse> googleLogin(@Body JsonObject object);

    @Headers("Content-Type: application/json")
    @POST("Users/RequestNewToken")
    Call<UserResponse> requestNewToken(@Body JsonObject object);

    @Headers("Content-Type: application/json")
    @POST("Users/VerifyAccount")
    Call<UserResponse> verifyAccount(@Body JsonObject object);

    /**
     * The method is named requestPasswordRequest while its path is RequestPasswordReset, so search
     * by both when tracing a reset.
     */
    @Headers("Content-Type: application/json")
    @POST("Users/RequestPasswordReset")
    Call<UserResponse> requestPasswordRequest(@Body JsonObject object);

    @Headers("Content-Type: application/json")
    @POST("Users/VerifyResetCode")
    Call<UserResponse> verifyResetCode(@Body JsonObject object);

    @Headers("Content-Type: application/json")
    @POST("Users/ResetPassword")
    Call<UserResponse> resetPassword(@Body JsonObject object);

    /**
     * Even a listing call like this one is a POST, so whatever it needs is sent in the JSON body.
     */
    @Headers("Content-Type: application/json")
    @POST("Books/GetAllBooks")
    Call<BookResponse> getAllBooks(@Body JsonObject object);

    @Headers("Content-Type: application/json")
    @POST("Users/GetUserProfile")
    Call<UserResponse> getUserProfile(@Body JsonObject object);

    @Headers("Content-Type: application/json")
    @POST("Users/UpdateUserProfile")
    Call<UserResponse> updateUserProfile(@Body JsonObject object);

    /**
     * Takes its body from the caller, like every POST here; the interface adds nothing beyond the
     * JSON content type.
     */
    @Headers("Content-Type: application/json")
    @POST("Users/UpdateDeviceID")
    Call<UserResponse> upDateDeviceId(@Body JsonObject object);

    /**
     * Every payment route maps to PaymentResponse. Whether a call worked must be read from that
     * object or from the HTTP status on the Response.
     */
    @Headers("Content-Type: application/json")
    @POST("Payments/MakePayment")
    Call<PaymentResponse> makePayment(@Body JsonObject object);

    @Headers("Content-Type: application/json")
    @POST("Payments/GetMemberPayments")
    Call<PaymentResponse> getPayments(@Body JsonObject object);

    @Headers("Content-Type: application/json")
    @POST("Payments/PayWithMobileMoney")
    Call<PaymentResponse> payWithMobileMoney(@Body JsonObject object);

    @Headers("Content-Type: application/json")
    @POST("Payments/MakeDonations")
    Call<PaymentResponse> makeDonations(@Body JsonObject object);

    @Headers("Content-Type: application/json")
    @POST("Users/ChangePassword")
    Call<UserResponse> changePassword(@Body JsonObject object);

    /**
     * Checkout is under Books and returns BookResponse, not PaymentResponse.
     */
    @Headers("Content-Type: application/json")
    @POST("Books/CheckoutBooks")
    Call<BookResponse> checkoutBooks(@Body JsonObject object);

    @Headers("Content-Type: application/json")
    @POST("Books/GetMemberBooks")
    Call<BookResponse> getUserBooks(@Body JsonObject object);

    @Headers("Content-Type: application/json")
    @POST("Payments/InitiatePayment")
    Call<PaymentResponse> initiatePayment(@Body JsonObject object);

    @Headers("Content-Type: application/json")
    @POST("Payments/CheckBookPurchaseStatus")
    Call<PaymentResponse> checkBookPurchaseStatus(@Body JsonObject object);

    @Headers("Content-Type: application/json")
    @POST("Books/GetSingleBooks")
    Call<BookResponse> getSingleBooks(@Body JsonObject object);

    @Headers("Content-Type: application/json")
    @POST("Books/GetSingleBookDetails")
    Call<BookResponse> getSingleBookDetails(@Body JsonObject object);

    @Headers("Content-Type: application/json")
    @POST("Payments/SaveFailedPayment")
    Call<PaymentResponse> saveFailedPayment(@Body JsonObject object);

    @Headers("Content-Type: application/json")
    @POST("Books/GetPartitionedBooks")
    Call<BookResponse> getPartitionedBooks(@Body JsonObject object);

    @Headers("Content-Type: application/json")
    @POST("Books/GetPartitionedBookDetails")
    Call<BookResponse> getPartitionedBookDetails(@Body JsonObject object);

    @Headers("Content-Type: application/json")
    @POST("Publications/GetPublications")
    Call<PublicationResponse> getPublications(@Body JsonObject object);

    @Headers("Content-Type: application/json")
    @POST("Publications/GetPublicationDetail")
    Call<PublicationResponse> getPublicationDetail(@Body JsonObject object);

    /**
     * chapterId is URL-encoded into the path, while the content-type=text query is fixed in the
     * template.
     */
    @GET("de4e12af7f28f599-01/chapters/{chapterId}?content-type=text")
    Call<ScriptureResponse> getScripture(@Path("chapterId") String chapterId);

    /**
     * Same pattern as getScripture, with a different fixed leading segment and verses in place of
     * chapters.
     */
    @GET("de4e12af7f28f599-02/verses/{verseId}?content-type=text")
    Call<ScriptureResponse> getScriptureByVerse(@Path("verseId") String verseId);


    /**
     * The whole relative URL comes from bibleId. Path values are encoded, so a slash inside
     * bibleId becomes %2F rather than a new segment. The reply must be a JSON array to map to
     * List<BibleBook>.
     */
    @GET("{bibleId}")
    Call<List<BibleBook>> getBibleData(@Path("bibleId")String bibleId);



}
