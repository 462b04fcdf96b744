/*
 * Static factories for the confirm and info dialogs used around closing a table and part payments.
 * Each method builds a Dialog on the given context, loads the msgbox or infomsg layout, sizes the
 * window to 90% of the screen width and height, and sets a German title and message. The dialog is
 * returned unshown, and the caller handles showing it and wiring its buttons.
 */
package at.solsavio.add;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.TextView;

import at.solsavio.R;

public class Dialogs
{
    /**
     * Asks whether to close the whole table; the answer buttons come from the msgbox layout and
     * are wired by the caller.
     */
    public static Dialog TableQuestClose(Context context)
    {

        final Dialog dialog = new Dialog(context);

        DisplayMetrics dimension = context.getResources().getDisplayMetrics();
        int width = dimension.widthPixels;
        int height = dimension.heightPixels;

        dialog.setContentView(R.layout.msgbox);
        // The size comes from display metrics in pixels and is cut to whole pixels, e.g. a 1080 x
        // 1920 screen gives 972 x 1728. It has to run after setContentView, since that call
        // creates the window content first.
        dialog.getWindow().setLayout((int) (width * 0.9), (int) (height * 0.9));
        dialog.setTitle("Abschließen");

        TextView text = dialog.findViewById(R.id.msgbox_tx_Text);
        text.setText("Wollen Sie\nden Tisch\nabschließen?");

        return dialog;
    }


    /**
     * Same layout and sizing as TableQuestClose, but the question is about closing a part of the
     * table.
     */
    public static Dialog TableQuestClosePart(Context context)
    {

        final Dialog dialog = new Dialog(context);

        DisplayMetrics dimension = context.getResources().getDisplayMetrics();
        int width = dimension.widthPixels;
        int height = dimension.heightPixels;

        dialog.setContentView(R.layout.msgbox);
        dialog.getWindow().setLayout((int) (width * 0.9), (int) (height * 0.9));
        dialog.setTitle("Abschließen");

        TextView text = dialog.findViewById(R.id.msgbox_tx_Text);
        text.setText("Wollen Sie\nden Teil - Tisch\nabschließen?");

        return dialog;
    }


    /**
     * Asks whether to add a part payment, using the same msgbox layout.
     */
    public static Dialog TableQuestCashPart(Context context)
    {

        final Dialog dialog = new Dialog(context);

        DisplayMetrics dimension = context.getResources().getDisplayMetrics();
        int width = dimension.widthPixels;
        int height = dimension.heightPixels;

        dialog.setContentView(R.layout.msgbox);
        dialog.getWindow().setLayout((int) (width * 0.9), (int) (height * 0.9));
        dialog.setTitle("Teilzahlung");

        TextView text = dialog.findViewById(R.id.msgbox_tx_Text);
        text.setText("Wollen Sie\neine Teilzahlung\nhinzufügen?");

        return dialog;
    }


    /**
     * An information-only dialog: it uses the infomsg layout and its own text view, and says that
     * part payments are only possible on a single table.
     */
    public static Dialog InfoNoCashPart(Context context)
    {

        final Dialog dialog = new Dialog(context);

        DisplayMetrics dimension = context.getResources().getDisplayMetrics();
        int width = dimension.widthPixels;
        int height = dimension.heightPixels;

        dialog.setContentView(R.layout.infomsg);
        dialog.getWindow().setLayout((int) (width * 0.9), (int) (height * 0.9));
        dialog.setTitle("Teilzahlung");

        TextView text = dialog.findViewById(R.id.infomsg_tx_Text);
        text.setText("Teilzahlungen\nsind nur\nauf einem Tisch möglich!");

        return dialog;
    }
}
