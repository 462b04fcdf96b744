/*
 * An rpcAction that calls auth.logout with empty params. Its answer is a plain rpcEvent, and
 * unlike the two login actions it does not override isLoginAction.
 */
package com.fenvevo.merchant.reader.identitylib.network.rpcActions;

import com.fenvevo.merchant.reader.network.rpcActions.rpcAction;
import com.fenvevo.merchant.reader.network.rpcEvents.rpcEvent;

import org.json.JSONObject;

/** Ends the classic login's session on the back end. */
public class rpcActionLogout extends rpcAction {

    @Override
    public String getServiceName() {
        return "auth";
    }

    @Override
    public String getMethod() {
        return "logout";
    }

    @Override
    protected JSONObject getParams() {
        return new JSONObject();
    }

    @Override
    public rpcEvent createResponseEvent() {
        return new rpcEvent();
    }
}
