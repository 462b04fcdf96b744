package at.solsavio.tools;

import java.util.ArrayList;

/**
 * Deep copies of lists, so that sorting or changing the copy leaves the original alone.
 */
public class ArrayListClone {

    private ArrayListClone() {
    }

    public static ArrayList<at.solsavio.define.JournalDetail> JournalDetail(ArrayList<at.solsavio.define.JournalDetail> list) {
        ArrayList<at.solsavio.define.JournalDetail> copy = new ArrayList<>();
        if (list != null) {
            for (at.solsavio.define.JournalDetail jd : list) {
                at.solsavio.define.JournalDetail clone = new at.solsavio.define.JournalDetail();
                clone.Clone(jd);
                copy.add(clone);
            }
        }
        return copy;
    }
}
