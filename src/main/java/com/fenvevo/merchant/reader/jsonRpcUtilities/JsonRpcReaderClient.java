package com.fenvevo.merchant.reader.jsonRpcUtilities;

import org.json.JSONObject;

/**
 * Sends one JSON-RPC request to the back end and returns its answer. The HTTP client
 * (JsonRpcHttpReaderClient) is the one the reader graph provides.
 */
public abstract class JsonRpcReaderClient {

    /**
     * Posts the request body to {@code url + serviceName}; {@code method} is the JSON-RPC method in the
     * body and {@code jsonWebToken}, when not null, the Authorization value.
     */
    public abstract JSONObject doJSONRequest(JSONObject jsonObject, String serviceName, String method,
            String url, String jsonWebToken) throws JsonRpcException;
}
