/*
 * Receives broadcasts whose "TABLE" extra holds a message of the form COMMAND§PAYLOAD. Any message
 * that has extras first cancels the refresh and table-back callbacks on the owning Local. The
 * command is then matched against fixed words, each one handing the payload to a matching Local
 * method or updating Local.FullTables.
 */
package at.solsavio.activity_local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

class LocalClosure extends BroadcastReceiver {
	final Local local;

	LocalClosure(Local local) {
		this.local = local;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Starts as a single empty string, so an intent without extras matches no command below
		// and nothing is called.
		String[] splitResult = { "" };
		Log.d(Local.TAG, "LLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL");
		Log.d(Local.TAG, "BroadcastReceiver");
		Log.d(Local.TAG, "LLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL");
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
		} else {
			// A missing "TABLE" extra gives "", which splits to {""} and likewise matches no
			// command.
			String data = bundle.getString("TABLE", "");
			Log.i(Local.TAG, data);
			// Message format: COMMAND§PAYLOAD
			splitResult = data.split("§", -1);
			Log.d(Local.TAG, "BroadcastReceiver - Timer Refresh, TableBack Remove");
			// Both timers are stopped for every message with extras, including unknown commands,
			// so a later callback cannot overlap the handling below.
			this.local.handlerRefresh.removeCallbacks(this.local.sendCheckFullTables);
			this.local.handlerTableBack.removeCallbacks(this.local.TableBackTimer);
			// LOAD also passes the separate "LOCAL" extra to Local before any other check runs.
			if (splitResult[0].equals("LOAD")) {
				String localData = bundle.getString("LOCAL", "");
				this.local.setLocal(localData);
			}
		}
		if (splitResult[0].equals("OK")) {
			this.local.StartTable();
		}
		// SPLIT, FULL, CUSTOMER and OTHER_USER read splitResult[1], so these messages need a §
		// followed by the payload.
		if (splitResult[0].equals("SPLIT")) {
			this.local.SplitTable(splitResult[1]);
		}
		if (splitResult[0].equals("FULL")) {
			// For example "FULL§3|7|12" gives FullTables {"3","7","12"}; the pipe is escaped
			// because split takes a regular expression.
			this.local.FullTables = splitResult[1].split("\\|");
			this.local.setFullTables();
		}
		if (splitResult[0].equals("CLEAR")) {
			this.local.FullTables = null;
			this.local.setFullTables();
		}
		if (splitResult[0].equals("CUSTOMER")) {
			this.local.Customer(splitResult[1]);
		}
		if (splitResult[0].equals("OTHER_USER")) {
			this.local.TableOtherUser(splitResult[1]);
		}
	}
}
