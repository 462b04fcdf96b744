/*
 * Asks the settings service for the activation code; the answer arrives as a plain rpcEvent whose
 * result holds "activation_code".
 */
package com.fenvevo.merchant.reader.network.rpcActions;

import com.fenvevo.merchant.reader.network.rpcEvents.rpcEvent;

import org.json.JSONObject;

/** Asks the back end for the merchant's card-reader activation code: {"activation_code": "..."}. */
public class rpcActionGetActivationCode extends rpcAction {

    @Override
    public String getServiceName() {
        return "settings";
    }

    @Override
    public String getMethod() {
        return "get_activation_code";
    }

    @Override
    protected JSONObject getParams() {
        // Empty, though toJSON still adds the client object to it.
        return new JSONObject();
    }

    @Override
    public rpcEvent createResponseEvent() {
        return new rpcEvent();
    }
}
