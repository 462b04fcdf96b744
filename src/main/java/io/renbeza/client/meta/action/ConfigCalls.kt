package io.renbeza.client.meta.action

import io.renbeza.client.Request
import io.renbeza.client.config.ConfigAction
import io.renbeza.client.config.ConfigManager
import io.renbeza.client.meta.dispatch.asRequestManager

/**
 * The request for [action] on this manager, processed unless [process] is `false`.
 */
fun ConfigManager.createRequest(requestCode: Long?, process: Boolean?, action: ConfigAction<*>): Request =
        asRequestManager().create(action, requestCode, process)
                ?: throw IllegalStateException("no request for $action: client disposed")
