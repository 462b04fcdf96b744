/*
 * Hosts the network side as an Android service injected by Hilt. Binding starts a PTThread on PORT
 * and returns a PTBinder so that PTServer can call the service directly. start always stops any
 * previous thread first, which keeps at most one thread per service instance. stop runs again in
 * onDestroy. Outgoing messages go through the current thread and are only logged as a warning when
 * no thread exists.
 */
package at.solsavio.payterminal.server;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import at.solsavio.livedatas.HiltActivity;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

@AndroidEntryPoint(Service.class)
public class PTService extends Hilt_PTService {
    static final String TAG = "PTService";
    /**
     * Port passed to each new PTThread, read when start creates the thread.
     */
    public int PORT = 25515;
    @Inject
    HiltActivity hiltActivity;
    private final IBinder binder = new PTBinder();
    private PTThread ptThread;

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate() aufgerufen");
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intt) {
        Log.i(TAG, "onBind");
        start();
        return binder;
    }

    /**
     * Binder that hands bound clients this service instance.
     */
    public class PTBinder extends Binder {
        public PTService getService() {
            return PTService.this;
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        stop();
        super.onDestroy();
    }

    public synchronized void start() {
        Log.v(TAG, "startService");
        stop();
        ptThread = new PTThread(this, hiltActivity, PORT);
        ptThread.start();
    }

    public synchronized void stop() {
        Log.v(TAG, "stopService");
        if (ptThread != null) {
            ptThread.abort();
            ptThread = null;
        }
    }

    public void sendMessageToClient(String receiverId, String data) {
        if(ptThread != null) {
            ptThread.sendMessage(receiverId, data);
        } else {
            Log.w(TAG, "sendMessageToClient: _connectionThread is null!");
        }
    }
}
