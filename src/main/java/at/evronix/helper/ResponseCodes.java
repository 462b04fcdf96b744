package at.evronix.helper;

/**
 * ZVT result codes the terminal simulator answers with (BMP 27, and BMP A0 when an
 * authorisation system took part). Not to be confused with the TECS codes in pos.ecr.tecs.
 */
public enum ResponseCodes {
    /**
     * RC_FOR_RECEIPT is RC in decimal: 0x6C gives "108", 0xB5 "181", 0xFF "255".
     */
    NO_ERROR (0x00, "00", "APPROVED", "00"),
    /**
     * 05 from the authorisation system: the card issuer declined the transaction.
     */
    ERROR_DECLINED (0x05, "05", "DECLINED", "05"),
    ABORTKEY_OR_TIMEOUT (0x6C, "108", "ABORT VIA TIMEOUT OR ABORT-KEY", null),
    REVERSAL_NOT_POSSIBLE (0xB5, "181", "REVERSAL NOT POSSIBLE", null),
    ERROR_SYSTEMERROR (0xFF, "255", "SYSTEM ERROR", null),
    /**
     * It has the same RC as NO_ERROR; only the constant and the text tell the two apart.
     */
    DIAGNOSIS_NO_ERROR (0x00, "00", "DIAGNOSIS OK", null);

    /**
     * The ZVT result code, 0 = no error.
     */
    public final int RC;
    public final String RC_FOR_RECEIPT;
    public final String RESPONSE_TEXT;
    /**
     * The result code of the authorisation system, null when none took part.
     */
    public final String RC_FROM_AS;

    private ResponseCodes(int rc, String rcForReceipt, String responseText, String rcFromAS) {
        this.RC = rc;
        this.RC_FOR_RECEIPT = rcForReceipt;
        this.RESPONSE_TEXT = responseText;
        this.RC_FROM_AS = rcFromAS;
    }

    /**
     * The result code as two hex digits, e.g. "6C".
     */
    public String getRC() {
        return String.format("%02X", RC);
    }

    /**
     * The result code of the authorisation system as two hex digits, e.g. "05".
     */
    public String getRCfromAS() {
        // Only for constants whose RC_FROM_AS is set; a null one makes parseInt throw
        // NumberFormatException. The value is read as decimal: "05" becomes 5, then "05".
        return String.format("%02X", Integer.parseInt(RC_FROM_AS));
    }
}
