/*
 * Holds one price-list selection (client, id, type, name, background and text colour, convert
 * flag) that can be copied from another instance or filled from the current row of a database
 * cursor.
 */
package at.solsavio.define;

import android.database.Cursor;

public class BA_Detail {
    public String BA_MandantID = "";
    public String BA_PrcLstID = "";
    public String BA_PrcLstTyp = "";
    public String BA_PrcLstName = "";
    public int BA_Color = 0;
    public int BA_ForeColor = 0;
    public boolean Convert = false;

    public void Clone(BA_Detail oBA) {
        BA_MandantID = oBA.BA_MandantID;
        BA_PrcLstID = oBA.BA_PrcLstID;
        BA_PrcLstTyp = oBA.BA_PrcLstTyp;
        BA_PrcLstName = oBA.BA_PrcLstName;
        BA_Color = oBA.BA_Color;
        BA_ForeColor = oBA.BA_ForeColor;
        Convert = oBA.Convert;
    }

    /**
     * Reads the current cursor row by column name, so the query must return MandantID, PrcLstID,
     * Type, PrcLstName, PrcLstColor and PrcLstForeColor; Convert is always reset to false.
     */
    public void setFromCursor( Cursor crBA) {
        BA_MandantID = crBA.getString(crBA.getColumnIndex("MandantID"));;
        BA_PrcLstID = crBA.getString(crBA.getColumnIndex("PrcLstID"));;
        BA_PrcLstTyp = crBA.getString(crBA.getColumnIndex("Type"));;
        BA_PrcLstName = crBA.getString(crBA.getColumnIndex("PrcLstName"));;
        BA_Color = crBA.getInt(crBA.getColumnIndex("PrcLstColor"));;
        BA_ForeColor = crBA.getInt(crBA.getColumnIndex("PrcLstForeColor"));;
        Convert = false;
    }
}
