/*
 * Holds one payment from the user's payment history as Gson fills it from JSON, each field read
 * from the key named in its @SerializedName. Every field carries @Expose, so all four are read and
 * written whether or not the Gson instance skips fields without it. All four are kept as the
 * server's text, and the getters and setters are plain field access.
 */
package org.misatra.systems.scripture_union.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One payment as the server lists it in the user's payment history.
 */
public class Payment {

    @Expose
    @SerializedName("transactionId")
    private String transactionId;
    @Expose
    @SerializedName("bookName")
    private String bookName;
    /**
     * Kept as the text the server sends, since it goes straight into a TextView.
     */
    @Expose
    @SerializedName("amount")
    private String amount;
    @Expose
    @SerializedName("paymentDate")
    private String paymentDate;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    @Override
    public String toString() {
        // Prints all four fields in order, each wrapped in single quotes; a field Gson left unset
        // prints as the word null, e.g. amount='null'.
        return "Payment{" +
                "transactionId='" + transactionId + '\'' +
                ", bookName='" + bookName + '\'' +
                ", amount='" + amount + '\'' +
                ", paymentDate='" + paymentDate + '\'' +
                '}';
    }
}
