/*
 * Holds one contactless card's type byte, serial bytes, CID and extra bytes, either given directly
 * or copied from a DAL PiccCardInfo. A fresh or null-built instance reports type 0, CID 0 and
 * empty arrays, never null arrays.
 */
package sk.gp.paxsdk.card;

import com.pax.dal.entity.PiccCardInfo;

public class NfcInfo {

    private byte cardType = 0;
    private byte[] serialInfo = new byte[0];
    private byte CID = 0;
    private byte[] other = new byte[0];

    public NfcInfo() {}


    /**
     * Keeps the passed arrays as given without copying, so later changes by the caller show
     * through the getters.
     */
    public NfcInfo(byte cardType, byte[] serialInfo, byte CID, byte[] other) {
        this.cardType = cardType;
        this.serialInfo = serialInfo;
        this.CID = CID;
        this.other = other;
    }

    public NfcInfo(PiccCardInfo info) {
        if (info != null) {
            cardType = info.getCardType();
            serialInfo = info.getSerialInfo();
            CID = info.getCID();
            other = info.getOther();
        } else {
            cardType = 0;
            serialInfo = new byte[0];
            CID = 0;
            other = new byte[0];
        }
    }

    public byte getCardType() {
        return cardType;
    }

    public byte[] getSerialInfo() {
        return serialInfo;
    }

    public byte getCID() {
        return CID;
    }

    public byte[] getOther() {
        return other;
    }
}
