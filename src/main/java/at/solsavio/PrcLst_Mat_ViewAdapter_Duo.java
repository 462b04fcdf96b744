/*
 * Adapter that shows price-list material rows as a quantity cell and a name cell, and turns taps
 * and swipes on them into order changes and navigation on the host activity. Tapping the name adds
 * one unit to a row and can trigger follow-up actions on the host: an add-on list, a price lookup
 * or a naming dialog. Tapping the quantity removes one unit. Moves reported to onTouch become one
 * page or tab swap per gesture. Each row's position is kept in its views' ids for the click
 * handlers, and iLastPos carries the tapped row to the dialog callback.
 */
package at.solsavio;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.solsavio.add.EditBox;
import at.solsavio.connect.MyPlayer;
import at.solsavio.define.Common_Settings;
import at.solsavio.define.Global;
import at.solsavio.define.PrcLstMatDetail;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PrcLst_Mat_ViewAdapter_Duo extends BaseAdapter implements View.OnTouchListener, EditBox.TxtListener {
    /**
     * The log tag is taken from PrcLst_Mat_ViewAdapter, not from this class, so log lines from
     * this adapter appear under that name.
     */
    private static String TAG = PrcLst_Mat_ViewAdapter.class.getSimpleName();
    private static DecimalFormat df2 = new DecimalFormat(".##");
    static Dialog dialog;
    private MyPlayer mPlayer;
    private AppCompatActivity mActivity;
    private ArrayList<PrcLstMatDetail>  mListPrcLstMat;

    private int paddingx = 0; //distance moved in x since the initial touch
    private int paddingy = 0; //distance moved in y since the initial touch
    private int initialx = 0; //actual x where initially touched
    private int initialy = 0; //actual y where initially touched
    private int currentx = 0; //actually touched
    private int currenty = 0; //actually touched
    /**
     * Set on the first swap of a gesture so that later move events of the same gesture trigger
     * nothing more; cleared again by a down event or by a move that starts a new gesture.
     */
    private boolean bfired = false; //execute only once
    /**
     * True while no gesture is in progress; a down event sets it false and an up event sets it
     * back to true.
     */
    private boolean bstartTouch = true;

    /**
     * Row of the most recent add or subtract tap; onFinishDialog reads it to know which row the
     * name dialog was opened for.
     */
    private int iLastPos;


    public PrcLst_Mat_ViewAdapter_Duo(AppCompatActivity activity, ArrayList<PrcLstMatDetail> listPrcLstMat) {
        Log.wtf(TAG, "PrcLst_Mat_ViewAdapter");

        mPlayer = new MyPlayer(activity);

        mActivity = activity;
        // The list is kept by reference and its entries are changed in place, so quantity and name
        // changes show up in the caller's list as well.
        mListPrcLstMat = listPrcLstMat;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return  mListPrcLstMat.size();
    }

    @Override
    public Object getItem(int position) {
        return mListPrcLstMat.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the row's place in the list and not the
        // material itself.
        return position;
    }

    /**
     * Always returns false, so the event is not consumed and the list and the cells' click
     * listeners still receive it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.wtf(TAG, "onTouchEvent");

        int iAct = event.getAction();

        Log.wtf(TAG, "- " + iAct + " - " + bstartTouch + " - " + bfired + " - " + initialx + " - " + currentx + " - " + paddingx);


        if (iAct == MotionEvent.ACTION_DOWN) {
            bfired = false;
            bstartTouch = false;
            paddingx = 0; //reset position of move - padding
            initialx = (int) event.getX(); //remember this position - receiver of touch NOT the actual dragged view!
            initialy = (int) event.getY(); //remember this position - receiver of touch NOT the actual dragged view!
            currentx = (int) event.getX(); //remember this position - receiver of touch NOT the actual dragged view!
            currenty = (int) event.getY(); //remember this position - receiver of touch NOT the actual dragged view!
        }

        if (iAct == MotionEvent.ACTION_UP) {
            bstartTouch = true;  //next finger release
            initialx = 0;
            initialy = 0;
            currentx = 0;
            currenty = 0;
            paddingx = 0; //reset position of move - padding
            paddingy = 0; //reset position of move - padding
        }

        if (iAct == MotionEvent.ACTION_MOVE) {
            // A move with no preceding down, for example when a child view took the down event,
            // starts the gesture at this point, so the travel is measured from here.
            if (bstartTouch) { //no down event seen for this gesture
                bstartTouch = false;
                bfired = false;
                initialx = (int) event.getX();
                initialy = (int) event.getY();
            }
            currentx = (int) event.getX(); //update position of move
            currenty = (int) event.getY(); //update position of move
            paddingx = currentx - initialx; //update position from the intial to the current "Pointer"
            paddingy = currenty - initialy; //update position from the intial to the current "Pointer"

            // Vertical travel is tested before horizontal, so a diagonal drag past both thresholds
            // swaps the page. Example: a down at y=200 and a move to y=350 give paddingy=150; if
            // that exceeds swap_next, SwapPage(-1) runs once and bfired blocks any further swap
            // until the next gesture.
            if (paddingy > Global.swap_next && !bfired) {
                bfired = true;
                ((PrcLst_Tab) mActivity).SwapPage(-1);
            } else if (paddingy < Global.swap_prev && !bfired) {
                bfired = true;
                ((PrcLst_Tab) mActivity).SwapPage(1);
            } else if (paddingx > Global.swap_next && !bfired) {
                bfired = true;
                ((PrcLst_Tab) mActivity).SwapTab(-1);
            } else if (paddingx < Global.swap_prev && !bfired) {
                bfired = true;
                ((PrcLst_Tab) mActivity).SwapTab(1);
            }
        }

        return false;
    }


    /**
     * Holds the three views of an inflated row in its tag, so recycled rows skip the findViewById
     * lookups.
     */
    public static class ViewHolder {
        public LinearLayout prclst_view_duo;
        public TextView txt_Qty_Order;
        public TextView txt_MaterialName;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        LayoutInflater inflator = mActivity.getLayoutInflater();


        if (convertView == null) {

            convertView = inflator.inflate(R.layout.prclst_material_view_duo, parent, false);

            // A height setting of zero leaves the row at its layout height; any other value is
            // used as both the minimum height and the container's height.
            if (Common_Settings.getPrcLstHeight() != 0)
                convertView.setMinimumHeight(Common_Settings.getPrcLstHeight());

            holder = new ViewHolder();
            try {

                holder.prclst_view_duo = (LinearLayout) convertView.findViewById(R.id.prc_lst_view_duo);
                holder.txt_Qty_Order = (TextView) convertView.findViewById(R.id.tx_mat_qty);
                holder.txt_MaterialName = (TextView) convertView.findViewById(R.id.tx_mat_text);

                if (Common_Settings.getPrcLstHeight() != 0)
                    holder.prclst_view_duo.getLayoutParams().height = Common_Settings.getPrcLstHeight();


                convertView.setTag(holder);

            } catch (Exception ex) {
                Log.wtf(TAG, "ERR: getView - Init " + ex.getMessage());
            }


            //tapping the quantity removes one
            holder.txt_Qty_Order.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.i(TAG, "txt_1_Qty_Order - onClickQty");

                    // The position is read from the view id when the click happens, not captured
                    // here, because a recycled view is rebound to other rows and getView updates
                    // the id each time.
                    int pos = holder.txt_Qty_Order.getId();
                    Qty_SUB(pos);
                }
            });

            //tapping the name adds one
            holder.txt_MaterialName.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.i(TAG, "txt_1_MaterialName - onClickQty");

                    int pos = holder.txt_MaterialName.getId();
                    Qty_Add(pos);
                }
            });
        } else {

            try {
                // A recycled view already has its holder and listeners, so only the data binding
                // below runs for it.
                holder = (PrcLst_Mat_ViewAdapter_Duo.ViewHolder) convertView.getTag();
            } catch (Exception ex) {
                Log.wtf(TAG, "ERR: getView - Get " + ex.getMessage());

                return null;
            }
        }


        try {

            // The cell shows the booked and the temporary quantity added together, blank when that
            // sum is zero. Example: Qty_Order 2 and Qty_OrderTemp 1 display "3".
            if ((mListPrcLstMat.get(position).Qty_Order + mListPrcLstMat.get(position).Qty_OrderTemp) == 0) {
                holder.txt_Qty_Order.setText("");
            } else {
                holder.txt_Qty_Order.setText(String.format("%d", mListPrcLstMat.get(position).Qty_Order + mListPrcLstMat.get(position).Qty_OrderTemp));
            }

            //the view ids carry the row position for the click handlers
            holder.txt_Qty_Order.setId(position);
            holder.txt_MaterialName.setId(position);


            // Rows with IsLocked set get a prefix on their name and fixed resource colors instead
            // of the row's own colors.
            if (mListPrcLstMat.get(position).IsLocked == 0) {
                holder.txt_MaterialName.setText(Global.getListText(mListPrcLstMat.get(position).MaterialName));

                holder.txt_Qty_Order.setBackgroundColor(mListPrcLstMat.get(position).PrcLstColor);
                holder.txt_MaterialName.setBackgroundColor(mListPrcLstMat.get(position).PrcLstColor);

                holder.txt_Qty_Order.setTextColor(mListPrcLstMat.get(position).PrcLstForeColor);
                holder.txt_MaterialName.setTextColor(mListPrcLstMat.get(position).PrcLstForeColor);
            } else {
                holder.txt_MaterialName.setText(Global.getListText("!! AUS !! " + mListPrcLstMat.get(position).MaterialName));
                int iBColor = mActivity.getResources().getColor(R.color.grid_mat1);

                holder.txt_Qty_Order.setBackgroundColor(iBColor);
                holder.txt_MaterialName.setBackgroundColor(iBColor);

                iBColor = mActivity.getResources().getColor(R.color.grid_mat_add);

                holder.txt_Qty_Order.setTextColor(iBColor);
                holder.txt_MaterialName.setTextColor(iBColor);
            }


        } catch (Exception ex) {
            Log.wtf(TAG, "ERR: getView - Set " + ex.getMessage());
        }

        return convertView;
    }


    private void EventActivity_NextMat(PrcLstMatDetail PrcLstMaterial, String AddPrcLst) {
        ((PrcLst_Tab) mActivity).Mat_with_AddPrcLst(PrcLstMaterial, AddPrcLst);
    }


    private void EventActivity_DeleteMat() {
        ((PrcLst_Tab) mActivity).Mat_with_AddPrcLst_Delete();
    }


    private void EventActivity_Page(int page) {
        ((PrcLst_Tab) mActivity).SwapPage(page);
    }


    /**
     * Number of units added or removed per tap; the result is 1 in every case.
     */
    private int UserQty() {
        int iRet = 1;

        try {
            iRet = Integer.parseInt("1");
        } catch (Exception ex) {
        }

        return iRet;
    }


    /**
     * Raises the counter shared on the host activity and returns the new value; Qty_Add stores it
     * in Order_Sort, so that field records the order in which rows were last added.
     */
    private int Counter_Inc() {
        ((PrcLst_Tab) mActivity).iCounter++;

        return ((PrcLst_Tab) mActivity).iCounter;
    }

    private void Qty_Add(final int pos) {
        iLastPos = pos;

        // An exact class check, not instanceof: only a PrcLstAdd_Tab host is handed the selected
        // material here, and this branch does not change any quantity.
        if (mActivity.getClass().equals(PrcLstAdd_Tab.class)) {
            ((PrcLstAdd_Tab) mActivity).mActPrcLstMaterial = mListPrcLstMat.get(pos);
            ((PrcLstAdd_Tab) mActivity).Mat_Selected(mListPrcLstMat.get(pos));
        } else {

            ((PrcLst_Tab) mActivity).mActPrcLstMaterial = mListPrcLstMat.get(pos);
            // Locked rows are only made the current material; their quantity stays unchanged and
            // none of the follow-up actions below run.
            if (mListPrcLstMat.get(pos).IsLocked == 0) {
                mListPrcLstMat.get(pos).Qty_OrderTemp += UserQty();
                mListPrcLstMat.get(pos).Order_Sort = Counter_Inc();

                mPlayer.Mat_Add();

                Log.wtf("SWIPE", "---------------------------------------- 1 = " + mListPrcLstMat.get(pos).MaterialName);

                // The list is refreshed before the follow-up actions so that the new quantity is
                // visible while they run.
                notifyDataSetChanged();

                //switch abhängig vom Add
                if (!mListPrcLstMat.get(pos).AddPrcLst.equals("")) {
                    EventActivity_NextMat(mListPrcLstMat.get(pos), mListPrcLstMat.get(pos).AddPrcLst);
                }

                //switch abhängig vom AddGroup
                if (!mListPrcLstMat.get(pos).PrcLstGrpAddMat.equals("")
                        && mListPrcLstMat.get(pos).PrcLstGrpAddMat.split("\\|").length == 2) {
                    // Reached only when the group value splits into exactly two parts: "A|B"
                    // qualifies, while "A|B|C" does not, and neither does "A|", because split
                    // drops the trailing empty part. This check runs even if the AddPrcLst call
                    // above already ran, so both can fire for one tap.
                    EventActivity_NextMat(mListPrcLstMat.get(pos), mListPrcLstMat.get(pos).PrcLstGrpAddMat);
                }

                // A row whose original name is exactly "??€" asks for a name; an earlier dialog
                // under the same tag is removed first so that only one is shown.
                if (mListPrcLstMat.get(pos).MaterialNameOriginal.equals("??€")) {
                    FragmentManager manager = mActivity.getSupportFragmentManager();
                    DialogFragment frag = (DialogFragment) manager.findFragmentByTag("fragment_new_matname");
                    if (frag != null) {
                        manager.beginTransaction().remove(frag).commit();
                    }
                    EditBox editNameDialog = new EditBox();
                    Bundle args = new Bundle();
                    args.putInt("Type", 0);
                    args.putString("Title", "Artikel");
                    args.putString("Text", "Name (max. 30 Zeichen):");
                    args.putString("Para", "NEW_MATNAME");
                    args.putInt("Pos", pos);

                    editNameDialog.setArguments(args);

                    editNameDialog.show(manager, "fragment_new_matname");
                    // Returns before the journal or bon update below; that step is skipped for
                    // this tap, and onFinishDialog then names the row at iLastPos and requests its
                    // price.
                    return;
                } else if (mListPrcLstMat.get(pos).MaterialNameOriginal.contains("??€"))
                {
                    ((PrcLst_Tab) mActivity).getMatPrice(pos, mListPrcLstMat.get(pos).MaterialName);
                    // A name that only contains "??€" goes straight to the price lookup and also
                    // skips the journal or bon update.
                    return;
                }
            }
        }

        try {


            // Materials of group "SPEI" update the journal when that setting is on; otherwise the
            // bon is updated only when the bon view is enabled.
            if (mActivity instanceof PrcLst_Tab && Common_Settings.isSPEI_Add() && mListPrcLstMat.get(pos).MatGrp1.equals("SPEI")) {
                ((PrcLst_Tab) mActivity).mfragment.UpdateJournal();
                notifyDataSetChanged();
            } else {
                if (mActivity instanceof PrcLst_Tab) {
                    if (Common_Settings.isPrcLst_ShowBon()) {
                        ((PrcLst_Tab) mActivity).UpdateSpeedKassa();

                        notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception ex) {
            Log.wtf(TAG, "ERR: " + ex.getMessage());
        }

    }


    private void Qty_SUB(int pos) {
        int iQty = UserQty();// 1
        iLastPos = pos;

        if (mActivity.getClass().equals(PrcLstAdd_Tab.class))
            ((PrcLstAdd_Tab) mActivity).mActPrcLstMaterial = mListPrcLstMat.get(pos);
        else
            ((PrcLst_Tab) mActivity).mActPrcLstMaterial = mListPrcLstMat.get(pos);

        // Only a row with a positive displayed total is decremented. With the bon view enabled the
        // booked Qty_Order is reduced, otherwise the temporary quantity. Example: with the bon
        // view on, Qty_Order 1 and Qty_OrderTemp 0 make Qty_Order 0 and reset Order_Sort to 0.
        if ((mListPrcLstMat.get(pos).Qty_Order + mListPrcLstMat.get(pos).Qty_OrderTemp) > 0) {
            mPlayer.Mat_Sub();

            if (Common_Settings.isPrcLst_ShowBon()) {
                mListPrcLstMat.get(pos).Qty_Order -= iQty;

                if (!mListPrcLstMat.get(pos).AddPrcLst.equals("")) {
                    EventActivity_DeleteMat();
                }

                if (mListPrcLstMat.get(pos).Qty_Order == 0) {
                    mListPrcLstMat.get(pos).Order_Sort = 0;
                }
            }
            else
            {
                mListPrcLstMat.get(pos).Qty_OrderTemp -= iQty;

                if (!mListPrcLstMat.get(pos).AddPrcLst.equals("")) {
                    EventActivity_DeleteMat();
                }

                if (mListPrcLstMat.get(pos).Qty_OrderTemp == 0) {
                    mListPrcLstMat.get(pos).Order_Sort = 0;
                }
            }
        }

        Log.wtf("SWIPE", "---------------------------------------- 3 = " + mListPrcLstMat.get(pos).MaterialName);

        notifyDataSetChanged();

        try {
            // The host is passed the same unit count that was removed above, so that it can take
            // that amount off the bon.
            if (mActivity instanceof PrcLst_Tab && Common_Settings.isPrcLst_ShowBon()) {
                ((PrcLst_Tab)mActivity).DelSpeedKassa(mListPrcLstMat.get(pos),iQty);

                notifyDataSetChanged();
            }
        }
        catch(Exception ex)
        {
            Log.wtf(TAG, "ERR: " + ex.getMessage());
        }
    }


    /**
     * Sets the name typed into the dialog on the row stored in iLastPos, then asks the host to
     * look up that row's price; the host must be a PrcLst_Tab for this cast to succeed.
     */
    @Override
    public void onFinishDialog(String text, Bundle Paramater) {


        mListPrcLstMat.get(iLastPos).MaterialName = text;


        ((PrcLst_Tab) mActivity).getMatPrice(iLastPos, text);



    }

}
