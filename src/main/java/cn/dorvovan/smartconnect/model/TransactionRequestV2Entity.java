/*
 * Plain mutable request object for the second request version, reporting its version as a constant
 * rather than storing it. Unlike TransactionRequestEntity it is not Parcelable, holds amounts as
 * nullable Long values, and nests client contact, a preferred receipt type and redirect details in
 * other entities. Every field except printByPaymentApp starts null, so callers must treat unset
 * values as absent.
 */
package cn.dorvovan.smartconnect.model;

public class TransactionRequestV2Entity {

    private String clientID;
    /**
     * Amounts are Long values rather than strings; this class fixes no unit for them.
     */
    private Long amount;//消费金额
    private String transactionID;
    private Long tipAmount;//小费金额
    private Integer cancelMode;//撤销类型
    private String originTransactionID;//原始流水
    private Integer transactionType;//交易类型
    /**
     * Defaults to true but, being a Boolean, can be set to null through setPrintByPaymentApp.
     */
    private Boolean printByPaymentApp = true;//是否需要打印
    private String originReferenceNum;
    /**
     * Still read and written by its accessors despite the deprecation mark; this class does not
     * keep it consistent with redirectInfo.
     */
    @Deprecated
    private String redirectPackageName;
    private ClientInfoEntity clientInfo;
    private ReceiptType preferableReceiptType;
    private TransactionRequestRedirectInfoEntity redirectInfo;
    /**
     * Currency code is a String here, while TransactionResultV2Entity stores it as an Integer.
     */
    private String currencyCode;
    /**
     * Has no default, so an unset tip collection choice stays null rather than false.
     */
    private Boolean tipCollect;


    /**
     * Returns the constant 2 rather than a stored field, so every instance reports the same
     * version.
     */
    public Integer getVersion() {
        return 2;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public Boolean getPrintByPaymentApp() {
        return printByPaymentApp;
    }

    public void setPrintByPaymentApp(Boolean printByPaymentApp) {
        this.printByPaymentApp = printByPaymentApp;
    }

    public String getOriginReferenceNum() {
        return originReferenceNum;
    }

    public void setOriginReferenceNum(String originReferenceNum) {
        this.originReferenceNum = originReferenceNum;
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public Long getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(Long tipAmount) {
        this.tipAmount = tipAmount;
    }

    public Integer getCancelMode() {
        return cancelMode;
    }

    public void setCancelMode(Integer cancelMode) {
        this.cancelMode = cancelMode;
    }

    public String getOriginTransactionID() {
        return originTransactionID;
    }

    public void setOriginTransactionID(String originTransactionID) {
        this.originTransactionID = originTransactionID;
    }

    public Integer getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(Integer transactionType) {
        this.transactionType = transactionType;
    }

    /**
     * Reads the deprecated field; returns null unless setRedirectPackageName was called.
     */
    public String getRedirectPackageName() {
        return redirectPackageName;
    }

    public void setRedirectPackageName(String redirectPackageName) {
        this.redirectPackageName = redirectPackageName;
    }

    public ClientInfoEntity getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(ClientInfoEntity clientInfo) {
        this.clientInfo = clientInfo;
    }


    public ReceiptType getPreferableReceiptType() {
        return preferableReceiptType;
    }

    public void setPreferableReceiptType(ReceiptType preferableReceiptType) {
        this.preferableReceiptType = preferableReceiptType;
    }

    public TransactionRequestRedirectInfoEntity getRedirectInfo() {
        return redirectInfo;
    }

    public void setRedirectInfo(TransactionRequestRedirectInfoEntity redirectInfo) {
        this.redirectInfo = redirectInfo;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public Boolean getTipCollect() {
        return tipCollect;
    }

    public void setTipCollect(Boolean tipCollect) {
        this.tipCollect = tipCollect;
    }
}
