/*
 * Builds an Intent for the InfoMsg activity that carries an OK-button label, a title and a text
 * taken from string resources. The §TABLE§ placeholder in the title is filled with systemtable,
 * and §USER§ in the text with systemstring. The caller must start the returned Intent.
 */
package at.solsavio.b_adds;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import at.solsavio.R;
import at.solsavio.activity.info.InfoMsg;

public class TableOtherUser {
    private final static String TAG = "TableOtherUser";

    public static Intent get(Activity activity, String systemstring, String systemtable){
        Log.v(TAG, "TableOtherUser");

        Intent intent = new Intent(activity, InfoMsg.class);

        intent.putExtra("INFO_OKAY", activity.getString(R.string.info_table_wronguser_btnokay));
        // String.replace throws a NullPointerException when its replacement is null, so both
        // arguments must be non-null.
        intent.putExtra("INFO_TITLE", activity.getString( R.string.info_table_wronguser_title).replace("§TABLE§", systemtable));
        intent.putExtra("INFO_TEXT", activity.getString( R.string.info_table_wronguser_text).replace("§USER§", systemstring));

        return intent;
    }
}
