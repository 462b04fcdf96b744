/*
 * Turns a Transaction into the fixed-width text record sent to the terminal, and splits the
 * terminal's fixed-width reply into a Response. On the way out, each field is checked against its
 * maximum width, then padded: numeric-style fields get leading zeros and text fields get trailing
 * spaces. The padded fields are joined in a fixed order and prefixed with a four-digit total
 * length. On the way in, fields are cut from the reply at running offsets, followed by an optional
 * length-prefixed extra-data block. All members are static and share no state.
 */
package at.elteren.smartpos.connector;

import at.elteren.smartpos.data.Response;
import at.elteren.smartpos.data.Transaction;
import at.elteren.smartpos.exception.TransactionFieldException;
import at.elteren.smartpos.log.Log;

/**
 * Stateless helper class. Field widths appear twice, once as literals in buildMessage and once as
 * constants in readMessage, so a width change must be made in both places.
 */
public class MessageBuilder {

    /**
     * Builds the transaction object so that the Terminal can read it.
     * @param transaction The object of transaction.
     * @return The string that can be sent to the terminal.
     * @throws TransactionFieldException If a field is missing or has an invalid length.
     */
    public static String buildMessage(Transaction transaction) throws TransactionFieldException {
        // ID, msgType and dateTime are mandatory, so null or empty input throws here. The
        // remaining fields are either optional or given a default.
        if(transaction.ID == null || transaction.ID.isEmpty()) {
            throw new TransactionFieldException("ID");
        }else if(transaction.ID.length() > 20) {
            throw new TransactionFieldException("ID", transaction.ID.length(), 20);
        }
        // The length check must come before padding, because fillZeros only stops when the string
        // length equals the target width exactly.
        String ID = fillZeros(transaction.ID, 20);

        if(transaction.msgType == null || transaction.msgType.isEmpty()) {
            throw new TransactionFieldException("msgType");
        }else if(transaction.msgType.length() > 4) {
            throw new TransactionFieldException("msgType", transaction.msgType.length(), 4);
        }
        String msgType = fillZeros(transaction.msgType, 4);

        if(transaction.dateTime == null || transaction.dateTime.isEmpty()) {
            throw new TransactionFieldException("dateTime");
        }else if(transaction.dateTime.length() > 14) {
            throw new TransactionFieldException("dateTime", transaction.dateTime.length(), 14);
        }
        String dateTime = fillZeros(transaction.dateTime, 14);

        // This writes the default back into the caller's Transaction object, so the caller sees
        // sourceID set to "01" after the call.
        if(transaction.sourceID == null || transaction.sourceID.isEmpty()) {
            transaction.sourceID = "01";
        }
        if(transaction.sourceID.length() > 2) {
            throw new TransactionFieldException("sourceID", transaction.sourceID.length(), 2);
        }
        String sourceID = fillZeros(transaction.sourceID, 2);

        // Optional fields may be null. A null value passes the length check and is padded into a
        // field made entirely of fill characters.
        if(transaction.cardNum != null && transaction.cardNum.length() > 40) {
            throw new TransactionFieldException("cardNum", transaction.cardNum.length(), 40);
        }
        String cardNum = fillSpaces(transaction.cardNum, 40);

        if(transaction.cvc2 != null && transaction.cvc2.length() > 4) {
            throw new TransactionFieldException("cvc2", transaction.cvc2.length(), 4);
        }
        String cvc2 = fillSpaces(transaction.cvc2, 4);

        if(transaction.amount != null && transaction.amount.length() > 11) {
            throw new TransactionFieldException("amount", transaction.amount.length(), 11);
        }
        // The amount is right-aligned with leading zeros, so "1250" becomes "00000001250" (11
        // characters).
        String amount = fillZeros(transaction.amount, 11);

        if(transaction.currency != null && transaction.currency.length() > 3) {
            throw new TransactionFieldException("currency", transaction.currency.length(), 3);
        }
        String currency = fillSpaces(transaction.currency, 3);

        if(transaction.terminalNum != null && transaction.terminalNum.length() > 8) {
            throw new TransactionFieldException("terminalNum", transaction.terminalNum.length(), 8);
        }
        String terminalNum = fillZeros(transaction.terminalNum, 8);

        if(transaction.receiptNum != null && transaction.receiptNum.length() > 20) {
            throw new TransactionFieldException("receiptNum", transaction.receiptNum.length(), 20);
        }
        String receiptNum = fillZeros(transaction.receiptNum, 20);

        if(transaction.paymentReason != null && transaction.paymentReason.length() > 39) {
            throw new TransactionFieldException("paymentReason", transaction.paymentReason.length(), 39);
        }
        String paymentReason = fillSpaces(transaction.paymentReason, 39);

        if(transaction.transPlace != null && transaction.transPlace.length() > 13) {
            throw new TransactionFieldException("transPlace", transaction.transPlace.length(), 13);
        }
        String transPlace = fillSpaces(transaction.transPlace, 13);

        if(transaction.authorNum != null && transaction.authorNum.length() > 9) {
            throw new TransactionFieldException("authorNum", transaction.authorNum.length(), 9);
        }
        String authorNum = fillSpaces(transaction.authorNum, 9);

        // Like sourceID, an empty or null originInd is replaced by "0" on the caller's object
        // before it is checked and padded.
        if(transaction.originInd == null || transaction.originInd.isEmpty()) {
            transaction.originInd = "0";
        }
        if(transaction.originInd.length() > 1) {
            throw new TransactionFieldException("originInd", transaction.originInd.length(), 1);
        }
        String originInd = fillSpaces(transaction.originInd, 1);

        if(transaction.password != null && transaction.password.length() > 8) {
            throw new TransactionFieldException("password", transaction.password.length(), 8);
        }
        String password = fillSpaces(transaction.password, 8);

        // ecrdata is checked and padded to 250 characters, but the exception reports it under the
        // name "userdata".
        if(transaction.ecrdata != null && transaction.ecrdata.length() > 250) {
            throw new TransactionFieldException("userdata", transaction.ecrdata.length(), 250);
        }
        String userdata = fillSpaces(transaction.ecrdata, 250);

        if(transaction.langCode != null && transaction.langCode.length() > 2) {
            throw new TransactionFieldException("langCode", transaction.langCode.length(), 2);
        }
        String langcode = fillSpaces(transaction.langCode, 2);

        if(transaction.desCurrency != null && transaction.desCurrency.length() > 3) {
            throw new TransactionFieldException("desCurrency", transaction.desCurrency.length(), 3);
        }
        String descurrency = fillSpaces(transaction.desCurrency, 3);

        if(transaction.receiptLayout != null && transaction.receiptLayout.length() > 2) {
            throw new TransactionFieldException("receiptLayout", transaction.receiptLayout.length(), 2);
        }
        // receiptLayout and txOrigin are zero-padded even though neighbouring fields are
        // space-padded. An absent value therefore becomes "00" or "0", not blanks.
        String receiptLayout = fillZeros(transaction.receiptLayout, 2);

        if(transaction.txOrigin != null && transaction.txOrigin.length() > 1) {
            throw new TransactionFieldException("txOrigin", transaction.txOrigin.length(), 1);
        }
        String txOrigin = fillZeros(transaction.txOrigin, 1);

        if(transaction.personalID != null && transaction.personalID.length() > 50) {
            throw new TransactionFieldException("personalID", transaction.personalID.length(), 50);
        }
        String personalID = fillSpaces(transaction.personalID, 50);

        // The field order here defines the wire layout and must not change. With every field
        // padded to its width, the body is always 504 characters long.
        String message = ID + msgType + dateTime + sourceID + cardNum + cvc2 + amount + currency +
                terminalNum + receiptNum + paymentReason + transPlace + authorNum + originInd +
                password + userdata + langcode + descurrency + receiptLayout + txOrigin + personalID;

        // Add length first to message.
        String length = fillZeros(String.valueOf(message.length() + 4), 4);
        // The prefix counts its own four characters. A 504-character body therefore gets "0508",
        // and the finished record is 508 characters long.
        message = length + message;

        // The masked fields are replaced with asterisks after padding, so the log shows 40, 4 and
        // 8 asterisks no matter how long the real card number, CVC or password is.
        Log.LOG().debug("Built message: " + length + ID + msgType + dateTime + sourceID + mask(cardNum) +
                mask(cvc2) + amount + currency + terminalNum + receiptNum + paymentReason + transPlace +
                authorNum + originInd + mask(password) + userdata + langcode + descurrency + receiptLayout +
                txOrigin + personalID);

        return message;
    }

    /**
     * Reads the response that was received by Terminal.
     * @param message The message received in Socket.
     * @return The Response object that contains all available fields.
     */
    public static Response readMessage(String message) {
        // The raw reply is logged exactly as received, and setResponse keeps the whole string as
        // well as the split-out fields.
        Log.LOG().debug("Received message: " + message);
        Response response = new Response();
        response.setResponse(message);
        // pos is the read cursor. Each field that is read moves it forward by that field's width.
        int pos = 0;
        // These widths must match the order and sizes the terminal sends. If every field is
        // present, the fixed part ends at offset 993, where the extra-data length begins.
        final int LENGTH_LENGTH = 4;
        final int ID_LENGTH = 20;
        final int MSGTYPE_LENGTH = 4;
        final int DATETIME_LENGTH = 14;
        final int AUTHORNUM_LENGTH = 9;
        final int RESPONSECODE_LENGTH = 4;
        final int RESPONSETEXT_LENGTH = 80;
        final int TRANSTYPE_LENGTH = 2;
        final int CARDNUM_LENGTH = 40;
        final int CREDITCARDISSUER_LENGTH = 40;
        final int VUNUM_LENGTH = 15;
        final int OPERATORID_LENGTH = 12;
        final int SERIENNR_LENGTH = 9;
        final int ORIGTXID_LENGTH = 20;
        final int STAN_LENGTH = 6;
        final int ORIGSTAN_LENGTH = 6;
        final int SVC_LENGTH = 3;
        final int ECRDATA_LENGTH = 250;
        final int EXCHANGERATE_LENGTH = 20;
        final int FOREIGNTXAMOUNT_LENGTH = 20;
        final int BALANCEAMOUNT_LENGTH = 20;
        final int MERCHANTNAME_LENGTH = 25;
        final int MERCHANTADDRESS_LENGTH = 50;
        final int RECEIPTHEADER_LENGTH = 100;
        final int RECEIPTFOOTER_LENGTH = 100;
        final int BONUSPOINTS_LENGTH = 100;
        final int EXFEE_LENGTH = 20;

        // No bounds check is made here, so the reply must contain at least four characters or
        // substring throws. The length value is stored as text and is not used to limit parsing.
        response.length = message.substring(pos, pos+LENGTH_LENGTH);
        pos += response.length.length();
        // Each later field is read only if the rest of the message is long enough. Otherwise the
        // field stays unset and pos does not move, so parsing a short reply leaves its trailing
        // fields empty.
        if(message.length() >= pos+ID_LENGTH) {
            response.transID = message.substring(pos, pos+ID_LENGTH);
            pos += response.transID.length();
        }
        if(message.length() >= pos+MSGTYPE_LENGTH) {
            response.msgType = message.substring(pos, pos+MSGTYPE_LENGTH);
            pos += response.msgType.length();
        }
        if(message.length() >= pos+DATETIME_LENGTH) {
            response.transactionDateTime = message.substring(pos, pos+DATETIME_LENGTH);
            pos += response.transactionDateTime.length();
        }
        if(message.length() >= pos+AUTHORNUM_LENGTH) {
            response.authorNum = message.substring(pos, pos+AUTHORNUM_LENGTH);
            pos += response.authorNum.length();
        }
        if(message.length() >= pos+RESPONSECODE_LENGTH) {
            response.responseCode = message.substring(pos, pos+RESPONSECODE_LENGTH);
            pos += response.responseCode.length();
        }
        // When a field is skipped, pos stays where it was. A later, narrower field that fits is
        // then read starting from that same position.
        if(message.length() >= pos+RESPONSETEXT_LENGTH) {
            response.responseText = message.substring(pos, pos+RESPONSETEXT_LENGTH);
            pos += response.responseText.length();
        }
        if(message.length() >= pos+TRANSTYPE_LENGTH) {
            response.transactionType = message.substring(pos, pos+TRANSTYPE_LENGTH);
            pos += response.transactionType.length();
        }
        if(message.length() >= pos+CARDNUM_LENGTH) {
            // Field values are stored exactly as cut from the reply, padding included. Callers
            // must trim them if needed.
            response.cardNum = message.substring(pos, pos+CARDNUM_LENGTH);
            pos += response.cardNum.length();
        }
        if(message.length() >= pos+CREDITCARDISSUER_LENGTH) {
            response.creditCardIssuer = message.substring(pos, pos+CREDITCARDISSUER_LENGTH);
            pos += response.creditCardIssuer.length();
        }
        if(message.length() >= pos+VUNUM_LENGTH) {
            response.VUNum = message.substring(pos, pos+VUNUM_LENGTH);
            pos += response.VUNum.length();
        }
        if(message.length() >= pos+OPERATORID_LENGTH) {
            response.operatorID = message.substring(pos, pos+OPERATORID_LENGTH);
            pos += response.operatorID.length();
        }
        if(message.length() >= pos+SERIENNR_LENGTH) {
            response.serienNR = message.substring(pos, pos+SERIENNR_LENGTH);
            pos += response.serienNR.length();
        }
        if(message.length() >= pos+ORIGTXID_LENGTH) {
            response.origTXID = message.substring(pos, pos+ORIGTXID_LENGTH);
            pos += response.origTXID.length();
        }
        if(message.length() >= pos+STAN_LENGTH) {
            response.stan = message.substring(pos, pos+STAN_LENGTH);
            pos += response.stan.length();
        }
        if(message.length() >= pos+ORIGSTAN_LENGTH) {
            response.origStan = message.substring(pos, pos+ORIGSTAN_LENGTH);
            pos += response.origStan.length();
        }
        if(message.length() >= pos+SVC_LENGTH) {
            response.svc = message.substring(pos, pos+SVC_LENGTH);
            pos += response.svc.length();
        }
        // ecrData is the widest fixed field at 250 characters. A reply that ends inside it leaves
        // ecrData and every later wider field unset.
        if(message.length() >= pos+ECRDATA_LENGTH) {
            response.ecrData = message.substring(pos, pos+ECRDATA_LENGTH);
            pos += response.ecrData.length();
        }
        if(message.length() >= pos+EXCHANGERATE_LENGTH) {
            response.exchangeRate = message.substring(pos, pos+EXCHANGERATE_LENGTH);
            pos += response.exchangeRate.length();
        }
        if(message.length() >= pos+FOREIGNTXAMOUNT_LENGTH) {
            response.foreignTXAmount = message.substring(pos, pos+FOREIGNTXAMOUNT_LENGTH);
            pos += response.foreignTXAmount.length();
        }
        if(message.length() >= pos+BALANCEAMOUNT_LENGTH) {
            response.balanceAmount = message.substring(pos, pos+BALANCEAMOUNT_LENGTH);
            pos += response.balanceAmount.length();
        }
        if(message.length() >= pos+MERCHANTNAME_LENGTH) {
            response.merchantName = message.substring(pos, pos+MERCHANTNAME_LENGTH);
            pos += response.merchantName.length();
        }
        if(message.length() >= pos+MERCHANTADDRESS_LENGTH) {
            response.merchantAddress = message.substring(pos, pos+MERCHANTADDRESS_LENGTH);
            pos += response.merchantAddress.length();
        }
        if(message.length() >= pos+RECEIPTHEADER_LENGTH) {
            response.receiptHeader = message.substring(pos, pos+RECEIPTHEADER_LENGTH);
            pos += response.receiptHeader.length();
        }
        if(message.length() >= pos+RECEIPTFOOTER_LENGTH) {
            response.receiptFooter = message.substring(pos, pos+RECEIPTFOOTER_LENGTH);
            pos += response.receiptFooter.length();
        }
        if(message.length() >= pos+BONUSPOINTS_LENGTH) {
            response.bonusPoints = message.substring(pos, pos+BONUSPOINTS_LENGTH);
            pos += response.bonusPoints.length();
        }
        if(message.length() >= pos+EXFEE_LENGTH) {
            response.exFee = message.substring(pos, pos+EXFEE_LENGTH);
            pos += response.exFee.length();
        }

        // Parse extra data.
        if(message.length() >= pos+LENGTH_LENGTH) {
            try {
                // The four-digit prefix counts its own length, so "0010" means 6 characters of
                // extra data follow. A value of 4 or less gives zero or a negative length.
                int extraDataLength = Integer.parseInt(message.substring(pos, pos + LENGTH_LENGTH)) - 4;
                pos += LENGTH_LENGTH;

                // Extra data is stored only when the declared length is positive and the whole
                // block is present. A truncated block is dropped entirely.
                if(extraDataLength > 0 && message.length() >= pos+extraDataLength) {
                    if(message.length() >= pos+extraDataLength) {
                        response.setExtraData(message.substring(pos, pos + extraDataLength));
                    }else {
                        response.setExtraData(message.substring(pos));
                    }
                }
            }catch(NumberFormatException e) {
                // Malformed extra data length: return the fields read so far.
            }
        }

        // Parsing never fails because of a short reply. Fields that did not fit are simply missing
        // from the returned object.
        return response;
    }

    /**
     * This left-pads with '0' to exactly length characters, and null counts as empty. The input
     * must not be longer than length, which buildMessage checks beforehand.
     */
    private static String fillZeros(String var, int length) {
        if(var == null) {
            var = "";
        }

        StringBuilder fill = new StringBuilder(var);
        // The loop ends only on exact equality, one character added per pass. For example, "7"
        // with width 4 becomes "0007" after three passes.
        while(fill.length() != length) {
            fill = new StringBuilder("0" + fill);
        }

        return fill.toString();
    }

    /**
     * Returns a string of asterisks the same length as the input. The input must not be null,
     * which holds for the padded values passed in.
     */
    private static String mask(String var) {
        StringBuilder masked = new StringBuilder();
        for(int i = 0; i < var.length(); i++) {
            masked.append('*');
        }
        return masked.toString();
    }

    /**
     * This right-pads with spaces to exactly length characters. For example, "EU" with width 3
     * gives "EU ". It has the same no-longer-than-width precondition as fillZeros.
     */
    private static String fillSpaces(String var, int length) {
        if(var == null) {
            var = "";
        }

        StringBuilder fill = new StringBuilder(var);
        while(fill.length() != length) {
            fill = new StringBuilder(fill + " ");
        }

        return fill.toString();
    }
}
