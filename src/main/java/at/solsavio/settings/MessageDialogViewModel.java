/*
 * Holds a message dialog's title, message text and listener in a ViewModel, which survives
 * configuration changes.
 */
package at.solsavio.settings;

import androidx.lifecycle.ViewModel;

public class MessageDialogViewModel extends ViewModel {
    String mTitle;
    String mMessage;
    MessageDialogFragment.MessageDialogListener mListener;
}
