/*
 * Shows a list of SubSection rows, each with an optional heading and a body text painted with the
 * highlight notes saved for it, and lets the reader select body text to attach a new note.
 * onCreateViewHolder stores the context, the database and the font-size setting in shared fields
 * that onBindViewHolder and the selection callback then read, so binding relies on holder creation
 * having run first. Selecting body text opens a StyleCallback menu whose add-note item calls
 * showDialog. Saving that dialog stores a HighlightNote with the selection offsets and the picked
 * color, then calls notifyDataSetChanged so the next bind repaints the text with the new span.
 */
package org.misatra.systems.scripture_union.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skydoves.colorpickerview.ColorPickerView;

import java.util.List;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.models.HighlightNote;
import org.misatra.systems.scripture_union.models.books.SubSection;
import org.misatra.systems.scripture_union.repositories.OfflineDatabase;
import org.misatra.systems.scripture_union.ui.NotesActivity;

public class SubSectionsAdapter extends RecyclerView.Adapter<SubSectionsAdapter.SubSectionsViewHolder> {
    private static String TAG = "SubSectionsAdapter";
    List<SubSection> subSections;
    OfflineDatabase db;
    Context context;
    SharedPreferences settingPreferences;
    /**
     * Replaced by the stored setting (default 13) in onCreateViewHolder, which RecyclerView always
     * runs before binding a holder, so no row is ever drawn at 17.
     */
    int fontSize = 17;

    public SubSectionsAdapter(List<SubSection> subSections) {
        this.subSections = subSections;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public SubSectionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These fields are shared by every row and re-read each time a holder is created, so a
        // changed font-size setting is picked up at the next creation, and every bind after that
        // uses it.
        this.db=OfflineDatabase.getDatabase(parent.getContext());
        context= parent.getContext();
        settingPreferences= PreferenceManager.getDefaultSharedPreferences(context);
        fontSize=settingPreferences.getInt("fontSize", 13);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_sections_row_layout, parent, false);
        return new SubSectionsViewHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void onBindViewHolder(@NonNull final SubSectionsViewHolder viewHolder, final int position) {
        // Set on every bind because holders are recycled and would otherwise keep whatever size
        // they had before.
        viewHolder.heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        viewHolder.description.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

        // A null or empty heading hides the view with GONE, so it takes no space and a recycled
        // holder does not keep the previous row's heading.
        if (subSections.get(position).getHeading() != null && !subSections.get(position).getHeading().isEmpty()) {
            viewHolder.heading.setVisibility(View.VISIBLE);
            viewHolder.heading.setText(subSections.get(position).getHeading());
        } else {
            viewHolder.heading.setVisibility(View.GONE);

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            viewHolder.description.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
        // Replacing the text drops any spans left from the row this holder showed before; the
        // highlights below are then rebuilt from the database.
        viewHolder.description.setText(subSections.get(position).getBodyText());
        //text highlighter
        viewHolder.description.setCustomSelectionActionModeCallback(new StyleCallback(viewHolder.description, context, subSections.get(position)));

        List<HighlightNote> highlightNotes = db.highlightNotesDao().getHighlightNotes(subSections.get(position).getId());
        if (!highlightNotes.isEmpty()) {
            for(HighlightNote note:highlightNotes){
                // The color was saved as the decimal string of an ARGB int, so parseInt turns it
                // back into that int; opaque colors are negative ints, which parseInt accepts.
                BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Integer.parseInt(note.getColor()));
                // Wrapping the current text on each pass keeps spans from earlier passes, because
                // SpannableString copies the spans of a Spanned source; with two notes, the second
                // setText carries both highlights. Offsets past the text length make setSpan throw
                // IndexOutOfBoundsException.
                Spannable span = new SpannableString(viewHolder.description.getText());
                span.setSpan(backgroundColorSpan,  note.getStartPosition(),  note.getEndPosition(), 1);
                viewHolder.description.setText(span);
            }
        }

    }

    @Override
    public int getItemCount() {
        // The adapter holds the caller's list by reference, so the count follows that list.
        return subSections.size();
    }

    public class SubSectionsViewHolder extends RecyclerView.ViewHolder {
        TextView heading;
        TextView description;
        Context context;
        LinearLayout linearLayout;
        View view;
        TextView seeNotesText;

        public SubSectionsViewHolder(@NonNull View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            this.view = itemView;
            this.heading = (TextView) itemView.findViewById(R.id.sub_section_heading);
            this.description = (TextView) itemView.findViewById(R.id.sub_section_body);
            this.linearLayout = (LinearLayout) itemView.findViewById(R.id.sub_section_layout);
            this.seeNotesText=(TextView) itemView.findViewById(R.id.see_notes_text);

        }
    }

    /**show dialog to write notes */
    public void showDialog(Context context, TextView textView,SubSection subSection,int startText,int endText) {
        // Not cancelable, so back presses and outside taps leave it open; only the cancel and save
        // texts close it.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.notes_dialogue_layout);
        TextView text=(TextView) dialog.findViewById(R.id.notes_text);
        ColorPickerView colorPickerView=(ColorPickerView) dialog.findViewById(R.id.colorPickerView);
        // Prefills with the subsection's existing note; otherwise the field is left as the layout
        // defines it.
        if(subSection.getNote()!=null){
            text.setText(subSection.getNote());
        }

        TextView saveNotesText=(TextView) dialog.findViewById(R.id.save_notes_txt);
        final TextView cancel=(TextView) dialog.findViewById(R.id.cancel_txt);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        saveNotesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The note links to both the owning section and the subsection, and records the
                // offsets as passed, with start never after end (see onActionItemClicked).
                HighlightNote note=new HighlightNote();
                note.setSectionId(subSection.getOwningSectionId());
                note.setNotes(text.getText().toString());
                note.setSubsectionId(subSection.getId());
                note.setStartPosition(startText);
                note.setEndPosition(endText);
                // Saved as the decimal string of the picker's int color, which onBindViewHolder
                // parses back with Integer.parseInt.
                note.setColor(String.valueOf(colorPickerView.getColorEnvelope().getColor()));
                OfflineDatabase.getDatabase(context).highlightNotesDao().insertHighlightNote(note);
                // A full rebind re-queries the notes, which is what makes the new highlight
                // appear.
                notifyDataSetChanged();
                dialog.dismiss();

            }
        });


        dialog.show();
    }


    /**
     * Replaces the text selection menu of one row's body text and turns the current selection into
     * note offsets or opens the notes screen.
     */
    class StyleCallback implements ActionMode.Callback {
        TextView textView; Context context;SubSection subSection;

        StyleCallback(TextView textView, Context context,
                      SubSection subSection) {
            this.textView = textView;this.context=context;this.subSection=subSection;

        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            Log.d(TAG, "onCreateActionMode");
            MenuInflater inflater = mode.getMenuInflater();
            // Clearing removes the items the TextView has already added, so only this menu's items
            // appear.
            menu.clear();
            mode.setTitle("Test");
            inflater.inflate(R.menu.text_higlight_menu, menu);
            // Returning true lets the action mode start; false would cancel it.
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            Log.d(TAG, String.format("onActionItemClicked item=%s/%d",
                    item.toString(),
                    item.getItemId()));
            // Read when the item is tapped, so the dialog gets the selection as it was at that
            // moment. A selection dragged backwards has its start after its end, so the smaller
            // offset is taken as the start.
            int startText = Math.min(textView.getSelectionStart(), textView.getSelectionEnd());
            int endText = Math.max(textView.getSelectionStart(), textView.getSelectionEnd());

            // add_note opens the note dialog for the selected range; clear opens NotesActivity
            // instead.
            switch (item.getItemId()) {
                case R.id.add_note:
                    showDialog(context,textView,subSection,startText,endText);
                    return true;
                case R.id.clear:
                    Intent mainIntent = new Intent(context, NotesActivity.class);
                    // NO_HISTORY keeps NotesActivity out of the back stack once the user leaves
                    // it.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    context.startActivity(mainIntent);
                    return true;
                default:
                    break;
            }
            // Unknown items return false, leaving them to the framework.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    }

    /**
     * Holds the context from the latest onCreateViewHolder or setContext call, and is null before
     * either runs.
     */
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
