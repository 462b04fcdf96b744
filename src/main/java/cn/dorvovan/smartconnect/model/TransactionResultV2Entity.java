/*
 * Plain mutable record of a transaction outcome: result code, optional error, identifiers,
 * amounts, card and EMV details, receipt numbers, batch totals and merchant information. It is not
 * Parcelable and has no behaviour beyond getters and setters, apart from a constant version
 * number. The only public constructor takes the result code, so an instance built outside the
 * class starts with whatever result was passed and every other field null.
 */
package cn.dorvovan.smartconnect.model;

public class TransactionResultV2Entity {
    private String clientID;
    private String transactionID;
    private Integer transactionType;
    private String responseMessage;
    private String merchantID;
    private String terminalID;
    /**
     * Stored as an Integer, unlike the String currency code of TransactionRequestV2Entity.
     */
    private Integer currencyCode;
    /**
     * Amount, tip and cashback are nullable Long values; a field left unset stays null, not 0.
     */
    private Long amount;
    private Long tipAmount ;
    private Long cashbackAmount ;
    /**
     * Stored exactly as passed to the setter; this class applies no formatting.
     */
    private String cardNumber;
    private String cardIssuer;
    /**
     * Entry mode is kept as free text rather than a CardEntryType constant, so no validation is
     * applied.
     */
    private String cardDataEntry;
    private String approvedCode;
    private String referenceNumber;
    private String invoiceNumber;
    /**
     * Date and time are separate strings with no format enforced by this class.
     */
    private String date;
    private String time;
    private String emvAid;
    private String emvAppLabel;
    private String sequenceNumber;
    private String batchNumber;
    /**
     * Batch counters are Integer and batch sums Long, paired as total, sale and void; this class
     * does not check that sale and void figures add up to the total.
     */
    private Integer batchTotalNum;
    private Long batchTotalAmount;
    private Integer batchSaleNum;
    private Long batchSaleAmount;
    private Integer batchVoidNum;
    private Long batchVoidAmount;
    /**
     * Has no default here, unlike the request classes where the print flag starts true.
     */
    private Boolean printByPaymentApp;
    /**
     * Uses the CardProduct constants, while cardIssuer keeps a separate free-text string.
     */
    private CardProduct cardProduct;

    private String receiptNumber;
    /**
     * Kept apart from transactionID; both are stored as given and never compared here.
     */
    private String externalTransactionID;
    private Boolean pinOk;
    private MerchantInfoEntity merchantInfo;
    /**
     * Boxed field, read back through getResult as a primitive int.
     */
    private Integer result;

    /**
     * Set only through setError; the public constructor leaves it null whatever result code it
     * receives.
     */
    private ErrorResultEntity error;

    /**
     * Private no-argument constructor, so direct construction outside the class needs a result
     * code.
     */
    private TransactionResultV2Entity(){

    }
    public TransactionResultV2Entity(Integer result){
        this.result = result;
    }

    /**
     * Returns the constant 2, not a stored field, so every instance reports the same version.
     */
    public Integer getVersion(){
        return 2;
    }

    /**
     * Unboxes the stored Integer result to an int; setResult boxes an int back in.
     */
    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public ErrorResultEntity getError() {
        return error;
    }

    public void setError(ErrorResultEntity error) {
        this.error = error;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public Integer getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(Integer transactionType) {
        this.transactionType = transactionType;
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

    public Integer getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(Integer currencyCode) {
        this.currencyCode = currencyCode;
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public Long getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(Long tipAmount) {
        this.tipAmount = tipAmount;
    }

    public Long getCashbackAmount() {
        return cashbackAmount;
    }

    public void setCashbackAmount(Long cashbackAmount) {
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

    public String getEmvAppLabel() {
        return emvAppLabel;
    }

    public void setEmvAppLabel(String emvAppLabel) {
        this.emvAppLabel = emvAppLabel;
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

    public Integer getBatchTotalNum() {
        return batchTotalNum;
    }

    public void setBatchTotalNum(Integer batchTotalNum) {
        this.batchTotalNum = batchTotalNum;
    }

    public Long getBatchTotalAmount() {
        return batchTotalAmount;
    }

    public void setBatchTotalAmount(Long batchTotalAmount) {
        this.batchTotalAmount = batchTotalAmount;
    }

    public Integer getBatchSaleNum() {
        return batchSaleNum;
    }

    public void setBatchSaleNum(Integer batchSaleNum) {
        this.batchSaleNum = batchSaleNum;
    }

    public Long getBatchSaleAmount() {
        return batchSaleAmount;
    }

    public void setBatchSaleAmount(Long batchSaleAmount) {
        this.batchSaleAmount = batchSaleAmount;
    }

    public Integer getBatchVoidNum() {
        return batchVoidNum;
    }

    public void setBatchVoidNum(Integer batchVoidNum) {
        this.batchVoidNum = batchVoidNum;
    }

    public Long getBatchVoidAmount() {
        return batchVoidAmount;
    }

    public void setBatchVoidAmount(Long batchVoidAmount) {
        this.batchVoidAmount = batchVoidAmount;
    }

    public Boolean getPrintByPaymentApp() {
        return printByPaymentApp;
    }

    public void setPrintByPaymentApp(Boolean printByPaymentApp) {
        this.printByPaymentApp = printByPaymentApp;
    }

    public CardProduct getCardProduct() {
        return cardProduct;
    }

    public void setCardProduct(CardProduct cardProduct) {
        this.cardProduct = cardProduct;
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

    /**
     * Named isPinOk but returns a boxed Boolean, which is null until setPinOk stores a value.
     */
    public Boolean isPinOk() {
        return pinOk;
    }

    public void setPinOk(Boolean pinOk) {
        this.pinOk = pinOk;
    }

    /**
     * Returns the stored merchant info reference as set, not a copy.
     */
    public MerchantInfoEntity getMerchantInfo() {
        return merchantInfo;
    }

    public void setMerchantInfo(MerchantInfoEntity merchantInfo) {
        this.merchantInfo = merchantInfo;
    }

}
