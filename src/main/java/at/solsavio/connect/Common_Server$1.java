/*
 * Routes broadcasts from the client service to the owning Common_Server, choosing a branch by the
 * intent's action string. Failed sends tell whichever activity the server currently shows to
 * handle the failure. Server replies and child commands are passed to the server's BackFromServer
 * callback, or open a table. Undelivered data is broadcast again as a send request.
 */
package at.solsavio.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import at.solsavio.activity_prclst.PrcLst_Tab;
import at.solsavio.activity_table.Splitten;
import at.solsavio.activity_table.Table;

class Common_Server$1 extends BroadcastReceiver {
    /**
     * Every branch reads the current activity or calls back through this server, which is set once
     * in the constructor.
     */
    final Common_Server server;

    Common_Server$1(final Common_Server server) {
        this.server = server;
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        Log.wtf(Common_Server.logTag(), "BroadcastReceiver mReceiver");

        // A null action does nothing but reach the closing log line.
        if (intent.getAction() == null) {
        } else if (intent.getAction().equals("at.solsavio.clientservice.action.ACTION_SENDED")) {
        	String out = "";
            Bundle extras = intent.getExtras();
            if (extras != null) {
                out = extras.getString("SERVER", "");
            }
            // Missing extras leave the default empty string, so the send counts as successful and
            // no activity is told. Any reply containing NOK anywhere counts as a failure.
            if(out.contains("NOK")){ // nur nicht gesendete Sachen behandeln
            	//hier nur den bearbeiten, der gerade in Arbeit ist

            	if(server.getActivity().getClass().equals(Table.class)){
            		((Table) server.getActivity()).Send_Not_OKAY();
            	}
            	// getClass().equals needs an exact class match, so a subclass of these activities
            	// is not notified, and at most one of the three calls runs.
            	if(server.getActivity().getClass().equals(Splitten.class)){
            		((Splitten) server.getActivity()).Send_Not_OKAY();
            	}
            	if(server.getActivity().getClass().equals(PrcLst_Tab.class)){
            		((PrcLst_Tab) server.getActivity()).Send_Not_OKAY();
            	}
            }
            return;
            
        } else if (intent.getAction().equals("at.solsavio.clientservice.action.ACTION_RECEIVE")) {
            String out = "";
            Bundle extras = intent.getExtras();
            out = extras.getString("SERVER", "");
            Log.wtf(Common_Server.logTag(), out);
            // Both markers take the same path: the full reply string is forwarded to the server
            // unchanged.
            if (out.contains("ADD_JOURNAL") ) {
                server.BackFromServer(out);
            } else if(out.contains("SPLIT_NEWTABLE") ) {
            	server.BackFromServer(out);
            }
            return;
        } else if (intent.getAction().equals("at.solsavio.clientservice.action.ACTION_REPEAT")) {
            String out = "";
            Bundle extras = intent.getExtras();
            out = extras.getString("NOT_SEND");
            Log.wtf(Common_Server.logTag(), out);
            // nicht gesendete Daten nochmal an den Client-Service schicken
            Intent sendingIntent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
            // The NOT_SEND payload is sent back unchanged under the SEND extra, through the
            // activity's application context.
            sendingIntent.putExtra("SEND", out);
            server.getActivity().getApplicationContext().sendBroadcast(sendingIntent);
            return;
        } else if (intent.getAction().equals("at.solsavio.clientservice.action.ACTION_CHILD")) {
            String out = "";
            Bundle extras = intent.getExtras();
            out = extras.getString("TABLE", "");

            Log.wtf(Common_Server.logTag(), out);
            // The first §-separated token picks a fixed reply code. For example "STORNO§5" gives
            // "START_SPLIT§31". An unknown token calls nothing.
            String[] para = out.split("§");

            if (para[0].equals("SPLIT")) {
               server.BackFromServer("START_SPLIT§21");
            }

            if (para[0].equals("STORNO")) {
               server.BackFromServer("START_SPLIT§31");

            }
            
            if (para[0].equals("NOSTORNO")) {
                server.BackFromServer("NOSTORNO§32");

            }

            if (para[0].equals("OK")) {
               server.BackFromServer("TABLE§41");

            }

            if (para[0].equals("LOAD")) {
                // LOCAL enthält bis zu drei durch '|' getrennte Werte
                out = extras.getString("LOCAL", "");
                String local[] = out.split("\\|");
                // Missing parts are filled with empty strings, so "A|B" opens ("A", "B", ""). More
                // than three parts open nothing.
                switch (local.length) {
                    case 1:
                        server.openTable(local[0], "", "");
                        break;
                    case 2:
                        server.openTable(local[0], local[1], "");
                        break;
                    case 3:
                        server.openTable(local[0], local[1], local[2]);
                        break;
                }
            }

        }
        // Reached only for a null, ACTION_CHILD or unmatched action, because the other branches
        // return early.
        Log.wtf(Common_Server.logTag(), "BroadcastReceiver mReceiver-ENDE");
    }
}
