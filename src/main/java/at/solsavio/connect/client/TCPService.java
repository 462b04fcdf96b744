/*
 * Bound service that owns at most one TCPThread. onBind starts the thread, and onDestroy stops it.
 * start does nothing while the status LiveData reads RUNNING. Otherwise it aborts any old thread,
 * sets the status to STOPED and starts a fresh TCPThread. The start and stop methods are
 * synchronized, so two callers cannot each create a thread.
 */
package at.solsavio.connect.client;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import at.solsavio.connect.TCP2App;
import at.solsavio.enums.enumTCPStatus;
import at.solsavio.livedatas.HiltActivity;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

@AndroidEntryPoint(Service.class)
public class TCPService extends Hilt_TCPService {

    static final String TAG = TCPService.class.getSimpleName ();
    private TCPThread tcpThread;
    private final IBinder binder = new TCPBinder();

    public class TCPBinder extends Binder {
        public TCPService getService() {
            return TCPService.this;
        }

    }

    @Inject
    TCP2App app2TCPComm;

    @Inject
    HiltActivity hiltActivity;

    @Override
    public void onCreate() {
        Log.i ( TAG, "onCreate() aufgerufen" );
        // Hilt injects hiltActivity and app2TCPComm during super.onCreate, so neither may be used
        // before this call.
        super.onCreate ();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.i ( TAG, "onBind" );
        start ();
        return binder;
    }

    @Override
    public void onDestroy() {
        Log.i ( TAG, "onDestroy" );
        stop ();
        super.onDestroy ();
    }

    public void sendMessageToServer(String msg, boolean withTrans) {
        Log.v ( TAG, "sendMessageToServer direct call: " + msg + " - withTrans: " + withTrans );
        // When there is no thread the message is dropped with only a log entry; there is no queue
        // or retry.
        if ( tcpThread != null ) {
            tcpThread.sendMessage( msg, withTrans );
        } else {
            Log.e ( TAG, "sendMessageToServer: _connectionThread is null!" );
        }
    }

    // Startet den TCP-Thread im Hintergrund
    public synchronized void start() {
        Log.v ( TAG, "startService = TCP Status:" + hiltActivity.getTcpData ().getTCPStatus ().getValue ());
        // prüfen ob die Verbindung bereits läuft, sonst wird der Thread neu gestartet
        if (hiltActivity.getTcpData().getTCPStatus().getValue() == enumTCPStatus.RUNNING) {
            Log.w(TAG, "startService: Already running.");
            return;
        }
        Log.w(TAG, "startService = Re-initializing TCPThread");
        stop ();
        hiltActivity.getTcpData().setTCPStatus( enumTCPStatus.STOPED);
        tcpThread = new TCPThread(this, hiltActivity, app2TCPComm);
        tcpThread.start();
    }

    // Beendet den TCP-Thread
    public synchronized void stop() {
        Log.v ( TAG, "stopService" );
        if (tcpThread != null) {
            // The old thread is aborted and the reference cleared, so a later stop is a no-op and
            // start always builds a fresh thread.
            tcpThread.Abort();
            tcpThread = null;
        }
    }
}
