/*
 * Declares a login action that needs the LOGIN privilege and yields a Boolean, plus two factory
 * calls that build the request on a ConfigManager. Each call creates an anonymous BlockingAction
 * that reports success as callback(result, null). On failure it first runs BlockingAction's own
 * failure handling and then reports callback(null, failure). When the client asks for credentials,
 * the first call hands the question to a caller-supplied handler, while the second answers from
 * fixed credentials and fails on any other state. The force flag travels with the action and
 * appears in its toString.
 */
package io.renbeza.client.config

import io.renbeza.client.Action
import io.renbeza.client.CallerCallback
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Privileges
import io.renbeza.client.ProcessingAction
import io.renbeza.client.Request
import io.renbeza.client.RequestHandlerOnAbort
import io.renbeza.client.RequestHandlerOnRequest
import io.renbeza.client.RenbezaKey
import io.renbeza.client.domain.RenbezaCredentials
import io.renbeza.client.meta.Require
import io.renbeza.client.meta.action.createRequest
import io.renbeza.client.meta.dispatch.BlockingAction
import io.renbeza.client.meta.dispatch.callAction
import io.renbeza.client.onAbort
import io.renbeza.client.onRequest

/**
 * Login to the RenbeZa client.
 */
@Require(privileges = [Privileges.LOGIN])
interface LoginRenbeza : ConfigAction<Boolean>, ProcessingAction<Boolean>, LoginRenbezaOnCredentials {

    /**
     * Whether to force the login request.
     *
     * Defaults to false.
     */
    val force: Boolean
        get() = false

    /**
     * Re-declared as abstract here, so every implementation must supply it; the response callback
     * is answered either with credentials or with a failure.
     */
    override fun onCredentials(request: Request, state: State, key: RenbezaKey, response: Action.Callback<RenbezaCredentials>)

    /** Credentials state reported to [onCredentials]. */
    enum class State {

        // In the credentials-based call, only this state is answered with credentials; the other
        // states map to login failure codes.
        ENTER_CREDENTIALS,

        INVALID_CREDENTIALS,

        INCOMPLETE,

        RENBEZA_LOCKED,
    }

    /** Creates login requests. */
    companion object Caller : Action.Caller {

        /**
         * Login to the RenbeZa client using callbacks.
         *
         * Credentials are asked for via [onCredentials] whenever the RenbeZa client needs them.
         */
        @JvmStatic
        @JvmOverloads
        @Require(privileges = [Privileges.LOGIN])
        fun call(
            manager: ConfigManager,
            onCredentials: LoginRenbezaOnCredentials,
            force: Boolean = false,
            process: Boolean? = true,
            requestCode: Long? = null,
            callback: CallerCallback<Boolean>
        ): Request = manager.createRequest(requestCode, process, object : BlockingAction<Boolean>(), LoginRenbeza, RequestHandlerOnRequest,
            RequestHandlerOnAbort {

            // Request-start notifications pass straight through to the caller's callback.
            override fun onRequest(request: Request) = callback.onRequest(request)

            // Only this variant implements RequestHandlerOnAbort, so here aborts reach the caller
            // directly; the credentials variant leaves abort handling to its supertypes.
            override fun onAbort(request: Request, aborted: RequestHandlerOnAbort.Aborted, failure: Failure, awaitedResponse: Action.Callback<*>) {
                callback.onAbort(request, aborted, failure, awaitedResponse)
            }

            // The caller's handler decides how to answer each state, including failing the
            // response.
            override fun onCredentials(request: Request, state: State, key: RenbezaKey, response: Action.Callback<RenbezaCredentials>) {
                onCredentials.onCredentials(request, state, key, response)
            }

            // Captures the call argument, which shadows the interface default of false.
            override val force = force

            override fun onSuccess(request: Request, result: Boolean) {
                callback.invoke(result, null)
            }

            override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
                // The base failure handling runs before the caller is told, and the caller then
                // gets a null result with the failure.
                super<BlockingAction>.onFailure(manager, request, failure)
                callback.invoke(null, failure)
            }

            // The label shows the request code and the force flag.
            override fun toString() = callAction("LoginRenbeza.call", requestCode, "force: $force")

        })

        /**
         * Login to the RenbeZa client using credentials.
         *
         * The given [credentials] are submitted when asked for; any other credentials state fails the request. A
         * non-empty unlock token in the credentials forces the login.
         */
        @JvmStatic
        @JvmOverloads
        @Require(privileges = [Privileges.LOGIN])
        fun call(
            manager: ConfigManager,
            credentials: RenbezaCredentials,
            force: Boolean = false,
            process: Boolean? = true,
            requestCode: Long? = null,
            callback: CallerCallback<Boolean>
        ): Request = manager.createRequest(requestCode, process, object : BlockingAction<Boolean>(), LoginRenbeza, RequestHandlerOnRequest {

            // Example: force=false with unlockToken "abc" gives true, while an empty or null token
            // leaves it false.
            override val force = force || credentials.unlockToken?.isNotEmpty() == true

            override fun onRequest(request: Request) = callback.onRequest(request)

            override fun onCredentials(request: Request, state: State, key: RenbezaKey, response: Action.Callback<RenbezaCredentials>) {
                // Every request to enter credentials is answered with the same fixed credentials.
                if (state == State.ENTER_CREDENTIALS) {
                    response.invoke(request, credentials)
                } else {

                    // failure code for the credentials state
                    val code = when (state) {
                        State.INVALID_CREDENTIALS -> ConfigFailures.LOGIN_INVALID_CREDENTIALS
                        // The else branch only sees RENBEZA_LOCKED here, since ENTER_CREDENTIALS
                        // is handled above; any state added later would also map to LOGIN_LOCKED.
                        State.INCOMPLETE -> ConfigFailures.LOGIN_INCOMPLETE
                        else -> ConfigFailures.LOGIN_LOCKED
                    }
                    // Fails the awaited response with the mapped code and passes the reported
                    // state along with it.
                    response.fail(request, code, state)
                }
            }

            override fun onSuccess(request: Request, result: Boolean) {
                callback.invoke(result, null)
            }

            override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
                super<BlockingAction>.onFailure(manager, request, failure)
                callback.invoke(null, failure)
            }

            // Records only whether an unlock token exists, never its value; an empty token shows
            // as present here even though it does not force login.
            override fun toString() = callAction("LoginRenbeza.call", requestCode, "force: $force; unlock-token: ${credentials.unlockToken != null}")

        })

    }

}
