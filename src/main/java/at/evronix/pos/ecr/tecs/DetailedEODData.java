/*
 * Plain mutable holder for one card brand's end-of-day summary: credit and debit counts plus
 * credit, tip and total amounts, with accessors that store and return values unchanged.
 */
package at.evronix.pos.ecr.tecs;

/**
 * JavaBean class to wire the EOD summary data for a single cardbrand.
 *
 */
public class DetailedEODData {
	private String cardBrand;
	private int creditCount;
	private double creditAmount;
	private double tipAmount;
	/**
	 * Stored on its own; nothing here derives it from creditAmount and tipAmount or checks that
	 * they add up.
	 */
	private double creditTotal;
	private int debitCount;
	private double debitTotal;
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
