/*
 * Downloads the server's master data into the local database as a strict request and reply chain.
 * isData routes each incoming message by its first field to a save method. Each table's reply
 * starts with a header line whose second field is DATA and whose third field is the record count,
 * followed by record lines. Most save methods empty their table on the header, then insert and
 * count each record; once the count matches, or is zero, they call LoadData with the next step.
 * LoadData sends the next request only if _LoadStep shows the step before it ran. Price list
 * options, groups and materials are requested once per price list ID from the X_PRICELIST header,
 * and OPTIONS ends the chain with LOAD_READY.
 */
package at.solsavio.connect.data;

import android.app.Application;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.util.Log;

import at.solsavio.R;
import at.solsavio.connect.TCP2App;
import at.solsavio.connect.db.DBAdapter;
import at.solsavio.enums.enumDBLoad;
import at.solsavio.enums.enumMsgType;
import at.solsavio.livedatas.HiltActivity;
import at.solsavio.livedatas.StatusMessage;
import at.solsavio.singleton.Common_Local;
import at.solsavio.singleton.Common_PrcLst;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.tools.Counter;

public class DataDBs implements IData {
    private final TCP2App tcp2App;
    private final Application appContext;
    private final HiltActivity hiltActivity;
    public final String TAG = "DataDBs";

    private final static int DataLoad_VERSION = 3;
    /**
     * Aktiviert wenn das Laden der Daten fertig ist
     */
    public boolean isLoaded = true;
    /**
     * Record count announced by the current table's header. All tables share it, each header
     * overwrites it, and sendStatus uses it as the base for its throttling step.
     */
    private int _datenMax = 0;
    /**
     * Position in the load chain: 0 when idle, then 1 to 16 as each request is sent. Most SEND_
     * cases fire only when it equals the step before them, so a repeated or out-of-order
     * completion sends nothing.
     */
    private int _LoadStep = 0;
    /**
     * Records stored so far for the current table; compared with _datenMax after every insert to
     * decide when to move on.
     */
    private final Counter _daten = new Counter();
    /**
     * Price list IDs from the X_PRICELIST header, split on the pipe character. Null until the
     * first such header arrives, and indexed by _prcLst.
     */
    private String[] _dataPricelist;
    /**
     * Index into _dataPricelist of the price list whose options, groups or materials are being
     * loaded.
     */
    private final Counter _prcLst = new Counter();
    /**
     * Set false when a full load starts or when users are requested, and set true at the end of
     * saveOptions.
     */
    public boolean isDataLoadedComplete = false;
    private final DBAdapter dbAdapter; //Database access

    /**
     * Keeps the connection used to send requests and the application context used for string
     * resources and package info; the database adapter comes from DBAdapter's shared instance.
     */
    public DataDBs(TCP2App tcp2App, Application appContext, HiltActivity hiltActivity){
        Log.v(TAG,"DBCores");
        this.tcp2App = tcp2App;
        this.appContext = appContext;
        this.hiltActivity = hiltActivity;

        this.dbAdapter = DBAdapter.getDBAdapterInstance(appContext);
    }

    /**
     * Returns true when data[0] names a message handled here, so the caller can offer other
     * messages elsewhere; rawData is not read. The save methods read further fixed positions of
     * data, so short arrays throw from them.
     */
    @Override
    public boolean isData(String[] data, String rawData) {
        boolean isDBData = true;

        switch (data[0]) {
            // A LOADDATA message from the server restarts the chain at SEND_LOCAL. It does not
            // clear the caches or reset isLoaded, which the LOADDATA step of LoadData does.
            case "LOADDATA":
                LoadData(enumDBLoad.SEND_LOCAL);
                break;
            case "X_LOCAL":
                saveLocal(data);
                break;
            case "X_LOCALPLACE":
                saveLocalPlace(data);
                break;
            case "X_LOCALPLACEPERS":
                saveLocalPlacePers(data);
                break;
            case "X_PRICELIST":
                savePrclst(data);
                break;
            case "X_PRICELIST_OPTION":
                savePrclst_Option(data);
                break;
            case "X_PRICELIST_GRP":
                savePrclst_Grp(data);
                break;
            case "X_PRICELIST_MAT":
                savePrclst_Material(data);
                break;
            case "CI_KASSAPAY":
                saveCI_KassaPay(data);
                break;
            case "CI_JOURNAL":
                saveCI_Journal(data);
                break;
            case "CI_MATGRP1":
                saveCI_MatGrp1(data);
                break;
            case "CI_OPTION":
                saveCI_Option(data);
                break;
            case "S_SZ_ADD":
                saveSZ_Add(data);
                break;
            case "S_SZ_PRTMSG":
                saveSZ_PrtMsg(data);
                break;
            case "S_SZ_SUPPLEMENT":
                saveSZ_Supplements(data);
                break;
            case "S_USER":
                saveUser(data);
                break;
            case "OPTIONS":
                saveOptions(data);
                break;
            default:
                isDBData = false;
                break;
        }
        return isDBData;
    }


    /**
     * Performs one step of the chain. Most cases check _LoadStep, advance it and send one request.
     * The matching save method calls back here with the next step once its last record is stored,
     * so the whole load runs as alternating calls between here and the save methods.
     */
    public void LoadData(enumDBLoad typeObject) {
        // The current price list ID is logged only while _prcLst still points inside
        // _dataPricelist.
        if (_dataPricelist != null)
            Log.v(TAG, "LoadData: " + typeObject.name() + " Max:" + _datenMax + " / Counter:" + _daten.Counter() + " / PrcLst:" + _prcLst.Counter() + " / PrcLst:" + (_dataPricelist.length > _prcLst.Counter() ? _dataPricelist[_prcLst.Counter()] : ""));
        else
            Log.v(TAG, "LoadData: " + typeObject.name() + " Max:" + _datenMax + " / Counter:" + _daten.Counter());

        switch (typeObject) {
            // Full restart: empties the local and price list caches and the user table, then
            // requests X_LOCAL. isLoaded stays false until SEND_LOAD_READY.
            case LOADDATA: {
                isDataLoadedComplete = false;
                Common_Local.getInstance().LocalList_Clear();

                Common_PrcLst.getInstance().Clear();

                dbAdapter.deleteDB("s_Users");

                // Step 1 must be set so that the X_LOCAL reply can advance through
                // SEND_LOCALPLACE, which fires only from step 1.
                _LoadStep = 1;
                isLoaded = false;

                tcp2App.sendToServer("X_LOCAL", false);
                break;
            }
            // Sets the step unconditionally, so this can restart the chain from any point, but the
            // caches are not cleared here.
            case SEND_LOCAL: {
                tcp2App.sendToServer("X_LOCAL", false);
                _LoadStep = 1;
                break;
            }
            case SEND_LOCALPLACE: {
                if (_LoadStep == 1) {
                    _LoadStep = 2;
                    tcp2App.sendToServer("X_LOCALPLACE", false);
                }
                break;
            }
            case SEND_LOCALPLACEPERS: {
                if (_LoadStep == 2) {
                    _LoadStep = 3;
                    tcp2App.sendToServer("X_LOCALPLACEPERS", false);
                }
                break;
            }
            case SEND_PRICELIST: {
                if (_LoadStep == 3) {
                    _LoadStep = 4;
                    tcp2App.sendToServer("X_PRICELIST", false);
                }
                break;
            }
            case SEND_PRICELIST_OPTION: {
                // Step 4 is the first option request after the price list header, and step 5 is
                // each later one. Accepting both lets savePrclst_Option loop back here with the
                // next _prcLst index. With IDs A|B this sends X_PRICELIST_OPTION§A, then, after
                // its records, X_PRICELIST_OPTION§B.
                if (_LoadStep == 4 || _LoadStep == 5) {
                    _LoadStep = 5;
                    // _prcLst must already point at a valid ID; the save methods advance it before
                    // calling back here.
                    Log.d(TAG, "X_PRICELIST_OPTION§" + _dataPricelist[_prcLst.Counter()] + " --- " + _prcLst.Counter());
                    tcp2App.sendToServer("X_PRICELIST_OPTION§" + _dataPricelist[_prcLst.Counter()], false);
                }
                break;
            }
            case SEND_PRICELIST_GRP: {
                // Same per-list loop as the options: step 5 enters it, and step 6 repeats it for
                // each further ID.
                if (_LoadStep == 5 || _LoadStep == 6) {
                    _LoadStep = 6;
                    Log.d(TAG, "X_PRICELIST_GRP§" + _dataPricelist[_prcLst.Counter()] + " --- " + _prcLst.Counter());
                    tcp2App.sendToServer("X_PRICELIST_GRP§" + _dataPricelist[_prcLst.Counter()], false);
                }
                break;
            }
            case SEND_PRICELIST_MAT: {
                // Same per-list loop for materials, entered from step 6 and repeated at step 7.
                if (_LoadStep == 6 || _LoadStep == 7) {
                    _LoadStep = 7;
                    Log.d(TAG, "X_PRICELIST_MAT§" + _dataPricelist[_prcLst.Counter()] + " --- " + _prcLst);
                    tcp2App.sendToServer("X_PRICELIST_MAT§" + _dataPricelist[_prcLst.Counter()], false);
                }
                break;
            }
            case SEND_CI_KASSAPAY: {
                // Reached from the last material pass, where _LoadStep is still 7.
                if (_LoadStep == 7) {
                    _LoadStep = 8;
                    tcp2App.sendToServer("CI_KASSAPAY", false);
                }
                break;
            }
            case SEND_CI_JOURNAL: {
                if (_LoadStep == 8) {
                    _LoadStep = 9;
                    tcp2App.sendToServer("CI_JOURNAL", false);
                }
                break;
            }
            case SEND_CI_MATGRP1: {
                if (_LoadStep == 9) {
                    _LoadStep = 10;
                    tcp2App.sendToServer("CI_MATGRP1", false);
                }
                break;
            }
            case SEND_CI_OPTION: {
                if (_LoadStep == 10) {
                    _LoadStep = 11;
                    tcp2App.sendToServer("CI_OPTION", false);
                }
                break;
            }
            case SEND_SZ_ADD: {
                if (_LoadStep == 11) {
                    _LoadStep = 12;
                    tcp2App.sendToServer("S_SZ_ADD", false);
                }
                break;
            }
            case SEND_SZ_PRTMSG: {
                if (_LoadStep == 12) {
                    _LoadStep = 13;
                    tcp2App.sendToServer("S_SZ_PRTMSG", false);
                }
                break;
            }
            case SEND_SZ_SUPPLEMENTS: {
                if (_LoadStep == 13) {
                    _LoadStep = 14;
                    tcp2App.sendToServer("S_SZ_SUPPLEMENT", false);
                }
                break;
            }
            case SEND_USER: {
                // Unlike the other steps, the clearing runs before the step check. It therefore
                // happens even when _LoadStep is not 14 and no request is sent.
                isDataLoadedComplete = false;

                dbAdapter.deleteDB("s_Users");

                Common_Local.getInstance().LocalList_Clear();
                Common_PrcLst.getInstance().Clear();

                if (_LoadStep == 14) {
                    _LoadStep = 15;
                    tcp2App.sendToServer("S_USER§3", false);
                }
                break;
            }
            case SEND_OPTIONS: {
                if (_LoadStep == 15) {
                    _LoadStep = 16;
                    tcp2App.sendToServer("OPTIONS", false);
                }
                break;
            }
            // Sends the app's versionName without touching _LoadStep; if the package lookup fails,
            // nothing is sent.
            case SEND_VERSION:
                try {
                    tcp2App.sendToServer("VERSION§" + "Version: " + appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName, false);
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                break;
            // No step check: it returns the chain to idle and reports completion to the server.
            case SEND_LOAD_READY:
                _LoadStep = 0;
                isLoaded = true;
                tcp2App.sendToServer("LOAD_READY", false);
                break;

        }
    }

    /**
     * Throttles progress messages. The step is _datenMax / (_datenMax < 20 ? _datenMax :
     * _datenMax*5/100), and a message is posted for record 0 and every multiple of the step. For
     * example, _datenMax 200 gives 200/10 = 20, so records 0, 20, 40 and so on up to 200 are
     * reported. _datenMax 8 gives 8/8 = 1, so every record is reported. For the header call
     * datenActual is 0, so the check short-circuits before the division.
     */
    private void sendStatus(String text, int datenActual) {
        int _onePercent = _datenMax * 5 / 100;

        // report only the first record and every n-th one after it
        if (datenActual == 0 || datenActual % (_datenMax / (_datenMax < 20 ? _datenMax : _onePercent)) == 0) {
            StatusMessage.getInstance().setMessage(enumMsgType.Status.getType() + enumMsgType.Progess.getType(), text, _datenMax, datenActual, "");
        }
    }

    /**
     * Posts a progress message without throttling, reusing the current _datenMax as the maximum,
     * through the four-argument setMessage.
     */
    public void setInfoToLogin(String statusText, int value) {
        Log.v(TAG, "setInfoToLogin: " + statusText + " / " + _datenMax + " / " +
                value);
        StatusMessage.getInstance().setMessage(enumMsgType.Status.getType() + enumMsgType.Progess.getType(),
                statusText,
                _datenMax,
                value);
    }

    /**
     * Speichert X_LOCAL ab
     */
    private void saveLocal(String[] data) {
        // Header line: data[2] is the record count. The table is emptied and the counter reset
        // before any record arrives. An empty table moves straight to the next step, because no
        // record will arrive to trigger it.
        if (data[1].equals("DATA")) {
            dbAdapter.deleteDB("x_Local");

            _datenMax = Integer.parseInt(data[2]);
            _daten.clear();

            // Posted with 0 at the header, so the status appears even for an empty table.
            sendStatus(appContext.getResources().getString(R.string.tx_dataload_local), _daten.Counter());
            if (_datenMax == 0)
                LoadData(enumDBLoad.SEND_LOCALPLACE);
        } else {
            // Record line: fields start at data[2]. Numeric columns go through Integer.parseInt,
            // so a non-numeric field throws out through isData.
            ContentValues newValues = new ContentValues();

            newValues.put("LocalID", data[2]);
            newValues.put("Counter", Integer.parseInt(data[3]));
            newValues.put("Text", data[4]);
            newValues.put("Seq", Integer.parseInt(data[5]));
            newValues.put("Page", Integer.parseInt(data[6]));
            newValues.put("BackColor", Integer.parseInt(data[7]));
            newValues.put("ForeColor", Integer.parseInt(data[8]));
            newValues.put("Col", Integer.parseInt(data[9]));
            newValues.put("Row", Integer.parseInt(data[10]));
            newValues.put("Width", Integer.parseInt(data[11]));
            newValues.put("Height", Integer.parseInt(data[12]));

            dbAdapter.insertRecordsInDB("x_Local", null, newValues);

            _daten.increase();

            sendStatus(appContext.getResources().getString(R.string.tx_dataload_local) + "...", _daten.Counter());

            // The step after the last announced record. Any extra records push the counter past
            // _datenMax, so they do not trigger the step again, and _LoadStep would block a repeat
            // anyway.
            if (_datenMax == _daten.Counter())
                LoadData(enumDBLoad.SEND_LOCALPLACE);
        }
    }

    /**
     * Speichert X_LOCALPLACE ab
     */
    private void saveLocalPlace(String[] data) {
        // Same header and record pattern as saveLocal, with LocalPlaceID added as a second key
        // column, so every later field sits one position further on.
        if (data[1].equals("DATA")) {
            dbAdapter.deleteDB("x_LocalPlace");

            _datenMax = Integer.parseInt(data[2]);
            _daten.clear();

            sendStatus(appContext.getResources().getString(R.string.tx_dataload_localplace), _daten.Counter());
            if (_datenMax == 0)
                LoadData(enumDBLoad.SEND_LOCALPLACEPERS);
        } else {
            ContentValues newValues = new ContentValues();

            newValues.put("LocalID", data[2]);
            newValues.put("LocalPlaceID", data[3]);
            newValues.put("Counter", Integer.parseInt(data[4]));
            newValues.put("Text", data[5]);
            newValues.put("Seq", Integer.parseInt(data[6]));
            newValues.put("Page", Integer.parseInt(data[7]));
            newValues.put("BackColor", Integer.parseInt(data[8]));
            newValues.put("ForeColor", Integer.parseInt(data[9]));
            newValues.put("Col", Integer.parseInt(data[10]));
            newValues.put("Row", Integer.parseInt(data[11]));
            newValues.put("Width", Integer.parseInt(data[12]));
            newValues.put("Height", Integer.parseInt(data[13]));

            dbAdapter.insertRecordsInDB("x_LocalPlace", null, newValues);

            _daten.increase();

            sendStatus(appContext.getResources().getString(R.string.tx_dataload_localplace) + "...", _daten.Counter());

            if (_datenMax == _daten.Counter())
                LoadData(enumDBLoad.SEND_LOCALPLACEPERS);
        }
    }

    /**
     * Speichert X_LOCALPLACEPERS ab
     */
    private void saveLocalPlacePers(String[] data) {
        // Same pattern again with a third key column, LocalPlacePersID. Its completion starts the
        // price list part of the chain.
        if (data[1].equals("DATA")) {
            dbAdapter.deleteDB("x_LocalPlacePers");

            _datenMax = Integer.parseInt(data[2]);
            _daten.clear();

            sendStatus(appContext.getResources().getString(R.string.tx_dataload_localplacepers), _daten.Counter());
            if (_datenMax == 0)
                LoadData(enumDBLoad.SEND_PRICELIST);
        } else {
            ContentValues newValues = new ContentValues();

            newValues.put("LocalID", data[2]);
            newValues.put("LocalPlaceID", data[3]);
            newValues.put("LocalPlacePersID", data[4]);
            newValues.put("Counter", Integer.parseInt(data[5]));
            newValues.put("Text", data[6]);
            newValues.put("Seq", Integer.parseInt(data[7]));
            newValues.put("Page", Integer.parseInt(data[8]));
            newValues.put("BackColor", Integer.parseInt(data[9]));
            newValues.put("ForeColor", Integer.parseInt(data[10]));
            newValues.put("Col", Integer.parseInt(data[11]));
            newValues.put("Row", Integer.parseInt(data[12]));
            newValues.put("Width", Integer.parseInt(data[13]));
            newValues.put("Height", Integer.parseInt(data[14]));

            dbAdapter.insertRecordsInDB("x_LocalPlacePers", null, newValues);
            _daten.increase();

            sendStatus(appContext.getResources().getString(R.string.tx_dataload_localplacepers) + "...", _daten.Counter());

            if (_datenMax == _daten.Counter())
                LoadData(enumDBLoad.SEND_PRICELIST);
        }
    }

    private void savePrclst(String[] data) {
        // The header also carries the price list IDs that drive the later per-list passes, and it
        // resets _prcLst to the first ID.
        if (data[1].equals("DATA")) {

            _datenMax = Integer.parseInt(data[2]);
            _daten.clear();

            // The split takes a regular expression, so the pipe is escaped; a bare pipe would
            // match the empty string between every character. For example, A|B|C gives three IDs,
            // and so three passes each for options, groups and materials.
            _dataPricelist = data[3].split("\\|");

            _prcLst.clear();

            StringBuilder text = new StringBuilder();
            // Builds a list such as 0 = A / 1 = B, used only for the debug log.
            for (int i = 0; i < _dataPricelist.length; i++) {
                if (text.length() > 0) text.append(" / ");
                text.append(i).append(" = ").append(_dataPricelist[i]);
            }
            Log.d(TAG, text + "Preislisten: " + text);

            // All four price list tables are emptied here, once, because the per-list option,
            // group and material passes only insert, adding rows for every ID in turn.
            dbAdapter.deleteDB("x_PriceList");
            dbAdapter.deleteDB("x_PriceList_Grp");
            dbAdapter.deleteDB("x_PriceList_Material");
            dbAdapter.deleteDB("x_PriceList_Option");

            sendStatus(appContext.getResources().getString(R.string.tx_dataload_prclst), _daten.Counter());

            // Even with zero price list rows, the per-list passes still run over the IDs from
            // data[3].
            if (_datenMax == 0)
                LoadData(enumDBLoad.SEND_PRICELIST_OPTION);
        } else {
            // Double columns go through Double.parseDouble, which expects a dot as decimal
            // separator whatever the device locale.
            ContentValues newValues = new ContentValues();

            newValues.put("MandantID", data[2]);
            newValues.put("PrcLstID", data[3]);
            newValues.put("Type", data[4]);
            newValues.put("PrcLstName", data[5]);
            newValues.put("Nachbuch", Integer.parseInt(data[6]));
            newValues.put("FromDate", data[7]);
            newValues.put("FromTime", data[8]);
            newValues.put("ToDate", data[9]);
            newValues.put("ToTime", data[10]);
            newValues.put("Seq", Integer.parseInt(data[11]));
            newValues.put("Description", data[12]);
            newValues.put("MoAct", Integer.parseInt(data[13]));
            newValues.put("DiAct", Integer.parseInt(data[14]));
            newValues.put("MiAct", Integer.parseInt(data[15]));
            newValues.put("DoAct", Integer.parseInt(data[16]));
            newValues.put("FrAct", Integer.parseInt(data[17]));
            newValues.put("SaAct", Integer.parseInt(data[18]));
            newValues.put("SoAct", Integer.parseInt(data[19]));
            newValues.put("CurrencyID", data[20]);
            newValues.put("AbPerc", Double.parseDouble(data[21]));
            newValues.put("FixPrice", Double.parseDouble(data[22]));
            newValues.put("SysMsg1", data[23]);
            newValues.put("SysMsg2", data[24]);
            newValues.put("HotKey", Integer.parseInt(data[25]));
            newValues.put("AddMat", data[26]);
            newValues.put("AddPrcLst", data[27]);
            newValues.put("PrcLstColor", Integer.parseInt(data[28]));
            newValues.put("PrcLstForeColor", Integer.parseInt(data[29]));
            newValues.put("AddSupplement", data[30]);
            newValues.put("AddExtra1", data[31]);
            newValues.put("AddExtra2", data[32]);

            dbAdapter.insertRecordsInDB("x_PriceList", null, newValues);

            _daten.increase();
            sendStatus(appContext.getResources().getString(R.string.tx_dataload_prclst) + "...", _daten.Counter());

            if (_datenMax == _daten.Counter())
                LoadData(enumDBLoad.SEND_PRICELIST_OPTION);

        }
    }

    private void savePrclst_Option(String[] data) {
        // Any exception, including a parse error or _dataPricelist still being null, is logged and
        // swallowed here. A record that fails is not counted.
        try {
            if (data[1].equals("DATA")) {
                _datenMax = Integer.parseInt(data[2]);
                _daten.clear();

                // The bracket shows the 1-based list position, for example [2/3] while the second
                // of three IDs loads.
                sendStatus(appContext.getResources().getString(R.string.tx_dataload_prclstoption) + "\n[" + (_prcLst.Counter() + 1) + "/" + _dataPricelist.length + "]", _daten.Counter());

                // Per-list loop. If this was the last ID, reset _prcLst so the group passes start
                // at the first ID and move on. Otherwise advance the index and request options for
                // the next ID. The else belongs to the inner if.
                if (_datenMax == 0)
                    if (_prcLst.Counter() == (_dataPricelist.length - 1)) {
                        _prcLst.clear();
                        LoadData(enumDBLoad.SEND_PRICELIST_GRP);
                    } else {
                        _prcLst.increase();
                        LoadData(enumDBLoad.SEND_PRICELIST_OPTION);
                    }
            } else {
                ContentValues newValues = new ContentValues();

                newValues.put("MandantID", data[2]);
                newValues.put("PrcLstID", data[3]);
                newValues.put("PrcLstKey", data[4]);
                newValues.put("PrcLstGrp", data[5]);
                newValues.put("PrcLstVal", data[6]);
                newValues.put("OPDate1", data[7]);
                newValues.put("OPDate2", data[8]);
                newValues.put("OPText1", data[9]);
                newValues.put("OPText2", data[10]);
                newValues.put("OPBool1", Integer.parseInt(data[11]));
                newValues.put("OPBool2", Integer.parseInt(data[12]));
                newValues.put("OPInt1", Integer.parseInt(data[13]));
                newValues.put("OPInt2", Integer.parseInt(data[14]));
                newValues.put("OPDec1", Double.parseDouble(data[15]));
                newValues.put("OPDec2", Double.parseDouble(data[16]));

                dbAdapter.insertRecordsInDB("x_PriceList_Option", null, newValues);

                _daten.increase();
                sendStatus(appContext.getResources().getString(R.string.tx_dataload_prclstoption) + "...\n[" + (_prcLst.Counter() + 1) + "/" + _dataPricelist.length + "]", _daten.Counter());

                // Same loop decision as for an empty header, taken once the last announced record
                // of this ID is stored.
                if (_datenMax == _daten.Counter()) {
                    if (_prcLst.Counter() == (_dataPricelist.length - 1)) {
                        _prcLst.clear();
                        LoadData(enumDBLoad.SEND_PRICELIST_GRP);
                    } else {
                        _prcLst.increase();
                        LoadData(enumDBLoad.SEND_PRICELIST_OPTION);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "BroadcastReceiver: X_PRICELIST_OPTION", ex);
        }
    }

    private void savePrclst_Grp(String[] data) {
        try {
            // Mirrors savePrclst_Option. With IDs A|B, the requests go X_PRICELIST_GRP§A, then
            // X_PRICELIST_GRP§B, and then the material passes start at index 0 because _prcLst was
            // cleared.
            if (data[1].equals("DATA")) {
                _datenMax = Integer.parseInt(data[2]);
                _daten.clear();

                sendStatus(appContext.getResources().getString(R.string.tx_dataload_prclstgrp) + "\n[" + (_prcLst.Counter() + 1) + "/" + _dataPricelist.length + "]", _daten.Counter());

                if (_datenMax == 0)
                    if (_prcLst.Counter() == (_dataPricelist.length - 1)) {
                        _prcLst.clear();
                        LoadData(enumDBLoad.SEND_PRICELIST_MAT);
                    } else {
                        _prcLst.increase();
                        LoadData(enumDBLoad.SEND_PRICELIST_GRP);
                    }
            } else {
                ContentValues newValues = new ContentValues();

                newValues.put("MandantID", data[2]);
                newValues.put("PrcLstID", data[3]);
                newValues.put("PrcLstGrp", data[4]);
                newValues.put("PrcLstGrpName", data[5]);
                newValues.put("Seq", Integer.parseInt(data[6]));
                newValues.put("PrintFlag", Integer.parseInt(data[7]));
                newValues.put("TrennFlag", Integer.parseInt(data[8]));
                newValues.put("PrcLstAddMat", data[9]);
                newValues.put("PrcLstGrpAddMat", data[10]);
                newValues.put("AddPrcLst", data[11]);
                newValues.put("PrcLstColor", Integer.parseInt(data[12]));
                newValues.put("PrcLstForeColor", Integer.parseInt(data[13]));

                dbAdapter.insertRecordsInDB("x_PriceList_Grp", null, newValues);
                _daten.increase();
                sendStatus(appContext.getResources().getString(R.string.tx_dataload_prclstgrp) + "...\n[" + (_prcLst.Counter() + 1) + "/" + _dataPricelist.length + "]", _daten.Counter());
                if (_datenMax == _daten.Counter())
                    if (_prcLst.Counter() == (_dataPricelist.length - 1)) {
                        _prcLst.clear();
                        LoadData(enumDBLoad.SEND_PRICELIST_MAT);
                    } else {
                        _prcLst.increase();
                        LoadData(enumDBLoad.SEND_PRICELIST_GRP);
                    }
            }
        } catch (Exception ex) {
            Log.e(TAG, "BroadcastReceiver: X_PRICELIST_GRP", ex);
        }
    }

    private void savePrclst_Material(String[] data) {
        // Unlike the option and group handlers, there is no try/catch here, so a parse failure or
        // a null _dataPricelist propagates out through isData.
        if (data[1].equals("DATA")) {
            _datenMax = Integer.parseInt(data[2]);
            _daten.clear();

            Log.v(TAG, "savePrclst_Material: " + "[" + (_prcLst.Counter() + 1) + "/" + _dataPricelist.length + "]");

            sendStatus(appContext.getResources().getString(R.string.tx_dataload_prclstmat) + "\n[" + (_prcLst.Counter() + 1) + "/" + _dataPricelist.length + "]", _daten.Counter());

            if (_datenMax == 0)
                if (_prcLst.Counter() == (_dataPricelist.length - 1)) {
                    // After the last ID, _prcLst is left on that last index rather than cleared,
                    // and the chain moves on to the CI tables.
                    LoadData(enumDBLoad.SEND_CI_KASSAPAY);
                } else {
                    _prcLst.increase();
                    LoadData(enumDBLoad.SEND_PRICELIST_MAT);
                }
        } else {
            Log.v(TAG, "savePrclst_Material: " + data[2] + "§" + data[3] + "§" + data[4] + "§" + data[6] + "§" + data[9] + "§" + data[23]);

            // Columns come from fixed positions in the record; positions 31 and 37 are not read.
            ContentValues newValues = new ContentValues();

            newValues.put("MandantID", data[2]);
            newValues.put("PrcLstID", data[3]);
            newValues.put("PriceLstTyp", data[4]);
            newValues.put("PrcLstGrp", data[5]);
            newValues.put("Seq", Integer.parseInt(data[6]));
            newValues.put("Pos", Integer.parseInt(data[7]));
            newValues.put("MaterialID", data[8]);
            newValues.put("IsRecipe", data[9]);
            newValues.put("EHID", data[10]);
            newValues.put("MaterialName", data[11]);
            newValues.put("PrcLstEHID", data[12]);
            newValues.put("Qty", Double.parseDouble(data[13]));
            newValues.put("PriceEK", Double.parseDouble(data[14]));
            newValues.put("Tax1", Double.parseDouble(data[15]));
            newValues.put("Tax2", Double.parseDouble(data[16]));
            newValues.put("PriceVK", Double.parseDouble(data[17]));
            newValues.put("Description", data[18]);
            newValues.put("HotKey", Integer.parseInt(data[19]));
            newValues.put("PrintFlag", Integer.parseInt(data[20]));
            newValues.put("PrcLstAddMat", data[21]);
            newValues.put("PrcLstGrpAddMat", data[22]);
            newValues.put("AddPrcLst", data[23]);
            newValues.put("PrcLstColor", Integer.parseInt(data[24]));
            newValues.put("PrcLstForeColor", Integer.parseInt(data[25]));
            newValues.put("Page", Integer.parseInt(data[26]));
            newValues.put("Col", Integer.parseInt(data[27]));
            newValues.put("Row", Integer.parseInt(data[28]));
            newValues.put("Width", Integer.parseInt(data[29]));
            newValues.put("Height", Integer.parseInt(data[30]));
            newValues.put("MatGrp1", data[32]);
            newValues.put("MatGrp2", data[33]);
            newValues.put("MatGrp3", data[34]);
            newValues.put("MatGrp4", data[35]);
            newValues.put("MatGrp5", data[36]);
            newValues.put("IsLocked", Integer.parseInt(data[38]));

            dbAdapter.insertRecordsInDB("x_PriceList_Material", null, newValues);
            _daten.increase();
            sendStatus(appContext.getResources().getString(R.string.tx_dataload_prclstmat) + "...\n[" + (_prcLst.Counter() + 1) + "/" + _dataPricelist.length + "]", _daten.Counter());

            if (_datenMax == _daten.Counter())
                if (_prcLst.Counter() == (_dataPricelist.length - 1)) {
                    LoadData(enumDBLoad.SEND_CI_KASSAPAY);
                } else {
                    _prcLst.increase();
                    LoadData(enumDBLoad.SEND_PRICELIST_MAT);
                }
        }
    }

    private void saveCI_KassaPay(String[] data) {
        // Three-column text table (LangID, C_ID, Text), loaded with the same header and record
        // pattern. An empty table goes directly to the journal step.
        if (data[1].equals("DATA")) {
            dbAdapter.deleteDB("s_CI_KassaPay");

            _datenMax = Integer.parseInt(data[2]);
            _daten.clear();
            sendStatus(appContext.getResources().getString(R.string.tx_dataload_kassapay), _daten.Counter());

            if (_datenMax == 0)
                LoadData(enumDBLoad.SEND_CI_JOURNAL);
        } else {
            ContentValues newValues = new ContentValues();

            newValues.put("LangID", data[2]);
            newValues.put("C_ID", data[3]);
            newValues.put("Text", data[4]);

            dbAdapter.insertRecordsInDB("s_CI_KassaPay", null, newValues);

            _daten.increase();
            sendStatus(appContext.getResources().getString(R.string.tx_dataload_kassapay) + "...", _daten.Counter());

            if (_datenMax == _daten.Counter())
                LoadData(enumDBLoad.SEND_CI_JOURNAL);
        }
    }

    private void saveCI_Journal(String[] data) {
        // Same three-column layout as s_CI_KassaPay, stored in s_CI_Journal and followed by the
        // MatGrp1 step.
        if (data[1].equals("DATA")) {
            dbAdapter.deleteDB("s_CI_Journal");

            _datenMax = Integer.parseInt(data[2]);
            _daten.clear();

            sendStatus(appContext.getResources().getString(R.string.tx_dataload_ci_journal), _daten.Counter());

            if (_datenMax == 0)
                LoadData(enumDBLoad.SEND_CI_MATGRP1);
        } else {
            ContentValues newValues = new ContentValues();

            newValues.put("LangID", data[2]);
            newValues.put("C_ID", data[3]);
            newValues.put("Text", data[4]);

            dbAdapter.insertRecordsInDB("s_CI_Journal", null, newValues);

            _daten.increase();

            sendStatus(appContext.getResources().getString(R.string.tx_dataload_ci_journal) + "...", _daten.Counter());

            if (_datenMax == _daten.Counter())
                LoadData(enumDBLoad.SEND_CI_MATGRP1);
        }
    }

    private void saveCI_MatGrp1(String[] data) {
        // Same three-column layout again, stored in s_CI_MatGrp1 and followed by the CI option
        // step.
        if (data[1].equals("DATA")) {
            dbAdapter.deleteDB("s_CI_MatGrp1");

            _datenMax = Integer.parseInt(data[2]);
            _daten.clear();

            sendStatus(appContext.getResources().getString(R.string.tx_dataload_ci_matgrp1), _daten.Counter());

            if (_datenMax == 0)
                LoadData(enumDBLoad.SEND_CI_OPTION);
        } else {
            ContentValues newValues = new ContentValues();

            newValues.put("LangID", data[2]);
            newValues.put("C_ID", data[3]);
            newValues.put("Text", data[4]);

            dbAdapter.insertRecordsInDB("s_CI_MatGrp1", null, newValues);

            _daten.increase();

            sendStatus(appContext.getResources().getString(R.string.tx_dataload_ci_matgrp1) + "...", _daten.Counter());

            if (_datenMax == _daten.Counter())
                LoadData(enumDBLoad.SEND_CI_OPTION);
        }
    }

    private void saveCI_Option(String[] data) {
        if (data[1].equals("DATA")) {
            dbAdapter.deleteDB("s_CI_Option");

            _datenMax = Integer.parseInt(data[2]);
            _daten.clear();

            sendStatus(appContext.getResources().getString(R.string.tx_dataload_ci_option), _daten.Counter());

            if (_datenMax == 0)
                LoadData(enumDBLoad.SEND_SZ_ADD);
        } else {
            ContentValues newValues = new ContentValues();

            newValues.put("MandantID", data[2]);
            // ID and UseID are stored upper-cased, whatever case the server sends.
            newValues.put("ID", data[3].toUpperCase());
            newValues.put("UseID", data[4].toUpperCase());
            newValues.put("Name", data[5]);
            newValues.put("Typ", data[6]);
            newValues.put("numValue", Double.parseDouble(data[7]));
            newValues.put("txtValue", data[8]);

            dbAdapter.insertRecordsInDB("s_CI_Option", null, newValues);

            _daten.increase();

            sendStatus(appContext.getResources().getString(R.string.tx_dataload_ci_option) + "...", _daten.Counter());

            if (_datenMax == _daten.Counter())
                LoadData(enumDBLoad.SEND_SZ_ADD);
        }
    }

    /**
     * speichert Zusatz Mitteilungen auf die DB
     */
    private void saveSZ_Add(String[] data) {
        // s_SZ_ADD, s_SZ_PRTMSG and s_SZ_SUPPLEMENT share one six-column layout and the same
        // header and record handling; only the table and the next step differ.
        if (data[1].equals("DATA")) {
            dbAdapter.deleteDB("s_SZ_ADD");

            _datenMax = Integer.parseInt(data[2]);
            _daten.clear();

            sendStatus(appContext.getResources().getString(R.string.tx_dataload_sz_add), _daten.Counter());

            if (_datenMax == 0)
                LoadData(enumDBLoad.SEND_SZ_PRTMSG);
        } else {
            ContentValues newValues = new ContentValues();

            newValues.put("SZTyp", data[2]);
            newValues.put("SZID", data[3]);
            newValues.put("Seq", Integer.parseInt(data[4]));
            newValues.put("txtValue", data[5]);
            newValues.put("SZColor", Integer.parseInt(data[6]));
            newValues.put("SZForeColor", Integer.parseInt(data[7]));

            dbAdapter.insertRecordsInDB("s_SZ_ADD", null, newValues);

            _daten.increase();
            sendStatus(appContext.getResources().getString(R.string.tx_dataload_sz_add) + "...", _daten.Counter());

            if (_datenMax == _daten.Counter())
                LoadData(enumDBLoad.SEND_SZ_PRTMSG);
        }
    }

    /**
     * speichert Druck Mitteilungen auf die DB
     */
    private void saveSZ_PrtMsg(String[] data) {
        if (data[1].equals("DATA")) {
            dbAdapter.deleteDB("s_SZ_PRTMSG");

            _datenMax = Integer.parseInt(data[2]);
            _daten.clear();

            sendStatus(appContext.getResources().getString(R.string.tx_dataload_sz_prtmsg), _daten.Counter());

            if (_datenMax == 0)
                LoadData(enumDBLoad.SEND_SZ_SUPPLEMENTS);
        } else {
            ContentValues newValues = new ContentValues();

            newValues.put("SZTyp", data[2]);
            newValues.put("SZID", data[3]);
            newValues.put("Seq", Integer.parseInt(data[4]));
            newValues.put("txtValue", data[5]);
            newValues.put("SZColor", Integer.parseInt(data[6]));
            newValues.put("SZForeColor", Integer.parseInt(data[7]));

            dbAdapter.insertRecordsInDB("s_SZ_PRTMSG", null, newValues);

            _daten.increase();

            sendStatus(appContext.getResources().getString(R.string.tx_dataload_sz_prtmsg) + "...", _daten.Counter());

            if (_datenMax == _daten.Counter())
                LoadData(enumDBLoad.SEND_SZ_SUPPLEMENTS);
        }
    }

    /**
     * speichert Zusatz Mitteilungen auf die DB
     */
    private void saveSZ_Supplements(String[] data) {
        if (data[1].equals("DATA")) {
            dbAdapter.deleteDB("s_SZ_SUPPLEMENT");

            _datenMax = Integer.parseInt(data[2]);
            _daten.clear();

            sendStatus(appContext.getResources().getString(R.string.tx_dataload_sz_supplements), _daten.Counter());

            // After supplements the chain reaches SEND_USER, which clears the caches and the user
            // table again before requesting users.
            if (_datenMax == 0)
                LoadData(enumDBLoad.SEND_USER);
        } else {
            ContentValues newValues = new ContentValues();

            newValues.put("SZTyp", data[2]);
            newValues.put("SZID", data[3]);
            newValues.put("Seq", Integer.parseInt(data[4]));
            newValues.put("txtValue", data[5]);
            newValues.put("SZColor", Integer.parseInt(data[6]));
            newValues.put("SZForeColor", Integer.parseInt(data[7]));

            dbAdapter.insertRecordsInDB("s_SZ_SUPPLEMENT", null, newValues);

            _daten.increase();

            sendStatus(appContext.getResources().getString(R.string.tx_dataload_sz_supplements) + "...", _daten.Counter());

            if (_datenMax == _daten.Counter())
                LoadData(enumDBLoad.SEND_USER);
        }
    }

    private void saveUser(String[] data) {
        if (data[1].equals("DATA")) {
            // Emptied again on the header, so the table holds only the users from this reply.
            dbAdapter.deleteDB("s_Users");

            _datenMax = Integer.parseInt(data[2]);
            _daten.clear();

            sendStatus(appContext.getResources().getString(R.string.tx_dataload_user), _daten.Counter());

            if (_datenMax == 0)
                LoadData(enumDBLoad.SEND_OPTIONS);
        } else {
            ContentValues newValues = new ContentValues();

            newValues.put("U_ID", data[2]);
            newValues.put("UserTyp", data[3]);
            newValues.put("Name", data[4]);
            // Password and Pin are stored as the strings received.
            newValues.put("Password", data[5]);
            newValues.put("Pin", data[6]);
            newValues.put("LanguageID", data[7]);

            dbAdapter.insertRecordsInDB("s_Users", null, newValues);

            _daten.increase();

            sendStatus(appContext.getResources().getString(R.string.tx_dataload_user) + "...", _daten.Counter());

            if (_datenMax == _daten.Counter())
                LoadData(enumDBLoad.SEND_OPTIONS);
        }
    }

    private void saveOptions(String[] data) {
        // Ends the load. data[1] becomes the print header and is persisted before LOAD_READY goes
        // out.
        Common_Settings.getInstance().setPrintHeader(data[1]);
        Common_Settings.getInstance().SaveSettings();


        // SEND_LOAD_READY has no step check, so an OPTIONS message at any point ends the chain,
        // sets isLoaded and returns _LoadStep to 0.
        LoadData(enumDBLoad.SEND_LOAD_READY);

        // Cleared after the ready step. The final message below uses its own fixed maximum of 100
        // with value 0 instead.
        _datenMax = 0;

        StatusMessage.getInstance().setMessage(enumMsgType.Status.getType() + enumMsgType.Progess.getType() + enumMsgType.ToastMsg.getType(), appContext.getResources().getString(R.string.tx_dataload_done), 100, 0, "loadUser");
        // Set last, after the server has been sent LOAD_READY and the done message has been
        // posted.
        isDataLoadedComplete = true;
    }
}
