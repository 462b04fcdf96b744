/*
 * Wraps reader errors as a checked exception whose message joins module, code and text, so module
 * "MAG", code 3 and text "x" give "MAG#3(x)".
 */
package sk.gp.paxsdk.card;

import com.pax.dal.exceptions.MagDevException;

public class MagException extends Exception {
    private int errCode;
    private String errModule = "";
    private String errMsg = "";

    public MagException(MagDevException e) {
        super(e.getErrModule() + "#" + e.getErrCode() + "(" + e.getErrMsg() + ")");
        this.errCode = e.getErrCode();
        this.errModule = e.getErrModule();
        this.errMsg = e.getErrMsg();
    }

    public MagException(String errMsg) {
        super(errMsg);
        this.errMsg = errMsg;
    }
}
