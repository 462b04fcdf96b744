/*
 * Returns true when the given AID map's entry count differs from the terminal's configured
 * application id count.
 */
package io.renbeza.client.meta.terminal

internal class ConfiguredIdSizeCheck(
        private val terminal: ConfiguredTerminal
) : (Map<String, AidImpl>) -> Boolean {

    override fun invoke(aids: Map<String, AidImpl>): Boolean {
        return aids.size != terminal.configuredApplicationIds.size
    }

}
