/*
 * Holds the result of one payment-terminal transaction as public mutable fields that callers fill
 * and read directly. Every String field starts as an empty string and Amount as 0.0, so an
 * unfilled record reads as blank values; TransactionDate is the one field left null. Clone
 * overwrites each field of this instance with the source's value by plain assignment.
 */
package at.solsavio.define;

import java.util.Date;

@SuppressWarnings("WeakerAccess")
public class PayTerminalData {

    public String TerminalID = "";
    public String SWVersion = "";
    public String Reference = "";
    public String ResponseCode = "";
    public String ResponseText = "";
    public String CVM = ""; // customer verification method
    public String Brand = "";
    public String ApplicationIdentifier = ""; // Applications identifier
    public String CardNumber = "";
    public String VUNumber = "";
    public String Authnr = "";
    public String Expiry = "";
    public String PAN = ""; // primary account number
    public String Stan = ""; // system trace audit number
    public String ReceiptNo = "";
    public String TransactionId = "";
    public String ZVTCardType = "";
    public String Currency = "";
    public double Amount = 0.0;
    /**
     * Stays null until assigned; Clone copies the reference, so both records then point at the
     * same Date object and a change to it shows in both.
     */
    public Date TransactionDate;
    public String MerchantReceipt = "";
    public String CustomerReceipt = "";
    public String Contactless = "";

    /**
     * Needs a non-null source because it reads srcData's fields directly; no new objects are made,
     * only references and the double value are copied.
     */
    public void Clone(PayTerminalData srcData)
    {
        this.TerminalID = srcData.TerminalID;
        this.SWVersion = srcData.SWVersion;
        this.Reference = srcData.Reference;
        this.ResponseCode = srcData.ResponseCode;
        this.ResponseText = srcData.ResponseText;
        this.Reference = srcData.Reference;
        this.ResponseCode = srcData.ResponseCode;
        this.ResponseText = srcData.ResponseText;
        this.CVM = srcData.CVM;
        this.Brand = srcData.Brand;
        this.ApplicationIdentifier = srcData.ApplicationIdentifier;
        this.CardNumber = srcData.CardNumber;
        this.VUNumber = srcData.VUNumber;
        this.Authnr = srcData.Authnr;
        this.Expiry = srcData.Expiry;
        this.PAN = srcData.PAN;
        this.Stan = srcData.Stan;
        this.ReceiptNo = srcData.ReceiptNo;
        this.TransactionId = srcData.TransactionId;
        this.TransactionDate = srcData.TransactionDate;
        this.ZVTCardType = srcData.ZVTCardType;
        this.Currency = srcData.Currency;
        this.Amount = srcData.Amount;
        this.MerchantReceipt = srcData.MerchantReceipt;
        this.CustomerReceipt = srcData.CustomerReceipt;
        this.Contactless = srcData.Contactless;
    }

}
