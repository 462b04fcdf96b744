/*
 * Holds one material line of a price list, either read from x_PriceList_Material or built as a
 * special line. getFieldString lists, qualified by table, the same columns that setFromCursor
 * reads. SetCreditTip fills every field for a one-unit line priced at the given amount.
 * SetCOUPON_E and SetCashPart start from SetCreditTip with the amount negated, then overwrite the
 * identifying fields. Clone copies each field, and clone wraps that copy in a new object.
 */
package at.solsavio.define;

import android.database.Cursor;
import android.util.Log;

public class PrcLstMatDetail implements Cloneable {
    private static String TAG = PrcLstMatDetail.class.getSimpleName();
    public String MandantID;
    public String PrcLstID;
    public String PrcLstTyp;
    public String PrcLstGrp;
    public int Seq;
    public int Pos;
    public String MaterialID;
    public int IsRecipe;
    public String EHID;
    public String MaterialName;
    /**
     * setFromCursor sets this to the MaterialName it reads, so MaterialName can later change while
     * this keeps the name as read; SetCreditTip and SetCOUPON_E leave it unchanged.
     */
    public String MaterialNameOriginal;
    public String MatGrp1;
    public String MatGrp2;
    public String MatGrp3;
    public String MatGrp4;
    public String MatGrp5;
    public String PrcLstEHID;
    public double Qty;
    public double PriceEK;
    public double Tax1;
    public double Tax2;
    public double PriceVK;
    public String Description;
    public int HotKey;
    public int PrintFlag;
    public String PrcLstAddMat;
    public String PrcLstGrpAddMat;
    public String AddPrcLst;
    public int PrcLstColor;
    public int PrcLstForeColor;
    public int IsLocked;
    
    /**
     * These four are not read from the cursor: setFromCursor only zeroes Order_Sort and leaves the
     * Qty_ counters as they were, while Clone and SetCreditTip set all four.
     */
    public int Order_Sort;
    public int Qty_Allready;
    public int Qty_Order;
    public int Qty_OrderTemp;

    public void Clone(PrcLstMatDetail oPMD) {
        this.MandantID = oPMD.MandantID;
        this.PrcLstID = oPMD.PrcLstID;
        this.PrcLstTyp = oPMD.PrcLstTyp;
        this.PrcLstGrp = oPMD.PrcLstGrp;
        this.Seq = oPMD.Seq;
        this.Pos = oPMD.Pos;
        this.MaterialID =oPMD.MaterialID;
        this.IsRecipe = oPMD.IsRecipe;
        this.EHID = oPMD.EHID;
        this.MaterialName = oPMD.MaterialName;
        this.MaterialNameOriginal = oPMD.MaterialNameOriginal;
        this.MatGrp1 = oPMD.MatGrp1;
        this.MatGrp2 = oPMD.MatGrp2;
        this.MatGrp3 = oPMD.MatGrp3;
        this.MatGrp4 = oPMD.MatGrp4;
        this.MatGrp5 = oPMD.MatGrp5;
        this.PrcLstEHID = oPMD.PrcLstEHID;
        this.Qty = oPMD.Qty;
        this.PriceEK = oPMD.PriceEK;
        this.Tax1 = oPMD.Tax1;
        this.Tax2 = oPMD.Tax2;
        this.PriceVK = oPMD.PriceVK;
        this.Description = oPMD.Description;
        this.HotKey = oPMD.HotKey;
        this.PrintFlag = oPMD.PrintFlag;
        this.PrcLstAddMat = oPMD.PrcLstAddMat;
        this.PrcLstGrpAddMat = oPMD.PrcLstGrpAddMat;
        this.AddPrcLst = oPMD.AddPrcLst;
        this.PrcLstColor = oPMD.PrcLstColor;
        this.PrcLstForeColor = oPMD.PrcLstForeColor;
        this.IsLocked = oPMD.IsLocked;
        this.Qty_Allready = oPMD.Qty_Allready;
        this.Qty_Order = oPMD.Qty_Order;
        this.Qty_OrderTemp = oPMD.Qty_OrderTemp;
        this.Order_Sort = oPMD.Order_Sort;
    }

    /**
     * Reads the cursor's current row. Any exception thrown while reading is logged and ends the
     * read, so the fields not yet reached keep their earlier values.
     */
    public void setFromCursor(Cursor crPrcLstMat, boolean All) {
        try {
            this.MandantID 			= crPrcLstMat.getString(crPrcLstMat.getColumnIndex("MandantID"));
            this.PrcLstID 			= crPrcLstMat.getString(crPrcLstMat.getColumnIndex("PrcLstID"));
            // String.replace removes every occurrence, e.g. "PR_FAV12" becomes "12".
            this.PrcLstID			= this.PrcLstID.replace("PR_FAV", "");
            // The column is named PriceLstTyp, while the field is PrcLstTyp.
            this.PrcLstTyp 			= crPrcLstMat.getString(crPrcLstMat.getColumnIndex("PriceLstTyp"));
            this.PrcLstGrp 			= crPrcLstMat.getString(crPrcLstMat.getColumnIndex("PrcLstGrp"));
            this.Seq 				= crPrcLstMat.getInt(crPrcLstMat.getColumnIndex("Seq"));
            this.MaterialID 		= crPrcLstMat.getString(crPrcLstMat.getColumnIndex("MaterialID"));
            this.MaterialName 		= crPrcLstMat.getString(crPrcLstMat.getColumnIndex("MaterialName"));
            this.MaterialNameOriginal 	= this.MaterialName;
            this.EHID 				= crPrcLstMat.getString(crPrcLstMat.getColumnIndex("EHID"));
            this.Qty 				= crPrcLstMat.getDouble(crPrcLstMat.getColumnIndex("Qty"));

            this.MatGrp1 			= crPrcLstMat.getString(crPrcLstMat.getColumnIndex("MatGrp1"));
            this.MatGrp2 			= crPrcLstMat.getString(crPrcLstMat.getColumnIndex("MatGrp2"));
            this.MatGrp3 			= crPrcLstMat.getString(crPrcLstMat.getColumnIndex("MatGrp3"));
            this.MatGrp4 			= crPrcLstMat.getString(crPrcLstMat.getColumnIndex("MatGrp4"));
            this.MatGrp5 			= crPrcLstMat.getString(crPrcLstMat.getColumnIndex("MatGrp5"));
            this.PrcLstEHID 		= crPrcLstMat.getString(crPrcLstMat.getColumnIndex("PrcLstEHID"));
            this.PriceVK 			= crPrcLstMat.getDouble(crPrcLstMat.getColumnIndex("PriceVK"));
            this.PrcLstAddMat 		= crPrcLstMat.getString(crPrcLstMat.getColumnIndex("PrcLstAddMat"));
            this.PrcLstGrpAddMat 	= crPrcLstMat.getString(crPrcLstMat.getColumnIndex("PrcLstGrpAddMat"));
            this.AddPrcLst 			= crPrcLstMat.getString(crPrcLstMat.getColumnIndex("AddPrcLst"));

            this.PrcLstColor 		= crPrcLstMat.getInt(crPrcLstMat.getColumnIndex("PrcLstColor"));
            this.PrcLstForeColor 	= crPrcLstMat.getInt(crPrcLstMat.getColumnIndex("PrcLstForeColor"));
            this.IsLocked 			= crPrcLstMat.getInt(crPrcLstMat.getColumnIndex("IsLocked"));

            this.Order_Sort = 0;

            // With All false, Pos, IsRecipe, PriceEK, Tax1, Tax2, Description, HotKey and
            // PrintFlag keep their earlier values, so the query may leave those columns out.
            if (All) {
                this.Pos = crPrcLstMat.getInt(crPrcLstMat.getColumnIndex("Pos"));
                this.IsRecipe = crPrcLstMat.getInt(crPrcLstMat.getColumnIndex("IsRecipe"));
                this.PriceEK = crPrcLstMat.getDouble(crPrcLstMat.getColumnIndex("PriceEK"));
                this.Tax1 = crPrcLstMat.getDouble(crPrcLstMat.getColumnIndex("Tax1"));
                this.Tax2 = crPrcLstMat.getDouble(crPrcLstMat.getColumnIndex("Tax2"));
                this.Description = crPrcLstMat.getString(crPrcLstMat.getColumnIndex("Description"));
                this.HotKey = crPrcLstMat.getInt(crPrcLstMat.getColumnIndex("HotKey"));
                this.PrintFlag = crPrcLstMat.getInt(crPrcLstMat.getColumnIndex("PrintFlag"));
            }
        }
        catch (Exception exPrcLst)
        {
            Log.wtf(TAG, "ERR: " + exPrcLst.getMessage());
        }
    }

    /**
     * Returns a comma-separated column list for a SELECT. The last eight columns are the ones that
     * setFromCursor reads only when All is true.
     */
    public static String getFieldString()
    {
        String sFields = "x_PriceList_Material.MandantID,x_PriceList_Material.PrcLstID,x_PriceList_Material.PriceLstTyp";
        sFields += ",x_PriceList_Material.PrcLstGrp,x_PriceList_Material.Seq,x_PriceList_Material.MaterialID,x_PriceList_Material.MaterialName,x_PriceList_Material.EHID";
        sFields += ",x_PriceList_Material.Qty,x_PriceList_Material.MatGrp1,x_PriceList_Material.MatGrp2,x_PriceList_Material.MatGrp3,x_PriceList_Material.MatGrp4,x_PriceList_Material.MatGrp5";
        sFields += ",x_PriceList_Material.PrcLstEHID,x_PriceList_Material.PriceVK";
        sFields += ",x_PriceList_Material.PrcLstAddMat,x_PriceList_Material.PrcLstGrpAddMat,x_PriceList_Material.AddPrcLst";
        sFields += ",x_PriceList_Material.PrcLstColor,x_PriceList_Material.PrcLstForeColor";
        sFields += ",x_PriceList_Material.IsLocked";
        sFields += ",x_PriceList_Material.Pos,x_PriceList_Material.IsRecipe";
        sFields += ",x_PriceList_Material.PriceEK,x_PriceList_Material.Tax1,x_PriceList_Material.Tax2";
        sFields += ",x_PriceList_Material.Description,x_PriceList_Material.HotKey,x_PriceList_Material.PrintFlag";
        return sFields;
    }

    /**
     * Builds a line with Qty 1 and Qty_OrderTemp 1, both prices equal to Tip and zero Tax1 and
     * Tax2; for example, Tip 2.50 gives PriceVK and PriceEK 2.50. Every field except
     * MaterialNameOriginal is assigned.
     */
    public void SetCreditTip(double Tip) {
        this.MandantID = "001";
        this.PrcLstID = "TIP_CREDIT";
        this.PrcLstTyp = "STD";
        this.PrcLstGrp = "";
        this.Seq = 0;
        this.Pos = 0;
        this.MaterialID = "TIP_CREDIT";
        this.IsRecipe = 0;
        this.EHID = "TIP_CREDIT";
        this.MaterialName = "TIP_CREDIT";
        this.MatGrp1 = "TIP_CREDIT";
        this.MatGrp2 = "";
        this.MatGrp3 = "";
        this.MatGrp4 = "";
        this.MatGrp5 = "";
        this.PrcLstEHID = "€";
        this.Qty = 1;
        this.PriceEK = Tip;
        this.Tax1 = 0.00;
        this.Tax2 = 0.00;
        this.PriceVK = Tip;
        this.Description = "";
        this.HotKey = 0;
        this.PrintFlag = 0;
        this.PrcLstAddMat = "";
        this.PrcLstGrpAddMat = "";
        this.AddPrcLst = "";
        this.PrcLstColor = 0;
        this.PrcLstForeColor = 0;
        this.IsLocked = 0;
        this.Qty_Allready = 0;
        this.Qty_Order = 0;
        this.Qty_OrderTemp = 1;
        this.Order_Sort = 0;
    }

    /**
     * A copy of every field (see Clone).
     */
    @Override
    public PrcLstMatDetail clone() {
        PrcLstMatDetail copy = new PrcLstMatDetail();
        copy.Clone(this);
        return copy;
    }

    /**
     * A coupon write-down line: one unit at minus the amount, so it lowers the table's sum.
     */
    public void SetCOUPON_E(double amount) {
        // SetCreditTip runs first so every other field gets its defaults, and only the identifying
        // fields are then replaced; amount 5.00 gives PriceVK and PriceEK -5.00.
        SetCreditTip(-amount);
        this.PrcLstID = "COUPON_E";
        this.MaterialID = "COUPON_E";
        this.EHID = "COUPON_E";
        this.MaterialName = "COUPON_E";
        this.MatGrp1 = "COUPON_E";
    }

    /**
     * A part paid with the named payment type: one unit at minus the amount (PriceLstID and
     * MatGrp1 "CASH_PART", as Common_Journal and the table list test them).
     */
    public void SetCashPart(double amount, String payName) {
        // Works like SetCOUPON_E, except that the payment name becomes both MaterialName and
        // MaterialNameOriginal; SetCreditTip does not set MaterialNameOriginal, so it is assigned
        // here.
        SetCreditTip(-amount);
        this.PrcLstID = "CASH_PART";
        this.MaterialID = "CASH_PART";
        this.EHID = "CASH_PART";
        this.MaterialName = payName;
        this.MaterialNameOriginal = payName;
        this.MatGrp1 = "CASH_PART";
    }
}
