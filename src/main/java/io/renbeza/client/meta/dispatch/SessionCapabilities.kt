/*
 * Reads the payment app's capabilities out of one PersistableBundle, under the keys of the
 * companion object. Getter properties such as partner id, privileges, currencies and default
 * scheme read the bundle again on each access. The payment service provider, store, descriptor and
 * readiness objects are built once at construction and keep what the bundle held then. The
 * descriptor's timestamp and the readiness creation time are the same captured value. Much of the
 * interface gets fixed answers: full compatibility, no terminal, and empty locale, text, tipping,
 * application id and action sets.
 */
package io.renbeza.client.meta.dispatch

import android.os.PersistableBundle
import io.renbeza.client.Action
import io.renbeza.client.Capabilities
import io.renbeza.client.ClientCompatibility
import io.renbeza.client.Descriptor
import io.renbeza.client.OutputType
import io.renbeza.client.Privilege
import io.renbeza.client.Privileges
import io.renbeza.client.Readiness
import io.renbeza.client.RenbezaTargetApp
import io.renbeza.client.domain.Acquirer
import io.renbeza.client.domain.Aid
import io.renbeza.client.domain.Currencies
import io.renbeza.client.domain.PaymentServiceProvider
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Store
import io.renbeza.client.domain.Terminal
import io.renbeza.client.domain.TippingVariant
import io.renbeza.client.meta.codec.TransactionCodec
import java.util.Currency
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The [Capabilities] the payment app reports in its answer to the session hello.
 */
class SessionCapabilities(override val targetApp: RenbezaTargetApp, private val bundle: PersistableBundle) : Capabilities {

    /**
     * Keys of the reply bundle. An absent key reads as null for strings and as false or 0 for
     * booleans and numbers, as PersistableBundle gives those defaults.
     */
    companion object {
        const val APP_NAME = "appName"
        const val APP_VERSION = "appVersion"
        const val SDK_NAME = "sdkName"
        const val SDK_VERSION = "sdkVersion"
        const val PRIVILEGES = "privileges"
        const val CURRENCIES = "currencies"
        const val DEFAULT_SCHEME_ID = "defaultSchemeId"
        const val DEFAULT_SCHEME_NAME = "defaultSchemeName"
        const val AUTHENTICATED = "authenticated"
        const val CONFIGURED = "configured"
        const val LOCKED = "locked"
        const val STORE_ID = "storeId"
        const val STORE_NAME = "storeName"
        const val PARTNER_ID = "partnerId"
        const val TERMINAL_CONFIG_ID = "terminalConfigId"
    }

    /**
     * Milliseconds since the epoch when these capabilities were made; readiness age and ordering
     * are based on it.
     */
    private val created = System.currentTimeMillis()

    /**
     * Empty string when the reply names no partner, unlike store.partnerId, which stays null then.
     */
    override val partnerId: String get() = bundle.getString(PARTNER_ID) ?: ""

    /**
     * The id is always 0, and the name falls back to the target app's package when the bundle has
     * no app name.
     */
    override val paymentServiceProvider: PaymentServiceProvider = object : PaymentServiceProvider {
        override val id = 0L
        override val name = bundle.getString(APP_NAME) ?: targetApp.packageName
    }

    /**
     * A missing store id reads as 0. Only id, name and partner id come from the bundle; every
     * other field is null.
     */
    override val store: Store = object : Store {
        override val id = bundle.getLong(STORE_ID)
        override val acquirerStoreId: String? = null
        override val name = bundle.getString(STORE_NAME) ?: ""
        override val address: String? = null
        override val zip: String? = null
        override val city: String? = null
        override val country = null
        override val phone: String? = null
        override val businessRegistrationNumber: String? = null
        override val timeZone: String? = null
        override val partnerId: String? = bundle.getString(PARTNER_ID)
    }

    override val descriptor: Descriptor = object : Descriptor {
        override val appId: String? = null
        override val appName = bundle.getString(APP_NAME)
        override val appPackage: String = this@SessionCapabilities.targetApp.packageName
        override val appVersion = bundle.getString(APP_VERSION)
        override val sdkName = bundle.getString(SDK_NAME)
        override val sdkVersion = bundle.getString(SDK_VERSION)
        override val targetApp = this@SessionCapabilities.targetApp
        override val timestamp = created
    }

    override val terminalConfigId: String get() = bundle.getString(TERMINAL_CONFIG_ID) ?: ""

    override val compatibility: ClientCompatibility get() = ClientCompatibility.FULL

    /**
     * Read from the bundle on each access; a missing key gives false, never null.
     */
    @Deprecated("As of 1.5.4, use Readiness.authenticated", ReplaceWith("readiness.authenticated"))
    override val authenticated: Boolean? get() = bundle.getBoolean(AUTHENTICATED)

    @Deprecated("As of 1.5.4, use Readiness.locked", ReplaceWith("readiness.locked"))
    override val locked: Boolean? get() = bundle.getBoolean(LOCKED)

    /**
     * The flags are copied when this object is built, so they show the bundle as it was then.
     * Equality and hash use only the three flags, while ordering compares creation times.
     */
    override val readiness: Readiness = object : Readiness {
        override val created = this@SessionCapabilities.created
        // Elapsed time is truncated to the unit: made 1,500 ms ago, age(SECONDS) is 1.
        override fun age(unit: TimeUnit) = unit.convert(System.currentTimeMillis() - created, TimeUnit.MILLISECONDS)
        override val quarantined = false
        override val terminal = ClientCompatibility.FULL
        override val configured = bundle.getBoolean(CONFIGURED)
        override val locked = bundle.getBoolean(LOCKED)
        override val authenticated = bundle.getBoolean(AUTHENTICATED)
        override val expired: Boolean? = null
        // Authenticated true, configured true and locked false gives true; locked true gives false
        // whatever the other two are.
        override val ready get() = authenticated && configured && !locked
        override fun compareTo(other: Readiness) = created.compareTo(other.created)
        override fun hashCode() = listOf(configured, locked, authenticated).hashCode()
        override fun equals(other: Any?) = other is Readiness && other.configured == configured && other.locked == locked && other.authenticated == authenticated
        override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T =
                type.outputFrom(this, mapOf("authenticated" to authenticated, "configured" to configured, "locked" to locked, "ready" to ready))
        override fun toString() = "Readiness[authenticated: $authenticated; configured: $configured; locked: $locked]"
    }

    override val terminal: Terminal? get() = null

    /**
     * Throws IllegalStateException, naming the package, when TransactionCodec finds no acquirer in
     * the bundle.
     */
    @Deprecated("As of 1.7.0, use Capabilities.terminal.acquirerTerminals", ReplaceWith("terminal.acquirerTerminals"))
    override val acquirer: Acquirer
        get() = TransactionCodec.acquirerOf(bundle) ?: throw IllegalStateException("no acquirer reported by ${targetApp.packageName}")

    /**
     * Fixed at 600,000 ms, which is ten minutes.
     */
    @Deprecated("As of 1.7.0, use Capabilities.terminal?.cancellation?.interval", ReplaceWith("terminal.cancellation?.interval ?: (10*60*1000)"))
    override val cancellationInterval: Long get() = 10 * 60 * 1000L

    /**
     * A missing id reads as 0 and a missing name as null before both go to Scheme.of.
     */
    override val defaultScheme: Scheme get() = Scheme.of(bundle.getInt(DEFAULT_SCHEME_ID), bundle.getString(DEFAULT_SCHEME_NAME))

    /**
     * Codes that Currencies does not resolve are dropped, and no array gives an empty set.
     */
    override val supportedCurrencies: Set<Currency>
        get() = bundle.getStringArray(CURRENCIES)?.mapNotNull { Currencies[it] }?.toSet() ?: emptySet()

    override val supportedLocales: Set<Locale> get() = emptySet()

    /**
     * Only the default scheme is reported as supported.
     */
    override val supportedSchemes: Set<Scheme> get() = setOf(defaultScheme)

    override val supportedLocalisedTextIds: Set<Int> get() = emptySet()

    override val supportedTippingVariants: Set<TippingVariant> get() = emptySet()

    override val supportedApplicationIds: Map<String, Aid> get() = emptyMap()

    override val supportedActions: Map<Class<out Action<*>>, ClientCompatibility> get() = emptyMap()

    /**
     * Every action class counts as contained.
     */
    override fun contains(action: Class<out Action<*>>): Boolean = true

    /**
     * Matched by name against the privileges parsed from the bundle.
     */
    override fun contains(privilege: Privilege): Boolean = privileges.any { it.name == privilege.name }

    /**
     * Names without a matching Privileges constant are dropped, and each access parses the array
     * again.
     */
    override val privileges: Set<Privilege>
        get() = bundle.getStringArray(PRIVILEGES)?.mapNotNull { name -> Privileges.values().firstOrNull { it.name == name } }?.toSet() ?: emptySet()

    /**
     * Returns the default scheme when its id equals schemeId; any other id gives null.
     */
    override fun get(schemeId: Int?): Scheme? = defaultScheme.takeIf { it.id == schemeId }

    /**
     * The readiness object itself goes into the output map, not its separate flags.
     */
    override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T =
            type.outputFrom(this, mapOf("targetApp" to targetApp.packageName, "app" to descriptor.appName,
                    "privileges" to privileges.joinToString(","), "readiness" to readiness))

    override fun toString() = "Capabilities[${targetApp.packageName}; ${privileges.joinToString(",")}]"

}
