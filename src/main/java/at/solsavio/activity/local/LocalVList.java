/*
 * Screen that lists entries of Localbase.mListLocal in a grid and forwards lifecycle, menu,
 * dialog, back and click events to a Localbase instance. Localbase is built after super.onCreate,
 * once Hilt has set the injected fields. RefreshScreen rebuilds the grid adapter from Localbase's
 * list and attaches the item click handler, so that list is shared state between this activity,
 * Localbase and Local_ViewAdapter. Pull-to-refresh asks Localbase to check the full tables. A
 * touch listener on the grid watches for rapid taps and goes back when the list is empty.
 */
package at.solsavio.activity.local;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.solsavio.R;
import at.solsavio.activity.info.EditBox;
import at.solsavio.connect.TCP2App;
import at.solsavio.define.LPP_Holder;
import at.solsavio.livedatas.HiltActivity;
import at.solsavio.printer.Printer;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.tools.Tools;

import dagger.hilt.android.AndroidEntryPoint;
import javax.inject.Inject;

@AndroidEntryPoint(AppCompatActivity.class)
public class LocalVList extends Hilt_LocalVList implements EditBox.TxtListener {
    private static final String TAG = LocalVList.class.getSimpleName();
    @Inject
    HiltActivity hiltActivity;
    @Inject
    TCP2App app2TCP;
    public Localbase mBase;

    protected SwipeRefreshLayout swipeContainer;
    protected GridView mGV_Local;
    protected Local_ViewAdapter mAdapter_Local;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        Tools.setScreen(this,true,0);
        super.onCreate(savedInstanceState);

        mBase = new Localbase(LocalVList.this,app2TCP,hiltActivity);
        setContentView(R.layout.local);
        mGV_Local = findViewById(R.id.local_cont_gv_local);
        // The column count comes from the shared settings each time the activity is created.
        mGV_Local.setNumColumns(Common_Settings.getInstance().getLocal_Col());
        // The listener returns false, so the grid still handles item clicks and scrolling
        // normally.
        mGV_Local.setOnTouchListener(myTouchListener);

        swipeContainer = findViewById(R.id.local_cont_swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh request is sent first, then the spinner is switched on; this
                // listener never switches it off again.
                mBase.sendCheckFullTables();
                swipeContainer.setRefreshing(true);
            }
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Registered enabled, so every back press goes to localBack instead of closing the
        // activity by default.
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
        Log.i(TAG, "onPause - Timer Refresh, TableBack Remove");
        super.onPause();
        mBase.OnPause();
    }
    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }
    OnBackPressedCallback BackPressed = new OnBackPressedCallback(true
    ){
        public void handleOnBackPressed() {
            Log.i(TAG, "onBackPressed");
            mBase.localBack();
        }
    };

    /**
     * Builds a new adapter on the current Localbase list instead of updating the old one. The
     * click listener is cleared before the adapter is swapped and attached again afterwards.
     */
    public void RefreshScreen() {
        mGV_Local.setOnItemClickListener(null);
        mAdapter_Local = new Local_ViewAdapter(LocalVList.this, mBase.mListLocal);
        mGV_Local.setAdapter(mAdapter_Local);
        mGV_Local.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Log.i(TAG, "OnItemClick: " + mBase.mListLocal.get(position).Main_Name);
                    // Called before the lock check, so it runs for locked entries too; a locked
                    // entry then does nothing more.
                    mBase._Player.ButtonClick();
                    LPP_Holder _LPP = mBase.mListLocal.get(position);
                    if (!_LPP.Locked) {
                        mBase.OnButtonClick(_LPP);
                    }
                } catch (Exception e) {
                    // Any failure in the handler, such as a position no longer present in the
                    // list, falls back to localBack.
                    mBase.localBack();
                }
            }
        });

    }
    @Override
    public void onFinishDialog(String Tag, Bundle bundle) {
        Log.i(TAG, "onFinishDialog - " + Tag);
        mBase.OnFinishDialog(Tag,bundle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_local, menu);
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
        return super.onOptionsItemSelected(item);
    }
    public void onClick(@NonNull View v) {
        Log.i(TAG, "onClick");
        mBase.OnClick(v);
    }
    /**
     * Serves both the entry text and the fast-order image of a row. The text sends false and the
     * image sends true as the second argument; other view ids do nothing.
     */
    public void onButtonClick(View v) {
        Log.i(TAG, "onButtonClick");
        // the row position is stored as tag on the second child of the row layout
        int position = (int) ((LinearLayout) v.getParent()).getChildAt(1).getTag();
        // A position past the list end goes back instead; with 5 entries, position 5 calls
        // localBack.
        if (mBase.mListLocal.size() > position) {
            switch (v.getId()) {
                case R.id.lv_pre_tx_Text:
                    mBase.OnButtonClick(position, false);
                    break;
                case R.id.local_order_img_TableName:
                    mBase.OnButtonClick(position, true);
                    break;
            }
        } else {
            mBase.localBack();
        }
    }
    /**
     * Counts quick taps on the grid and calls localBack on the third tap when the list is empty. A
     * tap counts only if it comes less than 300 ms after the previous one. For example, taps at 0,
     * 200 and 400 ms give counts 0, 1 and 2, which triggers the check and resets the count.
     */
    View.OnTouchListener myTouchListener = new View.OnTouchListener() {
        private static final long DOUBLE_CLICK_DELTA = 300;
        private long lastClickTime = 0;
        private int doubleClickCounter = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    long clickTime = System.currentTimeMillis();
                    // After more than 3 s of no taps a partial count is dropped. Gaps between 300
                    // ms and 3 s keep it, so two quick pairs within 3 s also reach 2.
                    if (clickTime - lastClickTime > 3000 && doubleClickCounter > 0) {
                        doubleClickCounter = 0;
                    }

                    if (clickTime - lastClickTime < DOUBLE_CLICK_DELTA) {
                        doubleClickCounter++;
                        if (doubleClickCounter > 1) {
                            doubleClickCounter = 0;
                            if (mBase.mListLocal.size() == 0) {
                                mBase.localBack();
                            }
                        }
                    }
                    lastClickTime = clickTime;
                    break;
                }
            }
            // False lets the event continue to the grid, so taps are only observed here.
            return false;
        }
    };
}
