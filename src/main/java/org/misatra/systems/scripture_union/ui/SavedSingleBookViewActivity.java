/*
 * Shows a downloaded single-file book using only the intent extras: title, id, description, last
 * open page and PDF address. onCreate fills the collapsing toolbar, the description, a
 * previous-page counter and a letter tile built from the title's first character in a random
 * Material colour. Reading and sharing are separate handlers, and reading forwards the extras to
 * PdfViewActivity.
 */
package org.misatra.systems.scripture_union.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.misatra.systems.scripture_union.R;

public class SavedSingleBookViewActivity extends AppCompatActivity {
    private TextView bookDescription;
    private ImageView imageView;
    private Button readBookBtn;
    private String title;
    private String bookId;
    private String description;
    private DonutProgress donutProgress;
    private int lastOpenPage = 0;
    private TextView previousPage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_single_book_view);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        CollapsingToolbarLayout toolBarLayout = findViewById(R.id.toolbar_layout);
         // The "title" extra must be non-empty: it feeds charAt(0) below and is trimmed in
         // shareBook.
         title = getIntent().getStringExtra("title");
         bookId = getIntent().getStringExtra("id");
         description = getIntent().getStringExtra("description");
         donutProgress  = findViewById(R.id.donutProgress);
         // Defaults to 0 when the extra is absent, and that is the number the counter shows.
         lastOpenPage = getIntent().getIntExtra("lastOpenPage",0);
        toolBarLayout.setTitle(title);
        bookDescription = findViewById(R.id.book_description);
        imageView = findViewById(R.id.saved_book_view_image);
        readBookBtn = findViewById(R.id.read_book_button);
        previousPage = findViewById(R.id.page_counter);
        ColorGenerator generator = ColorGenerator.MATERIAL;
        TextDrawable drawable = TextDrawable.builder()
                .buildRect(String.valueOf(title.charAt(0)), generator.getRandomColor());
        imageView.setImageDrawable(drawable);

        bookDescription.setText(description);
        // The counter reads as the previous_page string, a space, then the number, for example the
        // label followed by 12.
        previousPage.setText(getString(R.string.previous_page) + " "+lastOpenPage);
    }

    public void goToPdfView(View view) {
        Intent intent = new Intent(getApplicationContext(), PdfViewActivity.class);
        intent.putExtra("id", bookId);
        intent.putExtra("fromDevice", true);
        intent.putExtra("title", title);
        // The extra is read again with a default of 1, so without it the PDF screen gets 1 while
        // the counter above showed 0.
        intent.putExtra("lastOpenPage", getIntent().getIntExtra("lastOpenPage", 1));
        intent.putExtra("pdfUrl", getIntent().getStringExtra("pdfUrl"));
        // NO_HISTORY finishes the PDF screen once the user navigates away from it, so it is not
        // kept on the back stack.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    public void shareBook(View view) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I would like to recommend the book *"+title.trim()+"* Its now available on the *Scripture Union Uganda App*.\n\n*Download App from*\n!\n\nhttp://play.google.com/store/apps/details?id=org.misatra.systems.scripture_union");
        try {
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        }catch (ActivityNotFoundException e){
            Toast.makeText(getApplicationContext(), "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
