/*
 * Static text helpers for fixed-width columns, padding strings with spaces to a target length,
 * plus decimal rounding of doubles.
 */
package at.solsavio.db;

public class StringFormat {

    private StringFormat() {

    }

    /**
     * Fügt String links auf die Länge mit Leerzeichen ein
     */
    public static String getFillStringPast(String strInput, int AnzLen){
        StringBuilder sb = new StringBuilder();

        sb.append(strInput);
        // Spaces go after the input; an input already at or beyond AnzLen is returned unchanged,
        // never truncated.
        for(int i = strInput.length(); i < AnzLen; i++)
        {
            sb.append(" ");
        }

        return sb.toString();
    }

    /**
     * Fügt String rechts auf die Länge mit Leerzeichen ein
     */
    public static String getFillStringPre(String strInput, int AnzLen){
        StringBuilder sb = new StringBuilder();

        for(int i = strInput.length(); i < AnzLen; i++)
        {
            sb.append(" ");
        }
        sb.append(strInput);
        return sb.toString();
    }

    /**
     * Fügt String zentriert mit Leerzeichen ein
     */
    public static String getFillStringCenter(String strInput, int AnzLen) {
        StringBuilder sb = new StringBuilder();
        int len = AnzLen - strInput.length();

        // Integer division puts the smaller half of the padding on the left: "ab" in a width of 7
        // gets 2 spaces before it and 3 after.
        for (int i = 0; i < len / 2; i++) {
            sb.append(" ");
        }
        sb.append(strInput);

        while (sb.toString().length() < AnzLen) {
            sb.append(" ");
        }
        return sb.toString();
    }


    public static double myRound(double d, int dec) {
        double dezimalZahl = Math.pow(10.0, (double) dec);
        // Scales, rounds half up to a whole number and scales back: 1.2345 with dec 2 gives
        // 123.45, then 123, then 1.23.
        d = Math.round(dezimalZahl * d) / dezimalZahl;
        return d;
    }

}
