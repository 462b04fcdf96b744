/*
 * Drives the booking-type flow from a table. The table menu starts BA, and picking the extra
 * internal price list starts Pass. A wrong password is refused and the right one accepted, and the
 * results travel back through BA to the table. Each screen is brought forward and sent back with
 * PosSession's front and back, so pause, stop, restart and result delivery run in the order a
 * device uses.
 */
package at.solsavio.activity.ba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import at.solsavio.R;
import at.solsavio.activity.PosSession;
import at.solsavio.activity.pass.Pass;
import at.solsavio.activity.table.Table;
import at.solsavio.define.PrcLstDetailRoot;
import at.solsavio.singleton.Common_Buchung;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The booking type: picked from the internal price lists, behind a password, handed back to the table. */
@RunWith(RobolectricTestRunner.class)
public class BATest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own session, server and
     * port.
     */
    private final PosSession session = new PosSession();

    @Before
    public void setUp() throws Exception {
        // an internal price list that asks for a password (HotKey 4)
        session.start("X_PRICELIST§001§PR09§INTERN§Staff meal§0§2020-01-01 00:00:00§1900-01-01 00:00:00"
                + "§2099-12-31 00:00:00§1900-01-01 23:59:59§9§Staff meal§1§1§1§1§1§1§1§EUR§0§0§§§4§§§-16744448§-1§§§");
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void theBookingTypeIsGrantedByAPasswordAndShownOnTheTable() throws Exception {
        // The server keeps one line of A001 for L01/T1, so the table opens with content.
        session.serverHolds("L01", "T1", "A001", "G1", "1", 1);
        session.openTable("L01", "T1");
        ActivityController<Table> tableController = Robolectric.buildActivity(Table.class).setup();
        Table table = tableController.get();
        shadowOf(table).clickMenuItem(R.id.menu_table_ba);
        // peek leaves the intent queued; front builds BA from it.
        Intent pick = shadowOf(table).peekNextStartedActivity();
        assertEquals(BA.class.getName(), pick.getComponent().getClassName());

        ActivityController<BA> baController = PosSession.front(tableController, BA.class, pick);
        BA ba = baController.get();
        GridView types = ba.findViewById(R.id.ci_gridview);
        // Two entries: the internal price list added in setUp, and the entry for changing a
        // position.
        assertEquals(2, types.getAdapter().getCount());
        assertEquals("Staff meal", ((PrcLstDetailRoot) types.getAdapter().getItem(0)).PrcLstName);
        assertEquals("Pos ändern ...", ((PrcLstDetailRoot) types.getAdapter().getItem(1)).PrcLstName);
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);

        Intent password = shadowOf(ba).peekNextStartedActivity();
        assertEquals(Pass.class.getName(), password.getComponent().getClassName());
        ActivityController<Pass> passController = PosSession.front(baController, Pass.class, password);
        Pass pass = passController.get();
        ((EditText) pass.findViewById(R.id.pass_edt_pass)).setText("9999");
        pass.findViewById(R.id.pass_tx_login).performClick();
        assertEquals("Passwort falsch.", ShadowToast.getTextOfLatestToast());
        assertFalse(pass.isFinishing());
        ((EditText) pass.findViewById(R.id.pass_edt_pass)).setText("1111");
        pass.findViewById(R.id.pass_tx_login).performClick();
        // Unwinding goes innermost first: Pass's result reaches BA, then BA's result reaches the
        // table, which then shows the granted type.
        session.back(baController, passController, password);
        session.back(tableController, baController, pick);

        String shown = ((TextView) table.findViewById(R.id.table_tx_BA)).getText().toString();
        System.out.println("BATest: booking type " + shown + " for " + Common_Buchung.getInstance().getBA_User().Name);
        assertEquals("Staff meal", shown);
        // The booking type's user is U01, the ID this test expects for the password 1111.
        assertEquals("U01", Common_Buchung.getInstance().getBA_User().ID);
    }
}
