/*
 * Builds an AutoReceiptSettingsViewModel through its factory, using real identity preferences set
 * to country FR, a private EventBus with a Host subscriber and a RecordingAnalytics. It then
 * drives the model in a fixed order: close before the switch is touched, switch on, open both
 * links, switch off, close again. Host collects what the model posts on the bus, so the link
 * checks read its list in post order. RecordingAnalytics flattens each tracked event to a string,
 * so the last assertion compares the whole tracked sequence at once.
 */
package com.fenvevo.merchant.reader.autoreceipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.fenvevo.analyticskit.NoopAnalytics;
import com.fenvevo.analyticskit.NoopRemoteConfig;
import com.fenvevo.base.common.config.AppConfigProvider;
import com.fenvevo.base.common.config.BuildConfiguration;
import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.merchant.reader.events.OpenPrivacyPolicyEvent;
import com.fenvevo.merchant.reader.events.OpenPrivacyRulesEvent;
import com.fenvevo.merchant.reader.identitylib.authlogin.IdentityAuthLoginToggle;
import com.fenvevo.merchant.reader.identitylib.authlogin.RegisterSsoFeatureFlag;
import com.fenvevo.merchant.reader.identitylib.managers.IdentityPreferencesManager;
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel;
import com.fenvevo.merchant.reader.identitylib.models.RegisterRemoteConfig;
import com.fenvevo.merchant.reader.identitylib.stub.StubAuthRequestProvider;
import com.fenvevo.merchant.reader.identitylib.util.Utils;
import com.fenvevo.merchant.reader.models.AffiliateModel;
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel;
import com.fenvevo.merchant.reader.util.ReaderOSUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The auto-receipt settings' model: the switch state, the links for the merchant's country, what is tracked on close. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoReceiptSettingsViewModelTest {

    /** The host's side of the bus: the links the screen asks it to open. */
    public static class Host {
        final List<Object> opened = new ArrayList<>();

        /**
         * EventBus only finds public subscriber methods, which is why Host and both handlers are
         * public.
         */
        @Subscribe
        public void onPolicy(OpenPrivacyPolicyEvent event) {
            opened.add(event);
        }

        @Subscribe
        public void onRules(OpenPrivacyRulesEvent event) {
            opened.add(event);
        }
    }

    static class RecordingAnalytics extends NoopAnalytics {
        final List<String> events = new ArrayList<>();

        @Override
        public void trackEvent(String eventName, Bundle eventData) {
            // Each event becomes name:value, taking toggle_state and falling back to action when
            // it is absent. A close after switching off gives auto_receipt_settings:OFF, and a
            // link event gives open_privacy_policy:open_privacy_policy because its action repeats
            // the name.
            events.add(eventName + ":" + eventData.getString("toggle_state", eventData.getString("action")));
        }
    }

    @Test
    public void switchStateLinksForTheCountryAndTheStateTrackedOnClose() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigProvider configProvider = new AppConfigProvider(
                new BuildConfiguration("com.fenvevo.merchant.reader.sdk", false, false, "live", true, false));
        IdentityPreferencesManager identityPreferences =
                new IdentityPreferencesManager(context.getSharedPreferences("identity", Context.MODE_PRIVATE));
        // The country is what picks the French policy and rules links checked below; the
        // IdentityModel reads it from these same preferences.
        identityPreferences.setCountry("FR");
        IdentityAuthLoginToggle toggle = new IdentityAuthLoginToggle(configProvider, identityPreferences,
                new AffiliateModel(new ReaderOSUtils(new ReaderConfigurationModel())),
                new RegisterSsoFeatureFlag(new RegisterRemoteConfig(context, configProvider, new NoopRemoteConfig(), new Gson())));
        IdentityModel identityModel = new IdentityModel(toggle, new StubAuthRequestProvider(), identityPreferences,
                new Utils.DeviceUuidFactory(context));
        // A bus for this test only, so only Host, registered on the next lines, receives these
        // posts.
        EventBus bus = EventBus.builder().build();
        Host host = new Host();
        bus.register(host);
        RecordingAnalytics analytics = new RecordingAnalytics();

        AutoReceiptSettingsViewModel viewModel = new AutoReceiptSettingsViewModel.AutoReceiptsViewModelFactory(
                analytics, identityModel, new EventBusWrapper(bus)).create(AutoReceiptSettingsViewModel.class);
        // Closing before the switch has ever been set must track nothing, as the next assertion
        // checks.
        viewModel.trackActivityFinished();
        assertTrue("nothing is tracked before the switch was set", analytics.events.isEmpty());
        // The value is read right away, without running any looper, so the update is visible
        // synchronously.
        viewModel.updateToggleState(true);
        assertEquals(Boolean.TRUE, viewModel.getToggleState().getValue());

        // A built but never started activity is enough, because it is only passed through to the
        // event and compared by identity.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        viewModel.openPrivacyPolicy(activity);
        viewModel.openPrivacyPolicyRules(activity);
        assertEquals(2, host.opened.size());
        OpenPrivacyPolicyEvent policy = (OpenPrivacyPolicyEvent) host.opened.get(0);
        assertEquals("https://fr.paysite.example/privacy-plain/", policy.getUrl().toString());
        assertSame(activity, policy.getActivity());
        assertEquals("https://www.paysite.example/fr-fr/regles-recus-automatiques/",
                ((OpenPrivacyRulesEvent) host.opened.get(1)).getUrl().toString());

        // Switching off before the close makes the tracked state OFF. The expected list also shows
        // that each link opening is tracked as its own event and that switch changes by themselves
        // are not tracked.
        viewModel.updateToggleState(false);
        viewModel.trackActivityFinished();
        assertEquals(List.of("open_privacy_policy:open_privacy_policy", "open_privacy_rules:open_privacy_rules",
                "auto_receipt_settings:OFF"), analytics.events);
    }
}
