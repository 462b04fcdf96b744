/*
 * Holds terminal and host connection settings (terminal and merchant identity, TPDU, NII, two host
 * address and port pairs, two merchant address lines and an SSL flag) and passes them between
 * Android components as a Parcelable. Every value except the SSL flag is a string, so ports stay
 * text and any numeric use needs parsing elsewhere. The Parcel constructor and writeToParcel
 * handle the twelve fields in one fixed order; adding, removing or reordering a field in one
 * method without the other shifts every later value.
 */
package cn.dorvovan.smartconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SetupParamsEntity implements Parcelable {
    /**
     * Lets the framework rebuild an instance from a Parcel through the protected constructor, and
     * size typed arrays.
     */
    public static final Creator<SetupParamsEntity> CREATOR = new Creator<SetupParamsEntity>() {
        @Override
        public SetupParamsEntity createFromParcel(Parcel in) {
            return new SetupParamsEntity(in);
        }

        @Override
        public SetupParamsEntity[] newArray(int size) {
            return new SetupParamsEntity[size];
        }
    };


    //Acquiring
    String terminalId;
    //Acquiring
    String MerchantId;
    //Acquiring
    String MerchantName;

    //Acquiring
    Boolean isSSL = false;
    //Acquiring
    String TPDU;
    String NII;
    //Acquiring
    String hostAddress1;
    /**
     * Port values are kept as text, for example "8080", and are never parsed in this class.
     */
    String Port1;
    String MerchantAddr1;
    //Acquiring
    String MerchantAddr2;
    String hostAddress2;
    String Port2;

    /**
     * Leaves every string null and the SSL flag false from its field initializer.
     */
    public SetupParamsEntity(){

    }
    
    protected SetupParamsEntity(Parcel in) {
        terminalId = in.readString();
        MerchantId = in.readString();
        MerchantName  = in.readString();
        // The SSL flag goes through readValue rather than a primitive read, so a null flag
        // survives the round trip; the value read back is cast to Boolean.
        isSSL  = (Boolean) in.readValue(Boolean.class.getClassLoader());
        TPDU = in.readString();
        NII = in.readString();
        hostAddress1 = in.readString();
        Port1 = in.readString();
        MerchantAddr1 = in.readString();
        MerchantAddr2 = in.readString();
        hostAddress2 = in.readString();
        Port2 = in.readString();
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getMerchantId() {
        return MerchantId;
    }

    public void setMerchantId(String merchantId) {
        MerchantId = merchantId;
    }

    public String getMerchantName() {
        return MerchantName;
    }

    public void setMerchantName(String merchantName) {
        MerchantName = merchantName;
    }

    /**
     * Returns the boxed flag, which is null if setSSL(null) was called or a null was parcelled.
     */
    public Boolean getSSL() {
        return isSSL;
    }

    public void setSSL(Boolean SSL) {
        isSSL = SSL;
    }

    public String getTPDU() {
        return TPDU;
    }

    public void setTPDU(String TPDU) {
        this.TPDU = TPDU;
    }

    public String getNII() {
        return NII;
    }

    public void setNII(String NII) {
        this.NII = NII;
    }

    public String getHostAddress1() {
        return hostAddress1;
    }

    public void setHostAddress1(String hostAddress1) {
        this.hostAddress1 = hostAddress1;
    }

    public String getPort1() {
        return Port1;
    }

    public void setPort1(String port1) {
        Port1 = port1;
    }

    public String getMerchantAddr1() {
        return MerchantAddr1;
    }

    public void setMerchantAddr1(String merchantAddr1) {
        MerchantAddr1 = merchantAddr1;
    }

    public String getMerchantAddr2() {
        return MerchantAddr2;
    }

    public void setMerchantAddr2(String merchantAddr2) {
        MerchantAddr2 = merchantAddr2;
    }

    public String getHostAddress2() {
        return hostAddress2;
    }

    public void setHostAddress2(String hostAddress2) {
        this.hostAddress2 = hostAddress2;
    }

    public String getPort2() {
        return Port2;
    }

    public void setPort2(String port2) {
        Port2 = port2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(terminalId);
        dest.writeString(MerchantId);
        dest.writeString(MerchantName);
        // Written with a type tag so readValue in the Parcel constructor can restore null, true or
        // false.
        dest.writeValue(isSSL);
        dest.writeString(TPDU);
        dest.writeString(NII);
        dest.writeString(hostAddress1);
        dest.writeString(Port1);
        dest.writeString(MerchantAddr1);
        dest.writeString(MerchantAddr2);
        dest.writeString(hostAddress2);
        dest.writeString(Port2);

    }
}
