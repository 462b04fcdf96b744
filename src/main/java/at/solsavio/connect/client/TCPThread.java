/*
 * Keeps a TCP link to the host and port from the settings through Eneter typed duplex messaging,
 * logs in with a device identification line, forwards server answers to the app and resends
 * unanswered messages after a reconnect. run() acquires a wake lock and a Wi-Fi lock, starts a
 * 2-second Wi-Fi poller and a 200 ms watchdog timer, opens the connection and registers a screen
 * broadcast receiver, then returns while the timers keep working; Abort() undoes these steps. The
 * watchdog counts ticks, and the response handler and successful sends reset that count; as the
 * count grows, the watchdog sends keep-alives, then closes and reopens the link. Link state lives
 * in the shared tcpData status, which openConnection, the close handler, the watchdog and
 * sendKeepAlive read and set from different threads.
 */
package at.solsavio.connect.client;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.TransportInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import at.solsavio.buildver.Clock;
import at.solsavio.buildver.VersionUtilities;
import at.solsavio.connect.TCP2App;
import at.solsavio.enums.enumTCPStatus;
import at.solsavio.livedatas.HiltActivity;
import at.solsavio.livedatas.TCPData;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_User;
import at.solsavio.tools.Counter;
import at.solsavio.tools.Tools;

import eneter.messaging.diagnostic.EneterTrace;
import eneter.messaging.endpoints.typedmessages.DuplexTypedMessagesFactory;
import eneter.messaging.endpoints.typedmessages.IDuplexTypedMessageSender;
import eneter.messaging.endpoints.typedmessages.IDuplexTypedMessagesFactory;
import eneter.messaging.endpoints.typedmessages.TypedResponseReceivedEventArgs;
import eneter.messaging.messagingsystems.messagingsystembase.DuplexChannelEventArgs;
import eneter.messaging.messagingsystems.messagingsystembase.IDuplexOutputChannel;
import eneter.messaging.messagingsystems.tcpmessagingsystem.IClientSecurityFactory;
import eneter.messaging.messagingsystems.tcpmessagingsystem.NoneSecurityClientFactory;
import eneter.messaging.messagingsystems.tcpmessagingsystem.TcpMessagingSystemFactory;
import eneter.net.system.EventHandler;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Besides run(), work happens on the Timer thread, the Wi-Fi executor thread, the threads on which
 * Eneter raises its events and any thread calling the public methods, so fields such as toSend,
 * lastSend and the status are shared across threads.
 */
public class TCPThread extends Thread {

    private static final String TAG = "TCPThread";

    // Service
    private final Service service;
    /**
     * Created and registered in run(), unregistered in Abort().
     */
    private AndroidEventReceiver _androidReceiver;
    TCPData tcpData;

    /**
     * Held together with the partial wake lock so the CPU and Wi-Fi stay active with the screen
     * off, which keeps the watchdog ticking and the socket alive; both are created once in
     * acquireLocks.
     */
    private WifiManager.WifiLock mWifiLock;                          //CPU Wartemodus abschaltung zB Wifi
    private PowerManager.WakeLock mWakeLock;

    /**
     * Tick length of the watchdog; every counter threshold below is counted in these ticks, so
     * five ticks make one second.
     */
    private static final int ERROR_Time = 200; //ms Intervall des Verbindungs-Checks

    /**
     * Eneter Framework
     */
    private IDuplexTypedMessageSender<MyResponse, MyRequest> tcpClient;

    private final String host;
    private final String port;
    private final String mandantid;
    private final String kassaid;
    /**
     * Sent as a field of the login line built in openConnection.
     */
    private static final String ProgDataVersion = "11";

    /**
     * These three values go to the NoneSecurityClientFactory in openConnection as the connect,
     * send and receive timeouts in milliseconds.
     */
    private static final int INITIAL_SOCKET_TIMEOUT = 10 * 1000;    //10 secounds
    private static final int SEND_SOCKET_TIMEOUT = 10 * 1000;       //10 secounds
    private static final int RECEIVE_SOCKET_TIMEOUT = 30 * 1000;    //30 secounds

    /**
     * Timer für Netzwerk anfragen
     */
    private Timer timerNoTCP;
    /**
     * Watchdog threshold in ticks; the constructor multiplies the network-time setting by 5, so a
     * setting of 6 gives 30 ticks, which is 6 seconds at 200 ms a tick.
     */
    private int _netTime = 5;

    /**
     * Message waiting to be sent, stored without the "AD§mandant§kassa§" prefix; it is filled when
     * a send fails or when the close handler copies lastSend, and cleared after a successful send;
     * while it is non-empty, it replaces the next keep-alive and is sent again right after a
     * login.
     */
    private String toSend = "";
    /**
     * Last non-keep-alive message given to sendMessage; a non-keep-alive response clears it, so a
     * non-empty value at close time means the server has not answered yet.
     */
    private String lastSend = "";
    /**
     * Set by the close handler; the watchdog clears it and reopens only once the status is STOPED.
     */
    private boolean _ConnectionBroken = false;
    private final BlockingQueue<String> messageQueue = new LinkedBlockingQueue<>();
    /**
     * Watchdog ticks since the last response or successful send.
     */
    private final Counter timerCounter = new Counter();

    /**
     * addMessage transforms outgoing messages sent with save=true, and Answer transforms incoming
     * non-keep-alive answers before they reach the app.
     */
    private QueueTrans queueTrans = new QueueTrans();

    private ScheduledExecutorService wifiExecutor;
    /**
     * Replaced as a whole by updateWifiData and read through a local copy, so a reader always gets
     * ap and signal from the same update.
     */
    private volatile WifiInfoData currentWifiInfo = new WifiInfoData("", "");

    /**
     * Serializes delivery to app2TCPComm when responses arrive on several threads.
     */
    private final Object lockpool = new Object();

    /**
     * Raised by Eneter when the connection closes.
     */
    private final EventHandler<DuplexChannelEventArgs> TCPCloseHandler = new EventHandler<DuplexChannelEventArgs>() {
        @Override
        public void onEvent(Object sender, DuplexChannelEventArgs e) {

            // An ABORT status means Abort() caused the close, so nothing is queued for a resend
            // and the watchdog is not asked to reconnect.
            Log.i(TAG, "TCP Thread - TCPCloseHandler - onEvent");
            //wenn nicht abgebrochen, dann toSend mit der letzten Meldung belegen
            if (tcpData.getTCPStatus().getValue() != enumTCPStatus.ABORT) {
                toSend = lastSend;
                tcpData.setTCPStatus(enumTCPStatus.STOPED);
                _ConnectionBroken = true;
            }
        }
    };

    /**
     * Re-entry guard for TimerNoTCPCheck; it is set for the length of one tick's work.
     */
    private boolean _TimerisRunning = false;


    /**
     * Raised by Eneter for each response from the server.
     */
    private final EventHandler<TypedResponseReceivedEventArgs<MyResponse>> TCPResponseHandler = new EventHandler<TypedResponseReceivedEventArgs<MyResponse>>() {
        @Override
        public void onEvent(Object sender, TypedResponseReceivedEventArgs<MyResponse> e) {
            MyResponse response = e.getResponseMessage();
            String msg = response.Text;
            Log.i(TAG, "TCP Thread - onEvent - TCPResponseHandler");
            try {
                if (!msg.contains("KEEPALIVE")) {
                    lastSend = "";
                }
                // Any response, keep-alive echoes included, resets the watchdog count; this keeps
                // a live link from reaching the keep-alive and close thresholds.
                timerCounter.clear();
                if (msg != null && !msg.contains("KEEPALIVE")) {
                    // Only real answers are passed through queueTrans and on to the app;
                    // keep-alive echoes stop here.
                    msg = queueTrans.Answer(msg);
                    addToPool(msg);
                }
            } catch (Exception ex) {
                Log.e(TAG, "onResponseReceived", ex);
            }
        }
    };


    /**
     * Eneter serializes these typed request and response objects; both carry one raw §-separated
     * string in Text.
     */
    public static class MyRequest {
        public String Text;
    }

    public static class MyResponse {
        public String Text;
    }

    private final TCP2App app2TCPComm;

    HiltActivity hiltActivity;

    /**
     * Host, port, IDs and the network time are read from the settings once here, so later settings
     * changes take effect only in a new TCPThread.
     */
    public TCPThread(Service _service, HiltActivity _hiltActivity, TCP2App _app2Comm) {
        Log.v(TAG, "TCPConnectionThread Init");
        hiltActivity = _hiltActivity;
        tcpData = hiltActivity.getTcpData();

        app2TCPComm = _app2Comm;

        service = _service;

        _netTime = Common_Settings.getInstance().getNetTime() * 5;

        host = Common_Settings.getInstance().getIPAdr();
        port = Common_Settings.getInstance().getPort();
        mandantid = Common_Settings.getInstance().getMandantID();
        kassaid = Common_Settings.getInstance().getKassaID();
    }

    /**
     * Forwards one answer to the app while holding lockpool, so two answers are never delivered at
     * the same time.
     */
    private void addToPool(String msg) {

        synchronized (lockpool) {
            if (app2TCPComm != null) {
                app2TCPComm.TCPDataReceived(msg);
            } else {
                Log.e(TAG, "addToPool failed: app2TCPComm is null!");
            }
        }
    }

    @Override
    public void run() {
        Log.v(TAG, "TCP Thread - run - " + String.valueOf(tcpData.getTCPStatus().getValue()));
        try {
            // Locks come first so the device stays awake for the timers started next. The watchdog
            // waits 3000 ms before its first tick, while the first open attempt runs right away on
            // this thread.
            acquireLocks();
            startWifiUpdater();
            startTCPChecker();
            openConnection();

            // A screen-on broadcast later triggers an immediate keep-alive through
            // AndroidEventReceiver.
            final IntentFilter intentFilter = new IntentFilter();

            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

            _androidReceiver = new AndroidEventReceiver(this);

            VersionUtilities.regReceiver(service, _androidReceiver, intentFilter);

        } catch (Exception e) {
            // Errors are only logged; run() returns in either case, and the Timer and the Wi-Fi
            // executor keep running on their own threads.
            Log.e(TAG, "run", e);
        }
    }

    public void Abort() {
        Log.v(TAG, "TCP Thread - Abort");
        // ABORT is set first: if closing raises connectionClosed, the handler then queues nothing,
        // and openConnection, which opens only from STOPED, refuses to reconnect.
        tcpData.setTCPStatus(enumTCPStatus.ABORT);

        VersionUtilities.unregReceiver(service, _androidReceiver);

        stopWifiUpdater();
        stopTCPChecker();
        closeConnection();

        releaseLocks();
    }

    /**
     * Replaces any earlier executor, then runs updateWifiData at once and again 2 seconds after
     * each run ends.
     */
    private void startWifiUpdater() {
        stopWifiUpdater();
        try {
            wifiExecutor = Executors.newSingleThreadScheduledExecutor();
            wifiExecutor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    updateWifiData();
                }
            }, 0, 2, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.e(TAG, "startWifiUpdater error", e);
        }
    }

    private void stopWifiUpdater() {
        if (wifiExecutor != null) {
            try {
                // shutdownNow also interrupts a running update; the field is nulled so the next
                // start creates a fresh executor.
                wifiExecutor.shutdownNow();
            } catch (Exception e) {
                Log.e(TAG, "stopWifiUpdater error", e);
            }
            wifiExecutor = null;
        }
    }

    /**
     * Gathers SSID, BSSID and RSSI from the active network and publishes them as display strings;
     * -127 marks an RSSI that is not known.
     */
    private void updateWifiData() {
        try {
            if (service == null) return;
            Context appCtx = service.getApplicationContext();
            if (appCtx == null) return;

            String ssid = "";
            String bssid = "";
            int rssi = -127;

            // Bevorzugt: Android 10+ NetworkCapabilities
            ConnectivityManager cm = (ConnectivityManager) appCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                Network network = cm.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities caps = cm.getNetworkCapabilities(network);
                    if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        // TransportInfo exists only from Android 10 (Q), so older devices rely on
                        // the WifiManager fallback below.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            TransportInfo ti = caps.getTransportInfo();
                            if (ti instanceof WifiInfo) {
                                WifiInfo wi = (WifiInfo) ti;
                                ssid = wi.getSSID() != null ? wi.getSSID() : "";
                                bssid = wi.getBSSID() != null ? wi.getBSSID() : "";
                                rssi = wi.getRssi();
                            }
                        }
                    }
                }
            }

            // Fallback (oder wenn rssi invalid): WifiManager
            if (rssi == -127 || rssi == 0 || ssid == null || ssid.isEmpty() || "<unknown ssid>".equalsIgnoreCase(ssid)) {
                WifiManager wm = (WifiManager) appCtx.getSystemService(Context.WIFI_SERVICE);
                if (wm != null && wm.isWifiEnabled()) {
                    WifiInfo wi = wm.getConnectionInfo();
                    if (wi != null) {
                        if (ssid == null || ssid.isEmpty() || "<unknown ssid>".equalsIgnoreCase(ssid)) {
                            String s = wi.getSSID();
                            if (s != null) ssid = s;
                        }
                        if (bssid == null || bssid.isEmpty() || "02:00:00:00:00:00".equalsIgnoreCase(bssid)) {
                            String b = wi.getBSSID();
                            if (b != null) bssid = b;
                        }
                        if (rssi == -127 || rssi == 0) {
                            rssi = wi.getRssi();
                        }
                    }
                }
            }

            // Android gibt SSID oft in Anführungszeichen zurück.
            if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            // Maskierte BSSID normalisieren
            if ("02:00:00:00:00:00".equalsIgnoreCase(bssid)) {
                bssid = "";
            }

            // "AP" als lesbarer String: bevorzugt SSID, optional BSSID anhängen.
            String ap = "";
            if (bssid != null && !bssid.isEmpty()) {
                ap = (ssid != null && !ssid.isEmpty()) ? (ssid + " (" + bssid + ")") : bssid;
            } else if (ssid != null && !ssid.isEmpty()) {
                ap = ssid;
            }

            String signal = "";
            // Example: an RSSI of -60 gives "-60 dBm"; -127 and 0 leave the signal empty.
            if (rssi != -127 && rssi != 0) {
                signal = rssi + " dBm";
            }

            currentWifiInfo = new WifiInfoData(ap, signal);
        } catch (Exception e) {
            Log.e(TAG, "updateWifiData error", e);
        }
    }

    /**
     * Immutable pair of display strings; null arguments become "".
     */
    public static class WifiInfoData {
        public final String ap;
        public final String signal;

        public WifiInfoData(String ap, String signal) {
            this.ap = ap == null ? "" : ap;
            this.signal = signal == null ? "" : signal;
        }
    }

    private void acquireLocks() {
        try {
            PowerManager power_manager = (PowerManager) service.getSystemService(Context.POWER_SERVICE);

            // Each lock is created and acquired only while its field is null, so repeated calls do
            // not stack acquisitions.
            if (mWakeLock == null) {
                mWakeLock = power_manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SolsaVio:TCPWakeLock");
                mWakeLock.acquire();
            }

            WifiManager wifiManager = (WifiManager) service.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (mWifiLock == null) {
                // Android 10 and later get the high-performance Wi-Fi lock mode; older versions
                // get WIFI_MODE_FULL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "SolsaVio:TCPWifiLock");
                } else {
                    mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "SolsaVio:TCPWifiLock");
                }
                mWifiLock.acquire();
            }
            Log.w(TAG, "WakeLock and WifiLock acquired");
        } catch (Exception e) {
            Log.e(TAG, "Error acquiring locks", e);
        }
    }

    /**
     * A field is cleared only after its lock was held and then released.
     */
    private void releaseLocks() {
        try {
            if (mWakeLock != null) {
                if (mWakeLock.isHeld()) {
                    mWakeLock.release();
                    mWakeLock = null;
                }
            }

            if (mWifiLock != null) {
                if (mWifiLock.isHeld()) {
                    mWifiLock.release();
                    mWifiLock = null;
                }
            }
            Log.w(TAG, "WakeLock and WifiLock released");
        } catch (Exception e) {
            Log.e(TAG, "Error releasing locks", e);
        }
    }

    /**
     * Synchronized because the run thread, the watchdog timer and the screen receiver, via
     * sendKeepAlive, can all call it.
     */
    private synchronized void openConnection() {
        if (tcpData == null) return;

        enumTCPStatus actstate = enumTCPStatus.STOPED;

        if (tcpData.getTCPStatus() != null) {
            actstate = tcpData.getTCPStatus().getValue();
        }
        Log.v(TAG, "openConnection - status=" + actstate + " mHost:" + host + " mPort:" + port);

        // Only a STOPED or unset status starts an open; RUNNING, STARTING and ABORT return at
        // once, so a call that overlaps an open in progress does nothing once the status is
        // STARTING.
        if (actstate == null || actstate == enumTCPStatus.STOPED) {
            tcpData.setTCPStatus(enumTCPStatus.STARTING);
            // Without a host or port, the status goes back to STOPED with an error text and no
            // connection is tried.
            if (host == null || host.isEmpty() || port == null || port.isEmpty()) {
                tcpData.setTCPStatus(enumTCPStatus.STOPED);
                tcpData.setTCPError("Host oder Port ist leer!");
                return;
            }

            //WIFI einschalten, wenn noch nicht eingschaltet
            if (Common_Settings.getInstance().getWIFIAutoOn()) {
                // When the setting asks for it, Wi-Fi is switched on before connecting.
                if (!Tools.isWifiEnabled(service)) {
                    Tools.turnOnWifi(service);
                }
            }

            // Close old connection and open next.
            closeConnection();

            Log.d(TAG, "openConnection - Start");

            try {
                IDuplexTypedMessagesFactory aTypedMessagesFactory = new DuplexTypedMessagesFactory();

                IClientSecurityFactory completeSecurity = new NoneSecurityClientFactory();
                completeSecurity.setConnectionTimeout(INITIAL_SOCKET_TIMEOUT);
                completeSecurity.setSendTimeout(SEND_SOCKET_TIMEOUT);
                completeSecurity.setReceiveTimeout(RECEIVE_SOCKET_TIMEOUT);

                // The handlers are subscribed before the channel is attached, which is when Eneter
                // opens the connection, so early responses and closes reach them.
                tcpClient = aTypedMessagesFactory.createDuplexTypedMessageSender(MyResponse.class, MyRequest.class);
                tcpClient.responseReceived().subscribe(TCPResponseHandler);
                tcpClient.connectionClosed().subscribe(TCPCloseHandler);

                TcpMessagingSystemFactory aMessaging = new TcpMessagingSystemFactory();
                aMessaging.setClientSecurity(completeSecurity);
                IDuplexOutputChannel anOutputChannel =
                        aMessaging.createDuplexOutputChannel("tcp://" + host.trim() + ":" + port.trim() + "/");
                tcpClient.attachDuplexOutputChannel(anOutputChannel);

                //Einloggen und Daten Senden
                MyRequest aRequest = new MyRequest();
                // Login line as the first request: "ID:ANDROID", then the mobile name, the
                // configured MAC, ProgDataVersion, the device MAC, the current time, the app
                // versionName, the settings ID and the settings name, each followed by §.
                aRequest.Text = "ID:ANDROID§"
                        + Common_Settings.getInstance().getMobilName() + "§"
                        + Common_Settings.getInstance().getMacAddress() + "§"
                        + ProgDataVersion + "§"
                        + Tools.getMacAddress() + "§"
                        + Clock.getInstance().getNowTimeFormattedLong() + "§"
                        + service.getPackageManager().getPackageInfo(service.getPackageName(), 0).versionName + "§"
                        + Common_Settings.getInstance().getSettingsID() + "§"
                        + Common_Settings.getInstance().getSettingsName() + "§"
                ;


                Log.d(TAG, "TCPConnectionThread: Send ID:" + aRequest.Text);

                tcpClient.sendRequestMessage(aRequest);

                Log.d(TAG, "TCP Thread - openConnection - Ready");

                // RUNNING is set only after the login went out; sendMessage needs RUNNING, so the
                // pending toSend can be resent now, with save=true so it passes through queueTrans
                // again.
                tcpData.setTCPStatus(enumTCPStatus.RUNNING);
                timerCounter.clear();
                if (!toSend.isEmpty()) {
                    sendMessage(toSend, true);
                }
            } catch (Exception err) {
                // Failure leaves the status STOPED; the watchdog's next keep-alive or reopen
                // threshold tries again. The 500 ms sleep pauses the calling thread while it still
                // holds this method's lock.
                tcpClient = null;
                tcpData.setTCPError(err.getMessage());
                tcpData.setTCPStatus(enumTCPStatus.STOPED);
                EneterTrace.error("Connection failed.", err);
                Log.e(TAG, "openConnection", err);

                try {
                    sleep(500);
                } catch (InterruptedException ex) {
                    Log.e(TAG, "openConnection", ex);
                }
            }
        }

    }

    /**
     * With tcpClient null, sendMessage takes its no-connection branch and stores the message in
     * toSend.
     */
    private void closeConnection() {
        Log.v(TAG, "ConnectionThread - closeConnection");

        if (tcpClient != null) {
            tcpClient.detachDuplexOutputChannel();
        }
        tcpClient = null;
    }

    /**
     * Returns true only when the status is RUNNING, a sender exists and the send did not throw;
     * otherwise a non-keep-alive message is kept in toSend for a later resend.
     */
    public boolean sendMessage(String message, boolean save) {
        boolean Result = false;

        Log.v(TAG, "TCP Thread - sendMessage - message: " + message + " - status:" + tcpData.getTCPStatus() + " - ThreadID: " + Thread.currentThread().getId());
        if (!message.contains("KEEPALIVE")) {
            lastSend = message;
        }

        // Table requests get the current Wi-Fi data appended, for example "X" becomes "X§Lager§-60
        // dBm§".
        if (message.contains("SHOW_FULL_TABLES")) {
            WifiInfoData wifi = currentWifiInfo;
            message += "§" + wifi.ap + "§" + wifi.signal + "§";
        }

        //wenn parameter save gesetzt dann querytrans ausführen
        String toSendMessage = "AD§" + mandantid + "§" + kassaid + "§" + message;
        if (save) {
            toSendMessage = queueTrans.addMessage(toSendMessage);
        }

        if (tcpData.getTCPStatus().getValue() == enumTCPStatus.RUNNING) {
            MyRequest aRequest = new MyRequest();
            aRequest.Text = toSendMessage;
            try {
                if (tcpClient != null) {
                    tcpClient.sendRequestMessage(aRequest);
                    // A successful send clears the pending message and counts as activity for the
                    // watchdog.
                    toSend = "";
                    timerCounter.clear();
                    Result = true;
                    Log.d(TAG, "TCP Thread - sendMessage - Erfolgreich gesendet. - message: " + message);
                } else {
                    tcpData.setTCPError("Status: " + tcpData.getTCPStatus().getValue().name() + "\nNoch keine Verbindung!\nHost: " + host + " : " + port + "\n" + message);
                    Result = false;
                    if (!message.contains("KEEPALIVE")) {
                        // toSend keeps the message without the prefix, so a resend adds the prefix
                        // and runs queueTrans again.
                        toSend = message;
                    }
                }
            } catch (Exception err) {
                Log.e(TAG, "sendMessage - message: " + message, err);
                tcpData.setTCPError("Meldung wurde NICHT gesendet!\n" + message);
                Result = false;
                if (!message.contains("KEEPALIVE")) {
                    toSend = message;
                }
            }
        } else {
            // Any status other than RUNNING only records an error and keeps the message for a
            // resend.
            tcpData.setTCPError("Status: " + tcpData.getTCPStatus() + "\n" + message);
            Result = false;
            if (!message.contains("KEEPALIVE")) {
                toSend = message;
            }
        }
        return Result;
    }

    private void startTCPChecker() {

        Log.v(TAG, "startTCPChecker");

        // Cancels an earlier Timer so only one watchdog runs; java.util.Timer runs its ticks one
        // after another on a single thread, 200 ms apart after a 3000 ms start.
        if (timerNoTCP != null) {
            timerNoTCP.cancel();
        }

        timerNoTCP = new Timer();

        timerNoTCP.schedule(new TimerTask() {
            @Override
            public void run() {
                TimerNoTCPCheck();
            }
        }, 3000, ERROR_Time);

    }

    /**
     * Cancelling the Timer stops all later ticks; a tick already running finishes.
     */
    private void stopTCPChecker() {
        Log.v(TAG, "stopTCPChecker");
        if (timerNoTCP != null) {
            try {
                timerNoTCP.cancel();
                timerNoTCP = null;
            } catch (Exception e) {
                Log.e(TAG, "stopTCPChecker", e);
            }
        }
    }


    private void TimerNoTCPCheck() {
        // The count rises on every tick, even one that returns at the guard below.
        timerCounter.increase();

        if (_TimerisRunning) return;
        _TimerisRunning = true;
        try {
            // After a close raised by Eneter, the link is reopened on the first tick that sees
            // STOPED.
            if (_ConnectionBroken) {
                //Verbindung war unterbrochen
                if (tcpData.getTCPStatus().getValue() == enumTCPStatus.STOPED) {
                    _ConnectionBroken = false;
                    openConnection();
                }
            }

            //Netzwerkzeit (bzw. das 1,5-fache) vergangen dann Keep Alive
            if (timerCounter.Counter() == _netTime || timerCounter.Counter() == (int) (_netTime * 1.5)) {
                Log.d(TAG, "TimerNoTCPCheck - sendKeepAlive " + timerCounter);
                sendKeepAlive(true);
            }

            //doppelte Netzwerkzeit vergangen dann Verbindung schließen
            if (timerCounter.Counter() == (_netTime << 1)) {
                Log.d(TAG, "TimerNoTCPCheck -  closeConnection" + timerCounter);
                closeConnection();
            }

            //kurz danach Verbindung neu aufbauen
            if (timerCounter.Counter() >= (_netTime << 1) + 3) {
                Log.d(TAG, "TimerNoTCPCheck - JETZT _ openConnection" + timerCounter);
                if (tcpData.getTCPStatus().getValue() != enumTCPStatus.ABORT) {
                    tcpData.setTCPStatus(enumTCPStatus.STOPED);
                }
                timerCounter.clear();
                openConnection();

            }
        } catch (Exception e) {
            Log.e(TAG, "TimerNoTCPCheck", e);
        }

        // Reset after the catch, so an exception in the body does not block later ticks.
        _TimerisRunning = false;
    }

    /**
     * restart=true allows one retry after a reconnect; the retry passes false, so the recursion is
     * at most two deep.
     */
    public void sendKeepAlive(boolean restart) {

        enumTCPStatus aStatus = tcpData.getTCPStatus().getValue();
        Log.v(TAG, "sendKeepAlive - Status: " + aStatus);
        if (aStatus == enumTCPStatus.RUNNING) {
            // A pending message takes the keep-alive's place and counts as activity in the same
            // way.
            if (toSend.isEmpty()) {

                Calendar now = Clock.getInstance().getNowCalendar();
                WifiInfoData wifi = currentWifiInfo;

                // Keep-alive format: "KEEPALIVE§name - user§Y-M-D-h-m-s§deviceMAC§ap§signal§"; the
                // month gets 1 added because Calendar months start at 0, and no field is
                // zero-padded, so 9:05:03 becomes "9-5-3".
                String macadress = "KEEPALIVE§" + Common_Settings.getInstance().getMobilName() + " - " + Common_User.getInstance().getUserID() + "§"
                        + now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-"
                        + now.get(Calendar.DAY_OF_MONTH) + "-" + now.get(Calendar.HOUR_OF_DAY)
                        + "-" + now.get(Calendar.MINUTE) + "-" + now.get(Calendar.SECOND)
                        + "§" + Tools.getMacAddress() + "§" + wifi.ap + "§" + wifi.signal + "§";

                // A failed send while RUNNING means there is no usable sender; STOPED is set so
                // the following openConnection actually reconnects.
                if (!sendMessage(macadress, false)) {
                    try {
                        tcpData.setTCPStatus(enumTCPStatus.STOPED);
                        openConnection();
                        if (restart) sendKeepAlive(false);
                    } catch (Exception e) {
                        Log.e(TAG, "sendKeepAlive", e);
                    }
                }
            } else {
                sendMessage(toSend, true);
            }

        } else if ((aStatus != enumTCPStatus.ABORT) && (aStatus != enumTCPStatus.STARTING)) {
            try {
                openConnection();
                if (restart) sendKeepAlive(false);
            } catch (Exception e) {
                Log.e(TAG, "sendKeepAlive", e);
            }
        }
    }


    /**
     * Registered for both screen-on and screen-off, but only screen-on starts a keep-alive, which
     * checks the link or reconnects after the device wakes.
     */
    public class AndroidEventReceiver extends BroadcastReceiver {

        private final static String TAG = "AndroidEventReceiver";
        public AndroidEventReceiver(TCPThread _tcpThread) {
            tcpThread = _tcpThread;
        }

        private TCPThread tcpThread;

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "#########################################    AndEventReceiver - onReceive" + intent.getAction());
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                tcpThread.sendKeepAlive(true);
            }
        }
    }

}
