/*
 * Turns broadcasts from a client service into local database rows, progress-bar updates and
 * further ACTION_CHILD broadcasts. Each server message is one string in the SERVER extra.
 * onReceive splits it on the section sign; field 0 picks a handler, and field 1 often tells a DATA
 * header that carries a row count from a row. Loading runs as a chain: a header clears a table and
 * sets the expected count, each row is inserted and counted, and the row that reaches the count
 * asks LoadDataFromServer for the next step. Counters, progress bar, database adapter and context
 * all live in the enclosing Common_DataReceive and persist between broadcasts, so a table's header
 * must arrive before its rows.
 */
package at.solsavio.connect;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import at.solsavio.Login;
import at.solsavio.R;
import at.solsavio.singleton.Common_Journal;

import org.jacoco.agent.rt.internal_1f1cc91.Offline;

/**
 * Receiver tied to one Common_DataReceive. Apart from that reference and the static probe array it
 * holds no state, so every count it keeps between broadcasts is read from and written to the
 * enclosing object.
 */
class Common_DataReceive$1 extends BroadcastReceiver {

    /**
     * Probe flags from the JaCoCo runtime, shared by all instances and filled lazily by
     * $jacocoInit. Setting an element records that a branch ran; it does not change what the
     * receiver does.
     */
    private static transient boolean[] $jacocoData;

    /**
     * Enclosing object holding the load state across broadcasts: iData and iDataCounter for table
     * loads, iDataLoaded for journal rows, iPrcLst and sPrcLsts for the per-price-list passes,
     * plus the progress bar, database adapter and context.
     */
    final Common_DataReceive dataReceive;

    /**
     * Must be given the Common_DataReceive whose fields it will update. The argument is not
     * checked here, so a null reference would only fail later inside onReceive.
     */
    Common_DataReceive$1(Common_DataReceive dataReceive) {
        super();
        // The probe array is fetched first so that every later probe write has an array to write
        // to.
        boolean[] probes = $jacocoInit();
        this.dataReceive = dataReceive;
        probes[0] = true;
    }

    /**
     * Handles one broadcast. The CONNECT action passes the server string to the enclosing object;
     * any other action is parsed as a server message. The tag checks are separate ifs, not an else
     * chain, so every block tests the same split array, and the closing SETTINGS and SHOW_INFO
     * checks look at field 1 of any message. Index and number errors are caught once for the whole
     * dispatch, and the progress bar is invalidated afterwards either way.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean[] probes = $jacocoInit();
        Log.wtf(Common_DataReceive.TAG, "onReceive - aufruf");
        probes[1] = true;
        // getExtras returns null when the intent carries no extras, and the next line then throws,
        // so senders must always attach the SERVER extra.
        Bundle bundle = intent.getExtras();
        probes[2] = true;
        // Read before the action is tested; the message branch below splits this value.
        String data = bundle.getString("SERVER");
        probes[3] = true;
        Log.wtf(Common_DataReceive.TAG, "Receive");
        probes[4] = true;
        // getAction must not be null here. Only this exact action takes the connect branch; any
        // other action string is parsed as a server message.
        if (intent.getAction().equals("at.solsavio.clientservice.action.ACTION_CONNECT")) {
            probes[5] = true;
            String serverData = bundle.getString("SERVER");
            probes[6] = true;
            // The raw SERVER string is handed unparsed to Common_DataReceive.access$100; no
            // splitting and no counter changes happen on this path.
            Common_DataReceive.access$100(this.dataReceive, serverData);
            probes[7] = true;
        } else {
            // Messages from the server are fields separated by the section sign
            String[] splitResult = data.split("§");
            // Example: "S_USER§DATA§3" gives [S_USER, DATA, 3]. A message with no section sign
            // gives a one-element array. Blocks that read field 1 do so only after their tag in
            // field 0 matches, and the final block checks the length first.
            probes[8] = true;
            // Only ArrayIndexOutOfBoundsException and NumberFormatException are caught for the
            // whole dispatch. A short row or a non-numeric field stops processing of this message
            // at that field, and any table deletes, inserts or counter changes made before it stay
            // in place. Other runtime exceptions are not caught here.
            try {
            if ((splitResult[0].equals("LOADDATA"))) {
                probes[10] = true;
                // Starts the load chain at step 0. The table blocks below carry it on by passing
                // the next step number to LoadDataFromServer once each table is complete.
                this.dataReceive.LoadDataFromServer(0);
                probes[11] = true;
            } else {
                probes[9] = true;
            }

            if ((splitResult[0].equals("SHUTOFF"))) {
                probes[13] = true;
            } else {
                probes[12] = true;
            }

            if ((splitResult[0].equals("ERROR"))) {
                probes[15] = true;
                // Field 1 is skipped and fields 2 and 3 go to setToast in that order. An ERROR
                // message with fewer than four fields ends in the logged index error instead of a
                // toast.
                this.dataReceive.setToast(splitResult[2], splitResult[3]);
                probes[16] = true;
            } else {
                probes[14] = true;
            }

            if ((splitResult[0].equals("TCP-STOPPED-TCP"))) {
                probes[18] = true;

                // stopService runs before the receiver is unregistered, so if it throws,
                // unregistering is skipped. unregisterReceiver throws IllegalArgumentException
                // when mReceiver is not registered; this catch logs that instead of passing it on.
                try {
                    this.dataReceive.mContext.stopService(this.dataReceive.mServiceIntent);
                    probes[19] = true;
                    this.dataReceive.mContext.getApplicationContext().unregisterReceiver(this.dataReceive.mReceiver);
                    probes[20] = true;
                } catch (Exception ex) {
                    probes[21] = true;
                    Log.wtf(Common_DataReceive.TAG, "BroadcastReceiver - TCP-STOPPED-TCP - ERR: " + ex.getMessage());
                    probes[22] = true;
                }
            } else {
                probes[17] = true;
            }

            // Users table. The DATA header clears s_Users and sets up the count and progress bar,
            // and each following row inserts one user. The same header-then-rows pattern repeats
            // for most tables below.
            if ((splitResult[0].equals("S_USER"))) {
                probes[24] = true;
                if ((splitResult[1].equals("DATA"))) {
                    probes[25] = true;
                    // The table is emptied before the count is parsed. A malformed count therefore
                    // leaves the table empty, and a load that stops halfway keeps only the rows
                    // received so far.
                    this.dataReceive.mDBAdapter.deleteDB("s_Users");
                    probes[26] = true;
                    // iData holds the announced row total and iDataCounter counts inserted rows.
                    // Every row block compares the two to find the end of its table.
                    this.dataReceive.iData = Integer.parseInt(splitResult[2]);
                    probes[27] = true;
                    this.dataReceive.SetLoading(R.string.tx_dataload_user);
                    probes[28] = true;
                    // The bar's maximum is the announced count, so its progress equals the rows
                    // inserted so far.
                    this.dataReceive.pbStatusBar.setMax(this.dataReceive.iData);
                    probes[29] = true;
                    this.dataReceive.pbStatusBar.setProgress(0);
                    probes[30] = true;
                    this.dataReceive.iDataCounter = 0;
                    probes[31] = true;
                    // With zero rows announced, no row message will ever reach the count. The
                    // header therefore advances the chain to step 1 itself.
                    if ((this.dataReceive.iData == 0)) {
                        probes[33] = true;
                        this.dataReceive.LoadDataFromServer(1);
                        probes[34] = true;
                    } else {
                        probes[32] = true;
                    }
                } else {
                    // Fields 2 to 7 fill the user columns. A row with fewer than eight fields
                    // throws on the first missing field before the insert, so the counter does not
                    // advance for it.
                    ContentValues values = new ContentValues();
                    probes[35] = true;
                    values.put("U_ID", splitResult[2]);
                    probes[36] = true;
                    values.put("UserTyp", splitResult[3]);
                    probes[37] = true;
                    values.put("Name", splitResult[4]);
                    probes[38] = true;
                    values.put("Password", splitResult[5]);
                    probes[39] = true;
                    values.put("Pin", splitResult[6]);
                    probes[40] = true;
                    values.put("LanguageID", splitResult[7]);
                    probes[41] = true;
                    this.dataReceive.mDBAdapter.insertRecordsInDB("s_Users", null, values);
                    probes[42] = true;
                    this.dataReceive.iDataCounter++;
                    probes[43] = true;
                    // Progress is set after the insert, so the bar reflects rows that were
                    // actually handed to the database adapter.
                    this.dataReceive.pbStatusBar.setProgress(this.dataReceive.iDataCounter);
                    probes[44] = true;
                    // Tests the announced total, not the row's position. The user is stored as
                    // last user only when the header announced exactly one user; with a count of
                    // 2, neither row is stored.
                    if ((this.dataReceive.iData == 1)) {
                        probes[46] = true;
                        SharedPreferences settings = this.dataReceive.mContext.getSharedPreferences("ssis_prefences", Context.MODE_PRIVATE);
                        probes[47] = true;
                        SharedPreferences.Editor editor = settings.edit();
                        probes[48] = true;
                        editor.putString("LastUser", splitResult[2]);
                        probes[49] = true;
                        editor.putString("LastUserName", splitResult[4]);
                        probes[50] = true;
                        // commit writes the preferences synchronously before the load continues;
                        // its boolean result is not checked.
                        editor.commit();
                        probes[51] = true;
                    } else {
                        probes[45] = true;
                    }

                    // Example: header count 3. Rows raise iDataCounter to 1, 2 and 3, and only the
                    // third equals iData and requests step 1. A fourth row would make it 4, which
                    // never matches again.
                    if ((this.dataReceive.iData == this.dataReceive.iDataCounter)) {
                        probes[53] = true;
                        this.dataReceive.LoadDataFromServer(1);
                        probes[54] = true;
                    } else {
                        probes[52] = true;
                    }
                }
            } else {
                probes[23] = true;
            }

            // Same pattern for x_Local, with completion requesting step 2. Counter, Seq, Page and
            // both colours are parsed as int, so a non-numeric value in field 3 or fields 5 to 8
            // aborts the row before the insert.
            if ((splitResult[0].equals("X_LOCAL"))) {
                probes[56] = true;
                if ((splitResult[1].equals("DATA"))) {
                    probes[57] = true;
                    this.dataReceive.mDBAdapter.deleteDB("x_Local");
                    probes[58] = true;
                    this.dataReceive.iData = Integer.parseInt(splitResult[2]);
                    probes[59] = true;
                    this.dataReceive.SetLoading(R.string.tx_dataload_local);
                    probes[60] = true;
                    this.dataReceive.pbStatusBar.setMax(this.dataReceive.iData);
                    probes[61] = true;
                    this.dataReceive.pbStatusBar.setProgress(0);
                    probes[62] = true;
                    this.dataReceive.iDataCounter = 0;
                    probes[63] = true;
                    if ((this.dataReceive.iData == 0)) {
                        probes[65] = true;
                        this.dataReceive.LoadDataFromServer(2);
                        probes[66] = true;
                    } else {
                        probes[64] = true;
                    }
                } else {
                    ContentValues values = new ContentValues();
                    probes[67] = true;
                    values.put("LocalID", splitResult[2]);
                    probes[68] = true;
                    values.put("Counter", Integer.parseInt(splitResult[3]));
                    probes[69] = true;
                    values.put("Text", splitResult[4]);
                    probes[70] = true;
                    values.put("Seq", Integer.parseInt(splitResult[5]));
                    probes[71] = true;
                    values.put("Page", Integer.parseInt(splitResult[6]));
                    probes[72] = true;
                    values.put("BackColor", Integer.parseInt(splitResult[7]));
                    probes[73] = true;
                    values.put("ForeColor", Integer.parseInt(splitResult[8]));
                    probes[74] = true;
                    this.dataReceive.mDBAdapter.insertRecordsInDB("x_Local", null, values);
                    probes[75] = true;
                    this.dataReceive.iDataCounter++;
                    probes[76] = true;
                    this.dataReceive.pbStatusBar.setProgress(this.dataReceive.iDataCounter);
                    probes[77] = true;
                    if ((this.dataReceive.iData == this.dataReceive.iDataCounter)) {
                        probes[79] = true;
                        this.dataReceive.LoadDataFromServer(2);
                        probes[80] = true;
                    } else {
                        probes[78] = true;
                    }
                }
            } else {
                probes[55] = true;
            }

            // x_LocalPlace rows add LocalPlaceID in field 3, which moves Counter and the later
            // columns one field to the right of the x_Local layout. Completion requests step 3.
            if ((splitResult[0].equals("X_LOCALPLACE"))) {
                probes[82] = true;
                if ((splitResult[1].equals("DATA"))) {
                    probes[83] = true;
                    this.dataReceive.mDBAdapter.deleteDB("x_LocalPlace");
                    probes[84] = true;
                    this.dataReceive.iData = Integer.parseInt(splitResult[2]);
                    probes[85] = true;
                    this.dataReceive.SetLoading(R.string.tx_dataload_localplace);
                    probes[86] = true;
                    this.dataReceive.pbStatusBar.setMax(this.dataReceive.iData);
                    probes[87] = true;
                    this.dataReceive.pbStatusBar.setProgress(0);
                    probes[88] = true;
                    this.dataReceive.iDataCounter = 0;
                    probes[89] = true;
                    if ((this.dataReceive.iData == 0)) {
                        probes[91] = true;
                        this.dataReceive.LoadDataFromServer(3);
                        probes[92] = true;
                    } else {
                        probes[90] = true;
                    }
                } else {
                    ContentValues values = new ContentValues();
                    probes[93] = true;
                    values.put("LocalID", splitResult[2]);
                    probes[94] = true;
                    values.put("LocalPlaceID", splitResult[3]);
                    probes[95] = true;
                    values.put("Counter", Integer.parseInt(splitResult[4]));
                    probes[96] = true;
                    values.put("Text", splitResult[5]);
                    probes[97] = true;
                    values.put("Seq", Integer.parseInt(splitResult[6]));
                    probes[98] = true;
                    values.put("BackColor", Integer.parseInt(splitResult[7]));
                    probes[99] = true;
                    values.put("ForeColor", Integer.parseInt(splitResult[8]));
                    probes[100] = true;
                    this.dataReceive.mDBAdapter.insertRecordsInDB("x_LocalPlace", null, values);
                    probes[101] = true;
                    this.dataReceive.iDataCounter++;
                    probes[102] = true;
                    this.dataReceive.pbStatusBar.setProgress(this.dataReceive.iDataCounter);
                    probes[103] = true;
                    if ((this.dataReceive.iData == this.dataReceive.iDataCounter)) {
                        probes[105] = true;
                        this.dataReceive.LoadDataFromServer(3);
                        probes[106] = true;
                    } else {
                        probes[104] = true;
                    }
                }
            } else {
                probes[81] = true;
            }

            // x_LocalPlacePers adds LocalPlacePersID in field 4, so a row needs ten fields.
            // Completion requests step 4.
            if ((splitResult[0].equals("X_LOCALPLACEPERS"))) {
                probes[108] = true;
                if ((splitResult[1].equals("DATA"))) {
                    probes[109] = true;
                    this.dataReceive.mDBAdapter.deleteDB("x_LocalPlacePers");
                    probes[110] = true;
                    this.dataReceive.iData = Integer.parseInt(splitResult[2]);
                    probes[111] = true;
                    this.dataReceive.SetLoading(R.string.tx_dataload_localplacepers);
                    probes[112] = true;
                    this.dataReceive.pbStatusBar.setMax(this.dataReceive.iData);
                    probes[113] = true;
                    this.dataReceive.pbStatusBar.setProgress(0);
                    probes[114] = true;
                    this.dataReceive.iDataCounter = 0;
                    probes[115] = true;
                    if ((this.dataReceive.iData == 0)) {
                        probes[117] = true;
                        this.dataReceive.LoadDataFromServer(4);
                        probes[118] = true;
                    } else {
                        probes[116] = true;
                    }
                } else {
                    ContentValues values = new ContentValues();
                    probes[119] = true;
                    values.put("LocalID", splitResult[2]);
                    probes[120] = true;
                    values.put("LocalPlaceID", splitResult[3]);
                    probes[121] = true;
                    values.put("LocalPlacePersID", splitResult[4]);
                    probes[122] = true;
                    values.put("Counter", Integer.parseInt(splitResult[5]));
                    probes[123] = true;
                    values.put("Text", splitResult[6]);
                    probes[124] = true;
                    values.put("Seq", Integer.parseInt(splitResult[7]));
                    probes[125] = true;
                    values.put("BackColor", Integer.parseInt(splitResult[8]));
                    probes[126] = true;
                    values.put("ForeColor", Integer.parseInt(splitResult[9]));
                    probes[127] = true;
                    this.dataReceive.mDBAdapter.insertRecordsInDB("x_LocalPlacePers", null, values);
                    probes[128] = true;
                    this.dataReceive.iDataCounter++;
                    probes[129] = true;
                    this.dataReceive.pbStatusBar.setProgress(this.dataReceive.iDataCounter);
                    probes[130] = true;
                    if ((this.dataReceive.iData == this.dataReceive.iDataCounter)) {
                        probes[132] = true;
                        this.dataReceive.LoadDataFromServer(4);
                        probes[133] = true;
                    } else {
                        probes[131] = true;
                    }
                }
            } else {
                probes[107] = true;
            }

            // The price-list header starts a multi-pass load. It clears the list, group and
            // material tables together and stores the list identifiers that drive the later
            // per-list passes for groups and materials.
            if ((splitResult[0].equals("X_PRICELIST"))) {
                probes[135] = true;
                if ((splitResult[1].equals("DATA"))) {
                    probes[136] = true;
                    // Reset here so that the group pass starts at the first identifier.
                    this.dataReceive.iPrcLst = 0;
                    probes[137] = true;
                    // The identifiers in field 3 are pipe-separated. split takes a regex, so the
                    // pipe is escaped. Example: "7|9|12" gives three entries, and the group and
                    // material passes each run three times.
                    this.dataReceive.sPrcLsts = splitResult[3].split("\\|");
                    probes[138] = true;
                    this.dataReceive.iData = Integer.parseInt(splitResult[2]);
                    probes[139] = true;
                    // All three price tables are cleared only here. The group and material headers
                    // below do not clear their tables, so rows from every list build up in them.
                    this.dataReceive.mDBAdapter.deleteDB("x_PriceList");
                    probes[140] = true;
                    this.dataReceive.mDBAdapter.deleteDB("x_PriceList_Grp");
                    probes[141] = true;
                    this.dataReceive.mDBAdapter.deleteDB("x_PriceList_Material");
                    probes[142] = true;
                    this.dataReceive.SetLoading(R.string.tx_dataload_prclst);
                    probes[143] = true;
                    this.dataReceive.pbStatusBar.setMax(this.dataReceive.iData);
                    probes[144] = true;
                    this.dataReceive.pbStatusBar.setProgress(0);
                    probes[145] = true;
                    this.dataReceive.iDataCounter = 0;
                    probes[146] = true;
                    if ((this.dataReceive.iData == 0)) {
                        probes[148] = true;
                        this.dataReceive.LoadDataFromServer(5);
                        probes[149] = true;
                    } else {
                        probes[147] = true;
                    }
                } else {
                    // A price-list row needs thirty fields (0 to 29). The seven day flags,
                    // Nachbuch, Seq, HotKey and both colours are parsed as int. AbPerc and
                    // FixPrice use Double.parseDouble, which expects a dot as the decimal
                    // separator.
                    ContentValues values = new ContentValues();
                    probes[150] = true;
                    values.put("MandantID", splitResult[2]);
                    probes[151] = true;
                    values.put("PrcLstID", splitResult[3]);
                    probes[152] = true;
                    values.put("Type", splitResult[4]);
                    probes[153] = true;
                    values.put("PrcLstName", splitResult[5]);
                    probes[154] = true;
                    values.put("Nachbuch", Integer.parseInt(splitResult[6]));
                    probes[155] = true;
                    values.put("FromDate", splitResult[7]);
                    probes[156] = true;
                    values.put("FromTime", splitResult[8]);
                    probes[157] = true;
                    values.put("ToDate", splitResult[9]);
                    probes[158] = true;
                    values.put("ToTime", splitResult[10]);
                    probes[159] = true;
                    values.put("Seq", Integer.parseInt(splitResult[11]));
                    probes[160] = true;
                    values.put("Description", splitResult[12]);
                    probes[161] = true;
                    values.put("MoAct", Integer.parseInt(splitResult[13]));
                    probes[162] = true;
                    values.put("DiAct", Integer.parseInt(splitResult[14]));
                    probes[163] = true;
                    values.put("MiAct", Integer.parseInt(splitResult[15]));
                    probes[164] = true;
                    values.put("DoAct", Integer.parseInt(splitResult[16]));
                    probes[165] = true;
                    values.put("FrAct", Integer.parseInt(splitResult[17]));
                    probes[166] = true;
                    values.put("SaAct", Integer.parseInt(splitResult[18]));
                    probes[167] = true;
                    values.put("SoAct", Integer.parseInt(splitResult[19]));
                    probes[168] = true;
                    values.put("CurrencyID", splitResult[20]);
                    probes[169] = true;
                    values.put("AbPerc", Double.parseDouble(splitResult[21]));
                    probes[170] = true;
                    values.put("FixPrice", Double.parseDouble(splitResult[22]));
                    probes[171] = true;
                    values.put("SysMsg1", splitResult[23]);
                    probes[172] = true;
                    values.put("SysMsg2", splitResult[24]);
                    probes[173] = true;
                    values.put("HotKey", Integer.parseInt(splitResult[25]));
                    probes[174] = true;
                    values.put("AddMat", splitResult[26]);
                    probes[175] = true;
                    values.put("AddPrcLst", splitResult[27]);
                    probes[176] = true;
                    values.put("PrcLstColor", Integer.parseInt(splitResult[28]));
                    probes[177] = true;
                    values.put("PrcLstForeColor", Integer.parseInt(splitResult[29]));
                    probes[178] = true;
                    this.dataReceive.mDBAdapter.insertRecordsInDB("x_PriceList", null, values);
                    probes[179] = true;
                    this.dataReceive.iDataCounter++;
                    probes[180] = true;
                    this.dataReceive.pbStatusBar.setProgress(this.dataReceive.iDataCounter);
                    probes[181] = true;
                    // The last price-list row requests step 5, the same step the group block
                    // requests again for each further list.
                    if ((this.dataReceive.iData == this.dataReceive.iDataCounter)) {
                        probes[183] = true;
                        this.dataReceive.LoadDataFromServer(5);
                        probes[184] = true;
                    } else {
                        probes[182] = true;
                    }
                }
            } else {
                probes[134] = true;
            }

            // Group rows are loaded once per price-list identifier. break priceListGroupLoad
            // leaves the handler once a decision is made. The inner catch takes any Exception,
            // logs it and leaves the outer block, so errors here never reach the method's general
            // catch.
            if (!(splitResult[0].equals("X_PRICELIST_GRP"))) {
                probes[185] = true;
            } else {
                priceListGroupBlock:
                {
                    priceListGroupLoad:
                    {
                        try {
                            probes[186] = true;
                            if ((splitResult[1].equals("DATA"))) {
                                probes[187] = true;
                                // The group count is per list, so iData, the bar and iDataCounter
                                // are reset for every list's header.
                                this.dataReceive.iData = Integer.parseInt(splitResult[2]);
                                probes[188] = true;
                                this.dataReceive.pbStatusBar.setMax(this.dataReceive.iData);
                                probes[189] = true;
                                this.dataReceive.pbStatusBar.setProgress(0);
                                probes[190] = true;
                                this.dataReceive.iDataCounter = 0;
                                probes[191] = true;
                                // A list with zero groups has no rows to finish it, so the header
                                // itself moves iPrcLst on to the next list.
                                if ((this.dataReceive.iData == 0)) {
                                    probes[192] = true;
                                    this.dataReceive.iPrcLst += 1;
                                    probes[193] = true;
                                    // All price lists done: continue with the materials
                                    if ((this.dataReceive.iPrcLst >= this.dataReceive.sPrcLsts.length)) {
                                        probes[194] = true;
                                        // Resetting to 0 lets the material pass start at the first
                                        // identifier and show its loading label, which depends on
                                        // iPrcLst being 0.
                                        this.dataReceive.iPrcLst = 0;
                                        probes[195] = true;
                                        this.dataReceive.LoadDataFromServer(6);
                                        probes[196] = true;
                                        break priceListGroupLoad;
                                    }

                                    // More lists remain, so step 5 is requested again for the next
                                    // list's groups.
                                    this.dataReceive.LoadDataFromServer(5);
                                    probes[197] = true;
                                    break priceListGroupLoad;
                                }

                                // The loading label is set only for the first list. Headers for
                                // later lists only reset the count and the bar.
                                if ((this.dataReceive.iPrcLst != 0)) {
                                    probes[198] = true;
                                    break priceListGroupLoad;
                                }

                                probes[199] = true;
                                this.dataReceive.SetLoading(R.string.tx_dataload_prclstgrp);
                                probes[200] = true;
                                break priceListGroupLoad;
                            }

                            // A group row needs fourteen fields. Seq, PrintFlag, TrennFlag and
                            // both colours are ints; the remaining fields are stored as text.
                            ContentValues values = new ContentValues();
                            probes[201] = true;
                            values.put("MandantID", splitResult[2]);
                            probes[202] = true;
                            values.put("PrcLstID", splitResult[3]);
                            probes[203] = true;
                            values.put("PrcLstGrp", splitResult[4]);
                            probes[204] = true;
                            values.put("PrcLstGrpName", splitResult[5]);
                            probes[205] = true;
                            values.put("Seq", Integer.parseInt(splitResult[6]));
                            probes[206] = true;
                            values.put("PrintFlag", Integer.parseInt(splitResult[7]));
                            probes[207] = true;
                            values.put("TrennFlag", Integer.parseInt(splitResult[8]));
                            probes[208] = true;
                            values.put("PrcLstAddMat", splitResult[9]);
                            probes[209] = true;
                            values.put("PrcLstGrpAddMat", splitResult[10]);
                            probes[210] = true;
                            values.put("AddPrcLst", splitResult[11]);
                            probes[211] = true;
                            values.put("PrcLstColor", Integer.parseInt(splitResult[12]));
                            probes[212] = true;
                            values.put("PrcLstForeColor", Integer.parseInt(splitResult[13]));
                            probes[213] = true;
                            this.dataReceive.mDBAdapter.insertRecordsInDB("x_PriceList_Grp", null, values);
                            probes[214] = true;
                            this.dataReceive.iDataCounter++;
                            probes[215] = true;
                            this.dataReceive.pbStatusBar.setProgress(this.dataReceive.iDataCounter);
                            probes[216] = true;
                            // Rows before the end of the list stop here. Only the row that makes
                            // iDataCounter equal iData moves on to the next list.
                            if ((this.dataReceive.iData != this.dataReceive.iDataCounter)) {
                                probes[217] = true;
                                break priceListGroupLoad;
                            }

                            probes[218] = true;
                            // Example with identifiers "7|9" (length 2). The last group row of
                            // list 7 raises iPrcLst to 1, which is below 2, so step 5 is
                            // requested. The last row of list 9 raises it to 2, so it is reset to
                            // 0 and step 6 starts the materials.
                            this.dataReceive.iPrcLst += 1;
                            probes[219] = true;
                            if ((this.dataReceive.iPrcLst >= this.dataReceive.sPrcLsts.length)) {
                                probes[220] = true;
                                this.dataReceive.iPrcLst = 0;
                                probes[221] = true;
                                this.dataReceive.LoadDataFromServer(6);
                                probes[222] = true;
                                break priceListGroupLoad;
                            }

                            this.dataReceive.LoadDataFromServer(5);
                        } catch (Exception e) {
                            probes[225] = true;
                            Log.wtf(Common_DataReceive.TAG, "ERR: " + e.toString());
                            probes[226] = true;
                            break priceListGroupBlock;
                        }

                        probes[223] = true;
                    }

                    probes[224] = true;
                }
            }

            // Material rows are loaded per identifier like groups, counting with iPrcLst from 0.
            // Here the end test is equality with the list count, and iPrcLst is left at that count
            // afterwards. Completion requests step 7.
            if ((splitResult[0].equals("X_PRICELIST_MAT"))) {
                probes[228] = true;
                if ((splitResult[1].equals("DATA"))) {
                    probes[229] = true;
                    this.dataReceive.iData = Integer.parseInt(splitResult[2]);
                    probes[230] = true;
                    this.dataReceive.pbStatusBar.setMax(this.dataReceive.iData);
                    probes[231] = true;
                    this.dataReceive.pbStatusBar.setProgress(0);
                    probes[232] = true;
                    this.dataReceive.iDataCounter = 0;
                    probes[233] = true;
                    // A list with zero materials advances iPrcLst from its header. Example with
                    // two lists: a first empty header makes it 1 and requests step 6 again, and a
                    // second makes it 2 and requests step 7.
                    if ((this.dataReceive.iData == 0)) {
                        probes[234] = true;
                        this.dataReceive.iPrcLst += 1;
                        probes[235] = true;
                        if ((this.dataReceive.iPrcLst == this.dataReceive.sPrcLsts.length)) {
                            probes[236] = true;
                            this.dataReceive.LoadDataFromServer(7);
                            probes[237] = true;
                        } else {
                            this.dataReceive.LoadDataFromServer(6);
                            probes[238] = true;
                        }
                    } else {
                        // As with groups, the material loading label is shown only for the first
                        // list.
                        if ((this.dataReceive.iPrcLst == 0)) {
                            probes[240] = true;
                            this.dataReceive.SetLoading(R.string.tx_dataload_prclstmat);
                            probes[241] = true;
                        } else {
                            probes[239] = true;
                        }
                    }
                } else {
                    // Logs selected fields of the row, joined by the section sign, before parsing.
                    // Building this string already throws for rows shorter than 24 fields.
                    Log.wtf(Common_DataReceive.TAG, splitResult[2] + "§" + splitResult[3] + "§" + splitResult[4] + "§" + splitResult[6] + "§" + splitResult[9] + "§" + splitResult[23]);
                    probes[242] = true;
                    // A material row is read up to field 33, so it needs at least 34 fields. Qty,
                    // both prices and both taxes are doubles; Seq, Pos, HotKey, PrintFlag, both
                    // colours and IsLocked are ints.
                    ContentValues values = new ContentValues();
                    probes[243] = true;
                    values.put("MandantID", splitResult[2]);
                    probes[244] = true;
                    values.put("PrcLstID", splitResult[3]);
                    probes[245] = true;
                    values.put("PriceLstTyp", splitResult[4]);
                    probes[246] = true;
                    values.put("PrcLstGrp", splitResult[5]);
                    probes[247] = true;
                    values.put("Seq", Integer.parseInt(splitResult[6]));
                    probes[248] = true;
                    values.put("Pos", Integer.parseInt(splitResult[7]));
                    probes[249] = true;
                    values.put("MaterialID", splitResult[8]);
                    probes[250] = true;
                    values.put("IsRecipe", splitResult[9]);
                    probes[251] = true;
                    values.put("EHID", splitResult[10]);
                    probes[252] = true;
                    values.put("MaterialName", splitResult[11]);
                    probes[253] = true;
                    values.put("PrcLstEHID", splitResult[12]);
                    probes[254] = true;
                    values.put("Qty", Double.parseDouble(splitResult[13]));
                    probes[255] = true;
                    values.put("PriceEK", Double.parseDouble(splitResult[14]));
                    probes[256] = true;
                    values.put("Tax1", Double.parseDouble(splitResult[15]));
                    probes[257] = true;
                    values.put("Tax2", Double.parseDouble(splitResult[16]));
                    probes[258] = true;
                    values.put("PriceVK", Double.parseDouble(splitResult[17]));
                    probes[259] = true;
                    values.put("Description", splitResult[18]);
                    probes[260] = true;
                    values.put("HotKey", Integer.parseInt(splitResult[19]));
                    probes[261] = true;
                    values.put("PrintFlag", Integer.parseInt(splitResult[20]));
                    probes[262] = true;
                    values.put("PrcLstAddMat", splitResult[21]);
                    probes[263] = true;
                    values.put("PrcLstGrpAddMat", splitResult[22]);
                    probes[264] = true;
                    values.put("AddPrcLst", splitResult[23]);
                    probes[265] = true;
                    values.put("PrcLstColor", Integer.parseInt(splitResult[24]));
                    probes[266] = true;
                    values.put("PrcLstForeColor", Integer.parseInt(splitResult[25]));
                    probes[267] = true;
                    values.put("MatGrp1", splitResult[26]);
                    probes[268] = true;
                    values.put("MatGrp2", splitResult[27]);
                    probes[269] = true;
                    values.put("MatGrp3", splitResult[28]);
                    probes[270] = true;
                    values.put("MatGrp4", splitResult[29]);
                    probes[271] = true;
                    values.put("MatGrp5", splitResult[30]);
                    probes[272] = true;
                    values.put("IsLocked", Integer.parseInt(splitResult[33]));
                    probes[273] = true;
                    this.dataReceive.mDBAdapter.insertRecordsInDB("x_PriceList_Material", null, values);
                    probes[274] = true;
                    this.dataReceive.iDataCounter++;
                    probes[275] = true;
                    this.dataReceive.pbStatusBar.setProgress(this.dataReceive.iDataCounter);
                    probes[276] = true;
                    // This list's header reset iData and iDataCounter, so equality marks the end
                    // of the current list only, not of the whole material pass.
                    if ((this.dataReceive.iData == this.dataReceive.iDataCounter)) {
                        probes[278] = true;
                        this.dataReceive.iPrcLst += 1;
                        probes[279] = true;
                        if ((this.dataReceive.iPrcLst == this.dataReceive.sPrcLsts.length)) {
                            probes[280] = true;
                            this.dataReceive.LoadDataFromServer(7);
                            probes[281] = true;
                        } else {
                            this.dataReceive.LoadDataFromServer(6);
                            probes[282] = true;
                        }
                    } else {
                        probes[277] = true;
                    }
                }
            } else {
                probes[227] = true;
            }

            // The three CI_ tables (KassaPay, Journal, MatGrp1) share a three-column row of
            // LangID, C_ID and Text in fields 2 to 4. Each header clears its own table, and
            // completion requests steps 8, 9 and 10 respectively.
            if ((splitResult[0].equals("CI_KASSAPAY"))) {
                probes[284] = true;
                if ((splitResult[1].equals("DATA"))) {
                    probes[285] = true;
                    this.dataReceive.mDBAdapter.deleteDB("s_CI_KassaPay");
                    probes[286] = true;
                    this.dataReceive.iData = Integer.parseInt(splitResult[2]);
                    probes[287] = true;
                    this.dataReceive.SetLoading(R.string.tx_dataload_kassapay);
                    probes[288] = true;
                    this.dataReceive.pbStatusBar.setMax(this.dataReceive.iData);
                    probes[289] = true;
                    this.dataReceive.pbStatusBar.setProgress(0);
                    probes[290] = true;
                    this.dataReceive.iDataCounter = 0;
                    probes[291] = true;
                    if ((this.dataReceive.iData == 0)) {
                        probes[293] = true;
                        this.dataReceive.LoadDataFromServer(8);
                        probes[294] = true;
                    } else {
                        probes[292] = true;
                    }
                } else {
                    ContentValues values = new ContentValues();
                    probes[295] = true;
                    values.put("LangID", splitResult[2]);
                    probes[296] = true;
                    values.put("C_ID", splitResult[3]);
                    probes[297] = true;
                    values.put("Text", splitResult[4]);
                    probes[298] = true;
                    this.dataReceive.mDBAdapter.insertRecordsInDB("s_CI_KassaPay", null, values);
                    probes[299] = true;
                    this.dataReceive.iDataCounter++;
                    probes[300] = true;
                    this.dataReceive.pbStatusBar.setProgress(this.dataReceive.iDataCounter);
                    probes[301] = true;
                    if ((this.dataReceive.iData == this.dataReceive.iDataCounter)) {
                        probes[303] = true;
                        this.dataReceive.LoadDataFromServer(8);
                        probes[304] = true;
                    } else {
                        probes[302] = true;
                    }
                }
            } else {
                probes[283] = true;
            }

            // Same as CI_KASSAPAY apart from the table, the loading label and the next step, which
            // is 9.
            if ((splitResult[0].equals("CI_JOURNAL"))) {
                probes[306] = true;
                if ((splitResult[1].equals("DATA"))) {
                    probes[307] = true;
                    this.dataReceive.mDBAdapter.deleteDB("s_CI_Journal");
                    probes[308] = true;
                    this.dataReceive.iData = Integer.parseInt(splitResult[2]);
                    probes[309] = true;
                    this.dataReceive.SetLoading(R.string.tx_dataload_ci_journal);
                    probes[310] = true;
                    this.dataReceive.pbStatusBar.setMax(this.dataReceive.iData);
                    probes[311] = true;
                    this.dataReceive.pbStatusBar.setProgress(0);
                    probes[312] = true;
                    this.dataReceive.iDataCounter = 0;
                    probes[313] = true;
                    if ((this.dataReceive.iData == 0)) {
                        probes[315] = true;
                        this.dataReceive.LoadDataFromServer(9);
                        probes[316] = true;
                    } else {
                        probes[314] = true;
                    }
                } else {
                    ContentValues values = new ContentValues();
                    probes[317] = true;
                    values.put("LangID", splitResult[2]);
                    probes[318] = true;
                    values.put("C_ID", splitResult[3]);
                    probes[319] = true;
                    values.put("Text", splitResult[4]);
                    probes[320] = true;
                    this.dataReceive.mDBAdapter.insertRecordsInDB("s_CI_Journal", null, values);
                    probes[321] = true;
                    this.dataReceive.iDataCounter++;
                    probes[322] = true;
                    this.dataReceive.pbStatusBar.setProgress(this.dataReceive.iDataCounter);
                    probes[323] = true;
                    if ((this.dataReceive.iData == this.dataReceive.iDataCounter)) {
                        probes[325] = true;
                        this.dataReceive.LoadDataFromServer(9);
                        probes[326] = true;
                    } else {
                        probes[324] = true;
                    }
                }
            } else {
                probes[305] = true;
            }

            // Same three-column layout. An empty header or the last row requests step 10.
            if ((splitResult[0].equals("CI_MATGRP1"))) {
                probes[328] = true;
                if ((splitResult[1].equals("DATA"))) {
                    probes[329] = true;
                    this.dataReceive.mDBAdapter.deleteDB("s_CI_MatGrp1");
                    probes[330] = true;
                    this.dataReceive.iData = Integer.parseInt(splitResult[2]);
                    probes[331] = true;
                    this.dataReceive.SetLoading(R.string.tx_dataload_ci_matgrp1);
                    probes[332] = true;
                    this.dataReceive.pbStatusBar.setMax(this.dataReceive.iData);
                    probes[333] = true;
                    this.dataReceive.pbStatusBar.setProgress(0);
                    probes[334] = true;
                    this.dataReceive.iDataCounter = 0;
                    probes[335] = true;
                    if ((this.dataReceive.iData == 0)) {
                        probes[337] = true;
                        this.dataReceive.LoadDataFromServer(10);
                        probes[338] = true;
                    } else {
                        probes[336] = true;
                    }
                } else {
                    ContentValues values = new ContentValues();
                    probes[339] = true;
                    values.put("LangID", splitResult[2]);
                    probes[340] = true;
                    values.put("C_ID", splitResult[3]);
                    probes[341] = true;
                    values.put("Text", splitResult[4]);
                    probes[342] = true;
                    this.dataReceive.mDBAdapter.insertRecordsInDB("s_CI_MatGrp1", null, values);
                    probes[343] = true;
                    this.dataReceive.iDataCounter++;
                    probes[344] = true;
                    this.dataReceive.pbStatusBar.setProgress(this.dataReceive.iDataCounter);
                    probes[345] = true;
                    if ((this.dataReceive.iData == this.dataReceive.iDataCounter)) {
                        probes[347] = true;
                        this.dataReceive.LoadDataFromServer(10);
                        probes[348] = true;
                    } else {
                        probes[346] = true;
                    }
                }
            } else {
                probes[327] = true;
            }

            // Option rows fill seven columns from fields 2 to 8, so a row needs nine fields.
            // numValue is parsed as a double while txtValue stays text. Completion requests step
            // 11.
            if ((splitResult[0].equals("CI_OPTION"))) {
                probes[350] = true;
                if ((splitResult[1].equals("DATA"))) {
                    probes[351] = true;
                    this.dataReceive.mDBAdapter.deleteDB("s_CI_Option");
                    probes[352] = true;
                    this.dataReceive.iData = Integer.parseInt(splitResult[2]);
                    probes[353] = true;
                    this.dataReceive.SetLoading(R.string.tx_dataload_ci_option);
                    probes[354] = true;
                    this.dataReceive.pbStatusBar.setMax(this.dataReceive.iData);
                    probes[355] = true;
                    this.dataReceive.pbStatusBar.setProgress(0);
                    probes[356] = true;
                    this.dataReceive.iDataCounter = 0;
                    probes[357] = true;
                    if ((this.dataReceive.iData == 0)) {
                        probes[359] = true;
                        this.dataReceive.LoadDataFromServer(11);
                        probes[360] = true;
                    } else {
                        probes[358] = true;
                    }
                } else {
                    ContentValues values = new ContentValues();
                    probes[361] = true;
                    values.put("MandantID", splitResult[2]);
                    probes[362] = true;
                    values.put("ID", splitResult[3]);
                    probes[363] = true;
                    values.put("UseID", splitResult[4]);
                    probes[364] = true;
                    values.put("Name", splitResult[5]);
                    probes[365] = true;
                    values.put("Typ", splitResult[6]);
                    probes[366] = true;
                    values.put("numValue", Double.parseDouble(splitResult[7]));
                    probes[367] = true;
                    values.put("txtValue", splitResult[8]);
                    probes[368] = true;
                    this.dataReceive.mDBAdapter.insertRecordsInDB("s_CI_Option", null, values);
                    probes[369] = true;
                    this.dataReceive.iDataCounter++;
                    probes[370] = true;
                    this.dataReceive.pbStatusBar.setProgress(this.dataReceive.iDataCounter);
                    probes[371] = true;
                    if ((this.dataReceive.iData == this.dataReceive.iDataCounter)) {
                        probes[373] = true;
                        this.dataReceive.LoadDataFromServer(11);
                        probes[374] = true;
                    } else {
                        probes[372] = true;
                    }
                }
            } else {
                probes[349] = true;
            }

            // The three S_SZ tables share a six-column layout: SZTyp, SZID, Seq, txtValue and two
            // colours, with Seq and the colours parsed as int. Each clears its own table, and they
            // request steps 12, 13 and 14 in turn.
            if ((splitResult[0].equals("S_SZ_ADD"))) {
                probes[376] = true;
                if ((splitResult[1].equals("DATA"))) {
                    probes[377] = true;
                    this.dataReceive.mDBAdapter.deleteDB("s_SZ_ADD");
                    probes[378] = true;
                    this.dataReceive.iData = Integer.parseInt(splitResult[2]);
                    probes[379] = true;
                    this.dataReceive.SetLoading(R.string.tx_dataload_sz_add);
                    probes[380] = true;
                    this.dataReceive.pbStatusBar.setMax(this.dataReceive.iData);
                    probes[381] = true;
                    this.dataReceive.pbStatusBar.setProgress(0);
                    probes[382] = true;
                    this.dataReceive.iDataCounter = 0;
                    probes[383] = true;
                    if ((this.dataReceive.iData == 0)) {
                        probes[385] = true;
                        this.dataReceive.LoadDataFromServer(12);
                        probes[386] = true;
                    } else {
                        probes[384] = true;
                    }
                } else {
                    ContentValues values = new ContentValues();
                    probes[387] = true;
                    values.put("SZTyp", splitResult[2]);
                    probes[388] = true;
                    values.put("SZID", splitResult[3]);
                    probes[389] = true;
                    values.put("Seq", Integer.parseInt(splitResult[4]));
                    probes[390] = true;
                    values.put("txtValue", splitResult[5]);
                    probes[391] = true;
                    values.put("SZColor", Integer.parseInt(splitResult[6]));
                    probes[392] = true;
                    values.put("SZForeColor", Integer.parseInt(splitResult[7]));
                    probes[393] = true;
                    this.dataReceive.mDBAdapter.insertRecordsInDB("s_SZ_ADD", null, values);
                    probes[394] = true;
                    this.dataReceive.iDataCounter++;
                    probes[395] = true;
                    this.dataReceive.pbStatusBar.setProgress(this.dataReceive.iDataCounter);
                    probes[396] = true;
                    if ((this.dataReceive.iData == this.dataReceive.iDataCounter)) {
                        probes[398] = true;
                        this.dataReceive.LoadDataFromServer(12);
                        probes[399] = true;
                    } else {
                        probes[397] = true;
                    }
                }
            } else {
                probes[375] = true;
            }

            // Same layout as S_SZ_ADD. Completion requests step 13.
            if ((splitResult[0].equals("S_SZ_PRTMSG"))) {
                probes[401] = true;
                if ((splitResult[1].equals("DATA"))) {
                    probes[402] = true;
                    this.dataReceive.mDBAdapter.deleteDB("s_SZ_PRTMSG");
                    probes[403] = true;
                    this.dataReceive.iData = Integer.parseInt(splitResult[2]);
                    probes[404] = true;
                    this.dataReceive.SetLoading(R.string.tx_dataload_sz_prtmsg);
                    probes[405] = true;
                    this.dataReceive.pbStatusBar.setMax(this.dataReceive.iData);
                    probes[406] = true;
                    this.dataReceive.pbStatusBar.setProgress(0);
                    probes[407] = true;
                    this.dataReceive.iDataCounter = 0;
                    probes[408] = true;
                    if ((this.dataReceive.iData == 0)) {
                        probes[410] = true;
                        this.dataReceive.LoadDataFromServer(13);
                        probes[411] = true;
                    } else {
                        probes[409] = true;
                    }
                } else {
                    ContentValues values = new ContentValues();
                    probes[412] = true;
                    values.put("SZTyp", splitResult[2]);
                    probes[413] = true;
                    values.put("SZID", splitResult[3]);
                    probes[414] = true;
                    values.put("Seq", Integer.parseInt(splitResult[4]));
                    probes[415] = true;
                    values.put("txtValue", splitResult[5]);
                    probes[416] = true;
                    values.put("SZColor", Integer.parseInt(splitResult[6]));
                    probes[417] = true;
                    values.put("SZForeColor", Integer.parseInt(splitResult[7]));
                    probes[418] = true;
                    this.dataReceive.mDBAdapter.insertRecordsInDB("s_SZ_PRTMSG", null, values);
                    probes[419] = true;
                    this.dataReceive.iDataCounter++;
                    probes[420] = true;
                    this.dataReceive.pbStatusBar.setProgress(this.dataReceive.iDataCounter);
                    probes[421] = true;
                    if ((this.dataReceive.iData == this.dataReceive.iDataCounter)) {
                        probes[423] = true;
                        this.dataReceive.LoadDataFromServer(13);
                        probes[424] = true;
                    } else {
                        probes[422] = true;
                    }
                }
            } else {
                probes[400] = true;
            }

            // Same layout again. Completion requests step 14.
            if ((splitResult[0].equals("S_SZ_SUPPLEMENT"))) {
                probes[426] = true;
                if ((splitResult[1].equals("DATA"))) {
                    probes[427] = true;
                    this.dataReceive.mDBAdapter.deleteDB("s_SZ_SUPPLEMENT");
                    probes[428] = true;
                    this.dataReceive.iData = Integer.parseInt(splitResult[2]);
                    probes[429] = true;
                    this.dataReceive.SetLoading(R.string.tx_dataload_sz_supplements);
                    probes[430] = true;
                    this.dataReceive.pbStatusBar.setMax(this.dataReceive.iData);
                    probes[431] = true;
                    this.dataReceive.pbStatusBar.setProgress(0);
                    probes[432] = true;
                    this.dataReceive.iDataCounter = 0;
                    probes[433] = true;
                    if ((this.dataReceive.iData == 0)) {
                        probes[435] = true;
                        this.dataReceive.LoadDataFromServer(14);
                        probes[436] = true;
                    } else {
                        probes[434] = true;
                    }
                } else {
                    ContentValues values = new ContentValues();
                    probes[437] = true;
                    values.put("SZTyp", splitResult[2]);
                    probes[438] = true;
                    values.put("SZID", splitResult[3]);
                    probes[439] = true;
                    values.put("Seq", Integer.parseInt(splitResult[4]));
                    probes[440] = true;
                    values.put("txtValue", splitResult[5]);
                    probes[441] = true;
                    values.put("SZColor", Integer.parseInt(splitResult[6]));
                    probes[442] = true;
                    values.put("SZForeColor", Integer.parseInt(splitResult[7]));
                    probes[443] = true;
                    this.dataReceive.mDBAdapter.insertRecordsInDB("s_SZ_SUPPLEMENT", null, values);
                    probes[444] = true;
                    this.dataReceive.iDataCounter++;
                    probes[445] = true;
                    this.dataReceive.pbStatusBar.setProgress(this.dataReceive.iDataCounter);
                    probes[446] = true;
                    if ((this.dataReceive.iData == this.dataReceive.iDataCounter)) {
                        probes[448] = true;
                        this.dataReceive.LoadDataFromServer(14);
                        probes[449] = true;
                    } else {
                        probes[447] = true;
                    }
                }
            } else {
                probes[425] = true;
            }

            // OPTIONS has no header and no rows, only the print header in field 1. It stores that
            // value, shows the done label and a toast, then calls UserLoad and marks the load
            // complete.
            if ((splitResult[0].equals("OPTIONS"))) {
                probes[451] = true;
                // Same preferences file as the last-user entries written during the user load.
                SharedPreferences settings = this.dataReceive.mContext.getSharedPreferences("ssis_prefences", Context.MODE_PRIVATE);
                probes[452] = true;
                SharedPreferences.Editor editor = settings.edit();
                probes[453] = true;
                editor.putString("PrintHeader", splitResult[1]);
                probes[454] = true;
                editor.commit();
                probes[455] = true;
                this.dataReceive.SetLoading(R.string.tx_dataload_done);
                probes[456] = true;
                // The toast uses the receiver's own context argument. The cast to Login after it
                // uses mContext, which must be a Login activity, because a ClassCastException is
                // not among the caught exception types.
                Toast toast = Toast.makeText(context, R.string.tx_dataload_done, Toast.LENGTH_LONG);
                probes[457] = true;
                toast.show();
                probes[458] = true;
                ((Login) this.dataReceive.mContext).UserLoad();
                // Set only after UserLoad returns, so an exception thrown from UserLoad leaves the
                // flag unset.
                this.dataReceive.bLoadDataComplete = true;
                probes[459] = true;
            } else {
                probes[450] = true;
            }

            // Three journal tags share one handler: X_JOURNAL, X_JOURNALTOSPLIT and
            // X_JOURNALTOSTORNO; any other tag breaks out of journalBlock. Here iDataCounter holds
            // the expected total and iDataLoaded counts rows, the reverse of the table loads
            // above.
            journalBlock:
            {
                if ((splitResult[0].equals("X_JOURNAL"))) {
                    probes[460] = true;
                } else {
                    probes[461] = true;
                    if ((splitResult[0].equals("X_JOURNALTOSPLIT"))) {
                        probes[462] = true;
                    } else {
                        probes[463] = true;
                        if (!(splitResult[0].equals("X_JOURNALTOSTORNO"))) {
                            probes[464] = true;
                            break journalBlock;
                        }
                        probes[465] = true;
                    }
                }

                if ((splitResult[1].equals("DATA"))) {
                    probes[466] = true;
                    // The journal singleton is emptied at each header so these rows do not mix
                    // with earlier ones.
                    Common_Journal.getInstance().Clear();
                    probes[467] = true;
                    // A non-numeric count throws here, after the journal has already been cleared.
                    this.dataReceive.iDataCounter = Integer.parseInt(splitResult[2]);
                    probes[468] = true;
                    this.dataReceive.iDataLoaded = 0;
                    probes[469] = true;
                    // The count also acts as a status. 0 replies OK at once. 99999, 99910 and
                    // 99900 each send their own broadcast with field 3 appended after a section
                    // sign. Any other value waits for that many rows.
                    switch (this.dataReceive.iDataCounter) {
                        case 0:
                            // Case 0 answers at once because no row will arrive to send the
                            // completion broadcast.
                            Intent okIntent = new Intent("at.solsavio.clientservice.action.ACTION_CHILD");
                            probes[470] = true;
                            okIntent.putExtra("TABLE", "OK");
                            probes[471] = true;
                            this.dataReceive.mContext.getApplicationContext().sendBroadcast(okIntent);
                            probes[472] = true;
                            break;
                        case 99999:
                            Intent splitIntent = new Intent("at.solsavio.clientservice.action.ACTION_CHILD");
                            probes[479] = true;
                            splitIntent.putExtra("TABLE", "SPLIT§" + splitResult[3]);
                            probes[480] = true;
                            this.dataReceive.mContext.getApplicationContext().sendBroadcast(splitIntent);
                            probes[481] = true;
                            break;
                        case 99910:
                            Intent noStornoIntent = new Intent("at.solsavio.clientservice.action.ACTION_CHILD");
                            probes[476] = true;
                            noStornoIntent.putExtra("TABLE", "NOSTORNO§" + splitResult[3]);
                            probes[477] = true;
                            this.dataReceive.mContext.getApplicationContext().sendBroadcast(noStornoIntent);
                            probes[478] = true;
                            break;
                        case 99900:
                            Intent otherUserIntent = new Intent("at.solsavio.clientservice.action.ACTION_CHILD");
                            probes[473] = true;
                            otherUserIntent.putExtra("TABLE", "OTHER_USER§" + splitResult[3]);
                            probes[474] = true;
                            this.dataReceive.mContext.getApplicationContext().sendBroadcast(otherUserIntent);
                            probes[475] = true;
                            break;
                        default:
                            // For an ordinary count, a LOAD broadcast carrying fields 3 and 4 as
                            // the SPLIT and LOCAL extras is sent before the rows arrive. If field
                            // 3 is the word LOAD, nothing is sent at this point.
                            if (!(splitResult[3].equals("LOAD"))) {
                                probes[483] = true;
                                Intent loadIntent = new Intent("at.solsavio.clientservice.action.ACTION_CHILD");
                                probes[484] = true;
                                loadIntent.putExtra("TABLE", "LOAD");
                                probes[485] = true;
                                loadIntent.putExtra("SPLIT", splitResult[3]);
                                probes[486] = true;
                                loadIntent.putExtra("LOCAL", splitResult[4]);
                                probes[487] = true;
                                this.dataReceive.mContext.getApplicationContext().sendBroadcast(loadIntent);
                                probes[488] = true;
                            } else {
                                probes[482] = true;
                            }
                            break;
                    }
                } else {
                    // The row is counted first, and then the whole split array, tag included, goes
                    // to Add_FromServer.
                    this.dataReceive.iDataLoaded++;
                    probes[489] = true;
                    Common_Journal.getInstance().Add_FromServer(splitResult);
                    probes[490] = true;
                    // Example: header count 2 for X_JOURNALTOSPLIT. The second row makes
                    // iDataLoaded 2 and a SPLIT broadcast is sent. The reply kind comes from the
                    // last row's own tag, not the header's.
                    if ((this.dataReceive.iDataCounter == this.dataReceive.iDataLoaded)) {
                        probes[492] = true;
                        if ((splitResult[0].equals("X_JOURNALTOSPLIT"))) {
                            probes[493] = true;
                            Intent broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_CHILD");
                            probes[494] = true;
                            broadcastIntent.putExtra("TABLE", "SPLIT");
                            probes[495] = true;
                            this.dataReceive.mContext.getApplicationContext().sendBroadcast(broadcastIntent);
                            probes[496] = true;
                        } else if ((splitResult[0].equals("X_JOURNALTOSTORNO"))) {
                            probes[497] = true;
                            Intent broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_CHILD");
                            probes[498] = true;
                            broadcastIntent.putExtra("TABLE", "STORNO");
                            probes[499] = true;
                            this.dataReceive.mContext.getApplicationContext().sendBroadcast(broadcastIntent);
                            probes[500] = true;
                        } else {
                            Intent broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_CHILD");
                            probes[501] = true;
                            broadcastIntent.putExtra("TABLE", "OK");
                            probes[502] = true;
                            this.dataReceive.mContext.getApplicationContext().sendBroadcast(broadcastIntent);
                            probes[503] = true;
                        }
                    } else {
                        probes[491] = true;
                    }
                }
            }

            // IS_TABLE_SPLIT acts only on its header: a count of 0 sends OK and 99999 sends SPLIT
            // with field 3; any other count sends nothing, and rows with this tag have no effect.
            // It still resets iDataCounter and iDataLoaded, which the journal handler also uses.
            if (!(splitResult[0].equals("IS_TABLE_SPLIT"))) {
                probes[504] = true;
            } else {
                probes[505] = true;
                if (!(splitResult[1].equals("DATA"))) {
                    probes[506] = true;
                } else {
                    probes[507] = true;
                    this.dataReceive.iDataCounter = Integer.parseInt(splitResult[2]);
                    probes[508] = true;
                    this.dataReceive.iDataLoaded = 0;
                    probes[509] = true;
                    switch (this.dataReceive.iDataCounter) {
                        case 0:
                            Intent okIntent = new Intent("at.solsavio.clientservice.action.ACTION_CHILD");
                            probes[511] = true;
                            okIntent.putExtra("TABLE", "OK");
                            probes[512] = true;
                            this.dataReceive.mContext.getApplicationContext().sendBroadcast(okIntent);
                            probes[513] = true;
                            break;
                        case 99999:
                            Intent splitIntent = new Intent("at.solsavio.clientservice.action.ACTION_CHILD");
                            probes[514] = true;
                            splitIntent.putExtra("TABLE", "SPLIT§" + splitResult[3]);
                            probes[515] = true;
                            this.dataReceive.mContext.getApplicationContext().sendBroadcast(splitIntent);
                            probes[516] = true;
                            break;
                        default:
                            probes[510] = true;
                    }
                }
            }

            if (!(splitResult[0].equals("SHOW_FULL_TABLES"))) {
                probes[517] = true;
            } else {
                probes[518] = true;
                if (!(splitResult[1].equals("DATA"))) {
                    probes[519] = true;
                } else {
                    probes[520] = true;
                    Intent broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_CHILD");
                    // Field 3 is optional. "SHOW_FULL_TABLES§DATA§n§list" sends FULL§list, while a
                    // three-field header sends CLEAR§ with nothing after the sign.
                    if (splitResult.length > 3) {
                        probes[521] = true;
                        broadcastIntent.putExtra("TABLE", "FULL§" + splitResult[3]);
                        probes[522] = true;
                    } else {
                        broadcastIntent.putExtra("TABLE", "CLEAR§");
                        probes[523] = true;
                    }

                    this.dataReceive.mContext.getApplicationContext().sendBroadcast(broadcastIntent);
                    probes[524] = true;
                }
            }

            // Both customer tags clear the journal singleton and send one CUSTOMER broadcast with
            // field 3 when the header arrives. iDataCounter is set from field 2, but no rows are
            // counted here, and row messages with these tags pass through without effect.
            customerBlock:
            {
                if ((splitResult[0].equals("X_CUSTOMER"))) {
                    probes[525] = true;
                } else {
                    if (!(splitResult[0].equals("X_CUSTOMER_SEARCH"))) {
                        probes[526] = true;
                        break customerBlock;
                    }
                    probes[527] = true;
                }

                if (!(splitResult[1].equals("DATA"))) {
                    probes[528] = true;
                } else {
                    probes[529] = true;
                    Common_Journal.getInstance().Clear();
                    probes[530] = true;
                    this.dataReceive.iDataCounter = Integer.parseInt(splitResult[2]);
                    probes[531] = true;
                    Intent broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_CHILD");
                    probes[532] = true;
                    broadcastIntent.putExtra("TABLE", "CUSTOMER§" + splitResult[3]);
                    probes[533] = true;
                    this.dataReceive.mContext.getApplicationContext().sendBroadcast(broadcastIntent);
                    probes[534] = true;
                }
            }

            // Runs for every message, whatever its tag, so a message of any kind whose field 1 is
            // SETTINGS or SHOW_INFO also triggers these calls. The length check keeps one-field
            // messages such as a bare LOADDATA from failing here.
            if (splitResult.length <= 1) {
                probes[535] = true;
            } else {
                probes[536] = true;
                if (!(splitResult[1].equals("SETTINGS"))) {
                    probes[537] = true;
                } else {
                    probes[538] = true;
                    // Fields 2 to 4 go to setSettings, so a SETTINGS message needs at least five
                    // fields.
                    this.dataReceive.setSettings(splitResult[2], splitResult[3], splitResult[4]);
                    probes[539] = true;
                }

                if (!(splitResult[1].equals("SHOW_INFO"))) {
                    probes[540] = true;
                } else {
                    probes[541] = true;
                    this.dataReceive.setToast(splitResult[2], splitResult[3]);
                    probes[542] = true;
                }
            }

            } catch (ArrayIndexOutOfBoundsException | NumberFormatException ex) {
                // The message is dropped at the first bad field. Only the exception text is
                // logged, not the message itself.
                Log.wtf(Common_DataReceive.TAG, "onReceive - ERR: " + ex.toString());
            }

            // Runs after every parsed message, including those whose parsing failed, so the bar is
            // redrawn with whatever progress was last set.
            this.dataReceive.pbStatusBar.invalidate();
            probes[543] = true;
        }

    }

    /**
     * Builds the probe array once through the JaCoCo runtime, keyed by this class's id and name
     * with 544 slots, and caches it in $jacocoData. Every probe index used in this class must stay
     * below 544.
     */
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-5855384572693228242L, "at/solsavio/connect/Common_DataReceive$1", 544);
            $jacocoData = probes;
        }

        return probes;
    }
}
