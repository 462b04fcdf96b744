package io.renbeza.client.meta.dispatch

import android.os.PersistableBundle
import io.renbeza.client.config.ConfigAction
import io.renbeza.client.config.ConfigManager
import io.renbeza.client.config.GetCapabilities
import io.renbeza.client.config.LaunchRenbeza
import io.renbeza.client.config.ReleaseRenbeza
import io.renbeza.client.meta.codec.SessionCodec
import io.renbeza.client.meta.messaging.MessageId

/**
 * The [ConfigManager] of a [SessionClient]: release, capabilities and launch. The capabilities a release
 * or a capabilities request returns replace those of the session.
 */
class SessionConfigManager(client: SessionClient) : SessionManager<ConfigAction<*>>(client), ConfigManager {

    override fun encode(action: ConfigAction<*>): Pair<MessageId, PersistableBundle>? = when (action) {
        is ReleaseRenbeza -> SessionCodec.RELEASE to PersistableBundle()
        is GetCapabilities -> SessionCodec.GET_CAPABILITIES to PersistableBundle()
        is LaunchRenbeza -> SessionCodec.LAUNCH to PersistableBundle().apply { putString(SessionCodec.LAUNCH_ACTION, action.action) }
        else -> null
    }

    override fun decode(action: ConfigAction<*>, extras: PersistableBundle?): Any? = when (action) {
        is ReleaseRenbeza, is GetCapabilities -> extras?.let { client.connector.updateCapabilities(it) }
        is LaunchRenbeza -> extras?.getBoolean(SessionCodec.RESULT)
        else -> null
    }

    override fun toString() = "ConfigManager[$client]"

}
