/*
 * Holds the application's configuration values with their defaults and hands them out through
 * getters, with setters for a few values changed at runtime. Fields are protected and most have no
 * setter here, so code in the package or a subclass fills them. Many field names equal the key
 * names produced by ScanRename, such as MandantID or PrcLst_Height. Several getters repair their
 * field when read and store the result: an empty device name, an out-of-range list height and an
 * empty action bar color. The two sort setters turn a numeric code into an SQL ordering clause.
 */
package at.solsavio.settings.root;

import at.solsavio.tools.Tools;

import java.util.ArrayList;

public class Settings {

    /**
     * SettingsIDs and SettingsNames have no initializer, so their getters return null until
     * something assigns them.
     */
    protected ArrayList<String> SettingsIDs;
    protected ArrayList<String> SettingsNames;
    protected String SettingsID = "0";
    protected String SettingsName = "Lokal";
    protected String MobilName = "";
    protected String DBName = "";
    protected String MandantID = "001";
    protected String KassaID = "KA0000001";
    protected boolean AutoLogin = true;
    protected String IPAdr = "";
    /**
     * Port has no default and is null until it is set.
     */
    protected String Port;
    protected int NetTime = 5;

    //firstScreen:
    protected String Local_Sort = "0";
    /**
     * Null until settLocal_SortBy runs; the default Local_Sort of "0" does not fill it by itself.
     */
    protected String Local_SortBy;
    protected int Local_Col = 1;
    protected boolean Local_Last = false;
    protected boolean Local_PrcLst = false;
    protected boolean Local_Order = false;
    protected int LocalLst_Height = 0;

    protected String PrcLst_Sort = "0";
    /**
     * Null until setPrcLst_SortBy runs, even though PrcLst_Sort starts at "0".
     */
    protected String PrcLst_SortBy;
    protected int PrcLst_Tabs = 4;
    protected boolean PrcLstGrp_GrpName = false;
    protected boolean AddAllAsNew = false;
    protected int PrcLst_Col = 1;
    protected int PrcLst_Height = 0;
    protected boolean PrcLst_ShowBon = false;
    /**
     * Default 25 lies inside the 5 to 70 range that getPrcLst_Kassa_Height enforces.
     */
    protected int PrcLst_Kassa_Height = 25;

    /* einstellungen nur lokal */
    protected boolean Desktop = false;
    protected boolean Auto_Close = false;
    protected boolean Close_Question = true;
    protected boolean Bill_Msg = true;
    protected boolean PrcLst_SofortCalc = false;
    protected int TableLst_Height = 0;
    protected boolean TischInfobon = false;
    protected int Screen_Orientation = 0;
    protected int LstText_Size = 0; //default 20dp ,1=sehr klein (16dp); 2=klein; 3=gross ; 4=sehr gross;
    protected boolean Sound = false;
    protected boolean Vibrate = false;
    protected boolean Screen_Theme = true; //schwarz = true ;  grau=false
    protected boolean Unbar_Prt2 = true; //unbar = false
    protected boolean Prt_QR_Bottom = false;
    protected boolean WIFIRreassociate = false;
    protected boolean WIFIAutoOn = true;
    protected String AppURL = "";

    /* Settings for einfache Kassa */
    protected String PTTermID = "";
    //Bluetooth Drucker
    protected String PrintHeader = "Rechnung\nSolsaVio\nMax Muster\nBeispielgasse 1\n1000 Musterstadt\nUID:ATU00000000\n\n";
    protected boolean has_Printer = false;
    protected String PrinterName = "";
    protected String MAC_Adresse = "";

    protected String Color_ActionBar = "";
    protected String Color_LoginBack = "";
    /**
     * Public boxed Boolean that callers can assign directly; getSendDebug returns the object
     * itself, so unboxing a null would throw.
     */
    public Boolean SendDebug = false;


    /* Einstellungen zum Speichern von zuletzt aufgerufenen Individual-Bestellungen */
    protected String LastPrcLst = ""; //zuletzt aufgerufene Individual Preisliste
    protected String LastPrcLstGrp = ""; //zuletzt aufgerufene Preislisten-Gruppe für Individual
    protected String LastSupplGrp = ""; //zuletzt aufgerufene Lieferanten-Gruppe für Individual



    public ArrayList<String> getSettingsIDs() { return SettingsIDs; }
    public ArrayList<String> getSettingsNames() { return SettingsNames; }
    public String getSettingsID() { return SettingsID; }
    public String getSettingsName() { return SettingsName; }
    /**
     * Fills the name lazily from Tools.IPAdresse when it is null or empty. The null check must
     * come first, because isEmpty on null throws. Once a non-empty value is stored, later calls
     * return it unchanged.
     */
    public String getMobilName() {
        if (MobilName == null)
            MobilName = Tools.IPAdresse();
        if (MobilName.isEmpty())
            MobilName = Tools.IPAdresse();
        return MobilName;
    }
    public String getDBName() { return DBName; }
    /**
     * Removes every occurrence of the prefix "SolsaVio_", for example "SolsaVio_Bar" gives
     * "Bar".
     */
    public String getCustomDBName() { return DBName.replace("SolsaVio_",""); }
    public String getMandantID() { return MandantID; }
    public String getKassaID() { return KassaID; }
    public boolean isAutoLogin() { return AutoLogin; }
    public String getIPAdr() { return IPAdr; }
    public String getPort() { return Port; }
    public int getNetTime() { return NetTime; }

    public String getLocal_Sort() { return Local_Sort; }
    public String getLocal_SortBy() { return Local_SortBy; }
    /**
     * Stores the raw code in Local_Sort and its ordering clause in Local_SortBy; any unknown code
     * keeps "Text". For example "4" gives "Page, Col, Row", "1" sorts Text numerically and then as
     * text, and "7" gives "Text". A null code throws on equals.
     */
    public void settLocal_SortBy(String sort) {
        this.Local_Sort = sort;
        this.Local_SortBy = "Text";
        if (sort.equals("0"))	{Local_SortBy = "Counter"; }
        else if (sort.equals("1"))	{Local_SortBy = "CAST (Text AS INTEGER), Text";}
        else if (sort.equals("2"))	{ Local_SortBy = "Text"; }
        else if (sort.equals("3"))	{ Local_SortBy = "Seq";}
        else if (sort.equals("4"))	{ Local_SortBy = "Page, Col, Row"; }
    }
    public int getLocal_Col() { return Local_Col; }
    public boolean isLocal_Last() {	return Local_Last; }
    public boolean isLocal_PrcLst() { return Local_PrcLst; }
    public boolean isLocal_Order() { return Local_Order; }
    public int getLocalLst_Height() { return LocalLst_Height; }

    public String getPrcLst_SortBy() { return PrcLst_SortBy; }
    /**
     * Defaults to "Pos" for "0" and unknown codes. The later checks read PrcLst_Sort, which
     * already equals sort, so they behave the same as the first. For example "2" gives "PriceVK
     * DESC, MaterialName": highest price first, with ties ordered by name.
     */
    public void setPrcLst_SortBy(String sort) {
        this.PrcLst_Sort = sort;
        this.PrcLst_SortBy = "Pos";
        if (sort.equals("1"))	{ PrcLst_SortBy = "MaterialName"; }
        else if (PrcLst_Sort.equals("2"))	{ PrcLst_SortBy = "PriceVK DESC, MaterialName";	}
        else if (PrcLst_Sort.equals("3"))	{ PrcLst_SortBy = "PriceVK, MaterialName"; }
    }
    public int getPrcLst_Tabs() { return PrcLst_Tabs; }
    public boolean isPrcLstGrp_GrpName() { return PrcLstGrp_GrpName; }
    public boolean isAddAllAsNew() { return AddAllAsNew; }
    public int getPrcLst_Col() { return PrcLst_Col; }
    public int getPrcLst_Height() { return PrcLst_Height; }
    public boolean isPrcLst_ShowBon() { return PrcLst_ShowBon; }
    /**
     * Clamps to 5..70 and writes the clamped value back; for example 3 becomes 5 and 90 becomes
     * 70.
     */
    public int getPrcLst_Kassa_Height() {
        if (PrcLst_Kassa_Height < 5) PrcLst_Kassa_Height = 5;
        if (PrcLst_Kassa_Height > 70) PrcLst_Kassa_Height = 70;
        return PrcLst_Kassa_Height;
    }

    public boolean isDesktop() { return Desktop; }
    public boolean isAuto_Close() {	return Auto_Close; }
    public boolean isClose_Question() { return Close_Question; }
    public boolean isBill_Msg() { return Bill_Msg; }
    public boolean isPrcLst_SofortCalc() { return PrcLst_SofortCalc; }
    public int getTableLst_Height() { return TableLst_Height; }
    public boolean getTischInfobon() { return TischInfobon; }
    public int getScreen_Orientation() { return Screen_Orientation; }
    public int getLstText_Size() { return LstText_Size; }
    public boolean isSound() { return Sound; }
    public boolean isVibrate() { return Vibrate; }
    public boolean getScreen_Theme() { return Screen_Theme; }
    public boolean isUnbar_Prt2() {	return Unbar_Prt2; }
    public boolean isPrt_QR_Bottom() {	return Prt_QR_Bottom; }
    public boolean getWIFIRreassociate() { return WIFIRreassociate; }
    public void setWIFIRreassociate(boolean wifi1) { WIFIRreassociate=wifi1; }
    public boolean getWIFIAutoOn() { return WIFIAutoOn; }
    public void setWIFIAutoOn(boolean wifi2) { WIFIAutoOn=wifi2; }
    public String getAppURL() { return AppURL; }

    public String getPTTermID() { return PTTermID; }
    public String getPrintHeader() { return PrintHeader; }
    public void setPrintHeader(String val) { PrintHeader = val; }
    public boolean hasPrinter() { return has_Printer; }
    public void setPrinter(boolean val) { has_Printer = val; }
    public String getPrinterName() { return PrinterName; }
    public void setPrinterName(String val) { PrinterName = val; }
    public String getMacAddress() { return MAC_Adresse; }

    /**
     * An empty color is replaced by "#c22222" and stored, so setting "" brings the default back on
     * the next read.
     */
    public String getColor_ActionBar() {
        if (Color_ActionBar.isEmpty()) Color_ActionBar="#c22222";
        return Color_ActionBar;
    }
    public void setColor_ActionBar(String val) { Color_ActionBar = val; }
    /**
     * Unlike the action bar color, this has no fallback, so an empty value is returned as it is.
     */
    public String getColor_LoginBack() { return Color_LoginBack; }
    public void setColor_LoginBack(String val) { Color_LoginBack = val; }

    public Boolean getSendDebug() { return SendDebug; }

    /* Einstellungen zum Speichern von zuletzt aufgerufenen Individual-Bestellungen */
    public String getLastPrcLst() { return LastPrcLst; }
    public void setLastPrcLst(String value) {
        this.LastPrcLst = value;
    }
    public String getLastPrcLstGrp() { return LastPrcLstGrp; }
    public void setLastPrcLstGrp(String value) {
        this.LastPrcLstGrp = value;
    }
    public String getLastSupplGrp() { return LastSupplGrp; }
    public void setLastSupplGrp(String value) {
        this.LastSupplGrp = value;
    }
}
