/*
 * Holds the fields of one TECS request, serializes them into a fixed-width, length-prefixed
 * message in generate, and wraps the reply text in a TecsResponse in getResponse. Message type and
 * currency must be set before generate, or it fails; the constructor gives the other strings
 * defaults and a timestamp-based transaction id. generate also changes state: it adds the tip into
 * amount, may replace ecrData and may switch the origin identifier, and getResponse later reads
 * those changed values.
 */
package at.evronix.pos.ecr.tecs;

import at.evronix.helper.StringHelper;
import at.evronix.pos.ecr.Response;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Internal Class TecsECR.
 *
 */
class TecsECR {
    TecsMessageType msgType;
    Date transactionDate;
    double amount;
    String currency;
    String cardNumber;
    long terminal;
    String receiptNumber;
    String paymentReason;
    String transactionPlace;
    String authorizationNumber;
    String ecrData;
    String transactionId;
    String originalTransactionId;
    String language;
    String password;
    double tip;
    String srcid;
    TecsTxOriginIdentifier txoriginidentifier;


    public TecsECR() {
        transactionId = "";
        receiptNumber = "";
        ecrData = "";
        transactionDate = new Date();
        // Digits are not pattern letters, so 0000 is copied literally; with 14 timestamp digits
        // and milliseconds written with at least two digits the id has 20 or 21 characters, and
        // generate's %020d brings a 21-character one back to 20 by dropping a leading zero.
        SimpleDateFormat sdf = new SimpleDateFormat("0000yyyyMMddHHmmssSS");
        transactionId = sdf.format(transactionDate);
        paymentReason = "";
        transactionPlace = "";
        authorizationNumber = "";
        // generate reads srcid through Integer.valueOf, so it must stay numeric; 1 and 01 both
        // become 01.
        srcid = "01";
        txoriginidentifier = TecsTxOriginIdentifier.FACE2FACE;
        this.language = "EN";

    }

    public String getSrcid() {
        return srcid;
    }

    public void setSrcid(String srcid) {
        this.srcid = srcid;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Fields the reply leaves at zero take the request's amount and tip, while currency, terminal,
     * reference, client id and language are always copied from this request; after generate the
     * stored amount already includes the tip.
     */
    public Response getResponse(String response) {
        TecsResponse resp = new TecsResponse(response);
        // stored data
        if (resp.getAmount() == 0) {
            resp.setAmount(this.getAmount());
        }

        if (resp.getTipAmount() == 0) {
            resp.setTipAmount(this.getTip());
        }

        resp.setCurrency(this.getCurrency());
        resp.setTerminal(String.valueOf(this.getTerminal()));
        // Compares against the terminal as plain decimal text, so a reply ID of 00004567 for
        // terminal 4567 counts as different; a null or empty reply ID never sets the flag.
        if (resp.getHardwareTerminalID() != null && !resp.getHardwareTerminalID().isEmpty() && !resp.getHardwareTerminalID().equals(String.valueOf(this.getTerminal()))) {
            resp.setDiagnosisReturnsDifferentTID(true);
        }

        resp.setReference(this.getReceiptNumber());
        resp.setClientId(this.getSrcid());
        resp.setLanguage(this.getLanguage());
        return resp;
    }

    /**
     * generate() creates and returns a String representation of a TECS message. To create the string, all fields are
     * read from the corresponding TECSObject properties.
     *
     * @return String TECS message
     */
    public String generate() {
        String msg = "";
        String response = new String();
        // Stays true in every branch that writes its own 40-character reference block; only the
        // fallback branch clears it, so that 40 spaces are written in place of the block.
        boolean storned = true; // we assume a cancellation or forced posting

        try {

            // transactionId must parse as a long; otherwise the request fails as a whole.
            msg = String.valueOf(String.format("%020d", Long.parseLong(transactionId)));

            msg += msgType.getCode();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            msg += sdf.format(transactionDate);

            msg += String.format("%02d", Integer.valueOf(this.getSrcid()));

            String settlementDescriptor = "0";
            // A card number wins over every message type and forces MOTO with descriptor 2; %-40s
            // only pads, so a longer value shifts every later field.
            if (!StringHelper.isNullOrEmpty(this.cardNumber)) {
                msg += String.format("%1$-40s", cardNumber);
                setTxOriginIdentifier(TecsTxOriginIdentifier.MOTO);
                settlementDescriptor = "2"; //Tx not in Settlement
            } else if (msgType.equals(TecsMessageType.CAPTURE)) { //Capture
                // Here the original id is used as given, not zero-padded to 20 digits.
                response = String.format("%1$-40s", "TXID" + originalTransactionId);
                msg += response;
                settlementDescriptor = "1"; //Tx in Settlement

            } else if (msgType.equals(TecsMessageType.GRATUITY) || msgType.equals(TecsMessageType.CANCELLATION)) {
                // The id is zero-padded to 20 digits, as the original purchase's id was sent.
                response = String.format("%1$-40s", "TXID" + StringHelper.padLeft(originalTransactionId, 20).replace(' ', '0'));
                msg += response;
                settlementDescriptor = "2"; //Tx not in Settlement
            } else if (msgType.equals(TecsMessageType.CREDIT_NOTE) && !StringHelper.isNullOrEmpty(originalTransactionId)) {
                // Builds TXID, the original id right-aligned to 20, srcid and the eight-wide
                // terminal, then turns every space, including any inside the id, into 0: id 123,
                // srcid 01, terminal 4567 give TXID00000000000000000123_01_00004567, 36 characters
                // padded to 40.
                response = String.format("TXID%1$20s_%2$2s_%3$8s", originalTransactionId, srcid, terminal);
                response = response.replace(' ', '0');
                response = String.format("%1$-40s", response);
                msg += response;
                setTxOriginIdentifier(TecsTxOriginIdentifier.MOTO);
                settlementDescriptor = "2"; //Tx not in Settlement
            } else {//Purchase
                // Reached by purchases and by every type not matched above, including a credit
                // note without an original id.
                storned = false;
                if (msgType.equals(TecsMessageType.PURCHASE) && getAmount() == 0) {
                    // A purchase of zero is sent with the AVT origin.
                    setTxOriginIdentifier(TecsTxOriginIdentifier.AVT);
                }
            }

            msg += storned ? "" : "                                        ";
            msg += "    ";
            // Mutates the field, so each further call to generate adds the tip again.
            amount = new BigDecimal(amount).add(BigDecimal.valueOf(tip)).doubleValue();
            // Amount in cents, at least 11 digits with DecimalFormat's default half-even rounding:
            // amount 12.50 and tip 1.50 give 14.00, written as 00000001400.
            msg += new java.text.DecimalFormat("00000000000").format(Double.valueOf(amount * 100));

            if (this.getTip() > 0) {
                // Replaces any ecrData set before; a tip of 1.50 gives TIP=150;.
                this.setEcrData("TIP=" + (int) Math.round((this.getTip() * 100)) + ";");
            }

            // A currency that is not three characters fails the whole request.
            if (3 != currency.length()) {
                // Thrown after amount already includes the tip; a null currency fails here too,
                // with a NullPointerException.
                throw new Exception("Invalid length for currency field! Must be 3 chars.");
            }
            msg += currency;

            // Zero-padded to eight digits, so 4567 becomes 00004567; longer values are not cut.
            msg += new DecimalFormat("00000000").format(Long.valueOf(terminal));

            // These widths pad but never truncate, and a null value is written as the text null.
            msg += String.format("%-20s", receiptNumber);
            msg += String.format("%-39s", paymentReason);
            msg += String.format("%-13s", transactionPlace);
            msg += String.format("%-9s", authorizationNumber);
            msg += settlementDescriptor;
            msg += String.format("%-8s", password);
            msg += String.format("%-250s", ecrData);
            // Appended without padding, so its length moves every later field; the default is EN.
            msg += language;
            msg += currency;
            msg += "01"; //orderHandling
            msg += txoriginidentifier.getCode();
            msg += String.format("%-50s", ""); //MerchantData
            // The four-digit prefix counts itself: a 600-character body gives 0604.
            msg = new DecimalFormat("0000").format(Integer.valueOf(msg.length() + 4)) + msg; // +4 for length field
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure above, such as a non-numeric transactionId or srcid or a null msgType,
            // reaches the caller as this exception.
            throw new IllegalStateException("Could not generate request", e);
        }

        return msg;

    }

    public TecsMessageType getMsgType() {
        return msgType;
    }

    public void setMsgType(TecsMessageType msgType) {
        this.msgType = msgType;
    }

    public TecsTxOriginIdentifier getTxOriginIdentifier() {
        return txoriginidentifier;
    }

    /**
     * generate may overwrite the value set here with MOTO or AVT.
     */
    public void setTxOriginIdentifier(TecsTxOriginIdentifier IdentifierCode) {
        this.txoriginidentifier = IdentifierCode;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getTip() {
        return tip;
    }

    public void setTip(double tip) {
        this.tip = tip;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public long getTerminal() {
        return terminal;
    }

    public void setTerminal(long terminal) {
        this.terminal = terminal;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public String getPaymentReason() {
        return paymentReason;
    }

    public void setPaymentReason(String paymentReason) {
        this.paymentReason = paymentReason;
    }

    public String getTransactionPlace() {
        return transactionPlace;
    }

    public void setTransactionPlace(String transactionPlace) {
        this.transactionPlace = transactionPlace;
    }

    public String getAuthorizationNumber() {
        return authorizationNumber;
    }

    public void setAuthorizationNumber(String authorizationNumber) {
        this.authorizationNumber = authorizationNumber;
    }

    public String getEcrData() {
        return ecrData;
    }

    /**
     * generate overwrites this value whenever the tip is positive.
     */
    protected void setEcrData(String ecrData) {
        this.ecrData = ecrData;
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

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
