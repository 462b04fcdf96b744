/*
 * Pairs each terminal response situation with a four-character code and English and German display
 * text. The text is chosen by the application's current language. Several constants share a code
 * such as "0000", so a code alone does not identify one constant.
 */
package at.elteria.pos.ecr.tecs;

import at.elteria.helper.I18n;

enum ResponseCodes {

    OK("0000", "Authorized", "Genehmigt"),
    TRANSACTION_ALREADY_CANCELLED("0000", "Cancel  Denied, TX already canceld", "Cancel  Denied, TX already canceld"),

    INVALID_MESSAGE_TYPE("8002", "Invalid message type", "Invalid message type"),
    PINPAD_DEVICE_ERROR("8003", "PinPad device Error", "PinPad device Error"),
    TRANSACTION_CANCELLED("8004", "Transaction cancelled", "Transaction cancelled"),
    PINPAD_READY("8018", "PinPad Ready", "PinPad Ready"),
    TX_INITIALSE("0704", "TX_INITIALSE", "TX_INITIALSE"),
    TX_IN_PROGRESS("0701", "TX_IN_PROGRESS", "TX_IN_PROGRESS"),
    STATUS_MESSAGE_SALE("0100", "SALE", "SALE"),
    DATA_EXCHANGE_START("3001", "DATA_EXCHANGE_START", "DATA_EXCHANGE_START"),
    DATA_EXCHANGE_END("3002", "DATA_EXCHANGE_END", "DATA_EXCHANGE_END"),

    INVALID_MESSAGE("9001", "Invalid message received", "Invalid message received"),
    INVALID_TRANSACTION("9002", "INVALID TRANSACTION", "INVALID TRANSACTION"),
    AMOUT_TO_HIGH("9003", "Amt to High or to Low Terminal", "Amt to High or to Low Terminal"),
    INVALID_TERMINAL("9009", "INVALID TERMINAL", "INVALID TERMINAL"),

    KEEPALIVE_SUCCESSFULLY("0000", "KEEPALIVE sent successfully", "KEEPALIVE sent successfully"),
    KILL_APP("0000", "TERM_KILL_APP", "TERM_KILL_APP"),

    TECS_EOD_EMPTY("0000", "EOD:No Tx Found", "EOD:No Tx Found"),
    TECS_EOD_OK("0000", "EOD:OK", "EOD:OK");




    /**
     * Fields are package-private and not final, so code in this package can read them directly.
     */
    String responseCode;
    String responseTextEN;
    String responseTextDE;

    ResponseCodes (String responseCode, String responseTextEN, String responseTextDE){
        this.responseCode = responseCode;
        this.responseTextEN = responseTextEN;
        this.responseTextDE = responseTextDE;
    }

    public String getRC() {
        return responseCode;
    }

    /**
     * Any language other than EN or DE keeps the English default. Most constants carry identical
     * text in both languages, so the switch changes only entries such as OK.
     */
    public String getResponseText() {
        String responseText = responseTextEN;
        switch (I18n.getLanguage()) {
            case EN:
                responseText =responseTextEN;
                break;
            case DE:
                responseText =responseTextDE;
        }
        return responseText;
    }
}
