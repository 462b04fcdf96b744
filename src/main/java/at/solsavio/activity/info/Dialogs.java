/*
 * Builds four preconfigured Android dialogs that ask the user to close a table, close part of a
 * table or add a partial payment, or tell them partial payments need a single table. Each factory
 * follows the same order: create the Dialog, set its layout, size its window to 90% of the screen,
 * then set the title and the text. The dialog is returned without being shown. No click listeners
 * are attached here, so the caller wires any buttons and calls show().
 */
package at.solsavio.activity.info;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import at.solsavio.R;

public class Dialogs {

    /**
     * Log tag taken from the class name, so it follows a rename.
     */
    private static final String TAG =  Dialogs.class.getSimpleName();

    public Dialogs() {
    }

    /**
     * Yes/no question using the msgbox layout; the caller handles the answer.
     */
    public static Dialog TableQuestClose(Context context) {
        Log.v(TAG, "TableQuestClose");

        Dialog mDiag = new Dialog( context);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // setContentView has to run before findViewById below; before it, the lookup finds no text
        // view and setText would throw.
        mDiag.setContentView(R.layout.msgbox);

        // Each side is scaled to 90% and truncated by the int cast; for example, a 1080x1920
        // screen gives a 972x1728 window.
        mDiag.getWindow().setLayout(  (int)((double)width* 0.9)  , (int)((double)height* 0.9));

        mDiag.setTitle("Abschließen");

        TextView tx_log = (TextView) mDiag.findViewById(R.id.msgbox_tx_Text);
        tx_log.setText("Wollen Sie\nden Tisch\nabschließen?");

        return mDiag ;
    }


    /**
     * Same question for part of a table; Rest is added after a blank line, e.g. a remaining
     * amount.
     */
    public static Dialog TableQuestClosePart(Context context, String Rest) {
        Log.v(TAG, "TableQuestClosePart");

        Dialog mDiag = new Dialog( context);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        mDiag.setContentView(R.layout.msgbox);

        mDiag.getWindow().setLayout(  (int)((double)width* 0.9)  , (int)((double)height* 0.9));

        mDiag.setTitle("Abschließen");

        TextView tx_log = (TextView) mDiag.findViewById(R.id.msgbox_tx_Text);
        tx_log.setText("Wollen Sie\nden Teil - Tisch\nabschließen?\n\n" + Rest);

        return mDiag ;
    }

    public static Dialog TableQuestCashPart(Context context) {
        Log.v(TAG, "TableQuestCashPart");

        Dialog mDiag = new Dialog( context);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        mDiag.setContentView(R.layout.msgbox);

        mDiag.getWindow().setLayout(  (int)((double)width* 0.9)  , (int)((double)height* 0.9));

        mDiag.setTitle("Teilzahlung");

        TextView tx_log = (TextView) mDiag.findViewById(R.id.msgbox_tx_Text);
        tx_log.setText("Wollen Sie\neine Teilzahlung\nhinzufügen?");

        return mDiag ;
    }

    /**
     * Uses the infomsg layout, so its text view id differs from the msgbox-based dialogs above;
     * the id must match the layout or setText fails.
     */
    public static Dialog InfoNoCashPart(Context context) {
        Log.v(TAG, "InfoNoCashPart");

        Dialog mDiag = new Dialog( context);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        mDiag.setContentView(R.layout.infomsg);

        mDiag.getWindow().setLayout(  (int)((double)width* 0.9)  , (int)((double)height* 0.9));

        mDiag.setTitle("Teilzahlung");

        TextView tx_log = (TextView) mDiag.findViewById(R.id.infomsg_tx_Text);
        tx_log.setText("Teilzahlungen\nsind nur\nauf einem Tisch möglich!");

        return mDiag ;
    }

}
