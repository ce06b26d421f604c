/*
 * Lists highlight notes as cards tinted with each note's saved colour, and opens the note's book
 * section when a card is tapped. showDialog edits a note's text and colour and writes it to the
 * OfflineDatabase DAO. deleteItem removes a note from the database and the list, then shows a
 * snackbar whose undo puts the note back in both places at its old index. deleteItem and
 * undoDelete share the last deleted note and its index, so only the most recent deletion can be
 * undone.
 */
package org.misatra.systems.scripture_union.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.skydoves.colorpickerview.ColorPickerView;

import java.util.List;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.models.HighlightNote;
import org.misatra.systems.scripture_union.repositories.OfflineDatabase;
import org.misatra.systems.scripture_union.ui.BookSectionViewActivity;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.HighlightNotesViewHolder> {
    /**
     * Set by deleteItem and read by undoDelete. Each new delete overwrites both, so an older
     * snackbar's undo restores the newest deletion.
     */
    HighlightNote mRecentlyDeletedItem;
    int mRecentlyDeletedItemPosition;

    List<HighlightNote> highlightNotes;
    Context context;

    public NotesAdapter(List<HighlightNote> highlightNotes, Context context) {
        // This context is used for database access, for starting activities and, cast to Activity,
        // for finding the snackbar's anchor view.
        this.context=context;
        this.highlightNotes = highlightNotes;


    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public HighlightNotesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notes_row_layout, parent, false);
        return new HighlightNotesViewHolder(v);

       
    }

    @Override
    public void onBindViewHolder(final HighlightNotesViewHolder holder, final int position) {

        holder.notesText.setText(highlightNotes.get(position).getNotes());
        // The colour is stored as a decimal ARGB int, so "-65536" gives opaque red. Text that is
        // not a number throws NumberFormatException.
        holder.cardView.setBackgroundColor(Integer.parseInt(highlightNotes.get(position).getColor()));

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows shift after a delete or undo without being rebound
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                Intent i = new Intent(context, BookSectionViewActivity.class);
                i.putExtra("sectionId", highlightNotes.get(currentPosition).getSectionId());
                // NO_HISTORY keeps the section screen out of the back stack once the user leaves
                // it.
                i.setFlags(i.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                context.startActivity(i);
            }
        });


    }


    @Override
    public int getItemCount() {
        return highlightNotes.size();
    }


    public class HighlightNotesViewHolder extends RecyclerView.ViewHolder {
        TextView notesText;
        CardView cardView;
        Context context;
        View view;

        public HighlightNotesViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            view = itemView;
            notesText = (TextView) itemView.findViewById(R.id.notes_text);
            cardView = (CardView) itemView.findViewById(R.id.notes_card);
        }
    }

    /**
     * The dialog cannot be cancelled, so only the save action closes it.
     */
    public void showDialog(Context context ,HighlightNote note) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.notes_dialogue_layout);
        TextView text= (TextView) dialog.findViewById(R.id.notes_text);
        ColorPickerView colorPickerView = dialog.findViewById(R.id.colorPickerView);
        TextView saveNotesButton = (TextView) dialog.findViewById(R.id.save_notes_txt);
        saveNotesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                note.setNotes(text.getText().toString());
                // Stores the picked colour as decimal text, the format that onBindViewHolder
                // parses back.
                note.setColor(String.valueOf(colorPickerView.getColorEnvelope().getColor()));
                // The note object is changed in place before it is written. If the list holds this
                // same object, the redraw below shows the new text and colour.
                OfflineDatabase.getDatabase(context).highlightNotesDao().insertHighlightNote(note);
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The position must be a valid index. The row is deleted from the database before it is
     * removed from the list.
     */
    public void deleteItem(int position) {
        mRecentlyDeletedItem = highlightNotes.get(position);
        mRecentlyDeletedItemPosition = position;
        OfflineDatabase.getDatabase(context).highlightNotesDao().deleteHighlightNotes(mRecentlyDeletedItem.getId());
        highlightNotes.remove(position);
        notifyItemRemoved(position);
        showUndoSnackbar();
    }
    private void showUndoSnackbar() {
        // Needs an Activity context with a view whose id is coordinator_layout to anchor the
        // snackbar.
        View view = ((Activity)context).findViewById(R.id.coordinator_layout);
        Snackbar snackbar = Snackbar.make(view, R.string.snack_bar_text,
                Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.snack_bar_undo, v -> undoDelete());
        snackbar.show();
    }

    private void undoDelete() {
        // Reinserts at the saved index. If the list has since shrunk below that index, add throws
        // IndexOutOfBoundsException.
        highlightNotes.add(mRecentlyDeletedItemPosition,
                mRecentlyDeletedItem);
        // Writes back the same object, id included, that was deleted from the database.
        OfflineDatabase.getDatabase(context).highlightNotesDao().insertHighlightNote(mRecentlyDeletedItem);
        notifyItemInserted(mRecentlyDeletedItemPosition);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Later database calls, snackbars and row taps use the new context.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
