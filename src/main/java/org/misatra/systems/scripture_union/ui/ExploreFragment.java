/*
 * Shows the explore screen and turns taps on its four tiles into activity launches. onCreateView
 * inflates the layout, initViews looks up the tiles, and clickListeners registers this fragment as
 * the single listener for all of them, so onClick tells the tiles apart only by view id.
 */
package org.misatra.systems.scripture_union.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import org.misatra.systems.scripture_union.R;

public class ExploreFragment extends Fragment implements View.OnClickListener {
    private FrameLayout devotionalsFrameLayout, singlesFrameLayout, newsFrameLayout,notesFrameLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.fragment_explore, container, false);

        initViews(root);
        return root;
    }

    public void initViews(View view) {
        devotionalsFrameLayout=view.findViewById(R.id.devotions);
        singlesFrameLayout=view.findViewById(R.id.single_books);
        newsFrameLayout=view.findViewById(R.id.news);
        notesFrameLayout=view.findViewById(R.id.notes);

        clickListeners();
    }
    /**
     * Must run after initViews has assigned the four fields, because each setOnClickListener call
     * dereferences one of them.
     */
    public void clickListeners(){
        devotionalsFrameLayout.setOnClickListener(this);
        singlesFrameLayout.setOnClickListener(this);
        newsFrameLayout.setOnClickListener(this);
        notesFrameLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.devotions:
                // Value 1 opens the book list in the same mode as
                // MainActivity.showAllPartitionedBooks, and the 2 below matches
                // showAllSingleBooks.
                startActivity(new Intent(getActivity(), AllBooksViewActivity.class).putExtra("bookTypes",1));
                break;

            case R.id.single_books:
                startActivity(new Intent(getActivity(), AllBooksViewActivity.class).putExtra("bookTypes",2));

                break;

            case R.id.notes:
                startActivity(new Intent(getActivity(), NotesActivity.class));
                break;

            case R.id.news:
                startActivity(new Intent(getActivity(), PublicationActivity.class));
                break;

        }
    }
}
