/*
 * Lists the commands as pairs of class byte and instruction byte and renders each pair as the four
 * hex digits that start a message string. ABORT_MESSAGE and ERROR_MESSAGE share 06 1E, so their
 * strings are identical.
 */
package at.elteria.pos.ecr.zvt;

/**
 *  Control field (class and instruction byte) of an Application Protocol Data Unit.
 */
enum ControlField {

    REGISTRATION(0x06, 0x00),
    AUTHORIZATION(0x06, 0x01),
    LOGOFF(0x06, 0x02),
    COMPLETION(0x06, 0x0F),
    REVERSAL(0x06, 0x30),
    PRINT_TEXTBLOCK(0x06, 0xD3),
    ABORT(0x06, 0xB0),
    ABORT_MESSAGE(0x06, 0x1E),
    INTERMEDIATE_STATUS(0x04, 0xFF),
    STATUS_INFORMATION(0x04, 0x0F),
    STATUS_ENQUIRY(0x05, 0x01),
    END_OF_DAY(0x06, 0x50),
    TURNOVER_TOTALS(0x06, 0x10),
    REFUND(0x06, 0x31),
    DIAGNOSIS(0x06, 0x70),
    REPEAT_RECEIPT(0x06, 0x20),
    PRE_AUTHORISATION(0x06, 0x22),
    BOOK_TOTAL(0x06, 0x24),
    PRE_AUTHORISATION_REVERSAL(0x06,0x25),
    NEGATIVE_COMPLETION(0x84, 0xFF),
    ERROR_MESSAGE(0x06, 0x1E);

    protected final int CLASS;
    protected final int INSTR;

    ControlField(int cls, int instr) {
        this.CLASS = cls;
        this.INSTR = instr;
    }

    @Override
    public String toString() {
        // For example, AUTHORIZATION gives "0601" and NEGATIVE_COMPLETION gives "84FF".
        return String.format("%02X%02X", this.CLASS, this.INSTR);
    }
}
