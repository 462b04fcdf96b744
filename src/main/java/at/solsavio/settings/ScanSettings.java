/*
 * Shows the app's current configuration as a grid of text rows and lets the user reconfigure the
 * device by scanning a QR code made of semicolon-separated key=value pairs. A button tap checks
 * the camera permission and then starts ScanActivity through scanLaucher. Its callback hands the
 * scanned text to Result, which writes the pairs into the Common_Settings singleton, persists
 * them, rebuilds the grid through LoadSettings and relabels the button through setScannButton. The
 * flags P1 to P3 record which parts of a multi-part code have arrived, and once all three are set
 * the button finishes the activity instead. The two colour rows open picker dialogs that save the
 * chosen value through the same settings singleton.
 */
package at.solsavio.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import at.solsavio.R;
import at.solsavio.connect.db.DBAdapter;
import at.solsavio.enums.enumFilterSetting;
import at.solsavio.settings.root.FilterSettings;
import at.solsavio.settings.root.ScanRename;
import at.solsavio.singleton.Common_Local;
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.singleton.Common_PrcLst;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_User;
import at.solsavio.tools.HTTPUpdater;
import at.solsavio.tools.Tools;

import java.util.ArrayList;

public class ScanSettings extends AppCompatActivity {

    private static final String TAG = ScanSettings.class.getSimpleName();
    /**
     * Request code passed to requestPermissions and checked again in onRequestPermissionsResult to
     * recognise the camera request.
     */
    private static final int CAMERA_PERMISSION_CODE = 100;
    /**
     * Lets the anonymous result callback reach the activity, because inside that callback "this"
     * is the callback object.
     */
    private final Activity _this = this;
    /**
     * Status text for the last scan, which onResume reads back to decide whether to reparse it,
     * open it as a link or mark it invalid.
     */
    public TextView tvresult;
    private GridView mGV_Settings;
    private ScanViewAdapter mAdapter;
    /**
     * Backing list shared with the current ScanViewAdapter and read by the grid click listener by
     * position, so it must be the same list the adapter shows; LoadSettings and the invalid-code
     * branches replace it together with the adapter.
     */
    private ArrayList<String> mList;
    /**
     * Null until onCreateOptionsMenu runs; the colour dialog uses it to re-tint the menu icons.
     */
    private Menu _menu;
    private DBAdapter dbAdapter;
    /**
     * Part flags set by Result from the "P" and "PP" keys and read by setScannButton; as instance
     * fields they start false every time the activity is created.
     */
    private boolean P1 = false;
    private boolean P2 = false;
    private boolean P3 = false;

    /**
     * Registered as a field initializer so the launcher exists before the activity is started, as
     * the Activity Result API requires.
     */
    public ActivityResultLauncher<Intent> scanLaucher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    android.util.Log.i(TAG, "onActivityResult - ScanSettings - " + result.getResultCode());
                    // Any result other than RESULT_OK only shows a toast, so cancelling the
                    // scanner leaves settings and the grid unchanged.
                    if (result.getResultCode() == RESULT_OK) {
                        Bundle extras = null;

                        if (result.getData() != null) {
                            extras = result.getData().getExtras();
                        }
                        if (extras != null) {
                            String scanContent = extras.getString("SCAN_CODE");
                            if (scanContent != null) {
                                // Only text containing ';' is treated as a configuration code;
                                // after Result returns, the reload flag is set and the s_Users
                                // table is cleared here whether or not Result saved anything.
                                if (scanContent.contains(";")) {
                                    tvresult.setText("");
                                    Result(scanContent);
                                    Common_Settings.getInstance().ReloadData = true;
                                    dbAdapter.deleteDB("s_Users");
                                    tvresult.setText("OKAY");
                                } else {
                                    tvresult.setText("ungültiger CODE");
                                    // The grid is reduced to a single marker row, and because
                                    // mList is replaced too, the click listener indexes into this
                                    // one-row list.
                                    mList = new ArrayList<>();
                                    mList.add("== kein gültiger Code ==");
                                    mAdapter = new ScanViewAdapter(_this, mList);
                                    mGV_Settings.setAdapter(mAdapter);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(_this, "No scan data received!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Tools.setScreen(this, true, R.string.tx_einstellungen_title);
        super.onCreate(savedInstanceState);

        // Needed later when a scan clears the s_Users table.
        dbAdapter = DBAdapter.getDBAdapterInstance(this);

        setContentView(R.layout.scan_settings);
        mGV_Settings = findViewById(R.id.scanset_gv_Scan);
        tvresult = findViewById(R.id.scanset_tx_Result);
        // With all part flags still false, this gives the button its initial "QR Code scannen"
        // label before the list is filled.
        setScannButton();
        LoadSettings();
        // Only the two colour rows react to a tap; they are recognised by the same label prefixes
        // that LoadSettings writes, so renaming a label there breaks this match.
        mGV_Settings.setOnItemClickListener((parent, view, position, id) -> {
            String item = mList.get(position);
            if (item.startsWith("Color_ActionBar:") || item.startsWith("Color_LoginBack:")) {
                showColorPickerDialog(item.startsWith("Color_ActionBar:") ? "Color_ActionBar" : "Color_LoginBack");
            }
        });
        // The local and price list caches are emptied on entry, and again when leaving through the
        // home button or the finished scan button.
        Common_Local.getInstance().LocalList_Clear();
        Common_PrcLst.getInstance().Clear();

    }

    @Override
    public void onResume() {
        super.onResume();
        // After a successful scan the callback has already set the text to OKAY, so nothing
        // happens here; text containing ';' is parsed again as a code, text containing "http" is
        // opened in a browser, and any other text is replaced by the invalid-code message.
        if (tvresult.getText().toString().contains(";")) {
            Result(tvresult.getText().toString());
            tvresult.setText("OKAY");
        } else if (tvresult.getText().toString().contains("http")) {
            // The whole status text is parsed as the URI, so it must contain nothing but the link.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(tvresult.getText().toString()));
            startActivity(browserIntent);
            tvresult.setText("Download ....");
        } else if (!tvresult.getText().toString().equals("OKAY")) {
            tvresult.setText("ungültiger CODE");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        // Kept so that the colour dialog can tint the menu again after the toolbar colour changes.
        _menu = menu;
        Tools.tintMenu(_menu, Tools.getToolbarTextColor());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home clears the caches and finishes; the two filter entries open FilterSettings with the
        // filter type in the "Typ" extra; every case except home falls through to the super call.
        switch (id) {
            case android.R.id.home:
                Common_Local.getInstance().LocalList_Clear();
                Common_PrcLst.getInstance().Clear();
                finish();
                return true;
            case R.id.menu_filter_color:
                showColorPickerDialog("Color_ActionBar");
                break;
            case R.id.menu_filter_prclst:
                Intent intentFilterPriceList = new Intent(ScanSettings.this, FilterSettings.class);
                intentFilterPriceList.putExtra("Typ", enumFilterSetting.Pricelist);
                startActivity(intentFilterPriceList);
                break;
            case R.id.menu_filter_table:
                Intent intentFilterTable = new Intent(ScanSettings.this, FilterSettings.class);
                intentFilterTable.putExtra("Typ", enumFilterSetting.Table);
                startActivity(intentFilterTable);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When the camera permission is denied, the tap only requests it and the permission callback
     * just shows a toast, so the user has to tap again to scan.
     */
    public void onButtonClick(View view) {

        //checking the permission
        int cameraPermission = ContextCompat.checkSelfPermission(ScanSettings.this, Manifest.permission.CAMERA);
        if (cameraPermission == PackageManager.PERMISSION_DENIED) {
            //permission was not granted
            ActivityCompat.requestPermissions(ScanSettings.this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
        } else {
            if (view.getId() == R.id.scanset_btn_Scan) {
                // setScannButton recomputes the label from the part flags and returns it; "Fertig"
                // means all three parts have arrived, so the tap clears the caches and closes the
                // screen instead of scanning.
                if (setScannButton().equals("Fertig")) {
                    Common_Local.getInstance().LocalList_Clear();
                    Common_PrcLst.getInstance().Clear();
                    finish();
                } else {
                    Intent integrator = new Intent(this, ScanActivity.class);
                    // The action string and the SAVE_HISTORY extra follow the ZXing scan intent
                    // conventions, while the explicit ScanActivity class chooses the receiver.
                    integrator.setAction("com.google.zxing.client.android.SCAN");
                    integrator.putExtra("SAVE_HISTORY", false);
                    this.scanLaucher.launch(integrator);
                }
            }
        }
    }

    private void showColorPickerDialog(String colorKey) {
        // colors and colorValues are parallel arrays indexed by the dialog's "which", so they must
        // keep the same length and order; the last entry, "custom", opens the free-text dialog
        // instead of a fixed value.
        String[] colors = {
                "Sperrstund Rot",
                "Rot",
                "Blau",
                "Grün",
                "Gelb",
                "Orange",
                "Violette",
                "Rosa",
                "Braun",
                "Schwarz",
                "Weiß",
                "Grau",
                "Eigene Eingabe..."
        };

        String[] colorValues = {
                "#c22222",
                "#FF0000",
                "#0000FF",
                "#228B22",
                "#FFFF00",
                "#FFA500",
                "#8B008B",
                "#FFB6C1",
                "#B8860B",
                "#000000",
                "#FFFFFF",
                "#808080",
                "custom"
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Farbe wählen");
        builder.setItems(colors, (dialog, which) -> {
            if (colorValues[which].equals("custom")) {
                showColorInputDialog(colorKey);
            } else {
                String color = colorValues[which];
                applyColor(colorKey, color);
            }

            // Runs right after any list choice; for the custom entry this happens before the input
            // dialog has been answered, so at that point the stored colour is still the old one.
            Tools.setScreen(this, true, R.string.tx_einstellungen_title);
            Tools.tintMenu(_menu, Tools.getToolbarTextColor());
        });
        builder.setNegativeButton("Abbrechen", (dialog, which) -> dialog.cancel());
        builder.show();
    }

    /**
     * Stores the value with an int argument of 0, persists it in both saved forms and rebuilds the
     * list so the colour row shows the new value.
     */
    private void applyColor(String colorKey, String colorValue) {
        Common_Settings.getInstance().setSetting(colorKey, colorValue, 0);
        Common_Settings.getInstance().SaveSettings();
        Common_Settings.getInstance().SaveDefault(this);
        LoadSettings();
    }

    private void showColorInputDialog(String colorKey) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Farbe eingeben (Hex: #RRGGBB)");

        final android.widget.EditText input = new android.widget.EditText(this);
        input.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
        // Pre-fills the field with the colour currently stored for the chosen key.
        input.setText(colorKey.equals("Color_ActionBar") ? Common_Settings.getInstance().getColor_ActionBar() : Common_Settings.getInstance().getColor_LoginBack());
        builder.setView(input);

        builder.setPositiveButton("OK", (dialog, which) -> {
            String newColor = input.getText().toString();
            // An empty entry is accepted and stored as is, and any text beginning with '#' is
            // stored without further checks; the adapter later shows a white row if the value
            // cannot be parsed.
            if (newColor.isEmpty() || newColor.startsWith("#")) {
                Common_Settings.getInstance().setSetting(colorKey, newColor, 0);
                Common_Settings.getInstance().SaveSettings();
                Common_Settings.getInstance().SaveDefault(this);
                LoadSettings();
            } else {
                Toast.makeText(this, "Ungültiges Format! Muss mit # beginnen.", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("Abbrechen", (dialog, which) -> dialog.cancel());
        builder.show();
    }

    private String getR(int id) {
        return getResources().getString(id);
    }

    /**
     * Rebuilds the whole list from the singletons each time: rows are "Label: value", and section
     * headers contain "==" or "++", which the adapter uses to pick the header colour and then
     * strips from the shown text.
     */
    private void LoadSettings() {
        mList = new ArrayList<>();
        mList.add(Common_Settings.getInstance().getSettingsID() + " = " + Common_Settings.getInstance().getSettingsName());
        boolean is64Bit = android.os.Process.is64Bit();
        mList.add("is64Bit: " + is64Bit);
        mList.add("== " + getR(R.string.tx_einstellungen_root_kassa) + " ==");
        mList.add("MandantID: " + Common_Settings.getInstance().getMandantID());
        mList.add("KassaID: " + Common_Settings.getInstance().getKassaID());
        mList.add("Auto_Login: " + getBool(Common_Settings.getInstance().isAutoLogin()));

        mList.add("++ " + getR(R.string.tx_einstellungen_root_netwerk) + " ++");
        mList.add("ServerIP: " + Common_Settings.getInstance().getIPAdr());
        mList.add("Port: " + Common_Settings.getInstance().getPort());
        mList.add("NetTime: " + Common_Settings.getInstance().getNetTime());

        mList.add("== " + getR(R.string.tx_einstellungen_root_handle) + " ==");
        mList.add("Lokal Sort: " + Common_Settings.getInstance().getLocal_Sort());
        mList.add("Lokal Spalten: " + Common_Settings.getInstance().getLocal_Col());
        mList.add("Tisch beibehalten: " + getBool(Common_Settings.getInstance().isLocal_Last()));
        mList.add("Sofort zur Preisliste wechseln: " + getBool(Common_Settings.getInstance().isLocal_PrcLst()));
        mList.add("Schnell bestellen: " + getBool(Common_Settings.getInstance().isLocal_Order()));
        mList.add("Lokalhöhe: " + Common_Settings.getInstance().getLocalLst_Height());

        mList.add("== " + getR(R.string.tx_einstellungen_root_prclst) + " ==");
        mList.add("Sort: " + Common_Settings.getInstance().getPrcLst_SortBy());
        mList.add("Tabs: " + Common_Settings.getInstance().getPrcLst_Tabs());
        mList.add("GrpNames: " + Common_Settings.getInstance().isPrcLstGrp_GrpName());
        mList.add("Pos nicht summieren: " + getBool(Common_Settings.getInstance().isAddAllAsNew()));
        mList.add("Preislisten Spalten: " + Common_Settings.getInstance().getPrcLst_Col());
        mList.add("Preislisten Höhe: " + Common_Settings.getInstance().getPrcLst_Height());
        mList.add("Bonierungen anzeigen: " + getBool(Common_Settings.getInstance().isPrcLst_ShowBon()));
        mList.add("Bonierungen Höhe: " + Common_Settings.getInstance().getPrcLst_Kassa_Height());

        mList.add("== " + getR(R.string.tx_einstellungen_root_bill) + " ==");
        mList.add("Desktopansicht: " + getBool(Common_Settings.getInstance().isDesktop()));
        mList.add("Tisch sofort schließen: " + getBool(Common_Settings.getInstance().isAuto_Close()));
        mList.add("Frage vor Tischabschließen: " + getBool(Common_Settings.getInstance().isClose_Question()));
        mList.add("Rechnungsmeldung: " + getBool(Common_Settings.getInstance().isBill_Msg()));
        mList.add("Preisliste=Softortabschluß: " + getBool(Common_Settings.getInstance().isPrcLst_SofortCalc()));
        mList.add("Tisch Höhe: " + Common_Settings.getInstance().getTableLst_Height());
        mList.add("Tischinfo Bon: " + getBool(Common_Settings.getInstance().getTischInfobon()));

        mList.add("== " + getR(R.string.tx_einstellungen_root_mobil) + " ==");
        mList.add("Bildschirm : " + Common_Settings.getInstance().getScreen_Orientation());
        mList.add("Listenschrift: " + Common_Settings.getInstance().getLstText_Size());
        mList.add("Sound: " + getBool(Common_Settings.getInstance().isSound()));
        mList.add("Vibrieren: " + getBool(Common_Settings.getInstance().isVibrate()));
        mList.add("Farbe: " + getBool(Common_Settings.getInstance().getScreen_Theme()));
        mList.add("Color_ActionBar: " + Common_Settings.getInstance().getColor_ActionBar());
        mList.add("Color_LoginBack: " + Common_Settings.getInstance().getColor_LoginBack());

        mList.add("++ " + getR(R.string.tx_einstellungen_root_prt) + " ++");
        mList.add("Unbar 2 Belege: " + getBool(Common_Settings.getInstance().isUnbar_Prt2()));
        mList.add("QR am Ende: " + getBool(Common_Settings.getInstance().isPrt_QR_Bottom()));

        mList.add("++ " + getR(R.string.tx_einstellungen_root_net) + " ++");
        mList.add("SendDebug: " + getBool(Common_Settings.getInstance().getSendDebug()));
        mList.add("Wifi Reconnect: " + Common_Settings.getInstance().getWIFIRreassociate());
        mList.add("Wifi AutoOn: " + Common_Settings.getInstance().getWIFIAutoOn());
        mList.add("Update URL: " + Common_Settings.getInstance().getAppURL());

        mList.add("== Settings ==");
        mList.add("MobilName: " + Common_Settings.getInstance().getMobilName());
        mList.add("PrintHeader: " + Common_Settings.getInstance().getPrintHeader());
        mList.add("hasPrinter: " + getBool(Common_Settings.getInstance().hasPrinter()));
        mList.add("PrinterName: " + Common_Settings.getInstance().getPrinterName());
        mList.add("MAC_Adresse: " + Common_Settings.getInstance().getMacAddress());

        mList.add("== PayTerminal ==");
        mList.add("Aktiv: " + getBool(Common_PayTerminal.getInstance().getAktiv()));
        mList.add("TermID: " + Common_PayTerminal.getInstance().getTermID());
        mList.add("Typ: " + Common_PayTerminal.getInstance().getType().toString());
        mList.add("IPAdr: " + Common_PayTerminal.getInstance().getIPAdr());
        mList.add("Port: " + Common_PayTerminal.getInstance().getPort());
        mList.add("HasPrinter: " + getBool(Common_PayTerminal.getInstance().getHasPrinter()));
        mList.add("PrintKundenbeleg: " + getBool(Common_PayTerminal.getInstance().getPrintKundenbeleg()));
        mList.add("PrintHaendlerbeleg: " + getBool(Common_PayTerminal.getInstance().getPrintHaendlerbeleg()));
        mList.add("PTAsServer: " + getBool(Common_PayTerminal.getInstance().getPayTermanialAsServer()));
        mList.add("IsLoginScreen: " + getBool(Common_PayTerminal.getInstance().IsLoginScreen));
        mList.add("sw_RoundAll: " + getBool(Common_PayTerminal.getInstance().sw_RoundAll));
        mList.add("++ Tip ++");
        mList.add("TipEnabled: " + getBool(Common_PayTerminal.getInstance().isTipEnabled()));
        mList.add("Tip 1: " + Common_PayTerminal.getInstance().getTip(1));
        mList.add("Tip 2: " + Common_PayTerminal.getInstance().getTip(2));
        mList.add("Tip 3: " + Common_PayTerminal.getInstance().getTip(3));
        mList.add("Tip 4: " + Common_PayTerminal.getInstance().getTip(4));

        mList.add("== User ==");
        mList.add("UserID: " + Common_User.getInstance().getUserID());
        mList.add("AllowUmbuchen: " + getBool(Common_User.getInstance().AllowUmbuchen()));
        mList.add("AllowBA: " + getBool(Common_User.getInstance().AllowBA()));
        mList.add("AllowStorno: " + getBool(Common_User.getInstance().AllowStorno()));

        mAdapter = new ScanViewAdapter(this, mList);
        mGV_Settings.setAdapter(mAdapter);
    }

    /**
     * Turns a flag into the "On"/"Off" text used in the settings rows.
     */
    private String getBool(boolean value) {
        if (value)
            return "On";
        return "Off";
    }

    /**
     * Example: "A=1;B=;C" splits into "A=1", "B=" and "C"; "C" has no '=' and is skipped, while
     * "B=" still yields an empty value.
     */
    private void Result(String scanContent) {
        android.util.Log.v(TAG, "Result - " + scanContent);
        boolean save = false;
        if (scanContent != null) {
            if (scanContent.contains(";")) {
                // Plays the confirmation sound and waits until it has finished before releasing
                // the player.
                MediaPlayer mp = MediaPlayer.create(this, R.raw.mat_add);
                mp.start();
                while (mp.isPlaying()) {
                }
                mp.reset();
                mp.release();

                String[] lines = scanContent.split(";");
                for (int i = 0; i < lines.length; i++) {
                    // The limit of -1 keeps trailing empty strings, so "Key=" yields two parts
                    // with an empty value; with "A=b=c" only "A" and "b" are used.
                    String[] key_value = lines[i].split("=", -1);
                    if (key_value.length < 2) {
                        continue;
                    }
                    ScanRename rename = new ScanRename(key_value[0], key_value[1]);
                    // URL and LOAD pairs only open the browser and do not set save, so a code made
                    // only of them persists nothing.
                    if (key_value[0].equals("URL") || key_value[0].equals("LOAD")) {
                        switch (key_value[0]) {
                            case "URL":
                            case "LOAD":
                                HTTPUpdater.openBrowser(this, key_value[1]);
                                break;
                        }
                    } else {
                        // "PP" with 1 sets parts 2 and 3 and with 2 sets part 3; "P" with n sets
                        // part n; any other key is written to Common_Settings. Every pair that
                        // reaches this switch sets save, including the part keys.
                        switch (rename.get_Key()) {
                            case "PP":
                                if (rename.get_ValueInt() == 1) {
                                    P2 = true;
                                    P3 = true;
                                }
                                if (rename.get_ValueInt() == 2) {
                                    P3 = true;
                                }
                                break;
                            case "P":
                                if (rename.get_ValueInt() == 1)
                                    P1 = true;
                                if (rename.get_ValueInt() == 2)
                                    P2 = true;
                                if (rename.get_ValueInt() == 3)
                                    P3 = true;
                                break;
                            default:
                                Common_Settings.getInstance().setSetting(rename.get_Key(), rename.get_Value(), rename.get_ValueInt());
                                break;
                        }
                        save = true;
                    }
                }
                // Settings are persisted only when some pair was applied, whereas the pay-terminal
                // state is written to shared preferences on every code containing ';'.
                if (save) {
                    Common_Settings.getInstance().SaveSettings();
                    Common_Settings.getInstance().SaveDefault(this);
                }
                Common_PayTerminal.getInstance().setToSharedPreferences(this);
                LoadSettings();
            } else {
                mList = new ArrayList<>();
                mList.add("== kein gültiger Code ==");
                mAdapter = new ScanViewAdapter(this, mList);
                mGV_Settings.setAdapter(mAdapter);
            }
        }
        // When anything was applied, the data reload is flagged and the s_Users table is cleared.
        if (save) {
            Common_Settings.getInstance().ReloadData = true;
            dbAdapter.deleteDB("s_Users");
        }
        // Refreshes the button label because the part flags may have changed.
        setScannButton();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_CODE) {
            // Granting the permission does not start a scan; the user has to press the button
            // again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Camera Permission Granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Camera Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the label from the part flags. With none set it becomes "QR Code scannen"; with only
     * P1 set the pending parts are "2 & 3"; with only P2 set they are "1 & 3"; with all set the
     * label is "Fertig" on the okay colour. The returned label is what onButtonClick compares.
     */
    private String setScannButton() {
        Button btn_Scan = findViewById(R.id.scanset_btn_Scan);
        String scannen = "";
        if (!P1)
            scannen += "1";
        if (!P2)
            scannen += (P1) ? "2" : " & 2";
        if (!P3)
            scannen += (P1 && P2) ? "3" : " & 3";
        if (scannen.isEmpty()) {
            btn_Scan.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.btn_okay));
            scannen = "Fertig";
        } else {
            if (P1 || P2 || P3) {
                scannen = "Scannen\n " + "Teil: " + scannen;
            } else {
                scannen = "QR Code scannen";
            }
            btn_Scan.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.btn_cancel));
        }
        btn_Scan.setText(scannen);
        return scannen;
    }

}
