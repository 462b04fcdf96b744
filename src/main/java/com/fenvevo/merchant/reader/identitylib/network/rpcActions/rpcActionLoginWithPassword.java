/*
 * An rpcAction for auth.login that sends the e-mail address as username and the password, plus a
 * password_hashed flag. The flag tells the back end whether the password is already hashed. Like
 * the token login, its answer is built as an rpcEventLogin and it reports itself as a login
 * action.
 */
package com.fenvevo.merchant.reader.identitylib.network.rpcActions;

import com.fenvevo.merchant.reader.identitylib.network.rpcEvents.rpcEventLogin;
import com.fenvevo.merchant.reader.network.rpcActions.rpcAction;
import com.fenvevo.merchant.reader.network.rpcEvents.rpcEvent;

import org.json.JSONException;
import org.json.JSONObject;

/** The classic login: the merchant's e-mail address and password, the password plain or hashed. */
public class rpcActionLoginWithPassword extends rpcAction {

    private final String mUsername;

    private final String mPassword;

    private final boolean mIsPasswordHashed;

    public rpcActionLoginWithPassword(String username, String password, boolean isPasswordHashed) {
        mUsername = username;
        mPassword = password;
        mIsPasswordHashed = isPasswordHashed;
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
        // The boolean flag is always sent, while a null username or password drops that key from
        // the params.
        return new JSONObject()
                .put("username", mUsername)
                .put("password", mPassword)
                .put("password_hashed", mIsPasswordHashed);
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
