/*
 * Enumerates the increment, decrement and backup operations, each carrying the byte returned by
 * getM1OperateType.
 */
package sk.gp.paxsdk.card;

public enum EM1OperateType {
    INCREMENT((byte) 0x2B), DECREMENT((byte) 0x2D), BACKUP((byte) 0x3E);

    private final byte m1OperateType;

    EM1OperateType(byte m1OperateType) {
        this.m1OperateType = m1OperateType;
    }

    public byte getM1OperateType() {
        return this.m1OperateType;
    }
}
