/*
 * Wraps one launch of a prepared auth intent as a suspending function over a coroutine scope;
 * invoking it passes the intent to the launcher and ignores the scope.
 */
package com.fenvevo.identity.auth.implementation.sso.manager

import android.content.Intent

import androidx.activity.result.ActivityResultLauncher

import kotlinx.coroutines.CoroutineScope

/**
 * Launches the given auth intent through the auth request launcher.
 */
internal class AppAuthRequestManagerStartAuthRequestClosure2(
    private val authRequestLauncher: ActivityResultLauncher<Intent>,
    private val authIntent: Intent,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        authRequestLauncher.launch(authIntent)
    }
}
