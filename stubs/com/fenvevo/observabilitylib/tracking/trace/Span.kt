// Stand-in for the card-reader library's observability SDK: a timed span, child of [parent] when given.
package com.fenvevo.observabilitylib.tracking.trace

class Span(val name: String, val parent: Span? = null) {
    var startTimeMillis: Long? = null
        private set
    var endTimeMillis: Long? = null
        private set
    val attributes = mutableMapOf<String, String>()

    fun start() { startTimeMillis = System.currentTimeMillis() }
    fun end() { endTimeMillis = System.currentTimeMillis() }
    fun setAttribute(key: String, value: String) { attributes[key] = value }
}
