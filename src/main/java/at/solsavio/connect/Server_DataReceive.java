/*
 * Drives a full data download from a server and routes the server's other replies to local
 * storage, settings and other components. Requests go out as ACTION_SEND broadcasts built in
 * LoadDataFromServer, and replies come back to mReceiver as §-separated strings whose first field
 * selects the handler. The download is a chain. Each table block opens with a DATA header carrying
 * a row count, then its rows are inserted and counted, and the row that completes the count
 * requests the next step. The chain runs from users through the price-list blocks to OPTIONS and
 * LOAD_READY. The counters and the price-list cursor are shared across messages, so blocks must
 * arrive one at a time and in order. StartService binds and starts TCPClientService and arms a
 * countdown timer that restarts it, and StopService tears both down.
 */
package at.solsavio.connect;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import at.solsavio.Login;
import at.solsavio.R;
import at.solsavio.buildver.ADVerManager;
import at.solsavio.buildver.Clock;
import at.solsavio.buildver.VersionUtilities;
import at.solsavio.db.DBAdapter;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_Local;
import at.solsavio.singleton.Common_PrcLst;
import at.solsavio.singleton.Common_Settings;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Must be built with a Login activity: the constructor looks up that screen's status views, and
 * the OPTIONS handler casts the context to Login.
 */
public class Server_DataReceive {
	private static final String	TAG = "Server_DataReceive";
	
	/**
	 * Set true whenever the service is stopped; StartService only uses it to pick its log line and
	 * then clears it.
	 */
	public boolean			mRestartService = true;
	/**
	 * Lets StopService unbind only after a bind succeeded or a connection arrived; the disconnect
	 * callback clears it.
	 */
	public boolean			mServiceBound = false;
	/**
	 * Filled from the binder in onServiceConnected and never cleared; StopService calls onDestroy
	 * on it if set.
	 */
	TCPClientService		mService;

	private final Activity	mContext;
	private DBAdapter       mDBAdapter;

	private NotificationManager	mNotificationManager;
	
	private ProgressBar 	pbStatusBar;
	private TextView		txtStatus;

	/**
	 * Recreated by each StartService after the old one is cancelled, so this instance keeps at
	 * most one check running.
	 */
	private Timer			timerNoTCP;
	private static final int 	ERROR_Time = 1000;
	/**
	 * Starting countdown only; StartService and StopService replace it with the Common_Settings
	 * net time before the timer reads it.
	 */
	private int				iErrorCounter = ERROR_Time - 1;
	
	/**
	 * Sent with the first download request, which yields "S_USER§3".
	 */
	private static final int	DataLoad_VERSION = 3;
	
	/**
	 * Row count announced by the current block's DATA header; the block ends only when
	 * iDataCounter equals it exactly.
	 */
	private int				iData;
	/**
	 * Rows received in the current download block; the journal handlers reuse it to hold their
	 * announced row count.
	 */
	private int				iDataCounter;
	/**
	 * Journal rows received so far, compared with iDataCounter to detect the last journal row.
	 */
	private int 			iDataLoaded;
	
	/**
	 * Position in sPrcLsts of the ID being fetched in steps 5 to 7.
	 */
	private int				iPrcLst;
	/**
	 * IDs from the X_PRICELIST header's message[3], split on '|'; steps 5, 6 and 7 each walk it
	 * from first to last.
	 */
	private String[]		sPrcLsts; 
	
	public boolean			bLoadData = false;
	/**
	 * Cleared by LoadDataFromServer(0) and set again only when OPTIONS arrives, so it is false
	 * while a download runs.
	 */
	public boolean			bLoadDataComplete = true;

	private int 			numMessages = 0;
	/**
	 * Kept so each new toast cancels the previous one instead of queueing behind it.
	 */
	private Toast			mToast;
	/**
	 * Monitor for onReceive; it is assigned in the constructor before the receiver is registered,
	 * since synchronizing on a null reference throws.
	 */
	private Object			recLock;

	/**
	 * Actions this class broadcasts to hand table, journal and customer results on; the TABLE
	 * extra carries the result word.
	 */
	public static final String	ACTION_SENDTO_CHILD = "at.solsavio.datareceive.action.SENDTO";
	public static final String	ACTION_SENDTO_TABLE = "at.solsavio.datareceive.action.TABLE";
	
	
	/**
	 * RECEIVER - Daten vom Server
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// Handles one server reply. Each branch below tests message[0] on its own, so every string
		// runs through all the checks. Any exception, such as a missing field or a bad number, is
		// logged by the outer catch and skips the rest of that message.
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v(TAG,"==================================================================");
			Log.d(TAG, "BroadcastReceiver - onReceive - " + intent.getAction());
			// Serializes the handlers so the shared counters and the progress bar see one message
			// at a time.
			synchronized (recLock) {
				// Send acknowledgements carry no payload; ACTION_SENDED is ignored and
				// ACTION_NOT_SENDED is only logged.
				if (intent.getAction().equals("at.solsavio.clientservice.action.ACTION_SENDED")) return;
				if (intent.getAction().equals("at.solsavio.clientservice.action.ACTION_NOT_SENDED")) {
					Log.d(TAG, "ACTION_NOT_SENDED");
					return;
				}
				// Read before the try, so a RECEIVE intent without a SERVER extra is not caught by
				// the handler below.
				String DataFromServer = intent.getExtras().getString("SERVER");
				Log.i(TAG, "Receive");
				
				try {
					// The limit of -1 keeps trailing empty fields, so rows ending in blank columns
					// still have every index the handlers read. Example: "S_USER§DATA§2" gives
					// ["S_USER","DATA","2"].
					String[] message = DataFromServer.split("§" , -1);
					
					// A LOADDATA message from the server starts the whole download chain at step
					// 0.
					if (message[0].equals("LOADDATA")) {
						LoadDataFromServer(0);
					}

					message[0].equals("SHUTOFF");
					
					// ERROR and SHOW_INFO both call setToast, with message[2] selecting the sound
					// and message[3] as the text.
					if (message[0].equals("ERROR")) {
						setToast(message[2], message[3]);
					}
					// The server reports that the TCP side stopped, so the local service is
					// stopped and flagged for restart.
					if (message[0].equals("TCP-STOPPED-TCP")) {
						try {
							StopService();
							mRestartService = true;
						} catch (Exception e) {
							Log.e(TAG, "BroadcastReceiver - TCP-STOPPED-TCP", e);
						}
					}
					// Every download block below follows the same pattern. A DATA header clears
					// the table, sets iData and resets the bar and the counter. Each other message
					// is one row, read from message[2] onward. The row that makes iDataCounter
					// equal iData requests the next step, and a header count of 0 moves on at
					// once. Example: S_USER§DATA§2 followed by two rows sends step 1 after the
					// second row.
					if (message[0].equals("S_USER")){
						if (message[1].equals("DATA") ) {
							// Lösche Mitarbeiter Tabelle
							mDBAdapter.deleteDB("s_Users"); 
							iData = Integer.parseInt(message[2]);
							SetStatus(R.string.tx_dataload_user);
							pbStatusBar.setMax(iData);
							pbStatusBar.setProgress(0);
							iDataCounter = 0;
							if (iData == 0) {
								LoadDataFromServer(1);
							}
							
						} else {
							// Row fields start at index 2; index 1 only has to differ from DATA.
							ContentValues newTaskValue = new ContentValues();
							newTaskValue.put("U_ID", message[2]);
							newTaskValue.put("UserTyp", message[3]);
							newTaskValue.put("Name", message[4]);
							newTaskValue.put("Password", message[5]);
							newTaskValue.put("Pin", message[6]);
							newTaskValue.put("LanguageID", message[7]);
							
							mDBAdapter.insertRecordsInDB("s_Users", null, newTaskValue);
							
							iDataCounter++;
							pbStatusBar.setProgress(iDataCounter);
							
							if (iData == iDataCounter) {
								LoadDataFromServer(1);
							}
						}
					}
					
					// Same header and row pattern as S_USER; message[3] and message[5] to
					// message[12] must be integers.
					if (message[0].equals("X_LOCAL")) {
						if (message[1].equals("DATA") ) {
							// Lösche LokalTypen Tabelle
							mDBAdapter.deleteDB("x_Local"); 
							iData = Integer.parseInt(message[2]);
							SetStatus(R.string.tx_dataload_local);
							
							pbStatusBar.setMax(iData);
							pbStatusBar.setProgress(0);
							iDataCounter = 0;
							
							if (iData == 0) {
								LoadDataFromServer(2);
							}
							
						} else {
							ContentValues newTaskValue = new ContentValues();
							newTaskValue.put("LocalID", message[2]);
							// A non-numeric field throws before the insert, so that row is neither
							// stored nor counted.
							newTaskValue.put("Counter", Integer.parseInt(message[3]));
							newTaskValue.put("Text", message[4]);
							newTaskValue.put("Seq", Integer.parseInt(message[5]));
							newTaskValue.put("Page", Integer.parseInt(message[6]));
							newTaskValue.put("BackColor", Integer.parseInt(message[7]));
							newTaskValue.put("ForeColor", Integer.parseInt(message[8]));
							newTaskValue.put("Col", Integer.parseInt(message[9]));
							newTaskValue.put("Row", Integer.parseInt(message[10]));
							newTaskValue.put("Width", Integer.parseInt(message[11]));
							newTaskValue.put("Height", Integer.parseInt(message[12]));
							
							mDBAdapter.insertRecordsInDB("x_Local", null, newTaskValue);
							
							iDataCounter++;
							pbStatusBar.setProgress(iDataCounter);
							
							if (iData == iDataCounter) {
								LoadDataFromServer(2);
							}

						}
					}
					
					// The extra key column shifts every later field one index to the right
					// compared with X_LOCAL.
					if (message[0].equals("X_LOCALPLACE")) {
						if (message[1].equals("DATA") ) {
							// Lösche Tabelle
							mDBAdapter.deleteDB("x_LocalPlace"); 
							iData = Integer.parseInt(message[2]);
							SetStatus(R.string.tx_dataload_localplace);

							pbStatusBar.setMax(iData);
							pbStatusBar.setProgress(0);
							iDataCounter = 0;
							if (iData == 0) {
								LoadDataFromServer(3);
							}
							
						} else {
							ContentValues newTaskValue = new ContentValues();
							newTaskValue.put("LocalID", message[2]);
							newTaskValue.put("LocalPlaceID", message[3]);
							newTaskValue.put("Counter", Integer.parseInt(message[4]));
							newTaskValue.put("Text", message[5]);
							newTaskValue.put("Seq", Integer.parseInt(message[6]));
							newTaskValue.put("Page", Integer.parseInt(message[7]));
							newTaskValue.put("BackColor", Integer.parseInt(message[8]));
							newTaskValue.put("ForeColor", Integer.parseInt(message[9]));
							newTaskValue.put("Col", Integer.parseInt(message[10]));
							newTaskValue.put("Row", Integer.parseInt(message[11]));
							newTaskValue.put("Width", Integer.parseInt(message[12]));
							newTaskValue.put("Height", Integer.parseInt(message[13]));
							
							mDBAdapter.insertRecordsInDB("x_LocalPlace", null, newTaskValue);
							
							iDataCounter++;
							pbStatusBar.setProgress(iDataCounter);
							
							if (iData == iDataCounter) {
								LoadDataFromServer(3);
							}

						}
					}
					
					// Two key columns ahead of Counter shift the layout by one more index than
					// X_LOCALPLACE.
					if (message[0].equals("X_LOCALPLACEPERS")) {
						if (message[1].equals("DATA") ) {
							// Lösche Tabelle
							mDBAdapter.deleteDB("x_LocalPlacePers"); 
							iData = Integer.parseInt(message[2]);
							SetStatus(R.string.tx_dataload_localplacepers);
							
							pbStatusBar.setMax(iData);
							pbStatusBar.setProgress(0);
							iDataCounter = 0;

							if (iData == 0) {
								LoadDataFromServer(4);
							}
							
						} else {
							ContentValues newTaskValue = new ContentValues();
							newTaskValue.put("LocalID", message[2]);
							newTaskValue.put("LocalPlaceID", message[3]);
							newTaskValue.put("LocalPlacePersID", message[4]);
							newTaskValue.put("Counter", Integer.parseInt(message[5]));
							newTaskValue.put("Text", message[6]);
							newTaskValue.put("Seq", Integer.parseInt(message[7]));
							newTaskValue.put("Page", Integer.parseInt(message[8]));
							newTaskValue.put("BackColor", Integer.parseInt(message[9]));
							newTaskValue.put("ForeColor", Integer.parseInt(message[10]));
							newTaskValue.put("Col", Integer.parseInt(message[11]));
							newTaskValue.put("Row", Integer.parseInt(message[12]));
							newTaskValue.put("Width", Integer.parseInt(message[13]));
							newTaskValue.put("Height", Integer.parseInt(message[14]));
							
							mDBAdapter.insertRecordsInDB("x_LocalPlacePers", null, newTaskValue);
							
							iDataCounter++;
							pbStatusBar.setProgress(iDataCounter);
							
							if (iData == iDataCounter) {
								LoadDataFromServer(4);
							}
							
						}
					}
					// X_PRICELIST
					if (message[0].equals("X_PRICELIST")) {
						// Unlike the other headers, this one carries an ID list in message[3] as
						// well as the count in message[2].
						if (message[1].equals("DATA") ) {
							
							// Resets the cursor so steps 5 to 7 start with the first ID from this
							// header.
							iPrcLst = 0;
							// Example: "A|B" gives two IDs, so steps 5, 6 and 7 each run twice.
							sPrcLsts = message[3].split("\\|");
							iData = Integer.parseInt(message[2]);

							// All four tables are cleared here because the per-ID headers in steps
							// 5 to 7 only append to them.
							mDBAdapter.deleteDB("x_PriceList");		// DELETE PRICE LIST
							mDBAdapter.deleteDB("x_PriceList_Grp");
							mDBAdapter.deleteDB("x_PriceList_Material");
							mDBAdapter.deleteDB("x_PriceList_Option");

							SetStatus(R.string.tx_dataload_prclst);
							pbStatusBar.setMax(iData);
							pbStatusBar.setProgress(0);
							iDataCounter = 0;
							
							// An empty price-list block still moves on to step 5, which reads
							// sPrcLsts[0].
							if (iData == 0) {
								LoadDataFromServer(5);
							}
							
						} else {
							// These rows fill x_PriceList itself; the option, group and material
							// tables are filled per ID in the following steps.
							ContentValues newTaskValue = new ContentValues();
							newTaskValue.put("MandantID", message[2]);
							newTaskValue.put("PrcLstID", message[3]);
							newTaskValue.put("Type", message[4]);
							newTaskValue.put("PrcLstName", message[5]);
							newTaskValue.put("Nachbuch", Integer.parseInt(message[6]));
							newTaskValue.put("FromDate", message[7]);
							newTaskValue.put("FromTime", message[8]);
							newTaskValue.put("ToDate", message[9]);
							newTaskValue.put("ToTime", message[10]);
							newTaskValue.put("Seq", Integer.parseInt(message[11]));
							newTaskValue.put("Description", message[12]);
							newTaskValue.put("MoAct", Integer.parseInt(message[13]));
							newTaskValue.put("DiAct", Integer.parseInt(message[14]));
							newTaskValue.put("MiAct", Integer.parseInt(message[15]));
							newTaskValue.put("DoAct", Integer.parseInt(message[16]));
							newTaskValue.put("FrAct", Integer.parseInt(message[17]));
							newTaskValue.put("SaAct", Integer.parseInt(message[18]));
							newTaskValue.put("SoAct", Integer.parseInt(message[19]));
							newTaskValue.put("CurrencyID", message[20]);
							newTaskValue.put("AbPerc", Double.parseDouble(message[21]));
							newTaskValue.put("FixPrice", Double.parseDouble(message[22]));
							newTaskValue.put("SysMsg1", message[23]);
							newTaskValue.put("SysMsg2", message[24]);
							newTaskValue.put("HotKey", Integer.parseInt(message[25]));
							newTaskValue.put("AddMat", message[26]);
							newTaskValue.put("AddPrcLst", message[27]);
							newTaskValue.put("PrcLstColor", Integer.parseInt(message[28]));
							newTaskValue.put("PrcLstForeColor", Integer.parseInt(message[29]));
							newTaskValue.put("AddSupplement", message[30]);
							newTaskValue.put("AddExtra1", message[31]);
							newTaskValue.put("AddExtra2", message[32]);
							
							mDBAdapter.insertRecordsInDB("x_PriceList", null, newTaskValue);
							
							iDataCounter++;
							pbStatusBar.setProgress(iDataCounter);
							
							if (iData == iDataCounter) {
								LoadDataFromServer(5);
							}

						}
					}
					
					// X_PRICELIST_OPTION
					if (message[0].equals("X_PRICELIST_OPTION")) {
						try {
							// Each ID gets its own header, so this block repeats once per entry in
							// sPrcLsts.
							if (message[1].equals("DATA") ) {
	
								iData = Integer.parseInt(message[2]);
								
								pbStatusBar.setMax(iData);
								pbStatusBar.setProgress(0);
								iDataCounter = 0;

								if (iData == 0) {
									// Advances to the next ID; after the last one the cursor
									// returns to 0 for step 6. With IDs A and B the order is
									// options A, options B, then groups A.
									iPrcLst++;
									if (iPrcLst >= sPrcLsts.length) {
										iPrcLst = 0;
										LoadDataFromServer(6);
										
									} else {
										LoadDataFromServer(5);
									}
								} else {
									// Status text is set only for the first ID, so it appears once
									// per phase.
									if (iPrcLst == 0) {
										SetStatus(R.string.tx_dataload_prclstoption);
									}
								}
								
							} else {
								ContentValues newTaskValue = new ContentValues();
								
								newTaskValue.put("MandantID", message[2]);
								newTaskValue.put("PrcLstID", message[3]);
								newTaskValue.put("PrcLstKey", message[4]);
								newTaskValue.put("PrcLstGrp", message[5]);
								newTaskValue.put("PrcLstVal", message[6]);
								newTaskValue.put("OPDate1", message[7]);
								newTaskValue.put("OPDate2", message[8]);
								newTaskValue.put("OPText1", message[9]);
								newTaskValue.put("OPText2", message[10]);
								newTaskValue.put("OPBool1", Integer.parseInt(message[11]));
								newTaskValue.put("OPBool2", Integer.parseInt(message[12]));
								newTaskValue.put("OPInt1", Integer.parseInt(message[13]));
								newTaskValue.put("OPInt2", Integer.parseInt(message[14]));
								newTaskValue.put("OPDec1", Double.parseDouble(message[15]));
								newTaskValue.put("OPDec2", Double.parseDouble(message[16]));
								
								mDBAdapter.insertRecordsInDB("x_PriceList_Option", null, newTaskValue);
								
								iDataCounter++;
								pbStatusBar.setProgress(iDataCounter);
								
								if (iData == iDataCounter) {
									// Same advance as for an empty header: either the next ID, or
									// step 6 with the cursor back at 0 after the last one.
									iPrcLst++;
									if (iPrcLst >= sPrcLsts.length) {
										iPrcLst = 0;
										LoadDataFromServer(6);
									} else {
										LoadDataFromServer(5);
									}

								}
							}
							
						} catch (Exception e) {
							Log.e(TAG, "BroadcastReceiver: X_PRICELIST_OPTION", e);

						}
					}
					
					// X_PRICELIST_GRP
					if (message[0].equals("X_PRICELIST_GRP")) {
						try {
							if (message[1].equals("DATA") ) {
	
								iData = Integer.parseInt(message[2]);
								
								pbStatusBar.setMax(iData);
								pbStatusBar.setProgress(0);
								iDataCounter = 0;

								// Same cursor walk as the options, leading to step 7 with the
								// cursor reset after the last ID.
								if (iData == 0) {
									iPrcLst++;
									if (iPrcLst >= sPrcLsts.length) {
										iPrcLst = 0;
										LoadDataFromServer(7);
										
									} else {
										LoadDataFromServer(6);
									}
								} else {
									if (iPrcLst == 0) {
										SetStatus(R.string.tx_dataload_prclstgrp);
									}
								}
								
							} else {
								ContentValues newTaskValue = new ContentValues();
								
								newTaskValue.put("MandantID", message[2]);
								newTaskValue.put("PrcLstID", message[3]);
								newTaskValue.put("PrcLstGrp", message[4]);
								newTaskValue.put("PrcLstGrpName", message[5]);
								newTaskValue.put("Seq", Integer.parseInt(message[6]));
								newTaskValue.put("PrintFlag", Integer.parseInt(message[7]));
								newTaskValue.put("TrennFlag", Integer.parseInt(message[8]));
								newTaskValue.put("PrcLstAddMat", message[9]);
								newTaskValue.put("PrcLstGrpAddMat", message[10]);
								newTaskValue.put("AddPrcLst", message[11]);
								newTaskValue.put("PrcLstColor", Integer.parseInt(message[12]));
								newTaskValue.put("PrcLstForeColor", Integer.parseInt(message[13]));
								
								mDBAdapter.insertRecordsInDB("x_PriceList_Grp", null, newTaskValue);
								
								iDataCounter++;
								pbStatusBar.setProgress(iDataCounter);
								
								if (iData == iDataCounter) {
									iPrcLst++;
									if (iPrcLst >= sPrcLsts.length) {
										iPrcLst = 0;
										LoadDataFromServer(7);
									} else {
										LoadDataFromServer(6);
									}

								}
							}
							
						} catch (Exception e) {
							Log.e(TAG, "BroadcastReceiver: X_PRICELIST_GRP", e);

						}
					}
					
					
					// X_PRICELIST_MAT
					if (message[0].equals("X_PRICELIST_MAT")) {
						if (message[1].equals("DATA") ) {
							
							iData = Integer.parseInt(message[2]);

							pbStatusBar.setMax(iData);
							pbStatusBar.setProgress(0);
							iDataCounter = 0;
	
							if (iData == 0) {
								// Material compares with == and leaves the cursor at the list
								// length afterwards; the next X_PRICELIST header sets it back to 0
								// before steps 5 to 7 use it again.
								iPrcLst++;
								if (iPrcLst == sPrcLsts.length) {
									LoadDataFromServer(8);
									
								} else {
									LoadDataFromServer(7);
								}
								
							} else {
								if (iPrcLst == 0) {
									SetStatus(R.string.tx_dataload_prclstmat);
								}
							}
						} else {
							Log.i(TAG, message[2] + "§" + message[3] + "§" + message[4] + "§" + message[6] + "§" + message[9] + "§"  + message[23]);
							
							ContentValues newTaskValue = new ContentValues();
							
							newTaskValue.put("MandantID", message[2]);
							newTaskValue.put("PrcLstID", message[3]);
							newTaskValue.put("PriceLstTyp", message[4]);
							newTaskValue.put("PrcLstGrp", message[5]);
							newTaskValue.put("Seq", Integer.parseInt(message[6]));
							newTaskValue.put("Pos", Integer.parseInt(message[7]));
							newTaskValue.put("MaterialID", message[8]);
							newTaskValue.put("IsRecipe", message[9]);
							newTaskValue.put("EHID", message[10]);
							newTaskValue.put("MaterialName", message[11]);
							newTaskValue.put("PrcLstEHID", message[12]);
							newTaskValue.put("Qty", Double.parseDouble(message[13]));
							newTaskValue.put("PriceEK", Double.parseDouble(message[14]));
							newTaskValue.put("Tax1", Double.parseDouble(message[15]));
							newTaskValue.put("Tax2", Double.parseDouble(message[16]));
							newTaskValue.put("PriceVK", Double.parseDouble(message[17]));
							newTaskValue.put("Description", message[18]);
							newTaskValue.put("HotKey", Integer.parseInt(message[19]));
							newTaskValue.put("PrintFlag", Integer.parseInt(message[20]));
							newTaskValue.put("PrcLstAddMat", message[21]);
							newTaskValue.put("PrcLstGrpAddMat", message[22]);
							newTaskValue.put("AddPrcLst", message[23]);
							newTaskValue.put("PrcLstColor", Integer.parseInt(message[24]));
							newTaskValue.put("PrcLstForeColor", Integer.parseInt(message[25]));
							newTaskValue.put("Page", Integer.parseInt(message[26]));
							newTaskValue.put("Col", Integer.parseInt(message[27]));
							newTaskValue.put("Row", Integer.parseInt(message[28]));
							newTaskValue.put("Width", Integer.parseInt(message[29]));
							newTaskValue.put("Height", Integer.parseInt(message[30]));
							// MatGrp1 to MatGrp5 come from message[32] to message[36]; message[31]
							// and message[37] are not stored.
							newTaskValue.put("MatGrp1", message[32]);
							newTaskValue.put("MatGrp2", message[33]);
							newTaskValue.put("MatGrp3", message[34]);
							newTaskValue.put("MatGrp4", message[35]);
							newTaskValue.put("MatGrp5", message[36]);
							newTaskValue.put("IsLocked", Integer.parseInt(message[38]));		// KEIN FEHLER !!!!
							
							mDBAdapter.insertRecordsInDB("x_PriceList_Material", null, newTaskValue);
							
							iDataCounter++;
							pbStatusBar.setProgress(iDataCounter);
							
							if (iData == iDataCounter) {
								iPrcLst++;
								if (iPrcLst == sPrcLsts.length) {
									LoadDataFromServer(8);
									
								} else {
									LoadDataFromServer(7);
								}

							}
						}
					}
					
					// From here the chain is linear again: each block's last row, or its empty
					// header, requests the next step number.
					if (message[0].equals("CI_KASSAPAY")) {
						if (message[1].equals("DATA") ) {
							// Lösche  Tabelle
							mDBAdapter.deleteDB("s_CI_KassaPay"); 
							iData = Integer.parseInt(message[2]);
							SetStatus(R.string.tx_dataload_kassapay);
							pbStatusBar.setMax(iData);
							pbStatusBar.setProgress(0);
							iDataCounter = 0;
							if (iData == 0) {
								LoadDataFromServer(9);
							}
							
						} else {
							ContentValues newTaskValue = new ContentValues();
							newTaskValue.put("LangID", message[2]);
							newTaskValue.put("C_ID", message[3]);
							newTaskValue.put("Text", message[4]);
							
							mDBAdapter.insertRecordsInDB("s_CI_KassaPay", null, newTaskValue);
							
							iDataCounter++;
							pbStatusBar.setProgress(iDataCounter);
							if (iData == iDataCounter) {
								LoadDataFromServer(9);
							}

						}
					}
					
					if (message[0].equals("CI_JOURNAL")) {
						if (message[1].equals("DATA") ) {
							// Lösche  Tabelle
							mDBAdapter.deleteDB("s_CI_Journal"); 
							iData = Integer.parseInt(message[2]);
							SetStatus(R.string.tx_dataload_ci_journal);
							pbStatusBar.setMax(iData);
							pbStatusBar.setProgress(0);
							iDataCounter = 0;
							if (iData == 0) {
								LoadDataFromServer(10);
							}
							
						} else {
							ContentValues newTaskValue = new ContentValues();
							newTaskValue.put("LangID", message[2]);
							newTaskValue.put("C_ID", message[3]);
							newTaskValue.put("Text", message[4]);
							
							mDBAdapter.insertRecordsInDB("s_CI_Journal", null, newTaskValue);
							
							iDataCounter++;
							pbStatusBar.setProgress(iDataCounter);
							if (iData == iDataCounter) {
								LoadDataFromServer(10);
							}

						}
					}
					
					if (message[0].equals("CI_MATGRP1")) {
						if (message[1].equals("DATA") ) {
							// Lösche  Tabelle
							mDBAdapter.deleteDB("s_CI_MatGrp1"); 
							iData = Integer.parseInt(message[2]);
							SetStatus(R.string.tx_dataload_ci_matgrp1);

							pbStatusBar.setMax(iData);
							pbStatusBar.setProgress(0);
							iDataCounter = 0;
							if (iData == 0) {
								LoadDataFromServer(11);
							}
							
						} else {
							ContentValues newTaskValue = new ContentValues();
							newTaskValue.put("LangID", message[2]);
							newTaskValue.put("C_ID", message[3]);
							newTaskValue.put("Text", message[4]);
							
							mDBAdapter.insertRecordsInDB("s_CI_MatGrp1", null, newTaskValue);
							
							iDataCounter++;
							pbStatusBar.setProgress(iDataCounter);
							if (iData == iDataCounter) {
								LoadDataFromServer(11);
							}

						}
					}
					
					if (message[0].equals("CI_OPTION")) {
						if (message[1].equals("DATA") ) {
							// Lösche  Tabelle
							mDBAdapter.deleteDB("s_CI_Option"); 
							iData = Integer.parseInt(message[2]);
							SetStatus(R.string.tx_dataload_ci_option);
							pbStatusBar.setMax(iData);
							pbStatusBar.setProgress(0);
							iDataCounter = 0;
							if (iData == 0) {
								LoadDataFromServer(12);
							}
							
						} else {
							ContentValues newTaskValue = new ContentValues();
							newTaskValue.put("MandantID", message[2]);
							// ID and UseID are stored upper-cased.
							newTaskValue.put("ID", message[3].toUpperCase());
							newTaskValue.put("UseID", message[4].toUpperCase());
							newTaskValue.put("Name", message[5]);
							newTaskValue.put("Typ", message[6]);
							newTaskValue.put("numValue", Double.parseDouble(message[7]));
							newTaskValue.put("txtValue", message[8]);
							
							mDBAdapter.insertRecordsInDB("s_CI_Option", null, newTaskValue);
							
							iDataCounter++;
							pbStatusBar.setProgress(iDataCounter);
							if (iData == iDataCounter) {
								LoadDataFromServer(12);
							}

						}
					}
					
					// X_Texte
					
					if (message[0].equals("S_SZ_ADD")) {
						if (message[1].equals("DATA") ) {
							// Lösche  Tabelle
							mDBAdapter.deleteDB("s_SZ_ADD"); 
							iData = Integer.parseInt(message[2]);
							SetStatus(R.string.tx_dataload_sz_add);
							
							pbStatusBar.setMax(iData);
							pbStatusBar.setProgress(0);
							iDataCounter = 0;
							if (iData == 0) {
								LoadDataFromServer(13);
							}
							
						} else {
							ContentValues newTaskValue = new ContentValues();
							newTaskValue.put("SZTyp", message[2]);
							newTaskValue.put("SZID", message[3]);
							newTaskValue.put("Seq", Integer.parseInt(message[4]));
							newTaskValue.put("txtValue", message[5]);
							newTaskValue.put("SZColor", Integer.parseInt(message[6]));
							newTaskValue.put("SZForeColor", Integer.parseInt(message[7]));
							
							mDBAdapter.insertRecordsInDB("s_SZ_ADD", null, newTaskValue);
							
							iDataCounter++;
							pbStatusBar.setProgress(iDataCounter);
							if (iData == iDataCounter) {
								LoadDataFromServer(13);
							}

						}
					}
					if (message[0].equals("S_SZ_PRTMSG")) {
						if (message[1].equals("DATA") ) {
							// Lösche  Tabelle
							mDBAdapter.deleteDB("s_SZ_PRTMSG"); 
							iData = Integer.parseInt(message[2]);
							SetStatus(R.string.tx_dataload_sz_prtmsg);
							
							pbStatusBar.setMax(iData);
							pbStatusBar.setProgress(0);
							iDataCounter = 0;
							if (iData == 0) {
								LoadDataFromServer(14);
							}
							
						} else {
							ContentValues newTaskValue = new ContentValues();
							newTaskValue.put("SZTyp", message[2]);
							newTaskValue.put("SZID", message[3]);
							newTaskValue.put("Seq", Integer.parseInt(message[4]));
							newTaskValue.put("txtValue", message[5]);
							newTaskValue.put("SZColor", Integer.parseInt(message[6]));
							newTaskValue.put("SZForeColor", Integer.parseInt(message[7]));
							
							mDBAdapter.insertRecordsInDB("s_SZ_PRTMSG", null, newTaskValue);
							
							iDataCounter++;
							pbStatusBar.setProgress(iDataCounter);
							if (iData == iDataCounter) {
								LoadDataFromServer(14);
							}

						}
					}
					if (message[0].equals("S_SZ_SUPPLEMENT")) {
						if (message[1].equals("DATA") ) {
							// Lösche  Tabelle
							mDBAdapter.deleteDB("s_SZ_SUPPLEMENT"); 
							iData = Integer.parseInt(message[2]);
							SetStatus(R.string.tx_dataload_sz_supplements);
							
							pbStatusBar.setMax(iData);
							pbStatusBar.setProgress(0);
							iDataCounter = 0;
							if (iData == 0) {
								LoadDataFromServer(15);
							}
							
						} else {
							ContentValues newTaskValue = new ContentValues();
							newTaskValue.put("SZTyp", message[2]);
							newTaskValue.put("SZID", message[3]);
							newTaskValue.put("Seq", Integer.parseInt(message[4]));
							newTaskValue.put("txtValue", message[5]);
							newTaskValue.put("SZColor", Integer.parseInt(message[6]));
							newTaskValue.put("SZForeColor", Integer.parseInt(message[7]));
							
							mDBAdapter.insertRecordsInDB("s_SZ_SUPPLEMENT", null, newTaskValue);
							
							iDataCounter++;
							pbStatusBar.setProgress(iDataCounter);
							if (iData == iDataCounter) {
								LoadDataFromServer(15);
							}

						}
					}
					
					
					// EINSTELLUNGEN - LETZTER DATENBLOCK
					if (message[0].equals("OPTIONS")) {
						// OPTIONS is the final download block. It saves the print header from
						// message[1], sends LOAD_READY and calls Login.UserLoad, which needs
						// mContext to be a Login activity.
						Common_Settings.getInstance().setPrintHeader(message[1]);
						Common_Settings.getInstance().SaveSettings();
						LoadDataFromServer(16);
						SetStatus(R.string.tx_dataload_done);
						Toast.makeText(context, R.string.tx_dataload_done, Toast.LENGTH_LONG).show();
						((Login)mContext).UserLoad();
						// Marks the download finished; LoadDataFromServer(0) cleared this flag.
						bLoadDataComplete = true;
					}
					
					// JOURNAL
					if (message[0].equals("X_JOURNAL") || message[0].equals("P_JOURNAL") || 
							message[0].equals("X_JOURNALTOSPLIT") || message[0].equals("X_JOURNALTOSTORNO")) {
						// Journal replies use iDataCounter as the announced count and iDataLoaded
						// as the tally, and keep their rows in Common_Journal, which each header
						// clears.
						if (message[1].equals("DATA") ) {
							Common_Journal.getInstance().Clear();		// Lösche Tabelle
							iDataCounter = Integer.parseInt(message[2]);
							iDataLoaded = 0;
							
							// The header count also acts as a status: 0 reports OK at once, and
							// 99900, 99910 and 99999 send OTHER_USER, NOSTORNO or SPLIT with
							// message[3] instead of rows.
							switch (iDataCounter) {
							case 0:
								Intent sendIntent = new Intent(ACTION_SENDTO_CHILD);
								sendIntent.putExtra("TABLE", "OK");
								// message[4] is optional on an empty header, so it is forwarded
								// only when present.
								if (message.length > 4) {
									sendIntent.putExtra("LOCAL", message[4]);
								}
								mContext.sendBroadcast(sendIntent);
								break;
							case 99900:
								sendIntent = new Intent(ACTION_SENDTO_CHILD);
								sendIntent.putExtra("TABLE", "OTHER_USER" + "§" + message[3]);
								mContext.sendBroadcast(sendIntent);
								break;
							case 99910:
								sendIntent = new Intent(ACTION_SENDTO_CHILD);
								sendIntent.putExtra("TABLE", "NOSTORNO" + "§" + message[3]);
								mContext.sendBroadcast(sendIntent);
								break;
							case 99999:
								sendIntent = new Intent(ACTION_SENDTO_CHILD);
								sendIntent.putExtra("TABLE", "SPLIT" + "§" + message[3]);
								mContext.sendBroadcast(sendIntent);
								break;

							default:
								// Other counts announce rows; unless message[3] is LOAD, listeners
								// are told loading has begun, with message[3] as SPLIT and
								// message[4] as LOCAL.
								if (! message[3].equals("LOAD")) {		// Für IS_TABLE
									sendIntent = new Intent(ACTION_SENDTO_CHILD);
									sendIntent.putExtra("TABLE", "LOAD");
									sendIntent.putExtra("SPLIT", message[3]);
									sendIntent.putExtra("LOCAL", message[4]);
									sendIntent.putExtra("TODO", "DATALOADING");
									mContext.sendBroadcast(sendIntent);
								}
								break;
							}
							
							
						} else {

							iDataLoaded++;
							// The whole split array, including the type and second field, is
							// passed on as one row.
							Common_Journal.getInstance().Add_FromServer(message);	
							// On the last row, the reply depends on the type. X_JOURNALTOSPLIT
							// sends SPLIT and X_JOURNALTOSTORNO sends STORNO to
							// ACTION_SENDTO_CHILD, P_JOURNAL sends OK to ACTION_SENDTO_TABLE, and
							// X_JOURNAL sends OK to ACTION_SENDTO_CHILD. Example: a header of 3
							// and three X_JOURNAL rows send OK after the third row.
							if (iDataCounter == iDataLoaded) {
								if (message[0].equals("X_JOURNALTOSPLIT")) {
									Intent sendIntent = new Intent(ACTION_SENDTO_CHILD);
									sendIntent.putExtra("TABLE", "SPLIT");
									mContext.sendBroadcast(sendIntent);
									
								} else if (message[0].equals("X_JOURNALTOSTORNO")) {
									Intent sendIntent = new Intent(ACTION_SENDTO_CHILD);
									sendIntent.putExtra("TABLE", "STORNO");
									mContext.sendBroadcast(sendIntent);
									
								} else if (message[0].equals("P_JOURNAL")) {
									Intent sendIntent = new Intent(ACTION_SENDTO_TABLE);
									sendIntent.putExtra("TABLE", "OK");
									mContext.sendBroadcast(sendIntent);
									
								
								} else {									
									Intent sendIntent = new Intent(ACTION_SENDTO_CHILD);
									sendIntent.putExtra("TABLE", "OK");
									
									mContext.sendBroadcast(sendIntent);
								}
							}
						}
					}
					// Only the header is handled: 0 reports OK, 99999 reports SPLIT with
					// message[3], and any other count sends nothing.
					if (message[0].equals("IS_TABLE_SPLIT")) {
						if (message[1].equals("DATA") ) {
							
							iDataCounter = Integer.parseInt(message[2]);
							iDataLoaded = 0;
							
							switch (iDataCounter) {
							case 0:
								Intent sendIntent = new Intent(ACTION_SENDTO_CHILD);
								sendIntent.putExtra("TABLE", "OK");
								mContext.sendBroadcast(sendIntent);
								break;
							
							case 99999:
								sendIntent = new Intent(ACTION_SENDTO_CHILD);
								sendIntent.putExtra("TABLE", "SPLIT" + "§" + message[3]);
								mContext.sendBroadcast(sendIntent);
								break;

							default:
								break;
							}
							
						}
						
					}
					if (message[0].equals("SHOW_FULL_TABLES")) {
						if (message[1].equals("DATA") ) {
							Intent sendIntent = new Intent(ACTION_SENDTO_CHILD);
							
							// The number of fields decides the broadcast. More than 7 carries the
							// full and lock table lists, more than 3 carries only message[3], and
							// fewer clears. An empty message[3] also clears.
							if (message.length > 7) {
								if (message[3].equals(""))	sendIntent.putExtra("TABLE", "CLEAR" + "§" );
								else						sendIntent.putExtra("TABLE", "FULL" + "§" + message[3]);
								// The three full-table fields and the lock field are trimmed
								// before being forwarded.
								sendIntent.putExtra("FULLTABLE_1", "FULL_T1" + "§" + message[4].trim());
								sendIntent.putExtra("FULLTABLE_2", "FULL_T2" + "§" + message[5].trim());
								sendIntent.putExtra("FULLTABLE_3", "FULL_T3" + "§" + message[6].trim());
								sendIntent.putExtra("LOCKTABLE", "LOCKTABLE" + "§" + message[7].trim());
								
							} else if (message.length > 3) {
								sendIntent.putExtra("TABLE", "FULL" + "§" + message[3]);

							} else {
								sendIntent.putExtra("TABLE", "CLEAR" + "§" );
							}
							
							
							mContext.sendBroadcast(sendIntent);
						}						
					}
					// Customer replies clear the journal store and forward only message[3] with a
					// CUSTOMER prefix; no rows are counted here.
					if (message[0].equals("X_CUSTOMER") || message[0].equals("X_CUSTOMER_SEARCH")) {
						if (message[1].equals("DATA") ) {
							Common_Journal.getInstance().Clear();		// Lösche Tabelle
							iDataCounter = Integer.parseInt(message[2]);

							Intent sendIntent = new Intent(ACTION_SENDTO_CHILD);
							sendIntent.putExtra("TABLE", "CUSTOMER" + "§" + message[3]);
							mContext.sendBroadcast(sendIntent);
						}						
					}
					
					// These checks key on message[1], so they apply to any message type; the
					// length guard protects single-field messages.
					if (message.length > 1) {
						if (message[1].equals("SETTINGS")) {
							// message[2] is the type, message[3] the key and message[4] the value.
							setSettings(message[2], message[3], message[4]);
						}

						if (message[1].equals("SHOW_INFO")) {	 // 0=COMMAND,1=ART,2=OK,3=MSG
							// When message[4] is TIME, message[5] becomes the new clock value
							// before the toast is shown.
							if (message.length > 4 && message[4].equals("TIME")) {
								Clock.getInstance().setTime(message[5]);
							}
							
							setToast(message[2], message[3]);
						}
					}

					// Redraws the bar once per message, after whichever handler ran.
					pbStatusBar.invalidate();
					
				} catch (Exception e) {
					Log.e(TAG, "BroadcastReceiver", e);
				}
				
			}
		}
	};
	
	/**
	 * SERVICE 
	 * Defines callbacks for service binding, passed to bindService() 
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		
		// Clears the bound flag when the connection is lost, so StopService will not try to
		// unbind.
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mServiceBound = false;
		}
		
		// The binder must be a TCPClientService.MyBinder; the service taken from it lets
		// StopService reach the instance directly.
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			TCPClientService.MyBinder myBinder = (TCPClientService.MyBinder) service;
			mService = myBinder.getService();
			mServiceBound = true;
		}
	};
	
	private ReentrantLock	lock = new ReentrantLock();
	
	/**
	 * INIT 
	 */
	public Server_DataReceive (Activity context) {
		Log.v(TAG,"Common_DataReceive");
		recLock = new Object();
		
		mContext = context;
		
		mDBAdapter = DBAdapter.getDBAdapterInstance(mContext);
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Both views must exist in the given activity; if they are missing, the download handlers
		// fail on the null views and only log the error.
		pbStatusBar = context.findViewById(R.id.login_pb_status);
		txtStatus = context.findViewById(R.id.login_tx_status);

		mRestartService = true;
		
		// Unregistering first drops any earlier registration of this receiver; if there is none,
		// the exception is logged and construction continues.
		try {
			if (mReceiver != null) {
				context.unregisterReceiver(mReceiver);
			}
		} catch (Exception e) {
			Log.e(TAG, "No Filter", e);
		}

		// RECEIVE carries server data; the two send-status actions are also delivered but
		// onReceive returns early on them.
		final IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("at.solsavio.clientservice.action.ACTION_RECEIVE");
		mFilter.addAction("at.solsavio.clientservice.action.ACTION_SENDED");
		mFilter.addAction("at.solsavio.clientservice.action.ACTION_NOT_SENDED");

		// Registers the same receiver instance that Dispose later unregisters.
		VersionUtilities.regReceiver(mContext, mReceiver, mFilter);
		
		Log.v(TAG,"Common_DataReceive-Ende ");
	}

	/**
	 * DESTROY 
	 */
	public void Dispose () {
		Log.d(TAG, "Dispose");
		// Unregisters first so no server message reaches the handlers after the database adapter
		// is closed below.
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
		}

		StopService();
		mRestartService = true;
		
		mDBAdapter.close();
	}
	
	/**
	 * BEENDET App und SERVICE 
	 */
	public void StopApp () {
		// The service is stopped and notifications are cleared before the process is killed, since
		// nothing runs after killProcess.
		StopService();
		mNotificationManager.cancelAll();

		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}
	
	/**
	 * STARTET DEN SERVICE 
	 */
	public void StartService() { 
		Log.v(TAG, "StartService - mRestartService: " + mRestartService);
		// Refills the countdown from the configured net time so the new timer starts full.
		iErrorCounter = Common_Settings.getInstance().getNetTime();
		
		final Intent intent = new Intent(mContext, TCPClientService.class);
		// The flag only picks the log line here and is cleared for the next call.
		if (mRestartService) {
			mRestartService = false;
			Log.v(TAG, "==================> STARTE TCP SERVER <==================");
		}

		// The bind result is recorded at once; onServiceConnected later sets the flag again and
		// supplies mService.
		if (mContext.bindService(intent, mServiceConnection, 0x00000001)) {
			mServiceBound = true;
		} else {
			mServiceBound = false;
		}
		// Starting as well as binding keeps the service running after an unbind until StopService
		// stops it.
		mContext.startService(intent);
		
		// Cancels any earlier timer, so repeated starts, including those from TimerNoTCPCheck,
		// leave one check running.
		if (timerNoTCP != null) {
			timerNoTCP.cancel();
		}
		timerNoTCP = new Timer();
		// The first check runs after 3 s and then every second on the Timer's own thread, not the
		// UI thread. With a net time of 5, the counter reaches -1 on the sixth tick, and the
		// seventh tick, at about 9 s, restarts the service.
		timerNoTCP.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				TimerNoTCPCheck();
			}
		}, 3000, 1000);
		
	}
	/**
	 * STOPPT DEN SERVICE 
	 */
	public void StopService() {
		Log.v(TAG, "==================> STOP TCP SERVER <==================");
		// Refills the countdown, as in StartService.
		iErrorCounter = Common_Settings.getInstance().getNetTime();
		// The timer is cancelled first so a pending check cannot restart the service while it is
		// being stopped.
		if (timerNoTCP != null) {
			timerNoTCP.cancel();
		}
		try {
			// Unbinds only when bound, since unbinding an unknown connection throws; the catch
			// also covers stopService.
			if (mServiceBound) {
				mContext.unbindService(mServiceConnection);
				mServiceBound = false;
			}
			Intent service = new Intent(mContext, TCPClientService.class);
			mContext.stopService(service);

		} catch (Exception e) {
			Log.e(TAG, "StopService - unregisterReceiver", e);
		}
		
		try {
			// Also tells the service by broadcast to stop, and marks it for restart.
			final Intent mIntent = new Intent("at.solsavio.clientservice.action.STOP");
			mContext.sendBroadcast(mIntent);
			mRestartService = true;
		} catch (Exception e) {
			Log.e(TAG, "StopService - ACTION_STOP", e);
		}
		
		if (mService != null) {
			mService.onDestroy();
		}
	}

	/**
	 * TEXTAUSGABE HAUPTMENÜ 
	 */
	private void SetStatus(int resource) {
		// Looks up the resource text from the activity; every download header calls this to name
		// its phase.
		txtStatus.setText(mContext.getResources().getText(resource));		
	}
	
	public void SetStatusTxt(String string) {
		txtStatus.setText("");		
	}
	
	/**
	 * HOLT DATEN VOM SERVER 
	 */
	public void LoadDataFromServer(int iTyp) {
		// Pauses 50 ms on the calling thread before every request; an interrupt ends the pause
		// early and restores the interrupt flag.
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		
		// Every request is one ACTION_SEND broadcast whose SEND extra holds the command; an
		// unknown iTyp sends it without SEND.
		Intent intent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
		
		// Step numbers follow the download order that onReceive drives: each finished block calls
		// the next number, from 0 to 16.
		switch (iTyp) {
		case 88888:
			// The keepalive includes the MAC address from settings, followed by a trailing
			// separator.
			intent.putExtra("SEND","KEEPALIVE§" + Common_Settings.getInstance().getMacAddress() + "§");
			break;
			
		case 99999:
			intent.putExtra("SEND", "KILLTCP");		// KILL TCP-STACK
			break;
			
		// Steps 99 and 98 append the app's versionName; if the package lookup fails, the error is
		// logged and the broadcast goes out without SEND.
		case 99:
			try {
				intent.putExtra("SEND", "VERSION§Version: " + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
			} catch (Exception e) {
				Log.e(TAG, "LoadDataFromServer - SEND_VERSION", e);
			}
			break;

		case 98:
			try {
				intent.putExtra("SEND", "LOADDATA§Version: " + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
			} catch (Exception e) {
				Log.e(TAG, "LoadDataFromServer - LOADDATA", e);
			}
			break;
			
		// Step 0 starts a new download: it clears users and the Common_Local and Common_PrcLst
		// caches, and marks the load incomplete until OPTIONS arrives.
		case 0:		// Mitarbeiter
			mDBAdapter.deleteDB("s_Users");
			
			Common_Local.getInstance().LocalList_Clear();
			Common_PrcLst.getInstance().Clear();
			bLoadDataComplete = false;
			
			intent.putExtra("SEND", "S_USER§" + DataLoad_VERSION);	 
			break;
			
		case 1:	// Lokalien
			intent.putExtra("SEND", "X_LOCAL");
			break;
			
		case 2:	// Lokalienplätze
			intent.putExtra("SEND", "X_LOCALPLACE");
			break;
			
		case 3: // Lokalienplätze Personen
			intent.putExtra("SEND", "X_LOCALPLACEPERS");
			break;

		case 4: // Preislisten Daten
			intent.putExtra("SEND", "X_PRICELIST");
			break;
			
        // Steps 5 to 7 append the current sPrcLsts entry, so X_PRICELIST must have been handled
        // first and the cursor must be in range, or the lookup throws.
        case 5: // Preislisten Optionen
			Log.i(TAG, "X_PRICELIST_OPTION§" + sPrcLsts[iPrcLst] + " --- " + iPrcLst);
            intent.putExtra("SEND", "X_PRICELIST_OPTION§" + sPrcLsts[iPrcLst]);
            break;
            
        case 6: // Preislisten Gruppen
			Log.i(TAG, "X_PRICELIST_GRP§" + sPrcLsts[iPrcLst] + " --- " + iPrcLst);
            intent.putExtra("SEND", "X_PRICELIST_GRP§" + sPrcLsts[iPrcLst]);
            break;
            
		case 7: // Preislisten Material
			Log.i(TAG, "X_PRICELIST_MAT§" + sPrcLsts[iPrcLst] + " --- " + iPrcLst);
            intent.putExtra("SEND", "X_PRICELIST_MAT§" + sPrcLsts[iPrcLst]);
            break;
            
		case 8: // Kassazahlungen
			intent.putExtra("SEND", "CI_KASSAPAY");
			break;

		case 9: // Journal
			intent.putExtra("SEND", "CI_JOURNAL");
			break;
			
		case 10: // Kategorie 1
			intent.putExtra("SEND", "CI_MATGRP1");
			break;
		
		case 11: // Optionen
			intent.putExtra("SEND", "CI_OPTION");
			break;
			
		case 12: // Texte
			intent.putExtra("SEND", "S_SZ_ADD");
			break;
		case 13: // Preis-Texte
			intent.putExtra("SEND", "S_SZ_PRTMSG");
			break;	
		case 14: // Supplement/Getränke-Texte
			intent.putExtra("SEND", "S_SZ_SUPPLEMENT");
			break;	
			
		// LETZTE DATENLEITUNG	
		case 15: // Einstellungen
			// OPTIONS is requested last; its reply sends step 16.
			intent.putExtra("SEND", "OPTIONS");
			break;	
			
		// Sent from the OPTIONS handler to close the download.
		case 16: // DATEN SIND FERTIG GELADEN
			intent.putExtra("SEND", "LOAD_READY");
			break;	
			
		default:
			break;
		}


		mContext.sendBroadcast(intent);
	}
	
	/**
	 * NOTIFICATION 
	 */
	private void setNotifi(String DataFromServer) {
		// Null text does nothing.
		if (DataFromServer != null) {
			final Intent notificationIntent = new Intent(mContext, NotificationReceiverActivity.class);
			PendingIntent intent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			
			int idx = android.R.drawable.stat_notify_sync;
			boolean bCancel = false;
			
			// Text containing ACHTUNG switches to the warning icon and, instead of posting,
			// cancels every notification.
			if (DataFromServer.contains("ACHTUNG")) {
				idx = android.R.drawable.stat_sys_warning;
				bCancel = true;
			}

			// Posting and cancelling happen only below API level S; on newer versions the method
			// has no effect.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
				if (!bCancel) {
					Notification n;
					n = ADVerManager.getInstance().notfi(mContext, DataFromServer, idx);

					// Uses the fixed id 1, so each notification replaces the previous one,
					// including those from setNotifiDebug.
					mNotificationManager.notify(1, n);		// send notification message

				} else {
					mNotificationManager.cancelAll();
				}
			}
		}
	}
	
	public void setNotifiDebug(String Txt) {
		final Intent notificationIntent = new Intent(mContext, NotificationReceiverActivity.class);
		PendingIntent intent = PendingIntent.getActivity(mContext, 0, notificationIntent,  PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

		int idx = android.R.drawable.stat_notify_chat;

		Notification n;
		// Built by ADVerManager with the chat icon and posted under the same id 1 on every API
		// level.
		n = ADVerManager.getInstance().notfi(mContext, Txt, idx);

		mNotificationManager.notify(1, n);		// send notification message

	}
	
	/**
	 * TOAST - MESSAGE 
	 */
	private void setToast(String DATA, String txMessage) {
		// Cancels the current toast so rapid messages replace one another.
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(mContext, txMessage, Toast.LENGTH_SHORT);
		mToast.show();
		
		// DATA picks a sound: BEEP plays R.raw.bad, OK plays R.raw.mat_add, and anything else is
		// silent. The loop spins until playback ends, so the caller, which is the receiver still
		// holding recLock, waits for the length of the sound.
		if (DATA.equals("BEEP")) {
			MediaPlayer mp = MediaPlayer.create(mContext, R.raw.bad);
	        mp.start();
	        while (mp.isPlaying()) {}		// WARTET BIS DER TON FERTIG IST
	        mp.reset();						// RELEASE
	        mp.release();
	        mp = null;
		}
		if (DATA.equals("OK")) {
			MediaPlayer mp = MediaPlayer.create(mContext, R.raw.mat_add);
	        mp.start();
	        while (mp.isPlaying()) {}		// WARTET BIS DER TON FERTIG IST
	        mp.reset();						// RELEASE
	        mp.release();
	        mp = null;
		}
	}
	
	/**
	 * SETTINGS 
	 */
	private void setSettings(String Type, String name, String dataString) {
		String ANSWER = "";

		// The type is matched case-insensitively. bool stores 1 for "true" in any case and 0
		// otherwise, int stores the parsed number, string stores the text with 0, and any other
		// type stores nothing.
		ANSWER = Type.toLowerCase();
		
		try {
			if (ANSWER.equals("bool"))		{
				if (dataString.toLowerCase().equals("true")) {
					Common_Settings.getInstance().setSetting(name, "", 1);
				} else {
					Common_Settings.getInstance().setSetting(name, "", 0);
				}
			}
			if (ANSWER.equals("int"))		Common_Settings.getInstance().setSetting(name, "", Integer.parseInt(dataString));
			if (ANSWER.equals("string"))	Common_Settings.getInstance().setSetting(name, dataString, 0);
			
			// Settings are reloaded after every call, even when no type matched; a parse failure
			// skips the reload and is logged.
			Common_Settings.getInstance().LoadSettings(Common_Settings.getInstance().getSettingsID());
			
		} catch (Exception e) {
			Log.e(TAG, "setSettings type:" + ANSWER + ", key:" + name + ", value:" + dataString, e);
		}
	}
	
	/**
	 * TIMER - DER LÄUFT, WENN KEINE NETZWERKVERBINDUNG BESTEHT 
	 * ÜBERPRÜFT DIE NETZWERKVERBINDUNG UND STARTET DAS NETZWERK WENN BEREIT 
	 */
	private void TimerNoTCPCheck() {
		Log.i(TAG, "Timer - " + iErrorCounter);

		// Counts down once per tick; once it runs below zero, StartService refills the counter and
		// arms a fresh timer, so the countdown begins again after each restart.
		if (iErrorCounter < 0) {
			Log.i(TAG, "Timer - JETZT _ " + iErrorCounter);
			mRestartService = true;
			StartService();
		} else {
			iErrorCounter--;
		}
	}

}
