package com.fenvevo.merchant.reader.jsonRpcUtilities;

import com.fenvevo.merchant.reader.cardreader.ReaderCoreManager;
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel;
import com.fenvevo.merchant.reader.models.AffiliateModel;

import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON-RPC 2.0 request: the method, its parameters and a request id, with the client facts the
 * back end reads from every request (the device, the affiliate that started the app, whether a
 * card reader is connected). The models come from the reader graph, which injects each rpcAction.
 */
public abstract class jsonEnvelope {

    /**
     * Shared by every envelope in the process, so ids start at 1 and rise. The counter is atomic
     * so that envelopes built on different threads never get the same id.
     */
    private static final AtomicInteger sNextRequestId = new AtomicInteger(1);

    @Inject
    IdentityModel mIdentityModel;

    @Inject
    AffiliateModel mAffiliateModel;

    @Inject
    ReaderCoreManager mReaderCoreManager;

    /**
     * Taken once at construction, so calling toJSON again sends the same id.
     */
    private final int mRequestId = sNextRequestId.getAndIncrement();

    /** The JSON-RPC method, e.g. "login". */
    public abstract String getMethod();

    /** The method's own parameters. */
    protected abstract JSONObject getParams() throws JSONException;

    public int getRequestId() {
        return mRequestId;
    }

    /** The request body: {"jsonrpc": "2.0", "id": n, "method": m, "params": {..., "client": {...}}}. */
    public JSONObject toJSON() throws JSONException {
        JSONObject client = new JSONObject();
        client.put("device_uuid", mIdentityModel.getDeviceUUID());
        // putOpt leaves affiliate_key out of the body when no affiliate is set, rather than
        // sending null.
        client.putOpt("affiliate_key", mAffiliateModel.getAffiliateKey());
        client.put("card_reader_connected", mReaderCoreManager.isCardReaderConnected());

        JSONObject params = getParams();
        // The client block is added to the object getParams returns, so getParams should return a
        // new object on each call.
        params.put("client", client);

        JSONObject request = new JSONObject();
        request.put("jsonrpc", "2.0");
        request.put("id", mRequestId);
        request.put("method", getMethod());
        request.put("params", params);
        return request;
    }
}
