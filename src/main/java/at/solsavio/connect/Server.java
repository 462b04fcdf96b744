/*
 * Connects the current Activity to a separate client service through broadcast intents, and keeps
 * one shared instance. setServer binds mReceiver and a MyPlayer to the given Activity.
 * SendCmdToServer builds an "ADD_JOURNAL" message from the current local, place and person, the
 * user, the payment and the journal data, and broadcasts it as ACTION_SEND. mReceiver passes
 * replies and DataReceive requests to BackFromServer. BackFromServer switches on a numeric code:
 * it updates the Common_* singletons, sends follow-up "X_" requests, launches activities through
 * the host's result launchers, or finishes the host. setServer must run before any send or reply,
 * because mContext and mPlayer are only set there.
 */
package at.solsavio.connect;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import at.solsavio.R;
import at.solsavio.activity_desktop.Desktop;
import at.solsavio.activity_prclst.PrcLst_Tab;
import at.solsavio.activity_table.Splitten;
import at.solsavio.activity_table.Table;
import at.solsavio.add.InfoMsg;
import at.solsavio.buildver.VersionUtilities;
import at.solsavio.define.LPP_Holder;
import at.solsavio.define.User;
import at.solsavio.printer.Printer;
import at.solsavio.printer.util.ConState;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_Local;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_User;
import at.solsavio.singleton.Common_Variable;

public class Server {

    private static final String TAG = Server.class.getSimpleName();
    /**
     * The Activity that currently hosts the connection. mReceiver is registered on it, broadcasts
     * are sent from it, and it is cast to Table, Desktop, Splitten or PrcLst_Tab to reach their
     * fields and methods.
     */
    private Activity mContext = null;
    private static Server mInstance = null;
    /**
     * Created in setServer. SendCmdToServer only uses it for commands 0 and 10.
     */
    private MyPlayer mPlayer;
    /**
     * Transaction counter placed before each outgoing ADD_JOURNAL message as "N<>". BackFromServer
     * advances it and keeps it in the range 1..99.
     */
    private int iSendTrans = 1;

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static Server getInstance() {
        if(mInstance == null) { mInstance = new Server(); }
        return mInstance;
    }

    /**
     * Moves the single mReceiver from the previous Activity to the new one, so at most one
     * Activity receives these actions at a time. With a null context the old registration is still
     * removed, mContext becomes null and mPlayer stays as it was.
     */
    public void setServer(Activity context) {
        Log.v(TAG, "Common_Server");
        // Must run before mContext is replaced, because clearIntentFilter unregisters from the old
        // value.
        clearIntentFilter();
        if (context != null) {
            mContext = context;
            try {
                IntentFilter mIntentFilter = new IntentFilter();
                mIntentFilter.addAction("at.solsavio.clientservice.action.ACTION_RECEIVE");
                mIntentFilter.addAction("at.solsavio.clientservice.action.ACTION_SENDED");
                mIntentFilter.addAction("at.solsavio.clientservice.action.ACTION_NOT_SENDED");
                mIntentFilter.addAction("at.solsavio.datareceive.action.SENDTO");
                // A registration failure is only logged, and mPlayer is still created below.
                VersionUtilities.regReceiver(mContext, mReceiver, mIntentFilter);
            } catch (Exception e) {
                Log.e(TAG, "setIntentFilter", e);
            }
            mPlayer = new MyPlayer(context);
        }
        // Also runs for a null context, which leaves mContext null.
        mContext = context;
        Log.v(TAG, "Common_Server-Ende ");
    }

    /**
     * Removes mReceiver from the previous Activity. Android throws IllegalArgumentException when
     * the receiver is not registered, for example on the first setServer call after an earlier
     * null context; that exception is caught and logged here.
     */
    private void clearIntentFilter() {
        Log.v(TAG, "clearIntentFilter");
        try {
            if (mContext != null) {
                mContext.unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            Log.e(TAG, "clearIntentFilter", e);
        }
    }

    /**
     * Builds the header block that SendCmdToServer puts between the mode marker and the journal.
     * It has eleven "|"-separated fields: LocalID, PlaceID, PersID, Local_Name, Place_Name,
     * Pers_Name, user ID, user name, pay ID, the gross sum of the ALL journal list and the journal
     * ID. The block ends with "*".
     */
    private String getLocalData() {
        Log.d(TAG, "getLocalData");
        // The user is looked up by the ID currently held in Common_User, and its ID and Name are
        // read directly from the result.
        User thisUser = Common_User.getInstance().getUser(Common_User.getInstance().getUserID());
        return Common_Local.getInstance().LPPHolder.LocalID + "|" + Common_Local.getInstance().LPPHolder.PlaceID + "|" + Common_Local.getInstance().LPPHolder.PersID + "|" +
                Common_Local.getInstance().LPPHolder.Local_Name + "|" + Common_Local.getInstance().LPPHolder.Place_Name + "|" + Common_Local.getInstance().LPPHolder.Pers_Name + "|" +
                thisUser.ID + "|" + thisUser.Name + "|" +
                Common_PayData.getInstance().getPayID() + "|" +
                Common_Journal.getInstance().getSUM_PriceBrutto(Common_Journal.ListType.ALL) + "|" +
                Common_Journal.getInstance().getJournalID() + "*";
    }

    /**
     * Merges the IDs from a DataReceive LOAD request with the LPP_Holder that Common_Local.getLPP
     * finds for them, and writes the result into the shared LPPHolder. A level that the lookup
     * leaves empty takes the raw passed value as both its ID and its name. The host's location
     * label is updated at the end.
     */
    private void setLocalName(String sLocal, String sPlace, String sPers) {
        Log.i(TAG, "setLocalName: " + sLocal + " - " + sPlace + " - " + sPers);

        //Übergebener Local
        LPP_Holder lppHolder = Common_Local.getInstance().getLPP(sLocal, sPlace, sPers);
        // Main_Name and Complete_Name start from the lookup. At most one of the three branches
        // below appends to them, because their conditions on LocalID and PlaceID exclude one
        // another.
        Common_Local.getInstance().LPPHolder.Main_Name = lppHolder.Main_Name;
        Common_Local.getInstance().LPPHolder.Complete_Name = lppHolder.Complete_Name;
        // The local level takes sLocal when the lookup has no LocalID. If the lookup returns a
        // different non-empty LocalID, the else branch keeps the lookup's value instead.
        if (!sLocal.equals(lppHolder.LocalID) && lppHolder.LocalID.equals("")) {
            Common_Local.getInstance().LPPHolder.LocalID = sLocal;
            Common_Local.getInstance().LPPHolder.Local_Name = sLocal;
            Common_Local.getInstance().LPPHolder.Main_Name = sLocal;
            Common_Local.getInstance().LPPHolder.Complete_Name = sLocal;
        } else {
            Common_Local.getInstance().LPPHolder.LocalID = lppHolder.LocalID;
            Common_Local.getInstance().LPPHolder.Local_Name = lppHolder.Local_Name;
        }

        //übergebener PlaceID
        if (sLocal.equals(lppHolder.LocalID) && !sPlace.equals(lppHolder.PlaceID) && lppHolder.PlaceID.equals("")) {
            Common_Local.getInstance().LPPHolder.PlaceID = sPlace;
            Common_Local.getInstance().LPPHolder.Place_Name = sPlace;
            Common_Local.getInstance().LPPHolder.Main_Name = lppHolder.Main_Name + " / " + sPlace;
            Common_Local.getInstance().LPPHolder.Complete_Name = lppHolder.Complete_Name + " / " + sPlace;
        } else {
            // This branch also runs when sPlace is "", so an empty place from a one-part LOAD
            // clears PlaceID and Place_Name to the lookup's values.
            Common_Local.getInstance().LPPHolder.PlaceID = lppHolder.PlaceID;
            Common_Local.getInstance().LPPHolder.Place_Name = lppHolder.Place_Name;

        }

        //übergebener PersID
        if (sLocal.equals(lppHolder.LocalID) && sPlace.equals(lppHolder.PlaceID) && !sPers.equals(lppHolder.PersID) && lppHolder.PersID.equals("")) {
            Common_Local.getInstance().LPPHolder.PersID = sPers;
            Common_Local.getInstance().LPPHolder.Pers_Name = sPers;
            Common_Local.getInstance().LPPHolder.Main_Name = lppHolder.Main_Name + " / " + sPers;
            Common_Local.getInstance().LPPHolder.Complete_Name = lppHolder.Complete_Name + " / " + sPers;
        } else {
            Common_Local.getInstance().LPPHolder.PersID = lppHolder.PersID;
            Common_Local.getInstance().LPPHolder.Pers_Name = lppHolder.Pers_Name;
        }

        // This uses an exact class match, so a subclass of Table or Desktop does not get its label
        // updated. BackFromServer uses instanceof instead.
        if (mContext.getClass().equals(Table.class)) {
            ((Table) mContext).txlocalname.setText(Common_Local.getInstance().LPPHolder.Complete_Name);
        }

        if (mContext.getClass().equals(Desktop.class)) {
            ((Desktop) mContext).txlocalname.setText(Common_Local.getInstance().LPPHolder.Complete_Name);
        }

        Log.d(TAG, "setLocalName-ENDE");
    }

    /**
     * Handles a reply from the server or a request made inside this class. The reply is split on
     * "§", and the second field must be a number that selects the action. Example:
     * "START_SPLIT§21" gives split[1] = "21", which opens Splitten with TYPE 0. Input without a
     * "§", or with a non-numeric second field, throws from the index or from parseInt. Codes that
     * are not listed do nothing beyond the counter update.
     */
    public void BackFromServer(String sReceive) {
        Log.d(TAG, "BackFromServer-Data: " + sReceive);
        // Runs on every call, including the internal ones from mReceiver and from case 10. The
        // counter wraps from 99 to 1 on the next call.
        iSendTrans++;
        if (iSendTrans > 99){
            iSendTrans = 1;
        }
        Intent intentSend = null;
        String[] split = sReceive.split("§");
        switch (Integer.parseInt(split[1])) {
            // Launching only works when the host is a Table or a Desktop. With any other host the
            // Intent is built but never started.
            case 21: //Splitten
                intentSend = new Intent(mContext, Splitten.class);
                intentSend.putExtra("TYPE", 0);
                if (mContext instanceof Table) {
                    ((Table) mContext).SplitActivityResultLauncher.launch(intentSend);
                }
                if (mContext instanceof Desktop) {
                    ((Desktop) mContext).SplitActivityResultLauncher.launch(intentSend);
                }
                break;
            // Asks the service for the journal to split. The message has the form
            // "X_JOURNALTOSPLIT§LocalID|PlaceID|PersID|UserID|" and, unlike the ADD_JOURNAL
            // messages, has no iSendTrans prefix.
            case 20: //Splitten
                intentSend = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
                intentSend.putExtra("SEND", "X_JOURNALTOSPLIT" + "§" + Common_Local.getInstance().LPPHolder.LocalID + "|" + Common_Local.getInstance().LPPHolder.PlaceID + "|" + Common_Local.getInstance().LPPHolder.PersID + "|" + Common_User.getInstance().getUserID() + "|");
                mContext.sendBroadcast(intentSend);
                break;
            case 40: //Print
                Toast.makeText(mContext, R.string.info_table_print, Toast.LENGTH_LONG).show();
                break;
            // Reloads the host's journal view. A PrcLst_Tab host has its list cleared, and a Table
            // or Desktop host reloads through LoadJournal(true, false).
            case 41: //LoadLast
                if (mContext instanceof PrcLst_Tab) {
                    ((PrcLst_Tab) mContext).ClearJournalList();
                }
                if (mContext instanceof Table) {
                    ((Table) mContext).LoadJournal(true, false);
                }
                if (mContext instanceof Desktop) {
                    ((Desktop) mContext).LoadJournal(true, false);
                }
                break;
            // Expects split[2] to hold the receipt number and split[3] the value used for PAY_VAL
            // and §BETRAG§. A reply with fewer than four fields throws here.
            case 10: //Close
                SendMsgToList("Drucke Rechnung...");
                String sBelegNum = split[2];
                String sBelegStatus = split[3];
                Common_Variable.getInstance().LastBelegNum = sBelegNum;
                // The client printer is only used when one is configured and a receipt number
                // arrived. The whole reply string is handed to SetBelegHeader.
                if (Printer.getInstance().hasPrinter() && !sBelegNum.isEmpty()) {
                    //Client Drucker
                    Printer.getInstance().SetBelegHeader(Common_Local.getInstance().LPPHolder.Complete_Name, sReceive, "");
                    Printer.getInstance().PrintBeleg(false);
                }
                // The payment data and the journal are cleared after the print call, so the
                // printer is given its data while the bill is still held.
                Common_PayData.getInstance().Clear();
                Common_Journal.getInstance().Clear();
                // With Bill_Msg set, a closing dialog is launched and the host stays open.
                // Otherwise the payment label is refreshed, and the host either continues on the
                // same location or finishes.
                if (Common_Settings.getInstance().isBill_Msg()) {
                    // position of the "-<>-" marker; the part after it is the receipt status
                    int iPosMSG = 0;
                    // Leaves iPosMSG at the index of the "-<>-" marker, or at split.length if the
                    // marker is missing. Example: ["X","10","123","4.50","-<>-","OK"] gives
                    // iPosMSG = 4, so sBelegStatus2 = split[5] = "OK". Without the marker, the
                    // check below yields "".
                    for (int i = 0; i < split.length && !split[i].equals("-<>-"); i++) {
                        iPosMSG = i + 1;
                    }
                    String sBelegStatus2 = (iPosMSG + 1 <= split.length - 1) ? split[iPosMSG + 1] : "";
                    intentSend = new Intent(mContext, InfoMsg.class);
                    intentSend.putExtra("INFO_OKAY", mContext.getString(R.string.info_table_close_btnokay));
                    intentSend.putExtra("INFO_TITLE", mContext.getString(R.string.info_table_close_title).replace("§TABLE§", Common_Local.getInstance().LPPHolder.Complete_Name));
                    // PAY_TEXT keeps the §BETRAG§ placeholder so the dialog can fill in an amount
                    // itself. INFO_TEXT gets sBelegStatus filled in.
                    String sTxtPay = mContext.getString(R.string.info_table_close_text).replace("§BELEGNUM§", sBelegNum).replace("§BELEGSTAT§", sBelegStatus2);
                    intentSend.putExtra("PAY_TEXT", sTxtPay);
                    intentSend.putExtra("PAY_VAL", sBelegStatus);
                    intentSend.putExtra("INFO_TEXT", sTxtPay.replace("§BETRAG§", sBelegStatus));
                    intentSend.putExtra("INFO_SPEAK", mContext.getString(R.string.info_table_close_textspeak).replace("§BELEGNUM§", sBelegNum).replace("§BETRAG§", sBelegStatus));
                    if (mContext instanceof Table) {
                        ((Table) mContext).PayActivityResultLauncher.launch(intentSend);
                    }
                    if (mContext instanceof Desktop) {
                        ((Desktop) mContext).PayActivityResultLauncher.launch(intentSend);
                    }
                    break;
                } else {
                    if (mContext instanceof Table) {
                        ((Table) mContext).txZA.setText(Common_PayData.getInstance().getPayID());
                    }
                    if (mContext instanceof Desktop) {
                        ((Desktop) mContext).txZA_BA.setText(Common_PayData.getInstance().getPayID());
                    }
                    // Re-enters BackFromServer with code 99. That call advances iSendTrans again
                    // and, because Local_Last is set, requests the journal for the same location.
                    if (Common_Settings.getInstance().isLocal_Last()) {
                        //Weitere Bestellung
                        BackFromServer("LOAD" + "§" + "99");
                        break;
                    }
                    //Nach Tisch suchen
                    if (Common_Settings.getInstance().isPrcLst_SofortCalc()) {
                        //Journallist entleeren
                        Common_Journal.getInstance().Clear();
                    }
                    mContext.finish();
                }
                break;
            // Finishes the host unless Local_Last is set. When it is set, the journal of the
            // current location is requested again.
            case 99: //Weiter Local
                if (!Common_Settings.getInstance().isLocal_Last()) {
                    mContext.finish();
                    break;
                }
                // Has the same "X_" message form as the split request, with the command word
                // X_JOURNAL.
                intentSend = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
                intentSend.putExtra("SEND", "X_JOURNAL" + "§" + Common_Local.getInstance().LPPHolder.LocalID + "|" + Common_Local.getInstance().LPPHolder.PlaceID + "|" + Common_Local.getInstance().LPPHolder.PersID + "|" + Common_User.getInstance().getUserID() + "|");
                mContext.sendBroadcast(intentSend);
                break;
            // Requests the journal to cancel for the current location and user, using the same
            // message form as the other "X_" requests.
            case 30: //Storno
                intentSend = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
                intentSend.putExtra("SEND", "X_JOURNALTOSTORNO" + "§" + Common_Local.getInstance().LPPHolder.LocalID + "|" + Common_Local.getInstance().LPPHolder.PlaceID + "|" + Common_Local.getInstance().LPPHolder.PersID + "|" + Common_User.getInstance().getUserID() + "|");
                mContext.sendBroadcast(intentSend);
                break;
            // Opens Splitten with TYPE 1 through the same launcher as case 21. This is the code
            // that mReceiver maps a STORNO request to.
            case 31: //Starten
                intentSend = new Intent(mContext, Splitten.class);
                intentSend.putExtra("TYPE", 1);
                if (mContext instanceof Table) {
                    ((Table) mContext).SplitActivityResultLauncher.launch(intentSend);
                }
                if (mContext instanceof Desktop) {
                    ((Desktop) mContext).SplitActivityResultLauncher.launch(intentSend);
                }
                break;
            // Shows the wrong-user dialog with the no-storno text. This is the code that mReceiver
            // maps a NOSTORNO request to.
            case 32:
                intentSend = new Intent(mContext, InfoMsg.class);
                intentSend.putExtra("INFO_OKAY", mContext.getString(R.string.info_table_wronguser_btnokay));
                intentSend.putExtra("INFO_TITLE", mContext.getString(R.string.info_table_wronguser_title).replace("§TABLE§", Common_Local.getInstance().LPPHolder.Complete_Name));
                intentSend.putExtra("INFO_TEXT", mContext.getString(R.string.info_table_nostorno_text));
                if (mContext instanceof Table) {
                    ((Table) mContext).WrongUserActivityResultLauncher.launch(intentSend);
                }
                if (mContext instanceof Desktop) {
                    ((Desktop) mContext).WrongUserActivityResultLauncher.launch(intentSend);
                }
                break;
            // Opens Splitten with TYPE 2 through the split launcher.
            case 60:
                intentSend = new Intent(mContext, Splitten.class);
                intentSend.putExtra("TYPE", 2);
                if (mContext instanceof Table) {
                    ((Table) mContext).SplitActivityResultLauncher.launch(intentSend);
                }
                if (mContext instanceof Desktop) {
                    ((Desktop) mContext).SplitActivityResultLauncher.launch(intentSend);
                }
                break;
            // Reads split[2] as "LocalID|PlaceID|PersID". String.split drops trailing empty parts,
            // so "4|12|" counts as two parts and "4||7" as three with an empty place. Local_Name,
            // and with three parts also Place_Name, are not taken from the message: Complete_Name
            // is built from the names already held. Example: "4|12" with Local_Name "Bar" gives
            // "Bar / 12". With more than three parts no field changes, but the journal is still
            // requested below.
            case 95: //LocalData
                //Server Meldet Local, Place, Pers auf dem es Offene Posten gibt
                String[] partsLocal = split[2].split("\\|");
                if (partsLocal.length == 1) { //Nur Local
                    Common_Local.getInstance().LPPHolder.LocalID = partsLocal[0];
                    Common_Local.getInstance().LPPHolder.PlaceID = "";
                    Common_Local.getInstance().LPPHolder.Place_Name = "";
                    Common_Local.getInstance().LPPHolder.PersID = "";
                    Common_Local.getInstance().LPPHolder.Pers_Name = "";
                    Common_Local.getInstance().LPPHolder.Complete_Name = partsLocal[0];
                }
                if (partsLocal.length == 2) { //Local, Place
                    Common_Local.getInstance().LPPHolder.LocalID = partsLocal[0];
                    Common_Local.getInstance().LPPHolder.PlaceID = partsLocal[1];
                    Common_Local.getInstance().LPPHolder.Place_Name = partsLocal[1];
                    Common_Local.getInstance().LPPHolder.PersID = "";
                    Common_Local.getInstance().LPPHolder.Pers_Name = "";
                    Common_Local.getInstance().LPPHolder.Complete_Name = Common_Local.getInstance().LPPHolder.Local_Name + " / " + partsLocal[1];
                }
                if (partsLocal.length == 3) { //Local, Place, Pers
                    Common_Local.getInstance().LPPHolder.LocalID = partsLocal[0];
                    Common_Local.getInstance().LPPHolder.PlaceID = partsLocal[1];
                    Common_Local.getInstance().LPPHolder.PersID = partsLocal[2];
                    Common_Local.getInstance().LPPHolder.Pers_Name = partsLocal[2];
                    Common_Local.getInstance().LPPHolder.Complete_Name = Common_Local.getInstance().LPPHolder.Local_Name + " / " + Common_Local.getInstance().LPPHolder.Place_Name + " / " + partsLocal[2];
                }
                // Requests the journal for the location just set, then shows the new name and the
                // payment name on the host.
                intentSend = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
                intentSend.putExtra("SEND", "X_JOURNAL" + "§" + Common_Local.getInstance().LPPHolder.LocalID + "|" + Common_Local.getInstance().LPPHolder.PlaceID + "|" + Common_Local.getInstance().LPPHolder.PersID + "|" + Common_User.getInstance().getUserID() + "|");
                mContext.sendBroadcast(intentSend);
                if (mContext instanceof Table) {
                    ((Table) mContext).txlocalname.setText(Common_Local.getInstance().LPPHolder.Complete_Name);
                    ((Table) mContext).txZA.setText(Common_PayData.getInstance().getPayName());
                }
                if (mContext instanceof Desktop) {
                    ((Desktop) mContext).txlocalname.setText(Common_Local.getInstance().LPPHolder.Complete_Name);
                    ((Desktop) mContext).txZA_BA.setText(Common_PayData.getInstance().getPayName());
                }
                break;
            // Requests the journal for the current location without changing it first.
            case 96: //Sofort abrechnen
                intentSend = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
                intentSend.putExtra("SEND", "X_JOURNAL" + "§" + Common_Local.getInstance().LPPHolder.LocalID + "|" + Common_Local.getInstance().LPPHolder.PlaceID + "|" + Common_Local.getInstance().LPPHolder.PersID + "|" + Common_User.getInstance().getUserID() + "|");
                mContext.sendBroadcast(intentSend);
                break;
            // Shows the stock-open dialog through the pay launcher, so the result arrives at the
            // same callback as the closing dialog.
            case 98:
                intentSend = new Intent(mContext, InfoMsg.class);
                intentSend.putExtra("INFO_OKAY", mContext.getString(R.string.info_table_close_btnokay));
                intentSend.putExtra("INFO_TITLE", mContext.getString(R.string.info_table_stockopen_title));
                intentSend.putExtra("INFO_TEXT", mContext.getString(R.string.info_table_stockopen_text));
                if (mContext instanceof Table) {
                    ((Table) mContext).PayActivityResultLauncher.launch(intentSend);
                }
                if (mContext instanceof Desktop) {
                    ((Desktop) mContext).PayActivityResultLauncher.launch(intentSend);
                }
                break;
            // split[2] is the user name put into the §USER§ placeholder.
            case 97:
                intentSend = new Intent(mContext, InfoMsg.class);
                intentSend.putExtra("INFO_OKAY", mContext.getString(R.string.info_table_wronguser_btnokay));
                intentSend.putExtra("INFO_TITLE", mContext.getString(R.string.info_table_wronguser_title).replace("§TABLE§", Common_Local.getInstance().LPPHolder.Complete_Name));
                intentSend.putExtra("INFO_TEXT", mContext.getString(R.string.info_table_wronguser_close_text).replace("§USER§", split[2]));
                if (mContext instanceof Table) {
                    ((Table) mContext).WrongUserActivityResultLauncher.launch(intentSend);
                }
                if (mContext instanceof Desktop) {
                    ((Desktop) mContext).WrongUserActivityResultLauncher.launch(intentSend);
                }
                break;

        }
        Log.d(TAG, "BackFromServer-ENDE");
    }

    //COMMAND:  0  = Tasche | 1  = Neue Bestellung | 10 = Close
    public void SendCmdToServer(int iCmd) {
        Intent intentSend = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
        // The new entries are read once before the switch, and that single value is used by every
        // case.
        String sJournal = Common_Journal.getInstance().getNewToSend();
        // Only commands 2 and 3 change this state. For those, it selects between the "_NP" mode
        // and the plain mode.
        ConState conn_State = ConState.Undefined;
        Log.d(TAG, "SendCmdToServer");
        switch (iCmd) {
            case 1: //Bestellen(Neuer Practice)
                intentSend.putExtra("SEND", iSendTrans + "<>ADD_JOURNAL" + "§" + "PRINT*" + getLocalData() + sJournal);
                break;
            case 0: //Tasche
            case 10://Close
                mPlayer.ButtonClick();
                // Without new entries nothing is broadcast. Command 10 always finishes the host,
                // while command 0 keeps it open only when Local_Last is set.
                if (sJournal.equals("")) {
                    if (!Common_Settings.getInstance().isLocal_Last() || iCmd == 10) {
                        mContext.finish();
                    }
                    return;
                } else {
                    intentSend.putExtra("SEND", iSendTrans + "<>ADD_JOURNAL" + "§" + "EXIT*" + getLocalData() + sJournal);
                }
                break;
            case 2: //Bestellen(Neuer Close mit Client Drucken)
                if (Printer.getInstance().hasPrinter()) {
                    // Asks the printer repeatedly until it reports a state other than Undefined.
                    while (conn_State == ConState.Undefined) {
                        conn_State = Printer.getInstance().IsConnected(false);
                    }
                }
                // Only the close and bill commands insert the payment terminal data between the
                // header block and the journal.
                if (Printer.getInstance().hasPrinter() && conn_State == ConState.Connect) {
                    intentSend.putExtra("SEND", iSendTrans + "<>ADD_JOURNAL" + "§" + "CLOSE_NP*" + getLocalData() + Common_PayData.getInstance().getPayTerminalData() + sJournal);
                } else {
                    intentSend.putExtra("SEND", iSendTrans + "<>ADD_JOURNAL" + "§" + "CLOSE*" + getLocalData() + Common_PayData.getInstance().getPayTerminalData() + sJournal);
                }
                break;
            case 3: //Bestellen(Neuer Rechnung mit Client Drucken)
                // Asks the printer only once, so an Undefined answer falls through to the plain
                // RECH mode.
                if (Printer.getInstance().hasPrinter()) {
                    conn_State = Printer.getInstance().IsConnected(false);
                }
                if (Printer.getInstance().hasPrinter() && conn_State == ConState.Connect) {
                    intentSend.putExtra("SEND", iSendTrans + "<>ADD_JOURNAL" + "§" + "RECH_NP*" + getLocalData() + Common_PayData.getInstance().getPayTerminalData() + sJournal);
                } else {
                    intentSend.putExtra("SEND", iSendTrans + "<>ADD_JOURNAL" + "§" + "RECH*" + getLocalData() + Common_PayData.getInstance().getPayTerminalData() + sJournal);
                }
                break;
            case 4: //Bestellen(Neuer Splitt)
                intentSend.putExtra("SEND", iSendTrans + "<>ADD_JOURNAL" + "§" + "SPLIT*" + getLocalData() + sJournal);
                break;
            case 5: //Bestellen(Neuer Storno)
                intentSend.putExtra("SEND", iSendTrans + "<>ADD_JOURNAL" + "§" + "STORNO*" + getLocalData() + sJournal);
                break;
            case 6: //Bestellen(Neuer Nachträglich)
                intentSend.putExtra("SEND", iSendTrans + "<>ADD_JOURNAL" + "§" + "BACHANGE*" + getLocalData() + sJournal);
                break;
            case 11: //Neue Position
                // Here "§" is part of the literal, so the result has the same layout as the other
                // modes.
                intentSend.putExtra("SEND", iSendTrans + "<>ADD_JOURNAL" + "§LOAD*" + getLocalData() + sJournal);
                break;
        }
        // Reached by every path except the early return for an empty journal in commands 0 and 10.
        mContext.sendBroadcast(intentSend);
        Log.d(TAG, "SendCmdToServer-ENDE");
    }

    /**
     * Dispatches on the Intent action. Each branch returns after handling its own action.
     */
    @SuppressWarnings("StringConcatenationMissingWhitespace")
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(TAG, "==================================================================");
            Log.d(TAG, "BroadcastReceiver - onReceive - " + intent.getAction());

            if (intent.getAction() != null) {
                // A send result whose SERVER extra contains "NOK" is reported to the host. Only
                // the four classes named below react, matched by exact class.
                if (intent.getAction().equals("at.solsavio.clientservice.action.ACTION_SENDED")) {
                    Bundle extras = intent.getExtras();
                    String sResSend = extras != null ? extras.getString("SERVER", "") : "";
                    if (sResSend.contains("NOK")) {
                        if (mContext.getClass().equals(Table.class)) {
                            ((Table) mContext).Send_Not_OKAY();
                        }
                        if (mContext.getClass().equals(Desktop.class)) {
                            ((Desktop) mContext).Send_Not_OKAY();
                        }
                        if (mContext.getClass().equals(Splitten.class)) {
                            ((Splitten) mContext).Send_Not_OKAY();
                        }
                        if (mContext.getClass().equals(PrcLst_Tab.class)) {
                            ((PrcLst_Tab) mContext).Send_Not_OKAY();
                        }
                    }
                    return;
                } else if (intent.getAction().equals("at.solsavio.clientservice.action.ACTION_RECEIVE")) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        String sReceive = extras.getString("SERVER", "");
                        Log.d(TAG, sReceive);
                        if (sReceive.contains("ADD_JOURNAL") || sReceive.contains("SPLIT_NEWTABLE")) {
                            BackFromServer(sReceive);
                        }
                    }
                    return;
                } else if (intent.getAction().equals("at.solsavio.clientservice.action.ACTION_NOT_SENDED")) {
                    Bundle extras = intent.getExtras();
                    String sReceive = extras.getString("NOT_SEND");
                    if (sReceive != null) {
                        Log.i(TAG, sReceive);
                        Intent intentSend = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
                        intentSend.putExtra("SEND", sReceive);
                        mContext.sendBroadcast(intentSend);
                    }
                    return;
                }
                //Receive from DataReceive
                else if (intent.getAction().equals("at.solsavio.datareceive.action.SENDTO")) {
                    Bundle extras = intent.getExtras();
                    String sParam = extras.getString("TABLE", "");
                    Log.i(TAG, sParam);
                    String[] sSplit = sParam.split("§");
                    if (sSplit[0].equals("SPLIT") && sSplit.length == 1) {
                        BackFromServer("START_SPLIT" + "§" + 21);
                    }
                    if (sSplit[0].equals("STORNO")) {
                        BackFromServer("START_SPLIT" + "§" + 31);
                    }
                    if (sSplit[0].equals("NOSTORNO")) {
                        BackFromServer("NOSTORNO" + "§" + 32);
                    }
                    if (sSplit[0].equals("OK")) {
                        BackFromServer("TABLE" + "§" + 41);
                    }
                    if (sSplit[0].equals("LOAD")) {
                        // An empty LOCAL extra splits into one empty part and calls
                        // setLocalName("", "", ""). More than three parts match no case and are
                        // ignored.
                        String[] partsLocal = extras.getString("LOCAL", "").split("\\|");
                        switch (partsLocal.length) {
                            case 1: //Nur Local
                                setLocalName(partsLocal[0], "", "");
                                break;
                            case 2: //Local, Place
                                setLocalName(partsLocal[0], partsLocal[1], "");
                                break;
                            case 3: //Local, Place, Pers
                                setLocalName(partsLocal[0], partsLocal[1], partsLocal[2]);
                                break;
                        }
                    }
                }
            }
            Log.d(TAG, "BroadcastReceiver mReceiver-ENDE");
        }
    };

    /**
     * Passes a status text to the host's list. Only an exact Table or Desktop host shows it, and
     * any other host ignores it.
     */
    private void SendMsgToList(String Message) {
        if (mContext.getClass().equals(Table.class)) {
            ((Table) mContext).List_Message(Message);
        }
        if (mContext.getClass().equals(Desktop.class)) {
            ((Desktop) mContext).List_Message(Message);
        }
    }
}
