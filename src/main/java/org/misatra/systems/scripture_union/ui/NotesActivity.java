/*
 * Shows every saved highlight note from OfflineDatabase in a RecyclerView that shares its backing
 * list with NotesAdapter. onResume reloads that list in place and notifies the adapter. A data
 * observer keeps the empty text and the list in step with the row count after every reload,
 * removal and insertion. Swipe and long-press handlers are attached to the RecyclerView and turn
 * adapter positions into calls to the adapter's deleteItem and showDialog.
 */
package org.misatra.systems.scripture_union.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.adapters.NotesAdapter;
import org.misatra.systems.scripture_union.models.HighlightNote;
import org.misatra.systems.scripture_union.repositories.OfflineDatabase;

/**
 * Every highlight note saved on this device. Tapping a note opens its section (NotesAdapter),
 * long-pressing it edits the note, and swiping it aside deletes it with an undo Snackbar.
 */
public class NotesActivity extends AppCompatActivity {

    // The adapter keeps this very list, so reloading it in place keeps delete and undo working.
    private final List<HighlightNote> highlightNotes = new ArrayList<>();
    private NotesAdapter notesAdapter;
    private RecyclerView notesRecyclerView;
    /**
     * Shown instead of the list whenever highlightNotes is empty.
     */
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.notes_title);

        emptyText = findViewById(R.id.notes_empty_text);
        notesRecyclerView = findViewById(R.id.notes_rv);
        notesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        notesRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        notesAdapter = new NotesAdapter(highlightNotes, this);
        // Only full refreshes, insertions and removals change the row count, so these three
        // callbacks are enough to keep the empty view right; updates to single items need no
        // check.
        notesAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                showEmptyView();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                showEmptyView();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                showEmptyView();
            }
        });
        notesRecyclerView.setAdapter(notesAdapter);

        // Both gestures use notesAdapter and notesRecyclerView, so they are set up after the
        // adapter is attached.
        setSwipeToDelete();
        setLongPressToEdit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, since notes may have been added in a section meanwhile.
        highlightNotes.clear();
        // A blocking query on the main thread, which OfflineDatabase allows. Clearing and
        // refilling the same list object keeps the adapter's reference valid.
        highlightNotes.addAll(OfflineDatabase.getDatabase(this).highlightNotesDao().getHighlightNotes());
        // This fires the observer's onChanged, so the empty text is decided after every reload,
        // including the first one.
        notesAdapter.notifyDataSetChanged();
    }

    private void setSwipeToDelete() {
        ItemTouchHelper.SimpleCallback swipeCallback =
                new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                          RecyclerView.ViewHolder target) {
                        // Moves are never accepted, so rows cannot be dragged into a new order.
                        return false;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                        // NO_POSITION appears while a row is being removed or a layout is pending.
                        // Skipping it avoids deleting with an index of -1.
                        int position = viewHolder.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            notesAdapter.deleteItem(position);
                        }
                    }
                };
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(notesRecyclerView);
    }

    private void setLongPressToEdit() {
        // Each row gets the listener as it appears; consuming the long press keeps the row's tap
        // (open the section) from following it.
        notesRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View row) {
                row.setOnLongClickListener(v -> {
                    // The position comes from the view at press time, not from when the listener
                    // was set, because rows are recycled.
                    int position = notesRecyclerView.getChildAdapterPosition(v);
                    if (position == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    // highlightNotes is the adapter's own list, so the adapter position indexes
                    // the same note shown in the row.
                    notesAdapter.showDialog(NotesActivity.this, highlightNotes.get(position));
                    return true;
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View row) {
                // Cleared on detach so a recycled row does not keep a long-press handler from its
                // earlier use.
                row.setOnLongClickListener(null);
            }
        });
    }

    private void showEmptyView() {
        boolean empty = highlightNotes.isEmpty();
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        notesRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
