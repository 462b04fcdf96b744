/*
 * Constant string keys for tip-related values, kept here so every user of a key shares one
 * spelling.
 */
package at.solsavio.activity.tip;

public class fieldsTip {
    public static final String PTSERVER = "PTServer";
    public static final String TIP = "Tip";

    public static final String COUPON = "Coupon";
    public static final String NO_TIP = "NoTip";
    public static final String CASHPART = "CashPart";
    public static final String NO_CASHPART = "NoCashPart";

    public static final String DIVPAYER = "DivPayer";
}
