/*
 * Installs a process-wide handler for uncaught exceptions when the application starts. On a crash
 * the handler logs the error, writes the device model, API level and stack trace to a private
 * file, and schedules the Login screen to open again through the alarm service. It then ends the
 * process. The report and the alarm must be set up before the kill, because no code runs after the
 * process dies.
 */
package at.solsavio;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import dagger.hilt.android.HiltAndroidApp;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

@HiltAndroidApp(Application.class)
public class App extends Hilt_App {
    private static final String TAG = "SolsaVio_App";
    public static final String CRASH_REPORT_FILE = "crash_report.log";

    @Override
    public void onCreate() {
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Log.e(TAG, "FATAL CRASH! Killing process...", throwable);
            saveCrashReport(throwable);

            // Schedule a restart of the Login activity shortly after the process is killed
            Intent restartIntent = new Intent(getApplicationContext(), Login.class);
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // FLAG_ONE_SHOT lets the intent fire once, and FLAG_IMMUTABLE keeps the alarm from
            // altering it.
            PendingIntent restartPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, restartIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // RTC uses wall-clock time and does not wake the device; the 200 ms delay lets the
                // process die before Login starts.
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 200L, restartPendingIntent);
            }

            android.os.Process.killProcess(android.os.Process.myPid());
            // Exit code 10 is reached only if killProcess has not already ended the process.
            System.exit(10);
        });
    }

    private void saveCrashReport(Throwable throwable) {
        try {
            StringWriter sw = new StringWriter();
            throwable.printStackTrace(new PrintWriter(sw));
            String stackTrace = sw.toString();

            String deviceInfo = "\nDevice: " + Build.MODEL + " (API " + Build.VERSION.SDK_INT + ")\n";

            Log.e(TAG, "====================================================================");
            Log.e(TAG, "deviceInfo: " + deviceInfo);
            Log.e(TAG, "stackTrace: " + stackTrace);
            Log.e(TAG, "====================================================================");

            // MODE_PRIVATE overwrites any earlier report, so the file holds only the latest crash.
            FileOutputStream fos = openFileOutput(CRASH_REPORT_FILE, MODE_PRIVATE);
            fos.write((deviceInfo + stackTrace).getBytes());
            fos.close();
        } catch (Exception e) {
            Log.e(TAG, "Failed to save crash report", e);
        }
    }
}
