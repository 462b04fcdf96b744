/*
 * Settings page for a TECS terminal. It shows the terminal ID from the stored configuration, plus
 * a fixed IP address and port from string resources. Save writes all three into
 * Common_PayTerminal. Defaults load only on the first onStart, and Save acts only when called with
 * "TECS".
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
import androidx.fragment.app.Fragment;

import at.solsavio.R;
import at.solsavio.payterminal.payenums.PayType;
import at.solsavio.singleton.Common_PayTerminal;

public class PT_TECSFrag extends Fragment {
	private View view;
	private Activity mParent;
	private EditText pt_tec_ed_tid, pt_tec_ed_ip, pt_tec_ed_port;
	/**
	 * Set once setDefault has run, so later onStart calls leave the fields as the user left them.
	 */
	private boolean isSet = false;

	public PT_TECSFrag(Activity parentView) {
		mParent = parentView;
	}

	/**
	 * Used by the FragmentManager when it re-creates the page; the parent is then the activity
	 * the page is attached to.
	 */
	public PT_TECSFrag() {
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		mParent = requireActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.pt_tec, container, false);
		findCtrl();

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!isSet)
			setDefault();
	}

	private void findCtrl() {
		pt_tec_ed_tid = view.findViewById(R.id.pt_tec_ed_tid);
		pt_tec_ed_ip = view.findViewById(R.id.pt_tec_ed_ip);
		pt_tec_ed_port = view.findViewById(R.id.pt_tec_ed_port);

		// IP and port can't be edited; setDefault fills them from string resources.
		pt_tec_ed_ip.setEnabled(false);
		pt_tec_ed_port.setEnabled(false);
	}

	/**
	 * A terminal ID stored for another terminal type is not shown; the field starts empty then.
	 */
	private void setDefault() {
		/* Setting Defaults */
		if(Common_PayTerminal.getInstance().getType() == PayType.TECS)
			pt_tec_ed_tid.setText(Common_PayTerminal.getInstance().getTermID());
		else
			pt_tec_ed_tid.setText("");

		pt_tec_ed_ip.setText(mParent.getResources().getText(R.string.pt_tec_ed_ip));
		pt_tec_ed_port.setText(mParent.getResources().getText(R.string.pt_tec_ed_port));

		isSet = true;
	}

	public void Save(String typ) {
		// For any other type the stored configuration is left as it is.
		if(typ.equals("TECS")) {
			Common_PayTerminal.getInstance().setTyp("TECS");
			Common_PayTerminal.getInstance().setTermID(String.valueOf(pt_tec_ed_tid.getText()));
			Common_PayTerminal.getInstance().setIPAdr(String.valueOf(pt_tec_ed_ip.getText()));
			Common_PayTerminal.getInstance().setPort(String.valueOf(pt_tec_ed_port.getText()));

			// the TECS terminal never acts as server
			Common_PayTerminal.getInstance().setPayTermanialAsServer(false);
		}
	}
}
