/*
 * Runs a card payment terminal through a TecsClient for four operations: purchase, refund, batch
 * close and receipt reprint. Each public operation sends a start message, then does its work on a
 * new background thread and returns null at once. Each thread reads the terminal ID, IP and port
 * from the Common_PayTerminal singleton and builds its own client. On success it copies response
 * fields into the shared Common_PayData PTData record. The thread then signals fireFinished, which
 * callers must wait for before reading PTData or, after a purchase, Core.payState.
 */
package at.solsavio.payterminal.zvttecs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import at.solsavio.R;
import at.solsavio.payterminal.Core;
import at.solsavio.payterminal.Event.PayTerminalEvent;
import at.solsavio.payterminal.PayTerminalInterface;
import at.solsavio.payterminal.payenums.PayState;
import at.solsavio.payterminal.payenums.PayType;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_PayTerminal;
import at.elteria.pos.ecr.ECRCommunicationException;
import at.elteria.pos.ecr.ECRException;
import at.elteria.pos.ecr.tecs.TecsClient;
import at.elteria.pos.ecr.tecs.TecsResponse;

import java.util.Objects;

public class TECS implements PayTerminalInterface {

	/**
	 * Receives every progress message through fireMessage and the single fireFinished call that
	 * ends each operation.
	 */
	private final PayTerminalEvent _ptEvent;
	private static final String TAG = "TECS";
	/**
	 * Supplies the Context used for string resources and holds payState, which only Pay and Stop
	 * change.
	 */
	private final Core _Core;

	public TECS(Context context, final PayTerminalEvent ptEvent) {
		this._Core = new Core(context);
		this._Core.payTerminalTyp = PayType.TECS;
		this._ptEvent = ptEvent;
	}
	
	@Override
	public String DebugInfo() {
		return "";
	}

	@Override
	public Core core() {
		return this._Core;
	}

	@Override
	public void Login() {

	}

	@Override
	public void Logout() {

	}

	@Override
	public String getMessage() {
		return "";
	}

	@Override
	public void Stop() {
		// Only resets the state; a purchase thread already running keeps going and can later set
		// payState to Finished or None again.
		_Core.payState = PayState.None;
	}

	@Override
	public Intent Pay(boolean isNewTransaction) {
		Log.v(TAG, "Pay_TECS");
		Message("Starte Zahlvorgang ...");

		new Thread() {
			public void run() {
				try {

					// With an empty terminal ID no client is built and no request is sent;
					// payState keeps its previous value and only the tec_error_id message is
					// shown.
					if (!Common_PayTerminal.getInstance().getTermID().isEmpty()) {
						TecsClient tecsClient;
						double AmountTott;
						double TipTott;

						// Connection settings are read fresh from the singleton on every call, so
						// a changed IP or port takes effect on the next operation; the fifth
						// argument is 180 * 1000 = 180000.
						tecsClient = new TecsClient(Common_PayTerminal.getInstance().getTermID(), _Core.context.getString(R.string.tec_password), Common_PayTerminal.getInstance().getIPAdr(), Common_PayTerminal.getInstance().getPort(), 180 * 1000, false);

						// Unlike Storno and Balance, no logon precedes the purchase; the gross
						// amount and tip are both taken from Common_PayData.
						TecsResponse response = (TecsResponse) tecsClient.purchase(Common_PayData.getInstance().getPayBrutto(), Common_PayData.getInstance().getPayTip());

						// Read before the isOk check because the tip correction below compares
						// against this terminal-reported total.
						AmountTott = response.getAmount();
						TipTott = response.getTipAmount();

						if (response.isOk()) {
							Log.d(TAG, "Pay_TECS - OKAY");
							// A purchase counts as paid only when isOk is true and the PAN is
							// non-empty; in every other case PTData is left untouched and payState
							// becomes None.
							if (!response.getPAN().isEmpty())
							{
								Common_PayData.getInstance().getPTData().TerminalID = response.getTerminalID();
								Common_PayData.getInstance().getPTData().ApplicationIdentifier = response.getApplicationIdentifier();
								Common_PayData.getInstance().getPTData().SWVersion = response.getSwVersion();
								Common_PayData.getInstance().getPTData().Reference = response.getReference();
								Common_PayData.getInstance().getPTData().ResponseCode = response.getResponseCode();
								Common_PayData.getInstance().getPTData().ResponseText = response.getResponseText();
								Common_PayData.getInstance().getPTData().CVM = response.getCVM();
								Common_PayData.getInstance().getPTData().Brand = response.getBrand();
								Common_PayData.getInstance().getPTData().CardNumber = response.getCardNumber();
								Common_PayData.getInstance().getPTData().VUNumber = response.getVu();
								Common_PayData.getInstance().getPTData().Expiry = response.getExpiry();
								Common_PayData.getInstance().getPTData().PAN = response.getPAN();
								Common_PayData.getInstance().getPTData().Stan = response.getStan();
								Common_PayData.getInstance().getPTData().ReceiptNo = response.getReceiptNo();
								Common_PayData.getInstance().getPTData().TransactionId = response.getTransactionId();
								Common_PayData.getInstance().getPTData().TransactionDate = response.getTransactionDate();
								Common_PayData.getInstance().getPTData().Currency = response.getCurrency();

								// Stores the terminal's total, which can differ from the requested
								// gross plus tip.
								Common_PayData.getInstance().getPTData().Amount = AmountTott;
								Common_PayData.getInstance().getPTData().Authnr = response.getAID_Auth();
								if (response.isContactless())
								{
									Common_PayData.getInstance().getPTData().Contactless = "Contactless";
								}
								else
									Common_PayData.getInstance().getPTData().Contactless = "";

								Log.d(TAG, "Pay_TECS - Amount " + AmountTott + " - TIP " + TipTott);
								// The comparison uses exact double equality; for example, with
								// gross 20.00 and tip 0 and a terminal total of 22.50, the tip is
								// rewritten to 22.50 - 20.00 = 2.50, so gross plus tip matches the
								// charged amount.
								if ((Common_PayData.getInstance().getPayBrutto() + Common_PayData.getInstance().getPayTip()) != AmountTott)
								{
									Common_PayData.getInstance().setPayTip(AmountTott - Common_PayData.getInstance().getPayBrutto());
									Log.d(TAG, "Pay_TECS - TIP " + Common_PayData.getInstance().getPayTip());
								}
								// The card brand is passed as both arguments.
								Common_PayData.getInstance().setPay(response.getBrand(), response.getBrand());
								Log.d(TAG, "Pay_TECS - Finished");
								// This is the only place payState becomes Finished.
								_Core.payState = PayState.Finished;
							}
							else
								_Core.payState = PayState.None;
						} else {
							_Core.payState = PayState.None;
						}

						Log.d(TAG, "Pay_TECS - closeCommunication");
						// Runs after both success and refusal, but is skipped when purchase or a
						// later call throws.
						tecsClient.closeCommunication();


						Log.d(TAG, "Pay_TECS - AUS");
					} else
						Message(_Core.context.getString(R.string.tec_error_id));


				} catch (ECRException | ECRCommunicationException aE) {
					// A caught error only logs and resets payState; unlike Storno and Balance, no
					// message goes to the listener.
					_Core.payState = PayState.None;
					Log.e(TAG, String.valueOf(aE.getMessage()));
				}
				// Reached on every path that ends normally or through the caught exceptions,
				// including the empty terminal ID case, so the caller is always released in those
				// cases.
				_ptEvent.fireFinished();
			}
		}.start();

		return null;
	}

	@Override
	public Intent Storno(final String ZVT_BelegArt, final double Brutto) {
		Log.v(TAG, "Storno_TECS");
		Message("Starte Storno ...");

		new Thread() {
			public void run() {
				try {

					// A zero amount or an empty ZVT_BelegArt is rejected with a message before any
					// connection is attempted.
					if (Brutto != 0 && !ZVT_BelegArt.isEmpty()) {
						if (!Common_PayTerminal.getInstance().getTermID().isEmpty()) {
							TecsClient tecsClient;

							tecsClient = new TecsClient(Common_PayTerminal.getInstance().getTermID(), _Core.context.getString(R.string.tec_password), Common_PayTerminal.getInstance().getIPAdr(), Common_PayTerminal.getInstance().getPort(), 180 * 1000, false);

							Log.d(TAG, "Storno_TECS - Config");

							Log.d(TAG, "Storno_TECS - Logon");
							// Refund and batch close wrap their request in logon and logoff,
							// whereas Pay and LastBeleg end with closeCommunication.
							tecsClient.logon();

							// ZVT_BelegArt is passed unchanged as the second refund argument.
							TecsResponse response = (TecsResponse) tecsClient.refund(Brutto, ZVT_BelegArt);
							Log.d(TAG, "Storno_TECS - TerminalID: " + response.getTerminalID());

							// A TECS answer always carries its response text: isOk() as in Pay and
							// Balance.
							if (response.isOk()) {
								Log.d(TAG, "LastBeleg_TECS - OKAY");
								// the storno slip (Printer.PrintStornoAsync) reads the refund here
								Common_PayData.getInstance().getPTData().TerminalID = response.getTerminalID();
								Common_PayData.getInstance().getPTData().ApplicationIdentifier = response.getApplicationIdentifier();
								Common_PayData.getInstance().getPTData().Brand = response.getBrand();
								Common_PayData.getInstance().getPTData().CardNumber = response.getCardNumber();
								Common_PayData.getInstance().getPTData().VUNumber = response.getVu();
								Common_PayData.getInstance().getPTData().Authnr = response.getAID_Auth();
								Common_PayData.getInstance().getPTData().ReceiptNo = response.getReceiptNo();
								Common_PayData.getInstance().getPTData().TransactionId = response.getTransactionId();
								Common_PayData.getInstance().getPTData().TransactionDate = response.getTransactionDate();
								Common_PayData.getInstance().getPTData().Currency = response.getCurrency();
								// Stores the amount the terminal reports for the refund, not the
								// Brutto argument.
								Common_PayData.getInstance().getPTData().Amount = response.getAmount();
								Common_PayData.getInstance().getPTData().Contactless = response.isContactless() ? "Contactless" : "";
								Message("Storno OKAY");
							} else {
								Message("Storno -- NICHT erfolgreich !!");
							}

							Log.d(TAG, "Storno_ZVT - Logoff");
							// Runs whether or not the refund succeeded, but is skipped when logon
							// or refund throws.
							tecsClient.logoff();

						} else
							Message(_Core.context.getString(R.string.tec_error_id));
					} else
						Message("Stornodaten nicht korrekt!");
				} catch (ECRException | ECRCommunicationException e) {
					Log.e(TAG, String.valueOf(e.getMessage()));
					Message("!! Fehler: " + e.getMessage());
				}
				_ptEvent.fireFinished();
			}
		}.start();
		return null;
	}

	@Override
	public Intent Balance() {
		Log.v(TAG, "Balance_TECS");
		Message("Starte Kassaschnitt ...");

		new Thread() {
			public void run() {
				try {

					if (!Common_PayTerminal.getInstance().getTermID().isEmpty()) {
						TecsClient tecsClient;

						tecsClient = new TecsClient(Common_PayTerminal.getInstance().getTermID(), _Core.context.getString(R.string.tec_password), Common_PayTerminal.getInstance().getIPAdr(), Common_PayTerminal.getInstance().getPort(), 180 * 1000, false);

						Log.d(TAG, "Balance_ZVT - Config");

						Log.d(TAG, "Balance_ZVT - Logon");
						// Logon must succeed before closeBatch; if it throws, the catch shows the
						// error and the batch is not closed.
						tecsClient.logon();

						TecsResponse response = (TecsResponse) tecsClient.closeBatch();
						Log.d(TAG, "Balance_ZVT - TerminalID: " + response.getTerminalID());

						if (response.isOk()) {
							// the balance slip (Printer.PrintBalanceAsync) and PT_FuncFrag read the result here
							Common_PayData.getInstance().getPTData().TerminalID = response.getTerminalID();
							// A fixed label replaces the card brand.
							Common_PayData.getInstance().getPTData().Brand = "Kassaschnitt";
							Common_PayData.getInstance().getPTData().TransactionDate = response.getTransactionDate();
							Common_PayData.getInstance().getPTData().Currency = response.getCurrency();
							// The net batch total; for example, credits of 500.00 and debits of
							// 30.00 give 500.00 - 30.00 = 470.00.
							Common_PayData.getInstance().getPTData().Amount = response.getTotalAmountCredit() - response.getTotalAmountDebit();
							// Cleared so that receipt text from an earlier operation is not
							// carried into the balance result.
							Common_PayData.getInstance().getPTData().MerchantReceipt = "";
							Message("Kassaschnitt beendet");
						}
						else Message("Kassaschnitt fehlgeschlagen!");

						Log.d(TAG, "Balance_ZVT - Logoff");
						// Runs after both success and failure of closeBatch, unless an exception
						// skipped it.
						tecsClient.logoff();
					} else
						Message(_Core.context.getString(R.string.tec_error_id));
				} catch (ECRException | ECRCommunicationException e) {
					Log.e(TAG, String.valueOf(e.getMessage()));
					Message("!! Fehler: " + e.getMessage());
				}
				_ptEvent.fireFinished();
			}
		}.start();

		return null;
	}

	@Override
	public Intent LastBeleg() {
		Log.v(TAG, "LastBeleg_TECS");
		Message("Starte Letzter Beleg ...");

		new Thread() {
			public void run() {
				try {
					if (!Common_PayTerminal.getInstance().getTermID().isEmpty()) {
						TecsClient tecsClient;
						tecsClient = new TecsClient(Common_PayTerminal.getInstance().getTermID(), _Core.context.getString(R.string.tec_password), Common_PayTerminal.getInstance().getIPAdr(), Common_PayTerminal.getInstance().getPort(), 180 * 1000, false);

						// No logon is sent before the reprint request, matching the purchase flow
						// rather than refund and batch close.
						TecsResponse response = (TecsResponse) tecsClient.repeatReceipt();
						// Success is judged the same way as in Storno.
						if (response.isOk()) {
							// PT_FuncFrag and PTServer print the last receipt from here
							Common_PayData.getInstance().getPTData().MerchantReceipt = response.getMerchantReceipt();
							Common_PayData.getInstance().getPTData().CustomerReceipt = response.getCustomerReceipt();
							Message("Letzter Beleg OKAY");
						} else {
							// On failure the receipt fields keep whatever text an earlier
							// operation left there.
							Message("Letzter Beleg -- NICHT erfolgreich !!");
						}

						Log.d(TAG, "LastBeleg_TECS - closeCommunication");
						tecsClient.closeCommunication();
						Log.d(TAG, "LastBeleg_TECS - AUS");
					} else
						Message(_Core.context.getString(R.string.tec_error_id));
				} catch (ECRException | ECRCommunicationException aE) {
					// Only logged; the listener gets no error message, but fireFinished below
					// still runs.
					Log.e(TAG, String.valueOf(aE.getMessage()));
				}
				_ptEvent.fireFinished();
			}
		}.start();

		// Logged as soon as the thread is started, usually before the reprint has finished.
		Log.d(TAG, "LastBeleg_TECS - Thread End");
		return null;
	}

	private void Message(String message) {
		// Called from the caller's thread for the start message and from worker threads for later
		// messages, so the listener must handle calls from background threads.
		_ptEvent.fireMessage(message);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onIntentResult(int requestCode, Uri contents) {
		
	}
}
