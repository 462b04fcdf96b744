package at.solsavio.payterminal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import at.solsavio.payterminal.Event.PayTerminalEvent;
import at.solsavio.payterminal.payenums.PayState;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.tools.NumTools;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CardComplete implements PayTerminalInterface {

	//region Member / Properties
	private static final String TAG = CardComplete.class.getSimpleName();
	private static final Logger log = LogManager.getLogger(CardComplete.class);

	/**
	 * PkgName and ClassName form the explicit ComponentName that every request Intent targets;
	 * Action and Category are added on top of that component.
	 */
	public static final String PkgName ="com.cardcomplete.paydroid.launcher";
	public static final String ClassName ="com.cardcomplete.paydroid.launcher.activity.EcrActivity";
	public static final String Action = "com.cardcomplete.paydroid.intent.action.MAKE_TRANSACTION";
	public static final String Category = "android.intent.category.DEFAULT";

	/**
	 * Sent as the byte extra TransactionType. The builders below only use TransAuthorization,
	 * TransRefund, TransEnd_of_Day and TransRepeat_receipt1.
	 */
	public final static byte TransAuthorization = 1;
	public final static byte TransTelephonic_Authorization = 2;
	public final static byte TransRefund = 3;
	public final static byte TransEnd_of_Day = 4;
	public final static byte TransRepeat_receipt1 = 5;
	public final static byte TransReservation = 6;
	public final static byte TransPurchase_after_Reservation = 7;
	public final static byte TransReversal = 8;
	public final static byte TransRead_Card = 9;
	public final static byte TransBalance_Return = 0x10;

	public static final String CardComplete_ACTION = "com.cardcomplete.paydroid.intent.action.MAKE_TRANSACTION";

	/**
	 * Every request builder, Login and Logout reset this to empty; getMessage returns it.
	 */
	private String RetMessage = "";
	private final Core _Core;
	private final PayTerminalEvent _ptEvent;
	//endregion

	public CardComplete(Context context, PayTerminalEvent ptEvent) {
		// Core carries payState, which onActivityResult and Stop write.
		_Core = new Core(context);
		_ptEvent = ptEvent;
		Init_APICardComplete();
	}

	private void Init_APICardComplete() {
	}

	//region Interface
	@Override
	public Core core() {
		return _Core;
	}

	@Override
	public String getMessage() {
		return RetMessage;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d(TAG, "requestCode: " + requestCode + "  - resultCode: " + resultCode);

		// request code of the terminal transaction activity
		if (requestCode == PayTerminal.API_ID) {
			// Reset first, so a result without TransactionResultCode 0 leaves None rather than a
			// Finished state from an earlier run.
			_Core.payState = PayState.None;

			if (data != null) {
				Bundle bunExtra = data.getExtras();
				if (bunExtra!=null) {
					// Keys are copied into a list and walked in whatever order the Bundle yields.
					// Only TransactionResultCode and TerminalResultData are acted on; other keys
					// are ignored.
					ArrayList<String> Keys = new ArrayList<>(bunExtra.keySet());
					for (String key : Keys) {
						if (key.equals("TransactionResultCode")) {
							// Only a result code of exactly 0 marks the payment Finished; any
							// other value or a missing key leaves None.
							if (bunExtra.getInt(key) == 0) {
								_Core.payState = PayState.Finished;
							}
						}
						if (key.equals("TerminalResultData")) {
							Bundle bunExtra2 = bunExtra.getBundle(key);
							// Cleared before parsing so values from an earlier transaction don't
							// remain when the terminal omits them. SWVersion gets a fixed 0.1, and
							// TransactionDate is the local time the result was received.
							Common_PayData.getInstance().getPTData().SWVersion = "0.1";
							Common_PayData.getInstance().getPTData().Reference = "";
							Common_PayData.getInstance().getPTData().CVM = "";
							Common_PayData.getInstance().getPTData().Expiry = "";
							Common_PayData.getInstance().getPTData().TransactionDate = Calendar.getInstance().getTime();
							ArrayList<String> Keys2 = new ArrayList<>(bunExtra2.keySet());
							for (String key2 : Keys2) {
								Log.d(TAG, "Card: " + key2 + "  - Val: " + bunExtra2.getString(key2));
								switch (key2) {
									case "AdditionalText":		Common_PayData.getInstance().getPTData().ResponseText = bunExtra2.getString(key2); break;
									case "VuNumber":			Common_PayData.getInstance().getPTData().VUNumber = bunExtra2.getString(key2); break;
									case "ApplicationId":		Common_PayData.getInstance().getPTData().ApplicationIdentifier = bunExtra2.getString(key2); break;
									case "CVM":					Common_PayData.getInstance().getPTData().CVM = bunExtra2.getString(key2); break;
									// '#' becomes '*' and spaces are removed, e.g. "1234 #### ####
									// 5678" gives "1234********5678". The result is stored as both
									// CardNumber and PAN.
									case "Pan":					Common_PayData.getInstance().getPTData().CardNumber = bunExtra2.getString(key2).replace("#","*").replace(" ",""); Common_PayData.getInstance().getPTData().PAN = Common_PayData.getInstance().getPTData().CardNumber; break;
									case "CardName":			Common_PayData.getInstance().getPTData().Brand = bunExtra2.getString(key2); break;
									// CardType fills ZVTCardType only while it is empty, whereas
									// PaymentType always overwrites it. So when both keys arrive,
									// PaymentType's value is kept whichever comes first.
									case "CardType": 			int CardType = bunExtra2.getInt(key2); if (Common_PayData.getInstance().getPTData().ZVTCardType.equals("")) {Common_PayData.getInstance().getPTData().ZVTCardType = Integer.toString(CardType); };
										break;
									case "Trace":				Common_PayData.getInstance().getPTData().TransactionId = bunExtra2.getString(key2); break;
									case "PaymentType":			Common_PayData.getInstance().getPTData().ZVTCardType = bunExtra2.getString(key2); break;
									case "CardHolderVerificationMethod":
										// The Contactless field receives the verification method
										// text: bytes 0 to 7 map to the labels below, and any
										// other byte gives the "unknown" text.
										if (bunExtra2.getByte(key2) == 0) {
											Common_PayData.getInstance().getPTData().Contactless = "Contactless";
										} else if (bunExtra2.getByte(key2) == 1) {
											Common_PayData.getInstance().getPTData().Contactless = "Signature";
										} else if (bunExtra2.getByte(key2) == 2) {
											Common_PayData.getInstance().getPTData().Contactless = "online PIN";
										} else if (bunExtra2.getByte(key2) == 3) {
											Common_PayData.getInstance().getPTData().Contactless = "offline encrypted PIN";
										} else if (bunExtra2.getByte(key2) == 4) {
											Common_PayData.getInstance().getPTData().Contactless = "offline plaintext PIN";
										} else if (bunExtra2.getByte(key2) == 5) {
											Common_PayData.getInstance().getPTData().Contactless = "offline encrypted PIN + signature";
										} else if (bunExtra2.getByte(key2) == 6) {
											Common_PayData.getInstance().getPTData().Contactless = "offline plaintext PIN + signature";
										} else if (bunExtra2.getByte(key2) == 7) {
											Common_PayData.getInstance().getPTData().Contactless = "online PIN + signature";
										} else {
											Common_PayData.getInstance().getPTData().Contactless = "unknown cardholder verification";
										};
										break;
									case "TerminalId":			Common_PayData.getInstance().getPTData().TerminalID = bunExtra2.getString(key2); break;
									case "ReceiptNumber":		Common_PayData.getInstance().getPTData().ReceiptNo = bunExtra2.getString(key2); break;
									case "CurrencyCode":		Common_PayData.getInstance().getPTData().Currency = NumTools.getCurrency(bunExtra2.getInt(key2)); break;
									// The byte is stored as its decimal string, e.g. 5 becomes
									// "5"; SequenceNumber below does the same for an int.
									case "ResultCode":			Common_PayData.getInstance().getPTData().ResponseCode = Byte.toString(bunExtra2.getByte(key2)); break;
									case "SequenceNumber":		Common_PayData.getInstance().getPTData().Stan = Integer.toString(bunExtra2.getInt(key2)); break;
									case "Amount":
										// The terminal reports cents as a long; dividing by 100D
										// gives the currency value, e.g. 1250 becomes 12.5.
										double ptAmount = (Math.round(bunExtra2.getLong(key2)) / 100D);
										// Pay sends refunds as a positive amount, so the returned
										// amount is negated when PayBrutto is negative to keep the
										// local sign.
										if (Common_PayData.getInstance().getPayBrutto() < 0) {
											ptAmount = ptAmount * -1;
										}

										// Any difference from brutto plus tip is taken as a tip
										// entered on the terminal. For example, brutto 20.00, tip
										// 0 and a returned 2250 give ptAmount 22.5, so the tip
										// becomes 2.5, rounded to cents.
										if ((Common_PayData.getInstance().getPayBrutto() + Common_PayData.getInstance().getPayTip()) != ptAmount) {
											Common_PayData.getInstance().setPayTip(Math.round(((ptAmount - Common_PayData.getInstance().getPayBrutto()) * 100)) / 100D);
											Log.v(TAG, "Pay_ZVT - TIP " + Common_PayData.getInstance().getPayTip());
										}
										Common_PayData.getInstance().getPTData().Amount = ptAmount;
										break;
									} // switch
							} // foreach
						} // If TerminalResultData

					} // foreach

				} // bunExtra
				// Finished also for an answer without extras.
				Handler uiHandler = new Handler(Looper.getMainLooper());
				// The finished event is posted whether or not the payment succeeded. setPay below
				// is called right after posting, within this same call.
				uiHandler.postDelayed(ToDoFinish, 1000);
				if (_Core.payState == PayState.Finished) {
					// Only a successful result records the payment, passing the card Brand as both
					// arguments.
					Common_PayData.getInstance().setPay(Common_PayData.getInstance().getPTData().Brand, Common_PayData.getInstance().getPTData().Brand);
				}
			} else {
				// An answer with no Intent at all still schedules the finished event, with
				// payState left at None.
				Handler uiHandler = new Handler(Looper.getMainLooper());
				uiHandler.postDelayed(ToDoFinish, 1000);
			} // if data
		} // request Code
	}

	@Override
	public void Stop() {
		// Only resets the local state; nothing is sent to the external app.
		_Core.payState = PayState.None;
	}

	@Override
	public Intent Pay(boolean Tipen) {

		RetMessage = "";
		// Brutto plus tip is turned into whole cents, and rounding absorbs floating-point error.
		// For example, 19.99 * 100 is 1998.9999999999998 as a double, which rounds to 1999.
		double Total = Common_PayData.getInstance().getPayBrutto() + Common_PayData.getInstance().getPayTip();
		Total = Total * 100;
		Total = (double)Math.round(Total);
		long Amount = (long)Total;

		ComponentName cn = new ComponentName(PkgName, ClassName);
        Intent Pay = new Intent();
		Pay.setComponent(cn);
		Pay.addCategory(Category);
		Pay.setAction(Action);
		Pay.putExtra("Version", (short)1);
        // A positive brutto is sent as a purchase; zero or negative is sent as a refund with the
        // absolute cents, e.g. -5.00 becomes TransRefund with 500.
        if (Common_PayData.getInstance().getPayBrutto() > 0) {
			Pay.putExtra("TransactionType", TransAuthorization); // 1 TransAuthorization (Purchase)
		} else {
			Pay.putExtra("TransactionType", TransRefund); // 3 TransRefund (Refund)
			Amount = Math.abs(Amount);
		}
		Pay.putExtra("Amount", Amount);
		Pay.putExtra("IsPrinterAvailable", !Common_PayTerminal.getInstance().getHasPrinter());

		Log.d(TAG, "SolsaVio - Pay");
		Log.d(TAG, "addCategory: " + Category);
		Log.d(TAG, "setAction: " + Action);
		Log.d(TAG, "putExtra: Version: 1");
		Log.d(TAG, "putExtra: TransactionType: " + TransAuthorization);
		Log.d(TAG, "putExtra: Amount: " + Amount);
		Log.d(TAG, "putExtra: IsPrinterAvailable: " + !Common_PayTerminal.getInstance().getHasPrinter());
		// The terminal is asked to offer a tip only when the caller allows it and no tip is set
		// locally, so a tip already entered isn't prompted for again.
		if (Common_PayData.getInstance().getPayTip() == 0 && Tipen) {
			Log.d(TAG, "putExtra: IsTipEnabled: true");
			Pay.putExtra("IsTipEnabled", true);
		}
		else {
			Log.d(TAG, "putExtra: IsTipEnabled: false");
			Pay.putExtra("IsTipEnabled", false);
		}

		return Pay;
	}

	@Override
	public Intent Storno(String origRef, double storno) {

		RetMessage = "";
		// Converted to rounded cents the same way as in Pay, but the sign is kept as passed and
		// the type is always TransRefund.
		storno = storno * 100;
		storno = (double)Math.round(storno);
		long Amount = (long)storno;

		ComponentName cn = new ComponentName(PkgName, ClassName);
		Intent Pay = new Intent();
		Pay.setComponent(cn);
		Pay.addCategory(Category);
		Pay.setAction(Action);
		Pay.putExtra("Version", (short)1);
		Pay.putExtra("TransactionType", TransRefund); // 3 TransRefund (Refund)
		Pay.putExtra("Amount", Amount);
		// origRef is forwarded unchanged as ReferenceNumber to name the original transaction.
		Pay.putExtra("ReferenceNumber", origRef);
		// Unlike Pay, the printer flag is fixed to false here, as it is in Balance and LastBeleg.
		Pay.putExtra("IsPrinterAvailable", false);

		Log.d(TAG, "SolsaVio - Storno");
		Log.d(TAG, "addCategory: " + Category);
		Log.d(TAG, "setAction: " + Action);
		Log.d(TAG, "putExtra: Version: 1");
		Log.d(TAG, "putExtra: TransactionType: " + TransRefund);
		Log.d(TAG, "putExtra: Amount: " + Amount);
		Log.d(TAG, "putExtra: ReferenceNumber: " + origRef);
		Log.d(TAG, "putExtra: IsPrinterAvailable: " + !Common_PayTerminal.getInstance().getHasPrinter());

		return Pay;
	}

	@Override
	public Intent Balance() {

		RetMessage = "";
		ComponentName cn = new ComponentName(PkgName, ClassName);
		Intent Pay = new Intent();
		Pay.setComponent(cn);
		Pay.addCategory(Category);
		Pay.setAction(Action);
		Pay.putExtra("Version", (short)1);
		// End of day carries no amount or reference, only the version, type and printer flag.
		Pay.putExtra("TransactionType", TransEnd_of_Day); // 4 TransEnd_of_Day (EOD)
		Pay.putExtra("IsPrinterAvailable", false);

		Log.d(TAG, "SolsaVio - Balance");
		Log.d(TAG, "addCategory: " + Category);
		Log.d(TAG, "setAction: " + Action);
		Log.d(TAG, "putExtra: Version: 1");
		Log.d(TAG, "putExtra: TransactionType: " + TransEnd_of_Day);
		Log.d(TAG, "putExtra: IsPrinterAvailable: " + !Common_PayTerminal.getInstance().getHasPrinter());

		// Finished is scheduled when the Intent is built, not when the terminal answers, so
		// listeners are notified about a second after this call returns.
		Handler uiHandler = new Handler(Looper.getMainLooper());
		uiHandler.postDelayed(ToDoFinish, 1000);

		return Pay;
	}

	@Override
	public Intent LastBeleg() {

		RetMessage = "";
		ComponentName cn = new ComponentName(PkgName, ClassName);
		Intent Pay = new Intent();
		Pay.setComponent(cn);
		Pay.addCategory(Category);
		Pay.setAction(Action);
		Pay.putExtra("Version", (short)1);
		// Asks the terminal to repeat its last receipt; like end of day, it carries no amount.
		Pay.putExtra("TransactionType", TransRepeat_receipt1);
		Pay.putExtra("IsPrinterAvailable", false);

		Log.d(TAG, "SolsaVio - LastReceipt");
		Log.d(TAG, "addCategory: " + Category);
		Log.d(TAG, "setAction: " + Action);
		Log.d(TAG, "putExtra: Version: 1");
		Log.d(TAG, "putExtra: TransactionType: " + TransRepeat_receipt1);
		Log.d(TAG, "putExtra: IsPrinterAvailable: " + !Common_PayTerminal.getInstance().getHasPrinter());

		Handler uiHandler = new Handler(Looper.getMainLooper());
		// As in Balance, the finished event is scheduled at build time.
		uiHandler.postDelayed(ToDoFinish, 1000);

		return Pay;
	}

	@Override
	public void Login() {
		// Login and Logout only clear the message; no Intent is built for them.
		RetMessage = "";
	}

	@Override
	public void Logout() {
		RetMessage = "";
	}

	//endregion

	//region ToDo
	protected final Runnable ToDoFinish = new Runnable() {
		@Override
		public void run() {
			// Posted with a one-second delay on the main looper by onActivityResult, Balance and
			// LastBeleg; it reports completion through the PayTerminalEvent given to the
			// constructor.
			_ptEvent.fireFinished();
		}
	};
	//endregion
}
