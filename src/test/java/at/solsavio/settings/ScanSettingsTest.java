/*
 * Checks the settings-scanning screen from the login menu to stored values. The scan helper opens
 * ScanSettings from the login menu, loads a QR code into ScanCamera and presses the scan button.
 * It then builds the ScanActivity that the resulting scan intent names and passes that activity's
 * result back to the screen. The tests then read the result text, the Common_Settings and
 * Common_PayTerminal singletons, or the next started activity. The camera permission is granted in
 * setUp, before any screen is built.
 */
package at.solsavio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import at.solsavio.R;
import at.solsavio.ScreensTestSupport;
import at.solsavio.payterminal.payenums.PayType;
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.singleton.Common_Settings;

@RunWith(RobolectricTestRunner.class)
public class ScanSettingsTest {
    private Application app;
    /**
     * Kept in a field so a test can pause and resume the same screen after scanning.
     */
    private ActivityController<ScanSettings> controller;

    @Before
    public void setUp() throws Exception {
        app = ScreensTestSupport.start();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Scans the code in front of the camera on the settings screen and hands the scanner's answer back. */
    private ScanSettings scan(String code) throws Exception {
        // Gives the intent that the login menu item starts; the assertion confirms it targets
        // ScanSettings.
        Intent settings = ScreensTestSupport.fromLogin(R.id.menu_login_settings);
        assertEquals(ScanSettings.class.getName(), settings.getComponent().getClassName());
        controller = Robolectric.buildActivity(ScanSettings.class, settings).setup();
        ScanSettings screen = controller.get();
        // The code is set before the click, so the ScanActivity built below reads this code.
        ScanCamera.show(ScreensTestSupport.qrCode(code));
        screen.findViewById(R.id.scanset_btn_Scan).performClick();

        ShadowActivity shadow = shadowOf(screen);
        // The scan button must have started an activity for result, or this returns null and the
        // test fails here.
        Intent started = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", started.getAction());
        // Only create() is run before the result is read, so the scanner must set its result code
        // and intent while it is being created.
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, started).create().get();
        // Passes the scanner's answer to the settings screen as an activity result.
        shadow.receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        return screen;
    }

    @Test
    public void scannedSettingsAreSetAndSurviveARestart() throws Exception {
        // Settings are key=value pairs, each ended by a semicolon.
        ScanSettings screen = scan("IP=127.0.0.1;PORT=4711;");

        assertEquals("OKAY", ((TextView) screen.findViewById(R.id.scanset_tx_Result)).getText().toString());
        assertEquals("127.0.0.1", Common_Settings.getInstance().getIPAdr());
        assertEquals("4711", Common_Settings.getInstance().getPort());

        // restart: the settings come back from the database and the preferences
        ScreensTestSupport.reset(Common_Settings.class);
        Common_Settings.getInstance().LoadDefault(app);
        assertEquals("127.0.0.1", Common_Settings.getInstance().getIPAdr());
        assertEquals("4711", Common_Settings.getInstance().getPort());
    }

    @Test
    public void aScannedAppToAppFlagKeepsTheTerminalType() throws Exception {
        // The code sets a ZVT terminal and APP2APP=1, which the asserts expect to turn on the
        // terminal-as-server flag.
        scan("PTTYP=ZVT;APP2APP=1;");

        assertEquals(PayType.ZVT, Common_PayTerminal.getInstance().getType());
        assertTrue(Common_PayTerminal.getInstance().getPayTermanialAsServer());
    }

    @Test
    public void aScannedAddressOpensTheBrowser() throws Exception {
        ScanSettings screen = scan("URL=http://127.0.0.1/update;");

        // A URL entry makes the screen start a view intent for that address instead of storing a
        // setting.
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/update", browser.getDataString());
    }

    @Test
    public void aCodeWithoutSettingsIsRefused() throws Exception {
        // A pair without an equals sign is refused.
        ScanSettings screen = scan("IP127.0.0.1");

        assertEquals("ungültiger CODE", ((TextView) screen.findViewById(R.id.scanset_tx_Result)).getText().toString());
    }

    @Test
    public void aScannedCodeStaysOkayWhenTheScreenComesBack() throws Exception {
        ScanSettings screen = scan("IP=127.0.0.1;PORT=4711;");
        // the answer arrives as the scanner closes, and the settings screen resumes after it
        controller.pause().resume();

        assertEquals("OKAY", ((TextView) screen.findViewById(R.id.scanset_tx_Result)).getText().toString());
    }
}
