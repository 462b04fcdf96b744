/*
 * Sample routines for the Renbeza client's configuration queries: capabilities, runtime traits,
 * the key for POS server-side encryption, one store and lists of stores. Each query appears in two
 * forms that share the same logging. The "Outcome" form destructures callCatching(client) into a
 * value and a failure, using the imported component1 and component2, and branches on which one is
 * set. The plain form calls call(client.configManager) inside a try block and handles
 * FailureException. The routines keep no state of their own: each one reads from the Client it is
 * given and only writes log lines, except getStoreByIdSample, which also returns the store.
 */
package io.renbeza.client.samples

import io.renbeza.client.Client
import io.renbeza.client.FailureException
import io.renbeza.client.RenbezaKeyType
import io.renbeza.client.RenbezaKeyTypes
import io.renbeza.client.cardApplicationIds
import io.renbeza.client.cardNames
import io.renbeza.client.cardSchemes
import io.renbeza.client.component1
import io.renbeza.client.component2
import io.renbeza.client.config.ConfigureRenbeza
import io.renbeza.client.config.GetCapabilities
import io.renbeza.client.config.GetRuntime
import io.renbeza.client.config.GetRenbezaKey
import io.renbeza.client.config.GetStore
import io.renbeza.client.config.GetStores
import io.renbeza.client.config.LoginRenbeza
import io.renbeza.client.config.acquirerStoreIdReferenceOf
import io.renbeza.client.config.call
import io.renbeza.client.config.callCatching
import io.renbeza.client.config.partnerStoreIdReferenceOf
import io.renbeza.client.config.storeIdReferenceOf
import io.renbeza.client.domain.Store
import io.renbeza.client.supportedCountries
import io.renbeza.client.supportedLanguages
import io.renbeza.client.transaction.PaymentTransaction

/**
 * The object has no fields, so the routines can be called in any order and any number of times.
 * Each one depends only on its Client argument and on what that client's managers hold at the
 * moment of the call.
 */
@Suppress("FunctionName", "UNUSUED_VARIABLE")
internal object GetConfigCallSuspendSamples {

    /**
     * When the call fails, the failure is logged and the routine carries on, so every later line
     * prints null in place of a missing value. The plain form returns non-null values and needs
     * none of these safe calls.
     */
    suspend fun getCapabilitiesOutcomeSample(client: Client) {
        val log = client.log

        // Exactly one of capabilities and failure is expected to be useful, but the code does not
        // rely on that. It checks failure first and then treats capabilities as nullable
        // throughout.
        val (capabilities, failure) = GetCapabilities.callCatching(client)

        if (failure != null) {
            log(failure.error, "Could not get capabilities: %s", failure.requestId)
        }

        val renbeza = capabilities?.descriptor
        // The POS-side descriptor comes from clientManager rather than from the call result, so
        // these lines print even when the call failed.
        val instance = client.clientManager.descriptor
        val readiness = capabilities?.readiness

        log("Renbeza app id:                  %s", renbeza?.appId)
        log("Renbeza app version:             %s", renbeza?.sdk)
        log("Renbeza sdk version:             %s", renbeza?.app)

        log("POS app version:                 %s", instance.sdk)
        log("POS sdk version:                 %s", instance.app)
        log("Renbeza descriptor:              %s", renbeza)

        log("Renbeza compatibility:           %s", capabilities?.compatibility)

        log("Renbeza ready:                   %s", readiness?.ready)
        log("Renbeza authenticated:           %s", readiness?.authenticated)
        log("Renbeza configured:              %s", readiness?.configured)
        log("Renbeza quarantined:             %s", readiness?.quarantined)
        log("Renbeza locked:                  %s", readiness?.locked)

        log("Privileges:                      %s", capabilities?.privileges)

        // Each supported action is rendered as its class's simple name, an equals sign and its
        // value, then sorted so the log order is stable. For example, entries for
        // PaymentTransaction to X and LoginRenbeza to Y print as [LoginRenbeza=Y,
        // PaymentTransaction=X]. When capabilities is null, the chain yields null and also logs
        // null.
        capabilities?.supportedActions?.map { "${it.key.simpleName}=${it.value}" }?.sorted().also {
            log("Supported actions:               %s", it)
        }

        // contains behind a safe call gives a nullable Boolean. Comparing it with true turns the
        // no-capabilities case into false instead of null.
        log("Supports local login:            %s", capabilities?.contains(LoginRenbeza::class.java) == true)
        log("Supports local config:           %s", capabilities?.contains(ConfigureRenbeza::class.java) == true)
        log("Supports payment:                %s", capabilities?.contains(PaymentTransaction::class.java) == true)

        // supportedActions is keyed by action class, so the lookup gives that action's value, or
        // null when the action is absent or capabilities is null.
        log("Compatibility local login:       %s", capabilities?.supportedActions?.get(LoginRenbeza::class.java))
        log("Compatibility local config:      %s", capabilities?.supportedActions?.get(ConfigureRenbeza::class.java))
        log("Compatibility payment:           %s", capabilities?.supportedActions?.get(PaymentTransaction::class.java))

        log("Supported locales:               %s", capabilities?.supportedLocales)
        log("Supported localised text ids:    %s", capabilities?.supportedLocalisedTextIds)
        log("Supported tipping variants:      %s", capabilities?.supportedTippingVariants)

        log("Supported schemes:               %s", capabilities?.supportedSchemes)
        // The elvis operator prints "none" when there is no default scheme or no capabilities at
        // all.
        log("Default scheme:                  %s", capabilities?.defaultScheme ?: "none")

        // The whole terminal section is skipped unless both capabilities and its terminal are
        // non-null.
        capabilities?.terminal?.also { terminal ->

            log("Terminal config id:              %s", terminal.configId)
            log("Partner terminal id:             %s", terminal.partnerId)
            log("Terminal created:                %s", terminal.created)
            log("Terminal changed:                %s", terminal.changed)
            log("Terminal ready:                  %s", terminal.ready)

            log("Linked store:                    %s", terminal.store)

            log("Supported currencies:            %s", terminal.supportedCurrencies)
            // Only the map's values are printed; the size in front counts its entries.
            log("Supported application ids:       %d = %s", terminal.supportedApplicationIds.size, terminal.supportedApplicationIds.values)
            log("Configured application ids:      %d = %s", terminal.configuredApplicationIds.size, terminal.configuredApplicationIds.values)
            // A configured entry counts as non-supported when its aid.aid is not a key of
            // supportedApplicationIds. For example, configured A and B with supported keyed only
            // by A prints "1 = [B]". An empty list means every configured id is also supported.
            terminal.configuredApplicationIds.values.filter { !terminal.supportedApplicationIds.containsKey(it.aid.aid) }.also {
                log("Non-supported application ids:   %d = %s", it.size, it)
            }

            // The derived flag on each policy picks the "Derived" or "Applied" word that fills the
            // first %s, ahead of the policy itself.
            log("%s cancellation policy:     %s", if (terminal.cancellationPolicy.derived) "Derived" else "Applied", terminal.cancellationPolicy)
            log("%s loyalty policy:          %s", if (terminal.loyaltyPolicy.derived) "Derived" else "Applied", terminal.loyaltyPolicy)
            log("%s refund policy:           %s", if (terminal.refundPolicy.derived) "Derived" else "Applied", terminal.refundPolicy)

            log("Compatibility:                   %s", terminal.compatibility)
            log("Derived:                         %s", terminal.derived)

            // Acquirer terminals #1..N
            terminal.forEachIndexed { index, acquirerTerminal ->
                log("Acquirer terminal #%d", index + 1)
                // The loop numbers acquirer terminals from 1 by adding one to forEachIndexed's
                // zero-based index. It prints the same kind of per-terminal detail as the terminal
                // section above.
                log("- Processor:                     %s", acquirerTerminal.processor)
                log("- Terminal id:                   %s", acquirerTerminal.terminalId)
                log("- Acquirer terminal id:          %s", acquirerTerminal.acquirerTerminalId)
                log("- Acquirer store id:             %s", acquirerTerminal.acquirerStoreId)
                log("- Supported application ids:     %d = %s", acquirerTerminal.supportedApplicationIds.size, acquirerTerminal.supportedApplicationIds.values)
                log("- Configured application ids:    %d = %s", acquirerTerminal.configuredApplicationIds.size, acquirerTerminal.configuredApplicationIds.values)
                // This is the same configured-but-not-supported check as at terminal level, scoped
                // to this acquirer terminal's own maps.
                acquirerTerminal.configuredApplicationIds.values.filter { !acquirerTerminal.supportedApplicationIds.containsKey(it.aid.aid) }.also {
                    log("- Non-supported application ids: %d = %s", it.size, it)
                }
                log("- Cancellation policy:           %s", acquirerTerminal.cancellationPolicy)
                log("- Loyalty policy:                %s", acquirerTerminal.loyaltyPolicy)
                log("- Refund policy:                 %s", acquirerTerminal.refundPolicy)
                log("- Compatibility:                 %s", acquirerTerminal.compatibility)
            }
        }

        // These extensions are called directly on a possibly-null capabilities, so they take a
        // nullable receiver and still run after a failed call.
        log("All card application ids:        %s", capabilities.cardApplicationIds())
        log("All card names:                  %s", capabilities.cardNames())
        log("All card schemes:                %s", capabilities.cardSchemes())

        log("Supported countries:             %s", capabilities.supportedCountries())
        log("Supported languages:             %s", capabilities.supportedLanguages())
    }

    /**
     * The throwing form: any FailureException from the call skips straight to the catch block, so
     * nothing after the call is logged on failure.
     */
    suspend fun getCapabilitiesSample(client: Client) {
        val log = client.log

        try {

            // The call receives client.configManager, while callCatching receives the whole
            // client.
            val capabilities = GetCapabilities.call(client.configManager)

            val renbeza = capabilities.descriptor
            val instance = client.clientManager.descriptor
            val readiness = capabilities.readiness

            log("Renbeza app id:                  %s", renbeza.appId)
            log("Renbeza app version:             %s", renbeza.sdk)
            log("Renbeza sdk version:             %s", renbeza.app)

            log("POS app version:                 %s", instance.sdk)
            log("POS sdk version:                 %s", instance.app)
            log("Renbeza descriptor:              %s", renbeza)

            log("Renbeza compatibility:           %s", capabilities.compatibility)

            log("Renbeza ready:                   %s", readiness.ready)
            log("Renbeza authenticated:           %s", readiness.authenticated)
            log("Renbeza configured:              %s", readiness.configured)
            log("Renbeza quarantined:             %s", readiness.quarantined)
            log("Renbeza locked:                  %s", readiness.locked)

            // Partner merchant id is printed only here, not in the outcome form.
            log("Partner merchant id:             %s", capabilities.partnerId)

            log("Privileges:                      %s", capabilities.privileges)

            capabilities.supportedActions.map { "${it.key.simpleName}=${it.value}" }.sorted().also {
                log("Supported actions:               %s", it)
            }

            // contains already yields a plain Boolean here, because capabilities is non-null once
            // the call returns.
            log("Supports local login:            %s", capabilities.contains(LoginRenbeza::class.java))
            log("Supports local config:           %s", capabilities.contains(ConfigureRenbeza::class.java))
            log("Supports payment:                %s", capabilities.contains(PaymentTransaction::class.java))

            // Index syntax on supportedActions still gives null for an action that is not in the
            // map.
            log("Compatibility local login:       %s", capabilities.supportedActions[LoginRenbeza::class.java])
            log("Compatibility local config:      %s", capabilities.supportedActions[ConfigureRenbeza::class.java])
            log("Compatibility payment:           %s", capabilities.supportedActions[PaymentTransaction::class.java])

            log("Supported locales:               %s", capabilities.supportedLocales)
            log("Supported localised text ids:    %s", capabilities.supportedLocalisedTextIds)
            log("Supported tipping variants:      %s", capabilities.supportedTippingVariants)

            log("Supported schemes:               %s", capabilities.supportedSchemes)
            log("Default scheme:                  %s", capabilities.defaultScheme ?: "none")

            // A null terminal skips this section while the capabilities-wide lines after it still
            // print.
            capabilities.terminal?.also { terminal ->

                log("Terminal config id:              %s", terminal.configId)
                log("Partner terminal id:             %s", terminal.partnerId)
                log("Terminal created:                %s", terminal.created)
                log("Terminal changed:                %s", terminal.changed)
                log("Terminal ready:                  %s", terminal.ready)

                log("Linked store:                    %s", terminal.store)

                log("Supported currencies:            %s", terminal.supportedCurrencies)
                log("Supported application ids:       %d = %s", terminal.supportedApplicationIds.size, terminal.supportedApplicationIds.values)
                log("Configured application ids:      %d = %s", terminal.configuredApplicationIds.size, terminal.configuredApplicationIds.values)
                // A configured id is listed when its aid.aid has no key in
                // supportedApplicationIds, as in the outcome form.
                terminal.configuredApplicationIds.values.filter { !terminal.supportedApplicationIds.containsKey(it.aid.aid) }.also {
                    log("Non-supported application ids: %d = %s", it.size, it)
                }

                log("%s cancellation policy:     %s", if (terminal.cancellationPolicy.derived) "Derived" else "Applied", terminal.cancellationPolicy)
                log("%s loyalty policy:          %s", if (terminal.loyaltyPolicy.derived) "Derived" else "Applied", terminal.loyaltyPolicy)
                log("%s refund policy:           %s", if (terminal.refundPolicy.derived) "Derived" else "Applied", terminal.refundPolicy)

                log("Compatibility:                   %s", terminal.compatibility)
                log("Derived:                         %s", terminal.derived)

                // Acquirer terminals #1..N
                terminal.forEachIndexed { index, acquirerTerminal ->
                    log("Acquirer terminal #%d", index + 1)
                    log("- Processor:                     %s", acquirerTerminal.processor)
                    log("- Terminal id:                   %s", acquirerTerminal.terminalId)
                    log("- Acquirer terminal id:          %s", acquirerTerminal.acquirerTerminalId)
                    log("- Acquirer store id:             %s", acquirerTerminal.acquirerStoreId)
                    log("- Supported application ids:     %d = %s", acquirerTerminal.supportedApplicationIds.size, acquirerTerminal.supportedApplicationIds.values)
                    log("- Configured application ids:    %d = %s", acquirerTerminal.configuredApplicationIds.size, acquirerTerminal.configuredApplicationIds.values)
                    // This is the acquirer-level version of the same unmatched-id filter.
                    acquirerTerminal.configuredApplicationIds.values.filter { !acquirerTerminal.supportedApplicationIds.containsKey(it.aid.aid) }.also {
                        log("- Non-supported application ids: %d = %s", it.size, it)
                    }
                    log("- Cancellation policy:           %s", acquirerTerminal.cancellationPolicy)
                    log("- Loyalty policy:                %s", acquirerTerminal.loyaltyPolicy)
                    log("- Refund policy:                 %s", acquirerTerminal.refundPolicy)
                    log("- Compatibility:                 %s", acquirerTerminal.compatibility)
                }
            }

            // These extension calls run on a non-null capabilities here.
            log("All card application ids:        %s", capabilities.cardApplicationIds())
            log("All card names:                  %s", capabilities.cardNames())
            log("All card schemes:                %s", capabilities.cardSchemes())

            log("Supported countries:             %s", capabilities.supportedCountries())
            log("Supported languages:             %s", capabilities.supportedLanguages())

        } catch (e: FailureException) {
            // The request id comes from the failure carried by the exception, so it is still
            // available for the log after the throw.
            log(e, "Could not get capabilities: %s", e.failure.requestId)
        }
    }

    /**
     * Traits are the invalid runtime traits, so an empty result is the good case. The branches run
     * in order: failure, then any invalid traits, then the all-valid path.
     */
    suspend fun getRuntimeOutcomeSample(client: Client) {
        val log = client.log

        val (traits, failure) = GetRuntime.callCatching(client)

        if (failure != null) {
            log(failure.error, "Could not get runtime: %s", failure.requestId)
        } else if (!traits.isNullOrEmpty()) {
            log("Got %d invalid runtime trait(s): %s", traits.size, traits)
        } else {
            log("All runtime traits valid")

            // Readiness is read from the capabilities held by clientManager, not from the runtime
            // call. It may be null, which leads to the not-ready message with null printed.
            val capabilities = client.clientManager.capabilities
            val readiness = capabilities?.readiness
            // Comparing with true treats a null readiness, or a null ready flag, as not ready.
            if (readiness?.ready == true) {
                log("Renbeza ready to process transactions in: %s -> %s", capabilities?.store, readiness)
            } else {
                log("Renbeza not ready to process transactions: %s", readiness)
            }
        }
    }

    /**
     * The throwing form of the runtime check: an empty list means no invalid traits, and the
     * readiness check follows only then.
     */
    suspend fun getRuntimeSample(client: Client) {
        val log = client.log

        try {

            // The call returns a non-null list here, so isEmpty is enough and no null case exists.
            val traits = GetRuntime.call(client.configManager)

            if (traits.isEmpty()) {
                log("All runtime traits valid")

                val capabilities = client.clientManager.capabilities
                val readiness = capabilities?.readiness
                if (readiness?.ready == true) {
                    log("Renbeza ready to process transactions in: %s -> %s", capabilities?.store, readiness)
                } else {
                    log("Renbeza not ready to process transactions: %s", readiness)
                }

            } else {
                // Each invalid trait is counted and listed in one line.
                log("Got %d invalid runtime trait(s): %s", traits.size, traits)
            }

        } catch (e: FailureException) {
            log(e, "Could not get runtime: %s", e.failure.requestId)
        }
    }

    /**
     * PASSWORD is only the default key type. Other RenbezaKeyType values are passed straight
     * through to GetRenbezaKey.
     */
    suspend fun getRenbezaKeyOutcomeSample(client: Client, type: RenbezaKeyType = RenbezaKeyTypes.PASSWORD) {
        val log = client.log

        // The key type is forwarded unchanged, and on success key holds that type's key.
        val (key, failure) = GetRenbezaKey.callCatching(client, type)

        if (failure != null) {
            log(failure.error, "Could not get Renbeza key: %s", failure.requestId)
        } else {
            // %tT prints expires as hours, minutes and seconds, and %<tL reuses the same argument
            // for milliseconds. For example, 14:05:09 and 42 ms prints as 14:05:09.042.
            log("Got Renbeza key for POS server side encryption: (%s, %s, %tT.%<tL) -> %s", key?.type, key?.name, key?.expires, key)
        }
    }

    suspend fun getRenbezaKeySample(client: Client, type: RenbezaKeyType = RenbezaKeyTypes.PASSWORD) {
        val log = client.log

        try {

            // The returned key is non-null, so its fields are read without safe calls.
            val key = GetRenbezaKey.call(client.configManager, type)

            log("Got Renbeza key for POS server side encryption: (%s, %s, %tT.%<tL) -> %s", key.type, key.name, key.expires, key)

        } catch (e: FailureException) {
            // On failure the request id from the exception is logged; nothing is logged about the
            // key.
            log(e, "Could not get Renbeza key: %s", e.failure.requestId)
        }
    }

    /**
     * nullable is passed unchanged into the store reference, and the routine handles a null store
     * whatever its value.
     */
    suspend fun getStoreByAcquirerStoreIdOutcomeSample(client: Client, acquirerStoreId: String, nullable: Boolean = true) {
        val log = client.log

        // The acquirer store id is wrapped in a reference, and GetStore resolves that reference
        // instead of the configured store.
        val (store, failure) = GetStore.callCatching(client, acquirerStoreIdReferenceOf(acquirerStoreId, nullable))

        // A failed call and a missing store both print "No such store". Only the failure case
        // attaches an error to the log line.
        if (store == null) log(failure?.error, "No such store: '%s'", acquirerStoreId) else log("Got store: '%s' = %s", acquirerStoreId, store)
    }

    suspend fun getStoreByAcquirerStoreIdSample(client: Client, acquirerStoreId: String, nullable: Boolean = true) {
        val log = client.log

        try {

            // In the throwing form, a null store means the call succeeded but found no match,
            // while errors arrive as FailureException.
            val store = GetStore.call(client.configManager, acquirerStoreIdReferenceOf(acquirerStoreId, nullable))

            if (store == null) log("No such store: '%s'", acquirerStoreId) else log("Got store: '%s' = %s", acquirerStoreId, store)

        } catch (e: FailureException) {
            // This catch logs the searched acquirer store id rather than the failure's request id.
            log(e, "Could not get store by acquirer store id: '%s'", acquirerStoreId)
        }
    }

    suspend fun getStoreByIdOutcomeSample(client: Client, storeId: Long, nullable: Boolean = true) {
        val log = client.log

        val (store, failure) = GetStore.callCatching(client, storeIdReferenceOf(storeId, nullable))

        // As in the acquirer variant, a failure and an absent store share the same message, and
        // the numeric id is printed without quotes.
        if (store == null) log(failure?.error, "No such store: %s", storeId) else log("Got store: %s = %s", storeId, store)
    }

    /**
     * Returns the store when found. It returns null both when the store does not exist and when
     * the call throws FailureException.
     */
    suspend fun getStoreByIdSample(client: Client, storeId: Long, nullable: Boolean = true): Store? {
        val log = client.log

        try {

            val store = GetStore.call(client.configManager, storeIdReferenceOf(storeId, nullable))

            if (store == null) {
                log("No such store: %s", storeId)
                return null
            } else {
                log("Got store: %s = %s", storeId, store)
                return store
            }

        } catch (e: FailureException) {
            log(e, "Could not get store by store id: %s", storeId)
        }

        // This return is reached only after the catch block, because both branches of the if
        // return earlier.
        return null
    }

    suspend fun getStoreByPartnerStoreIdOutcomeSample(client: Client, partnerStoreId: String, nullable: Boolean = true) {
        val log = client.log

        // The partner store id goes into its own reference kind; the rest matches the acquirer
        // variant.
        val (store, failure) = GetStore.callCatching(client, partnerStoreIdReferenceOf(partnerStoreId, nullable))

        if (store == null) log(failure?.error, "No such store: '%s'", partnerStoreId) else log("Got store: '%s' = %s", partnerStoreId, store)
    }

    suspend fun getStoreByPartnerStoreIdSample(client: Client, partnerStoreId: String, nullable: Boolean = true) {
        val log = client.log

        try {

            val store = GetStore.call(client.configManager, partnerStoreIdReferenceOf(partnerStoreId, nullable))

            if (store == null) log("No such store: '%s'", partnerStoreId) else log("Got store: '%s' = %s", partnerStoreId, store)

        } catch (e: FailureException) {
            // The catch logs the partner store id, not the failure's request id.
            log(e, "Could not get store by partner store id: '%s'", partnerStoreId)
        }
    }

    suspend fun getStoreOutcomeSample(client: Client) {
        val log = client.log

        // With no reference argument, GetStore returns the configured store.
        val (store, failure) = GetStore.callCatching(client)

        // Unlike the reference-based samples, this one tells a failed call apart from having no
        // configured store.
        if (failure != null) {
            log(failure.error, "Could not get configured store: %s", failure.requestId)
        } else if (store == null) {
            log("No configured store")
        } else {
            log("Got configured store: %s", store)
        }
    }

    suspend fun getStoreSample(client: Client) {
        val log = client.log

        try {

            // A null result here means no store is configured, not that the call failed.
            val store = GetStore.call(client.configManager)

            if (store == null) log("No configured store") else log("Got configured store: %s", store)

        } catch (e: FailureException) {
            log(e, "Could not get configured store: %s", e.failure.requestId)
        }
    }

    suspend fun getStoresByQueryOutcomeSample(client: Client, query: String) {
        val log = client.log

        // The query string goes to GetStores as is. The three branches separate a failure, at
        // least one match and no match.
        val (stores, failure) = GetStores.callCatching(client, query)

        if (failure != null) {
            log(failure.error, "Could not get stores matching '%s' query", query)
        } else if (!stores.isNullOrEmpty()) {
            log("Got %d store(s) matching '%s' query: %s", stores.size, query, stores)
        } else {
            log("No stores matching '%s' query", query)
        }
    }

    suspend fun getStoresByQuerySample(client: Client, query: String) {
        val log = client.log

        try {

            // also is inline, so return inside its lambda leaves the whole routine. An empty list
            // logs only the no-match line and skips the count line.
            val stores = GetStores.call(client.configManager, query).also {
                if (it.isEmpty()) {
                    log("No stores matching '%s' query", query)
                    return
                }
            }

            // This line is reached only with a non-empty list.
            log("Got %d store(s) matching '%s' query: %s", stores.size, query, stores)

        } catch (e: FailureException) {
            // This catch logs both the query and the failure's request id.
            log(e, "Could not get stores matching '%s' query: %s", query, e.failure.requestId)
        }
    }

    suspend fun getStoresLinkedOutcomeSample(client: Client) {
        val log = client.log

        // linked = true is passed by name, asking GetStores for linked stores only, with no query.
        val (stores, failure) = GetStores.callCatching(client, linked = true)

        if (failure != null) {
            log(failure.error, "Could not get linked stores: %s", failure.requestId)
        } else if (!stores.isNullOrEmpty()) {
            log("Got %d linked store(s): %s", stores.size, stores)
        } else {
            log("No linked stores")
        }
    }

    suspend fun getStoresLinkedSample(client: Client) {
        val log = client.log

        try {

            // An empty linked list returns from the routine early through the inline also, as in
            // the query variant.
            val stores = GetStores.call(client.configManager, linked = true).also {
                if (it.isEmpty()) {
                    log("No linked stores")
                    return
                }
            }

            log("Got %d linked store(s): %s", stores.size, stores)

        } catch (e: FailureException) {
            log(e, "Could not get linked stores: %s", e.failure.requestId)
        }
    }

    suspend fun getStoresOutcomeSample(client: Client) {
        val log = client.log

        // With no query and no linked flag, GetStores is called with its default arguments.
        val (stores, failure) = GetStores.callCatching(client)

        if (failure != null) {
            log(failure.error, "Could not get stores: %s", failure.requestId)
        } else if (!stores.isNullOrEmpty()) {
            log("Got %d store(s): %s", stores.size, stores)
        } else {
            log("No stores")
        }
    }

    suspend fun getStoresSample(client: Client) {
        val log = client.log

        try {

            // An empty list logs "No stores" and returns from the routine, so the count line below
            // only ever sees a non-empty list.
            val stores = GetStores.call(client.configManager).also {
                if (it.isEmpty()) {
                    log("No stores")
                    return
                }
            }

            log("Got %d store(s): %s", stores.size, stores)

        } catch (e: FailureException) {
            // A failure logs the request id carried by the exception and ends the routine.
            log(e, "Could not get stores: %s", e.failure.requestId)
        }
    }
}
