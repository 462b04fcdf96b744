package com.pax.dal.exceptions;

/** Stand-in for the PAX NeptuneLite device API (vendor SDK, not served): only the members this program calls. */
public class IccDevException extends Exception {
    private final int errCode;
    private final String errMsg;

    public IccDevException(int errCode, String errMsg) {
        super("ICC#" + errCode + "(" + errMsg + ")");
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public String getErrModule() {
        return "ICC";
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
