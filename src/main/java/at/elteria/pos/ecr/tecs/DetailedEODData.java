/*
 * Holds one card brand's credit and debit counts and money figures, plus a tip amount, as a
 * mutable bean filled through setters. Amounts are doubles, so they carry binary floating-point
 * rounding.
 */
package at.elteria.pos.ecr.tecs;

public class DetailedEODData {

    /**
     * Nothing here links the credit fields: creditAmount, tipAmount and creditTotal are stored as
     * given, and no total is computed.
     */
    private String cardBrand;
    private int creditCount;
    private double creditAmount;
    private double creditTotal;
    private double tipAmount;
    private int debitCount;
    private double debitTotal;

    /**
     * Counts and amounts start at zero and the brand starts as null until the setters fill them.
     */
    public DetailedEODData() {
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    public int getCreditCount() {
        return creditCount;
    }

    public void setCreditCount(int creditCount) {
        this.creditCount = creditCount;
    }

    public double getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(double creditAmount) {
        this.creditAmount = creditAmount;
    }

    public double getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(double tipAmount) {
        this.tipAmount = tipAmount;
    }

    public double getCreditTotal() {
        return creditTotal;
    }

    public void setCreditTotal(double creditTotal) {
        this.creditTotal = creditTotal;
    }

    public int getDebitCount() {
        return debitCount;
    }

    public void setDebitCount(int debitCount) {
        this.debitCount = debitCount;
    }

    public double getDebitTotal() {
        return debitTotal;
    }

    public void setDebitTotal(double debitTotal) {
        this.debitTotal = debitTotal;
    }
}
