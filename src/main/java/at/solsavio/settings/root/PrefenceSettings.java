/*
 * Copies the inherited Settings fields to and from the private SharedPreferences file
 * "ssis_prefences". getFromPref reads each key with a default, so missing keys get fixed starting
 * values. setToPref writes the same keys back with each one's stored type, and the three-argument
 * overload writes a single string key. Key names and value types must match in both methods.
 */
package at.solsavio.settings.root;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import at.solsavio.tools.Tools;

//Handle Setting in Prefence
public class PrefenceSettings extends Settings {
    public static final String TAG = "PrefenceSettings";
    /**
     * Renaming this file makes every stored value unreachable, so all settings fall back to their
     * defaults.
     */
    public static final String PREFS_NAME = "ssis_prefences";

    //Load Settings
    public void getFromPref (Context context) {
        Log.v(TAG,"getFromPref " + context.getClass().getSimpleName());

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        SettingsName = prefs.getString("SettingsName", "Lokal");
        MandantID = prefs.getString("MandantID", "001");
        KassaID = prefs.getString("KassaID", "KA0000001");
        //if empty set the detect IP at start
        IPAdr =  prefs.getString("IPAdr", Tools.getIPPart());
        Port = prefs.getString("Port", "55151");
        NetTime = prefs.getInt("NetTime", 5);

        WIFIRreassociate = prefs.getBoolean("WIFIRreassociate", false);
        WIFIAutoOn = prefs.getBoolean("WIFIAutoOn", true);
        AppURL = prefs.getString("AppURL", "AppURL");

        AutoLogin =prefs.getBoolean("AutoLogin", true);

        // The sort order is stored as a string and goes through its setter, while setToPref writes
        // the Local_Sort field directly.
        settLocal_SortBy(prefs.getString("Local_Sort", "0"));
        Local_Col = prefs.getInt("Local_Col", 1);
        Local_Last = prefs.getBoolean("Local_Last", false);
        Local_PrcLst = prefs.getBoolean("Local_PrcLst", false);
        Local_Order = prefs.getBoolean("Local_Order", false);
        // A height of 0 means unset; FilterSettings_ViewAdapter then uses 65 for local and
        // price-list rows.
        LocalLst_Height = prefs.getInt("LocalLst_Height", 0);

        setPrcLst_SortBy(prefs.getString("PrcLst_Sort", "0"));
        PrcLst_Tabs = prefs.getInt("PrcLst_Tabs", 4);
        PrcLstGrp_GrpName = prefs.getBoolean("PrcLstGrp_GrpName", false);
        // The key "SPEI_Add" backs the AddAllAsNew field, so both methods must keep this pairing.
        AddAllAsNew = prefs.getBoolean("SPEI_Add", false);
        PrcLst_Col = prefs.getInt("PrcLst_Col", 1);
        PrcLst_ShowBon = prefs.getBoolean("PrcLst_ShowBon", false);
        PrcLst_Kassa_Height = prefs.getInt("PrcLst_Kassa_Height", 25);
        PrcLst_Height = prefs.getInt("PrcLst_Height", 0);
        TableLst_Height = prefs.getInt("TableLst_Height", 0);

        Desktop = prefs.getBoolean("Desktop", false);
        Auto_Close = prefs.getBoolean("Auto_Close", false);
        Close_Question = prefs.getBoolean("Close_Question", true);
        Bill_Msg = prefs.getBoolean("Bill_Msg", true);
        PrcLst_SofortCalc = prefs.getBoolean("PrcLst_SofortCalc", false);

        // Orientation is stored as text. setToPref writes it with Integer.toString, so parseInt
        // reads it back, but a non-numeric stored value throws NumberFormatException.
        Screen_Orientation = Integer.parseInt(prefs.getString("Screen_Orientation", "0"));
        Sound = prefs.getBoolean("Sound", false);
        Vibrate = prefs.getBoolean("Vibrate", true);
        Screen_Theme = prefs.getBoolean("Screen_Theme", true);

        Unbar_Prt2 = prefs.getBoolean("Unbar_Prt2", false);
        Prt_QR_Bottom = prefs.getBoolean("Prt_QR_Bottom", false);
        SendDebug = prefs.getBoolean("SendDebug", false);

        TischInfobon = prefs.getBoolean("TischInfobon", false);
        // The default 0 turns off text auto-sizing in the filter grid.
        LstText_Size = prefs.getInt("LstText_Size", 0);
    }

    //Save to Prefence
    public void setToPref (Context context) {
        Log.v(TAG,"setToPref - " + context.getClass().getSimpleName());

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("SettingsName",SettingsName);
        editor.putString("MandantID",MandantID);
        editor.putString("KassaID",KassaID);
        editor.putString("IPAdr",IPAdr);

        editor.putString("Port",Port);
        editor.putInt("NetTime", NetTime);

        editor.putBoolean("WIFIRreassociate",WIFIRreassociate);
        editor.putBoolean("WIFIAutoOn",WIFIAutoOn);
        editor.putString("AppURL", AppURL);

        editor.putBoolean("AutoLogin",AutoLogin);

        editor.putString("Local_Sort",Local_Sort);
        editor.putInt("Local_Col",Local_Col);
        editor.putBoolean("Local_Last",Local_Last);
        editor.putBoolean("Local_PrcLst",Local_PrcLst);
        editor.putBoolean("Local_Order",Local_Order);
        editor.putInt("LocalLst_Height", LocalLst_Height);

        editor.putString("PrcLst_Sort",PrcLst_Sort);
        editor.putInt("PrcLst_Tabs",PrcLst_Tabs);
        editor.putBoolean("PrcLstGrp_GrpName",PrcLstGrp_GrpName);
        // Same key-to-field pairing as in getFromPref.
        editor.putBoolean("SPEI_Add",AddAllAsNew);
        editor.putInt("PrcLst_Col",PrcLst_Col);
        editor.putBoolean("PrcLst_ShowBon",PrcLst_ShowBon);
        editor.putInt("PrcLst_Kassa_Height", PrcLst_Kassa_Height);
        editor.putInt("PrcLst_Height", PrcLst_Height);
        editor.putInt("TableLst_Height", TableLst_Height);

        editor.putBoolean("Desktop",Desktop);
        editor.putBoolean("Auto_Close",Auto_Close);
        editor.putBoolean("Close_Question",Close_Question);
        editor.putBoolean("Bill_Msg",Bill_Msg);
        editor.putBoolean("PrcLst_SofortCalc",PrcLst_SofortCalc);

        editor.putString("Screen_Orientation",Integer.toString(Screen_Orientation));
        editor.putBoolean("Sound",Sound);
        editor.putBoolean("Vibrate",Vibrate);
        editor.putBoolean("Screen_Theme",Screen_Theme);

        editor.putBoolean("Unbar_Prt2",Unbar_Prt2);
        editor.putBoolean("Prt_QR_Bottom",Prt_QR_Bottom);
        editor.putBoolean("SendDebug",SendDebug);

        editor.putBoolean("TischInfobon",TischInfobon);
        editor.putInt("LstText_Size", LstText_Size);
        // apply returns at once and writes to disk in the background, with no success result.
        editor.apply();
    }

    /**
     * Stores Value as a string under any key. Use it only for keys that getFromPref reads with
     * getString; an int or boolean key given a string makes the next load throw
     * ClassCastException.
     */
    public void setToPref (Context context, String Ctrl, String Value) {
        Log.v(TAG,"setToPref - " + context.getClass().getSimpleName() + " - " + Ctrl + " - " + Value);

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(Ctrl,Value);

        editor.apply();
    }
}
