package com.fenvevo.merchant.reader.jsonRpcUtilities;

/** A JSON-RPC request that failed: no answer, an answer that is no JSON, or a server error code. */
public class JsonRpcException extends Exception {

    /**
     * Stays -1 until setErrorCode is called; rpcEvent copies it as its own error code.
     */
    private int mErrorCode = -1;

    private boolean mIOException;

    public JsonRpcException(String message) {
        super(message);
    }

    public JsonRpcException(String message, Throwable cause) {
        super(message, cause);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    /** True when the request never got an answer (network failure). */
    public boolean isIOException() {
        return mIOException;
    }

    public void setIOException(boolean ioException) {
        mIOException = ioException;
    }
}
