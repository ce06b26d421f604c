/*
 * Shows a list of Verse objects as rows with each verse's number within its chapter and its text.
 * onCreateViewHolder records the parent's context and inflates a row, and onBindViewHolder fills
 * the row's two text views from the verse at that position.
 */
package org.misatra.systems.scripture_union.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.models.bible.Verse;

public class VersesAdapter extends RecyclerView.Adapter<VersesAdapter.VersesViewHolder> {
    private static final String TAG = "VersesAdapter";
    List<Verse> verses;
    Context context;

    public VersesAdapter(List<Verse> verses) {
        this.verses = verses;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public VersesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context= parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.verses_row_layout, parent, false);
        return new VersesViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void onBindViewHolder(@NonNull final VersesViewHolder viewHolder, final int position) {
        viewHolder.verseText.setText(verses.get(position).getText());
        // Converted to a string first, because setText with an int would treat the number as a
        // string resource id.
        viewHolder.verseNo.setText(String.valueOf(verses.get(position).getPositionInChapter()));
    }

    @Override
    public int getItemCount() {
        // The caller's list is held by reference, so the count follows that list.
        return verses.size();
    }

    public class VersesViewHolder extends RecyclerView.ViewHolder {
        TextView verseNo, verseText;
        Context context;
        LinearLayout linearLayout;
        View view;

        /**
         * Looks up the number and text views once per inflated row, so binds do not search the
         * view tree again.
         */
        public VersesViewHolder(@NonNull View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            this.view = itemView;
            this.verseNo = (TextView) itemView.findViewById(R.id.verse_number);
            this.verseText = (TextView) itemView.findViewById(R.id.verse_text);
        }
    }
}
