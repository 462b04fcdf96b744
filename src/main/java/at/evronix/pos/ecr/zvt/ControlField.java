/*
 * Lists message command codes as a class byte and an instruction byte, and toString prints both as
 * four hex digits, so REGISTRATION gives "0600" and ABORT gives "06B0". This string starts every
 * request ApplicationLayer builds.
 */
package at.evronix.pos.ecr.zvt;

enum ControlField {
    REGISTRATION(0x06, 0x00),
    AUTHORIZATION(0x06, 0x01),
    LOGOFF(0x06, 0x02),
    COMPLETION(0x06, 0x0f),
    REVERSAL(0x06, 0x30),
    PRINT_TEXTBLOCK(0x06, 0xd3),
    ABORT(0x06, 0xb0),
    ABORT_MESSAGE(0x06, 0x1e),
    INTERMEDIATE_STATUS(0x04, 0xff),
    STATUS_INFORMATION(0x04, 0x0f),
    STATUS_ENQUIRY(0x05, 0x01),
    END_OF_DAY(0x06, 0x50),
    TURNOVER_TOTALS(0x06, 0x10),
    REFUND(0x06, 0x31),
    DIAGNOSIS(0x06, 0x70),
    REPEAT_RECEIPT(0x06, 0x20),
    PRE_AUTHORISATION(0x06, 0x22),
    BOOK_TOTAL(0x06, 0x24),
    PRE_AUTHORISATION_REVERSAL(0x06, 0x25),
    NEGATIVE_COMPLETION(0x84,0xff),
    /**
     * Has the same bytes as ABORT_MESSAGE, so both print as "061E".
     */
    ERROR_MESSAGE(0x06,0x1e);

    protected final int CLASS;
    protected final int INSTR;

    // constructor
    ControlField(int CLASS, int INSTR) {
        this.CLASS = CLASS;
        this.INSTR = INSTR;
    }

    @Override
    public String toString() {
        return String.format("%02X%02X", CLASS, INSTR);
    }
}
