/*
 * Holds the possible payloads of a book request: one book, a partitioned book or a single book, or
 * lists of them. Every field starts null, and a caller reads only the getter that matches the
 * request it made.
 */
package org.misatra.systems.scripture_union.models.books;

import java.util.List;

public class BookResponse {
    private Book book;
    private List<Book> books;
    private PartitionedBook partitionedBook;
    /**
     * Typed as a list of Book, while partitionedBooksList holds PartitionedBook objects, so choose
     * the getter by the element type you need.
     */
    private List<Book> partitionedBooks;
    private List<PartitionedBook> partitionedBooksList;
    private SingleBook singleBook;
    /**
     * Like partitionedBooks, this holds Book elements; SingleBook objects go in singleBooksList.
     */
    private List<Book> singleBooks;
    private List<SingleBook> singleBooksList;

    /**
     * No-argument constructor, so the object can be built empty and filled through the setters,
     * leaving every unset field null.
     */
    public BookResponse() {

    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public List<Book> getBooks() {
        return books;
    }

    public void setBooks(List<Book> books) {
        this.books = books;
    }

    public PartitionedBook getPartitionedBook() {
        return partitionedBook;
    }

    public void setPartitionedBook(PartitionedBook partitionedBook) {
        this.partitionedBook = partitionedBook;
    }

    public List<Book> getPartitionedBooks() {
        return partitionedBooks;
    }

    public void setPartitionedBooks(List<Book> partitionedBooks) {
        this.partitionedBooks = partitionedBooks;
    }

    public SingleBook getSingleBook() {
        return singleBook;
    }

    public void setSingleBook(SingleBook singleBook) {
        this.singleBook = singleBook;
    }

    public List<Book> getSingleBooks() {
        return singleBooks;
    }

    public void setSingleBooks(List<Book> singleBooks) {
        this.singleBooks = singleBooks;
    }

    public List<PartitionedBook> getPartitionedBooksList() {
        return partitionedBooksList;
    }

    public void setPartitionedBooksList(List<PartitionedBook> partitionedBooksList) {
        this.partitionedBooksList = partitionedBooksList;
    }

    public List<SingleBook> getSingleBooksList() {
        return singleBooksList;
    }

    public void setSingleBooksList(List<SingleBook> singleBooksList) {
        this.singleBooksList = singleBooksList;
    }
}
