/*
 * Provides ConfigManager extension entry points, a manager factory and integer code constants.
 * createRequest and targetOf both get the manager's registry through requestsOf and hand the
 * action on: the first builds a Request and the second submits the action and returns a Boolean.
 * newConfigManager builds a ConfigActionManager over a registry derived for ConfigAction types.
 */
package io.renbeza.client.meta.action

import io.renbeza.client.Action
import io.renbeza.client.Request
import io.renbeza.client.RequestHandlerOnRequestOptions
import io.renbeza.client.config.ConfigAction
import io.renbeza.client.config.ConfigManager
import io.renbeza.client.config.ConfigUtil
import io.renbeza.client.config.GetStore
import io.renbeza.client.config.StoreReference
import io.renbeza.client.meta.dispatch.RequestRegistry
import io.renbeza.client.meta.core.Spec
import io.renbeza.client.meta.core.requestsOf

const val CODE_230: Int =               230

const val CODE_320: Int =               320

const val CODE_10000 =                  10000
const val CODE_10100 =                  10100
const val CODE_10110 =                  10110
const val CODE_10200 =                  10200
const val CODE_10300 =                  10300
const val CODE_10500 =                  10500
const val CODE_10501 =                  10501
const val CODE_11000 =                  11000
const val CODE_11200 =                  11200
const val CODE_11400 =                  11400
const val CODE_11450 =                  11450
const val CODE_11460 =                  11460
const val CODE_11500 =                  11500

/**
 * The default timeout is 30L * 1000L = 30000. requestCode and process may be null and are passed
 * on as given. A must be both a Spec<R> and a ConfigAction<R>, which ties the action to its result
 * type.
 */
fun <A, R> ConfigManager.createRequest(requestCode: Long?, process: Boolean?, action: A, timeout: Long = 30L * 1000L, options: RequestHandlerOnRequestOptions? = null): Request where A : Spec<R>, A : ConfigAction<R> { return requestsOf(this).newRequest(action, requestCode, process, timeout, options) }
/**
 * Returns what the registry's submit reports. Unlike createRequest, it takes no timeout.
 */
fun <A : ConfigAction<*>> ConfigManager.targetOf(requestCode: Long?, action: A, options: RequestHandlerOnRequestOptions? = null): Boolean { return requestsOf(this).submit(action, requestCode, options) }
/**
 * derive narrows the registry to ConfigAction types under the key "cfg".
 */
fun newConfigManager(requests: RequestRegistry<Action<*>>): ConfigManager { return ConfigActionManager(requests.derive(ConfigAction::class.java, "cfg")) }

/** Resolves a [StoreReference] from [GetStore] query, or null if not specified. */
fun GetStore.storeReferenceOf(): StoreReference<*>? {
    // An explicit storeReference wins. acquirerStoreId is tried next, and storeId is consulted
    // only when both earlier branches yield null. The result is null when all three are null.
    return storeReference ?: acquirerStoreId?.let { ConfigUtil.acquirerStoreIdReferenceOf(it) } ?: storeId?.let { ConfigUtil.storeIdReferenceOf(it) }
}
