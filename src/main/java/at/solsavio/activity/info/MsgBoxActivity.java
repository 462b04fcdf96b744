/*
 * An activity that asks a yes/no question. Its title and text come from the INFO_TITLE and
 * INFO_TEXT extras, and it finishes with RESULT_OK for Yes or RESULT_CANCELED for No after playing
 * a click sound.
 */
package at.solsavio.activity.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import at.solsavio.R;
import at.solsavio.connect.tools.MyPlayer;
import at.solsavio.tools.Tools;

public class MsgBoxActivity extends AppCompatActivity {

	private static final String TAG = MsgBoxActivity.class.getSimpleName();

	String Title;
	String Text;

	protected MyPlayer mPlayer;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        Tools.setScreen(this,false,0);
        super.onCreate(savedInstanceState);
		setContentView(R.layout.msgbox);
		mPlayer = new MyPlayer(this);

	    Bundle bundle = getIntent().getExtras();
	    if (bundle != null) {
	    	// The literal keys match the values in fieldsInfoMsg; a missing key gives an empty
	    	// string.
	    	Title = bundle.getString("INFO_TITLE","");
	    	Text = bundle.getString("INFO_TEXT","");
	    }
		// Without any extras, Title and Text stay null.
		setTitle(Title);

		TextView tx_log = findViewById(R.id.msgbox_tx_Text);
		tx_log.setText(Text);

	}

	public void onClick(View v) {
        Log.i(TAG, "onClick");
		Intent intent = new Intent();
		mPlayer.ButtonClick();
		// Clicks on other views only play the sound and leave the screen open.
		switch (v.getId()){
		case R.id.msgbox_tx_No:
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
			break;
		case R.id.msgbox_tx_Yes:
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

}
