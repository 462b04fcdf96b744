/*
 * Activity showing a message box whose title, text and button labels come from the intent extras
 * INFO_TITLE, INFO_TEXT, INFO_OKAY and INFO_CANCEL. An OK or Cancel button whose extra is missing
 * or empty is hidden. onClick ends the screen with RESULT_OK or RESULT_CANCELED, or toggles the
 * FlashLight. The light is switched off on both buttons and again in onDestroy, so any way of
 * leaving the screen leaves it off.
 */
package at.solsavio.add;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import at.solsavio.R;
import at.solsavio.buildver.FlashLight;
import at.solsavio.settings.helper.Functions;

public class Info extends AppCompatActivity {
    private static final String TAG = Info.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        Functions.setScreen(this, false, 0);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);

        // The starting intent must carry extras; getExtras returns null for an intent without any,
        // and the first lookup would then fail.
        Bundle extras = getIntent().getExtras();


        // A missing title or text keeps whatever the layout defines.
        if (extras.getString("INFO_TITLE") != null) {
            final TextView infoTitle = findViewById(R.id.info_msg_tx_Title);
            infoTitle.setText(extras.getString("INFO_TITLE"));
        }

        if (extras.getString("INFO_TEXT") != null) {
            final TextView infoText = findViewById(R.id.info_msg_tx_Text);

            String sTxt = extras.getString("INFO_TEXT");
            // Each "§CR§" marker becomes a line break, e.g. "Table§CR§closed" shows on two lines.
            sTxt = sTxt.replace("§CR§", "\n");
            infoText.setText(sTxt);
        }

        // The OK button shows the INFO_OKAY text and is hidden when that extra is empty or
        // missing.
        if (extras.getString("INFO_OKAY") != null) {
            final TextView infoOkay = findViewById(R.id.info__msg_tx_Okay);
            if (!extras.getString("INFO_OKAY").equals("")) {
                infoOkay.setText(extras.getString("INFO_OKAY"));
            } else {
                infoOkay.setVisibility(View.GONE);
            }
        } else {
            final TextView infoOkay = findViewById(R.id.info__msg_tx_Okay);
            infoOkay.setVisibility(View.GONE);
        }

        // The Cancel button follows the same rule with INFO_CANCEL.
        if (extras.getString("INFO_CANCEL") != null) {
            if (!extras.getString("INFO_CANCEL").equals("")) {
                final TextView infoCancel = findViewById(R.id.info_msg_tx_Cancel);
                infoCancel.setText(extras.getString("INFO_CANCEL"));
            } else {
                final TextView infoCancel = findViewById(R.id.info_msg_tx_Cancel);
                infoCancel.setVisibility(View.GONE);
            }
        } else {
            final TextView infoCancel = findViewById(R.id.info_msg_tx_Cancel);
            infoCancel.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {

        super.onResume();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        // The back key closes the screen without the buttons, so the light is switched off here.
        FlashLight.getInstance().turnOff();
        super.onDestroy();
    }


    /**
     * Click handler for the three buttons; any other view id does nothing. The light toggle keeps
     * the screen open, while OK and Cancel switch the light off and finish with their result.
     */
    public void onClick(View view) {
        Log.i(TAG, "onClick");

        switch (view.getId()) {
            case R.id.info__msg_tx_Okay:
                FlashLight.getInstance().turnOff();
                // The result carries an empty Intent; the caller can only tell OK from Cancel by
                // the result code.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.info_msg_tx_Cancel:
                FlashLight.getInstance().turnOff();
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
            case R.id.info_msg_tx_Light:
                FlashLight.getInstance().turnToggle();
                break;
        }
    }

}
