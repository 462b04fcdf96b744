/*
 * Walks the Bluetooth troubleshooting flow with real view models and use cases on Robolectric,
 * wiring their dependencies by hand instead of through a component. identityModelFor stores a
 * country in the identity preferences and builds an IdentityModel on them, which the reader-list
 * use case reads to pick the offered readers. The test passes the TroubleshootedReader from the
 * selection view model into the reset-option view model and drives the Bluetooth reset through the
 * shadow adapter. It also checks the step order returned by GetNextTroubleshootingStepUseCase,
 * which loops back to reader selection.
 */
package com.fenvevo.merchant.reader.troubleshooting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.fenvevo.analyticskit.NoopRemoteConfig;
import com.fenvevo.base.common.config.AppConfigProvider;
import com.fenvevo.base.common.config.BuildConfiguration;
import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.merchant.reader.helpers.BluetoothHelper;
import com.fenvevo.merchant.reader.identitylib.authlogin.IdentityAuthLoginToggle;
import com.fenvevo.merchant.reader.identitylib.authlogin.RegisterSsoFeatureFlag;
import com.fenvevo.merchant.reader.identitylib.managers.IdentityPreferencesManager;
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel;
import com.fenvevo.merchant.reader.identitylib.models.RegisterRemoteConfig;
import com.fenvevo.merchant.reader.identitylib.stub.StubAuthRequestProvider;
import com.fenvevo.merchant.reader.identitylib.util.Utils;
import com.fenvevo.merchant.reader.models.AffiliateModel;
import com.fenvevo.merchant.reader.models.Reader;
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel;
import com.fenvevo.merchant.reader.troubleshooting.model.BtResetOption;
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootedReader;
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootingStep;
import com.fenvevo.merchant.reader.troubleshooting.ui.BtResetOptionViewModel;
import com.fenvevo.merchant.reader.troubleshooting.ui.ReaderSelectionViewModel;
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetBtResetOptionUiModelUseCase;
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetNextTroubleshootingStepUseCase;
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetTroubleshootedReaderArrayByCountryUseCase;
import com.fenvevo.merchant.reader.usecase.ToggleBluetoothUseCase;
import com.fenvevo.merchant.reader.util.ReaderOSUtils;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Bluetooth troubleshooting wizard: reader choice by country, the reset options, the Bluetooth reset, the next steps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderTroubleshootingWizardTest {

    /**
     * The identity toggle, the remote config and BluetoothHelper all share this field, so they all
     * see the same build configuration.
     */
    private final ConfigProvider configProvider = new AppConfigProvider(
            new BuildConfiguration("com.fenvevo.merchant.reader.sdk", false, false, "live", true, false));

    private IdentityModel identityModelFor(Context context, String country) {
        // The country goes into the "identity" preferences that IdentityPreferencesManager wraps.
        // The model built on them is what the reader-list use case reads, so changing the country
        // here is expected to change the readers offered.
        SharedPreferences preferences = context.getSharedPreferences("identity", Context.MODE_PRIVATE);
        IdentityPreferencesManager identityPreferences = new IdentityPreferencesManager(preferences);
        identityPreferences.setCountry(country);
        IdentityAuthLoginToggle toggle = new IdentityAuthLoginToggle(configProvider, identityPreferences,
                new AffiliateModel(new ReaderOSUtils(new ReaderConfigurationModel())),
                new RegisterSsoFeatureFlag(new RegisterRemoteConfig(context, configProvider, new NoopRemoteConfig(), new Gson())));
        return new IdentityModel(toggle, new StubAuthRequestProvider(), identityPreferences,
                new Utils.DeviceUuidFactory(context));
    }

    @Test
    public void walksFromReaderChoiceThroughBluetoothResetAndBackToTheChoice() {
        Context context = RuntimeEnvironment.getApplication();
        ReaderSelectionViewModel selection = new ReaderSelectionViewModel(
                new GetTroubleshootedReaderArrayByCountryUseCase(identityModelFor(context, "US")));
        List<Reader.Type> offered = selection.getReaderList(context.getResources());
        // For US exactly two readers are expected, in this order.
        assertEquals(Arrays.asList(Reader.Type.AIR, Reader.Type.SOLO), offered);

        selection.onReaderSelected(Reader.Type.SOLO);
        // This runs the main-thread work the selection posts before its event is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getContentIfNotHandled takes the content out of the event wrapper. The reader taken from
        // it is reused by every reset step below.
        TroubleshootedReader reader = selection.getTroubleshootedReader().getValue().getContentIfNotHandled();
        assertEquals(Reader.Type.SOLO, reader.getReaderType());

        GetNextTroubleshootingStepUseCase nextStep = new GetNextTroubleshootingStepUseCase();
        assertEquals(TroubleshootingStep.BT_RESET_OPTION, nextStep.invoke(TroubleshootingStep.READER_SELECTION));

        BluetoothHelper bluetoothHelper = new BluetoothHelper(context, configProvider);
        BtResetOptionViewModel reset = new BtResetOptionViewModel(new GetBtResetOptionUiModelUseCase(), bluetoothHelper);
        reset.init(reader, false);
        shadowOf(Looper.getMainLooper()).idle();
        List<BtResetOption> options = reset.getUiState().getValue().getBtResetOptionUiModel().getResetOptions();
        // Before any reset, the phone option is not done (the false in Phone(false)), and the
        // reader's own option follows it.
        assertEquals(Arrays.asList(new BtResetOption.Phone(false), BtResetOption.Solo.INSTANCE), options);

        // Resetting Bluetooth on the phone: the adapter goes off, then on again, and the phone option shows it done.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        reset.onBtResetOptionClicked(options.get(0));
        // The use case is expected to report success and switch the enabled adapter off. The view
        // model's state-off callback then switches it back on.
        assertTrue(new ToggleBluetoothUseCase(bluetoothHelper).invoke());
        assertFalse(bluetoothHelper.isBluetoothEnabled());
        reset.onBluetoothAdapterStateOff();
        assertTrue(bluetoothHelper.isBluetoothEnabled());
        // The state-on callback receives the same reader and flag as init, after which the phone
        // option reads as done.
        reset.onBluetoothAdapterStateOn(reader, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new BtResetOption.Phone(true),
                reset.getUiState().getValue().getBtResetOptionUiModel().getResetOptions().get(0));

        // After the reset options comes the connection-failure page, and from there the flow
        // returns to reader selection.
        assertEquals(TroubleshootingStep.BT_CONNECTION_FAILURE, nextStep.invoke(TroubleshootingStep.BT_RESET_OPTION));
        assertEquals(TroubleshootingStep.READER_SELECTION, nextStep.invoke(TroubleshootingStep.BT_CONNECTION_FAILURE));
    }
}
