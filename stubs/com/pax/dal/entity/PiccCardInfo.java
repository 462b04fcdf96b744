package com.pax.dal.entity;

/** Stand-in for the PAX NeptuneLite device API (vendor SDK, not served): only the members this program calls. */
public class PiccCardInfo {
    private final byte cardType;
    private final byte[] serialInfo;
    private final byte cid;
    private final byte[] other;

    public PiccCardInfo(byte cardType, byte[] serialInfo, byte cid, byte[] other) {
        this.cardType = cardType;
        this.serialInfo = serialInfo;
        this.cid = cid;
        this.other = other;
    }

    public byte getCardType() {
        return cardType;
    }

    public byte[] getSerialInfo() {
        return serialInfo;
    }

    public byte getCID() {
        return cid;
    }

    public byte[] getOther() {
        return other;
    }
}
