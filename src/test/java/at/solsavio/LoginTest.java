/*
 * Checks that the manifest's launcher is Login and the Application is App. It also checks that the
 * login shows its user, password, login button and status views, and that its menu opens
 * APSettings.
 */
package at.solsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import at.solsavio.settings.APSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start: the manifest's launcher, with the real App, shows the login and its settings menu.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Running before and after each test means every test starts with no singletons and leaves
     * none behind for the next.
     */
    @Before
    @After
    public void resetSingletons() throws Exception {
        PosTestSupport.resetSingletons();
    }

    @Test
    public void launcherStartsFromManifestWithAppAndShowsLogin() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Login.class.getName(), launch.getComponent().getClassName());

        // The TCP service binder has to be registered before the Login is built, since its setup
        // binds the service.
        PosTestSupport.bindTcpService(app);
        Login login = Robolectric.buildActivity(Login.class, launch).setup().get();

        assertEquals(View.VISIBLE, login.findViewById(R.id.login_sp_user).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_ed_pass).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_bt_login).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_tx_status).getVisibility());

        // the settings screens are reached from the login's menu
        assertTrue(shadowOf(login).clickMenuItem(R.id.menu_login_aptest));
        // getNextStartedActivity also removes the intent from the queue, so it holds exactly what
        // the menu click started.
        assertEquals(APSettings.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.app2TCPComm.StopTCP();
    }
}
