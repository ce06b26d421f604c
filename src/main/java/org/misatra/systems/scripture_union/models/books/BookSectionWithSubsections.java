package org.misatra.systems.scripture_union.models.books;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

/**
 * Room loads a section with every sub-section whose owningSectionId equals its id.
 */
public class BookSectionWithSubsections {
    @Embedded
    public BookSection bookSection;
    @Relation(
            entity = SubSection.class,
            parentColumn = "id",
            entityColumn = "owningSectionId"
    )
    public List<SubSection> subSections;
}
