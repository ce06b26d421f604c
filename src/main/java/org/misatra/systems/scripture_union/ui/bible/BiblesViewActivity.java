/*
 * Lists the Bibles saved for the current user, where the user is the "username" stored in the
 * "SCRIPTURE_UNION" preferences. fetchBibles queries BibleDao for that user's rows. If there are
 * none, it inserts a default "BASIC_ENGLISH" entry with id "en_bbe.json" and queries again, so the
 * list always has at least that entry. The recycler adapter is rebuilt on each fetch. fetchBibles
 * runs in onCreate and again in every onResume, so returning from another screen refreshes the
 * list.
 */
package org.misatra.systems.scripture_union.ui.bible;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.adapters.BiblesAdapter;
import org.misatra.systems.scripture_union.models.bible.Bible;
import org.misatra.systems.scripture_union.repositories.BibleDao;
import org.misatra.systems.scripture_union.repositories.OfflineDatabase;

public class BiblesViewActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private List<Bible> bibleList = new ArrayList<>();
    private BiblesAdapter biblesAdapter;
    private SharedPreferences preferences;
    private static final String TAG = "BiblesViewActivity";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bibles_view);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The title comes from an intent extra whose key is "Bibles".
        getSupportActionBar().setTitle(getIntent().getStringExtra("Bibles"));
        preferences = getSharedPreferences("SCRIPTURE_UNION", MODE_PRIVATE);

        recyclerView = findViewById(R.id.bibles_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        fetchBibles();

    }

    public void fetchBibles() {
        BibleDao bibleDao = OfflineDatabase.getDatabase(getApplicationContext()).bibleDao();
        // When no username is stored, the key defaults to "", so the query and any default row use
        // the empty username.
        bibleList = bibleDao.getSavedBibles(preferences.getString("username", ""));
        if (bibleList.isEmpty()) {
            Bible bible = new Bible();
            bible.setName("BASIC_ENGLISH");
            bible.setUsername(preferences.getString("username", ""));
            bible.setId("en_bbe.json");
            bibleDao.insertBible(bible);
            // The list is re-read after the insert so that it contains the stored row, not the
            // local object.
            bibleList = bibleDao.getSavedBibles(preferences.getString("username", ""));
        }
        Log.e(TAG, "fetchBibles: " + bibleList);
        biblesAdapter = new BiblesAdapter(bibleList, 1);
        recyclerView.setAdapter(biblesAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate on first start, so a fresh launch fetches twice.
        fetchBibles();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
