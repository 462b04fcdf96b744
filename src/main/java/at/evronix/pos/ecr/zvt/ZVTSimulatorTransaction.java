/*
 * Holds the state of one simulated card-terminal transaction and derives its trace number,
 * reservation number and receipts from that state. The constructor creates a random digit trace
 * number whose length follows tracenumberFormat. For pre-authorisations it also adds a reservation
 * number, and getTracenumber joins the two. getReceipts rebuilds both receipt lists from
 * ConfigByte flags and ReceiptGenerator on every call, so getReceiptCopy only reflects the most
 * recent getReceipts call.
 */
package at.evronix.pos.ecr.zvt;

import at.evronix.helper.ResponseCodes;
import at.evronix.helper.TestCards;
import at.evronix.pos.ecr.ReceiptHeader;
import at.evronix.pos.ecr.TransactionType;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

class ZVTSimulatorTransaction {
	private TestCards card;
	private TransactionType transactionType;
	private TransactionType originalTransactionType;
	private Double amount;
	private String reference;
	private String tracenumber;
	private String reservationNumber = "";
	private int tracenumberFormat;
	private Date transactionDate;
	private ResponseCodes rc;
	private String currency;
	private int receiptNo;
	/**
	 * Set to a non-null value by resetReceiptByInitialTx in the constructor, so getReceipts can
	 * unbox it safely; setReceiptByInitalTx can override it for this transaction.
	 */
	protected Boolean receiptByInitalTx = null;
	/**
	 * Both lists are replaced on every getReceipts call, and receiptCopy holds one entry per
	 * receipt in the same order.
	 */
	protected List<String> receipts = new LinkedList<String>();
	protected List<String> receiptCopy = new LinkedList<String>(); 

	public ZVTSimulatorTransaction(TransactionType transactionType, TestCards card, Double amount, String reference, int tracenumberFormat,
			Date transactionDate, ResponseCodes transactionStatus, String currency, int receiptNo) {
		super();
		this.transactionType = transactionType;
		this.card = card;
		this.amount = amount;
		this.reference = reference;
		this.tracenumberFormat = tracenumberFormat;
		this.transactionDate = transactionDate;
		this.rc = transactionStatus;
		this.currency = currency;
		this.receiptNo = receiptNo;
		this.resetReceiptByInitialTx();
		// rc and tracenumberFormat must be assigned before this call, because createNewTracenumber
		// reads both.
		createNewTracenumber();
		// A pre-authorisation also gets a 12-character reservation number: 11 random digits plus a
		// trailing "0".
		if (this.transactionType == TransactionType.PREAUTH){
			reservationNumber = createTraceNumber(11) + "0";
		}
	}

	/**
	 * Creates a transaction with no type, card, amount or currency. Because transactionType is
	 * null, no reservation number is made and getReceipts returns an empty list.
	 */
	public ZVTSimulatorTransaction(int tracenumberFormat, ResponseCodes transactionStatus) {
		this(null, null, null, null, tracenumberFormat, new Date() , transactionStatus, null, 0);
	}

	/**
	 * Uses the current date and the default currency "0978".
	 */
	public ZVTSimulatorTransaction(TransactionType transactionType, TestCards card, Double amount, String reference, int tracenumberFormat,
			 ResponseCodes transactionStatus, int receiptNo) {
		this(transactionType, card, amount, reference, tracenumberFormat, new Date() , transactionStatus, "0978", receiptNo);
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

	/**
	 * The reservation number is empty except for PREAUTH. For example, format 1 gives 8 digits,
	 * while a pre-authorisation with format 2 gives 6 + 12 = 18 characters.
	 */
	public String getTracenumber() {
		return tracenumber + reservationNumber;
	}

	/**
	 * Replaces the trace number. An ABORTKEY_OR_TIMEOUT status always yields the fixed "10000000"
	 * whatever the format. Otherwise format 0 gives an empty string, 1 gives 8 random digits and
	 * any other value gives 6.
	 */
	public void createNewTracenumber(){
		if (rc!=null && rc==ResponseCodes.ABORTKEY_OR_TIMEOUT){
			tracenumber = "10000000";
			return;
		}
		int size = 0;
		switch(tracenumberFormat){
		case 0: size = 0;
			break;
		case 1: size = 8;
			break;
		default: size = 6;
			break;
		}
		tracenumber = createTraceNumber(size);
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

	/**
	 * Math.random() lies in [0,1), so 10 times it truncates to an index from 0 to 9; a size of 0
	 * returns an empty string.
	 */
	private String createTraceNumber(int size) {
		StringBuilder sb = new StringBuilder(size);
		String chars = "0123456789";
		for (int i = 0; i < size; i++) {
			sb.append(chars.charAt((int) (chars.length() * Math.random())));
		}
		return sb.toString();
	}

	public TransactionType getOriginalTransactionType() {
		return originalTransactionType;
	}

	public void setOriginalTransactionType(TransactionType originalTransactionType) {
		this.originalTransactionType = originalTransactionType;
	}
	
	public void setReceiptByInitalTx(boolean val){
		receiptByInitalTx = val;
	}
	
	public void resetReceiptByInitialTx(){
		if (ConfigByte.isEcrRequestsReceipt()){
			receiptByInitalTx = true;
		}
		else{
			receiptByInitalTx = false;
		}
	}
	
	/**
	 * Receipts are built only if a type is set, ConfigByte says the ECR requests receipts and
	 * receiptByInitalTx is true. Then, for the six listed types and only if ConfigByte says the
	 * ECR prints payment receipts, a SALES receipt and then a CUSTOMER receipt are added. Any
	 * other type yields an empty list.
	 */
	public List<String> getReceipts(){
		receipts = new LinkedList<String>();
		receiptCopy = new LinkedList<String>();
		if (this.transactionType!=null && ConfigByte.isEcrRequestsReceipt() && receiptByInitalTx){
			switch(this.transactionType){
			case PURCHASE:
			case CANCEL:
			case REFUND:
			case PREAUTH:
			case PREAUTH_CANCEL:
			case CAPTURE:   					
				if (ConfigByte.isEcrPrintsPaymentReceipt()){
					receipts.add(ReceiptGenerator.getTransactionReceipt(ReceiptHeader.SALES, this));
					// Each copy is fetched straight after its receipt is generated, which keeps
					// receiptCopy index-aligned with receipts.
					receiptCopy.add(ReceiptGenerator.getReceiptCopy());
					receipts.add(ReceiptGenerator.getTransactionReceipt(ReceiptHeader.CUSTOMER, this));
					receiptCopy.add(ReceiptGenerator.getReceiptCopy());
				}
			break;
			
			default:
			}
		}
		return receipts;
	}
	
	/**
	 * Returns the list built by the last getReceipts call, or a fresh empty list if ConfigByte now
	 * says the ECR does not request receipts. Called before getReceipts, it returns the initial
	 * empty list.
	 */
	public List<String> getReceiptCopy(){
		if (ConfigByte.isEcrRequestsReceipt()){
			return receiptCopy;
		}
		else{
			return new LinkedList<String>();
		}
	}	
}
