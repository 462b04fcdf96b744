/*
 * Runs a live Wi-Fi and server link test screen. A one-second timer polls two checks: the location
 * permission that Wi-Fi scans need, and a numbered test message sent to the server. Two flags,
 * IsWifiScanRunning and IsDataRunning, keep each check from starting again until it finishes or
 * its watchdog counter passes 10 ticks. Scan broadcasts rebuild the shared mAPs list in place and
 * mark access points that share a frequency, and APViewAdapter shows that list. TEST screen
 * actions count the answers and compare them with the expected number. setInfo redraws the three
 * text views after each change.
 */
package at.solsavio.settings;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import at.solsavio.R;
import at.solsavio.buildver.Clock;
import at.solsavio.connect.TCP2App;
import at.solsavio.connect.db.DateDataFormat;
import at.solsavio.define.AP;
import at.solsavio.enums.enumACTION_SCREEN;
import at.solsavio.livedatas.HiltActivity;
import at.solsavio.livedatas.ScreenAction;
import at.solsavio.livedatas.ScreenActionListener;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.tools.Tools;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

@AndroidEntryPoint(AppCompatActivity.class)
public class APSettings extends Hilt_APSettings
                    implements CompoundButton.OnCheckedChangeListener
{
    private static final String TAG             = "APSettings";
    /**
     * Keeps a reference to the activity so that anonymous listener classes and lambdas can reach
     * its fields without a qualified this.
     */
    final  APSettings _this                     = APSettings.this;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to the
     * permission dialog.
     */
    private static final int MY_REQUEST_CODE    = 123;
    /**
     * Set after the first permission request, so the timer does not open the dialog again every
     * second, even if the user denied it.
     */
    private boolean permissionRequested         = false;

    /**
     * Timer delay and period in milliseconds: the first tick comes after one second, then one
     * every second.
     */
    private static final long AP_Time = 1000;

    private Switch              swReassociate;
    private GridView            mGV_APs;

    private ConnectivityManager wifiManager;
    private WifiBroadcastReceiver wifiReceiver;


    private ArrayList<AP> mAPs;
    private APViewAdapter mAdapter;
    private TextView txtInfo;
    private TextView txtTip;
    private TextView txtWifi;
    private String WifiName = "";


    private Timer timerAP;
    private Boolean IsWifiScanRunning = false;
    /**
     * Counts the ticks spent waiting for scan results; once it passes 10 the scan flag is cleared,
     * so a lost broadcast cannot block scanning for good.
     */
    private int WifiScanWaiter;
    private int myFreq;
    private int myLevel;


    private Boolean IsDataRunning = false;
    private int dataSend;
    private int dataRec;
    private int dataErr;
    /**
     * Counts the ticks spent waiting for a TEST answer; once it passes 10 the next test message is
     * sent anyway.
     */
    private int DataWaiter;
    /**
     * Sequence number of the test messages; both sending and each received answer increment it.
     */
    private int dataTest;

    private String Tip;

    @Inject HiltActivity hiltActivity;
    @Inject TCP2App app2TCPComm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so whatever it configures is in place before the
        // activity's own creation runs.
        Tools.setScreen(this, true, R.string.menu_login_aptest);
        super.onCreate(savedInstanceState);
        screenAction = ScreenAction.getInstance();
        screenAction.addListener(screenActionListener);

        setContentView( R.layout.apsettings);

        swReassociate = (Switch)findViewById(R.id.aps_reassociate);
        txtWifi       = (TextView)findViewById(R.id.aps_wifi_info);
        txtInfo       = (TextView)findViewById(R.id.aps_info);
        txtTip        = (TextView)findViewById(R.id.aps_info_tip);

        /* Reassociate */
        swReassociate.setChecked(Common_Settings.getInstance().getWIFIRreassociate());
        // The listener is attached after setChecked, so loading the stored value does not trigger
        // a save.
        swReassociate.setOnCheckedChangeListener(_this);

        /* Access-Points */
        mGV_APs       = (GridView)findViewById(R.id.aps_gv_aps);
        mAPs          = new ArrayList<AP>();
        wifiManager   = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiReceiver  = new WifiBroadcastReceiver();

        // Register Broadcast Receiver
        registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

        mGV_APs.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });

        setInfo();
        // The callback is enabled and only logs, so the system back action does not close this
        // screen; only the home/up item does.
        getOnBackPressedDispatcher().addCallback(BackPressed);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The timer runs from onStart until onDestroy; onStop does not stop it.
        TimerStart();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) { super.onWindowFocusChanged(hasFocus); }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        // The timer is cancelled before the receiver and the listener are released, so no further
        // tick starts work on a destroyed screen.
        TimerStop();
        unregisterReceiver(wifiReceiver);
        screenAction.removeListener(screenActionListener);

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Combichange
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Reads the switch itself rather than the parameter b, and saves at once, so every toggle
        // is persisted right away.
        Common_Settings.getInstance().setWIFIRreassociate(swReassociate.isChecked());
        Common_Settings.getInstance().SaveSettings();
    }

    /**
     * Screen actions: counts received test answers
     */
    ScreenAction screenAction;
    ScreenActionListener screenActionListener = new ScreenActionListener() {
        @Override
        public void onScreenChanged(enumACTION_SCREEN action) {
            final enumACTION_SCREEN savedAction = action;
            final APSettings ap = _this;
            runOnUiThread(() -> {
                Log.i(TAG, "onChanged -actionScreenObserver - " + savedAction.name());
                switch (savedAction) {
                    // Each TEST answer counts as received. It counts as an error when its
                    // parameter is missing or differs from the current dataTest. Example: a
                    // message sent with 1 expects "1"; after the answer dataTest becomes 2, and
                    // the next send uses 3.
                    case TEST -> {
                        ap.dataRec++;
                        String s = ap.screenAction.getParameter();
                        if (s != null) {
                            String i = Integer.toString(ap.dataTest);
                            if (!s.equals(i)) ap.dataErr++;
                        } else {
                            ap.dataErr++;
                        }
                        ap.dataTest++;
                        // Clearing the flag lets the next timer tick send the next test message
                        // without waiting for the watchdog.
                        ap.IsDataRunning = false;
                        ap.setInfo();
                    }
                    default -> {
                    }
                }


            });
        }
    };

    /**
     * BackPressed
     */
    OnBackPressedCallback BackPressed = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {  Log.i(TAG, "onBackPressed");   }
    };

    /**
     * Timerroutinen
     */
    private void TimerStart() {
        // Cancelling first ensures that a repeated onStart never leaves two timers running side by
        // side.
        TimerStop();
        timerAP = new Timer();
        timerAP.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                TimerAP();
            }
        }, AP_Time, AP_Time);
    }

    private void TimerStop() {
        if (timerAP != null) {
            timerAP.cancel();
        }
    }

    /**
     * Runs on the Timer's background thread, not the UI thread. Example for the scan check: the
     * tick that starts it sets the waiter to 0, the next ticks raise it to 1 through 11, and at 11
     * the flag is cleared, so the next tick starts again. Without a broadcast this repeats about
     * every 12 seconds.
     */
    private void TimerAP() {
        if (!IsWifiScanRunning) {
            WifiScanWaiter = 0;
            IsWifiScanRunning = true;
            askAndStartScanWifi();
        } else {
            WifiScanWaiter++;
            if (WifiScanWaiter > 10) {
                IsWifiScanRunning = false;
            }
        }

        if (!IsDataRunning) {
            DataWaiter = 0;
            IsDataRunning = true;
            // The send and receive counters are reduced by 100 once they pass 99, so they stay in
            // the range 0 to 99 for display; for example 100 becomes 0. dataErr is not reduced.
            if (dataSend > 99) {
                dataSend = dataSend - 100;
            }
            if (dataRec > 99) {
                dataRec = dataRec - 100;
            }
            SendData();
        } else {
            DataWaiter++;
            if (DataWaiter > 10) {
                IsDataRunning = false;
            }
        }
    }

    private void askAndStartScanWifi() {
        // Only checks the coarse location permission, but requests all four permissions together
        // the first time it is missing.
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            if (permissionRequested) return;
            permissionRequested = true;
            Log.w(TAG, "Requesting Permissions");
            // requestPermissions is posted to the UI thread because this method is called from the
            // timer thread.
            runOnUiThread(() -> ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE
            }, MY_REQUEST_CODE));
        } else {
            Log.w(TAG, "Permissions Already Granted");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult");
        switch (requestCode) {
            case MY_REQUEST_CODE:
                // Only the first grant result is checked; when the request is cancelled the arrays
                // are empty and the denied branch runs.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.w(TAG, "Permission Granted: " + permissions[0]);
                } else {
                    // the arrays are empty when the request was cancelled
                    Log.w(TAG, "Permission Denied: " + (permissions.length > 0 ? permissions[0] : ""));
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** WIFI Broadcastreceiver  */
    class WifiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive() " + intent.toString());
            // When the system reports that the results were not updated, mAPs and the views stay
            // as they are; only the scan flag is cleared below.
            boolean updateOk = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
            if (updateOk) {
                Log.d(TAG, "Scan OK");
                String connectedBSSID = null;
                // WLAN Infos
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork != null) {
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                    if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        WifiInfo connectionInfo = null;
                        // The BSSID of the connected network is read from the transport info only
                        // on Android Q and later. On older versions connectedBSSID stays null, so
                        // the equals check below marks no access point as connected.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            connectionInfo = (WifiInfo) capabilities.getTransportInfo();
                        }
                        if (connectionInfo != null) {
                            String ssid = connectionInfo.getSSID();
                            int rssi = connectionInfo.getRssi();
                            connectedBSSID = connectionInfo.getBSSID();
                            Log.d("WIFI_INFO", "SSID: " + ssid + ", RSSI: " + rssi);
                        }
                    }
                }

                // The scan results replace the list (and its placeholder) in place; the connected
                // access point is marked.
                mAPs.clear();
                for (ScanResult result : ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getScanResults()) {
                    AP ap = new AP();
                    ap.SSID = result.SSID;
                    ap.BSSID = result.BSSID;
                    ap.Frequency = result.frequency;
                    ap.Level = result.level;
                    ap.IsVisible = true;
                    ap.IsConnect = result.BSSID.equals(connectedBSSID);
                    mAPs.add(ap);
                }

                // Frequenzen ermitteln
                for (AP ap : mAPs) {
                    ap.FrequencyProb = false;
                }
                for (AP ap : mAPs) {
                    for (AP ap2 : mAPs) {
                        // Compares every pair of entries with different BSSIDs and flags both
                        // entries when their frequencies are exactly equal. Example: entries at
                        // 2412, 2412 and 2437 MHz flag the first two only. The check runs n² times
                        // for n results.
                        if (!ap.BSSID.equals(ap2.BSSID) && ap.IsVisible && ap2.IsVisible) {
                            if (ap.Frequency == ap2.Frequency) {
                                ap.FrequencyProb = true;
                                ap2.FrequencyProb = true;
                                Tip = "Info: APs mit gleicher Frequenz";
                            }
                        }
                    }
                }
                showNetworks();
            }
            else
            {
                Log.d(TAG, "Scan not OK");
            }
            // Cleared for every broadcast, whether or not the update succeeded, so the next timer
            // tick can check again.
            IsWifiScanRunning = false;
        }

    }

    private void showNetworks() {
        // An empty list gets one dummy entry; it stays in the list until the next scan results
        // replace it.
        if (mAPs.size() == 0 ) {
            // The placeholder has Level and Frequency set to 0, so the adapter leaves its signal
            // and frequency texts empty.
            Tip = "Info: GPS muss aktiv sein";
            AP ap = new AP();
            ap.IsConnect = false;
            ap.FrequencyProb = false;
            ap.BSSID = "No AccessPoints [ IS GPS ON ]";
            ap.Level = 0;
            ap.Frequency = 0;
            mAPs.add(ap);
        }
        // The adapter is built once with the mAPs object itself, which is why the list is only
        // ever cleared and refilled in place. Assigning a new list would leave the adapter showing
        // the old one.
        if (mAdapter == null) {
            mAdapter = new APViewAdapter(APSettings.this, mAPs);
            mGV_APs.setAdapter(mAdapter);
        }
        else {
            mAdapter.notifyDataSetChanged();
        }
        setInfo();
    }

    private void SendData() {
        dataSend++;
        dataTest++;
        // dataTest goes back to 0 once it passes 1,000,000; the answer check compares the received
        // parameter with the same wrapped value.
        if (dataTest > 1000000) {
            dataTest = 0;
        }
        // The message is the prefix and the number, each followed by a § separator. Nothing is
        // sent while app2TCPComm is null, but dataSend still counts the attempt.
        if (app2TCPComm!= null) app2TCPComm.sendToServer("AD-TEST-AD" + "§" + dataTest + "§", false);
    }

    private void setInfo() {
        String txt = "";
        // The line shows ON when myFreq is non-zero, followed by myLevel and the channel that
        // AP.getChannel returns for myFreq.
        txt = txt + ((myFreq != 0) ? "Freq.Info: ON" : "Freq.Info: OFF" ) + "\n [" + Integer.toString(myLevel) + "/" + AP.getChannel(myFreq) + "]";
        txtWifi.setText(txt);

        txt  = "IP: " + Tools.IPAdresse();
        txt += "  -  " + DateDataFormat.getTimeFormatted(Clock.getInstance().getNowTimeFormattedLong());
        txt += "\n";
        txt += "Data:[S:" + Integer.toString(dataSend) + "/R:" + Integer.toString(dataRec) + "/E:" + Integer.toString(dataErr) + "]";
        txtInfo.setText(txt);
        // Tip keeps its last value across scans, because it is only ever assigned, never reset.
        txtTip.setText(Tip);
    }
}
