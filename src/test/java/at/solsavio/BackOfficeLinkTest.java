/*
 * Before each test, starts a back-office server fed with the shipped master data on a free
 * loopback port, points the POS app's settings at it and opens the Login activity under
 * Robolectric. Each test first waits for the master data to arrive. It then checks what reached
 * SQLite, the PIN login and its screens, a journal sent and fetched back, or the refusal after the
 * server's day is closed. Singletons are reset before and after each test.
 */
package at.solsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.VibratorManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import at.solsavio.activity.PosSession;
import at.solsavio.activity.info.InfoMsg;
import at.solsavio.activity.local.LocalGrafik;
import at.solsavio.activity.local.LocalVList;
import at.solsavio.define.JournalDetail;
import at.solsavio.define.PrcLstMatDetail;
import at.solsavio.enums.enumACTION_SCREEN;
import at.solsavio.enums.enumJournal;
import at.solsavio.livedatas.ScreenAction;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_Local;
import at.solsavio.singleton.Common_PrcLst;
import at.solsavio.singleton.Common_Settings;

import backoffice.BackOfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The POS app against the back-office server replacement on loopback: master data into SQLite, login,
 * a journal sent and read back, the server's day closure.
 */
@RunWith(RobolectricTestRunner.class)
public class BackOfficeLinkTest {
    /**
     * Upper bound, in milliseconds, for every PosTestSupport.waitFor poll.
     */
    private static final long TIMEOUT = 30000;

    private BackOfficeServer server;
    private ActivityController<Login> controller;
    private Login login;

    @Before
    public void setUp() throws Exception {
        // Reset first, so settings and journals left behind by another test do not leak into this
        // one.
        PosTestSupport.resetSingletons();
        int port;
        // The socket is used only to learn a free port and is closed before the server binds to
        // it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server = new BackOfficeServer(port, Files.newBufferedReader(PosSession.masterData().toPath(), StandardCharsets.UTF_8));
        server.start();

        // the app's settings point at the server on this machine
        Common_Settings.getInstance().setSetting("IPAdr", "127.0.0.1", 0);
        Common_Settings.getInstance().setSetting("Port", String.valueOf(port), 0);
        Common_Settings.getInstance().setSetting("NetTime", "", 1);

        Application app = RuntimeEnvironment.getApplication();
        PosTestSupport.bindTcpService(app);
        controller = Robolectric.buildActivity(Login.class).setup();
        login = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // Stops the app's TCP link before the activity and then the server go away.
        login.app2TCPComm.StopTCP();
        controller.destroy();
        server.stop();
        PosTestSupport.resetSingletons();
    }

    private void waitForMasterData() throws InterruptedException {
        // Needs both conditions: the loaded flag, and the user spinner showing all three users
        // that s_Users holds.
        assertTrue("master data loaded", PosTestSupport.waitFor(() ->
                login.app2TCPComm.rfc().dataDBs.isDataLoadedComplete
                        && ((Spinner) login.findViewById(R.id.login_sp_user)).getCount() == 3, TIMEOUT));
    }

    private void logIn(String pin) {
        ((EditText) login.findViewById(R.id.login_ed_pass)).setText(pin);
        login.findViewById(R.id.login_bt_login).performClick();
    }

    @Test
    public void masterDataFromServerLandsInSqlite() throws Exception {
        waitForMasterData();

        // Row counts of the shipped master data, table by table.
        assertEquals(2, PosTestSupport.count("x_Local"));
        assertEquals(4, PosTestSupport.count("x_LocalPlace"));
        assertEquals(2, PosTestSupport.count("x_LocalPlacePers"));
        assertEquals(2, PosTestSupport.count("x_PriceList"));
        assertEquals(1, PosTestSupport.count("x_PriceList_Option"));
        assertEquals(3, PosTestSupport.count("x_PriceList_Grp"));
        assertEquals(5, PosTestSupport.count("x_PriceList_Material"));
        assertEquals(2, PosTestSupport.count("s_CI_KassaPay"));
        assertEquals(3, PosTestSupport.count("s_Users"));
        assertEquals("SolsaVio demo restaurant", Common_Settings.getInstance().getPrintHeader());
        assertEquals(login.getString(R.string.tx_dataload_done),
                ((TextView) login.findViewById(R.id.login_tx_status)).getText().toString());
    }

    @Test
    public void pinFromShippedDataOpensTableScreenAndWrongPinIsRefused() throws Exception {
        waitForMasterData();
        // Vibration is switched on here so the 800 ms buzz for a wrong PIN can be checked.
        Common_Settings.getInstance().setSetting("Vibrate", "", 1);

        // users sorted by type, then name: Ben Waiter (PIN 2222) first
        logIn("2222x");
        // A wrong PIN starts no activity; only the status text changes.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(login.getString(R.string.login_wrong_pass),
                ((TextView) login.findViewById(R.id.login_tx_status)).getText().toString());
        VibratorManager vibrators = login.getSystemService(VibratorManager.class);
        assertEquals(800, shadowOf(vibrators.getDefaultVibrator()).getMilliseconds());

        logIn("2222");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LocalGrafik.class.getName(), next.getComponent().getClassName());
        // Ben is stored under user ID U02.
        assertEquals("U02", at.solsavio.singleton.Common_User.getInstance().getUserID());

        // any other table sorting than "4" or "0" gives the list of tables; a password logs in too
        Common_Settings.getInstance().setSetting("Local_SortBy", "", 2);
        logIn("ben2");
        assertEquals(LocalVList.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Ben at table 1 of the restaurant with two cokes not yet sent. */
    private void orderTwoCokes() {
        logIn("2222");
        // Takes the table screen's intent, so later getNextStartedActivity checks see only
        // activities started after this point.
        shadowOf(login).getNextStartedActivity();
        // Table T1 of local L01 becomes the current table, and two of article A001 from price list
        // PR01 go on its journal.
        Common_Local.getInstance().LPPHolder = Common_Local.getInstance().getLPP("L01", "T1", "");
        PrcLstMatDetail coke = Common_PrcLst.getInstance().PriceLst_Material("001", "PR01", "A001", "G1", "1");
        assertNotNull(coke);
        Common_Journal.getInstance().Add(Common_Local.getInstance().LPPHolder, coke, 2, false);
    }

    @Test
    public void journalSentThroughDataCoreComesBackFromServer() throws Exception {
        waitForMasterData();
        orderTwoCokes();

        login.app2TCPComm.rfc().dataCore.sendJournalToServer(enumJournal.EXIT);
        // The server files the journal under the local, the table and an empty last part.
        assertTrue("server keeps the journal", PosTestSupport.waitFor(() -> !server.getJournal("L01|T1|").isEmpty(), TIMEOUT));

        // Cleared, so the lines checked below can only have come back from the server.
        Common_Journal.getInstance().Clear();
        // The request names the same table plus user U02; the answer is detected by the screen
        // state switching to TABLE_START.
        login.app2TCPComm.sendToServer("X_JOURNAL§L01|T1||U02|", false);
        assertTrue("table comes back", PosTestSupport.waitFor(() ->
                ScreenAction.getInstance().getScreen() == enumACTION_SCREEN.TABLE_START, TIMEOUT));
        ArrayList<JournalDetail> lines = Common_Journal.getInstance().get_OldJournal();
        assertEquals(1, lines.size());
        assertEquals("A001", lines.get(0).MaterialID);
        assertEquals(2.0, lines.get(0).Qty, 0.001);
        assertEquals(7.6, lines.get(0).PriceBrutto, 0.001);
        assertEquals("L01|T1||", ScreenAction.getInstance().getLocalData());
    }

    @Test
    public void dayClosedAtServerRefusesCloseAndLoginShowsIt() throws Exception {
        waitForMasterData();
        orderTwoCokes();
        // With the day closed, the CLOSE journal that follows has to be refused.
        server.setDayOpen(false);

        login.app2TCPComm.rfc().dataCore.sendJournalToServer(enumJournal.CLOSE);
        // An array, because the lambda can only write through an effectively final holder.
        final Intent[] info = new Intent[1];
        assertTrue("day closure shown", PosTestSupport.waitFor(() ->
                (info[0] = shadowOf(login).getNextStartedActivity()) != null, TIMEOUT));
        assertEquals(InfoMsg.class.getName(), info[0].getComponent().getClassName());
        assertEquals(login.getString(R.string.info_table_stockopen_title), info[0].getStringExtra("INFO_TITLE"));
        // The server refused the close, so nothing is stored for the table.
        assertTrue("nothing booked", server.getJournal("L01|T1|").isEmpty());
    }
}
