/*
 * Checks highlight notes in the saved book pb-201: creating one from selected section text,
 * listing every note, opening a note's section, swipe-deleting with undo, and editing by long
 * press. Setup logs in as amina through the launcher, saves pb-201 through the download screen,
 * and opens the offline database's HighlightNotesDao. Tests use that DAO both to seed notes and to
 * read back what the app stored. Notes are created either through the UI, via the selection action
 * mode and the note dialog driven by saveInDialog, or inserted directly with save. The colour
 * picked in the dialog is compared with the stored colour string and with the painted span.
 */
package org.misatra.systems.scripture_union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.misatra.stubserver.StubServer;
import org.misatra.systems.scripture_union.models.HighlightNote;
import org.misatra.systems.scripture_union.repositories.HighlightNotesDao;
import org.misatra.systems.scripture_union.repositories.OfflineDatabase;
import org.misatra.systems.scripture_union.ui.BookSectionViewActivity;
import org.misatra.systems.scripture_union.ui.NotesActivity;
import org.misatra.systems.scripture_union.ui.SavedPartitionedBookViewActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Highlights with notes in a section's text, and the list of every note. */
@RunWith(RobolectricTestRunner.class)
public class HighlightNotesTest {

    /**
     * The main screen is kept so openNotesFromExplore can reach the Explore tab from it.
     */
    private Activity main;
    private SavedPartitionedBookViewActivity reader;
    private HighlightNotesDao notes;

    @Before
    public void start() {
        AppDriver.startServer();
        StubServer.reset();
        main = Devotions.startAsAmina();
        reader = Devotions.download("pb-201");
        // The DAO comes from the reader's database, so reads made after UI actions show what the
        // app actually persisted.
        notes = OfflineDatabase.getDatabase(reader).highlightNotesDao();
    }

    @Test
    public void selectedTextGetsANoteWithAColourPaintedOnItsRange() {
        // Today's section for amina is pb-201-s3, as the stored note's section id confirms.
        reader.findViewById(R.id.todays_section_card).performClick();
        Activity section = AppDriver.follow(reader);
        RecyclerView subs = section.findViewById(R.id.sub_sections_rv);
        TextView body = subs.getChildAt(0).findViewById(R.id.sub_section_body);
        // Selects characters 9 to 14 of the first sub-section's body. The test then calls the
        // view's custom selection callback directly, as the text toolbar would.
        Selection.setSelection((Spannable) body.getText(), 9, 14);
        ActionMode mode = body.startActionMode(body.getCustomSelectionActionModeCallback());
        body.getCustomSelectionActionModeCallback().onActionItemClicked(mode, mode.getMenu().findItem(R.id.add_note));
        int colour = saveInDialog("Stay planted", 0.8f);

        // The note is keyed by sub-section id. It keeps the selection bounds and stores the colour
        // as the decimal string of the int.
        HighlightNote note = notes.getHighlightNotes("pb-201-s3-a").get(0);
        assertEquals(9, note.getStartPosition());
        assertEquals(14, note.getEndPosition());
        assertEquals("Stay planted", note.getNotes());
        assertEquals("pb-201-s3", note.getSectionId());
        assertEquals(String.valueOf(colour), note.getColor());
        AppDriver.pump(200);
        Spanned painted = (Spanned) ((TextView) subs.getChildAt(0).findViewById(R.id.sub_section_body)).getText();
        // After saving, the same range, 9 to 14, carries a BackgroundColorSpan in the picked
        // colour.
        BackgroundColorSpan span = painted.getSpans(0, painted.length(), BackgroundColorSpan.class)[0];
        assertEquals(colour, span.getBackgroundColor());
        assertEquals(9, painted.getSpanStart(span));
        assertEquals(14, painted.getSpanEnd(span));

        body = subs.getChildAt(0).findViewById(R.id.sub_section_body);
        mode = body.startActionMode(body.getCustomSelectionActionModeCallback());
        // Choosing the clear item with no new selection leads to the notes list, which shows the
        // note just saved.
        body.getCustomSelectionActionModeCallback().onActionItemClicked(mode, mode.getMenu().findItem(R.id.clear));
        Activity list = AppDriver.follow(section);
        assertTrue(list instanceof NotesActivity);
        assertTrue(AppDriver.texts(list).contains("Stay planted"));
    }

    @Test
    public void notesListOpensANotesSectionAndDeletesWithUndo() {
        // Seeds two notes in different sections directly, bypassing the dialog.
        save("pb-201-s1-a", "pb-201-s1", "First light", Color.GREEN);
        save("pb-201-s2-b", "pb-201-s2", "Rest well", Color.CYAN);
        Activity list = openNotesFromExplore();
        RecyclerView rows = list.findViewById(R.id.notes_rv);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(list).containsAll(java.util.List.of("First light", "Rest well")));

        rows.getChildAt(1).performClick();
        Activity section = AppDriver.follow(list);
        assertTrue(section instanceof BookSectionViewActivity);
        assertTrue(AppDriver.texts(section).contains("Genesis 2:3"));

        // Swiping row 0 deletes "First light" from the DAO and from the list. Undo then restores
        // it, bringing the DAO back to two notes.
        swipe(rows, rows.getChildAt(0));
        assertTrue(AppDriver.pumpUntil(() -> notes.getHighlightNotes().size() == 1, 3000));
        assertEquals("Rest well", notes.getHighlightNotes().get(0).getNotes());
        assertEquals(1, rows.getAdapter().getItemCount());
        View undo = list.findViewById(com.google.android.material.R.id.snackbar_action);
        undo.performClick();
        assertEquals(2, notes.getHighlightNotes().size());
        AppDriver.pump(500);
        assertTrue(AppDriver.texts(list).contains("First light"));
    }

    @Test
    public void longPressEditsANotesTextAndColour() {
        save("pb-201-s1-a", "pb-201-s1", "First light", Color.GREEN);
        Activity list = openNotesFromExplore();
        RecyclerView rows = list.findViewById(R.id.notes_rv);
        // A long press opens the edit dialog. Saving updates the existing note, so the count stays
        // at 1.
        rows.getChildAt(0).performLongClick();
        int colour = saveInDialog("Morning light", 0.3f);

        HighlightNote edited = notes.getHighlightNotes().get(0);
        assertEquals(1, notes.getHighlightNotes().size());
        assertEquals("Morning light", edited.getNotes());
        assertEquals(String.valueOf(colour), edited.getColor());
        AppDriver.pump(200);
        assertTrue(AppDriver.texts(list).contains("Morning light"));
    }

    /**
     * Every seeded note spans positions 0 to 4. The colour is stored as a decimal string, the
     * format the app's own notes use, e.g. Color.GREEN becomes "-16711936".
     */
    private void save(String subSectionId, String sectionId, String text, int colour) {
        HighlightNote note = new HighlightNote();
        note.setSubsectionId(subSectionId);
        note.setSectionId(sectionId);
        note.setStartPosition(0);
        note.setEndPosition(4);
        note.setNotes(text);
        note.setColor(String.valueOf(colour));
        notes.insertHighlightNote(note);
    }

    /**
     * Each pump lets the tab content, and then the notes list, appear before it is used.
     */
    private Activity openNotesFromExplore() {
        main.findViewById(R.id.explore).performClick();
        AppDriver.pump(200);
        main.findViewById(R.id.notes).performClick();
        Activity list = AppDriver.follow(main);
        AppDriver.pump(200);
        return list;
    }

    /** Types the note, touches the palette at a point (a fraction of its width from the left) and saves; returns the colour picked. */
    private static int saveInDialog(String text, float across) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The pump gives the dialog time to lay out, so the picker has a size before touch
        // coordinates are computed from it.
        AppDriver.pump(100);
        ((EditText) dialog.findViewById(R.id.notes_text)).setText(text);
        ColorPickerView picker = dialog.findViewById(R.id.colorPickerView);
        long t = SystemClock.uptimeMillis();
        // For example, a 400 px wide picker with across 0.8 is touched at x=320, at half its
        // height.
        float x = picker.getWidth() * across;
        float y = picker.getHeight() / 2f;
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point, 50 ms apart, make a tap that picks the colour under
        // it.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        dialog.findViewById(R.id.save_notes_txt).performClick();
        assertTrue(picker.getColor() != 0);
        return picker.getColor();
    }

    /** A finger drawn across the row to the right. */
    private static void swipe(RecyclerView list, View row) {
        long t = SystemClock.uptimeMillis();
        // Uses the row's vertical centre. Ten moves, 20 ms apart, each advance 1/12 of the list
        // width from x=10. With a 480 px list the finger ends at x=410 at 240 ms, well past half
        // the width.
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10 + i * list.getWidth() / 12f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 10 + list.getWidth() * 10 / 12f, y, 0));
    }
}
