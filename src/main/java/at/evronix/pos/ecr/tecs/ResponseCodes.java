package at.evronix.pos.ecr.tecs;

import at.evronix.helper.I18n;

/**
 * Enum to wire the used response codes from TECS.
 *
 */
enum ResponseCodes {
    /*
     * 0000 Success Transaction accepted, success
     */
    OK("0000", "Authorized", "Genehmigt"),
    /**
     * Several constants share code "0000", so a response code alone does not identify one
     * constant.
     */
    TRANSACTION_ALREADY_CANCELLED("0000", "Cancel  Denied, TX already canceld", "Cancel  Denied, TX already canceld"),
    /*
     * 8002 Invalid Message Type Message type in Integration Message not correct
     */
    INVALID_MESSAGE_TYPE("8002", "Invalid message type", "Invalid message type"),
    /*
     * 8003 General error PinPad device error
     */
    PINPAD_DEVICE_ERROR("8003", "PinPad device Error", "PinPad device Error"),
    /*
     * 8004 Transaction aborted Transaction is aborted
     */
    TRANSACTION_CANCELLED("8004", "Transaction cancelled", "Transaction cancelled"),
    /*
     * 8018 PinPad Ready Ready for new transaction
     */
    PINPAD_READY("8018", "PinPad Ready", "PinPad Ready"),
    /*
     * 0704 TX_ START Transaction start
     */
    TX_INITIALSE("0704", "TX_INITIALSE", "TX_INITIALSE"),
    /*
     * 0701 TX_ ON_ WORK Transaction report
     */
    TX_IN_PROGRESS("0701", "TX_IN_PROGRESS", "TX_IN_PROGRESS"),
    /*
     * 0100 TX_ SALE
     */
    STATUS_MESSAGE_SALE("0100", "SALE", "SALE"),
    /*
     * Data exchange 3001 Host initiates a data exchange communication.
     */
    DATA_EXCHANGE_START("3001", "DATA_EXCHANGE_START", "DATA_EXCHANGE_START"),
    /*
     * 3002 Terminal request to end a data exchange communication.
     */
    DATA_EXCHANGE_END("3002", "DATA_EXCHANGE_END", "DATA_EXCHANGE_END"),
    /*
     * 9001 INVALID MESSAGE
     */
    INVALID_MESSAGE("9001", "Invalid message received", "Invalid message received"),
    /*
     * 9002 INVALID TRANSACTION
     */
    INVALID_TRANSACTION("9002", "INVALID TRANSACTION", "INVALID TRANSACTION"),
    /*
     * 9003 AMOUNT TO HIGH
     */
    AMOUT_TO_HIGH("9003", "Amt to High or to Low Terminal", "Amt to High or to Low Terminal"),
    /*
     * 9009 INVALID TERMINAL
     */
    INVALID_TERMINAL("9009", "INVALID TERMINAL", "INVALID TERMINAL"),
    /*
     * KEEPALIVE 0000 KEEPALIVE sent successfully
     */
    KEEPALIVE_SUCCESSFULLY("0000", "KEEPALIVE sent successfully", "KEEPALIVE sent successfully"),
    /*
     * TERM_KILL_APP 0000 TERM_ KILL_ APPLICATION
     */
    KILL_APP("0000", "TERM_KILL_APP", "TERM_KILL_APP"),
    /*
     * EOD:No Tx Found 0000 NO_ TX_ FOUND
     */
    TECS_EOD_EMPTY("0000", "EOD:No Tx Found", "EOD:No Tx Found"),
    /*
     * EOD 0000 EOD_ OK
     */
    TECS_EOD_OK("0000", "EOD:OK", "EOD:OK");

    /**
     * Codes are kept as four-character strings, so leading zeros take part in comparisons.
     */
    String responseCode;
    String responseTextEN;
    String responseTextDE;

    private ResponseCodes(String responseCode, String responseTextEN, String responseTextDE) {
        this.responseCode = responseCode;
        this.responseTextEN = responseTextEN;
        this.responseTextDE = responseTextDE;
    }

    public String getRC() {
        return responseCode;
    }

    /**
     * Any language other than DE, including EN, gets the English text.
     */
    public String getResponseText() {
        switch (I18n.getLanguage()) {
            case DE:
                return responseTextDE;
            case EN:
            default:
                return responseTextEN;
        }
    }

}
