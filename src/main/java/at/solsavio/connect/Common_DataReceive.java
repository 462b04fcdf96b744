/*
 * Connects an Activity to a background TCP client service through broadcasts. StartService starts
 * the service and registers mReceiver, and LoadDataFromServer sends command strings out as
 * ACTION_SEND broadcasts. mReceiver splits each reply on "§" and acts on its second field. After a
 * CONNECTED reply, END replies walk iDataCounter through a fixed chain of requests that finishes
 * with a LOADDATA message. Replies also drive the progress bar, toasts with sounds, notifications,
 * stored preferences and SQL run through DBAdapter.
 */
package at.solsavio.connect;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import at.solsavio.R;
import at.solsavio.buildver.ADVerManager;
import at.solsavio.buildver.VersionUtilities;
import at.solsavio.db.DBAdapter;
import at.solsavio.singleton.Common_Local;
import at.solsavio.singleton.Common_PrcLst;
import at.solsavio.singleton.Common_Settings;

/**
 * TCP-Klasse
 */
public class Common_DataReceive {
	final Activity mContext;
	static String TAG = Common_Server.class.getSimpleName();
	/**
	 * StartService runs only while this is true and then clears it. StopService and Dispose set it
	 * back, so repeated StartService calls in between do nothing.
	 */
	public boolean mRestartService = true;
	private NotificationManager mNotificationManager;
	Intent mServiceIntent;
	DBAdapter mDBAdapter;
	ProgressBar pbStatusBar;
	private static int DataLoad_VERSION = 3;
	/**
	 * The END branch advances the load chain only while this is set, and clears it each time it
	 * does.
	 */
	public boolean bLoadData = false;
	int iDataLoaded;
	int iData;
	/**
	 * Current step of the load chain. The END handler increments it and maps it to the next
	 * request, and step 15 resets it to 0.
	 */
	int iDataCounter;
	/**
	 * Index into sPrcLsts for the price list requests. It goes back to 0 once it reaches the list
	 * length.
	 */
	int iPrcLst;
	private Toast mToast;
	/**
	 * Cleared by the USER request and set again by step 15. While it is true, END replies are
	 * ignored.
	 */
	public boolean bLoadDataComplete = true;
	String[] sPrcLsts;
	private int numMessages = 0;
	private TextView txtStatus;

	/**
	 * Looks up pb_statusbar and tx_login_status in the activity's layout, so the activity must
	 * already have its content view set.
	 */
	public Common_DataReceive(Activity context) {
		Log.wtf(TAG, "Common_DataReceive");
		mContext = context;
		mDBAdapter = DBAdapter.getDBAdapterInstance(context);
		this.mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mServiceIntent = new Intent(context, TCPClientService.class);
		pbStatusBar = (ProgressBar) context.findViewById(R.id.pb_statusbar);
		txtStatus = (TextView) context.findViewById(R.id.tx_login_status);
		Log.wtf(TAG, "Common_DataReceive-Ende ");
	}

	/**
	 * Needs StartService to have registered mReceiver first, because Android throws
	 * IllegalArgumentException when unregistering a receiver that is not registered.
	 */
	public void Dispose() {
		Log.wtf(TAG, "Dispose");
		mContext.getApplicationContext().unregisterReceiver(mReceiver);
		mContext.stopService(mServiceIntent);
		mRestartService = true;
		mDBAdapter.close();
	}

	/**
	 * Broadcasts STOP so the service can shut down, clears the app's notifications, then ends the
	 * app's own process.
	 */
	public void StopApp(){
		mContext.getApplicationContext().sendBroadcast(new Intent(
				"at.solsavio.clientservice.action.STOP"));
		mNotificationManager.cancelAll();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);

	}

	public void StartService() {
		Log.wtf(TAG, "StartService - mRestartService: " + mRestartService);
		if (!mRestartService)
			return;
		mRestartService = false;
		Log.i(TAG, "==================> STARTE TCP SERVER <==================");
		mContext.startService(mServiceIntent);

		IntentFilter IFilter = new IntentFilter();
		IFilter.addAction("at.solsavio.clientservice.action.ACTION_RECEIVE");
		IFilter.addAction("at.solsavio.clientservice.action.ACTION_CONNECT");
		VersionUtilities.regReceiver(mContext.getApplicationContext(), mReceiver, IFilter);

	}

	/**
	 * Unlike Dispose, this leaves the receiver registered and the database open.
	 */
	public void StopService() {
		Log.i(TAG, "==================> STOP TCP SERVER <==================");
		Intent broadcastIntent = new Intent(
				"at.solsavio.clientservice.action.STOP");
		mContext.getApplicationContext().sendBroadcast(broadcastIntent);
		mContext.stopService(mServiceIntent);
		mRestartService = true;
	}

	final void SetLoading(int id) {
		txtStatus.setText(mContext.getResources().getText(id));
	};


	/**
	 * Maps a request code to a command string in the "SEND" extra. A code with no case, or a
	 * version lookup that fails, still sends the broadcast, just without that extra. An interrupt
	 * during the 50 ms pause is re-flagged on the thread.
	 */
	public void LoadDataFromServer(int iDataToDo) {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		Intent broadcastIntent = new Intent(
				"at.solsavio.clientservice.action.ACTION_SEND");
		switch (iDataToDo) {
		case 0: // USER
			// Starting a full load clears the user table and the cached local and price list data.
			// It also marks the load incomplete, so END replies are handled.
			mDBAdapter.deleteDB("s_Users");
			Common_Local.getInstance().LocalList_Clear();
			Common_PrcLst.getInstance().Clear();
			bLoadDataComplete = false;
			broadcastIntent
					.putExtra("SEND", "S_USER§" + DataLoad_VERSION);
			break;
		case 1: // LOCAL
			broadcastIntent.putExtra("SEND", "X_LOCAL");
			break;
		case 2: // LOCALPLACE
			broadcastIntent.putExtra("SEND", "X_LOCALPLACE");
			break;
		case 3: // LOCALPLACEPERS
			broadcastIntent.putExtra("SEND", "X_LOCALPLACEPERS");
			break;
		case 4: // Pricelist
			broadcastIntent.putExtra("SEND", "X_PRICELIST");
			break;
		case 5: // Pricelist groups
			// Cases 5 and 6 need sPrcLsts filled by the END handler and iPrcLst within its bounds.
			Log.wtf(TAG, "X_PRICELIST_GRP§" + sPrcLsts[iPrcLst]
					+ " --- " + iPrcLst);
			broadcastIntent.putExtra("SEND", "X_PRICELIST_GRP§"
					+ sPrcLsts[iPrcLst]);
			break;
		case 6:// Pricelist materials
			Log.wtf(TAG, "X_PRICELIST_MAT§" + sPrcLsts[iPrcLst]
					+ " --- " + iPrcLst);
			broadcastIntent.putExtra("SEND", "X_PRICELIST_MAT§"
					+ sPrcLsts[iPrcLst]);
			break;
		case 7: // CI_KASSAPAY
			broadcastIntent.putExtra("SEND", "CI_KASSAPAY");
			break;
		case 8: // CI_JOURNAL
			broadcastIntent.putExtra("SEND", "CI_JOURNAL");
			break;
		case 9: // CI_MATGRP1
			broadcastIntent.putExtra("SEND", "CI_MATGRP1");
			break;
		case 10: // CI_OPTION
			broadcastIntent.putExtra("SEND", "CI_OPTION");
			break;
		case 11: // S_SZ_ADD
			broadcastIntent.putExtra("SEND", "S_SZ_ADD");
			break;
		case 12: // S_SZ_PRTMSG
			broadcastIntent.putExtra("SEND", "S_SZ_PRTMSG");
			break;
		case 13: // S_SZ_SUPPLEMENT
			broadcastIntent.putExtra("SEND", "S_SZ_SUPPLEMENT");
			break;
		case 14: // OPTIONS
			broadcastIntent.putExtra("SEND", "OPTIONS");
			break;
		case 88888: // Test if TCP is still avail
			broadcastIntent.putExtra("SEND", "KEEPALIVE§"+Common_Settings.getInstance().getMacAddress()+"§");
			break;			
		case 99999: // Kill TCP
			broadcastIntent.putExtra("SEND", "KILLTCP");
			break;
		case 99: // Version
			try {
				broadcastIntent
						.putExtra(
								"SEND",
								"VERSION§Version: "
										+ mContext
												.getPackageManager()
												.getPackageInfo(
														mContext.getPackageName(),
														0).versionName);
			} catch (Exception e) {
				Log.wtf(TAG, "ERR: " + e.getMessage());
			}
			break;
		case 98: // Data loaded
			try {
				broadcastIntent
						.putExtra(
								"SEND",
								"LOADDATA§Version: "
										+ mContext
												.getPackageManager()
												.getPackageInfo(
														mContext.getPackageName(),
														0).versionName);
			} catch (Exception e) {
				Log.wtf(TAG, "ERR: " + e.getMessage());
			}
			break;
		}
		mContext.getApplicationContext().sendBroadcast(broadcastIntent);

	}

	// Broadcast receiver
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// Only ACTION_RECEIVE is handled; other actions fall through. Dispatch reads the second
		// "§" field, so a handled message needs at least two fields.
		@Override
		public void onReceive(Context context, Intent intent) {
			String strAction = intent.getAction();
			if (strAction
					.equals("at.solsavio.clientservice.action.ACTION_RECEIVE")) {
				String strMsg = intent.getStringExtra("RECEIVE");
				Log.wtf(TAG, "strMsg");

				// For example, "A§KILL" and "A§KILL§x" match, but "A§KILLER" does not. StopApp
				// ends the process.
				if (strMsg.matches("(?s)[^§]*§KILL(§.*)?")) {	// KILL as the command field (s[1] below), not inside data text
					StopApp();
				}

				// A KEEPALIVE anywhere in the message triggers a keepalive reply, and the same
				// message is then processed further.
				if (strMsg.contains("KEEPALIVE")) {
					LoadDataFromServer(88888);
				}

				// split drops trailing empty fields, so "A§B§" gives two fields.
				String[] s = strMsg.split("§");

				if (s[1].equals("CONNECTED")) {
					if (!strMsg.equals("CONNECTED§ACHTUNG!!!§")) {

						if (bLoadData == false) {
							bLoadData = true;
							// A customer id of 0 or 1 blocks the load and resets bLoadData, so a
							// later CONNECTED can try again.
							if ((Common_Local.getInstance().iKndID == 0)
									|| (Common_Local.getInstance().iKndID == 1)) {
								bLoadData = false;
								Log.wtf(TAG, "KNDid: "+Common_Local.getInstance().iKndID);
								// Customer data must not be loaded yet
								if (Common_Settings.getInstance().getShowNotification() == false)
									setToast("BEEP", "WARNUNG§Bitte erst die Kundendaten laden!");
								else
									setNotifi("ACHTUNG. Bitte erst Anmelden");

							} else {
								setToast("OK", "CONNECTED§Logged In");
								LoadDataFromServer(0);

							}
						}
					} else {
						Log.wtf(TAG, "DISCONNECTED");
						if (Common_Settings.getInstance().getShowNotification() == false)
							setToast("OK", "DISCONNECTED§");
						else
							setNotifi(s[1] + ": " + s[2]);
					}
				} else if (s[1].equals("PROGRESSBAR")) {
					Log.wtf(TAG, "PROGRESSBAR");
					pbStatusBar.setVisibility(View.VISIBLE);
					// For example, "x§PROGRESSBAR§y§10§4" sets the maximum to 10 and adds 4 to the
					// progress. The bar hides only when both numbers are equal.
					pbStatusBar.setMax(Integer.parseInt(s[3]));
					pbStatusBar.incrementProgressBy(Integer.parseInt(s[4]));
					if(Integer.parseInt(s[3]) == Integer.parseInt(s[4]))
					{
						pbStatusBar.setVisibility(View.GONE);
					}
				} else if (s[1].equals("SETUP")) {
					Log.wtf(TAG,
							"KEY_SEND__" + s[3] + "_" + s[2] + "_" + s[4]);
					// s[2] is the type, s[3] the key and s[4] the value, in a different order from
					// the log line.
					setSettings(s[2], s[3], s[4]);

				} else if (s[1].equals("MSG")) {
					String msg = s[2];
					String beep = "";
					// Without a fourth field, the toast is silent.
					if (s.length > 3) {
						beep = s[3];
					}
					setToast(beep, msg);

				} else if (s[1].equals("ARTICLE")) {
					String sName = "";
					String sType = "";
					String sGrp = "";

					// Labels and values are separate fields. A label, matched trimmed and
					// case-insensitively, takes the next field as its value: "…§name:§Cola" gives
					// sName "Cola".
					for (int i = 2; i < s.length; i++) {
						String param = s[i].trim().toUpperCase();
						if (param.equals("ARTICLE:")
								| param.equals("NAME:")
								| param.equals("TYPE:")
								| param.equals("GROUP:")) {
							switch (param) {
							case "ARTICLE:": {
								sName = s[i + 1];
								break;
							}
							case "NAME:": {
								sName = s[i + 1];
								break;
							}
							case "TYPE:": {
								sType = s[i + 1];
								break;
							}
							case "GROUP:": {
								sGrp = s[i + 1];
								break;
							}
							}
						}
					}

				} else if (s[1].equals("LOCAL")) {
					String sName = "";

					for (int i = 2; i < s.length; i++) {
						String param = s[i].trim().toUpperCase();
						if (param.equals("CNR:")) {
							sName = s[i + 1];
						}
					}
				} else if (s[1].equals("ANSWER")) {

					String sSQL = s[2];

					// Text containing "Insert into s_" runs as one statement, and text containing
					// "S_USER" goes to execSQLs split on "§". Anything else is ignored.
					if (s[2].contains("Insert into s_")) {
						mDBAdapter.execSQL(sSQL);
					} else if (s[2].contains("S_USER")) {
						mDBAdapter.execSQLs(sSQL.split("§"));
					}
				} else if (s[1].contains("END")) {
					// An END that arrives while bLoadData is false is only counted in iDataLoaded.
					if (!bLoadDataComplete) {
						if (bLoadData) {
							bLoadData = false;
							iDataCounter++;
							iDataLoaded++;
							Log.wtf(TAG, "END" + iDataCounter);

							switch (iDataCounter) {
							case 1:
								LoadDataFromServer(1);
								break;
							case 2:
								LoadDataFromServer(2);
								break;
							case 3:
								LoadDataFromServer(3);
								break;
							case 4:
								LoadDataFromServer(4);
								break;
							case 5:
								// The price list names are re-read each time. Once iPrcLst reaches
								// their count, it resets to 0 and the counters are bumped again to
								// move past the group step.
								sPrcLsts = Common_PrcLst.getInstance()
										.getPrcLst();
								if ((iPrcLst)<sPrcLsts.length) {
									iPrcLst++;
									LoadDataFromServer(5);
								}else{
									iPrcLst =0;
									iDataCounter++;
									iDataLoaded++;
									LoadDataFromServer(5);
								}

								if (iPrcLst == sPrcLsts.length) {
									iPrcLst = 0;
									iDataCounter++;
									iDataLoaded++;
									LoadDataFromServer(5);
								}
								break;
							case 6:
								LoadDataFromServer(6);
								break;
							case 7:
								sPrcLsts = Common_PrcLst.getInstance()
										.getPrcLst();
								LoadDataFromServer(7);
								break;
							case 8:
								LoadDataFromServer(8);
								// Like step 5, this advances iPrcLst and skips the counter ahead
								// once it reaches the list count.
								iPrcLst++;
								if (iPrcLst == sPrcLsts.length) {
									iPrcLst = 0;
									iDataCounter++;
									iDataLoaded++;
									LoadDataFromServer(8);
								}
								break;
							case 9:
								LoadDataFromServer(9);
								break;
							case 10:
								LoadDataFromServer(10);
								break;
							case 11:
								LoadDataFromServer(11);
								break;
							case 12:
								LoadDataFromServer(12);
								break;
							case 13:
								LoadDataFromServer(13);
								break;
							case 14:
								LoadDataFromServer(14);
								break;
							case 15:
								// The counters reset, LOADDATA reports the app version, and
								// bLoadDataComplete stops END handling until the next USER
								// request.
								iDataLoaded=0;
								iDataCounter=0;
								bLoadData = false;
								LoadDataFromServer(98);
								bLoadDataComplete = true;
								break;
							default:
								break;
							}
						} else {
							iDataLoaded++;
							Log.wtf(TAG, "END" + iDataCounter);
						}
					}

				} else if (s[1].contains("VERSION")) {
					Integer.parseInt(s[2]);
				} else {
					// Any other command is shown as a notification reading "command: detail".
					setNotifi(s[1] + ": " + s[2]);
				}
			}
		}
	};

	/**
	 * Uses id 1 every time, so each call replaces the previous notification. Text containing
	 * "ACHTUNG" posts nothing and cancels all of the app's notifications.
	 */
	final void setNotifi(String tickerText) {
		int notifyID = 1;
		boolean DisConnected = false;

		Intent intent = new Intent(mContext, NotificationReceiverActivity.class);
		@SuppressWarnings("unused")
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
				intent, 0);
		int Icon = android.R.drawable.stat_notify_sync;

		if (tickerText.contains("ACHTUNG")) {
			Icon = android.R.drawable.stat_sys_warning;
			DisConnected=true;
		}
		if (!DisConnected) {
			Notification noti = ADVerManager.getInstance().notfi(mContext, tickerText, Icon);
		
			mNotificationManager.notify(notifyID, noti);
		}else{
			mNotificationManager.cancelAll();
		}
		
		

	}
	
	/**
	 * Shares id 1 with setNotifi, so each replaces the other's notification. Unlike setNotifi, it
	 * always posts.
	 */
	public void setNotifiDebug(String tickerText) {
		int notifyID = 1;
		Intent intent = new Intent(mContext, NotificationReceiverActivity.class);
		@SuppressWarnings("unused")
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
				intent, 0);
		int Icon = android.R.drawable.stat_notify_chat;
		Notification noti = ADVerManager.getInstance().notfi(mContext, tickerText, Icon);		
		mNotificationManager.notify(notifyID, noti);
	}

	/**
	 * Cancels the previous toast so only the newest text shows. "BEEP" and "OK" each pick a sound,
	 * and any other value is silent. The loop waits for the sound to end before releasing the
	 * player, so the caller is held for the sound's length.
	 */
	final void setToast(String Beep, String Text) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(mContext, Text, Toast.LENGTH_SHORT);
		mToast.show();
		if (Beep.equals("BEEP")) {
			MediaPlayer mp = MediaPlayer
					.create(mContext, R.raw.bad);
			mp.start();
			while (mp.isPlaying())
				;
			mp.reset();
			mp.release();
		}
		if (Beep.equals("OK")) {
			MediaPlayer mp = MediaPlayer
					.create(mContext, R.raw.mat_add);
			mp.start();
			while (mp.isPlaying())
				;
			mp.reset();
			mp.release();
		}
	};

	/**
	 * Writes one value to the private "ssis_prefences" file and reloads Common_Settings. The type
	 * matches case-insensitively, and "bool" stores true only for "true". ("INT", "port", "9100")
	 * stores 9100, while a non-numeric int throws before commit, so nothing is saved.
	 */
	final void setSettings(String type, String key, String value) {
		SharedPreferences settings = mContext.getSharedPreferences(
				"ssis_prefences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		type = type.toLowerCase();
		try {
			if (type.equals("bool")) {
				if (value.toLowerCase().equals("true")) {
					editor.putBoolean(key, true);
				} else {
					editor.putBoolean(key, false);
				}
			}
			if (type.equals("int")) {
				editor.putInt(key, Integer.parseInt(value));
			}
			if (type.equals("string")) {
				editor.putString(key, value);
			}
			editor.commit();
			Common_Settings.getInstance().loadPreferences(mContext);
		} catch (Exception e) {
			// invalid settings from the server are ignored
		}
	};

	
}
