/*
 * JSON body of a purchase request: amounts in cents, currency fixed to EUR.
 */
package at.solsavio.payterminal.payone;

public class PurchaseRequest {
    public long requestedAmount;
    public String currency = "EUR";
    public String reference;
    public long tipAmount;

    public PurchaseRequest(long amount, long tip)
    {
        requestedAmount=amount;
        tipAmount=tip;
        reference="";
    }
}
