/*
 * Holds the fields of one terminal response and splits its extra-data string into parsed parts.
 * setExtraData checks each marker on its own. RECON_DATA and EOD_DATA go to ReconciliationParser
 * and EndOfDayParser for JSON conversion, while the receipt, scan and signature blocks are cut out
 * as raw text between braces. Parsed results sit in private fields read through getters, while the
 * public fields and response are assigned from outside.
 */
package at.elteren.smartpos.data;

import at.elteren.smartpos.log.Log;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Representation of a response to a transaction.
 */
public class Response implements Serializable {

    /**
     * Public string fields with no checks or defaults; each stays null until assigned.
     */
    public String transID,
            msgType,
            responseCode,
            serienNR,
            transactionType,
            ecrData,
            cardNum,
            responseText,
            svc,
            authorNum,
            length,
            transactionDateTime;

    public String operatorID,
            receiptHeader,
            foreignTXAmount,
            exFee,
            exchangeRate,
            VUNum,
            merchantAddress,
            merchantName,
            creditCardIssuer,
            balanceAmount,
            bonusPoints,
            origStan,
            origTXID,
            receiptFooter,
            stan;

    /**
     * Changed only through setResponse; setExtraData leaves it alone.
     */
    private String response;
    /**
     * This and the next five fields are written only by setExtraData. They stay null when their
     * marker is missing, the parser returns null or no closing brace is found.
     */
    private String reconciliationResponse;
    private String merchantReceipt;
    private String customerReceipt;
    private String scanData;
    private String signature;
    private String endOfDayResponse;

    /**
     * getter for over all result data of result and extra data
     */
    public String getResponse() {
        return response;
    }

    /**
     * setter for over all result data of result and extra data
     */
    public void setResponse(String response) {
        this.response = response;
    }

    public String getReconciliationResponse() {
        return reconciliationResponse;
    }

    public String getEndOfDayResponse() {
        return endOfDayResponse;
    }

    public String getMerchantReceipt() {
        return merchantReceipt;
    }

    public String getCustomerReceipt() {
        return customerReceipt;
    }

    public String getScanData() {
        return scanData;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Parses the extra data of the result into the separate result fields.
     */
    public void setExtraData(String extraData) {
        // A null argument throws NullPointerException. A field is written only when its marker
        // appears, so a later call keeps earlier values for markers it lacks. A parser returning
        // null replaces an earlier value with null.
        if(extraData.contains("RECON_DATA=")) {
            reconciliationResponse = ReconciliationParser.parse(extraData);
        }
        if(extraData.contains("EOD_DATA=")) {
            endOfDayResponse = EndOfDayParser.parse(extraData);
        }
        if(extraData.contains("MERCHANT_RECEIPT=")) {
            // The character class admits line breaks, so the block can span lines, ending at the
            // first "}". A receipt that contains "}" is cut short there. MULTILINE changes only ^
            // and $, which the pattern doesn't use.
            Pattern pattern = Pattern.compile("MERCHANT_RECEIPT=\\{([^}\\u0085\\u2028\\u2029]*)\\}", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(extraData);
            // find takes only the first matching block. An empty block such as MERCHANT_RECEIPT={}
            // yields an empty string, since * allows zero characters.
            if(matcher.find()) {
                merchantReceipt = matcher.group(1);
            }
        }
        if(extraData.contains("CUSTOMER_RECEIPT=")) {
            Pattern pattern = Pattern.compile("CUSTOMER_RECEIPT=\\{([^}\\u0085\\u2028\\u2029]*)\\}", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(extraData);
            if(matcher.find()) {
                customerReceipt = matcher.group(1);
            }
        }
        if(extraData.contains("SCAN=")) {
            Pattern pattern = Pattern.compile("SCAN=\\{([^}\\u0085\\u2028\\u2029]*)\\}", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(extraData);
            if(matcher.find()) {
                scanData = matcher.group(1);
            }
        }
        if(extraData.contains("SIGNATURE=")) {
            // The two debug lines show whether the marker was seen and whether its braces matched.
            Log.LOG().debug("It contains SIGNATURE");
            Pattern pattern = Pattern.compile("SIGNATURE=\\{([^}\\u0085\\u2028\\u2029]*)\\}", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(extraData);
            if(matcher.find()) {
                Log.LOG().debug("SIGNATURE was found!");
                signature = matcher.group(1);
            }
        }
    }

    /**
     * Possible status codes of status info packages.
     */
    public interface Code {
        /**
         * Plain int constants compared by value. The transaction states run from 700 to 707 but
         * are declared out of numeric order.
         */
        int SALE = 100;
        int VOID = 110;

        int TX_IN_PROGRESS = 701;
        int TX_WAITING_FOR_CARD = 700;
        int TX_NOT_IN_PROGRESS = 702;
        int TX_WAITING_FOR_REMOVE_CARD = 703;
        int TX_CANCELED_WAIT_ON_REMOVE_CARD = 707;
        int TX_FC_WAITING_FOR_CARD = 705;
        int TX_INITIALIZE = 704;
        int TX_WAS_SENT_WAIT_ON_REMOVE_CARD = 706;

        int DATA_EXCHANGE_START = 3001;
        int DATA_EXCHANGE_END = 3002;
        int DATA_EXCHANGE_FAILED=3003;
    }

    /**
     * Possible response message types.
     */
    public interface MessageType {
        /**
         * Strings, so compare them with equals. TERMINAL_STATUS has the same value as
         * Transaction.MessageType.GET_TERMINAL_STATUS.
         */
        String TRANSACTION_RESP = "0002";
        String TERMINAL_STATUS = "9043";
        String STATUS_MESSAGE = "5747";
    }

}
