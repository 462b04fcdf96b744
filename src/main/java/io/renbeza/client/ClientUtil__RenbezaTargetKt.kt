/*
 * Derives white-label labels from RenbezaTargetApp names, destructures target apps, and groups
 * them or their names by RenbezaTarget. Two factories build apps under the io.renbeza package or a
 * labelled one beneath it. PRODUCTION ignores the variant, and SANDBOX defaults the variant to
 * "sandbox". Any other target needs a variant and yields an ANY app, or null without one.
 * validateLowerCase lowercases a value and rejects characters outside letters, digits, dot, hyphen
 * and underscore.
 */
@file:JvmName("ClientUtil")
@file:JvmMultifileClass

package io.renbeza.client

import io.renbeza.client.domain.checkLabel

val RenbezaTargetApp.label: String?
    get() = when (app) {
        // drop(11) removes the first 11 characters, the length of "io.renbeza.". So a name of
        // "io.renbeza.shop" passes "shop" to checkLabel together with this app.
        RenbezaApp.WHITE_LABEL -> name.drop(11).checkLabel(this)
        else -> null
    }

/** The label shared by all apps, or null if any app has no label or the labels differ. */
val Iterable<RenbezaTargetApp>?.label: String?
    get() {
        if (this == null) return null
        // An empty iterable never sets label and so returns null, the same as a null receiver.
        var label: String? = null
        for (app in this) {
            // A single app without a label makes the whole group's label null, even when every
            // other app agrees.
            val appLabel = app.label ?: return null
            if (label == null) {
                label = appLabel
            } else if (label != appLabel) {
                return null
            }
        }
        return label
    }

operator fun RenbezaTargetApp.component1() = packageName

operator fun RenbezaTargetApp.component2() = target

operator fun RenbezaTargetApp.component3() = variant

operator fun RenbezaTargetApp.component4() = name

operator fun RenbezaTargetApp.component5() = app

/**
 * groupBy keeps the set's iteration order within each target's list.
 */
fun Set<RenbezaTargetApp>.byTargets(): Map<RenbezaTarget, List<RenbezaTargetApp>> =
    groupBy { it.target }

/**
 * Inverts a name-to-target map, listing every name that maps to each target.
 */
fun Map<String, RenbezaTarget>.byTargets(): Map<RenbezaTarget, List<String>> =
    entries.groupBy({ it.value }, { it.key })

/**
 * When two apps share a name, associate keeps the later app's target.
 */
fun Set<RenbezaTargetApp>.toRenbezaTargets(): Map<String, RenbezaTarget> =
    associate { it.name to it.target }

/**
 * The check runs on the lowercased value, so "App_1" passes and returns "app_1". "a b" fails
 * require with IllegalArgumentException because of the space.
 */
inline fun validateLowerCase(value: String, name: String) =
    value.lowercase().also { lowered ->
        require(lowered.contains("[^a-z0-9.\\-_]".toRegex()).not()) { "invalid $name: '$value'" }
    }

fun renbezaIoAppOf(target: RenbezaTarget = RenbezaTarget.PRODUCTION, variant: String? = null) =
    "io.renbeza".let { app ->
        when (target) {
            RenbezaTarget.PRODUCTION -> RenbezaTargetApp.of(app, target)
            // The given variant wins over the "sandbox" default. Any target other than PRODUCTION
            // or SANDBOX returns null when variant is null.
            RenbezaTarget.SANDBOX -> RenbezaTargetApp.of(app, variant ?: "sandbox", target)
            else -> variant?.let { RenbezaTargetApp.of(app, it, RenbezaTarget.ANY) }
        }
    }

fun renbezaTargetAppOf(packageName: String, target: RenbezaTarget = RenbezaTarget.ANY) =
    RenbezaTargetApp.of(packageName, target)

fun renbezaTargetAppOf(name: String, variant: String, target: RenbezaTarget = RenbezaTarget.ANY) =
    RenbezaTargetApp.of(name, variant, target)

/**
 * Same rules as renbezaIoAppOf, with the label appended to the package name.
 */
fun renbezaWhiteLabelAppOf(label: String, target: RenbezaTarget = RenbezaTarget.PRODUCTION, variant: String? = null) =
    "io.renbeza.$label".let { app ->
        when (target) {
            RenbezaTarget.PRODUCTION -> RenbezaTargetApp.of(app, target)
            RenbezaTarget.SANDBOX -> RenbezaTargetApp.of(app, variant ?: "sandbox", target)
            else -> variant?.let { RenbezaTargetApp.of(app, it, RenbezaTarget.ANY) }
        }
    }
