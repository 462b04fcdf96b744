/*
 * Sample functions that each build an anonymous object for one configuration query and hand it to
 * client.configManager.requestFor. The queries cover capabilities, runtime, a key, a store by one
 * of three references, the current store, linked stores and store lists. The object is both the
 * action sent and the receiver of its outcome: onSuccess (or onChunk) writes the result through
 * the client's log function, and onFailure logs the Failure with an exception. The lambda passed
 * to requestFor logs the request id, then calls process() on the request. Each sample returns
 * requestFor's Boolean and keeps no state outside its own call.
 */
package io.renbeza.client.samples

import io.renbeza.client.Capabilities
import io.renbeza.client.ChunkedList
import io.renbeza.client.ChunkedListAction
import io.renbeza.client.Client
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.Runtime
import io.renbeza.client.RenbezaKey
import io.renbeza.client.RenbezaKeyType
import io.renbeza.client.RenbezaKeyTypes
import io.renbeza.client.cardApplicationIds
import io.renbeza.client.cardNames
import io.renbeza.client.cardSchemes
import io.renbeza.client.config.ConfigureRenbeza
import io.renbeza.client.config.GetCapabilities
import io.renbeza.client.config.GetRuntime
import io.renbeza.client.config.GetRenbezaKey
import io.renbeza.client.config.GetStore
import io.renbeza.client.config.GetStoreByAcquirerStoreId
import io.renbeza.client.config.GetStoreById
import io.renbeza.client.config.GetStoreByPartnerStoreId
import io.renbeza.client.config.GetStores
import io.renbeza.client.config.GetStoresLinked
import io.renbeza.client.config.LoginRenbeza
import io.renbeza.client.domain.AcquirerTerminal
import io.renbeza.client.domain.Store
import io.renbeza.client.supportedCountries
import io.renbeza.client.supportedLanguages
import io.renbeza.client.transaction.PaymentTransaction
import kotlin.jvm.JvmStatic
import kotlin.math.abs

object GetConfigSamples {

    /** Sends a request to get [Capabilities]. */
    @JvmStatic
    fun getCapabilitiesSample(client: Client, requestCode: Long? = 42L): Boolean {
        // The log function is read once and captured by the anonymous callback below, so the
        // callback writes through this same function whenever it is invoked.
        val log = client.log

        // This object is both the GetCapabilities action given to requestFor and the receiver of
        // its result: onSuccess gets the Capabilities and onFailure gets the Failure.
        val capabilities = object : GetCapabilities {

            override fun onSuccess(request: Request, result: Capabilities) {
                // The descriptor comes from the returned Capabilities. The pos descriptor below is
                // read locally from client.clientManager, so the log shows both sets of versions
                // side by side.
                val descriptor = result.descriptor
                val descriptorSpp = descriptor.sdk
                val descriptorApp = descriptor.app
                val descriptorAid = descriptor.appId

                val pos = client.clientManager.descriptor

                log("Renbeza app id:                  %s", descriptorAid)
                log("Renbeza app version:             %s", descriptorSpp)
                log("Renbeza sdk version:             %s", descriptorApp)

                log("POS app version:                 %s", pos.sdk)
                log("POS sdk version:                 %s", pos.app)

                log("Renbeza descriptor:              %s", descriptor)

                log("Renbeza compatibility:           %s", result.compatibility)

                // Each readiness flag gets its own line, so the log shows which flag is false
                // rather than one combined state.
                val readiness = result.readiness
                log("Renbeza ready:                   %s", readiness.ready)
                log("Renbeza authenticated:           %s", readiness.authenticated)
                log("Renbeza configured:              %s", readiness.configured)
                log("Renbeza quarantined:             %s", readiness.quarantined)
                log("Renbeza locked:                  %s", readiness.locked)

                log("Partner merchant id:             %s", result.partnerId)
                log("Privileges:                      %s", result.privileges)

                // Each supportedActions entry is destructured into its action class and
                // compatibility, then turned into a "SimpleName=compatibility" string. Sorting
                // these strings gives an alphabetical order that does not depend on the map's
                // iteration order.
                log("Supported actions:               %s", result.supportedActions.map { (action, compatibility) -> "${action.simpleName}=$compatibility" }.sorted())
                // The `in` operator calls the contains operator of Capabilities with the action's
                // Java class and gives a plain true or false. The three lines after it index
                // supportedActions with the same class keys to print each action's compatibility.
                log("Supports local login:            %s", LoginRenbeza::class.java in result)
                log("Supports local config:           %s", ConfigureRenbeza::class.java in result)
                log("Supports payment:                %s", PaymentTransaction::class.java in result)

                log("Compatibility local login:       %s", result.supportedActions[LoginRenbeza::class.java]
                )
                log("Compatibility local config:      %s", result.supportedActions[ConfigureRenbeza::class.java]
                )
                log("Compatibility payment:           %s", result.supportedActions[PaymentTransaction::class.java]
                )

                log("Supported locales:               %s", result.supportedLocales)
                log("Supported localised text ids:    %s", result.supportedLocalisedTextIds)

                log("Supported tipping variants:      %s", result.supportedTippingVariants)

                log("Supported schemes:               %s", result.supportedSchemes)
                // The Elvis operator prints "none" when no default scheme is set, instead of the
                // word null.
                log("Default scheme:                  %s", result.defaultScheme ?: "none")

                // The whole terminal block, including the per-acquirer listing, runs only when
                // result.terminal is not null; otherwise logging goes straight on to the card and
                // locale summaries.
                result.terminal?.let { terminal ->

                    log("Terminal config id:              %s", terminal.configId)

                    log("Partner terminal id:             %s", terminal.partnerId)
                    log("Terminal created:                %s", terminal.created)
                    log("Terminal changed:                %s", terminal.changed)
                    log("Terminal ready:                  %s", terminal.ready)

                    log("Linked store:                    %s", terminal.store)

                    log("Supported currencies:            %s", terminal.supportedCurrencies)
                    // Each line prints the map's size followed by its values only; the keys are
                    // not printed.
                    log("Supported application ids:       %d = %s", terminal.supportedApplicationIds.size, terminal.supportedApplicationIds.values)
                    log("Configured application ids:      %d = %s", terminal.configuredApplicationIds.size, terminal.configuredApplicationIds.values)
                    // Counts the configured entries whose aid.aid is not a key of
                    // supportedApplicationIds. For example, configured entries for A and B with
                    // only A supported give "1 = [B]". The same filter runs twice: once for the
                    // count and once for the list.
                    log("Non-supported application ids:   %d = %s", terminal.configuredApplicationIds.values.filterNot { terminal.supportedApplicationIds.containsKey(it.aid.aid) }.size, terminal.configuredApplicationIds.values.filterNot { terminal.supportedApplicationIds.containsKey(it.aid.aid) })

                    // The derived flag of each policy picks "Derived" or "Applied" as the first
                    // word of its label.
                    log("%s cancellation policy:     %s", if (terminal.cancellationPolicy.derived) "Derived" else "Applied", terminal.cancellationPolicy)
                    log("%s loyalty policy:          %s", if (terminal.loyaltyPolicy.derived) "Derived" else "Applied", terminal.loyaltyPolicy)
                    log("%s refund policy:           %s", if (terminal.refundPolicy.derived) "Derived" else "Applied", terminal.refundPolicy)

                    log("Compatibility:                   %s", terminal.compatibility)

                    log("Derived:                         %s", terminal.derived)

                    // Iterates the terminal's AcquirerTerminal entries. The index is zero-based,
                    // so the first entry prints as #1.
                    terminal.forEachIndexed { index: Int, value: AcquirerTerminal ->
                        log("Acquirer terminal #%d", index + 1)
                        log("- Processor:                     %s", value.processor)
                        log("- Terminal id:                   %s", value.terminalId)
                        log("- Acquirer terminal id:          %s", value.acquirerTerminalId)
                        log("- Acquirer store id:             %s", value.acquirerStoreId)
                        log("- Supported application ids:     %d = %s", value.supportedApplicationIds.size, value.supportedApplicationIds.values)
                        log("- Configured application ids:    %d = %s", value.configuredApplicationIds.size, value.configuredApplicationIds.values)
                        // Uses the same supported-versus-configured check as the terminal-level
                        // line, applied to this one acquirer terminal's maps.
                        log("- Non-supported application ids: %d = %s", value.configuredApplicationIds.values.filterNot { value.supportedApplicationIds.containsKey(it.aid.aid) }.size, value.configuredApplicationIds.values.filterNot { value.supportedApplicationIds.containsKey(it.aid.aid) })
                        log("- Cancellation policy:           %s", value.cancellationPolicy)
                        log("- Loyalty policy:                %s", value.loyaltyPolicy)
                        log("- Refund policy:                 %s", value.refundPolicy)
                        log("- Compatibility:                 %s", value.compatibility)
                    }
                }

                // These extension functions, imported from io.renbeza.client, are evaluated on the
                // whole Capabilities result and run whether or not a terminal was present.
                log("All card application ids:        %s", result.cardApplicationIds())
                log("All card names:                  %s", result.cardNames())
                log("All card schemes:                %s", result.cardSchemes())
                log("Supported countries:             %s", result.supportedCountries())
                log("Supported languages:             %s", result.supportedLanguages())
            }

            override fun onFailure(manager: Manager<*>?, request: Request?, failure: Failure) {
                // A null request selects the wording about not getting a request id. Both branches
                // pass the request, which may be null, to asFailureException, so an exception is
                // logged alongside the formatted text.
                if (request == null) {
                    log(
                        failure.asFailureException(request),
                        "Could not get request id for get capabilities: %s",
                        failure
                    )
                } else {
                    // Here the request's string form is inserted by a string template, which
                    // leaves %s for the failure only.
                    log(
                        failure.asFailureException(request),
                        "Could not get capabilities: $request -> %s",
                        failure
                    )
                }
            }

        }

        // requestFor receives the action, the optional code and a lambda, and its Boolean becomes
        // this sample's return value. The lambda prints "no code" when requestCode is null; with
        // the default it prints the id paired with 42.
        return client.configManager.requestFor(capabilities, requestCode = requestCode) { request ->
            log("Got request id for get capabilities: (%s, %s) -> %s", request.id, requestCode ?: "no code", capabilities)
            // process() is called only after the id line, so that line is always written first
            // within this lambda.
            request.process()
        }
    }

    /** Sends a request to get [Runtime]. */
    @JvmStatic
    fun getRuntimeSample(client: Client, requestCode: Long? = null): Boolean {
        // Follows the same flow as the capabilities sample, but requestCode defaults to null here,
        // so the id line shows "no code" unless a code is passed.
        val log = client.log

        val runtime = object : GetRuntime {

            // Only the version and OS version fields of Runtime are logged.
            override fun onSuccess(request: Request, result: Runtime) {
                log("Renbeza runtime version:        %s", result.version)
                log("Renbeza runtime os version:     %s", result.osVersion)
            }

            // Failure handling matches the other samples; only the wording of the two messages
            // differs.
            override fun onFailure(manager: Manager<*>?, request: Request?, failure: Failure) {
                if (request == null) {
                    log(
                        failure.asFailureException(request),
                        "Could not get request id for get runtime: %s",
                        failure
                    )
                } else {
                    log(
                        failure.asFailureException(request),
                        "Could not get runtime: $request -> %s",
                        failure
                    )
                }
            }

        }

        return client.configManager.requestFor(runtime, requestCode = requestCode) { request ->
            log("Got request id for get runtime: (%s, %s) -> %s", request.id, requestCode ?: "no code", runtime)
            request.process()
        }
    }

    /** Sends a request to get Renbeza key. */
    @JvmStatic
    fun getRenbezaKeySample(client: Client, type: RenbezaKeyType = RenbezaKeyTypes.PASSWORD, requestCode: Long? = null): Boolean {
        // With no arguments besides the client, this sample asks for a PASSWORD-type key and sends
        // no request code.
        val log = client.log

        // The object carries the requested key type to the config manager through renbezaKeyType
        // and receives the resulting RenbezaKey in onSuccess.
        val key = object : GetRenbezaKey {

            // The getter returns the caller's `type` on every read. The default is
            // `RenbezaKeyTypes.PASSWORD`.
            override val renbezaKeyType get() = type

            override fun onSuccess(request: Request, result: RenbezaKey) {
                log("Renbeza key id:               %s", result.keyId)
                log("Renbeza key type:             %s", result.type)
                log("Renbeza key algorithm:        %s", result.algorithm)
                log("Renbeza key data:             %s", result.data)
            }

            override fun onFailure(manager: Manager<*>?, request: Request?, failure: Failure) {
                if (request == null) {
                    log(
                        failure.asFailureException(request),
                        "Could not get request id for get Renbeza key: %s",
                        failure
                    )
                } else {
                    log(
                        failure.asFailureException(request),
                        "Could not get Renbeza key: $request -> %s",
                        failure
                    )
                }
            }

        }

        // The key object itself is formatted into the id line, using its default toString.
        return client.configManager.requestFor(key, requestCode = requestCode) { request ->
            log("Got request id for get Renbeza key: (%s, %s) -> %s", request.id, requestCode ?: "no code", key)
            request.process()
        }
    }

    /** Sends a request to get [Store] by acquirer store ID. */
    fun getStoreByAcquirerStoreIdSample(client: Client, acquirerStoreId: String, nullable: Boolean = true, requestCode: Long? = 43L): Boolean {
        // The default requestCode here is 43L. The partner-store and store-id samples default to
        // 44L and 45L, and the capabilities and current-store samples share 42L.
        val log = client.log

        val store = object : GetStoreByAcquirerStoreId {

            // storeReference and allowNull are getters over the captured parameters, so every read
            // returns acquirerStoreId and nullable.
            override val storeReference get() = acquirerStoreId

            override val allowNull get() = nullable

            // The result is typed Store?. The null branch logs the reference that was looked up;
            // the other branch logs the store first, then the reference.
            override fun onSuccess(request: Request, result: Store?) {
                if (result == null) log("Store not found for acquirer store id: %s", storeReference)
                else log("Found store for acquirer store id: %s -> %s", result, storeReference)
            }

            override fun onFailure(manager: Manager<*>?, request: Request?, failure: Failure) {
                if (request == null) {
                    log(
                        failure.asFailureException(request),
                        "Could not get request id for get store by acquirer store id: %s",
                        failure
                    )
                } else {
                    log(
                        failure.asFailureException(request),
                        "Could not get store by acquirer store id: " +
                                "$request -> %s",
                        failure
                    )
                }
            }

        }

        // store.storeReference is read through its getter in the id line, so the line names the
        // reference being requested before processing starts.
        return client.configManager.requestFor(store, requestCode = requestCode) { request ->
            log("Got request id for get store by acquirer store id: (%s, %s) -> %s: %s", request.id, requestCode ?: "no code", store.storeReference, store)
            request.process()
        }
    }

    /** Sends a request to get [Store] by store ID. */
    fun getStoreByIdSample(client: Client, storeId: Long, nullable: Boolean = true, requestCode: Long? = 45L): Boolean {
        val log = client.log

        val store = object : GetStoreById {

            // The reference is a Long store id here, unlike the String references of the acquirer
            // and partner variants.
            override val storeReference get() = storeId

            override val allowNull get() = nullable

            override fun onSuccess(request: Request, result: Store?) {
                // When a store is found, this branch logs only the store, without repeating the
                // id.
                if (result == null) log("Store not found for id: %s", storeReference)
                else log("Found store id: %s", result)
            }

            override fun onFailure(manager: Manager<*>?, request: Request?, failure: Failure) {
                if (request == null) {
                    log(
                        failure.asFailureException(request),
                        "Could not get request id for get store by store id: %s",
                        failure
                    )
                } else {
                    log(
                        failure.asFailureException(request),
                        "Could not get store by store id: $request -> %s",
                        failure
                    )
                }
            }

        }

        return client.configManager.requestFor(store, requestCode = requestCode) { request ->
            log("Got request id for get store by store id: (%s, %s) -> %s: %s", request.id, requestCode ?: "no code", store.storeReference, store)
            request.process()
        }
    }

    /** Sends a request to get [Store] by partner store ID. */
    fun getStoreByPartnerStoreIdSample(client: Client, partnerStoreId: String, nullable: Boolean = true, requestCode: Long? = 44L): Boolean {
        val log = client.log

        // Mirrors the acquirer-id sample, with the partner store id as the reference; the flow and
        // null handling are the same.
        val store = object : GetStoreByPartnerStoreId {

            override val storeReference get() = partnerStoreId

            override val allowNull get() = nullable

            override fun onSuccess(request: Request, result: Store?) {
                // A null result is reported with the partner id; otherwise the store is logged,
                // followed by the id.
                if (result == null) log("Store not found for partner store id: %s", storeReference)
                else log("Found store for partner store id: %s -> %s", result, storeReference)
            }

            override fun onFailure(manager: Manager<*>?, request: Request?, failure: Failure) {
                if (request == null) {
                    log(
                        failure.asFailureException(request),
                        "Could not get request id for get store by partner store id: %s",
                        failure
                    )
                } else {
                    log(
                        failure.asFailureException(request),
                        "Could not get store by partner store id: " +
                                "$request -> %s",
                        failure
                    )
                }
            }

        }

        return client.configManager.requestFor(store, requestCode = requestCode) { request ->
            log("Got request id for get store by partner store id: (%s, %s) -> %s: %s", request.id, requestCode ?: "no code", store.storeReference, store)
            request.process()
        }
    }

    /** Sends a request to get [Store]. */
    @JvmStatic
    fun getStoreSample(client: Client, requestCode: Long? = 42L): Boolean {
        val log = client.log

        // GetStore overrides no reference or allowNull, yet onSuccess still receives Store? and
        // logs "Store not found" for null.
        val store = object : GetStore {

            override fun onSuccess(request: Request, result: Store?) {
                if (result == null) log("Store not found")
                else log("Found store: %s", result)
            }

            override fun onFailure(manager: Manager<*>?, request: Request?, failure: Failure) {
                if (request == null) {
                    log(
                        failure.asFailureException(request),
                        "Could not get request id for get store: %s",
                        failure
                    )
                } else {
                    log(
                        failure.asFailureException(request),
                        "Could not get store: $request -> %s",
                        failure
                    )
                }
            }

        }

        // The default requestCode is 42L, the same default as the capabilities sample.
        return client.configManager.requestFor(store, requestCode = requestCode) { request ->
            log("Got request id for get store: (%s, %s) -> %s", request.id, requestCode ?: "no code", store)
            request.process()
        }
    }

    /** Sends a request to get linked [Store]s. */
    fun getStoresLinkedSample(client: Client, requestCode: Long? = null): Boolean {
        val log = client.log

        // The result is a ChunkedList<Store> rather than a single nullable Store, so emptiness is
        // checked through its size.
        val linkedStores = object : GetStoresLinked {

            override fun onSuccess(request: Request, result: ChunkedList<Store>) {
                // A size of 0 logs only the request. Any other size logs the count, the list and
                // the request; for example, 3 stores print as "Got 3 linked store(s)".
                when (val size = result.size) {
                    0 -> log("No linked stores: %s", request)
                    else -> log("Got %d linked store(s): %s -> %s", size, result, request)
                }
            }

            override fun onFailure(manager: Manager<*>?, request: Request?, failure: Failure) {
                if (request == null) {
                    log(
                        failure.asFailureException(request),
                        "Could not get request id for get linked stores: %s",
                        failure
                    )
                } else {
                    log(
                        failure.asFailureException(request),
                        "Could not get linked stores: $request -> %s",
                        failure
                    )
                }
            }

        }

        return client.configManager.requestFor(linkedStores, requestCode = requestCode) { request ->
            log("Got request id for get linked stores: (%s, %s) -> %s", request.id, requestCode ?: "no code", linkedStores)
            request.process()
        }
    }

    /** Sends a request to get [Store]s. */
    @JvmStatic
    fun getStoresSample(client: Client, requestCode: Long? = null): Boolean {
        val log = client.log

        val stores = object : GetStores {

            override fun onSuccess(request: Request, result: ChunkedList<Store>) {
                // The same zero-versus-nonzero split as the linked-stores sample, with the "No
                // stores" wording.
                when (val size = result.size) {
                    0 -> log("No stores: %s", request)
                    else -> log("Got %d store(s): %s -> %s", size, result, request)
                }
            }

            override fun onFailure(manager: Manager<*>?, request: Request?, failure: Failure) {
                if (request == null) {
                    log(
                        failure.asFailureException(request),
                        "Could not get request id for get stores: %s",
                        failure
                    )
                } else {
                    log(
                        failure.asFailureException(request),
                        "Could not get stores: $request -> %s",
                        failure
                    )
                }
            }

        }

        // Nothing but the GetStores object and the optional code is passed, so no query or size
        // limit is set here.
        return client.configManager.requestFor(stores, requestCode = requestCode) { request ->
            log("Got request id for get stores: (%s, %s) -> %s", request.id, requestCode ?: "no code", stores)
            request.process()
        }
    }

    /** Sends a request to get [Store]s. */
    fun getStoresByQuerySample(client: Client, query: String, requestCode: Long? = null): Boolean {
        val log = client.log

        val filteredStores = object : GetStores {

            // query takes the function's non-null query argument; apart from the messages, this
            // override is the only difference from getStoresSample.
            override val query = query

            override fun onSuccess(request: Request, result: ChunkedList<Store>) {
                when (val size = result.size) {
                    // The query string is echoed in both branches, so an empty result can be
                    // matched to the filter that produced it.
                    0 -> log("No stores for query '%s': %s", query, request)
                    else -> log("Got %d store(s) for query '%s': %s -> %s", size, query, result, request)
                }
            }

            override fun onFailure(manager: Manager<*>?, request: Request?, failure: Failure) {
                if (request == null) {
                    // In the null-request branch, query is passed as an extra format argument
                    // before failure; the other branch inserts it through a template.
                    log(
                        failure.asFailureException(request),
                        "Could not get request id for get stores with '%s' query: %s",
                        query,
                        failure
                    )
                } else {
                    log(
                        failure.asFailureException(request),
                        "Could not get stores with '$query' query: $request -> %s",
                        failure
                    )
                }
            }

        }

        // The query is logged first, ahead of the request id and the code.
        return client.configManager.requestFor(filteredStores, requestCode = requestCode) { request ->
            log("Got request id for get stores with '%s' query: (%s, %s) -> %s", query, request.id, requestCode ?: "no code", filteredStores)
            request.process()
        }
    }

    /**
     * Sends a request to get [Store]s.
     *
     * You can limit the maximum number of requested [Store]s.
     * If that limit is reached for the current request, no more requests will be sent.
     */
    @JvmStatic
    fun getStoresChunkedSample(client: Client, maxSize: Int = 25): Boolean {
        val log = client.log

        // The object is both a ChunkedListAction<Store> and a GetStores, so it overrides onChunk
        // and shouldContinue instead of onSuccess.
        val stores = object : ChunkedListAction<Store>(), GetStores {

            // Called with one chunk of stores at a time; a chunk of size 0 is logged as "No
            // stores".
            override fun onChunk(request: Request, result: ChunkedList<Store>) {
                when (val size = result.size) {
                    0 -> log("No stores: %s", request)
                    else -> log("Got %d store(s): %s -> %s", size, result, request)
                }
            }

            // The size argument is the intermediate total logged alongside the chunk, and
            // returning true requires size < abs(maxSize). With the default of 25, sizes 10 and 20
            // continue and 25 stops. A maxSize of -10 acts as 10, and 0 stops at any non-negative
            // size. abs(Int.MIN_VALUE) stays negative, so that value also stops at any
            // non-negative size.
            override fun shouldContinue(size: Int, chunk: ChunkedList.Chunk): Boolean {
                log("Processed %s, intermediate size is %d", chunk, size)
                return size < abs(maxSize)
            }

            override fun onFailure(manager: Manager<*>?, request: Request?, failure: Failure) {
                if (request == null) {
                    log(
                        failure.asFailureException(request),
                        "Could not get request id for get stores: %s",
                        failure
                    )
                } else {
                    log(
                        failure.asFailureException(request),
                        "Could not get stores: $request -> %s",
                        failure
                    )
                }
            }

        }

        // The request code is fixed at 117L rather than taken from a parameter, and the id line
        // reads it back from request.requestCode with %d.
        return client.configManager.requestFor(stores, requestCode = 117L) { request ->
            log("Got request id to get max %d stores: (%s, %d) -> %s", maxSize, request.id, request.requestCode, stores)
            request.process()
        }
    }

    /**
     * Sends a request to get [Store]s.
     *
     * You can limit the maximum number of requested [Store]s.
     * If that limit is reached for the current request, no more requests will be sent.
     */
    @JvmStatic
    fun getStoresChunkedListActionSample(client: Client, maxSize: Int = 25, query: String? = null): Boolean {
        val log = client.log

        // Same structure as getStoresChunkedSample, with an optional query added to the GetStores
        // object.
        val stores = object : ChunkedListAction<Store>(), GetStores {

            // The query is nullable and defaults to null in this sample's signature, which leaves
            // the store list unfiltered by this object.
            override val query: String? = query

            override fun onChunk(request: Request, result: ChunkedList<Store>) {
                when (val size = result.size) {
                    0 -> log("No stores: %s", request)
                    else -> log("Got %d store(s): %s -> %s", size, result, request)
                }
            }

            override fun shouldContinue(size: Int, chunk: ChunkedList.Chunk): Boolean {
                log("Processed %s, intermediate size is %d", chunk, size)
                // The same stop rule as the previous sample: sizes below abs(maxSize) continue,
                // and reaching it stops.
                return size < abs(maxSize)
            }

            override fun onFailure(manager: Manager<*>?, request: Request?, failure: Failure) {
                if (request == null) {
                    log(
                        failure.asFailureException(request),
                        "Could not get request id for get stores: %s",
                        failure
                    )
                } else {
                    log(
                        failure.asFailureException(request),
                        "Could not get stores: $request -> %s",
                        failure
                    )
                }
            }
        }

        // No requestCode argument is passed here, so requestFor's own default applies. maxSize
        // appears after "~" in the id line.
        return client.configManager.requestFor(stores) { request ->
            log("Got request id to get ~%d stores: %s -> %s", maxSize, request.id, stores)
            request.process()
        }
    }
}
