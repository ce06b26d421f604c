/*
 * Pairs a PartitionedBook with a list of BookSectionWithSubsections entries. Both fields are
 * public and also have getters and setters, so either path reads and writes the same reference.
 */
package org.misatra.systems.scripture_union.models.books;

import java.util.List;

public class BookWithBookSectionAndSubSection {
    public PartitionedBook partitionedBook;
    public List<BookSectionWithSubsections> bookSectionWithSubsections;

    public PartitionedBook getPartitionedBook() {
        return partitionedBook;
    }

    public void setPartitionedBook(PartitionedBook partitionedBook) {
        this.partitionedBook = partitionedBook;
    }

    public List<BookSectionWithSubsections> getBookSectionWithSubsections() {
        return bookSectionWithSubsections;
    }

    public void setBookSectionWithSubsections(List<BookSectionWithSubsections> bookSectionWithSubsections) {
        this.bookSectionWithSubsections = bookSectionWithSubsections;
    }
}
