/*
 * Hosts the graphic view of the local entries. It builds a Localbase helper and a Local_ViewGrafik
 * on the layout's zoomable image, then forwards lifecycle, back, menu, dialog and click events to
 * the Localbase. Taps that Local_ViewGrafik resolves arrive through onButtonClick, which either
 * hands the tapped entry on or falls back to LocalBack.
 */
package at.solsavio.activity_local;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import at.solsavio.R;
import at.solsavio.add.EditBox;
import at.solsavio.define.LPP_Holder;
import at.solsavio.printer.Printer;
import at.solsavio.settings.helper.Functions;

import com.otaliastudios.zoom.ZoomImageView;

public class LocalGrafik extends AppCompatActivity implements EditBox.TxtListener  {
    private final static String TAG = LocalGrafik.class.getSimpleName();

    private Localbase mBase;


    private ZoomImageView mZV_Local;
    /**
     * Protected, so classes in this package can reach it; it draws nothing until setTable is
     * called with a list.
     */
    protected Local_ViewGrafik mLVG;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        Functions.setScreen(this, true, 0);
        super.onCreate(savedInstanceState);
        mBase = new Localbase(this);

        setContentView(at.solsavio.R.layout.local_grafik);

        mZV_Local = (ZoomImageView) findViewById(at.solsavio.R.id.local_zoom);

        // Needs the view found above. The helper installs its touch listener on that view when it
        // is constructed and reports taps back to this activity.
        mLVG = new Local_ViewGrafik(LocalGrafik.this, mZV_Local);

        // The callback is enabled from the start, so the back key no longer finishes the activity
        // by default; LocalBack decides what happens instead.
        getOnBackPressedDispatcher().addCallback(BackPressed);
    }

    OnBackPressedCallback BackPressed = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Log.i(TAG, "onBackPressed");
            mBase.LocalBack();
        }
    };

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();

    }
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        mBase.OnResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        mBase.OnPause();
   }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    // -- AKTIONEN--------------------------------------

    @Override
    public void onFinishDialog(String tag, Bundle params) {
        Log.i(TAG, "onFinishDialog - " + tag);
        mBase.OnFinishDialog(tag, params);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_local, menu);
        // The test item is hidden whenever the Printer singleton reports no printer.
        if (!Printer.getInstance().hasPrinter()) {
            menu.findItem(at.solsavio.R.id.menu_local_bttest).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        Log.i(TAG, "onOptionsItemSelected - " + item.getItemId());
        mBase.OnOptionsItemSelected(item);

        // The result of super is returned whatever Localbase did with the item.
        return super.onOptionsItemSelected(item);
    }

    public void onClick(View v) {
        Log.i(TAG, "onClick");
        mBase.OnClick((View) v);
    }

    public void onButtonClick(LPP_Holder mLPP) {
        Log.i(TAG, "onButtonClick - " + (mLPP != null ? mLPP.Complete_Name : null));
        // Local_ViewGrafik only calls this with a found entry. A null still goes to LocalBack, the
        // same path as the back key.
        if (mLPP != null) { // LPP angeklickt
            mBase.OnButtonClick(mLPP);
        } else {
            mBase.LocalBack();
        }
    }
}
