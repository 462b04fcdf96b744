/*
 * Opens table L01/T1 with a line the server keeps, then starts CI from the table menu and picks
 * the second payment type. It checks that the type's ID and name reach Common_PayData and that the
 * table then starts TIP_Input.
 */
package at.solsavio.activity.ci_pointer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import at.solsavio.R;
import at.solsavio.activity.PosSession;
import at.solsavio.activity.table.Table;
import at.solsavio.activity.tip.TIP_Input;
import at.solsavio.define.CI_PointerDetail;
import at.solsavio.singleton.Common_PayData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The payment type: picked from the server's list, handed back to the table, which goes on to the tip. */
@RunWith(RobolectricTestRunner.class)
public class CITest {
    private final PosSession session = new PosSession();

    @Before
    public void setUp() throws Exception {
        session.start();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void thePickedPaymentTypeGoesBackToTheTable() throws Exception {
        session.serverHolds("L01", "T1", "A001", "G1", "1", 1);
        session.openTable("L01", "T1");
        ActivityController<Table> tableController = Robolectric.buildActivity(Table.class).setup();
        Table table = tableController.get();
        // getNextStartedActivity takes this intent off the queue, so the later call sees only what
        // the table starts after the result comes back.
        shadowOf(table).clickMenuItem(R.id.menu_table_za);
        Intent pick = shadowOf(table).getNextStartedActivity();
        assertEquals(CI.class.getName(), pick.getComponent().getClassName());

        ActivityController<CI> ciController = PosSession.front(tableController, CI.class, pick);
        CI ci = ciController.get();
        GridView types = ci.findViewById(R.id.ci_gridview);
        // The server offers two payment types; index 1 is the one named Card.
        assertEquals(2, types.getAdapter().getCount());
        assertEquals("Card", ((CI_PointerDetail) types.getAdapter().getItem(1)).Text);
        // The click alone sets RESULT_OK on CI, before back hands that result to the table.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(ci).getResultCode());

        session.back(tableController, ciController, pick);
        System.out.println("CITest: payment " + Common_PayData.getInstance().getPayID() + " " + Common_PayData.getInstance().getPayName());
        // The stored ID, KARTE, differs from the shown name, Card; both are kept.
        assertEquals("KARTE", Common_PayData.getInstance().getPayID());
        assertEquals("Card", Common_PayData.getInstance().getPayName());
        assertEquals(TIP_Input.class.getName(), shadowOf(table).getNextStartedActivity().getComponent().getClassName());
    }
}
