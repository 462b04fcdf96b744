/*
 * An Activity that on creation only shows the result layout and holds no state or logic of its
 * own.
 */
package at.solsavio.connect.tools;

import android.app.Activity;
import android.os.Bundle;

import at.solsavio.R;

public class NotificationReceiverActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);
	}
}
