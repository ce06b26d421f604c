/*
 * Shows a block of HTML from the "text" intent extra as styled text in a TextView. The action bar
 * title comes from the "title" extra. Up navigation closes the screen.
 */
package org.misatra.systems.scripture_union.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.misatra.systems.scripture_union.R;

public class WebViewActivity extends AppCompatActivity {
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

        textView = findViewById(R.id.html_text);
        // The two-argument fromHtml with flags exists only from API 24 (N); older devices fall
        // back to the one-argument form. Compact mode separates block elements with single line
        // breaks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            textView.setText(Html.fromHtml(getIntent().getStringExtra("text"), Html.FROM_HTML_MODE_COMPACT));
        else
            textView.setText(Html.fromHtml(getIntent().getStringExtra("text")));

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // Returning true tells the framework that Up has been handled here.
        return true;
    }
}
