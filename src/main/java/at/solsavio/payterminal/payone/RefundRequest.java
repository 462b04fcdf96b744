/*
 * JSON body of a refund: amount in cents plus the original payment's solution reference.
 */
package at.solsavio.payterminal.payone;

public class RefundRequest {
    public long requestedAmount;
    public String currency = "EUR";
    public String paymentSolutionReference;
    public String reference;

    public RefundRequest(long amount, String payrefnr)
    {
        requestedAmount=amount;
        paymentSolutionReference=payrefnr;
    }
}
