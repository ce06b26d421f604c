/*
 * Shows one publication fetched from the server by the id passed in the launching intent. onCreate
 * reads the stored username and API token, binds the views and the image click handlers, then
 * posts a request. The request's callback fills the text and both images and keeps the result in
 * the publication field. Tapping either image opens a full-screen image slider with the
 * publication's single image, which works only once that field has been filled.
 */
package org.misatra.systems.scripture_union.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.models.Publication;
import org.misatra.systems.scripture_union.models.PublicationResponse;
import org.misatra.systems.scripture_union.services.RetrofitClientInstance;
import org.misatra.systems.scripture_union.services.Routes;
import org.misatra.systems.scripture_union.utilities.ImageSliderActivity;
import org.misatra.systems.scripture_union.utilities.MyAppProgressDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PublicationDetail extends AppCompatActivity implements View.OnClickListener {
    private TextView publicationName,toolBarName,publicationDate,authorName ,publicationDescription;
    private SharedPreferences preferences;
    private ImageView publicationImage,publicationImage2;
    private Routes routeServiceApi;
    /**
     * Null until a successful response arrives; onClick checks it before opening the slider.
     */
    private Publication publication;
    /**
     * Read from the "publicationId" extra and sent as the request's id; null if the extra is
     * absent.
     */
    private String publicationId;
    private MyAppProgressDialog loaderDialog;

    @SuppressLint("CutPasteId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_publication_detail);
        preferences = getSharedPreferences("SCRIPTURE_UNION", Context.MODE_PRIVATE);
        routeServiceApi = RetrofitClientInstance.getRetrofitInstance().create(Routes.class);
        loaderDialog = new MyAppProgressDialog(this);
        publicationId = getIntent().getStringExtra("publicationId");

        // Views must be found before listeners attach to them and before the network callback
        // writes into them, so this order matters.
        initViews();
        clickListener();
        getPublicationDetail();
    }
    @SuppressLint("CutPasteId")
    public void initViews() {

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolBarName = findViewById(R.id.toolbar_name);
        publicationName = findViewById(R.id.publication_name);
        publicationDescription = findViewById(R.id.publication_description);
        publicationDate = findViewById(R.id.publication_date);
        authorName = findViewById(R.id.author_name);
        publicationImage = findViewById(R.id.publication_image);
        publicationImage2 = findViewById(R.id.publication_image2);

    }
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
    public void  clickListener() {
        publicationImage.setOnClickListener(this);
        publicationImage2.setOnClickListener(this);

    }
    public void getPublicationDetail() {
        JsonObject jsonObject = new JsonObject();
        // Credentials come from the same "SCRIPTURE_UNION" preferences file opened in onCreate; a
        // missing key yields null here.
        jsonObject.addProperty("username", preferences.getString("username", null));
        jsonObject.addProperty("apiToken", preferences.getString("apiToken", null));
        jsonObject.addProperty("id", publicationId);
        Call<PublicationResponse> call = routeServiceApi.getPublicationDetail(jsonObject);
        // The progress dialog is shown before enqueueing and dismissed in both callbacks, so it
        // closes whether the call succeeds, returns an HTTP error or never reaches the server.
        loaderDialog.run();
        call.enqueue(new Callback<PublicationResponse>() {
            @Override
            public void onResponse(Call<PublicationResponse> call, Response<PublicationResponse> response) {
                // An HTTP error or an empty body leaves publication null and the views as they
                // were; only the dialog is closed.
                if (response.isSuccessful()&&response.body()!=null) {
                    publication = response.body().getPublication();
                    onGetPublicationDetail(publication);
                }
                loaderDialog.dismiss();
            }

            @Override
            public void onFailure(Call<PublicationResponse> call, Throwable t) {
               loaderDialog.dismiss();
                // String.valueOf turns a null message into the text "null" before logging.
                Log.d("Error failure ", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Called only from the success branch. The name fills both the toolbar title and the body
     * heading. When the image URL is null both image views are left unchanged.
     */
    public void onGetPublicationDetail(Publication publication) {
        toolBarName.setText(publication.getName());
        publicationName.setText(publication.getName());
        publicationDescription.setText(publication.getDescription());
        authorName.setText(publication.getAuthor());
        // The date is shown exactly as the server sent it, after a fixed prefix.
        publicationDate.setText("Published on: " + publication.getPublicationDate());
        if (publication.getImageUrl() != null) {
            Picasso.get().load(publication.getImageUrl()).into(publicationImage);
            Picasso.get().load(publication.getImageUrl()).into(publicationImage2);
        }
    }

    @Override
    public void onClick(View view) {
        // Both image ids share one case, so a tap on either opens the same slider.
        switch (view.getId()) {
            case R.id.publication_image2:
            case R.id.publication_image:
                if (publication != null && publication.getImageUrl() != null) {
                    // The slider receives a one-element list and start position 0, so it opens on
                    // the publication's only image.
                    ArrayList<String> imageUrls = new ArrayList<>();
                    imageUrls.add(publication.getImageUrl());
                    Intent intent = new Intent(this, ImageSliderActivity.class);
                    intent.putStringArrayListExtra("EXTRA_IMAGE_DATA", imageUrls);
                    intent.putExtra("ARG_POS", 0);
                    startActivity(intent);
                }

                // Logged on every tap of either image, even when the slider was not opened.
                Log.d("Program Detail", "clicked");
                break;

        }
    }

}
