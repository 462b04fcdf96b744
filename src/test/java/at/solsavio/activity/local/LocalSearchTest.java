/*
 * Drives the LocalGrafik table plan under Robolectric against a session that PosSession starts
 * before each test and stops after it. The first test opens the customers tile, searches through
 * the EditBox fragment and opens the picked customer's table. The second books a line on a named
 * part of table T2, sends it so the server holds it, then opens the plan, picks that table's
 * new-table entry and names it. The helpers tile, type and opened find a plan entry by Main_Name,
 * fill and submit the open box after letting the main looper run, and wait for the activity the
 * plan starts. Shared state sits in singletons such as Common_Local, Common_Journal and
 * ScreenAction, so each test reads its results from there after the screens act.
 */
package at.solsavio.activity.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import at.solsavio.PosTestSupport;
import at.solsavio.R;
import at.solsavio.activity.PosSession;
import at.solsavio.activity.info.EditBox;
import at.solsavio.activity.table.Table;
import at.solsavio.define.LPP_Holder;
import at.solsavio.enums.enumACTION_SCREEN;
import at.solsavio.enums.enumJournal;
import at.solsavio.livedatas.ScreenAction;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_Local;
import at.solsavio.singleton.Common_PrcLst;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The table plan's EditBox jobs: the customers' tables with their search, and a new table's name. */
@RunWith(RobolectricTestRunner.class)
public class LocalSearchTest {
    private final PosSession session = new PosSession();
    /**
     * Stays null until openPlan runs, so tearDown only winds down a plan that was actually built.
     */
    private ActivityController<LocalGrafik> controller;
    private LocalGrafik plan;

    @Before
    public void setUp() throws Exception {
        // The two X_CUSTOMER records carry the ids and names the first test expects on the plan:
        // KN0001 Maier Anna and KN0002 Huber Karl.
        session.start("X_LOCAL§KN+KUNDEN§3§Customers§3§1§-3355444§-16777216§4§0§2§1",
                "X_CUSTOMER§KN0001§Maier Anna", "X_CUSTOMER§KN0002§Huber Karl");
    }

    private void openPlan() {
        // setup() takes the activity through create, start and resume, so the plan's tiles are in
        // mBase.mListLocal when this returns.
        controller = Robolectric.buildActivity(LocalGrafik.class, session.started).setup();
        plan = controller.get();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The activity is wound down before session.stop, so it no longer runs while the
            // session's state is cleared.
            controller.pause().stop().destroy();
        }
        session.stop();
    }

    /**
     * Takes the first entry whose Main_Name matches exactly. A missing name throws AssertionError
     * instead of returning null, so the test fails with the name in its message.
     */
    private static LPP_Holder tile(List<LPP_Holder> shown, String name) {
        for (LPP_Holder f : shown) {
            if (f.Main_Name.equals(name)) {
                return f;
            }
        }
        throw new AssertionError(name + " not on the plan");
    }

    /** Types into the open EditBox and ends the input as the keyboard does; gives the box's text. */
    private String type(String tag, String text) {
        // onButtonClick shows the box through a fragment transaction. Running the looper first
        // commits it; without that, findFragmentByTag would return null.
        shadowOf(Looper.getMainLooper()).idle();
        EditBox box = (EditBox) plan.getSupportFragmentManager().findFragmentByTag(tag);
        // The box's heading is read before the text is set, only to hand it back for the printed
        // log line.
        String head = ((TextView) box.requireView().findViewById(R.id.input_txt_Text)).getText().toString();
        EditText edit = box.requireView().findViewById(R.id.input_ed_Text);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The Done action's work is posted to the main looper, so it runs here before the caller
        // checks the toast or the list.
        shadowOf(Looper.getMainLooper()).idle();
        return head;
    }

    private Intent opened() throws InterruptedException {
        // The start can come only after the server answers, so this polls. peek leaves the intent
        // queued, and the get below then takes it off the queue.
        assertTrue("the table opens", PosTestSupport.waitFor(() -> shadowOf(plan).peekNextStartedActivity() != null, PosSession.TIMEOUT));
        return shadowOf(plan).getNextStartedActivity();
    }

    @Test
    public void theCustomersAreListedSearchedAndThePickOpensTheCustomersTable() throws Exception {
        openPlan();
        plan.onButtonClick(tile(plan.mBase.mListLocal, "Customers"));
        // mListLocal is read anew on each poll because the plan may replace the list object. Three
        // entries means the two customers plus the SUCHEN tile checked below.
        assertTrue("the server's customers", PosTestSupport.waitFor(() -> plan.mBase.mListLocal.size() == 3, PosSession.TIMEOUT));
        ArrayList<LPP_Holder> customers = plan.mBase.mListLocal;
        assertEquals("KN0001", tile(customers, "Maier Anna").LocalID);
        assertEquals("KN+SEARCH", tile(customers, "SUCHEN").LocalID);

        // no customer holds the text: the code's message, the customers stay on the plan, nothing opens
        plan.onButtonClick(tile(customers, "SUCHEN"));
        // Xaver is in neither customer name, so the search finds nothing.
        String head = type("fragment_customer", "Xaver");
        String message = ShadowToast.getTextOfLatestToast();
        System.out.println("LocalSearchTest: EditBox '" + head + "', no match: " + message);
        assertEquals("Suche nach Kunden ...", message);

        plan.onButtonClick(tile(customers, "SUCHEN"));
        // A lower-case hub is expected to find Huber Karl, so the list shrinks from three entries
        // to two, with KN0002 first.
        type("fragment_customer", "hub");
        assertTrue("the match", PosTestSupport.waitFor(() -> plan.mBase.mListLocal.size() == 2, PosSession.TIMEOUT));
        // A search only rebuilds the list; no activity may start until a customer is picked.
        assertNull(shadowOf(plan).peekNextStartedActivity());
        assertEquals("KN0002", plan.mBase.mListLocal.get(0).LocalID);

        // Picking the customer makes it the current table in Common_Local.LPPHolder, which the
        // checks below read after Table has started.
        plan.onButtonClick(tile(plan.mBase.mListLocal, "Huber Karl"));
        assertEquals(Table.class.getName(), opened().getComponent().getClassName());
        LPP_Holder table = Common_Local.getInstance().LPPHolder;
        System.out.println("LocalSearchTest: found and opened " + table.LocalID + " " + table.Complete_Name);
        assertEquals("KN0002", table.LocalID);
        assertEquals("Huber Karl", table.Complete_Name);
    }

    @Test
    public void aSplitTableListsItsPartsAndANewNameOpensTheNewTable() throws Exception {
        // Makes L01 / T2 / Anna the current table and adds one unit of A001 from price list PR01
        // to its journal, so the server later holds a part of T2.
        Common_Local.getInstance().LPPHolder = Common_Local.getInstance().getLPP("L01", "T2", "Anna");
        Common_Journal.getInstance().Add(Common_Local.getInstance().LPPHolder,
                Common_PrcLst.getInstance().PriceLst_Material("001", "PR01", "A001", "G1", "1"), 1, false);
        // Reset to NONE so the wait below can only be met by the EXIT that this send sets.
        ScreenAction.getInstance().setScreen(enumACTION_SCREEN.NONE);
        PosTestSupport.link(session.login).rfc().dataCore.sendJournalToServer(enumJournal.EXIT);
        // The server keys the part as L01|T2|Anna. Waiting for both the line and the EXIT screen
        // means the send has finished before the plan opens and reads it.
        assertTrue("the part is open", PosTestSupport.waitFor(() -> session.server.getJournal("L01|T2|Anna").size() == 1
                && ScreenAction.getInstance().getScreen() == enumACTION_SCREEN.EXIT, PosSession.TIMEOUT));
        openPlan();

        plan.onButtonClick(tile(plan.mBase.mListLocal, "Restaurant"));
        plan.onButtonClick(tile(plan.mBase.mListLocal, "Table 2"));
        // T2 now lists its existing part, Anna, first and the entry for a new part, NEWTABLE,
        // second.
        assertTrue("the parts", PosTestSupport.waitFor(() -> plan.mBase.mListLocal.size() == 2, PosSession.TIMEOUT));
        assertEquals("Anna", plan.mBase.mListLocal.get(0).PersID);
        LPP_Holder newTable = plan.mBase.mListLocal.get(1);
        assertEquals("NEWTABLE", newTable.PersID);

        plan.onButtonClick(newTable);
        // The name is typed with an apostrophe. The checks below expect it stored without one, as
        // Mikes party, and joined into the full path Restaurant / Table 2 / Mikes party.
        String head = type("fragment_new_tablename", "Mike's party");
        assertEquals(Table.class.getName(), opened().getComponent().getClassName());
        LPP_Holder table = Common_Local.getInstance().LPPHolder;
        System.out.println("LocalSearchTest: EditBox '" + head + "', opened " + table.Complete_Name);
        assertEquals("Mikes party", table.PersID);
        assertEquals("Restaurant / Table 2 / Mikes party", table.Complete_Name);
    }
}
