/*
 * Declares Room queries for a user's verse highlight notes, which are looked up, replaced and
 * deleted by verse id and listed by username.
 */
package org.misatra.systems.scripture_union.repositories;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import org.misatra.systems.scripture_union.models.HighlightNote;

@Dao
public interface HighlightNotesDao {
    @Query("SELECT * FROM highlight_notes")
    List<HighlightNote> getHighlightNotes();

    /**
     * Room returns null when no row has this verseId, and only one row when several do.
     */
    @Query("SELECT * FROM highlight_notes WHERE verseId = :verseIndex")
    HighlightNote getHighlightNote(String verseIndex);

    /**
     * Saving a note whose primary key already exists overwrites the old row, so edits don't need a
     * separate update.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertHighlightNote(HighlightNote highlightNote);

    /**
     * Overloads getHighlightNotes; without an argument it returns every user's notes.
     */
    @Query("SELECT * FROM highlight_notes WHERE username = :username")
    List<HighlightNote> getHighlightNotes(String username);

    @Query("DELETE FROM highlight_notes WHERE verseId = :verseNumber")
    void deleteHighlightNotes(int verseNumber);
}
