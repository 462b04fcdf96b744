/*
 * Settings page for a card terminal's printer: three switches set whether a printer exists and
 * whether customer and merchant receipts are printed. On the first start the switches come from
 * the Common_PayTerminal singleton when the stored type is CardComplete or globalpayments, and are
 * all switched on otherwise. Save writes the three switches back to the singleton, but only when
 * the chosen type is CardComplete.
 */
package at.solsavio.settings.payterminal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import at.solsavio.R;
import at.solsavio.payterminal.payenums.PayType;
import at.solsavio.singleton.Common_PayTerminal;

public class PT_CardCompleteFrag extends Fragment
{
    public PT_CardCompleteFrag(Activity _parent)
    {
        mParent = _parent;
    }

    /**
     * Used by the FragmentManager when it re-creates the page; the parent is then the activity
     * the page is attached to.
     */
    public PT_CardCompleteFrag() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Replaces any constructor parent with the hosting activity, so a page re-created through
        // the no-argument constructor has one as well.
        mParent = requireActivity();
    }

    /**
     * Set after the first setDefault, so later starts keep what the user changed instead of
     * reloading stored values.
     */
    private boolean isSet = false;
    private Activity mParent;
    private View view;

    private SwitchCompat  pt_cardcomplete_sw_printer;
    private SwitchCompat  pt_cardcomplete_sw_printer_customer;
    private SwitchCompat  pt_cardcomplete_sw_printer_merch;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.pt_cardcomplete, container, false);
        findCtrl();
        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (!isSet) setDefault();
    }

    private void findCtrl()
    {
        pt_cardcomplete_sw_printer = view.findViewById(R.id.pt_cardcomplete_sw_printer);
        pt_cardcomplete_sw_printer_customer = view.findViewById(R.id.pt_cardcomplete_sw_printer_customer);
        pt_cardcomplete_sw_printer_merch = view.findViewById(R.id.pt_cardcomplete_sw_printer_merch);
    }

    private void setDefault()
    {
        // Stored printer and receipt flags are only taken for these two types; for any other
        // stored type the switches default to on.
        if ((Common_PayTerminal.getInstance().getType() == PayType.CardComplete) ||
                (Common_PayTerminal.getInstance().getType() == PayType.globalpayments))
        {
                pt_cardcomplete_sw_printer.setChecked(Common_PayTerminal.getInstance().getHasPrinter());
                pt_cardcomplete_sw_printer_customer.setChecked(Common_PayTerminal.getInstance().getPrintKundenbeleg());
                pt_cardcomplete_sw_printer_merch.setChecked(Common_PayTerminal.getInstance().getPrintHaendlerbeleg());
        }
        else
        {
            pt_cardcomplete_sw_printer.setChecked(true);
            pt_cardcomplete_sw_printer_customer.setChecked(true);
            pt_cardcomplete_sw_printer_merch.setChecked(true);
        }

        isSet = true;
    }

    public void Save(String typ)
    {
        // Any other type string leaves the singleton unchanged; typ is the spinner label, for
        // example "CardComplete".
        if (typ.equals("CardComplete"))
        {
           Common_PayTerminal.getInstance().setHasPrinter(pt_cardcomplete_sw_printer.isChecked());
           Common_PayTerminal.getInstance().setPrintKundenbeleg(pt_cardcomplete_sw_printer_customer.isChecked());
           Common_PayTerminal.getInstance().setPrintHaendlerbeleg(pt_cardcomplete_sw_printer_merch.isChecked());
        }
    }
}
