/*
 * Starts the reader library's SDK dependency graph before each test through
 * DaggerHandler.createDaggerForSDK on the Robolectric application. The tests then check where that
 * graph is handed and drive real screens: the troubleshooting wizard opened from
 * ReaderTroubleshootingActivity.getIntent, the auto-receipt settings result, and the fiscal
 * printer error modal. Fragment changes and clicks take effect through posted work, so every
 * fragment check goes through shown, which idles the main looper before reading the container.
 */
package com.fenvevo.merchant.reader.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvevo.base.common.di.BaseCommonInjectionManager;
import com.fenvevo.merchant.reader.R;
import com.fenvevo.merchant.reader.ReaderModuleCoreState;
import com.fenvevo.merchant.reader.autoreceipt.AutoReceiptSettingsActivity;
import com.fenvevo.merchant.reader.di.dagger.DaggerHandler;
import com.fenvevo.merchant.reader.models.Reader;
import com.fenvevo.merchant.reader.troubleshooting.ReaderTroubleshootingActivity;
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootedReader;
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootingCaller;
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootingData;
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootingStep;
import com.fenvevo.merchant.reader.troubleshooting.ui.BluetoothResetInstructionsFragment;
import com.fenvevo.merchant.reader.troubleshooting.ui.BtResetOptionFragment;
import com.fenvevo.merchant.reader.troubleshooting.ui.ReaderNotFoundFragment;
import com.fenvevo.merchant.reader.troubleshooting.ui.ReaderSelectionFragment;
import com.fenvevo.merchant.reader.ui.fragments.UsbStatusPagesTest;
import com.fenvevo.merchant.reader.ui.views.FiscalPrinterErrorModal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The reader library started as the SDK (DaggerHandler.createDaggerForSDK) and its screens started through their getIntent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderScreensTest {

    private Context context;

    @Before
    public void startSdk() {
        context = RuntimeEnvironment.getApplication();
        DaggerHandler.INSTANCE.createDaggerForSDK(context);
    }

    private static Fragment shown(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // The container id comes from the base common module's resources; the troubleshooting
        // activity shows its current step there.
        return activity.getSupportFragmentManager().findFragmentById(com.fenvevo.base.common.R.id.fragment_container);
    }

    @Test
    public void sdkGraphIsHandedToTheCoreStateAndTheBaseParts() {
        // The core state singleton must be in SDK mode and hold the same context and the same
        // ReaderCoreManager instance as the component; assertSame compares identity.
        ReaderModuleCoreState state = ReaderModuleCoreState.Instance();
        assertTrue(state.isSDK());
        assertSame(context, state.getContext());
        assertSame(DaggerHandler.INSTANCE.getReaderComponent().getReaderCoreManager(), state.getReaderCoreManager());
        // The reader component itself is the object handed over as the base common component.
        assertSame(DaggerHandler.INSTANCE.getReaderComponent(), BaseCommonInjectionManager.INSTANCE.getBaseCommonComponent());
    }

    @Test
    public void wizardWalksFromReaderChoiceToTheResetStepsAndBack() {
        // The country decides which readers are listed, and the assertion below expects two for
        // the US.
        DaggerHandler.INSTANCE.getSumUpHelperComponent().getIdentityPreferencesManager().setCountry("US");
        // Enters at READER_SELECTION from the card reader page, with no reader chosen yet (null).
        Intent intent = ReaderTroubleshootingActivity.getIntent(context, new TroubleshootingData(
                TroubleshootingStep.READER_SELECTION, TroubleshootingCaller.CARD_READER_PAGE, null));
        ReaderTroubleshootingActivity activity = Robolectric.buildActivity(ReaderTroubleshootingActivity.class, intent).setup().get();
        assertTrue(shown(activity) instanceof ReaderSelectionFragment);

        // The reader list for the US: Air, then Solo. Choosing Solo opens its "not found" step.
        RecyclerView readers = activity.findViewById(R.id.rv_reader_list);
        assertEquals(2, readers.getAdapter().getItemCount());
        // RecyclerView creates view holders only after measure and layout; without them,
        // findViewHolderForAdapterPosition returns null.
        readers.measure(0, 0);
        readers.layout(0, 0, 1000, 2000);
        readers.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(shown(activity) instanceof ReaderNotFoundFragment);
        TextView help = activity.findViewById(R.id.tv_help);
        // isShown also requires every parent to be visible, so this checks that the help text is
        // really on screen.
        assertTrue(help.isShown());
        assertEquals(context.getString(R.string.sumup_troubleshooting_how_to_turn_on_bluetooth), help.getText().toString());
        // Back returns to the selection, which shows the "not found" step was added to the back
        // stack.
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof ReaderSelectionFragment);

        // The reset steps for that reader: its reset option opens the reset instructions, Back returns to the options.
        Intent reset = ReaderTroubleshootingActivity.getIntent(context, new TroubleshootingData(
                TroubleshootingStep.BT_RESET_OPTION, TroubleshootingCaller.CARD_READER_PAGE,
                new TroubleshootedReader(Reader.Type.SOLO, "123")));
        // A second activity instance that enters the wizard directly at BT_RESET_OPTION for a SOLO
        // reader.
        activity = Robolectric.buildActivity(ReaderTroubleshootingActivity.class, reset).setup().get();
        assertTrue(shown(activity) instanceof BtResetOptionFragment);
        RecyclerView options = activity.findViewById(R.id.rv_reset_option);
        options.measure(0, 0);
        options.layout(0, 0, 1000, 2000);
        // Clicks the last option whatever the count; that option is the one that leads to the
        // reset instructions.
        options.findViewHolderForAdapterPosition(options.getAdapter().getItemCount() - 1).itemView.performClick();
        assertTrue(shown(activity) instanceof BluetoothResetInstructionsFragment);
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof BtResetOptionFragment);
    }

    @Test
    public void autoReceiptSwitchComesBackInTheResult() {
        // getIntent with true opens the screen with the switch on; setup runs create, start and
        // resume.
        ActivityController<AutoReceiptSettingsActivity> controller =
                Robolectric.buildActivity(AutoReceiptSettingsActivity.class, AutoReceiptSettingsActivity.getIntent(context, true)).setup();
        AutoReceiptSettingsActivity activity = controller.get();
        SwitchCompat toggle = activity.findViewById(R.id.auto_receipts_toggle);
        assertTrue(toggle.isChecked());
        // The click turns the switch off, and idling lets that change settle before Back is
        // pressed.
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Because the default passed here is true, a missing extra would fail the check, so false
        // must really have been written into the result.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra(AutoReceiptSettingsActivity.AUTO_RECEIPTS_TOGGLE_EXTRA, true));
    }

    @Test
    public void fiscalPrinterErrorModalShowsAndItsButtonClosesIt() {
        // Any FragmentActivity can host the modal; showNow commits at once, so the modal's view
        // exists on the next lines.
        UsbStatusPagesTest.HostActivity host = Robolectric.buildActivity(UsbStatusPagesTest.HostActivity.class).setup().get();
        FiscalPrinterErrorModal modal = new FiscalPrinterErrorModal();
        modal.showNow(host.getSupportFragmentManager(), "fiscal");
        // The title and button ids come from the design library's notification modal layout.
        TextView title = modal.requireView().findViewById(com.fenvevo.designlib.circuitui.R.id.notification_modal_title);
        assertEquals(context.getString(R.string.sumup_fiscal_printer_sale_not_recorded_popup_title), title.getText().toString());
        modal.requireView().findViewById(com.fenvevo.designlib.circuitui.R.id.sumup_notification_modal_positive_button).performClick();
        // Idling runs the dismissal started by the click, after which the modal is no longer
        // added.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(modal.isAdded());
    }
}
