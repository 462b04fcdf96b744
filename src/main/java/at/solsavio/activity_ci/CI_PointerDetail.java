/*
 * Holds the strings LangID, C_ID and Text, which start empty and are then filled from the current
 * cursor row or copied from another instance.
 */
package at.solsavio.activity_ci;

import android.database.Cursor;

public class CI_PointerDetail {

    public enum CI_Pointer {
        KASSAPAY,
        JOURNAL,
        MATGRP1
    }

    public String LangID;
    public String C_ID;
    public String Text;

    public CI_PointerDetail(){
        LangID = "";
        C_ID = "";
        Text = "";
    }

    public void Clone(CI_PointerDetail UPD) {
        this.LangID = UPD.LangID;
        this.C_ID   = UPD.C_ID;
        this.Text   = UPD.Text;
    }

    /**
     * Columns are looked up by name, so their order in the query does not matter.
     */
    public void setFromCursor(Cursor cursor) {

        this.LangID       = cursor.getString( cursor.getColumnIndex( "LangID"));
        this.C_ID         = cursor.getString( cursor.getColumnIndex( "C_ID"));
        this.Text         = cursor.getString( cursor.getColumnIndex( "Text"));
    }

}
