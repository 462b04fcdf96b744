/*
 * Yes/no dialog screen that shows the "Title" and "Text" extras and reports the choice to its
 * caller as RESULT_OK (Yes) or RESULT_CANCELED (No), with an empty result intent.
 */
package at.solsavio.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import at.solsavio.R;
import at.solsavio.connect.MyPlayer;
import at.solsavio.settings.helper.Functions;

public class MsgBoxActivity extends AppCompatActivity {
    private static final String TAG = MsgBoxActivity.class.getSimpleName();


    String Title;
    String Text;
    protected MyPlayer mPlayer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        Functions.setScreen(this, false, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msgbox);
        // Created before any click, because onClick plays its sound unconditionally.
        mPlayer = new MyPlayer(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Title = bundle.getString("Title", "");
            Text = bundle.getString("Text", "");
        }

        // Without extras, Title and Text stay null and are passed as they are.
        setTitle(Title);
        ((TextView) findViewById(R.id.msgbox_tx_Text)).setText(Text);
    }


    public void onClick(View v) {
        Log.i(TAG, "onClick");
        final Intent returnIntent = new Intent();
        // The click sound plays for any view routed here, even ids not handled below.
        mPlayer.ButtonClick();

        switch (v.getId()) {
            case R.id.msgbox_tx_No:
                setResult(Activity.RESULT_CANCELED, returnIntent);
                finish();
                break;
            case R.id.msgbox_tx_Yes:
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
                break;
        }
    }
}
