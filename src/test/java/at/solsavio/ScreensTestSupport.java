package at.solsavio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.test.core.app.ApplicationProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import at.solsavio.connect.client.TCPService;
import at.solsavio.connect.db.DBAdapter;
import at.solsavio.singleton.Common_Buchung;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_Local;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.singleton.Common_PrcLst;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_User;

/**
 * What the tests of the POS screens share: the app's singletons start afresh for each test (one JVM
 * runs them all), the database is opened and the settings loaded as the start does, and the media
 * player finishes each sound at once (ScanSettings waits on the main thread until its sound has played).
 */
public final class ScreensTestSupport {
    private ScreensTestSupport() {
    }

    public static Application start() throws Exception {
        // App kills the process on an uncaught exception; a test reports it instead.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // DBAdapter is reset through mDBConnection and the others through mInstance; both names
        // are tried for every class.
        for (Class<?> singleton : new Class<?>[]{DBAdapter.class, Common_Settings.class, Common_PayTerminal.class,
                Common_Local.class, Common_PrcLst.class, Common_User.class, Common_Buchung.class, Common_Journal.class,
                Common_PayData.class}) {
            reset(singleton);
        }
        shortSounds();
        Application app = ApplicationProvider.getApplicationContext();
        // After the reset, this makes a fresh adapter for this test's Application.
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(app);
        // The database is checked before it is opened, in the order the app's start uses.
        dbAdapter.checkDataBase();
        dbAdapter.openDataBase();
        Common_Settings.getInstance().LoadDefault(app);
        Common_PayTerminal.getInstance().getFromSharedPreferences(app);
        // the link to the back office: TCP2App binds TCPService
        ServiceController<TCPService> service = Robolectric.buildService(TCPService.class);
        // The service's own binder is read by reflection and registered before create(), which is
        // what TCP2App binds to.
        Field binder = TCPService.class.getDeclaredField("binder");
        binder.setAccessible(true);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TCPService.class),
                (IBinder) binder.get(service.get()));
        service.create();
        return app;
    }

    /** Every sound is a short one; ScanSettings waits on the main thread until its sound has played. */
    public static void shortSounds() {
        // Every sound lasts 1 ms and is prepared without delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            Thread end = new Thread(() -> {
                try {
                    // Polls every millisecond for the start, for at least 10 seconds. A player
                    // that is never started is left alone and never completes.
                    for (int waited = 0; shadow.getState() != ShadowMediaPlayer.State.STARTED; waited++) {
                        if (waited > 10000)
                            return;
                        Thread.sleep(1);
                    }
                    shadow.setState(ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
                } catch (InterruptedException ignored) {
                    // the test is over
                }
            });
            // Daemon, so a waiting thread never keeps the JVM alive.
            end.setDaemon(true);
            end.start();
        });
    }

    /** The screen that the login screen's menu item starts: the app's own way to its settings. */
    public static Intent fromLogin(int menuItem) {
        // Every call builds a new Login screen.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        shadowOf(login).clickMenuItem(menuItem);
        return shadowOf(login).getNextStartedActivity();
    }

    /** A waiter logged in, as Pass or the login screen leaves it. */
    public static void logIn(Application app) {
        ContentValues user = new ContentValues();
        // A user row with ID 1, type 1, and both password and PIN 1234.
        user.put("U_ID", "1");
        user.put("UserTyp", "1");
        user.put("Name", "Anna");
        user.put("Password", "1234");
        user.put("Pin", "1234");
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(app);
        dbAdapter.insertRecordsInDB("s_Users", null, user);
        // Loaded after the insert, so the app's user list has Anna before she is made the current
        // user.
        dbAdapter.loadUser();
        Common_User.getInstance().setUserID("1");
    }

    /** Forgets the singleton instance of the class, as a restart of the app does. */
    public static void reset(Class<?> singleton) throws Exception {
        for (String name : new String[]{"mInstance", "mDBConnection"}) {
            try {
                // Every singleton declares only one of the two names; the other is skipped.
                Field field = singleton.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            } catch (NoSuchFieldException ignored) {
                // the other name
            }
        }
    }

    /** A QR code of the text, as the camera would see it printed. */
    public static Bitmap qrCode(String text) throws Exception {
        // 200 by 200 modules; the loops below assume exactly that size.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++)
                pixels[y * 200 + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, 200, 0, 0, 200, 200);
        return bitmap;
    }
}
