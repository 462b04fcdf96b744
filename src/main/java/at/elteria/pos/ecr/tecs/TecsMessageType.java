/*
 * Maps each message type to its four-character code and looks types up by code.
 */
package at.elteria.pos.ecr.tecs;

enum TecsMessageType {

    PURCHASE("0001"),
    PURCHASE_WITH_AUTHORIZATION("0005"),
    PURCHASE_WITH_TIP("0907"),
    GRATUITY("0009"),
    CREDIT_NOTE("0011"),
    CANCELLATION("0013"),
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
     * Returns the first match in declaration order, so "0013" always resolves to CANCELLATION and
     * never to CAPTURE. An unknown or null code yields null.
     */
    public static TecsMessageType get(String code){
        for (TecsMessageType type : values()){
            if(type.getCode().equals(code)){
                return type;
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }
}
