/*
 * Sample entry points each start one asynchronous configuration query on the client's
 * configManager through a Caller.call, passing an optional request code and a callback. The
 * callback sends the response and the failure to a private report method, which only writes log
 * lines. Every report method checks the failure first, then a missing or empty result, and only
 * then logs the content. Each entry point reads client.log before the call so the callback writes
 * to that Logger, and it returns the Caller.call result unchanged.
 */
package io.renbeza.client.samples

import io.renbeza.client.CallerCallback
import io.renbeza.client.Capabilities
import io.renbeza.client.CapabilitiesUtil
import io.renbeza.client.Client
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.RenbezaKey
import io.renbeza.client.RenbezaKeyType
import io.renbeza.client.RenbezaKeyTypes
import io.renbeza.client.config.ConfigUtil
import io.renbeza.client.config.ConfigureRenbeza
import io.renbeza.client.config.GetCapabilities
import io.renbeza.client.config.GetRuntime
import io.renbeza.client.config.GetRenbezaKey
import io.renbeza.client.config.GetStore
import io.renbeza.client.config.GetStores
import io.renbeza.client.config.LoginRenbeza
import io.renbeza.client.domain.Store
import io.renbeza.client.transaction.PaymentTransaction

/**
 * Sample implementations of various means to query various kinds of configuration related information.
 */
object GetConfigCallSamples {

    /**
     * A failure always takes priority over the store. A null store with no failure is reported as
     * a missing store, and storeId is echoed in all three messages.
     */
    private fun reportStoreById(log: Logger, storeId: Long, store: Store?, failure: Failure?) {
        when {
            // The failure is turned into an exception and passed as the first log argument, so the
            // stack trace goes out with the formatted message.
            failure != null -> log(failure.asFailureException(), "Could not get store by store id: %s", storeId)
            store == null -> log("No such store: %s", storeId)
            else -> log("Got store: %s = %s", storeId, store)
        }
    }

    /**
     * Takes the client as well as the response because it also logs the local client manager's
     * descriptor next to the one in the response.
     */
    private fun reportCapabilities(log: Logger, client: Client, capabilities: Capabilities?, failure: Failure?) {
        when {
            failure != null -> log(failure.asFailureException(), "Could not get capabilities")

            // A null response without a failure logs the same text as the failure case but with a
            // null throwable.
            capabilities == null -> log(null, "Could not get capabilities")

            else -> {

                // This descriptor comes from the response, unlike interopSuite below.
                val suite = capabilities.descriptor
                // This descriptor comes from the local client manager, not from the response, so
                // it describes the POS side rather than the Renbeza app.
                val interopSuite = client.clientManager.descriptor
                // Readiness holds the five flags logged below: ready, authenticated, configured,
                // quarantined and locked.
                val readiness = capabilities.readiness

                log("Renbeza app id:                  %s", suite.appId)
                log("Renbeza app version:             %s", suite.sdk)
                log("Renbeza sdk version:             %s", suite.app)

                log("POS app version:                 %s", interopSuite.sdk)
                log("POS sdk version:                 %s", interopSuite.app)

                log("Renbeza descriptor:              %s", suite)
                log("Renbeza compatibility:           %s", capabilities.compatibility)

                log("Renbeza ready:                   %s", readiness.ready)
                log("Renbeza authenticated:           %s", readiness.authenticated)
                log("Renbeza configured:              %s", readiness.configured)
                log("Renbeza quarantined:             %s", readiness.quarantined)
                log("Renbeza locked:                  %s", readiness.locked)

                log("Partner merchant id:             %s", capabilities.partnerId)
                log("Privileges:                      %s", capabilities.privileges)

                // Each action class becomes "simpleName=compatibility" and the strings are sorted,
                // so the line does not depend on the map's iteration order; for example
                // "LoginRenbeza=…" is printed before "PaymentTransaction=…".
                log("Supported actions:               %s", capabilities.supportedActions.entries
                        .map { "${it.key.simpleName}=${it.value}" }.sorted())

                // These lines ask contains by action class, while the lines below read the
                // supportedActions map directly.
                log("Supports local login:            %s", capabilities.contains(LoginRenbeza::class.java))
                log("Supports local config:           %s", capabilities.contains(ConfigureRenbeza::class.java))
                log("Supports payment:                %s", capabilities.contains(PaymentTransaction::class.java))

                // A map lookup for an action that is not in the map returns null, which %s prints
                // as "null".
                log("Compatibility local login:       %s", capabilities.supportedActions[LoginRenbeza::class.java])
                log("Compatibility local config:      %s", capabilities.supportedActions[ConfigureRenbeza::class.java])
                log("Compatibility payment:           %s", capabilities.supportedActions[PaymentTransaction::class.java])

                log("Supported locales:               %s", capabilities.supportedLocales)
                log("Supported localised text ids:    %s", capabilities.supportedLocalisedTextIds)

                log("Supported tipping variants:      %s", capabilities.supportedTippingVariants)
                log("Supported schemes:               %s", capabilities.supportedSchemes)
                // A null default scheme is printed as "none" rather than "null".
                log("Default scheme:                  %s", capabilities.defaultScheme ?: "none")

                // The whole terminal block is skipped when terminal is null. Inside run,
                // unqualified names such as store and compatibility resolve against the terminal,
                // not against the capabilities.
                capabilities.terminal?.run {
                    log("Terminal config id:              %s", configId)
                    log("Partner terminal id:             %s", partnerId)
                    log("Terminal created:                %s", created)
                    log("Terminal changed:                %s", changed)
                    log("Terminal ready:                  %s", ready)

                    log("Linked store:                    %s", store)

                    log("Supported currencies:            %s", supportedCurrencies)
                    // The count is the number of map entries, and only the values are printed.
                    log("Supported application ids:       %d = %s", supportedApplicationIds.size, supportedApplicationIds.values)
                    log("Configured application ids:      %d = %s", configuredApplicationIds.size, configuredApplicationIds.values)
                    // Counts and lists the configured entries whose aid.aid key is not in
                    // supportedApplicationIds; for example configured {A, B} with supported {A}
                    // logs "1 = [B]". The filter runs twice, once for the count and once for the
                    // list.
                    log("Non-supported application ids:   %d = %s", configuredApplicationIds.values.filter { !supportedApplicationIds.containsKey(it.aid.aid) }.size, configuredApplicationIds.values.filter { !supportedApplicationIds.containsKey(it.aid.aid) })

                    // The label is "Derived" when the policy's derived flag is set and "Applied"
                    // otherwise.
                    log("%s cancellation policy:     %s", if (cancellationPolicy.derived) "Derived" else "Applied", cancellationPolicy)
                    log("%s loyalty policy:          %s", if (loyaltyPolicy.derived) "Derived" else "Applied", loyaltyPolicy)
                    log("%s refund policy:           %s", if (refundPolicy.derived) "Derived" else "Applied", refundPolicy)

                    log("Compatibility:                   %s", compatibility)
                    log("Derived:                         %s", derived)

                    // Iterates the terminal's elements with their zero-based index and adds one,
                    // so the first acquirer terminal prints as "#1".
                    withIndex().forEach { (index, acquirerTerminal) ->
                        log("Acquirer terminal #%d", index + 1)
                        log("- Processor:                     %s", acquirerTerminal.processor)
                        log("- Terminal id:                   %s", acquirerTerminal.terminalId)
                        log("- Acquirer terminal id:          %s", acquirerTerminal.acquirerTerminalId)
                        log("- Acquirer store id:             %s", acquirerTerminal.acquirerStoreId)
                        log("- Supported application ids:     %d = %s", acquirerTerminal.supportedApplicationIds.size, acquirerTerminal.supportedApplicationIds.values)
                        log("- Configured application ids:    %d = %s", acquirerTerminal.configuredApplicationIds.size, acquirerTerminal.configuredApplicationIds.values)
                        // The same configured-minus-supported check as above, done with this
                        // acquirer terminal's own maps.
                        log("- Non-supported application ids: %d = %s", acquirerTerminal.configuredApplicationIds.values.filter { !acquirerTerminal.supportedApplicationIds.containsKey(it.aid.aid) }.size, acquirerTerminal.configuredApplicationIds.values.filter { !acquirerTerminal.supportedApplicationIds.containsKey(it.aid.aid) })
                        log("- Cancellation policy:           %s", acquirerTerminal.cancellationPolicy)
                        log("- Loyalty policy:                %s", acquirerTerminal.loyaltyPolicy)
                        log("- Refund policy:                 %s", acquirerTerminal.refundPolicy)
                        log("- Compatibility:                 %s", acquirerTerminal.compatibility)
                    }
                }

                // These aggregates come from CapabilitiesUtil over the whole capabilities object.
                // They are logged after the terminal block, so they still appear when terminal is
                // null.
                log("All card application ids:        %s", CapabilitiesUtil.cardApplicationIds(capabilities))
                log("All card names:                  %s", CapabilitiesUtil.cardNames(capabilities))
                log("All card schemes:                %s", CapabilitiesUtil.cardSchemes(capabilities))

                log("Supported countries:             %s", CapabilitiesUtil.supportedCountries(capabilities))
                log("Supported languages:             %s", CapabilitiesUtil.supportedLanguages(capabilities))
            }
        }
    }

    /**
     * The runtime response is a list of issues of any element type. A null or empty list is
     * treated as a valid runtime.
     */
    private fun reportRuntime(log: Logger, client: Client, issues: List<*>?, failure: Failure?) {

        when {
            failure != null -> log(failure.asFailureException(), "Could not get runtime")

            // Only a non-null, non-empty list is reported as invalid, for example three issues log
            // "Got 3 invalid runtime trait(s)".
            issues != null && issues.isNotEmpty() -> log("Got %d invalid runtime trait(s): %s", issues.size, issues)

            else -> {

                log("All runtime traits valid")

                // Readiness here comes from the capabilities held by the client manager, not from
                // the runtime response. When no capabilities are held, readiness is null.
                val capabilities = client.clientManager.capabilities
                val readiness = capabilities?.readiness

                // A null readiness or a false ready flag both take the "not ready" branch, and a
                // null readiness is printed as "null".
                if (readiness == null || !readiness.ready) log("Renbeza not ready to process transactions: %s", readiness)
                else log("Renbeza ready to process transactions in: %s -> %s", capabilities?.store, readiness)
            }
        }
    }

    /**
     * No branch handles a null key on its own.
     */
    private fun reportRenbezaKey(log: Logger, key: RenbezaKey?, failure: Failure?) {

        when {
            // Any call without a failure reaches the key message, so every key field is read with
            // a safe call. In the format, %tT prints the expiry as hours:minutes:seconds and %<tL
            // reuses that same argument for the milliseconds.
            failure != null -> log(failure.asFailureException(), "Could not get Renbeza key")

            else -> log("Got Renbeza key for POS server side encryption: (%s, %s, %tT.%<tL) -> %s", key?.type, key?.name, key?.expires, key)
        }
    }

    /**
     * Reports the configured store: a failure first, then "No configured store" for null, then the
     * store.
     */
    private fun reportConfiguredStore(log: Logger, store: Store?, failure: Failure?) {
        when {
            failure != null -> log(failure.asFailureException(), "Could not get configured store")
            store == null -> log("No configured store")
            else -> log("Got configured store: %s", store)
        }
    }

    /**
     * Same order of checks as the store-id report, with the acquirer store id quoted in every
     * message.
     */
    private fun reportStoreByAcquirerStoreId(log: Logger, acquirerStoreId: String?, store: Store?, failure: Failure?) {
        when {
            failure != null -> log(failure.asFailureException(), "Could not get store by acquirer store id: '%s'", acquirerStoreId)
            store == null -> log("No such store: '%s'", acquirerStoreId)
            else -> log("Got store: '%s' = %s", acquirerStoreId, store)
        }
    }

    /**
     * Null and empty lists both produce the "No stores matching" message, with the query echoed in
     * quotes.
     */
    private fun reportStoresByQuery(log: Logger, query: String?, stores: List<Store>?, failure: Failure?) {
        when {
            failure != null -> log(failure.asFailureException(), "Could not get stores matching '%s' query", query)
            stores != null && stores.isNotEmpty() -> log("Got %d store(s) matching '%s' query: %s", stores.size, query, stores)
            else -> log("No stores matching '%s' query", query)
        }
    }

    /**
     * A null or empty list both log "No linked stores".
     */
    private fun reportLinkedStores(log: Logger, stores: List<Store>?, failure: Failure?) {
        when {
            failure != null -> log(failure.asFailureException(), "Could not get linked stores")
            stores != null && stores.isNotEmpty() -> log("Got %d linked store(s): %s", stores.size, stores)
            else -> log("No linked stores")
        }
    }

    /**
     * Same order of checks, with the partner store id quoted in every message.
     */
    private fun reportStoreByPartnerStoreId(log: Logger, partnerStoreId: String?, store: Store?, failure: Failure?) {
        when {
            failure != null -> log(failure.asFailureException(), "Could not get store by partner store id: '%s'", partnerStoreId)
            store == null -> log("No such store: '%s'", partnerStoreId)
            else -> log("Got store: '%s' = %s", partnerStoreId, store)
        }
    }

    /**
     * A null or empty list both log "No stores". Otherwise the count is printed before the stores.
     */
    private fun reportStores(log: Logger, stores: List<Store>?, failure: Failure?) {
        when {
            failure != null -> log(failure.asFailureException(), "Could not get stores")
            stores != null && stores.isNotEmpty() -> log("Got %d store(s): %s", stores.size, stores)
            else -> log("No stores")
        }
    }

    /**
     * Send an asynchronous call to obtain capabilities of existing Renbeza configuration.
     *
     * @return whether the call was allowed to proceed
     */
    @JvmStatic
    fun getCapabilitiesSample(client: Client, requestCode: Long? = null): Boolean {
        // The logger is read once here and captured by the callback, which runs later when the
        // response or failure arrives.
        val log = client.log
        // The Boolean from Caller.call is returned as it is. The callback hands both the response
        // and the failure to reportCapabilities, which decides what to log.
        return GetCapabilities.Caller.call(client.configManager, requestCode) { response, failure -> reportCapabilities(log, client, response, failure) }
    }

    /**
     * Send an asynchronous call to obtain a complete list of runtime validations.
     *
     * @return whether the call was allowed to proceed
     */
    @JvmStatic
    fun getRuntimeSample(client: Client, requestCode: Long? = null): Boolean {
        val log = client.log
        // The runtime response is passed to reportRuntime as the issues list.
        return GetRuntime.Caller.call(client.configManager, requestCode) { response, failure -> reportRuntime(log, client, response, failure) }
    }

    /**
     * Send an asynchronous call to obtain a Renbeza key of the given type.
     *
     * @return whether the call was allowed to proceed
     */
    @JvmStatic
    fun getRenbezaKeySample(client: Client, type: RenbezaKeyType = RenbezaKeyTypes.PASSWORD, requestCode: Long? = null): Boolean {
        // The key callback gets the key and the failure. reportRenbezaKey logs whatever key
        // arrives, including null.
        val log = client.log
        // `type` defaults to `RenbezaKeyTypes.PASSWORD` when the caller passes none.
        return GetRenbezaKey.Caller.call(client.configManager, type, requestCode) { key, failure -> reportRenbezaKey(log, key, failure) }
    }

    /**
     * Send an asynchronous call to obtain the configured store.
     *
     * @return whether the call was allowed to proceed
     */
    @JvmStatic
    fun getStoreSample(client: Client, requestCode: Long? = null): Boolean {
        val log = client.log
        // The store reference argument, which the lookups below pass positionally, is left at its
        // default here, so the result is reported as the configured store. requestCode has to be
        // named to skip it.
        return GetStore.Caller.call(client.configManager, requestCode = requestCode) { store, failure -> reportConfiguredStore(log, store, failure) }
    }

    /**
     * Send an asynchronous call to obtain all stores.
     *
     * @return whether the call was allowed to proceed
     */
    @JvmStatic
    fun getStoresSample(client: Client, requestCode: Long? = null): Boolean {
        val log = client.log
        // No query is passed here, unlike the query sample below, so the result is logged as the
        // full store list.
        return GetStores.Caller.call(client.configManager, requestCode = requestCode) { stores, failure -> reportStores(log, stores, failure) }
    }

    /**
     * Send an asynchronous call to fetch a store by its acquirer store id.
     *
     * @return whether the call was allowed to proceed
     */
    fun getStoreByAcquirerStoreIdSample(client: Client, acquirerStoreId: String, nullable: Boolean = true, requestCode: Long? = 43): Boolean {
        // The acquirer store id is kept so that the report can echo it even when no store comes
        // back.
        val log = client.log
        // ConfigUtil builds the lookup reference from the acquirer store id and the nullable flag.
        // requestCode defaults to 43 for this sample.
        return GetStore.Caller.call(client.configManager, ConfigUtil.acquirerStoreIdReferenceOf(acquirerStoreId, nullable), requestCode) { response, failure -> reportStoreByAcquirerStoreId(log, acquirerStoreId, response, failure) }
    }

    /**
     * Send an asynchronous call to fetch a store by its store id.
     *
     * @return whether the call was allowed to proceed
     */
    fun getStoreByIdSample(client: Client, storeId: Long, nullable: Boolean = true, requestCode: Long? = 45): Boolean {
        // The store id is kept for the report messages.
        val log = client.log
        // The reference is built from the numeric store id. requestCode defaults to 45 here, not
        // null as in the earlier samples.
        return GetStore.Caller.call(client.configManager, ConfigUtil.storeIdReferenceOf(storeId, nullable), requestCode) { response, failure -> reportStoreById(log, storeId, response, failure) }
    }

    /**
     * Send an asynchronous call to fetch a store by its partner store id.
     *
     * @return whether the call was allowed to proceed
     */
    fun getStoreByPartnerStoreIdSample(client: Client, partnerStoreId: String, nullable: Boolean = true, requestCode: Long? = 44): Boolean {
        // The partner store id is kept for the report messages.
        val log = client.log
        // The reference is built from the partner store id and the nullable flag, with 44 as the
        // default request code.
        return GetStore.Caller.call(client.configManager, ConfigUtil.partnerStoreIdReferenceOf(partnerStoreId, nullable), requestCode) { response, failure -> reportStoreByPartnerStoreId(log, partnerStoreId, response, failure) }
    }

    /**
     * Send an asynchronous call to obtain configured stores matching a free-text query string.
     */
    fun getStoresByQuerySample(client: Client, query: String, requestCode: Long? = null): Boolean {
        // The query string is kept so that every outcome logs it in quotes.
        val log = client.log
        // The query is passed positionally and requestCode by name. The stores are reported as
        // matches of that query.
        return GetStores.Caller.call(client.configManager, query, requestCode = requestCode) { stores, failure -> reportStoresByQuery(log, query, stores, failure) }
    }

    /**
     * Send an asynchronous call to obtain configured stores that are linked with existing Renbeza configuration.
     */
    fun getStoresLinkedSample(client: Client, requestCode: Long? = null): Boolean {
        val log = client.log
        // `linked = true` narrows the result to stores linked with the existing Renbeza
        // configuration.
        return GetStores.Caller.call(client.configManager, linked = true, requestCode = requestCode) { stores, failure -> reportLinkedStores(log, stores, failure) }
    }
}
