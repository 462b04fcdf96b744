/*
 * Runs an Android service that keeps one TCP client connection to a configured host and port open
 * through the Eneter typed-message library, sends text requests to it and relays server replies to
 * the app as package-scoped broadcasts. A START intent loads settings, arms keep-alive alarms and
 * spawns a TCPConnectionThread, which opens the channel and sends an identification line. After
 * that, a dynamically registered receiver routes SEND, KEEPALIVE_SEND, STOP and connectivity
 * broadcasts to that thread. The static connection settings are reloaded from Common_Settings on
 * each start and are read live by the inner thread when it builds messages. The outer start, stop
 * and reconnect methods synchronize on the service, so they do not interleave their updates to
 * mConnection and mStarted.
 */
package at.solsavio.connect;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;

import at.solsavio.buildver.Awake;
import at.solsavio.buildver.Clock;
import at.solsavio.buildver.VersionUtilities;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_User;

import eneter.messaging.diagnostic.EneterTrace;
import eneter.messaging.endpoints.typedmessages.DuplexTypedMessagesFactory;
import eneter.messaging.endpoints.typedmessages.IDuplexTypedMessageSender;
import eneter.messaging.endpoints.typedmessages.IDuplexTypedMessagesFactory;
import eneter.messaging.endpoints.typedmessages.TypedResponseReceivedEventArgs;
import eneter.messaging.messagingsystems.messagingsystembase.DuplexChannelEventArgs;
import eneter.messaging.messagingsystems.messagingsystembase.IDuplexOutputChannel;
import eneter.messaging.messagingsystems.messagingsystembase.IMessagingSystemFactory;
import eneter.messaging.messagingsystems.tcpmessagingsystem.IClientSecurityFactory;
import eneter.messaging.messagingsystems.tcpmessagingsystem.NoneSecurityClientFactory;
import eneter.messaging.messagingsystems.tcpmessagingsystem.TcpMessagingSystemFactory;
import eneter.net.system.EventHandler;

import java.util.Calendar;

public class TCPClientService extends Service
{
    /**
     * SEND and KEEPALIVE_SEND carry their text in the "SEND" extra and are handled by
     * mConnBroadcastReceiver. RECEIVE, SENDED and NOT_SENDED are broadcast to the app. START and
     * STOP are handled by doServiceStart and the receiver.
     */
    public static final String ACTION_SEND = "at.solsavio.clientservice.action.ACTION_SEND";
    public static final String ACTION_KEEPALIVE_SEND = "at.solsavio.clientservice.action.ACTION_KEEPALIVE_SEND";
    public static final String ACTION_RECEIVE = "at.solsavio.clientservice.action.ACTION_RECEIVE";
    public static final String ACTION_SENDED = "at.solsavio.clientservice.action.ACTION_SENDED";
    public static final String ACTION_NOT_SENDED = "at.solsavio.clientservice.action.ACTION_NOT_SENDED";
    public static final String ACTION_START = "at.solsavio.clientservice.action.START";
    public static final String ACTION_STOP = "at.solsavio.clientservice.action.STOP";
    /**
     * Passed as both the connection timeout and the send timeout of the client security factory in
     * openConnection.
     */
    public static final int INITIAL_SOCKET_TIMEOUT = 4000;
    /**
     * Sent as one field of the identification message built in openConnection.
     */
    private static final String ProgDataVersion = "10";
    private static final String TAG = TCPClientService.class.getSimpleName();
    /**
     * These static defaults are replaced by loadSettings on create and on every start, so the
     * values that matter come from Common_Settings.
     */
    private static String HOST = "192.168.8.10";
    private static String PORT = "55151";
    private static String MANDANTID = "001";
    private static String KASSAID = "";
    private static String NAME = "ANDROID";
    /**
     * Changed only through setStarted. It is true from start() until stop(), and it gates start,
     * stop, keepAlive and onDestroy.
     */
    private boolean mStarted;
    /**
     * Set on create and on every reply that is not a keep-alive.
     */
    private long LastRecieveTime;
    private TCPConnectionThread mConnection;
    private Awake awake;
    private IDuplexTypedMessageSender<MyResponse, MyRequest> mySender;
    private IDuplexOutputChannel anOutputChannel;
    private WifiManager mWifi;
    /**
     * Explicit intent to this service with action START. doServiceStart uses it as the fallback
     * action when an intent arrives without one, and cancelReconnect uses it to build the
     * PendingIntent. onDestroy switches its action to STOP.
     */
    private Intent ServiceIntent;
    private AlarmManagerKeep alarm;
    /**
     * Latch so that a weak signal triggers only one reassociate request until the signal recovers.
     */
    private boolean mWifiReassociate = false;
    /**
     * Set only by the STOP broadcast and never reset in this class. Once set, reconnectIfNecessary
     * does nothing for the rest of this service instance.
     */
    private boolean Stopped = false;

    /**
     * Registered in start() and unregistered in stop(). Because it is registered without a
     * handler, onReceive runs on the main thread, so the sends, joins and sleeps below block that
     * thread.
     */
    private BroadcastReceiver mConnBroadcastReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            String mAction;

            Log.d(TAG, "BroadcastReceiver onReceive() aufgerufen");
            Log.i(TAG, "BroadcastReceiver " + "mConnection=" + String.valueOf(mConnection) + " HOST=" + HOST + " PORT=" + PORT);
            Log.v(TAG, "==================================================================");
            Log.v(TAG, "BroadcastReceiver");

            if (intent.getAction() != null)
            {
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
                {
                    NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

                    // A missing NetworkInfo counts as disconnected. Only a transition to connected
                    // acts, by calling reconnectIfNecessary; disconnects are only logged.
                    boolean Connected = info != null && info.isConnected();

                    Log.i(TAG, "BroadcastReceiver - " + "Connecting changed: connected=" + Connected);
                    if (Connected) reconnectIfNecessary();
                }
                else
                {
                    if (intent.getAction().equals(ACTION_KEEPALIVE_SEND))
                    {
                        mAction = intent.getStringExtra("SEND");
                        Log.i(TAG, "BroadcastReceiver: " + mAction);
                        try
                        {
                            // The keep-alive is dropped silently when there is no connection
                            // thread or the host is empty, and no NOT_SENDED broadcast is made.
                            if ((mConnection != null) && !HOST.equals("") && PORT != null)
                            {
                                Log.i(TAG, "BroadcastReceiver - onReceive - Connection != null - " + mAction);
                                mConnection.sendKeepAlive();
                            }
                        }
                        catch (Exception e)
                        {
                            Log.e(TAG, "BroadcastReceiver - onReceive ", e);
                        }
                    }
                    else
                    {
                        if (intent.getAction().equals(ACTION_SEND))
                        {
                            mAction = intent.getStringExtra("SEND");
                            Log.i(TAG, "BroadcastReceiver: " + mAction);
                            try
                            {
                                if ((mConnection != null) && !HOST.equals("") && PORT != null)
                                {
                                    Log.i(TAG, "BroadcastReceiver - onReceive - Connection != null - " + mAction);
                                    // sendMessage runs on this receiver's thread. If the channel
                                    // is down, it calls openConnection synchronously here rather
                                    // than on the connection thread.
                                    mConnection.sendMessage(mAction);
                                }
                                else
                                {
                                    // With no thread, the app is told through NOT_SENDED under the
                                    // "NOT_SEND" extra. start() then builds a new connection, but
                                    // the message itself is not queued or resent.
                                    Log.i(TAG, "BroadcastReceiver - onReceive - Connection == null - KANN NICHT SENDEN - " + mAction);
                                    Intent la = new Intent(ACTION_NOT_SENDED);
                                    la.setPackage(getPackageName());
                                    la.putExtra("NOT_SEND", mAction);
                                    getApplicationContext().sendBroadcast(la);

                                    start();
                                }
                            }
                            catch (Exception e)
                            {
                                Log.e(TAG, "BroadcastReceiver - onReceive", e);
                            }
                        }
                        else
                        {
                            if (intent.getAction().equals(ACTION_STOP))
                            {
                                Log.d(TAG, "BroadcastReceiver: STOP");
                                // Set before aborting so that a connectivity broadcast arriving
                                // meanwhile cannot spawn a new connection through
                                // reconnectIfNecessary.
                                Stopped = true;
                                // abort closes the channel and blocks until the connection thread
                                // has finished. stop() below aborts again, and that second join
                                // returns at once because the thread is already dead.
                                if (mConnection != null) mConnection.abort();
                                Log.d(TAG, "BroadcastReceiver - onReceive: " + "mConnection.abort");
                                try
                                {
                                    Thread.sleep(1000);
                                }
                                catch (Exception e)
                                {
                                    Log.e(TAG, "BroadcastReceiver", e);
                                }

                                Log.d(TAG, "BroadcastReceiver - onReceive: " + "Thread.sleep");
                                stop();
                                Log.d(TAG, "BroadcastReceiver - onReceive: " + "stop");

                                // Reports the stop to the app through the same RECEIVE action and
                                // "SERVER" extra used for server replies, with a fixed marker
                                // text.
                                Intent i = new Intent(ACTION_RECEIVE);
                                i.setPackage(getPackageName());
                                i.putExtra("SERVER", "TCP-STOPPED-TCP");
                                getApplicationContext().sendBroadcast(i);
                                Log.d(TAG, "BroadcastReceiver - onReceive: " + "sendBroadcast");
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent)
    {
        Log.d(TAG, "onBind() aufgerufen");
        // Returning null means clients cannot bind, so MyBinder is never handed out through this
        // path.
        return null;
    }

    private void setStarted(boolean started)
    {
        Log.d(TAG, "setStarted: " + started);
        mStarted = started;
    }

    @Override
    public void onRebind(Intent intent)
    {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        return super.onUnbind(intent);
    }

    public void onCreate()
    {
        super.onCreate();
        Log.d(TAG, "onCreate() aufgerufen");

        // Allowing everything on the main thread's policy keeps StrictMode from rejecting the
        // network calls that the receiver makes there, such as sendMessage and the synchronous
        // reconnect inside it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        loadSettings();

        // Built before any start command arrives, so doServiceStart and cancelReconnect can rely
        // on it being non-null.
        ServiceIntent = new Intent();
        ServiceIntent.setClass(this, TCPClientService.class);
        ServiceIntent.setAction(ACTION_START);

        LastRecieveTime = System.currentTimeMillis();
    }

    @Deprecated
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);

        Log.d(TAG, "onStart() aufgerufen: ");
        doServiceStart(intent, startId);
    }

    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.d(TAG, "onStartCommand() called, must be on L5 or later");
        if (flags != 0) Log.w(TAG, "Redelivered or retrying service start: " + flags);

        // START_REDELIVER_INTENT makes the system restart the service after its process is killed
        // and hand back the last intent. The START action then re-runs the whole start path.
        doServiceStart(intent, startId);

        // Keep running until explicitly stopped and have the start intent redelivered.
        return Service.START_REDELIVER_INTENT;
    }

    public void onDestroy()
    {
        Log.d(TAG, "onDestroy() aufgerufen");
        if (alarm != null) alarm.CancelAlarm();
        if (awake != null) awake.cancelAlarm(this);
        stopKeepAlives();
        // Changes the shared intent's action before stop(), so the cancelReconnect that runs
        // inside stop() builds its PendingIntent from a STOP intent.
        ServiceIntent.setAction(ACTION_STOP);
        if (mStarted)
        {
            stop();
        }

        super.onDestroy();
        Thread.currentThread().interrupt();
    }

    private void doServiceStart(Intent intent, int startId)
    {
        // Service.onStart does nothing of its own, so this call adds no behaviour to either start
        // path.
        super.onStart(intent, startId);

        // The intent is null on some restarts, so the action falls back to ServiceIntent's action.
        // That is START unless onDestroy has already switched it to STOP.
        String action = intent != null && intent.getAction() != null ? intent.getAction() : ServiceIntent.getAction();
        if (action != null)
        {
            Log.v(TAG, "doServiceStart() aufgerufen: not null");
            if (action.equals(TCPClientService.ACTION_STOP))
            {
                Log.v(TAG, "doServiceStart() aufgerufen: ACTION_STOP");
                stop();
                stopSelf();
            }
            else if (action.equals(TCPClientService.ACTION_START))
            {
                Log.v(TAG, "doServiceStart() aufgerufen: ACTION_START");
                loadSettings();

                // AlarmManagerKeep and Awake are created once per service instance, so repeated
                // START intents do not stack alarms. getNetTime supplies the keep-alive interval.
                if (alarm == null)
                {
                    alarm = new AlarmManagerKeep(this);
                    alarm.setKeepTime(Common_Settings.getInstance().getNetTime());
                    alarm.SetAlarm();
                }

                if (awake == null)
                {
                    awake = new Awake();
                    awake.setAlarm(this);
                }

                // Safe to repeat, because start() returns early when a connection thread already
                // exists for a started service.
                start();
            }
        }
        else
        {
            Log.v(TAG, "doServiceStart() aufgerufen: null");
        }
    }

    // ************************************************

    private synchronized void start()
    {
        // May switch WiFi on or trigger a reassociate before the host and port are re-read.
        checkConnection();
        loadSettings();
        Log.i(TAG, "synchronized void start() aufgerufen - HOST:" + HOST + " PORT:" + PORT);
        Log.i(TAG, "start(): " + "mStarted: " + mStarted);
        Log.i(TAG, "start(): " + "mConnection: " + mConnection);

        // The early return needs both conditions. If the thread was cleared, for example by
        // openConnection seeing an empty host, start() goes on and creates a fresh one.
        if (mStarted && mConnection != null)
        {
            Log.w(TAG, "Attempt to start connection that is already active");
            return;
        }

        setStarted(true);

        try
        {
            // On the first start the receiver is not yet registered, and the resulting exception
            // is ignored. Unregistering first keeps the receiver registered only once across
            // repeated starts.
            if (mConnBroadcastReceiver != null) unregisterReceiver(mConnBroadcastReceiver);
        }
        catch (Exception e)
        {
        }

        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mIntentFilter.addAction(ACTION_START);
        mIntentFilter.addAction(ACTION_STOP);
        mIntentFilter.addAction(ACTION_SEND);
        mIntentFilter.addAction(ACTION_KEEPALIVE_SEND);
        VersionUtilities.regReceiver(this, mConnBroadcastReceiver, mIntentFilter);

        // Each call creates a new thread bound to the host and port just loaded. The thread makes
        // a single connection attempt in run().
        mConnection = new TCPConnectionThread(HOST, PORT);
        mConnection.start();
    }

    private synchronized void stop()
    {
        Log.i(TAG, "synchronized void stop() aufgerufen");
        // The mStarted guard is also what keeps unregisterReceiver from being called when start()
        // never registered the receiver.
        if (!mStarted)
        {
            Log.w(TAG, "Attempt to stop connection not active.");
            return;
        }

        setStarted(false);
        stopKeepAlives();

        if (mConnBroadcastReceiver != null) unregisterReceiver(mConnBroadcastReceiver);
        // Cancels any pending service alarm matching ServiceIntent before the thread is aborted
        // and cleared.
        cancelReconnect();
        if (mConnection != null)
        {
            mConnection.abort();
            mConnection = null;
        }
        if (alarm != null) alarm.CancelAlarm();
        if (awake != null) awake.cancelAlarm(this);
    }

    private synchronized void reconnectIfNecessary()
    {
        Log.i(TAG, "reconnectIfNecessary - HOST:" + HOST + " PORT:" + PORT);
        if (Stopped) return;
        Log.d(TAG, "reconnectIfNecessary() aufgerufen");

        // A new thread is created only when mConnection is null, whatever mStarted says. For
        // example, with mStarted true and a live thread, this only logs.
        if (mStarted || mConnection == null)
        {
            Log.d(TAG, "Reconnecting... ");
            if (mConnection == null)
            {
                mConnection = new TCPConnectionThread(HOST, PORT);
                mConnection.start();
            }
        }
    }

    public void cancelReconnect()
    {
        Log.d(TAG, "cancelReconnect() aufgerufen");
        // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions. PendingIntent
        // matching compares action, component and request code but not flags, so this finds a
        // service PendingIntent built from the same ServiceIntent with request code 0.
        int receiverFlag = PendingIntent.FLAG_IMMUTABLE;

        receiverFlag |= PendingIntent.FLAG_UPDATE_CURRENT;

        PendingIntent pendingIntent = PendingIntent.getService(this, 0, ServiceIntent, receiverFlag);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (alarmManager != null)
        {
            alarmManager.cancel(pendingIntent);
        }
    }

    private synchronized void keepAlive()
    {
        Log.d(TAG, "keepAlive() aufgerufen");
        try
        {
            if (mStarted && mConnection != null)
            {
                // Checked before each keep-alive, so a weak WiFi link can be reassociated before
                // the keep-alive is sent over it.
                checkReassociate();
                mConnection.sendKeepAlive();
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "keepAlive", e);
        }
    }

    // ************************************************

    private void startKeepAlives()
    {
        Log.d(TAG, "startKeepAlives() aufgerufen");

        // The send and reply paths call stopKeepAlives and then this, which restarts the
        // keep-alive countdown after every message.
        if (alarm != null) alarm.SetAlarm();
    }

    private void stopKeepAlives()
    {
        Log.d(TAG, "stopKeepAlives() aufgerufen");

        if (alarm != null) alarm.CancelAlarm();
    }

    // ************************************************

    private void loadSettings()
    {
        // These values overwrite the statics. An existing connection thread keeps the host and
        // port it copied at construction, but it reads MANDANTID, KASSAID and NAME live when
        // building messages.
        HOST = Common_Settings.getInstance().getIPAdr();
        PORT = Common_Settings.getInstance().getPort();
        MANDANTID = Common_Settings.getInstance().getMandantID();
        KASSAID = Common_Settings.getInstance().getKassaID();
        NAME = Common_Settings.getInstance().getMobilName();
    }

    private void checkConnection()
    {
        // Runs only when the WiFi auto-on setting is enabled. If WiFi is off it is switched on; if
        // it is already on, only the reassociation check runs.
        if (Common_Settings.getInstance().getWIFIAutoOn())
        {
            if (mWifi == null) mWifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            try
            {
                // Any failure to acquire the scan-only lock is ignored, and the rest of the check
                // continues.
                mWifi.createWifiLock(WifiManager.WIFI_MODE_SCAN_ONLY, TAG).acquire();
            }
            catch (Exception e)
            {
            }

            if (!Connection.isSharingWiFi(mWifi) && mWifi != null)
            {
                if (!mWifi.isWifiEnabled())
                    mWifi.setWifiEnabled(true);
                else
                    checkReassociate();
            }
        }
    }

    private void checkReassociate()
    {
        if (Common_Settings.getInstance().getWIFIRreassociate())
        {
            if (mWifi == null) mWifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            WifiInfo info = mWifi.getConnectionInfo();

            // Reassociation is requested only for RSSI strictly between -100 and -75 dBm. For
            // example, -80 triggers it once and sets the latch, a later -82 does nothing, and -60
            // clears the latch so the next weak reading triggers again.
            if ((info.getRssi() < -75) && (info.getRssi() > -100))
            {
                if (!mWifiReassociate)
                {
                    mWifiReassociate = true;
                    mWifi.reassociate();
                }
            }
            else
            {
                mWifiReassociate = false;
            }
        }
    }

    public class MyBinder extends Binder
    {
        /**
         * Returns the enclosing service instance.
         */
        TCPClientService getService()
        {
            return TCPClientService.this;
        }
    }

    /**
     * The request and response types of the typed sender each carry one public text field, which
     * holds every protocol line in both directions.
     */
    public static class MyRequest
    {
        public String Text;
    }

    public static class MyResponse
    {
        public String Text;
    }

    private class TCPConnectionThread extends Thread
    {
        /**
         * Host and port are fixed when the thread is built. A settings change takes effect only
         * through a new thread.
         */
        private final String mHost;
        private final String mPort;
        private String MessageToSend;
        /**
         * mIsStarting keeps openConnection from re-entering while an attempt is under way.
         * IsRunning is true from a successful identification send until the channel closes.
         * ErrCounter counts consecutive failed sends and is cleared by any successful send or
         * reply.
         */
        private boolean mIsStarting = false;
        private boolean IsRunning = false;
        private volatile boolean mAbort = false;
        private int ErrCounter = 0;

        public TCPConnectionThread(String host, String port)
        {
            Log.d(TAG, "ConnectionThread() gestartet");
            mHost = host;
            mPort = port;
        }

        private String getAccessPointMAC()
        {
            // Returns the BSSID of the current access point. It returns an empty string when the
            // auto-on setting is off, when isSharingWiFi reports true, or when WiFi was off; in
            // that last case it also switches WiFi on.
            if (Common_Settings.getInstance().getWIFIAutoOn())
            {
                WifiManager mWifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (!Connection.isSharingWiFi(mWifi) && mWifi != null)
                {
                    if (!mWifi.isWifiEnabled())
                    {
                        mWifi.setWifiEnabled(true);
                    }
                    else
                    {
                        WifiInfo apinfo = mWifi.getConnectionInfo();
                        return apinfo.getBSSID();
                    }
                }
            }
            return "";
        }

        public void run()
        {
            Log.d(TAG, "ConnectionThread - run() gestartet");
            try
            {
                // This thread makes one attempt and then ends. Replies and close events keep
                // arriving afterwards through the handlers subscribed in openConnection.
                openConnection();
            }
            catch (Exception e)
            {
                Log.e(TAG, "run - Open connection failed.",e);
            }
        }

        private void openConnection() throws Exception
        {
            Log.d(TAG, "ConnectionThread - openConnection - mAbort=" + mAbort + " " + "mHost:" + mHost + " mPort:" + mPort);

            if (mIsStarting) return;
            mIsStarting = true;
            // Keep-alive alarms are cancelled during the attempt and re-armed only after the
            // identification message has been sent.
            stopKeepAlives();
            // Clearing the service's reference when the host is empty lets the next start() or
            // connectivity reconnect build a new thread.
            if (mHost.equals("")) mConnection = null;
            if (mAbort || mHost.equals("") || mPort == null)
            {
                mIsStarting = false;
                return;
            }

            Log.d(TAG, "ConnectionThread - Start");
            try
            {
                // Create duplex typed message factory to create sender sending MyRequest and receiving MyResponse.
                IDuplexTypedMessagesFactory aSenderFactory = new DuplexTypedMessagesFactory();
                IClientSecurityFactory aClientSecurityFactory = new NoneSecurityClientFactory();

                aClientSecurityFactory.setConnectionTimeout(INITIAL_SOCKET_TIMEOUT);
                aClientSecurityFactory.setSendTimeout(INITIAL_SOCKET_TIMEOUT);

                // Create sender sending MyRequest and receiving MyResponse.
                mySender = aSenderFactory.createDuplexTypedMessageSender(
                        MyResponse.class,
                        MyRequest.class);

                // Subscribe to receive response messages.
                mySender.responseReceived().subscribe(myOnResponseHandler);

                // Subscribe to handle if connection was closed.
                mySender.connectionClosed().subscribe(myOnCloseHandler);

                IMessagingSystemFactory messaging = new TcpMessagingSystemFactory().setClientSecurity(aClientSecurityFactory);
                IDuplexOutputChannel anOutputChannel = messaging.createDuplexOutputChannel("tcp://" + mHost + ":" + mPort + "/");
                // Attach output channel and start listening to response messages.
                mySender.attachDuplexOutputChannel(anOutputChannel);

                // The identification line is a section-sign separated list: "ID:ANDROID", device
                // name, device MAC, data version, access point BSSID and a formatted timestamp.
                String ID = "ID" + ":" + "ANDROID" + "§" + NAME + "§" + Common_Settings.getInstance().getMacAddress() + "§" +
                        ProgDataVersion + "§" + getAccessPointMAC() + "§" + Clock.getInstance().getNowTimeFormattedLong();

                // Create message and send it.
                MyRequest aRequest = new MyRequest();
                aRequest.Text = ID;
                mySender.sendRequestMessage(aRequest);

                Log.i(TAG, "C: Sent ID" + aRequest.Text);
                // Set only after the identification message is sent without an exception.
                // sendMessage uses this flag to choose between sending and reconnecting.
                IsRunning = true;
                startKeepAlives();
            }
            catch (Exception e)
            {
                // Failure during opening of connection.
                EneterTrace.error("Sending the message failed.", e);
                // If the attempt fails, IsRunning stays false and the thread pauses 500 ms before
                // ending. The next sendMessage then takes its reconnect branch.
                Log.e(TAG, "ConnectionThread - openConnection", e);
                try
                {
                    sleep(500);
                }
                catch (InterruptedException e1)
                {
                    e1.printStackTrace();
                }
            }
            mIsStarting = false;
        }

        private void closeConnection()
        {
            Log.d(TAG, "ConnectionThread - closeConnection");
            // Detaching closes the output channel. Clearing mySender afterwards means a later
            // sendRequestMessage call throws, and sendMessage catches that as a failed send.
            if (mySender != null) mySender.detachDuplexOutputChannel();
            mySender = null;
        }

        // Detect if connection was closed by the message service.
        private EventHandler<DuplexChannelEventArgs> myOnCloseHandler = new EventHandler<DuplexChannelEventArgs>()
        {
            public void onEvent(Object sender, DuplexChannelEventArgs e)
            {
                Log.d(TAG, "ConnectionThread - myOnCloseHandler");
                // Marking the channel as down routes the next sendMessage into the reconnect
                // branch.
                IsRunning = false;
                vibro(5);

                // Unless the close came from abort, the keep-alive alarm is re-armed so that a
                // later keep-alive send passes through sendMessage and reopens the connection.
                if (!mAbort)
                {
                    try
                    {
                        startKeepAlives();
                    }
                    catch (Exception e2)
                    {
                        EneterTrace.error("Open connection failed.", e2);
                    }
                }
            }
        };

        public void sendKeepAlive()
        {
            Log.d(TAG, "ConnectionThread - sendKeepAlive");
            Calendar cal = Clock.getInstance().getNowCalendar();

            // The line has the form "KEEPALIVE§name - user§Y-M-D-h-m-s§BSSID§". Calendar months
            // run from 0 to 11, hence the +1. Fields are not zero-padded, so minute 7 appears as
            // "7". sendMessage then adds its own prefix.
            sendMessage("KEEPALIVE§" + NAME + " - " + Common_User.getInstance().getUserID() + "§" + cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH)+1) + "-" +
                    cal.get(Calendar.DAY_OF_MONTH) + "-" + cal.get(Calendar.HOUR_OF_DAY) + "-" +
                    cal.get(Calendar.MINUTE) + "-" + cal.get(Calendar.SECOND) + "§" + getAccessPointMAC() + "§");
        }

        // Forward received response messages to the app.
        private EventHandler<TypedResponseReceivedEventArgs<MyResponse>> myOnResponseHandler = new EventHandler<TypedResponseReceivedEventArgs<MyResponse>>()
        {
            public void onEvent(Object sender, TypedResponseReceivedEventArgs<MyResponse> e)
            {
                Log.i(TAG, "ConnectionThread - myOnResponseHandler: " + e.getResponseMessage().Text);
                try
                {
                    String AA = e.getResponseMessage().Text;
                    boolean Show = true;
                    Log.i(TAG, "ConnectionThread -  onResponseReceived: " + AA);

                    // Any reply, including one with null text, counts as proof that the link works
                    // and clears the failure count.
                    ErrCounter = 0;

                    if (AA != null)
                    {
                        stopKeepAlives();

                        // Replies containing KEEPALIVE only restart the keep-alive timer and are
                        // not forwarded to the app. Every other reply updates LastRecieveTime and
                        // is broadcast under the "SERVER" extra.
                        if (AA.contains("KEEPALIVE")) Show = false;

                        if (Show)
                        {
                            LastRecieveTime = System.currentTimeMillis();

                            Intent i = new Intent(ACTION_RECEIVE);
                            i.setPackage(getPackageName());
                            i.putExtra("SERVER", e.getResponseMessage().Text);
                            getApplicationContext().sendBroadcast(i);
                        }
                        startKeepAlives();
                    }
                }
                catch (Exception ex)
                {
                    Log.e(TAG, "ConnectionThread -  onResponseReceived", ex);
                }
            }
        };

        public void abort()
        {
            Log.d(TAG, "ConnectionThread - Connection aborting.");
            // mAbort is volatile and is set before closing, so the close handler skips re-arming
            // keep-alives and any later openConnection on this thread returns at once.
            mAbort = true;
            closeConnection();
            // The join is retried after each interrupt until the thread has actually finished.
            // join returns at once for a thread that has already ended or was never started.
            while (true)
            {
                try
                {
                    join();
                    break;
                }
                catch (InterruptedException e)
                {
                    Log.e(TAG, "abort", e);
                }
            }
        }

        // Send input to service.
        public int sendMessage(String aTempMessage)
        {
            // The return value is 1 after a successful user message, 0 after a successful LOADDATA
            // or KEEPALIVE message and whenever the channel is down, and -1 when the send throws.
            int ErrCount = 0;

            Log.i(TAG, "ConnectionThread - sendMessage: " + aTempMessage + " - IsRunning:" + IsRunning + " - ThreadID: " + Thread.currentThread().getId());
            if (IsRunning)
            {
                stopKeepAlives();
                Log.i(TAG, "sendMessage: " + aTempMessage);
                MyRequest aRequest = new MyRequest();
                // The wire form is "AD§mandant§kassa§text". For example, with mandant "001" and an
                // empty kassa id, "LOADDATA" is sent as "AD§001§§LOADDATA".
                aRequest.Text = "AD" + "§" + MANDANTID + "§" + KASSAID + "§" + aTempMessage;

                try
                {
                    mySender.sendRequestMessage(aRequest);
                    // LOADDATA and keep-alive sends are not confirmed to the app. Every other
                    // successful send is confirmed through SENDED.
                    if (aTempMessage.contains("LOADDATA") || aTempMessage.contains("KEEPALIVE")) ErrCount = 0;
                    else
                    {
                        Intent i = new Intent(ACTION_SENDED);
                        i.setPackage(getPackageName());
                        i.putExtra("SENDED", aTempMessage);
                        getApplicationContext().sendBroadcast(i);
                        ErrCount = 1;
                    }
                    ErrCounter = 0;
                }
                catch (Exception e1)
                {
                    // Message sending failed.
                    ErrCounter++;
                    Log.e(TAG, "sendMessage - message: " + aTempMessage, e1);
                    Intent i = new Intent(ACTION_NOT_SENDED);
                    i.setPackage(getPackageName());
                    // The failure broadcast uses the "NOTSEND" extra key, while the receiver's
                    // no-connection path uses "NOT_SEND".
                    i.putExtra("NOTSEND", aTempMessage);
                    getApplicationContext().sendBroadcast(i);
                    ErrCount = -1;
                }
                startKeepAlives();
            }
            else
            {
                stopKeepAlives();
                // While an attempt is already under way, the message is dropped without telling
                // the app.
                if (mIsStarting) return ErrCount;
                ErrCounter++;
                Intent i = new Intent(ACTION_RECEIVE);
                i.setPackage(getPackageName());
                // The app receives this fixed info line as if it had come from the server, so it
                // can show a no-connection notice.
                i.putExtra("SERVER", "§SHOW_INFO§NOB§Keine Verbindung zu Server!§");
                getApplicationContext().sendBroadcast(i);
                try
                {
                    // ErrCounter is reset once it reaches 5; for example, a value of 4 becomes 5
                    // above and is then set to 0 here. A reconnect is attempted in either case,
                    // but the message that triggered it is not resent.
                    if (ErrCounter >= 5)
                    {
                        ErrCounter = 0;
                        IsRunning = false;
                    }
                    // openConnection runs synchronously on the caller's thread, which is the main
                    // thread when the call comes from the broadcast receiver.
                    openConnection();
                }
                catch (Exception e1)
                {
                    // Failure during opening of connection.
                    Log.e(TAG, "sendMessage - Open connection failed.", e1);
                }
            }
            return ErrCount;
        }

        private void vibro(int TimeMS)
        {
        }
    }
}
