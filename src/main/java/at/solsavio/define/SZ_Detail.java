/*
 * Holds one SZ entry with its type, id, sequence, text, colours, extra text and counter; Clone
 * copies all eight fields.
 */
package at.solsavio.define;

import android.database.Cursor;

public class SZ_Detail {
    public String SZTyp = "";
    public String SZID = "";
    public int Seq = 0;
    public String txtValue = "";
    public int SZColor = 0;
    public int SZForeColor = 0;
    public String AddText = "";
    public int Counter = 0;

    public void Clone(SZ_Detail oSZD) {
        SZTyp = oSZD.SZTyp;
        SZID = oSZD.SZID;
        Seq = oSZD.Seq;
        txtValue = oSZD.txtValue;
        SZColor = oSZD.SZColor;
        SZForeColor = oSZD.SZForeColor;
        AddText = oSZD.AddText;
        Counter = oSZD.Counter;
    }

    /**
     * Reads six columns by name; AddText and Counter are left as they were, so a reused instance
     * keeps its old values there.
     */
    public void setFromCursor( Cursor crSZ) {
        SZTyp = crSZ.getString(crSZ.getColumnIndex("SZTyp"));;
        SZID = crSZ.getString(crSZ.getColumnIndex("SZID"));;
        Seq = crSZ.getInt(crSZ.getColumnIndex("Seq"));;
        txtValue = crSZ.getString(crSZ.getColumnIndex("txtValue"));;
        SZColor = crSZ.getInt(crSZ.getColumnIndex("SZColor"));;
        SZForeColor = crSZ.getInt(crSZ.getColumnIndex("SZForeColor"));;
    }

    /**
     * Three kinds: ADD, SUPPLEMENT and PRTMSG; the SZTyp field is a String, not this enum.
     */
    public static enum SZ_Typ {
        ADD, SUPPLEMENT, PRTMSG
    }



}
