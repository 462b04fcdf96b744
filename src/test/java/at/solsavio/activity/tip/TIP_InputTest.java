/*
 * Drives the TIP_Input screen after a login, with a cash payment of 20.0 set on the shared pay
 * data before each test. A percentage button fills the input, and OK finishes the screen with a
 * Tip extra. An amount below the bill opens a yes/no question whose yes returns a CashPart extra.
 * With the NoCashPart extra, an info dialog is shown instead and the screen stays open.
 */
package at.solsavio.activity.tip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import at.solsavio.R;
import at.solsavio.ScreensTestSupport;
import at.solsavio.singleton.Common_PayData;

@RunWith(RobolectricTestRunner.class)
public class TIP_InputTest {

    @Before
    public void setUp() throws Exception {
        ScreensTestSupport.logIn(ScreensTestSupport.start());
        Common_PayData.getInstance().setPay("BAR", "Cash");
        Common_PayData.getInstance().setPayBrutto(20.0);
    }

    /**
     * setup() runs the screen through create, start and resume, so its views are ready to click.
     */
    private TIP_Input open(Intent intent) {
        return Robolectric.buildActivity(TIP_Input.class, intent).setup().get();
    }

    @Test
    public void aTenPercentTipIsPaid() {
        TIP_Input screen = open(new Intent());
        TextView tenPercent = screen.findViewById(R.id.tip_tx_tip3proz);
        assertEquals("10 %", tenPercent.getText().toString());

        tenPercent.performClick();
        // 20.00 plus 10 % is 20 × 1.10 = 22.00.
        assertEquals("22.00", ((EditText) screen.findViewById(R.id.tip_et_Input)).getText().toString());
        screen.findViewById(R.id.tip_tx_Okay).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The tip is the entered amount minus the bill: 22.00 − 20.00 = 2.0.
        assertEquals(2.0, shadowOf(screen).getResultIntent().getDoubleExtra("Tip", -1), 0.001);
    }

    @Test
    public void lessThanTheBillIsACashPartOnceConfirmed() {
        TIP_Input screen = open(new Intent());
        ((EditText) screen.findViewById(R.id.tip_et_Input)).setText("12.50");
        screen.findViewById(R.id.tip_tx_Okay).performClick();

        // The latest dialog is the question opened by OK, and its yes button confirms the cash
        // part.
        Dialog question = ShadowDialog.getLatestDialog();
        question.findViewById(R.id.msgbox_tx_Yes).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The entered 12.50 is returned as it stands, as the cash part.
        assertEquals(12.5, shadowOf(screen).getResultIntent().getDoubleExtra("CashPart", -1), 0.001);
    }

    @Test
    public void lessThanTheBillWithoutCashPartsOnlyTellsSo() {
        // The same input, but this intent carries NoCashPart set to true.
        TIP_Input screen = open(new Intent().putExtra("NoCashPart", true));
        ((EditText) screen.findViewById(R.id.tip_et_Input)).setText("12.50");
        screen.findViewById(R.id.tip_tx_Okay).performClick();

        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertTrue(((TextView) info.findViewById(R.id.infomsg_tx_Text)).getText().length() > 0);
        info.findViewById(R.id.infomsg_tx_Okay).performClick();
        // Dismissing the info leaves the screen open for another entry.
        assertTrue(!screen.isFinishing());
    }
}
