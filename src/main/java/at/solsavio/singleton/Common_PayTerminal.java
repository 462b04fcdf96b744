/*
 * Holds the payment-terminal settings in one process-wide instance and stores them in the private
 * shared preferences file "ssis_prefences". LoadDefault and getFromSharedPreferences read every
 * persisted field, using built-in defaults for missing keys. setToSharedPreferences writes the
 * same keys back. The setters change only the in-memory values, so a change survives a restart
 * only after setToSharedPreferences runs. The terminal type is kept as a PayType but is stored as
 * text, and helper.getType converts it back on load and in setTyp.
 */
package at.solsavio.singleton;

import android.content.Context;
import android.content.SharedPreferences;

import at.solsavio.payterminal.payenums.PayType;
import at.solsavio.payterminal.payenums.helper;
import at.solsavio.tools.Tools;

public class Common_PayTerminal {
    private static final String TAG = Common_PayTerminal.class.getSimpleName();
    private static Common_PayTerminal mInstance;
    private boolean Aktiv = false;
    private String TermID = "";
    private PayType Typ = PayType.None;
    private String IPAdr = "";
    /**
     * Port is kept as text and stays null until a load or setPort, because the constructor sets
     * nothing; getPort parses it on each call.
     */
    private String Port;
    private String ExtraInit;
    private boolean HasPrinter = false;
    private boolean PrintKundenbeleg = false;
    private boolean PrintHaendlerbeleg = false;
    private boolean PTAsServer = false;
    /**
     * IsLoginScreen and sw_RoundAll are public, and neither the load methods nor the save method
     * touch them, so they reset to false on every process start.
     */
    public boolean IsLoginScreen = false;
    public boolean sw_RoundAll = false;
    private boolean TipEnabled = true;
    private int Tip1 = 0;
    private int Tip2 = 5;
    private int Tip3 = 10;
    private int Tip4 = 15;
    /**
     * NoTip is a label for the no-tip choice; it defaults to "kein Tip", and setNoTip refuses to
     * overwrite it with an empty string.
     */
    private String NoTip = "kein Tip";

    private Common_PayTerminal() {
    }

    /**
     * The class lock guards only the lazy creation, so exactly one instance exists; the getters
     * and setters themselves are not synchronized.
     */
    public static synchronized Common_PayTerminal getInstance() {
        if (mInstance == null) {
            mInstance = new Common_PayTerminal();
        }
        return mInstance;
    }

    public boolean getAktiv() {
        return Aktiv;
    }

    public void setAktiv(boolean aAktiv) {
        Aktiv = aAktiv;
    }

    public String getTermID() {
        return TermID;
    }

    public void setTermID(String aTermID) {
        TermID = aTermID;
    }

    public PayType getType() {
        return Typ;
    }

    /**
     * setTyp takes the type's text form and converts it through helper.getType, the same
     * conversion the load methods apply to the stored "PayTerminal_Typ" value.
     */
    public void setTyp(String aType) {
        Typ = helper.getType(aType);
    }

    public String getIPAdr() {
        return IPAdr;
    }

    public void setIPAdr(String aIPAdr) {
        IPAdr = aIPAdr;
    }

    /**
     * Integer.parseInt throws NumberFormatException if Port is null or not numeric, for example
     * before any load, or after setPort("abc"). After a load with no saved port it returns 20007.
     */
    public int getPort() {
        return Integer.parseInt(Port);
    }

    public void setPort(String aPort) {
        Port = aPort;
    }

    public String getExtraInit() {
        return ExtraInit;
    }

    public void setExtraInit(String aExtraInit) {
        ExtraInit = aExtraInit;
    }

    public boolean getHasPrinter() {
        return HasPrinter;
    }

    public void setHasPrinter(boolean aHasPrinter) {
        HasPrinter = aHasPrinter;
    }

    public boolean getPrintKundenbeleg() {
        return PrintKundenbeleg;
    }

    public void setPrintKundenbeleg(boolean aPrintKundenbeleg) {
        PrintKundenbeleg = aPrintKundenbeleg;
    }

    public boolean getPrintHaendlerbeleg() {
        return PrintHaendlerbeleg;
    }

    public void setPrintHaendlerbeleg(boolean aPrintKundenbeleg) {
        PrintHaendlerbeleg = aPrintKundenbeleg;
    }

    public boolean getPayTermanialAsServer() {
        return PTAsServer;
    }

    public void setPayTermanialAsServer(boolean aPTAsServer) {
        PTAsServer = aPTAsServer;
    }

    public String getNoTip() {
        return NoTip;
    }

    public void setNoTip(String aNoTip) {
        // An empty argument is ignored, so the label can never be blanked; a null argument throws
        // NullPointerException from isEmpty.
        if (!aNoTip.isEmpty()) {
            NoTip = aNoTip;
        }
    }

    public boolean isTipEnabled() {
        return TipEnabled;
    }

    public void setTipEnabled(boolean aTipEnabled) {
        TipEnabled = aTipEnabled;
    }

    /**
     * Index 2, 3 and 4 select Tip2 to Tip4, and every other index falls through to Tip1. For
     * example, getTip(1), getTip(0) and getTip(7) all return Tip1, which defaults to 0.
     */
    public int getTip(int Index) {
        if (Index == 2) {
            return Tip2;
        } else {
            if (Index == 3) {
                return Tip3;
            } else {
                if (Index == 4) {
                    return Tip4;
                } else {
                    return Tip1;
                }
            }
        }
    }

    /**
     * Unlike getTip, an index outside 1 to 4 matches no branch, so setTip(5, 20) changes nothing.
     */
    public void setTip(int Index, int Value) {
        if (Index == 1) {
            Tip1 = Value;
        }
        if (Index == 2) {
            Tip2 = Value;
        }
        if (Index == 3) {
            Tip3 = Value;
        }
        if (Index == 4) {
            Tip4 = Value;
        }
    }

    /**
     * The body is identical to getFromSharedPreferences. Any new key or changed default has to be
     * made in both methods and in setToSharedPreferences, or loading and saving will disagree.
     */
    public void LoadDefault(Context context) {
        // The file name must match the one used when saving.
        SharedPreferences preferences = context.getSharedPreferences("ssis_prefences", Context.MODE_PRIVATE);
        Aktiv = preferences.getBoolean("PayTerminal_Aktiv", false);
        TermID = preferences.getString("PTTermID", "");
        Typ = helper.getType(preferences.getString("PayTerminal_Typ", "ZVT"));
        // When no address has been saved, the default comes from Tools.getIPPart().
        IPAdr = preferences.getString("PayTerminal_IPAdr", Tools.getIPPart());
        Port = preferences.getString("PayTerminal_Port", "20007");
        ExtraInit = preferences.getString("PayTerminal_ExtraInit", "");
        HasPrinter = preferences.getBoolean("PayTerminal_Prt", false);
        PrintKundenbeleg = preferences.getBoolean("PayTerminal_Prt_Pay", false);
        PrintHaendlerbeleg = preferences.getBoolean("PayTerminal_Prt_Admin", false);
        PTAsServer = preferences.getBoolean("PayTerminal_AsServer", false);
        TipEnabled = preferences.getBoolean("PayTerminal_Tip_Enabled", true);
        Tip1 = preferences.getInt("PayTerminal_Tip1", 0);
        Tip2 = preferences.getInt("PayTerminal_Tip2", 5);
        Tip3 = preferences.getInt("PayTerminal_Tip3", 10);
        Tip4 = preferences.getInt("PayTerminal_Tip4", 15);
        NoTip = preferences.getString("PayTerminal_NoTip", "kein Tip");
    }

    public void getFromSharedPreferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ssis_prefences", Context.MODE_PRIVATE);
        Aktiv = preferences.getBoolean("PayTerminal_Aktiv", false);
        TermID = preferences.getString("PTTermID", "");
        Typ = helper.getType(preferences.getString("PayTerminal_Typ", "ZVT"));
        IPAdr = preferences.getString("PayTerminal_IPAdr", Tools.getIPPart());
        Port = preferences.getString("PayTerminal_Port", "20007");
        ExtraInit = preferences.getString("PayTerminal_ExtraInit", "");
        HasPrinter = preferences.getBoolean("PayTerminal_Prt", false);
        PrintKundenbeleg = preferences.getBoolean("PayTerminal_Prt_Pay", false);
        PrintHaendlerbeleg = preferences.getBoolean("PayTerminal_Prt_Admin", false);
        PTAsServer = preferences.getBoolean("PayTerminal_AsServer", false);
        TipEnabled = preferences.getBoolean("PayTerminal_Tip_Enabled", true);
        Tip1 = preferences.getInt("PayTerminal_Tip1", 0);
        Tip2 = preferences.getInt("PayTerminal_Tip2", 5);
        Tip3 = preferences.getInt("PayTerminal_Tip3", 10);
        Tip4 = preferences.getInt("PayTerminal_Tip4", 15);
        NoTip = preferences.getString("PayTerminal_NoTip", "kein Tip");
    }

    public void setToSharedPreferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ssis_prefences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("PayTerminal_Aktiv", Aktiv);
        editor.putString("PTTermID", TermID);
        // The enum's toString form is written here, and the load methods read it back through
        // helper.getType.
        editor.putString("PayTerminal_Typ", Typ.toString());
        editor.putString("PayTerminal_IPAdr", IPAdr);
        editor.putString("PayTerminal_Port", Port);
        editor.putString("PayTerminal_ExtraInit", ExtraInit);
        editor.putBoolean("PayTerminal_Prt", HasPrinter);
        editor.putBoolean("PayTerminal_Prt_Pay", PrintKundenbeleg);
        editor.putBoolean("PayTerminal_Prt_Admin", PrintHaendlerbeleg);
        editor.putBoolean("PayTerminal_AsServer", PTAsServer);
        editor.putBoolean("PayTerminal_Tip_Enabled", TipEnabled);
        editor.putInt("PayTerminal_Tip1", Tip1);
        editor.putInt("PayTerminal_Tip2", Tip2);
        editor.putInt("PayTerminal_Tip3", Tip3);
        editor.putInt("PayTerminal_Tip4", Tip4);
        editor.putString("PayTerminal_NoTip", NoTip);
        // commit writes synchronously before returning, unlike apply. Its boolean success result
        // is not checked here.
        editor.commit();
    }
}
