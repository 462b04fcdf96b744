package io.renbeza.client.meta.dispatch

import android.os.PersistableBundle
import io.renbeza.client.config.ConfigAction
import io.renbeza.client.config.ConfigManager
import io.renbeza.client.config.GetCapabilities
import io.renbeza.client.config.LaunchRenbeza
import io.renbeza.client.config.LoginRenbeza
import io.renbeza.client.config.LoginRenbezaOnCredentials
import io.renbeza.client.RenbezaKeyTypes
import io.renbeza.client.domain.EncryptedPassword
import io.renbeza.client.domain.LateEncryptedPassword
import io.renbeza.client.domain.RenbezaCredentials
import io.renbeza.client.domain.UsernamePassword
import io.renbeza.client.meta.util.Hex
import io.renbeza.client.config.ReleaseRenbeza
import io.renbeza.client.meta.codec.SessionCodec
import io.renbeza.client.meta.messaging.MessageId

/**
 * The [ConfigManager] of a [SessionClient]: login, release, capabilities and launch. The capabilities a release
 * or a capabilities request returns replace those of the session.
 */
class SessionConfigManager(client: SessionClient) : SessionManager<ConfigAction<*>>(client), ConfigManager {

    override fun encode(action: ConfigAction<*>): Pair<MessageId, PersistableBundle>? = when (action) {
        is ReleaseRenbeza -> SessionCodec.RELEASE to PersistableBundle()
        is GetCapabilities -> SessionCodec.GET_CAPABILITIES to PersistableBundle()
        is LaunchRenbeza -> SessionCodec.LAUNCH to PersistableBundle().apply { putString(SessionCodec.LAUNCH_ACTION, action.action) }
        is LoginRenbeza -> SessionCodec.LOGIN to PersistableBundle().apply { putBoolean(SessionCodec.LOGIN_FORCE, action.force) }
        else -> null
    }

    override fun decode(action: ConfigAction<*>, extras: PersistableBundle?): Any? = when (action) {
        is ReleaseRenbeza, is GetCapabilities -> extras?.let { client.connector.updateCapabilities(it) }
        is LaunchRenbeza -> extras?.getBoolean(SessionCodec.RESULT)
        is LoginRenbeza -> extras?.let { client.connector.updateCapabilities(it) }?.let { extras.getBoolean(SessionCodec.RESULT) }
        else -> null
    }

    /**
     * Besides processing updates: the payment app asking a login for credentials, with the key to encrypt
     * the password with.
     */
    override fun onCallback(request: SessionRequest<ConfigAction<*>>, callback: SessionCodec.Envelope) {
        val action = request.action
        val extras = callback.extras
        if (callback.id == SessionCodec.ON_CREDENTIALS && action is LoginRenbezaOnCredentials && extras != null) {
            val key = RsaKey(RenbezaKeyTypes.PASSWORD, extras.getString(SessionCodec.KEY_NAME) ?: "", capabilities?.descriptor,
                    extras.getLong(SessionCodec.KEY_EXPIRES), Hex.decodeBytes(extras.getString(SessionCodec.KEY_BYTES) ?: ""))
            val state = LoginRenbeza.State.valueOf(extras.getString(SessionCodec.CREDENTIALS_STATE) ?: LoginRenbeza.State.ENTER_CREDENTIALS.name)
            action.onCredentials(request, state, key, awaitAnswer<RenbezaCredentials>(request, callback) { credentials -> encode(credentials, key) })
        } else {
            super.onCallback(request, callback)
        }
    }

    private fun encode(credentials: RenbezaCredentials?, key: RsaKey) = PersistableBundle().apply {
        val login = credentials as? UsernamePassword ?: throw IllegalArgumentException("unsupported credentials: $credentials")
        putString(SessionCodec.USERNAME, String(login.username))
        putString(SessionCodec.PASSWORD, Hex.encode(when (val password = login.password) {
            is EncryptedPassword -> password.encrypted
            is LateEncryptedPassword -> password.encrypt(key)
        }))
        login.unlockToken?.let { putString(SessionCodec.UNLOCK_TOKEN, String(it)) }
    }

    override fun toString() = "ConfigManager[$client]"

}
