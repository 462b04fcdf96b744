/*
 * Dialog fragment that asks for a single line of input. onCreateView reads the "Title", "Text" and
 * "Type" arguments: Type 1 gives an integer keyboard, 2 a decimal keyboard, and anything else
 * plain text. It also keeps a copy of the arguments. An editor action, such as pressing the
 * keyboard's done key, hands the text and that copy to the host activity through TxtListener and
 * closes the dialog. The host activity must implement TxtListener, otherwise the cast in
 * onEditorAction throws ClassCastException.
 */
package at.solsavio.add;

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

public class EditBox extends DialogFragment implements TextView.OnEditorActionListener
{
    /**
     * Set in onCreateView; the getResult methods read it, so they must not be called before the
     * view exists.
     */
    private EditText txEdit;
    /**
     * Copy of the arguments returned with the text, so the receiver can tell which request the
     * answer belongs to.
     */
    private Bundle mParameter;


    /**
     * Implemented by the host activity to receive the entered text together with the arguments the
     * dialog was opened with.
     */
    public interface TxtListener
    {
        void onFinishDialog(String inputText, Bundle parameter);
    }



    /**
     * Parses the current text and throws NumberFormatException for empty or non-integer input,
     * e.g. "12,5".
     */
    public int getResult_Int()
    {
        return Integer.parseInt(txEdit.getText().toString());
    }

    /**
     * Parses with Double.parseDouble, which accepts "12.5" but not a comma decimal separator.
     */
    public double getResult_Dec()
    {
        return Double.parseDouble(txEdit.getText().toString());
    }

    public String getResult_Txt()
    {
        return txEdit.getText().toString();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View MyView = inflater.inflate(R.layout.inputbox, container);
        txEdit = (EditText) MyView.findViewById(R.id.input_ed_Text);
        TextView txtText = (TextView) MyView.findViewById(R.id.input_txt_Text);

        txEdit.setOnEditorActionListener(this);

        txEdit.requestFocus();

        // The arguments are only read when the dialog has a window; without one, mParameter stays
        // null and the layout's input type remains.
        if (getDialog().getWindow() != null)
        {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            // Set the title bar
            getDialog().setTitle(getArguments().getString("Title"));
            txtText.setText(getArguments().getString("Text"));

            // A shallow copy, so later changes to the fragment's arguments do not alter what is
            // passed back.
            mParameter = new Bundle(getArguments());

            int aType = getArguments().getInt("Type");
            switch (aType)
            {
                case 1:
                    txEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case 2:
                    // The decimal flag only takes effect when combined with the number class,
                    // allowing a single decimal point.
                    int input_type = InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER;
                    txEdit.setInputType(input_type);
                    break;
                default:
                    txEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
            }
        }

        return MyView;
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Return input text to activity
        TxtListener activity = (TxtListener) getActivity();
        activity.onFinishDialog(txEdit.getText().toString(), mParameter);
        // The dialog closes after the first editor action, whatever the text.
        this.dismiss();
        return true;
    }

}
