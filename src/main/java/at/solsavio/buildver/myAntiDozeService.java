package at.solsavio.buildver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import at.solsavio.R;

/**
 * Started service that holds a partial wake lock between a start action and a stop action, so the
 * CPU keeps running.
 */
public class myAntiDozeService extends Service {
    private static final String TAG = at.solsavio.buildver.myAntiDozeService.class.getName ();

    private static final String STARTFOREGROUND_ACTION = "STARTFOREGROUND_ACTION";
    private static final String STOPFOREGROUND_ACTION = "STOPFOREGROUND_ACTION";
    private static final int NOTIFICATION_ID = 12345678; // Eindeutige ID für die Benachrichtigung

    /**
     * Static, and reset when an instance is destroyed; a stop without a start before it is ignored.
     */
    private static boolean is_service_running = false;
    private Context mContext;
    private PowerManager.WakeLock mWakeLock = null;

    @Override
    public void onCreate() {
        super.onCreate ();
        mContext = getApplicationContext (); // Speichern des Anwendungskontexts
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as in a sticky restart, changes nothing, and a second start while running
        // takes no new lock.
        if (!is_service_running && intent != null && STARTFOREGROUND_ACTION.equals(intent.getAction())) {
            Log.d(TAG, "Received Start Foreground Intent ");
            is_service_running = true;

            // Foreground with its notification: from Android 8 on, a background service is stopped
            // soon after the app leaves the screen, and its lock released with it.
            NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder(TAG, NotificationManagerCompat.IMPORTANCE_LOW).setName(getString(R.string.app_name)).build());
            startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, TAG).setSmallIcon(android.R.drawable.ic_lock_idle_lock).setContentTitle(getString(R.string.app_name)).build());

            // Wakelock aktivieren
            acquireWakeLock ();
        } else if (is_service_running && intent != null && STOPFOREGROUND_ACTION.equals(intent.getAction())) {
            Log.d(TAG, "Received Stop Foreground Intent");
            is_service_running = false;

            // Entferne die Benachrichtigung
            stopForeground ( Service.STOP_FOREGROUND_REMOVE );

            stopSelf(); // Service stoppen
        }

        // START_STICKY makes the system recreate the service with a null intent, which the checks
        // above ignore.
        return Service.START_STICKY; // Service wird nach dem Beenden neu gestartet
    }

    @Override
    public void onDestroy() {
        // Wakelock freigeben, wenn der Service zerstört wird
        releaseWakeLock();
        is_service_running = false;
        super.onDestroy ();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null; // Dieser Service bietet keine Bindung
    }

    public void acquireWakeLock() {
        PowerManager pow = (PowerManager) mContext.getSystemService ( Context.POWER_SERVICE );
        // Releases an earlier lock first, so a second acquire never leaves an untracked lock held.
        releaseWakeLock(); // Sicherstellen, dass wir nicht erneut anfordern, ohne vorher freizugeben
        // Partial lock: the CPU stays on, the screen may turn off. It has no timeout and holds
        // until released.
        mWakeLock = pow.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG + "PARTIAL_WAKE_LOCK");
        mWakeLock.acquire(); // Wakelock anfordern
    }

    public void releaseWakeLock() {
        if (mWakeLock != null) {
            if(mWakeLock.isHeld()){
                mWakeLock.release(); // Wakelock freigeben
                // The reference is cleared only after a held lock is released; a lock not held
                // stays assigned.
                mWakeLock = null; // Reset des Wakelocks
            }
        }
    }
}
