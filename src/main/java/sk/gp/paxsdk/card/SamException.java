/*
 * Checked error for SAM calls that carries the DAL module, code and message.
 */
package sk.gp.paxsdk.card;

import com.pax.dal.exceptions.IccDevException;

public class SamException extends Exception {

    private int errCode;
    private String errModule = "", errMsg = "";

    public SamException(IccDevException e) {
        // With module "ICC", code 5 and message "fail", the text reads "ICC#5(fail)".
        super(e.getErrModule() + '#' + e.getErrCode() + '(' + e.getErrMsg() + ')');
        errCode = e.getErrCode();
        errModule = e.getErrModule();
        errMsg = e.getErrMsg();
    }

    /**
     * errCode stays 0 and errModule stays empty here.
     */
    public SamException(String message) {
        super(message);
        errMsg = message;
    }
}
