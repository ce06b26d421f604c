/*
 * Receives the body of a payment reply through Gson, with each field read from its @SerializedName
 * key and every field marked @Expose. A key absent from a body leaves its field at the Java
 * default: 0 for status and null for the other three. A caller picks the field that matches the
 * route it called.
 */
package org.misatra.systems.scripture_union.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of every payment route. Which fields are filled depends on the route: the history fills
 * payments, the others fill payment and paymentStatus (SUCCEEDED, PENDING or FAILED).
 */
public class PaymentResponse {

    /**
     * An int, so a missing status key reads as 0 rather than null.
     */
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("paymentStatus")
    private String paymentStatus;
    @Expose
    @SerializedName("payment")
    private Payment payment;
    @Expose
    @SerializedName("payments")
    private List<Payment> payments;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public List<Payment> getPayments() {
        return payments;
    }

    public void setPayments(List<Payment> payments) {
        this.payments = payments;
    }

    @Override
    public String toString() {
        // Nests Payment's own toString for payment and the list's toString for payments, e.g.
        // payments=[Payment{...}, ...], and prints null for either one when it was not sent.
        return "PaymentResponse{" +
                "status=" + status +
                ", paymentStatus='" + paymentStatus + '\'' +
                ", payment=" + payment +
                ", payments=" + payments +
                '}';
    }
}
