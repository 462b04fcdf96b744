/*
 * JSON request for the totals ("CT") and subtotal ("CS") operations.
 */
package at.solsavio.payterminal.globalpayments;

public class CST_Request {

    public String Operation;
    public String Control;
    public String TransactionID;
    public String Language;

}
