package com.fenvevo.merchant.reader.network;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.fenvevo.android.logging.Log;
import com.fenvevo.identity.auth.api.sso.model.response.error.TokenError;
import com.fenvevo.identity.auth.api.token.provider.TokenProvider;
import com.fenvevo.merchant.reader.helpers.RpcEventProgressHelper.ResponseProgressHandler;
import com.fenvevo.merchant.reader.identitylib.authlogin.IdentityAuthLoginToggle;
import com.fenvevo.merchant.reader.identitylib.helpers.LoginIntentProvider;
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel;
import com.fenvevo.merchant.reader.jsonRpcUtilities.JsonRpcException;
import com.fenvevo.merchant.reader.jsonRpcUtilities.JsonRpcReaderClient;
import com.fenvevo.merchant.reader.network.rpcActions.rpcAction;
import com.fenvevo.merchant.reader.network.rpcEvents.rpcEvent;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts rpcActions to the back end through the JSON-RPC client, one at a time on a worker thread,
 * and hands each answer to its listener and handler on the main thread. Each request but a login
 * carries the session's access token. An answer that the session is no longer valid sends the user
 * back to login.
 */
@Singleton
public class rpcReaderManager {

    /** Hears the raw event of one posted action, before its handler. */
    public interface ResponseListener {
        void onResponse(rpcEvent event);
    }

    private final IdentityAuthLoginToggle mIdentityAuthLoginToggle;

    private final IdentityModel mIdentityModel;

    private final Provider<TokenProvider> mTokenProvider;

    private final JsonRpcReaderClient mJsonRpcReaderClient;

    private final LoginIntentProvider mLoginIntentProvider;

    /**
     * A single worker thread: requests run one after another, never in parallel.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** One entry for each posted action whose answer is still to come. */
    private final Set<Object> mPendingListeners = new HashSet<>();

    @Inject
    public rpcReaderManager(IdentityAuthLoginToggle identityAuthLoginToggle, IdentityModel identityModel,
            Provider<TokenProvider> tokenProvider, JsonRpcReaderClient jsonRpcReaderClient,
            LoginIntentProvider loginIntentProvider) {
        mIdentityAuthLoginToggle = identityAuthLoginToggle;
        mIdentityModel = identityModel;
        mTokenProvider = tokenProvider;
        mJsonRpcReaderClient = jsonRpcReaderClient;
        mLoginIntentProvider = loginIntentProvider;
    }

    public void postAction(rpcAction action) {
        postAction(action, false, null, null, true);
    }

    public void postAction(rpcAction action, boolean showProgress, @Nullable ResponseListener listener,
            @Nullable ResponseProgressHandler<?> handler) {
        postAction(action, showProgress, listener, handler, true);
    }

    /**
     * @param showProgress               show the handler's progress dialog while the request runs
     * @param redirectToLoginOnInvalidSession start the login screen when the back end refuses the
     *                                   session (login actions never do)
     */
    public void postAction(rpcAction action, boolean showProgress, @Nullable ResponseListener listener,
            @Nullable ResponseProgressHandler<?> handler, boolean redirectToLoginOnInvalidSession) {
        // A new object for each call, so the set holds this very request. Clearing the set cuts
        // off its listener and handler but does not stop the request.
        Object pendingRequest = new Object();
        // The set is guarded because callers add to it and the main thread removes from it.
        synchronized (mPendingListeners) {
            mPendingListeners.add(pendingRequest);
        }
        if (showProgress && handler != null) {
            handler.showProgress();
        }
        // The token may arrive later through the token provider's callback. Only then does the
        // request go to the worker.
        withSessionToken(action, token -> mExecutor.execute(() -> {
            rpcEvent event = send(action, token);
            // Listeners and handlers always run on the main thread.
            mMainHandler.post(() -> {
                boolean pending;
                synchronized (mPendingListeners) {
                    // This is false once clearResponseListeners ran. The event is then delivered
                    // with neither listener nor handler, but an invalid session still leads to
                    // login.
                    pending = mPendingListeners.remove(pendingRequest);
                }
                deliver(action, event, pending ? listener : null, pending ? handler : null,
                        redirectToLoginOnInvalidSession);
            });
        }));
    }

    /** Drops every pending listener and handler: answers still to come reach nobody. */
    public void clearResponseListeners() {
        synchronized (mPendingListeners) {
            mPendingListeners.clear();
        }
    }

    private interface TokenConsumer {
        void accept(@Nullable String token);
    }

    /**
     * Fetches the session token: none for a login; the session's own access token when its login
     * gave one (the classic login, or a login with the host's token); else, with sign-in, the token
     * provider's current token.
     */
    private void withSessionToken(rpcAction action, TokenConsumer consumer) {
        String accessToken = mIdentityModel.getAccessToken();
        // A login never carries a token. A token held by the session is used as is. With sign-in
        // off, the held value goes out even when it is null.
        if (action.isLoginAction() || accessToken != null || !mIdentityAuthLoginToggle.isEnabled()) {
            consumer.accept(action.isLoginAction() ? null : accessToken);
            return;
        }
        mTokenProvider.get().getToken(new TokenProvider.TokenCallback() {
            @Override
            public void onSuccess(@Nullable String token) {
                consumer.accept(token);
            }

            @Override
            public void onError(TokenError tokenError) {
                // A failed fetch does not stop the request: it goes out without an authorization
                // header.
                Log.w("No access token for the request: " + tokenError);
                consumer.accept(null);
            }
        });
    }

    private rpcEvent send(rpcAction action, @Nullable String token) {
        rpcEvent event = action.createResponseEvent();
        try {
            JSONObject request = action.toJSON();
            // A null token sends no header at all, rather than "Bearer null".
            event.processResponse(mJsonRpcReaderClient.doJSONRequest(request, action.getServiceName(),
                    action.getMethod(), action.getUrl(), token == null ? null : "Bearer " + token));
        } catch (JsonRpcException e) {
            event.processException(e);
        } catch (JSONException e) {
            // The JSON error is wrapped so the event only ever sees JsonRpcException.
            event.processException(new JsonRpcException(e.getMessage(), e));
        }
        return event;
    }

    private void deliver(rpcAction action, rpcEvent event, @Nullable ResponseListener listener,
            @Nullable ResponseProgressHandler<?> handler, boolean redirectToLoginOnInvalidSession) {
        // Order: listener, then handler, then the login redirect.
        if (listener != null) {
            listener.onResponse(event);
        }
        if (handler != null) {
            handler.handleEvent(event);
        }
        // This runs whether or not anyone still listens.
        if (event.isError() && event.getErrorCode() == rpcEvent.ERROR_CODE_INVALID_SESSION
                && redirectToLoginOnInvalidSession && !action.isLoginAction()) {
            // The token is cleared first, so later requests no longer take the session's own
            // token.
            mIdentityModel.clearAccessToken();
            mLoginIntentProvider.startForExpiredAccessToken(true);
        }
    }
}
