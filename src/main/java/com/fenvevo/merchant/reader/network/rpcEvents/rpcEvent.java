package com.fenvevo.merchant.reader.network.rpcEvents;

import androidx.annotation.Nullable;

import com.fenvevo.merchant.reader.jsonRpcUtilities.JsonRpcException;

import org.json.JSONObject;

/**
 * The answer to an rpcAction: the JSON-RPC result, or the error the back end or the network gave.
 */
public class rpcEvent {

    /** The back end's code for a request whose session (access token) is no longer valid. */
    public static final int ERROR_CODE_INVALID_SESSION = 401;

    @Nullable
    private JSONObject mResultObject;

    private boolean mError;

    /**
     * 0 until an error is processed.
     */
    private int mErrorCode;

    private String mPrintableErrorMessage = "";

    private String mUserReadableErrorMessage = "";

    private boolean mIOError;

    /**
     * Takes a JSON-RPC answer: {"result": {...}} or {"error": {"code": n, "message": "...",
     * "data": {"user_message": "..."}}}.
     */
    public void processResponse(JSONObject response) {
        JSONObject error = response.optJSONObject("error");
        if (error != null) {
            mError = true;
            // -1 when the error carries no code.
            mErrorCode = error.optInt("code", -1);
            mPrintableErrorMessage = error.optString("message", "");
            JSONObject data = error.optJSONObject("data");
            // user_message falls back to message, so both texts are set even when data is missing.
            mUserReadableErrorMessage = data != null ? data.optString("user_message", mPrintableErrorMessage)
                    : mPrintableErrorMessage;
            // An error answer leaves mResultObject null. Read getResultObject only when isError is
            // false.
            return;
        }
        mResultObject = response.optJSONObject("result");
        // A result that is absent or is not an object, e.g. true or a number, becomes {}.
        if (mResultObject == null) {
            mResultObject = new JSONObject();
        }
    }

    /** Takes a request that got no usable answer. */
    public void processException(JsonRpcException exception) {
        mError = true;
        mErrorCode = exception.getErrorCode();
        // Never null, so callers can show it as it is.
        mPrintableErrorMessage = exception.getMessage() != null ? exception.getMessage() : "";
        mUserReadableErrorMessage = mPrintableErrorMessage;
        // This flag tells a request that got no answer apart from a server error.
        mIOError = exception.isIOException();
    }

    public boolean isError() {
        return mError;
    }

    /** The result object of a successful answer ({} when the result was no object). */
    public JSONObject getResultObject() {
        return mResultObject;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getPrintableErrorMessage() {
        return mPrintableErrorMessage;
    }

    public String getUserReadableErrorMessage() {
        return mUserReadableErrorMessage;
    }

    public boolean isIOError() {
        return mIOError;
    }
}
