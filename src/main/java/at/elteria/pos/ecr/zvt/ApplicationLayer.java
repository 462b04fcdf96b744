/*
 * Builds the hex-string command messages that the register sends to a payment terminal, with one
 * static method per command. Each builder starts from the four hex digits of a ControlField. It
 * then assembles a data part from BMP ids, fixed values, BCD amounts and optional TLV containers,
 * and puts calcLength of that data in front of it, giving the layout control field, one length
 * byte, data. Registration reads the current flags from ConfigByte, so ConfigByte setters must run
 * before getRegistrationAPDU for their values to be sent.
 */
package at.elteria.pos.ecr.zvt;

import android.util.Log;

import at.elteria.helper.StringHelper;

import java.io.UnsupportedEncodingException;

class ApplicationLayer {

    private final static String LOGTAG = ApplicationLayer.class.getSimpleName();

    /**
     * This private constant is written after the BMP.CC id "49" in amount commands and on its own
     * in registration, and is not the same thing as the enum constant BMP.CC.
     */
    private static final String CC = "0978";
    private static final String PASSWORD = "123456";

    protected static String getRegistrationAPDU() {

        String apdu = ControlField.REGISTRATION.toString();
        String data = "";
        data += PASSWORD;
        data += ConfigByte.getConfigByte();
        Log.d(LOGTAG,"Config byte: 0x" + ConfigByte.getConfigByte());
        data += CC;
        // Registration data ends with an empty TLV container: id "06" and then length "00". With a
        // 6-digit (3-byte) password the data is 3+1+2+1+1 = 8 bytes, so the message reads "0600",
        // "08" and then the data.
        data += BMP.TLV_CONTAINER;
        data += calcLength("");
        apdu += calcLength(data);
        apdu += data;
        return apdu;
    }

    protected static String getLogOffAPDU() {
        // There is no data, so the length byte is "00" and the result is "060200".
        return ControlField.LOGOFF + "00";
    }

    // Length in bytes of a hex string, as two hex digits
    private static String calcLength(String data) {
        // Two hex digits hold lengths up to 255 bytes, and a longer string gives three digits.
        return String.format("%02X", data.length() / 2);
    }

    protected static String getAuthorizatonAPDU(double amount, String reference) {
        String apdu = ControlField.AUTHORIZATION.toString();
        String data = BMP.AMOUNT + "";
        data += Helper.getBCDAmount(amount);
        data += "" + BMP.CC + CC;

        // The reference is optional, and for null or empty input only the amount and CC are sent.
        if (!StringHelper.isNullOrEmpty(reference)) {
            String referenceString = "";
            try {
                // Characters become Code Page 437 bytes and then hex, so a 5-character reference
                // gives 10 hex digits and length "05". If the charset is unavailable, the
                // reference element is still sent, with length "00".
                referenceString = Helper.byteArrayToHex(reference.getBytes("Cp437"));
            } catch (UnsupportedEncodingException e) {
                Log.e(LOGTAG, "Can't convert ref " + reference + " to CP437");
            }
            String refString = TAG.REFERENCE + calcLength(referenceString) + referenceString;
            // The authorization container carries a further fixed element after the reference, and
            // the refund container does not.
            refString += "1F36020100";
            // The container length counts the tag, length and value of every element inside it.
            data += "" + BMP.TLV_CONTAINER + calcLength(refString) + refString;
        }

        apdu += calcLength(data);
        apdu += data;
        return apdu;
    }

    protected static String getReversalAPDU(String receiptNo) {
        String apdu = ControlField.REVERSAL.toString();
        String data = PASSWORD;
        if (receiptNo != null && !receiptNo.isEmpty()) {
            int rno = 0;
            try {
                // A non-numeric receipt number leaves rno at 0, so "0000" is sent. %04d pads the
                // number, so "42" becomes "0042".
                rno = Integer.parseInt(receiptNo);
            } catch (NumberFormatException e) {
                Log.e(LOGTAG, "ReceiptNo must be a number");
            }
            // BMP.RECEIPT_NO prints as "87".
            data += BMP.RECEIPT_NO + String.format("%04d", rno);
        }
        apdu += calcLength(data);
        apdu += data;
        return apdu;
    }

    protected static String getRefundAPDU(double amount, String reference) {
        String apdu = ControlField.REFUND.toString();
        // Unlike authorization, refund puts the password before the amount.
        String data = PASSWORD + BMP.AMOUNT + Helper.getBCDAmount(amount);
        data += "" + BMP.CC + CC;

        if (!StringHelper.isNullOrEmpty(reference)) {
            String referenceString = "";
            try {
                referenceString = Helper.byteArrayToHex(reference.getBytes("Cp437"));
            } catch (UnsupportedEncodingException e) {
                Log.e(LOGTAG, "Can't convert ref " + reference + " to CP437");
            }
            String refString = TAG.REFERENCE + calcLength(referenceString) + referenceString;
            data += "" + BMP.TLV_CONTAINER + calcLength(refString) + refString;
        }

        apdu += calcLength(data);
        apdu += data;
        return apdu;
    }

    protected static String getPreAuthorisationAPDU(double amount) {
        String apdu = ControlField.PRE_AUTHORISATION.toString();
        // Pre-authorisation sends no password and no reference, only the amount and CC.
        String data = BMP.AMOUNT + Helper.getBCDAmount(amount);
        data += BMP.CC + CC;
        apdu += calcLength(data);
        apdu += data;
        return apdu;
    }

    protected static String getBookTotalAPDU(double amount, String traceNo) {
        String apdu = ControlField.BOOK_TOTAL.toString();
        // A zero receipt number and, further down, a zero trace field come before the real trace
        // number, which is placed only inside the TLV container.
        String data = BMP.RECEIPT_NO + "0000";
        data += BMP.AMOUNT + Helper.getBCDAmount(amount);
        data += BMP.CC + CC;

        // traceNo is read as a hex string, so "123456" counts as 3 bytes and its tag gets length
        // "03".
        if (!traceNo.isEmpty()) {
            data += BMP.TRACE + "000000";
            String tn = TAG.TRACE_NUMBER_LONG + calcLength(traceNo) + traceNo;
            data += BMP.TLV_CONTAINER + calcLength(tn) + tn;
        }

        apdu += calcLength(data);
        apdu += data;
        return apdu;
    }

    protected static String getPreAutorisationReversalAPDU(double amount, String traceNo) {
        String apdu = ControlField.PRE_AUTHORISATION_REVERSAL.toString();
        // This uses the same layout as getBookTotalAPDU, and only the control field differs.
        String data = BMP.RECEIPT_NO + "0000";
        data += BMP.AMOUNT + Helper.getBCDAmount(amount);
        data += BMP.CC + CC;

        if (!traceNo.isEmpty()) {
            data += BMP.TRACE + "000000";
            String tn = TAG.TRACE_NUMBER_LONG + calcLength(traceNo) + traceNo;
            data += BMP.TLV_CONTAINER + calcLength(tn) + tn;
        }

        apdu += calcLength(data);
        apdu += data;
        return apdu;
    }

    protected static String getStatusEnquiryAPDU() {
        // Only the control field and a zero length are sent: "050100".
        return ControlField.STATUS_ENQUIRY.toString() + calcLength("");
    }

    protected static String getDiagnosisAPDU() {
        // The result is "067000".
        return ControlField.DIAGNOSIS.toString() + calcLength("");
    }

    protected static String getEndOfDayAPDU() {
        String apdu = ControlField.END_OF_DAY.toString();
        // End of day, turnover totals and repeat receipt each send only the password, so with a
        // 6-digit password the length byte is "03".
        String data = PASSWORD;
        apdu += calcLength(data);
        apdu += data;
        return apdu;
    }

    protected static String getTurnoverTotalsAPDU() {
        String apdu = ControlField.TURNOVER_TOTALS.toString();
        String data = PASSWORD;
        apdu += calcLength(data);
        apdu += data;
        return apdu;
    }

    protected static String getRepeatReceiptAPDU() {
        String apdu = ControlField.REPEAT_RECEIPT.toString();
        String data = PASSWORD;
        apdu += calcLength(data);
        apdu += data;
        return apdu;
    }

    protected static String getAbortAPDU() {
        // The result is "06B000".
        return ControlField.ABORT.toString() + calcLength("");
    }
}
