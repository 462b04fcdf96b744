/*
 * Holds one request to the payment terminal and serializes it into a fixed-width, length-prefixed
 * string with generate(). Callers set the amount, currency, terminal, message type and optional
 * references, and generate then fills the fields in a fixed order. It also writes the tip into the
 * amount and into ecrData. getResponse parses the reply and copies request values into it, so it
 * expects generate to have run already.
 */
package at.elteria.pos.ecr.tecs;

import at.elteria.helper.StringHelper;
import at.elteria.pos.ecr.Response;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

class TecsECR {

    TecsMessageType msgType;
    TecsTxOriginIdentifier txoriginidentifier;
    Date transactionDate;
    double amount;
    double tip;
    String currency;
    long terminal;
    String receiptNumber = "";
    String paymentReason;
    String transactionPlace;
    String authorizationNumber;
    String ecrData = "";
    String transactionId;
    String originalTransactionId;
    String password;
    String cardNumber;
    String srcid = "01";
    String language;



    public TecsECR () {
        receiptNumber = "";
        ecrData = "";
        transactionDate = new Date ();
        // The id is "0000" followed by 14 timestamp digits and the milliseconds (at least two
        // digits). It stays numeric, so generate can parse it as a long and pad it back to 20
        // digits.
        SimpleDateFormat sdf = new SimpleDateFormat("0000yyyyMMddHHmmssSS");
        transactionId = sdf.format(transactionDate);
        paymentReason = "";
        transactionPlace = "";
        authorizationNumber = "";
        srcid = "01";
        txoriginidentifier = TecsTxOriginIdentifier.FACE2FACE;
        language = "EN";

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
     * Amount and tip are taken from the request only when the reply reports zero. Currency,
     * terminal, reference, client id and language are always overwritten with the request's
     * values.
     */
    public Response getResponse(String responseDataString){

        TecsResponse resp = new TecsResponse(responseDataString);
        if (resp.getAmount() == 0d) resp.setAmount(getAmount());
        if (resp.getTipAmount() == 0d) resp.setTipAmount(getTip());
        resp.setCurrency(getCurrency());
        resp.setTerminal(String.valueOf(this.getTerminal()));

        // Flag responses whose hardware terminal ID differs from the requested terminal.
        if( !(resp.getHardwareTerminalID() == null || resp.getHardwareTerminalID().isEmpty() ) ){
             if(!resp.getHardwareTerminalID().equals( String.valueOf(this.getTerminal()) ) ) {
                 resp.setDiagnosisReturnsDifferentTID(true);
             }
        }

        resp.setReference(getReceiptNumber());
        resp.setClientId(getSrcid());
        resp.setLanguage(getLanguage());

        return resp;
    }

    /**
     * Fields are added in a fixed order and padded to fixed widths. On any exception it prints the
     * trace and throws an IllegalStateException instead of returning a partial string.
     */
    public String generate() {
        String output = "";
        String txOriginIdentifierString = "0";
        try {
            // A non-numeric transactionId throws here and ends up as the IllegalStateException
            // below.
            output =  String.valueOf(String.format("%020d", Long.parseLong(transactionId)));
            // CAPTURE and CANCELLATION write the same code "0013", and only the branches below
            // tell them apart.
            output += msgType.getCode();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            output += sdf.format(transactionDate);
            // srcid must parse as an int. "1" becomes "01", while three or more digits widen the
            // field.
            output += String.format("%02d", Integer.valueOf(getSrcid()));
            // true when the 40-char reference field has already been written
            boolean adjustAmount = true;
            // %-40s pads but does not truncate, so a card number longer than 40 characters shifts
            // every later field.
            if(! StringHelper.isNullOrEmpty(cardNumber)){
                output += String.format("%1$-40s", cardNumber);
                setTxOriginIdentifier(TecsTxOriginIdentifier.MOTO);
                txOriginIdentifierString = "2";
            } else if (msgType.equals(TecsMessageType.CAPTURE)) {
                output += String.format("%1$-40s", "TXID" + originalTransactionId);
                txOriginIdentifierString = "1";
                adjustAmount = true;
            } else if (msgType.equals(TecsMessageType.GRATUITY) ||msgType.equals(TecsMessageType.CANCELLATION)){
                output += String.format("%1$-40s", "TXID" + originalTransactionId);
                txOriginIdentifierString = "2";
                adjustAmount = true;
            }else if (msgType.equals(TecsMessageType.CREDIT_NOTE) && !StringHelper.isNullOrEmpty(originalTransactionId)){
                // For example, original "123", srcid "01" and terminal 4567 give
                // "TXID00000000000000000123_01_00004567". Spaces from the right-aligned widths
                // become zeros, for 36 characters padded to 40.
                String referenceId = String.format("TXID%1$20s_%2$2s_%3$8s", originalTransactionId, srcid, terminal).replace(' ','0');
                output += String.format("%1$-40s", referenceId);
                setTxOriginIdentifier(TecsTxOriginIdentifier.MOTO);
                txOriginIdentifierString = "2";
                adjustAmount = true;
            }else{
                // A zero-amount purchase is marked AVT in the trailing origin code, and its
                // reference field is written as 40 blanks.
                if (msgType.equals(TecsMessageType.PURCHASE) && this.getAmount() == 0){
                    setTxOriginIdentifier(TecsTxOriginIdentifier.AVT);
                }
                adjustAmount = false;
            }
            output += (adjustAmount ? "" : "                                        ");
            output += "    ";
            // The stored amount becomes amount plus tip, so getAmount returns the sum from here
            // on. For example, 10.50 and 1.25 give 11.75.
            this.setAmount ( new BigDecimal(amount).add(BigDecimal.valueOf(this.getTip())).doubleValue() );
            DecimalFormat df = new DecimalFormat("00000000000");
            // The amount is written in minor units over 11 digits: 11.75 becomes "00000001175".
            // DecimalFormat rounds half-even.
            output += df.format( this.getAmount() * 100.);
            if(this.getTip() > 0 ) {
                // The tip goes in cents, so 1.25 gives "TIP=125;". This replaces any earlier
                // ecrData.
                setEcrData("TIP=" + ((int) Math.round(this.getTip() * 100.)) + ";");
            }

            // Throws, which fails the whole request; a null currency also fails here.
            if( 3 != this.currency.length()) throw new Exception("Invalid length for currency field! Must be 3 chars.");
            output += this.currency;
            df = new DecimalFormat("00000000");
            // The terminal takes eight digits: 4567 becomes "00004567".
            output += df.format( this.getTerminal() );
            // The width formats below pad but never truncate, and a null value is written as
            // "null".
            output += String.format("%-20s", this.receiptNumber);
            output += String.format("%-39s", this.paymentReason);
            output += String.format("%-13s", this.transactionPlace);
            output += String.format("%-9s", this.authorizationNumber);
            // The origin digit is "0" by default, "1" for capture, and "2" for card number,
            // gratuity, cancellation or a credit note with an original id.
            output += txOriginIdentifierString;
            output += String.format("%-8s", this.password);
            output += String.format("%-250s", this.ecrData);
            output += this.language;
            output += this.currency;
            output += "01";
            output += this.txoriginidentifier.getCode();
            output += String.format("%-50s", ""); // filler
            df = new DecimalFormat("0000");
            // The four-digit prefix counts itself, so a 600-character body gets "0604".
            output = df.format( output.length() + 4 ) + output;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("Could not generate request", e);
        }
        return output;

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

    public void setTxOriginIdentifier(TecsTxOriginIdentifier txoriginidentifier) {
        this.txoriginidentifier = txoriginidentifier;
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
