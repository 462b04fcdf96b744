/*
 * Hosts the list view of the local entries in a GridView whose column count comes from
 * Common_Settings, with pull-to-refresh. Most work is passed to a Localbase helper. Lifecycle,
 * back, menu, dialog and plain clicks are forwarded as they are. onButtonClick first recovers a
 * row position from a sibling of the clicked view, then picks a variant by which view was tapped.
 */
package at.solsavio.activity_local;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.solsavio.R;
import at.solsavio.add.EditBox;
import at.solsavio.printer.Printer;
import at.solsavio.settings.helper.Functions;
import at.solsavio.singleton.Common_Settings;

public class LocalVList extends AppCompatActivity implements EditBox.TxtListener {
    private final static String TAG = LocalVList.class.getSimpleName();

    /**
     * Static, so code in this package can reach the activity without holding a reference; it is
     * reassigned on every onCreate.
     */
    static LocalVList thisActivity;
    private Localbase mBase;

    protected GridView mGV_Local;
    protected Local_ViewAdapter mAdapter_Local;
    protected SwipeRefreshLayout swipeContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        Functions.setScreen(this, true, 0);
        thisActivity = this;
        super.onCreate(savedInstanceState);
        mBase = new Localbase(this);


        setContentView(R.layout.local);

        mGV_Local = (GridView) findViewById(R.id.local_cont_gv_local);
        // The column count is read once per creation, so a changed setting only takes effect when
        // the activity is created again.
        mGV_Local.setNumColumns(Common_Settings.getInstance().getLocal_Col());

        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.local_cont_swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts the table check through Localbase, then keeps the refresh spinner
                // visible; nothing in this class turns it off.
                mBase.CheckFullTables();
                swipeContainer.setRefreshing (true);
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Enabled from creation, so back presses go to LocalBack instead of finishing the activity
        // by default.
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
        Log.d(TAG, "onPause - Timer Refresh, TableBack Remove");
        super.onPause();
        mBase.OnPause();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onFinishDialog(String tag, Bundle params) {
        Log.i(TAG, "onFinishDialog - " + tag);
        mBase.OnFinishDialog(tag, params);
    }

    // -- AKTIONEN--------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_local, menu);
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

        return super.onOptionsItemSelected(item);
    }

    public void onClick(View v) {
        Log.i(TAG, "onClick");
        mBase.OnClick((View) v);
    }

    public void onButtonClick(View v) {
        Log.i(TAG, "onButtonClick");
        // Assumes the clicked view sits directly in a LinearLayout whose second child (index 1)
        // carries the row position as an Integer tag. A missing or non-Integer tag throws when it
        // is unboxed.
        LinearLayout llContainer = (LinearLayout) v.getParent();
        View llContainer2 = llContainer.getChildAt(1);
        int position = (int) llContainer2.getTag();

        // A position at or beyond the list size takes the LocalBack path instead of a click; for
        // example, position 5 in a list of 5.
        if (mBase.mListLocal.size() > position) {
            int id = v.getId();
            // The order image and the name text select the two variants (true and false). Clicks
            // from any other view id are ignored.
            if (id == R.id.local_order_img_TableName) {
                mBase.OnButtonClick(position, true);
            } else if (id == R.id.lv_pre_tx_Text) {
                mBase.OnButtonClick(position, false);
            }
        } else {
            mBase.LocalBack();
        }
    }
}
