/*
 * Defines the store-configuration action and the entry points that start it. Each call overload
 * wraps the caller's CallerCallback in an anonymous BlockingAction that also implements this
 * interface, and passes it to ConfigManager.createRequest together with the request code and the
 * process flag; the call returns whatever createRequest returns. The overloads differ mainly in
 * how onStore answers. One asks a caller-supplied chooser. The others reply with a fixed
 * StoreReference or Store, whatever list is offered. onSuccess and onFailure both end in one
 * callback invocation, with either the result or the failure set and the other null.
 */
package io.renbeza.client.config

import io.renbeza.client.Action
import io.renbeza.client.CallerCallback
import io.renbeza.client.ClientCompatibility
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Privileges
import io.renbeza.client.ProcessingAction
import io.renbeza.client.Request
import io.renbeza.client.RequestHandlerOnAbort
import io.renbeza.client.RequestHandlerOnRequest
import io.renbeza.client.domain.Store
import io.renbeza.client.meta.Require
import io.renbeza.client.meta.action.createRequest
import io.renbeza.client.onAbort
import io.renbeza.client.onRequest
import io.renbeza.client.supportedAction
import io.renbeza.client.meta.dispatch.BlockingAction
import io.renbeza.client.meta.dispatch.callAction

/**
 * Configure Renbeza on a store.
 *
 * A successful configuration returns the configured [Store].
 */
@Require(Privileges.CONFIG_ADMIN)
interface ConfigureRenbeza : ConfigAction<Store>, ProcessingAction<Store>, ConfigureRenbezaOnStore {
    /**
     * Optional query identifying the store.
     *
     * Default value is `null`.
     */
    val query: String? get() = null

    /**
     * Redeclared here without a body, so every implementation, including each anonymous object
     * below, must supply its own store choice.
     */
    override fun onStore(request: Request, stores: List<Store>, response: ConfigureRenbezaOnStoreCallback)

    /**
     * Groups the four call overloads. Each builds a fresh action object that captures its
     * arguments, so no state is shared between calls.
     */
    companion object Caller : Action.Caller {

        /**
         * Call [ConfigureRenbeza] action on [manager], letting [onStore] pick the store.
         *
         * @param query Optional query identifying the store.
         */
        @Require(Privileges.CONFIG_ADMIN)
        @JvmStatic @JvmOverloads fun call(
                manager: ConfigManager, onStore: ConfigureRenbezaOnStore,
                query: String? = null, process: Boolean? = true, requestCode: Long? = null,
                callback: CallerCallback<Store>
        ) = manager.createRequest(requestCode, process,

                object : BlockingAction<Store>(), ConfigureRenbeza, RequestHandlerOnRequest {
                    override val query = query

                    // Hands the created Request to the caller before anything else is reported for
                    // it.
                    override fun onRequest(request: Request) {
                        callback.onRequest(request)
                    }

                    // Success is reported as a result with a null failure.
                    override fun onSuccess(request: Request, result: Store) {
                        callback(result, null)
                    }

                    // BlockingAction's own failure handling runs first, and only then does the
                    // caller get a null result with the failure. Swapping these lines would let
                    // the caller react before the base action has handled the failure.
                    override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
                        super<BlockingAction>.onFailure(manager, request, failure)
                        callback(null, failure)
                    }

                    // Store selection is left entirely to the caller-supplied chooser, which
                    // answers through response.
                    override fun onStore(request: Request, stores: List<Store>, response: ConfigureRenbezaOnStoreCallback) {
                        onStore.onStore(request, stores, response)
                    }

                    override fun toString(): String {
                        // Reads query into a local so the null test and the string template use
                        // one value. With query "abc" the extra text is "query: 'abc'"; with null,
                        // null is passed instead.
                        val query = this.query
                        return callAction(
                                "ConfigureRenbeza.call", requestCode,

                                if (query != null) "query: '$query'" else null
                        )
                    }
                }
        )

        /**
         * Call [ConfigureRenbeza] action on [manager], for an explicitly referenced store.
         *
         * @param partnerTerminalId Optional partner terminal id passed along with the store reference.
         */
        @Require(Privileges.CONFIG_ADMIN)
        @JvmStatic @JvmOverloads fun call(
                manager: ConfigManager, storeReference: StoreReference<*>,
                partnerTerminalId: String? = null, process: Boolean? = true, requestCode: Long? = null,
                callback: CallerCallback<Store>
        ) = manager.createRequest(requestCode, process,

                object : BlockingAction<Store>(), ConfigureRenbeza, RequestHandlerOnRequest, RequestHandlerOnAbort {
                    // The query is set only when the reference value is a String. A reference
                    // holding any other type gives null here.
                    override val query = storeReference.reference as? String

                    override fun onRequest(request: Request) {
                        callback.onRequest(request)
                    }

                    override fun onSuccess(request: Request, result: Store) {
                        callback(result, null)
                    }

                    override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
                        super<BlockingAction>.onFailure(manager, request, failure)
                        callback(null, failure)
                    }

                    // Only this overload also implements RequestHandlerOnAbort, so only here are
                    // aborts passed on to the caller.
                    override fun onAbort(request: Request, aborted: RequestHandlerOnAbort.Aborted, failure: Failure, awaitedResponse: Action.Callback<*>) {
                        callback.onAbort(request, aborted, failure, awaitedResponse)
                    }

                    // The offered stores are ignored. The reply is always the reference and
                    // partner terminal id given to call.
                    override fun onStore(request: Request, stores: List<Store>, response: ConfigureRenbezaOnStoreCallback) {
                        response(request, storeReference, partnerTerminalId)
                    }

                    override fun toString(): String {
                        // The partner terminal part is appended only when present, for example
                        // "store-reference: '…'; partner-terminal-id: 'T1'".
                        return callAction(
                                "ConfigureRenbeza.call", requestCode,

                                "store-reference: '${storeReference.toString(true)}'" +
                                        (if (partnerTerminalId == null) "" else "; partner-terminal-id: '$partnerTerminalId'")
                        )
                    }
                }
        )

        /**
         * Call [ConfigureRenbeza] action on [manager], for an explicitly provided store.
         *
         * @param partnerTerminalId Optional partner terminal id passed along with the store.
         */
        @Require(Privileges.CONFIG_ADMIN)
        @JvmStatic @JvmOverloads fun call(
                manager: ConfigManager, store: Store,
                partnerTerminalId: String? = null, process: Boolean? = true, requestCode: Long? = null,
                callback: CallerCallback<Store>
        ) = manager.createRequest(requestCode, process,

                object : BlockingAction<Store>(), ConfigureRenbeza, RequestHandlerOnRequest {
                    // The store's acquirer store id serves as the query.
                    override val query = store.acquirerStoreId

                    override fun onRequest(request: Request) {
                        // If the supported action level is anything other than FULL, the request's
                        // compatibility option is set to PARTIAL. This happens before the caller's
                        // onRequest, so the caller already sees the adjusted option.
                        if (request.supportedAction() != ClientCompatibility.FULL)
                            request.options.compatibility = ClientCompatibility.PARTIAL
                        callback.onRequest(request)
                    }

                    override fun onSuccess(request: Request, result: Store) {
                        callback(result, null)
                    }

                    override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
                        super<BlockingAction>.onFailure(manager, request, failure)
                        callback(null, failure)
                    }

                    override fun onStore(request: Request, stores: List<Store>, response: ConfigureRenbezaOnStoreCallback) {
                        // The reply is always the Store object given to call, together with its
                        // partner terminal id.
                        response(request, store, partnerTerminalId)
                    }

                    override fun toString(): String {
                        return callAction(
                                "ConfigureRenbeza.call", requestCode,

                                "store: $store" +
                                        (if (partnerTerminalId == null) "" else "; partner-terminal-id: '$partnerTerminalId'")
                        )
                    }
                }
        )

        /**
         * Call [ConfigureRenbeza] action on [manager], for a store given by its acquirer store id.
         */
        @Require(Privileges.CONFIG_ADMIN)
        @Deprecated("As of 1.7.0, use call(.., storeReference, ..)", ReplaceWith(
            "call(manager, acquirerStoreIdReferenceOf(acquirerStoreId), null, process, requestCode, callback"))
        // Turns the id into a reference with acquirerStoreIdReferenceOf and delegates to the
        // StoreReference overload, passing a null partner terminal id.
        @JvmStatic @JvmOverloads fun call(
                manager: ConfigManager, acquirerStoreId: String?,
                process: Boolean? = true, requestCode: Long? = null, callback: CallerCallback<Store>
        ) = call(manager, acquirerStoreIdReferenceOf(acquirerStoreId), null, process, requestCode, callback)
    }
}
