/*
 * Reply to a totals or subtotal request; the result handler reads only Result and MerchantReceipt,
 * not the counter lists.
 */
package at.solsavio.payterminal.globalpayments;

import java.util.ArrayList;

public class CST_Response {

    public String Result;
    public String TransactionID;
    public String MerchantReceipt;
    public ArrayList<CST_Counter> terminalCounters;
    public ArrayList<CST_Counter> hostCounters;


}
