package com.pax.dal.exceptions;

/** Stand-in for the PAX NeptuneLite device API (vendor SDK, not served): only the members this program calls. */
public class PiccDevException extends Exception {
    private final int errCode;
    private final String errMsg;

    public PiccDevException(int errCode, String errMsg) {
        super("PICC#" + errCode + "(" + errMsg + ")");
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public String getErrModule() {
        return "PICC";
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
