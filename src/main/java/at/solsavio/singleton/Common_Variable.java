package at.solsavio.singleton;

import java.util.HashMap;
import java.util.Map;

/**
 * Values the screens share while the app runs: swipe thresholds (pixels), the last price list and
 * the last group shown per key, the number of the last receipt. Swipe values and getListText carry
 * on the old define/Global.
 */
public class Common_Variable {

    public int Swap_add = 20;
    public int Swap_sub = -20;
    public int Swap_next = 20;
    public int Swap_prev = -20;
    public int New_LinePos = 12;

    public String LastPrcLstID = "";
    public String LastBelegNum = "";

    private final Map<String, String> lastPrcLstGroupID = new HashMap<>();

    private static Common_Variable mInstance;

    public static synchronized Common_Variable getInstance() {
        if (mInstance == null) {
            mInstance = new Common_Variable();
        }
        return mInstance;
    }

    private Common_Variable() {
    }

    public synchronized String getLastPrcLstGroupID(String key) {
        String grp = lastPrcLstGroupID.get(key);
        return grp == null ? "" : grp;
    }

    public synchronized void setLastPrcLstGroupID(String key, String prcLstGrp) {
        lastPrcLstGroupID.put(key, prcLstGrp);
    }

    /**
     * Breaks text longer than New_LinePos at the first space from that position, else at the first
     * space. E.g. with 12, "Grosses Bier hell" becomes "Grosses Bier" and "hell".
     */
    public String getListText(String Txt) {
        String sRet = Txt;
        if (Txt.length() > New_LinePos) {
            int iPosSpace = Txt.indexOf(" ", New_LinePos);
            if (iPosSpace != -1)
                sRet = Txt.substring(0, iPosSpace) + "\n" + Txt.substring(iPosSpace + 1);
            else {
                iPosSpace = Txt.indexOf(" ");
                if (iPosSpace != -1)
                    sRet = Txt.substring(0, iPosSpace) + "\n" + Txt.substring(iPosSpace + 1);
            }
        }
        return sRet;
    }
}
