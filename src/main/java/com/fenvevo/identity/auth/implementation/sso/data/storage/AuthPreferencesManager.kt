/*
 * Persists the AppAuth AuthState as a JSON string in private SharedPreferences named "auth",
 * implementing AuthStorage. Reads fall back to a fresh state from FreshAuthStateProvider when
 * nothing is stored or the JSON fails to parse. Writing null stores a fresh state instead of
 * clearing the key, so getAuthState always returns a state.
 */
package com.fenvevo.identity.auth.implementation.sso.data.storage

import android.content.Context
import android.content.SharedPreferences
import com.fenvevo.android.logging.Log
import com.fenvevo.identity.auth.implementation.helper.FreshAuthStateProvider
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import net.openid.appauth.AuthState
import org.json.JSONException

internal class AuthPreferencesManager @Inject constructor(
    @ApplicationContext context: Context,
    private val freshAuthStateProvider: FreshAuthStateProvider,
) : AuthStorage {

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("auth", Context.MODE_PRIVATE)

    override fun getAuthState(): AuthState {
        Log.v("getAuthState() called")
        val stateJson = sharedPreferences.getString(PREFERENCE_AUTH_STATE_JSON, null)
            ?: return freshAuthStateProvider.getFreshAuthState()

        // A corrupt value is not removed, so it is parsed and rejected again on each read until
        // setAuthState overwrites it.
        return try {
            AuthState.jsonDeserialize(stateJson)
        } catch (exception: JSONException) {
            exception.printStackTrace()
            freshAuthStateProvider.getFreshAuthState()
        }
    }

    override fun setAuthState(state: AuthState?) {
        Log.v("setAuthState() called with: state = [$state]")
        // apply writes to disk asynchronously, but the next getAuthState sees the new value at
        // once.
        sharedPreferences.edit()
            .putString(PREFERENCE_AUTH_STATE_JSON, (state ?: freshAuthStateProvider.getFreshAuthState()).jsonSerializeString())
            .apply()
    }

    companion object {

        private const val PREFERENCE_AUTH_STATE_JSON = "authStateJson"
    }
}
