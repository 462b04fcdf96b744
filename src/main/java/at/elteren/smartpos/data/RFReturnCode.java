/*
 * Maps RF result bytes 0x00 to 0x05 to six constants declared in numeric order, so ordinal()
 * equals value for each.
 */
package at.elteren.smartpos.data;

public enum RFReturnCode{

    SUCCESS((byte)0x00),
    INTERNAL_ERROR((byte)0x01),
    DEVICE_BUSY((byte)0x02),
    CONNECTION_FAILED((byte)0x03),
    DISCONNECTED((byte)0x04),
    TIMEOUT((byte)0x05);

    public final byte value;

    RFReturnCode(byte value) {
        this.value = value;
    }

    /**
     * Any unknown byte comes back as INTERNAL_ERROR.
     */
    public static RFReturnCode getEnum(byte value) {
        // The chain compares value fields, not ordinals, so a new constant needs its own branch
        // here to be found.
        if (value == SUCCESS.value) {
            return SUCCESS;
        } else if (value == INTERNAL_ERROR.value) {
            return INTERNAL_ERROR;
        } else if (value == DEVICE_BUSY.value) {
            return DEVICE_BUSY;
        } else if (value == CONNECTION_FAILED.value) {
            return CONNECTION_FAILED;
        } else if (value == DISCONNECTED.value) {
            return DISCONNECTED;
        } else if (value == TIMEOUT.value) {
            return TIMEOUT;
        }
        return INTERNAL_ERROR;

    }
}
