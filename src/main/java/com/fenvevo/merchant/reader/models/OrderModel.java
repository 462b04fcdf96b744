package com.fenvevo.merchant.reader.models;

import java.math.BigDecimal;

/** The order being paid: its gross amount and the tip the customer entered. */
public class OrderModel {

    /**
     * One instance per process. The synchronized accessors let several threads share it.
     */
    private static final OrderModel INSTANCE = new OrderModel();

    private BigDecimal mGrossAmount = BigDecimal.ZERO;

    private BigDecimal mTipAmount = BigDecimal.ZERO;

    private String mClientUniqueTransactionId;

    public static OrderModel Instance() {
        return INSTANCE;
    }

    public synchronized BigDecimal getGrossAmount() {
        return mGrossAmount;
    }

    public synchronized void setGrossAmount(BigDecimal grossAmount) {
        // Null is stored as zero, so getGrossAmount never returns null.
        mGrossAmount = grossAmount == null ? BigDecimal.ZERO : grossAmount;
    }

    public synchronized BigDecimal getTipAmount() {
        return mTipAmount;
    }

    public synchronized void setTipAmount(BigDecimal tipAmount) {
        // Null is stored as zero, as for the gross amount.
        mTipAmount = tipAmount == null ? BigDecimal.ZERO : tipAmount;
    }

    /** The id the client gave the payment of this order, sent with each request; null without one. */
    public synchronized String getClientUniqueTransactionId() {
        return mClientUniqueTransactionId;
    }

    /** Empties the order, as after a payment or on logout. */
    public synchronized void clearOrderPad() {
        mGrossAmount = BigDecimal.ZERO;
        mTipAmount = BigDecimal.ZERO;
    }
}
