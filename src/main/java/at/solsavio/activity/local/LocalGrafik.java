/*
 * Screen that shows a zoomable image and hands nearly every event to a Localbase instance created
 * in onCreate. Lifecycle calls, back presses, dialog results, menu selections and clicks are
 * logged, then forwarded to the matching Localbase method, so behaviour lives in Localbase and
 * this class mostly wires it to the view. Localbase is built after super.onCreate, by which point
 * Hilt has filled the injected HiltActivity and TCP2App fields it receives. The options menu is
 * built here and hides its test entry when no printer is available.
 */
package at.solsavio.activity.local;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import at.solsavio.R;
import at.solsavio.activity.info.EditBox;
import at.solsavio.connect.TCP2App;
import at.solsavio.define.LPP_Holder;
import at.solsavio.livedatas.HiltActivity;
import at.solsavio.printer.Printer;
import at.solsavio.tools.Tools;

import com.otaliastudios.zoom.ZoomImageView;

import dagger.hilt.android.AndroidEntryPoint;
import javax.inject.Inject;

@AndroidEntryPoint(AppCompatActivity.class)
public class LocalGrafik extends Hilt_LocalGrafik implements EditBox.TxtListener {
    private static final String TAG = LocalGrafik.class.getSimpleName();
    @Inject
    HiltActivity hiltActivity;
    @Inject
    TCP2App tcp2App;
    /**
     * Shared handler for all forwarded events; it is created in onCreate, so any callback that
     * arrives before onCreate finishes would find it null.
     */
    public Localbase mBase;
    protected localViewGrafik mLVG;
    private ZoomImageView mZV_Local;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        Tools.setScreen(this,true,0);
        super.onCreate(savedInstanceState);

        mBase = new Localbase(LocalGrafik.this, tcp2App,hiltActivity);
        setContentView(R.layout.local_grafik);
        mZV_Local = findViewById(R.id.local_zoom);
        // Must run after setContentView, otherwise findViewById returns null for local_zoom and
        // the view helper gets no image view.
        mLVG = new localViewGrafik(LocalGrafik.this,mZV_Local);
        // The callback is registered enabled, so the system never finishes the activity on back by
        // itself; Localbase.localBack decides what back does.
        getOnBackPressedDispatcher().addCallback(BackPressed);
    }

    @Override
    protected void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
    }
    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        mBase.OnResume();
    }
    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
        mBase.OnPause();

    }
    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        // Localbase is told after the superclass has finished its own teardown.
        mBase.onDestroy();
    }
    /**
     * Created with enabled set to true and never disabled here, so every back press reaches
     * localBack.
     */
    OnBackPressedCallback BackPressed = new OnBackPressedCallback(true
    ){
        public void handleOnBackPressed() {
            Log.i(TAG, "onBackPressed");
            mBase.localBack();
        }
    };
    @Override
    public void onFinishDialog(String Tag, Bundle bundle) {
        Log.i(TAG, "onFinishDialog - " + Tag);
        mBase.OnFinishDialog(Tag,bundle);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_local, menu);
        // The test item is visible only when the Printer singleton reports a printer.
        if (!Printer.getInstance().hasPrinter()) {
            menu.findItem(R.id.menu_local_bttest).setVisible(false);
        }
        Tools.tintMenu(menu,Tools.getToolbarTextColor());
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected - " + item.getItemId());
        mBase.OnOptionsItemSelected(item);
        // Localbase always sees the item first; the return value comes from the default handling,
        // not from Localbase.
        return super.onOptionsItemSelected(item);
    }
    public void onClick(View v) {
        Log.i(TAG, "onClick");
        mBase.OnClick(v);
    }
    /**
     * A null holder is treated like a back press rather than a button press.
     */
    public void onButtonClick(LPP_Holder _LPP) {
        Log.i(TAG, "onButtonClick - " + (_LPP != null ? _LPP.Complete_Name : null));
        if (_LPP != null) {
            mBase.OnButtonClick(_LPP);
        } else {
            mBase.localBack();
        }
    }
}
