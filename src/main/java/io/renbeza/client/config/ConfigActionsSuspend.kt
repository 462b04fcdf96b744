/*
 * Exposes suspending entry points and Outcome-returning wrappers for launch, login, store
 * configuration, store lookup, runtime, capability, key and release requests on a ConfigManager.
 * Each call builds an anonymous action that mixes SuspendAction or ChunkCollector with the request
 * interface and overrides only what that request needs. It then passes the action to
 * awaitConfigAction, or to awaitRequestResult after asRequestManager with a lambda that fills
 * RequestOptions. The callCatching wrappers catch any Throwable and turn it into an Outcome
 * through OutcomeFactory. Suspending credential and store callbacks are adapted to the plain
 * callback interfaces by launchOnCredentials and launchOnStore.
 */
package io.renbeza.client.config

import android.os.PersistableBundle
import io.renbeza.client.Action
import io.renbeza.client.Capabilities
import io.renbeza.client.Client
import io.renbeza.client.outcomeOf
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Outcome
import io.renbeza.client.Privileges
import io.renbeza.client.Request
import io.renbeza.client.RequestOptions
import io.renbeza.client.RenbezaKey
import io.renbeza.client.RenbezaKeyType
import io.renbeza.client.RenbezaKeyTypes
import io.renbeza.client.domain.RenbezaCredentials
import io.renbeza.client.domain.Store
import io.renbeza.client.meta.Require
import io.renbeza.client.meta.dispatch.ChunkCollector
import io.renbeza.client.meta.dispatch.OutcomeFactory
import io.renbeza.client.meta.dispatch.SuspendAction
import io.renbeza.client.meta.dispatch.asRequestManager
import io.renbeza.client.meta.dispatch.awaitConfigAction
import io.renbeza.client.meta.dispatch.awaitRequestResult
import io.renbeza.client.meta.dispatch.deliverSuspend
import io.renbeza.client.meta.dispatch.deliverSuspendWithDefault
import java.util.Locale

/**
 * Suspending store choice: it receives the request and the offered stores and returns the Store to
 * answer with. Its return type allows null, so the response it feeds is cast to a nullable
 * callback in launchOnStore.
 */
typealias ConfigureRenbezaOnStoreSuspend = suspend (request: Request, stores: List<Store>) -> Store?

typealias LoginRenbezaOnCredentialsSuspend = suspend (request: Request, state: LoginRenbeza.State, key: RenbezaKey?) -> RenbezaCredentials?

@Require(
        privileges = [
            Privileges.LOGIN,
            Privileges.CONFIG,
        ]
)
/**
 * Goes through asRequestManager and awaitRequestResult rather than awaitConfigAction, because that
 * path hands the lambda the request's RequestOptions. There applyLocaleAndPosData copies locale
 * and posData, and only the ones that are non-null. The Boolean that awaitRequestResult yields is
 * returned as is.
 */
suspend fun LaunchRenbeza.Caller.call(manager: ConfigManager, locale: Locale? = null, action: String? = null, posData: PersistableBundle? = null, requestCode: Long? = null): Boolean {
    val handler = manager.asRequestManager()
    // The anonymous object is both the awaitable SuspendAction and the LaunchRenbeza request. The
    // action property simply carries the caller's argument, which may be null.
    val request = object : SuspendAction<Boolean>(), LaunchRenbeza {
        override val action: String? = action

        // The manager argument is dropped and the failure is forwarded to the two-argument
        // onFailure. The other actions in this file follow the same pattern.
        override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) = onFailure(request, failure)
        // The action text is added to the description only when it is non-null. Otherwise
        // stringify gets null as its detail.
        override fun toString() = stringify("LaunchRenbeza.callAwait", if (action != null) "action: '$action'" else null)
    }
    // The lambda's request parameter is passed along but not read by applyLocaleAndPosData. Only
    // the options are changed.
    return handler.awaitRequestResult(request, requestCode) { req, options ->
        applyLocaleAndPosData(locale, posData, req, options)
    }
}

@Require(
        privileges = [
            Privileges.LOGIN,
        ]
)
/**
 * Follows the same request-manager path as LaunchRenbeza, but applyLocale sets only the app locale
 * and carries no posData.
 */
suspend fun LoginAtRenbeza.Caller.call(manager: ConfigManager, force: Boolean = false, locale: Locale? = null, requestCode: Long? = null): Boolean {
    val handler = manager.asRequestManager()
    val request = object : SuspendAction<Boolean>(), LoginAtRenbeza {
        // The force flag is passed to the action unchanged, with no unlock-token rule as in
        // LoginRenbeza.
        override val force: Boolean = force

        override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) = onFailure(request, failure)
        // The description always includes force, both when it is true and when it is false.
        override fun toString() = stringify("LoginAtRenbeza.callAwait", "force: $force")
    }
    return handler.awaitRequestResult(request, requestCode) { req, options ->
        applyLocale(locale, req, options)
    }
}

@Require(
        privileges = [
            Privileges.LOGIN,
        ]
)
/**
 * Despite the name call, this overload catches like callCatching. Boolean::class.javaObjectType
 * gives the boxed java.lang.Boolean class, whereas Boolean::class.java would give the primitive
 * boolean class, which a generic Outcome value cannot hold.
 */
suspend fun LoginRenbeza.Caller.call(client: Client, credentials: RenbezaCredentials, force: Boolean = false, requestCode: Long? = null): Outcome<Boolean> = try {
    outcomeOf(Boolean::class.javaObjectType, call(client.configManager, credentials, force, requestCode), null)
} catch (e: Throwable) {
    // A Throwable of any type thrown by the inner call or by outcomeOf is turned into a failed
    // Outcome here and not rethrown.
    OutcomeFactory.outcomeOf(throwable = e)
}

@Require(
        privileges = [
            Privileges.LOGIN,
        ]
)
/**
 * Delegates to the call overload that takes a plain LoginRenbezaOnCredentials. That callback must
 * answer the response itself.
 */
suspend fun LoginRenbeza.Caller.callCatching(client: Client, force: Boolean = false, requestCode: Long? = null, onCredentials: LoginRenbezaOnCredentials): Outcome<Boolean> = try {
    outcomeOf(Boolean::class.javaObjectType, call(client.configManager, force, requestCode, onCredentials), null)
} catch (e: Throwable) {
    OutcomeFactory.outcomeOf(throwable = e)
}

@Require(
        privileges = [
            Privileges.LOGIN,
        ]
)
/**
 * Delegates to the call overload for the suspending callback, which returns credentials instead of
 * answering the response.
 */
suspend fun LoginRenbeza.Caller.callCatching(client: Client, force: Boolean = false, requestCode: Long? = null, onCredentials: LoginRenbezaOnCredentialsSuspend): Outcome<Boolean> = try {
    outcomeOf(Boolean::class.javaObjectType, call(client.configManager, force, requestCode, onCredentials), null)
} catch (e: Throwable) {
    OutcomeFactory.outcomeOf(throwable = e)
}

@Require(
        privileges = [
            Privileges.LOGIN,
        ]
)
/**
 * Answers the credential prompt with the fixed credentials given here, so no caller callback is
 * involved.
 */
suspend fun LoginRenbeza.Caller.call(manager: ConfigManager, credentials: RenbezaCredentials, force: Boolean = false, requestCode: Long? = null): Boolean {
    val request = object : SuspendAction<Boolean>(), LoginRenbeza {
        // A non-empty unlock token forces the login whatever the caller passed. With force false
        // and a non-empty token the result is true. With a null or empty token it stays false.
        override val force: Boolean = force || credentials.unlockToken?.isNotEmpty() == true

        override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) = onFailure(request, failure)
        // Reports only whether an unlock token is present, never its value. An empty token shows
        // as true here even though it did not raise force.
        override fun toString() = stringify("LoginRenbeza.callAwait", "force: $force; unlock-token: ${credentials.unlockToken != null}")

        // Only the ENTER_CREDENTIALS state is answered with the credentials. Every other state
        // fails the response with a ConfigFailures code and the state itself, so the same
        // credentials are not offered again for a rejected or locked login.
        override fun onCredentials(request: Request, state: LoginRenbeza.State, key: RenbezaKey, response: Action.Callback<RenbezaCredentials>) {
                if (state == LoginRenbeza.State.ENTER_CREDENTIALS) {
                    response.invoke(request, credentials)
                } else {
                    // INVALID_CREDENTIALS maps to LOGIN_INVALID_CREDENTIALS and INCOMPLETE maps to
                    // LOGIN_INCOMPLETE. Every remaining non-entry state falls through to
                    // LOGIN_LOCKED.
                    response.fail(request, when (state) {
                        LoginRenbeza.State.INVALID_CREDENTIALS -> ConfigFailures.LOGIN_INVALID_CREDENTIALS
                        LoginRenbeza.State.INCOMPLETE -> ConfigFailures.LOGIN_INCOMPLETE
                        else -> ConfigFailures.LOGIN_LOCKED
                    }, state)
                }
        }
    }
    // The action is handed to awaitConfigAction together with the optional request code, and the
    // Boolean it yields is returned.
    return manager.awaitConfigAction(requestCode, request)
}

@Require(
        privileges = [
            Privileges.LOGIN,
        ]
)
/**
 * force is passed through unchanged here because no credentials, and so no unlock token, are known
 * in advance.
 */
suspend fun LoginRenbeza.Caller.call(manager: ConfigManager, force: Boolean = false, requestCode: Long? = null, onCredentials: LoginRenbezaOnCredentials): Boolean {
    val request = object : SuspendAction<Boolean>(), LoginRenbeza {
        override val force: Boolean = force

        override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) = onFailure(request, failure)
        override fun toString() = stringify("LoginRenbeza.callAwait", "force: $force")

        // Delegates straight to the caller's callback, which receives the response and must call
        // invoke or fail on it.
        override fun onCredentials(request: Request, state: LoginRenbeza.State, key: RenbezaKey, response: Action.Callback<RenbezaCredentials>) = onCredentials.onCredentials(request, state, key, response)
    }
    return manager.awaitConfigAction(requestCode, request)
}

/**
 * The wrapper below reaches the plain-callback overload, so force is never raised by an unlock
 * token on this path.
 */
@Require(
        privileges = [
            Privileges.LOGIN,
        ]
)
/**
 * The suspending callback is wrapped as a plain LoginRenbezaOnCredentials. Its result is delivered
 * to the response through launchOnCredentials, so the caller never touches the response directly.
 */
suspend fun LoginRenbeza.Caller.call(manager: ConfigManager, force: Boolean = false, requestCode: Long? = null, onCredentials: LoginRenbezaOnCredentialsSuspend): Boolean =
        call(manager, force, requestCode, LoginRenbezaOnCredentials { req, state, key, res ->
            launchOnCredentials(onCredentials, req, state, key, res)
        })

@Require(
        privileges = [
            Privileges.CONFIG_ADMIN_REMOTE,
        ]
)
/**
 * Uses the request-manager path so that applyLocaleOnly can set the app locale on the options. The
 * awaited result is a Store rather than a Boolean.
 */
suspend fun ConfigureAtRenbeza.Caller.call(manager: ConfigManager, locale: Locale? = null, requestCode: Long? = null): Store {
    val handler = manager.asRequestManager()
    val request = object : SuspendAction<Store>(), ConfigureAtRenbeza {
        override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) = onFailure(request, failure)
        // The description has no detail part, since this request carries nothing besides the
        // locale.
        override fun toString() = stringify("ConfigureAtRenbeza.callAwait")
    }
    return handler.awaitRequestResult(request, requestCode) { req, opt ->
        applyLocaleOnly(locale, req, opt)
    }
}

/**
 * Wraps the acquirer store id into a StoreReference with acquirerStoreIdReferenceOf and delegates,
 * leaving partnerTerminalId null.
 */
@Deprecated("As of 1.7.0, use call(.., storeReference, ..)", ReplaceWith("storeReference = "))
suspend fun ConfigureRenbeza.Caller.call(manager: ConfigManager, acquirerStoreId: String, requestCode: Long? = null): Store =
        call(manager, acquirerStoreIdReferenceOf(acquirerStoreId), requestCode = requestCode)

@Require(
        privileges = [
            Privileges.CONFIG_ADMIN,
        ]
)
/**
 * Answers the store prompt with a fixed reference instead of choosing from the offered list. query
 * is not overridden, so it keeps the interface's value.
 */
suspend fun ConfigureRenbeza.Caller.call(manager: ConfigManager, storeReference: StoreReference<*>, partnerTerminalId: String? = null, requestCode: Long? = null): Store {
    val request = object : SuspendAction<Store>(), ConfigureRenbeza {
        override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) = onFailure(request, failure)
        // The stores list is ignored. The response always receives storeReference and
        // partnerTerminalId, even when partnerTerminalId is null.
        override fun onStore(request: Request, stores: List<Store>, response: ConfigureRenbezaOnStoreCallback) { response.invoke(request, storeReference, partnerTerminalId) }
        // storeReference.toString(true) is used for the description. The partner terminal id is
        // appended after "; " only when it is non-null.
        override fun toString() = stringify("ConfigureRenbeza.callAwait", "store-reference: '${storeReference.toString(true)}'" + (if (partnerTerminalId == null) "" else "; partner-terminal-id: '$partnerTerminalId'"))
    }
    return manager.awaitConfigAction(requestCode, request)
}

@Require(
        privileges = [
            Privileges.CONFIG_ADMIN,
        ]
)
/**
 * Goes through the onStore overload with no query. The lambda ignores the offered stores and
 * answers with the given Store and partnerTerminalId.
 */
suspend fun ConfigureRenbeza.Caller.call(manager: ConfigManager, store: Store, partnerTerminalId: String? = null, requestCode: Long? = null): Store =
        call(manager, requestCode = requestCode, onStore = ConfigureRenbezaOnStore { req: Request, _, res: ConfigureRenbezaOnStoreCallback ->
            res.invoke(req, store, partnerTerminalId)
        })

@Require(
        privileges = [
            Privileges.CONFIG_ADMIN,
        ]
)
/**
 * The general form that the fixed-store overloads build on. The caller's ConfigureRenbezaOnStore
 * decides what the response receives.
 */
suspend fun ConfigureRenbeza.Caller.call(manager: ConfigManager, query: String? = null, requestCode: Long? = null, onStore: ConfigureRenbezaOnStore): Store {
    val request = object : SuspendAction<Store>(), ConfigureRenbeza {
        // A null query is passed on as null, and the description then omits it.
        override val query: String? = query

        override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) = onFailure(request, failure)
        // The call is forwarded unchanged, so the callback owns the response and must answer it.
        override fun onStore(request: Request, stores: List<Store>, response: ConfigureRenbezaOnStoreCallback) = onStore.onStore(request, stores, response)
        override fun toString() = stringify("ConfigureRenbeza.callAwait", if (query != null) "query: '$query'" else null)
    }
    return manager.awaitConfigAction(requestCode, request)
}

@Require(
        privileges = [
            Privileges.CONFIG_ADMIN,
        ]
)
/**
 * The suspending onStore is adapted to ConfigureRenbezaOnStore, and its returned Store is
 * delivered to the response through launchOnStore.
 */
suspend fun ConfigureRenbeza.Caller.call(manager: ConfigManager, query: String? = null, requestCode: Long? = null, onStore: ConfigureRenbezaOnStoreSuspend): Store =
        call(manager, query, requestCode, ConfigureRenbezaOnStore { req: Request, stores: List<Store>, res: ConfigureRenbezaOnStoreCallback ->
            launchOnStore(onStore, req, stores, res)
        })

@Require(
        privileges = [
            Privileges.CONFIG,
        ]
)
/**
 * Extends ChunkCollector instead of SuspendAction. awaitConfigAction therefore yields a
 * List<String> here rather than a single value.
 */
suspend fun GetRuntime.Caller.call(manager: ConfigManager, requestCode: Long? = null): List<String> {
    val request = object : ChunkCollector<String>(), GetRuntime {
        override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) = onFailure(request, failure)
        override fun toString() = stringify("GetRuntime.callAwait")
    }
    return manager.awaitConfigAction(requestCode, request)
}

@Require(
        privileges = [
            Privileges.CONFIG,
        ]
)
/**
 * A plain single-value request with no extra properties. The Capabilities result comes from
 * awaitConfigAction.
 */
suspend fun GetCapabilities.Caller.call(manager: ConfigManager, requestCode: Long? = null): Capabilities {
    val request = object : SuspendAction<Capabilities>(), GetCapabilities {
        override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) = onFailure(request, failure)
        override fun toString() = stringify("GetCapabilities.callAwait")
    }
    return manager.awaitConfigAction(requestCode, request)
}

@Require(
        privileges = [
            Privileges.CONFIG_ADMIN,
            Privileges.CONFIG_ADMIN_REMOTE,
        ]
)
/**
 * Both filters are optional and are forwarded as given, null included.
 */
suspend fun GetStores.Caller.call(manager: ConfigManager, query: String? = null, linked: Boolean? = null, requestCode: Long? = null): List<Store> {
    val request = object : ChunkCollector<Store>(), GetStores {
        override val query: String? = query
        override val linked: Boolean? = linked
        override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) = onFailure(request, failure)
        // The description shows query when it is set and falls back to linked only when query is
        // null. With both set, as in query "a" and linked true, only "query: 'a'" appears.
        override fun toString() = stringify("GetStores.callAwait", if (query != null) "query: '$query'" else linked?.let { "linked: $it" })
    }
    return manager.awaitConfigAction(requestCode, request)
}

/**
 * acquirerStoreId takes precedence. When both ids are given, storeId is ignored, and when both are
 * null the reference passed on is null.
 */
@Deprecated("As of 1.7.0, use call(.., storeReference, ..)", ReplaceWith("storeReference = "))
suspend fun GetStore.Caller.call(
        manager: ConfigManager,
        @Require(privileges = [Privileges.CONFIG_ADMIN, Privileges.CONFIG_ADMIN_REMOTE]) acquirerStoreId: String? = null,
        @Require(privileges = [Privileges.CONFIG_ADMIN, Privileges.CONFIG_ADMIN_REMOTE]) storeId: Long? = null,
        requestCode: Long? = null
): Store? =
        call(manager, acquirerStoreId?.let { acquirerStoreIdReferenceOf(it) } ?: storeId?.let { storeIdReferenceOf(it) }, requestCode = requestCode)

@Require(
        privileges = [
            Privileges.CONFIG,
            Privileges.CONFIG_ADMIN,
            Privileges.CONFIG_ADMIN_REMOTE,
        ]
)
/**
 * The function-level annotation also lists CONFIG, while the parameter annotation lists only the
 * admin privileges for supplying a storeReference.
 */
suspend fun GetStore.Caller.call(
        manager: ConfigManager,
        @Require(privileges = [Privileges.CONFIG_ADMIN, Privileges.CONFIG_ADMIN_REMOTE]) storeReference: StoreReference<*>? = null,
        requestCode: Long? = null
): Store? {
    // The result type is the nullable Store?, so awaitConfigAction may yield null here.
    val request = object : SuspendAction<Store?>(), GetStore {
        override val storeReference: StoreReference<*>? = storeReference

        override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) = onFailure(request, failure)
        override fun toString() = stringify("GetStore.callAwait", if (storeReference != null) "store-reference: '${storeReference.toString(true)}'" else null)
    }
    return manager.awaitConfigAction(requestCode, request)
}

@Require(
        privileges = [
            Privileges.LOGIN,
            Privileges.CONFIG,
        ]
)
/**
 * The key type defaults to RenbezaKeyTypes.PASSWORD when the caller does not give one.
 */
suspend fun GetRenbezaKey.Caller.call(manager: ConfigManager, type: RenbezaKeyType = RenbezaKeyTypes.PASSWORD, requestCode: Long? = null): RenbezaKey {
    val request = object : SuspendAction<RenbezaKey>(), GetRenbezaKey {
        override val type: RenbezaKeyType = type
        override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) = onFailure(request, failure)
        override fun toString() = stringify("GetRenbezaKey.callAwait", "type: $type")
    }
    return manager.awaitConfigAction(requestCode, request)
}

@Require(
        privileges = [
            Privileges.CONFIG_ADMIN,
        ]
)
/**
 * Unlike the other configuration actions, this one yields Capabilities and takes no extra
 * parameters.
 */
suspend fun ReleaseRenbeza.Caller.call(manager: ConfigManager, requestCode: Long? = null): Capabilities {
    val request = object : SuspendAction<Capabilities>(), ReleaseRenbeza {
        override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) = onFailure(request, failure)
        override fun toString() = stringify("ReleaseRenbeza.callAwait")
    }
    return manager.awaitConfigAction(requestCode, request)
}

@Require(
        privileges = [
            Privileges.CONFIG_ADMIN_REMOTE,
        ]
)
/**
 * Each callCatching below wraps the matching call overload and passes the class of its result type
 * to outcomeOf, with null as the third argument. Any Throwable becomes an Outcome through
 * OutcomeFactory.
 */
suspend fun ConfigureAtRenbeza.Caller.callCatching(client: Client, locale: Locale? = null, requestCode: Long? = null): Outcome<Store> = try {
    outcomeOf(Store::class.java, call(client.configManager, locale, requestCode), null)
} catch (e: Throwable) {
    OutcomeFactory.outcomeOf(throwable = e)
}

@Deprecated("As of 1.7.0, use callCatching(.., storeReference, ..)", ReplaceWith("storeReference = "))
suspend fun ConfigureRenbeza.Caller.callCatching(client: Client, acquirerStoreId: String, requestCode: Long? = null): Outcome<Store> = try {
    // Calls the deprecated acquirerStoreId overload of call, so the id still goes through
    // acquirerStoreIdReferenceOf.
    outcomeOf(Store::class.java, call(client.configManager, acquirerStoreId, requestCode), null)
} catch (e: Throwable) {
    OutcomeFactory.outcomeOf(throwable = e)
}

@Require(
        privileges = [
            Privileges.CONFIG_ADMIN,
        ]
)
suspend fun ConfigureRenbeza.Caller.callCatching(client: Client, storeReference: StoreReference<*>, partnerTerminalId: String? = null, requestCode: Long? = null): Outcome<Store> = try {
    outcomeOf(Store::class.java, call(client.configManager, storeReference, partnerTerminalId, requestCode), null)
} catch (e: Throwable) {
    OutcomeFactory.outcomeOf(throwable = e)
}

@Require(
        privileges = [
            Privileges.CONFIG_ADMIN,
        ]
)
suspend fun ConfigureRenbeza.Caller.callCatching(client: Client, store: Store, partnerTerminalId: String? = null, requestCode: Long? = null): Outcome<Store> = try {
    outcomeOf(Store::class.java, call(client.configManager, store, partnerTerminalId, requestCode), null)
} catch (e: Throwable) {
    OutcomeFactory.outcomeOf(throwable = e)
}

@Require(
        privileges = [
            Privileges.CONFIG_ADMIN,
        ]
)
/**
 * No query is passed, so this wrapper always reaches the onStore overload with query null.
 */
suspend fun ConfigureRenbeza.Caller.callCatching(client: Client, requestCode: Long? = null, onStore: ConfigureRenbezaOnStore): Outcome<Store> = try {
    outcomeOf(Store::class.java, call(client.configManager, requestCode = requestCode, onStore = onStore), null)
} catch (e: Throwable) {
    OutcomeFactory.outcomeOf(throwable = e)
}

@Require(
        privileges = [
            Privileges.CONFIG_ADMIN,
        ]
)
suspend fun ConfigureRenbeza.Caller.callCatching(client: Client, requestCode: Long? = null, onStore: ConfigureRenbezaOnStoreSuspend): Outcome<Store> = try {
    outcomeOf(Store::class.java, call(client.configManager, requestCode = requestCode, onStore = onStore), null)
} catch (e: Throwable) {
    OutcomeFactory.outcomeOf(throwable = e)
}

@Require(
        privileges = [
            Privileges.CONFIG,
        ]
)
suspend fun GetRuntime.Caller.callCatching(client: Client, requestCode: Long? = null): Outcome<List<String>> = try {
    // List::class.java carries no element type, so the Outcome has to be cast to
    // Outcome<List<String>>. That cast is not checked at runtime.
    @Suppress("UNCHECKED_CAST")
    (outcomeOf(List::class.java, call(client.configManager, requestCode), null) as Outcome<List<String>>)
} catch (e: Throwable) {
    OutcomeFactory.outcomeOf(throwable = e)
}

@Require(
        privileges = [
            Privileges.CONFIG,
        ]
)
suspend fun GetCapabilities.Caller.callCatching(client: Client, requestCode: Long? = null): Outcome<Capabilities> = try {
    outcomeOf(Capabilities::class.java, call(client.configManager, requestCode), null)
} catch (e: Throwable) {
    OutcomeFactory.outcomeOf(throwable = e)
}

@Require(
        privileges = [
            Privileges.CONFIG_ADMIN,
            Privileges.CONFIG_ADMIN_REMOTE,
        ]
)
suspend fun GetStores.Caller.callCatching(client: Client, query: String? = null, linked: Boolean? = null, requestCode: Long? = null): Outcome<List<Store>> = try {
    // The same unchecked cast is needed for the Store list, for the same reason as in GetRuntime.
    @Suppress("UNCHECKED_CAST")
    (outcomeOf(List::class.java, call(client.configManager, query, linked, requestCode), null) as Outcome<List<Store>>)
} catch (e: Throwable) {
    OutcomeFactory.outcomeOf(throwable = e)
}

@Deprecated("As of 1.7.0, use callCatching(.., storeReference, ..)", ReplaceWith("storeReference = "))
suspend fun GetStore.Caller.callCatching(
        client: Client,
        @Require(privileges = [Privileges.CONFIG_ADMIN, Privileges.CONFIG_ADMIN_REMOTE]) acquirerStoreId: String? = null,
        @Require(privileges = [Privileges.CONFIG_ADMIN, Privileges.CONFIG_ADMIN_REMOTE]) storeId: Long? = null,
        requestCode: Long? = null
): Outcome<Store> = try {
    // The inner call returns Store?, so a null store reaches outcomeOf as its value even though
    // the declared type is Outcome<Store>.
    outcomeOf(Store::class.java, call(client.configManager, acquirerStoreId, storeId, requestCode), null)
} catch (e: Throwable) {
    OutcomeFactory.outcomeOf(throwable = e)
}

@Require(
        privileges = [
            Privileges.CONFIG,
            Privileges.CONFIG_ADMIN,
            Privileges.CONFIG_ADMIN_REMOTE,
        ]
)
suspend fun GetStore.Caller.callCatching(
        client: Client,
        @Require(privileges = [Privileges.CONFIG_ADMIN, Privileges.CONFIG_ADMIN_REMOTE]) storeReference: StoreReference<*>? = null,
        requestCode: Long? = null
): Outcome<Store> = try {
    // As in the deprecated variant, a null result of call is passed to outcomeOf unchanged.
    outcomeOf(Store::class.java, call(client.configManager, storeReference, requestCode), null)
} catch (e: Throwable) {
    OutcomeFactory.outcomeOf(throwable = e)
}

@Require(
        privileges = [
            Privileges.LOGIN,
            Privileges.CONFIG,
        ]
)
suspend fun GetRenbezaKey.Caller.callCatching(client: Client, type: RenbezaKeyType = RenbezaKeyTypes.PASSWORD, requestCode: Long? = null): Outcome<RenbezaKey> = try {
    outcomeOf(RenbezaKey::class.java, call(client.configManager, type, requestCode), null)
} catch (e: Throwable) {
    OutcomeFactory.outcomeOf(throwable = e)
}

@Require(
        privileges = [
            Privileges.LOGIN,
            Privileges.CONFIG,
        ]
)
suspend fun LaunchRenbeza.Caller.callCatching(client: Client, locale: Locale? = null, action: String? = null, posData: PersistableBundle? = null, requestCode: Long? = null): Outcome<Boolean> = try {
    // The boxed Boolean class is used so that the Boolean result can be the Outcome value.
    outcomeOf(Boolean::class.javaObjectType, call(client.configManager, locale, action, posData, requestCode), null)
} catch (e: Throwable) {
    OutcomeFactory.outcomeOf(throwable = e)
}

@Require(
        privileges = [
            Privileges.LOGIN,
        ]
)
suspend fun LoginAtRenbeza.Caller.callCatching(client: Client, force: Boolean = false, locale: Locale? = null, requestCode: Long? = null): Outcome<Boolean> = try {
    // force and locale are forwarded in the same order that the call overload declares them.
    outcomeOf(Boolean::class.javaObjectType, call(client.configManager, force, locale, requestCode), null)
} catch (e: Throwable) {
    OutcomeFactory.outcomeOf(throwable = e)
}

@Require(
        privileges = [
            Privileges.CONFIG_ADMIN,
        ]
)
suspend fun ReleaseRenbeza.Caller.callCatching(client: Client, requestCode: Long? = null): Outcome<Capabilities> = try {
    // Wraps the release, whose Capabilities result becomes the Outcome value.
    outcomeOf(Capabilities::class.java, call(client.configManager, requestCode), null)
} catch (e: Throwable) {
    OutcomeFactory.outcomeOf(throwable = e)
}

// Runs the suspending onStore callback in the scope of the awaiting action and answers the response with its result.
private fun launchOnStore(onStore: ConfigureRenbezaOnStoreSuspend, request: Request, stores: List<Store>, response: ConfigureRenbezaOnStoreCallback) {
    // The cast to a nullable Store callback lets the possibly null result of onStore be delivered.
    // stores is passed to deliverSuspendWithDefault alongside the callback.
    @Suppress("UNCHECKED_CAST")
    request.deliverSuspendWithDefault(stores, response as Action.Callback<Store?>) { onStore(request, stores) }
}

// Runs the suspending onCredentials callback in the scope of the awaiting action and answers the response with its result.
private fun launchOnCredentials(onCredentials: LoginRenbezaOnCredentialsSuspend, request: Request, state: LoginRenbeza.State, key: RenbezaKey?, response: Action.Callback<RenbezaCredentials>) {
    // The response is cast to accept null so that a null return from the suspending callback
    // type-checks when delivered.
    @Suppress("UNCHECKED_CAST")
    request.deliverSuspend(response as Action.Callback<RenbezaCredentials?>) { onCredentials(request, state, key) }
}

/**
 * Only non-null arguments are written, so passing null leaves whatever the options already hold.
 * The request parameter is not read.
 */
private fun applyLocaleAndPosData(locale: Locale?, posData: PersistableBundle?, request: Request, options: RequestOptions) {
    if (locale != null) options.appLocale = locale
    if (posData != null) options.posData = posData
}

/**
 * Writes the app locale only when it is non-null. Otherwise the options are left as they are.
 */
private fun applyLocale(locale: Locale?, request: Request, options: RequestOptions) {
    if (locale != null) options.appLocale = locale
}

/**
 * Has the same effect as applyLocale and is used only by ConfigureAtRenbeza.
 */
private fun applyLocaleOnly(locale: Locale?, request: Request, options: RequestOptions) {
    if (locale != null) options.appLocale = locale
}
