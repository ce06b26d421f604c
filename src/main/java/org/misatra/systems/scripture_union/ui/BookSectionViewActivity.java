/*
 * Displays one section of a partitioned book read from the offline database: its title, a letter
 * tile, its scripture reference, optional questions and a vertical list of subsections. onCreate
 * reads the "sectionId" extra and calls fetchSubSections. That method waits on a background task
 * that loads the section, its owning book and its subsections. The task stores the section and
 * book in fields that onCreate and both view handlers read afterwards. showScripture opens the
 * scripture viewer, and showQuestionList opens a web view with the whole book's info.
 */
package org.misatra.systems.scripture_union.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.adapters.SubSectionsAdapter;
import org.misatra.systems.scripture_union.models.books.BookSection;
import org.misatra.systems.scripture_union.models.books.PartitionedBook;
import org.misatra.systems.scripture_union.models.books.SubSection;
import org.misatra.systems.scripture_union.repositories.OfflineDatabase;
import org.misatra.systems.scripture_union.repositories.PartitionedBookDao;
import org.misatra.systems.scripture_union.ui.verification.ScriptureViewActivity;
import org.misatra.systems.scripture_union.utilities.AppUtilities;

public class BookSectionViewActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private RecyclerView subSectionsRecyclerView;
    private SubSectionsAdapter subSectionsAdapter;
    private String sectionId;
    private String sectionDate;
    private String sectionTitle;
    private String nextSectionId;
    private List<SubSection> subSectionList;
    private ImageView featuredImageView;
    private CollapsingToolbarLayout toolBarLayout;
    private LinearLayout scriptureLayout;
    private LinearLayout questionsLayout;
    private TextView scriptureTextView;
    private TextView questionsTextView;
    /**
     * Written on the background thread by FetchSubSectionsTask; reading it on the main thread
     * relies on fetchSubSections waiting with get().
     */
    private BookSection currentSection;
    /**
     * The book that owns currentSection; only showQuestionList reads it.
     */
    private PartitionedBook currentBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_section_view);
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolBarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        subSectionsRecyclerView =findViewById(R.id.sub_sections_rv);
        featuredImageView=findViewById(R.id.book_section_view_image);
        scriptureLayout=findViewById(R.id.scripture_layout);
        questionsLayout=findViewById(R.id.questions_layout);
        scriptureTextView=findViewById(R.id.scripture_reference);
        questionsTextView=findViewById(R.id.questions_text);
        sectionId=getIntent().getStringExtra("sectionId");
        sectionDate=getIntent().getStringExtra("sectionDate");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        subSectionsRecyclerView.setLayoutManager(linearLayoutManager);
        // This call must come before the block below, because the section fields stay null until
        // the task completes.
        fetchSubSections(sectionId);
        if (currentSection != null){
            toolBarLayout.setTitle(currentSection.getContent());
            scriptureTextView.setText(currentSection.getScripture());
            // The questions layout is made visible only when the section has questions; otherwise
            // it keeps the visibility set in the layout.
            if (currentSection.getQuestions()!=null){
                questionsLayout.setVisibility(View.VISIBLE);
                questionsTextView.setText(currentSection.getQuestions());
            }
        }
    }

    public void showScripture(View view){
        // Both conditions must hold: an active connection, and a scripture string that
        // scriptureToVerseID maps to a non-null id. If either fails, the same snackbar is shown.
        if (AppUtilities.hasActiveInternet(BookSectionViewActivity.this) && AppUtilities.scriptureToVerseID(currentSection.getScripture())!=null){
            Intent i=new Intent(BookSectionViewActivity.this, ScriptureViewActivity.class);
            i.putExtra("SCRIPTURE",currentSection.getScripture());
            Log.e("TAG", "showScripture: "+currentSection.getScripture());
            startActivity(i);
        } else {
            // An int passed as a Snackbar duration is a custom length in milliseconds, so this
            // message shows for 100 ms.
            Snackbar snackbar = Snackbar.make(view, "No internet connection", 100);
            snackbar.show();
        }
    }
    public void showQuestionList(View view){
        // Passes the owning book's title and full info as the "title" and "text" extras.
        Intent i=new Intent(BookSectionViewActivity.this, WebViewActivity.class);
        i.putExtra("title",currentBook.getBookTitle());
        i.putExtra("text",currentBook.getFullBookInfo());
        startActivity(i);
    }

    public void fetchSubSections(String sectionId) {
        FetchSubSectionsTask fetchSubSectionsTask = new FetchSubSectionsTask();
        try {
            // get() blocks the calling main thread until doInBackground returns, which turns the
            // task into a synchronous load. If an exception is caught, subSectionList keeps its
            // earlier value.
            subSectionList = fetchSubSectionsTask.execute(sectionId).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ColorGenerator generator = ColorGenerator.MATERIAL; // or use DEFAULT
        // The tile shows the first character of the section content on a randomly chosen material
        // color, so the color can change on each visit. Empty content would make charAt(0) throw.
        TextDrawable drawable = TextDrawable.builder()
                .buildRect(String.valueOf(currentSection.getContent().charAt(0)), generator.getRandomColor());
        featuredImageView.setImageDrawable(drawable);
        subSectionsAdapter =new SubSectionsAdapter(subSectionList);
        subSectionsRecyclerView.setAdapter(subSectionsAdapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        //Called when the up button is pressed; closes this screen.
        finish();
        return true;
    }

    /**
     * Runs the three DAO queries on a worker thread. The section must exist, because its
     * owning-book id is read to load the book.
     */
    private class FetchSubSectionsTask extends AsyncTask<String,Void,List<SubSection>> {
        @Override
        protected List<SubSection> doInBackground(String... strings) {
            PartitionedBookDao partitionedBookDao=OfflineDatabase.getDatabase(getApplication()).partitionedBookDao();
            currentSection=partitionedBookDao.getSectionById(strings[0]);
            currentBook=partitionedBookDao.getSavedPartitionedBookById(currentSection.getOwningBookId());
            // Only the subsection list is returned through get(); the section and book reach the
            // activity through its fields.
            return partitionedBookDao.getSubSectionsInSection(strings[0]);
        }
    }
}
