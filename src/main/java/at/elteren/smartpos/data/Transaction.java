/*
 * Carries the request fields for one terminal transaction as public strings and prints them as a
 * JSON-shaped text block. The nested interfaces hold string constants for currencies, message
 * types and origin values, but nothing in the class checks that a field holds one of them. The
 * private tag travels with the object, including through Java serialization, yet toString leaves
 * it out.
 */
package at.elteren.smartpos.data;

import java.io.Serializable;

/**
 * Representation of a transaction
 */
public class Transaction implements Serializable {

    /**
     * transaction
     */
    public String ID, amount, originInd, password, receiptNum, txOrigin, paymentReason, sourceID, currency;

    /**
     * payment
     */
    public String msgType, terminalNum, dateTime, cardNum, cvc2, authorNum, transPlace, ecrdata, langCode, desCurrency, receiptLayout, personalID;

    /**
     * Caller-owned data that the class never reads except in getTag.
     */
    private String tag;

    /**
     * setter for saving a custom tag
     */
    public void setTag(String tag) {
        // Replaces any earlier tag; null is accepted and then returned by getTag.
        this.tag = tag;
    }

    /**
     * getter for the saved tag
     */
    public String getTag() {
        return this.tag;
    }

    @Override
    public String toString() {
        // Each value is concatenated as is inside double quotes, so a null field prints as "null".
        // A value holding a quote, backslash or line break makes the text invalid JSON. All 21
        // public fields are printed in a fixed order unlike their declaration order, and ID,
        // terminalNum, msgType, sourceID and cardNum appear as id, terminalNumber, messageType,
        // sourceId and cardNumber.
        return "{\n" +
                "\t\"id\": \"" + ID + "\",\n" +
                "\t\"terminalNumber\": \"" + terminalNum + "\",\n" +
                "\t\"messageType\": \"" + msgType + "\",\n" +
                "\t\"sourceId\": \"" + sourceID + "\",\n" +
                "\t\"cardNumber\": \"" + cardNum + "\",\n" +
                "\t\"cvc2\": \"" + cvc2 + "\",\n" +
                "\t\"amount\": \"" + amount + "\",\n" +
                "\t\"currency\": \"" + currency + "\",\n" +
                "\t\"receiptNum\": \"" + receiptNum + "\",\n" +
                "\t\"paymentReason\": \"" + paymentReason + "\",\n" +
                "\t\"transPlace\": \"" + transPlace + "\",\n" +
                "\t\"authorNum\": \"" + authorNum + "\",\n" +
                "\t\"originInd\": \"" + originInd + "\",\n" +
                "\t\"password\": \"" + password + "\",\n" +
                "\t\"ecrdata\": \"" + ecrdata + "\",\n" +
                "\t\"langCode\": \"" + langCode + "\",\n" +
                "\t\"receiptLayout\": \"" + receiptLayout + "\",\n" +
                "\t\"desCurrency\": \"" + desCurrency + "\",\n" +
                "\t\"txOrigin\": \"" + txOrigin + "\",\n" +
                "\t\"personalID\": \"" + personalID + "\",\n" +
                "\t\"dateTime\": \"" + dateTime + "\"\n" +
                '}';
    }

    /**
     * List of all currencies that can be used in the transactions
     */
    public interface Currency {
        /**
         * Three-letter currency codes, each equal to its constant's own name, so Currency.EUR and
         * the literal "EUR" are interchangeable. The currency and desCurrency fields are plain
         * strings and accept values outside this list.
         */
        String AED = "AED";
        String AFN = "AFN";
        String ALL = "ALL";
        String AMD = "AMD";
        String ANG = "ANG";
        String AOA = "AOA";
        String ARS = "ARS";
        String AUD = "AUD";
        String AWG = "AWG";
        String AZN = "AZN";
        String BAM = "BAM";
        String BBD = "BBD";
        String BDT = "BDT";
        String BGN = "BGN";
        String BHD = "BHD";
        String BIF = "BIF";
        String BMD = "BMD";
        String BND = "BND";
        String BOB = "BOB";
        String BOV = "BOV";
        String BRL = "BRL";
        String BSD = "BSD";
        String BTN = "BTN";
        String BWP = "BWP";
        String BYN = "BYN";
        String BZD = "BZD";
        String CAD = "CAD";
        String CDF = "CDF";
        String CHE = "CHE";
        String CHF = "CHF";
        String CHW = "CHW";
        String CLF = "CLF";
        String CLP = "CLP";
        String CNY = "CNY";
        String COP = "COP";
        String COU = "COU";
        String CRC = "CRC";
        String CUC = "CUC";
        String CUP = "CUP";
        String CVE = "CVE";
        String CZK = "CZK";
        String DJF = "DJF";
        String DKK = "DKK";
        String DOP = "DOP";
        String DZD = "DZD";
        String EGP = "EGP";
        String ERN = "ERN";
        String ETB = "ETB";
        String EUR = "EUR";
        String FJD = "FJD";
        String FKP = "FKP";
        String GBP = "GBP";
        String GEL = "GEL";
        String GHS = "GHS";
        String GIP = "GIP";
        String GMD = "GMD";
        String GNF = "GNF";
        String GTQ = "GTQ";
        String GYD = "GYD";
        String HKD = "HKD";
        String HNL = "HNL";
        String HRK = "HRK";
        String HTG = "HTG";
        String HUF = "HUF";
        String IDR = "IDR";
        String ILS = "ILS";
        String INR = "INR";
        String IQD = "IQD";
        String IRR = "IRR";
        String ISK = "ISK";
        String JMD = "JMD";
        String JOD = "JOD";
        String JPY = "JPY";
        String KES = "KES";
        String KGS = "KGS";
        String KHR = "KHR";
        String KMF = "KMF";
        String KPW = "KPW";
        String KRW = "KRW";
        String KWD = "KWD";
        String KYD = "KYD";
        String KZT = "KZT";
        String LAK = "LAK";
        String LBP = "LBP";
        String LKR = "LKR";
        String LRD = "LRD";
        String LSL = "LSL";
        String LYD = "LYD";
        String MAD = "MAD";
        String MDL = "MDL";
        String MGA = "MGA";
        String MKD = "MKD";
        String MMK = "MMK";
        String MNT = "MNT";
        String MOP = "MOP";
        String MRU = "MRU";
        String MUR = "MUR";
        String MVR = "MVR";
        String MWK = "MWK";
        String MXN = "MXN";
        String MXV = "MXV";
        String MYR = "MYR";
        String MZN = "MZN";
        String NAD = "NAD";
        String NGN = "NGN";
        String NIO = "NIO";
        String NOK = "NOK";
        String NPR = "NPR";
        String NZD = "NZD";
        String OMR = "OMR";
        String PAB = "PAB";
        String PEN = "PEN";
        String PGK = "PGK";
        String PHP = "PHP";
        String PKR = "PKR";
        String PLN = "PLN";
        String PYG = "PYG";
        String QAR = "QAR";
        String RON = "RON";
        String RSD = "RSD";
        String RUB = "RUB";
        String RWF = "RWF";
        String SAR = "SAR";
        String SBD = "SBD";
        String SCR = "SCR";
        String SDG = "SDG";
        String SEK = "SEK";
        String SGD = "SGD";
        String SHP = "SHP";
        String SLL = "SLL";
        String SOS = "SOS";
        String SRD = "SRD";
        String SSP = "SSP";
        String STN = "STN";
        String SVC = "SVC";
        String SYP = "SYP";
        String SZL = "SZL";
        String THB = "THB";
        String TJS = "TJS";
        String TMT = "TMT";
        String TND = "TND";
        String TOP = "TOP";
        String TRY = "TRY";
        String TTD = "TTD";
        String TWD = "TWD";
        String TZS = "TZS";
        String UAH = "UAH";
        String UGX = "UGX";
        String USD = "USD";
        String USN = "USN";
        String UYI = "UYI";
        String UYU = "UYU";
        String UYW = "UYW";
        String UZS = "UZS";
        String VES = "VES";
        String VND = "VND";
        String VUV = "VUV";
        String WST = "WST";
        String XAF = "XAF";
        String XAG = "XAG";
        String XAU = "XAU";
        String XBA = "XBA";
        String XBB = "XBB";
        String XBC = "XBC";
        String XBD = "XBD";
        String XCD = "XCD";
        String XDR = "XDR";
        String XOF = "XOF";
        String XPD = "XPD";
        String XPF = "XPF";
        String XPT = "XPT";
        String XSU = "XSU";
        String XTS = "XTS";
        String XUA = "XUA";
        String YER = "YER";
        String ZAR = "ZAR";
        String ZMW = "ZMW";
        String ZWL = "ZWL";

    }

    /**
     * List of all message types that can be used in the transactions
     */
    public interface MessageType {
        /**
         * Codes are strings compared with equals. SALE, BALANCE and PRE_AUTHORIZATION all hold
         * "0001", so the message type alone doesn't tell them apart.
         */
        String SALE = "0001";
        String VOUCHER_GENERATION = "0027";
        String SCANNER = "7363";
        String SCANNER_CAMERA = "7364";
        String RECONCILIATION_REQUEST = "0033";
        String INITIATE_CTLS_TAP_EVENT_SIMULATOR = "9999";
        String PRE_PAID = "0015";
        /**
         * Equal to Response.MessageType.TERMINAL_STATUS.
         */
        String GET_TERMINAL_STATUS = "9043";
        String BALANCE = "0001";
        String EXTERNAL_READER_DEVICE_RESTART_COMMAND = "0018";
        String GRATUITY = "0009";
        String TIP_SALE = "0907";
        String CARD_TO_CARD_TRANSFER = "0029";
        String PRE_AUTHORIZATION = "0001";
        String CREDIT_NOTE = "0011";
        String CONNECTION_STATUS = "2667";
        String CANCEL = "0013";
        String ABORT = "0017";
        String PURCHASE_WITH_AUTHORIZATION_NUM = "0005";
    }

    /**
     * List of all transaction origin indicator that can be used in the transactions
     */
    public interface TransactionOriginIndicator {
        /**
         * FACE_TO_FACE is "1" both here and in TransactionOriginIdentifier, but "2" means
         * MAIL_ORDER here and MOTO there, so a value must be read against the right interface.
         */
        String PIN_PAD = "0";
        String FACE_TO_FACE = "1";
        String MAIL_ORDER = "2";
    }

    /**
     * List of all transaction origin identifier that can be used in the transactions
     */
    public interface TransactionOriginIdentifier {
        /**
         * The values skip "3" and "6", and any other string can still be assigned, since fields
         * are not checked against this list.
         */
        String FACE_TO_FACE = "1";
        String MOTO = "2";
        /**
         * CAPTURE, PRE_AUTHORIZATION and BALANCE here are origin values, unrelated to the
         * same-named MessageType constants, which hold "0001".
         */
        String CAPTURE = "4";
        String PRE_AUTHORIZATION = "5";
        String BALANCE = "7";
    }
}
