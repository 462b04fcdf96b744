/*
 * Builds the terminal request messages as uppercase hex strings, one static method per request.
 * Each one starts with the ControlField code, then a length byte from calcLength, then the data.
 * The data holds BMP tags, each followed by its value, and some requests add a TLV container whose
 * length calcLength also computes. Amounts come from Helper.getBCDAmount, and registration embeds
 * the current ConfigByte flags.
 */
package at.evronix.pos.ecr.zvt;

import at.evronix.helper.StringHelper;
import at.evronix.pos.logger.ILogger;
import at.evronix.pos.logger.LogManager;

import java.io.UnsupportedEncodingException;

class ApplicationLayer {

    private static final String CC = "0978";
    private static final String PASSWORD = "123456";
    private static ILogger log = LogManager.getLogger();

    protected ApplicationLayer() {

    }

    /**
     * The data is password, config byte, CC and an empty TLV container ("06" then "00"), so
     * 6+2+4+2+2 = 16 hex characters, which makes the length byte "08".
     */
    protected static String getRegistrationAPDU() {
        String APDU = "";
        APDU += ControlField.REGISTRATION.toString();

        String data = "";
        data += PASSWORD;
        data += ConfigByte.getConfigByte();
        log.info("Config byte: 0x" + ConfigByte.getConfigByte());
        data += CC;
        data += BMP.TLV_CONTAINER + calcLength("");

        APDU += calcLength(data);

        APDU += data;

        return APDU;
    }

    protected static String getLogOffAPDU() {
        return ControlField.LOGOFF + "00";
    }

    /**
     * Counts bytes at two hex characters each and prints the count as two uppercase hex digits, so
     * "123456" gives "03" and "" gives "00". An odd length rounds down, and 256 bytes or more give
     * three digits.
     */
    private static String calcLength(String asciiValue) {
        return String.format("%02X", asciiValue.length() / 2);
    }

    /**
     * A non-empty reference is CP437-encoded, hex-encoded and wrapped in a reference TLV followed
     * by a fixed element, all inside a TLV container placed after the amount and CC; a null or
     * empty reference leaves the container out.
     */
    protected static String getAuthorizatonAPDU(double value, String reference) {

        String APDU = ControlField.AUTHORIZATION.toString();

        String bmp = BMP.AMOUNT + Helper.getBCDAmount(value);
        bmp += BMP.CC + CC;

        if (!StringHelper.isNullOrEmpty(reference)) {
            // referenz einfügen
            String hex;
            try {
                hex = Helper.byteArrayToHex(reference.getBytes("Cp437"));
            } catch (UnsupportedEncodingException e) {
                // The reference element is still sent, but with length "00".
                log.warn("Can't convert ref " + reference + " to CP437");
                hex = "";
            }
            String tlv = TAG.REFERENCE + calcLength(hex) + hex;

            tlv += "1F36020100";

            bmp += BMP.TLV_CONTAINER + calcLength(tlv) + tlv;
        }

        APDU += calcLength(bmp) + bmp;

        return APDU;
    }

    /**
     * A receiptNo of "42" becomes receipt field "0042", and non-numeric text is logged and sent as
     * "0000". A null or empty receiptNo sends only the password.
     */
    protected static String getReversalAPDU(String receiptNo) {
        String APDU = ControlField.REVERSAL.toString();
        String bmp = "";
        bmp += PASSWORD;
        if (receiptNo != null && !receiptNo.isEmpty()) {
            // add receipt no.
            int id = 0;
            try {
                id = Integer.parseInt(receiptNo);
            } catch (NumberFormatException e) {
                log.warn("ReceiptNo must be a number");
            }
            bmp += BMP.RECEIPT_NO + String.format("%04d", id);
        }
        APDU += calcLength(bmp) + bmp;
        return APDU;
    }

    /**
     * Unlike authorization, the data starts with the password and the reference TLV carries no
     * fixed extra element.
     */
    protected static String getRefundAPDU(double value, String reference) {
        String APDU = ControlField.REFUND.toString();
        String bmp = PASSWORD + BMP.AMOUNT + Helper.getBCDAmount(value);
        bmp += BMP.CC + CC;

        if (!StringHelper.isNullOrEmpty(reference)) {
            // referenz einfügen
            String hex;
            try {
                hex = Helper.byteArrayToHex(reference.getBytes("Cp437"));
            } catch (UnsupportedEncodingException e) {
                log.warn("Can't convert ref " + reference + " to CP437");
                hex = "";
            }
            String tlv = TAG.REFERENCE + calcLength(hex) + hex;
            bmp += BMP.TLV_CONTAINER + calcLength(tlv) + tlv;
        }

        APDU += calcLength(bmp) + bmp;

        return APDU;
    }

    protected static String getPreAuthorisationAPDU(double value) {
        String APDU = ControlField.PRE_AUTHORISATION.toString();

        String bmp = BMP.AMOUNT + Helper.getBCDAmount(value);
        bmp += BMP.CC + CC;

        APDU += calcLength(bmp) + bmp;

        return APDU;
    }

    /**
     * traceNo must be non-null and already hex, because calcLength counts two characters per byte.
     * A non-empty traceNo adds a zero-filled TRACE field and puts the real value in a long-trace
     * TLV inside a container.
     */
    protected static String getBookTotalAPDU(double value, String traceNo) {
        String APDU = ControlField.BOOK_TOTAL.toString();

        String bmp = BMP.RECEIPT_NO + "0000";
        bmp += BMP.AMOUNT + Helper.getBCDAmount(value);
        bmp += BMP.CC + CC;

        if (!traceNo.isEmpty()) {
            bmp += BMP.TRACE + "000000";
            String tlv = TAG.TRACE_NUMBER_LONG + calcLength(traceNo) + traceNo;
            bmp += BMP.TLV_CONTAINER + calcLength(tlv) + tlv;
        }

        APDU += calcLength(bmp) + bmp;

        return APDU;
    }

    /**
     * Builds the same fields as getBookTotalAPDU under its own control field.
     */
    protected static String getPreAutorisationReversalAPDU(double value, String traceNo) {
        String APDU = ControlField.PRE_AUTHORISATION_REVERSAL.toString();

        String bmp = BMP.RECEIPT_NO + "0000";
        bmp += BMP.AMOUNT + Helper.getBCDAmount(value);
        bmp += BMP.CC + CC;

        if (!traceNo.isEmpty()) {
            bmp += BMP.TRACE + "000000";
            String tlv = TAG.TRACE_NUMBER_LONG + calcLength(traceNo) + traceNo;
            bmp += BMP.TLV_CONTAINER + calcLength(tlv) + tlv;
        }

        APDU += calcLength(bmp) + bmp;

        return APDU;

    }

    /**
     * Carries no data, so the length byte is "00".
     */
    protected static String getStatusEnquiryAPDU() {
        String APDU = ControlField.STATUS_ENQUIRY.toString();

        String data = calcLength("");

        APDU += data;

        return APDU;
    }

    protected static String getDiagnosisAPDU() {
        return ControlField.DIAGNOSIS.toString() + calcLength("");
    }

    /**
     * Sends the password only, with length "03"; the next two requests use the same layout.
     */
    protected static String getEndOfDayAPDU() {
        return ControlField.END_OF_DAY.toString() + calcLength(PASSWORD) + PASSWORD;
    }

    protected static String getTurnoverTotalsAPDU() {
        return ControlField.TURNOVER_TOTALS.toString() + calcLength(PASSWORD) + PASSWORD;
    }

    protected static String getRepeatReceiptAPDU() {
        return ControlField.REPEAT_RECEIPT.toString() + calcLength(PASSWORD) + PASSWORD;
    }

    protected static String getAbortAPDU() {
        String APDU = ControlField.ABORT.toString();

        String data = calcLength("");

        APDU += data;

        return APDU;
    }

}
