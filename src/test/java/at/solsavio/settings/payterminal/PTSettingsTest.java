/*
 * Saves a ZVT pay terminal through the PTSettings screen, opened from the login menu, and checks
 * the result in two ways. First the saved values are reloaded from the preferences into a cleared
 * Common_PayTerminal singleton. Then the screen is recreated, and the tagged fragments and the
 * spinner choice must be restored.
 */
package at.solsavio.settings.payterminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import at.solsavio.R;
import at.solsavio.ScreensTestSupport;
import at.solsavio.payterminal.payenums.PayType;
import at.solsavio.singleton.Common_PayTerminal;

@RunWith(RobolectricTestRunner.class)
public class PTSettingsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ScreensTestSupport.start();
    }

    @Test
    public void aZvtTerminalIsSavedAndThePagesComeBackAfterARecreate() throws Exception {
        Intent settings = ScreensTestSupport.fromLogin(R.id.menu_login_payterminal);
        assertEquals(PTSettings.class.getName(), settings.getComponent().getClassName());
        ActivityController<PTSettings> controller = Robolectric.buildActivity(PTSettings.class, settings).setup();
        PTSettings screen = controller.get();
        Spinner typ = screen.findViewById(R.id.pt_settings_typ);
        // Position 0 must be the ZVT entry, as the assert below confirms.
        typ.setSelection(0);
        // Spinner selection callbacks are posted to the main looper, so it is drained before the
        // ZVT page is used.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ZVT", typ.getSelectedItem());
        ((EditText) screen.findViewById(R.id.pt_zvt_ed_ip)).setText("127.0.0.1");
        ((EditText) screen.findViewById(R.id.pt_zvt_ed_port)).setText("20008");
        ((EditText) screen.findViewById(R.id.pt_tip_ed_tip2)).setText(""); // a cleared tip is saved as no tip
        ((EditText) screen.findViewById(R.id.pt_tip_ed_tip4)).setText("20");

        // Saving goes through the options menu item, which writes the preferences read back below.
        shadowOf(screen).clickMenuItem(R.id.menu_pt_save);

        // stored: a restart reads the terminal back from the preferences
        ScreensTestSupport.reset(Common_PayTerminal.class);
        Common_PayTerminal.getInstance().getFromSharedPreferences(app);
        assertEquals(PayType.ZVT, Common_PayTerminal.getInstance().getType());
        assertEquals("127.0.0.1", Common_PayTerminal.getInstance().getIPAdr());
        // The port text is stored as a number, so "20008" comes back as the int 20008.
        assertEquals(20008, Common_PayTerminal.getInstance().getPort());
        assertEquals(0, Common_PayTerminal.getInstance().getTip(2));
        assertEquals(20, Common_PayTerminal.getInstance().getTip(4));

        // Android re-creates the pages itself
        controller.recreate();
        screen = controller.get();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("ZVT") instanceof PT_ZVTFrag);
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("Func") instanceof PT_FuncFrag);
        assertEquals("ZVT", ((Spinner) screen.findViewById(R.id.pt_settings_typ)).getSelectedItem());
    }
}
