/*
 * Holds the intent extra key that SZ reads to choose its mode.
 */
package at.solsavio.activity.sz;

public class fieldsSZ {
    public static final String SZ_TYP = "SZ_TYP";
}
