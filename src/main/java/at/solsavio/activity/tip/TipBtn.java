/*
 * Computes four suggested totals, the bill plus a tip, for one payment amount and shows them in
 * four rows with a percent label and a euro label. The constructor reads each slot's percent from
 * the Common_PayTerminal singleton, binds the row views, restores the rounding switch and calls
 * TipButtons. TipButtons keeps the totals strictly increasing and fills the labels. It runs again
 * whenever the switch changes. When the first slot's percent is 0 it becomes a round-up slot
 * instead of a percent tip. showTip controls visibility, and SaveTipBtn writes the switch state
 * back to the singleton.
 */
package at.solsavio.activity.tip;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import at.solsavio.R;
import at.solsavio.singleton.Common_PayTerminal;

public class TipBtn{
    /**
     * One suggestion row; TipProz is the configured percent, and Tip is the computed total
     * including the tip, not the tip alone.
     */
    public class TipHolder{
        public LinearLayout llTip;
        public TextView tvProz;
        public TextView tvEuro;

        public int TipProz = 0;
        public double Tip = 0.0;
    }

    /**
     * Slot i uses terminal tip setting i + 1 and the views named tip1 to tip4, so the array size
     * must match the four rows in the layout.
     */
    private TipHolder[] tipHolder = new TipHolder[4];

    /**
     * When true, every slot is rounded to a pretty value and its percent label gets a "~" prefix.
     */
    private boolean RoundAll = false;
    private SwitchCompat sw_Round;

    public boolean NoTip = false;
    public boolean IsCoupon = false;
    public boolean NoCashPart = false;

    public boolean IsBtnShow = false;

    private double PayBrutto;

    public TipBtn(Activity activity, double Brutto){
        PayBrutto = Brutto;

        for(int i = 0; i < tipHolder.length; i++) {
            tipHolder[i] = new TipHolder();
            tipHolder[i].TipProz = Common_PayTerminal.getInstance().getTip(i + 1);
            tipHolder[i].Tip = 0.0;
        }

        tipHolder[0].llTip = activity.findViewById(R.id.tip_ll_tip1);
        tipHolder[1].llTip = activity.findViewById(R.id.tip_ll_tip2);
        tipHolder[2].llTip = activity.findViewById(R.id.tip_ll_tip3);
        tipHolder[3].llTip = activity.findViewById(R.id.tip_ll_tip4);

        tipHolder[0].tvProz = activity.findViewById(R.id.tip_tx_tip1proz);
        tipHolder[1].tvProz = activity.findViewById(R.id.tip_tx_tip2proz);
        tipHolder[2].tvProz = activity.findViewById(R.id.tip_tx_tip3proz);
        tipHolder[3].tvProz = activity.findViewById(R.id.tip_tx_tip4proz);

        tipHolder[0].tvEuro = activity.findViewById(R.id.tip_tx_tip1proz_euro);
        tipHolder[1].tvEuro = activity.findViewById(R.id.tip_tx_tip2proz_euro);
        tipHolder[2].tvEuro = activity.findViewById(R.id.tip_tx_tip3proz_euro);
        tipHolder[3].tvEuro = activity.findViewById(R.id.tip_tx_tip4proz_euro);

        for(TipHolder _h : tipHolder){
            _h.tvProz.setTextColor(activity.getColor(R.color.black));
            _h.tvEuro.setTextColor(activity.getColor(R.color.black));
        }

        // The saved rounding choice applies only when slot 0 is the round-up slot; with a percent
        // in slot 0, rounding always starts off.
        if(tipHolder[0].TipProz == 0){
            RoundAll = Common_PayTerminal.getInstance().sw_RoundAll;
        }else{
            RoundAll = false;
        }

        sw_Round = activity.findViewById(R.id.tip_sw_Round);
        sw_Round.setChecked(RoundAll);
        // Each switch change recomputes all totals and labels at once.
        sw_Round.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RoundAll = isChecked;
                TipButtons();
            }
        });

        TipButtons();
    }

    /**
     * No bounds check: index must be 0 to 3, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public TipHolder getTipHolder(int index){
        return tipHolder[index];
    }

    /**
     * Stores the current switch state in the singleton, so the next TipBtn restores it in its
     * constructor.
     */
    public void SaveTipBtn(){
        Common_PayTerminal.getInstance().sw_RoundAll = RoundAll;
    }

    public void TipButtons() {
        double[] tip = {0.0, 0.0, 0.0, 0.0};

        for(int i = 0; i < tip.length; i++){
            // Slot 0 with 0 percent stays 0.0 here and is filled below as round-up; any other 0
            // percent slot yields exactly the bill and is raised by one cent in the ordering pass.
            if(i != 0 || tipHolder[i].TipProz != 0){
                // Example: bill 17.30 at 5 % gives 17.30 * 1.05 = 18.165.
                tip[i] = PayBrutto * (1 + (tipHolder[i].TipProz / 100.0));
            }
        }

        // Round-up slot: its target is slot 1's total, or 110 % of the bill when slot 1's total is
        // not positive; getPrettyValue then picks the coarsest round value above the bill.
        if(tipHolder[0].TipProz == 0){
            double _tip;

            if(tip[1] > 0){
                _tip = tip[1];
            }else{
                _tip = PayBrutto * 1.1;
            }

            // One cent is taken off so the result stays below slot 1; bill 17.30, slot 1 at
            // 18.165, gives 18.155, and with steps 10 and 5 not above 17.305, step 2 gives 18.00.
            tipHolder[0].Tip = getPrettyValue(_tip - 0.01, PayBrutto);
        }else{
            tipHolder[0].Tip = tip[0];
        }

        // Slots 1 to 3 take the raw totals; with RoundAll on they are replaced in the next loop.
        for(int i = 1; i < tip.length; i++){
            tipHolder[i].Tip = tip[i];
        }

        // lastTip carries the previous slot's total so each slot ends strictly above it, starting
        // from the bill itself.
        double lastTip = PayBrutto;

        for(int i = 0; i < tip.length; i++){
            if(RoundAll){
                double _tip = tip[i];

                // Under RoundAll the round-up slot is rebuilt from its unrounded target before
                // being rounded against the bill.
                if(i == 0 && tipHolder[0].TipProz == 0){
                    if(tip[1] > 0){
                        _tip = tip[1] - 0.01;
                    }else{
                        _tip = PayBrutto * 1.1;
                    }
                }

                // Rounding against the previous total makes the pretty value land above it; e.g.
                // 19.03 after 18.00 rounds with step 1 to 19.00.
                tipHolder[i].Tip = getPrettyValue(_tip, lastTip);
            }

            // The 0.001 margin absorbs floating error; a total not clearly above the previous one
            // becomes previous plus one cent, e.g. bill 20.00 at 0 % gives 20.01.
            if(tipHolder[i].Tip <= lastTip + 0.001) {
                tipHolder[i].Tip = lastTip + 0.01;
            }

            lastTip = tipHolder[i].Tip;
        }

        // Percent is divided by the bill, so a zero bill leaves the labels untouched and hides the
        // buttons via IsBtnShow.
        if(PayBrutto != 0){
            for(int i = 0; i < tip.length; i++){
                // Percent is derived from the final total, so after rounding or bumping it can
                // differ from the configured one: 18.00 on 17.30 gives 4.05, shown as "4 %".
                double Prozent = (tipHolder[i].Tip / PayBrutto -  1) * 100;

                if(i == 0 && tipHolder[0].TipProz == 0){
                    tipHolder[i].tvProz.setText(tipHolder[i].tvProz.getContext().getString(R.string.tip_tx_round));
                }else if(!RoundAll){
                    tipHolder[i].tvProz.setText(String.format("%.0f %%", Prozent));
                }else{
                    tipHolder[i].tvProz.setText(String.format("~%.0f %%", Prozent));
                }

                // String.format uses the device's default locale, so the decimal separator follows
                // it.
                tipHolder[i].tvEuro.setText( "€ " + String.format("%.2f", tipHolder[i].Tip));
            }
        }else{
            IsBtnShow = false;
        }
    }

    /**
     * Tries steps 10, 5, 2, 1, 0.5, 0.1, 0.05, 0.01 and returns the first multiple of a step at or
     * below calc that is more than half a cent above simple; if no step qualifies, calc is
     * returned unchanged. The 0.0001 keeps values like 17.9999999 from flooring one step too low.
     */
    private double getPrettyValue(double calc, double simple){
        double[] tipRound = {10,5,2,1,0.5,0.1,0.05,0.01};
        double round;

        for (double v : tipRound) {
            round = Math.floor((calc + 0.0001) / v) * v;
            if (round > (simple + 0.005)) {
                calc = round;
                break;
            }
        }
        return calc;
    }

    /**
     * Rows appear only when IsBtnShow, the caller's flag and the terminal's tip setting are all
     * true. With a percent in slot 0 the switch is hidden and RoundAll cleared, while totals
     * already computed stay until TipButtons runs again. INVISIBLE keeps the rows' layout space.
     */
    public void showTip(boolean btnShow){
        if(IsBtnShow && btnShow && Common_PayTerminal.getInstance().isTipEnabled()){
            for(int i = 0; i < tipHolder.length; i++){
                tipHolder[i].llTip.setVisibility(View.VISIBLE);
            }

            if(tipHolder[0].TipProz == 0){
                sw_Round.setVisibility(View.VISIBLE);
            }else {
                sw_Round.setVisibility(View.INVISIBLE);
                RoundAll = false;
            }
        }else{
            for(int i = 0; i < tipHolder.length; i++){
                tipHolder[i].llTip.setVisibility(View.INVISIBLE);
            }
            sw_Round.setVisibility(View.INVISIBLE);
        }
    }
}
