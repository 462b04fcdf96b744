/*
 * Holds the string and color values of one row: the constructor starts every field empty or zero
 * with Convert false, Clone copies another instance field by field, and setFromCursor reads the
 * current row of a database Cursor.
 */
package at.solsavio.activity_ba;

import android.database.Cursor;

public class BA_Detail {

	public String BA_MandantID;
	public String BA_PrcLstID ; 
	public String BA_PrcLstTyp;                              
	public String BA_PrcLstName;                            
	public int    BA_Color; 
	public int    BA_ForeColor; 
	public boolean Convert; 
	public BA_Detail() {
		BA_MandantID = "";
		BA_PrcLstID   = "";
		BA_PrcLstTyp  = "";
		BA_PrcLstName = "";
		BA_Color = 0;
		BA_ForeColor = 0;
		Convert = false;
	}
	/**
	 * Copies all seven fields from oBA, so oBA must not be null; the String fields then refer to
	 * the same immutable strings as oBA.
	 */
	public void Clone (BA_Detail oBA) {
		BA_MandantID = oBA.BA_MandantID;
		BA_PrcLstID   = oBA.BA_PrcLstID;
		BA_PrcLstTyp  = oBA.BA_PrcLstTyp;
		BA_PrcLstName = oBA.BA_PrcLstName;
		BA_Color      = oBA.BA_Color;
		BA_ForeColor  = oBA.BA_ForeColor; 
		Convert       = oBA.Convert;
	}
		
			
	/**
	 * The cursor must already sit on a row and carry the named columns; Convert is reset to false
	 * whatever the row holds.
	 */
	public void setFromCursor (Cursor crBA) {
		BA_MandantID  = crBA.getString(crBA.getColumnIndex("MandantID"));
		BA_PrcLstID   = crBA.getString(crBA.getColumnIndex("PrcLstID"));
		BA_PrcLstTyp  = crBA.getString(crBA.getColumnIndex("Type"));
		BA_PrcLstName = crBA.getString(crBA.getColumnIndex("PrcLstName"));
		BA_Color      = crBA.getInt(crBA.getColumnIndex("PrcLstColor")); 
		BA_ForeColor  = crBA.getInt(crBA.getColumnIndex("PrcLstForeColor"));           
		Convert = false;
		}
}
