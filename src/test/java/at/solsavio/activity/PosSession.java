package at.solsavio.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import at.solsavio.Login;
import at.solsavio.PosTestSupport;
import at.solsavio.R;
import at.solsavio.enums.enumACTION_SCREEN;
import at.solsavio.livedatas.ScreenAction;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_Local;
import at.solsavio.singleton.Common_PrcLst;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_User;

import backoffice.BackOfficeServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The way to a table that the POS jobs share: the back-office server replacement on loopback, the
 * app's start with the login screen, master data loaded, Ben (PIN 2222) logged in, and a table that
 * the server keeps and the app loads with X_JOURNAL as the table plan does.
 */
public final class PosSession {
    public static final long TIMEOUT = 30000;

    public BackOfficeServer server;
    /** The PIN the login screen is given (Ben's; Anna the admin has 1111). */
    public String pin = "2222";
    public Login login;
    /** The screen that the login started (the table plan the settings choose). */
    public Intent started;
    public ActivityController<Login> controller;

    /** moreMasterData: rows that the server serves besides the shipped file's, in its format. */
    public PosSession start(String... moreMasterData) throws Exception {
        PosTestSupport.resetSingletons();
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The shipped rows come first and the extra rows after a newline; the extras must use the
        // file's format.
        String rows = new String(Files.readAllBytes(masterData().toPath()), StandardCharsets.UTF_8) + "\n" + String.join("\n", moreMasterData);
        server = new BackOfficeServer(port, new BufferedReader(new StringReader(rows)));
        server.start();
        Common_Settings.getInstance().setSetting("IPAdr", "127.0.0.1", 0);
        Common_Settings.getInstance().setSetting("Port", String.valueOf(port), 0);
        Common_Settings.getInstance().setSetting("NetTime", "", 1);
        PosTestSupport.bindTcpService(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(Login.class).setup();
        login = controller.get();
        // Waits for the same load flag and three users that BackOfficeLinkTest waits for.
        assertTrue("master data loaded", PosTestSupport.waitFor(() ->
                PosTestSupport.link(login).rfc().dataDBs.isDataLoadedComplete
                        && ((Spinner) login.findViewById(R.id.login_sp_user)).getCount() == 3, TIMEOUT));
        logIn();
        controller.pause().stop(); // behind the table plan, as on a device
        return this;
    }

    /** The PIN typed on the login screen in front and the login pressed: started is what it opens. */
    public void logIn() {
        ((EditText) login.findViewById(R.id.login_ed_pass)).setText(pin);
        login.findViewById(R.id.login_bt_login).performClick();
        // The next started screen; it is null when the login refused the PIN.
        started = shadowOf(login).getNextStartedActivity();
    }

    public void stop() {
        // The link stops first, then the screen, then the server.
        PosTestSupport.link(login).StopTCP();
        controller.destroy();
        server.stop();
    }

    /** The table is picked: its journal comes from the server (X_JOURNAL) as the table plan asks for it. */
    public void openTable(String localID, String placeID) throws InterruptedException {
        Common_Local.getInstance().LPPHolder = Common_Local.getInstance().getLPP(localID, placeID, "");
        Common_Journal.getInstance().Clear();
        // Set to NONE so that the wait below sees TABLE_START from this answer and not from an
        // earlier one.
        ScreenAction.getInstance().setScreen(enumACTION_SCREEN.NONE);
        // The request is local|place||user|, after the § that ends the command.
        PosTestSupport.link(login).sendToServer("X_JOURNAL§" + localID + "|" + placeID + "||"
                + Common_User.getInstance().getUserID() + "|", false);
        assertTrue("table loaded", PosTestSupport.waitFor(() ->
                ScreenAction.getInstance().getScreen() == enumACTION_SCREEN.TABLE_START, TIMEOUT));
    }

    /** Lines of a material (group, seq) from price list PR01 that the server keeps for the table. */
    public void serverHolds(String localID, String placeID, String materialID, String groupID, String seq, int qty)
            throws InterruptedException {
        Common_Local.getInstance().LPPHolder = Common_Local.getInstance().getLPP(localID, placeID, "");
        Common_Journal.getInstance().Clear();
        Common_Journal.getInstance().Add(Common_Local.getInstance().LPPHolder,
                Common_PrcLst.getInstance().PriceLst_Material("001", "PR01", materialID, groupID, seq), qty, false);
        // The count is taken before the send, so the wait needs new lines and not the ones the
        // server already holds.
        int before = server.getJournal(localID + "|" + placeID + "|").size();
        PosTestSupport.link(login).rfc().dataCore.sendJournalToServer(at.solsavio.enums.enumJournal.EXIT);
        assertTrue("server keeps the lines", PosTestSupport.waitFor(() ->
                server.getJournal(localID + "|" + placeID + "|").size() > before, TIMEOUT));
    }

    /** The screen that the caller started comes to the front as on a device: the caller is paused, then stopped behind it. */
    public static <T extends Activity> ActivityController<T> front(ActivityController<?> caller, Class<T> screen, Intent intent) {
        // Android's order: the caller pauses, the new screen starts, and then the caller stops.
        caller.pause();
        ActivityController<T> started = Robolectric.buildActivity(screen, intent).setup();
        caller.stop();
        return started;
    }

    /**
     * The screen in front has finished, and Android goes back: it is paused, the caller restarts, gets the
     * result of its request (null: it asked for none) and resumes, the finished screen is stopped and destroyed.
     * The server answers what the result sent once the caller is back, as a device's network is slower.
     */
    public void back(ActivityController<?> caller, ActivityController<?> finished, Intent request) {
        ShadowActivity shadow = shadowOf(finished.get());
        // Holding the server's monitor delays its answer until the caller has resumed.
        synchronized (server) {
            finished.pause();
            caller.restart();
            // A null request delivers no result.
            if (request != null) {
                shadowOf(caller.get()).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
            }
            caller.resume();
        }
        // The finished screen is stopped and destroyed only after the caller is back in front.
        finished.stop().destroy();
        // Runs what these lifecycle steps posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The back-office replacement's shipped master data, found from the working folder up. */
    public static File masterData() throws IOException {
        // Searches up from the working folder, so the file is found whether the tests run from the
        // module or from a folder above it.
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File file = new File(dir, "stubs/backoffice/masterdata.txt");
            if (file.isFile()) {
                return file;
            }
        }
        // No folder up to the root has the file.
        throw new IOException("stubs/backoffice/masterdata.txt not found");
    }
}
