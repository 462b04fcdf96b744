/*
 * Keeps the most recently used Beleg number in a static field, initially empty, that can be read
 * and set anywhere in the app.
 */
package at.solsavio.define;

public class Common_Variable {
    public static enum SCREENS {PAY_TYP}

    ;

    private static String LastBelegNum = "";

    public static String getLastBelegNum() {
        return LastBelegNum;
    }

    public static void setLastBelegNum(String value) {
        LastBelegNum = value;
    }
}
