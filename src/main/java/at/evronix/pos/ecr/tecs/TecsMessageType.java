/*
 * Maps each TECS message type to its four-character wire code, written out by getCode and looked
 * up in reverse by get.
 */
package at.evronix.pos.ecr.tecs;

/**
 * Enum to wire the message types.
 *
 */
enum TecsMessageType {

    PURCHASE("0001"),
    PURCHASE_WITH_AUTHORIZATION("0005"),
    PURCHASE_WITH_TIP("0907"),
    GRATUITY("0009"),
    CREDIT_NOTE("0011"),
    CANCELLATION("0013"),
    /**
     * Shares 0013 with CANCELLATION, so the code alone cannot tell them apart.
     */
    CAPTURE("0013"),
    PRE_PAID("0015"),
    VOUCHER("0027"),
    CARD_TO_CARD("0029"),
    TERMINAL_STATUS("9043"),
    ABORT("0017"),
    STATUS_MESSAGE("5747"),
    TRANSACTION_RESPONSE("0002"),
    SYSTEM_MENU("7976"),
    CLOSE_BATCH("0034"),
    CONNECTION_STATUS("2667"),
    DIAGNOSIS("2668"),
    KILL_APPLICATION("4544"),
    RECONCILIATION("0033");
    private String code;

    private TecsMessageType(String code) {
        this.code = code;
    }

    /**
     * Scans values in declaration order and returns the first match, so 0013 yields CANCELLATION;
     * an unknown or null code returns null.
     */
    public static TecsMessageType get(String code) {
        for (TecsMessageType type : TecsMessageType.values()) {
            if (type.getCode().equals(code)) {
                return type;
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }
}
