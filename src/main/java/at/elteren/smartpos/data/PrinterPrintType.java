/*
 * Pairs each print content type with a fixed byte code, read through the public value field.
 */
package at.elteren.smartpos.data;

public enum PrinterPrintType {

    TEXT((byte)0x01),
    IMAGE((byte)0x05),
    QR_SMALL((byte)0x02),
    QR_MEDIUM((byte)0x03),
    QR_LARGE((byte)0x04);

    public final byte value;

    PrinterPrintType(byte value) {
        this.value = value;
    }
}
