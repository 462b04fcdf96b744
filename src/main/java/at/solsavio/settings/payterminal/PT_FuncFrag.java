/*
 * Shows the function page for the chosen payment terminal type: balance, last receipt, refund
 * (storno), and login/logout or scan buttons. It runs each action through a PayTerminal core.
 * setTyp must set the type before onStart, where setFunction shows or hides the controls for that
 * type and hands the type and event object to the core. A click asks the core for an Intent, which
 * is launched through PTActivityResultLauncher; the result is passed back to the core. Outcomes
 * arrive through PayTerminalEvent in Finished and Message, which print receipts and show the
 * result text.
 */
package at.solsavio.settings.payterminal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import at.solsavio.R;
import at.solsavio.payterminal.Event.PayTerminalEvent;
import at.solsavio.payterminal.Event.PayTerminalListener;
import at.solsavio.payterminal.PayPool;
import at.solsavio.payterminal.PayTerminal;
import at.solsavio.payterminal.globalpayments.CU_Request;
import at.solsavio.payterminal.payenums.PayTransaction;
import at.solsavio.payterminal.payenums.PayType;
import at.solsavio.payterminal.payenums.helper;
import at.solsavio.payterminal.payone.RefundRequest;
import at.solsavio.payterminal.viva.vivaRefund;
import at.solsavio.printer.Printer;
import at.solsavio.settings.ScanActivity;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.tools.NumTools;
import at.solsavio.tools.Tools;

public class PT_FuncFrag extends Fragment implements PayTerminalListener, View.OnClickListener {

	private final static String TAG = PT_FuncFrag.class.getSimpleName();

	private View view;
	private Activity mParent;
	/**
	 * Static reference, set in onCreateView to the fragment whose view was created last.
	 */
	private static PT_FuncFrag mself;

	private Button pt_func_balance, pt_func_lastbeleg, pt_func_storno, pt_func_logout;
	private TextView pt_func_retmsg;

	private LinearLayout pt_func_storno_ll_num, pt_func_storno_ll_amount, pt_func_storno_ll;
	private TextView pt_func_storno_tx_num, pt_func_storno_tx_amount;
	private EditText pt_func_storno_num, pt_func_storno_amount;

	/**
	 * This runs before onCreate, so _PTEvent is still null when the core is built here;
	 * setFunction later gives the core the event object made in onCreate through Change.
	 */
	public PT_FuncFrag(Activity parentView) {
		mParent = parentView;
		_PTCore = new PayTerminal(mParent, _PTEvent);
	}

	/**
	 * Used by the FragmentManager when it re-creates the page; the parent is then the activity
	 * the page is attached to.
	 */
	public PT_FuncFrag() {
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// Takes the parent from the attached activity, which covers the no-argument constructor.
		// The core is built only when no constructor made one, so a re-attach does not replace it.
		mParent = requireActivity();
		if (_PTCore == null)
			_PTCore = new PayTerminal(mParent, _PTEvent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new event object is made on each create and this fragment is registered on it;
		// onDestroy removes the registration, so events stop reaching a destroyed page.
		_PTEvent = new PayTerminalEvent();
		_PTEvent.addListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.pt_func, container, false);
		findCtrl();

		mself = this;
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start, so the controls and the core's type follow acttyp each time the
		// page comes back.
		setFunction();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		_PTEvent.removeListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void findCtrl() {
		pt_func_balance = view.findViewById(R.id.pt_func_balance);
		pt_func_lastbeleg = view.findViewById(R.id.pt_func_lastbeleg);

		pt_func_storno_ll = view.findViewById(R.id.pt_func_storno_ll);
		pt_func_storno_ll_num = view.findViewById(R.id.pt_func_storno_ll_num);
		pt_func_storno_tx_num = view.findViewById(R.id.pt_func_storno_tx_num);
		pt_func_storno_num = view.findViewById(R.id.pt_func_storno_num);

		pt_func_storno_ll_amount = view.findViewById(R.id.pt_func_storno_ll_amount);
		pt_func_storno_tx_amount = view.findViewById(R.id.pt_func_storno_tx_amount);
		pt_func_storno_amount = view.findViewById(R.id.pt_func_storno_amount);

		pt_func_storno = view.findViewById(R.id.pt_func_storno);

		pt_func_logout = view.findViewById(R.id.pt_func_logout);
		pt_func_retmsg = view.findViewById(R.id.pt_func_retmsg);

		pt_func_balance.setOnClickListener(this);
		pt_func_lastbeleg.setOnClickListener(this);
		pt_func_storno.setOnClickListener(this);
		pt_func_logout.setOnClickListener(this);
	}

	private PayTerminalEvent _PTEvent;
	private PayTerminal _PTCore;
	private PayType acttyp;

	/**
	 * Must be called before onStart: setFunction switches on acttyp, and a switch on a null enum
	 * throws NullPointerException.
	 */
	public void setTyp(String typ) {
		acttyp = helper.getType(typ);
	}

	private void setFunction() {
		// Some types reuse buttons: SumUp shows login on the balance button, VIVA shows a scan
		// label on the logout button, and globalpayments labels the last-receipt button as
		// sub-balance. onClick makes the same type checks to pick the action.
		switch(acttyp) {
			case ZVT:
				VisibleBalance(true, getResources().getString(R.string.pt_func_balance));
				VisibleLastBeleg(true, getResources().getString(R.string.pt_func_lastbeleg));
				VisibleStorno(true, 3);
				VisibleLogout(false, "");
				break;

			case TECS:
				VisibleBalance(false, getResources().getString(R.string.pt_func_balance));
				VisibleLastBeleg(false, "");
				VisibleStorno(true, 3);
				VisibleLogout(false, "");
				break;

			case CardComplete:
				VisibleBalance(true, getResources().getString(R.string.pt_func_balance));
				VisibleLastBeleg(true, getResources().getString(R.string.pt_func_lastbeleg));
				VisibleStorno(true, 3);
				VisibleLogout(false, "");
				break;

			case SumUp:
				VisibleBalance(true, getResources().getString(R.string.pt_func_login));
				VisibleLastBeleg(false, "");
				VisibleStorno(false, 0);
				VisibleLogout(true, getResources().getString(R.string.pt_func_logout));
				break;

			case globalpayments:
				VisibleBalance(true, getResources().getString(R.string.pt_func_balance));
				VisibleLastBeleg(true, getResources().getString(R.string.pt_func_subbalance));
				VisibleStorno(true, 3);
				VisibleLogout(false, "");
				break;

			case gpTom:
				VisibleBalance(true, getResources().getString(R.string.pt_func_balance));
				VisibleLastBeleg(false, "");
				VisibleStorno(true, 1);
				VisibleLogout(false, "");
				break;

			case VIVA:
				VisibleBalance(false, getResources().getString(R.string.pt_func_balance));
				VisibleLastBeleg(false, "");
				VisibleStorno(true, 3);
				VisibleLogout(true, getResources().getString(R.string.pt_func_scancode));
				break;

			case TaptoPay:
				VisibleBalance(false, getResources().getString(R.string.pt_func_balance));
				VisibleLastBeleg(true, getResources().getString(R.string.pt_func_lastbeleg));
				VisibleStorno(true, 1);
				VisibleLogout(false, "");
				break;

			case TaponMobile:
				VisibleBalance(false, "");
				VisibleLastBeleg(false, "");
				VisibleStorno(true, 2);
				VisibleLogout(false, "");
				break;

			case POSit:
			case Sandbox:
				VisibleBalance(false, "");
				VisibleLastBeleg(false, "");
				VisibleStorno(false, 0);
				VisibleLogout(false, "");
				break;
		}

		// Runs after the switch for every type, telling the core which terminal type to drive and
		// which event object to report to.
		_PTCore.Change(mParent, acttyp, _PTEvent);
	}

	private void VisibleBalance(boolean visible, String value) {
		pt_func_balance.setText(value);

		// INVISIBLE rather than GONE keeps the button's space in the layout, so the other rows
		// don't shift; the text is set even while the button is hidden.
		if (visible)
			pt_func_balance.setVisibility(View.VISIBLE);
		else
			pt_func_balance.setVisibility(View.INVISIBLE);
	}

	private void VisibleLastBeleg(boolean visible, String value) {
		pt_func_lastbeleg.setText(value);

		if (visible)
			pt_func_lastbeleg.setVisibility(View.VISIBLE);
		else
			pt_func_lastbeleg.setVisibility(View.INVISIBLE);
	}

	/**
	 * type picks the refund inputs: 1 shows only the receipt number, 2 only the amount, 3 both.
	 * Any other value with visible true leaves the field layout as it was and only shows the
	 * refund button. Both fields are cleared on every call, so an old number or amount is not
	 * reused after a type change.
	 */
	private void VisibleStorno(boolean visible, int type) {
		LinearLayout.LayoutParams lp_ll = (LinearLayout.LayoutParams) pt_func_storno_ll.getLayoutParams();
		LinearLayout.LayoutParams lp_ll_num = (LinearLayout.LayoutParams) pt_func_storno_ll_num.getLayoutParams();
		LinearLayout.LayoutParams lp_ll_amount = (LinearLayout.LayoutParams) pt_func_storno_ll_amount.getLayoutParams();
		// The refund row and the refund button take the balance button's height, so all function
		// rows line up.
		lp_ll.height = pt_func_balance.getLayoutParams().height;

		pt_func_storno_num.setText("");
		pt_func_storno_amount.setText("");

		if (visible)
		{
			switch(type)
			{
				case 1:
					// The shown field gets weight 2 and the hidden one 0, so it fills the row;
					// type 3 splits the row 1:1.
					lp_ll_num.weight = 2f;
					lp_ll_amount.weight = 0f;

					pt_func_storno_ll_num.setLayoutParams(lp_ll_num);
					pt_func_storno_ll_amount.setLayoutParams(lp_ll_amount);

					pt_func_storno_tx_num.setVisibility(View.VISIBLE);
					pt_func_storno_num.setVisibility(View.VISIBLE);
					pt_func_storno_tx_amount.setVisibility(View.INVISIBLE);
					pt_func_storno_amount.setVisibility(View.INVISIBLE);
					break;

				case 2:
					lp_ll_num.weight = 0f;
					lp_ll_amount.weight = 2f;

					pt_func_storno_ll_num.setLayoutParams(lp_ll_num);
					pt_func_storno_ll_amount.setLayoutParams(lp_ll_amount);

					pt_func_storno_tx_num.setVisibility(View.INVISIBLE);
					pt_func_storno_num.setVisibility(View.INVISIBLE);
					pt_func_storno_tx_amount.setVisibility(View.VISIBLE);
					pt_func_storno_amount.setVisibility(View.VISIBLE);
					break;

				case 3:
					lp_ll_num.weight = 1f;
					lp_ll_amount.weight = 1f;

					pt_func_storno_ll_num.setLayoutParams(lp_ll_num);
					pt_func_storno_ll_amount.setLayoutParams(lp_ll_amount);

					pt_func_storno_tx_num.setVisibility(View.VISIBLE);
					pt_func_storno_num.setVisibility(View.VISIBLE);
					pt_func_storno_tx_amount.setVisibility(View.VISIBLE);
					pt_func_storno_amount.setVisibility(View.VISIBLE);
					break;
			}

			pt_func_storno.setVisibility(View.VISIBLE);
		}
		else
		{
			pt_func_storno_tx_num.setVisibility(View.INVISIBLE);
			pt_func_storno_num.setVisibility(View.INVISIBLE);
			pt_func_storno_tx_amount.setVisibility(View.INVISIBLE);
			pt_func_storno_amount.setVisibility(View.INVISIBLE);

			pt_func_storno.setVisibility(View.INVISIBLE);
		}
		pt_func_storno.getLayoutParams().height = pt_func_balance.getLayoutParams().height;
	}

	private void VisibleLogout(boolean visible, String value) {
		if (visible)
			pt_func_logout.setVisibility(View.VISIBLE);
		else
			pt_func_logout.setVisibility(View.INVISIBLE);

		// An empty value keeps the button's current text, which is how the hidden cases leave it.
		if (!value.isEmpty()) {
			pt_func_logout.setText(value);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Clears the last result first, so the result line only ever shows the outcome of this
		// click.
		pt_func_retmsg.setText("");
		Tools.hideSoftKeyboard(mParent);

		switch (v.getId()) {
			case R.id.pt_func_balance:
				// For SumUp this button means login, which the core handles without returning an
				// Intent.
				if (acttyp == PayType.SumUp) {
					_PTCore.Login();
				} else {
					intent = _PTCore.Balance();
				}
				break;

			case R.id.pt_func_lastbeleg: {
				intent = _PTCore.LastBeleg();
			}
			break;

			case R.id.pt_func_storno: {
				// The parsed amount is used only to find a stored payment in PayPool; every Storno
				// call below gets the raw amount text.
				double compareAmount = NumTools.getDouble(pt_func_storno_amount.getText().toString());

				switch(acttyp) {
					// VIVA, TaponMobile and globalpayments refund by a reference kept in PayPool.
					// The entry is found by the typed number and amount (TaponMobile by amount
					// alone), and its reference, not the typed number, goes to Storno. If nothing
					// matches, a not-found message is shown and no Intent is launched.
					case VIVA: {
						vivaRefund VR = PayPool.getInstance().getViva(pt_func_storno_num.getText().toString(), compareAmount);
						if(VR == null) {
							pt_func_retmsg.setText("Keinen Beleg gefunden!");
						} else {
							intent = _PTCore.Storno(VR.ReferenceNumber, pt_func_storno_amount.getText().toString());
						}
					}
					break;

					case TaponMobile: {
						RefundRequest RR = PayPool.getInstance().getTaponMobile(compareAmount);
						if(RR == null) {
							pt_func_retmsg.setText("Keinen Beleg gefunden!");
						} else {
							intent = _PTCore.Storno(RR.paymentSolutionReference, pt_func_storno_amount.getText().toString());
						}
					}
					break;

					case globalpayments: {
						CU_Request CUR = PayPool.getInstance().getglobalpayments(pt_func_storno_num.getText().toString(), compareAmount);
						if(CUR == null) {
							pt_func_retmsg.setText("Keinen Beleg gefunden!");
						} else {
							intent = _PTCore.Storno(CUR.SequenceNumber, pt_func_storno_amount.getText().toString());
						}
					}
					break;

					default:
						// Other types pass the typed receipt number straight to the core.
						intent = _PTCore.Storno(pt_func_storno_num.getText().toString(), pt_func_storno_amount.getText().toString());
						break;
				}
			}
			break;

			case R.id.pt_func_logout: {
				// SumUp logs out directly. VIVA starts the QR scanner through the parent's
				// scanLaucher, so the parent must be a PTSettings, or the cast throws
				// ClassCastException.
				if(acttyp == PayType.SumUp)
					_PTCore.Logout();
				if(acttyp == PayType.VIVA) {
					Intent vivaQRintent = new Intent(mParent, ScanActivity.class);
					vivaQRintent.setAction("com.google.zxing.client.android.SCAN");
					vivaQRintent.putExtra("SAVE_HISTORY", false);
					((PTSettings)mParent).scanLaucher.launch(vivaQRintent);
				}
			}
			break;
		}

		// Only a non-null Intent from the core is launched; login, logout and a failed PayPool
		// lookup leave it null.
		if (intent != null)
			PTActivityResultLauncher.launch(intent);
	}

	/**
	 * Listener callback: the core's current transaction type decides what is printed, and the
	 * core's message is then shown on the page.
	 */
	@Override
	public void Finished() {
		// wenn LastBeleg, dann drucken
		Log.v(TAG, "Finished - " + _PTCore.getMessage());

		/* If LastRecept, print */
		if(_PTCore.core().payTransaction() == PayTransaction.LastReceipt) {
			// globalpayments gets no last-receipt print here.
			if(_PTCore.core().payTerminalTyp != PayType.globalpayments)
				Printer.getInstance().PrintBelegAsync(Common_PayData.getInstance().getPTData().MerchantReceipt);
		}

		/* If Storno, print */
		if(_PTCore.core().payTransaction() == PayTransaction.Storno) {
			Printer.getInstance().PrintStornoAsync();
		}

		/* If Balance, print */
		if(_PTCore.core().payTransaction() == PayTransaction.Balance) {
			// For a balance, an empty merchant receipt prints through PrintBalanceAsync; otherwise
			// the terminal's receipt text is printed. globalpayments prints nothing here.
			if(_PTCore.core().payTerminalTyp != PayType.globalpayments) {
				if(Common_PayData.getInstance().getPTData().MerchantReceipt.isEmpty())
					Printer.getInstance().PrintBalanceAsync();
				else
					Printer.getInstance().PrintBelegAsync(Common_PayData.getInstance().getPTData().MerchantReceipt);
			}
		}

		pt_func_retmsg.setText(_PTCore.getMessage());
		pt_func_retmsg.invalidate();
	}

	/**
	 * Last toast shown, kept so Message can cancel it before showing the next one.
	 */
	private Toast toast;
	@Override
	public void Message(String Msg) {
		// Posted to the UI thread, so Message may be called from any thread; cancelling the
		// previous toast keeps messages from queueing up.
		mParent.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(toast != null)
					toast.cancel();

				toast = Toast.makeText(mParent, Msg, Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}

	/**
	 * Registered in a field initializer, so it runs while the fragment is constructed;
	 * registerForActivityResult must be called before the fragment is created. The result code and
	 * data are forwarded to the core's terminal with PayTerminal.API_ID, and an empty message
	 * afterwards shows nothing.
	 */
	public ActivityResultLauncher<Intent> PTActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
		@Override
		public void onActivityResult(ActivityResult result) {
			Log.i(TAG, "onActivityResult - ResultCode - " + result.getResultCode());

			_PTCore.PT().onActivityResult(PayTerminal.API_ID, result.getResultCode(), result.getData());
			String Msg = _PTCore.getMessage();
			if(!Msg.isEmpty()) {
				pt_func_retmsg.setText(Msg);
				Toast.makeText(mParent, Msg, Toast.LENGTH_SHORT).show();
			}
		}
	});

	public void handleVivaIntent(Intent data) {
		// A missing Intent or URI is ignored; only URIs with the ptsettings.at.solsavio scheme are
		// forwarded to the terminal.
		if(data == null || data.getData() == null)
			return;

		Uri uri = data.getData();
		if("ptsettings.at.solsavio".equals(uri.getScheme())) {
			_PTCore.PT().onIntentResult(PayTerminal.API_ID, uri);
		}
	}
}
