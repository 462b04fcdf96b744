/*
 * Shows a grid of booking types and stores the one the user picks in Common_Buchung before
 * closing. The grid is built from the internal and discount price list entries, with one extra
 * tile at the end for changing a position. Tapping a tile does one of four things: it opens the
 * Pass screen for a password check, sends a limit check to the server, stores the choice and
 * finishes with RESULT_OK, or, for the extra tile, switches into convert mode and rebuilds the
 * grid. BA_Selected and IsConvert are shared by the click handler, the Pass result callback,
 * SendToServer and the screen listener.
 */
package at.solsavio.activity.ba;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import at.solsavio.R;
import at.solsavio.activity.pass.Pass;
import at.solsavio.activity.pass.fieldsPass;
import at.solsavio.connect.TCP2App;
import at.solsavio.connect.tools.MyPlayer;
import at.solsavio.define.PrcLstDetailRoot;
import at.solsavio.enums.enumACTION_SCREEN;
import at.solsavio.livedatas.HiltActivity;
import at.solsavio.livedatas.ScreenAction;
import at.solsavio.livedatas.ScreenActionListener;
import at.solsavio.singleton.Common_Buchung;
import at.solsavio.singleton.Common_PrcLst;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.tools.Tools;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;

import javax.inject.Inject;

@AndroidEntryPoint(AppCompatActivity.class)
public class BA extends Hilt_BA {
    private static final String TAG = "BA";

    /**
     * Package-private so that BA_MembersInjector can assign them.
     */
    @Inject HiltActivity hiltActivity;
    @Inject TCP2App tcp2App;

    /**
     * Starts false and is set to true only by the convert tile. It is passed to every setBA call
     * and decides the convert tile's label and colours.
     */
    private boolean IsConvert = false;
    private ArrayList<PrcLstDetailRoot> mListBA;
    /**
     * Holds the tile tapped last. The Pass result callback, SendToServer and the screen listener
     * all read it, so it must be set before any of them runs.
     */
    private PrcLstDetailRoot BA_Selected;
    private GridView mLV_BA;
    private MyPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        Tools.setScreen(this, true, R.string.tx_list_ba);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buchungs_art);

        // findViewById - iViews zuweisen
        mLV_BA = findViewById(R.id.ci_gridview);
        mPlayer = new MyPlayer(this);
        // The back handler clears the booking type and returns RESULT_CANCELED to the caller.
        getOnBackPressedDispatcher().addCallback(BackPressed);
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        // The listener is registered only while the activity is resumed and removed again in
        // onPause, so screen actions sent while it is paused are not handled here.
        ScreenAction.getInstance().addListener(screenActionListener);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The grid is rebuilt on every resume, including after returning from the Pass screen.
        Load_BA();
        final IntentFilter intentFilter = new IntentFilter();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
        ScreenAction.getInstance().removeListener(screenActionListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG,"onOptionsItemSelected - " + item.getItemId());
        // The Up arrow finishes without clearing the booking type, unlike the back handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles only BA_CHANGE. The int parameter decides the outcome: a value of 1 stores
     * BA_Selected with the double parameter as reference number, and any other value clears the
     * booking type and shows the limit toast.
     */
    ScreenActionListener screenActionListener = new ScreenActionListener() {
        @Override
        public void onScreenChanged(enumACTION_SCREEN action) {
            runOnUiThread(() -> {
                Log.i(TAG, "screenActionListener - onScreenChanged - " + action);
                if (action == enumACTION_SCREEN.BA_CHANGE) {
                    int parameter = 0;
                    // A null parameter stays 0, so a missing int is treated the same as a
                    // rejection.
                    if (ScreenAction.getInstance().getParameterInt() != null) parameter = ScreenAction.getInstance().getParameterInt();
                    double ReferenzNr = 0;
                    if (ScreenAction.getInstance().getParameterDouble() != null) ReferenzNr = ScreenAction.getInstance().getParameterDouble();

                    if (parameter == 1) {
                        Common_Buchung.getInstance().setBA(BA_Selected, IsConvert, ReferenzNr);
                    } else {
                        Common_Buchung.getInstance().clearBA();

                        // The limit shown in the toast is the FixPrice of the selected tile.
                        Toast.makeText(BA.this, "Limit erreicht\nmax. " + BA_Selected.FixPrice + " €", Toast.LENGTH_LONG).show();
                    }
                    // Both branches finish with RESULT_OK, so the caller must check Common_Buchung
                    // to tell acceptance from rejection.
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    Log.d(TAG, "BA - RESULT_OK - finish");
                    finish();
                }
            });
        }
    };

    OnBackPressedCallback BackPressed = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Log.i(TAG, "onBackPressed");
            Common_Buchung.getInstance().clearBA();
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    };


    /**
     * Builds a new list with copies made through Clone: first the internal entries, then the
     * discount entries, then the convert tile. For example, 3 internal and 2 discount entries give
     * 6 tiles, with the convert tile at index 5. The click listener is detached before the list is
     * replaced and attached again at the end.
     */
    private void Load_BA() {
        Log.v(TAG, "Load_BA");
        mLV_BA.setOnItemClickListener(null);
        mListBA = new ArrayList<>();

        if (Common_PrcLst.getInstance().getPLDs_Intern() != null) {
            for (PrcLstDetailRoot pldr : Common_PrcLst.getInstance().getPLDs_Intern()) {
                PrcLstDetailRoot plds = new PrcLstDetailRoot();
                plds.Clone(pldr);
                mListBA.add(plds);
            }
        }

        if (Common_PrcLst.getInstance().getPLDs_RABATT() != null) {
            for (PrcLstDetailRoot pldr : Common_PrcLst.getInstance().getPLDs_RABATT()) {
                PrcLstDetailRoot plds = new PrcLstDetailRoot();
                plds.Clone(pldr);
                mListBA.add(plds);
            }
        }

        // The convert tile is created here rather than taken from Common_PrcLst. Its ConvertPos
        // flag sends clicks to the convert branch of onBA_Click, and its colours are inverted once
        // IsConvert is true.
        PrcLstDetailRoot plds = new PrcLstDetailRoot();
        plds.MandantID = Common_Settings.getInstance().getMandantID();
        plds.PrcLstID = "CONVERT_";
        plds.Type = "CONV";
        if (IsConvert) {
            plds.PrcLstName = "Pos ändern auf ...";
            plds.PrcLstForeColor = Color.BLACK;
            plds.PrcLstColor = Color.WHITE;
        } else {
            plds.PrcLstName = "Pos ändern ...";
            plds.PrcLstForeColor = Color.WHITE;
            plds.PrcLstColor = Color.BLACK;
        }
        plds.ConvertPos = true;
        mListBA.add(plds);


        BA_ViewAdapter mBAView = new BA_ViewAdapter(this, mListBA);

        if (Common_Settings.getInstance().getPrcLst_Col() > 1)
            mLV_BA.setNumColumns(Common_Settings.getInstance().getPrcLst_Col());
        else
            mLV_BA.setNumColumns(Common_Settings.getInstance().getPrcLst_Col());


        mLV_BA.setAdapter(mBAView);

        mLV_BA.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes mListBA directly, which works because the adapter was given
                // this same list.
                Log.i(TAG,"OnItemClickListener: " + mListBA.get(position).PrcLstName);
                mPlayer.ButtonClick();
                onBA_Click(mListBA.get(position));
            }
        });
    }

    /**
     * The checks run in a fixed order: isPW, isPWAdmin, isPrcLstPass, isLimit, then the plain
     * case. Only the first match acts. A tile that needs a password and also has a limit gets its
     * limit checked afterwards, in the Pass result callback.
     */
    public void onBA_Click(PrcLstDetailRoot plds) {
        Log.i(TAG, "onBA_Click - " + plds.PrcLstName);
        BA_Selected = plds;
        if (!plds.ConvertPos) {
            if (plds.isPW()) {
                Intent intent = new Intent(this, Pass.class);
                intent.putExtra("PASSTYP", fieldsPass.Typ.All.toString());
                PassActivityResultLauncher.launch(intent);
            } else if (plds.isPWAdmin()) {
                Intent intent = new Intent(this, Pass.class);
                intent.putExtra("PASSTYP", fieldsPass.Typ.Admin.toString());
                PassActivityResultLauncher.launch(intent);
            } else if (plds.isPrcLstPass()) {
                Intent intent = new Intent(this, Pass.class);
                intent.putExtra("PASSTYP", fieldsPass.Typ.Passcode.toString());
                intent.putExtra("PASSCODE", BA_Selected.AddExtra1_Pass);
                PassActivityResultLauncher.launch(intent);
            } else if (plds.isLimit()) {
                // Nothing is stored and the activity does not finish here. It stays open until
                // screenActionListener receives BA_CHANGE.
                SendToServer();
            } else {
                Common_Buchung.getInstance().setBA(plds, IsConvert, 0);

                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }

        } else {
            // The activity stays open and the grid is rebuilt, so the convert tile now shows its
            // convert-mode label and colours.
            IsConvert = true;
            Load_BA();
        }
    }

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity is started. Any result other than RESULT_OK leaves the
     * activity open and stores nothing.
     */
    ActivityResultLauncher<Intent> PassActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        // es war alles ok - nun aber noch Limit prüfen
                        if (BA_Selected.isLimit()) {
                            SendToServer();
                        } else {
                            Common_Buchung.getInstance().setBA(BA_Selected, IsConvert, 0);

                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } //else passcode was not validated correctly
                }
            });


    /**
     * Finishes without setting a result or clearing the booking type.
     */
    public void onClick(View v) {
        Log.i(TAG, "onClick");
        finish();
    }

    private void SendToServer() {
        // Builds the message from BA_SELECTED data and the booking user. For example, PrcLstID
        // "P1" and user ID 7 give "BA_CHECK_LIMIT§P1|7|". getBA_User must not be null at this
        // point.
        String toServer = "BA_CHECK_LIMIT§" + BA_Selected.PrcLstID + "|" +  Common_Buchung.getInstance().getBA_User().ID + "|";

        Log.v(TAG, "SendToServer - SEND:" + toServer);
        tcp2App.sendToServer(toServer, true);
    }
}
