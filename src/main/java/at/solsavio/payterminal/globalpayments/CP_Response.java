/*
 * Reply to a payment, refund or reversal, parsed by Gson from the terminal's JSON result. Gson
 * runs the no-argument constructor, so fields the reply leaves out keep their empty-string
 * defaults and read as empty rather than null.
 */
package at.solsavio.payterminal.globalpayments;

public class CP_Response {

    public String TerminalID="";
    public String RespMessage="";
    public String CardBrand="";
    public String BIN="";
    public String MaskedPAN="";
    public String PINindicator="";
    public String AID="";
    public String CurrencyCode="";
    public String Signature="";
    public String CustomerReceipt="";
    public String HostRC="";
    public String TransactionID="";
    public String MerchantReceipt="";
    public String SequenceNumber="";
    public String AuthCode="";
    public String TransactionTime="";
    public String HostTransID="";
    public String AmountAuthorized="";
    public String Result ="";
}
