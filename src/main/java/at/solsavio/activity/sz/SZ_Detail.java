/*
 * Holds one selectable entry read from a database row, plus display fields that the list adapters
 * use. setFromCursor fills it from the current cursor row, and Clone copies every field from
 * another entry.
 */
package at.solsavio.activity.sz;

import android.database.Cursor;

import at.solsavio.tools.Tools;

public class SZ_Detail  {
    public String SZTyp = "";
    public String SZID = "";
    public int Seq = 0;
    public String txtValue = "";
    public int SZColor = 0;
    public int SZForeColor = 0;
    public String AddText = "";
    public int Counter = 0;

    public void Clone(SZ_Detail SZ) {
        this.SZTyp = SZ.SZTyp;
        this.SZID = SZ.SZID;
        this.Seq = SZ.Seq;
        this.txtValue = SZ.txtValue;
        this.SZColor = SZ.SZColor;
        this.SZForeColor = SZ.SZForeColor;
        this.AddText = SZ.AddText;
        this.Counter = SZ.Counter;
    }

    /**
     * Reads by column name from the cursor's current row. AddText and Counter are not read and
     * keep their current values.
     */
    public void setFromCursor(Cursor cursor) {
        this.SZTyp = cursor.getString(cursor.getColumnIndex("SZTyp")); // ADD / SUPPLEMENT / PRTMSG
        this.SZID = cursor.getString(cursor.getColumnIndex("SZID"));
        this.Seq = cursor.getInt(cursor.getColumnIndex("Seq")); // Sequence
        this.txtValue = cursor.getString(cursor.getColumnIndex("txtValue")); // Value
        this.SZColor = cursor.getInt(cursor.getColumnIndex("SZColor")); // Hintergrund Color
        this.SZForeColor = cursor.getInt(cursor.getColumnIndex("SZForeColor")); // Vordergrund Color
        // A stored foreground of -1 means the text colour is derived from the background by
        // Tools.getContrastColor.
        if (this.SZForeColor == -1){
            this.SZForeColor =  Tools.getContrastColor(this.SZColor);
        }
    }

    /**
     * Selects which table SZ loads and how its picks are returned; toString gives the name that SZ
     * compares with the SZ_TYP extra.
     */
    public enum Typ {
        ADD,
        SUPPLEMENT,
        PRTMSG
    }
}
