/*
 * Tests the access-point settings screen against a BackOfficeServer on a local port: an echo test
 * reads the sent, received and error counts from the screen's info text, and a second test feeds
 * two scanned Wi-Fi access points and checks that the list marks them as sharing one frequency.
 * setUp points the app's IPAdr and Port settings at the server before any screen connects;
 * tearDown stops the screen's TCP link before destroying the screen and then stops the server.
 */
package at.solsavio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.StringReader;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import at.solsavio.R;
import at.solsavio.ScreensTestSupport;
import at.solsavio.define.AP;
import at.solsavio.singleton.Common_Settings;
import backoffice.BackOfficeServer;

@RunWith(RobolectricTestRunner.class)
public class APSettingsTest {
    private BackOfficeServer server;
    /**
     * Stays null when a test fails before building the screen, which tearDown checks.
     */
    private ActivityController<APSettings> controller;

    @Before
    public void setUp() throws Exception {
        ScreensTestSupport.start();
        int port;
        // Binding port 0 lets the system choose a free port; the socket is closed so the server
        // can bind that port next.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server = new BackOfficeServer(port, new StringReader(""));
        server.start();
        // Set before the screen is built, so its link connects to this server.
        Common_Settings.getInstance().setSetting("IPAdr", "127.0.0.1", 0);
        Common_Settings.getInstance().setSetting("Port", String.valueOf(port), 0);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The link is stopped first so no connection is left open when the server stops below.
            controller.get().app2TCPComm.StopTCP();
            controller.destroy();
        }
        server.stop();
    }

    @Test
    public void theEchoTestCountsTheServersAnswers() throws Exception {
        Intent settings = ScreensTestSupport.fromLogin(R.id.menu_login_aptest);
        assertEquals(APSettings.class.getName(), settings.getComponent().getClassName());
        controller = Robolectric.buildActivity(APSettings.class, settings).setup();
        // the link to the server starts as TCPService.onBind starts it on a device
        controller.get().app2TCPComm.StartTCP();
        TextView info = controller.get().findViewById(R.id.aps_info);

        // "Data:[S:sent/R:received/E:errors]": three answers, each with the number that was sent
        Pattern counts = Pattern.compile("Data:\\[S:(\\d+)/R:(\\d+)/E:(\\d+)]");
        Matcher m = counts.matcher("");
        // A wall-clock limit of 20 s, since the link uses real sockets; the main looper is idled
        // each round so text updates posted there reach the TextView.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The text is matched afresh each round until the received count reaches 3.
            m = counts.matcher(info.getText());
            if (m.find() && Integer.parseInt(m.group(2)) >= 3)
                break;
            Thread.sleep(50);
        }
        System.out.println("APSettings: " + info.getText());
        // find(0) resets the matcher and searches from the start: after a successful find in the
        // loop, a plain find would look past that match and fail.
        assertTrue(info.getText().toString(), m.find(0) && Integer.parseInt(m.group(2)) >= 3);
        assertEquals("0", m.group(3));
    }

    @Test
    public void scannedAccessPointsAreListedWithSharedFrequenciesMarked() throws Exception {
        controller = Robolectric.buildActivity(APSettings.class, ScreensTestSupport.fromLogin(R.id.menu_login_aptest)).setup();
        WifiManager wifi = (WifiManager) controller.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Both results are on 2437 MHz, the shared frequency that FrequencyProb is expected to
        // mark.
        shadowOf(wifi).setScanResults(Arrays.asList(scanResult("02:00:00:00:00:01", 2437), scanResult("02:00:00:00:00:02", 2437)));
        controller.get().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION).putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true));
        // Idling runs the screen's receiver for the broadcast, which fills the grid.
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = controller.get().findViewById(R.id.aps_gv_aps);
        assertEquals(2, grid.getAdapter().getCount());
        AP first = (AP) grid.getAdapter().getItem(0);
        assertEquals("02:00:00:00:00:01", first.BSSID);
        assertTrue(first.FrequencyProb);
    }

    private static ScanResult scanResult(String bssid, int frequency) {
        ScanResult result = new ScanResult();
        result.SSID = "POS";
        result.BSSID = bssid;
        result.frequency = frequency;
        // Every result gets the same SSID and level, so frequency is the only difference that
        // matters here.
        result.level = -50;
        return result;
    }
}
