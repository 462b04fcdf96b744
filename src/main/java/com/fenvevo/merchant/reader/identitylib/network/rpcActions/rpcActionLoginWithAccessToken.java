/*
 * An rpcAction for the back end's auth.login call that sends only the access token from sign-in,
 * under the key access_token. Its answer is built as an rpcEventLogin, which carries the merchant
 * for IdentityModel, and it reports itself as a login action.
 */
package com.fenvevo.merchant.reader.identitylib.network.rpcActions;

import com.fenvevo.merchant.reader.identitylib.network.rpcEvents.rpcEventLogin;
import com.fenvevo.merchant.reader.network.rpcActions.rpcAction;
import com.fenvevo.merchant.reader.network.rpcEvents.rpcEvent;

import org.json.JSONException;
import org.json.JSONObject;

/** Logs in to the back end with the access token that sign-in gave. */
public class rpcActionLoginWithAccessToken extends rpcAction {

    private final String mAccessToken;

    public rpcActionLoginWithAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    @Override
    public String getServiceName() {
        return "auth";
    }

    @Override
    public String getMethod() {
        return "login";
    }

    @Override
    protected JSONObject getParams() throws JSONException {
        // In org.json, putting a null value removes the key, so a null token leaves the request
        // with no access_token at all.
        return new JSONObject().put("access_token", mAccessToken);
    }

    @Override
    public rpcEvent createResponseEvent() {
        return new rpcEventLogin();
    }

    @Override
    public boolean isLoginAction() {
        return true;
    }
}
