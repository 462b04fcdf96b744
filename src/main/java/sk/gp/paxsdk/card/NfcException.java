/*
 * Wraps a contactless reader error as a checked exception that keeps its code, module and text and
 * joins them in the message as module#code(text).
 */
package sk.gp.paxsdk.card;

import com.pax.dal.exceptions.PiccDevException;

public class NfcException extends Exception {
    private int errCode;
    private String errModule = "";
    private String errMsg = "";

    public NfcException(PiccDevException e) {
        super(e.getErrModule() + "#" + e.getErrCode() + "(" + e.getErrMsg() + ")");
        this.errCode = e.getErrCode();
        this.errModule = e.getErrModule();
        this.errMsg = e.getErrMsg();
    }
}
