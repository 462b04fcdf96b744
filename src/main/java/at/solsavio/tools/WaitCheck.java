package at.solsavio.tools;

import android.os.SystemClock;

/**
 * Guard against repeated taps: notwaiting() is true for the first call and then again only when
 * the wait time has passed since the last accepted call.
 */
public class WaitCheck {
    private static final long WAIT_MS = 1000;
    private long lastAccepted = -WAIT_MS;

    public synchronized boolean notwaiting() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastAccepted < WAIT_MS) {
            return false;
        }
        lastAccepted = now;
        return true;
    }
}
