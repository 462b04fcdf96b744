/*
 * Lazily created singleton holding an Android Context and a private list of JournalDetail entries,
 * which Clear swaps for a new empty list.
 */
package at.solsavio.define;

import android.content.Context;

import at.solsavio.db.DBAdapter;

import java.util.ArrayList;
import java.util.List;

public class JournalList {
    private static JournalList mInstance = null;

    private static String TAG = DBAdapter.class.getSimpleName();

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static JournalList getInstance() {
        if (mInstance == null) {
            mInstance = new JournalList();
        }

        return mInstance;
    }

    private JournalList() {
    }

    private Context mContext;
    public void init(Context context) {
        mContext = context;
    }

    public void Clear() {
        mJournal = new ArrayList<>();
    }


    private List<JournalDetail> mJournal = new ArrayList<>();

}
