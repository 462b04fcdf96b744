/*
 * Defines the extra keys and mode values that Pass reads from its intent.
 */
package at.solsavio.activity.pass;

public class fieldsPass {

    public static final String PASS_TYP = "PASSTYP";

    public enum Typ {
        All,
        Admin,
        Passcode
    }

    public static final String PASS_CODE = "PASSCODE";
}
