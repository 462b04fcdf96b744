/*
 * Looks up localized strings by building one Resources object per Locale from the application's
 * configuration and caching it in a concurrent map of weak references. A collected entry is
 * rebuilt on the next request, so the cache never keeps Resources alive by itself.
 */
package io.renbeza.client.meta.dispatch

import android.app.Application
import android.content.res.Configuration
import android.content.res.Resources
import io.renbeza.client.LocalisedTextIds
import io.renbeza.client.meta.util.NameRegistry
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

internal object LocaleResources {
    @JvmField val textIds = NameRegistry(Int::class.javaObjectType, LocalisedTextIds)
    @JvmField val resourcesCache = ConcurrentHashMap<Locale, WeakReference<Resources>>()

    inline fun ConcurrentMap<Locale, WeakReference<Resources>>.getOrCache(key: Locale, function: () -> Resources): Resources {
        // A cleared weak reference falls through to a rebuild; two threads may both build for one
        // locale, and the later write wins.
        this[key]?.get()?.let { return it }
        val resources = function()
        this[key] = WeakReference(resources)
        return resources
    }

    /**
     * The configuration is copied first, so only the locale differs and the application's own
     * configuration stays untouched.
     */
    fun createConfiguration(application: Application, locale: Locale): Configuration =
        Configuration(application.resources.configuration)
            .apply { setLocale(locale) }

    fun getLocalisedText(res: Int?, qualify: Boolean = false): String = textIds.describe(res, qualify)

    /**
     * A null locale falls back to English, and leading and trailing whitespace is trimmed from the
     * looked-up string.
     */
    fun getString(application: Application, locale: Locale?, res: Int): String =
        getResources(application, locale ?: Locale.ENGLISH).getString(res).trim()

    fun getResources(application: Application, locale: Locale): Resources {
        return resourcesCache.getOrCache(locale) {
            application.createConfigurationContext(createConfiguration(application, locale))
                .resources
        }
    }

    override fun toString(): String = "${resourcesCache.keys}"
}
