/*
 * Holds one simulated payment transaction. The parsing constructor slices a fixed 508-character
 * request into fields at fixed offsets, the copy constructor duplicates an existing instance, and
 * the remaining fields are filled later through setters. getReceiptFooter builds its text from
 * several of these fields and the processed flag, so those setters need to run before the footer
 * is read. The static logger is assigned only by the parsing constructor and is shared by all
 * instances. Codes from the request are turned into enum values through the TecsMessageType and
 * TecsTxOriginIdentifier lookups.
 */
package at.evronix.pos.ecr.tecs;

import at.evronix.pos.logger.ILogger;
import at.evronix.pos.logger.LogManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class TecsSimulatorTransaction {
	
	/**
	 * Shared by all instances and assigned only in the request-parsing constructor; the other two
	 * constructors leave it as it is.
	 */
	private static ILogger log;
	
	private String language = "";
	private TecsTxOriginIdentifier transactionOriginIdentifier;
	private String transactionId = "";
	private String originalTransactionId = "";
	private TecsMessageType messageType;
	private Date transactionDateTime;
	private String authorizationNumber = "";
	private String transactionSourceId = "";
	/**
	 * After parsing, this holds the amount in major units, because the request's 11-digit
	 * minor-unit field is divided by 100; for example, 00000001250 becomes 12.5.
	 */
	private Double amount = 0.00;
	private String currency = "";
	private String tid = "";
	private String receiptNo = "";
	private String transactionOriginIndicator = "";
	private String password = "";
	/**
	 * Starts as six zeros; the parsing constructor does not set it, so it keeps this value until
	 * setStan or the copy constructor changes it.
	 */
	private String stan = "000000";
	private String operatorId = "";
	
	private ResponseCodes rc;

	private String txType = "";
	private String authCode = "";


	/**
	 * Like stan, it starts as six zeros and is set only through its setter or the copy
	 * constructor.
	 */
	private String originalStan = "000000";
	private String cardNumber = "";
	private String cardIssuer = "";
	
	private String vu = "";
	
	private String serialNo = "";
	
	/**
	 * Starts as a single semicolon; the parsing constructor only checks the ECR data field for
	 * content and never stores it here.
	 */
	private String ecrData = ";";
	
	private String cardHolderAuthentication;
 	private String aid = "";
 	private String ac = "";
 	private String cvm = "";
 	private String rrn = "";
 	private boolean contactless = false;
	private String receiptHeader = "";
	private String receiptFooter = "";
	private String bonusPoints = "";
	/**
	 * When true, getReceiptFooter returns only the RRN segment, whatever the card data fields
	 * hold.
	 */
	private boolean isProcessed = false;

	private String extras = "";
	
	/* format of the transaction date and time */
 	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

	
	/**
	 * The transaction date is set to the current time; every other field keeps its default, and
	 * the static logger is not assigned here.
	 */
	public TecsSimulatorTransaction (String transactionId, TecsMessageType messageType) {
		this.transactionId = transactionId;
		this.messageType = messageType;
		this.transactionDateTime = new Date();
	}

	/** create copy (very shallow ...)
	 */
	public TecsSimulatorTransaction(TecsSimulatorTransaction tx) {
		// References such as the Date and the enum values are shared with the source, not cloned.
		// receiptHeader, receiptFooter, bonusPoints and rc are not copied, so the new instance
		// keeps their initial values.
		this.language = tx.getLanguage();
		this.transactionOriginIdentifier = tx.getTransactionOriginIdentifier();
		this.transactionId = tx.getTransactionId();
		this.originalTransactionId = tx.getOriginalTransactionId();
		this.messageType = tx.getMessageType();
		this.transactionDateTime = tx.getTransactionDateTime();
		this.authorizationNumber = tx.getAuthorizationNumber();
		this.transactionSourceId = tx.getTransactionSourceId();
		this.amount = tx.getAmount();
		this.currency = tx.getCurrency();
		this.tid = tx.getTid();
		this.receiptNo = tx.getReceiptNo();
		this.transactionOriginIndicator = tx.getTransactionOriginIndicator();
		this.password = tx.getPassword();
		this.stan = tx.getStan();
		this.txType = tx.getTxType();
		this.authCode = tx.getAuthCode();
		this.originalStan = tx.getOriginalStan();
		this.isProcessed = tx.isProcessed();
		this.cardNumber = tx.getCardNumber();
		this.cardIssuer = tx.getCardIssuer();
		this.vu = tx.getVu();
		this.serialNo = tx.getSerialNo();
		this.ecrData = tx.getEcrData();
		this.cardHolderAuthentication = tx.getCardHolderAuthentication();
		this.aid = tx.getAid();
		this.ac = tx.getAc();
		this.cvm = tx.getCvm();
		this.rrn = tx.getRrn();
		this.contactless = tx.isCtls();
		this.operatorId = tx.getOperatorId();
		this.extras = tx.getExtras();
	}

	/**
	 * Parses a fixed-width request whose field widths add up to 508, from the 4-digit length
	 * through the 50-character personal id. A string shorter than the offsets read raises
	 * StringIndexOutOfBoundsException, and a non-numeric amount raises NumberFormatException;
	 * neither is caught here.
	 */
	public TecsSimulatorTransaction(String request) {
		log = LogManager.getLogger();
		log.debug("Parsing TecsClient request");
		int messageLength;
		int realLength;
		boolean containsASCIINull = false;
		try {
			// The first four characters are the declared length; for example, "0508" parses to
			// 508, while a non-numeric prefix is turned into IllegalArgumentException below.
			messageLength = Integer.parseInt(request.substring(0, 4));
			realLength = request.length();
			containsASCIINull = request.substring(request.length() - 1, request.length()).equals((char) 0);
		} catch (NumberFormatException e) {
			log.warn("Error during parsing length field for request: " + request);
			throw new IllegalArgumentException("Error during parsing length field for request: " + request);
		}
		if (containsASCIINull) {
			realLength++;
		}
		// A mismatch between the declared and the actual length is only logged, and parsing
		// continues. The 508 rule is enforced only when the two agree: declared 0400 with 400
		// characters throws, while declared 0508 with 510 characters only warns.
		if (messageLength != realLength) {
			log.warn("Message length field is wrong! - expected legth: " + realLength + " message length: " + messageLength);
		} else {
			if (messageLength != 508) {
				log.warn("According to the specification message length has to be 508!");
				throw new IllegalArgumentException("According to the specification message length has to be 508!");
			}
		}

		/* 20 AN Transaction Unique Number */
		this.transactionId = request.substring(4, 24);

		/* 4 AN Message Type Identification */
		this.messageType = TecsMessageType.get(request.substring(24, 28));
		
		/* 14 N Transaction Date (and time) */
		this.transactionDateTime = new Date();
		// The date defaults to now and is replaced only if the 14 characters parse as
		// yyyyMMddHHmmss, so a malformed date is logged rather than rejected.
		try {
			this.transactionDateTime = sdf.parse(request.substring(28, 42));
		} catch (ParseException e) {
			log.info("Try formatting transaction date: " + e.getMessage());
		}

		/* 2 AN Transaction Source Identifier */
		this.transactionSourceId = request.substring(42, 44);

		/* 40 AN Card Reference */
		StringBuilder cardRef = new StringBuilder(request.substring(44, 84));
		// A cancellation must carry TXID followed by the original id; for example, "TXID12345"
		// padded to 40 characters gives originalTransactionId "12345", and any other prefix
		// throws.
		if (this.messageType == TecsMessageType.CANCELLATION) {
			if (cardRef.substring(0, 4).equals("TXID")) {
				this.originalTransactionId = cardRef.substring(4).trim(); 
			} else {
				throw new IllegalArgumentException("For cancel original transaction id is required in this format -> TXID{origninalTxID} 40AN!"); 
			}
		} else if ((this.messageType == TecsMessageType.PURCHASE || this.messageType == TecsMessageType.CREDIT_NOTE)) {
			// For a purchase or credit note, a reference starting with REF is stored whole as the
			// card number, prefix included and trimmed; other references are ignored.
			if (cardRef.substring(0, 3).equals("REF")) {
				this.cardNumber = cardRef.toString().trim();
			}
		}
		// This is logged for any non-blank reference, including the TXID and REF forms that were
		// just consumed above.
		if (!cardRef.toString().trim().isEmpty()) {
			log.info("Cardnumber is not processed!");
		}

		/* 4 N CVC2/CID */
		if (!request.substring(84, 88).trim().isEmpty()) {
			log.info("CVC is not processed!");
		}

		/* 11 N Amount with decimal point */
		this.amount = Double.parseDouble(request.substring(88, 99)) / 100;

		/*3 A Currency code */
		this.currency = request.substring(99, 102);

		/* 8 AN Terminal ID */
		this.tid = request.substring(102, 110);

		/* 20 AN Receipt Number */
		this.receiptNo = request.substring(110, 130);
		
		/* 39 AN Payment reason */
		if (!request.substring(130, 169).trim().isEmpty()) {
			log.info("payment reason is not processed!");
		}

		/* 13 AN Transaction Place (street and city) */
		if (!request.substring(169, 182).trim().isEmpty()) {
			log.info("transaction place is not processed!");
		}

		/* 9 A/N Approval reference */
		this.authorizationNumber = request.substring(182, 191);

		/* 1 A Transaction origin indicator */
		this.transactionOriginIndicator = request.substring(191, 192);   	 	 

		/* 8 AN Password */
		this.password = request.substring(192, 200);

		/* 250 AN ECR Data */
		if (!request.substring(200, 450).trim().isEmpty()) {
			log.info("ECR data is not processed!");
		}

		/* 2 AN Receipt language */
		this.language = request.substring(450, 452);

		/* 3 A Currency code */
		if (!request.substring(452, 455).equals(this.currency)) {
			// Compares the second currency field with the one read at offsets 99 to 102; a
			// difference is only logged and does not stop parsing.
			log.info("Only EUR can be processed!");
		}   		  	 	 	 	 		

		/* 2 N Receipt layout */
		if (!request.substring(455, 457).trim().isEmpty()) {
			log.info("receipt layout is not processed!");
		}

		/* 1 AN Transaction origin identifier */
		/* During pre auth case the MessageType has to be set accordingly - f.ex.: CAPTURE */
		this.transactionOriginIdentifier = TecsTxOriginIdentifier.get(request.substring(457, 458));
		// An origin code of "4" replaces the message type parsed earlier with CAPTURE; an unknown
		// code leaves transactionOriginIdentifier null.
		if (this.transactionOriginIdentifier == TecsTxOriginIdentifier.CAPTURE) {
			this.setMessageType(TecsMessageType.CAPTURE);
		}

		/* 50 AN personal id */
		if (!request.substring(458, 508).trim().isEmpty()) {
			log.info("personal id is not processed!");
		}
	}
	
	public String getLanguage() {
		return language;
	}


	public void setLanguage(String language) {
		this.language = language;
	}


	public TecsTxOriginIdentifier getTransactionOriginIdentifier() {
		return transactionOriginIdentifier;
	}


	public void setTransactionOriginIdentifier(TecsTxOriginIdentifier transactionOriginIdentifier) {
		this.transactionOriginIdentifier = transactionOriginIdentifier;
	}


	public String getTransactionId() {
		return transactionId;
	}


	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}


	public String getOriginalTransactionId() {
		return originalTransactionId;
	}


	public void setOriginalTransactionId(String originalTransactionId) {
		this.originalTransactionId = originalTransactionId;
	}


	public TecsMessageType getMessageType() {
		return messageType;
	}


	public void setMessageType(TecsMessageType messageType) {
		this.messageType = messageType;
	}


	public Date getTransactionDateTime() {
		return transactionDateTime;
	}
	
	public void setTransactionDateTime(Date transactionDateTime) {
		this.transactionDateTime = transactionDateTime;
	}

	/**
	 * Uses the same yyyyMMddHHmmss layout the parser reads, so a validly parsed date formats back
	 * to the same 14 characters.
	 */
	public String getFormattedTransactionDateTime() {
		return sdf.format(this.transactionDateTime);
	}
	
	public String getAuthorizationNumber() {
		return authorizationNumber;
	}


	public void setAuthorizationNumber(String authorizationNumber) {
		this.authorizationNumber = authorizationNumber;
	}


	public String getTransactionSourceId() {
		return transactionSourceId;
	}


	public void setTransactionSourceId(String transactionSourceId) {
		this.transactionSourceId = transactionSourceId;
	}


	public Double getAmount() {
		return amount;
	}


	public void setAmount(Double amount) {
		this.amount = amount;
	}


	public String getCurrency() {
		return currency;
	}


	public void setCurrency(String currency) {
		this.currency = currency;
	}


	public String getTid() {
		return tid;
	}


	public void setTid(String tid) {
		this.tid = tid;
	}


	public String getReceiptNo() {
		return receiptNo;
	}


	public void setReceiptNo(String receiptNo) {
		this.receiptNo = receiptNo;
	}

	public String getTransactionOriginIndicator() {
		return transactionOriginIndicator;
	}

	public void setTransactionOriginIndicator(String transactionOriginIndicator) {
		this.transactionOriginIndicator = transactionOriginIndicator;
	}

	public String getPassword() {
		return password;
	}


	public void setPassword(String password) {
		this.password = password;
	}


	public String getStan() {
		return stan;
	}


	public void setStan(String stan) {
		this.stan = stan;
	}


	public String getTxType() {
		return txType;
	}


	public void setTxType(String txType) {
		this.txType = txType;
	}


	public String getAuthCode() {
		return authCode;
	}


	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}


	public String getOriginalStan() {
		return originalStan;
	}


	public void setOriginalStan(String originalStan) {
		this.originalStan = originalStan;
	}


	public boolean isProcessed() {
		return isProcessed;
	}


	public void setProcessed(boolean isProcessed) {
		this.isProcessed = isProcessed;
	}


	public String getCardNumber() {
		return cardNumber;
	}


	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}


	public String getCardIssuer() {
		return cardIssuer;
	}


	public void setCardIssuer(String cardIssuer) {
		this.cardIssuer = cardIssuer;
	}


	public String getVu() {
		return vu;
	}


	public void setVu(String vu) {
		this.vu = vu;
	}


	public String getSerialNo() {
		return serialNo;
	}


	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}


	public String getEcrData() {
		return ecrData;
	}


	public void setEcrData(String ecrData) {
		this.ecrData = ecrData;
	}


	public String getCardHolderAuthentication() {
		return cardHolderAuthentication;
	}


	public void setCardHolderAuthentication(String cardHolderAuthentication) {
		this.cardHolderAuthentication = cardHolderAuthentication;
	}


	public String getAid() {
		return aid;
	}


	public void setAid(String aid) {
		this.aid = aid;
	}


	public String getAc() {
		return ac;
	}


	public void setAc(String ac) {
		this.ac = ac;
	}


	public String getCvm() {
		return cvm;
	}


	public void setCvm(String cvm) {
		this.cvm = cvm;
	}


	public String getRrn() {
		return rrn;
	}


	public void setRrn(String rrn) {
		this.rrn = rrn;
	}


	public boolean isCtls() {
		return contactless;
	}


	public void setCtls(boolean contactless) {
		this.contactless = contactless;
	}


	/**
	 * Chooses the footer in priority order. A processed transaction gives just the RRN segment,
	 * for example rrn 123 gives "RRN,123;". Otherwise, non-empty AC and CVM give the card holder
	 * authentication text followed by the AID, AC, CVM and RRN segments, with CTLS; appended when
	 * contactless. Otherwise, the stored receiptFooter is returned only for DIAGNOSIS, and every
	 * other type gets an empty string.
	 */
	public String getReceiptFooter() {
		if (this.isProcessed()) {
			return "RRN," + this.getRrn() + ";";
		} else {
			if (!this.getAc().isEmpty() && !this.getCvm().isEmpty()) {
				// cardHolderAuthentication has no default, so if it was never set, string
				// concatenation writes it as "null" at the start of this footer.
				return this.getCardHolderAuthentication()
						+ ";AID: " + this.getAid()
						+ ";AC: " + this.getAc()
						+ ";CVM: " + this.getCvm()
						+ ";RRN," + this.getRrn()
						+ ";"
						+ (this.isCtls() ? "CTLS;" : "");
			} else {
				if (this.messageType == TecsMessageType.DIAGNOSIS) {
					return this.receiptFooter; 
				} else {
					return "";
				}
			}
		}
	}


	/**
	 * The stored value is returned by getReceiptFooter only on its DIAGNOSIS branch.
	 */
	public void setReceiptFooter(String receiptFooter) {
		this.receiptFooter = receiptFooter;
	}

	public void setOeratorId(String operatorId) {
		this.operatorId = operatorId;
	}

	public String getOperatorId() {
		return this.operatorId;
	}

	public ResponseCodes getRc() {
		return rc;
	}

	public void setRc(ResponseCodes rc) {
		this.rc = rc;
	}

	public String getReceiptHeader() {
		return receiptHeader;
	}

	public void setReceiptHeader(String receiptHeader) {
		this.receiptHeader = receiptHeader;
	}

	public String getBonusPoints() {
		return bonusPoints;
	}

	public void setBonusPoints(String bonusPoints) {
		this.bonusPoints = bonusPoints;
	}

	public String getExtras() {
		return extras;
	}

	public void setExtras(String extras) {
		this.extras = extras;
	}

}
