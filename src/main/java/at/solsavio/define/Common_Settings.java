/*
 * Loads the app's settings from the ssis_prefences preferences into static fields, normalises
 * them, and exposes them to the rest of the app through static getters. loadPreferences has to run
 * before the getters are used; until then, strings are null, numbers 0 and flags false. It turns
 * stored sort choices into ordering text, clamps layout sizes and rewrites integer keys stored
 * with the wrong type. savePreferences writes back only the user fields, and setScreen applies the
 * loaded orientation and theme to an activity.
 */
package at.solsavio.define;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiManager;
import android.support.v7.app.AppCompatActivity;

import at.solsavio.R;

@SuppressWarnings("unused")
public class Common_Settings {

    /**
     * Public screen codes that other classes compare against; they are plain ints, not an enum.
     */
    public static final int Screen_Pay = 10;
    public static final int Screen_ZA = 20;
    public static final int Screen_ZA_TIP = 21;
    public static final int Screen_Split = 30;
    public static final int Screen_WrongUser = 40;
    public static final int Screen_BA = 50;

    /**
     * These statics are written only by loadPreferences, so the getters return the values from the
     * last load, even after the preferences change.
     */
    private static int Local_Col;
    private static int PrcLst_Col;
    private static int PrcLstHeight;
    private static int PrcLst_Kassa_Height;
    private static int PrcLst_Kassa_Rows;

    private static String MobilName;
    private static String MandantID;

    private static String KassaID;
    private static String PTTermID;
    /**
     * Raw orientation code as stored; setScreen maps it to an Android constant and IsLandscape
     * tests it for 2.
     */
    private static int ScreenOrient;
    private static String PrcLst_SortBy;
    private static String Local_SortBy;
    private static boolean Local_Order;
    private static boolean Local_PrcLst;
    private static boolean CloseQuestion;
    private static boolean BillMsg;
    private static boolean PrcLst_SofortCalc;
    private static boolean PrcLst_ShowBon;
    private static boolean PrcLstGrp_GrpName;
    private static boolean Bluetooth_Printer;
    private static boolean USB_Printer;
    private static boolean Prt_QR_Bottom;
    private static boolean ScreenThema;
    private static boolean Unbar_Prt2;
    public static boolean ReloadData;
    private static boolean Auto_Close;
    private static boolean Local_Last;
    private static boolean SPEI_Add;
    /**
     * Filled by loadPreferences from WifiManager, not from the preferences file.
     */
    private static String MAC_Adresse;
    private static boolean WifiBestAP;
    private static int PrcLst_Tabs;
    public static String UserID;
    public static String UserName;
    private static int NetTime;
    private static String WLAN_SSID;
    private static String WLAN_PASS;
    private static boolean WLAN_ONOFF;
    private static int WLAN_DBDIFF;

    public static boolean isScreenThema() {
        return ScreenThema;
    }

    public static String getMobilName() {
        return MobilName;
    }

    public static String getMandantID() {
        return MandantID;
    }

    public static String getKassaID() {
        return KassaID;
    }

    public static String getPTTermID() {
        return PTTermID;
    }

    public static String getLocal_SortBy() {
        return Local_SortBy;
    }

    public static int getLocal_Col() {
        return Local_Col;
    }

    public static boolean getLocal_Order() {
        return Local_Order;
    }

    public static boolean getLocal_PrcLst() {
        return Local_PrcLst;
    }

    public static boolean isCloseQuestion() {
        return CloseQuestion;
    }

    public static boolean isBillMsg() {
        return BillMsg;
    }

    public static boolean isBluetooth_Printer() {
        return Bluetooth_Printer;
    }

    public static boolean isUSB_Printer() {
        return USB_Printer;
    }

    public static boolean isUnbar_Prt2() {
        return Unbar_Prt2;
    }

    public static boolean isPrt_QR_Bottom() {
        return Prt_QR_Bottom;
    }

    public static boolean isPrcLst_SofortCalc() {
        return PrcLst_SofortCalc;
    }

    public static int getPrcLst_Kassa_Height() {
        return PrcLst_Kassa_Height;
    }

    public static int getPrcLst_Kassa_Rows() {
        return PrcLst_Kassa_Rows;
    }

    public static int getPrcLstHeight() {
        return PrcLstHeight;
    }

    public static String getPrcLst_SortBy() {
        return PrcLst_SortBy;
    }

    public static int getPrcLst_Col() {
        return PrcLst_Col;
    }

    public static int getPrcLst_Tabs() {
        return PrcLst_Tabs;
    }

    public static boolean getPrcLstGrp_GrpName() {
        return PrcLstGrp_GrpName;
    }

    public static boolean isAuto_Close() {
        return Auto_Close;
    }

    public static boolean isLocal_Last() {
        return Local_Last;
    }

    public static boolean isSPEI_Add() {
        return SPEI_Add;
    }

    public static String getMacAddress() {
        return MAC_Adresse;
    }

    public static boolean isPrcLst_ShowBon() {
        return PrcLst_ShowBon;
    }

    public static boolean isWifiBestAP() {
        return WifiBestAP;
    }

    public static int getNetTime() {
        return NetTime;
    }

    public static String getWLAN_SSID() {
        return WLAN_SSID;
    }

    public static String getWLAN_PASS() {
        return WLAN_PASS;
    }

    public static boolean getWLAN_ONOFF() {
        return WLAN_ONOFF;
    }

    public static int getWLAN_DBDIFF() {
        return WLAN_DBDIFF;
    }

    public static void loadPreferences(Context context) {

        // Read before the preferences, so the address is refreshed on each load; it can be empty
        // or a message text, as getMacAddress shows.
        MAC_Adresse = getMacAddress(context);

        // Initialisierung der Shared Preferences
        SharedPreferences settings = context.getSharedPreferences("ssis_prefences",
                Context.MODE_PRIVATE);
        //Instantiating editor for latter use in app

        SharedPreferences.Editor editor = settings.edit();

        // Daten ''auslesen''
        MobilName = settings.getString("MobilName","Sperrstund IS");
        MandantID = settings.getString("MandantID", "001");
        KassaID = settings.getString("KassaID", "KA0000001");
        PTTermID = settings.getString("PTTerm", "");
        ScreenThema = settings.getBoolean("Theme", true);
        // Orientation is stored as a string, so a non-numeric value makes parseInt throw and stops
        // the load, leaving the later fields unset.
        ScreenOrient = Integer.parseInt(settings.getString("Screen_Orientation", "0"));
        UserID = settings.getString("UserID", "");
        UserName = settings.getString("UserName", "");

        // Maps the stored choice to SQL ordering text; for example, 1 sorts Text numerically
        // first, so 2 comes before 10, and ties are ordered as plain text. Values outside 0 to 3
        // use Text, the same as the default 2.
        int SortTyp = Integer.parseInt(settings.getString("Local_SORT", "2"));
        switch (SortTyp) {
            case 0:
                Local_SortBy = "Counter";
                break;
            case 1:
                Local_SortBy = "CAST (Text AS INTEGER), Text";
                break;
            case 2:
                Local_SortBy = "Text";
                break;
            case 3:
                Local_SortBy = "Seq";
                break;
            default:
                Local_SortBy = "Text";
                break;
        }

        // getInt throws ClassCastException when the key holds another type; the catch stores the
        // default as an int so the next load succeeds, and apply at the end saves it.
        try {
            Local_Col = settings.getInt("Local_Col", 1);
        } catch (Exception e) {
            editor.putInt("Local_Col", 1);
            Local_Col = 1;
        }

        Local_Order = settings.getBoolean("Local_Order", false);
        Local_PrcLst = settings.getBoolean("Local_PrcLst", false);
        CloseQuestion = settings.getBoolean("Close_Question", true);
        BillMsg = settings.getBoolean("Bill_Msg", true);
        PrcLst_SofortCalc = settings.getBoolean("PrcLst_SofortCalc", false);

        try {
            PrcLst_Kassa_Height = settings.getInt("PrcLst_Kassa_Height", 25);
        } catch (Exception e) {
            editor.putInt("PrcLst_Kassa_Height", 25);
            PrcLst_Kassa_Height = 25;
        }
        // Clamped to 5..70: a stored 3 becomes 5 and a stored 90 becomes 70. The clamped value is
        // not written back.
        if (PrcLst_Kassa_Height < 5)
            PrcLst_Kassa_Height = 5;
        if (PrcLst_Kassa_Height > 70)
            PrcLst_Kassa_Height = 70;

        // The row count is fixed at 7 and not read from the preferences.
        PrcLst_Kassa_Rows = 7;

        PrcLst_ShowBon = settings.getBoolean("PrcLst_ShowBon", true);

        // Any value other than 1 to 3, including the default 0, orders by Pos; 2 puts the highest
        // VK price first and 3 the lowest, both breaking ties by name.
        int SortTyp1 = Integer.parseInt(settings.getString("PrcLst_Sort", "0"));
        switch (SortTyp1) {
            case 1:
                PrcLst_SortBy = "MaterialName";
                break;
            case 2:
                PrcLst_SortBy = "PriceVK DESC, MaterialName";
                break;
            case 3:
                PrcLst_SortBy = "PriceVK, MaterialName";
                break;
            default:
                PrcLst_SortBy = "Pos";
                break;
        }

        try {
            PrcLst_Col = settings.getInt("PrcLst_Col", 1);
        } catch (Exception e) {
            editor.putInt("PrcLst_Col", 1);
            PrcLst_Col = 1;
        }

        // Column counts outside 0..4 fall back to 1, so a stored 6 becomes 1 while 0 is kept.
        if (PrcLst_Col < 0 || PrcLst_Col > 4) {
            PrcLst_Col = 1;
        }

        // Unlike the other guarded reads, a wrongly typed value here is not rewritten, so the
        // fallback to 0 repeats on every load.
        try {
            PrcLstHeight = settings.getInt("PrcLst_Height", 0);
        } catch (Exception e) {
            PrcLstHeight = 0;
        }

        // This and the later getInt calls have no catch, so a wrongly typed value throws out of
        // loadPreferences.
        PrcLst_Tabs = settings.getInt("PrcLst_Tabs", 2);
        PrcLstGrp_GrpName = settings.getBoolean("PrcLstGrp_GrpName", false);
        Bluetooth_Printer = settings.getBoolean("BlueToothPrt", false);
        USB_Printer = settings.getBoolean("USBPrt", false);
        Unbar_Prt2 = settings.getBoolean("Unbar_Prt2", false);
        Prt_QR_Bottom = settings.getBoolean("Prt_QR_Bottom", false);
        Auto_Close = settings.getBoolean("Auto_Close", false);
        Local_Last = settings.getBoolean("Local_Last", false);
        SPEI_Add = settings.getBoolean("SPEI_Add", false);
        WifiBestAP = settings.getBoolean("WifiBestAP", false);
        NetTime = settings.getInt("NetTime", 20);

        WLAN_SSID = settings.getString("WLANSSID", "");
        WLAN_PASS = settings.getString("WLANPASS", "");
        WLAN_ONOFF = settings.getBoolean("WLANONOFF", false);
        WLAN_DBDIFF = settings.getInt("WLANDBDIFF", 10);

        // Saves only the repairs made in the catch blocks above; every other line only reads.
        editor.apply();
    }

    /**
     * Persists only the user id and name; every other setting is only read, never saved here.
     */
    public static void savePreferences(Context context) {
        SharedPreferences settings = context.getSharedPreferences("ssis_prefences",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        editor.putString("UserID", UserID);
        editor.putString("UserName", UserName);

        editor.apply();
    }

    /**
     * Codes 1 to 4 select portrait, landscape and their sensor variants, while 0 or any other
     * value leaves orientation unspecified. setTheme affects only views inflated afterwards, so
     * this call belongs before the layout is set. With a null activity nothing changes, and the
     * code is still returned.
     */
    public static int setScreen(AppCompatActivity myActivity) {
        if (myActivity != null) {
            switch (ScreenOrient) {
                case 1:
                    myActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case 2:
                    myActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case 3:
                    myActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    break;
                case 4:
                    myActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;
                default:
                    myActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    break;
            }

            if (ScreenThema) {
                myActivity.setTheme(R.style.MyApp_Light);
            } else {
                myActivity.setTheme(R.style.MyApp_Dark);
            }

            myActivity.getSupportActionBar();
        }
        return ScreenOrient;
    }

    /**
     * Only code 2 counts; sensor landscape (4) returns false.
     */
    public static boolean IsLandscape() {
        return (ScreenOrient == 2);
    }

    /**
     * Returns an empty string when no WifiManager is available, and a fixed message text instead
     * of null when no address is reported.
     */
    public static String getMacAddress(Context context) {
        String macAddress = "";
        WifiManager wimanager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wimanager != null) {
            macAddress = wimanager.getConnectionInfo().getMacAddress();
            if (macAddress == null) {
                macAddress = "Device don't have mac address or wi-fi is disabled";
            }
        }
        return macAddress;
    }
}
