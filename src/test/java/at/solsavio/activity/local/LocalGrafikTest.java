/*
 * Drives the LocalGrafik plan under Robolectric against a PosSession that is started before each
 * test and stopped after it. The plan's mBase.mListLocal first holds the rooms; a tap on a room
 * replaces them with that room's places. A tap on a place starts Table, shows InfoMsg, or in split
 * mode hands the place back as a result. Server answers arrive later, so results are polled with
 * PosTestSupport.waitFor up to PosSession.TIMEOUT.
 */
package at.solsavio.activity.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import at.solsavio.PosTestSupport;
import at.solsavio.R;
import at.solsavio.ScreensTestSupport;
import at.solsavio.activity.PosSession;
import at.solsavio.activity.info.InfoMsg;
import at.solsavio.activity.table.Table;
import at.solsavio.define.LPP_Holder;
import at.solsavio.settings.ScanSettings;
import at.solsavio.settings.root.FilterSettings;
import at.solsavio.singleton.Common_Local;
import at.solsavio.singleton.Common_PrcLst;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_User;

import com.otaliastudios.zoom.ZoomImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The drawn room plan: rooms, then places, occupied ones coloured from the server; a tap opens the table. */
@RunWith(RobolectricTestRunner.class)
public class LocalGrafikTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own session.
     */
    private final PosSession session = new PosSession();

    @Before
    public void setUp() throws Exception {
        session.start();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * Linear search of the current tiles by name; a missing tile fails with its name in the
     * message.
     */
    private static LPP_Holder tile(LocalGrafik plan, String name) {
        for (LPP_Holder f : plan.mBase.mListLocal) {
            if (f.Main_Name.equals(name)) {
                return f;
            }
        }
        throw new AssertionError(name + " not on the plan");
    }

    /** A finger on the tile's middle, where the zoom view shows it. */
    private static void tap(LocalGrafik plan, String name) {
        ArrayList<LPP_Holder> list = plan.mBase.mListLocal;
        // Each starts at 1, so an empty list still gives nonzero divisors below.
        int pages = 1, cols = 1, rows = 1;
        // Pages is the highest page number; cols and rows are the furthest right and lowest edges
        // that any tile reaches, so the grid covers every tile.
        for (LPP_Holder f : list) {
            pages = Math.max(pages, f.Page);
            cols = Math.max(cols, f.Col + f.Width);
            rows = Math.max(rows, f.Row + f.Height);
        }
        ZoomImageView zoom = plan.findViewById(R.id.local_zoom);
        // The pages sit side by side in the drawable, so one page is its width divided by pages.
        int width = zoom.getDrawable().getIntrinsicWidth() / pages;
        int height = zoom.getDrawable().getIntrinsicHeight();
        LPP_Holder f = tile(plan, name);
        // Tile centre in drawable pixels. Example: a drawable 1200 wide with 2 pages gives width
        // 600. With cols 6, width / cols is the integer 100, so a tile on page 2 at Col 1, Width 2
        // lands at 600 + (1 + 1) * 100 = 800.
        float x = (f.Page - 1) * width + (f.Col + f.Width / 2f) * (width / cols);
        float y = (f.Row + f.Height / 2f) * (height / rows);
        // Adds the pan and scales by the real zoom to turn drawable pixels into view pixels; with
        // pan 0 and zoom 0.5, x 800 becomes 400.
        x = (x + zoom.getPanX()) * zoom.getRealZoom();
        y = (y + zoom.getPanY()) * zoom.getRealZoom();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make one tap.
        zoom.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        zoom.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the tap posted to the main looper before the caller checks the plan.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTapOnTheDrawnPlanOpensTheTableOrHandsTheSplitTargetBack() throws Exception {
        // The server holds table T1 of room L01 as occupied before the plan starts.
        session.serverHolds("L01", "T1", "A001", "G1", "1", 1);
        assertEquals(LocalGrafik.class.getName(), session.started.getComponent().getClassName());
        ActivityController<LocalGrafik> controller = Robolectric.buildActivity(LocalGrafik.class, session.started).setup();
        LocalGrafik plan = controller.get();
        // Lets the loading posted during setup finish, so the list holds the rooms.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Restaurant", plan.mBase.mListLocal.get(0).Main_Name);
        assertEquals("Bar", plan.mBase.mListLocal.get(1).Main_Name);

        // The room tap swaps the two rooms for the three places of Restaurant.
        tap(plan, "Restaurant");
        assertEquals(3, plan.mBase.mListLocal.size());
        // The server's colour arrives later, so it is polled rather than read once.
        int full = Common_Local.getInstance().FullBGColor;
        assertTrue("the server's occupied table is coloured", PosTestSupport.waitFor(() ->
                tile(plan, "Table 1").BGColor == full, PosSession.TIMEOUT));
        assertNotEquals(full, tile(plan, "Table 2").BGColor);
        // without colour options for occupied tables, the occupied table's name is drawn in black
        assertEquals(Integer.toHexString(tile(plan, "Table 1").Color), Color.BLACK, tile(plan, "Table 1").Color);
        System.out.println("LocalGrafikTest: places " + plan.mBase.mListLocal.size() + ", Table 1 colour "
                + Integer.toHexString(tile(plan, "Table 1").BGColor) + ", Table 2 colour "
                + Integer.toHexString(tile(plan, "Table 2").BGColor));

        // T2 is free, so the tap opens the table and records the place as the chosen one in
        // Common_Local.
        tap(plan, "Table 2");
        assertTrue("the table opens", PosTestSupport.waitFor(() -> shadowOf(plan).peekNextStartedActivity() != null, PosSession.TIMEOUT));
        Intent table = shadowOf(plan).getNextStartedActivity();
        assertEquals(Table.class.getName(), table.getComponent().getClassName());
        assertEquals("T2", Common_Local.getInstance().LPPHolder.PlaceID);
        // The first plan is destroyed before the split scenario builds a second one.
        controller.pause().stop().destroy();

        // a move to another table: the plan asks the server whether the target is split and hands it back
        Intent split = new Intent(session.login, LocalGrafik.class).putExtra("SPLIT_TABLE", "1");
        // SPLIT_TABLE "1" makes the plan pick a target instead of opening it; the intent is built
        // on the session's login screen.
        ActivityController<LocalGrafik> target = Robolectric.buildActivity(LocalGrafik.class, split).setup();
        tap(target.get(), "Restaurant");
        tap(target.get(), "Table 3");
        // The plan finishes itself once the server has answered about the target; the result then
        // carries the room and place IDs.
        assertTrue("the target goes back", PosTestSupport.waitFor(target.get()::isFinishing, PosSession.TIMEOUT));
        assertEquals(Activity.RESULT_OK, shadowOf(target.get()).getResultCode());
        Intent result = shadowOf(target.get()).getResultIntent();
        System.out.println("LocalGrafikTest: split target " + result.getStringExtra("LocalID") + "|" + result.getStringExtra("LocalPlaceID"));
        assertEquals("L01", result.getStringExtra("LocalID"));
        assertEquals("T3", result.getStringExtra("LocalPlaceID"));
        target.pause().stop().destroy();
    }

    @Test
    public void anotherWaitersTableGivesTheCodesMessageAndStepsBack() throws Exception {
        // The server records T2 while U03 is the user, and the user is then switched to U02, so T2
        // belongs to another waiter.
        Common_User.getInstance().setUserID("U03");
        session.serverHolds("L01", "T2", "A001", "G1", "1", 1);
        Common_User.getInstance().setUserID("U02");
        ActivityController<LocalGrafik> controller = Robolectric.buildActivity(LocalGrafik.class, session.started).setup();
        LocalGrafik plan = controller.get();
        tap(plan, "Restaurant");
        tap(plan, "Table 2");

        assertTrue("the message opens", PosTestSupport.waitFor(() -> shadowOf(plan).peekNextStartedActivity() != null, PosSession.TIMEOUT));
        Intent message = shadowOf(plan).getNextStartedActivity();
        assertEquals(InfoMsg.class.getName(), message.getComponent().getClassName());
        ActivityController<InfoMsg> infoController = PosSession.front(controller, InfoMsg.class, message);
        InfoMsg info = infoController.get();
        String text = ((TextView) info.findViewById(R.id.info_msg_tx_Title)).getText() + ": "
                + ((TextView) info.findViewById(R.id.info_msg_tx_Text)).getText();
        System.out.println("LocalGrafikTest: " + text);
        // Title and text are joined as the message shows them: room / place, then the name of the
        // waiter who holds the table.
        assertEquals("Table Restaurant / Table 2: This table is open by Clara Waiter.", text);
        info.findViewById(R.id.info__msg_tx_Okay).performClick();
        // Okay closes the message; back returns the plan to the front with the message gone.
        session.back(controller, infoController, message);

        // back on the places of the room, nothing opened
        assertEquals(3, plan.mBase.mListLocal.size());
        assertEquals(null, shadowOf(plan).getNextStartedActivity());
        controller.pause().stop().destroy();
    }

    /**
     * Holds the plan opened by logInToThePlan so that leave can use it; leave's parameter of the
     * same name hides this field.
     */
    private ActivityController<LocalGrafik> plan;

    /** The plan is left (logged out), the login in front again. */
    private void leave(ActivityController<LocalGrafik> plan) {
        // The home menu item is clicked through the shadow; session.back then brings the login
        // controller to the front again.
        shadowOf(plan.get()).clickMenuItem(android.R.id.home);
        session.back(session.controller, plan, null);
    }

    /** Logged in from the login screen in front: the names of the tiles of the plan that it opens. */
    private List<String> logInToThePlan() {
        session.logIn();
        plan = PosSession.front(session.controller, LocalGrafik.class, session.started);
        // Idles so the plan's loading is done before the tile names are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (LPP_Holder f : plan.get().mBase.mListLocal) {
            names.add(f.Main_Name);
        }
        return names;
    }

    /** The login's menu: Settings. */
    private ActivityController<ScanSettings> settings() {
        // The Settings menu starts ScanSettings, read back as the login's next started activity.
        shadowOf(session.login).clickMenuItem(R.id.menu_login_settings);
        return PosSession.front(session.controller, ScanSettings.class, shadowOf(session.login).getNextStartedActivity());
    }

    @Test
    public void afterTheLoginsSettingsThePlanIsLoadedAgainAndAScannedSettingBringsTheMasterDataAgain() throws Exception {
        // Opens a plan once and leaves it, so the login is in front before its menu is used.
        leave(Robolectric.buildActivity(LocalGrafik.class, session.started).setup());
        ActivityController<ScanSettings> settings = settings();
        shadowOf(settings.get()).clickMenuItem(android.R.id.home);
        session.back(session.controller, settings, null);
        // After the settings round trip, both rooms load again and the standard price lists are in
        // place.
        assertEquals("[Restaurant, Bar]", logInToThePlan().toString());
        assertNotNull(Common_PrcLst.getInstance().getPLDs_STD());
        leave(plan);

        // a settings code scanned, "Bar" unticked in the tables' filter
        ScreensTestSupport.shortSounds();
        // With the camera permission granted, the scan button starts the scanner for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        settings = settings();
        settings.get().findViewById(R.id.scanset_btn_Scan).performClick();
        Intent scan = shadowOf(settings.get()).getNextStartedActivityForResult().intent;
        // The scanned code points at loopback and the session server's own port; right after it
        // the s_Users table is empty, so the master data is gone until it is reloaded.
        shadowOf(settings.get()).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_CODE", "IP=127.0.0.1;PORT=" + Common_Settings.getInstance().getPort() + ";"));
        assertEquals(0, PosTestSupport.count("s_Users"));
        shadowOf(settings.get()).clickMenuItem(R.id.menu_filter_table);
        ActivityController<FilterSettings> filter = PosSession.front(settings, FilterSettings.class,
                shadowOf(settings.get()).getNextStartedActivity());
        GridView grid = filter.get().findViewById(R.id.filterset_gv);
        // Row 1 of the filter grid is the second room; its checkbox has view ID 1.
        CheckBox bar = (CheckBox) grid.getAdapter().getView(1, null, grid).findViewById(1);
        assertEquals("Bar", bar.getText().toString());
        bar.performClick();
        filter.get().findViewById(R.id.filterset_btn_save).performClick();
        shadowOf(filter.get()).clickMenuItem(android.R.id.home);
        session.back(settings, filter, null);
        shadowOf(settings.get()).clickMenuItem(android.R.id.home);
        session.back(session.controller, settings, null);

        // Both the s_Users count and the login's user spinner must reach 3 before the plan is
        // opened again.
        assertTrue("the master data comes again", PosTestSupport.waitFor(() -> PosTestSupport.count("s_Users") == 3
                && ((Spinner) session.login.findViewById(R.id.login_sp_user)).getCount() == 3, PosSession.TIMEOUT));
        // the one room left opens at once
        assertEquals("[Table 1, Table 2, Table 3]", logInToThePlan().toString());
    }
}
