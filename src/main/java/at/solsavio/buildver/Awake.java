package at.solsavio.buildver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.Date;

/**
 * Awake - BroadcastReceiver
 * Will be waked up by the Alarm daemon
 */
public class Awake extends BroadcastReceiver {

    /**
     * The alarm fires every three minutes and each delivery schedules the next one.
     */
    public static int DELAY_TIME = 1000 * 60 * 3; // 3 Min Check

    @Override
    public void onReceive(Context context, Intent intent) {

        // Hold a wake lock while the next alarm is scheduled.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        wl.acquire();

        setAlarm(context);

        wl.release();
    }

    public void setAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, Awake.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, pendingFlags());

        // Exact alarms that fire while idle do not repeat, so every receive has to set the next
        // one itself; RTC_WAKEUP wakes the device.
        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, (new Date().getTime() + DELAY_TIME), pendingIntent);
    }

    public void cancelAlarm(Context context) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, Awake.class), pendingFlags());
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }

    /**
     * The same flags and request code 0 let cancelAlarm match the PendingIntent made by setAlarm;
     * FLAG_IMMUTABLE is required on newer Android versions.
     */
    private int pendingFlags() {
        return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    }
}
