/*
 * Bundles a list row view, its JournalDetail item and its position into one object, with public,
 * mutable fields.
 */
package at.solsavio.b_adds;

import android.view.View;

import at.solsavio.define.JournalDetail;

public class lvDragADropObject {
    public View view;
    public JournalDetail item;
    public int pos;

    public lvDragADropObject(View view, JournalDetail item, int pos){
        this.pos = pos;
        this.view = view;
        this.item = item;
    }
}
