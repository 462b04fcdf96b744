package io.renbeza.client.domain

import io.renbeza.client.RenbezaTarget
import io.renbeza.client.RenbezaTargetApp
import io.renbeza.client.domain.IntegratorEnvironment.JavaEnvironment
import io.renbeza.client.domain.IntegratorEnvironment.KotlinEnvironment
import io.renbeza.client.domain.IntegratorEnvironment.MauiEnvironment
import io.renbeza.client.domain.IntegratorEnvironment.XamarinEnvironment
import io.renbeza.client.fromByteArray
import io.renbeza.client.fromHexArray
import io.renbeza.client.ifAvailable
import io.renbeza.client.label
import io.renbeza.client.renbezaTargetAppOf
import java.util.LinkedList
import java.util.Objects

/** Represents the application as a client of the payment platform. */
class Integrator(
        /** The platform integrator identifier. */
        val id: String,
        /** The identifier of the merchant. */
        val merchant: String = id,
        /** The integrator secret. */
        val secret: IntArray,
        /** The kind of environment in which the integration is running. */
        val environment: IntegratorEnvironment = KotlinEnvironment(),
        /** The target of the platform. */
        target: RenbezaTarget? = null,
        /** The target apps of the platform client. */
        targetApps: Collection<RenbezaTargetApp>? = null,
        /** An optional client instance label. */
        label: String? = null
) {

    /** The constructor of integrator with a byte array secret and a target */
    @JvmOverloads
    constructor(
            id: String,
            merchant: String = id,
            secret: ByteArray,
            environment: IntegratorEnvironment = KotlinEnvironment(),
            target: RenbezaTarget?,
            targetApps: Collection<RenbezaTargetApp>? = null,
            label: String? = null
    ) : this(id, merchant, fromByteArray(secret), environment, target, targetApps, label)

    /** The constructor of integrator with a byte array secret and a single target app */
    constructor(
            id: String,
            merchant: String = id,
            secret: ByteArray,
            environment: IntegratorEnvironment = KotlinEnvironment(),
            targetApp: RenbezaTargetApp,
            label: String? = null
    ) : this(id, merchant, secret, environment, targetApp.target, setOf(targetApp), label)

    /** The constructor of integrator with a byte array secret and target apps */
    @JvmOverloads
    constructor(
            id: String,
            merchant: String = id,
            secret: ByteArray,
            environment: IntegratorEnvironment = KotlinEnvironment(),
            targetApps: Collection<RenbezaTargetApp>? = null,
            label: String? = null
    ) : this(id, merchant, secret, environment, null, targetApps, label)

    /** The constructor of integrator with an int array secret and a single target app */
    @JvmOverloads
    constructor(
            id: String,
            merchant: String = id,
            secret: IntArray,
            environment: IntegratorEnvironment = KotlinEnvironment(),
            targetApp: RenbezaTargetApp,
            label: String? = null
    ) : this(id, merchant, secret, environment, targetApp.target, setOf(targetApp), label)

    /** The constructor of integrator with an int array secret and target apps */
    @JvmOverloads
    constructor(
            id: String,
            merchant: String = id,
            secret: IntArray,
            environment: IntegratorEnvironment = KotlinEnvironment(),
            targetApps: Collection<RenbezaTargetApp>? = null,
            label: String? = null
    ) : this(id, merchant, secret, environment, null, targetApps, label)

    /** The constructor of integrator with a char array secret and a target */
    @JvmOverloads
    constructor(
            id: String,
            merchant: String = id,
            secret: CharArray,
            environment: IntegratorEnvironment = KotlinEnvironment(),
            target: RenbezaTarget?,
            targetApps: Collection<RenbezaTargetApp>? = null,
            label: String? = null
    ) : this(id, merchant, fromHexArray(secret), environment, target, targetApps, label)

    /** The constructor of integrator with a char array secret and a single target app */
    constructor(
            id: String,
            merchant: String = id,
            secret: CharArray,
            environment: IntegratorEnvironment = KotlinEnvironment(),
            targetApp: RenbezaTargetApp,
            label: String? = null
    ) : this(id, merchant, secret, environment, targetApp.target, setOf(targetApp), label)

    /** The constructor of integrator with a char array secret and target apps */
    @JvmOverloads
    constructor(
            id: String,
            merchant: String = id,
            secret: CharArray,
            environment: IntegratorEnvironment = KotlinEnvironment(),
            targetApps: Collection<RenbezaTargetApp>? = null,
            label: String? = null
    ) : this(id, merchant, secret, environment, null, targetApps, label)

    /** The target of the platform. */
    val target: RenbezaTarget

    /** The target apps of the platform client. */
    val targetApps: List<RenbezaTargetApp>?

    /** An optional client instance label */
    val label: String?

    /** Same as [secret]. */
    @Deprecated("As of 1.5.3, use secret", ReplaceWith("secret"))
    val credentials get() = secret

    /**
     * The target apps are copied into a list before validation, so later changes to the caller's
     * collection neither bypass the checks nor alter this integrator.
     */
    init {
        // copy the given target apps
        this.targetApps = targetApps?.toList()

        // ensure no null target apps and unique package names if any
        this.targetApps?.let { apps ->
            require(apps.none { it === null }) { "target apps cannot contain null" }
            // Duplicates are found by comparing the list size with the number of distinct package
            // names: three apps where two share a package name give 3 against 2 and fail. An empty
            // list passes, because 0 equals 0.
            val packageNames = apps.size
            // groupBy keeps one key per package name, so its size is the count of distinct names.
            val uniquePackageNames = apps.groupBy { it.packageName }.size
            require(packageNames == uniquePackageNames) { "duplicate package name: $apps" }
        }

        // An explicit target wins; otherwise it comes from the target apps only when there is
        // exactly one, since singleOrNull gives null for zero or several apps. Two apps, or none,
        // with no target give RenbezaTarget.ANY.
        this.target = target ?: this.targetApps?.singleOrNull()?.target ?: RenbezaTarget.ANY
        // A given label is used only if ifAvailable lets it through, and is then run through
        // checkLabel; otherwise the label is derived from the target apps.
        this.label = label?.ifAvailable { label ->
            label.checkLabel().also { label ->
                this.targetApps?.forEach {
                    // A label equal to any target app variant is rejected. The check runs only for
                    // a label given here; the fallback taken from the target apps is not compared
                    // against the variants.
                    require(it.variant != label) { "target app variant and label overlap: $it !~ $label" }
                }
            }
        } ?: this.targetApps.label
    }

    /** The equals implementation */
    override fun equals(other: Any?): Boolean {
        // Equal integrators always have equal hash codes, since every field hashed is also
        // compared in equals.
        if (other !is Integrator) return false
        if (this === other) return true
        // The secret is compared by content, because arrays use identity for ==. The type check
        // comes first so a non-integrator is rejected before the identity shortcut.
        return id == other.id && merchant == other.merchant && target == other.target && environment == other.environment && targetApps == other.targetApps && label == other.label && secret.contentEquals(other.secret)
    }

    /** The hashCode implementation; the secret is not included */
    override fun hashCode() = Objects.hash(id, merchant, environment, target, label)

    /** The toString implementation */
    override fun toString(): String {
        // The id is shown only when it differs from the merchant, so an integrator built with the
        // default merchant prints as just "merchant:environment".
        var note = if (id == merchant) "$merchant:$environment" else "$id-$merchant:$environment"
        // RenbezaTarget.ANY is left out of the text, so the target appears only when it narrows
        // the platform, and the target apps only when they are set.
        note = targetApps?.let { targetApps -> if (target !== RenbezaTarget.ANY) "$note=>$target:$targetApps" else "$note=>$targetApps" } ?: (if (target !== RenbezaTarget.ANY) "$note=>$target" else "$note")
        return note + if (label !== null) ":$label" else ""
    }

    /**
     * The builder only records values; all validation happens in the integrator's constructor when
     * build is called, so a duplicate package name or a label that clashes with a variant fails
     * there, not when it is added.
     */
    class Builder() {

        // Creates a builder initialized from an existing integrator
        internal constructor(integrator: Integrator?) : this() { set(integrator) }

        /** The variables used to create the integrator object */
        private var id: String? = null
        /**
         * When no merchant is set, build falls back to the id, which matches the constructor
         * default.
         */
        private var merchant: String? = null
        /**
         * A null environment makes build use a default KotlinEnvironment, and it also lets the
         * Maui and Xamarin setters that take an override flag apply their value.
         */
        private var environment: IntegratorEnvironment? = null
        /**
         * A secret set from a byte or char array is already a freshly converted array and is
         * stored without another copy; an int array is copied by default so later changes by the
         * caller do not reach the builder.
         */
        private var secret: IntArray? = null
        /**
         * A target left unset becomes RenbezaTarget.ANY in build. Because that is passed as a
         * non-null target, it is never derived from a single target app in the way the constructor
         * does.
         */
        private var target: RenbezaTarget? = null
        /**
         * Stays null until the first target app is added, so an integrator built without target
         * apps keeps a null list rather than an empty one.
         */
        private var targetApps: MutableList<RenbezaTargetApp>? = null
        /**
         * Calling renbezaWhiteLabelApp replaces any label set earlier with the app name.
         */
        private var label: String? = null

        /** Set the id for integrator */
        @JvmOverloads
        fun id(integratorId: String?, merchant: String? = null) = apply {
            // Id and merchant are assigned only when ifAvailable accepts them; otherwise the
            // earlier value stays. Calling id with just one argument therefore keeps a merchant
            // set before.
            integratorId.ifAvailable { id = it }
            // Passing null leaves the current merchant unchanged.
            merchant(merchant)
        }

        /** Set the merchant for integrator */
        fun merchant(merchant: String?) = apply { merchant.ifAvailable { this.merchant = it } }

        /** Set the environment for integrator, if given */
        fun environment(integratorEnvironment: IntegratorEnvironment?) = apply { integratorEnvironment?.let { environment = it } }

        /** Create a Maui Environment with the hardware app id */
        fun mauiEnvironment(description: String?) = environment(MauiEnvironment(description, IntegratorEnvironment.HardwareAppId))

        /** Create a Maui Environment */
        fun mauiEnvironment(description: String?, appId: Any?) = environment(MauiEnvironment(description, appId))

        /** Create a Xamarin Environment with the hardware app id */
        fun xamarinEnvironment(description: String?) = environment(XamarinEnvironment(description, IntegratorEnvironment.HardwareAppId))

        /** Create a Xamarin Environment */
        fun xamarinEnvironment(description: String?, appId: Any?) = environment(XamarinEnvironment(description, appId))

        /** Create a Kotlin Environment with the hardware app id */
        fun kotlinEnvironment(description: String? = null) = environment(KotlinEnvironment(description, IntegratorEnvironment.HardwareAppId))

        /** Create a Kotlin Environment */
        fun kotlinEnvironment(description: String? = null, appId: Any) = environment(KotlinEnvironment(description, appId))

        /** Create an Android Java Environment with the hardware app id */
        @JvmOverloads
        fun javaEnvironment(description: String? = null) = environment(JavaEnvironment(description, IntegratorEnvironment.HardwareAppId))

        /** Create an Android Java Environment */
        fun javaEnvironment(description: String?, appId: Any) = environment(JavaEnvironment(description, appId))

        /** Create a Maui Environment if value has not been set */
        fun mauiEnvironment(description: String?, appId: Any, override: Boolean) = if (override || environment === null) mauiEnvironment(description, appId) else this

        /** Create a Xamarin Environment if value has not been set */
        fun xamarinEnvironment(description: String?, appId: Any, override: Boolean) = if (override || environment === null) xamarinEnvironment(description, appId) else this

        /** Set the secret for integrator from a byte array */
        fun secret(secret: ByteArray?) = secret(secret?.let { fromByteArray(it) }, false)

        /** Set the secret for integrator from a char array*/
        fun secret(secret: CharArray?) = secret(secret?.let { fromHexArray(it) }, false)

        /** Set the secret for integrator from an integer array */
        @JvmOverloads
        fun secret(secret: IntArray?, copy: Boolean = true) = apply { secret?.let { this.secret = if (copy) it.copyOf() else it } }

        /** Set the RenbeZa Target */
        fun target(target: RenbezaTarget?) = apply { target?.let { this.target = it } }

        /** Add a RenbeZa Target App */
        fun targetApp(targetApp: RenbezaTargetApp?) = apply { targetApp?.let { (targetApps ?: LinkedList<RenbezaTargetApp>().also { targetApps = it }) += targetApp } }

        /** Add a RenbeZa Target App for a package name and a Target */
        fun targetApp(packageName: String, target: RenbezaTarget) = targetApp(renbezaTargetAppOf(packageName, target))

        /** Add a RenbeZa Target App for a name, a variant and a Target */
        fun targetApp(name: String, variant: String, target: RenbezaTarget) = targetApp(renbezaTargetAppOf(name, variant, target))

        /** Add a collection of target apps for integrator */
        fun targetApp(targetApps: Collection<RenbezaTargetApp>?) = apply { targetApps?.forEach { targetApp(it) } }

        /** Add a RenbeZa io Target App */
        fun renbezaIoApp(variant: String, target: RenbezaTarget) = targetApp(io.renbeza.client.renbezaIoAppOf(target, variant))

        /** Add a RenbeZa io Target App */
        @Deprecated("As of 1.7.0, use renbezaIoApp", ReplaceWith("renbezaIoApp"))
        fun renbezaIoAppOf(variant: String, target: RenbezaTarget) = renbezaIoApp(variant, target)

        /** Add a RenbeZa White Label Target App and use its name as label */
        fun renbezaWhiteLabelApp(name: String, variant: String, target: RenbezaTarget) = targetApp(io.renbeza.client.renbezaWhiteLabelAppOf(name, target, variant)).label(name)

        /** Add a RenbeZa White Label Target App and use its name as label */
        @Deprecated("As of 1.7.0, use renbezaWhiteLabelApp", ReplaceWith("renbezaWhiteLabelApp"))
        fun renbezaWhiteLabelAppOf(name: String, variant: String, target: RenbezaTarget) = renbezaWhiteLabelApp(name, variant, target)

        /** Set a label for integrator */
        fun label(label: String?) = apply { label?.let { this.label = it } }

        /** Build an integrator object based on builder arguments */
        fun build() = Integrator(id ?: error("integrator id required"), merchant ?: id!!, secret ?: error("integrator secret required"), environment ?: KotlinEnvironment(), target ?: RenbezaTarget.ANY, targetApps, label)

        /**
         * Every field is reset to null, so build then fails until an id and a secret are set
         * again.
         */
        fun clear() = set(null)

        /** Set integrator object to a builder object */
        fun set(integrator: Integrator?) = apply { id = integrator?.id; merchant = integrator?.merchant; secret = integrator?.secret; environment = integrator?.environment; target = integrator?.target; targetApps = integrator?.targetApps?.toMutableList(); label = integrator?.label }

    }
}
