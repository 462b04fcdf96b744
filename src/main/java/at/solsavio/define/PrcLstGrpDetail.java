/*
 * Holds one group of a price list and the materials listed under it. Key joins MandantID, PrcLstID
 * and PrcLstGrp and is rebuilt by setKey, which Clone and setFromCursor both call after filling
 * those fields. Clone copies the group's fields and appends a new copy of each of the source's
 * materials.
 */
package at.solsavio.define;

import android.database.Cursor;

import java.util.ArrayList;

public class PrcLstGrpDetail {
	/**
	 * Empty until setKey runs; for example, MandantID M1, PrcLstID P1 and PrcLstGrp G2 give
	 * "M1|P1|G2".
	 */
	public String Key = "";
	public String MandantID = "";
	public String PrcLstID = "";
	public String PrcLstGrp = "";
	public String PrcLstGrpName = "";
	public int Seq = 0;
    public int PrintFlag = 0;
    public int TrennFlag = 0;
    public String PrcLstAddMat = "";
    public String PrcLstGrpAddMat = "";
    public String AddPrcLst = "";
    public int PrcLstColor = 0;
    public int PrcLstForeColor = 0;

	private ArrayList<PrcLstMatDetail> mListPrcLstMats = null;
	
	
	public PrcLstGrpDetail()
	{
		mListPrcLstMats = new ArrayList<PrcLstMatDetail>();
	}
	
	
	public ArrayList<PrcLstMatDetail> getMaterials()
	{
		return mListPrcLstMats;
	}
	
	/**
	 * Appends and returns the new material's index, re-creating the list first if
	 * ClearListPrcLstMats has set it to null.
	 */
	public int AddMaterial(PrcLstMatDetail xPrcLstMatDetail) 
	{
		if (mListPrcLstMats == null)
			mListPrcLstMats = new ArrayList<PrcLstMatDetail>();
		mListPrcLstMats.add(xPrcLstMatDetail);
		return mListPrcLstMats.size() - 1;
	}
	
	/**
	 * Leaves the list null, not empty. Clone and getMaterials do not recreate it, so
	 * AddMaterial must run first.
	 */
	public void ClearListPrcLstMats()
	{
		if (mListPrcLstMats != null) {
			mListPrcLstMats.clear();
			mListPrcLstMats = null;
		}
	}
	
	public void setKey()
	{
		this.Key = this.MandantID + "|" + this.PrcLstID + "|" + this.PrcLstGrp;
	}

	
	/**
	 * Materials are appended to this group's list without clearing it, and each one is a new
	 * PrcLstMatDetail filled by its Clone.
	 */
	public void Clone(PrcLstGrpDetail oPGD)
	{
		this.MandantID = oPGD.MandantID;
		this.PrcLstID = oPGD.PrcLstID;
		this.PrcLstGrp = oPGD.PrcLstGrp;
		this.PrcLstGrpName = oPGD.PrcLstGrpName;
		this.Seq = oPGD.Seq;
		this.PrintFlag = oPGD.PrintFlag;
	    this.TrennFlag = oPGD.TrennFlag;
	    this.PrcLstAddMat = oPGD.PrcLstAddMat;
	    this.PrcLstGrpAddMat = oPGD.PrcLstGrpAddMat;
	    this.AddPrcLst = oPGD.AddPrcLst;
	    this.PrcLstColor = oPGD.PrcLstColor;
	    this.PrcLstForeColor = oPGD.PrcLstForeColor;
	    setKey();
	    
	    if (oPGD.mListPrcLstMats != null)
		{
			for (int iPos = 0;iPos < oPGD.mListPrcLstMats.size();iPos++)
			{
				PrcLstMatDetail myMat = new PrcLstMatDetail();
				myMat.Clone(oPGD.mListPrcLstMats.get(iPos));
				mListPrcLstMats.add(myMat);
			}
		}
	}
	
	
	/**
	 * With ALL false, only the identity, name and colour columns are read, so the cursor needs
	 * only those. Seq, the flags and the add fields then keep their earlier values, which are the
	 * field defaults on a new object. setKey runs in both cases.
	 */
	public void setFromCursor(Cursor crPrcLstGrp, boolean ALL)
	{
		this.MandantID = crPrcLstGrp.getString(crPrcLstGrp.getColumnIndex("MandantID"));
		this.PrcLstID = crPrcLstGrp.getString(crPrcLstGrp.getColumnIndex("PrcLstID"));
		this.PrcLstGrp = crPrcLstGrp.getString(crPrcLstGrp.getColumnIndex("PrcLstGrp"));
		this.PrcLstGrpName = crPrcLstGrp.getString(crPrcLstGrp.getColumnIndex("PrcLstGrpName"));
		this.PrcLstColor = crPrcLstGrp.getInt(crPrcLstGrp.getColumnIndex("PrcLstColor"));
		this.PrcLstForeColor = crPrcLstGrp.getInt(crPrcLstGrp.getColumnIndex("PrcLstForeColor"));
	    if (ALL == true)
	    {
	    	this.Seq = crPrcLstGrp.getInt(crPrcLstGrp.getColumnIndex("Seq"));
			this.PrintFlag = crPrcLstGrp.getInt(crPrcLstGrp.getColumnIndex("PrintFlag"));
		    this.TrennFlag = crPrcLstGrp.getInt(crPrcLstGrp.getColumnIndex("TrennFlag"));
		    this.PrcLstAddMat = crPrcLstGrp.getString(crPrcLstGrp.getColumnIndex("PrcLstAddMat"));
		    this.PrcLstGrpAddMat = crPrcLstGrp.getString(crPrcLstGrp.getColumnIndex("PrcLstGrpAddMat"));
		    this.AddPrcLst = crPrcLstGrp.getString(crPrcLstGrp.getColumnIndex("AddPrcLst"));
	    }
	    this.setKey();
	    
	}
}
