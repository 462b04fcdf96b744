package at.solsavio;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import javax.inject.Inject;

import at.solsavio.connect.TCP2App;
import at.solsavio.connect.db.DBAdapter;
import at.solsavio.enums.enumMsgType;
import at.solsavio.livedatas.HiltActivity;
import at.solsavio.livedatas.StatusMessage;
import at.solsavio.livedatas.StatusMessageListener;
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_User;
import dagger.hilt.android.AndroidEntryPoint;

/**
 * Launcher: opens the database, loads the settings, starts the link to the back-office server and shows the
 * users to log in; the status views follow the server's data load.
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

    private final StatusMessageListener statusListener = message -> runOnUiThread(this::showStatus);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        pbStatus = findViewById(R.id.login_pb_status);
        txStatus = findViewById(R.id.login_tx_status);
        spUser = findViewById(R.id.login_sp_user);
        edPass = findViewById(R.id.login_ed_pass);

        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(this);
        dbAdapter.checkDataBase();
        dbAdapter.openDataBase();

        Common_Settings.getInstance().LoadDefault(this);
        Common_PayTerminal.getInstance().getFromSharedPreferences(this);

        StatusMessage.getInstance().addListener(statusListener);
        if (hiltActivity.isFirst()) {
            app2TCPComm.StartTCP();
        }
        UserLoad();
    }

    @Override
    protected void onDestroy() {
        StatusMessage.getInstance().removeListener(statusListener);
        super.onDestroy();
    }

    /**
     * Shows the users of the database (s_Users); called again when the server has sent them.
     */
    public void UserLoad() {
        Log.v(TAG, "UserLoad");
        DBAdapter.getDBAdapterInstance(this).loadUser();
        spUser.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                Common_User.getInstance().getList()));
    }

    private void showStatus() {
        StatusMessage status = StatusMessage.getInstance();
        txStatus.setText(status.getMessage());
        boolean progress = (status.getType() & enumMsgType.Progess.getType()) != 0;
        pbStatus.setVisibility(progress ? View.VISIBLE : View.INVISIBLE);
        pbStatus.setMax(status.getMax());
        pbStatus.setProgress(status.getProgress());
    }
}
