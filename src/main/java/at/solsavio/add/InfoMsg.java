/*
 * Shows a message screen whose title, text and button labels come from the starting intent's
 * extras, and returns RESULT_OK or RESULT_CANCELED from its buttons. On every resume, onPostResume
 * finds the longest text line and binary-searches a text size that makes it fit the screen width.
 * When a positive amount is passed in, tapping the text opens a picker that splits the amount by 1
 * to 50 and rebuilds the text from the PAY_TEXT template. Every path that closes the screen,
 * including the back key through onDestroy, turns the flashlight off.
 */
package at.solsavio.add;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import at.solsavio.R;
import at.solsavio.b_adds.Tools;
import at.solsavio.buildver.FlashLight;
import at.solsavio.buildver.VersionUtilities;
import at.solsavio.settings.helper.Functions;

public class InfoMsg extends AppCompatActivity {
    private static final String TAG = InfoMsg.class.getSimpleName();

    private TextView myTextView;

    /**
     * Template for the split result: "§CR§" becomes a line break and "§BETRAG§" becomes the amount
     * or the split sum. It stays empty when the extra is missing, and then the split leaves the
     * text empty.
     */
    private String PAY_TEXT = "";
    /**
     * Only a value above zero enables the split dialog in onClick.
     */
    private double PAY_VAL = 0d;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        Functions.setScreen(this, false, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_msg);
        Bundle bundle = getIntent().getExtras();

        myTextView = findViewById(R.id.info_msg_tx_Text);

        if (bundle != null) {
            if (bundle.getString("INFO_TITLE") != null)
                ((TextView) findViewById(R.id.info_msg_tx_Title)).setText(bundle.getString("INFO_TITLE"));
            if (bundle.getString("INFO_TEXT") != null)
                myTextView.setText(bundle.getString("INFO_TEXT", "").replace("§CR§", "\n"));

            // A missing or empty label hides the button, while any other value replaces its text.
            // Without any extras, both buttons keep the labels from the layout.
            if (bundle.getString("INFO_OKAY") != null) {
                if (!bundle.getString("INFO_OKAY", "").equals(""))
                    ((TextView) findViewById(R.id.info__msg_tx_Okay)).setText(bundle.getString("INFO_OKAY"));
                else findViewById(R.id.info__msg_tx_Okay).setVisibility(View.GONE);
            } else
                findViewById(R.id.info__msg_tx_Okay).setVisibility(View.GONE);
            if (bundle.getString("INFO_CANCEL") != null) {
                if (!bundle.getString("INFO_CANCEL", "").equals(""))
                    ((TextView) findViewById(R.id.info_msg_tx_Cancel)).setText(bundle.getString("INFO_CANCEL"));
                else findViewById(R.id.info_msg_tx_Cancel).setVisibility(View.GONE);
            } else
                findViewById(R.id.info_msg_tx_Cancel).setVisibility(View.GONE);

            if (bundle.getString("PAY_TEXT") != null) PAY_TEXT = bundle.getString("PAY_TEXT");
            if (bundle.getString("PAY_VAL") != null)
                PAY_VAL = Tools.getDouble(bundle.getString("PAY_VAL"));

        }
    }

    @Override
    protected void onPostResume() {
        Log.d(TAG, "onPostResume");
        super.onPostResume();

        myTextView.measure(0, 0);

        String mText = myTextView.getText().toString();
        // Picks the line with the most characters, not the widest one in pixels. The strict "<"
        // keeps the first of several equally long lines.
        String[] text = mText.split("\\n");
        String textLine = "";
        for (int iz = 0; iz < text.length; iz++) {
            if (textLine.length() < text[iz].length()) textLine = text[iz];
        }

        int width = VersionUtilities.ScreenSize(InfoMsg.this).x;

        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        float fpixels = metrics.density;

        Paint mTextPaint = new Paint();
        mTextPaint.setLinearText(true);
        mTextPaint.set(myTextView.getPaint());

        // The usable width excludes the TextView's horizontal padding, so the fitted line sits
        // inside the padded area.
        width -= myTextView.getPaddingLeft() + myTextView.getPaddingRight();


        float hi = 100;
        float lo = 2;
        final float threshold = 0.5f; // How close we have to be
        Rect bounds = new Rect();

        // Binary search over pixel text sizes from 2 to 100: each pass halves the range, so about
        // eight passes bring it under 0.5 (98, 49, 24.5 … 0.38). lo always holds a size whose
        // bounds are narrower than the width. With empty text the bounds stay at zero, so lo
        // climbs to about 99.6.
        while ((hi - lo) > threshold) {
            float size = (hi + lo) / 2;
            mTextPaint.setTextSize(size);
            mTextPaint.getTextBounds(textLine, 0, textLine.length(), bounds);
            if (bounds.width() >= width)
                hi = size; // too big
            else
                lo = size; // too small
        }

        // Paint sizes are in pixels, while TextView.setTextSize(float) takes sp, so lo is divided
        // by the density and then cut to 80% as a margin. For example, lo = 40 at density 2 gives
        // 16 sp.
        myTextView.setTextSize((lo / fpixels) * 0.8f);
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
     * Handles four view ids; any other id does nothing. The result intent carries no extras, only
     * the result code.
     */
    public void onClick(View v) {
        Log.i(TAG, "onClick");
        final Intent returnIntent = new Intent();

        switch (v.getId()) {
            case R.id.info_msg_tx_Light:
                // Toggles the light but keeps the screen open.
                FlashLight.getInstance().turnToggle();
                break;
            case R.id.info_msg_tx_Cancel:
                FlashLight.getInstance().turnOff();
                setResult(Activity.RESULT_CANCELED, returnIntent);
                finish();
                break;
            case R.id.info__msg_tx_Okay:
                FlashLight.getInstance().turnOff();
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
                break;
            case R.id.info_msg_tx_Text:
                if (PAY_VAL > 0d) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(InfoMsg.this);

                    // Get the layout inflater
                    LayoutInflater inflater = getLayoutInflater();
                    @SuppressLint("InflateParams")
                    View view = inflater.inflate(R.layout.number_pref, null);

                    NumberPicker numberPicker = view.findViewById(R.id.num_pref_NumPicker);
                    // Allows splits from 1 to 50 without wrapping. The listener below only logs;
                    // the value is read when Done is pressed.
                    numberPicker.setMaxValue(50);
                    numberPicker.setMinValue(1);
                    numberPicker.setWrapSelectorWheel(false);
                    numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            Log.d(TAG, "onValueChange: ");
                        }
                    });

                    builder.setTitle("Betrag teilen")
                            .setMessage(String.format("%.2f", PAY_VAL))
                            .setView(view)
                            .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    int res = numberPicker.getValue();
                                    Log.i(TAG, "onClick: " + res);
                                    // The text is rebuilt from PAY_TEXT each time, so repeated
                                    // splits never stack. For PAY_VAL 30 and res 4, the marker
                                    // becomes "30.00 / 4 = 7.50"; for res 1, it becomes just
                                    // "30.00".
                                    if (res > 1)
                                        myTextView.setText(PAY_TEXT.replace("§CR§", "\n").
                                                replace("§BETRAG§", String.format("%.2f", PAY_VAL) + " / " + res + " = " + String.format("%.2f", (PAY_VAL / (double) res))));
                                    else
                                        myTextView.setText(PAY_TEXT.replace("§CR§", "\n").
                                                replace("§BETRAG§", String.format("%.2f", PAY_VAL)));
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                // Cancel has no action of its own; the dialog simply closes.
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                break;
        }
    }
}
