/*
 * Shows one scripture passage fetched from a remote API and lets the user step to the next or
 * previous passage. onCreate turns the "SCRIPTURE" intent extra into a verse id through
 * AppUtilities and calls fetchScripture. Each successful fetch replaces the body text, the action
 * bar title and the stored next and previous Scripture objects. The two floating buttons then
 * fetch using the ids from those objects, so navigation follows whatever the last successful
 * response linked to. The progress indicator is shown by the buttons and hidden when a fetch ends,
 * whether it succeeds or fails.
 */
package org.misatra.systems.scripture_union.ui.verification;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.wang.avi.AVLoadingIndicatorView;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.models.scripture.Scripture;
import org.misatra.systems.scripture_union.models.scripture.ScriptureResponse;
import org.misatra.systems.scripture_union.services.Routes;
import org.misatra.systems.scripture_union.services.ScriptureRetrofitClient;
import org.misatra.systems.scripture_union.utilities.AppUtilities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScriptureViewActivity extends AppCompatActivity {

    String currentScripture = "Scripture Reference";
    TextView scriptureBody;
    /**
     * Both start as empty Scripture objects and are replaced only in the success branch of
     * fetchScripture; the buttons read getId from whichever object is current at click time.
     */
    Scripture nextScripture = new Scripture(),prevScripture = new Scripture();
    FloatingActionButton nextFab,prevFab;
    AVLoadingIndicatorView progressBar;
    Routes apiInterface;

    String selectedScripture,generatedchapterID,generatedVerseID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scripture_view);

        //Required for back button
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        apiInterface = ScriptureRetrofitClient.getScripturesClient().create(Routes.class);
        // The subtitle keeps the raw extra as passed in, while the title is later replaced by the
        // reference returned from the server.
        getSupportActionBar().setSubtitle("Ref :"+getIntent().getStringExtra("SCRIPTURE"));
        selectedScripture = getIntent().getStringExtra("SCRIPTURE");
        progressBar = findViewById(R.id.scripture_body_progress_bar);
        scriptureBody = findViewById(R.id.scripture_body_text);
        nextFab = findViewById(R.id.next_scripture_fab);
        prevFab = findViewById(R.id.prev_scripture_fab);

        generatedchapterID = AppUtilities.scriptureToChapterID(selectedScripture);
        generatedVerseID = AppUtilities.scriptureToVerseID(selectedScripture);
        // The first load uses the verse id derived from the extra; later loads use ids taken from
        // the server's next and previous links.
        fetchScripture(generatedVerseID);
        nextFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown here and hidden again in both callbacks of fetchScripture, so the
                // indicator stays visible only while a request is in flight.
                progressBar.setVisibility(View.VISIBLE);
                fetchScripture(nextScripture.getId());
            }
        });
        prevFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                fetchScripture(prevScripture.getId());

            }
        });

    }

    //Checks if there is internet connectivity
    private Boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Queues the request with Retrofit's enqueue, so this returns at once and the views change
     * only later, inside the callback.
     */
    public void fetchScripture(String verseId)
    {

        Call <ScriptureResponse> myCall  = apiInterface.getScriptureByVerse(verseId);

        myCall.enqueue(new Callback<ScriptureResponse>() {
            @Override
            public void onResponse(Call<ScriptureResponse> call, Response<ScriptureResponse> response) {

                // On a non-success status the body, title and next and previous targets are left
                // as they were, so the buttons keep pointing at the last passage that loaded.
                if (response.isSuccessful()) {

                    scriptureBody.setText(response.body().getScripture().getContent());
                    currentScripture = response.body().getScripture().getReference();
                    getSupportActionBar().setTitle(currentScripture);
                    nextScripture = response.body().getScripture().getNext();
                    prevScripture = response.body().getScripture().getPrevious();

                }else{
                    Toast.makeText(getBaseContext(),"Some error occurred "+response.message(),Toast.LENGTH_SHORT).show();
                }
                // Runs after both branches, so the indicator is hidden on error statuses as well
                // as on success.
                progressBar.setVisibility(View.GONE);
                Log.e( "TAG","onResponse: "+response.message());

            }

            @Override
            public void onFailure(Call<ScriptureResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getBaseContext(),"Failed to connect. Check your internet Connection",Toast.LENGTH_SHORT).show();
                Log.e( "TAG","onFailure: "+t.getLocalizedMessage());
            }
        });
    }


    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
