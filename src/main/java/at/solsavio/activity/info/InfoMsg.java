/*
 * An activity that shows a message whose title, text, button labels and an optional payment amount
 * arrive as intent extras under the keys in fieldsInfoMsg. onCreate fills the views and hides any
 * button without a label. onPostResume then scales the text so its longest line fits the screen
 * width. onClick ends the screen with RESULT_OK or RESULT_CANCELED, toggles the flashlight, or,
 * when an amount is set and the text is tapped, lets the user split the amount. The flashlight is
 * set up in onCreate and switched off by both buttons and in onDestroy.
 */
package at.solsavio.activity.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import at.solsavio.R;
import at.solsavio.buildver.FlashLight;
import at.solsavio.buildver.VersionUtilities;
import at.solsavio.tools.NumTools;
import at.solsavio.tools.Tools;

public class InfoMsg extends AppCompatActivity {

	private static final String TAG =  InfoMsg.class.getSimpleName();
	private TextView myTextView;
	/**
	 * Template with §CR§ line breaks and a §BETRAG§ placeholder for the amount; it stays empty if
	 * no template was passed.
	 */
	private String PAY_TEXT ="";
	/**
	 * Amount to split; the split dialog appears only when this is above zero.
	 */
	private double PAY_VAL = 0;
	
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
        Tools.setScreen(this,false,0);

        super.onCreate(savedInstanceState);
		setContentView(R.layout.info_msg);
		FlashLight.getInstance().Init(this);

	    Bundle bundle = getIntent().getExtras();

        myTextView = findViewById(R.id.info_msg_tx_Text);
	    
	    if (bundle != null) {
	    	
			if(bundle.getString(fieldsInfoMsg.INFO_TITLE) !=null) {
				TextView title = findViewById(R.id.info_msg_tx_Title);
				title.setText(bundle.getString(fieldsInfoMsg.INFO_TITLE));
	        }

	        if(bundle.getString(fieldsInfoMsg.INFO_TEXT) !=null) {
	            // The §CR§ marker becomes a line break, so "A§CR§B" shows as two lines.
	            myTextView.setText(bundle.getString(fieldsInfoMsg.INFO_TEXT, "").replace("§CR§","\n"));
	        }

	        // A button stays visible only when its label extra is present and non-empty; otherwise
	        // it is removed from the layout with GONE.
	        if(bundle.getString(fieldsInfoMsg.INFO_OKAY) !=null) {
	            if ( !bundle.getString(fieldsInfoMsg.INFO_OKAY, "").isEmpty()){
                    TextView tx_Okay = findViewById(R.id.info__msg_tx_Okay);
                    tx_Okay.setText(bundle.getString(fieldsInfoMsg.INFO_OKAY));
                } else {
                    findViewById(R.id.info__msg_tx_Okay).setVisibility(View.GONE);
                }
			} else {
	            findViewById(R.id.info__msg_tx_Okay).setVisibility(View.GONE);
            }

            if(bundle.getString(fieldsInfoMsg.INFO_CANCEL) !=null) {
                if ( !bundle.getString(fieldsInfoMsg.INFO_CANCEL, "").isEmpty()){
                    TextView tx_Cancel = findViewById(R.id.info_msg_tx_Cancel);
                    tx_Cancel.setText(bundle.getString(fieldsInfoMsg.INFO_CANCEL));
                } else {
                    findViewById(R.id.info_msg_tx_Cancel).setVisibility(View.GONE);
                }
            } else {
            findViewById(R.id.info_msg_tx_Cancel).setVisibility(View.GONE);
            }

            if(bundle.getString(fieldsInfoMsg.PAY_TEXT) !=null) {
                PAY_TEXT = bundle.getString(fieldsInfoMsg.PAY_TEXT);
            }
            if(bundle.getString(fieldsInfoMsg.PAY_VAL) !=null) {
                // The amount arrives as a string and is converted by NumTools.
                PAY_VAL = NumTools.getDouble(bundle.getString(fieldsInfoMsg.PAY_VAL,"0"));
            }
	    }
	    
	}

    @Override
    protected void onPostResume() {
        Log.i(TAG, "onPostResume");

        super.onPostResume();


        // This finds the longest line to size the text. The loop checks every line, including the
        // last one.
        myTextView.measure(0, 0);
        // Sizing is based on the line with the most characters, not the widest in pixels, so
        // narrow glyphs can make another line the wider one.
        String[] Lines = myTextView.getText().toString().split("\\n");
        String str="";
        for(int i=0;i<Lines.length; i++){
            // The strict comparison keeps the first of several equally long lines.
            if (str.length() < Lines[i].length()) str = Lines[i];
        }

        Point windowSize = VersionUtilities.ScreenSize(this);
        float density = this.getResources().getDisplayMetrics().density;

        Paint paint = new Paint();
        paint.setLinearText(true);

        // Copies the view's paint so the measurements use the view's own typeface and style.
        paint.set(myTextView.getPaint());
        float max = 100;

        // Usable width is the window width minus the view's left and right padding.
        int maxSize = windowSize.x - myTextView.getPaddingLeft() - myTextView.getPaddingRight();

        // lower bound of the text size search in pixels
        float min = 2;

        Rect r = new Rect();

        // do the binary search
        while (max - min > 0.5f) {
            float size = (max + min) / 2;
            paint.setTextSize(size);
            paint.getTextBounds(str, 0, str.length(), r);
            if (r.width() >= maxSize) max = size;
            else min = size;
        }

        // setTextSize(float) expects sp, so the pixel size is divided by density; the 0.8 adds a
        // margin. Example: min 60 px at density 2 gives 30, times 0.8 is 24 sp.
        myTextView.setTextSize(min / density * 0.8f);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onPause() {
		super.onPause();

	}
 
	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		// The back key closes the screen without the buttons, so the light is switched off here.
		FlashLight.getInstance().turnOff();
		super.onDestroy();
	}

	public void onClick(View v) {
		Log.i(TAG, "onClick - "+ v.getId());
		Intent intent = new Intent();
		// Dispatches on the id of the tapped view; unknown ids do nothing.
		switch (v.getId()){
            case R.id.info__msg_tx_Okay:
                Log.d(TAG,"onClick - RESULT_OK - finish");
                FlashLight.getInstance().turnOff();
                // The returned intent carries no extras; only the result code tells the caller
                // which button was pressed.
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.info_msg_tx_Cancel:
                 Log.d(TAG,"onClick - RESULT_CANCELED - finish");
                FlashLight.getInstance().turnOff();
                setResult(Activity.RESULT_CANCELED, intent);
				finish();

                return;
            case R.id.info_msg_tx_Light:
                FlashLight.getInstance().turnToggle();
                return;
            case R.id.info_msg_tx_Text:
                // Taps on the text do nothing unless a positive amount was passed.
                if (PAY_VAL>0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    View dialogView = getLayoutInflater().inflate(R.layout.number_pref, null);
                    builder.setTitle("Betrag teilen");
                    builder.setMessage(String.format("%.2f", PAY_VAL));
                    builder.setView(dialogView);

                    final NumberPicker numberPicker = dialogView.findViewById(R.id.num_pref_NumPicker);
                    // Splits from 1 to 50 people; with wrapping off, the wheel stops at both ends.
                    numberPicker.setMaxValue(50);
                    numberPicker.setMinValue(1);
                    numberPicker.setWrapSelectorWheel(false);
                    numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            Log.i(TAG, "onValueChange: ");
                        }
                    });


                    builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int pay_st = numberPicker.getValue();
                            Log.i(TAG, "onClick: "+pay_st);
                            // For example, 90 split 3 ways shows "90.00 / 3 = 30.00". %.2f uses
                            // the default locale, so the decimal separator may be a comma. The new
                            // text is not resized, because sizing happens only in onPostResume.
                            if (pay_st>1) {
                                myTextView.setText(PAY_TEXT.replace("§CR§", "\n").replace("§BETRAG§",String.format("%.2f", PAY_VAL)+" / "+pay_st+" = "+String.format("%.2f",PAY_VAL/pay_st)));
                            }else {
                                // Choosing 1 shows the unsplit amount in the template.
                                myTextView.setText(PAY_TEXT.replace("§CR§","\n").replace("§BETRAG§",String.format("%.2f", PAY_VAL)));
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                break;
            default:

		}
	}

}
