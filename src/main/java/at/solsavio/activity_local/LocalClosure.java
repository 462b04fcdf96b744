package at.solsavio.activity_local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Receives table messages for Local and routes them by the command before the first "§".
 */
class LocalClosure extends BroadcastReceiver {
	final Local local;

	LocalClosure(Local local) {
		this.local = local;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// With no extras, splitResult stays {""}, so none of the command branches below match.
		String[] splitResult = { "" };
		Log.d(Local.access$000(), "LLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL");
		Log.d(Local.access$000(), "BroadcastReceiver");
		Log.d(Local.access$000(), "LLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL");
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
		} else {
			String data = bundle.getString("TABLE", "");
			Log.i(Local.access$000(), data);
			// Message format: COMMAND§PAYLOAD
			splitResult = data.split("§", -1);
			Log.d(Local.access$000(), "BroadcastReceiver - Timer Refresh, TableBack Remove");
			// Every message with extras cancels the pending refresh and table-back callbacks
			// first, even when the command is unknown.
			this.local.handlerRefresh.removeCallbacks(Local.access$100(this.local));
			this.local.handlerTableBack.removeCallbacks(Local.access$200(this.local));
			if (splitResult[0].equals("LOAD")) {
				String localData = bundle.getString("LOCAL", "");
				Local.access$300(this.local, localData);
			}
		}
		// These checks run outside the bundle block but can only match when extras were present.
		if (splitResult[0].equals("OK")) {
			Local.access$400(this.local);
		}
		// A command with no "§" leaves splitResult at length 1, so splitResult[1] would throw here
		// and in the other payload branches.
		if (splitResult[0].equals("SPLIT")) {
			Local.access$500(this.local, splitResult[1]);
		}
		if (splitResult[0].equals("FULL")) {
			// The payload is a "|" separated list, e.g. "a|b" gives {"a","b"}; CLEAR stores null
			// instead before the same redraw.
			Local.access$602(this.local, splitResult[1].split("\\|"));
			Local.access$700(this.local);
		}
		if (splitResult[0].equals("CLEAR")) {
			Local.access$602(this.local, null);
			Local.access$700(this.local);
		}
		if (splitResult[0].equals("CUSTOMER")) {
			Local.access$800(this.local, splitResult[1]);
		}
		if (splitResult[0].equals("OTHER_USER")) {
			Local.access$900(this.local, splitResult[1]);
		}
	}
}
