/*
 * Turns a scanned short code and its value into a settings key name, and for pay-terminal codes
 * writes the value straight into the shared Common_PayTerminal singleton. The constructor stores
 * the value and its integer form before it resolves the key, because the pay-terminal branch reads
 * both fields. Resolution tries the root, cash register, local, price list, table, other and
 * pay-terminal tables in that order. The first non-empty name wins; if none matches, the code
 * itself becomes the key.
 */
package at.solsavio.settings.root;

import at.solsavio.payterminal.payenums.PayType;
import at.solsavio.payterminal.payenums.helper;
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.tools.NumTools;

public class ScanRename {
    /**
     * Empty until getKeyFromScan runs; afterwards it is empty only if the code passed in was
     * empty.
     */
    private String _Key = "";
    private String _Value;
    /**
     * Stays 0 when the value is not a whole number, so numeric pay-terminal setters receive 0 for
     * text values.
     */
    private int _ValueInt = 0;

    public ScanRename (String Code, String Value ) {
        _Value = Value;
        try {
            // For example "12" gives 12, while "", "1.5" or null throw and leave 0.
            _ValueInt = Integer.parseInt(Value);
        } catch (Exception x) {
            _ValueInt = 0;
        }
        // Must run last: getKeyFromScanPT reads _Value and _ValueInt, which are set just above.
        getKeyFromScan(Code);
    }

    public String get_Key() { return _Key; }
    public String get_Value() { return _Value; };
    public int get_ValueInt() { return _ValueInt; };

    /**
     * Each lookup returns "" for an unknown code, which hands control to the next table. Codes
     * match case-sensitively except in the pay-terminal table, which upper-cases them first.
     * Calling this again repeats any pay-terminal change with the stored value.
     */
    public void getKeyFromScan(String Key) {
        _Key = getKeyFromScanRoot(Key);
        if (_Key.isEmpty())
            _Key = getKeyFromScanKassa(Key);
        if (_Key.isEmpty())
            _Key = getKeyFromScanLocal(Key);
        if (_Key.isEmpty())
            _Key = getKeyFromScanPrcLst(Key);
        if (_Key.isEmpty())
            _Key = getKeyFromScanTable(Key);
        if (_Key.isEmpty())
            _Key = getKeyFromScanOther(Key);
        if (_Key.isEmpty())
            _Key = getKeyFromScanPT(Key);
        if (_Key.isEmpty())
            _Key = Key;
    }

    private String getKeyFromScanKassa(String Code) {
        switch (Code) {
            case "MID": return "MandantID";
            case "KID": return "KassaID";
            case "IP": return "IPAdr";
            case "PORT": return "Port";
            case "NETTIME": return "NetTime";
            default: return "";
        }
    }

    private String getKeyFromScanLocal(String Code) {
        switch (Code) {
            case "AL": return "AutoLogin";
            case "LASTLOC": return "Local_Last";
            case "LOCORDER": return "Local_Order";
            case "LOCPRCLST": return "Local_PrcLst";
            case "LLH": return "LocalLst_Height";
            case "LOCCOL": return "Local_Col";
            case "LOCSORT": return "Local_SortBy";
            default: return "";
        }
    }

    private String getKeyFromScanPrcLst(String Code) {
        switch (Code) {
            case "SPEIADD": return "SPEI_Add";
            case "PCOL": return "PrcLst_Col";
            case "PLSORT": return "PrcLst_SortBy";
            case "PLH": return "PrcLst_Height";
            case "PLSB": return "PrcLst_ShowBon";
            case "PGGN": return "PrcLstGrp_GrpName";
            case "PTABS": return "PrcLst_Tabs";
            case "PLSBH": return "PrcLst_Kassa_Height";
            default: return "";
        }
    }

    private String getKeyFromScanTable(String Code) {
        switch (Code) {
            case "TLH": return "TableLst_Height";
            case "TIB": return "TischInfobon";
            case "PSC": return "PrcLst_SofortCalc";
            case "DESKTOP": return "Desktop";
            case "CLOSE": return "Auto_Close";
            case "CLSMSG": return "Close_Question";
            case "BILLMSG": return "Bill_Msg";
            default: return "";
        }
    }

    private String getKeyFromScanRoot(String Code) {
        switch (Code) {
            case "SetID": return "SettingsID";
            case "SetName": return "SettingsName";
            case "APPURL": return "AppURL";
            case "LSTXSIZE": return "LstText_Size";
            case "SOUND": return "Sound";
            case "VIBRATE": return "Vibrate";
            case "THEME": return "Screen_Theme";
            case "BTPRT": return "Bluetooth_Printer";
            case "BTUNBAR": return "Unbar_Prt2";
            case "QR_END": return "Prt_QR_Bottom";
            case "NETAP": return "WIFIRreassociate";
            case "NETAUTOON": return "WIFIAutoOn";
            case "SCREEN": return "Screen_Orientation";
            case "ABCOL": return "Color_ActionBar";
            case "LOGCOL": return "Color_LoginBack";
            default: return "";
        }
    }

    private String getKeyFromScanOther(String Code) {
        switch (Code) {
            case "DUMMY": return "";
            default: return "";
        }
    }

    /**
     * Works by side effect only: the upper-cased code selects a setter on the singleton, and an
     * unknown code changes nothing.
     */
    private String getKeyFromScanPT(String Code) {
        switch (Code.toUpperCase()) {
            // Flag settings pass _ValueInt through NumTools.Int2Boolean, so value text that is not
            // an integer reaches it as 0.
            case "APP2APP": Common_PayTerminal.getInstance().setPayTermanialAsServer(NumTools.Int2Boolean(_ValueInt)); break;
            case "TIPTXT": Common_PayTerminal.getInstance().setNoTip(_Value); break;
            case "PTPRT": Common_PayTerminal.getInstance().setHasPrinter(NumTools.Int2Boolean(_ValueInt)); break;
            case "PTTYP": {
                // An empty type deactivates the terminal before the new type is stored; the check
                // below may activate it again.
                if (_Value.isEmpty()) {
                    Common_PayTerminal.getInstance().setAktiv(false);
                }
                Common_PayTerminal.getInstance().setTyp(_Value);
                helper.checkPAX();
                // Activates only when the type left after setTyp and helper.checkPAX is not
                // PayType.None; otherwise the active flag keeps its earlier value.
                if (Common_PayTerminal.getInstance().getType() != PayType.None) {
                    Common_PayTerminal.getInstance().setAktiv(true);
                }
                break;
            }
            case "TECSID": Common_PayTerminal.getInstance().setTermID(_Value); break;
            case "PTPORT": Common_PayTerminal.getInstance().setPort(_Value); break;
            case "PTIP": Common_PayTerminal.getInstance().setIPAdr(_Value); break;
            case "TIP": Common_PayTerminal.getInstance().setTipEnabled(NumTools.Int2Boolean(_ValueInt)); break;
            // Tip slots are numbered 1 to 4, and each takes the integer value.
            case "TIP1": Common_PayTerminal.getInstance().setTip(1, _ValueInt); break;
            case "TIP2": Common_PayTerminal.getInstance().setTip(2, _ValueInt); break;
            case "TIP3": Common_PayTerminal.getInstance().setTip(3, _ValueInt); break;
            case "TIP4": Common_PayTerminal.getInstance().setTip(4, _ValueInt); break;
            case "PTMERC": Common_PayTerminal.getInstance().setPrintHaendlerbeleg(NumTools.Int2Boolean(_ValueInt)); break;
            case "PTCUST": Common_PayTerminal.getInstance().setPrintKundenbeleg(NumTools.Int2Boolean(_ValueInt)); break;
        }
        return "";
    }
}
