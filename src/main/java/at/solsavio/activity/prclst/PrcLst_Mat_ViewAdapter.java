/*
 * Binds a list of PrcLstMatDetail rows to inflated prclst_material_view rows for an
 * AppCompatActivity; the handlers cast that activity to PrcLst_Tab or PrcLstAdd_Tab. Each time
 * getView binds a row, it re-reads the ordered and already-ordered quantities from Common_Journal
 * and colours the row with its own colours, or with fixed colours if it is locked. A tap on the
 * order-quantity or ID cell calls Qty_SUB, and a tap on any other cell calls Qty_Add; both find
 * the row through the position stored as the ID cell's view id. iLastPos keeps the last tapped
 * position so that onFinishDialog can rename that row. onTouch only tracks drag offsets and never
 * consumes the event.
 */
package at.solsavio.activity.prclst;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import at.solsavio.R;
import at.solsavio.activity.info.EditBox;
import at.solsavio.define.PrcLstMatDetail;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.Common_Variable;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PrcLst_Mat_ViewAdapter extends BaseAdapter implements View.OnTouchListener, EditBox.TxtListener {
  private final static String TAG = PrcLst_Mat_ViewAdapter.class.getSimpleName();
  private static DecimalFormat df2 = new DecimalFormat(".##");
  /**
   * Horizontal and vertical drag offsets from the gesture's start point; onTouch sets them on
   * ACTION_MOVE and resets both to 0 on ACTION_UP.
   */
  private int paddingx = 0;
  private int paddingy = 0;
  private int initialx = 0;
  private int initialy = 0;
  private int currentx = 0;
  private int currenty = 0;
  private boolean bfired = false;
  /**
   * True while no gesture is in progress; ACTION_DOWN clears it and ACTION_UP sets it again.
   */
  private boolean bstartTouch = true;
  private ArrayList<PrcLstMatDetail> listPrcLstMaterials;
  private AppCompatActivity _this;
  /**
   * Position of the last row handled by Qty_Add or Qty_SUB; onFinishDialog writes to this row, and
   * it is 0 before any tap.
   */
  private int iLastPos;

  /**
   * Text size from settings; 0 turns off both auto-sizing and the three-line limit in getView.
   */
  private int FontSize;
  /**
   * Used directly as the row's layout height, so the unit is pixels.
   */
  private int ListHeight;


  public PrcLst_Mat_ViewAdapter(AppCompatActivity _this, ArrayList<PrcLstMatDetail> _listPrcLst) {
    Log.v(TAG, "PrcLst_Mat_ViewAdapter");
    this._this = _this;
    listPrcLstMaterials = _listPrcLst;

    // A stored height of 0 counts as unset, so rows fall back to 65 px.
    if (Common_Settings.getInstance().getPrcLst_Height() != 0) {
      ListHeight = Common_Settings.getInstance().getPrcLst_Height();
    } else {
      ListHeight = 65;
    }

    FontSize = Common_Settings.getInstance().getLstText_Size();
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return listPrcLstMaterials.size();
  }

  @Override
  public Object getItem(int i) {
    return listPrcLstMaterials.get(i);
  }

  @Override
  public long getItemId(int i) {
    // The position doubles as the id, so an item's id changes whenever the list is reordered.
    return i;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    final int action = event.getAction();

    Log.i(TAG, "onTouchEvent - " + action + " - " + bstartTouch + " - " + bfired + " - " + initialx + " - " + currentx + " - " + paddingx);

    // A new touch makes the touch point the start point and clears the previous offset.
    if (action == MotionEvent.ACTION_DOWN) {
      bfired = false;
      bstartTouch = false;
      paddingx = 0;
      initialx = (int) event.getX();
      initialy = (int) event.getY();
      currentx = (int) event.getX();
      currenty = (int) event.getY();
    }

    if (action == MotionEvent.ACTION_UP) {
      bstartTouch = true;
      initialx = 0;
      initialy = 0;
      currentx = 0;
      currenty = 0;
      paddingx = 0;
      paddingy = 0;
    }

    if (action == MotionEvent.ACTION_MOVE) {
      // A move that arrives while no gesture is active, with no DOWN seen, takes its own point as
      // the start.
      if (bstartTouch) {
        bstartTouch = false;
        bfired = false;
        initialx = (int) event.getX();
        initialy = (int) event.getY();
      }
      currentx = (int) event.getX();
      currenty = (int) event.getY();

      // Example: start x 40 and current x 100 give paddingx = 60.
      paddingx = currentx - initialx;
      paddingy = currenty - initialy;
    }


    // Returning false lets the TextView still handle the tap, so its click listener fires.
    return false;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    LayoutInflater layoutInflater = _this.getLayoutInflater();
    final ViewHolder viewHolder;
    View oView = null;

    // Only a newly inflated row gets its holder and click listeners; a recycled row reuses the
    // holder stored in its tag.
    if (view == null) {
      viewHolder = new ViewHolder();

      oView = layoutInflater.inflate(R.layout.prclst_material_view, parent, false);

      try {
        //---------------------------
        viewHolder.prc_lst_view_single = oView.findViewById(R.id.prclst_mat_llay_single);
        viewHolder.txtEHID = oView.findViewById(R.id.prclst_mat_tx_EHID);
        viewHolder.txtQty_Order = oView.findViewById(R.id.prclst_mat_tx_Qty_Order);
        viewHolder.txtMaterialName = oView.findViewById(R.id.prclst_mat_tx_MaterialName);
        viewHolder.txtPrice = oView.findViewById(R.id.prclst_mat_tx_Price);
        viewHolder.txtQty_Allready = oView.findViewById(R.id.prclst_mat_tx_Qty_Allready);
        //---------------------------
        viewHolder.txtEHID.setTag(listPrcLstMaterials.get(position));
        // The row index is kept as the ID cell's view id, and each click lambda reads it through
        // getId(); the bind step below rewrites it because a recycled view can show a different
        // position.
        viewHolder.txtEHID.setId(position);
        //---------------------------
        viewHolder.txtMaterialName.setOnTouchListener(this);
        //---------------------------
        viewHolder.prc_lst_view_single.getLayoutParams().height = ListHeight;
        //---------------------------
        if (FontSize != 0) {
          // Auto-sizing needs Android O or later. The range runs from FontSize/10 shifted left by
          // one (at least 1) up to FontSize sp. Example: FontSize 24 gives 24/10 = 2, then 2<<1 =
          // 4, so 4 to 24 sp. FontSize 5 gives 0, which is raised to 1.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && FontSize > 1) {
            viewHolder.txtMaterialName.setAutoSizeTextTypeUniformWithConfiguration(
                Math.max(1, FontSize / 10 << 1),
                FontSize,
                1,
                TypedValue.COMPLEX_UNIT_SP
            );
          }
          // The three-line limit applies whenever FontSize is nonzero, on every API level.
          viewHolder.txtMaterialName.setMaxLines(3);
        }
        //---------------------------

        oView.setTag(viewHolder); // view setTag
      } catch (Exception e) {
        // If setup fails, the holder may never be stored as the tag, but the click listeners below
        // are still attached.
        Log.e(TAG, "getView: init", e);
      }

      //---------------------------
      viewHolder.txtQty_Order.setOnClickListener(v -> {
        Log.i(TAG, "txtQty_Order - onClickQty");
        Qty_SUB(viewHolder.txtEHID.getId());
      });

      viewHolder.txtEHID.setOnClickListener(v -> {
        Log.i(TAG, "txtEHID - onClickQty");
        Qty_SUB(viewHolder.txtEHID.getId());
      });

      viewHolder.txtMaterialName.setOnClickListener(v -> {
        Log.i(TAG, "txtMaterialName - onClickQty");
        Qty_Add(viewHolder.txtEHID.getId());
      });

      viewHolder.txtPrice.setOnClickListener(v -> {
        Log.i(TAG, "txtPrice - onClickQty");
        Qty_Add(viewHolder.txtEHID.getId());
      });

      viewHolder.txtQty_Allready.setOnClickListener(v -> {
        Log.i(TAG, "txtQty_Allready - onClickQty");
        Qty_Add(viewHolder.txtEHID.getId());
      });
      //---------------------------

    } else {
      oView = view;
      try {
        // If the tag is not a ViewHolder, this row returns null instead of a view.
        viewHolder = (ViewHolder) view.getTag();
      } catch (Exception e) {
        Log.e(TAG, "ERR: getView - Get " + e.getMessage());
        return null;
      }
    }

    try {
      // The journal's counts overwrite whatever Qty_Add or Qty_SUB changed in memory, so the
      // journal decides what is shown.
      listPrcLstMaterials.get(position).Qty_Order = Common_Journal.getInstance().InOrder(listPrcLstMaterials.get(position));
      listPrcLstMaterials.get(position).Qty_Allready = Common_Journal.getInstance().InAlreadyOrder(listPrcLstMaterials.get(position));


      viewHolder.txtEHID.setText(listPrcLstMaterials.get(position).PrcLstEHID);
      // The price gets a euro sign and two decimals in the default locale, e.g. 3.5 shows as "€
      // 3.50", or "€ 3,50" where a comma is the decimal separator.
      viewHolder.txtPrice.setText("\u20ac " + String.format("%.2f", listPrcLstMaterials.get(position).PriceVK));

      viewHolder.txtQty_Allready.setText("");
      // A count of 0 is shown as an empty cell instead of "0"; the order count below follows the
      // same rule.
      if (listPrcLstMaterials.get(position).Qty_Allready == 0) {
        viewHolder.txtQty_Allready.setText("");
      } else {
        viewHolder.txtQty_Allready.setText(String.valueOf(listPrcLstMaterials.get(position).Qty_Allready));
      }


      if (listPrcLstMaterials.get(position).Qty_Order == 0) {
        viewHolder.txtQty_Order.setText("");
      } else {
        viewHolder.txtQty_Order.setText(String.format("%d", listPrcLstMaterials.get(position).Qty_Order));
      }
      //---------------------------
      viewHolder.txtEHID.setTag(listPrcLstMaterials.get(position));
      viewHolder.txtEHID.setId(position);

      //---------------------------
      if (listPrcLstMaterials.get(position).IsLocked == 0) {
        viewHolder.txtMaterialName.setText(Common_Variable.getInstance().getListText(listPrcLstMaterials.get(position).MaterialName));

        //---------------------------

        viewHolder.txtEHID.setBackgroundColor(listPrcLstMaterials.get(position).PrcLstColor);
        viewHolder.txtQty_Order.setBackgroundColor(listPrcLstMaterials.get(position).PrcLstColor);
        viewHolder.txtMaterialName.setBackgroundColor(listPrcLstMaterials.get(position).PrcLstColor);

        viewHolder.txtPrice.setBackgroundColor(listPrcLstMaterials.get(position).PrcLstColor);
        viewHolder.txtQty_Allready.setBackgroundColor(listPrcLstMaterials.get(position).PrcLstColor);

        //---------------------------

        viewHolder.txtEHID.setTextColor(listPrcLstMaterials.get(position).PrcLstForeColor);
        viewHolder.txtQty_Order.setTextColor(listPrcLstMaterials.get(position).PrcLstForeColor);
        viewHolder.txtMaterialName.setTextColor(listPrcLstMaterials.get(position).PrcLstForeColor);

        viewHolder.txtPrice.setTextColor(listPrcLstMaterials.get(position).PrcLstForeColor);
        viewHolder.txtQty_Allready.setTextColor(listPrcLstMaterials.get(position).PrcLstForeColor);
      } else {
        viewHolder.txtMaterialName.setText(Common_Variable.getInstance().getListText("!! AUS !! " + listPrcLstMaterials.get(position).MaterialName));

        // iC holds the background colour first and is then reused for the text colour.
        int iC = ContextCompat.getColor(_this, R.color.grid_mat1);

        viewHolder.txtEHID.setBackgroundColor(iC);
        viewHolder.txtQty_Order.setBackgroundColor(iC);
        viewHolder.txtMaterialName.setBackgroundColor(iC);

        viewHolder.txtPrice.setBackgroundColor(iC);
        viewHolder.txtQty_Allready.setBackgroundColor(iC);

        iC = ContextCompat.getColor(_this, R.color.grid_mat_add);

        viewHolder.txtEHID.setTextColor(iC);
        viewHolder.txtQty_Order.setTextColor(iC);
        viewHolder.txtMaterialName.setTextColor(iC);

        viewHolder.txtPrice.setTextColor(iC);
        viewHolder.txtQty_Allready.setTextColor(iC);
      }

    } catch (Exception e) {
      Log.e(TAG, "getView - Set", e);
    }


    return oView;
  }

  //---------------------------------------------------------------------------
  private void EventActivity_NextMat(PrcLstMatDetail oPrcMat, String sPrice) {
    ((PrcLst_Tab) _this).Mat_with_AddPrcLst(oPrcMat, sPrice);
  }

  private void EventActivity_DeleteMat() {
    ((PrcLst_Tab) _this).Mat_with_AddPrcLst_Delete();
  }

  private void EventActivity_Page(int iPage) {
    ((PrcLst_Tab) _this).SwapPage(iPage);
  }

  /**
   * Increments the activity's shared _counter and returns the new value.
   */
  private int Counter_Inc() {
    ((PrcLst_Tab) _this)._counter++;
    return ((PrcLst_Tab) _this)._counter;
  }

  //---------------------------------------------------------------------------

  private void Qty_Add(int _pos) {
    // Hands the activity a separate PrcLstMatDetail filled by Clone, not the list entry itself.
    Log.v(TAG, "Qty_Add - " + _pos);

    PrcLstMatDetail oPrcLstMat = new PrcLstMatDetail();
    iLastPos = _pos;
    oPrcLstMat.Clone(listPrcLstMaterials.get(_pos));

    // This is an exact class match, so a subclass of PrcLstAdd_Tab takes the PrcLst_Tab branch.
    if (_this.getClass().equals(PrcLstAdd_Tab.class)) {
      ((PrcLstAdd_Tab) _this).mActPrcLstMaterial = oPrcLstMat;
      ((PrcLstAdd_Tab) _this).Mat_Selected(oPrcLstMat);
    } else {
      // Raises the local count before Material_Add runs; unlike Qty_SUB, this path does not call
      // notifyDataSetChanged.
      listPrcLstMaterials.get(iLastPos).Qty_Order++;

      ((PrcLst_Tab) _this).Material_Add(oPrcLstMat,_pos);
    }
  }

  private void Qty_SUB(int _pos) {
    // Tells the activity to remove one unit, then lowers the local count, which never goes below
    // 0, and asks the list to redraw.
    Log.v(TAG, "Qty_SUB - " + _pos);
    iLastPos = _pos;

    ((PrcLst_Tab) _this).Material_Sub(listPrcLstMaterials.get(_pos), 1);

    if (listPrcLstMaterials.get(_pos).Qty_Order > 0) {
      listPrcLstMaterials.get(_pos).Qty_Order--;
    }

    Log.d("SWIPE"
        , "---------------------------------------- 3 = "
            + listPrcLstMaterials.get(_pos).MaterialName
    );

    notifyDataSetChanged();
  }

  @Override
  public void onFinishDialog(String result, Bundle EHID) {
    Log.i(TAG, "onFinishDialog - " + result);
    listPrcLstMaterials.get(iLastPos).MaterialName = result;

    ((PrcLst_Tab) _this).getMatPrice(iLastPos, result);
  }


  //---------------------------------------------------------------------------

  public static class ViewHolder {
    /**
     * Cells of one row, cached in the row view's tag so that recycled rows skip findViewById.
     */
    public LinearLayout prc_lst_view_single;
    public TextView txtEHID;
    public TextView txtQty_Order;
    public TextView txtMaterialName;
    public TextView txtPrice;
    public TextView txtQty_Allready;
  }


}
