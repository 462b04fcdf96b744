/*
 * Function object that calls release on the managed request it receives.
 */
package io.renbeza.client.meta.action

import io.renbeza.client.meta.dispatch.ManagedRequest

internal object ReleaseLambda : (ManagedRequest) -> Unit { override fun invoke(request: ManagedRequest) { request.release() } }
