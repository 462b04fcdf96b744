/*
 * Holds a selection string, fixed at construction, together with a growable list of LocalDetail
 * entries that starts empty.
 */
package at.solsavio.define;

import java.util.ArrayList;

public class LocalContainer {
    private String mLocalSelect;
    /**
     * Public, so callers fill the list directly; it is non-null unless a caller reassigns it.
     */
    public ArrayList<LocalDetail> mListLocal;

    public String getLocalSelect() { return mLocalSelect; }
    public LocalContainer(String LocalSelect){
        mLocalSelect = LocalSelect;
        mListLocal = new ArrayList<LocalDetail>();
    }
}
