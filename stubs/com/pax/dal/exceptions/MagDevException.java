package com.pax.dal.exceptions;

/** Stand-in for the PAX NeptuneLite device API (vendor SDK, not served): only the members this program calls. */
public class MagDevException extends Exception {
    private final int errCode;
    private final String errMsg;

    public MagDevException(int errCode, String errMsg) {
        super("MAG#" + errCode + "(" + errMsg + ")");
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public String getErrModule() {
        return "MAG";
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
