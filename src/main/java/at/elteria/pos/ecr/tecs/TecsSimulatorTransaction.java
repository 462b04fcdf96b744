/*
 * Holds one simulated card-payment transaction: its request data, parsed from a fixed-width
 * 508-character text message, and result fields such as STAN, authorization code, card data, RRN
 * and response code that setters fill in. The string constructor slices the message at fixed
 * offsets, checks the length prefix, maps the type and originator codes to enums, and only logs
 * the fields it reads but does not keep. A copy constructor duplicates most fields of another
 * instance, and a third constructor creates a bare transaction from an id and a type.
 * getReceiptFooter builds the footer text from the processed flag and the AID, AC, CVM and RRN
 * values.
 */
package at.elteria.pos.ecr.tecs;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class TecsSimulatorTransaction {

    private static final String LOGTAG = TecsSimulatorTransaction.class.getSimpleName();

    private String language = "";
    private TecsTxOriginIdentifier transactionOriginIdentifier;
    /**
     * This 14-digit pattern is used both to parse the request's date field and to format it back
     * in getFormattedTransactionDateTime. As a SimpleDateFormat it works in the default time zone,
     * and each instance holds its own copy rather than sharing one.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
    private String transactionId = "";
    private String originalTransactionId = "";
    private TecsMessageType messageType;
    private Date transactionDateTime;
    private String authorizationNumber = "";
    private String transactionSourceId = "";
    /**
     * Stored as a Double in major units after the request constructor divides the wire value by
     * 100.
     */
    private Double amount = 0.0;
    private String currency = "";
    private String tid = "";
    private String receiptNo = "";
    private String transactionOriginIndicator = "";
    private String password = "";
    /**
     * STAN and original STAN start as six zeros, so a transaction that is never given a STAN still
     * reports a six-digit value.
     */
    private String stan = "000000";
    private String operatorId = "";
    private String txType = "";
    private String authCode = "";
    private String originalStan = "000000";
    private String cardNumber = "";
    private String cardIssuer = "";
    private String vu = "";
    private String serialNo = "";
    /**
     * ecrData defaults to a single semicolon rather than an empty string.
     */
    private String ecrData = ";";
    private String cardHolderAuthentication;
    private String aid = "";
    private String ac = "";
    private String cvm = "";
    private String rrn = "";
    private boolean ctls = false;
    private ResponseCodes rc;
    private String receiptHeader = "";
    private String receiptFooter = "";
    private String bonusPoints = "";
    /**
     * When true, getReceiptFooter returns only the RRN entry instead of the full card data block.
     */
    private boolean isProcessed = false;
    private String extras = "";

    /**
     * Copies every field except rc, receiptHeader, receiptFooter and bonusPoints, which keep their
     * defaults (null and empty strings), and the date format, which is created new. The Date
     * object and enum values are shared rather than duplicated, so mutating the returned Date
     * affects both instances.
     */
    public TecsSimulatorTransaction(TecsSimulatorTransaction copyFrom) {
        this.language = copyFrom.getLanguage();
        this.transactionOriginIdentifier = copyFrom.getTransactionOriginIdentifier();
        this.transactionId = copyFrom.getTransactionId();
        this.originalTransactionId = copyFrom.getOriginalTransactionId();
        this.messageType = copyFrom.getMessageType();
        this.transactionDateTime = copyFrom.getTransactionDateTime();
        this.authorizationNumber = copyFrom.getAuthorizationNumber();
        this.transactionSourceId = copyFrom.getTransactionSourceId();
        this.amount = copyFrom.getAmount();
        this.currency = copyFrom.getCurrency();
        this.tid = copyFrom.getTid();
        this.receiptNo = copyFrom.getReceiptNo();
        this.transactionOriginIndicator = copyFrom.getTransactionOriginIndicator();
        this.password = copyFrom.getPassword();
        this.stan = copyFrom.getStan();
        this.txType = copyFrom.getTxType();
        this.authCode = copyFrom.getAuthCode();
        this.originalStan = copyFrom.getOriginalStan();
        this.isProcessed = copyFrom.isProcessed();
        this.cardNumber = copyFrom.getCardNumber();
        this.cardIssuer = copyFrom.getCardIssuer();
        this.vu = copyFrom.getVu();
        this.serialNo = copyFrom.getSerialNo();
        this.ecrData = copyFrom.getEcrData();
        this.cardHolderAuthentication = copyFrom.getCardHolderAuthentication();
        this.aid = copyFrom.getAid();
        this.ac = copyFrom.getAc();
        this.cvm = copyFrom.getCvm();
        this.rrn = copyFrom.getRrn();
        this.ctls = copyFrom.isCtls();
        this.operatorId = copyFrom.getOperatorId();
        this.extras = copyFrom.getExtras();

    }

    /**
     * Parses a fixed-width request in which each field sits at a fixed offset: length 0–4,
     * transaction id 4–24, message type 24–28, date 28–42, source id 42–44, a 40-character request
     * field 44–84, CVC 84–88, amount 88–99, currency 99–102, tid 102–110, receipt number 110–130,
     * and so on up to the personal id at 458–508. Fields the simulator ignores are only checked
     * for content and logged. A short string, a non-numeric length prefix or a cancellation
     * without TXID throws IllegalArgumentException.
     */
    public TecsSimulatorTransaction(String request) {
        Log.v(LOGTAG, "Parsing TecsClient request");
        int messageLength = 0;
        // Strings shorter than 508 characters are rejected before any substring call, so every
        // later fixed offset up to 508 is in range.
        if (request.length() < 508) {
            Log.w(LOGTAG, "According to the specification message length has to be 508! - actual length: " + request.length());
            throw new IllegalArgumentException("According to the specification message length has to be 508!");
        }
        try {
            messageLength = Integer.parseInt(request.substring(0, 4));
            int actualLength = request.length();

            // If the four-digit prefix disagrees with the actual length, only a warning is logged
            // and parsing continues, so a longer string is accepted. The exact-508 check runs only
            // when prefix and length agree. For example, prefix 0508 on a 510-character string
            // passes, while prefix 0510 on that same string throws.
            if (messageLength != actualLength) {
                Log.w(LOGTAG, "Message length field is wrong! - expected legth: " + actualLength + " message length: " + messageLength);
            } else {
                if (messageLength != 508) {
                    Log.w(LOGTAG, "According to the specification message length has to be 508!");
                    throw new IllegalArgumentException("According to the specification message length has to be 508!");
                }
            }
        } catch (NumberFormatException e) {
            Log.e(LOGTAG, "Error during parsing length field for request: " + request);
            throw new IllegalArgumentException("Error during parsing length field for request: " + request);
        }

        // The transaction id keeps its padding; it is not trimmed.
        this.transactionId = request.substring(4, 24);
        this.messageType = TecsMessageType.get(request.substring(24, 28));
        this.transactionDateTime = new Date();
        try {
            // If the date does not parse, transactionDateTime keeps the creation-time date and
            // construction continues.
            this.transactionDateTime = sdf.parse(request.substring(28, 42));
        } catch (ParseException e) {
            Log.e(LOGTAG, "Try formatting transaction date: " + e.getMessage());
        }
        this.transactionSourceId = request.substring(42, 44);
        String requestField = request.substring(44, 84);
        // The 40-character field means different things by message type. For a cancellation it
        // must start with TXID, and the trimmed rest is the original transaction id:
        // TXID0000000042 padded with spaces gives 0000000042. For purchases and credit notes, a
        // REF prefix stores the whole trimmed field, prefix included, as cardNumber.
        if (messageType == TecsMessageType.CANCELLATION) {
            if (requestField.substring(0, 4).equals("TXID")) {
                this.originalTransactionId = requestField.substring(4).trim();
            } else {
                throw new IllegalArgumentException("For cancel original transaction id is required in this format -> TXID{origninalTxID} 40AN!");
            }
        } else {
            if (messageType == TecsMessageType.PURCHASE || messageType == TecsMessageType.CREDIT_NOTE) {
                if (requestField.substring(0, 3).equals("REF")) {
                    this.cardNumber = requestField.trim();
                }
            }
        }

        // This is logged whenever the field has any non-blank content, including the TXID or REF
        // values consumed above.
        if (!requestField.trim().isEmpty())
            Log.d(LOGTAG, "Cardnumber is not processed!");

        requestField = request.substring(84, 88);
        if (!requestField.trim().isEmpty())
            Log.d(LOGTAG, "CVC is not processed!");


        // The 11-digit field holds minor units, so 00000012345 becomes 123.45. A non-numeric value
        // throws NumberFormatException, which is not caught here.
        Double amount = (Double.parseDouble(request.substring(88, 99)) / 100);
        this.amount = amount;
        this.currency = request.substring(99, 102);
        this.tid = request.substring(102, 110);
        this.receiptNo = request.substring(110, 130);

        requestField = request.substring(130, 169);
        if (!requestField.trim().isEmpty())
            Log.d(LOGTAG, "payment reason is not processed!");

        requestField = request.substring(169, 182);
        if (!requestField.trim().isEmpty())
            Log.d(LOGTAG, "transaction place is not processed!");

        this.authorizationNumber = request.substring(182, 191);
        // The origin indicator is the single character at 191, and the password is the 8
        // characters at 192–200; neither is trimmed.
        this.transactionOriginIndicator = request.substring(191, 192);
        this.password = request.substring(192, 200);

        requestField  = request.substring(200, 450);
        if (!requestField.trim().isEmpty())
            Log.d(LOGTAG, "ECR data is not processed!");

        this.language = request.substring(450, 452);

        requestField = request.substring(452, 455);
        // Compares the second three-character currency field with the one at 99–102 and only logs
        // on a mismatch; nothing is rejected.
        if (!requestField.equals(this.currency))
            Log.d(LOGTAG, "Only EUR can be processed!");

        requestField = request.substring(455, 457);
        if (!requestField.trim().isEmpty())
            Log.d(LOGTAG, "receipt layout is not processed!");

        // Unknown codes yield null from TecsTxOriginIdentifier.get. Code 4 (CAPTURE) overrides
        // whatever message type was parsed at 24–28.
        this.transactionOriginIdentifier = TecsTxOriginIdentifier.get(request.substring(457, 458));
        if (this.transactionOriginIdentifier == TecsTxOriginIdentifier.CAPTURE)
            this.setMessageType(TecsMessageType.CAPTURE);


        requestField = request.substring(458, 508);
        if (!requestField.trim().isEmpty())
            Log.d(LOGTAG, "personal id is not processed!");

    }

    /**
     * Builds a transaction with only the id, the type and the current time; all other fields keep
     * their defaults.
     */
    public TecsSimulatorTransaction(String transactionId, TecsMessageType messageType) {
        this.transactionId = transactionId;
        this.messageType = messageType;
        this.transactionDateTime = new Date();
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
     * Uses the same pattern as parsing, so a valid parsed date formats back to the same 14 digits.
     */
    public String getFormattedTransactionDateTime() {
        return this.sdf.format(this.transactionDateTime);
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

    public void setProcessed(boolean processed) {
        isProcessed = processed;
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
        return ctls;
    }

    public void setCtls(boolean ctls) {
        this.ctls = ctls;
    }

    /**
     * Chooses the footer by priority. A processed transaction gives just RRN,<rrn>;. Otherwise,
     * when both AC and CVM are non-empty, the card-holder authentication text is followed by
     * semicolon-separated AID, AC, CVM and RRN entries, plus CTLS; for contactless. Otherwise,
     * only a DIAGNOSIS message returns the stored receiptFooter, and anything else returns an
     * empty string. For example, rrn 123456 on a processed transaction yields RRN,123456;.
     */
    public String getReceiptFooter() {
        if (isProcessed())
            return "RRN," + getRrn() + ";";
        if (!getAc().isEmpty() && !getCvm().isEmpty()) {
            return getCardHolderAuthentication() +
                    ";AID: " + getAid() +
                    ";AC: " + getAc() +
                    ";CVM: " + getCvm() +
                    ";RRN," + getRrn() + ";" +
                    (isCtls() ? "CTLS;" : "");
        } else if(messageType == TecsMessageType.DIAGNOSIS)
            return receiptFooter;
        else
            return "";
    }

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
