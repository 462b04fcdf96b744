/*
 * Holds one journal line of an order, with item, price, tax, discount, location and status fields,
 * and moves it between database rows and memory. The constructor gives the fields defaults,
 * setFromCursor overwrites most of them from the cursor's current row, and Clone copies another
 * line field by field. IsSame compares two lines on a fixed subset of fields, and IsAddJD flags
 * lines that count as additions.
 */
package at.solsavio.define;

import android.database.Cursor;

import at.solsavio.connect.db.DateDataFormat;

public class JournalDetail {
	public String MandantID;
	/**
	 * CrtDat and sqlCrtDat hold the same creation time as a parsed number and as the raw SQL text.
	 * setFromCursor fills both from the one CrtDat column, and CloseDat and sqlCloseDat are paired
	 * the same way.
	 */
	public long CrtDat;
	public String sqlCrtDat;
	public String KassaID;
	public String BelegNum;   // at: A-00001 //de: ?
	public String Status;         // at: DRAFT, DONE

	public String CrtUsr;
	public int UseFlag;           // at: Vorbestellung, Lock

	public String StockID;
	public String Stocks;
	public String LocalID;
	public String LocalPlaceID;
	public String LocalPlacePersID;

	public String PriceLstID;
	public String PrcLstGrp;
	public int Seq;               // at: Reihenfolge im Journal
	public String PriceLstTyp;        // at: PREISLISTE, PREISWERT, UMSATZ (VRPRICEBOOK.PriceLstTyp)
	public String MaterialID;
	public String MaterialName;       // Name

	public String MatGrp1;
	public String MatGrp2;
	public String MatGrp3;
	public String MatGrp4;
	public String MatGrp5;
	public int IsRecipe;          // at: Kommt der Artikel in eine Kostenvoranschlag
	public String EHID;
	public String PrcLstEHID;
	public double PrcLstQty;      // at: Anzahl von PrcLstEHID-EHID in einer VK
	public double EKPrice;
	public double PriceVK;
	public double Qty;
	public double PriceBrutto;        // Netto + Steuer
	public double PriceNetto;
	public double Tax1;
	public double Tax2;
	public String PayID;

	public double Discount1;
	public double Discount2;
	public long CloseDat;
	public String sqlCloseDat;
	public int IsNew;
	public int IsStorno;
	public int IsAddPrcLst;

	public String BA_PriceLstID;
	public String BA_PriceLstTyp;
	public double SplitQty;
	public double SplitPriceBrutto;

	public int CourseMenu;         // at: für Gang-Menüs
	public int IsAddMaterial;      // at: ein zusätzlicher Artikel
	public double PriceBruttoVKWert;
	
	/**
	 * Neither field is set by the constructor or by setFromCursor, so on a new instance they start
	 * at 0 and false. Clone copies ListPos but not isListPosMain.
	 */
	public int ListPos;
	public boolean isListPosMain;
	
	/**
	 * Every String field except MandantID, KassaID, sqlCrtDat and sqlCloseDat starts empty, not
	 * null, so IsSame and IsAddJD can call equals on a fresh instance. Both long dates start at 0,
	 * while their SQL text starts at a fixed default string.
	 */
	public JournalDetail(){
		MandantID = "001";
		CrtDat = 0;
		sqlCrtDat = "1900-01-01 00:00:00.000";
		KassaID = "KA0000001";
		BelegNum = "";
		Status = "";
		CrtUsr = "";
		UseFlag = 0;
		
		StockID = "";
		Stocks = "";
		LocalID = "";
		LocalPlaceID = "";
		LocalPlacePersID = "";

		PriceLstID = "";
		PrcLstGrp = "";
		Seq = 0;
		PriceLstTyp = "";
		MaterialID = "";
		MaterialName = "";
		
		MatGrp1 = "";
		MatGrp2 = "";
		MatGrp3 = "";
		MatGrp4 = "";
		MatGrp5 = "";
		IsRecipe = 0;
		EHID = "";
		PrcLstEHID = "";
		PrcLstQty = 0;
		EKPrice = 0;
		PriceVK = 0;
		Qty = 0;
		PriceBrutto = 0;
		PriceNetto = 0;
		Tax1 = 0;
		Tax2 = 0;
		PayID = "";

		Discount1 = 0;
		Discount2 = 0;
		CloseDat = 0;
		sqlCloseDat = "1900-01-01 00:00:00.000";
		IsNew = 0;
		IsStorno = 0;
		IsAddPrcLst = 0;

		BA_PriceLstID = "";
		BA_PriceLstTyp = "";
		SplitQty = 0;
		SplitPriceBrutto = 0;

		CourseMenu = 0;
		IsAddMaterial = 0;
		PriceBruttoVKWert = 0;
	}

	/**
	 * Overwrites this line with every field of the given one except isListPosMain, which keeps its
	 * current value. String fields end up sharing the same immutable instances, and a null
	 * argument throws.
	 */
	public void Clone(JournalDetail JD2Clone){
		MandantID = JD2Clone.MandantID;
		CrtDat = JD2Clone.CrtDat;
		sqlCrtDat = JD2Clone.sqlCrtDat;
		KassaID = JD2Clone.KassaID;
		BelegNum = JD2Clone.BelegNum;
		Status = JD2Clone.Status;
		CrtUsr = JD2Clone.CrtUsr;
		UseFlag = JD2Clone.UseFlag;
		
		StockID = JD2Clone.StockID;
		Stocks = JD2Clone.Stocks;
		LocalID = JD2Clone.LocalID;
		LocalPlaceID = JD2Clone.LocalPlaceID;
		LocalPlacePersID = JD2Clone.LocalPlacePersID;
		
		PriceLstID = JD2Clone.PriceLstID;
		PrcLstGrp = JD2Clone.PrcLstGrp;
		Seq = JD2Clone.Seq;
		PriceLstTyp = JD2Clone.PriceLstTyp;
		MaterialID = JD2Clone.MaterialID;
		MaterialName = JD2Clone.MaterialName;
		
		MatGrp1 = JD2Clone.MatGrp1;
		MatGrp2 = JD2Clone.MatGrp2;
		MatGrp3 = JD2Clone.MatGrp3;
		MatGrp4 = JD2Clone.MatGrp4;
		MatGrp5 = JD2Clone.MatGrp5;
		IsRecipe = JD2Clone.IsRecipe;
		EHID = JD2Clone.EHID;
		PrcLstEHID = JD2Clone.PrcLstEHID;
		PrcLstQty = JD2Clone.PrcLstQty;
		EKPrice = JD2Clone.EKPrice;
		PriceVK = JD2Clone.PriceVK;
		Qty = JD2Clone.Qty;
		PriceBrutto = JD2Clone.PriceBrutto;
		PriceNetto = JD2Clone.PriceNetto;
		Tax1 = JD2Clone.Tax1;
		Tax2 = JD2Clone.Tax2;
		PayID = JD2Clone.PayID;

		Discount1 = JD2Clone.Discount1;
		Discount2 = JD2Clone.Discount2;
		CloseDat = JD2Clone.CloseDat;
		sqlCloseDat = JD2Clone.sqlCloseDat;
		IsNew = JD2Clone.IsNew;
		IsStorno = JD2Clone.IsStorno;
		IsAddPrcLst = JD2Clone.IsAddPrcLst;

		BA_PriceLstID = JD2Clone.BA_PriceLstID;
		BA_PriceLstTyp = JD2Clone.BA_PriceLstTyp;
		SplitQty = JD2Clone.SplitQty;
		SplitPriceBrutto = JD2Clone.SplitPriceBrutto;

		CourseMenu = JD2Clone.CourseMenu;
		IsAddMaterial = JD2Clone.IsAddMaterial;
		PriceBruttoVKWert = JD2Clone.PriceBruttoVKWert;
		
		ListPos = JD2Clone.ListPos;
	}
	
	// Get order details of the journal
	public void setFromCursor(Cursor cc){
		// Reads from the cursor's current row, so the caller must have moved the cursor onto a row
		// that has every column named here; getColumnIndex returns -1 for a missing one.
		// IsAddMaterial, PriceBruttoVKWert, ListPos and isListPosMain are not read and keep their
		// previous values.
		MandantID = cc.getString(cc.getColumnIndex("MandantID"));
		KassaID = cc.getString(cc.getColumnIndex("KassaID"));
		CrtDat = DateDataFormat.getSQLDateTimeMilFormattedLong(cc.getString(cc.getColumnIndex("CrtDat")));
		sqlCrtDat = cc.getString(cc.getColumnIndex("CrtDat"));
		CrtUsr = cc.getString(cc.getColumnIndex("CrtUsr"));
		UseFlag = cc.getInt(cc.getColumnIndex("UseFlag"));
		PriceLstID = cc.getString(cc.getColumnIndex("PriceLstID"));
		PrcLstGrp = cc.getString(cc.getColumnIndex("PrcLstGrp"));
		Seq = cc.getInt(cc.getColumnIndex("Seq"));
		PriceLstTyp = cc.getString(cc.getColumnIndex("PriceLstTyp"));
		MaterialID = cc.getString(cc.getColumnIndex("MaterialID"));
		MaterialName = cc.getString(cc.getColumnIndex("MaterialName"));
		IsRecipe = cc.getInt(cc.getColumnIndex("IsRecipe"));
		EHID = cc.getString(cc.getColumnIndex("EHID"));
		PrcLstEHID = cc.getString(cc.getColumnIndex("PrcLstEHID"));
		PrcLstQty = cc.getDouble(cc.getColumnIndex("PrcLstQty"));
		PriceVK = cc.getDouble(cc.getColumnIndex("PriceVK"));

		Qty = cc.getDouble(cc.getColumnIndex("Qty"));
		PriceBrutto = cc.getDouble(cc.getColumnIndex("PriceBrutto"));
		PriceNetto = cc.getDouble(cc.getColumnIndex("PriceNetto"));
		Tax1 = cc.getDouble(cc.getColumnIndex("Tax1"));
		Tax2 = cc.getDouble(cc.getColumnIndex("Tax2"));
		Discount1 = cc.getDouble(cc.getColumnIndex("Discount1"));
		Discount2 = cc.getDouble(cc.getColumnIndex("Discount2"));

		IsNew = cc.getInt(cc.getColumnIndex("IsNew"));
		IsStorno = cc.getInt(cc.getColumnIndex("IsStorno"));
		IsAddPrcLst = cc.getInt(cc.getColumnIndex("IsAddPrcLst"));
		BA_PriceLstID = cc.getString(cc.getColumnIndex("BA_PriceLstID"));
		BA_PriceLstTyp = cc.getString(cc.getColumnIndex("BA_PriceLstTyp"));
		CloseDat = DateDataFormat.getSQLDateTimeMilFormattedLong(cc.getString(cc.getColumnIndex("CloseDat")));
		sqlCloseDat = cc.getString(cc.getColumnIndex("CloseDat"));
		// Read as double, so any fractional part of SplitQty in the database is kept, e.g. 1.5
		// stays 1.5.
		SplitQty = cc.getDouble(cc.getColumnIndex("SplitQty"));
		// Not read from the cursor; it is set to 0 so that any value left from an earlier use of
		// this object is cleared.
		SplitPriceBrutto = 0;
		
		BelegNum = cc.getString(cc.getColumnIndex("BelegNum"));
		Status = cc.getString(cc.getColumnIndex("Status"));
		StockID = cc.getString(cc.getColumnIndex("StockID"));
		Stocks = cc.getString(cc.getColumnIndex("Stocks"));
		LocalID = cc.getString(cc.getColumnIndex("LocalID"));
		LocalPlaceID = cc.getString(cc.getColumnIndex("LocalPlaceID"));
		LocalPlacePersID = cc.getString(cc.getColumnIndex("LocalPlacePersID"));
		
		MatGrp1 = cc.getString(cc.getColumnIndex("MatGrp1"));
		MatGrp2 = cc.getString(cc.getColumnIndex("MatGrp2"));
		MatGrp3 = cc.getString(cc.getColumnIndex("MatGrp3"));
		MatGrp4 = cc.getString(cc.getColumnIndex("MatGrp4"));
		MatGrp5 = cc.getString(cc.getColumnIndex("MatGrp5"));
		EKPrice = cc.getDouble(cc.getColumnIndex("EKPrice"));
		PayID = cc.getString(cc.getColumnIndex("PayID"));
		CourseMenu = cc.getInt(cc.getColumnIndex("CourseMenu"));
	}
		
	/**
	 * Two lines match when these eleven fields are equal: MandantID, PriceLstID, PrcLstGrp, Seq,
	 * PriceLstTyp, MaterialID, MaterialName, MatGrp1, PriceVK, Discount1 and CourseMenu. Quantity,
	 * totals, taxes, status and dates are ignored, so a line with Qty 2 matches one with Qty 5
	 * when the rest agree. Doubles are compared with ==, so a PriceVK of 3.5 does not match
	 * 3.5000001. A null JD, or a null String among this object's compared fields, throws.
	 */
	public boolean IsSame(JournalDetail JD) {
		boolean IsSame = false;
		
		/* Funktion sollte im ADD genutzt werden */		
		IsSame = (this.MandantID.equals(JD.MandantID)
				&& this.PriceLstID.equals(JD.PriceLstID)
				&& this.PrcLstGrp.equals(JD.PrcLstGrp)
				&& this.Seq == JD.Seq
				&& this.PriceLstTyp.equals(JD.PriceLstTyp)
				&& this.MaterialID.equals(JD.MaterialID)
				&& this.MaterialName.equals(JD.MaterialName)
				&& this.MatGrp1.equals(JD.MatGrp1)
				&& this.PriceVK == JD.PriceVK
				&& this.Discount1 == JD.Discount1
				&& this.CourseMenu == JD.CourseMenu
				);
		
		return IsSame;
	}

	/**
	 * True when PriceLstID is exactly "SZEICHEN" (case-sensitive) or IsAddMaterial is positive.
	 * For example, IsAddMaterial 1 gives true whatever the list ID. On a new instance filled only
	 * by setFromCursor, IsAddMaterial is 0, so the list-ID test alone decides. A null PriceLstID
	 * throws.
	 */
	public boolean IsAddJD(){
		return (this.PriceLstID.equals("SZEICHEN")) || (this.IsAddMaterial > 0);
	}

}
