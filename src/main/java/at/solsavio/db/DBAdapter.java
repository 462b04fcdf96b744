/*
 * Keeps the register's local SQLite database: it creates and rebuilds the schema, runs queries,
 * and loads price lists, room layouts and users into shared in-memory singletons. One instance is
 * shared process-wide through getDBAdapterInstance; checkDataBase makes the helper create or
 * upgrade the file, and openDataBase then opens the separate read-write handle myDataBase that
 * every query and loader method uses, so it must be called before any of them. The generic select
 * helpers return either open cursors, which the caller must close, or rows copied into strings and
 * lists. Local_Load and Load_PriceList walk a parent table and query its child tables once per
 * parent row, building nested detail objects. Load_User reads all users the same way, in a single
 * level.
 */
package at.solsavio.db;

import android.content.ContentValues;
import android.content.Context;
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
import at.solsavio.singleton.Common_Local;
import at.solsavio.singleton.Common_PrcLst;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_User;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class DBAdapter extends SQLiteOpenHelper {
	/**
	 * Log tag shared by every log call in this class except the insert error log.
	 */
	final static String TAG = "DBAdapter";
	/**
	 * The single shared instance; it stays null until getDBAdapterInstance is called with a
	 * non-null context.
	 */
	private static DBAdapter mDBConnection;

	/**
	 * Directory of the database file, ending in a slash; it is set by the constructor and read by
	 * openDataBase.
	 */
	private static String DB_PATH = "";
	private static final String DB_NAME = "ssis.db";
	/**
	 * Handle opened by openDataBase, separate from the one the helper manages; every query,
	 * insert, update and delete method goes through it.
	 */
	private SQLiteDatabase myDataBase;
	/**
	 * Context given at construction; it is used for log messages and for resolving colour
	 * resources in Local_Load.
	 */
	private final Context mContext;

	private DBAdapter(Context context) {
		// Schema version 19: when a device holds a lower version, the helper calls onUpgrade,
		// which drops and recreates every table.
		super(context, DB_NAME, null, 19);
		this.mContext = context;
		// Derives the directory from the path the helper itself uses, so openDataBase opens the
		// same file that onCreate filled.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}


	/**
	 * Only the first call with a non-null context creates the instance; later calls ignore their
	 * context and return that instance, and a call with null before then returns null. Being
	 * synchronized keeps two threads from each building one.
	 */
	public static synchronized DBAdapter getDBAdapterInstance(Context context) {
		
		if (mDBConnection == null) {
			if(context != null) {
				mDBConnection = new DBAdapter(context);
			}
		}
		return mDBConnection;

	}

	/**
	 * Opening a readable database makes the helper create the file and run onCreate or onUpgrade
	 * as needed, so the schema is current before openDataBase opens the file directly.
	 */
	public void checkDataBase() {
		this.getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Runs only when the file is new; it creates 17 tables, and onUpgrade drops exactly these
		// 17 by name. Users are keyed by U_ID alone, so a second user with the same ID is
		// rejected.
		String createQuery =
				"CREATE TABLE s_Users " +
				"(U_ID varchar(10) PRIMARY KEY NOT NULL, " +
				" UserTyp varchar(10), " + 
				" Name varchar(60), " + 
				" Password varchar(10), " +
				" Pin varchar(50), " +
				" LanguageID varchar(10) " +
				")";
		db.execSQL(createQuery);
		
		// Text lookup tables keyed by language plus code, so each code may hold one text per
		// language.
		createQuery =
				"CREATE TABLE s_CI_KassaPay " +
				"(LangID varchar(10) NOT NULL, " +
				" C_ID varchar(10) NOT NULL, " +
				" Text varchar(30), " +
				" PRIMARY KEY (LangID, C_ID) " +
				")";
		db.execSQL(createQuery);
		
		createQuery =  
				"CREATE TABLE s_CI_Journal " +
				"(LangID varchar(10) NOT NULL, " +
				" C_ID varchar(10) NOT NULL, " +
				" Text varchar(30), " +
				" PRIMARY KEY (LangID, C_ID) " +
				")";

		db.execSQL(createQuery);
		
		createQuery =
				"CREATE TABLE s_CI_MatGrp1 " +
				"(LangID varchar(10) NOT NULL, " +
				" C_ID varchar(10) NOT NULL, " +
				" Text varchar(30), " +
				" PRIMARY KEY (LangID, C_ID)" +
				")";
		db.execSQL(createQuery);
		
		// Options read by Option_Int and Option_Text; a row is found by client, option ID and use
		// ID, and holds either a number in numValue or a text in txtValue.
		createQuery =
				"CREATE TABLE s_CI_Option " +
				"(MandantID varchar(50) NOT NULL, " +
				" ID varchar(50) NOT NULL, " +
				" UseID varchar(50) NOT NULL, " +
				" Name varchar(50), " +
				" Typ varchar(10), " +
				" numValue real, " +
				" txtValue varchar(255), " +
				" PRIMARY KEY (MandantID, ID, UseID) " +
				")";
		
		db.execSQL(createQuery);
		
		// The three s_SZ tables share one shape, keyed by type plus ID, with a display order and
		// two colour values.
		createQuery =
				"CREATE TABLE s_SZ_ADD " +
				"(SZTyp varchar(10), " +
				" SZID varchar(10), " +
				" Seq integer, " +
				" txtValue varchar(50), " +
				" SZColor integer, " +
				" SZForeColor integer, " +
				" PRIMARY KEY (SZTyp, SZID) " +
				")";
		db.execSQL(createQuery);
		
		createQuery =
				"CREATE TABLE s_SZ_PRTMSG " +
				"(SZTyp varchar(10), " +
				" SZID varchar(10), " +
				" Seq integer, " +
				" txtValue varchar(50), " +
				" SZColor integer, " +
				" SZForeColor integer, " +
				" PRIMARY KEY (SZTyp, SZID) " +
				")";
		db.execSQL(createQuery);
		
		createQuery =
				"CREATE TABLE s_SZ_SUPPLEMENT " +
				"(SZTyp varchar(10), " +
				" SZID varchar(10), " +
				" Seq integer, " +
				" txtValue varchar(50), " +
				" SZColor integer, " +
				" SZForeColor integer, " +
				" PRIMARY KEY (SZTyp, SZID) " +
				")";
		db.execSQL(createQuery);
		
		// Top level of the layout tree read by Local_Load; the Page, Col, Row, Width and Height
		// columns appear at every level.
		createQuery =
				"CREATE TABLE x_Local " +
				"(LocalID varchar(10) NOT NULL, " +
				" Counter integer, " +
				" Text varchar(100), " +
				" Seq integer, " +
				" Page integer, " +
				" BackColor integer, " +
				" ForeColor integer, " +
				" Col integer, " +
				" Row integer, " +
				" Width integer, " +
				" Height integer, " +
				" PRIMARY KEY (LocalID))";
		db.execSQL(createQuery);
		
		// Child rows of x_Local, found by LocalID; Local_Load queries them once per local.
		createQuery =
				"CREATE TABLE x_LocalPlace " +
				"(LocalID varchar(10) NOT NULL, " +
				" LocalPlaceID varchar(10) NOT NULL, " +
				" Counter integer, " +
				" Text varchar(100), " +
				" Seq integer, " +
				" Page integer, " +
				" BackColor integer, " +
				" ForeColor integer, " +
				" Col integer, " +
				" Row integer, " +
				" Width integer, " +
				" Height integer, " +
				" PRIMARY KEY (LocalID, LocalPlaceID) " +
				")";
		db.execSQL(createQuery);
		
		// Third layout level, found by LocalID plus LocalPlaceID.
		createQuery =
				"CREATE TABLE x_LocalPlacePers " +
				"(LocalID varchar(10) NOT NULL, " +
				" LocalPlaceID varchar(10) NOT NULL, " +
				" LocalPlacePersID varchar(10) NOT NULL, " +
				" Counter integer, " +
				" Text varchar(100), " +
				" Seq integer, " +
				" Page integer, " +
				" BackColor integer, " +
				" ForeColor integer, " +
				" Col integer, " +
				" Row integer, " +
				" Width integer, " +
				" Height integer, " +
				" PRIMARY KEY (LocalID, LocalPlaceID, LocalPlacePersID) " +
				")";
		db.execSQL(createQuery);
		
		// Top level of the price-list tree read by Load_PriceList, which orders it by Type
		// descending, then Seq and name.
		createQuery =
				"CREATE TABLE x_PriceList " +				
				"(MandantID varchar(10) NOT NULL, " +
				" PrcLstID varchar(10) NOT NULL, " +
				" Type varchar(10), " +
				" PrcLstName varchar(30), " +
				" Nachbuch integer, " +
				" FromDate datetime, " +
				" FromTime datetime, " +
				" ToDate datetime, " +
				" ToTime datetime, " +
				" Seq integer, " +
				" Description varchar(255), " +
				" MoAct integer, " +
				" DiAct integer, " +
				" MiAct integer, " +
				" DoAct integer, " +
				" FrAct integer, " +
				" SaAct integer, " +
				" SoAct integer, " +
				" CurrencyID varchar(10), " +
				" AbPerc real, " +
				" FixPrice real, " +
				" SysMsg1 varchar(50), " +
				" SysMsg2 varchar(50), " +
				" HotKey integer, " +
				" AddMat varchar(50), " +
				" AddPrcLst varchar(50), " +
				" PrcLstColor integer, " +
				" PrcLstForeColor integer, " +
				" AddSupplement varchar(50), " +
				" AddExtra1 varchar(50), " +
				" AddExtra2 varchar(50), " +
				" PRIMARY KEY (MandantID, PrcLstID) " +
				")";
		db.execSQL(createQuery);
		// Per-list key/value options with two typed slots for each of date, text, boolean, integer
		// and decimal; no method in this class reads this table.
		createQuery = 
				"CREATE TABLE x_PriceList_Option " +
				"(MandantID varchar(10) NOT NULL, " +
				" PrcLstID varchar(10) NOT NULL, " +
				" PrcLstKey varchar(10) NOT NULL, " +
				" PrcLstGrp varchar(10), " +
				" PrcLstVal varchar(50), " +
				" OPDate1 datetime, " +
				" OPDate2 datetime, " +
				" OPText1 varchar(50), " +
				" OPText2 varchar(50), " +
				" OPBool1 integer, " +
				" OPBool2 integer, " +
				" OPInt1 integer, " +
				" OPInt2 integer, " +
				" OPDec1 real, " +
				" OPDec2 real, " +
				" PRIMARY KEY (MandantID, PrcLstID, PrcLstKey) " +
				")";
		db.execSQL(createQuery);
		// Groups of a price list, found by client plus list ID and read in Seq order.
		createQuery = 
				"CREATE TABLE x_PriceList_Grp " +
				"(MandantID varchar(10) NOT NULL, " +
				" PrcLstID varchar(10) NOT NULL, " +
				" PrcLstGrp varchar(10) NOT NULL, " +
				" PrcLstGrpName varchar(50), " +
				" Seq integer, " +
				" PrintFlag integer, " +
				" TrennFlag integer, " +
				" PrcLstAddMat varchar(50), " +
				" PrcLstGrpAddMat varchar(50), " +
				" AddPrcLst varchar(50), " +
				" PrcLstColor integer, " +
				" PrcLstForeColor integer, " +
				" PRIMARY KEY (MandantID, PrcLstID, PrcLstGrp) " +
				")";
		db.execSQL(createQuery);
		// Articles of a price-list group. The key includes Seq, while Load_PriceList orders by
		// Pos, so Pos need not be unique. SQLite does not enforce the varchar lengths given here.
		createQuery = 
				"CREATE TABLE x_PriceList_Material " +
				"(MandantID varchar(10) NOT NULL, " +
				" PrcLstID varchar(20) NOT NULL, " +
				" PriceLstTyp varchar(30), " +
				" PrcLstGrp varchar(10) NOT NULL, " +
				" Seq integer, " +
				" Pos integer, " + 
				" MaterialID varchar(50), " +
				" IsRecipe integer, " +
				" EHID varchar(10), " +
				" MaterialName varchar(30), " +
				" MatGrp1 varchar(10), " +
				" MatGrp2 varchar(10), " +
				" MatGrp3 varchar(10), " +
				" MatGrp4 varchar(10), " +
				" MatGrp5 varchar(10), " +
				" PrcLstEHID varchar(10), " +
				" Qty real, " +
				" PriceEK real, " +
				" Tax1 real, " +
				" Tax2 real, " +
				" PriceVK real, " +
				" Description varchar(30), " +
				" HotKey integer, " +
				" PrintFlag integer, " +
				" PrcLstAddMat varchar(50), " +
				" PrcLstGrpAddMat varchar(50), " +
				" AddPrcLst varchar(50), " +
				" PrcLstColor integer, " +
				" PrcLstForeColor integer, " +
				" IsLocked integer, " +
				" Page integer, " +
				" Col integer, " +
				" Row integer, " +
				" Width integer, " +
				" Height integer, " +
				" PRIMARY KEY (MandantID, PrcLstID, PrcLstGrp, Seq) " +
				")";
		db.execSQL(createQuery);
		
		// Booking lines keyed by client, creation time and register, so a second line with the
		// same creation time on the same register breaks the key and insertRecordsInDB returns -1.
		createQuery =
				"CREATE TABLE x_Journal " +
				"(MandantID varchar(10) NOT NULL, " +
				" CrtDat datetime NOT NULL, " +
				" KassaID varchar(10) NOT NULL, " +
				" BelegNum varchar(10), " +
				" Status varchar(10), " +
				" CrtUsr varchar(10), " +
				" UseFlag integer, " +			
				" StockID varchar(10), " +
				" Stocks varchar(200), " +
				" LocalID varchar(10), " +
				" LocalPlaceID varchar(10), " +
				" LocalPlacePersID varchar(10), " +
				" PriceLstID varchar(10), " +
				" PrcLstGrp varchar(10), " +
				" Seq integer, " +
				" PriceLstTyp varchar(30), " +
				" MaterialID varchar(200), " +
				" MaterialName varchar(30), " +
				" MatGrp1 varchar(10), " +
				" MatGrp2 varchar(10), " +
				" MatGrp3 varchar(10), " +
				" MatGrp4 varchar(10), " +
				" MatGrp5 varchar(10), " +
				" IsRecipe integer, " +
				" EHID varchar(10), " +
				" PrcLstEHID varchar(10), " +
				" PrcLstQty real, " +
				" EKPrice real, " +
				" PriceVK real, " +
				" Qty real, " +
				" PriceBrutto real, " +
				" PriceNetto real, " +
				" Tax1 real, " +
				" Tax2 real, " +
				" PayID varchar(10), " +
				" Discount1 real, " +
				" Discount2 real, " +
				" CloseDat datetime, " +
				" IsNew integer, " +
				" IsStorno integer, " +
				" IsAddPrcLst integer, " +
				" BA_PriceLstID varchar(10), " +
				" BA_PriceLstTyp varchar(10), " +
				" SplitQty real, " +
				" CourseMenu integer, " +
				" PRIMARY KEY (MandantID, CrtDat, KassaID) " +
				")";
		db.execSQL(createQuery);
		
		// Key/value settings grouped by SetID, each holding a text and an integer value.
		createQuery =
				"CREATE TABLE s_Settings " +
				"(SetID varchar(50) NOT NULL, " +
				" SetKey varchar(50) NOT NULL, " +
				" SetValue varchar(100), " +
				" SetInt integer, "+
				" PRIMARY KEY (SetID, SetKey) " +
				")";
		db.execSQL(createQuery);		
	}

	/**
	 * Drops with IF EXISTS, so a table absent from the old version does not stop the upgrade; the
	 * order of the drops does not matter because no foreign keys are declared.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db,
			int oldVersion,
			int newVersion) 
	{
		String createQuery =
				"DROP TABLE IF EXISTS s_Users";
		db.execSQL(createQuery);		
		createQuery =
				"DROP TABLE IF EXISTS s_CI_KassaPay";
		db.execSQL(createQuery);		
		createQuery =
				"DROP TABLE IF EXISTS s_CI_Journal";
		db.execSQL(createQuery);		
		createQuery =
				"DROP TABLE IF EXISTS s_CI_MatGrp1";
		db.execSQL(createQuery);		
		createQuery =
				"DROP TABLE IF EXISTS s_CI_Option";
		db.execSQL(createQuery);		
		createQuery =
				"DROP TABLE IF EXISTS s_SZ_ADD";
		db.execSQL(createQuery);		
		createQuery =
				"DROP TABLE IF EXISTS s_SZ_PRTMSG";
		db.execSQL(createQuery);		
		createQuery =
				"DROP TABLE IF EXISTS s_SZ_SUPPLEMENT";
		db.execSQL(createQuery);
		createQuery =
				"DROP TABLE IF EXISTS x_Local";
		db.execSQL(createQuery);		
		createQuery =
				"DROP TABLE IF EXISTS x_LocalPlace";
		db.execSQL(createQuery);		
		createQuery =
				"DROP TABLE IF EXISTS x_LocalPlacePers";
		db.execSQL(createQuery);		
		createQuery =
				"DROP TABLE IF EXISTS x_PriceList";
		db.execSQL(createQuery);		
		createQuery =
				"DROP TABLE IF EXISTS x_PriceList_Option";
		db.execSQL(createQuery);		
		createQuery =
				"DROP TABLE IF EXISTS x_PriceList_Grp";
		db.execSQL(createQuery);		
		createQuery =
				"DROP TABLE IF EXISTS x_PriceList_Material";
		db.execSQL(createQuery);		
		createQuery =
				"DROP TABLE IF EXISTS x_Journal";
		db.execSQL(createQuery);		
		createQuery =
				"DROP TABLE IF EXISTS s_Settings";
		db.execSQL(createQuery);		
		
		// All data of the previous version is dropped; the tables are recreated empty.
		onCreate(db);
	}

	/**
	 * Opens the file directly in read-write mode, apart from the helper. An SQLException is only
	 * logged, so myDataBase keeps its earlier value, which is null before the first successful
	 * open.
	 */
	public void openDataBase() throws SQLException {
		try {
			Log.i(TAG, mContext.getClass().getSimpleName() + " - Databank öffnen! [" + DB_PATH + DB_NAME + "]");
			myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLException sqle) {
			Log.e(TAG, "openDataBase", sqle);
		}
	}
	
	/**
	 * Closes only the direct handle; the helper's own handle stays open. The field is not reset,
	 * so a later openDataBase call is needed before the next query.
	 */
	public void closeDataBase() throws SQLException {
		Log.i(TAG, "closeDataBase " + mContext.getClass().getSimpleName());
		if (myDataBase != null) {
			myDataBase.close();
		}
	}

	/**
	 * Closes both the direct handle and the helper's handle, in that order.
	 */
	@Override
	public synchronized void close() {
		Log.i(TAG, "close " + mContext.getClass().getSimpleName());

		if (myDataBase != null)
			myDataBase.close();

		super.close();
	}

	/**
	 * Inserts a new record in the db.
	 * 
	 * @param tableName
	 *            Name of the table in which the record is to be inserted.
	 * @param nullColumnHack
	 * @param values
	 *            ContentValue that contains the values for the respective
	 *            columns.
	 * @return Error codes(-1) or rowID.
	 */
	public long insertRecordsInDB(String tableName, String nullColumnHack,
			ContentValues values) {
		Log.v(TAG, "insertRecordsInDB");
		// SQLiteDatabase.insert itself returns -1 on a constraint failure such as a duplicate key;
		// the catch also turns any thrown exception into -1.
		long nStatus = -1;
		try {
			nStatus = myDataBase.insert(tableName, nullColumnHack, values);
		} catch (Exception e) {
			Log.e("DO THIS", e.toString());
		}
		return nStatus;
	}

	/**
	 * Updates the record for the respective whereClause's
	 * 
	 * @param tableName
	 *            Name of the table to be updated.
	 * @param values
	 *            ContentValues that contains the new values.
	 * @param whereClause
	 * @param whereArgs
	 * 
	 * @return number of updated records
	 */
	public int updateRecordsInDB(String tableName, ContentValues values,
			String whereClause, String[] whereArgs) {
		Log.v(TAG, "updateRecordsInDB");
		// Unlike insert, any exception here reaches the caller. A null whereClause updates every
		// row of the table.
		return myDataBase.update(tableName, values, whereClause, whereArgs);
	}

	/**
	 * Deletes the records in the table as per the whereArgs.
	 * 
	 * @param tableName
	 *            Name of the table wherein the records are to be deleted.
	 * @param whereClause
	 * @param whereArgs
	 * @return number of deleted records
	 */
	public int deleteRecordInDB(String tableName, String whereClause,
			String[] whereArgs) {
		Log.v(TAG, "deleteRecordInDB");
		return myDataBase.delete(tableName, whereClause, whereArgs);
	}

	/**
	 * A null where clause deletes every row while keeping the table; the result is the number of
	 * rows removed.
	 */
	public int deleteDB(String tableName) {
		Log.v(TAG, "deleteDB");
		return myDataBase.delete(tableName, null, null);
	}

	/**
	 * Gets the value of the field based on the query provided. It converts the
	 * outut to a String class and returns.
	 * 
	 * @param QUERY
	 *            The select statement to get a particular field.
	 * @return Value of the field specified.
	 */
	public String selectFieldFromDB(String QUERY) {
		Log.v(TAG, "selectFieldFromDB");
		// Returns "" when the query finds no row or throws. It returns null when the first column
		// of the first row is SQL NULL, because getString yields null.
		String sField = "";
		Cursor cursor = null;

		try {
			cursor = myDataBase.rawQuery(QUERY, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					sField = cursor.getString(0);
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "selectFieldFromDB", e);
		}
		return sField;
	}

	/**
	 * Executes a query and returns all the fields of a record all at once. If
	 * the value is not present it sets as null.
	 * 
	 * @param QUERY
	 *            The query to the record.
	 * @return All the fields of the record
	 */
	public String[] selectFieldsFromDB(String QUERY) {
		Log.v(TAG, "selectFieldsFromDB");
		// Stays null when the query returns no row, so callers get null rather than an empty
		// array.
		String sFieldArray[] = null;
		Cursor cursor = null;

		try {
			cursor = myDataBase.rawQuery(QUERY, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// Grows the array by one slot per column and fills that last slot, so a row of
					// 3 columns passes through lengths 1, 2 and 3 and ends as {col0, col1, col2}.
					// Only the first row is read.
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						if (sFieldArray == null) {
							sFieldArray = new String[1];
						} else {
							String sTemp[] = new String[sFieldArray.length + 1];
							System.arraycopy(sFieldArray, 0, sTemp, 0,
									sFieldArray.length);
							sFieldArray = new String[sTemp.length];
							System.arraycopy(sTemp, 0, sFieldArray, 0,
									sTemp.length);
						}
						// Both branches store what getString returns, so a SQL NULL becomes a null
						// element.
						if (cursor.getString(i) == null) {
							sFieldArray[sFieldArray.length - 1] = null;
						} else {
							sFieldArray[sFieldArray.length - 1] = cursor
									.getString(i);
						}
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "selectFieldsFromDB", e);
		}
		return sFieldArray;
	}

	/**
	 * Runs the given QUERY. It returns a cursor which points to the result of
	 * the set. Note: Always close the curcor and the set.
	 * 
	 * @param QUERY
	 *            The database query.
	 * @return A cursor to the resultset .
	 */
	public Cursor selectRecordsFromDB(String QUERY, String [] selectionArgs) {
		// The selectionArgs bind in order to the ? placeholders in QUERY. The caller owns the
		// returned cursor and must close it; on an exception the result is null.
		Log.v(TAG, "selectRecordsFromDB - " + QUERY);
		Cursor cursor = null;

		try {
			cursor = myDataBase.rawQuery(QUERY,selectionArgs);
		} catch (Exception e) {
			Log.e(TAG, "selectRecordsFromDB", e);
		}
		return cursor;
	}

	/**
	 * Returns the first field of every record, trimmed.
	 * THIS is to be used for single Field.
	 * 
	 * @param QUERY
	 *            The query to the record.
	 * @return The first field of every record in a String format.
	 */
	public ArrayList<String> selectRecordsFromDBList_Field(String QUERY) {
		Log.v(TAG, "selectRecordsFromDBList_Field");
		ArrayList<String> al = new ArrayList<String>();
		Cursor cursor = null;

		try {
			// Collects column 0 of every row, trimmed. A SQL NULL in that column makes trim throw;
			// the exception is logged and the list keeps only the rows read before it.
			cursor = myDataBase.rawQuery(QUERY, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						al.add(cursor.getString(0).trim());
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "selectRecordsFromDBList_Field", e);
		}
		return al;
	}

	/**
	 * Runs the given QUERY. It returns a cursor which points to the result of
	 * the set. Note:This method is very much similar to
	 * selectRecordsFromDB(String QUERY). Just that you don't want to write the
	 * query from scratch but you would be using this when there are very few or
	 * no joins in between the tables. Again always close the curcor and the
	 * set.
	 * 
	 * @param TableName
	 *            The name of the table.
	 * @param columns
	 *            The string array of the columns.
	 * @param selection
	 *            The where clause for mapping.
	 * @param selectionArgs
	 *            arguments to the where clause.
	 * @param groupBy
	 *            The string to be appended to the Query.
	 * @param having
	 *            The string to be appended to the Query.
	 * @param orderBy
	 *            The order by condition.
	 * @return A cursor to the resultSet.
	 */
	public Cursor selectRecordsFromDB(String TableName, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		// Same as the raw-query overload but built from parts; null parts are left out of the
		// generated SQL, and the caller must close the cursor.
		Log.v(TAG, "selectRecordsFromDB");
		Cursor cursor = null;

		try {
			cursor = myDataBase.query(TableName, columns, selection,
					selectionArgs, groupBy, having, orderBy);
		} catch (Exception e) {
			Log.e(TAG, "selectRecordsFromDB", e);
		}

		return cursor;

	}

	/**
	 * IMPLEMENTATION of the selectRecordsFromDBList(String TableName,String
	 * []columns,String selection,String[]selectionArgs,
	 * String groupBy,String having,String orderBy) Passing parameters pretty
	 * time consuming. Instead you can just type the query here itself and pass
	 * this to the Query. NOTE: For Columns count make use of the last vector
	 * and for rows make use of the vector containing all the vectors.
	 * 
	 * @param QUERY
	 *            The query to the record.
	 * @param selectionArgs
	 *            arguments to the query.
	 * @return One list of field values per record.
	 */
	public ArrayList<Object> selectRecordsFromDBList(String QUERY, String[] selectionArgs) {
		Log.v(TAG, "selectRecordsFromDBList");
		// Each row becomes an ArrayList of every column read as a string (null for SQL NULL), and
		// data holds one such list per row. For example, two rows of three columns give
		// [[a,b,c],[d,e,f]]. No rows, or an error before the first row, give an empty list.
		ArrayList<Object> data = new ArrayList<Object>();
		Cursor cursor;
		ArrayList colValue = new ArrayList();

		try {
			cursor = myDataBase.rawQuery(QUERY,selectionArgs);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						colValue = new ArrayList();
						for (int j = 0; j < cursor.getColumnCount(); j++) {
							colValue.add(cursor.getString(j));
						}
						data.add(colValue);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "selectRecordsFromDBList", e);
		}
		return data;

	}
	
	
	public ArrayList<Object> selectRecordsFromDBList(String TableName,
			String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) 
	{
		Log.v(TAG, "selectRecordsFromDBList");
		// Same row-to-list copy as the raw-query overload, but the SQL is built from table,
		// columns, selection, grouping, having and order.
		ArrayList<Object> data = new ArrayList<Object>();
		Cursor cursor;
		ArrayList colValue = new ArrayList();

		try {
			cursor = myDataBase.query(TableName, columns, selection,
					selectionArgs, groupBy, having, orderBy);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						colValue = new ArrayList();
						for (int j = 0; j < cursor.getColumnCount(); j++) {
							colValue.add(cursor.getString(j));
						}
						data.add(colValue);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "selectRecordsFromDBList", e);
		}
		return data;

	}

	/**
	 * Used to obtain the value of a field, used for obtaining id field.
	 * 
	 * @param TABLE_NAME
	 *            Name of the table.
	 * @param Field
	 *            Name of the filed to be returned
	 * @return Max value of the field
	 */
	public int MaxField(String TABLE_NAME, String Field) {
		// Field and table names are concatenated into the SQL, so they must be plain identifiers.
		// On an empty table MAX yields NULL, which getInt reads as 0; an error also leaves 0.
		Log.v(TAG, "MaxField");
		int nfield = 0;
		Cursor rs = null;

		try {
			rs = selectRecordsFromDB("SELECT MAX(" + Field + ") FROM "
					+ TABLE_NAME, null);
			if (rs != null) {
				if (rs.moveToFirst()) {
					nfield = rs.getInt(0);
				}
				rs.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "MaxField", e);
		}

		return nfield;

	}

	/**
	 * Key and Sub are upper-cased before lookup, but MandantID is matched as given. When no row
	 * matches, the result is 0.
	 */
	public int Option_Int(String MandantID,
                          String Key,
                          String Sub)
	{
		Log.v(TAG, "Option_Int");
		int AnswerInt = 0;
		Cursor c = null;

		c = selectRecordsFromDB
				(
						"SELECT * " +
								"FROM s_CI_Option " +
								"WHERE MandantID=? " +
								"AND ID = ? " +
								"AND UseID=?"
								, new String[] { MandantID, Key.toUpperCase(), Sub.toUpperCase() }
				);

		if (c != null )
		{
			if (c.moveToFirst())
			{
				AnswerInt = c.getInt(c.getColumnIndex("numValue"));
			}
			c.close();
		}

		return AnswerInt;
	}

	
	/**
	 * Unlike Option_Int, none of the three keys is upper-cased, so they must match the stored case
	 * exactly.
	 */
	public String Option_Text
	(
			String MandantID,
			String Key,
			String Sub
	)
	{
		Log.v(TAG, "Option_Double");
		String AnswerText = "";
		Cursor c = null;
		
		c = selectRecordsFromDB
		(
				"SELECT * " +
				"FROM s_CI_Option " +
				"WHERE MandantID=? " +
				"AND ID = ? " +
				"AND UseID=?"
				, new String[] { MandantID, Key, Sub }
		);
		
		if (c != null )
		{
			if (c.moveToFirst())
			{
				AnswerText = c.getString(c.getColumnIndex("txtValue"));
			}
			c.close();
		}
		else
		{
			AnswerText = "";
		}
		
		// A missing row, a SQL NULL and any text ending in an underscore all become "". For
		// example, a stored value of "ABC_" returns "".
		if (AnswerText == null || AnswerText.endsWith("_"))
		{
			AnswerText = "";
		}
		
		return AnswerText;
	}

	/**
	 * Loads only while Common_Local has no locals, so repeated calls after a successful load do
	 * nothing. The options read first set the colours and capacities used for tables.
	 */
	public void Local_Load()
	{
		if (Common_Local.getInstance().getLocals() == null)
		{
			int tcBG = Option_Int
					(Common_Settings.getInstance().getMandantID(), "KASSA", "FULL_IBGCOL");
			int tcFC = Option_Int
					(Common_Settings.getInstance().getMandantID(), "KASSA", "FULL_ICOL");
			// Equal background and foreground values, including both 0 when the options are
			// missing, fall back to the table_full and black resource colours, so text never
			// matches its background.
			if (tcBG == tcFC)
			{
				Common_Local.getInstance().FullBGColor = ContextCompat.getColor(mContext, R.color.table_full);
				Common_Local.getInstance().FullColor = ContextCompat.getColor(mContext, R.color.black);
			}
			else
			{
				Common_Local.getInstance().FullBGColor = tcBG;
				Common_Local.getInstance().FullColor = tcFC;
			}

			tcBG = Option_Int
					(Common_Settings.getInstance().getMandantID(), "KASSA", "TBL_TC_1_IBG");
			tcFC = Option_Int
					(Common_Settings.getInstance().getMandantID(), "KASSA", "TBL_TC_1_IF");
			int size = Option_Int
					(Common_Settings.getInstance().getMandantID(), "KASSA", "TBL_T_1");
			// Only capacity T1 gets a default, 15; an unset T2 or T3 stays 0.
			if (size == 0)
			{
				size = 15;
			}
			if (tcBG == tcFC)
			{
				Common_Local.getInstance().FullBGColor_T1 = ContextCompat.getColor(mContext, R.color.table_full);
				Common_Local.getInstance().FullColor_T1 = ContextCompat.getColor(mContext, R.color.black);
			}
			else
			{
				Common_Local.getInstance().FullBGColor_T1 = tcBG;
				Common_Local.getInstance().FullColor_T1 = tcFC;
			}
			Common_Local.getInstance().setFull_T1(size);

			tcBG = Option_Int
					(Common_Settings.getInstance().getMandantID(), "KASSA", "TBL_TC_2_IBG");
			tcFC = Option_Int
					(Common_Settings.getInstance().getMandantID(), "KASSA", "TBL_TC_2_IF");
			size = Option_Int
					(Common_Settings.getInstance().getMandantID(), "KASSA", "TBL_T_2");
			Common_Local.getInstance().setFull_T2(size);
			if (tcBG == tcFC)
			{
				Common_Local.getInstance().FullBGColor_T2 = ContextCompat.getColor(mContext, R.color.table_full);
				Common_Local.getInstance().FullColor_T2 = ContextCompat.getColor(mContext, R.color.black);
			}
			else
			{
				Common_Local.getInstance().FullBGColor_T2 = tcBG;
				Common_Local.getInstance().FullColor_T2 = tcFC;
			}

			tcBG = Option_Int
					(Common_Settings.getInstance().getMandantID(), "KASSA", "TBL_TC_3_IBG");
			tcFC = Option_Int
					(Common_Settings.getInstance().getMandantID(), "KASSA", "TBL_TC_3_IF");
			size = Option_Int
					(Common_Settings.getInstance().getMandantID(), "KASSA", "TBL_T_3");
			Common_Local.getInstance().setFull_T3(size);
			if (tcBG == tcFC)
			{
				Common_Local.getInstance().FullBGColor_T3 = ContextCompat.getColor(mContext, R.color.table_full);
				Common_Local.getInstance().FullColor_T3 = ContextCompat.getColor(mContext, R.color.black);
			}
			else
			{
				Common_Local.getInstance().FullBGColor_T3 = tcBG;
				Common_Local.getInstance().FullColor_T3 = tcFC;
			}

			// The sort clause comes from settings and is concatenated into the SQL; the same
			// clause is used at all three levels, so every level must have the columns it names.
			Cursor c1 = selectRecordsFromDB
					(
							"SELECT * " +
							"FROM x_Local " +
							" ORDER BY " + Common_Settings.getInstance().getLocal_SortBy(), null
					);

			if (c1 != null)
			{
				if (c1.moveToFirst())
				{
					do
					{
						LocalDetail L = new LocalDetail();

						L.LocalID = c1.getString(c1.getColumnIndex("LocalID"));
						L.Counter = c1.getInt(c1.getColumnIndex("Counter"));
						L.Seq = c1.getInt(c1.getColumnIndex("Seq"));

						L.Text = c1.getString(c1.getColumnIndex("Text"));
						L.Page = c1.getInt(c1.getColumnIndex("Page"));
						L.BackColor = c1.getInt(c1.getColumnIndex("BackColor"));
						L.ForeColor = c1.getInt(c1.getColumnIndex("ForeColor"));
						L.Col = c1.getInt(c1.getColumnIndex("Col"));
						L.Row = c1.getInt(c1.getColumnIndex("Row"));
						L.Width = c1.getInt(c1.getColumnIndex("Width"));
						L.Height = c1.getInt(c1.getColumnIndex("Height"));

						// One query per local fetches its places, giving one extra query for each
						// local row.
						Cursor c2 = selectRecordsFromDB
								(
										"SELECT * " +
										"FROM x_LocalPlace " +
										"WHERE LocalID=? " +
										"ORDER BY " + Common_Settings.getInstance().getLocal_SortBy(),
										new String[] { L.LocalID }
								);
						if (c2 != null)
						{
							if (c2.moveToFirst())
							{
								do
								{
									LocalPlaceDetail P = new LocalPlaceDetail();

									P.LocalID = c2.getString(c2.getColumnIndex("LocalID"));
									P.LocalPlaceID = c2.getString(c2.getColumnIndex("LocalPlaceID"));
									P.Counter = c2.getInt(c2.getColumnIndex("Counter"));
									P.Seq = c2.getInt(c2.getColumnIndex("Seq"));

									P.Text = c2.getString(c2.getColumnIndex("Text"));
									P.BackColor = c2.getInt(c2.getColumnIndex("BackColor"));
									P.ForeColor = c2.getInt(c2.getColumnIndex("ForeColor"));
									P.Page = c2.getInt(c2.getColumnIndex("Page"));
									P.Col = c2.getInt(c2.getColumnIndex("Col"));
									P.Row = c2.getInt(c2.getColumnIndex("Row"));
									P.Width = c2.getInt(c2.getColumnIndex("Width"));
									P.Height = c2.getInt(c2.getColumnIndex("Height"));

									// One query per place fetches its persons, filtered by both
									// parent keys because LocalPlaceID is unique only within a
									// local.
									Cursor c3 = selectRecordsFromDB
											(
													"SELECT * " +
													"FROM x_LocalPlacePers " +
													"WHERE LocalID=? " +
													"AND LocalPlaceID=? " +
													"ORDER BY " + Common_Settings.getInstance().getLocal_SortBy(),
													new String[] { L.LocalID, P.LocalPlaceID }
											);
									if (c3 != null)
									{
										if (c3.moveToFirst())
										{
											do
											{
												LocalPlacePersDetail PP = new LocalPlacePersDetail();

												PP.LocalID = c3.getString(c3.getColumnIndex("LocalID"));
												PP.LocalPlaceID = c3.getString(c3.getColumnIndex("LocalPlaceID"));
												PP.LocalPlacePersID = c3.getString(c3.getColumnIndex("LocalPlacePersID"));

												PP.Seq = c3.getInt(c3.getColumnIndex("Seq"));

												PP.Counter = c3.getInt(c3.getColumnIndex("Counter"));
												PP.Text = c3.getString(c3.getColumnIndex("Text"));
												PP.BackColor = c3.getInt(c3.getColumnIndex("BackColor"));
												PP.ForeColor = c3.getInt(c3.getColumnIndex("ForeColor"));
												PP.Page = c3.getInt(c3.getColumnIndex("Page"));
												PP.Col = c3.getInt(c3.getColumnIndex("Col"));
												PP.Row = c3.getInt(c3.getColumnIndex("Row"));
												PP.Width = c3.getInt(c3.getColumnIndex("Width"));
												PP.Height = c3.getInt(c3.getColumnIndex("Height"));

												P.AddLocalPlacePers(PP);
											} while (c3.moveToNext());
										}
										c3.close();
									}

									// A place is attached to its local only after all of its
									// persons have been added.
									L.AddLocalPace(P);

								} while (c2.moveToNext());
							}
							c2.close();
						}

						// Each local is published to the singleton only once its whole subtree is
						// built.
						Common_Local.getInstance().AddLocal(L);
					} while (c1.moveToNext());
				}
				c1.close();
			}
		}
	}

	public void Load_PriceList()
	{
		// Loads only while Common_PrcLst has no lists. Each list is filled from its cursor row,
		// then its groups, then each group's articles.
		if (Common_PrcLst.getInstance().getPLDs() == null)
		{
			// ############################################# Lade Prclst
			Cursor c0 = selectRecordsFromDB
					(
							"SELECT * " +
							"FROM x_PriceList " +
							"ORDER BY Type DESC, Seq, PrcLstName", null
					);
			if (c0 != null)
			{
				if (c0.moveToFirst())
				{
					do
					{
						PrcLstDetail L0 = new PrcLstDetail();
						L0.setFromCursor(c0, 0);

						Cursor c1 = selectRecordsFromDB
								(
										"SELECT * " +
										"FROM x_PriceList_Grp " +
										"WHERE MandantID=? " +
										"AND  PrcLstID=? " +
										"ORDER BY Seq", new String[] { L0.MandantID, L0.PrcLstID }
								);
						if (c1 != null)
						{
							if (c1.moveToFirst())
							{
								do
								{
									PrcLstGrpDetail L1 = new PrcLstGrpDetail();
									L1.setFromCursor(c1, true);
									Cursor c2;
									// The list with ID PR_FAV takes its articles, for every one of
									// its groups, from all rows whose list ID starts with that
									// text, in every group, ordered by Pos. In LIKE the underscore
									// also matches any single character.
									if (L0.PrcLstID.equals("PR_FAV"))
									{
										c2 = selectRecordsFromDB
												(
														"SELECT * " +
														"FROM x_PriceList_Material " +
														"WHERE MandantID=? " +
														"AND PrcLstID LIKE ? " +
														"ORDER BY Pos", new String[] { L0.MandantID, L0.PrcLstID + "%" }
												);
									}
									else
									{
										// Any other list takes, for each group, only the articles
										// of that list and group, ordered by Pos.
										c2 = selectRecordsFromDB
												(
														"SELECT * " +
														"FROM x_PriceList_Material " +
														"WHERE MandantID=? " +
														"AND PrcLstID=? " +
														"AND PrcLstGrp=? " +
														"ORDER BY PrcLstGrp, Pos",
														new String[] { L0.MandantID, L0.PrcLstID, L1.PrcLstGrp }
												);
									}

									if (c2 != null)
									{
										if (c2.moveToFirst())
										{
											do
											{
												PrcLstMatDetail L2 = new PrcLstMatDetail();
												L2.setFromCursor(c2, true);
												L1.AddMaterial(L2);
												// Each article is added both to its group and to the
												// list itself, so the list also holds a flat
												// collection of its articles.
												L0.AddMaterial(L2);
											} while (c2.moveToNext());
										}
										c2.close();
									}

									L0.AddGroup(L1);
								} while (c1.moveToNext());
							}
							c1.close();
						}
						Common_PrcLst.getInstance().Add(L0);
					} while (c0.moveToNext());
				}
				c0.close();
			}
		}
	}

	public void Load_User()
	{
		// Unlike the other loaders, this one clears the singleton first, so each call reloads all
		// users from the table.
		Common_User.getInstance().Clear();

		// ############################################# Lade USER
		Cursor c0 = selectRecordsFromDB
				(
						"SELECT * " +
						"FROM s_Users " +
						"ORDER BY UserTyp DESC, Name, U_ID", null
				);
		if (c0 != null)
		{
			// Zero-based row number handed to User.setFromCursor along with the cursor.
			int i = 0;
			if (c0.moveToFirst())
			{
				do
				{
					User u = new User();
					u.setFromCursor(c0, i);
					Common_User.getInstance().Add(u);
					i = i + 1;
				} while (c0.moveToNext());
			}
			c0.close();
		}
	}

}
