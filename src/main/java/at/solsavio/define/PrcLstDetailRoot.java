/*
 * Holds the plain fields of one price-list record plus a few predicates over them, and
 * PrcLstDetail extends it with loading and activity logic. Clone copies every instance field from
 * another root except MemoryGroupID and Index. The date and time fields are longs in the formatted
 * form produced by DateDataFormat.
 */
package at.solsavio.define;

public class PrcLstDetailRoot
{       
    private static String TAG = "PrcLstDetailRoot";
    public String MemoryGroupID = "";
    public String MandantID;
    public int Index;
    public String PrcLstID;
    public String Type;
    public String PrcLstName;
    public int Nachbuch;
    public long FromDate;
    public long FromTime;
    public long ToDate;
    public long ToTime;
    public int Seq;
    public String Description;
    /**
     * PrcLstDetail.setFromCursor sets this to 1 when all seven day flags are non-zero and to 0
     * otherwise.
     */
    public int Week;
    public int MoAct;
    public int DiAct;
    public int MiAct;
    public int DoAct;
    public int FrAct;
    public int SaAct;
    public int SoAct;
    public String CurrencyID;
    public double AbPerc;
    public double FixPrice;
    public String SysMsg1;
    public String SysMsg2;
    public int HotKey;
    public String AddMat;
    public String AddPrcLst;
    public int PrcLstColor; // Hintergrund
    public int PrcLstForeColor; // Vordergrund
    public String AddExtra1_Pass = "";
    
    public boolean ConvertPos;
    public double LimitUsed;

    public void Clone(PrcLstDetailRoot srcPrcLstDetailRoot)
    {
        this.MandantID = srcPrcLstDetailRoot.MandantID;
        this.PrcLstID = srcPrcLstDetailRoot.PrcLstID;
        this.Type = srcPrcLstDetailRoot.Type;
        this.PrcLstName = srcPrcLstDetailRoot.PrcLstName;
        this.Nachbuch = srcPrcLstDetailRoot.Nachbuch;
        this.FromDate = srcPrcLstDetailRoot.FromDate;
        this.FromTime = srcPrcLstDetailRoot.FromTime;
        this.ToDate = srcPrcLstDetailRoot.ToDate;
        this.ToTime = srcPrcLstDetailRoot.ToTime;
        this.Seq = srcPrcLstDetailRoot.Seq;
        this.Description = srcPrcLstDetailRoot.Description;
        this.Week = srcPrcLstDetailRoot.Week;
        this.MoAct = srcPrcLstDetailRoot.MoAct;
        this.DiAct = srcPrcLstDetailRoot.DiAct;
        this.MiAct = srcPrcLstDetailRoot.MiAct;
        this.DoAct = srcPrcLstDetailRoot.DoAct;
        this.FrAct = srcPrcLstDetailRoot.FrAct;
        this.SaAct = srcPrcLstDetailRoot.SaAct;
        this.SoAct = srcPrcLstDetailRoot.SoAct;
        this.CurrencyID = srcPrcLstDetailRoot.CurrencyID;
        this.AbPerc = srcPrcLstDetailRoot.AbPerc;
        this.FixPrice = srcPrcLstDetailRoot.FixPrice;
        this.SysMsg1 = srcPrcLstDetailRoot.SysMsg1;
        this.SysMsg2 = srcPrcLstDetailRoot.SysMsg2;
        this.HotKey = srcPrcLstDetailRoot.HotKey;
        this.AddMat = srcPrcLstDetailRoot.AddMat;
        this.AddPrcLst = srcPrcLstDetailRoot.AddPrcLst;
        this.PrcLstColor = srcPrcLstDetailRoot.PrcLstColor;
        this.PrcLstForeColor = srcPrcLstDetailRoot.PrcLstForeColor;
        this.AddExtra1_Pass = srcPrcLstDetailRoot.AddExtra1_Pass;
        this.ConvertPos = srcPrcLstDetailRoot.ConvertPos;
        this.LimitUsed = srcPrcLstDetailRoot.LimitUsed;
    }
    
    /**
     * True for any non-zero FixPrice, negative values included.
     */
    public boolean isLimit()
    {
        return (FixPrice != 0.0);
    }
    
    /**
     * HotKey is compared by equality, not as bit flags, so a value such as 12 matches none of
     * isPW, isPWAdmin or isPrcLstPass.
     */
    public boolean isPW()
    {
        return ((HotKey == 4) || (HotKey == 8));
    }
    
    public boolean isPWAdmin()
    {
        return ((HotKey == 16) || (HotKey == 32));
    }
    
    public boolean isPrcLstPass()
    {
        return (HotKey == 64);
    }
}
