package io.renbeza.client.meta.bundles

import android.content.ComponentName
import io.renbeza.client.RenbezaTarget.ANY
import io.renbeza.client.RenbezaTarget.PRODUCTION
import io.renbeza.client.RenbezaTarget.SANDBOX
import io.renbeza.client.RenbezaTargetApp
import io.renbeza.client.domain.Integrator
import io.renbeza.client.meta.bundle.RemoteName

/**
 * Suffix of every client sender name; its length, 6, is what is dropped from a prefix that ends in
 * it.
 */
internal const val clientVariant = "client"

internal val debugMode = false


/* ************************************************************************************** *
 * Support 
 * ************************************************************************************** */

/**
 * Builds the server service component name for the given remote name.
 */
internal fun RemoteName.toComponentName() = ComponentName(name, "io.renbeza.ServerService")

/**
 * Builds a component name for the given target.
 */
internal fun RenbezaTargetApp.toTargetComponent() = toServiceInfo().toComponentName()

/**
 * Builds the remote name of the given target.
 */
internal fun RenbezaTargetApp.toServiceInfo() = RemoteName(name, variant)

/**
 * Lists the target apps for the given integrator label.
 */
internal fun targetAppsFor(label: String? = null): List<RenbezaTargetApp> = listTargetApps(label)

/**
 * Resolve sender target name for the given integrator.
 */
internal fun resolveTargetName(integrator: Integrator): String = buildSenderName(integrator.targetApps, integrator.label)

/**
 * Determines the client sender name, based on the given label or else on the common package of
 * the given targets.
 */
internal fun buildSenderName(targets: List<RenbezaTargetApp>?, label: String? = null): String {
    // determine the generic part of the package names, unless a label is given
    val prefix = (label ?: run {
        // Production package names are tried first, and all target names only when those share no
        // prefix.
        val production = targets?.filter{ it.target == PRODUCTION }?.map{ it.packageName }
        production.commonPackageSuffix() ?: targets?.map{ it.packageName }.commonPackageSuffix()
    })?.takeIf{ it != "renbeza" } // ignore the plain renbeza name
         ?.takeUnless{ name -> listTargetApps(label).any{ it.variant == name } }
         ?.let{ if (it.endsWith(clientVariant)) it.dropLast(6) else it }
         ?.dropLastWhile{ it == '-' }
         ?.takeUnless{ it.isBlank() }

    // For example, the label "acme" gives "renbeza@acme-client", and no usable prefix gives
    // "renbeza@client".
    return if (prefix != null) "renbeza@$prefix-$clientVariant" else "renbeza@$clientVariant"
}

/**
 * Determines the last part of the common package name prefix, if present.
 */
internal fun List<String>?.commonPackageSuffix(): String? {
    // No names means no common prefix, so null is returned.
    if (this == null || isEmpty()) return null
    var common: String? = null
    for (name in this) {
        // Narrows the running common prefix with each name; the first name seeds it.
        common = common?.commonPrefixWith(name) ?: name
        // Names sharing no prefix give no suffix at all.
        if (common.isBlank()) return null
    }
    // For example, "io.renbeza.acme.dev" and "io.renbeza.acme.qa" share "io.renbeza.acme.", giving
    // "acme".
    return common?.dropLastWhile{ it == '.' }?.substringAfterLast('.')
}

/**
 * Finds the requested integrator components.
 */
internal fun listTargetApps(label: String?): List<RenbezaTargetApp> {
    // A label picks the "io.renbeza.<label>" package family; without one the plain "io.renbeza"
    // family is listed.
    val name = if (label == null) "io.renbeza" else "io.renbeza.$label"
    // Extra development targets are listed only in debug mode and only without a label.
    val dev = debugMode && label == null
    // Entries that are null are dropped, so non-debug lists hold the fixed targets only.
    return listOfNotNull(
        if (dev) RenbezaTargetApp("io.renbeza", ANY, "softpaysdk") else null,
        if (dev) RenbezaTargetApp("io.renbeza", ANY, "sdk.sample.dev") else null,
        RenbezaTargetApp(name, ANY, "dev"),
        RenbezaTargetApp(name, ANY, "qa"),
        RenbezaTargetApp(name, ANY, "staging"),
        if (dev) RenbezaTargetApp("io.renbeza", ANY, "sdk.sample") else null,
        RenbezaTargetApp(name, SANDBOX, "test"),
        RenbezaTargetApp(name, SANDBOX, "sandbox"),
        RenbezaTargetApp(name, SANDBOX, "sandbox2"),
        RenbezaTargetApp(name, PRODUCTION)
    )
}
