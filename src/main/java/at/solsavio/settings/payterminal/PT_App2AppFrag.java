/*
 * Settings page for app-to-app payment terminals: a spinner lists the terminal types, and three
 * switches set the customer receipt, the merchant receipt and whether the terminal runs as server.
 * setTyp must be called before onStart, or the type stays None and only the server switch is set.
 * On each start the matching spinner entry is selected and the switches are filled from that type
 * and the Common_PayTerminal singleton. Save writes the chosen type and switch states back to the
 * singleton, with per-type rules for the printer and receipt flags.
 */
package at.solsavio.settings.payterminal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import at.solsavio.R;
import at.solsavio.payterminal.payenums.PayType;
import at.solsavio.payterminal.payenums.helper;
import at.solsavio.payterminal.viva.vivaISV;
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.singleton.Common_Settings;

import java.util.ArrayList;

public class PT_App2AppFrag extends Fragment
{
    private static final String TAG="PT_App2AppFrag";

    public PT_App2AppFrag(Activity _parent)
    {
        mParent = _parent;
    }

    /**
     * Used by the FragmentManager when it re-creates the page; the parent is then the activity
     * the page is attached to.
     */
    public PT_App2AppFrag() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The activity the fragment is attached to replaces any parent given to the constructor,
        // so a page re-created through the no-argument constructor still has the context that
        // onCreateView uses for the application info and the adapter.
        mParent = requireActivity();
    }

    private Activity mParent;

    private final boolean _Server = true;

    private View view;
    private Spinner pt_app2app_typ;
    private SwitchCompat sw_customer;
    private SwitchCompat sw_merch;
    private SwitchCompat sw_asserver;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.pt_app2app, container, false);

        pt_app2app_typ = view.findViewById(R.id.pt_app2app_typ);
        sw_customer   = view.findViewById(R.id.pt_app2app_prt_customer);
        sw_merch      = view.findViewById(R.id.pt_app2app_prt_merch);
        sw_asserver   = view.findViewById(R.id.pt_app2app_server);
        sw_asserver.setVisibility(View.VISIBLE);

        ArrayList<String> list = new ArrayList<>();
        list.add("CardComplete");
        list.add("gpTom");
        list.add("POSit");
        list.add("Tap on Mobile");
        list.add("globalpayments");
        list.add("VIVA");

        // these types are only offered when the app targets at least API 30
        if (mParent.getApplicationInfo().minSdkVersion >= 30)
        {
            list.add("Tap to Pay");
            list.add("SumUp");
        }

        // The list order is the spinner order, and selectTyp relies on each label, with spaces
        // removed, matching the string form of a PayType, for example "Tap on Mobile" becomes
        // "TaponMobile".
        ArrayAdapter<String> val = new ArrayAdapter<>(mParent, R.layout.spinner_item_def, list);
        pt_app2app_typ.setAdapter(val);
        pt_app2app_typ.setOnItemSelectedListener(App2App_Typ_Select);

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The type is selected before setSettings, and both run on every start, so the controls
        // are reset from the stored type and the singleton each time the page becomes visible.
        selectTyp();
        setSettings();
    }

    private void selectTyp()
    {
        for (int i = 0; i < pt_app2app_typ.getCount(); i++)
        {
           // Spaces are stripped before comparing: "Tap to Pay" becomes "TaptoPay" and matches
           // TaptoPay. With no match, the spinner keeps its current selection.
           if (pt_app2app_typ.getItemAtPosition(i).toString().replace(" ","").equals(App2AppTyp.toString()))
           {
               pt_app2app_typ.setSelection(i);
               return;
           }
        }
    }

    private void setSettings()
    {
        // Re-enabled first because the CardComplete and globalpayments cases lock it, while the
        // other types leave it editable.
        sw_merch.setEnabled(true);

        switch(App2AppTyp)
        {
            // CardComplete always prints both receipts, so both switches are shown on and locked.
            case CardComplete:
                sw_customer.setEnabled(false);
                sw_merch.setEnabled(false);
                sw_customer.setChecked(true);
                sw_merch.setChecked(true);

                break;

            case globalpayments:
                sw_customer.setEnabled(false);
                sw_merch.setEnabled(false);
                sw_customer.setChecked(false);
                sw_merch.setChecked(false);
                break;

            case SumUp:
            case Sandbox:
            case POSit:
            case TaponMobile:
            case gpTom:
            case VIVA:
            case TaptoPay:
                // Customer receipt is on for these types and the merchant receipt comes from the
                // stored setting; None and any other type reach default and leave both receipt
                // switches as they are.
                sw_customer.setChecked(true);
                sw_merch.setChecked(Common_PayTerminal.getInstance().getPrintHaendlerbeleg());
            default:
        }

        sw_asserver.setChecked(Common_PayTerminal.getInstance().getPayTermanialAsServer());
    }

    public void setTyp(String typ)
    {
        // Maps the stored type string to a PayType; the controls only pick it up on the next
        // onStart.
        App2AppTyp = helper.getType(typ);
    }

    /**
     * typ is compared with the spinner labels as shown, spaces included, so getApp2App's result
     * fits; a string matching no branch saves only the type and the server flag.
     */
    public void Save(String typ)
    {
       Common_PayTerminal.getInstance().setTyp(typ);
       // The device printer setting becomes the terminal printer flag for every branch except
       // CardComplete and globalpayments, which always report a printer.
       boolean SetPrinter= Common_Settings.getInstance().hasPrinter();

       // Stored before the type branches so that the SumUp branch can overwrite it with false.
       Common_PayTerminal.getInstance().setPayTermanialAsServer(sw_asserver.isChecked());

       if (typ.equals("CardComplete"))
       {
           Common_PayTerminal.getInstance().setHasPrinter(true);
           Common_PayTerminal.getInstance().setPrintKundenbeleg(true);
           Common_PayTerminal.getInstance().setPrintHaendlerbeleg(true);
       }

       if (typ.equals("globalpayments"))
       {
          Common_PayTerminal.getInstance().setHasPrinter(true);
          Common_PayTerminal.getInstance().setPrintKundenbeleg(sw_customer.isChecked());
          Common_PayTerminal.getInstance().setPrintHaendlerbeleg(sw_merch.isChecked());
       }

       if (typ.equals("SumUp"))
       {
           Common_PayTerminal.getInstance().setHasPrinter(SetPrinter);
           Common_PayTerminal.getInstance().setPrintKundenbeleg(true);
           Common_PayTerminal.getInstance().setPrintHaendlerbeleg(sw_merch.isChecked());
           Common_PayTerminal.getInstance().setPayTermanialAsServer(false);
       }

        if (typ.equals("Sandbox") || typ.equals("POSit"))
        {
           Common_PayTerminal.getInstance().setHasPrinter(SetPrinter);
           Common_PayTerminal.getInstance().setPrintKundenbeleg(true);
           Common_PayTerminal.getInstance().setPrintHaendlerbeleg(sw_merch.isChecked());
        }

        if (typ.equals("Tap on Mobile"))
        {
           Common_PayTerminal.getInstance().setHasPrinter(SetPrinter);
           Common_PayTerminal.getInstance().setPrintKundenbeleg(true);
           Common_PayTerminal.getInstance().setPrintHaendlerbeleg(sw_merch.isChecked());
        }

        if (typ.equals("gpTom"))
        {
           Common_PayTerminal.getInstance().setHasPrinter(SetPrinter);
           Common_PayTerminal.getInstance().setPrintKundenbeleg(true);
           Common_PayTerminal.getInstance().setPrintHaendlerbeleg(sw_merch.isChecked());
        }

        if (typ.equals("VIVA"))
        {
            {
               // ExtraInit is parsed into the VIVA settings; with an empty Client the terminal is
               // deactivated and ExtraInit is not stored, otherwise it is saved.
               vivaISV VISV = new vivaISV(ExtraInit);
               if (VISV.Client.isEmpty())
               {
                  Common_PayTerminal.getInstance().setAktiv(false);
               }
               else
               {
                  Common_PayTerminal.getInstance().setExtraInit(ExtraInit);
               }
            }

           Common_PayTerminal.getInstance().setHasPrinter(SetPrinter);
           Common_PayTerminal.getInstance().setPrintKundenbeleg(true);
           Common_PayTerminal.getInstance().setPrintHaendlerbeleg(sw_merch.isChecked());
        }

        if (typ.equals("Tap to Pay"))
        {
            Common_PayTerminal.getInstance().setHasPrinter(SetPrinter);
            Common_PayTerminal.getInstance().setPrintKundenbeleg(true);
            Common_PayTerminal.getInstance().setPrintHaendlerbeleg(sw_merch.isChecked());
        }
    }

    /**
     * Extra initialisation text, read by Save when the type is VIVA; empty by default.
     */
    public String ExtraInit ="";

    AdapterView.OnItemSelectedListener App2App_Typ_Select = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
        {
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView)
        {
        }
    };

    public String getApp2App()
    {
        // String.valueOf turns a missing selection into "null", which matches no branch in Save.
        return String.valueOf(pt_app2app_typ.getSelectedItem());
    }

    private PayType App2AppTyp = PayType.None;
}
