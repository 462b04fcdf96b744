/*
 * Handles the server's replies about the table journal and builds the journal messages sent back
 * to it. isData receives a reply already split into fields and picks a handler by the first field.
 * The handlers drive the screen flow through ScreenAction, show toasts through StatusMessage and
 * keep table state in FullTables and the Common_* singletons. Some handlers answer at once with a
 * new journal request through TCP2App. A journal download is one DATA header followed by one
 * message per row, and the header must come first because it resets the count that the rows are
 * checked against. The send methods build ADD_JOURNAL, SPLIT_JOURNAL and related strings from the
 * current place, the current user and the journal text, then pass them to TCP2App.
 */
package at.solsavio.connect.data;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import at.solsavio.R;
import at.solsavio.activity.info.InfoMsg;
import at.solsavio.connect.TCP2App;
import at.solsavio.connect.tools.MyPlayer;
import at.solsavio.define.LPP_Holder;
import at.solsavio.define.User;
import at.solsavio.enums.enumACTION_SCREEN;
import at.solsavio.enums.enumAddJournal;
import at.solsavio.enums.enumJournal;
import at.solsavio.enums.enumMsgType;
import at.solsavio.livedatas.FullTables;
import at.solsavio.livedatas.HiltActivity;
import at.solsavio.livedatas.ScreenAction;
import at.solsavio.livedatas.StatusMessage;
import at.solsavio.printer.Printer;
import at.solsavio.printer.util.ConState;
import at.solsavio.singleton.Common_Buchung;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_Local;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_User;
import at.solsavio.singleton.Common_Variable;
import at.solsavio.tools.Counter;
import at.solsavio.tools.NumTools;

/**
 * isData returns false only for a first field it has no handler for, and true in every other case,
 * including enum ids that lead to no action.
 */
public class DataCore implements IData {
    public final String TAG = "DataCore";

    /**
     * Every outgoing message in this class goes through this object's sendToServer, always with
     * true as the second argument.
     */
    private final TCP2App tcp2App;
    /**
     * Supplies the string resources, the context for MyPlayer and the context for the Intent that
     * opens InfoMsg.
     */
    private final Application appContext;
    private final HiltActivity hiltActivity;
    private final StatusMessage statusMessage;
    private final FullTables fullTables;
    private final ScreenAction screenAction;

    /**
     * The three live-data objects come from their getInstance methods instead of the caller, so
     * only the connection, the context and hiltactivity are injected.
     */
    public DataCore(TCP2App owner, Application applicationContext, HiltActivity hiltactivity) {
        Log.v(TAG, "DataCore");
        tcp2App = owner;
        appContext = applicationContext;
        hiltActivity = hiltactivity;
        statusMessage = StatusMessage.getInstance();
        fullTables = FullTables.getInstance();
        screenAction = ScreenAction.getInstance();
    }

    @Override
    public boolean isData(String[] params, String newData) {
        Log.v(TAG, "isData - " + params[0]);
        Bundle extras = new Bundle();

        enumAddJournal mEnumAddJournal;
        switch (params[0]) {
            case "BA_CHECK_LIMIT":
                // NumTools converts params[1] to an int and params[2] to a double, and both go to
                // the BA_CHANGE screen.
                screenAction.setScreen(enumACTION_SCREEN.BA_CHANGE, "", NumTools.getInt(params[1]), NumTools.getDouble(params[2]));
                break;
            case "SPLIT_JOURNAL":
                // params[1] is the numeric id of an enumAddJournal value. For split replies only
                // TABLE_CAL, which hands the bill data on, and TABLE_EXIT react; any other id does
                // nothing and still returns true.
                mEnumAddJournal = enumAddJournal.fromId(Integer.parseInt(params[1]));
                Log.d(TAG, "isData - " + params[0] + " - " + mEnumAddJournal);

                switch (mEnumAddJournal) {
                    case TABLE_CAL:
                        RechnungsData(params, newData);
                        break;
                    case TABLE_EXIT:
                        // The journal is emptied before the exit screen is requested.
                        Common_Journal.getInstance().Clear();
                        screenAction.setScreen(enumACTION_SCREEN.EXIT);
                        break;
                    default:
                        break;
                }
                break;
            case "X_CUSTOMER_SEARCH":
            case "X_CUSTOMER":
                // Both customer replies empty the journal and pass the customer text at params[3]
                // to FullTables.
                Common_Journal.getInstance().Clear();
                fullTables.setCustomer(params[3]);
                break;
            case "P_JOURNAL":
            case "X_JOURNALTOSPLIT":
            case "X_JOURNALTOSTORNO":
            case "X_JOURNAL":
                // A reply whose params[1] is DATA is the download header, with the row count in
                // params[2]. It empties the journal and resets the shared download state, and
                // every other reply with the same first field is taken as one row.
                if (params[1].equals("DATA")) {
                    Common_Journal.getInstance().Clear();
                    _dataMax = Integer.parseInt(params[2]);
                    _dataCounter.clear();
                    _DataTemp = "";

                    // The count chooses the outcome. A count of 0 opens the table start screen at
                    // once with params[4]. The values 99999, 99900 and 99910 open the split,
                    // other-user and no-storno screens with params[3]. Any other count stores
                    // params[4] and shows a loading toast. For example, a count of 3 waits for
                    // three row messages.
                    switch (_dataMax) {
                        case 0:
                            screenAction.setScreenLocalData(enumACTION_SCREEN.TABLE_START, params[4]);
                            break;
                        case 99999:
                            screenAction.setScreen(enumACTION_SCREEN.SPLIT, params[3]);
                            break;
                        case 99900:
                            screenAction.setScreen(enumACTION_SCREEN.TABLE_OTHER_USER, params[3]);
                            break;
                        case 99910:
                            screenAction.setScreen(enumACTION_SCREEN.TABLE_NO_STORNO, params[3]);
                            break;
                        default:
                            // This text is held until the last row has arrived and is then handed
                            // to the table start screen.
                            _DataTemp = params[4];
                            statusMessage.setMessage(enumMsgType.ToastMsg.getType(), appContext.getResources().getString(R.string.tx_dataload_tablereceive), 100, 0, "");
                            break;
                    }

                } else {
                    // Each row is added to the journal before the count is checked. The check is
                    // for equality, so in the example the third row after a count of 3 opens the
                    // screen. A fourth row is still added but opens nothing.
                    _dataCounter.increase();
                    Common_Journal.getInstance().Add_FromServer(params);
                    if (_dataCounter.Counter() == _dataMax) {
                        // P_JOURNAL and X_JOURNAL both open the table start screen with the stored
                        // text, while the storno and split downloads open their own screens
                        // without it.
                        switch (params[0]) {
                            case "P_JOURNAL":
                                screenAction.setScreenLocalData(enumACTION_SCREEN.TABLE_START, _DataTemp);
                                break;
                            case "X_JOURNALTOSTORNO":
                                screenAction.setScreen(enumACTION_SCREEN.STORNO);
                                break;
                            case "X_JOURNALTOSPLIT":
                                screenAction.setScreen(enumACTION_SCREEN.SPLIT);
                                break;
                            default:
                                screenAction.setScreenLocalData(enumACTION_SCREEN.TABLE_START, _DataTemp);
                                break;
                        }
                    }

                }
                break;
            case "SHOW_FULL_TABLES":
                // Eight or more fields carry the full table description in params[3] to params[7].
                // Four to seven fields carry only params[3], and fewer fields clear the table with
                // an empty string.
                if (params.length > 7) {
                    // Only the last four fields are trimmed; params[3] is passed on as received.
                    fullTables.setTable(params[3], params[4].trim(), params[5].trim(), params[6].trim(), params[7].trim());
                } else if (params.length > 3) {
                    fullTables.setTable(params[3]);
                } else {
                    fullTables.setTable("");
                }
                break;
            case "WRONG TABLE":
                screenAction.setScreen(enumACTION_SCREEN.EXIT);
                break;
            case "ERROR":
                // ERROR§<n>§<BEEP or DATA>§<text>: the server's message for the user, with the bad signal on BEEP
                statusMessage.setMessage(enumMsgType.ToastMsg.getType(), params[3]);
                // The bad-login sound plays only when params[2] is exactly BEEP, while the toast
                // with params[3] is shown in every case.
                if (params[2].equals("BEEP")) {
                    new MyPlayer(appContext).Bad_Login();
                }
                break;
            case "ADD_JOURNAL":
            case "SPLIT_NEWTABLE":
                // params[1] holds the same enumAddJournal id as for split replies. Here most
                // states react, and several answer with a new request to the server instead of
                // changing the screen.
                mEnumAddJournal = enumAddJournal.fromId(Integer.parseInt(params[1]));
                Log.d(TAG, "isData - " + params[0] + " - " + mEnumAddJournal);

                String mySendAction;
                switch (mEnumAddJournal) {
                    case TABLE_PRINT:
                        // Uses the one-argument setMessage, unlike the toast calls that pass a
                        // message type.
                        statusMessage.setMessage(appContext.getResources().getString(R.string.info_table_print));
                        break;
                    case TABLE_Reload:
                    case TABLE_SUM_WRONG:
                        // ACTION_SEND: X_JOURNAL
                        mySendAction = "X_JOURNAL§" + Common_Local.getInstance().LPPHolder.LocalID + "|" + Common_Local.getInstance().LPPHolder.PlaceID + "|" + Common_Local.getInstance().LPPHolder.PersID + "|" + Common_User.getInstance().getUserID() + "|";
                        Log.d(TAG, "BackFromServer - 96");
                        tcp2App.sendToServer(mySendAction, true);
                        break;
                    case TABLE_WRONG_USER:
                        // Unlike the download header, which passes params[3], this reply passes
                        // params[2] to the other-user screen.
                        screenAction.setScreen(enumACTION_SCREEN.TABLE_OTHER_USER, params[2]);
                        break;
                    case TABLE_BAChange:
                        screenAction.setScreen(enumACTION_SCREEN.BA_CHANGE);
                        break;
                    case TABLE_CAL:
                        RechnungsData(params, newData);
                        break;
                    case TABLE_SPLIT:
                        // ACTION_SEND: X_JOURNALTOSPLIT
                        Log.d(TAG, "BackFromServer - RECEIVE_TBL_SPLIT - ACTION_SEND: X_JOURNALTOSPLIT");
                        mySendAction = "X_JOURNALTOSPLIT§" + Common_Local.getInstance().LPPHolder.LocalID + "|" + Common_Local.getInstance().LPPHolder.PlaceID + "|" + Common_Local.getInstance().LPPHolder.PersID + "|" + Common_User.getInstance().getUserID() + "|";
                        tcp2App.sendToServer(mySendAction, true);
                        break;
                    case TABLE_SPLIT_Start:
                        screenAction.setScreen(enumACTION_SCREEN.SPLIT);
                        break;
                    case TABLE_SPLIT_NewTable:
                        // params[2] names the new table as up to three |-separated ids. The number
                        // of parts decides which LPPHolder fields are replaced. split drops
                        // trailing empty parts, so 5|12| counts as two parts, and an empty
                        // params[2] counts as one empty part.
                        String[] mList = params[2].split("\\|");

                        // With one part only the local is known: place and person are cleared, and
                        // the display name is the raw id.
                        if (mList.length == 1) {
                            Common_Local.getInstance().LPPHolder.LocalID = mList[0];
                            Common_Local.getInstance().LPPHolder.PlaceID = "";
                            Common_Local.getInstance().LPPHolder.Place_Name = "";
                            Common_Local.getInstance().LPPHolder.PersID = "";
                            Common_Local.getInstance().LPPHolder.Pers_Name = "";
                            Common_Local.getInstance().LPPHolder.Complete_Name = mList[0];
                        } else if (mList.length == 2) {
                            Common_Local.getInstance().LPPHolder.LocalID = mList[0];                                // LocalID
                            Common_Local.getInstance().LPPHolder.PlaceID = mList[1];                                // PlaceID
                            Common_Local.getInstance().LPPHolder.Place_Name = mList[1];                                // PlaceID
                            Common_Local.getInstance().LPPHolder.PersID = "";                                // PersID
                            Common_Local.getInstance().LPPHolder.Pers_Name = "";                                // PersID
                            Common_Local.getInstance().LPPHolder.Complete_Name = Common_Local.getInstance().LPPHolder.Local_Name + " / " + mList[1];                                  // Name
                        } else if (mList.length == 3) {
                            Common_Local.getInstance().LPPHolder.LocalID = mList[0];                                // LocalID
                            Common_Local.getInstance().LPPHolder.PlaceID = mList[1];                                // PlaceID
                            Common_Local.getInstance().LPPHolder.PersID = mList[2];                                // PersID
                            Common_Local.getInstance().LPPHolder.Pers_Name = mList[2];                                // PersID
                            Common_Local.getInstance().LPPHolder.Complete_Name = Common_Local.getInstance().LPPHolder.Local_Name + " / " + Common_Local.getInstance().LPPHolder.Place_Name + " / " + mList[2];                                  // Name
                        }

                        // The holder is updated before this request is built, so the request asks
                        // for the journal of the new table and not the old one. The refresh screen
                        // is requested only after the send.
                        mySendAction = "X_JOURNAL§" + Common_Local.getInstance().LPPHolder.LocalID + "|" + Common_Local.getInstance().LPPHolder.PlaceID + "|" + Common_Local.getInstance().LPPHolder.PersID + "|" + Common_User.getInstance().getUserID() + "|";
                        Log.d(TAG, "BackFromServer - RECEIVE_TBL_SPLIT_NewTable");
                        tcp2App.sendToServer(mySendAction, true);

                        screenAction.setScreen(enumACTION_SCREEN.REFRESH_DATA);
                        break;
                    case TABLE_STORNO:
                        // ACTION_SEND: X_JOURNALTOSTORNO
                        mySendAction = "X_JOURNALTOSTORNO§" + Common_Local.getInstance().LPPHolder.LocalID + "|" + Common_Local.getInstance().LPPHolder.PlaceID + "|" + Common_Local.getInstance().LPPHolder.PersID + "|" + Common_User.getInstance().getUserID() + "|";
                        Log.d(TAG, "BackFromServer - RECEIVE_TBL_STORNO - ACTION_SEND: X_JOURNALTOSTORNO");
                        tcp2App.sendToServer(mySendAction, true);
                        break;
                    case TABLE_STORNO_Start:
                        screenAction.setScreen(enumACTION_SCREEN.STORNO);
                        break;
                    case TABLE_STORNO_Info:
                        screenAction.setScreen(enumACTION_SCREEN.TABLE_NO_STORNO);
                        break;
                    case TABLE_SPLITED:
                        // Updates the holder in the same way as TABLE_SPLIT_NewTable, then
                        // requests that table's journal but sets no refresh screen.
                        mList = params[2].split("\\|");

                        if (mList.length == 1) {
                            Common_Local.getInstance().LPPHolder.LocalID = mList[0];
                            Common_Local.getInstance().LPPHolder.PlaceID = "";
                            Common_Local.getInstance().LPPHolder.Place_Name = "";
                            Common_Local.getInstance().LPPHolder.PersID = "";
                            Common_Local.getInstance().LPPHolder.Pers_Name = "";
                            Common_Local.getInstance().LPPHolder.Complete_Name = mList[0];
                        } else if (mList.length == 2) {
                            Common_Local.getInstance().LPPHolder.LocalID = mList[0];                                // LocalID
                            Common_Local.getInstance().LPPHolder.PlaceID = mList[1];                                // PlaceID
                            Common_Local.getInstance().LPPHolder.Place_Name = mList[1];                                // PlaceID
                            Common_Local.getInstance().LPPHolder.PersID = "";                                // PersID
                            Common_Local.getInstance().LPPHolder.Pers_Name = "";                                // PersID
                            Common_Local.getInstance().LPPHolder.Complete_Name = Common_Local.getInstance().LPPHolder.Local_Name + " / " + mList[1];                                  // Name
                        } else if (mList.length == 3) {
                            Common_Local.getInstance().LPPHolder.LocalID = mList[0];                                // LocalID
                            Common_Local.getInstance().LPPHolder.PlaceID = mList[1];                                // PlaceID
                            Common_Local.getInstance().LPPHolder.PersID = mList[2];                                // PersID
                            Common_Local.getInstance().LPPHolder.Pers_Name = mList[2];                                // PersID
                            Common_Local.getInstance().LPPHolder.Complete_Name = Common_Local.getInstance().LPPHolder.Local_Name + " / " + Common_Local.getInstance().LPPHolder.Place_Name + " / " + mList[2];                                  // Name
                        }

                        // ACTION_SEND: X_JOURNAL
                        mySendAction = "X_JOURNAL§" + Common_Local.getInstance().LPPHolder.LocalID + "|" + Common_Local.getInstance().LPPHolder.PlaceID + "|" + Common_Local.getInstance().LPPHolder.PersID + "|" + Common_User.getInstance().getUserID() + "|";
                        tcp2App.sendToServer(mySendAction, true);
                        break;
                    case TABLE_EXIT:
                        // Without the Local_Last setting the exit screen closes the table. With
                        // it, the same table's journal is requested again and the screen stays.
                        if (!Common_Settings.getInstance().isLocal_Last()) {
                            Log.d(TAG, "BackFromServer - 99 - finish");
                            screenAction.setScreen(enumACTION_SCREEN.EXIT);
                        } else {
                            // ACTION_SEND: X_JOURNAL
                            mySendAction = "X_JOURNAL§" + Common_Local.getInstance().LPPHolder.LocalID + "|" + Common_Local.getInstance().LPPHolder.PlaceID + "|" + Common_Local.getInstance().LPPHolder.PersID + "|" + Common_User.getInstance().getUserID() + "|";
                            Log.d(TAG, "BackFromServer - 99");
                            tcp2App.sendToServer(mySendAction, true);
                        }
                        break;
                    case TABLE_DAYCLOSE:
                        screenAction.setScreen(enumACTION_SCREEN.TABLE_DAYCLOSE);
                        break;
                    default:
                        break;
                }
                break;
            case "IS_TABLE_SPLIT":
                Log.d(TAG, "isData - " + params[0] + " - " + params[2]);
                // A non-zero integer in params[2] opens the split screen with params[3], and zero
                // opens the table start screen.
                if (Integer.parseInt(params[2]) != 0) {
                    screenAction.setScreen(enumACTION_SCREEN.SPLIT, params[3]);
                } else {
                    screenAction.setScreen(enumACTION_SCREEN.TABLE_START);
                }
                break;
            case "DBName":
                // The new database name is written and the settings are saved straight away.
                Common_Settings.getInstance().setSetting("DBName", params[1], 0);
                Common_Settings.getInstance().SaveSettings();
                break;
            default:
                // A reply with an empty first field is checked for SHOW_INFO in params[1], and its
                // text at params[3] is shown as a toast. Any other reply reaching this point
                // returns false, and these are the only false results of isData.
                if (params[0].isEmpty() && params.length > 1) {
                    switch (params[1]) {
                        case "SHOW_INFO":
                            statusMessage.setMessage(enumMsgType.ToastMsg.getType(), params[3]);
                            break;
                        default:
                            return false;
                    }
                } else {
                    return false;
                }
                break;
        }


        return true;
    }

    /**
     * These three fields are the download state shared between a DATA header and its rows: the
     * text held for the start screen, the expected row count and the rows counted so far. They
     * track a single download, so a new header drops the progress of any download still under way.
     */
    private String _DataTemp;
    private int _dataMax;
    private final Counter _dataCounter = new Counter();

    /**
     * Handles bill data: params[2] is the receipt number and params[3] the amount. It prints the
     * bill when a printer is set up, empties the payment and journal stores, then shows the bill
     * message or moves on to refresh or exit. newData is the unsplit reply and is used only as the
     * print header.
     */
    private void RechnungsData(String[] params, String newData) {
        String message = "";

        // The receipt number is recorded before the printer check, so it is kept even when nothing
        // is printed.
        Common_Variable.getInstance().LastBelegNum = params[2];

        //Drucken Start --------------------
        if (Printer.getInstance().hasPrinter() && !params[2].isEmpty()) {
            // Printing needs both a printer and a non-empty receipt number. The header takes the
            // table's full name and the raw reply.
            statusMessage.setMessage(appContext.getResources().getString(R.string.msg_printbill));
            Printer.getInstance().payTerminalDataPool.SetBelegHeader(Common_Local.getInstance().LPPHolder.Complete_Name, newData, false);
            // a split part's bill holds the units moved to the split side
            if (params[0].equals("SPLIT_JOURNAL")) {
                // Lines with no split quantity are dropped, and each remaining line takes its
                // split quantity. For example, a line with Qty 4 and SplitQty 1 prints as 1. Both
                // changes happen before PrintBelegAsync starts.
                Printer.getInstance().payTerminalDataPool.getJournalData().removeIf(line -> line.SplitQty <= 0);
                Printer.getInstance().payTerminalDataPool.getJournalData().forEach(line -> line.Qty = line.SplitQty);
            }
            Printer.getInstance().PrintBelegAsync();
        }
        //Drucken Ende --------------------

        Common_PayData.getInstance().Clear();

        // Both stores are emptied whether or not a bill was printed.
        Common_Journal.getInstance().Clear();

        if (Common_Settings.getInstance().isBill_Msg())
        {
            // the entry after the "-<>-" marker holds the receipt status
            for (int myi = 0; myi < params.length; myi++) {
                // Only the first marker counts. A marker in the last field gives an empty status,
                // and with no marker at all the status also stays empty.
                if (params[myi].equals("-<>-")) {
                    myi++;
                    if(myi > params.length-1) {
                        message = "";
                    } else {
                        message = params[myi];
                    }
                    break;
                }
            }

            // The info screen gets the table name in its title and the receipt number and status
            // in its text. PAY_TEXT keeps the §BETRAG§ placeholder and sends the amount separately
            // in PAY_VAL, while INFO_TEXT has the amount already filled in.
            Intent newIntent = new Intent(appContext, InfoMsg.class);
            newIntent.putExtra("INFO_OKAY", appContext.getString(R.string.info_table_close_btnokay));
            newIntent.putExtra("INFO_TITLE", appContext.getString(R.string.info_table_close_title).replace("§TABLE§", Common_Local.getInstance().LPPHolder.Complete_Name));
            String _message = appContext.getString(R.string.info_table_close_text).
                    replace("§BELEGNUM§", params[2]).
                    replace("§BELEGSTAT§", message);
            newIntent.putExtra("PAY_TEXT", _message);
            newIntent.putExtra("PAY_VAL", params[3]);
            newIntent.putExtra("INFO_TEXT", _message.replace("§BETRAG§", params[3]));
            screenAction.setScreen(enumACTION_SCREEN.MSG_RECH, newIntent);
        } else {
            // Without the bill message, Local_Last keeps the table and refreshes its data;
            // otherwise the table exits. isPrcLst_SofortCalc adds one more journal clear before
            // the exit.
            if (Common_Settings.getInstance().isLocal_Last()) {
                screenAction.setScreen(enumACTION_SCREEN.REFRESH_DATA);
            } else {
                if (Common_Settings.getInstance().isPrcLst_SofortCalc()) {
                    Common_Journal.getInstance().Clear();
                }
                Log.d(TAG, "BackFromServer - finish");
                screenAction.setScreen(enumACTION_SCREEN.EXIT);
            }
        }
    }

    public void sendLastDataToServer() {
        // Passes straight through to TCP2App and uses none of this class's state.
        tcp2App.sendLastDataToServer();
    }

    /**
     * The message takes the form ADD_JOURNAL§<mode>*, then the local data ending in *, then for
     * CLOSE and RECH the pay terminal data, and then the journal text. getNewToSend is called once
     * at the start for every mode.
     */
    public void sendJournalToServer(enumJournal whatToDo) {
        Log.v(TAG, "sendJournalToServer - " + whatToDo);
        String mySendText = "";
        String myJournal = Common_Journal.getInstance().getNewToSend();

        ConState mPrinterSt = ConState.Undefined;

        switch (whatToDo) {
            case CLOSE:
                // The _NP variant is used only when a printer exists and reports Connect. No
                // printer, or any other connection state, sends the plain CLOSE.
                if (Printer.getInstance().hasPrinter()) {
                    mPrinterSt = Printer.getInstance().IsConnected(false);
                }

                if (!Printer.getInstance().hasPrinter() || mPrinterSt != ConState.Connect) {
                    mySendText = "ADD_JOURNAL§CLOSE*" + getLocalData() + Printer.getInstance().payTerminalDataPool.getSendPayTerminalData() + myJournal;

                } else {
                    mySendText = "ADD_JOURNAL§CLOSE_NP*" + getLocalData() + Printer.getInstance().payTerminalDataPool.getSendPayTerminalData() + myJournal;
                }
                break;
            case RECH:
                mPrinterSt = ConState.Undefined;
                if (Printer.getInstance().hasPrinter()) {
                    mPrinterSt = Printer.getInstance().IsConnected(false);
                }

                // Chooses between RECH and RECH_NP by the same printer rule as CLOSE.
                if (!Printer.getInstance().hasPrinter() || mPrinterSt != ConState.Connect) {
                    mySendText = "ADD_JOURNAL§RECH*" + getLocalData() + Printer.getInstance().payTerminalDataPool.getSendPayTerminalData() + myJournal;
                } else {
                    mySendText = "ADD_JOURNAL§RECH_NP*" + getLocalData() + Printer.getInstance().payTerminalDataPool.getSendPayTerminalData() + myJournal;
                }
                break;
            case PRINT:
                // PRINT and the modes after it place no pay terminal data between the local data
                // and the journal.
                mySendText = "ADD_JOURNAL§PRINT*" + getLocalData() + myJournal;
                break;
            case EXIT:
                // An empty new journal sends nothing. The exit screen opens unless Local_Last is
                // set, and in that case the method just returns.
                if (myJournal.isEmpty()) {
                    if (!Common_Settings.getInstance().isLocal_Last()) {
                        screenAction.setScreen(enumACTION_SCREEN.EXIT);
                    }
                    return;
                }
                mySendText = "ADD_JOURNAL§EXIT*" + getLocalData() + myJournal;
                break;
            case LOAD:
                mySendText = "ADD_JOURNAL§LOAD*" + getLocalData() + myJournal;
                break;
            case SPLIT:
                mySendText = "ADD_JOURNAL§SPLIT*" + getLocalData() + myJournal;
                break;
            case STORNO:
                mySendText = "ADD_JOURNAL§STORNO*" + getLocalData() + myJournal;
                break;
            case BACHANGE:
                mySendText = "ADD_JOURNAL§BACHANGE*" + getLocalData() + myJournal;
                break;
        }

        // The text stays empty for a mode without a case here, such as NEWTABLE, and then nothing
        // is sent.
        if (!mySendText.isEmpty()) {
            tcp2App.sendToServer(mySendText, true);
        }
    }

    /**
     * Overload for calls without a new table id. It passes an empty NewTableID, which only the
     * NEWTABLE case reads.
     */
    public void sendSplitJournalToServer(enumJournal whatToDo, LPP_Holder mLPP, String myJournal) {
        sendSplitJournalToServer(whatToDo, mLPP, myJournal, "");
    }

    /**
     * Works like sendJournalToServer, but the journal text comes from the caller and the local
     * data also names the target holder mLPP. The printer rule for the _NP variants is the same as
     * in sendJournalToServer.
     */
    public void sendSplitJournalToServer(enumJournal whatToDo, LPP_Holder mLPP, String myJournal, String NewTableID) {
        Log.v(TAG, "sendSplitJournalToServer - " + whatToDo);
        String mySendText = "";
        Common_Journal.getInstance().getNewToSend();

        ConState mPrinterSt = ConState.Undefined;

        switch (whatToDo) {
            case CLOSE:
                mPrinterSt = ConState.Undefined;
                if (Printer.getInstance().hasPrinter()) {
                    mPrinterSt = Printer.getInstance().IsConnected(false);
                }

                if (!Printer.getInstance().hasPrinter() || mPrinterSt != ConState.Connect) {
                    mySendText = "SPLIT_JOURNAL§CLOSE*" + getLocalSplitData(mLPP) + Printer.getInstance().payTerminalDataPool.getSendPayTerminalData() + myJournal;

                } else {
                    mySendText = "SPLIT_JOURNAL§CLOSE_NP*" + getLocalSplitData(mLPP) + Printer.getInstance().payTerminalDataPool.getSendPayTerminalData() + myJournal;
                }
                break;
            case RECH:
                mPrinterSt = ConState.Undefined;
                if (Printer.getInstance().hasPrinter()) {
                    mPrinterSt = Printer.getInstance().IsConnected(false);
                }

                if (!Printer.getInstance().hasPrinter() || mPrinterSt != ConState.Connect) {
                    mySendText = "SPLIT_JOURNAL§RECH*" + getLocalSplitData(mLPP) + Printer.getInstance().payTerminalDataPool.getSendPayTerminalData() + myJournal;
                } else {
                    mySendText = "SPLIT_JOURNAL§RECH_NP*" + getLocalSplitData(mLPP) + Printer.getInstance().payTerminalDataPool.getSendPayTerminalData() + myJournal;
                }
                break;
            case SPLIT:
                // SPLIT sends the lines to another table under TOTABLE, and STORNO uses its own
                // STORNO_JOURNAL type with CLOSE. Both include the pay terminal data.
                mySendText = "SPLIT_JOURNAL§TOTABLE*" + getLocalSplitData(mLPP) + Printer.getInstance().payTerminalDataPool.getSendPayTerminalData() + myJournal;
                break;
            case STORNO:
                mySendText = "STORNO_JOURNAL§CLOSE*" + getLocalSplitData(mLPP) + Printer.getInstance().payTerminalDataPool.getSendPayTerminalData() + myJournal;
                break;
            case BACHANGE:
                // BACHANGE is sent only when a price list is chosen, with MandantID|PrcLstID after
                // the §; without one nothing goes out. This mode carries no pay terminal data.
                if(Common_Buchung.getInstance().getBA_PrcLst() != null) {
                    mySendText = "CHANGEBA_JOURNAL§" + Common_Buchung.getInstance().getBA_PrcLst().MandantID + "|" + Common_Buchung.getInstance().getBA_PrcLst().PrcLstID + "*" + getLocalSplitData(mLPP) + myJournal;
                }
                break;
            case NEWTABLE:
                // With an empty journal the message ends right after the target holder's ids and
                // their closing *.
                if (myJournal.isEmpty()) {
                    mySendText = "SPLIT_NEWTABLE§" + NewTableID + "*" + getLocalSplitData(mLPP);
                } else {
                    mySendText = "SPLIT_NEWTABLE§" + NewTableID + "*" + getLocalSplitData(mLPP) + myJournal;
                }
                break;
        }

        if (!mySendText.isEmpty()) {
            tcp2App.sendToServer(mySendText, true);
        }
    }


    /**
     * Joins the current holder's three ids and three names, the user's id and name, the pay id,
     * the brutto total of the whole journal and the journal id with |. The result ends in * so
     * that the caller's next section follows directly. The user is looked up by the current user
     * id.
     */
    private String getLocalData() {
        Log.v(TAG, "getLocalData");
        String myResultText;
        User mUser = Common_User.getInstance().getUser(Common_User.getInstance().getUserID());

        myResultText = Common_Local.getInstance().LPPHolder.LocalID + "|"                                // LocalID
                + Common_Local.getInstance().LPPHolder.PlaceID + "|"                                // PlaceID
                + Common_Local.getInstance().LPPHolder.PersID + "|"                                // PersID
                + Common_Local.getInstance().LPPHolder.Local_Name + "|"                                  // Name
                + Common_Local.getInstance().LPPHolder.Place_Name + "|"                                  // Name
                + Common_Local.getInstance().LPPHolder.Pers_Name + "|"                                  // Name
                + mUser.ID + "|"                  // UserID
                + mUser.Name + "|"                  // UserName
                + Common_PayData.getInstance().getPayID() + "|"                  // PayID
                + Common_Journal.getInstance().getSUM_PriceBrutto(Common_Journal.ListType.ALL, false) + "|"                  // Summe
                + Common_Journal.getInstance().getJournalID() + "*";

        return myResultText;
    }

    /**
     * Starts with the same nine fields as getLocalData. In place of the total and the journal id
     * it then adds the LocalID, PlaceID and PersID of the target holder mLPP, and it ends in *.
     */
    private String getLocalSplitData(LPP_Holder mLPP) {
        Log.v(TAG, "getLocalData");
        String myResultText;
        User mUser = Common_User.getInstance().getUser(Common_User.getInstance().getUserID());

        myResultText = Common_Local.getInstance().LPPHolder.LocalID + "|"                                // LocalID
                + Common_Local.getInstance().LPPHolder.PlaceID + "|"                                // PlaceID
                + Common_Local.getInstance().LPPHolder.PersID + "|"                                // PersID
                + Common_Local.getInstance().LPPHolder.Local_Name + "|"                                  // Name
                + Common_Local.getInstance().LPPHolder.Place_Name + "|"                                  // Name
                + Common_Local.getInstance().LPPHolder.Pers_Name + "|"                                  // Name
                + mUser.ID + "|"                  // UserID
                + mUser.Name + "|"                  // UserName
                + Common_PayData.getInstance().getPayID() + "|"   // PayID
                + mLPP.LocalID + "|"                                // LocalID
                + mLPP.PlaceID + "|"                                // PlaceID
                + mLPP.PersID + "*";                                // PersID

        return myResultText;
    }
}
