/*
 * Keeps one process-wide set of app settings, held in fields inherited from PrefenceSettings, in
 * step with the s_Settings table, where each row is keyed by a settings-set ID (SetID) and a key
 * (SetKey) and holds a text value and an integer. LoadDefault reads the chosen set ID from shared
 * preferences and pulls that set's rows through LoadSettings(String), which routes each row into
 * its field via the three-argument setSetting. SaveSettings writes every field back, skipping rows
 * whose stored value already matches, and then reloads the list of known sets. The database
 * adapter is fetched lazily, and each database step logs and swallows its exceptions instead of
 * passing them on.
 */
package at.solsavio.singleton;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import at.solsavio.connect.db.DBAdapter;
import at.solsavio.settings.root.PrefenceSettings;
import at.solsavio.tools.NumTools;
import at.solsavio.tools.Tools;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * Singleton class!!!
 * 
 * Diese Klasse enthält die aktuellen Einstellungen
 * 
 */
public class Common_Settings extends PrefenceSettings {
	private static String		TAG			= "Common_Settings";

	// Modul aufruf Dependence on start position
	public final static int	Screen_Pass	= 60;
	public final static int	PLEASE_WAIT	= 900;

	public boolean				ReloadData;

	private String		Filter_Table	= "";
	private String		Filter_PrcLst	= "";
	/**
	 * Fetched in the constructor and fetched again by each database method while still null, so
	 * settings can still be read and written once the adapter becomes available later.
	 */
	private DBAdapter	dbAdapter;

	private static Common_Settings mInstance;

	/**
	 * The ID and name lists must exist before LoadSettings fills them; with no adapter yet they
	 * stay empty until LoadSettings is called again.
	 */
	private Common_Settings() {
		super();
		SettingsIDs = new ArrayList<String>();
		SettingsNames = new ArrayList<String>();
		dbAdapter = DBAdapter.getDBAdapterInstance( null );
		if( dbAdapter != null ) {
			LoadSettings();
		}
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized Common_Settings getInstance() {
		if( mInstance == null ) {
			mInstance = new Common_Settings();
		}

		return mInstance;
	}
	
	/**
	 * The key becomes the current set ID and the value its display name, and the whole
	 * configuration is then written under that ID by SaveSettings.
	 */
	public void setSetting(String key, String value) {
		Log.v( TAG, "setSetting - " + key + " - " + value );
		SettingsID = key;
		SettingsName = value;
		SaveSettings();
	}

	/**
	 * Rebuilds the parallel SettingsIDs and SettingsNames lists from every row whose key is
	 * SettingsName, ordered by SetID, so position n in one list belongs to position n in the
	 * other; clearing first means a failed query leaves both lists empty rather than stale.
	 */
	public void LoadSettings() {
		Log.v( TAG, "LoadSettings" );
		SettingsIDs.clear();
		SettingsNames.clear();
		if( dbAdapter == null ) dbAdapter = DBAdapter.getDBAdapterInstance( null );
		if( dbAdapter != null ) {
			try {
				Cursor mCursor = dbAdapter.selectRecordsFromDB( "SELECT * FROM s_Settings WHERE SetKey='SettingsName' ORDER BY SetID" );
				if( mCursor != null ) {
					if( mCursor.moveToFirst() ) {
						do {
							SettingsIDs.add( mCursor.getString( mCursor.getColumnIndex( "SetID" ) ) );
							SettingsNames.add( mCursor.getString( mCursor.getColumnIndex( "SetValue" ) ) );
						} while( mCursor.moveToNext() );
					}
					mCursor.close();
				}
			} catch( Exception e ) {
				Log.e( TAG, "LoadSettings", e );
			}
		}
	}

	/**
	 * Sets the current set ID first, so later saves target this set, then applies each stored row
	 * of that set to its field; keys without a row keep their current field values.
	 */
	public void LoadSettings(String ID) {
		Log.v( TAG, "LoadSettings - " + ID );
		SettingsID = ID;
		if( dbAdapter == null ) dbAdapter = DBAdapter.getDBAdapterInstance( null );
		if( dbAdapter != null ) {
			try {
				Cursor mCursor = dbAdapter.selectRecordsFromDB( "SELECT * FROM s_Settings WHERE SetID='" + ID + "'" );
				if( mCursor != null ) {
					if( mCursor.moveToFirst() ) {
						do {
							// All three columns are passed; the key decides whether the text or
							// the integer is used.
							setSetting( mCursor.getString( mCursor.getColumnIndex( "SetKey" ) ), mCursor.getString( mCursor.getColumnIndex( "SetValue" ) ), mCursor.getInt( mCursor.getColumnIndex( "SetInt" ) ) );
						} while( mCursor.moveToNext() );
					}
					mCursor.close();
				}
			} catch( Exception e ) {
				Log.e( TAG, "LoadSettings: ID:" + ID, e );
			}
		}
	}

	/**
	 * Save the new setting
	 * 
	 * @param k - key
	 * @param value - value
	 * @param i - intvalue
	 */
	public void setSetting(String k, String value, int i) {
		Log.v( TAG, "setSetting: " + k + " - " + value + " - " + i );
		// Text keys take value and ignore i, numeric keys take i, and flag keys turn i into a
		// boolean with NumTools.Int2Boolean; a key that matches no branch changes nothing, and k
		// must not be null.
		if( k.equals( "SettingsID" ) ) {
			SettingsID = value;
		} else if( k.equals( "SettingsName" ) ) {
			SettingsName = value;
		} else if( k.equals( "MobilName" ) ) {
			MobilName = value;
		} else if( k.equals( "DBName" ) ) {
			DBName = value;
		} else if( k.equals( "MandantID" ) ) {
			MandantID = value;
		} else if( k.equals( "KassaID" ) ) {
			KassaID = value;
		} else if( k.equals( "PTTermID" ) ) {
			PTTermID = value;
		} else if( k.equals( "IPAdr" ) ) {
			IPAdr = value;
		} else if( k.equals( "Port" ) ) {
			Port = value;
		} else if( k.equals( "NetTime" ) ) {
			NetTime = i;
		} else if( k.equals( "WIFIRreassociate" ) ) {
			WIFIRreassociate = NumTools.Int2Boolean( i );
		} else if( k.equals( "WIFIAutoOn" ) ) {
			WIFIAutoOn = NumTools.Int2Boolean( i );
		} else if( k.equals( "Screen_Orientation" ) ) {
			Screen_Orientation = i;
		} else if( k.equals( "Screen_Theme" ) ) {
			Screen_Theme = NumTools.Int2Boolean( i );
		} else if( k.equals( "Sound" ) ) {
			Sound = NumTools.Int2Boolean( i );
		} else if( k.equals( "Vibrate" ) ) {
			Vibrate = NumTools.Int2Boolean( i );
		} else if( k.equals( "AutoLogin" ) ) {
			AutoLogin = NumTools.Int2Boolean( i );
		} else if( k.equals( "Local_SortBy" ) ) {
			// Sort choices are restored from the integer only, turned into text, e.g. 3 becomes
			// "3".
			settLocal_SortBy( Integer.toString( i ) );
		} else if( k.equals( "Local_Col" ) ) {
			Local_Col = i;
		} else if( k.equals( "Local_PrcLst" ) ) {
			Local_PrcLst = NumTools.Int2Boolean( i );
		} else if( k.equals( "Local_Order" ) ) {
			Local_Order = NumTools.Int2Boolean( i );
		} else if( k.equals( "LocalLst_Height" ) ) {
			LocalLst_Height = i;
		} else if( k.equals( "Close_Question" ) ) {
			Close_Question = NumTools.Int2Boolean( i );
		} else if( k.equals( "Bill_Msg" ) ) {
			Bill_Msg = NumTools.Int2Boolean( i );
		} else if( k.equals( "PrcLst_SofortCalc" ) ) {
			PrcLst_SofortCalc = NumTools.Int2Boolean( i );
		} else if( k.equals( "PrcLst_Kassa_Height" ) ) {
			PrcLst_Kassa_Height = i;
		} else if( k.equals( "PrcLst_SortBy" ) ) {
			setPrcLst_SortBy( Integer.toString( i ) );
		} else if( k.equals( "PrcLst_Col" ) ) {
			PrcLst_Col = i;
		} else if( k.equals( "PrcLst_ShowBon" ) ) {
			PrcLst_ShowBon = NumTools.Int2Boolean( i );
		} else if( k.equals( "PrcLst_Tabs" ) ) {
			PrcLst_Tabs = i;
		} else if( k.equals( "PrcLstGrp_GrpName" ) ) {
			PrcLstGrp_GrpName = NumTools.Int2Boolean( i );
		} else if( k.equals( "PrcLst_Height" ) ) {
			PrcLst_Height = i;
		} else if( k.equals( "TableLst_Height" ) ) {
			TableLst_Height = i;
		} else if( k.equals( "Desktop" ) ) {
			Desktop = NumTools.Int2Boolean( i );
		} else if( k.equals( "Auto_Close" ) ) {
			Auto_Close = NumTools.Int2Boolean( i );
		} else if( k.equals( "Local_Last" ) ) {
			Local_Last = NumTools.Int2Boolean( i );
		} else if( k.equals( "SPEI_Add" ) ) {
			// A few keys feed fields with other names: SPEI_Add sets AddAllAsNew,
			// Bluetooth_Printer sets has_Printer and BlueToothDevice sets PrinterName.
			AddAllAsNew = NumTools.Int2Boolean( i );
		} else if( k.equals( "Bluetooth_Printer" ) ) {
			has_Printer = NumTools.Int2Boolean( i );
		} else if( k.equals( "Unbar_Prt2" ) ) {
			Unbar_Prt2 = NumTools.Int2Boolean( i );
		} else if( k.equals( "Prt_QR_Bottom" ) ) {
			Prt_QR_Bottom = NumTools.Int2Boolean( i );
		} else if( k.equals( "BlueToothDevice" ) ) {
			PrinterName = value;
		} else if( k.equals( "PrintHeader" ) ) {
			PrintHeader = value;
		} else if( k.equals( "LastPrcLst" ) ) {
			LastPrcLst = value;
		} else if( k.equals( "LastPrcLstGrp" ) ) {
			LastPrcLstGrp = value;
		} else if( k.equals( "LastUser" ) ) {
			// The last user is not kept here; setting it on Common_User also recomputes that
			// user's permission flags.
			Common_User.getInstance().setUserID( value );
		} else if( k.equals( "TischInfobon" ) ) {
			TischInfobon = NumTools.Int2Boolean( i );
		} else if( k.equals( "LstText_Size" ) ) {
			LstText_Size = i;
		} else if( k.equals( "Color_ActionBar" ) ) {
			Color_ActionBar = value;
		} else if( k.equals( "Color_LoginBack" ) ) {
			Color_LoginBack = value;
		}
	}

	/**
	 * Upserts one key of the current set: nothing is written when IsChanged finds the same text
	 * and integer already stored; otherwise an update is tried, and when it touches zero rows, or
	 * throws and leaves count at 0, the row is inserted with SetID and SetKey added.
	 */
	private void SaveSet(String k, String value, int v) {
		Log.v( TAG, "SaveSet: " + k + " - " + value + " - " + v );
		
		if( dbAdapter == null ) dbAdapter = DBAdapter.getDBAdapterInstance( null );
		if( dbAdapter != null ) {
			// Null text becomes an empty string so that both the comparison in IsChanged and the
			// stored value have text to work with.
			if( value == null ) value = "";

			boolean New = IsChanged( SettingsID, k, value, v );
			int count = 0;
			if( New ) {
				ContentValues v_values = new ContentValues();
				v_values.put( "SetValue", value );
				v_values.put( "SetInt", v );
				try {
					count = dbAdapter.updateRecordsInDB( "s_Settings", v_values, "SetID='" + SettingsID + "' AND SetKey='" + k + "'" );
				} catch( Exception e ) {
					Log.e( TAG, "SaveSet: Key: " + k + " SetValue: " + value + " SetInt: " + v, e );
				}
				if( count == 0 ) {
					v_values.put( "SetID", SettingsID );
					v_values.put( "SetKey", k );
					try {
						dbAdapter.insertRecordsInDB( "s_Settings", null, v_values );
					} catch( Exception e ) {
						Log.e( TAG, "SaveSet: Key: " + k + " SetValue: " + value + " SetInt: " + v, e );
					}
				}
			}
		}
	}

	/**
	 * Same upsert as the integer version, with the flag stored as 1 or 0 in SetInt; one try covers
	 * both update and insert, so an exception from the update also skips the insert.
	 */
	private void SaveSet(String k, String value, boolean v) {
		Log.v( TAG, "SaveSet: " + k + " - " + value + " - " + v );
		
		if( dbAdapter == null ) dbAdapter = DBAdapter.getDBAdapterInstance( null );
		if( dbAdapter != null ) {
			boolean New = IsChanged( SettingsID, k, value, v ? 1 : 0 );
			if( New ) {
				try {
					ContentValues v_values = new ContentValues();
					v_values.put( "SetValue", value );
					v_values.put( "SetInt", v ? 1 : 0 );

					int count = dbAdapter.updateRecordsInDB( "s_Settings", v_values, "SetID='" + SettingsID + "' AND SetKey='" + k + "'" );
					if( count == 0 ) {
						v_values.put( "SetID", SettingsID );
						v_values.put( "SetKey", k );
						dbAdapter.insertRecordsInDB( "s_Settings", null, v_values );
					}

				} catch( Exception e ) {
					Log.e( TAG, "SaveSet: Key: " + k + " SetValue: " + value + " SetInt: " + v, e );
				}
			}
		}
	}

	/**
	 * Stores a text value with SetInt 0 under the current set: if the current ID is among the
	 * loaded SettingsIDs, the update-then-insert runs for that entry; if it is not listed, New is
	 * still true after the loop, a new row is inserted and LoadSettings refreshes the lists.
	 */
	private void SaveSetForAll(String name, String value) {
		Log.v( TAG, "SaveSetForAll: " + SettingsID + " - " + name + " - " + value );
		if( dbAdapter == null ) dbAdapter = DBAdapter.getDBAdapterInstance( null );
		if( dbAdapter != null ) {
			ContentValues v_values = new ContentValues();
			boolean New = true;
			int count;

			if( value == null ) value = "";

			try {
				for( String s : SettingsIDs ) {
					if( s.equals( SettingsID ) ) {
						New = IsChanged( s, name, value, 0 );
						if( New ) {
							v_values.put( "SetValue", value );
							v_values.put( "SetInt", 0 );
							count = dbAdapter.updateRecordsInDB( "s_Settings", v_values, "SetID='" + s + "' AND SetKey='" + name + "'" );
							if( count < 1 ) {
								v_values.put( "SetID", s );
								v_values.put( "SetKey", name );
								dbAdapter.insertRecordsInDB( "s_Settings", null, v_values );
							}
						}
						// Cleared whether or not a write happened, so a listed ID never reaches
						// the insert after the loop.
						New = false;
					}
				}
				// Reached only when no loaded ID matched the current one, e.g. when SettingsIDs is
				// empty.
				if( New ) {
					v_values.put( "SetValue", value );
					v_values.put( "SetInt", 0 );
					v_values.put( "SetID", SettingsID );
					v_values.put( "SetKey", name );
					dbAdapter.insertRecordsInDB( "s_Settings", null, v_values );
					LoadSettings();
				}
			} catch( Exception e ) {
				Log.e( TAG, "SaveSetForAll: Key: " + name + " Value: " + value, e );
			}
		}
	}

	/**
	 * Writes every field under the current set ID in a fixed order; all calls share one try, so an
	 * exception raised here, such as Integer.parseInt on a non-numeric Local_Sort, skips every
	 * later key, while LoadSettings still runs afterwards to refresh the set list.
	 */
	public void SaveSettings() {
		Log.v( TAG, "SaveSettings" );
		try {
			// These two keys go through SaveSetForAll, which can add a new set to the list when
			// the current ID is not yet known.
			SaveSetForAll( "MobilName", MobilName );
			SaveSetForAll( "BlueToothDevice", PrinterName );

			// Stored under the key SettingsName, which is exactly what LoadSettings() reads to
			// build the list of set names.
			SaveSet( "SettingsName", SettingsName, 0 );
			SaveSet( "DBName", DBName, 0 );
			SaveSet( "MandantID", MandantID, 0 );
			SaveSet( "KassaID", KassaID, 0 );
			SaveSet( "PTTermID", PTTermID, 0 );

			SaveSet( "IPAdr", IPAdr, 0 );
			SaveSet( "Port", Port, 0 );
			SaveSet( "NetTime", "", NetTime );
			SaveSet( "WIFIRreassociate", "", WIFIRreassociate );
			SaveSet( "WIFIAutoOn", "", WIFIAutoOn );
			SaveSet( "AutoLogin", "", AutoLogin );

			// Sort choices keep their text in SetValue and their numeric code in SetInt.
			SaveSet( "Local_SortBy", Local_SortBy, Integer.parseInt( Local_Sort ) );
			SaveSet( "Local_Col", "", Local_Col );
			SaveSet( "Local_PrcLst", "", Local_PrcLst );
			SaveSet( "Local_Order", "", Local_Order );
			SaveSet( "LocalLst_Height", "", LocalLst_Height );

			SaveSet( "PrcLst_SortBy", PrcLst_SortBy, Integer.parseInt( PrcLst_Sort ) );
			SaveSet( "PrcLst_Tabs", "", PrcLst_Tabs );
			SaveSet( "PrcLstGrp_GrpName", "", PrcLstGrp_GrpName );
			SaveSet( "SPEI_Add", "", AddAllAsNew );

			SaveSet( "PrcLst_Col", "", PrcLst_Col );
			SaveSet( "PrcLst_ShowBon", "", PrcLst_ShowBon );
			SaveSet( "PrcLst_Kassa_Height", "", PrcLst_Kassa_Height );
			SaveSet( "PrcLst_Height", "", PrcLst_Height );
			SaveSet( "TableLst_Height", "", TableLst_Height );

			SaveSet( "Desktop", "", Desktop );
			SaveSet( "Auto_Close", "", Auto_Close );
			SaveSet( "Close_Question", "", Close_Question );
			SaveSet( "Bill_Msg", "", Bill_Msg );
			SaveSet( "PrcLst_SofortCalc", "", PrcLst_SofortCalc );

			SaveSet( "Screen_Orientation", "", Screen_Orientation );
			SaveSet( "Sound", "", Sound );
			SaveSet( "Vibrate", "", Vibrate );
			SaveSet( "Screen_Theme", "", Screen_Theme );
			SaveSet( "Unbar_Prt2", "", Unbar_Prt2 );
			SaveSet( "Prt_QR_Bottom", "", Prt_QR_Bottom );

			SaveSet( "Bluetooth_Printer", "", has_Printer );
			SaveSet( "PrintHeader", PrintHeader, 0 );

			SaveSet( "Local_Last", "", Local_Last );
			SaveSet( "LastPrcLst", LastPrcLst, 0 );
			SaveSet( "LastPrcLstGrp", LastPrcLstGrp, 0 );
			// Mirrors the restore in setSetting, which hands LastUser to Common_User.
			SaveSet( "LastUser", Common_User.getInstance().getUserID(), 0 );

			SaveSet( "TischInfobon", "", TischInfobon );
			SaveSet( "LstText_Size", "", LstText_Size );

			SaveSet( "Color_ActionBar", Color_ActionBar, 0 );
			SaveSet( "Color_LoginBack", Color_LoginBack, 0 );

		} catch( Exception e ) {
			Log.e( TAG, "SaveSettings", e );
		}
		LoadSettings();
	}

	/**
	 * Returns false only when a row for this ID and key exists with equal text and equal integer;
	 * a missing row, a missing adapter or any exception counts as changed, so the caller writes.
	 * Example: stored ("", 1) against new ("", 1) gives false, against new ("", 0) gives true.
	 */
	private boolean IsChanged(String id, String sKey, String sValue, int nValue){
		Log.v( TAG, "IsChanged - " + id + " - " + sKey + " - " + sValue + " - " + nValue );

		boolean changed = true;
		if( dbAdapter == null ) dbAdapter = DBAdapter.getDBAdapterInstance( null );
		if( dbAdapter != null ) {
			try {
				Cursor cursor = dbAdapter.selectRecordsFromDB( "SELECT * FROM s_Settings WHERE SetID='" + id + "' AND SetKey='" + sKey + "'" );

				if( cursor != null ) {
					if( cursor.moveToFirst() ) {
						if( sValue.equals( cursor.getString( cursor.getColumnIndex( "SetValue" ) ) ) && nValue == cursor.getInt( cursor.getColumnIndex( "SetInt" ) ) ) {
							changed = false;
						}
					}
					cursor.close();
				}
			} catch( Exception e ) {
				Log.e( TAG, "IsChanged: ID: " + id + ", Key: " + sKey + ", Int: " + nValue, e );
			}
		}
		return changed;
	}

	/**
	 * Must run before the settings are used, since it picks the set ID (default "0" when none was
	 * stored) and loads that set's rows; it also records the device MAC address.
	 */
	public void LoadDefault(Context context) {
		Log.v( TAG, "LoadDefault" );
		SharedPreferences prefs = context.getSharedPreferences( "ssis_prefences", Context.MODE_PRIVATE );

		// Load default
		SettingsID = prefs.getString( "SettingsID", "0" );
		SendDebug = prefs.getBoolean( "SendDebug", false );

		LoadSettings( SettingsID );
		
		MAC_Adresse = Tools.getMacAddress();

	}

	/**
	 * Only the set ID and the debug flag live in preferences, while everything else is kept in the
	 * database; commit writes them synchronously.
	 */
	public void SaveDefault(Context context) {
		Log.v( TAG, "SaveDefault" );
		SharedPreferences.Editor editor = context.getSharedPreferences( "ssis_prefences", Context.MODE_PRIVATE ).edit();

		// Save default
		editor.putString( "SettingsID", SettingsID );
		editor.putBoolean( "SendDebug", SendDebug );
		editor.commit();
	}

	public void setSettingIS(String value) {}

}
