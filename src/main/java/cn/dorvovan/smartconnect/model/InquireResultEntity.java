/*
 * Carries the outcome of a transaction inquiry across processes. writeToParcel flattens the fields
 * into a Parcel in a fixed order, and readFromParcel, used by the Parcel constructor and so by the
 * CREATOR, reads them back in the same order. Strings pass through unchanged, the boolean travels
 * as an int, the card product by its constant name, and the merchant as two separate strings from
 * which the nested object is rebuilt. The two methods must change together: adding, dropping or
 * moving a field on one side shifts every later value on the other.
 */
package cn.dorvovan.smartconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of a transaction inquiry, passed between processes as a Parcel. The field names are the
 * ones the getters spell (the caller also reads them back through Gson). Amounts are in cents, as
 * text; result 0 means success.
 */
public class InquireResultEntity implements Parcelable {

    /**
     * Parcelable requires this public static CREATOR; the Android framework calls it to rebuild
     * entities and arrays from a Parcel.
     */
    public static final Creator<InquireResultEntity> CREATOR = new Creator<InquireResultEntity>() {
        @Override
        public InquireResultEntity createFromParcel(Parcel in) {
            return new InquireResultEntity(in);
        }

        @Override
        public InquireResultEntity[] newArray(int size) {
            // The array comes back filled with nulls; each element is created separately by
            // createFromParcel.
            return new InquireResultEntity[size];
        }
    };
    /**
     * The fields are package-private, so code in this package can set them without setters. Every
     * String and object field may be null.
     */
    int result;
    String responseMessage;
    String merchantID;
    String terminalID;
    String currencyCode;
    String amount;
    String tipAmount;
    String cashbackAmount;
    String cardNumber;
    String cardIssuer;
    String cardDataEntry;
    String approvedCode;
    String referenceNumber;
    String traceNumber;
    String invoiceNumber;
    String date;
    String time;
    String emvAid;
    String emvAppLable;
    String trasanctionID;
    String transacitonType;
    String sequenceNumber;
    String batchNumber;
    String receiptNumber;
    String externalTransactionID;
    boolean pinOk;
    CardProduct cardProduct;
    MerchantInfoEntity merchantInfo;

    /**
     * Creates an empty entity: every string and object is null, result is 0 and pinOk is false.
     */
    public InquireResultEntity() {
    }

    protected InquireResultEntity(Parcel in) {
        // Delegating here keeps a single read order for both the CREATOR path and a direct
        // readFromParcel call on an existing object.
        readFromParcel(in);
    }

    /** Reads the fields in the order writeToParcel writes them (an entity written back by the other side). */
    public void readFromParcel(Parcel in) {
        // The read is positional, because the Parcel carries no field names. Each read takes
        // whatever value the writer put at that position, so the order must match writeToParcel.
        result = in.readInt();
        responseMessage = in.readString();
        merchantID = in.readString();
        terminalID = in.readString();
        currencyCode = in.readString();
        amount = in.readString();
        tipAmount = in.readString();
        cashbackAmount = in.readString();
        cardNumber = in.readString();
        cardIssuer = in.readString();
        cardDataEntry = in.readString();
        approvedCode = in.readString();
        referenceNumber = in.readString();
        traceNumber = in.readString();
        invoiceNumber = in.readString();
        date = in.readString();
        time = in.readString();
        emvAid = in.readString();
        emvAppLable = in.readString();
        trasanctionID = in.readString();
        transacitonType = in.readString();
        sequenceNumber = in.readString();
        batchNumber = in.readString();
        receiptNumber = in.readString();
        externalTransactionID = in.readString();
        // Any non-zero int is taken as true, which matches the 1 that is written for true.
        pinOk = in.readInt() != 0;
        String product = in.readString();
        // A null string means there is no product. valueOf throws IllegalArgumentException when
        // the name matches no constant, for example a constant known to the writing side but not
        // to this one.
        cardProduct = product != null ? CardProduct.valueOf(product) : null;
        String merchantName = in.readString();
        String merchantAddress = in.readString();
        // When both strings are null, no MerchantInfoEntity is created, and since readFromParcel
        // never clears the field, it keeps its earlier value (null on a fresh entity). A merchant
        // whose name and address are both null is therefore written out but read back as no
        // merchant.
        if (merchantName != null || merchantAddress != null) {
            merchantInfo = new MerchantInfoEntity();
            merchantInfo.setMerchantName(merchantName);
            merchantInfo.setMerchantAddress(merchantAddress);
        }
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public String getTerminalID() {
        return terminalID;
    }

    public void setTerminalID(String terminalID) {
        this.terminalID = terminalID;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardIssuer() {
        return cardIssuer;
    }

    public void setCardIssuer(String cardIssuer) {
        this.cardIssuer = cardIssuer;
    }

    public String getCardDataEntry() {
        return cardDataEntry;
    }

    public void setCardDataEntry(String cardDataEntry) {
        this.cardDataEntry = cardDataEntry;
    }

    public String getApprovedCode() {
        return approvedCode;
    }

    public void setApprovedCode(String approvedCode) {
        this.approvedCode = approvedCode;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getTraceNumber() {
        return traceNumber;
    }

    public void setTraceNumber(String traceNumber) {
        this.traceNumber = traceNumber;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEmvAid() {
        return emvAid;
    }

    public void setEmvAid(String emvAid) {
        this.emvAid = emvAid;
    }

    public String getEmvAppLable() {
        return emvAppLable;
    }

    public void setEmvAppLable(String emvAppLable) {
        this.emvAppLable = emvAppLable;
    }

    public String getTrasanctionID() {
        return trasanctionID;
    }

    public void setTrasanctionID(String trasanctionID) {
        this.trasanctionID = trasanctionID;
    }

    public String getTransacitonType() {
        return transacitonType;
    }

    public void setTransacitonType(String transacitonType) {
        this.transacitonType = transacitonType;
    }

    public String getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(String sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public String getExternalTransactionID() {
        return externalTransactionID;
    }

    public void setExternalTransactionID(String externalTransactionID) {
        this.externalTransactionID = externalTransactionID;
    }

    public boolean isPinOk() {
        return pinOk;
    }

    public void setPinOk(boolean pinOk) {
        this.pinOk = pinOk;
    }

    public CardProduct getCardProduct() {
        return cardProduct;
    }

    public void setCardProduct(CardProduct cardProduct) {
        this.cardProduct = cardProduct;
    }

    /**
     * Returns the held object itself, so changes to it show in this entity and in the next
     * writeToParcel.
     */
    public MerchantInfoEntity getMerchantInfo() {
        return merchantInfo;
    }

    public void setMerchantInfo(MerchantInfoEntity merchantInfo) {
        this.merchantInfo = merchantInfo;
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not used, and every field is written on every call, including nulls.
        dest.writeInt(result);
        dest.writeString(responseMessage);
        dest.writeString(merchantID);
        dest.writeString(terminalID);
        dest.writeString(currencyCode);
        dest.writeString(amount);
        dest.writeString(tipAmount);
        dest.writeString(cashbackAmount);
        dest.writeString(cardNumber);
        dest.writeString(cardIssuer);
        dest.writeString(cardDataEntry);
        dest.writeString(approvedCode);
        dest.writeString(referenceNumber);
        dest.writeString(traceNumber);
        dest.writeString(invoiceNumber);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(emvAid);
        dest.writeString(emvAppLable);
        dest.writeString(trasanctionID);
        dest.writeString(transacitonType);
        dest.writeString(sequenceNumber);
        dest.writeString(batchNumber);
        dest.writeString(receiptNumber);
        dest.writeString(externalTransactionID);
        // true is written as 1 and false as 0.
        dest.writeInt(pinOk ? 1 : 0);
        // name() gives the constant's name, which readFromParcel passes back to valueOf.
        dest.writeString(cardProduct != null ? cardProduct.name() : null);
        // The merchant is split into its name and then its address. A null merchantInfo writes two
        // nulls, which is the same as a merchant with both values null.
        dest.writeString(merchantInfo != null ? merchantInfo.getMerchantName() : null);
        dest.writeString(merchantInfo != null ? merchantInfo.getMerchantAddress() : null);
    }
}
