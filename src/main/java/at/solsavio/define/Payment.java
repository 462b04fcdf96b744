/*
 * Carries one payment record; clear resets it to the BAR default with zero amounts and Clone
 * copies another record into it.
 */
package at.solsavio.define;

public class Payment 
{
    public String PayID;
    public String PayName;
    public double PayBrutto;
    public double PayTip;
    
    /**
     * The fields have no initializers, so the strings stay null until clear or Clone runs.
     */
    public void clear()
    {
        this.PayID = "BAR";
        this.PayName = "Bar";
        this.PayBrutto = 0.00;
        this.PayTip = 0.00;
    }

    public void Clone(Payment srcPayment)
    {
        this.PayID = srcPayment.PayID;
        this.PayName = srcPayment.PayName;
        this.PayBrutto = srcPayment.PayBrutto;
        this.PayTip = srcPayment.PayTip;
    }
    
}
