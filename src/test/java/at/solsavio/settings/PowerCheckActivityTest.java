/*
 * Checks the battery status screen opened from the login menu: while the app is under battery
 * optimisation it shows the restricted text, and once the power manager shadow lists the package
 * as ignoring optimisations, a newly built screen shows the ok text.
 */
package at.solsavio.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import at.solsavio.R;
import at.solsavio.ScreensTestSupport;

@RunWith(RobolectricTestRunner.class)
public class PowerCheckActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ScreensTestSupport.start();
    }

    @Test
    public void theBatteryCheckTellsWhetherTheAppMayRunInTheBackground() {
        // The menu entry must resolve to PowerCheckActivity, and the same intent then starts both
        // screens below.
        Intent check = ScreensTestSupport.fromLogin(R.id.menu_login_powercheck);
        assertEquals(PowerCheckActivity.class.getName(), check.getComponent().getClassName());

        PowerCheckActivity screen = Robolectric.buildActivity(PowerCheckActivity.class, check).setup().get();
        assertEquals(app.getString(R.string.tx_power_status_restricted),
                ((TextView) screen.findViewById(R.id.status_battery)).getText().toString());

        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // A second screen is built after the change, so the status is read while the package is
        // exempt.
        screen = Robolectric.buildActivity(PowerCheckActivity.class, check).setup().get();
        assertEquals(app.getString(R.string.tx_power_status_ok),
                ((TextView) screen.findViewById(R.id.status_battery)).getText().toString());
    }
}
