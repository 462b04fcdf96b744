/*
 * Configures Renbeza against one store. In onStore it answers with the fixed reference or, if that
 * is null, a random store's acquirer store id, plus the optional partner terminal id. Progress and
 * success are logged, and on success with a partner terminal id the resolved terminal config id
 * and partner id are logged as well. Failures are logged by code, naming the store reference or
 * terminal involved.
 */
package io.renbeza.client.samples

import io.renbeza.client.Client
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.config.ConfigureRenbeza
import io.renbeza.client.config.ConfigureRenbezaOnStoreCallback
import io.renbeza.client.config.StoreReference
import io.renbeza.client.config.acquirerStoreIdReferenceOf
import io.renbeza.client.domain.Store
import io.renbeza.client.sinceLastUpdate
import kotlin.collections.random

/**
 * The store is either set in [reference], or if it is `null` one is randomly chosen from the available list of stores
 * by its acquirer store id. Likewise, the partner terminal id can be set [partnerTerminalId] or not.
 */
class ConfigureRenbezaByStoreReferenceAndPartnerTerminalIdSampleConfiguration(
    private val logger: Logger,
    private val client: Client,
    private val reference: StoreReference<*>?,
    private val partnerTerminalId: String?
) : ConfigureRenbeza {

    override val processingUpdates: Boolean
        get() = true

    override fun onProcessing(request: Request, update: String) {
        logger("Request %s ~%d ms ago in Renbeza: %s -> POS app resumed: %s",
            update, request.sinceLastUpdate(), request, client.clientManager.resumed)
    }

    override fun onSuccess(request: Request, result: Store) {
        val capabilities = request.capabilities
        logger("Configured Renbeza: %s = %s -> %s", result, capabilities.terminalConfigId, capabilities.descriptor)
        // terminal may be null, in which case partnerId is logged as null.
        if (partnerTerminalId != null) {
            logger("Partner terminal id resolved to terminal id: %s => %s: %s",
                partnerTerminalId, capabilities.terminalConfigId, capabilities.terminal?.partnerId)
        }
    }

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        // Without a request no code is checked, and only the generic message is logged.
        if (request == null) {
            logger(failure.asFailureException(), "Could not get request id for configuration")
            return
        }
        when {
            // Codes are matched exactly. For example, code 2400 with a null reference logs "No
            // such store: 'random'", and any unlisted code falls through to the generic message.
            failure.code == 2400 ->
                logger(failure.asFailureException(), "No such store: '%s'", reference?.toString(true) ?: "random")
            failure.code == 2550 ->
                logger(failure.asFailureException(), "No such terminal: '%s'", partnerTerminalId)
            failure.code == 2500 ->
                logger(failure.asFailureException(), "No more terminals available")
            failure.code == 2800 ->
                logger(failure.asFailureException(), "Configuration failure: '%s'", reference?.toString(true) ?: "random")
            else ->
                logger(failure.asFailureException(), "Could not process configuration")
        }
    }

    override fun onStore(request: Request, stores: List<Store>, response: ConfigureRenbezaOnStoreCallback) {
        // The local hides the field. When no reference is set, stores.random() throws
        // NoSuchElementException on an empty list.
        val reference = reference ?: acquirerStoreIdReferenceOf(stores.random().acquirerStoreId)
        logger("Store reference to resolve: '%s'", reference.toString(true))
        // The response receives the same request, the chosen reference and the partner terminal
        // id, which may be null.
        response(request, reference, partnerTerminalId)
    }

}
