/*
 * Describes each config action, builds its outgoing message, maps replies and failures back, and
 * routes follow-up messages for the RequestDispatcher base class. findStrategy gives every
 * supported action class an ActionMeta with its privileges, slots, follow-up decision points and
 * timeout. actionClassOf and resolveHandlerClass map action objects and incoming message ids onto
 * the same eleven classes, and createMessage packs each action's fields into an ActionInvocation.
 * Follow-up messages reach handleCallback, which hands store batches, single stores and login
 * state to performStores, a StoreResultLambda or performLogin, and otherwise defers to the base
 * class. createFailure turns remote root-cause codes into config failure codes, and clobber
 * overwrites credential material in place.
 */
package io.renbeza.client.meta.action

import android.os.PersistableBundle
import android.util.Log
import io.renbeza.client.Privileges
import io.renbeza.client.Request
import io.renbeza.client.Tier
import io.renbeza.client.config.ConfigAction
import io.renbeza.client.config.ConfigManager
import io.renbeza.client.config.ConfigureAtRenbeza
import io.renbeza.client.config.ConfigureRenbeza
import io.renbeza.client.config.GetCapabilities
import io.renbeza.client.config.GetRuntime
import io.renbeza.client.config.GetRenbezaKey
import io.renbeza.client.config.GetStore
import io.renbeza.client.config.GetStores
import io.renbeza.client.config.LaunchRenbeza
import io.renbeza.client.config.LoginAtRenbeza
import io.renbeza.client.config.LoginRenbeza
import io.renbeza.client.config.ReleaseRenbeza
import io.renbeza.client.config.StoreReferenceType
import io.renbeza.client.config.reference
import io.renbeza.client.domain.EncryptedPassword
import io.renbeza.client.domain.RenbezaCredentials
import io.renbeza.client.domain.UsernamePassword
import io.renbeza.client.domain.usernamePasswordOf
import io.renbeza.client.rootCause
import io.renbeza.client.meta.bundles.ProtocolVersions
import io.renbeza.client.meta.bundles.RenbezaMultiplexer
import io.renbeza.client.meta.bundles.toErrorResult
import io.renbeza.client.meta.codec.ErrorCodes
import io.renbeza.client.meta.dispatch.ActionInvocation
import io.renbeza.client.meta.dispatch.ActionMeta
import io.renbeza.client.meta.dispatch.ActionMeta.Outcome2
import io.renbeza.client.meta.dispatch.ActionMeta.Slot
import io.renbeza.client.meta.dispatch.FailureImpl
import io.renbeza.client.meta.dispatch.FailureSupport
import io.renbeza.client.meta.dispatch.ManagedRequest
import io.renbeza.client.meta.dispatch.PrivilegeExpressions
import io.renbeza.client.meta.dispatch.RequestDispatcher
import io.renbeza.client.meta.dispatch.RequestRegistry
import io.renbeza.client.meta.dispatch.RsaKey
import io.renbeza.client.meta.dispatch.selectByProtocol
import io.renbeza.client.meta.messaging.Batch
import io.renbeza.client.meta.messaging.Envelope
import io.renbeza.client.meta.messaging.MessageId
import io.renbeza.client.meta.security.fillRandom
import io.renbeza.client.meta.terminal.StoreBatch
import io.renbeza.client.meta.terminal.StoreData
import kotlin.Pair

/**
 * The registry goes straight to the base dispatcher; this class adds only config-specific
 * metadata, message building, failure mapping and callback routing, and inherits everything else.
 */
class ConfigActionManager(requests: RequestRegistry<ConfigAction<*>>)
    : RequestDispatcher<ConfigAction<*>>(requests), ConfigManager {

    /**
     * GetStore's ActionMeta and getPoolSize both read this value, so changing it moves both. No
     * other action passes a priority.
     */
    @JvmField
    val priority: Int = 20

    /**
     * Returns null for any class not listed, so a new action needs a branch here, in actionClassOf
     * and in resolveHandlerClass. createMessage also needs a branch if the action carries
     * arguments. Timeouts are in milliseconds: 35_000 is 35 seconds for queries, 180_000 is 3
     * minutes for login and release, and 900_000 is 15 minutes for configure.
     */
    override fun findStrategy(type: Class<out ConfigAction<*>>, internal: Boolean): ActionMeta<ConfigAction<*>>? = when (type) {

        // This is the only branch that gives protocolDecisionPoint instead of errorCode. It passes
        // the getStore and getCapabilities codes to selectByProtocol with the stores protocol
        // version. Either CONFIG or one of the two admin privileges is accepted, through the
        // nested execute expression.
        GetStore::class.java -> ActionMeta(
                priority = priority,
                action = type,
                internal = internal,
                protocolDecisionPoint = selectByProtocol(ProtocolVersions.storesVersion(),
                        ErrorCodes.getStore(), ErrorCodes.getCapabilities()),
                keepAlive = true,
                privilegeExpression = PrivilegeExpressions.execute(Privileges.CONFIG, PrivilegeExpressions.execute(
                        Privileges.CONFIG_ADMIN, Privileges.CONFIG_ADMIN_REMOTE)),
                outcome2 = Outcome2.createOutcome2(true),
                slot1 = Slot.first(true, 1, 128, protocolVersion = ProtocolVersions.storeVersion()),
                slot2 = Slot.second(true, 1, 50, protocolVersion = ProtocolVersions.storesVersion(), converseMigrationProtocol = true),
                slot3 = Slot.third(true, protocolVersion = ProtocolVersions.storesVersion(), converseMigrationProtocol = true),
                timeout = 35_000L,
                resultMapper = GetStoreResultLambda)

        // Needs one of the two admin privileges. Both its slots are bound to the stores protocol
        // version, and it is the only action whose outcome2 gets two flags.
        GetStores::class.java -> ActionMeta(
                action = type,
                internal = internal,
                errorCode = ErrorCodes.getStores(),
                outcome1Used = true,
                keepAlive = true,
                privilegeExpression = PrivilegeExpressions.execute(Privileges.CONFIG_ADMIN, Privileges.CONFIG_ADMIN_REMOTE),
                outcome2 = Outcome2.createOutcome2(true, true),
                slot1 = Slot.first(true, 1, 50, protocolVersion = ProtocolVersions.storesVersion()),
                slot2 = Slot.second(true, protocolVersion = ProtocolVersions.storesVersion()),
                timeout = 35_000L)

        // Needs only CONFIG and declares no slots. Among the 35-second queries, it is the only one
        // whose outcome2 is created with false.
        GetCapabilities::class.java -> ActionMeta(
                action = type,
                internal = internal,
                errorCode = ErrorCodes.getCapabilities(),
                outcome1Used = true,
                keepAlive = true,
                privilegeExpression = PrivilegeExpressions.of(Privileges.CONFIG),
                outcome2 = Outcome2.createOutcome2(false),
                timeout = 35_000L)

        GetRuntime::class.java -> ActionMeta(
                action = type,
                internal = internal,
                errorCode = ErrorCodes.getRuntime(),
                outcome1Used = true,
                keepAlive = true,
                privilegeExpression = PrivilegeExpressions.of(Privileges.CONFIG),
                outcome2 = Outcome2.createOutcome2(true),
                timeout = 35_000L)

        // Unlike the store queries, it sets keepAlive to false. It accepts LOGIN or CONFIG,
        // matching LaunchRenbeza.
        GetRenbezaKey::class.java -> ActionMeta(
                action = type,
                internal = internal,
                errorCode = ErrorCodes.getRenbezaKey(),
                outcome1Used = true,
                keepAlive = false,
                privilegeExpression = PrivilegeExpressions.execute(Privileges.LOGIN, Privileges.CONFIG),
                outcome2 = Outcome2.createOutcome2(true),
                slot1 = Slot.first(false, 4),
                timeout = 35_000L)

        LaunchRenbeza::class.java -> ActionMeta(
                action = type,
                internal = internal,
                errorCode = ErrorCodes.launchRenbeza(),
                outcome1Used = true,
                keepAlive = false,
                privilegeExpression = PrivilegeExpressions.execute(Privileges.LOGIN, Privileges.CONFIG),
                outcome2 = Outcome2.createOutcome2(true),
                slot1 = Slot.first(true, 1, 128),
                timeout = 35_000L)

        // keepAlive is null here, not true or false. The loginRenbezaState decision point is what
        // handleCallback catches to start performLogin, and LoginCredentialsLambda is the only
        // passwordUnlocker set in this file.
        LoginRenbeza::class.java -> {
            ActionMeta(
                    action = type,
                    internal = internal,
                    errorCode = ErrorCodes.loginRenbeza(),
                    outcome1Used = false,
                    keepAlive = null,
                    privilegeExpression = PrivilegeExpressions.of(Privileges.LOGIN),
                    outcome2 = Outcome2.createOutcome2(false),
                    slot1 = Slot.first(false),
                    decisionPoints = arrayOf(ErrorCodes.loginRenbezaState() to Slot.followUp(false)),
                    timeout = 180_000L,
                    passwordUnlocker = LoginCredentialsLambda)
        }

        // This is the same as LoginRenbeza but with no decision points or password unlocker, so
        // handleCallback has no branch for it.
        LoginAtRenbeza::class.java -> {
            ActionMeta(
                    action = type,
                    internal = internal,
                    errorCode = ErrorCodes.loginAtRenbeza(),
                    outcome1Used = false,
                    keepAlive = null,
                    privilegeExpression = PrivilegeExpressions.of(Privileges.LOGIN),
                    outcome2 = Outcome2.createOutcome2(false),
                    slot1 = Slot.first(false),
                    timeout = 180_000L)
        }

        ConfigureRenbeza::class.java -> {
            // In the first decision point, the follow-up predicate is true for any message that is
            // not a Batch, and for a Batch only when its page is the last. The protocol check
            // returns null for anything but a StoreBatch. For a StoreBatch it reports whether the
            // negotiated version is below the store protocol version.
            ActionMeta(
                    action = type,
                    internal = internal,
                    errorCode = ErrorCodes.configureRenbeza(),
                    outcome1Used = false,
                    keepAlive = true,
                    privilegeExpression = PrivilegeExpressions.of(Privileges.CONFIG_ADMIN),
                    outcome2 = Outcome2.createOutcome2(false),
                    slot1 = Slot.first(true, 1, 50, protocolVersion = ProtocolVersions.configureVersion()),
                    decisionPoints = arrayOf(
                            // More store batches follow until the last one; the protocol check only applies to store batches
                            ErrorCodes.configureRenbezaStores() to Slot.followUp({ message, _ ->
                                message !is Batch<*> || message.page.last
                            }, protocolCheck = { message, version ->
                                if (message is StoreBatch) version < ProtocolVersions.storeVersion() else null
                            }),
                            ErrorCodes.configureRenbezaStore() to Slot.followUp(false)),
                    timeout = 900_000L)
        }

        // This matches ConfigureRenbeza's first slot and timeout but has no decision points, and
        // it requires CONFIG_ADMIN_REMOTE instead of CONFIG_ADMIN.
        ConfigureAtRenbeza::class.java -> {
            ActionMeta(
                    action = type,
                    internal = internal,
                    errorCode = ErrorCodes.configureAtRenbeza(),
                    outcome1Used = false,
                    keepAlive = true,
                    privilegeExpression = PrivilegeExpressions.of(Privileges.CONFIG_ADMIN_REMOTE),
                    outcome2 = Outcome2.createOutcome2(false),
                    slot1 = Slot.first(true, 1, 50, protocolVersion = ProtocolVersions.configureVersion()),
                    timeout = 900_000L)
        }

        // This is the only action that passes options explicitly, as null. It declares no slots.
        ReleaseRenbeza::class.java -> {
            ActionMeta(
                    action = type,
                    internal = internal,
                    errorCode = ErrorCodes.releaseRenbeza(),
                    outcome1Used = false,
                    keepAlive = true,
                    options = null,
                    privilegeExpression = PrivilegeExpressions.of(Privileges.CONFIG_ADMIN),
                    outcome2 = Outcome2.createOutcome2(false),
                    timeout = 180_000L)
        }

        else -> null
    }

    /**
     * Creates a new multiplexer on every call, pairing this manager with a ConfigMarshaller over
     * the inherited client and logger.
     */
    override fun engine(): RenbezaMultiplexer<ConfigAction<*>> = RenbezaMultiplexer(this, ConfigMarshaller(client, logger))

    /**
     * Overwrites the secret buffers in place and returns the same instance. Any other holder of
     * this object therefore sees the randomised values too.
     */
    override fun clobber(credentials: RenbezaCredentials): RenbezaCredentials = credentials.also {
        // Username and password exist only on UsernamePassword. Other credential types lose only
        // their unlock token.
        if (credentials is UsernamePassword) {
            credentials.username.fillRandom()
            credentials.password.password.fillRandom()
        }
        credentials.unlockToken.fillRandom()
        // Copying the property into a local value keeps the null check valid for the isLoggable,
        // format and log calls that follow.
        val logger = logger
        if (logger != null && logger.isLoggable(Log.INFO)) {
            logger.format("Clobbered credentials: %s", credentials)?.let { logger.log(logger.tag(), Log.INFO, it) }
        }
    }

    /**
     * The pool size reuses priority, which is 20.
     */
    override fun getPoolSize(): Int = priority

    /**
     * Only UsernamePassword with a plain password changes. The result is a new object built by
     * usernamePasswordOf, and the input is not altered.
     */
    internal fun encryptCredentials(key: RsaKey, credentials: RenbezaCredentials): RenbezaCredentials {

        return when (credentials) {
            !is UsernamePassword -> credentials

            else -> {
                val password = credentials.password
                // A plain password is encrypted with the key and rebuilt with the same username,
                // key and unlock token.
                if (password !is EncryptedPassword) {
                    usernamePasswordOf(
                            credentials.username,
                            key.encrypt(password.password, false),
                            key,
                            unlockToken = credentials.unlockToken)
                } else {
                    // An already-encrypted password is returned unchanged even when its key name
                    // differs; the mismatch is only logged as a warning.
                    if (password.name != key.name)
                        log.log(Log.WARN, "Different key name: %s != %s", password.name, key.name)
                    credentials
                }
            }
        }
    }

    /**
     * Returns null if the action does not resolve against this manager or has no ActionMeta.
     * Otherwise, each action type contributes its own fields as invocation arguments.
     * GetCapabilities, GetRuntime and ReleaseRenbeza carry none.
     */
    override fun createMessage(action: ConfigAction<*>, operation: Int, validation: Int): ActionInvocation<ConfigAction<*>>? {
        // Later steps use the resolved action, not the one passed in, including the type check.
        val action = action.resolve(this) ?: return null
        val behaviour = actionMetaFor(action) ?: return null

        when (action) {
            is GetStore -> {
                val ref = action.resolveStoreReference()
                val r = ActionInvocation(action, behaviour, operation, ref.reference(StoreReferenceType.PARTNER_ID),
                        ref.reference(StoreReferenceType.ACQUIRER_STORE_ID), ref.reference(StoreReferenceType.STORE_ID))
                // Flags 2 and 3 both follow whether the caller left storeReference null. With a
                // null reference, resolveStoreReference still supplies the partner, acquirer store
                // and store ids.
                val x = action.storeReference == null
                r.setFlag(2, x)
                r.setFlag(3, x)
                return r
            }
            is GetStores -> return ActionInvocation(action, behaviour, operation, action.query, action.linked)
            is GetRenbezaKey -> return ActionInvocation(action, behaviour, operation, action.type)
            is LoginRenbeza -> return ActionInvocation(action, behaviour, operation, action.force)
            is LoginAtRenbeza -> return ActionInvocation(action, behaviour, operation, action.force)
            is ConfigureRenbeza -> return ActionInvocation(action, behaviour, operation, action.query)
            is ConfigureAtRenbeza -> return ActionInvocation(action, behaviour, operation, action.query)
            is LaunchRenbeza -> return ActionInvocation(action, behaviour, operation, action.action)
            else -> return ActionInvocation(action, behaviour, operation)
        }
    }

    /**
     * The order of checks matters. First comes the code range test, then the root-cause mapping,
     * which applies only to ManagedRequest, and then the base class.
     */
    override fun createFailure(reason: Any?, request: Request?, result: Any?, callbackId: Int?): FailureImpl {
        val v = FailureImpl.of(reason, request)
        // A failure whose code is already between 2000 and 2999 is returned as built, and no
        // root-cause mapping is tried.
        if (v.code in 2000..2999)
            return v

        // Other request types skip the mapping and go straight to the base class.
        if (request is ManagedRequest) {
            val rootCause = v.rootCause()
            val code = rootCause?.code

            // Maps the remote root cause onto a config failure code
            val cc = when (code) {
                // Branches are tried in order, so the listed codes inside 11000..11500 win over
                // the range. For example, 11400 gives 2500, 11450 gives 2550 and 11200 gives 2400,
                // while 11300 falls through to 2800.
                10110, 10501 -> 2200
                10100 -> 2000
                10200 -> 2100
                10300 -> 700
                10000, 10500 -> 2300
                // Code 320 maps to 2400 only when detailedCode is 230. Otherwise it gives null,
                // like an unmatched code, and the base class handles it.
                320 -> if (rootCause?.detailedCode == 230) 2400 else null
                11450, 11460 -> 2550
                11400 -> 2500
                11200 -> 2400
                in 11000..11500 -> 2800
                else -> null
            }

            // The new failure is always marked REMOTE. Its message and error come from the root
            // cause when present, or else from the failure built above.
            if (cc != null)
                return FailureImpl(
                        codeDomain = FailureSupport.codeOf(cc),
                        result = rootCause?.toErrorResult(),
                        requestId = request.requestId(),
                        callbackId = callbackId,
                        tier = Tier.REMOTE,
                        message = rootCause?.message ?: v.message,
                        error = rootCause?.error ?: v.error)
                        .also {
                            // The caller's result is attached after the error result taken from
                            // the root cause.
                            it.attachResult(result) }
        }

        // The base class receives the already-built FailureImpl, not the original reason.
        return super.createFailure(v, request, result, callbackId)
    }

    /**
     * Lists the same eleven classes as findStrategy, so any other ConfigAction yields null.
     */
    override fun actionClassOf(action: ConfigAction<*>): Class<out ConfigAction<*>>? = when (action) {
        is GetStore -> GetStore::class.java
        is GetStores -> GetStores::class.java
        is GetCapabilities -> GetCapabilities::class.java
        is GetRuntime -> GetRuntime::class.java
        is GetRenbezaKey -> GetRenbezaKey::class.java
        is LaunchRenbeza -> LaunchRenbeza::class.java
        is LoginRenbeza -> LoginRenbeza::class.java
        is LoginAtRenbeza -> LoginAtRenbeza::class.java
        is ConfigureRenbeza -> ConfigureRenbeza::class.java
        is ConfigureAtRenbeza -> ConfigureAtRenbeza::class.java
        is ReleaseRenbeza -> ReleaseRenbeza::class.java
        else -> null
    }

    /**
     * ErrorCodes is compared by equality in declaration order. The two follow-up codes used in
     * handleCallback are not listed, so they resolve to null here.
     */
    override fun resolveHandlerClass(messageId: MessageId): Class<out ConfigAction<*>>? {
        val codes = ErrorCodes
        return when (messageId) {
            codes.getStore() -> GetStore::class.java
            codes.getStores() -> GetStores::class.java
            codes.getCapabilities() -> GetCapabilities::class.java
            codes.getRuntime() -> GetRuntime::class.java
            codes.getRenbezaKey() -> GetRenbezaKey::class.java
            codes.launchRenbeza() -> LaunchRenbeza::class.java
            codes.loginRenbeza() -> LoginRenbeza::class.java
            codes.loginAtRenbeza() -> LoginAtRenbeza::class.java
            codes.configureRenbeza() -> ConfigureRenbeza::class.java
            codes.configureAtRenbeza() -> ConfigureAtRenbeza::class.java
            codes.releaseRenbeza() -> ReleaseRenbeza::class.java
            else -> null
        }
    }

    /**
     * The callback signature is shared with performStores and handleCallback.
     */
    internal fun performLogin(request: ManagedRequest, message: Envelope, state: LoginRenbeza.State, renbezaKey: RsaKey, param: Slot,
            callback: (Request, Envelope, Any?, Slot, PersistableBundle?, Any?, Boolean) -> Int) {
        // The StateHandler is installed on the request first, because the handler that setHandler
        // returns must be handed both to submit and to the CredentialsCallback.
        val handler = request.setHandler(StateHandler(state, request, callback, this, renbezaKey, param))
        submit(request, handler, CredentialsCallback(request, state, renbezaKey, handler, message))
    }

    /**
     * Follows the same order as performLogin. A ChunkedRequestLambda is installed over the store
     * list, then that handler is submitted with a DispatchLambda carrying the original message.
     */
    internal fun performStores(request: ManagedRequest, message: Envelope, stores: List<StoreData>, param: Slot,
            callback: (Request, Envelope, Any?, Slot, PersistableBundle?, Any?, Boolean) -> Int) {
        val handler = request.setHandler(ChunkedRequestLambda(request, stores, callback, param))
        submit(request, handler, DispatchLambda(request, handler, message, stores))
    }

    /**
     * Returns true when one of the branches below is handled by dispatchWith. In every other case,
     * including actions without follow-ups, the result comes from the base class.
     */
    override fun handleCallback(request: ManagedRequest, message: Envelope, data: Any?,
            callback: (Request, Envelope, Any?, Slot, PersistableBundle?, Any?, Boolean) -> Int): Boolean? {

        var x = false

        val messageId = message.id
        val action = request.invocation().action()

        when (action) {

            is ConfigureRenbeza -> {
                when (messageId) {

                    ErrorCodes.configureRenbezaStores() -> {
                        // The safe cast yields null for data that is not a List, but generic
                        // erasure means the element type is not checked. dispatchWith receives 220
                        // and a lambda that starts performStores with the slot it chooses.
                        x = dispatchWith(request, messageId, data as? List<StoreData>, 220)
                        { slot: Slot, stores: List<StoreData> ->
                            this.performStores(request, message, stores, slot, callback)
                        }
                    }

                    ErrorCodes.configureRenbezaStore() -> {
                        // A single store uses -221 and a StoreResultLambda instead of an inline
                        // lambda.
                        x = dispatchWith(request, messageId, data as? StoreData, -221,
                                StoreResultLambda(callback, request, message))
                    }

                    else -> {}
                }
            }

            is LoginRenbeza -> {
                when (messageId) {
                    ErrorCodes.loginRenbezaState() -> {
                        // The state and key arrive as a Pair. Once dispatchWith picks a slot, they
                        // are unpacked and passed to performLogin.
                        x = dispatchWith(request, messageId, data as? Pair<LoginRenbeza.State, RsaKey>, 210) {
                                slot: Slot, pair: Pair<LoginRenbeza.State, RsaKey> ->
                            val (state, key) = pair
                            this.performLogin(request, message, state, key, slot, callback)
                        }
                    }
                    else -> {}
                }
            }

            else -> {}
        }

        // A false result from dispatchWith, or an unmatched message id, still falls through to the
        // base class.
        if (x)
            return true
        return super.handleCallback(request, message, data, callback)
    }

    /**
     * Every request gets a null label from this manager.
     */
    override fun requestLabel(request: ManagedRequest): String? = null
}
