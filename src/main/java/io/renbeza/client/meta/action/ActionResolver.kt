/*
 * Picks a concrete action to wrap a delegating config action, based on the class that the delegate
 * reports for the manager. The manager is turned into a request manager and passed to the
 * delegate's type lookup. The class that comes back selects one of eleven wrappers, each built
 * around the same delegate. Other actions pass through unchanged, and an unmatched class gives
 * null. Java callers see the function on the class ActionResolver.
 */
@file:JvmName("ActionResolver")

package io.renbeza.client.meta.action

import io.renbeza.client.ActionDelegate
import io.renbeza.client.Manager
import io.renbeza.client.config.ConfigAction
import io.renbeza.client.config.ConfigureAtRenbeza
import io.renbeza.client.config.ConfigureRenbeza
import io.renbeza.client.config.GetCapabilities
import io.renbeza.client.config.GetRuntime
import io.renbeza.client.config.GetRenbezaKey
import io.renbeza.client.config.GetStore
import io.renbeza.client.config.GetStores
import io.renbeza.client.config.LaunchRenbeza
import io.renbeza.client.config.LoginAtRenbeza
import io.renbeza.client.config.LoginRenbeza
import io.renbeza.client.config.ReleaseRenbeza
import io.renbeza.client.meta.dispatch.asRequestManager

/**
 * Wraps a delegating config action in the concrete action for its type.
 * Actions that are not delegates are returned unchanged; unknown delegate types give null.
 */
fun ConfigAction<*>.resolve(manager: Manager<ConfigAction<*>>): ConfigAction<*>? {
    // Only delegates are looked up, so a concrete action is never wrapped twice.
    return when (this) {
        is ActionDelegate -> {
            // Matching tests the returned Class for equality, so a subclass of a listed type
            // matches no branch and gives null.
            when (type(manager.asRequestManager())) {
                GetStore::class.java -> StoreAction(this)
                GetStores::class.java -> StoresAction(this)
                GetCapabilities::class.java -> CapabilitiesAction(this)
                GetRuntime::class.java -> RuntimeAction(this)
                GetRenbezaKey::class.java -> RenbezaKeyAction(this)
                LaunchRenbeza::class.java -> LaunchAction(this)
                LoginRenbeza::class.java -> LoginAction(this)
                LoginAtRenbeza::class.java -> LoginAtAction(this)
                ConfigureRenbeza::class.java -> ConfigureRenbezaAction(this)
                ConfigureAtRenbeza::class.java -> ConfigureAtRenbezaAction(this)
                ReleaseRenbeza::class.java -> ReleaseAction(this)
                else -> null
            }
        }
        else -> this
    }
}
