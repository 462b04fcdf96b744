/*
 * Asks for a password before the caller may go on: the caller sends the extras PASSTYP and
 * PASSCODE. In PASS mode the typed text must equal PASSCODE. In the other modes a spinner lists
 * users from Common_User (only non-USER, non-P_USER types in ADMIN mode), and the text is matched
 * against a user's password or PIN. On success it returns RESULT_OK, and in user modes it stores
 * the user ID in Common_Buchung. A wrong entry clears the field and reopens the keyboard, and back
 * returns RESULT_CANCELED.
 */
package at.solsavio.activity_pass;

import android.annotation.SuppressLint;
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
import at.solsavio.settings.helper.Functions;
import at.solsavio.singleton.Common_Buchung;
import at.solsavio.singleton.Common_User;

import java.util.ArrayList;

public class Pass extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "Pass";
    private String mPassCode;
    private ArrayList<User> mUser;
    private EditText etPass;
    private Spinner   spUserID;
    private TextView txLogin;

    /**
     * Set once in onCreate from PASSTYP; it decides both how the spinner is filled and which
     * branch onButtonClick takes.
     */
    private Typ typ;


    private enum Typ{
        All,
        Admin,
        Passcode}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        Functions.setScreen(this, true,0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pass);

        spUserID    = (Spinner)  findViewById(R.id.pass_sp_Userid);
        etPass      = (EditText) findViewById(R.id.pass_edt_pass);
        txLogin     = (TextView) findViewById(R.id.pass_tx_login);

        // Done, or an unspecified action such as a hardware Enter, hides the keyboard and runs the
        // same check as tapping the login text.
        etPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) {
                    @SuppressLint("ServiceCast") InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {imm.hideSoftInputFromWindow(v.getWindowToken(), 0);}
                    onButtonClick(txLogin);
                    return true;
                }
                return false;
            }
        });


        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // The extras bundle and PASSTYP must be present, since equals is called on them; any value
        // other than ADMIN or PASS leaves Typ.All.
        String v_PassTyp = extras.getString("PASSTYP");
        mPassCode   = extras.getString("PASSCODE");

        typ = Typ.All;
        if(v_PassTyp.equals("ADMIN")){
            typ = Typ.Admin;}
        if(v_PassTyp.equals("PASS")){
            typ = Typ.Passcode;}

        mUser  = new ArrayList<>();

        // userID and mUser stay index-aligned: position 0 is a placeholder in both (an empty User
        // in mUser), so spinner position i maps to mUser.get(i).
        ArrayList<String> userID = new ArrayList<String>();

        if(typ == Typ.Passcode){
            userID.add("Passwort eingeben");
            }
        else{
            userID.add("-- wählen --");
            mUser.add(new User());
            for(User user : Common_User.getInstance().getUsers()) {
                // Admin mode skips users of type USER or P_USER, so only other types can be picked
                // or matched; All mode keeps every user.
                if (typ == Typ.Admin && (user.Typ.equals("USER") || user.Typ.equals("P_USER"))) {
                    continue;}
                mUser.add(new User(user));
                userID.add(user.Name);}
        }

        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this,R.layout.spinner_item_user, userID);
        spUserID.setAdapter(adapter);

        // Registered so the system back action goes through BackPressed and reports a cancel.
        getOnBackPressedDispatcher().addCallback(BackPressed);
    }

    @Override
    protected void onResume() {Log.d(TAG, "onResume");super.onResume();}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {super.onWindowFocusChanged(hasFocus);}

    @Override
    protected void onPause() {super.onPause();}

    /**
     * Reads the typed text and spinner position and then validates them according to typ.
     */
    public void onButtonClick(View v){
        Log.i(TAG, "onButtonClick");

        String v_PassCode = etPass.getText().toString();
        int iUser = spUserID.getSelectedItemPosition();

        Log.v(TAG, "Pass length:" + v_PassCode.length());
        Log.v(TAG, "Spinner Index:" + iUser);

        if(typ == Typ.Passcode) {
            if (v_PassCode.equals(mPassCode)) {
                Intent pass = new Intent();
                setResult(RESULT_OK, pass);
                finish();}
            else {
                Toast.makeText(this, "Passwort falsch.", Toast.LENGTH_LONG).show();
                etPass.setText("");
                etPass.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //noinspection ConstantConditions
                imm.showSoftInput(etPass, InputMethodManager.SHOW_IMPLICIT);
            }
        }
        else{ User pwUser = checkPass((iUser > 0)? mUser.get(iUser).ID : "", v_PassCode);
            // A position above 0 passes the chosen user's ID; the placeholder passes an empty ID,
            // so checkPass uses only the unique-match search.
            if(pwUser != null)
                {
                    // Records the accepted user in the shared booking state before returning to
                    // the caller.
                    Common_Buchung.getInstance().setBA_User(pwUser.ID);
                    Intent pass = new Intent();
                    setResult(RESULT_OK,pass);
                    finish();}
            else {
                Toast.makeText(this, "Passwort falsch.", Toast.LENGTH_LONG).show();
                etPass.setText("");
                etPass.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //noinspection ConstantConditions
                imm.showSoftInput(etPass, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * First, if an ID is given, returns the first user in mUser with that ID whose password or PIN
     * equals pass. If none matches, it falls back to searching all listed users. Example: no user
     * chosen and the PIN "1234" belongs to two users gives cUser 2 and null; if it belongs to one,
     * that user is returned.
     */
    private User checkPass(String iUser, String pass){

        // Selected user with matching password or PIN
        if(!iUser.equals("")) {
            for (User lUser : mUser){
                if(lUser.ID.equals(iUser) && (lUser.Password.equals(pass) || lUser.Pin.equals(pass)))
                    {return lUser;}
            }
        }

        // Otherwise accept only a password or PIN that identifies exactly one user
        User quUser = null;
        // Counts every listed user whose password or PIN equals pass; an empty pass skips the
        // search, so cUser stays 0 and the result is null.
        int cUser   = 0;

        if(!pass.equals(""))
        for (User lUser : mUser){
            if(lUser.Password.equals(pass) || lUser.Pin.equals(pass))
            {
                cUser++;
                quUser = lUser;
            }}

        if( cUser == 1 )
        {
            return quUser;}
        return null;
    }

    @Override
    public void onClick(View v) {}

    /**
     * Enabled from creation, so it always takes over back handling in this activity.
     */
    OnBackPressedCallback BackPressed = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Log.i(TAG, "onBackPressed");
            Intent returnData = new Intent();
            setResult(RESULT_CANCELED, returnData);
            finish();
        }
    };
}
