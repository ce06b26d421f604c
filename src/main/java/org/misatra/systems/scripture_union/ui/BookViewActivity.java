/*
 * Shows one book's details taken from the launching Intent's extras, loads a short sideways list
 * of other books, and drives the purchase flow for the shown book. Login state, the user's name,
 * token and phone number, and the pending "bookId" live in the "SCRIPTURE_UNION" shared
 * preferences, which every server call reads when it builds its JSON body. When the user is logged
 * in, onCreate saves the book id and asks the server for its purchase status, and the answer
 * rebinds the buy button to download, re-check or buy again. Payment results return through
 * onActivityResult, either from the Flutterwave card screen (then reported to the server as a
 * success or a failure) or as result codes 800 to 803 from the payment-method screen.
 */
package org.misatra.systems.scripture_union.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.cloudinary.utils.StringUtils;
import com.flutterwave.raveandroid.RavePayActivity;
import com.flutterwave.raveandroid.RaveUiManager;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.adapters.BooksAdapter;
import org.misatra.systems.scripture_union.models.PaymentResponse;
import org.misatra.systems.scripture_union.models.books.Book;
import org.misatra.systems.scripture_union.models.books.BookResponse;
import org.misatra.systems.scripture_union.services.RetrofitClientInstance;
import org.misatra.systems.scripture_union.services.Routes;
import org.misatra.systems.scripture_union.ui.verification.LoginActivity;
import org.misatra.systems.scripture_union.utilities.AppConstants;
import org.misatra.systems.scripture_union.utilities.CustomLoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Book identity, price and cover are kept in fields so that the Retrofit callbacks and button
 * listeners, which run after onCreate has returned, can reuse them.
 */
public class BookViewActivity extends AppCompatActivity {

    private static final String TAG = "BookViewActivity";

    private SharedPreferences preferences;
    private BooksAdapter allBooksAdapter;
    private RecyclerView similarBooksRecyclerView;
    /**
     * bookId, amount and pdfPreviewUrl are filled in onCreate from Intent extras,
     * transactionString is set by initFlutterWave, and message is set by onActivityResult; the
     * server-reporting methods read them later.
     */
    private String pdfPreviewUrl, message, purchased, bookId, amount, transactionString,phoneNumber;
    /**
     * Shared request body that each payment or status call rebuilds from scratch just before it
     * enqueues its request.
     */
    private JsonObject paramObject;
    private Button addToCartBtn;
    private CustomLoadingDialog progressDialog;
    String coverImageUrl;
    private int year;

    private AVLoadingIndicatorView progressBar;
    private Routes userServiceApi;
    private LinearLayout noConnectionLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_view);
        // The up arrow is handled by onSupportNavigateUp, which only finishes this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

        TextView title = findViewById(R.id.book_view_title);

        TextView price = findViewById(R.id.book_view_price);

        TextView description = findViewById(R.id.book_view_description);

        TextView previewBtn = findViewById(R.id.book_preview_btn);

        ImageView bookImage = findViewById(R.id.book_view_image);

        similarBooksRecyclerView = findViewById(R.id.similar_books_rv);

        noConnectionLayout = findViewById(R.id.failed_to_connect_layout);

        progressBar = findViewById(R.id.similar_books_progress_bar);

        addToCartBtn = findViewById(R.id.add_to_cart_btn);

        preferences =getSharedPreferences("SCRIPTURE_UNION",MODE_PRIVATE);

        progressDialog = new CustomLoadingDialog(this, "Checking Payment");

        // Must exist before fetchSimilarBooks, which enqueues a request on it straight away.
        userServiceApi = RetrofitClientInstance.getRetrofitInstance().create(Routes.class);

        // Called before bookId is assigned below. The callback compares against bookId, which is
        // safe because Retrofit on Android delivers the callback in a later pass of the main
        // thread, after onCreate has finished.
        fetchSimilarBooks();

        bookId = getIntent().getStringExtra("id");
        amount = getIntent().getStringExtra("price");
        // If the launcher passes no "year", this falls back to the current calendar year minus
        // 1900, the offset java.util.Date uses. The value is only forwarded to
        // SelectPaymentMethod.
        year = getIntent().getIntExtra("year", Calendar.getInstance().get(Calendar.YEAR) - 1900);
        Log.d("BookView YEar", String.valueOf(year));
        phoneNumber = preferences.getString("phoneNumber", "");
        title.setText(getIntent().getStringExtra("title"));
        // The price extra is shown as given after a "Ugx" prefix. The same string is later parsed
        // as a float for the card payment.
        price.setText(String.format("Ugx %s", getIntent().getStringExtra("price")));
        description.setText(getIntent().getStringExtra("description"));
        pdfPreviewUrl = getIntent().getStringExtra("previewPdfUrl");
        coverImageUrl = getIntent().getStringExtra("coverImageUrl");
        similarBooksRecyclerView = findViewById(R.id.similar_books_rv) ;
        // Horizontal, non-reversed layout, so the similar books scroll sideways.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        similarBooksRecyclerView.setLayoutManager(layoutManager);

        // With no cover URL, the image shows the first letter of the title on a random material
        // colour. An empty title leaves the image view as the layout defines it.
        if(coverImageUrl != null){
            Picasso.get().load(coverImageUrl).into(bookImage);
        } else {
            ColorGenerator generator = ColorGenerator.MATERIAL;
            if (!StringUtils.isEmpty(title.getText().toString())){
                TextDrawable drawableText = TextDrawable.builder()
                        .buildRect(String.valueOf(title.getText().toString().charAt(0)), generator.getRandomColor());

                bookImage.setImageDrawable(drawableText);
            }
        }

        // FLAG_ACTIVITY_NO_HISTORY keeps the PDF viewer off the back stack once the user leaves
        // it. The preview URL may be null if the extra was absent.
        previewBtn.setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), PdfViewActivity.class);
            intent.putExtra("pdfUrl", pdfPreviewUrl);
            intent.putExtra("title", getIntent().getStringExtra("title"));
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);

            startActivity(intent);
        });

        // A logged-in user gets the book id saved as the pending "bookId" preference, which
        // checkBookPurchaseStatus later sends. The user then goes to SelectPaymentMethod with
        // request code 700, and its outcome returns to onActivityResult as one of the 800-series
        // result codes. Anyone else sees the login dialog.
        addToCartBtn.setOnClickListener(view -> {
            if (preferences.getBoolean("isLoggedIn", false)) {
                preferences.edit().putString("bookId", getIntent().getStringExtra("id")).apply();
                Intent intent = new Intent(BookViewActivity.this, SelectPaymentMethod.class);
                intent.putExtra("amount", amount);
                intent.putExtra("title", getIntent().getStringExtra("title"));
                intent.putExtra("id", bookId);
                intent.putExtra("year", year);
                intent.putExtra("coverImageUrl", coverImageUrl);
                intent.putExtra("partitioned", getIntent().getBooleanExtra("partitioned", false));
                BookViewActivity.this.startActivityForResult(intent, 700);
            } else {
                loginPrompt();
            }
        });

        // The status check needs a stored token, so it runs only for logged-in users. The id is
        // saved first because checkBookPurchaseStatus reads it from preferences, not from the
        // field.
        if (preferences.getBoolean("isLoggedIn", false)) {
            preferences.edit().putString("bookId", getIntent().getStringExtra("id")).apply();
            checkBookPurchaseStatus();
        }
    }

    /**
     * display this dialog when user is not logged in
     */
    public void loginPrompt(){
        // The Login button opens LoginActivity with NO_HISTORY and CLEAR_TOP, so the login screen
        // leaves no back-stack entry. This book screen is not finished and stays underneath.
        final AlertDialog loginDialog = new AlertDialog.Builder(this).create();
        loginDialog.setMessage("To purchase a book, Login First. ");
        loginDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Login", (dialog, id) ->{
            Intent intent = new Intent(BookViewActivity.this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });
        loginDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                (dialog, id) -> loginDialog.cancel());
        loginDialog.show();
    }

    /**
     * load similar books to provide new opportunities for buying books
     */
    private void fetchSimilarBooks(){
        progressBar.setVisibility(View.VISIBLE);
        // This local body hides the field of the same name, so this request never touches the body
        // used by the payment calls. It asks for the first six books (offset 0, limit 6).
        JsonObject paramObject = new JsonObject();
        paramObject.addProperty("offset", 0);
        paramObject.addProperty("limit", 6);

        Call<BookResponse> call = userServiceApi.getAllBooks(paramObject);
        call.enqueue(new Callback<BookResponse>() {
            @Override
            public void onResponse(@NonNull Call<BookResponse> call, @NonNull Response<BookResponse> response) {
                List<Book> books = new ArrayList<>();
                Log.d(getClass().toString(), "Jumps to here books "+ response.body());
                if (response.body() != null) {
                    // Only the partitioned list is read. The current book is filtered out, so a
                    // reply of six books that includes this one shows five.
                    for (Book book : response.body().getPartitionedBooks()) {
                        Log.d(getClass().toString(), "Jumps to here book "+ book);
                        if (!bookId.equals(book.getId())) {
                            books.add(book);
                        }
                    }
                }
                // An empty result, whether the reply had no body or held only the current book,
                // shows the no-connection layout, just as a network failure does.
                allBooksAdapter = new BooksAdapter(books, 2);
                if (allBooksAdapter.getItemCount() > 0) {
                    similarBooksRecyclerView.setVisibility(View.VISIBLE);
                    similarBooksRecyclerView.setAdapter(allBooksAdapter);
                } else {
                    similarBooksRecyclerView.setVisibility(View.GONE);
                    noConnectionLayout.setVisibility(View.VISIBLE);
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<BookResponse> call, @NonNull Throwable t) {
                // On a network failure the list is hidden and the no-connection layout and a toast
                // tell the user to check the connection.
                progressBar.setVisibility(View.GONE);
                similarBooksRecyclerView.setVisibility(View.GONE);
                noConnectionLayout.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "Check your internet Connection", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Initiates the payment of books
     */
    public void initFlutterWave(String  transactionId, String amount){
        // The transaction id is kept in transactionString because the Flutterwave result arrives
        // later in onActivityResult, and both server-reporting methods send it. Nothing happens
        // when no phone number is stored. The amount must parse as a float, or parseFloat throws
        // NumberFormatException; for example "15000" becomes 15000.0.
        transactionString = transactionId;

        if (!preferences.getString("phoneNumber", "").isEmpty()) {
            // Builds a card-only checkout in UGX from the stored email and names, with the phone
            // number stripped of "+", pre-authorisation on, and staging set by AppConstants.
            // initialize opens the Flutterwave screen.
            new RaveUiManager(this).setAmount(Float.parseFloat(amount))
                    .setCurrency("UGX")
                    .setEmail(preferences.getString("email", ""))
                    .setfName(preferences.getString("username", ""))
                    .setlName(preferences.getString("fullName", ""))
                    .setPublicKey("YOUR_FLUTTERWAVE_PUBLIC_KEY")
                    .setEncryptionKey("YOUR_FLUTTERWAVE_ENCRYPTION_KEY")
                    .setTxRef(transactionId)
                    .setPhoneNumber(preferences.getString("phoneNumber", "").replace("+",""), true)
                    .acceptAccountPayments(false)
                    .acceptCardPayments(true)
                    .acceptUgMobileMoneyPayments(false)
                    .allowSaveCardFeature(true)
                    .isPreAuth(true)
                    .onStagingEnv(AppConstants.FLUTTER_WAVE_STAGING_MODE)
                    .withTheme(R.style.FlutterWaveTheme)
                    .shouldDisplayFee(true)
                    .initialize();

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("BookViewActivity", "");
        Log.d("BookViewActivity", String.valueOf(resultCode));

        // 4199 is the Rave payment request code
        if (requestCode == 4199 && data != null) {
            // The raw response is stored in the field because sendPaymentToServer reads it as
            // "details". The failure paths pass it in explicitly instead.
            message = data.getStringExtra("response");
            if (resultCode == RavePayActivity.RESULT_SUCCESS) {
                Log.d("SuccessPayment", message);
                // The dialog started here is dismissed in every callback branch of
                // sendPaymentToServer.
                progressDialog.startLoadingDialog();
                sendPaymentToServer();
            } else if (resultCode == RavePayActivity.RESULT_ERROR) {
                Toast.makeText(this, "Some error occurred. Please check in my books to download your purchased book if your payment was complete. ", Toast.LENGTH_SHORT).show();
                Log.d("Failed Error", "Error" + message);
                // Errors and cancellations are both recorded with status PENDING, and a successful
                // record closes this screen.
                sendFailedPaymentToServer("PENDING", message);
            } else if (resultCode == RavePayActivity.RESULT_CANCELLED) {
                Log.d("Canceled Payment", "cancelled" + message);
                sendFailedPaymentToServer("PENDING", "Cancelled");
                Toast.makeText(this, "Payment cancelled. Please check in my books to download your purchased book if your payment was complete. ", Toast.LENGTH_SHORT).show();
            }
        }
        // 800..803: successful, failed, pending and cancelled mobile payment results
        if (resultCode == 800) {
            Log.d("BookViewActivity", "Mobile Payment Success");
            Toast.makeText(this, "Payment Successful", Toast.LENGTH_SHORT).show();
            addToCartBtn.setText(R.string.book_owned_text);
            preferences.edit().remove("bookId").apply();
            addToCartBtn.setOnClickListener(view -> {
                        startActivity(new Intent(getApplicationContext(), DownloadBookActivity.class)
                                .putExtra("bookId", bookId)
                                .putExtra("partitioned", getIntent().getBooleanExtra("partitioned",false)));
                        finish();
                    });
        }
        if (resultCode == 801) {
            Toast.makeText(this, "Payment Failed", Toast.LENGTH_SHORT).show();
        }
        // A pending mobile payment turns the button into a manual re-check. bookId is still in
        // preferences for that call because only the success paths remove it.
        if (resultCode == 802) {
            Toast.makeText(getApplicationContext(), "Payment Pending, complete on the prompt or Try again", Toast.LENGTH_LONG).show();
            addToCartBtn.setText(R.string.payment_pending_text);
            addToCartBtn.setOnClickListener(view -> {
                Toast.makeText(getApplicationContext(), "Checking Payment Status", Toast.LENGTH_LONG).show();
                checkBookPurchaseStatus();
            });
        }
        if (resultCode == 803) {
            Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show();
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * sends the successful payment to server
     */

    private void sendPaymentToServer(){
        Log.e("BookViewActivity", "sendPaymentToServer: testing value of transaction id"+transactionString);
        // The body carries the username and apiToken from preferences, the transaction id set in
        // initFlutterWave, and the Flutterwave response string as details.
        paramObject = new JsonObject();
        paramObject.addProperty("username", preferences.getString("username", null));
        paramObject.addProperty("apiToken", preferences.getString("apiToken", null));
        paramObject.addProperty("transactionId", transactionString);
        paramObject.addProperty("details", message);
        Call<PaymentResponse> call = userServiceApi.makePayment(paramObject);
        call.enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(@NonNull Call<PaymentResponse> call, @NonNull Response<PaymentResponse> response) {
                // Any 2xx reply counts as recorded. The pending bookId is removed, the download
                // screen opens with the book id and partitioned flag, and this activity finishes
                // so that Back does not return to the purchase page. A non-2xx reply or a network
                // failure only dismisses the dialog and shows a toast.
                if (response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Payment Successful", Toast.LENGTH_SHORT).show();
                    preferences.edit().remove("bookId").apply();
                    progressDialog.dismissDialog();
                    startActivity(new Intent(getApplicationContext(), DownloadBookActivity.class)
                            .putExtra("bookId", bookId)
                            .putExtra("partitioned", getIntent().getBooleanExtra("partitioned",false)));
                    finish();
                } else {
                    progressDialog.dismissDialog();
                    Toast.makeText(getApplicationContext(), "Payment Failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<PaymentResponse> call, @NonNull Throwable t) {
                progressDialog.dismissDialog();
                Toast.makeText(getApplicationContext(), "Payment Failed", Toast.LENGTH_SHORT).show();
                Log.d("Make Payments", t.getLocalizedMessage());
            }
        });
    }

    /**
     * sends the failed payment to server
     */
    private void sendFailedPaymentToServer(String status, String message){
        // The body matches sendPaymentToServer's plus a status field. Here message is the
        // parameter, which hides the field; for a cancelled checkout it is "Cancelled".
        Log.e("BookViewActivity", "sendPaymentToServer: testing value of transaction id"+transactionString);
        paramObject = new JsonObject();
        paramObject.addProperty("username", preferences.getString("username", null));
        paramObject.addProperty("apiToken", preferences.getString("apiToken", null));
        paramObject.addProperty("status", status);
        paramObject.addProperty("transactionId", transactionString);
        paramObject.addProperty("details", message);
        Call<PaymentResponse> call = userServiceApi.saveFailedPayment(paramObject);
        call.enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(@NonNull Call<PaymentResponse> call, @NonNull Response<PaymentResponse> response) {
                // A 2xx reply closes this screen. Otherwise the user stays here and sees a toast.
                if (response.isSuccessful()) {
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Payment Failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<PaymentResponse> call, @NonNull Throwable t) {
                Toast.makeText(getApplicationContext(), "Payment Failed", Toast.LENGTH_SHORT).show();
                Log.d("Make Payments", t.getLocalizedMessage());
            }
        });
    }

    /**
     * checks the payment status of the book
     */
    private void checkBookPurchaseStatus(){
        Log.d(TAG, "Checking book purchase status");
        // The book id comes from the "bookId" preference, not the field, so callers must save it
        // first, as onCreate and the buy listeners do.
        paramObject = new JsonObject();
        paramObject.addProperty("username", preferences.getString("username", null));
        paramObject.addProperty("apiToken", preferences.getString("apiToken", null));
        paramObject.addProperty("bookId", preferences.getString("bookId", null));
        paramObject.addProperty("phoneNumber", preferences.getString("phoneNumber", ""));
        Call<PaymentResponse> call = userServiceApi.checkBookPurchaseStatus(paramObject);
        Log.e(TAG, "Check book paymentStatus");
        call.enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(@NonNull Call<PaymentResponse> call, @NonNull Response<PaymentResponse> response) {
                if (response.isSuccessful()) {
                    Log.e(TAG, "initPayment: Success response..." + response);
                    Log.d(TAG, response.body().getPaymentStatus());
                    // The status string decides how the buy button is rebound. SUCCEEDED makes it
                    // open downloads and clears the pending id, PENDING makes it run this check
                    // again, and FAILED restores the buy flow. Any other status leaves the button
                    // as it was.
                    switch (response.body().getPaymentStatus()) {
                        case "SUCCEEDED":
                            addToCartBtn.setText(R.string.book_owned_text);
                            preferences.edit().remove("bookId").apply();
                            addToCartBtn.setOnClickListener(view -> {
                                startActivity(new Intent(getApplicationContext(), DownloadBookActivity.class)
                                        .putExtra("bookId", bookId)
                                        .putExtra("partitioned", getIntent().getBooleanExtra("partitioned",false)));
                                finish();
                            });
                            break;
                        case "PENDING":
                            addToCartBtn.setText(R.string.payment_pending_text);
                            addToCartBtn.setOnClickListener(view -> {
                                Toast.makeText(getApplicationContext(), "Checking Purchase Status", Toast.LENGTH_LONG).show();
                                checkBookPurchaseStatus();
                            });
                            break;
                        case "FAILED":
                            // These are the same steps as the onCreate listener. They are attached
                            // again because an earlier check may have replaced that listener in
                            // its SUCCEEDED or PENDING branch.
                            addToCartBtn.setOnClickListener( view-> {
                                if (preferences.getBoolean("isLoggedIn", false)) {
                                    preferences.edit().putString("bookId", getIntent().getStringExtra("id")).apply();
                                    Intent intent = new Intent(BookViewActivity.this, SelectPaymentMethod.class);
                                    intent.putExtra("amount", amount);
                                    intent.putExtra("title", getIntent().getStringExtra("title"));
                                    intent.putExtra("id", bookId);
                                    intent.putExtra("year", year);
                                    intent.putExtra("coverImageUrl", coverImageUrl);
                                    intent.putExtra("partitioned", getIntent().getBooleanExtra("partitioned", false));
                                    BookViewActivity.this.startActivityForResult(intent, 700);
                                } else {
                                    loginPrompt();
                                }
                            });
                            break;
                    }
                } else {
                    // A 401 means the stored token was rejected. Every preference is wiped,
                    // including the login flag, the user is sent to login, and this screen closes.
                    // Other error codes change nothing.
                    if (response.code() == 401) {
                        preferences.edit().clear().apply();
                        progressDialog.dismissDialog();
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        finish();

                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<PaymentResponse> call, @NonNull Throwable t) {

                Toast.makeText(getApplicationContext(), "Check your internet Connection", Toast.LENGTH_LONG).show();
                Log.e(TAG, "On failure" + t.getLocalizedMessage());
                progressDialog.dismissDialog();
                // A network failure closes the screen with result code 801, the same code this
                // class treats as a failed payment when a child returns it.
                setResult(801);
                finish();
            }
        });

    }
    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just finishes, returning to whichever screen launched this one. Returning
        // true marks the event as handled.
        finish();
        return true;

    }
}
