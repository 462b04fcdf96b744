/*
 * Enumerates the two key types, each carrying the byte returned by getM1KeyType.
 */
package sk.gp.paxsdk.card;

public enum EM1KeyType {
    TYPE_A((byte) 0x41), TYPE_B((byte) 0x42);

    private final byte m1KeyType;

    EM1KeyType(byte m1KeyType) {
        this.m1KeyType = m1KeyType;
    }

    public byte getM1KeyType() {
        return this.m1KeyType;
    }
}
