/*
 * Drives table selection on the activity it is given, walking down a three-level hierarchy of
 * local, place and person IDs held in mLocal. localLoad asks Common_Local for the entries below
 * the current selection, marks occupied ones and either draws them or, when none remain, lets
 * refreshOrLoadLocaldata send a request for that selection to the server. Answers come back
 * through three singleton listeners that OnResume registers and OnPause removes: FullTables
 * repaints occupancy or builds a customer list, StatusMessage shows toasts, and ScreenAction
 * splits tables, steps back, refreshes or starts the table screen. A 500 ms Timer re-requests
 * occupancy once per tableRefreshTime, and localBack climbs one level per call.
 */
package at.solsavio.activity.local;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import at.solsavio.R;
import at.solsavio.activity.desktop.Desktop;
import at.solsavio.activity.info.EditBox;
import at.solsavio.activity.prclst.PrcLst_Tab;
import at.solsavio.activity.table.Table;
import at.solsavio.b_adds.TableOtherUser;
import at.solsavio.connect.TCP2App;
import at.solsavio.connect.tools.MyPlayer;
import at.solsavio.define.LPP_Holder;
import at.solsavio.enums.enumACTION_SCREEN;
import at.solsavio.livedatas.FullTables;
import at.solsavio.livedatas.FullTablesListener;
import at.solsavio.livedatas.HiltActivity;
import at.solsavio.livedatas.ScreenAction;
import at.solsavio.livedatas.ScreenActionListener;
import at.solsavio.livedatas.StatusMessage;
import at.solsavio.livedatas.StatusMessageListener;
import at.solsavio.printer.Printer;
import at.solsavio.printer.util.ConState;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_Local;
import at.solsavio.singleton.Common_PrcLst;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_User;
import at.solsavio.tools.Tools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

///
/// Gemeinsame Logik der Tischauswahl (LocalVList, LocalGrafik)
///
public class Localbase {

    private static final String TAG = "Localbase";

    /**
     * Created in setRefreshTimer and cancelled in clearRefreshTimer; its task runs on the Timer's
     * own thread, not on the UI thread.
     */
    protected Timer timerRefresh = null;

    /**
     * Milliseconds between occupancy requests; it is final and set once in the constructor, so a
     * changed network setting applies only to a newly built instance.
     */
    protected final int tableRefreshTime;

    /**
     * Wall-clock time in ms after which the next timer tick sends a request; 0 makes the first
     * tick send at once.
     */
    private long NextRefreshTime;

    // Holder für LP Local, Place, Pers und Typ
    protected LPP_Holder mLocal;

    // erzeugt Töne bei Betätigung des ButtonClicks
    protected MyPlayer _Player;

    // die Liste an zu bearbeitenden Tabellenteilen
    protected ArrayList<LPP_Holder> mListLocal;

    /**
     * Guards startTable so that repeated TABLE_START actions open only one table screen; OnResume
     * clears it again.
     */
    protected boolean isClickTable = false;

    // Übergangsvariable zur Übermittlung des Kundennamens
    protected String mSaveCustomerName = "";

    // Kennzeichen für den Split-Modus
    protected boolean IsSplit = false;

    /**
     * Chooses F_JOURNAL over X_JOURNAL for the next journal request and is passed as the FastLoad
     * extra to the table screen; refreshOrLoadLocaldata clears it after each redraw or request.
     */
    protected boolean mFastLoad = false;

    /**
     * The toast currently shown, kept so setToast can cancel it before showing another.
     */
    private Toast mToast;

    /// <summary>
    /// Konstruktor
    /// </summary>
    public Localbase(AppCompatActivity thisActivity, TCP2App app2TCPComm, HiltActivity activity) {
        super();

        this.thisActivity = thisActivity;
        this.app2TCPComm = app2TCPComm;
        this.fullTables = FullTables.getInstance();
        this.statusMessage = StatusMessage.getInstance();
        this.screenAction = ScreenAction.getInstance();

        // Letzte bekannte Belegungslisten übernehmen
        this.lsttablefull1 = fullTables.getfulltable1();
        this.lsttablefull2 = fullTables.getfulltable2();
        this.lsttablefull3 = fullTables.getfulltable3();
        this.lsttablelock = fullTables.getlocktable();

        mLocal = new LPP_Holder();

        // Refresh-Intervall aus den Netzwerk-Einstellungen (in ms)
        this.tableRefreshTime = (Common_Settings.getInstance().getNetTime() - 1) * 1000;

        _Player = new MyPlayer(thisActivity);

        // AndroidX allows registerForActivityResult only before the activity is started, so this
        // object must be built while its activity is being created.
        InfoMsgActivityResultLauncher = thisActivity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // The return from the other-user screen steps back one level in OnResume,
                        // which runs after this result; other results are ignored too.
                    }
                });
    }

    /// <summary>
    /// Registriert die Listener und startet den Refresh-Timer
    /// </summary>
    ///
    public void OnResume() {
        // Listeners are added before any request goes out below, so occupancy and screen actions
        // that answer those requests reach this instance.
        Log.i(TAG, "OnResume");

        fullTables.addListener(fullTablesListener);
        statusMessage.addListener(statusMessageListener);
        screenAction.addListener(screenActionListener);

        setRefreshTimer();

        // Split mode is on whenever the starting intent carries a SPLIT_TABLE string, whatever its
        // value; the screen then hands its choice back through setResult in startTable.
        Bundle extras = thisActivity.getIntent().getExtras();
        IsSplit = false;
        if (extras != null) {
            if (extras.getString("SPLIT_TABLE") != null) {
                IsSplit = true;
            }
        }

        // Cleared so a table can be started again after coming back from the table screen.
        isClickTable = false;

        if (!IsSplit) {
            // Abfrage der belegten Plätze in Umgebung einholen
            sendCheckFullTables();

            // das Journal wird gelöscht
            Common_Journal.getInstance().Clear();

            // setzen die Location Namen auf den Zustand zurück, der vor dem letzten Menüaufruf bestanden habe
            if (!mLocal.PersID.isEmpty()) {
                // Only the deepest chosen level is dropped, so after leaving a table the list
                // shows its siblings; example: local A, place 3, person 2 comes back to the
                // persons of A / 3.
                mLocal.PersID = "";
                mLocal.Pers_Name = "";
            } else if (!mLocal.PlaceID.isEmpty()) {
                mLocal.PlaceID = "";
                mLocal.Place_Name = "";
            } else {
                // With no place or person chosen, the whole selection is reset and the top level
                // is shown.
                mLocal.Clear();
            }
        } else {
            // das Local-Objekt wird gelöscht
            mLocal.Clear();
        }
        // Cleared on every resume; OnFinishDialog, splitTable and Customer set it again.
        Common_Local.getInstance().IsToNewTable = false;
        localLoad();

        Common_PrcLst.getInstance().checkScheduler();
    }

    /// <summary>
    /// Entfernt die Listener und stoppt den Refresh-Timer
    /// </summary>
    protected void OnPause() {
        // Mirror of OnResume: without removing the listeners the singletons would keep calling
        // into a paused screen, and the timer would keep sending requests.
        Log.i(TAG, "onPause - Timer Refresh, TableBack Remove");
        fullTables.removeListener(fullTablesListener);
        statusMessage.removeListener(statusMessageListener);
        screenAction.removeListener(screenActionListener);

        clearRefreshTimer();
    }

    public void onDestroy() {
    }

    /// <summary>
    /// wird aus dem EditBox Fragment heraus aufgerufen
    /// </summary>
    /// <param name="SEdit"></param>
    protected void OnFinishDialog(String SEdit, Bundle args) {
        // Receives the text from either EditBox this class opens: the customer search dialog while
        // a KN+SEARCH entry is selected, otherwise the new table name dialog.
        Log.i(TAG, "OnFinishDialog - " + SEdit);

        if (mLocal.LocalID.equals("KN+SEARCH") || mLocal.PlaceID.equals("KN+SEARCH") || mLocal.PersID.equals("KN+SEARCH")) {
            setToast("Suche nach Kunden ...");
            // The search text is sent as entered, without the character stripping applied to table
            // names below.
            String SendStr = "X_CUSTOMER_SEARCH§" +
                    mLocal.LocalID + "|" +
                    mLocal.PlaceID + "|" +
                    mLocal.PersID + "|" +
                    Common_User.getInstance().getUserID() + "|" +
                    SEdit + "|";
            app2TCPComm.sendToServer(SendStr, true);

            return;
        }
        // zur Neuanlage wird an dieser Stelle der Tischname erzeugt
        String edit = SEdit
                .replace("'", "")
                .replace("|", "")
                .replace("#", "")
                .replace("$", "");

        // Characters ', |, # and $ are removed here, and | is the field separator of every server
        // message built in this class. Names longer than 30 characters are cut to their first 29;
        // example: 35 characters give 29, exactly 30 stay 30.
        if (edit.length() > 30) {
            edit = edit.substring(0, 29);
        }

        // A name that is empty after stripping is ignored, so the dialog result has no effect.
        if (!edit.isEmpty()) {
            // zur Neuanlage wird an dieser Stelle der Tischname erzeugt
            Common_Local.getInstance().IsToNewTable = true;
            Common_Local.setToNewTable(mLocal, edit);

            // setzt das neue lokale Objekt und neue Daten aktualisieren
            mListLocal.clear();
            // mListLocal must already exist (localLoad creates it in OnResume); being empty, it
            // makes refreshOrLoadLocaldata send a request for the current selection instead of
            // redrawing.
            refreshOrLoadLocaldata();
        }
    }

    ///
    /// onOptionsItemSelected - Funktion : werden aktuelle Tischbelegungen abgefragt
    ///
    protected void OnOptionsItemSelected(MenuItem item) {
        // Every menu item plays the click sound first, the home button included.
        Log.i(TAG, "OnOptionsItemSelected - " + item.getItemId());
        _Player.ButtonClick();

        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow steps back one level, and closes the screen only when already at
                // the top.
                localBack();
                return;

            case R.id.menu_local_checkplace:
                // fragt die belegten Plätze erneut ab
                sendCheckFullTables();
                break;

            // wird aufgerufen aus den Optionsbuttons oben rechts in der Toolbar
            case R.id.menu_local_bttest:

                // TEST - Bondrucker TEST Print
                if (Printer.getInstance().hasPrinter()) {

                    // Polls every 100 ms on a worker thread until the printer reports a definite
                    // connection state, then prints the test page.
                    new Thread(new Runnable() {
                        public void run() {
                            // Undefined means the state is not known yet; the loop has no time
                            // limit, ends on any other value, and the test print is then attempted
                            // whatever that value is.
                            ConState connetcedPrinter = ConState.Undefined;
                            while (connetcedPrinter == ConState.Undefined) {
                                connetcedPrinter = Printer.getInstance().IsConnected(true);
                                SystemClock.sleep(100);
                            }
                            Printer.getInstance().TestPrintAsync();
                        }
                    }).start();
                }

                break;
        }
    }

    ///
    /// OnClick - geht eine Ebene zurück, wenn ein Local gewählt ist
    ///
    protected void OnClick(View view) {
        // With no local chosen a click does nothing; the screen is left only through localBack.
        Log.i(TAG, "OnClick");
        if (!mLocal.LocalID.isEmpty()) {
            localBack();
        }
    }

    ///
    /// OnButtonClick mit Index Information
    ///
    protected void OnButtonClick(int ListGridItem, boolean fastLoad) {
        Log.i(TAG, "OnButtonClick - " + ListGridItem + " - " + fastLoad);
        _Player.ButtonClick();

        // ListGridItem must be a valid index into the current mListLocal.
        mLocal.Clone(mListLocal.get(ListGridItem));

        // Set before localLoad, so a table reached here is asked for with the fast journal.
        mFastLoad = fastLoad;
        // setzt das lokale Objekt und Daten aktualisieren
        localLoad();

        // Set again after localLoad. localLoad ends in refreshOrLoadLocaldata, which resets
        // mFastLoad to false, and the table start that follows the reply needs the flag too.
        mFastLoad = fastLoad;
    }

    ///
    /// OnButtonClick mit der LPP_Holder Information
    ///
    protected void OnButtonClick(LPP_Holder listItem) {
        // Entries marked NEWTABLE at any level come from splitTable and open a name dialog instead
        // of navigating; the entered name is handled by OnFinishDialog.
        Log.i(TAG, "OnButtonClick - " + listItem.Complete_Name);
        if (listItem.LocalID.equals("NEWTABLE") ||
                listItem.PlaceID.equals("NEWTABLE") ||
                listItem.PersID.equals("NEWTABLE")) {

            // Namen für den neuen Tisch abfragen
            FragmentManager FM = thisActivity.getSupportFragmentManager();
            // An existing dialog with the same tag is removed first so two name dialogs never
            // stack.
            Fragment prev = FM.findFragmentByTag("fragment_new_tablename");
            if (prev != null) {
                FM.beginTransaction().remove(prev).commit();
            }

            EditBox editDialogFragment = new EditBox();

            Bundle args = new Bundle();

            args.putInt("TYPE", 0);
            args.putString("INFO_TITLE", thisActivity.getResources().getString(R.string.edbox_newtable));
            args.putString("INFO_TEXT", thisActivity.getResources().getString(R.string.edbox_newtable_tx));
            args.putString("PARA", thisActivity.getResources().getString(R.string.edbox_newtable_para));
            editDialogFragment.setArguments(args);

            editDialogFragment.show(FM, "fragment_new_tablename");

        } else {
            // The click sound is played only for ordinary entries, not for the new table entry.
            _Player.ButtonClick();

            // Locked entries, set by setFullTables from the lock list, are ignored entirely.
            if (!listItem.Locked) {
                mLocal.Clone(listItem);

                // setzt das lokale Objekt und Daten aktualisieren
                localLoad();
                // Cleared after the load so a later table start does not keep a fast flag left by
                // the index variant.
                mFastLoad = false;
            }
        }
    }

    ///
    /// Erstellt eine Anfrage für die schon belegten Plätze
    ///
    public void sendCheckFullTables() {
        // Format is SHOW_FULL_TABLES§local|place|person|user| with empty fields for unchosen
        // levels; example: only local A chosen gives SHOW_FULL_TABLES§A|||user|. It is also called
        // from the timer thread through RefreshTimer.
        Log.v(TAG, "sendCheckFullTables");
        String SendStr = "SHOW_FULL_TABLES§" +
                mLocal.LocalID + "|" +
                mLocal.PlaceID + "|" +
                mLocal.PersID + "|" +
                Common_User.getInstance().getUserID() + "|";

        app2TCPComm.sendToServer(SendStr, false);
    }

    public void setFullTables(String table, String table1, String table2, String table3, String lockTable) {
        // Recolors each entry of mListLocal from five '|'-separated lists, then redraws the active
        // screen. table, table1, table2 and table3 each carry their own full colors and are
        // checked in that order, so a later list that matches overrides an earlier one; lockTable
        // is checked last, wins with light gray and locks the entry.
        Log.v(TAG, "setFullTables - Timer Refresh, TableBack Remove, Refresh Add");

        // Markierung aller 'BELEGT' gemeldeten Tische mit der Statuscolor

        if (mListLocal != null) {
            for (int i = 0; i < mListLocal.size(); i++) {

                String ListLocalSearchName = mListLocal.get(i).Search_Name;
                // Entries without a Search_Name keep their colors and lock state untouched.
                if (!ListLocalSearchName.isEmpty()) {
                    boolean locked = false;
                    // Each entry starts unlocked with its original colors, so a table no longer
                    // reported returns to normal.
                    mListLocal.get(i).Locked = false;
                    int color = mListLocal.get(i).OrigBGColor;
                    int forecolor = mListLocal.get(i).OrigColor;

                    String[] stringarray;
                    if (!table.isEmpty()) {
                        // The -1 limit keeps empty fields, which the isEmpty test skips. A field
                        // matches when it contains the Search_Name anywhere, and the first match
                        // ends the scan of this list.
                        stringarray = table.split("\\|", -1);
                        for (String s : stringarray) {
                            if (!s.isEmpty()) {
                                if (s.contains(ListLocalSearchName)) {
                                    // gesperrter Eintrag im Array markieren
                                    color = Common_Local.getInstance().FullBGColor;
                                    forecolor = Common_Local.getInstance().FullColor;
                                    break;
                                } else {
                                    // Vorgang für freien Kunden in Liste
                                    if (s.startsWith("KN")) {
                                        // Any reported customer field, one starting with KN, marks
                                        // the KN+KUNDEN group entry as occupied. Example: table
                                        // 'KN17|' leaves an entry 'T1' unchanged but colors
                                        // 'KN+KUNDEN' full, since 'KN17' does not contain it yet
                                        // starts with KN.
                                        if (ListLocalSearchName.equals("KN+KUNDEN")) {
                                            color = Common_Local.getInstance().FullBGColor;
                                            forecolor = Common_Local.getInstance().FullColor;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (!table1.isEmpty()) {
                        // Same scan as above with the colors of the first additional list.
                        stringarray = table1.split("\\|", -1);
                        for (String s : stringarray) {
                            if (!s.isEmpty()) {
                                if (s.contains(ListLocalSearchName)) {
                                    // gesperrter Eintrag im Array markieren
                                    color = Common_Local.getInstance().FullBGColor_T1;
                                    forecolor = Common_Local.getInstance().FullColor_T1;
                                    break;
                                } else {
                                    // Vorgang für freien Kunden in Liste
                                    if (s.startsWith("KN")) {
                                        if (ListLocalSearchName.equals("KN+KUNDEN")) {
                                            color = Common_Local.getInstance().FullBGColor_T1;
                                            forecolor = Common_Local.getInstance().FullColor_T1;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (!table2.isEmpty()) {
                        // Same scan for the second and, below, the third additional list; each
                        // overrides colors set by the lists before it.
                        stringarray = table2.split("\\|", -1);
                        for (String s : stringarray) {
                            if (!s.isEmpty()) {
                                if (s.contains(ListLocalSearchName)) {
                                    color = Common_Local.getInstance().FullBGColor_T2;
                                    forecolor = Common_Local.getInstance().FullColor_T2;
                                    break;
                                } else {
                                    // Vorgang für freien Kunden in Liste
                                    if (s.startsWith("KN")) {
                                        if (ListLocalSearchName.equals("KN+KUNDEN")) {
                                            color = Common_Local.getInstance().FullBGColor_T2;
                                            forecolor = Common_Local.getInstance().FullColor_T2;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (!table3.isEmpty()) {
                        stringarray = table3.split("\\|", -1);
                        for (String s : stringarray) {
                            if (!s.isEmpty()) {
                                if (s.contains(ListLocalSearchName)) {
                                    color = Common_Local.getInstance().FullBGColor_T3;
                                    forecolor = Common_Local.getInstance().FullColor_T3;
                                    break;
                                } else {
                                    // Vorgang für freien Kunden in Liste
                                    if (s.startsWith("KN")) {
                                        if (ListLocalSearchName.equals("KN+KUNDEN")) {
                                            color = Common_Local.getInstance().FullBGColor_T3;
                                            forecolor = Common_Local.getInstance().FullColor_T3;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (!lockTable.isEmpty()) {
                        stringarray = lockTable.split("\\|", -1);
                        for (String s : stringarray) {
                            if (!s.isEmpty()) {
                                // Lock entries need an exact match, unlike the containment tests
                                // above, and set Locked, which makes OnButtonClick ignore the
                                // entry.
                                if (s.equals(ListLocalSearchName)) {
                                    locked = true;
                                    color = Color.LTGRAY;
                                    forecolor = Color.BLACK;
                                    break;
                                }
                            }
                        }
                    }

                    // Abspeichern der Kennziffern
                    mListLocal.get(i).Locked = locked;
                    mListLocal.get(i).BGColor = color;
                    mListLocal.get(i).Color = forecolor;
                }
            }
        }

        // getClass().equals matches only the exact activity class, while refreshOrLoadLocaldata
        // uses instanceof.
        if (thisActivity.getClass().equals(LocalVList.class)) {

            // The swipe spinner is stopped even when the adapter does not exist yet.
            if (((LocalVList) thisActivity).mAdapter_Local != null) {
                ((LocalVList) thisActivity).mAdapter_Local.setNewList(mListLocal);
            }
            ((LocalVList) thisActivity).swipeContainer.setRefreshing(false);
        }

        if (thisActivity.getClass().equals(LocalGrafik.class)) {
            if (mListLocal != null) {
                ((LocalGrafik) thisActivity).mLVG.setTable(mListLocal);
            }
        }
    }

    public void startTable() {
        // Reached from the TABLE_START screen action.
        Log.v(TAG, "StartTable");
        // An empty text only cancels the loading toast shown by refreshOrLoadLocaldata.
        setToast("");

        if (IsSplit) {
            // In split mode the choice goes back to the calling activity as IDs plus the shared
            // LPPSplitHolder, and no table screen is opened.
            Common_Local.getInstance().LPPSplitHolder.Clone(mLocal);

            Intent intent = new Intent();
            intent.putExtra("LocalID", mLocal.LocalID);
            intent.putExtra("LocalPlaceID", mLocal.PlaceID);
            intent.putExtra("LocalPlacePersID", mLocal.PersID);
            thisActivity.setResult(RESULT_OK, intent);
            thisActivity.finish();
            return;
        }

        if (!isClickTable) {
            isClickTable = true;

            // The selection is stored in the shared LPPHolder before the next screen starts.
            Common_Local.getInstance().LPPHolder.Clone(mLocal);

            // When Complete_Name equals the LocalID, the name saved with the last journal request
            // replaces the titles.
            if (Common_Local.getInstance().LPPHolder.LocalID.equals(Common_Local.getInstance().LPPHolder.Complete_Name)) {
                Common_Local.getInstance().LPPHolder.Main_Name = mSaveCustomerName;
                Common_Local.getInstance().LPPHolder.MainTitle = mSaveCustomerName;
                Common_Local.getInstance().LPPHolder.Complete_Name = mSaveCustomerName;
            }

            // Desktop mode always opens Desktop; otherwise the immediate price list setting picks
            // PrcLst_Tab, which gets no FastLoad extra, over Table.
            if (!Common_Settings.getInstance().isDesktop()) {
                if (Common_Settings.getInstance().isPrcLst_SofortCalc()) {
                    Intent intent = new Intent(thisActivity, PrcLst_Tab.class);
                    thisActivity.startActivity(intent);
                    return;
                } else {
                    Intent intent = new Intent(thisActivity, Table.class);
                    intent.putExtra("FastLoad", mFastLoad);
                    thisActivity.startActivity(intent);
                    return;
                }
            } else {
                Intent intent = new Intent(thisActivity, Desktop.class);
                intent.putExtra("FastLoad", mFastLoad);
                thisActivity.startActivity(intent);
            }
        }
    }

    /// <summary>
    /// baut die Auswahlliste aus den Teilnamen eines Split-Tisches auf
    /// </summary>

    public void splitTable(String customerString) {
        // customerString holds the part names, '|'-separated; without a limit, trailing empty
        // fields are dropped. The level comes from how far mLocal is filled: no local gives local
        // entries (typ 0), a local without place gives places (typ 1), a place without person
        // gives persons (typ 2), and a complete selection falls back to typ 0 with an empty title.
        Log.v(TAG, "SplitTable - " + customerString);

        String[] strExp = customerString.split("\\|");

        Common_Local.getInstance().IsToNewTable = true;

        int typ;
        String titlename;

        if (mLocal.LocalID.isEmpty()) {
            typ = 0;
            ContextCompat.getColor(thisActivity, R.color.table_local);
            titlename = Common_User.getInstance().getUser(Common_User.getInstance().getUserID()).Name + " " + thisActivity.getString(R.string.app_name);
        } else if (mLocal.PlaceID.isEmpty()) {
            typ = 1;
            ContextCompat.getColor(thisActivity, R.color.table_pers);
            titlename = mLocal.Complete_Name;
        } else if (mLocal.PersID.isEmpty()) {
            typ = 2;
            ContextCompat.getColor(thisActivity, R.color.table_persplace);
            titlename = mLocal.Complete_Name;
        } else {
            typ = 0;
            titlename = "";
        }

        if (thisActivity.getSupportActionBar() != null) {
            thisActivity.getSupportActionBar().setTitle(titlename);
        }

        mListLocal = new ArrayList<>();

        // Example: mLocal at a local named A with no place and '1|2' yield places 'A / 1' and 'A /
        // 2' in full colors, followed by a NEWTABLE place.
        for (String s : strExp) {
            LPP_Holder local = new LPP_Holder();

            local.BGColor = Common_Local.getInstance().FullBGColor;
            local.Color = Common_Local.getInstance().FullColor;

            local.Typ = typ;

            switch (typ) {
                case 1: {
                    local.LocalID = mLocal.LocalID;
                    local.Local_Name = mLocal.Local_Name;
                    local.PlaceID = s;
                    local.Place_Name = s;
                    local.Main_Name = local.Place_Name;
                    local.Complete_Name = local.Local_Name + " / " + local.Place_Name;
                    break;
                }

                case 2: {
                    // Location Ebene - Ergebnisname
                    local.LocalID = mLocal.LocalID;
                    local.Local_Name = mLocal.Local_Name;
                    local.PlaceID = mLocal.PlaceID;
                    local.Place_Name = mLocal.Place_Name;
                    local.PersID = s;
                    local.Pers_Name = s;
                    local.Main_Name = local.Pers_Name;
                    local.Complete_Name = local.Local_Name + " / " + local.Place_Name + " / " + local.Pers_Name;
                    break;
                }

                case 0:
                default: {
                    // Local Ebene - Platzname
                    local.LocalID = s;
                    local.Local_Name = s;
                    local.Main_Name = s;
                    local.Complete_Name = s;
                    break;
                }
            }

            mListLocal.add(local);
        }

        // Daten zu einer neu anzulegenden Tischkarte gefüllt
        LPP_Holder localNew = new LPP_Holder();

        // Farben gegenüber den Einträgen vertauscht
        localNew.BGColor = Common_Local.getInstance().FullColor;
        localNew.Color = Common_Local.getInstance().FullBGColor;

        localNew.Typ = typ;

        switch (typ) {
            case 1: {
                localNew.LocalID = mLocal.LocalID;
                localNew.Local_Name = mLocal.Local_Name;
                // The NEWTABLE ID makes OnButtonClick open the name dialog for a new part.
                localNew.PlaceID = "NEWTABLE";
                localNew.Place_Name = thisActivity.getString(R.string.menu_table_newtable);
                localNew.Main_Name = localNew.Place_Name;
                localNew.Complete_Name = localNew.Local_Name + " / " + localNew.Place_Name;
                break;
            }

            case 2: {
                // Location Ebene - Ergebnisname
                localNew.LocalID = mLocal.LocalID;
                localNew.Local_Name = mLocal.Local_Name;
                localNew.PlaceID = mLocal.PlaceID;
                localNew.Place_Name = mLocal.Place_Name;
                localNew.PersID = "NEWTABLE";
                localNew.Pers_Name = thisActivity.getString(R.string.menu_table_newtable);
                localNew.Main_Name = localNew.Pers_Name;
                localNew.Complete_Name = localNew.Local_Name + " / " + localNew.Place_Name + " / " + localNew.Pers_Name;
                break;
            }

            case 0:
            default: {
                localNew.LocalID = "NEWTABLE";
                localNew.Local_Name = "";
                localNew.Main_Name = thisActivity.getString(R.string.menu_table_newtable);
                localNew.Complete_Name = "";
                break;
            }
        }

        mListLocal.add(localNew);
        // The list is never empty here, so this only redraws the screen without a server request.
        refreshOrLoadLocaldata();
    }

    /**
     * Baut die Kundenliste aus Paaren von ID und Name auf.
     *
     * @param customerString ID und Name je Kunde, durch '|' getrennt
     */

    public void Customer(String customerString) {
        // customerString alternates IDs and names; an empty string leaves the current list as it
        // is.
        Log.v(TAG, "Customer - " + customerString);
        if (customerString.isEmpty()) {
            return;
        }

        Common_Local.getInstance().IsToNewTable = true;

        String[] strExp = customerString.split("\\|");

        int typ = 0;
        int BGColor = ContextCompat.getColor(thisActivity, R.color.table_local);
        int textColor = ContextCompat.getColor(thisActivity, R.color.black);

        if (thisActivity.getSupportActionBar() != null) {
            thisActivity.getSupportActionBar().setTitle("Kunden");
        }

        mListLocal = new ArrayList<>();

        // Fields are read two at a time and an unpaired last field is skipped. Example:
        // '7|Alpha|9|Beta|3' gives entries 7 Alpha and 9 Beta, and 3 is ignored.
        for (int i = 0; i + 1 < strExp.length; i += 2) {
            LPP_Holder local = new LPP_Holder();

            local.BGColor = BGColor;
            local.Color = textColor;
            local.Typ = typ;
            local.LocalID = strExp[i];
            local.Local_Name = strExp[i + 1];
            local.Main_Name = strExp[i + 1];
            local.MainTitle = strExp[i + 1];
            local.Complete_Name = strExp[i + 1];
            mListLocal.add(local);
        }
        // Eintrag für die Kundensuche

        LPP_Holder localNew = new LPP_Holder();

        localNew.BGColor = BGColor;
        localNew.Color = textColor;

        localNew.Typ = typ;
        // When the list below this entry is empty, selecting it makes refreshOrLoadLocaldata open
        // the customer search dialog.
        localNew.LocalID = "KN+SEARCH";
        localNew.Local_Name = "SUCHEN";
        localNew.Main_Name = "SUCHEN";
        localNew.Complete_Name = "SUCHEN";

        mListLocal.add(localNew);
        // The search entry is always present, so this redraws without a server request.
        refreshOrLoadLocaldata();
    }

    ///
    /// Funktion: localLoad - Tabellendaten abziehen
    ///
    protected void localLoad() {
        String TAG = Localbase.TAG;
        // Loads the entries below mLocal and draws them; an empty result leads, through
        // refreshOrLoadLocaldata, to a server request for the current selection.
        Log.v(TAG, "LoadLocal");
        Log.d(TAG, "Common_Local.getInstance().LPPHolder.MainTitle = " + Common_Local.getInstance().LPPHolder.MainTitle);
        Log.d(TAG, "mLocal.LocalID=" + mLocal.LocalID);
        Log.d(TAG, "mLocal.PlaceID=" + mLocal.PlaceID);
        Log.d(TAG, "mLocal.PersID=" + mLocal.PersID);
        Log.d(TAG, "mLocal.MainTitle=" + mLocal.MainTitle);

        // Liste an Locations holen, die noch zu bearbeiten sind
        mListLocal = Common_Local.getInstance().getLPPList(mLocal.LocalID, mLocal.PlaceID, mLocal.PersID);

        // Markierung der belegten Tische
        for (LPP_Holder local : mListLocal) {
            // Early marking from the last known main list, with containment matching like
            // setFullTables, which recolors again when more than one entry is listed.
            if (fullTables.getTable() != null) {
                String[] stringarray = fullTables.getTable().split("\\|", -1);

                for (String s : stringarray) {
                    if (s.contains(local.Search_Name)) {
                        local.BGColor = Common_Local.getInstance().FullBGColor;
                        local.Color = Common_Local.getInstance().FullColor;
                    }
                }
            }
        }

        Tools.setScreen(thisActivity, true, Common_Local.getInstance().LPPHolder.MainTitle);

        // eine Einzelzeile erkannt, direkt Eintritt
        if (mListLocal.size() == 1) {
            // Exactly one entry is entered at once: setLocalFromList copies it into mLocal and
            // calls localLoad again, so a chain of single entries is walked down in one call.
            setLocalFromList(0);
        } else {
            // setzt das lokale Objekt und Daten aktualisieren
            refreshOrLoadLocaldata();
            // The cached secondary and lock lists from the last onTableChanged call, or the
            // FullTables values taken at construction, fill in until the next occupancy update.
            setFullTables(fullTables.getTable() != null ? fullTables.getTable() : "",
                    this.lsttablefull1, this.lsttablefull2, this.lsttablefull3,
                    this.lsttablelock);
        }
    }

    ///
    /// localBack
    ///
    protected void localBack() {

        // Clears only the deepest chosen ID and reloads, one level per call; example: local A,
        // place 3 becomes local A and shows its places again. Names are left as they are.
        Log.v(TAG, "LocalBack");
        Common_Local.getInstance().IsToNewTable = false;

        _Player.ButtonClick();

        // die Liste der vorgewählte LP Elemente wird rückwärts wieder gesetzt
        if (!mLocal.PersID.isEmpty()) {
            mLocal.PersID = "";

            // setzt das lokale Objekt und Daten aktualisieren
            localLoad();
            return;
        }

        if (!mLocal.PlaceID.isEmpty()) {
            mLocal.PlaceID = "";

            // setzt das lokale Objekt und Daten aktualisieren
            localLoad();
            return;
        }

        if (!mLocal.LocalID.isEmpty()) {
            mLocal.LocalID = "";

            // setzt das lokale Objekt und Daten aktualisieren
            localLoad();
            return;
        }

        // At the top level a split screen reports RESULT_CANCELED, so the caller learns no part
        // was chosen; a normal screen just closes.
        if (IsSplit) {
            Intent intent = new Intent();
            thisActivity.setResult(RESULT_CANCELED, intent);
            thisActivity.finish();
            return;
        }

        thisActivity.finish();
    }


    ///
    /// setLocalData - Tabellendaten Vorgänge
    ///
    protected void refreshOrLoadLocaldata() {
        // A non-empty list is only redrawn. An empty one means the selection has no lower level,
        // so either the customer search dialog opens or a request for the selection is sent.
        String TAG = Localbase.TAG;
        Log.v(TAG, "setLocalList");

        if (!mListLocal.isEmpty()) {

            if (thisActivity instanceof LocalVList) {
                ((LocalVList) thisActivity).RefreshScreen();
            }
            if (thisActivity instanceof LocalGrafik) {
                ((LocalGrafik) thisActivity).mLVG.setTable(mListLocal);
            }
        } else {
            // für die Kundennamenssuche wird der Dialog für die Eingabe gestartet
            if (mLocal.LocalID.equals("KN+SEARCH")) {
                FragmentManager FM = thisActivity.getSupportFragmentManager();
                DialogFragment prev = (DialogFragment) FM.findFragmentByTag("fragment_customer");
                if (prev != null) {
                    FM.beginTransaction().remove(prev).commit();
                }

                EditBox editDialogFragment = new EditBox();

                Bundle args = new Bundle();

                args.putInt("TYPE", 0);
                args.putString("INFO_TITLE", thisActivity.getResources().getString(R.string.edbox_customer));
                args.putString("INFO_TEXT", thisActivity.getResources().getString(R.string.edbox_search));

                editDialogFragment.setArguments(args);

                editDialogFragment.show(FM, "fragment_customer");
                return;
            } else {
                setToast(thisActivity.getResources().getString(R.string.msg_loadtable));

                String SendStr;

                // Any level equal to KN+KUNDEN asks for the customer list; this check comes before
                // split mode.
                if (mLocal.LocalID.equals("KN+KUNDEN") || mLocal.PlaceID.equals("KN+KUNDEN") || mLocal.PersID.equals("KN+KUNDEN")) {
                    // bei Kundenplätzen wird die X_CUSTOMER Anfrage gesendet
                    SendStr = "X_CUSTOMER§" +
                            mLocal.LocalID + "|" +
                            mLocal.PlaceID + "|" +
                            mLocal.PersID + "|" +
                            Common_User.getInstance().getUserID() + "|";
                } else {
                    // In split mode the server is asked whether the selected table is split; a
                    // SPLIT screen action passes parts to splitTable.
                    if (IsSplit && !mLocal.LocalID.equals("KN+SEARCH") && !mLocal.PlaceID.equals("KN+SEARCH") && !mLocal.PersID.equals("KN+SEARCH")) {
                        SendStr = "IS_TABLE_SPLIT§" +
                                mLocal.LocalID + "|" +
                                mLocal.PlaceID + "|" +
                                mLocal.PersID + "|" +
                                Common_User.getInstance().getUserID() + "|";
                    } else {
                        // Namen für den Tischstart merken
                        mSaveCustomerName = mLocal.Complete_Name;
                        // mSaveCustomerName is stored first because startTable falls back to it
                        // for titles. F_JOURNAL is chosen only while mFastLoad is set; example:
                        // local A, place 3 sends X_JOURNAL§A|3||user|.
                        SendStr = (mFastLoad ? "F_JOURNAL§" : "X_JOURNAL§") +
                                mLocal.LocalID + "|" +
                                mLocal.PlaceID + "|" +
                                mLocal.PersID + "|" +
                                Common_User.getInstance().getUserID() + "|";
                    }
                }
                Log.d(TAG, "setLocalList - Send:" + SendStr);

                // The second argument is false here as for the occupancy request; only the
                // customer search passes true.
                app2TCPComm.sendToServer(SendStr, false);
            }
        }
        // Reset after each redraw or request, so a fast flag serves one request; the search dialog
        // path returns above and keeps it.
        mFastLoad = false;
    }

    ///
    /// setLocalFromList(int) - Setzen der Location Daten vor der LoadLocal Funktion
    ///
    protected void setLocalFromList(int Pos) {
        // Copies the IDs and names of entry Pos down to its own level for Typ 0 to 2, then
        // reloads; any other Typ changes only mLocal.Typ and loads nothing.
        Log.v(TAG, "setLocalFromList - " + Pos);
        mLocal.Typ = mListLocal.get(Pos).Typ;

        switch (mListLocal.get(Pos).Typ) {
            case 0: {
                // Local Ebene - Platzname
                mLocal.LocalID = mListLocal.get(Pos).LocalID;
                mLocal.Local_Name = mListLocal.get(Pos).Local_Name;
                localLoad();
                break;
            }
            case 1: {
                // Location Ebene - Platzname
                mLocal.LocalID = mListLocal.get(Pos).LocalID;
                mLocal.Local_Name = mListLocal.get(Pos).Local_Name;
                mLocal.PlaceID = mListLocal.get(Pos).PlaceID;
                mLocal.Place_Name = mListLocal.get(Pos).Place_Name;
                localLoad();
                break;
            }
            case 2: {
                // Location Ebene - Ergebnisname
                mLocal.LocalID = mListLocal.get(Pos).LocalID;
                mLocal.Local_Name = mListLocal.get(Pos).Local_Name;
                mLocal.PlaceID = mListLocal.get(Pos).PlaceID;
                mLocal.Place_Name = mListLocal.get(Pos).Place_Name;
                mLocal.PersID = mListLocal.get(Pos).PersID;
                mLocal.Pers_Name = mListLocal.get(Pos).Pers_Name;
                localLoad();
                break;
            }
        }
    }

    private void setToast(final String pStr) {
        Log.v(TAG, "setToast - " + pStr);
        // Posted to the UI thread so it can be called from any thread; a new toast replaces the
        // old one at once, and an empty text only hides the current one.
        thisActivity.runOnUiThread(() -> {

            if (mToast != null) {
                mToast.cancel();
            }
            if (!pStr.isEmpty()) {
                mToast = Toast.makeText(thisActivity, pStr, Toast.LENGTH_LONG);
                mToast.show();
            }
        });
    }

    /**
     * Each callback posts its work to the UI thread. The secondary and lock lists are cached for
     * localLoad, while the main list is read from FullTables there instead.
     */
    FullTablesListener fullTablesListener = new FullTablesListener() {

        @Override
        public void onTableChanged(String table, String table1, String table2, String table3, String lockTable) {
            thisActivity.runOnUiThread(() -> {
                lsttablefull1 = table1;
                lsttablefull2 = table2;
                lsttablefull3 = table3;
                lsttablelock = lockTable;
                setFullTables(table, table1, table2, table3, lockTable);
            });
        }

        @Override
        public void onCustomerChanged(String customers) {
            thisActivity.runOnUiThread(() -> {
                Customer(customers);
            });
        }
    };
    /**
     * The screen this logic drives; LocalVList and LocalGrafik are recognized by class for
     * redrawing.
     */
    private final AppCompatActivity thisActivity;
    /**
     * Every server request in this class goes out through this connection.
     */
    private final TCP2App app2TCPComm;
    private final FullTables fullTables;
    private final StatusMessage statusMessage;
    private final ScreenAction screenAction;

    /**
     * Empty status texts are dropped before reaching the UI thread, so they never cancel a toast
     * on screen.
     */
    StatusMessageListener statusMessageListener = new StatusMessageListener() {
        @Override
        public void onChanged(String status) {
            if (status.isEmpty()) {
                return;
            }

            thisActivity.runOnUiThread(() -> {
                Log.i(TAG, "statusMessageListener - onChanged - " + status);

                setToast(status);
            });
        }
    };

    /**
     * Maps each screen action to a step of this class on the UI thread; actions not listed are
     * ignored.
     */
    ScreenActionListener screenActionListener = new ScreenActionListener() {
        @Override
        public void onScreenChanged(enumACTION_SCREEN screen) {
            thisActivity.runOnUiThread(() -> {
                Log.i(TAG, "screenActionListener - onChanged - " + screen.name());
                switch (screen) {

                    case TABLE_OTHER_USER:
                        // The other-user screen gets the action parameter and the name of the
                        // current selection; the launcher's callback ignores its result.
                        InfoMsgActivityResultLauncher.launch(TableOtherUser.get(thisActivity,
                                screenAction.getParameter(), mLocal.Complete_Name));
                        break;
                    case SPLIT:
                        splitTable(screenAction.getParameter());
                        break;
                    case EXIT:
                        localBack();
                        break;
                    case TABLE_START:
                        // data must hold at least three '|'-separated fields, local, place and
                        // person; -1 keeps empty trailing levels, so 'A|3|' gives A, 3 and an
                        // empty person. In split mode mLocal is kept as selected.
                        String data = screenAction.getLocalData();
                        if (data != null && !IsSplit) {
                            String[] parts = data.split("\\|", -1);
                            // mLocal is replaced by the holder Common_Local returns, not filled in
                            // place.
                            mLocal = Common_Local.getInstance().getLPP(parts[0], parts[1], parts[2]);
                        }
                        startTable();
                        break;

                    case TABLE_LOADDATA:
                    case REFRESH_DATA:
                    case REFRESH:
                        // All three actions redraw when a list is shown, or repeat the request for
                        // the selection when the list is empty.
                        refreshOrLoadLocaldata();
                        break;

                }
            });
        }
    };

    /**
     * Set once in the constructor.
     */
    public ActivityResultLauncher<Intent> InfoMsgActivityResultLauncher;
    /**
     * Last secondary occupancy lists and lock list, seeded from FullTables in the constructor and
     * replaced by each onTableChanged call; localLoad passes them to setFullTables.
     */
    private String lsttablefull1 = "";
    private String lsttablefull2 = "";
    private String lsttablefull3 = "";
    private String lsttablelock = "";

    /// <summary>
    /// TimerFunktion: wird zum TimerReresch der Tischliste genutzt
    ///
    /// </summary>
    private void RefreshTimer() {
        // Runs on the Timer thread every 500 ms and sends at most one occupancy request per
        // tableRefreshTime. Example: with 4000 ms a request goes out at the first tick after the
        // due time, so roughly every 4 to 4.5 s.
        if (NextRefreshTime < System.currentTimeMillis()) {
            NextRefreshTime = System.currentTimeMillis() + tableRefreshTime;
            sendCheckFullTables();
        }
    }

    private void setRefreshTimer() {
        Log.v(TAG, "setRefreshTimer");
        // Zero makes the first tick send a request; a previous timer is cancelled first, so
        // repeated OnResume calls never leave two timers running.
        NextRefreshTime = 0;
        if (timerRefresh != null) {
            timerRefresh.cancel();
        }

        timerRefresh = new Timer();
        timerRefresh.schedule(new TimerTask() {
            @Override
            public void run() {
                RefreshTimer();
            }
        }, 500, 500);
    }

    private void clearRefreshTimer() {
        Log.v(TAG, "clearRefreshTimer");
        // Cancelling a Timer lets a task already running finish but stops later runs; the null
        // lets the next setRefreshTimer start fresh.
        if (timerRefresh != null) {
            timerRefresh.cancel();
            timerRefresh = null;
        }
    }
}
