/*
 * Describes one payment request (amount, tip, cashback, transaction type, cancel mode and
 * references to an original transaction) and passes it between Android components as a Parcelable.
 * writeToParcel writes fourteen values followed by a one-byte print flag, and the Parcel
 * constructor reads them in exactly that order, so both methods must be edited together. Two
 * accessor pairs share the original transaction field, so either pair sees the other's writes.
 */
package cn.dorvovan.smartconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionRequestEntity implements Parcelable {

    public static final Creator<TransactionRequestEntity> CREATOR = new Creator<TransactionRequestEntity>() {
        @Override
        public TransactionRequestEntity createFromParcel(Parcel in) {
            return new TransactionRequestEntity(in);
        }

        @Override
        public TransactionRequestEntity[] newArray(int size) {
            return new TransactionRequestEntity[size];
        }
    };
    /**
     * Monetary amounts in this class are strings, unlike the Long amounts of the second-version
     * request.
     */
    private String Amount;
    private String trasanctionID;
    /**
     * Defaults to 0 when never set, and is parcelled with writeInt as is cancelMode.
     */
    private int transacitonType;
    private String tipAmount;
    private String cashbackAmount;
    /**
     * Backing field shared by two accessor pairs: getOriginTraceNum/setOriginTraceNum and
     * getOriginTransactionID/setOriginTransactionID.
     */
    private String originTransactionID;
    private String originReferenceNum;
    private String originDate;
    private int cancelMode;
    private String rfu;
    private String originSeqNumber;
    private String last4CardNumber;
    private String originalTerminalId;
    private String referenceNumber;

    /**
     * Starts true; only setPrintByPaymentApp(false) or a parcelled zero byte turns it off.
     */
    boolean printByPaymentApp = true;

    public TransactionRequestEntity() {

    }


    /**
     * Reads values in exactly the order writeToParcel writes them; the final byte becomes the
     * print flag, where any nonzero byte means true.
     */
    protected TransactionRequestEntity(Parcel in) {
        Amount = in.readString();
        trasanctionID = in.readString();
        transacitonType = in.readInt();
        tipAmount = in.readString();
        cashbackAmount = in.readString();
        originTransactionID = in.readString();
        originReferenceNum = in.readString();
        originDate = in.readString();
        cancelMode = in.readInt();
        rfu = in.readString();
        originSeqNumber = in.readString();
        last4CardNumber = in.readString();
        originalTerminalId = in.readString();
        referenceNumber = in.readString();
        printByPaymentApp = in.readByte() != 0;
    }

    public boolean isPrintByPaymentApp() {
        return printByPaymentApp;
    }

    public void setPrintByPaymentApp(boolean printByPaymentApp) {
        this.printByPaymentApp = printByPaymentApp;
    }

    public String getOriginalTerminalId() {
        return originalTerminalId;
    }

    public void setOriginalTerminalId(String originalTerminalId) {
        this.originalTerminalId = originalTerminalId;
    }

    /**
     * Reads the same field as getOriginTransactionID, so the two getters always return the same
     * value.
     */
    public String getOriginTraceNum() {
        return originTransactionID;
    }

    /**
     * Writes originTransactionID, so calling it after setOriginTransactionID overwrites that value
     * and the last call wins.
     */
    public void setOriginTraceNum(String originTraceNum) {
        this.originTransactionID = originTraceNum;
    }

    public String getOriginReferenceNum() {
        return originReferenceNum;
    }

    public void setOriginReferenceNum(String originReferenceNum) {
        this.originReferenceNum = originReferenceNum;
    }

    public String getOriginDate() {
        return originDate;
    }

    public void setOriginDate(String originDate) {
        this.originDate = originDate;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getTrasanctionID() {
        return trasanctionID;
    }

    public void setTrasanctionID(String trasanctionID) {
        this.trasanctionID = trasanctionID;
    }

    public int getTransacitonType() {
        return transacitonType;
    }

    public void setTransacitonType(int transacitonType) {
        this.transacitonType = transacitonType;
    }

    public String getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }

    public String getCashbackAmount() {
        return cashbackAmount;
    }

    public void setCashbackAmount(String cashbackAmount) {
        this.cashbackAmount = cashbackAmount;
    }

    public int getCancelMode() {
        return cancelMode;
    }

    public void setCancelMode(int cancelMode) {
        this.cancelMode = cancelMode;
    }

    public String getRfu() {
        return rfu;
    }

    public void setRfu(String rfu) {
        this.rfu = rfu;
    }

    public String getOriginSeqNumber() {
        return originSeqNumber;
    }

    public void setOriginSeqNumber(String originSeqNumber) {
        this.originSeqNumber = originSeqNumber;
    }

    public String getOriginTransactionID() {
        return originTransactionID;
    }

    /**
     * Shares its field with setOriginTraceNum, e.g. setOriginTraceNum("A") then
     * setOriginTransactionID("B") leaves both getters returning "B".
     */
    public void setOriginTransactionID(String originTransactionID) {
        this.originTransactionID = originTransactionID;
    }

    public String getLast4CardNumber() {
        return last4CardNumber;
    }

    public void setLast4CardNumber(String last4CardNumber) {
        this.last4CardNumber = last4CardNumber;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    @Override
    public int describeContents() {
        // No file descriptors are parcelled, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Amount);
        dest.writeString(trasanctionID);
        dest.writeInt(transacitonType);
        dest.writeString(tipAmount);
        dest.writeString(cashbackAmount);
        dest.writeString(originTransactionID);
        dest.writeString(originReferenceNum);
        dest.writeString(originDate);
        dest.writeInt(cancelMode);
        dest.writeString(rfu);
        dest.writeString(originSeqNumber);
        dest.writeString(last4CardNumber);
        dest.writeString(originalTerminalId);
        dest.writeString(referenceNumber);
        // The flag is stored as byte 1 for true or 0 for false, matching the nonzero test in the
        // Parcel constructor.
        dest.writeByte((byte) (printByPaymentApp ? 1 : 0));
        }


}
