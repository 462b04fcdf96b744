/*
 * Settings page for tips: a switch turns tips on or off, and four fields hold tip values numbered
 * 1 to 4 in Common_PayTerminal. onStart reloads the switch and all four values from the stored
 * configuration. Save writes them back, reading each field as an integer.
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
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.tools.NumTools;

public class PT_Tip extends Fragment {

	private final static String TAG = PT_Tip.class.getSimpleName();

	private View view;
	private Activity mParent;

	public PT_Tip(Activity parentView) {
		mParent = parentView;
	}

	/**
	 * Used by the FragmentManager when it re-creates the page; the parent is then the activity
	 * the page is attached to.
	 */
	public PT_Tip() {
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		mParent = requireActivity();
	}

	private SwitchCompat pt_tip_enable;
	private EditText pt_ed_tip1, pt_ed_tip2, pt_ed_tip3, pt_ed_tip4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.pt_tip, container, false);

		pt_tip_enable = view.findViewById(R.id.pt_tip_enable);
		pt_ed_tip1 = view.findViewById(R.id.pt_tip_ed_tip1);
		pt_ed_tip2 = view.findViewById(R.id.pt_tip_ed_tip2);
		pt_ed_tip3 = view.findViewById(R.id.pt_tip_ed_tip3);
		pt_ed_tip4 = view.findViewById(R.id.pt_tip_ed_tip4);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads on every start, so edits not yet saved are replaced by the stored values.
		setTip();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void setTip() {
		pt_tip_enable.setChecked(Common_PayTerminal.getInstance().isTipEnabled());
		// Field n shows stored tip n, for n from 1 to 4; Save uses the same numbering.
		pt_ed_tip1.setText(String.valueOf(Common_PayTerminal.getInstance().getTip(1)));
		pt_ed_tip2.setText(String.valueOf(Common_PayTerminal.getInstance().getTip(2)));
		pt_ed_tip3.setText(String.valueOf(Common_PayTerminal.getInstance().getTip(3)));
		pt_ed_tip4.setText(String.valueOf(Common_PayTerminal.getInstance().getTip(4)));

		pt_ed_tip1.requestFocus();
	}

	/**
	 * Does nothing if the view was never created. An empty or unreadable field is saved as 0, as
	 * NumTools.getInt reads it; "5.5" is saved as 5.
	 */
	public void Save() {
		// All fields are set together in onCreateView, so checking the first one stands for all of
		// them.
		if (pt_ed_tip1 != null)
		{
			Common_PayTerminal.getInstance().setTipEnabled(pt_tip_enable.isChecked());

			Common_PayTerminal.getInstance().setTip(1, NumTools.getInt(pt_ed_tip1.getText().toString()));
			Common_PayTerminal.getInstance().setTip(2, NumTools.getInt(pt_ed_tip2.getText().toString()));
			Common_PayTerminal.getInstance().setTip(3, NumTools.getInt(pt_ed_tip3.getText().toString()));
			Common_PayTerminal.getInstance().setTip(4, NumTools.getInt(pt_ed_tip4.getText().toString()));
		}
	}
}
