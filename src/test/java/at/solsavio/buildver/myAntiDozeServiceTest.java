/*
 * Checks with Robolectric that opening the login screen starts myAntiDozeService with a start
 * action, that the service then holds a wake lock, and that closing the screen after its TCP link
 * is stopped sends a stop action that releases the lock. A second test checks that the service
 * posts a foreground notification on a registered channel. Services started by an activity are
 * only recorded, not run, so each test builds the service itself from the recorded intent and
 * drives its start commands.
 */
package at.solsavio.buildver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.PowerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

import at.solsavio.Login;
import at.solsavio.PosTestSupport;

/** The program's start keeps the device awake until the login screen closes. */
@RunWith(RobolectricTestRunner.class)
public class myAntiDozeServiceTest {

    /**
     * Runs both before and after each test, so shared singleton state from this test or another
     * class cannot carry into the next one.
     */
    @Before
    @After
    public void resetSingletons() throws Exception {
        PosTestSupport.resetSingletons();
    }

    @Test
    public void loginKeepsTheDeviceAwakeUntilItCloses() {
        Application app = RuntimeEnvironment.getApplication();
        PosTestSupport.bindTcpService(app);
        // setup() takes the screen through create, start and resume, and the keep-awake service's
        // start is expected to be queued during that.
        ActivityController<Login> login = Robolectric.buildActivity(Login.class).setup();

        Intent start = nextStarted(app);
        assertEquals("STARTFOREGROUND_ACTION", start.getAction());
        // The first command has start id 1; the stop below is delivered to the same running
        // service with start id 2.
        ServiceController<myAntiDozeService> service = Robolectric.buildService(myAntiDozeService.class, start).create().startCommand(0, 1);
        // The lock most recently created through the shadow power manager is taken as the one the
        // service acquired.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        // The link is stopped before the screen is torn down; the stop of the keep-awake service
        // is only looked for after both.
        PosTestSupport.link(login.get()).StopTCP();
        login.pause().stop().destroy();
        Intent stop = nextStarted(app);
        assertEquals("STOPFOREGROUND_ACTION", stop.getAction());
        service.withIntent(stop).startCommand(0, 2).destroy();
        assertFalse(lock.isHeld());
    }

    @Test
    public void theKeepAwakeServiceRunsInTheForeground() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<myAntiDozeService> service = Robolectric.buildService(myAntiDozeService.class,
                new Intent(app, myAntiDozeService.class).setAction("STARTFOREGROUND_ACTION")).create().startCommand(0, 1);

        // from Android 8 on a background service is stopped soon, and its lock with it
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(shown);
        // getNotificationChannel gives null for an id that was never created, so this proves the
        // channel was registered for the notification.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(shown.getChannelId()));
        service.destroy();
    }

    /** The next start of the keep-awake service (the link to the back office starts its own service too). */
    private static Intent nextStarted(Application app) {
        // Each call removes the intent it returns, so the start found first is gone when the later
        // call looks for the stop; intents for other services are skipped and dropped.
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (myAntiDozeService.class.getName().equals(started.getComponent().getClassName()))
                return started;
        }
        // Reached when the queue runs empty without a start of the keep-awake service.
        throw new AssertionError("keep-awake service not started");
    }
}
