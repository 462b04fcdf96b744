/*
 * Fetches target apps from the manager's provider and hands the outcome to the caller callback
 * through defer. A FailureException keeps its own failure, and any other throwable becomes a fatal
 * failure, so no error from the fetch leaves invoke.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.CallerCallback
import io.renbeza.client.ClientUtil
import io.renbeza.client.FailureException
import io.renbeza.client.RenbezaTargetApp

class TargetAppsFetcher(
        private val callback: CallerCallback<Set<RenbezaTargetApp>>
) : (RenbezaClientManager) -> Unit {

    override fun invoke(manager: RenbezaClientManager) {
        val r = try {
            ClientUtil.outcomeOf(Set::class.java, manager.targetAppProvider.fetchTargetApps(), null)
        } catch (e: FailureException) {
            ClientUtil.outcomeOf(Set::class.java, null, e.failure)
        } catch (t: Throwable) {
            ClientUtil.outcomeOf(Set::class.java, null, ClientFailure.errorFatal(t))
        }
        r.defer(callback)
    }

}
