/*
 * Shows the qrbill layout and reacts to its two buttons: one closes the screen, the other builds a
 * receipt header from the current local's complete name and printData, hands it to the printer
 * singleton's data pool and starts an asynchronous print.
 */
package at.solsavio.activity.qrbill;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import at.solsavio.R;
import at.solsavio.printer.Printer;
import at.solsavio.singleton.Common_Local;
import at.solsavio.tools.Tools;

public class QRBill extends AppCompatActivity {
    private static final String TAG = "InfoMsg";

    /**
     * Passed as the header text on every print; it starts as an empty string.
     */
    private String printData ="";

    /* Lifecycle-Event's ------------------------------------------------ */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate" );
        Tools.setScreen(this, false, 0);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qrbill);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.qrbill_tx_NoPrt:
                finish();
                break;
            case R.id.qrbill_tx_prt:
                // The header is set on the pool before PrintBelegAsync is called. The screen stays
                // open after printing; only the no-print button finishes it.
                Printer.getInstance().payTerminalDataPool.SetBelegHeader(Common_Local.getInstance().LPPHolder.Complete_Name, printData, false);
                Printer.getInstance().PrintBelegAsync();
                break;
            default:
                break;
        }
    }
}
