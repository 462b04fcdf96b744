/*
 * Chooses between the legacy LoginActivity and SSOLoginActivity for finishing, building intents
 * and restarting login after token problems. Every method except getIntentForToken checks the
 * toggle at call time. getIntentForToken chooses by the token's shape instead. The legacy
 * expired-token path also receives the affiliate model, and the invalid-token paths pass the auth
 * request provider to whichever activity is started.
 */
package com.fenvevo.merchant.reader.identitylib.helpers

import android.content.Context
import android.content.Intent
import com.fenvevo.identity.auth.api.sso.provider.AuthRequestProvider
import com.fenvevo.merchant.reader.identitylib.authlogin.IdentityAuthLoginToggle
import com.fenvevo.merchant.reader.identitylib.ui.activities.LoginActivity
import com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin.SSOLoginActivity
import com.fenvevo.merchant.reader.models.AffiliateModel
import javax.inject.Inject
import javax.inject.Singleton

/**
 * A helper class that abstracts away the nuances of using our legacy LoginActivity versus the new SSOLoginActivity.
 */
@Singleton
class LoginIntentProvider @Inject constructor(
    private val identityAuthLoginToggle: IdentityAuthLoginToggle,
    private val authRequestProvider: AuthRequestProvider,
    private val affiliateModel: AffiliateModel
) {

    /**
     * Determine if a given token is a JWT token. A token is considered a JWT token if it has 3 parts:
     * [header, claims, signature] separated by dots (.).
     */
    private fun String.isJwtToken(): Boolean {
        // Each part needs at least one letter, digit, underscore or hyphen, so "a.b.c" matches but
        // "a..c", "a.b" and "a.b.c.d" do not. Padding characters such as "=" also make the match
        // fail.
        return this.matches(Regex("^[\\w-]+\\.[\\w-]+\\.[\\w-]+$"))
    }

    /**
     * The toggle is read on every call and never cached, so a runtime toggle change takes effect
     * on the next call.
     */
    private fun isSSOEnabled() = identityAuthLoginToggle.isEnabled()

    /**
     * Finishes only the activity type the current toggle selects. If the toggle changed after a
     * screen opened, the other type is left running.
     */
    fun finishStatic() {
        if (isSSOEnabled()) {
            SSOLoginActivity.finishStatic()
        } else {
            LoginActivity.finishStatic()
        }
    }

    fun getIntent(context: Context): Intent {
        return if (isSSOEnabled()) {
            Intent(context, SSOLoginActivity::class.java)
        } else {
            Intent(context, LoginActivity::class.java)
        }
    }

    /**
     * Ignores the toggle: a JWT-shaped token goes to SSO login and any other token goes to the
     * legacy screen.
     */
    fun getIntentForToken(context: Context, token: String): Intent {
        return if (token.isJwtToken()) {
            Intent(context, SSOLoginActivity::class.java)
        } else {
            Intent(context, LoginActivity::class.java)
        }
    }

    /**
     * Same as the deep-link variant with no deep link.
     */
    fun startForExpiredAccessToken(notifyUser: Boolean) {
        startForExpiredAccessTokenPassingDeepLink(notifyUser, null)
    }

    fun startForExpiredAccessTokenPassingDeepLink(notifyUser: Boolean, pushDeepLink: String?) {
        if (isSSOEnabled()) {
            SSOLoginActivity.startForExpiredAccessTokenPassingDeepLink(notifyUser, pushDeepLink)
        } else {
            LoginActivity.startForExpiredAccessTokenPassingDeepLink(notifyUser, pushDeepLink, affiliateModel)
        }
    }

    fun startForInvalidAuthToken() {
        if (isSSOEnabled()) {
            SSOLoginActivity.startForInvalidAuthToken(authRequestProvider)
        } else {
            LoginActivity.startForInvalidAuthToken(authRequestProvider)
        }
    }
}
