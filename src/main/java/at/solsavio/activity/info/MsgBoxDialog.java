/*
 * A yes/no dialog bound to an activity. The constructor calls onCreate to set the layout and the
 * button listeners, then creates the sound player and fills in the title and the text. A button
 * press plays a click, dismisses the dialog, stores 1 for Yes or 0 for No, and posts an empty
 * message if a handler is set.
 */
package at.solsavio.activity.info;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import at.solsavio.R;
import at.solsavio.connect.tools.MyPlayer;
import at.solsavio.tools.Tools;

public class MsgBoxDialog extends Dialog {

	private static Handler mHandler;

	private static final String TAG =  MsgBoxDialog.class.getSimpleName();

    protected MyPlayer mPlayer;

	private AppCompatActivity mContext;

	/**
	 * Defaults to 0, so a dialog closed without a button reads the same as No.
	 */
	private int dialogResult;
	
	public MsgBoxDialog(AppCompatActivity context, String title, String text){
		super(context);
		this.mContext = context;
		setOwnerActivity(context);
		this.onCreate();

		// Assigned after onCreate wires the listeners, which is fine because the listeners only
		// use mPlayer when a button is clicked.
		mPlayer = new MyPlayer(context);

		setTitle(title);

		// Works only after onCreate has set the layout above.
		TextView tx_log = findViewById(R.id.msgbox_tx_Text);
		tx_log.setText(text);

	}
	
	public void onCreate(){
		Log.i(TAG, "onCreate");
		setContentView(R.layout.msgbox);
        Tools.setScreen(mContext,false,0);

		findViewById(R.id.msgbox_tx_No).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "onClick");
				mPlayer.ButtonClick();
				endDialog(0);
			}
		});

		findViewById(R.id.msgbox_tx_Yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "onClick");
				mPlayer.ButtonClick();
				endDialog(1);
			}
		});
	}

	/**
	 * Only meaningful after the dialog has been dismissed by one of its buttons.
	 */
	public int getDialogResult() {
		return dialogResult;
	}

	private void setDialogResult(int dialogResult) {
		this.dialogResult = dialogResult;
	}

	private void endDialog(int result)
	{
		Log.v(TAG, "endDialog - "+result);
	    dismiss(); 
	    setDialogResult(result);
	    if (mHandler != null) {
	        Message msg = mHandler.obtainMessage();
	        mHandler.sendMessage(msg);
	    }
	}
}
