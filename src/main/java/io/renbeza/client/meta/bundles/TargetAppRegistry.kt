/*
 * Indexes the integrator's target apps by package name and turns them into the component names
 * that a lazily built service intent resolver queries. The names are filtered by this registry's
 * target, so ANY covers every known app. findAvailableApps resolves all matching services and maps
 * each package accepted by ClientUtil.ifAvailable back to an app, which yields a set of apps.
 */
package io.renbeza.client.meta.bundles

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import io.renbeza.client.ClientUtil
import io.renbeza.client.RenbezaTarget
import io.renbeza.client.RenbezaTargetApp
import io.renbeza.client.meta.bundle.IntentFactory
import io.renbeza.client.meta.bundle.IntentOptions
import io.renbeza.client.meta.bundle.IntentResolver
import io.renbeza.client.meta.bundle.RemoteName
import io.renbeza.client.meta.dispatch.AppContext
import io.renbeza.client.meta.dispatch.DefaultClient
import io.renbeza.client.meta.util.describe
import kotlin.LazyThreadSafetyMode.NONE

class TargetAppRegistry(val client: DefaultClient, val target: RenbezaTarget = client.clientOptions.integrator.target) : IntentFactory {

    /**
     * Built on first access with no locking; if two apps share a package name, associateBy keeps
     * the later one.
     */
    val appsByPackage: Map<String, RenbezaTargetApp> by lazy(NONE) {
        // Uses the explicit targetApps list when it is non-null, otherwise the apps returned for
        // the integrator's label.
        with(client.clientOptions.integrator) { (targetApps ?: targetAppsFor(label)).associateBy(RenbezaTargetApp::packageName) }
    }

    val serviceLoader: IntentResolver<Service> by lazy {
        // Reads appsByPackage through collectComponentNames, so building the resolver also builds
        // the package map.
        val options = IntentOptions.create(AppContext(client, "msg"), true, debugMode, *collectComponentNames())
        IntentResolver(options, Service::class.java, this)
    }

    override fun createIntent(options: IntentOptions, name: RemoteName?, arg: Any?) = Intent().apply {
        component = name?.toComponentName()
    }

    fun findAppByComponent(name: ComponentName) = findAppByPackage(name.packageName)
    /**
     * An unknown package gets a new app with target ANY, which is not added to the map.
     */
    fun findAppByPackage(packageName: String) = appsByPackage[packageName] ?: RenbezaTargetApp(packageName, RenbezaTarget.ANY)

    // ANY matches every known app; any other target only the apps registered for it.
    fun collectComponentNames() = appsByPackage.values.let { apps -> if (target == RenbezaTarget.ANY) apps else apps.filter { it.target == target } }.map(RenbezaTargetApp::toRemoteName).toTypedArray()
    /**
     * toSet collapses services that map to equal apps.
     */
    fun findAvailableApps() = serviceLoader.resolveAll().mapNotNull { intent -> ClientUtil.ifAvailable(intent.`package`) { findAppByPackage(it) } }.toSet()

    override fun toString() = describe(appsByPackage.size, appsByPackage.values.groupBy(RenbezaTargetApp::target).keys)

}
