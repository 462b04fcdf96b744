/*
 * Holds four key modes, each carrying through value the byte written in its own name.
 */
package at.elteren.smartpos.data;

public enum RFKeyMode{

    KEY_A_0x00((byte)0x00),
    KEY_A_0x60((byte)0x60),
    KEY_B_0x01((byte)0x01),
    KEY_B_0x61((byte)0x61);

    public final byte value;

    RFKeyMode(byte value) {
        this.value = value;
    }
}
