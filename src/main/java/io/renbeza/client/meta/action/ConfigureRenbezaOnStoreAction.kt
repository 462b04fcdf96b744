/*
 * Answers the configure-on-store response, whether it arrives as a Store, a StoreReference or an
 * acquirer store id. A StoreImpl is answered at once through respond, wrapped with the partner
 * terminal id. Anything else goes to invokeResolved. That method needs a ConfigActionManager on
 * the request and turns the input into a StoreReference. Unless that reference already holds a
 * StoreImpl, it fetches the store with GetStore.call, and the fetched store re-enters invoke so it
 * takes the same wrapping path. Chunked sending picks the mode from each chunk's index.
 */
package io.renbeza.client.meta.action

import io.renbeza.client.ChunkedList
import io.renbeza.client.Failure
import io.renbeza.client.Request
import io.renbeza.client.Tier
import io.renbeza.client.config.ConfigUtil
import io.renbeza.client.config.ConfigureRenbezaOnStoreCallback
import io.renbeza.client.config.GetStore
import io.renbeza.client.config.StoreReference
import io.renbeza.client.config.StoreReferenceType
import io.renbeza.client.domain.Store
import io.renbeza.client.meta.dispatch.Chunks
import io.renbeza.client.meta.dispatch.FailureImpl
import io.renbeza.client.meta.dispatch.ManagedRequest
import io.renbeza.client.meta.dispatch.ResponseCallback
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.messaging.Envelope
import io.renbeza.client.meta.messaging.Mode
import io.renbeza.client.meta.messaging.Ticket
import io.renbeza.client.meta.terminal.StoreData
import io.renbeza.client.meta.store.StoreImpl
import io.renbeza.client.meta.store.wrapPartner

import kotlin.jvm.functions.Function7

class ConfigureRenbezaOnStoreAction(request: ManagedRequest, chunk: ChunkedList.Chunk, callback: Function7<ResponseCallback<Store>, Request, Envelope, Store?, Ticket, Any?, Boolean?, Int?>) : ResponseCallback<Store>(StoreImpl::class.java, 220, timeout = 90000L, request = request, chunk = chunk, callback = callback),
	ConfigureRenbezaOnStoreCallback {

	// The first six chunks are sent with the large mode
	override fun executeChunk(requestId: Ticket, current: Chunks.ChunkView) = prepareTicket(requestId
		.withChunk(current.withVolume(if (current.index in 0..5) Mode.LARGE else Mode.NORMAL)))

	/**
	 * A null store is not a StoreImpl, so it takes the fallback and ends in the 320 "missing store
	 * or reference" failure inside invokeResolved.
	 */
	override fun invoke(request: Request, store: Store?, partnerTerminalId: String?) =
		if (store is StoreImpl) respond(request, store.wrapPartner(partnerTerminalId), null) else  /* Fallback */ invokeResolved(request, store, partnerTerminalId)

	/**
	 * The response must be null or a Store, since the cast throws on any other type; no partner
	 * terminal id is attached on this path.
	 */
	override fun invoke(request: Request, response: Any?) = invoke(request, response as Store?, null)

	fun resolveReference(storeOrReference: Any?, log: Logger2?): StoreReference<*>? {
		val store = storeOrReference as? Store

		// Tries the partner id, then the acquirer store id, then the plain id; an exception or
		// null at one step falls through to the next, and input that is not a Store gives null.
		val reference =
			store?.let { try { it.partnerId?.let { partnerId -> ConfigUtil.partnerStoreIdReferenceOf(partnerId) } } catch (e: Throwable) { null } }
				?: store?.let { try { ConfigUtil.acquirerStoreIdReferenceOf(it.acquirerStoreId) } catch (e: Throwable) { null } }
				?: store?.let { try { ConfigUtil.storeIdReferenceOf(it.id) } catch (e: Throwable) { null } }
		val scope = reference?.toString(true)
		val description = store?.let { try { it.toString() } catch (e: Throwable) { null } }
		val details = store?.let {
			try {
				StoreData.formatter(it)
			} catch (e: Throwable) {
				log?.loggingExceptionAt(5, e, "__01e91ecbe8c6ac8981b3570350a10b8a4c1159d0d8a0892cd7e8b0f452d800ee__%s", e.toString())
				null
			}
		}
		// Logs at level 5 even when no reference was found; log must not be null here, because the
		// !! throws otherwise.
		log!!.loggingAt(5, "Unexpected store type to be resolved by reference: '%s' -> %s: %s", scope, description, details)

		return reference
	}

	fun acceptsStore(request: Request, store: Store) = invoke(request, store, null)

	fun invokeResolved(request: Request, storeOrReference: Any?, partnerTerminalId: String?): Boolean {
		val manager = (request as? ManagedRequest)?.manager as? ConfigActionManager
		// Without a ConfigActionManager on a ManagedRequest nothing can be fetched, so the request
		// fails at once with code 310 and the message "!" followed by the request text.
		if (manager == null) return "!$request".let { respondFailure(request, FailureImpl(errorCode = 310, relatedCode = 120, relatedScope = 180, message = it)) }

		if (storeOrReference == null) return failRequest(request, 320, message = "missing store or reference", tier = Tier.LOCAL)

		// A StoreReference is used as given; any other value is resolved from its Store fields,
		// and a null result fails the request with 320/108.
		val reference = storeOrReference as? StoreReference<*>
			?: resolveReference(storeOrReference, manager.log)
			?: return failRequest(request, 320, 108, "invalid store type: '${try { storeOrReference.toString() } catch (e: Throwable) { null }}'", Tier.LOCAL)

		val onResult = { fetched: Store?, failure: Failure? ->
			if (!(request as ManagedRequest).state.final) {
				if (fetched != null) invoke(request, fetched, partnerTerminalId)
				else if (failure != null) failWith(request, failure)
				else failRequest(request, 2400, 1070, "no such store: '${ConfigUtil.nonNullable(reference)?.toString(true)}'", Tier.LOCAL)
			}
		}
		// A STORE-type reference that already wraps a StoreImpl is answered without a GetStore
		// round trip.
		if (reference.type == StoreReferenceType.STORE && reference.reference is StoreImpl) return invoke(request, reference.reference as Store, partnerTerminalId)
		return GetStore.call(manager, reference, request.requestCode, onResult)
	}

	override fun invoke(request: Request, storeReference: StoreReference<*>?, partnerTerminalId: String?) = invokeResolved(request, ConfigUtil.nullable(storeReference), partnerTerminalId)

	/**
	 * An acquirer store id is wrapped in a reference and goes through the same resolution path,
	 * with no partner terminal id.
	 */
	override fun invoke(request: Request, acquirerStoreId: String?): Boolean = invoke(request, ConfigUtil.acquirerStoreIdReferenceOf(acquirerStoreId), null)
}
