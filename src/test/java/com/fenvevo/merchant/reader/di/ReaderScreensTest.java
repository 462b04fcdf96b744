package com.fenvevo.merchant.reader.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;

import com.fenvevo.base.common.di.BaseCommonInjectionManager;
import com.fenvevo.merchant.reader.R;
import com.fenvevo.merchant.reader.ReaderModuleCoreState;
import com.fenvevo.merchant.reader.autoreceipt.AutoReceiptSettingsActivity;
import com.fenvevo.merchant.reader.di.dagger.DaggerHandler;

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

    @Test
    public void sdkGraphIsHandedToTheCoreStateAndTheBaseParts() {
        ReaderModuleCoreState state = ReaderModuleCoreState.Instance();
        assertTrue(state.isSDK());
        assertSame(context, state.getContext());
        assertSame(DaggerHandler.INSTANCE.getReaderComponent().getReaderCoreManager(), state.getReaderCoreManager());
        assertSame(DaggerHandler.INSTANCE.getReaderComponent(), BaseCommonInjectionManager.INSTANCE.getBaseCommonComponent());
    }

    @Test
    public void autoReceiptSwitchComesBackInTheResult() {
        ActivityController<AutoReceiptSettingsActivity> controller =
                Robolectric.buildActivity(AutoReceiptSettingsActivity.class, AutoReceiptSettingsActivity.getIntent(context, true)).setup();
        AutoReceiptSettingsActivity activity = controller.get();
        SwitchCompat toggle = activity.findViewById(R.id.auto_receipts_toggle);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra(AutoReceiptSettingsActivity.AUTO_RECEIPTS_TOGGLE_EXTRA, true));
    }
}
