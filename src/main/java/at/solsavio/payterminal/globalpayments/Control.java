/*
 * Control flag values, sent as strings in requests. PayWithTip is ShowTip plus the no-tip value,
 * 32 + 3 = "35", while PayNoTip and TransCheck are both "3".
 */
package at.solsavio.payterminal.globalpayments;

public class Control {
    public static final int None = 0;
    public static final int DoubleCheckSig = 1;
    public static final int Printout = 2;
    public static final int intPayNoTip = 3;
    public static final int intTransCheck = 3;
    public static final int ShowTip = 32;
    public static final int intPayWithTip = 32;
    public static final int NoReceipt = 8;
    public static final String PayWithTip = Integer.toString(ShowTip+intPayNoTip);
    public static final String PayNoTip = Integer.toString(intPayNoTip);
    public static final String TransCheck = Integer.toString(intPayNoTip);

}
