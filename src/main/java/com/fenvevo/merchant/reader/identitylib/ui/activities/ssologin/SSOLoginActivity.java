package com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.fenvevo.identity.auth.api.sso.provider.AuthRequestProvider;
import com.fenvevo.merchant.reader.ReaderModuleCoreState;

import java.lang.ref.WeakReference;

/**
 * The sign-in (SSO) login screen of the host app. The reader library only starts it again when the
 * session ends and closes it: its own screen is the host's.
 */
public class SSOLoginActivity extends Activity {

    public static final String EXTRA_NOTIFY_USER = "notify_user";

    public static final String EXTRA_PUSH_DEEP_LINK = "push_deep_link";

    public static final String EXTRA_INVALID_AUTH_TOKEN = "invalid_auth_token";

    /**
     * Weak, so a finished screen can be collected; only the newest instance is held.
     */
    private static WeakReference<Activity> sRunning = new WeakReference<>(null);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the previous reference, so finishStatic closes only the latest screen.
        sRunning = new WeakReference<>(this);
    }

    /** Closes the login screen if one runs. */
    public static void finishStatic() {
        Activity running = sRunning.get();
        // Does nothing when no screen was created or it was collected.
        if (running != null) {
            running.finish();
        }
    }

    /** Starts the login screen for a session that has expired, handing on the push deep link. */
    public static void startForExpiredAccessTokenPassingDeepLink(boolean notifyUser, @Nullable String pushDeepLink) {
        // A null deep link is put as a null extra.
        start(newIntent()
                .putExtra(EXTRA_NOTIFY_USER, notifyUser)
                .putExtra(EXTRA_PUSH_DEEP_LINK, pushDeepLink));
    }

    /** Starts the login screen after the sign-in token was refused; the sign-in requests are dropped. */
    public static void startForInvalidAuthToken(AuthRequestProvider authRequestProvider) {
        // Cleared first, so the new screen starts without the refused sign-in request.
        authRequestProvider.clear();
        start(newIntent().putExtra(EXTRA_INVALID_AUTH_TOKEN, true));
    }

    /** A new login screen over whatever runs, from the reader library's context. */
    private static Intent newIntent() {
        // NEW_TASK lets a context that is not an activity start it; CLEAR_TOP reuses an existing
        // screen in the task and drops those above it.
        return new Intent(ReaderModuleCoreState.Instance().getContext(), SSOLoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    private static void start(Intent intent) {
        Context context = ReaderModuleCoreState.Instance().getContext();
        context.startActivity(intent);
    }
}
