package io.renbeza.client.meta.logging2

import android.app.Application
import java.util.Locale

/**
 * Logging scope with an optional application, converters, formatter and levelable.
 */
interface Completion : Keyed {

    /**
     * The optional application context.
     */
    val application: Application? get() = null

    /**
     * The optional converters by class.
     */
    val converters: Map<Class<out Any>, Converter>? get() = null

    /**
     * The optional formatter for logged messages.
     */
    val formatter: ((Completion, String) -> String)? get() = null

    override val defaultLevelValue: Int? get() = 1

    /**
     * The locale to use for logging.
     */
    val locale: Locale get() = Locale.US

    /**
     * The optional levelable.
     */
    val levelable: Levelable? get() = null

    /**
     * A scope without a levelable has a null level.
     */
    override val level: Int? get() = levelable?.level

    fun dispose()

    val disposed: Boolean

    /**
     * Returns null for every type unless an implementation overrides it.
     */
    operator fun <T: Any> get(type: Class<T>): T? = null

    /**
     * The scope's own levelable wins; default is consulted only when the scope has none.
     */
    fun isLoggable(level: Int, default: Levelable): Boolean {
        return (levelable ?: default).isLoggable(level)
    }

    fun withConverters(converters: Map<Class<out Any>, Converter>): Completion

}
