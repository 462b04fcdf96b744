/*
 * Turns config actions into session messages, and their replies back into results, on top of
 * SessionManager's send and finish flow. encode picks the message id and payload. decode turns the
 * reply payload into the result, and for release, capabilities, login and configure replies it
 * updates the session's capabilities first. During a login or configure the payment app can call
 * back for credentials or a store choice. onCallback builds the answer objects through
 * awaitAnswer, so only the first answer reaches the payment app.
 */
package io.renbeza.client.meta.dispatch

import android.os.PersistableBundle
import io.renbeza.client.config.ConfigAction
import io.renbeza.client.config.ConfigManager
import io.renbeza.client.config.GetCapabilities
import io.renbeza.client.config.LaunchRenbeza
import io.renbeza.client.config.LoginRenbeza
import io.renbeza.client.config.LoginRenbezaOnCredentials
import io.renbeza.client.RenbezaKeyTypes
import io.renbeza.client.domain.EncryptedPassword
import io.renbeza.client.domain.LateEncryptedPassword
import io.renbeza.client.domain.RenbezaCredentials
import io.renbeza.client.domain.UsernamePassword
import io.renbeza.client.meta.util.Hex
import io.renbeza.client.Action
import io.renbeza.client.config.ReleaseRenbeza
import io.renbeza.client.config.ConfigureAtRenbeza
import io.renbeza.client.config.ConfigureRenbeza
import io.renbeza.client.config.ConfigureRenbezaOnStoreCallback
import io.renbeza.client.config.GetRenbezaKey
import io.renbeza.client.config.GetRuntime
import io.renbeza.client.config.GetStore
import io.renbeza.client.config.GetStores
import io.renbeza.client.config.GetStoreByAcquirerStoreId
import io.renbeza.client.config.GetStoreById
import io.renbeza.client.config.GetStoreByPartnerStoreId
import io.renbeza.client.config.GetStoresLinked
import io.renbeza.client.config.partnerStoreIdReferenceOf
import io.renbeza.client.config.storeIdReferenceOf
import io.renbeza.client.config.ConfigFailures
import io.renbeza.client.config.LoginAtRenbeza
import io.renbeza.client.config.StoreReference
import io.renbeza.client.config.acquirerStoreIdReferenceOf
import io.renbeza.client.config.storeReferenceOf
import io.renbeza.client.ChunkedList
import io.renbeza.client.Failure
import io.renbeza.client.Request
import io.renbeza.client.Tier
import io.renbeza.client.domain.Store
import io.renbeza.client.meta.codec.StoreCodec
import io.renbeza.client.meta.codec.SessionCodec
import io.renbeza.client.meta.messaging.MessageId

/**
 * The [ConfigManager] of a [SessionClient]: login (here or in the payment app), configure (here or in the payment
 * app), release, capabilities, launch, keys, runtime and stores. The capabilities a release or a capabilities
 * request returns replace those of the session.
 */
class SessionConfigManager(client: SessionClient) : SessionManager<ConfigAction<*>>(client), ConfigManager {

    /**
     * Any action not listed gives null, which SessionManager.send turns into a CODE_UNSUPPORTED
     * failure without contacting the payment app. The four store look-ups share GET_STORE and
     * differ only in the reference written.
     */
    override fun encode(action: ConfigAction<*>): Pair<MessageId, PersistableBundle>? = when (action) {
        is ReleaseRenbeza -> SessionCodec.RELEASE to PersistableBundle()
        is GetCapabilities -> SessionCodec.GET_CAPABILITIES to PersistableBundle()
        is LaunchRenbeza -> SessionCodec.LAUNCH to PersistableBundle().apply { putString(SessionCodec.LAUNCH_ACTION, action.action) }
        is LoginRenbeza -> SessionCodec.LOGIN to PersistableBundle().apply { putBoolean(SessionCodec.LOGIN_FORCE, action.force) }
        is LoginAtRenbeza -> SessionCodec.LOGIN_AT to PersistableBundle().apply { putBoolean(SessionCodec.LOGIN_FORCE, action.force) }
        is ConfigureRenbeza -> SessionCodec.CONFIGURE to PersistableBundle().apply { putString(SessionCodec.QUERY, action.query) }
        is ConfigureAtRenbeza -> SessionCodec.CONFIGURE_AT to PersistableBundle().apply { putString(SessionCodec.QUERY, action.query) }
        is GetStore, is GetStoreById, is GetStoreByAcquirerStoreId, is GetStoreByPartnerStoreId ->
            SessionCodec.GET_STORE to PersistableBundle().apply { StoreCodec.putReference(this, storeReferenceOf(action)) }
        is GetRuntime -> SessionCodec.GET_RUNTIME to PersistableBundle()
        is GetStores -> SessionCodec.GET_STORES to PersistableBundle().apply {
            putString(SessionCodec.QUERY, action.query)
            // A null linked flag is sent as false, while GetStoresLinked always sends true.
            putBoolean(SessionCodec.LINKED, action.linked == true)
        }
        is GetStoresLinked -> SessionCodec.GET_STORES to PersistableBundle().apply { putBoolean(SessionCodec.LINKED, true) }
        is GetRenbezaKey -> SessionCodec.GET_RENBEZA_KEY to PersistableBundle().apply { putString(SessionCodec.KEY_TYPE, action.type.name) }
        else -> null
    }

    /**
     * A throw here becomes the request's failure through SessionManager's runCatching, unless the
     * reply carries a failure of its own. For login and configure, the result is read only when
     * updateCapabilities yields non-null. A store look-up with no store in the reply throws
     * STORE_NOT_FOUND (detailed 1071) when its reference is not nullable; a nullable reference, or
     * none, gives a null result. For store lists, SessionManager then sets chunkEnd to start plus
     * size: a chunk from 20 with 10 stores makes the next request start at 30.
     */
    override fun decode(action: ConfigAction<*>, extras: PersistableBundle?): Any? = when (action) {
        is ReleaseRenbeza, is GetCapabilities -> extras?.let { client.connector.updateCapabilities(it) }
        is LaunchRenbeza -> extras?.getBoolean(SessionCodec.RESULT)
        is LoginRenbeza, is LoginAtRenbeza -> extras?.let { client.connector.updateCapabilities(it) }?.let { extras.getBoolean(SessionCodec.RESULT) }
        is ConfigureRenbeza, is ConfigureAtRenbeza -> extras?.let { client.connector.updateCapabilities(it) }?.let { StoreCodec.storeOf(extras) }
        is GetStore, is GetStoreById, is GetStoreByAcquirerStoreId, is GetStoreByPartnerStoreId ->
            StoreCodec.storeOf(extras) ?: storeReferenceOf(action)?.takeIf { !it.nullable }?.let { reference ->
            throw ClientFailure(ConfigFailures.STORE_NOT_FOUND, 1071, "no such store: '${reference.toString(true)}'").asFailureException()
        }
        is GetRuntime -> extras?.getStringArray(SessionCodec.RUNTIME)?.toList()
        is GetStores, is GetStoresLinked -> SessionCodec.chunkedOf(StoreCodec.storesOf(extras), extras)
        is GetRenbezaKey -> extras?.let { keyOf(it) }
        else -> null
    }

    /**
     * Besides processing updates: the payment app asking a login for credentials, with the key to encrypt
     * the password with.
     */
    override fun onCallback(request: SessionRequest<ConfigAction<*>>, callback: SessionCodec.Envelope) {
        val action = request.action
        val extras = callback.extras
        // Credentials are answered only for actions that take them and only when the callback has
        // a payload; anything else falls to the base handling of processing updates.
        if (callback.id == SessionCodec.ON_CREDENTIALS && action is LoginRenbezaOnCredentials && extras != null) {
            // The key to encrypt with comes from the callback, and a missing expiry reads as 0.
            val key = RsaKey(RenbezaKeyTypes.PASSWORD, extras.getString(SessionCodec.KEY_NAME) ?: "", capabilities?.descriptor,
                    extras.getLong(SessionCodec.KEY_EXPIRES), Hex.decodeBytes(extras.getString(SessionCodec.KEY_BYTES) ?: ""))
            // Without a state, the login is taken as entering credentials; an unknown state name
            // makes valueOf throw.
            val state = LoginRenbeza.State.valueOf(extras.getString(SessionCodec.CREDENTIALS_STATE) ?: LoginRenbeza.State.ENTER_CREDENTIALS.name)
            // awaitAnswer records this answer as the request's awaited one, and the credentials
            // given are encoded with the same key.
            action.onCredentials(request, state, key, awaitAnswer<RenbezaCredentials>(request, callback) { credentials -> encode(credentials, key) })
        } else if (callback.id == SessionCodec.ON_STORE && action is ConfigureRenbeza) {
            // The chosen bundle is passed on unchanged, because StoreAnswer already encodes it.
            action.onStore(request, StoreCodec.storesOf(extras), StoreAnswer(awaitAnswer(request, callback) { choice -> choice }))
        } else {
            super.onCallback(request, callback)
        }
    }

    /**
     * The store a store look-up names; `null` for the configured one.
     */
    private fun storeReferenceOf(action: ConfigAction<*>): StoreReference<*>? = when (action) {
        is GetStore -> action.storeReference
        is GetStoreById -> storeIdReferenceOf(action.storeReference, action.allowNull)
        is GetStoreByAcquirerStoreId -> acquirerStoreIdReferenceOf(action.storeReference, action.allowNull)
        is GetStoreByPartnerStoreId -> partnerStoreIdReferenceOf(action.storeReference, action.allowNull)
        else -> null
    }

    /**
     * Unlike the credentials key, the type comes from the reply, with PASSWORD when it is absent.
     */
    private fun keyOf(extras: PersistableBundle) = RsaKey(RenbezaKeyTypes.valueOf(extras.getString(SessionCodec.KEY_TYPE) ?: RenbezaKeyTypes.PASSWORD.name),
            extras.getString(SessionCodec.KEY_NAME) ?: "", capabilities?.descriptor, extras.getLong(SessionCodec.KEY_EXPIRES),
            Hex.decodeBytes(extras.getString(SessionCodec.KEY_BYTES) ?: ""))

    /**
     * The answer to the payment app's offer of stores: the reference (or store) chosen, with a partner terminal id.
     */
    private class StoreAnswer(private val answer: Action.Callback<PersistableBundle>) : ConfigureRenbezaOnStoreCallback {

        // Every overload ends here or in fail, so the payment app gets a bundle with the reference
        // and the partner terminal id, which may be null.
        override fun invoke(request: Request, storeReference: StoreReference<*>, partnerTerminalId: String?): Boolean =
                answer(request, PersistableBundle().apply {
                    StoreCodec.putReference(this, storeReference)
                    putString(SessionCodec.PARTNER_TERMINAL_ID, partnerTerminalId)
                })

        // A full store is sent as the reference made from it.
        override fun invoke(request: Request, store: Store, partnerTerminalId: String?): Boolean = invoke(request, storeReferenceOf(store), partnerTerminalId)

        // Sent without a partner terminal id.
        @Deprecated("As of 1.7.0, use invoke(request, acquirerStoreIdReferenceOf(acquirerStoreId))")
        override fun invoke(request: Request, acquirerStoreId: String): Boolean = invoke(request, acquirerStoreIdReferenceOf(acquirerStoreId), null)

        // A null store fails the offer locally with code 320 instead of sending an answer.
        override fun invoke(request: Request, value: Store?): Boolean =
                if (value == null) fail(request, ClientFailure(320, message = "missing store or reference", origin = Tier.LOCAL, requestId = request.id))
                else invoke(request, value, null)

        // Forwards to the awaited answer, which sends the failure to the payment app if that
        // answer is still awaited.
        override fun fail(request: Request, failure: Failure): Boolean = answer.fail(request, failure)

        /** The stores are offered in one list. */
        override fun processChunk(current: ChunkedList.Chunk): Boolean = false

    }

    /**
     * Only UsernamePassword is accepted. For other credentials, awaitAnswer catches the
     * IllegalArgumentException and sends it to the payment app as a failure.
     */
    private fun encode(credentials: RenbezaCredentials?, key: RsaKey) = PersistableBundle().apply {
        val login = credentials as? UsernamePassword ?: throw IllegalArgumentException("unsupported credentials: $credentials")
        putString(SessionCodec.USERNAME, String(login.username))
        // An already encrypted password is sent as it is, and a late one is encrypted now with the
        // callback's key; either is hex-encoded.
        putString(SessionCodec.PASSWORD, Hex.encode(when (val password = login.password) {
            is EncryptedPassword -> password.encrypted
            is LateEncryptedPassword -> password.encrypt(key)
        }))
        // The unlock token is sent only when present.
        login.unlockToken?.let { putString(SessionCodec.UNLOCK_TOKEN, String(it)) }
    }

    override fun toString() = "ConfigManager[$client]"

}
