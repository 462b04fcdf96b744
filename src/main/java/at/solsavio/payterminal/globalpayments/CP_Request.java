/*
 * Request for a payment ("CP") or refund ("CR"), turned into JSON by Gson and sent to the terminal
 * app as an intent extra.
 */
package at.solsavio.payterminal.globalpayments;

public class CP_Request {

    public String Operation;
    public String TransactionID;
    public String Amount;

    public String CurrencyCode="978";
    public String Language ="de";

    public String InvNumber;

    public String Control;



}
