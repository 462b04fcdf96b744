package io.renbeza.client

import android.content.Context

/**
 * Chooses, from the target apps found, the [ClientOptions] of the client to create; `null` creates none.
 */
fun interface RenbezaOnTargetApps {

    /**
     * The choice comes through [callback], so it may come later; `null` creates no client.
     */
    fun onTargets(context: Context, targets: Set<RenbezaTargetApp>, callback: (ClientOptions?) -> Unit)

}
