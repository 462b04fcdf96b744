/*
 * Edits the ZVT pay-terminal settings: IP address, port and three printer switches. onCreateView
 * inflates the layout and binds the controls. onStart then fills them once, either from the shared
 * Common_PayTerminal singleton when its type is already ZVT or with fixed defaults. Save copies
 * the controls back into that singleton, but only when the chosen device is "ZVT", so it needs
 * onCreateView to have run first.
 */
package at.solsavio.settings.payterminal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import at.solsavio.R;
import at.solsavio.payterminal.payenums.PayType;
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.tools.Tools;

public class PT_ZVTFrag extends Fragment {
    /**
     * Makes sure setDefault runs only once per fragment instance, so a later onStart does not
     * overwrite values the user has already typed.
     */
    private boolean isSet = false;
    private View view;
    private Activity mParent;

    //Fields
    private EditText pt_zvt_ed_ip;
    private EditText pt_zvt_ed_port;
    private SwitchCompat pt_zvt_sw_printer;
    private SwitchCompat pt_zvt_sw_printer_customer;
    private SwitchCompat pt_zvt_sw_printer_merch;

    /**
     * The stored parent is replaced in onAttach, so this argument matters only until the fragment
     * is attached.
     */
    public PT_ZVTFrag (Activity parent) {
        this.mParent = parent;
    }

    /**
     * Used by the FragmentManager when it re-creates the page; the parent is then the activity
     * the page is attached to.
     */
    public PT_ZVTFrag() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Both constructors end up with the attached activity here, which setDefault later uses to
        // read the default port string.
        mParent = requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.pt_zvt, container, false);

        //find Ctrl layout
        findCtrl();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isSet)
            setDefault();
    }


    //find Ctrl layout
    private void findCtrl() {
        pt_zvt_ed_ip = view.findViewById(R.id.pt_zvt_ed_ip);
        pt_zvt_ed_port = view.findViewById(R.id.pt_zvt_ed_port);
        pt_zvt_sw_printer = view.findViewById(R.id.pt_zvt_sw_printer);
        pt_zvt_sw_printer_customer = view.findViewById(R.id.pt_zvt_sw_printer_customer);
        pt_zvt_sw_printer_merch = view.findViewById(R.id.pt_zvt_sw_printer_merch);
    }

    //set Default
    private void setDefault() {
        // A saved ZVT setup with an empty IP falls back to the Tools.getIPPart() value instead of
        // showing a blank field.
        String cIPAdr =  Common_PayTerminal.getInstance().getIPAdr();

        if (Common_PayTerminal.getInstance().getType() == PayType.ZVT) {
            if (cIPAdr.isEmpty())
                cIPAdr = Tools.getIPPart();

            //Set values
            pt_zvt_ed_ip.setText(cIPAdr);
            // The stored port is numeric and is shown as its decimal text.
            pt_zvt_ed_port.setText(String.valueOf(Common_PayTerminal.getInstance().getPort()));

            pt_zvt_sw_printer.setChecked(Common_PayTerminal.getInstance().getHasPrinter());
            pt_zvt_sw_printer_customer.setChecked(Common_PayTerminal.getInstance().getPrintKundenbeleg());
            pt_zvt_sw_printer_merch.setChecked(Common_PayTerminal.getInstance().getPrintHaendlerbeleg());
        }
        else {
            //Defaults
            pt_zvt_ed_ip.setText(Tools.getIPPart());
            // With no ZVT setup saved, the port text comes from a string resource and all three
            // printer switches start on.
            pt_zvt_ed_port.setText(mParent.getResources().getText(R.string.pt_zvt_ed_port));

            //Defaults
            pt_zvt_sw_printer.setChecked(true);
            pt_zvt_sw_printer_customer.setChecked(true);
            pt_zvt_sw_printer_merch.setChecked(true);
        }
        isSet = true;
    }

    //Save
    public void Save(String newDevice) {
        // Any other device name leaves the singleton untouched, and a null name throws
        // NullPointerException on equals.
        if (newDevice.equals("ZVT")) {
            Common_PayTerminal.getInstance().setTyp("ZVT");
            // IP and port are saved as raw field text; nothing here checks their format or range.
            Common_PayTerminal.getInstance().setIPAdr(String.valueOf(pt_zvt_ed_ip.getText()));
            Common_PayTerminal.getInstance().setPort(String.valueOf(pt_zvt_ed_port.getText()));

            Common_PayTerminal.getInstance().setHasPrinter(pt_zvt_sw_printer.isChecked());
            Common_PayTerminal.getInstance().setPrintKundenbeleg(pt_zvt_sw_printer_customer.isChecked());
            Common_PayTerminal.getInstance().setPrintHaendlerbeleg(pt_zvt_sw_printer_merch.isChecked());

            //not a server
            Common_PayTerminal.getInstance().setPayTermanialAsServer(false);
        }
    }
}
