/*
 * One counter record in a totals reply, holding credit and debit amounts and counts as strings.
 */
package at.solsavio.payterminal.globalpayments;

public class CST_Counter {

    public String CreditAmount;
    public String CreditCount;
    public String DebitAmount;
    public String DebitCount;
    public String RecordId;


}
