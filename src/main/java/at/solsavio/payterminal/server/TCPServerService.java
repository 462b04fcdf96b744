/*
 * Android bound service that runs a TCP request server and links it to the rest of the app through
 * broadcasts. Binding calls start, which registers a receiver for ACTION_SEND and ACTION_STOP and
 * launches a TCPConnectionThread that attaches a typed duplex receiver on PORT. Each incoming
 * request is rebroadcast as ACTION_RECEIVE within the app's own package, carrying the text and the
 * response receiver id; a component replies by broadcasting ACTION_SEND with that id, which the
 * receiver forwards to Answer. ACTION_STOP or onDestroy unregisters the receiver and aborts the
 * connection thread; start, stop and reconnectIfNecessary are synchronized so they do not
 * interleave.
 */
package at.solsavio.payterminal.server;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;

import at.solsavio.buildver.VersionUtilities;

import eneter.messaging.endpoints.typedmessages.DuplexTypedMessagesFactory;
import eneter.messaging.endpoints.typedmessages.IDuplexTypedMessageReceiver;
import eneter.messaging.endpoints.typedmessages.IDuplexTypedMessagesFactory;
import eneter.messaging.endpoints.typedmessages.TypedRequestReceivedEventArgs;
import eneter.messaging.messagingsystems.messagingsystembase.IDuplexInputChannel;
import eneter.messaging.messagingsystems.messagingsystembase.ResponseReceiverEventArgs;
import eneter.messaging.messagingsystems.tcpmessagingsystem.TcpMessagingSystemFactory;
import eneter.net.system.EventHandler;

import java.net.ServerSocket;
import java.net.Socket;

public class TCPServerService extends Service {
    private final String TAG = "TCPServerService";

    /**
     * Reference to the outer instance for use inside the anonymous receiver, where this would be
     * the receiver itself.
     */
    final TCPServerService self = this;
    private TCPConnectionThread mConnection;

    private final IBinder binder = new LocalBinder();

    public boolean mIsRunning = false;

    /**
     * Default listening port; it is read only when start or reconnectIfNecessary creates a
     * connection thread, so a change takes effect with the next thread.
     */
    public int PORT = 25515;

    public static final String ACTION_START = "at.solsavio.serverservice.action.START";
    public static final String ACTION_STOP = "at.solsavio.serverservice.action.STOP";
    public static final String ACTION_SEND = "at.solsavio.serverservice.action.ACTION_SEND";

    public static final String ACTION_RECEIVE = "at.solsavio.serverservice.action.ACTION_RECEIVE";
    /**
     * Its action records the service's lifecycle state: ACTION_START from onCreate, ACTION_STOP
     * from onDestroy; start reads it to decide what to do after launching the thread.
     */
    private Intent ServiceIntent;

    private String TERMINALID = "";

    /**
     * Set once ACTION_STOP is received; after that reconnectIfNecessary no longer creates threads.
     */
    private boolean Stopped = false;

    /**
     * Same shape as PTThread's message classes but separate types; this service reads and writes
     * only Text.
     */
    public static class MyResponse {
        public String Text;
        public String Typ;
        public String Method;
    }

    public static class MyRequest {
        public String Text;
        public String Typ;
        public String Method;
    }

    private IDuplexTypedMessageReceiver<TCPServerService.MyResponse, TCPServerService.MyRequest> myReceiver;

    public class TCPBinder extends Binder {
        public TCPServerService getService() {
            return TCPServerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate() aufgerufen");

        // Permits all operations, network I/O included, on the thread that creates the service,
        // which for onCreate is the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        ServiceIntent = new Intent();
        ServiceIntent.setClass(this, TCPServerService.class);
        ServiceIntent.setAction(ACTION_START);
    }

    /**
     * Every bind triggers start; a repeated bind while the connection is running returns early
     * inside start.
     */
    @Override
    public IBinder onBind(Intent intent) {
        start();
        return binder;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy() aufgerufen");
        // Marks the intent as stopped before stop, so any later start call sees ACTION_STOP.
        ServiceIntent.setAction(ACTION_STOP);
        this.stop();
        super.onDestroy();
    }

    private class TCPConnectionThread extends Thread {
        private final int mPort;
        private ServerSocket mServerSocket = null;
        private Socket mSocket = null;

        public TCPConnectionThread(int port) {
            Log.v(TAG, "ConnectionThread() gestartet");
            mPort = port;
        }

        /**
         * The thread only performs setup and then ends, so abort's join waits just for this setup
         * to finish.
         */
        @Override
        public void run() {
            Log.v(TAG, "ConnectionThread - run() gestartet");
            try {
                IDuplexTypedMessagesFactory duplexTypedMessagesFactory = new DuplexTypedMessagesFactory();
                // Writes the service-wide myReceiver, so Answer and abort act on the receiver of
                // the thread that ran most recently.
                myReceiver = duplexTypedMessagesFactory.createDuplexTypedMessageReceiver(TCPServerService.MyResponse.class, TCPServerService.MyRequest.class);

                myReceiver.messageReceived().subscribe(myMessageReceived);

                IDuplexInputChannel anInputChannel = new TcpMessagingSystemFactory().createDuplexInputChannel("tcp://0.0.0.0:" + mPort + "/");

                myReceiver.attachDuplexInputChannel(anInputChannel);

                // mIsRunning becomes true only after the channel is attached; start checks it
                // together with mConnection to skip a second start.
                mIsRunning = true;

            } catch (Exception e) {
                mIsRunning = false;
                Log.e(TAG, "ERROR - run - Open connection failed.", e);
            }
        }


        /**
         * Runs once per request; a request with a null message is ignored, and any other request
         * produces exactly one broadcast.
         */
        private EventHandler<TypedRequestReceivedEventArgs<TCPServerService.MyRequest>> myMessageReceived = new EventHandler<TypedRequestReceivedEventArgs<TCPServerService.MyRequest>>() {
            @Override
            public void onEvent(Object o, TypedRequestReceivedEventArgs<TCPServerService.MyRequest> args) {
                Log.v(TAG, "myMessageReceived: getResponseReceiverId - " + args.getResponseReceiverId());
                Log.v(TAG, "myMessageReceived: getRequestMessage - " + args.getRequestMessage().Text);
                Log.v(TAG, "myMessageReceived: getSenderAddress - " + args.getSenderAddress());
                String SenderAddress = args.getSenderAddress();
                if (args.getRequestMessage() != null) {
                    //build the service callback to clients
                    final Intent RECEIVEIntent = new Intent(ACTION_RECEIVE);
                    RECEIVEIntent.putExtra("PAY", args.getRequestMessage().Text);

                    // The ReceiverId extra must come back in the ACTION_SEND intent so that Answer
                    // can route the reply to this client.
                    RECEIVEIntent.putExtra("ReceiverId", args.getResponseReceiverId());
                    RECEIVEIntent.putExtra("SenderAddress", args.getSenderAddress());
                    // Restricting the broadcast to the own package keeps it inside this app.
                    RECEIVEIntent.setPackage(getPackageName());

                    getApplicationContext().sendBroadcast(RECEIVEIntent);
                }
            }
        };

        private EventHandler<ResponseReceiverEventArgs> myResponseReceived = new EventHandler<ResponseReceiverEventArgs>() {
            @Override
            public void onEvent(Object o, ResponseReceiverEventArgs args) {

            }
        };

        /**
         * Loops on join until it completes despite interrupts, then detaches the channel; detach
         * errors are logged so stop can continue.
         */
        public void abort() {
            Log.v(TAG, "ConnectionThread - Connection aborting.");
            while (true) {
                try {
                    this.join();
                    break;
                } catch (InterruptedException e) {
                    Log.e(TAG, "abort", e);
                }
            }
            if (myReceiver != null) {
                try {
                    myReceiver.detachDuplexInputChannel();
                } catch (Exception e) {
                    Log.e(TAG, "abort - detach", e);
                }
            }
        }


        /**
         * Wraps Text in a MyResponse and sends it to the client identified by ReceiverId; failures
         * are logged rather than thrown.
         */
        public void Answer(String ReceiverId, String Text) {
            Log.v(TAG, "Answer: " + ReceiverId + " - " + Text);
            TCPServerService.MyResponse response = new TCPServerService.MyResponse();
            response.Text = Text;
            try {
                myReceiver.sendResponseMessage(ReceiverId, response);
            } catch (Exception e) {
                Log.e(TAG, "anser: " + ReceiverId + " - " + Text, e);
            }

        }


    }

    public class LocalBinder extends Binder {
        TCPServerService getService() {
            return TCPServerService.this;
        }
    }

    /**
     * Returns early when a connection is already running; otherwise it registers the broadcast
     * receiver and starts a new thread on PORT.
     */
    private synchronized void start() {
        Log.v(TAG, "synchronized void start() aufgerufen - PORT:" + PORT + " mConnection: " + mConnection);
        if (mIsRunning && mConnection != null) {
            Log.w(TAG, "Attempt to start connection that is already active");
            return;
        }

        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SEND);
        filter.addAction(ACTION_STOP);
        // Through this filter only ACTION_SEND and ACTION_STOP reach TCPServerReceiver.
        VersionUtilities.regReceiver(self, TCPServerReceiver, filter);

        mConnection = null;
        mConnection = new TCPConnectionThread(PORT);
        mConnection.start();

        // Acts on the lifecycle action: ACTION_STOP tears everything down and stops the service,
        // while ACTION_START calls reconnectIfNecessary, which creates a thread only when
        // mConnection is null.
        if (ServiceIntent.getAction() != null) {
            Log.d(TAG, "doServiceStart() aufgerufen: not null");
            if (ServiceIntent.getAction().equals(ACTION_STOP)) {
                Log.d(TAG, "doServiceStart() aufgerufen: ACTION_STOP");
                this.stop();
                stopSelf();

            } else if (ServiceIntent.getAction().equals(ACTION_START)) {
                Log.d(TAG, "doServiceStart() aufgerufen: ACTION_START");

                reconnectIfNecessary();
            }
        } else {
            Log.d(TAG, "doServiceStart() aufgerufen: null");
        }


    }

    private final BroadcastReceiver TCPServerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "BroadcastReceiver mConnection=" + mConnection + "PORT=" + PORT);
            Log.d(TAG, "==================================================================");
            Log.d(TAG, "BroadcastReceiver");

            if (intent.getAction() != null) {
                Log.d(TAG, "BroadcastReceiver: " + intent.getAction() + " - PORT:" + PORT);
                if (intent.getAction().equals(ACTION_START)) {
                    self.start();

                } else if (intent.getAction().equals(ACTION_SEND)) {
                    // Expects the extras ReceiverId and SEND; when there is no connection the
                    // message is not sent and start is called instead.
                    String ReceiverId = intent.getStringExtra("ReceiverId");
                    String SENDMESSAGE = intent.getStringExtra("SEND");
                    Log.d(TAG, "BroadcastReceiver: " + SENDMESSAGE);

                    try {
                        if (mConnection != null) {
                            Log.d(TAG, "BroadcastReceiver - onReceive - Connection != null - " + SENDMESSAGE);
                            mConnection.Answer(ReceiverId, SENDMESSAGE);
                        } else {
                            Log.d(TAG, "BroadcastReceiver - onReceive - Connection == null - KANN NICHT SENDEN - " + SENDMESSAGE);
                            self.start();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "BroadcastReceiver - onReceive", e);
                    }
                } else if (intent.getAction().equals(ACTION_STOP)) {
                    Log.d(TAG, "BroadcastReceiver: STOP");
                    // Stopped is set before the abort so that no later reconnectIfNecessary call
                    // recreates the thread.
                    Stopped = true;
                    if (mConnection != null)
                        mConnection.abort();

                    Log.d(TAG, "BroadcastReceiver - onReceive: mConnection.abort");
                    try {
                        // Waits one second between abort and stop; stop then unregisters this
                        // receiver and, because mConnection is still set, aborts that same thread
                        // again.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        Log.e(TAG, "BroadcastReceiver", e);
                    }
                    Log.d(TAG, "BroadcastReceiver - onReceive: Thread.sleep");
                    stop();
                    Log.d(TAG, "BroadcastReceiver - onReceive: stop");
                }
            }
        }
    };

    /**
     * Unregisters the receiver, aborts and drops the connection thread and clears mIsRunning, so a
     * later start opens a new one.
     */
    private synchronized void stop() {
        Log.v(TAG, "synchronized void stop() aufgerufen");
        VersionUtilities.unregReceiver(self, TCPServerReceiver);

        if (mConnection != null) {
            mConnection.abort();
            mConnection = null;
        }
        mIsRunning = false;
    }

    /**
     * Does nothing after ACTION_STOP or while a thread exists; otherwise it starts a thread on
     * PORT without registering the receiver.
     */
    private synchronized void reconnectIfNecessary() {
        Log.v(TAG, "reconnectIfNecessary - PORT:" + PORT);
        if (Stopped) return;
        Log.d(TAG, "reconnectIfNecessary() aufgerufen");
        if (mConnection == null) {
            Log.d(TAG, "Reconnecting... ");
            if (mConnection == null) {
                mConnection = new TCPConnectionThread(PORT);
                mConnection.start();
            }
        }
    }


}
