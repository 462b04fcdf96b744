/*
 * Keeps the app's local SQLite database as one shared helper and loads parts of it into in-memory
 * singleton caches. SQLiteOpenHelper builds the schema in onCreate and, on any version change,
 * drops and rebuilds it in onUpgrade. The query and write helpers all go through a second
 * read-write handle, myDataBase, which openDataBase opens on the same file, so openDataBase must
 * run before them and closeDataBase or close ends it. loadLocalData and loadPriceList first read
 * per-settings filter strings from shared preferences through LoadAdds, then fill the Common_Local
 * and Common_PrcLst caches from nested queries. loadUser refills Common_User from s_Users.
 */
package at.solsavio.connect.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import at.solsavio.R;
import at.solsavio.define.LocalDetail;
import at.solsavio.define.LocalPlaceDetail;
import at.solsavio.define.LocalPlacePersDetail;
import at.solsavio.define.PrcLstDetail;
import at.solsavio.define.PrcLstGrpDetail;
import at.solsavio.define.PrcLstMatDetail;
import at.solsavio.define.User;
import at.solsavio.enums.enumFilterSetting;
import at.solsavio.singleton.Common_Local;
import at.solsavio.singleton.Common_PrcLst;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_User;

import java.util.ArrayList;

/**
 * Only one instance exists, created through getDBAdapterInstance. The filter fields and myDataBase
 * are therefore shared by every caller in the process.
 */
public class DBAdapter extends SQLiteOpenHelper {
    static final String TAG = DBAdapter.class.getSimpleName();

    /**
     * Set once on the first call to getDBAdapterInstance that has a non-null context, and never
     * reset.
     */
    private static DBAdapter mDBConnection;

    private static final String DB_NAME = "ssis.db";
    /**
     * Static but written by the constructor. It holds the folder of DB_NAME ending in a slash, so
     * that DB_PATH + DB_NAME is the full file path used by openDataBase.
     */
    private static String DB_PATH = "";

    /**
     * The handle used by all query, insert, update and delete helpers. It stays null until
     * openDataBase succeeds. After closeDataBase it still points at a closed database, and calls
     * on it then throw until openDataBase runs again.
     */
    private SQLiteDatabase myDataBase;

    /**
     * Holds the application context passed in by getDBAdapterInstance, which is used for colours,
     * shared preferences and logging.
     */
    private final Context mContext;

    // Filter
    private String Filter_Table = "";
    /**
     * Both filter strings stay empty until LoadAdds or SaveAdd sets them, and empty means nothing
     * is filtered. A non-empty value lists the allowed IDs, each wrapped in parentheses, for
     * example "(T1)(T4)".
     */
    private String Filter_PrcLst = "";


    /**
     * Constructor. Keeps a reference of the passed context.
     *
     * @param context
     */
    private DBAdapter(Context context) {
        // 19 is the schema version. Raising it makes SQLiteOpenHelper call onUpgrade on the next
        // open, which drops every table and all its rows.
        super(context, DB_NAME, null, 19);

        this.mContext = context;

        // The folder where Android keeps the app's databases: openDataBase needs it to match the
        // file that SQLiteOpenHelper creates under DB_NAME.
        DB_PATH = mContext.getDatabasePath(DB_NAME).getParent() + "/";

    }

    /**
     * The first call with a non-null context creates the adapter on that context's application
     * context. Later calls ignore their argument. If the first call passes null, it returns null
     * and creates nothing, so the next call with a context still creates the instance. Being
     * synchronized, two threads cannot both create an instance.
     */
    public static synchronized DBAdapter getDBAdapterInstance(Context context) {
        if (mDBConnection == null) {
            if (context != null) {
                mDBConnection = new DBAdapter(context.getApplicationContext());
            }
        }

        return mDBConnection;
    }

    /**
     * Prüft den Status der Datenbank
     */
    public void checkDataBase() {
        // Opening through SQLiteOpenHelper creates the file and runs onCreate or onUpgrade when
        // needed. openDataBase opens the path directly with OPEN_READWRITE and no create flag, so
        // it relies on the file already existing with the current schema. Call this first for that
        // reason.
        this.getReadableDatabase();
    }

    /**
     * Legt die Tabellen an.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table uses a text or composite primary key. An insert that repeats a key fails,
        // and insertRecordsInDB then returns -1 instead of replacing the row.
        db.execSQL("CREATE TABLE s_Users (U_ID varchar(10) PRIMARY KEY NOT NULL, UserTyp varchar(10), Name varchar(60), Password varchar(10), Pin varchar(50), LanguageID varchar(10) )");
        db.execSQL("CREATE TABLE s_CI_KassaPay (LangID varchar(10) NOT NULL, C_ID varchar(10) NOT NULL, Text varchar(30), PRIMARY KEY (LangID, C_ID))");
        db.execSQL("CREATE TABLE s_CI_Journal (LangID varchar(10) NOT NULL, C_ID varchar(10) NOT NULL, Text varchar(30), PRIMARY KEY (LangID, C_ID))");
        db.execSQL("CREATE TABLE s_CI_MatGrp1 (LangID varchar(10) NOT NULL, C_ID varchar(10) NOT NULL, Text varchar(30), PRIMARY KEY (LangID, C_ID))");
        // Options are keyed by MandantID, ID and UseID together. optionInt and Option_Text read
        // numValue and txtValue from the single row matching all three.
        db.execSQL("CREATE TABLE s_CI_Option (MandantID varchar(50) NOT NULL, ID varchar(50) NOT NULL, UseID varchar(50) NOT NULL, Name varchar(50), Typ varchar(10), numValue real, txtValue varchar(255), PRIMARY KEY (MandantID, ID, UseID) )");
        db.execSQL("CREATE TABLE s_SZ_ADD (SZTyp varchar(10), SZID varchar(10), Seq integer, txtValue varchar(50), SZColor integer, SZForeColor integer, PRIMARY KEY (SZTyp, SZID) )");
        db.execSQL("CREATE TABLE s_SZ_PRTMSG (SZTyp varchar(10), SZID varchar(10), Seq integer, txtValue varchar(50), SZColor integer, SZForeColor integer, PRIMARY KEY (SZTyp, SZID) )");
        db.execSQL("CREATE TABLE s_SZ_SUPPLEMENT (SZTyp varchar(10), SZID varchar(10), Seq integer, txtValue varchar(50), SZColor integer, SZForeColor integer, PRIMARY KEY (SZTyp, SZID) )");

        db.execSQL("CREATE TABLE x_Local (LocalID varchar(10) NOT NULL, Counter integer, Text varchar(100), Seq integer, Page integer, BackColor integer, ForeColor integer, Col integer, Row integer, Width integer, Height integer, PRIMARY KEY (LocalID))");
        db.execSQL("CREATE TABLE x_LocalPlace (LocalID varchar(10) NOT NULL, LocalPlaceID varchar(10) NOT NULL, Counter integer, Text varchar(100), Seq integer, Page integer, BackColor integer, ForeColor integer, Col integer, Row integer, Width integer, Height integer, PRIMARY KEY (LocalID, LocalPlaceID) )");
        db.execSQL("CREATE TABLE x_LocalPlacePers (LocalID varchar(10) NOT NULL, LocalPlaceID varchar(10) NOT NULL, LocalPlacePersID varchar(10) NOT NULL, Counter integer, Text varchar(100), Seq integer, Page integer, BackColor integer, ForeColor integer, Col integer, Row integer, Width integer, Height integer, PRIMARY KEY (LocalID, LocalPlaceID, LocalPlacePersID) )");

        // Day-of-week activity flags, the date and time windows, and the colours are stored as
        // plain integer, datetime and real columns. PrcLstDetail.setFromCursor reads them from a
        // SELECT * row of this table.
        db.execSQL("CREATE TABLE x_PriceList (MandantID varchar(10) NOT NULL, PrcLstID varchar(10) NOT NULL, Type varchar(10), PrcLstName varchar(30), Nachbuch integer, FromDate datetime, FromTime datetime, ToDate datetime, ToTime datetime, Seq integer, Description varchar(255), MoAct integer, DiAct integer, MiAct integer, DoAct integer, FrAct integer, SaAct integer, SoAct integer, CurrencyID varchar(10), AbPerc real, FixPrice real, SysMsg1 varchar(50), SysMsg2 varchar(50), HotKey integer, AddMat varchar(50), AddPrcLst varchar(50), PrcLstColor integer, PrcLstForeColor integer, AddSupplement varchar(50), AddExtra1 varchar(50), AddExtra2 varchar(50), PRIMARY KEY (MandantID, PrcLstID) )");
        db.execSQL("CREATE TABLE x_PriceList_Option (MandantID varchar(10) NOT NULL, PrcLstID varchar(10) NOT NULL, PrcLstKey varchar(10) NOT NULL, PrcLstGrp varchar(10), PrcLstVal varchar(50), OPDate1 datetime, OPDate2 datetime, OPText1 varchar(50), OPText2 varchar(50), OPBool1 integer, OPBool2 integer, OPInt1 integer, OPInt2 integer, OPDec1 real, OPDec2 real, PRIMARY KEY (MandantID, PrcLstID, PrcLstKey) )");
        db.execSQL("CREATE TABLE x_PriceList_Grp (MandantID varchar(10) NOT NULL, PrcLstID varchar(10) NOT NULL, PrcLstGrp varchar(10) NOT NULL, PrcLstGrpName varchar(50), Seq integer, PrintFlag integer, TrennFlag integer, PrcLstAddMat varchar(50), PrcLstGrpAddMat varchar(50), AddPrcLst varchar(50), PrcLstColor integer, PrcLstForeColor integer, PRIMARY KEY (MandantID, PrcLstID, PrcLstGrp) )");
        // Seq is part of the key, so within one price list and group each material row needs its
        // own Seq. The load queries sort by Pos instead.
        db.execSQL("CREATE TABLE x_PriceList_Material (MandantID varchar(10) NOT NULL, PrcLstID varchar(20) NOT NULL, PriceLstTyp varchar(30), PrcLstGrp varchar(10) NOT NULL, Seq integer, Pos integer, MaterialID varchar(50), IsRecipe integer, EHID varchar(10), MaterialName varchar(30), MatGrp1 varchar(10), MatGrp2 varchar(10), MatGrp3 varchar(10), MatGrp4 varchar(10), MatGrp5 varchar(10), PrcLstEHID varchar(10), Qty real, PriceEK real, Tax1 real, Tax2 real, PriceVK real, Description varchar(30), HotKey integer, PrintFlag integer, PrcLstAddMat varchar(50), PrcLstGrpAddMat varchar(50), AddPrcLst varchar(50), PrcLstColor integer, PrcLstForeColor integer, IsLocked integer, Page integer, Col integer, Row integer, Width integer, Height integer, PRIMARY KEY (MandantID, PrcLstID, PrcLstGrp, Seq) )");

        // The key is MandantID, CrtDat and KassaID. Two journal rows from the same register and
        // mandant need different CrtDat values, or the second insert fails.
        db.execSQL("CREATE TABLE x_Journal (MandantID varchar(10) NOT NULL, CrtDat datetime NOT NULL, KassaID varchar(10) NOT NULL, BelegNum varchar(10), Status varchar(10), CrtUsr varchar(10), UseFlag integer, StockID varchar(10), Stocks varchar(200), LocalID varchar(10), LocalPlaceID varchar(10), LocalPlacePersID varchar(10), PriceLstID varchar(10), PrcLstGrp varchar(10), Seq integer, PriceLstTyp varchar(30), MaterialID varchar(200), MaterialName varchar(30), MatGrp1 varchar(10), MatGrp2 varchar(10), MatGrp3 varchar(10), MatGrp4 varchar(10), MatGrp5 varchar(10), IsRecipe integer, EHID varchar(10), PrcLstEHID varchar(10), PrcLstQty real, EKPrice real, PriceVK real, Qty real, PriceBrutto real, PriceNetto real, Tax1 real, Tax2 real, PayID varchar(10), Discount1 real, Discount2 real, CloseDat datetime, IsNew integer, IsStorno integer, IsAddPrcLst integer, BA_PriceLstID varchar(10), BA_PriceLstTyp varchar(10), SplitQty real, CourseMenu integer, PRIMARY KEY (MandantID, CrtDat, KassaID) )");

        db.execSQL("CREATE TABLE s_Settings (SetID varchar(50) NOT NULL, SetKey varchar(50) NOT NULL, SetValue varchar(100), SetInt integer, PRIMARY KEY (SetID, SetKey) )");
    }

    /**
     * Upgrade die Datenbank
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS s_Users");
        // oldVersion and newVersion are not looked at. An upgrade from any older version drops
        // every table, including users, options and settings, and onCreate then recreates them all
        // empty. No table references another, so the drop order does not matter.
        db.execSQL("DROP TABLE IF EXISTS s_CI_KassaPay");
        db.execSQL("DROP TABLE IF EXISTS s_CI_Journal");
        db.execSQL("DROP TABLE IF EXISTS s_CI_MatGrp1");
        db.execSQL("DROP TABLE IF EXISTS s_CI_Option");
        db.execSQL("DROP TABLE IF EXISTS s_SZ_ADD");
        db.execSQL("DROP TABLE IF EXISTS s_SZ_PRTMSG");
        db.execSQL("DROP TABLE IF EXISTS s_SZ_SUPPLEMENT");

        db.execSQL("DROP TABLE IF EXISTS x_Local");
        db.execSQL("DROP TABLE IF EXISTS x_LocalPlace");
        db.execSQL("DROP TABLE IF EXISTS x_LocalPlacePers");

        db.execSQL("DROP TABLE IF EXISTS x_PriceList");
        db.execSQL("DROP TABLE IF EXISTS x_PriceList_Option");
        db.execSQL("DROP TABLE IF EXISTS x_PriceList_Grp");
        db.execSQL("DROP TABLE IF EXISTS x_PriceList_Material");

        db.execSQL("DROP TABLE IF EXISTS x_Journal");

        db.execSQL("DROP TABLE IF EXISTS s_Settings");

        // Create tables again
        onCreate(db);
    }

    /**
     * Datenbank öffnen
     */
    public void openDataBase() throws SQLException {
        // An SQLException from openDatabase is only logged, so the declared throws never reaches
        // the caller from here. On failure myDataBase keeps its previous value, which is null on
        // the first attempt, and the helpers that use it then fail in their own way.
        try {
            //Open the database
            Log.v(TAG, mContext.getClass().getSimpleName() + " - Databank öffnen! [" + DB_PATH + DB_NAME + "]");
            // This opens a second connection to the same file that the SQLiteOpenHelper connection
            // uses. It is distinct from the handle that getReadableDatabase or getWritableDatabase
            // return.
            myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                    SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLException e) {
            Log.e(TAG, "openDataBase", e);
        }
    }


    /**
     * Datenbank schließen
     */
    public void closeDataBase() throws SQLException {
        // Closes only the myDataBase handle and leaves the field set. The SQLiteOpenHelper
        // connection stays open, and close() is the method that shuts both.
        Log.v(TAG, "closeDataBase " + mContext.getClass().getSimpleName());
        if (myDataBase != null) {
            myDataBase.close();
        }
    }

    /**
     * Overrides the helper's close so that the separately opened myDataBase handle is closed as
     * well, before SQLiteOpenHelper closes its own connection.
     */
    @Override
    public synchronized void close() {
        Log.v(TAG, "close " + mContext.getClass().getSimpleName());
        if (myDataBase != null) {
            myDataBase.close();
        }
        super.close();
    }


    /**
     * Returns the new rowid. It returns -1 when SQLiteDatabase.insert reports a failure such as a
     * duplicate primary key, and also when any exception is raised, for example while myDataBase
     * is still null. values must not be null, because it is logged before the try.
     */
    public long insertRecordsInDB(String table, String nullColumnHack, ContentValues values) {
        Log.v(TAG, "insertRecordsInDB - Table: " + table + " - " + values.toString());

        try {
            //  public long insert (String pTableName, String pNullColumnHack, ContentValues pValues)
            return myDataBase.insert(table, nullColumnHack, values);
        } catch (Exception e) {
            Log.e("DO THIS", e.toString());
            return -1;
        }
    }

    /**
     * The where clause is used as given with no bound arguments, so any values in it must already
     * be quoted SQL text. A null where updates every row. Returns the number of rows changed.
     * Exceptions, including a null myDataBase, reach the caller.
     */
    public int updateRecordsInDB(String table, ContentValues cvs, String strWhere) {
        Log.v(TAG, "updateRecordsInDB - Table: " + table + " - " + cvs.toString() + " - " + strWhere);

        // public int update (String pTableName, ContentValues pValues, String pWhereClause, String[] pWhereArgs)
        return myDataBase.update(table, cvs, strWhere, null);
    }

    /**
     * Same rules for the where clause as updateRecordsInDB. A null where removes every row of the
     * table, the same as deleteDB.
     */
    public int deleteRecordInDB(String table, String where) {
        Log.v(TAG, "deleteRecordInDB - Table: " + table + " - " + where);

        // SQLiteDatabase.delete  (String table, String whereClause, String[] whereArgs)
        return myDataBase.delete(table, where, null);
    }

    /**
     * Removes all rows but keeps the table and its schema, so later inserts work without onCreate.
     */
    public int deleteDB(String table) {
        Log.v(TAG, "deleteDB - Table: " + table);

        // SQLiteDatabase.delete  (String table, String whereClause, String[] whereArgs)
        return myDataBase.delete(table, null, null);
    }

    /**
     * Returns the first column of the first row as text. A query with no rows, or one that throws,
     * gives "". A NULL value gives null. Only one value is read, whatever the row and column
     * counts.
     */
    public String selectFieldFromDB(String sql) {
        Log.v(TAG, "selectFieldFromDB - sql: " + sql);

        Cursor cursor = null;
        String result = "";

        try {
            cursor = myDataBase.rawQuery(sql, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    result = cursor.getString(0);
                }
                cursor.close();
            }

        } catch (Exception e) {
            Log.e(TAG, "selectFieldFromDB", e);
        }

        return result;
    }

    /**
     * Collects every column of the first row into an array, growing it one slot per column. For a
     * row ("A", "B", "C") the array goes from length 1 to 2 to 3 and ends as {"A","B","C"}.
     * Further rows are ignored. The result is null when there is no row or the query throws, never
     * an empty array.
     */
    public String[] selectFieldsFromDB(String sql) {
        Log.v(TAG, "selectFieldsFromDB - sql: " + sql);

        Cursor cursor = null;
        String[] result = null;

        try {
            cursor = myDataBase.rawQuery(sql, null);

            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    for (int countRow = 0; countRow < cursor.getColumnCount(); countRow++) {
                        String[] stockTemp = null;
                        if (result != null) {
                            stockTemp = new String[result.length + 1];
                            System.arraycopy(result, 0, stockTemp, 0, result.length);
                        } else {
                            stockTemp = new String[1];
                        }

                        stockTemp[stockTemp.length - 1] = cursor.getString(countRow);

                        result = new String[stockTemp.length];
                        System.arraycopy(stockTemp, 0, result, 0, stockTemp.length);

                    }
                }
                cursor.close();
            }

        } catch (Exception e) {
            Log.e(TAG, "selectFieldsFromDB", e);
        }

        return result;
    }


    /**
     * Runs the raw SQL with no bound arguments and hands the open cursor to the caller, who must
     * close it. Returns null instead of throwing on a bad statement or a null handle.
     */
    public Cursor selectRecordsFromDB(String sql) {
        //  public Cursor rawQuery  (String sql, String[] selectionArgs)
        Log.v(TAG, "selectRecordsFromDB - " + sql);

        try {
            return myDataBase.rawQuery(sql, null);
        }catch (Exception e) {
            Log.e(TAG, "selectRecordsFromDB", e);
            return null;
        }
    }

    /**
     * Returns the trimmed first column of each row in query order, or an empty list when there are
     * no rows. A NULL in that column makes trim throw inside the loop. The catch logs it and the
     * values read before that row are returned.
     */
    public ArrayList<String> selectRecordsFromDBList_Field(String sql) {
        // public Cursor rawQuery  (String sql, String[] selectionArgs)
        Log.v(TAG, "selectRecordsFromDBList_Field - sql: " + sql);


        Cursor cursor = null;
        ArrayList<String> result = new ArrayList<String>();

        try {
            cursor = myDataBase.rawQuery(sql, null);

            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    do {
                        // Erste Spalte jeder Zeile uebernehmen
                        result.add(cursor.getString(0).trim());
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        } catch (Exception e) {
            Log.e(TAG, "selectRecordsFromDBList_Field", e);
        }

        return result;
    }


    /**
     * Same as SQLiteDatabase.query, with selectionArgs bound to the "?" marks. The caller owns and
     * closes the returned cursor. Errors are logged and give null.
     */
    public Cursor selectRecordsFromDB(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        //  SQLiteDatabase.query (String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        Log.v(TAG, "selectRecordsFromDB");

        try {
            return myDataBase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Exception e) {
            Log.e(TAG, "selectRecordsFromDB", e);
            return null;
        }
    }



    /**
     * Each row becomes an ArrayList<String> of all its columns in cursor order, added to a list
     * typed as Object. Numbers come back as their string form and NULLs as null. No rows, or an
     * error, give an empty list, not null.
     */
    public ArrayList<Object> selectRecordsFromDBList(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        Log.v(TAG, "selectRecordsFromDBList");

        Cursor cursor = null;
        ArrayList<Object> result = new ArrayList<Object>();
        ArrayList<String> temp = new ArrayList<String>();

        try {
            cursor = myDataBase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);

            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    do {
                        temp = new ArrayList<String>();
                        for (int countRow = 0; countRow < cursor.getColumnCount(); countRow++) {
                            temp.add(cursor.getString(countRow));

                        }
                        result.add(temp);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        } catch (Exception e) {
            Log.e(TAG, "selectRecordsFromDBList", e);
        }

        return result;
    }


    /**
     * Works like the query-builder overload, but takes raw SQL whose "?" marks are bound from
     * selectionArgs in order.
     */
    public ArrayList<Object> selectRecordsFromDBList(String sql, String[] selectionArgs) {
        // public Cursor rawQuery  (String sql, String[] selectionArgs)
        Log.v(TAG, "selectRecordsFromDBList");

        Cursor cursor = null;
        ArrayList<Object> result = new ArrayList<Object>();
        ArrayList<String> temp = new ArrayList<String>();

        try {
            cursor = myDataBase.rawQuery(sql, selectionArgs);

            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    do {
                        temp = new ArrayList<String>();
                        for (int countRow = 0; countRow < cursor.getColumnCount(); countRow++) {
                            temp.add(cursor.getString(countRow));

                        }
                        result.add(temp);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        } catch (Exception e) {
            Log.e(TAG, "selectRecordsFromDBList", e);
        }

        return result;
    }

    /**
     * Table and field names are concatenated into the SQL, so they must be valid identifiers. For
     * values 3, 7 and 5 the result is 7. If the query fails, or returns no row, the result stays
     * 0.
     */
    public int MaxField(String TableName, String FieldName) {
        Log.v(TAG, "MaxField");

        Cursor cursor = null;
        int result = 0;

        try {
            cursor = selectRecordsFromDB("SELECT MAX(" + FieldName + ") FROM " + TableName);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    result = cursor.getInt(0);
                }

                cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "MaxField", e);
        }

        return result;
    }

    /**
     * ID and UseID are upper-cased before matching, but MandantID is compared exactly as given.
     * Because the three form the primary key, at most one row matches. A missing row yields 0,
     * which the callers in loadLocalData treat as "not configured". A null ID or UseID throws when
     * it is upper-cased.
     */
    public int optionInt(String MandantID, String ID, String UseID) {
        Log.v(TAG, "Option_Int - MandantID: " + MandantID + " - ID: " + ID + " - UseID: " + UseID);

        Cursor cursor = null;
        int result = 0;

        cursor = selectRecordsFromDB("s_CI_Option", null,
                "MandantID=? AND ID = ? AND UseID=?",
                new String[]{MandantID, ID.toUpperCase(), UseID.toUpperCase()},
                null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex("numValue"));
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Unlike optionInt, ID and UseID are matched without upper-casing, so their case must match
     * the stored keys. A missing row, a NULL txtValue, or a value ending in "_" all give "". For
     * example, "ABC_" is returned as "".
     */
    public String Option_Text(String MandantID, String ID, String UseID) {
        Log.v(TAG, "Option_Text - MandantID: " + MandantID + " - ID: " + ID + " - UseID: " + UseID);

        Cursor cursor = null;
        String result = "";

        cursor = selectRecordsFromDB("s_CI_Option", null,
                "MandantID=? AND ID = ? AND UseID=?",
                new String[]{MandantID, ID, UseID},
                null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("txtValue"));
            }
            cursor.close();
        }

        // Gültiges Text nicht mit Underscore (_)
        if (result == null || result.endsWith("_")) {
            result = "";
        }

        return result;
    }


    /***********************************************************************************************
     *	Local
     ***********************************************************************************************/
    public void loadLocalData(boolean DoExtended) {
        // With DoExtended the Common_Local cache is emptied first, and every local is loaded with
        // the table filter ignored. Without it, loading only happens while the cache is still
        // null, so a second call does nothing until the cache is cleared. Each local row triggers
        // a place query, and each place triggers a person query, building a three-level tree.
        Log.v(TAG, "Local_Load");

        // Local
        if (DoExtended) {
            // Alles leeren
            Common_Local.getInstance().LocalList_Clear();
        }

        // Local
        if (Common_Local.getInstance().getLocals() == null) {
            // Lade Adds
            LoadAdds();

            // Besetzt
            int IBG = optionInt(Common_Settings.getInstance().getMandantID(), "KASSA", "FULL_IBGCOL");
            // The pair of option values for occupied tables is read here. Both come from
            // s_CI_Option under the "KASSA" ID for the current mandant.
            int IF = optionInt(Common_Settings.getInstance().getMandantID(), "KASSA", "FULL_ICOL");

            // When the background and text options are equal, which includes both being missing
            // (0), the built-in table_full colour with black text is used instead, so the text
            // never becomes invisible.
            if (IBG == IF) {
                Common_Local.getInstance().FullBGColor = ContextCompat.getColor(mContext, R.color.table_full);
                Common_Local.getInstance().FullColor = ContextCompat.getColor(mContext, R.color.black);
            } else {
                Common_Local.getInstance().FullBGColor =  IBG;
                Common_Local.getInstance().FullColor =  IF;
            }

            // Book Status 1
            IBG = optionInt(Common_Settings.getInstance().getMandantID(), "KASSA", "TBL_TC_1_IBG");
            IF = optionInt(Common_Settings.getInstance().getMandantID(), "KASSA", "TBL_TC_1_IF");

            // The TBL_T_n options are stored through setFull_T1 to setFull_T3. Each of the three
            // status levels also gets its own colour pair, chosen by the same equality rule as the
            // occupied colours.
            int dFull_T1 = optionInt(Common_Settings.getInstance().getMandantID(), "KASSA", "TBL_T_1");

            if (IBG == IF) {
                Common_Local.getInstance().FullBGColor_T1 = ContextCompat.getColor(mContext, R.color.table_full);
                Common_Local.getInstance().FullColor_T1 = ContextCompat.getColor(mContext, R.color.black);
            } else {
                Common_Local.getInstance().FullBGColor_T1 = IBG;
                Common_Local.getInstance().FullColor_T1 = IF;
            }

            // Only status 1 has a default. A missing or zero TBL_T_1 becomes 15, while TBL_T_2 and
            // TBL_T_3 are stored as 0 when unset.
            if (dFull_T1 == 0){
                dFull_T1 = 15;
            }
            Common_Local.getInstance().setFull_T1(dFull_T1);

            // Book Status 2
            IBG = optionInt(Common_Settings.getInstance().getMandantID(), "KASSA", "TBL_TC_2_IBG");
            IF = optionInt(Common_Settings.getInstance().getMandantID(), "KASSA", "TBL_TC_2_IF");

            // The variable is reused for status 2. No default is applied here, so an unset option
            // is passed on as 0.
            dFull_T1 = optionInt(Common_Settings.getInstance().getMandantID(), "KASSA", "TBL_T_2");
            Common_Local.getInstance().setFull_T2(dFull_T1);

            if (IBG == IF) {
                Common_Local.getInstance().FullBGColor_T2 = ContextCompat.getColor(mContext, R.color.table_full);
                Common_Local.getInstance().FullColor_T2 = ContextCompat.getColor(mContext, R.color.black);
            } else {
                Common_Local.getInstance().FullBGColor_T2 = IBG;
                Common_Local.getInstance().FullColor_T2 = IF;
            }

            // Book Status 3
            IBG = optionInt(Common_Settings.getInstance().getMandantID(), "KASSA", "TBL_TC_3_IBG");
            IF = optionInt(Common_Settings.getInstance().getMandantID(), "KASSA", "TBL_TC_3_IF");

            dFull_T1 = optionInt(Common_Settings.getInstance().getMandantID(), "KASSA", "TBL_T_3");
            Common_Local.getInstance().setFull_T3(dFull_T1);

            if (IBG == IF) {
                Common_Local.getInstance().FullBGColor_T3 = ContextCompat.getColor(mContext, R.color.table_full);
                Common_Local.getInstance().FullColor_T3 = ContextCompat.getColor(mContext, R.color.black);
            } else {
                Common_Local.getInstance().FullBGColor_T3 = IBG;
                Common_Local.getInstance().FullColor_T3 = IF;
            }



            // Local
            Cursor c = selectRecordsFromDB("SELECT * FROM x_Local "
                    + " ORDER BY " + Common_Settings.getInstance().getLocal_SortBy());

            // getLocal_SortBy is pasted into the ORDER BY here and also used as orderBy for
            // x_LocalPlace and x_LocalPlacePers. The column or expression it names must exist in
            // all three tables, or the query throws and selectRecordsFromDB returns null, which
            // leaves that level empty.
            String LocalID = "";

            if (c != null) {
                if (c.moveToFirst()) {
                    do {

                        // Primary
                        LocalID = c.getString(c.getColumnIndex("LocalID"));

                        // Filter Table
                        if (!(DoExtended || isFilter_Table(LocalID))){
                            // Inside a do-while, continue jumps to the moveToNext test, so a
                            // filtered local is skipped without ending the loop. Nothing is added
                            // for it. For example, with Filter_Table "(A)", a local "B" is skipped
                            // unless DoExtended is set.
                            continue;
                        }

                        // Local
                        LocalDetail lcl = new LocalDetail();

                        // Primay
                        lcl.LocalID = LocalID;

                        // Input
                        lcl.Counter = c.getInt(c.getColumnIndex("Counter"));
                        lcl.Seq = c.getInt(c.getColumnIndex("Seq"));
                        lcl.Text = c.getString(c.getColumnIndex("Text"));

                        lcl.Page = c.getInt(c.getColumnIndex("Page"));
                        lcl.BackColor = c.getInt(c.getColumnIndex("BackColor"));
                        lcl.ForeColor = c.getInt(c.getColumnIndex("ForeColor"));
                        lcl.Col = c.getInt(c.getColumnIndex("Col"));
                        lcl.Row = c.getInt(c.getColumnIndex("Row"));
                        lcl.Width = c.getInt(c.getColumnIndex("Width"));
                        lcl.Height = c.getInt(c.getColumnIndex("Height"));


                        // Local Place
                        Cursor c1 = selectRecordsFromDB("x_LocalPlace", null, "LocalID=?",
                                new String[]{lcl.LocalID}, null, null,
                                Common_Settings.getInstance().getLocal_SortBy());
                        // Places are not filtered. Every place of a kept local is loaded, and each
                        // place's person query is closed before the next place row is read.
                        if (c1 != null) {
                            if (c1.moveToFirst()) {
                                do {
                                    LocalPlaceDetail lcp = new LocalPlaceDetail();

                                    // Primary
                                    lcp.LocalID = c1.getString(c1.getColumnIndex("LocalID"));
                                    lcp.LocalPlaceID = c1.getString(c1.getColumnIndex("LocalPlaceID"));

                                    // Input
                                    lcp.Counter = c1.getInt(c1.getColumnIndex("Counter"));
                                    lcp.Seq = c1.getInt(c1.getColumnIndex("Seq"));
                                    lcp.Text = c1.getString(c1.getColumnIndex("Text"));
                                    lcp.BackColor = c1.getInt(c1.getColumnIndex("BackColor"));
                                    lcp.ForeColor = c1.getInt(c1.getColumnIndex("ForeColor"));

                                    lcp.Page = c1.getInt(c1.getColumnIndex("Page"));
                                    lcp.Col = c1.getInt(c1.getColumnIndex("Col"));
                                    lcp.Row = c1.getInt(c1.getColumnIndex("Row"));
                                    lcp.Width = c1.getInt(c1.getColumnIndex("Width"));
                                    lcp.Height = c1.getInt(c1.getColumnIndex("Height"));

                                    // Local Place Pers
                                    Cursor c2 = selectRecordsFromDB("x_LocalPlacePers", null,
                                            "LocalID=? AND LocalPlaceID=?",
                                            new String[]{lcl.LocalID, lcp.LocalPlaceID},
                                            null, null,
                                            Common_Settings.getInstance().getLocal_SortBy());
                                    if (c2 != null) {
                                        if (c2.moveToFirst()) {
                                            do {
                                                LocalPlacePersDetail lcps = new LocalPlacePersDetail();

                                                // Primary
                                                lcps.LocalID = c2.getString(c2.getColumnIndex("LocalID"));
                                                lcps.LocalPlaceID = c2.getString(c2.getColumnIndex("LocalPlaceID"));
                                                lcps.LocalPlacePersID = c2.getString(c2.getColumnIndex("LocalPlacePersID"));
                                                // Input
                                                lcps.Seq = c2.getInt(c2.getColumnIndex("Seq"));
                                                lcps.Counter = c2.getInt(c2.getColumnIndex("Counter"));
                                                lcps.Text = c2.getString(c2.getColumnIndex("Text"));
                                                lcps.BackColor = c2.getInt(c2.getColumnIndex("BackColor"));
                                                lcps.ForeColor = c2.getInt(c2.getColumnIndex("ForeColor"));

                                                lcps.Page = c2.getInt(c2.getColumnIndex("Page"));
                                                lcps.Col = c2.getInt(c2.getColumnIndex("Col"));
                                                lcps.Row = c2.getInt(c2.getColumnIndex("Row"));
                                                lcps.Width = c2.getInt(c2.getColumnIndex("Width"));
                                                lcps.Height = c2.getInt(c2.getColumnIndex("Height"));

                                                // Persons are added in the order given by
                                                // getLocal_SortBy, so the cache keeps the database
                                                // order and does not sort them again.
                                                lcp.AddLocalPlacePers(lcps);
                                            } while (c2.moveToNext());
                                        }
                                        c2.close();
                                    }

                                    lcl.AddLocalPace(lcp);
                                } while (c1.moveToNext());
                            }
                            c1.close();
                        }
                        // The local is added even when it has no places, so a local with no rows
                        // in x_LocalPlace still appears, with an empty place list.
                        Common_Local.getInstance().AddLocal(lcl);
                    } while (c.moveToNext());
                }
                c.close();
            }

        }
    }

    /***********************************************************************************************
     *	PriceList
     ***********************************************************************************************/
    public void loadPriceList(boolean DoExtended) {
        // With DoExtended the cache is cleared, the price-list filter is ignored, and only the
        // x_PriceList rows are loaded, without groups or materials. Without it, the full tree is
        // built, but only while getPLDs() is still null.
        if (DoExtended) {
            // Alles leeren
            Common_PrcLst.getInstance().Clear();
        }

        // Daten nur dann einlesen, wenn noch keine geladen wurden
        if (Common_PrcLst.getInstance().getPLDs() == null) {
            Log.v(TAG, "Load_PriceList");

            // Lade Adds
            LoadAdds();

            // Kassa PriceList
            Cursor pricels = selectRecordsFromDB("SELECT * FROM x_PriceList ORDER BY Type DESC, Seq, PrcLstName");
            // Lists come in the order of Type descending, then Seq, then PrcLstName. Common_PrcLst
            // receives them in that order.
            if (pricels != null) {
                if (pricels.moveToFirst()) {
                    String PricelID = "";

                    do {
                        PricelID = pricels.getString(pricels.getColumnIndex("PrcLstID"));

                        // Filter PriceList
                        if (!(DoExtended || isFilter_PrcLst(PricelID))){
                            // As in loadLocalData, continue moves to the next row. With
                            // Filter_PrcLst "(P1)(P3)", list P2 is skipped and P1 and P3 are kept.
                            continue;
                        }

                        PrcLstDetail pld = new PrcLstDetail();

                        pld.setFromCursor(pricels, 0);

                        // Groups and materials are loaded only in the non-extended case. An
                        // extended load therefore gives each PrcLstDetail without groups or
                        // materials.
                        if (!DoExtended) {
                            // Groups
                            Cursor pricelgrp = selectRecordsFromDB("x_PriceList_Grp", null,
                                    "MandantID=? AND  PrcLstID=?",
                                    new String[]{pld.MandantID, pld.PrcLstID},
                                    null, null, "Seq");
                            if (pricelgrp != null) {
                                if (pricelgrp.moveToFirst()) {
                                    do {
                                        PrcLstGrpDetail plgd = new PrcLstGrpDetail();

                                        plgd.setFromCursor(pricelgrp, true);

                                        // Materials
                                        Cursor pricelmat;

                                        // For PR_FAV the group is not part of the material query.
                                        // Each group of that list receives the whole matching
                                        // material set, and pld.AddMaterial runs once per group.
                                        // With 2 groups and 5 materials, each group gets 5 and pld
                                        // gets 10 adds. In LIKE the underscore matches any single
                                        // character, so IDs differing from PR_FAV at that position
                                        // also match.
                                        if (pld.PrcLstID.equals("PR_FAV")) {
                                            // Favoriten: alle Materialien der Preislisten, deren ID mit PR_FAV beginnt
                                            pricelmat = selectRecordsFromDB("x_PriceList_Material", null,
                                                    "MandantID=? AND PrcLstID LIKE ? || '%'",
                                                    new String[]{pld.MandantID, pld.PrcLstID},
                                                    null, null, "Pos");
                                        } else {
                                            // For other lists, only the materials of the current
                                            // group are read, ordered by Pos within the group.
                                            pricelmat = selectRecordsFromDB("x_PriceList_Material", null,
                                                    "MandantID=? AND PrcLstID=? AND PrcLstGrp=?",
                                                    new String[]{pld.MandantID, pld.PrcLstID, plgd.PrcLstGrp},
                                                    null, null, "PrcLstGrp, Pos");
                                        }


                                        if (pricelmat != null) {
                                            if (pricelmat.moveToFirst()) {
                                                do {
                                                    PrcLstMatDetail pmd = new PrcLstMatDetail();
                                                    // The same PrcLstMatDetail object goes into both the
                                                    // group and the list, so a change made through one
                                                    // is seen through the other.
                                                    pmd.setFromCursor(pricelmat, true);
                                                    plgd.AddMaterial(pmd);
                                                    pld.AddMaterial(pmd);

                                                } while (pricelmat.moveToNext());
                                            }
                                            pricelmat.close();
                                        }

                                        pld.AddGroup(plgd);

                                    } while (pricelgrp.moveToNext());
                                }
                                pricelgrp.close();
                            }
						}
                        // Each list that passes the filter is added, even when it has no groups,
                        // or no materials in its groups.
                        Common_PrcLst.getInstance().Add(pld);
                    } while (pricels.moveToNext());
                }
                pricels.close();
            }
        }
    }
/***********************************************************************************************/


    private void LoadAdds() {
        // Filters are stored per settings ID, so switching Common_Settings to another ID picks up
        // that ID's own filters on the next load. A key that was never saved reads as "", which
        // means no filter.
        Log.v(TAG, "LoadAdds");

        SharedPreferences sharedPref = mContext.getSharedPreferences("ssis_prefences", Context.MODE_PRIVATE);
        Filter_Table = sharedPref.getString(Common_Settings.getInstance().getSettingsID() + "_Filter_Table", "");
        Filter_PrcLst = sharedPref.getString(Common_Settings.getInstance().getSettingsID() + "_Filter_PrcLst", "");
    }

    public void SaveAdd(Context context, enumFilterSetting FilterSetting, String FilterValue){
        // Updates the in-memory filter right away and persists it under the same settings-ID key
        // that LoadAdds reads. FilterValue must use the "(ID)" form that isFilter_Table and
        // isFilter_PrcLst search for.
        Log.v(TAG, "SaveAdd");

        SharedPreferences sharedPref = context.getSharedPreferences("ssis_prefences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        switch (FilterSetting) {
            case Table:
                Filter_Table = FilterValue;
                editor.putString(Common_Settings.getInstance().getSettingsID() + "_Filter_Table", Filter_Table);
                break;
            case Pricelist:
                Filter_PrcLst = FilterValue;
                editor.putString(Common_Settings.getInstance().getSettingsID() + "_Filter_PrcLst", Filter_PrcLst);
                break;
            default:
                break;
        }
        // commit writes synchronously before returning. For an enum value other than Table or
        // Pricelist, nothing is put, and the commit changes nothing.
        editor.commit();
    }

    /**
     * A table passes when no filter is set, or when "(TBL)" appears in the filter string. With
     * "(T1)(T12)", "T1" and "T12" pass but "T" does not, because the parentheses stop a partial
     * match.
     */
    public boolean isFilter_Table(String TBL){
        if (Filter_Table.isEmpty()){
            return true;
        }else{
            return (Filter_Table.contains("(" + TBL + ")"));
        }
    }

    /**
     * Matches the same way as isFilter_Table, but on the price-list filter string. For example,
     * with "(PR1)", "PR1" passes and "PR10" does not.
     */
    public boolean isFilter_PrcLst(String PL){
        if (Filter_PrcLst.isEmpty()){
            return true;
        }else{
            return (Filter_PrcLst.contains("(" + PL + ")"));
        }
    }

    public void loadUser() {
        // Unlike the other loaders, this one always clears and reloads, with no check for an
        // already filled cache. Users come ordered by UserTyp descending, then Name, then U_ID,
        // and cnt passes each row's zero-based position to setFromCursor.
        Log.v(TAG, "loadUser");

        Common_User.getInstance().Clear();

        Cursor c = selectRecordsFromDB("SELECT * FROM s_Users ORDER BY UserTyp DESC, Name, U_ID");
        if (c != null) {
            if (c.moveToFirst()) {
                int cnt = 0;
                do {
                    User Usr = new User();
                    Usr.setFromCursor(c, cnt);
                    Common_User.getInstance().Add(Usr);

                    cnt++;
                } while (c.moveToNext());
            }
            c.close();
        }
    }

}
