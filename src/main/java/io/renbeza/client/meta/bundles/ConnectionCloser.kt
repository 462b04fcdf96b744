package io.renbeza.client.meta.bundles

/**
 * Resets the given ping state.
 */
internal class ConnectionCloser(private val state: KeepAlive.PingState) : () -> Unit {

    /**
     * Closing only resets the ping state, so a pending check or reply afterwards finds it
     * inactive.
     */
    override fun invoke() = state.reset()

}
