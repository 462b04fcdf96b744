package at.solsavio.payterminal.renbeza;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import at.solsavio.connect.db.DateDataFormat;
import at.solsavio.payterminal.Core;
import at.solsavio.payterminal.Event.PayTerminalEvent;
import at.solsavio.payterminal.PayTerminalInterface;
import at.solsavio.payterminal.payenums.PayState;
import at.solsavio.payterminal.payenums.PayType;
import at.solsavio.singleton.Common_PayData;

import io.renbeza.client.Client;
import io.renbeza.client.ClientOptions;
import io.renbeza.client.Entity;
import io.renbeza.client.Failure;
import io.renbeza.client.Manager;
import io.renbeza.client.Request;
import io.renbeza.client.Renbeza;
import io.renbeza.client.RenbezaTarget;
import io.renbeza.client.domain.Amount;
import io.renbeza.client.domain.Integrator;
import io.renbeza.client.domain.Receipt;
import io.renbeza.client.domain.Scheme;
import io.renbeza.client.domain.Transaction;
import io.renbeza.client.transaction.CancelTransaction;
import io.renbeza.client.transaction.GetReceipt;
import io.renbeza.client.transaction.PaymentTransaction;
import io.renbeza.client.transaction.RefundTransaction;
import io.renbeza.client.transaction.TransactionManager;

import java.io.IOException;

public class RenbeZa implements PayTerminalInterface {
	private static final String TAG = RenbeZa.class.getSimpleName();

	/**
	 * TestVersion --> Zum Testen mit der Sandbox-App
	 */

	private boolean TestVersion=false;

	/**
	 * Reset by Pay and replaced by Transaction with the amount text, then extended by the
	 * callbacks. DebugInfo returns whatever has built up so far.
	 */
	private String debugInfo = "";

	private RenbeZaWork _PayStatus;
	
	/** Indicate the default currency to use, represented in ISO 4217 format. */
	public final static String DEFAULT_CURRENCY = "EUR";
	
	/**
	 * Chooses the Renbeza app package, the reported PayType and test or live credentials in the
	 * constructor.
	 */
	public enum Label {
		sandbox,
		evronix
	};
	
	/**
	 * Carries the Android context used to launch apps and build the client, plus the terminal type
	 * and final pay state reported to callers.
	 */
	private final Core _Core;

	/**
	 * Hier sind die Credentials hinterlegt (Integrator und Secret)
	 */

	private final String integratorId_Test = "<INTEGRATOR_ID_TEST>";
	private final String integratorId_Real = "<INTEGRATOR_ID_LIVE>";
	private final String merchant_Test = "";
	private String merchant_Real = "";
	private String description = "DemoPOS";

	private String Credentials = "";
	/**
	 * Built fresh on each Init and handed to ClientOptions, which only reaches the SDK when no
	 * client exists yet.
	 */
	Integrator integrator;

	char[] secret_Test= "<SECRET_TEST>".toCharArray();
    char[] secret_Real= "<SECRET_LIVE>".toCharArray();

	protected int StatusNext=100;

	/**
	 * Set by the constructor for both labels. It is empty for sandbox and is only passed to the
	 * live integrator.
	 */
	private String RENBEZA_LABEL;
	private String RENBEZA_PACKAGE_NAME;

	/**
	 * Created in Init and reused by the transaction and receipt requests. Any step that runs
	 * before Init would find it null.
	 */
	private Client client = null;

	private final PayTerminalEvent _ptEvent;
	
	/**
	 * Request id of the successful payment or refund. getReceipt returns it from getRequestId to
	 * say which receipt to fetch.
	 */
	private String TransactionID;

	/**
	 * Only one of payment and refund is built per flow, chosen by the sign of the brutto amount.
	 */
	private PaymentTransaction payment;
	private RefundTransaction refund;
	private CancelTransaction cancelpayment;
	
	private boolean AskTip=true;
    /**
     * Returned by getMessage. Pay and the Finished branch clear it, and the failure callbacks fill
     * it with the error text.
     */
    private String RetMessage = "";

    /**
     * Tick counter for the Wait state. It starts at 0, so getState first runs on the second Wait
     * tick. After that StatusCheck_Max 50 gives one call every 52 ticks, about 5.2 seconds at
     * StatusNext 100.
     */
    private int StatusCheck;
    protected int StatusCheck_Max =50;

	/**
	 * Only evronix and sandbox are handled. The label decides which Renbeza package gets launched,
	 * which PayType is reported, and whether the test credentials are used.
	 */
	public RenbeZa(Context pContext, Label label, PayTerminalEvent pt) {
		// Core is created per instance, so the terminal type and pay state below belong to this
		// RenbeZa object.
		_Core = new Core(pContext);
		this._ptEvent = pt;

		// Reset here so that only the sandbox branch below can turn test mode on.
		TestVersion=false;

		if (label==Label.evronix) {
			_Core.payTerminalTyp = PayType.POSit;
			RENBEZA_LABEL = "evronix";
			RENBEZA_PACKAGE_NAME = "io.renbeza.evronix";
		}
		if (label==Label.sandbox) {
			_Core.payTerminalTyp = PayType.Sandbox;
			RENBEZA_LABEL = "";
			RENBEZA_PACKAGE_NAME = "io.renbeza.sandbox";
			TestVersion = true;
		}

	}

    @Override
    public String DebugInfo() {
        return debugInfo;
    }

    @Override
	public Core core() {
		return _Core;
	}

    @Override
    public String getMessage() { return RetMessage; }

    /**
     * Starts the flow asynchronously and returns null at once, because no Intent is needed. The
     * outcome arrives later through fireFinished, with the result in core().payState and
     * getMessage.
     */
    @Override
	public Intent Pay(boolean usetip) {
		RetMessage = "";
		AskTip=usetip;
		Log.v(TAG,"RenbeZa");
		debugInfo = "Pay -";

		// Setting None makes the first tick launch the Renbeza app. The AskTip value stored above
		// is not read again in this class.
		_PayStatus = RenbeZaWork.None;
		Message("Starte Zahlvorgang ...");

		Handler handler = new Handler(Looper.getMainLooper());	handler.postDelayed(ToDoNext, StatusNext);

		return null;
	}

	/**
	 * Each tick performs the step for the current state and reposts itself. Only Finished and
	 * Failed return before the repost, so those two states end the loop. Typical sequence: None,
	 * AppStarted, InitComplete, Wait, then Receipt when the payment succeeds, Wait again, and
	 * Finished.
	 */
	protected final Runnable ToDoNext = new Runnable() {
		@Override
		public void run() {
			switch(_PayStatus) {
				case None:
					Message("Start App ...");
					StartApp();
					break;
				case AppStarted:
					Message("Init ...");
					Init();
					break;
				case InitComplete:
					Message("Transaction ...");
					Transaction();
					break;
				case Receipt:
					Message("Get Receipt ...");
					getReceipt();
					break;
				// Wait changes no state itself. It only counts down and periodically logs, and
				// leaves the state to the SDK callbacks, so the flow stays here until one of them
				// fires.
				case Wait:
					// Example: with StatusCheck at 0 the tick decrements it to -1, and the next
					// tick calls getState and reloads 50.
					if (StatusCheck<0) {
						Message("Check State ...");
						StatusCheck = StatusCheck_Max;
						getState();
					} else {
						StatusCheck--;
					}
					break;
				case Finished:
					Message("Finished ...");
					RetMessage = "";
					// The pay state is set before fireFinished, so listeners that read
					// core().payState see the final value.
					_Core.payState=PayState.Finished;
					Close();
					_ptEvent.fireFinished();
					return;
				case Failed:
					Message("Failed ...");
					// RetMessage is not cleared here, so it keeps the error text set by the
					// failing callback for getMessage.
					_Core.payState=PayState.Failed;
					Close();
					_ptEvent.fireFinished();
					return;
			}
			Handler handler = new Handler(Looper.getMainLooper()); handler.postDelayed(ToDoNext, StatusNext);
		}
	};

	/**
	 * Launches the Renbeza app chosen by the constructor's package name, so it is in front before
	 * the SDK client connects.
	 */
	private void StartApp() {

		Intent launchIntent;

		// In test mode every installed package name is logged, which helps to check that the
		// sandbox app is present.
		if (TestVersion) {
			for(PackageInfo pi : _Core.context.getPackageManager().getInstalledPackages(0)) {
				Log.d(TAG, pi.packageName);
			}
		}

		try {
			// Any exception from looking up or starting the launch intent is caught below and
			// reported as a message.
			launchIntent = _Core.context.getPackageManager().getLaunchIntentForPackage(
					RENBEZA_PACKAGE_NAME);
			_Core.context.startActivity(launchIntent);
			_PayStatus = RenbeZaWork.AppStarted;
		} catch (Exception e) {
			Message("RenbeZa not installed!");
			_PayStatus = RenbeZaWork.Failed;
		}

		try {
			if (_PayStatus==RenbeZaWork.Failed)	Runtime.getRuntime().exec(RENBEZA_PACKAGE_NAME);
		} catch (IOException e) {
			_PayStatus = RenbeZaWork.Failed;
		}

		// Whatever the two try blocks above decided, the state always ends as AppStarted. A
		// missing Renbeza app is reported only by the message, and the flow carries on to Init.
		_PayStatus = RenbeZaWork.AppStarted;
		Log.d(TAG, "StartApp Test:" + TestVersion + " - "+RENBEZA_PACKAGE_NAME);
	}
	
	/**
	 * Builds the integrator for test or live mode, makes sure a Renbeza client exists and then
	 * moves to InitComplete. This must run before Transaction, which uses the client field.
	 */
	private void Init() {
		// The sandbox integrator is built without a label and with an empty second id argument.
		// The live integrator carries RENBEZA_LABEL, which is "evronix" for Label.evronix.
		if (TestVersion) {
			Credentials = String.valueOf(secret_Test);
			Message("Init Test");
			integrator = new Integrator.Builder()
					.id(integratorId_Test, "")
					.secret(secret_Test)
		    		.target(RenbezaTarget.ANY)
		    		.build();
		} else {
			Credentials = String.valueOf(secret_Real);
			Message("Init Real");
			integrator = new Integrator.Builder()
					.id(integratorId_Real)
					.secret(secret_Real)
		    		.label(RENBEZA_LABEL)
		    		.target(RenbezaTarget.ANY)
		    		.build();
		}

		// The options bind the integrator to the app context. They are only used when a new client
		// has to be created.
		final ClientOptions options = new ClientOptions(_Core.context, integrator);

		// An existing client is kept as it is, so an integrator built in a later Init does not
		// reach the SDK while clientOrNull still returns the earlier client.
		client = Renbeza.clientOrNull();
		if (client==null) {
			Message("New Client");
			client = Renbeza.newClient(options);
		}
		_PayStatus = RenbeZaWork.InitComplete;
	}

	/**
	 * Builds a refund or payment for brutto plus tip in cents, queues it on the client's
	 * transaction manager and enters Wait. The callbacks then move the flow on.
	 */
	private void Transaction() {
		// Example: brutto 10.00 with tip 1.50 gives 1150 cents, and brutto -12.50 with tip 0 gives
		// 1250. The abs makes the amount positive for refunds too.
		double m = Math.abs(Common_PayData.getInstance().getPayBrutto()+Common_PayData.getInstance().getPayTip())*100;
		// Rounding, not truncation, keeps a product that lands just below a whole number of cents
		// from losing a cent.
		long c = Math.round(m);
		final Amount amount = new Amount(c, DEFAULT_CURRENCY);

		final TransactionManager tm = client.getTransactionManager();

		// A negative brutto selects the refund branch; zero or a positive value goes to a normal
		// payment.
		if (Common_PayData.getInstance().getPayBrutto()<0) {
			// The callbacks run asynchronously. onSuccess records the request id and transaction
			// data and moves to Receipt, and onFailure moves to Failed with the error in
			// RetMessage.
			refund = new RefundTransaction() {
				@Override
				public Amount getAmount() {
					return amount;
				}

				@Override
				public void onResult(Request request, Transaction transaction, Failure failure) {
					Log.i(TAG, "onResult");
					if (failure!=null)
						Message("RefundTransaction "+failure.getFailureMessage());
					// After a failure message is sent, handling passes to the interface's default
					// onResult.
					RefundTransaction.super.onResult(request, transaction, failure);
				}

				@Override
				public void onSuccess(Request request, Transaction transaction) {
					Log.i(TAG, "onSuccess " + transaction.toString());
					Message("RefundTransaction onSuccess");
					Log.d(TAG, transaction.getScheme().toString());
					TransactionID= transaction.getRequestId();
					setTransactionData(transaction);
					_PayStatus = RenbeZaWork.Receipt;
				}

				@Override
				public void onFailure(Manager<?> manager, Request request, Failure failure) {
					Log.i(TAG, "onFailure");
					Message("RefundTransaction onFailure " + failure.asFailureException()+"\n");
					RetMessage = "Fehler:\n"+failure.asFailureException();
					_PayStatus = RenbeZaWork.Failed;
					RefundTransaction.super.onFailure(manager, request, failure);
				}
			};

			debugInfo = "Refund - Amount["+amount+"]";

			// The lambda receives the created request and starts it with process(); requestFor
			// itself only queues it.
			tm.requestFor(refund, request -> {
				request.process();
				Log.d(TAG,"request"+request.getId());
			});

		} else {  //Normale Zahlung
			// The same callback contract as the refund, and it also adds the scheme and failure
			// details to debugInfo.
			payment = new PaymentTransaction() {
				@Override
				public Amount getAmount() {
					return amount;
				}

				@Override
				public void onResult(Request request, Transaction transaction, Failure failure) {
					Log.i(TAG, "onResult");
					if (failure!=null)
						Message("PaymentTransaction "+failure.getFailureMessage());
					PaymentTransaction.super.onResult(request, transaction, failure);
				}

				@Override
				public void onSuccess(Request request, Transaction transaction) {
					Log.i(TAG, "onSuccess " + transaction.toString());
					debugInfo = debugInfo +"transaction["+transaction.toString()+"] onSuccess["+transaction.getScheme().toString()+"]";
					Message("PaymentTransaction onSuccess");
					Log.d(TAG, transaction.getScheme().toString());
					TransactionID= transaction.getRequestId();
					setTransactionData(transaction);
					_PayStatus = RenbeZaWork.Receipt;
				}

				@Override
				public void onFailure(Manager<?> manager, Request request, Failure failure) {
					Log.i(TAG, "onFailure");
					debugInfo = debugInfo + " onFailure["+failure.asFailureException()+"]";
					Message("PaymentTransaction onFailure " + failure.asFailureException()+"\n");
					RetMessage = "Fehler:\n"+failure.asFailureException();
					_PayStatus = RenbeZaWork.Failed;
					PaymentTransaction.super.onFailure(manager, request, failure);
				}
			};

			debugInfo = "Pay - Amount["+amount+"]";

			tm.requestFor(payment, request -> {
				request.process();
				Log.d(TAG,"request"+request.getId());
			});
		}

		// Set after queueing. The loop then stays in Wait until onSuccess moves it to Receipt or
		// onFailure to Failed, and no tick count ends Wait on its own.
		_PayStatus = RenbeZaWork.Wait;
	}

	/**
	 * Copies the fields of a successful transaction into the shared PTData, sets the final amount
	 * and tip, and registers the card brand with setPay. getReceipt later overwrites most of these
	 * fields from the receipt.
	 */
	private void setTransactionData(Transaction transaction) {

		transaction.getAcquirer();

		debugInfo = debugInfo + " TransactionData["+transaction.toString()+"]";

		Common_PayData.getInstance().getPTData().TerminalID = transaction.getTerminalId();  											//String		TID
		Common_PayData.getInstance().getPTData().ApplicationIdentifier = transaction.getScheme().getName(); //String		AID
		Common_PayData.getInstance().getPTData().SWVersion = "";							  											//String		BSV
		Common_PayData.getInstance().getPTData().Reference = transaction.getBatchNumber();  								//String		AED
		Common_PayData.getInstance().getPTData().CVM = "";									  								//String		CVM
		Common_PayData.getInstance().getPTData().Brand = transaction.getAid().getName();									//String		AI
		Common_PayData.getInstance().getPTData().CardNumber = transaction.getAcquirer().getAcquirerStoreId();		  								//String		BSCRN
		Common_PayData.getInstance().getPTData().VUNumber  = "";							  								//String		BSVUN
		Common_PayData.getInstance().getPTData().Expiry = "";								  								//String		BSEXP
		Common_PayData.getInstance().getPTData().PAN = transaction.getPartialPan();											//String		Karten-Nr. (teilweise)
		Common_PayData.getInstance().getPTData().Stan = "";									  							//String		Stan 
		Common_PayData.getInstance().getPTData().ReceiptNo = transaction.getAuditNumber();  								//String		Kassen Ident
		Common_PayData.getInstance().getPTData().TransactionId = transaction.getRequestId();  								//String			
		Common_PayData.getInstance().getPTData().TransactionDate = DateDataFormat.getDate(transaction.getDate());
		Common_PayData.getInstance().getPTData().ZVTCardType = transaction.getAid().getScheme();							//String			 
		Common_PayData.getInstance().getPTData().Currency = transaction.getAmount().getCurrency().getDisplayName();	  	//String		BCUR
		Common_PayData.getInstance().getPTData().MerchantReceipt = "";	
		Common_PayData.getInstance().getPTData().CustomerReceipt = "";		
		Common_PayData.getInstance().getPTData().Authnr = "";	
		Common_PayData.getInstance().getPTData().Contactless = ""; 													 //contactless, cvm ...
		
		// The returned value is in cents and becomes major units, for example 1150 to 11.50.
		double am =Math.round(transaction.getAmount().getValue())/100.0;
		
		// For a refund the stored amount is negative, for example 1250 cents to -12.50, and the
		// tip is set to zero.
		if (Common_PayData.getInstance().getPayBrutto()<0) {
			Common_PayData.getInstance().getPTData().Amount = am * -1;  							 				//String		BAM
			Common_PayData.getInstance().setPayTip(0);
		} else {
			double payAmount = Common_PayData.getInstance().getPayBrutto();
			double payTip = Common_PayData.getInstance().getPayTip();
			Common_PayData.getInstance().getPTData().Amount = am;  							 				   //String		BAM hier kommt der Gesamtbetrag (mit Trinkgeld) retour (!)
			// The returned total includes any tip entered on the Renbeza side. When it differs
			// from brutto + tip, the tip is recomputed as the difference. For example, brutto
			// 10.00 with a returned 12.00 gives a tip of 2.00. The comparison is exact on doubles.
			if ((payAmount+payTip)!=am) {
				Common_PayData.getInstance().setPayTip( am-payAmount );
				Log.v(TAG, "Pay_ZVT - TIP " + Common_PayData.getInstance().getPayTip());
			}
		}
		
		// Debug dump only. An exception from any getter, for example one that returns null, stops
		// the dump at that point. The PTData fields above are already set by then.
		try {	
			Log.d(TAG,"getAcquirerStoreId() "+transaction.getAcquirer().getAcquirerStoreId()); //ZVTCardNo
			Log.d(TAG,"getAid().getAid() "+transaction.getAid().getAid());
			Log.d(TAG,"getAid().getName() "+transaction.getAid().getName());
			Log.d(TAG,"getAid().getScheme() "+transaction.getAid().getScheme());          
			Log.d(TAG,"getAuditNumber() "+transaction.getAuditNumber());//ZVTPAN
			Log.d(TAG,"getAmount().getCurrency() "+transaction.getAmount().getCurrency());         
			Log.d(TAG,"getAmount().getFractionDigits() "+transaction.getAmount().getFractionDigits());     
			Log.d(TAG,"getAmount().getMajor() "+transaction.getAmount().getMajor());               
			Log.d(TAG,"getAmount().getMinor() "+transaction.getAmount().getMinor());               
			Log.d(TAG,"getAmount().getValue() "+transaction.getAmount().getValue());          
			Log.d(TAG,"getBatchNumber() "+transaction.getBatchNumber());                     
			Log.d(TAG,"getCvm().getName() "+transaction.getCvm().getName());          
			Log.d(TAG,"getCvm().getName() "+transaction.getCvm().toString());  
			Log.d(TAG,"getDate() "+transaction.getDate());  
			Log.d(TAG,"getEntity() "+transaction.getEntity().toString());    
			Log.d(TAG,"getEntity().getTier() "+transaction.getEntity().getTier().toString());    
			Log.d(TAG,"getOrigin() "+transaction.getOrigin().toString());    
			Log.d(TAG,"getPar() "+transaction.getPar());    
			Log.d(TAG,"getPartialPan() "+transaction.getPartialPan());    
			Log.d(TAG,"getPosReferenceNumber() "+transaction.getPosReferenceNumber());    
			Log.d(TAG,"getRequestId() "+transaction.getRequestId());    
			Log.d(TAG,"getScheme().getName() "+transaction.getScheme().getName());    
			Log.d(TAG,"getScheme().getId() "+transaction.getScheme().getId());    
			Log.d(TAG,"getState().getName() "+transaction.getState().getName());    
			Log.d(TAG,"getTerminalId() "+transaction.getTerminalId());    		
			Log.d(TAG,"getAcquirer().getProcessor().getName() "+transaction.getAcquirer().getProcessor().getName());    				
			Log.d(TAG,"getAcquirer().getName() "+transaction.getAcquirer().getName());    		
			Log.d(TAG,"getAcquirer().getId() "+transaction.getAcquirer().getId());    		
			Log.d(TAG,"getBatchType().toString() "+transaction.getBatchType().toString());    		
			Log.d(TAG,"getCardToken().getToken() "+transaction.getCardToken().getToken());    		
			Log.d(TAG,"getCardToken().getProvider().getName() "+transaction.getCardToken().getProvider().getName());	
			Log.d(TAG,"getCardToken().getProvider().getId() "+transaction.getCardToken().getProvider().getId());	
			Log.d(TAG,"getLoyaltyToken().getToken() "+transaction.getLoyaltyToken().getToken());	
					
		} catch (Exception e) {
			//keine zusätzlichen Daten ...
		}	

		// Brand is passed as both arguments; the receipt path later calls setPay with the card
		// scheme and the card name instead.
		Common_PayData.getInstance().setPay(Common_PayData.getInstance().getPTData().Brand, Common_PayData.getInstance().getPTData().Brand);
	}
	
	private void CancelTransaction() {
		double m = (Common_PayData.getInstance().getPayBrutto()+Common_PayData.getInstance().getPayTip())*100;
		long c = Math.round(m);
		final Amount amount = new Amount(c, DEFAULT_CURRENCY);
		
		
		cancelpayment = new CancelTransaction() {		

		   @Override
		   public String getRequestId() {
		      return CancelTransaction.super.getRequestId();
		   }
			   
		    @Override
			public void onSuccess(Request request, Transaction transaction) {
			}
			
		    @Override
			public void onFailure(Manager<?> manager, Request request, Failure failure) {
				CancelTransaction.super.onFailure(manager, request, failure);
			}
		  
              };
            	
        	final TransactionManager tm = client.getTransactionManager();

        	tm.requestFor(payment, request -> {
    			request.process();
    			Log.d(TAG,"request"+request.getId());    			
    		}); 			
			_PayStatus = RenbeZaWork.Wait;
	}
	
	/**
	 * Fetches the receipt for TransactionID and then waits. onSuccess overwrites PTData with the
	 * receipt fields and moves to Finished, so it must run only after a successful transaction has
	 * set TransactionID.
	 */
	private void getReceipt() {
		Log.v(TAG, "getReceipt");

	    GetReceipt receiptRequest = new GetReceipt() {

	        //Returns the request id of the completed transaction.
			@Override
	        public String getRequestId() {
	            return TransactionID;
	        }

	        //Called by the RenbeZa SDK upon the operation completing successfully.
	        @Override
	        public void onSuccess(Request request, Receipt receipt) {

				Message("GetReceipt onSuccess");
				debugInfo = debugInfo + " Receipt onSuccess["+receipt.toString()+"]";
				Log.d(TAG,String.valueOf(receipt.toString()));
				Log.d(TAG,"AC "+receipt.get("AC"));
				Log.d(TAG,"AED "+receipt.get("AED"));
				Log.d(TAG,"AI "+receipt.get("AI"));
				Log.d(TAG,"AID "+receipt.get("AID"));
				Log.d(TAG,"AMN "+receipt.get("AMN"));
				Log.d(TAG,"AMOUNT"+receipt.get("AMOUNT"));
				Log.d(TAG,"AMOUNT_EXTRA "+receipt.get("AMOUNT_EXTRA"));
				Log.d(TAG,"AMOUNT_SUBTOTAL "+receipt.get("AMOUNT_SUBTOTAL"));
				Log.d(TAG,"AMOUNT_SURCHARGE "+receipt.get("AMOUNT_SURCHARGE"));
				Log.d(TAG,"ARC "+receipt.get("ARC"));
				Log.d(TAG,"ATC "+receipt.get("ATC"));
				Log.d(TAG,"ATERM "+receipt.get("ATERM"));
				Log.d(TAG,"AUTH_CODE "+receipt.get("AUTH_CODE"));
				Log.d(TAG,"AUTH_RESULT "+receipt.get("AUTH_RESULT"));
				Log.d(TAG,"CARD_NAME "+receipt.get("CARD_NAME"));
				Log.d(TAG,"CARD_SCHEME "+receipt.get("CARD_SCHEME"));
				Log.d(TAG,"CONTACTLESS_USED "+receipt.get("CONTACTLESS_USED"));
				Log.d(TAG,"CURRENCY "+receipt.get("CURRENCY"));
				Log.d(TAG,"CVM_USED "+receipt.get("CVM_USED"));
				Log.d(TAG,"DATE "+receipt.get("DATE"));
				Log.d(TAG,"MN "+receipt.get("MN"));
				Log.d(TAG,"MONETARY_VALUE "+receipt.get("MONETARY_VALUE"));
				Log.d(TAG,"MONETARY_VALUE_EXTRA "+receipt.get("MONETARY_VALUE_EXTRA"));
				Log.d(TAG,"MONETARY_VALUE_SUBTOTAL "+receipt.get("MONETARY_VALUE_SUBTOTAL"));
				Log.d(TAG,"MONETARY_VALUE_SURCHARGE "+receipt.get("MONETARY_VALUE_SURCHARGE"));
				Log.d(TAG,"PARTIAL_PAN "+receipt.get("PARTIAL_PAN"));
				Log.d(TAG,"PROCESSOR "+receipt.get("PROCESSOR"));
				Log.d(TAG,"PSN "+receipt.get("PSN"));
				Log.d(TAG,"STAN "+receipt.get("STAN"));
				Log.d(TAG,"STORE_ADDRESS "+receipt.get("STORE_ADDRESS"));
				Log.d(TAG,"STORE_BRN "+receipt.get("STORE_BRN"));
				Log.d(TAG,"STORE_CITY "+receipt.get("STORE_CITY"));
				Log.d(TAG,"STORE_COUNTRY "+receipt.get("STORE_COUNTRY"));
				Log.d(TAG,"STORE_NAME "+receipt.get("STORE_NAME"));
				Log.d(TAG,"STORE_PHONE "+receipt.get("STORE_PHONE"));
				Log.d(TAG,"STORE_ZIP "+receipt.get("STORE_ZIP"));
				Log.d(TAG,"TCC "+receipt.get("TCC"));
				Log.d(TAG,"TERM "+receipt.get("TERM"));
				Log.d(TAG,"TYPE "+receipt.get("TYPE"));

				// Each receipt key replaces the value that setTransactionData stored. PARTIAL_PAN
				// fills both CardNumber and PAN, and AED fills both Reference and ReceiptNo.
				Common_PayData.getInstance().getPTData().TerminalID = receipt.get("TERM");  					 	//String	[receipt]	TID
				Common_PayData.getInstance().getPTData().ApplicationIdentifier = receipt.get("AID"); 				//String	[receipt]	AID
				Common_PayData.getInstance().getPTData().Reference = receipt.get("AED");  						//String	[receipt]	AED
				Common_PayData.getInstance().getPTData().CVM = receipt.get("CVM_USED");					  	  	 	//String	[receipt]	CVM
				Common_PayData.getInstance().getPTData().Brand = receipt.get("CARD_NAME"); 						//String	[receipt]	AI
				Common_PayData.getInstance().getPTData().CardNumber  = receipt.get("PARTIAL_PAN");				//String	[receipt]	BSCRN
				Common_PayData.getInstance().getPTData().VUNumber  = "";						  					//String	[receipt]	BSVUN
				Common_PayData.getInstance().getPTData().Expiry = "";							   					//String	[receipt]	BSEXP
				Common_PayData.getInstance().getPTData().PAN = receipt.get("PARTIAL_PAN");							//String	[receipt]	Karten-Nr. (teilweise)
				Common_PayData.getInstance().getPTData().Stan = receipt.get("STAN"); 							 	//String	[receipt]	Stan
				Common_PayData.getInstance().getPTData().ReceiptNo = receipt.get("AED");  						//String	[receipt]	Kassen Ident
				// TransactionId now takes the receipt's ATERM value in place of the request id
				// stored earlier.
				Common_PayData.getInstance().getPTData().TransactionId = receipt.get("ATERM"); 					//String	[receipt]
				Common_PayData.getInstance().getPTData().TransactionDate = DateDataFormat.getDate(receipt.get("DATE"),"");		//	[receipt]
				Common_PayData.getInstance().getPTData().ZVTCardType = receipt.get("CARD_SCHEME");				//String	[receipt]
				Common_PayData.getInstance().getPTData().Currency = receipt.get("CURRENCY");					 	//String	[receipt]	BCUR
				Common_PayData.getInstance().getPTData().MerchantReceipt = "";	
				Common_PayData.getInstance().getPTData().CustomerReceipt = "";		
				Common_PayData.getInstance().getPTData().Authnr = receipt.get("ARC");	
				Common_PayData.getInstance().getPTData().Contactless = receipt.get("CONTACTLESS_USED"); 			//String	[receipt]	contactless, cvm ...

				// The receipt's scheme and card name replace the brand pair registered by
				// setTransactionData.
				Common_PayData.getInstance().setPay(receipt.get("CARD_SCHEME"),receipt.get("CARD_NAME"));
	            _PayStatus = RenbeZaWork.Finished;
	        }

	        // The payment itself already succeeded and setTransactionData stored its data, so a
	        // failed receipt lookup still finishes the flow with that data.
	        @Override
	        public void onFailure(Manager<?> manager, Request request, Failure failure) {
				Log.i(TAG, "onFailure");
				debugInfo = debugInfo + " Receipt onFailure["+failure.asFailureException()+"]";
				Message("GetReceipt onFailure " + failure.asFailureException()+"\n");
				_PayStatus = RenbeZaWork.Finished;
				GetReceipt.super.onFailure(manager, request, failure);
	        }
	    };

		client.getTransactionManager().requestFor(receiptRequest, request -> {
			request.process();
			Log.d(TAG,"request"+request.getId());
		});

	    // As in Transaction, this state is set after the request is queued. The receipt's
	    // onSuccess later moves the flow to Finished. A failed receipt request also moves the flow
	    // to Finished, keeping the transaction data already stored.
	    _PayStatus = RenbeZaWork.Wait;
	}
	    
	private void getReceiptXX() {
		Log.v(TAG, "getReceipt");

	    GetReceipt receiptRequest = new GetReceipt() {

	        //Returns the request id of the completed transaction.
	        @Override
	        public String getRequestId() {
	            return TransactionID;
	        }

	        //Called by the RenbeZa SDK upon the operation completing successfully.
	        @Override
	        public void onSuccess(Request request, Receipt receipt) {
	        	Log.i(TAG, "onSuccess - " + receipt.toString());

	        	if (receipt.getEntity()!=null) {
	        	    Log.d(TAG,String.valueOf(receipt.getEntity().getTier().toString()));

	        		Entity entity = receipt.getEntity();

	        	    if (entity.getTier()!=null) {
	        	        Log.d(TAG,String.valueOf(entity.getTier().toString()));
	        	        entity.getTier();
	        	    }
	        	}

	        	if (receipt.getScheme()!=null) {
        	        Log.d(TAG,String.valueOf(receipt.getScheme().toString()));

        	        Scheme scheme = receipt.getScheme();
        	        Log.d(TAG,String.valueOf(scheme.getName()));
        	    }

	        	if (receipt.getState()!=null)
	        	Log.d(TAG,String.valueOf(receipt.getState().toString()));
	        	if (receipt.getLocale()!=null)
	        	Log.d(TAG,String.valueOf(receipt.getLocale().toString()));
	        	if (receipt.getReceiptToken()!=null) {
					  Log.d(TAG,receipt.getReceiptToken().toString());
		        	  receipt.getReceiptToken();
	        	}

	            _PayStatus = RenbeZaWork.Finished;
	        }
	    };

	    client.getTransactionManager().requestFor(receiptRequest, request -> {
			request.process();
			Log.d(TAG,"request"+request.getId());			
		});

	    _PayStatus = RenbeZaWork.Wait;
	}

	/**
	 * Logs details of the payment transaction while the flow waits. It changes no state, and any
	 * exception, such as when payment is still null during a refund, is sent as a message instead
	 * of ending the flow.
	 */
	private void getState() {
		try {
			Log.d(TAG,"getTransactionState="+payment.getPosReferenceNumber());
			Log.d(TAG,"getAmount()="+payment.getAmount());
			Log.d(TAG,"getSurcharge()="+payment.getSurcharge());
			Log.d(TAG,"getTipping()="+payment.getTipping());
			Log.d(TAG,"hashCode()="+payment.hashCode());
			Log.d(TAG,"getEarlyResult()="+payment.getEarlyResult());

		} catch (Exception ex) {
			Log.e(TAG, "getTransactionState exception", ex);
			final String msg = "Unable to obtain state. " + "Exception occurred: " + ex.getMessage();
			Message(msg);
		}
	}

	/**
	 * Every status text of the flow goes through here to the event listener's fireMessage.
	 */
	private void Message(String pMsg) {
		_ptEvent.fireMessage(pMsg);
	}
	
	/**
	 * Has no body; the Finished and Failed branches call it just before fireFinished.
	 */
	private void Close() {
		
		
	}	
	
	@Override
	public Intent Balance() {

		return null;
	}

	@Override
	public Intent LastBeleg() {
		
		return null;
	}

	@Override
	public void Login() {
		

		
	}

	@Override
	public void Logout() {
		
	

	}

	@Override
	public void Stop() {
		
		

	}

	/**
	 * Returns null without sending any request to Renbeza.
	 */
	@Override
	public Intent Storno(String pNr, double pAmount) {
		
		

		return null;
	}

	@Override
	public void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
		
		

	}
	
    @Override
    public void onIntentResult(int pRequestCode, Uri pUri){

    }
    
    private enum RenbeZaWork {
		None,
		AppStarted,
		InitComplete,
		Wait,
		Receipt,
		Finished,
		Failed
	}
}
