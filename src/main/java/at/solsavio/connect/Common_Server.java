/*
 * Connects an Activity with a client service through broadcast intents. Outgoing messages go in
 * the "SEND" extra of ACTION_SEND broadcasts, and replies arrive in the "RECEIVED" extra of
 * ACTION_RECEIVE broadcasts, which the receiver passes to BackFromServer. SendCmdToServer builds
 * ADD_JOURNAL messages from three parts: a transaction number, a header from getLocalData, and the
 * journal's unsent entries. BackFromServer splits each reply on "§" and reads its command number
 * from the second field. Depending on that number it prints, clears the shared journal and pay
 * singletons, opens message or split screens, requests a journal, or finishes the Activity.
 * setIntentFilter must run before any reply can arrive, and clearIntentFilter undoes it.
 */
package at.solsavio.connect;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import at.solsavio.R;
import at.solsavio.activity_prclst.PrcLst_Tab;
import at.solsavio.activity_table.Splitten;
import at.solsavio.activity_table.Table;
import at.solsavio.activity_table.Table_ViewAdapter;
import at.solsavio.add.InfoMsg;
import at.solsavio.buildver.VersionUtilities;
import at.solsavio.db.DBAdapter;
import at.solsavio.define.LPP_Holder;
import at.solsavio.printer.PrintManager;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_Local;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_Variable;
import at.solsavio.singleton.PayTyp;

public class Common_Server {
    /**
     * Tag for every log line written by this class.
     */
    static String TAG = Common_Server.class.getSimpleName();

    public Table_ViewAdapter mAdapter_Table;

    /**
     * Request codes passed to startActivityForResult, so the Activity can tell which child screen
     * returned. Screen_Pay is used both for the closed-bill message and for the stock-count
     * message.
     */
    private final int Screen_Pay = 10;
    private final int Screen_Split = 30;
    private final int Screen_WrongUser = 40;
    private final int Screen_BA = 50;

    /**
     * Transaction number written in front of each ADD_JOURNAL message. BackFromServer raises it by
     * one on every reply and wraps it back to 1 after 99, so it stays within 1..99.
     */
    private int iSendTrans = 1;
    /**
     * Set to the requested cmd at the start of SendCmdToServer, before the switch, so it is
     * updated even for calls that return early.
     */
    private int iLastSendCmd = 0;

    /**
     * Activity whose screens are started and finished here. Its exact class is compared with Table
     * or PrcLst_Tab before its views are reached.
     */
    final Activity mContext;
    protected ListView mLVOrder;
    private final boolean mSmallOrder;

    /**
     * Its ButtonClick runs only for the exit commands 0 and 10.
     */
    private MyPlayer mPlayer;
    private DBAdapter mDBAdapter;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this object must
     * be built on a thread that has one, such as the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Every action registered in setIntentFilter arrives here, but only ACTION_RECEIVE with a
     * "RECEIVED" extra produces BackData. The CHILD, REPEAT and SENDED actions leave it null and
     * are dropped.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String Command = intent.getAction();
            String BackData = null;
            // Guard for an intent that carries no action.
            if (Command == null)
                return;

            if (Command.equals("at.solsavio.clientservice.action.ACTION_RECEIVE"))
                if (intent.hasExtra("RECEIVED"))
                    BackData = intent.getStringExtra("RECEIVED");

            if (BackData == null)
                return;

            BackFromServer(BackData);
        }
    };

    /**
     * Keepalive broadcast on ACTION_SEND. SetLoading posts it to run 30 seconds after each
     * SendCmdToServer call.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            Log.wtf(TAG, "Runnable");
            final Intent intent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
            final String sSend = "KEEPALIVE§";
            intent.putExtra("SEND", sSend);
            mContext.getApplicationContext().sendBroadcast(intent);
            Log.wtf(TAG, "Runnable-ENDE");
        }
    };

    /* Public Functions */
    public Common_Server(Activity context, ListView lvOrder, boolean Small) {
        // Only stores references here. The receiver is not registered until setIntentFilter is
        // called.
        super();
        Log.wtf(TAG, "Common_Server");
        mContext = context;
        mLVOrder = lvOrder;
        mSmallOrder = Small;

        mPlayer = new MyPlayer(context);

        mDBAdapter = DBAdapter.getDBAdapterInstance(context);
        Log.wtf(TAG, "Common_Server-Ende ");
    }

    /**
     * Registers on the application context, so the registration is not tied to the Activity's
     * lifecycle and must be removed with clearIntentFilter.
     */
    public void setIntentFilter() {
        Log.wtf(TAG, "setIntentFilter");
        IntentFilter filter = new IntentFilter();
        filter.addAction("at.solsavio.clientservice.action.ACTION_RECEIVE");
        filter.addAction("at.solsavio.clientservice.action.ACTION_CHILD");
        filter.addAction("at.solsavio.clientservice.action.ACTION_REPEAT");
        filter.addAction("at.solsavio.clientservice.action.ACTION_SENDED");
        VersionUtilities.regReceiver(mContext.getApplicationContext(), mReceiver, filter);
        Log.wtf(TAG, "setIntentFilter-Ende");
    }

    /**
     * Must follow setIntentFilter, because unregisterReceiver throws IllegalArgumentException for
     * a receiver that is not registered.
     */
    public void clearIntentFilter() {
        Log.wtf(TAG, "clearIntentFilter");
        mContext.getApplicationContext().unregisterReceiver(mReceiver);
        Log.wtf(TAG, "clearIntentFilter-ENDE");
    }

    // Befüllt einen String mit standard Infos und gibt diesen zurück.
    // String-Format: LocalID|PlaceID|PersID|Local_Name|Place_Name|Pers_Name|UserID|UserName|PayID|Summe|JournalID*
    private String getLocalData() {
        // Example: IDs 1, A, 3, names Bar, A, 3, user 7 and U, pay 0, sum 12.5 and journal J1 give
        // "1|A|3|Bar|A|3|7|U|0|12.5|J1*". A null field is written as the text "null".
        Log.wtf(TAG, "getLocalData");
        String result = "";
        String Val;

        Val = Common_Local.getInstance().LPPHolder.LocalID;
        result = Val + "|";
        Val = Common_Local.getInstance().LPPHolder.PlaceID;
        result += Val + "|";
        Val = Common_Local.getInstance().LPPHolder.PersID;
        result += Val + "|";
        Val = Common_Local.getInstance().LPPHolder.Local_Name;
        result += Val + "|";
        Val = Common_Local.getInstance().LPPHolder.Place_Name;
        result += Val + "|";
        Val = Common_Local.getInstance().LPPHolder.Pers_Name;
        result += Val + "|";
        Val = Common_Settings.getInstance().getUserID();
        result += Val + "|";
        Val = Common_Settings.getInstance().getUserName();
        result += Val + "|";

        Val = PayTyp.getInstance().getPayID();
        result += Val + "|";

        // String.valueOf always writes a dot as the decimal sign, for example 12.0, whatever the
        // device locale.
        double dPrice = Common_Journal.getInstance().getSUM_PriceBrutto(Common_Journal.ListType.ALL);
        Val = String.valueOf(dPrice);
        result += Val + "|";

        // The closing "*" marks where the header ends and where SendCmdToServer appends the
        // journal entries.
        result += Common_Journal.getInstance().getJournalID() + "*";

        return result;
    }

    /**
     * Copies the looked-up location into the shared LPPHolder. At each level (local, place,
     * person), an empty ID from the lookup means "not found", and the requested ID is then used as
     * both ID and name. Main_Name and Complete_Name then get " / ID" appended to the lookup's
     * names.
     */
    final void setLocalName(String LocalID, String LocalPlaceID, String LocalPlacePersID) {
        Log.wtf(TAG, "setLocalName: " + LocalID + " - " + LocalPlaceID + " - " + LocalPlacePersID);
        LPP_Holder LPP = null;
        // LPP and its LocalID, PlaceID and PersID are dereferenced below without checks, so a null
        // holder or null IDs raise NullPointerException.
        LPP = Common_Local.getInstance().getLPP(LocalID, LocalPlaceID, LocalPlacePersID);

        /* Lokal-Daten */
        Common_Local.getInstance().LPPHolder.Main_Name = LPP.Main_Name;
        Common_Local.getInstance().LPPHolder.Complete_Name = LPP.Complete_Name;

        // Lokal
        if (!LocalID.equals(LPP.LocalID) && LPP.LocalID.equals("")) {
            // Nicht gefunden anlegen
            Common_Local.getInstance().LPPHolder.LocalID = LocalID;
            // Reached only when the lookup's LocalID is empty and differs from the request. With
            // this branch the place and person checks below fail, so both simply take the lookup's
            // values.
            Common_Local.getInstance().LPPHolder.Local_Name = LocalID;
            Common_Local.getInstance().LPPHolder.Main_Name = LocalID;
            Common_Local.getInstance().LPPHolder.Complete_Name = LocalID;
        } else {
            // Übernehmen
            Common_Local.getInstance().LPPHolder.LocalID = LPP.LocalID;
            Common_Local.getInstance().LPPHolder.Local_Name = LPP.Local_Name;
        }

        // Bereich
        if (LocalID.equals(LPP.LocalID) && !LocalPlaceID.equals(LPP.PlaceID) && LPP.PlaceID.equals("")) {
            // Nicht gefunden anlegen
            Common_Local.getInstance().LPPHolder.PlaceID = LocalPlaceID;
            // Example: request ("1","5",""), lookup LocalID "1" and PlaceID "". Then PlaceID
            // becomes "5" and Complete_Name becomes lookup name + " / 5". Because the lookup's
            // PlaceID is not "5", the person step then copies the lookup's PersID.
            Common_Local.getInstance().LPPHolder.Place_Name = LocalPlaceID;
            Common_Local.getInstance().LPPHolder.Main_Name = LPP.Main_Name + " / " + LocalPlaceID;
            Common_Local.getInstance().LPPHolder.Complete_Name = LPP.Complete_Name + " / " + LocalPlaceID;
        } else {
            // Übernehmen
            Common_Local.getInstance().LPPHolder.PlaceID = LPP.PlaceID;
            Common_Local.getInstance().LPPHolder.Place_Name = LPP.Place_Name;
        }

        // Person
        if (LocalID.equals(LPP.LocalID) && LocalPlaceID.equals(LPP.PlaceID)
                && !LocalPlacePersID.equals(LPP.PersID) && LPP.PersID.equals("")) {
            // Nicht gefunden anlegen
            Common_Local.getInstance().LPPHolder.PersID = LocalPlacePersID;
            Common_Local.getInstance().LPPHolder.Pers_Name = LocalPlacePersID;
            // Built from the lookup's names, not from the ones set above, so at most one " / ID"
            // suffix is added.
            Common_Local.getInstance().LPPHolder.Main_Name = LPP.Main_Name + " / " + LocalPlacePersID;
            Common_Local.getInstance().LPPHolder.Complete_Name = LPP.Complete_Name + " / " + LocalPlacePersID;
        } else {
            // Übernehmen
            Common_Local.getInstance().LPPHolder.PersID = LPP.PersID;
            Common_Local.getInstance().LPPHolder.Pers_Name = LPP.Pers_Name;
        }

        // Exact class match, so a subclass of Table does not get its label updated.
        if (mContext.getClass().equals(Table.class))
            ((Table) mContext).txlocalname.setText(Common_Local.getInstance().LPPHolder.Complete_Name);
        Log.wtf(TAG, "setLocalName-ENDE");
    }

    public void BackFromServer(String Data) {
        Log.wtf(TAG, "BackFromServer");

        // Counts replies, not sends. Example: 99 becomes 100 and is reset to 1.
        iSendTrans ++;
        if (iSendTrans > 99) {
            iSendTrans = 1;
        }

        // Example: "X§10§123§45,50" gives command 10, receipt number "123" and amount "45,50". A
        // reply without "§", or with a non-numeric second field, throws. Command numbers not
        // listed in the switch do nothing.
        String[] splitResult = Data.split("§");

        int iCmd = Integer.parseInt(splitResult[1]);

        switch (iCmd) {
            // Beleg abgeschlossen
            case 10:
                // Bill closed: field 2 holds the receipt number and field 3 holds the amount.
                Common_Variable.getInstance().LastBelegNum = splitResult[2];

                // Prints only if a printer exists and the receipt number is not empty. The whole
                // raw reply is passed to the receipt header.
                if (PrintManager.getInstance().hasPrinter()) {  // Drucker vorhanden
                    if (!splitResult[2].isEmpty()) {
                        // Beleg Drucken
                        PrintManager.getInstance().SetBelegHeader(Common_Local.getInstance().LPPHolder.Complete_Name, Data, "");
                        PrintManager.getInstance().PrintBeleg(false);
                    }
                }

                // Pay type and journal are cleared before any message or navigation, so later
                // sends start from an empty journal.
                PayTyp.getInstance().Clear();
                Common_Journal.getInstance().Clear();

                if (Common_Settings.getInstance().isBillMsg()) {
                    // Belegstatus steht nach dem Trenner "-<>-"
                    int iTrenn = 0;
                    // Example: fields [X,10,N,A,-<>-,S] stop the loop at 4, so the status is field
                    // 5, "S". If the marker is missing or is the last field, the index passes the
                    // end and the status is "".
                    for (iTrenn = 0; iTrenn < splitResult.length; iTrenn++) {
                        if (splitResult[iTrenn].equals("-<>-")) break;
                    }
                    iTrenn++;

                    String BelegStat;
                    if (iTrenn > splitResult.length - 1) {
                        BelegStat = "";
                    } else {
                        BelegStat = splitResult[iTrenn];
                    }


                    Intent mIntent = new Intent(mContext,InfoMsg.class);

                    mIntent.putExtra("INFO_OKAY", mContext.getString(R.string.info_table_close_btnokay));

                    String sTemp = mContext.getString(R.string.info_table_close_title);
                    // replaceAll treats the replacement as a pattern, so a "$" or "\" in the name
                    // acts as a group reference or escape rather than a literal.
                    mIntent.putExtra("INFO_TITLE", sTemp.replaceAll("§TABLE§", Common_Local.getInstance().LPPHolder.Complete_Name));

                    String sTemp1 = mContext.getString(R.string.info_table_close_text);
                    sTemp1 = sTemp1.replaceAll("§BELEGNUM§", splitResult[2]).replaceAll("§BELEGSTAT§", BelegStat);

                    mIntent.putExtra("PAY_TEXT",sTemp1);
                    // PAY_TEXT keeps the §BETRAG§ placeholder and INFO_TEXT fills it in. PAY_VAL
                    // turns a comma into a dot, for example "45,50" becomes "45.50".
                    mIntent.putExtra("PAY_VAL",splitResult[3].replace(",","."));

                    mIntent.putExtra("INFO_TEXT",sTemp1.replaceAll("§BETRAG§",splitResult[3]));

                    String sTemp2 = mContext.getString(R.string.info_table_close_textspeak);
                    mIntent.putExtra("INFO_SPEAK", sTemp2.replaceAll("§BELEGNUM§", splitResult[2]).replaceAll("§BETRAG§", splitResult[3]));

                    mContext.startActivityForResult(mIntent,Screen_Pay);
                    mContext.overridePendingTransition(R.anim.up_slide_in, android.R.anim.fade_out);
                } else {
                    // With no bill message, the pay ID is shown on a Table. With Local_Last set,
                    // "LOAD§99" is fed back through this method, acting like a LoadFinished reply.
                    // That re-requests the journal for the current location and raises iSendTrans
                    // once more.
                    if (mContext.getClass().equals(Table.class)) ((Table) mContext).txZA.setText(PayTyp.getInstance().getPayID());
                    if (Common_Settings.getInstance().isLocal_Last()) BackFromServer("LOAD§99");
                    else {
                        if (Common_Settings.getInstance().isPrcLst_SofortCalc())
                            Common_Journal.getInstance().Clear();
                        mContext.finish();
                        mContext.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
                    }
                }
                break;

            // Journal zum Splitten anfordern
            case 20:
                // Asks for the journal to split, addressed by local, place and person ID. Unlike
                // ADD_JOURNAL messages, it has no transaction number.
                Intent mIntent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");

                String sSend = "";
                String sLocal = Common_Local.getInstance().LPPHolder.LocalID;
                String sPlace = Common_Local.getInstance().LPPHolder.PlaceID;
                String sPers = Common_Local.getInstance().LPPHolder.PersID;

                sSend = "X_JOURNALTOSPLIT§" + sLocal + "|" + sPlace + "|" + sPers + "|";

                mIntent.putExtra("SEND", sSend);
                mContext.getApplicationContext().sendBroadcast(mIntent);

                break;

            // RG Teilen
            case 21:
                // Splitten opens with TYPE 0 for splitting the bill, 1 for cancelling (case 31)
                // and 2 for split cancellations (case 60). All three use Screen_Split.
                Intent mIntent2 = new Intent(mContext, Splitten.class);
                mIntent2.putExtra("TYPE", 0);
                mContext.startActivityForResult(mIntent2, Screen_Split);
                mContext.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                break;

                // Stornieren
            case 30:
                // Same request as case 20, but for the cancellation journal.
                Intent mIntent3 = new Intent("at.solsavio.clientservice.action.ACTION_SEND");

                String sSend3 = "";
                String sLocal3 = Common_Local.getInstance().LPPHolder.LocalID;
                String sPlace3 = Common_Local.getInstance().LPPHolder.PlaceID;
                String sPers3 = Common_Local.getInstance().LPPHolder.PersID;

                sSend3 = "X_JOURNALTOSTORNO§" + sLocal3 + "|" + sPlace3 + "|" + sPers3 + "|";

                mIntent3.putExtra("SEND", sSend3);
                mContext.getApplicationContext().sendBroadcast(mIntent3);

                break;

                // Storno
            case 31:
                Intent mIntent4 = new Intent(mContext, Splitten.class);
                mIntent4.putExtra("TYPE", 1);
                mContext.startActivityForResult(mIntent4, Screen_Split);
                mContext.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                break;

                // Storno nicht erlaubt
            case 32:
                // Reuses the wrong-user title and request code, with the no-cancellation text.
                Intent mIntent5 = new Intent(mContext, InfoMsg.class);
                mIntent5.putExtra("INFO_OKAY", mContext.getString(R.string.info_table_wronguser_btnokay));

                String sTemp5 = mContext.getString(R.string.info_table_wronguser_title);
                mIntent5.putExtra("INFO_TITLE", sTemp5.replaceAll("§TABLE§", Common_Local.getInstance().LPPHolder.Complete_Name));

                mIntent5.putExtra("INFO_TEXT", mContext.getString(R.string.info_table_nostorno_text));
                mContext.startActivityForResult(mIntent5, Screen_WrongUser);
                mContext.overridePendingTransition(R.anim.up_slide_in, android.R.anim.fade_out);
                break;

                // Druckhinweis
            case 40:
                // Only informs the user; no state changes.
                int duration = Toast.LENGTH_LONG;
                Toast toast = Toast.makeText(mContext, R.string.info_table_print, duration);
                toast.show();
                break;

                // Liste leeren bzw. Journal neu laden
            case 41:
                // Exact class checks: a price-list tab clears its item list, while a Table reloads
                // its journal.
                if (mContext.getClass().equals(PrcLst_Tab.class)) ((PrcLst_Tab) mContext).mfragment.ClearmListPrcLstMatList();
                if (mContext.getClass().equals(Table.class)) ((Table) mContext).LoadJournal(true,false);
                break;

            // SplitStornos
            case 60:
                Intent mIntent6 = new Intent(mContext, Splitten.class);
                mIntent6.putExtra("TYPE", 2);
                mContext.startActivityForResult(mIntent6, Screen_Split);
                mContext.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                break;

            // NewLocal
            case 95:
                // The "|" is escaped because split takes a regex. split drops trailing empty
                // fields, so "1|5|" still counts as 2. Any length other than 1 to 3 leaves the
                // holder unchanged, but the journal is still requested.
                String[] NewLocal = splitResult[2].split("\\|");
                // Lokal
                if (NewLocal.length == 1) {
                    // Local_Name is not updated here, only LocalID and Complete_Name.
                    Common_Local.getInstance().LPPHolder.LocalID = NewLocal[0];
                    Common_Local.getInstance().LPPHolder.PlaceID = "";
                    Common_Local.getInstance().LPPHolder.Place_Name = "";
                    Common_Local.getInstance().LPPHolder.PersID = "";
                    Common_Local.getInstance().LPPHolder.Pers_Name = "";
                    Common_Local.getInstance().LPPHolder.Complete_Name = NewLocal[0];
                // Lokal + Punkt
                } else if (NewLocal.length == 2) {
                    Common_Local.getInstance().LPPHolder.LocalID = NewLocal[0];
                    Common_Local.getInstance().LPPHolder.PlaceID = NewLocal[1];
                    Common_Local.getInstance().LPPHolder.Place_Name = NewLocal[1];
                    Common_Local.getInstance().LPPHolder.PersID = "";
                    Common_Local.getInstance().LPPHolder.Pers_Name = "";
                    // Uses the holder's existing Local_Name, which may belong to the previous
                    // location.
                    Common_Local.getInstance().LPPHolder.Complete_Name = Common_Local.getInstance().LPPHolder.Local_Name + " / " + NewLocal[1];
                // Lokal + Punkt + Tisch
                } else if (NewLocal.length == 3) {
                    Common_Local.getInstance().LPPHolder.LocalID = NewLocal[0];
                    Common_Local.getInstance().LPPHolder.PlaceID = NewLocal[1];
                    Common_Local.getInstance().LPPHolder.PersID = NewLocal[2];
                    Common_Local.getInstance().LPPHolder.Pers_Name = NewLocal[2];
                    // Place_Name is not set from the reply in this branch. The existing Local_Name
                    // and Place_Name build the full name.
                    Common_Local.getInstance().LPPHolder.Complete_Name = Common_Local.getInstance().LPPHolder.Local_Name + " / " + Common_Local.getInstance().LPPHolder.Place_Name + " / " + NewLocal[2];
                }

                // Loaded
                Intent intent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");

                String sSendDaten = "";
                String sLocalDaten = Common_Local.getInstance().LPPHolder.LocalID;
                String sPlaceDaten = Common_Local.getInstance().LPPHolder.PlaceID;
                String sPersDaten = Common_Local.getInstance().LPPHolder.PersID;

                // Journal request format: local|place|person|user| after "X_JOURNAL§".
                sSendDaten = "X_JOURNAL§" + sLocalDaten + "|" + sPlaceDaten + "|" + sPersDaten + "|" + Common_Settings.getInstance().getUserID() + "|";

                intent.putExtra("SEND", sSendDaten);
                mContext.getApplicationContext().sendBroadcast(intent);

                // Label updates apply only when the Activity is exactly a Table.
                if (!mContext.getClass().equals(Table.class)) break;
                ((Table)mContext).txlocalname.setText(Common_Local.getInstance().LPPHolder.Complete_Name);
                ((Table)mContext).txZA.setText(PayTyp.getInstance().getPayName());
                break;

            // TableTaken
            case 96:
                // Re-requests the journal for the current holder without changing it.
                Intent intent1 = new Intent("at.solsavio.clientservice.action.ACTION_SEND");

                String sSendDaten1 = "";
                String sLocalDaten1 = Common_Local.getInstance().LPPHolder.LocalID;
                String sPlaceDaten1 = Common_Local.getInstance().LPPHolder.PlaceID;
                String sPersDaten1 = Common_Local.getInstance().LPPHolder.PersID;

                sSendDaten1 = "X_JOURNAL§" + sLocalDaten1 + "|" + sPlaceDaten1 + "|" + sPersDaten1 + "|" + Common_Settings.getInstance().getUserID() + "|";

                intent1.putExtra("SEND", sSendDaten1);
                mContext.getApplicationContext().sendBroadcast(intent1);
                break;

            // OtherUser
            case 97:
                Intent mIntent7 = new Intent(mContext,InfoMsg.class);

                mIntent7.putExtra("INFO_OKAY", mContext.getString(R.string.info_table_wronguser_btnokay));

                String sTemp7 = mContext.getString(R.string.info_table_wronguser_title);
                mIntent7.putExtra("INFO_TITLE", sTemp7.replaceAll("§TABLE§", Common_Local.getInstance().LPPHolder.Complete_Name));

                sTemp7 = mContext.getString(R.string.info_table_wronguser_close_text);
                // Field 2 of the reply names the user, who replaces §USER§ in the text.
                mIntent7.putExtra("INFO_TEXT", sTemp7.replaceAll("§USER§", splitResult[2]));

                mContext.startActivityForResult(mIntent7,Screen_WrongUser);
                mContext.overridePendingTransition(R.anim.up_slide_in, android.R.anim.fade_out);
                break;

            // TableIsCounted
            case 98:
                Intent aIntent = new Intent(mContext,InfoMsg.class);

                aIntent.putExtra("INFO_OKAY",mContext.getString(R.string.info_table_close_btnokay));
                aIntent.putExtra("INFO_TITLE",mContext.getString(R.string.info_table_stockopen_title));
                aIntent.putExtra("INFO_TEXT", mContext.getString(R.string.info_table_stockopen_text));

                // Uses the Screen_Pay request code, the same as the closed-bill message.
                mContext.startActivityForResult(aIntent, Screen_Pay);
                mContext.overridePendingTransition(R.anim.up_slide_in, android.R.anim.fade_out);
                break;

            // LoadFinished
            case 99:
                // With Local_Last set the Activity stays open and requests the journal. Otherwise
                // it closes.
                if (Common_Settings.getInstance().isLocal_Last()) {
                    Intent intent2 = new Intent("at.solsavio.clientservice.action.ACTION_SEND");

                    String sSendDaten2 = "";
                    String sLocalDaten2 = Common_Local.getInstance().LPPHolder.LocalID;
                    String sPlaceDaten2 = Common_Local.getInstance().LPPHolder.PlaceID;
                    String sPersDaten2 = Common_Local.getInstance().LPPHolder.PersID;

                    sSendDaten2 = "X_JOURNAL§" + sLocalDaten2 + "|" + sPlaceDaten2 + "|" + sPersDaten2 + "|" + Common_Settings.getInstance().getUserID() + "|";

                    intent2.putExtra("SEND", sSendDaten2);
                    mContext.getApplicationContext().sendBroadcast(intent2);
                } else {
                    mContext.finish();
                    mContext.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
                }
                break;
        }
        Log.wtf(TAG, "BackFromServer-ENDE");
    }

    public void SendCmdToServer(int cmd) {

        Intent intent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
        // Read before the switch, so every cmd gets the unsent entries, whether or not it uses
        // them.
        String sNewJournal = Common_Journal.getInstance().getNewToSend();
        // -2 means the printer has not been polled yet. Case 2 loops until IsConnected returns
        // something else.
        int iPrinter = -2;
        Log.wtf(TAG, "SendCmdToServer");
        iLastSendCmd = cmd;
        switch (cmd) {
            // Exit
            case 0:
            // Commands 0 and 10 share this path. With nothing new, cmd 0 under Local_Last returns
            // without sending or closing, while cmd 10, or any cmd without Local_Last, finishes
            // the Activity.
            case 10:
                mPlayer.ButtonClick();
                if (sNewJournal.equals("")) {
                    // Nichts zu senden
                    if (Common_Settings.getInstance().isLocal_Last() && cmd != 10) {
                        return;
                    }
                    mContext.finish();
                    mContext.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
                    return;
                }
                // Example: counter 5 gives "5<>ADD_JOURNAL§EXIT*" + the header + the unsent
                // entries.
                sNewJournal = iSendTrans + "<>ADD_JOURNAL§EXIT*" + getLocalData() + sNewJournal;
                intent.putExtra("SEND", sNewJournal);
                break;

            // Drucken
            case 1:
                sNewJournal = iSendTrans + "<>ADD_JOURNAL§PRINT*" + getLocalData() + sNewJournal;
                intent.putExtra("SEND", sNewJournal);
                break;

            // Schließen
            case 2:
                // Polls IsConnected until it stops returning -2. This blocks the calling thread
                // for as long as the polling lasts.
                if (PrintManager.getInstance().hasPrinter()) {
                    while (iPrinter == -2)
                        iPrinter = PrintManager.getInstance().IsConnected(false);
                }
                if (PrintManager.getInstance().hasPrinter()) {

                    if (iPrinter == 0) {
                        // Result 0 selects CLOSE_NP. Any other result, or having no printer, falls
                        // through to the plain CLOSE message.
                        sNewJournal = iSendTrans + "<>ADD_JOURNAL§CLOSE_NP*" + getLocalData() + sNewJournal;
                        intent.putExtra("SEND", sNewJournal);
                        break;
                    }

                }

                sNewJournal = iSendTrans + "<>ADD_JOURNAL§CLOSE*" + getLocalData() + sNewJournal;
                intent.putExtra("SEND", sNewJournal);
                break;

            // Rechnung
            case 3:
                if (PrintManager.getInstance().hasPrinter()) {
                    // Polls only once. If the result is still -2 it is not 0, so the plain RECH
                    // message is sent.
                    iPrinter = PrintManager.getInstance().IsConnected(false);
                }
                if (PrintManager.getInstance().hasPrinter()) {

                    if (iPrinter == 0) {
                        sNewJournal = iSendTrans + "<>ADD_JOURNAL§RECH_NP*" + getLocalData() + sNewJournal;
                        intent.putExtra("SEND", sNewJournal);
                        break;
                    }

                }

                sNewJournal = iSendTrans + "<>ADD_JOURNAL§RECH*" + getLocalData() + sNewJournal;
                intent.putExtra("SEND", sNewJournal);
                break;

            // Splitten
            case 4:
                sNewJournal = iSendTrans + "<>ADD_JOURNAL§SPLIT*" + getLocalData() + sNewJournal;
                intent.putExtra("SEND", sNewJournal);
                break;

            // Storno
            case 5:
                sNewJournal = iSendTrans + "<>ADD_JOURNAL§STORNO*" + getLocalData() + sNewJournal;
                intent.putExtra("SEND", sNewJournal);
                break;

            // Ba Änderung
            case 6:
                sNewJournal = iSendTrans + "<>ADD_JOURNAL§BACHANGE*" + getLocalData() + sNewJournal;
                intent.putExtra("SEND", sNewJournal);
                break;
        }
        // Broadcast for every cmd that reaches here. A cmd not in the switch sends an intent with
        // no "SEND" extra.
        mContext.getApplicationContext().sendBroadcast(intent);
        SetLoading(R.string.tx_dataload_tablesend);
        Log.wtf(TAG, "SendCmdToServer-ENDE");
    }

    private void SetLoading(int id) {
        Log.wtf(TAG, "SetLoading");
        // Posts the keepalive 30 seconds ahead. Earlier posts are not removed, so n sends within
        // 30 seconds produce n keepalives.
        handler.postDelayed(runnable, 30000);
        Log.wtf(TAG, "SetLoading-ENDE");
    }
}
