/*
 * Maps printer result bytes to named constants and back. The eleven constants cover every byte
 * from 0x00 to 0x0A but are declared out of numeric order. For six of them ordinal() differs from
 * value, so use value.
 */
package at.elteren.smartpos.data;

public enum PrinterReturnCode {

    SUCCESS((byte)0x00),
    FAILED((byte)0x01),
    DEVICE_BUSY((byte)0x02),
    OUT_OF_PAPER((byte)0x04),
    PPSERR((byte)0x09),
    INVALID_FILE_PATH((byte)0x05),
    HEAT_LIMITED((byte)0x06),
    DESTROYED((byte)0x08),
    ABNORMAL_VOLTAGE((byte)0x07),
    CUTTER_ERROR((byte)0x0A),
    PARAM_ERROR((byte)0x03);

    public final byte value;

    PrinterReturnCode(byte value) {
        this.value = value;
    }

    /**
     * Compares the byte against each constant in turn. Any byte outside 0x00 to 0x0A, including a
     * negative one, comes back as FAILED, so FAILED can mean either a reported failure or an
     * unknown code.
     */
    public static PrinterReturnCode getEnum(byte value) {
        if (value == SUCCESS.value) {
            return SUCCESS;
        } else if (value == FAILED.value) {
            return FAILED;
        } else if (value == DEVICE_BUSY.value) {
            return DEVICE_BUSY;
        } else if (value == OUT_OF_PAPER.value) {
            return OUT_OF_PAPER;
        } else if (value == PPSERR.value) {
            return PPSERR;
        } else if (value == INVALID_FILE_PATH.value) {
            return INVALID_FILE_PATH;
        } else if (value == HEAT_LIMITED.value) {
            return HEAT_LIMITED;
        } else if (value == DESTROYED.value) {
            return DESTROYED;
        } else if (value == ABNORMAL_VOLTAGE.value) {
            return ABNORMAL_VOLTAGE;
        } else if (value == CUTTER_ERROR.value) {
            return CUTTER_ERROR;
        } else if (value == PARAM_ERROR.value) {
            return PARAM_ERROR;
        }
        return FAILED;
    }
}
