package at.solsavio;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import javax.inject.Inject;

import at.solsavio.activity.info.InfoMsg;
import at.solsavio.activity.info.fieldsInfoMsg;
import at.solsavio.activity.local.LocalGrafik;
import at.solsavio.activity.local.LocalVList;
import at.solsavio.buildver.myAntiDozeService;
import at.solsavio.connect.TCP2App;
import at.solsavio.connect.db.DBAdapter;
import at.solsavio.connect.tools.MyPlayer;
import at.solsavio.define.User;
import at.solsavio.enums.enumACTION_SCREEN;
import at.solsavio.enums.enumMsgType;
import at.solsavio.livedatas.HiltActivity;
import at.solsavio.livedatas.ScreenAction;
import at.solsavio.livedatas.ScreenActionListener;
import at.solsavio.livedatas.StatusMessage;
import at.solsavio.livedatas.StatusMessageListener;
import at.solsavio.payterminal.server.PTServer;
import at.solsavio.printer.Printer;
import at.solsavio.settings.APSettings;
import at.solsavio.settings.PowerCheckActivity;
import at.solsavio.settings.PrinterSettings;
import at.solsavio.settings.ScanSettings;
import at.solsavio.settings.payterminal.PTSettings;
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_User;
import dagger.hilt.android.AndroidEntryPoint;

/**
 * Launcher: opens the database, loads the settings, starts the link to the back-office server and shows the
 * users to log in; the status views follow the server's data load. A user logs in with PIN or password
 * (Common_User.checkPass) and gets the table screen; the server's day closure is shown here.
 */
@AndroidEntryPoint(AppCompatActivity.class)
public class Login extends Hilt_Login {
    private static final String TAG = Login.class.getSimpleName();

    @Inject
    HiltActivity hiltActivity;
    @Inject
    TCP2App app2TCPComm;

    private ProgressBar pbStatus;
    private TextView txStatus;
    private Spinner spUser;
    private EditText edPass;

    /** Serves payments for another POS device while the terminal is set as server (PT settings). */
    private PTServer ptServer;
    /** A settings screen of the menu is in front: back here, the lists are loaded again. */
    private boolean settingsOpened;

    /**
     * The views may only be changed on the UI thread. The message argument is unused, because
     * showStatus reads the StatusMessage singleton.
     */
    private final StatusMessageListener statusListener = message -> runOnUiThread(this::showStatus);

    /**
     * Only the day closure is handled here; other screen actions are ignored.
     */
    private final ScreenActionListener screenListener = screen -> {
        if (screen == enumACTION_SCREEN.TABLE_DAYCLOSE) {
            runOnUiThread(this::showDayClose);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        pbStatus = findViewById(R.id.login_pb_status);
        txStatus = findViewById(R.id.login_tx_status);
        spUser = findViewById(R.id.login_sp_user);
        edPass = findViewById(R.id.login_ed_pass);
        findViewById(R.id.login_bt_login).setOnClickListener(v -> login());

        // The database is checked and opened before UserLoad reads from it.
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(this);
        dbAdapter.checkDataBase();
        dbAdapter.openDataBase();

        Common_Settings.getInstance().LoadDefault(this);
        Common_PayTerminal.getInstance().getFromSharedPreferences(this);
        Printer.getInstance().init(getApplicationContext());
        try {
            findViewById(R.id.login_layout).setBackgroundColor(Color.parseColor(Common_Settings.getInstance().getColor_LoginBack()));
        } catch (Exception ex) {
            // no or no readable colour set: the theme's background stays
        }

        // The listeners are registered before StartTCP, so the status of the first connection
        // reaches the views.
        StatusMessage.getInstance().addListener(statusListener);
        ScreenAction.getInstance().addListener(screenListener);
        // StartTCP runs only when isFirst() is true; onResume starts it again after a settings
        // reload.
        if (hiltActivity.isFirst()) {
            app2TCPComm.StartTCP();
        }
        UserLoad();
        // keeps the device awake (partial wake lock) while the POS runs
        startService(new Intent(this, myAntiDozeService.class).setAction("STARTFOREGROUND_ACTION"));

        // The payment server needs both the terminal active and server mode set. The activity's
        // result registry goes to PTServer with it.
        if (Common_PayTerminal.getInstance().getAktiv() && Common_PayTerminal.getInstance().getPayTermanialAsServer()) {
            ptServer = new PTServer(this, getActivityResultRegistry());
            ptServer.StartService();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the server refuses requests while the login screen is shown (no user logged in)
        Common_PayTerminal.getInstance().IsLoginScreen = true;
        if (settingsOpened) {
            // ScanSettings has cleared the lists; a scanned setting deleted the users: connect again with the
            // stored settings (once the stop's status has reached this thread), the server sends the master data
            settingsOpened = false;
            if (Common_Settings.getInstance().ReloadData) {
                Common_Settings.getInstance().ReloadData = false;
                app2TCPComm.StopTCP();
                txStatus.post(app2TCPComm::StartTCP);
            }
            UserLoad();
        }
    }

    @Override
    protected void onPause() {
        // Set back whenever another screen comes in front, after a login as well as for a settings
        // screen.
        Common_PayTerminal.getInstance().IsLoginScreen = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The singletons would otherwise keep the listeners, and with them this activity and its
        // dead views.
        StatusMessage.getInstance().removeListener(statusListener);
        ScreenAction.getInstance().removeListener(screenListener);
        // Null when the payment server was not started in onCreate.
        if (ptServer != null) {
            ptServer.StopService();
        }
        // Stops the foreground service started in onCreate.
        startService(new Intent(this, myAntiDozeService.class).setAction("STOPFOREGROUND_ACTION"));
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    /**
     * The settings screens are reached from the login's menu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> screen;
        int id = item.getItemId();
        if (id == R.id.menu_login_settings) {
            screen = ScanSettings.class;
        } else if (id == R.id.menu_login_printer) {
            screen = PrinterSettings.class;
        } else if (id == R.id.menu_login_payterminal) {
            screen = PTSettings.class;
        } else if (id == R.id.menu_login_aptest) {
            screen = APSettings.class;
        } else if (id == R.id.menu_login_powercheck) {
            screen = PowerCheckActivity.class;
        } else {
            return super.onOptionsItemSelected(item);
        }
        // onResume reads this flag to reload the lists when the settings screen closes.
        settingsOpened = true;
        startActivity(new Intent(this, screen));
        return true;
    }

    /**
     * Shows the users of the database (s_Users) and loads the tables and price lists; called again when the
     * server has sent the master data.
     */
    public void UserLoad() {
        Log.v(TAG, "UserLoad");
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(this);
        dbAdapter.loadUser();
        dbAdapter.loadLocalData(false);
        dbAdapter.loadPriceList(false);
        // loadUser fills Common_User before the adapter reads its list.
        spUser.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                Common_User.getInstance().getList()));
    }

    /**
     * The user chosen in the list with the PIN or password typed (or, with no user chosen, the one user
     * whose PIN or password it is); a wrong one is refused with the bad-login sound and vibration.
     */
    public void login() {
        int position = spUser.getSelectedItemPosition();
        String userID = "";
        // The spinner position indexes getUsers(), so getList() must be in the same order. No
        // selection (-1) leaves userID empty.
        if (position >= 0 && position < Common_User.getInstance().getUsers().size()) {
            userID = Common_User.getInstance().getUsers().get(position).ID;
        }
        User user = Common_User.getInstance().checkPass(userID, edPass.getText().toString());
        // The field is cleared whatever the result, so a typed PIN never stays on screen.
        edPass.setText("");
        if (user == null) {
            Log.d(TAG, "login refused: " + userID);
            txStatus.setText(R.string.login_wrong_pass);
            new MyPlayer(this).Bad_Login();
            return;
        }
        // The user is set before the table screen starts.
        Common_User.getInstance().setUserID(user.ID);
        // Local_Sort "4" or "0" opens the graphic table view; any other value opens the list view.
        Intent localIntent;
        if (Common_Settings.getInstance().getLocal_Sort().equals("4") || Common_Settings.getInstance().getLocal_Sort().equals("0")) {
            localIntent = new Intent(this, LocalGrafik.class);
        } else {
            localIntent = new Intent(this, LocalVList.class);
        }
        startActivity(localIntent);
    }

    private void showStatus() {
        StatusMessage status = StatusMessage.getInstance();
        txStatus.setText(status.getMessage());
        // The type is a bit set, so progress and toast can come in one message.
        boolean progress = (status.getType() & enumMsgType.Progess.getType()) != 0;
        pbStatus.setVisibility(progress ? View.VISIBLE : View.INVISIBLE);
        // setMax comes before setProgress because ProgressBar clamps progress to the current max.
        pbStatus.setMax(status.getMax());
        pbStatus.setProgress(status.getProgress());
        if ((status.getType() & enumMsgType.ToastMsg.getType()) != 0) {
            Toast.makeText(this, status.getMessage(), Toast.LENGTH_LONG).show();
        }
        // the master data is in: the users of the new data
        if ("loadUser".equals(status.getTodo())) {
            UserLoad();
        }
    }

    /**
     * The server's day closure (ADD_JOURNAL 98): the day is closed, nothing more can be billed.
     */
    private void showDayClose() {
        Intent intent = new Intent(this, InfoMsg.class);
        intent.putExtra(fieldsInfoMsg.INFO_OKAY, getString(R.string.info_table_close_btnokay));
        intent.putExtra(fieldsInfoMsg.INFO_TITLE, getString(R.string.info_table_stockopen_title));
        intent.putExtra(fieldsInfoMsg.INFO_TEXT, getString(R.string.info_table_stockopen_text));
        startActivity(intent);
    }
}
