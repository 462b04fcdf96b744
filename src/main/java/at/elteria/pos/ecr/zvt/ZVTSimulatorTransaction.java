/*
 * Holds one simulated card transaction and builds its receipts. Construction stamps the date,
 * seeds receiptByInitalTx from ConfigByte and draws a random trace number. For PREAUTH it also
 * draws a reservation number, which getTracenumber appends. getReceipts regenerates receipts and
 * receiptCopy together on each call, so callers should read getReceiptCopy only after getReceipts.
 */
package at.elteria.pos.ecr.zvt;

import at.elteria.helper.ResponseCodes;
import at.elteria.helper.TestCards;
import at.elteria.pos.ecr.ReceiptHeader;
import at.elteria.pos.ecr.TransactionType;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

class ZVTSimulatorTransaction {

	private TransactionType originalTransactionType;

	private String tracenumber;

	/**
	 * Stays null only until the constructor calls resetReceiptByInitialTx.
	 */
	protected Boolean receiptByInitalTx = null;
	protected List<String> receipts = new LinkedList<String>();
	protected List<String> receiptCopy = new LinkedList<String>();

	private String reservationNumber = "";

	private TransactionType transactionType;
	private TestCards card;
	private Double amount;
	private String reference;
	private int tracenumberFormat;
	private Date transactionDate;
	private ResponseCodes rc;
	private String currency;
	private int receiptNo;

	public ZVTSimulatorTransaction(TransactionType tt, TestCards card, Double amount, String reference,
			int tracenumberFormat, ResponseCodes rc, int receiptNo) {
		// Defaults the date to now and uses the fixed currency string "0978".
		this(tt, card, amount, reference, tracenumberFormat, new Date(), rc, "0978", receiptNo);
	}

	public ZVTSimulatorTransaction(TransactionType tt, TestCards card, Double amount, String reference,
			int tracenumberFormat, Date datetime, ResponseCodes rc, String currency, int receiptNo) {
		super();
		this.transactionType = tt;
		this.card = card;
		this.amount = amount;
		this.reference = reference;
		this.tracenumberFormat = tracenumberFormat;
		this.transactionDate = datetime;
		this.rc = rc;
		this.currency = currency;
		this.receiptNo = receiptNo;
		this.resetReceiptByInitialTx();

		// This must run after rc and tracenumberFormat are assigned, because createNewTracenumber
		// reads both.
		this.createNewTracenumber();
		if (this.transactionType == TransactionType.PREAUTH) {
			// Eleven random digits plus a trailing "0" give a 12-character reservation number.
			this.reservationNumber = createTraceNumber(11) + "0";
		}
	}

	/**
	 * Builds a transaction with no type, so getReceipts returns an empty list for it.
	 */
	public ZVTSimulatorTransaction(int traceNumberFormat, ResponseCodes rc) {
		this(null, null, null, null, traceNumberFormat, new Date(), rc, null, 0);
	}

	public TestCards getCard() {
		return card;
	}

	public void setCard(TestCards card) {
		this.card = card;
	}

	public TransactionType getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(TransactionType transactionType) {
		this.transactionType = transactionType;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getTracenumber() {
		// For non-PREAUTH transactions reservationNumber is "", so only the trace is returned. A
		// 6-digit trace with a reservation yields 18 characters.
		return tracenumber + this.reservationNumber;
	}

	public void createNewTracenumber() {
		if (this.rc != null && this.rc == ResponseCodes.ABORTKEY_OR_TIMEOUT) {
			// ABORTKEY_OR_TIMEOUT always has the trace number set to 10000000
			this.tracenumber = "10000000";
		} else {
			// Format 1 gives 8 digits, format 0 gives an empty trace, and any other value gives 6
			// digits.
			int n = 0;
			if (this.tracenumberFormat == 1)
				n = 8; // 8 digits
			else if (this.tracenumberFormat != 0)
				n = 6; // 6 digits
			this.tracenumber = createTraceNumber(n);
		}
	}

	public String getReservationNumber() {
		return reservationNumber;
	}

	public Date getTransactionDate() {
		return transactionDate;
	}

	public void setTransactionDate(Date transactionDate) {
		this.transactionDate = transactionDate;
	}

	public ResponseCodes getRc() {
		return rc;
	}

	public void setRc(ResponseCodes rc) {
		this.rc = rc;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public int getReceiptNo() {
		return receiptNo;
	}

	public void setReceiptNo(int receiptNo) {
		this.receiptNo = receiptNo;
	}

	private String createTraceNumber(int n) {
		String characters = "0123456789";
		StringBuilder result = new StringBuilder(n);
		for (int i = 0; i < n; i++) {
			// Math.random() lies in [0,1), so the index ranges from 0 to 9 and never reaches 10.
			int index = (int) (characters.length() * Math.random());
			result.append(characters.charAt(index));
		}
		return result.toString();
	}

	public TransactionType getOriginalTransactionType() {
		return originalTransactionType;
	}

	public void setOriginalTransactionType(TransactionType originalTransactionType) {
		this.originalTransactionType = originalTransactionType;
	}

	public void setReceiptByInitalTx(boolean value) {
		this.receiptByInitalTx = value;
	}

	public void resetReceiptByInitialTx() {
		// Mirrors the current ConfigByte flag, so calling this after the configuration changes
		// resyncs the field.
		if (ConfigByte.isEcrRequestsReceipt()) {
			this.receiptByInitalTx = true;
		} else {
			this.receiptByInitalTx = false;
		}
	}

	public List<String> getReceipts() {
		// The lists are replaced rather than cleared, so references returned earlier keep their
		// old contents.
		this.receipts = new LinkedList<>();
		this.receiptCopy = new LinkedList<String>();
		if (this.transactionType == null) {
			return receipts;
		}
		if (ConfigByte.isEcrRequestsReceipt() && this.receiptByInitalTx) {
			switch (this.transactionType) {
			case CANCEL:
			case REFUND:
			case PURCHASE:
			case PREAUTH:
			case PREAUTH_CANCEL:
			case CAPTURE:
				// Sales and customer receipts are each followed by a copy entry, which keeps
				// receipts and receiptCopy the same length and aligned by index.
				if (ConfigByte.isEcrPrintsPaymentReceipt()) {
					this.receipts.add(ReceiptGenerator.getTransactionReceipt(ReceiptHeader.SALES, this));
					this.receiptCopy.add(ReceiptGenerator.getReceiptCopy());
					this.receipts.add(ReceiptGenerator.getTransactionReceipt(ReceiptHeader.CUSTOMER, this));
					this.receiptCopy.add(ReceiptGenerator.getReceiptCopy());
				}
				break;
			default:
				break;
			}
		}
		return this.receipts;
	}

	public List<String> getReceiptCopy() {
		// When receipts are not requested, a new empty list is returned instead of the stored one.
		if (ConfigByte.isEcrRequestsReceipt()) {
			return this.receiptCopy;
		}
		return new LinkedList<>();
	}

}
