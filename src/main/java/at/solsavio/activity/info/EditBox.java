/*
 * A dialog fragment that asks for one line of input and reports it to the hosting activity. The
 * arguments have to be set before the dialog is shown, because onCreateView reads the title, the
 * prompt and the input type from them. Any editor action hands the text and a copy of the
 * arguments to the activity's TxtListener, then dismisses the dialog. The hosting activity must
 * implement TxtListener, or the cast in onEditorAction throws.
 */
package at.solsavio.activity.info;

import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import at.solsavio.R;

public class EditBox extends DialogFragment implements TextView.OnEditorActionListener {

	public interface TxtListener {
		void onFinishDialog(String inputText, Bundle mParameter);
	}
	
    private Bundle mParameter;
	private EditText txEdit;

	/**
	 * Throws NumberFormatException on empty or non-numeric text and needs onCreateView to have run
	 * first; the same applies to getResult_Dec.
	 */
	public int getResult_Int()   {
		return Integer.parseInt(txEdit.getText().toString());
	}

	public double getResult_Dec()   {
		return Double.parseDouble(txEdit.getText().toString());
	}

	public String getResult_Txt()   {
		return txEdit.getText().toString();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.inputbox,container);
        txEdit = view.findViewById(R.id.input_ed_Text);
		TextView txHead = view.findViewById(R.id.input_txt_Text);
        txEdit.setOnEditorActionListener(this);
        txEdit.requestFocus();
        // With no window, the method returns before the title, prompt, input type and mParameter
        // are set, so the listener would later receive a null bundle.
        if(getDialog().getWindow()==null) return view;
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);



		getDialog().setTitle(getArguments().getString(fieldsInfoMsg.INFO_TITLE));
		txHead.setText(getArguments().getString(fieldsInfoMsg.INFO_TEXT));

		// Copies the arguments so the listener gets its own bundle and can pass the caller's
		// context values back.
		mParameter = new Bundle(getArguments());

		// 1 selects integer input and 2 decimal input; any other value, including a missing key
		// read as 0, gives plain text.
		switch (getArguments().getInt(fieldsInfoMsg.INFO_TYPE)) {
		case 1: // integer input
			txEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case 2: // decimal input
			txEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			break;
		default:
			txEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		return view;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Fires on any editor action, including Enter, so a single key press finishes the dialog.
		TxtListener activity = (TxtListener) getActivity();
		activity.onFinishDialog(txEdit.getText().toString(), mParameter);
		dismiss();
		return true;
	}

}
