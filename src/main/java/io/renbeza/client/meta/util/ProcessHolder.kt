package io.renbeza.client.meta.util

/**
 * Holder of the process it belongs to.
 */
interface ProcessHolder {
    /**
     * The runInProcess helpers compare this process's id against the current pid.
     */
    val process: ActionProcess
}
