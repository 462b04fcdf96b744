/*
 * Implements AppContext by passing each call and property read straight to a wrapped delegate.
 * Because the class is open, a subclass can override single members and keep the rest.
 */
package io.renbeza.client.meta.util

import android.app.Application
import io.renbeza.client.meta.logging2.Logger2

open class ForwardingOptions(private val delegate: AppContext) : AppContext {
    override fun logger(level: Int?): Logger2 = delegate.logger(level)
    override val application2: Application get() = delegate.application2
    override val log: Logger2 get() = delegate.log
    override fun tag(): String = delegate.tag()
    override fun mode(): Int = delegate.mode()
    override val buildNumber: Int? get() = delegate.buildNumber
}
