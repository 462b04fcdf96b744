/*
 * Holds the SQL text for a local database schema as string constants: each table gets a DROP TABLE
 * IF EXISTS statement paired with a CREATE TABLE statement, and DB_VERSION gives one number for
 * the whole set. The class runs nothing itself. A table must be dropped before it is created
 * again, because these CREATE statements have no IF NOT EXISTS and fail when the table is present.
 * No foreign keys are declared, so values shared across tables, such as LocalID or PrcLstID, are
 * linked only by the data written.
 */
package at.solsavio.connect.db;

public class DBTables {

  /**
   * IF EXISTS lets this run on a database where the table was never created, so the drop can
   * always precede the matching create.
   */
  public static final String CI_OPTION_DROP = "DROP TABLE IF EXISTS s_CI_Option";
  /**
   * One row per (MandantID, ID, UseID); a second row with the same three values violates the
   * primary key. numValue and txtValue are both nullable, so a row can carry a number, a text,
   * both or neither.
   */
  public static final String CI_OPTION_CREATE =
      "CREATE TABLE s_CI_Option ("
          + "MandantID varchar(50) NOT NULL, "
          + "ID varchar(50) NOT NULL, "
          + "UseID varchar(50) NOT NULL, "
          + "Name varchar(50), "
          + "Typ varchar(10), "
          + "numValue real, "
          + "txtValue varchar(255), "
          + "PRIMARY KEY (MandantID, ID, UseID) "
          + ")";

  public static final String CI_KASSAPAY_DROP = "DROP TABLE IF EXISTS s_CI_KassaPay";
  /**
   * Code-to-text lookup keyed by language: each C_ID can hold one Text per LangID, so the same
   * C_ID under two LangID values gives two rows.
   */
  public static final String CI_KASSAPAY_CREATE =
      "CREATE TABLE s_CI_KassaPay ("
          + "LangID varchar(10) NOT NULL, "
          + "C_ID varchar(10) NOT NULL, "
          + "Text varchar(30), "
          + "PRIMARY KEY (LangID, C_ID)"
          + ")";

  public static final String CI_JOURNAL_DROP = "DROP TABLE IF EXISTS s_CI_Journal";
  /**
   * Same (LangID, C_ID) lookup layout as s_CI_KassaPay, kept as a separate table.
   */
  public static final String CI_JOURNAL_CREATE =
      "CREATE TABLE s_CI_Journal ("
          + "LangID varchar(10) NOT NULL, "
          + "C_ID varchar(10) NOT NULL, "
          + "Text varchar(30), "
          + "PRIMARY KEY (LangID, C_ID)"
          + ")";

  public static final String CI_MATGRP1_DROP = "DROP TABLE IF EXISTS s_CI_MatGrp1";
  /**
   * Third table with the (LangID, C_ID) lookup layout; Text is declared at 30 characters in all
   * three.
   */
  public static final String CI_MATGRP1_CREATE =
      "CREATE TABLE s_CI_MatGrp1 ("
          + "LangID varchar(10) NOT NULL, "
          + "C_ID varchar(10) NOT NULL, "
          + "Text varchar(30), "
          + "PRIMARY KEY (LangID, C_ID)"
          + ")";

  public static final String SZ_ADD_DROP = "DROP TABLE IF EXISTS s_SZ_ADD";
  /**
   * SZTyp and SZID form the key but, unlike the key columns of the s_CI tables, are not declared
   * NOT NULL. Seq is a plain integer with no uniqueness rule, and SZColor and SZForeColor are
   * stored as integers.
   */
  public static final String SZ_ADD_CREATE =
      "CREATE TABLE s_SZ_ADD ("
          + "SZTyp varchar(10), "
          + "SZID varchar(10), "
          + "Seq integer, "
          + "txtValue varchar(50), "
          + "SZColor integer, "
          + "SZForeColor integer, "
          + "PRIMARY KEY (SZTyp, SZID) "
          + ")";

  public static final String SZ_PRTMSG_DROP = "DROP TABLE IF EXISTS s_SZ_PRTMSG";
  /**
   * Column-for-column the same layout as s_SZ_ADD, including the (SZTyp, SZID) key.
   */
  public static final String SZ_PRTMSG_CREATE =
      "CREATE TABLE s_SZ_PRTMSG ("
          + "SZTyp varchar(10), "
          + "SZID varchar(10), "
          + "Seq integer, "
          + "txtValue varchar(50), "
          + "SZColor integer, "
          + "SZForeColor integer, "
          + "PRIMARY KEY (SZTyp, SZID) "
          + ")";

  public static final String SZ_SUPPLEMENT_DROP = "DROP TABLE IF EXISTS s_SZ_SUPPLEMENT";
  /**
   * Third table sharing the s_SZ_ADD layout; a change to one of the three does not carry over to
   * the others.
   */
  public static final String SZ_SUPPLEMENT_CREATE =
      "CREATE TABLE s_SZ_SUPPLEMENT ("
          + "SZTyp varchar(10), "
          + "SZID varchar(10), "
          + "Seq integer, "
          + "txtValue varchar(50), "
          + "SZColor integer, "
          + "SZForeColor integer, "
          + "PRIMARY KEY (SZTyp, SZID) "
          + ")";

  public static final String SETTINGS_DROP = "DROP TABLE IF EXISTS s_Settings";
  /**
   * Key/value store: each (SetID, SetKey) pair holds one setting, with a text SetValue of up to
   * 100 characters and an integer SetInt side by side, both nullable.
   */
  public static final String SETTINGS_CREATE =
      "CREATE TABLE s_Settings ("
          + "SetID varchar(50) NOT NULL, "
          + "SetKey varchar(50) NOT NULL, "
          + "SetValue varchar(100), "
          + "SetInt integer, "
          + "PRIMARY KEY (SetID, SetKey) "
          + ")";

  public static final String USER_DROP = "DROP TABLE IF EXISTS s_Users";
  /**
   * U_ID alone is the key and the only column here declared NOT NULL; Password is declared at 10
   * characters and Pin at 50.
   */
  public static final String USER_CREATE =
      "CREATE TABLE s_Users ("
          + "U_ID varchar(10) PRIMARY KEY NOT NULL, "
          + "UserTyp varchar(10), "
          + "Name varchar(60), "
          + "Password varchar(10), "
          + "Pin varchar(50), "
          + "LanguageID varchar(10) "
          + ")";

  public static final String LOCAL_DROP = "DROP TABLE IF EXISTS x_Local";
  /**
   * Top of a three-level layout: x_LocalPlace keys rows by (LocalID, LocalPlaceID) and
   * x_LocalPlacePers by (LocalID, LocalPlaceID, LocalPlacePersID). Each level repeats the same
   * Counter, Text, Seq, Page, colour and Col/Row/Width/Height columns.
   */
  public static final String LOCAL_CREATE =
      "CREATE TABLE x_Local ("
          + "LocalID varchar(10) NOT NULL, "
          + "Counter integer, "
          + "Text varchar(100), "
          + "Seq integer, "
          + "Page integer, "
          + "BackColor integer, "
          + "ForeColor integer, "
          + "Col integer, "
          + "Row integer, "
          + "Width integer, "
          + "Height integer, "
          + "PRIMARY KEY (LocalID)"
          + ")";

  public static final String LOCALPLACE_DROP = "DROP TABLE IF EXISTS x_LocalPlace";
  /**
   * A LocalPlaceID is unique only within its LocalID, so the same LocalPlaceID may appear under
   * two different LocalID values.
   */
  public static final String LOCALPLACE_CREATE =
      "CREATE TABLE x_LocalPlace ("
          + "LocalID varchar(10) NOT NULL, "
          + "LocalPlaceID varchar(10) NOT NULL, "
          + "Counter integer, "
          + "Text varchar(100), "
          + "Seq integer, "
          + "Page integer, "
          + "BackColor integer, "
          + "ForeColor integer, "
          + "Col integer, "
          + "Row integer, "
          + "Width integer, "
          + "Height integer, "
          + "PRIMARY KEY (LocalID, LocalPlaceID) "
          + ")";

  public static final String LOCALPLACEPERS_DROP = "DROP TABLE IF EXISTS x_LocalPlacePers";
  /**
   * Adds a third key part under a place; deleting an x_Local or x_LocalPlace row leaves the rows
   * here untouched, as no cascade is declared.
   */
  public static final String LOCALPLACEPERS_CREATE =
      "CREATE TABLE x_LocalPlacePers ("
          + "LocalID varchar(10) NOT NULL, "
          + "LocalPlaceID varchar(10) NOT NULL, "
          + "LocalPlacePersID varchar(10) NOT NULL, "
          + "Counter integer, "
          + "Text varchar(100), "
          + "Seq integer, "
          + "Page integer, "
          + "BackColor integer, "
          + "ForeColor integer, "
          + "Col integer, "
          + "Row integer, "
          + "Width integer, "
          + "Height integer, "
          + "PRIMARY KEY (LocalID, LocalPlaceID, LocalPlacePersID) "
          + ")";

  public static final String PRICELIST_DROP = "DROP TABLE IF EXISTS x_PriceList";
  /**
   * One price list per (MandantID, PrcLstID). Validity is split into separate FromDate/FromTime
   * and ToDate/ToTime datetime columns, and the seven ...Act columns, like Nachbuch and HotKey,
   * are integers.
   */
  public static final String PRICELIST_CREATE =
      "CREATE TABLE x_PriceList ("
          + "MandantID varchar(10) NOT NULL, "
          + "PrcLstID varchar(10) NOT NULL, "
          + "Type varchar(10), "
          + "PrcLstName varchar(30), "
          + "Nachbuch integer, "
          + "FromDate datetime, "
          + "FromTime datetime, "
          + "ToDate datetime, "
          + "ToTime datetime, "
          + "Seq integer, "
          + "Description varchar(255), "
          + "MoAct integer, "
          + "DiAct integer, "
          + "MiAct integer, "
          + "DoAct integer, "
          + "FrAct integer, "
          + "SaAct integer, "
          + "SoAct integer, "
          + "CurrencyID varchar(10), "
          + "AbPerc real, "
          + "FixPrice real, "
          + "SysMsg1 varchar(50), "
          + "SysMsg2 varchar(50), "
          + "HotKey integer, "
          + "AddMat varchar(50), "
          + "AddPrcLst varchar(50), "
          + "PrcLstColor integer, "
          + "PrcLstForeColor integer, "
          + "AddSupplement varchar(50), "
          + "AddExtra1 varchar(50), "
          + "AddExtra2 varchar(50), "
          + "PRIMARY KEY (MandantID, PrcLstID) "
          + ")";

  public static final String PRICELIST_OPTION_DROP = "DROP TABLE IF EXISTS x_PriceList_Option";
  /**
   * Options attached to a price list: PrcLstKey is the third key part. Each option has two slots
   * of each kind (OPDate, OPText, OPBool, OPInt and OPDec), and the OPBool slots are typed as
   * integer.
   */
  public static final String PRICELIST_OPTION_CREATE =
      "CREATE TABLE x_PriceList_Option ("
          + "MandantID varchar(10) NOT NULL, "
          + "PrcLstID varchar(10) NOT NULL, "
          + "PrcLstKey varchar(10) NOT NULL, "
          + "PrcLstGrp varchar(10), "
          + "PrcLstVal varchar(50), "
          + "OPDate1 datetime, "
          + "OPDate2 datetime, "
          + "OPText1 varchar(50), "
          + "OPText2 varchar(50), "
          + "OPBool1 integer, "
          + "OPBool2 integer, "
          + "OPInt1 integer, "
          + "OPInt2 integer, "
          + "OPDec1 real, "
          + "OPDec2 real, "
          + "PRIMARY KEY (MandantID, PrcLstID, PrcLstKey) "
          + ")";

  public static final String PRICELIST_GRP_DROP = "DROP TABLE IF EXISTS x_PriceList_Grp";
  /**
   * Groups within a price list, keyed by (MandantID, PrcLstID, PrcLstGrp); PrintFlag and TrennFlag
   * are integers.
   */
  public static final String PRICELIST_GRP_CREATE =
      "CREATE TABLE x_PriceList_Grp ("
          + "MandantID varchar(10) NOT NULL, "
          + "PrcLstID varchar(10) NOT NULL, "
          + "PrcLstGrp varchar(10) NOT NULL, "
          + "PrcLstGrpName varchar(50), "
          + "Seq integer, "
          + "PrintFlag integer, "
          + "TrennFlag integer, "
          + "PrcLstAddMat varchar(50), "
          + "PrcLstGrpAddMat varchar(50), "
          + "AddPrcLst varchar(50), "
          + "PrcLstColor integer, "
          + "PrcLstForeColor integer, "
          + "PRIMARY KEY (MandantID, PrcLstID, PrcLstGrp) "
          + ")";

  public static final String PRICELIST_MATERIAL_DROP = "DROP TABLE IF EXISTS x_PriceList_Material";
  /**
   * Items of a price-list group, keyed by (MandantID, PrcLstID, PrcLstGrp, Seq). MaterialID is not
   * part of the key, so one material may sit at several Seq positions of the same group. PrcLstID
   * is declared varchar(20) here but varchar(10) in x_PriceList.
   */
  public static final String PRICELIST_MATERIAL_CREATE =
      "CREATE TABLE x_PriceList_Material ("
          + "MandantID varchar(10) NOT NULL, "
          + "PrcLstID varchar(20) NOT NULL, "
          + "PriceLstTyp varchar(30), "
          + "PrcLstGrp varchar(10) NOT NULL, "
          + "Seq integer, "
          + "Pos integer, "
          + "MaterialID varchar(50), "
          + "IsRecipe integer, "
          + "EHID varchar(10), "
          + "MaterialName varchar(30), "
          + "MatGrp1 varchar(10), "
          + "MatGrp2 varchar(10), "
          + "MatGrp3 varchar(10), "
          + "MatGrp4 varchar(10), "
          + "MatGrp5 varchar(10), "
          + "PrcLstEHID varchar(10), "
          + "Qty real, "
          + "PriceEK real, "
          + "Tax1 real, "
          + "Tax2 real, "
          + "PriceVK real, "
          + "Description varchar(30), "
          + "HotKey integer, "
          + "PrintFlag integer, "
          + "PrcLstAddMat varchar(50), "
          + "PrcLstGrpAddMat varchar(50), "
          + "AddPrcLst varchar(50), "
          + "PrcLstColor integer, "
          + "PrcLstForeColor integer, "
          + "IsLocked integer, "
          + "Page integer, "
          + "Col integer, "
          + "Row integer, "
          + "Width integer, "
          + "Height integer, "
          + "PRIMARY KEY (MandantID, PrcLstID, PrcLstGrp, Seq) "
          + ")";

  public static final String JOURNAL_DROP = "DROP TABLE IF EXISTS x_Journal";
  /**
   * Key is (MandantID, CrtDat, KassaID), so two rows with the same MandantID and KassaID must
   * differ in CrtDat. MaterialID is declared at 200 characters here against 50 in
   * x_PriceList_Material, and the price list column is named PriceLstID rather than PrcLstID.
   */
  public static final String JOURNAL_CREATE =
      "CREATE TABLE x_Journal ("
          + "MandantID varchar(10) NOT NULL, "
          + "CrtDat datetime NOT NULL, "
          + "KassaID varchar(10) NOT NULL, "
          + "BelegNum varchar(10), "
          + "Status varchar(10), "
          + "CrtUsr varchar(10), "
          + "UseFlag integer, "
          + "StockID varchar(10), "
          + "Stocks varchar(200), "
          + "LocalID varchar(10), "
          + "LocalPlaceID varchar(10), "
          + "LocalPlacePersID varchar(10), "
          + "PriceLstID varchar(10), "
          + "PrcLstGrp varchar(10), "
          + "Seq integer, "
          + "PriceLstTyp varchar(30), "
          + "MaterialID varchar(200), "
          + "MaterialName varchar(30), "
          + "MatGrp1 varchar(10), "
          + "MatGrp2 varchar(10), "
          + "MatGrp3 varchar(10), "
          + "MatGrp4 varchar(10), "
          + "MatGrp5 varchar(10), "
          + "IsRecipe integer, "
          + "EHID varchar(10), "
          + "PrcLstEHID varchar(10), "
          + "PrcLstQty real, "
          + "EKPrice real, "
          + "PriceVK real, "
          + "Qty real, "
          + "PriceBrutto real, "
          + "PriceNetto real, "
          + "Tax1 real, "
          + "Tax2 real, "
          + "PayID varchar(10), "
          + "Discount1 real, "
          + "Discount2 real, "
          + "CloseDat datetime, "
          + "IsNew integer, "
          + "IsStorno integer, "
          + "IsAddPrcLst integer, "
          + "BA_PriceLstID varchar(10), "
          + "BA_PriceLstTyp varchar(10), "
          + "SplitQty real, "
          + "CourseMenu integer, "
          + "PRIMARY KEY (MandantID, CrtDat, KassaID) "
          + ")";

  /**
   * Single version number for the whole schema, not tied to any one table.
   */
  public static final int DB_VERSION = 19;
}
