/*
 * Holds one text entry keyed by language and C_ID, filled from a database row or copied from
 * another instance.
 */
package at.solsavio.define;

import android.database.Cursor;

import at.solsavio.connect.db.DataFields;

import java.io.Serializable;

public class CI_PointerDetail {
	public String LangID = "";
	public String C_ID = "";
	public String Text = "";

	public void setFromCursor(Cursor cc){
		LangID = DataFields.getString(cc, "LangID");
		C_ID = DataFields.getString(cc, "C_ID");
		Text = DataFields.getString(cc, "Text");
	}

	/**
	 * Copies all three fields from the given instance; a null argument throws a
	 * NullPointerException.
	 */
	public void Clone(CI_PointerDetail CI_PD2Clone)
	{
		LangID = CI_PD2Clone.LangID;
		C_ID = CI_PD2Clone.C_ID;
		Text = CI_PD2Clone.Text;
	}


	public enum CI_Pointer implements Serializable {
		KASSAPAY	// payment
	  ,JOURNAL		// journal
	  ,MATGRP1		// 1st item group
	}
}
