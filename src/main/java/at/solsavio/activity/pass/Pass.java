/*
 * Asks for a password and returns RESULT_OK on a match or RESULT_CANCELED on back. The PASS_TYP
 * extra picks the mode. Passcode compares the input with the PASS_CODE extra. All and Admin offer
 * a spinner of users, with Admin leaving out USER and P_USER entries, and check the input against
 * their Password or Pin. A successful user login stores that user's ID through
 * Common_Buchung.setBA_User before finishing.
 */
package at.solsavio.activity.pass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import at.solsavio.R;
import at.solsavio.define.User;
import at.solsavio.singleton.Common_Buchung;
import at.solsavio.singleton.Common_User;
import at.solsavio.tools.Tools;

import java.util.ArrayList;

public class Pass extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = Pass.class.getSimpleName();

    private Spinner spUserID;
    private EditText etPass;
    private TextView txLogin;

    private String mPassCode;
    private fieldsPass.Typ typ;
    private ArrayList<User> mUser;

    /**
     * Back closes with RESULT_CANCELED so the caller can tell it from a successful check.
     */
    OnBackPressedCallback BackPressed = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Log.i(TAG, "onBackPressed");
            Intent result = new Intent();
            setResult(RESULT_CANCELED, result);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        Tools.setScreen(this, true, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pass);

        spUserID = findViewById(R.id.pass_sp_Userid);
        etPass = findViewById(R.id.pass_edt_pass);
        txLogin = findViewById(R.id.pass_tx_login);

        // Done or the Enter key hides the keyboard and runs the same check as a press on the login
        // text.
        etPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    InputMethodManager inputManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null)
                        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    onButtonClick(txLogin);
                    return true;
                }
                return false;
            }
        });

        Bundle bundle = getIntent().getExtras();
        // Falls back to All when the extra is missing or names no known mode.
        typ = fieldsPass.Typ.All;
        if (bundle != null) {
            String passTyp = bundle.getString(fieldsPass.PASS_TYP);
            if (passTyp != null) {
                if (passTyp.equals(fieldsPass.Typ.Passcode.toString()))
                    typ = fieldsPass.Typ.Passcode;

                if (passTyp.equals(fieldsPass.Typ.Admin.toString()))
                    typ = fieldsPass.Typ.Admin;
            }
            mPassCode = bundle.getString(fieldsPass.PASS_CODE);
        }

        mUser = new ArrayList<>();
        ArrayList<String> spinnerList = new ArrayList<>();

        // Spinner index 0 is a prompt; in user modes a blank User takes index 0 of mUser, so
        // spinner positions match mUser indexes.
        if (typ == fieldsPass.Typ.Passcode) {
            spinnerList.add(getResources().getString(R.string.msg_inputpass));
        } else {
            spinnerList.add(getResources().getString(R.string.msg_select));
            mUser.add(new User());
            ArrayList<User> lst = Common_User.getInstance().getUsers();
            for (User u : lst) {
                if (typ == fieldsPass.Typ.Admin && (u.Typ.equals("USER") || u.Typ.equals("P_USER")))
                    continue;

                mUser.add(new User(u));
                spinnerList.add(u.Name);
            }
        }
        ArrayAdapter<String> aaUser = new ArrayAdapter<>(this, R.layout.spinner_item_user, spinnerList);
        spUserID.setAdapter(aaUser);
        getOnBackPressedDispatcher().addCallback(BackPressed);
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * In Passcode mode the spinner is ignored; a wrong entry clears the field, refocuses it and
     * shows the keyboard again.
     */
    public void onButtonClick(View v) {
        Log.i(TAG, "onButtonClick");

        String mPass = etPass.getText().toString();
        Integer nSel = spUserID.getSelectedItemPosition();
        Log.d(TAG, "Spinner Index:" + nSel);
        if (typ == fieldsPass.Typ.Passcode) {
            if (mPass.equals(mPassCode)) {
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                finish();
            } else {
                Toast.makeText(this, "Passwort falsch.", Toast.LENGTH_LONG).show();
                etPass.setText("");
                etPass.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(etPass, InputMethodManager.SHOW_IMPLICIT);
            }
            return;
        }

        String sID = "";
        // Position 0 is the prompt, so no user is chosen and only the unique-match search in
        // checkPass applies.
        if (nSel > 0)
            sID = mUser.get(nSel).ID;
        User u = checkPass(sID, mPass);
        if (u != null) {
            Common_Buchung.getInstance().setBA_User(u.ID);
            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
            finish();
        } else {
            Toast.makeText(this, "Passwort falsch.", Toast.LENGTH_LONG).show();
            etPass.setText("");
            etPass.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(etPass, InputMethodManager.SHOW_IMPLICIT);
            return;
        }
    }

    /**
     * Accepts the chosen user when the input equals its Password or Pin. Failing that, or with no
     * user chosen, it searches every listed user and returns one only if exactly one matches, so a
     * PIN shared by two users returns null.
     */
    private User checkPass(String ID, String Pass) {
        Log.v(TAG, "checkPass - id:" + ID);

        if (!ID.isEmpty()) {
            for (User u : mUser) {
                if (u.ID.equals(ID)) {
                    if (u.Password.equals(Pass) || u.Pin.equals(Pass))
                        return u;
                }
            }
        }

        // This search also runs after a chosen user failed, so the input can still log in a
        // different user whose Password or Pin it uniquely matches.
        User u = null;
        int Count = 0;
        if (!Pass.isEmpty()) {
            for (User us : mUser) {
                if (!us.Password.equals(Pass) && !us.Pin.equals(Pass))
                    continue;
                Count++;
                u = us;
            }
        }

        if (Count == 1)
            return u;

        return null;
    }
}
