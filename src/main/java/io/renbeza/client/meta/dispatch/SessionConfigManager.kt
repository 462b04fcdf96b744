package io.renbeza.client.meta.dispatch

import android.os.PersistableBundle
import io.renbeza.client.config.ConfigAction
import io.renbeza.client.config.ConfigManager
import io.renbeza.client.meta.messaging.MessageId

/**
 * The [ConfigManager] of a [SessionClient]. No config action has a message yet, so each fails as unsupported.
 */
class SessionConfigManager(client: SessionClient) : SessionManager<ConfigAction<*>>(client), ConfigManager {

    override fun encode(action: ConfigAction<*>): Pair<MessageId, PersistableBundle>? = null

    override fun decode(action: ConfigAction<*>, extras: PersistableBundle?): Any? = null

    override fun toString() = "ConfigManager[$client]"

}
