/*
 * A pair of references, set once by the constructor, for a reversal request.
 */
package at.solsavio.payterminal.payone;

public class ReversalRequest {
    public String PaymentSolutionReference;
    public String Reference ;

    public ReversalRequest(String payRef, String ref)
    {
        PaymentSolutionReference = payRef;
        Reference = ref;
    }
}
