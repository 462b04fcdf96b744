/*
 * Simulates a payment terminal on the far end of a byte stream: it reads command APDUs from the
 * cash register, answers each with an acknowledgement, then optional intermediate status messages,
 * a status-information message, receipts and a completion message, with sleeps between steps to
 * imitate terminal timing. processInput reads one framed message through readMessage, turns it
 * into bytes and dispatches on the class and instruction bytes to one handler per command. The
 * handlers share static state (configuration loaded once from a properties file, the receipt
 * counter, the last transaction, and the turnover and pre-authorisation lists), so reversals,
 * captures, receipt repeats and batch closes can refer back to earlier transactions across
 * instances. Messages sent through sendMessage wait for the register's positive acknowledgement
 * and are resent on failure, while acknowledgements go out through send without waiting.
 */
package at.elteria.pos.ecr.zvt;

import android.util.Log;

import at.elteria.helper.CardTechnology;
import at.elteria.helper.CardholderAuthentication;
import at.elteria.helper.I18n;
import at.elteria.helper.ResponseCodes;
import at.elteria.helper.TestCards;
import at.elteria.pos.ecr.TransactionType;
import at.elteria.pos.gateway.GatewayProtocolBase;
import at.elteria.pos.gateway.ProtocolType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ZVTClientSimulator extends GatewayProtocolBase {

	private static final String LOGTAG = ZVTClientSimulator.class.getSimpleName();
	/**
	 * Number of resends after the first attempt in sendMessage; with 3, one message goes out at
	 * most four times.
	 */
	protected final int MAX_BLOCKREPEATS = 3;
	/**
	 * Default per-byte read timeout in milliseconds (180000 ms, three minutes), also used by
	 * readByte(int) whenever it is given zero or a negative timeout.
	 */
	protected final int TIMEOUT4 = 180000;
	/**
	 * Incremented once per end-of-day close; only read through getEndOfDayCount.
	 */
	private static int endOfDayCount = 0;
	/**
	 * Only ever set to true, by a registration that carries a 0x06 byte after the currency code;
	 * it then adds a TLV container to every status-information message.
	 */
	private static boolean useTLV = false;
	private static boolean useReference = false;
	/**
	 * Selects how the trace number is reported: 1 adds a zero trace BMP plus a long-trace TLV tag,
	 * 2 puts the transaction's own trace number in the trace BMP, any other value adds neither.
	 */
	private static int traceNumberFormat;
	/**
	 * Running receipt number, advanced by each step that produces or consumes a receipt and set
	 * back to 0 after an end-of-day close.
	 */
	private static int receiptNo = 0;
	/**
	 * Encoding flag passed to Helper.decodeString for the card brand and the reference text.
	 */
	private static boolean codepage437 = true;
	/**
	 * Transaction that sendReceipts, sendCompletion and a receipt repeat work on; null until the
	 * first transaction, and early rejections hand it back unchanged.
	 */
	private static ZVTSimulatorTransaction lastTransaction;
	private InputStream in;
	private OutputStream out;
	/**
	 * Compared as four hex digits with the currency BMP of a transaction and the currency bytes of
	 * a registration; a present but different code is rejected with error 6F.
	 */
	private static String currency = "0978"; // 0978 = EUR, 0840 = USD
	private static boolean printByBlocks = true;
	private static boolean shortCustomerReceipt;
	private static String seasonsGreetings = "";
	private static String terminalLanguage = "EN";
	/**
	 * When true, terminalCompute sleeps 200 ms instead of each requested duration.
	 */
	private static boolean terminalComputeNoWaitTime = false;

	/**
	 * An empty value marks the configuration as not yet loaded: the constructor loads it in that
	 * case and resetConfig empties it to force a reload.
	 */
	private static String tid = "";

	/**
	 * Successful purchases, refunds and captures, consumed by batch totals; a reversal removes its
	 * entry and an end-of-day close replaces the whole list.
	 */
	private static List<ZVTSimulatorTransaction> turnOver = new LinkedList<ZVTSimulatorTransaction>();
	/**
	 * Successful pre-authorisations waiting for a capture or cancel, found again by their long
	 * trace number.
	 */
	private static List<ZVTSimulatorTransaction> preAuths = new LinkedList<ZVTSimulatorTransaction>();

	/**
	 * Hex form of the acknowledgement; compared with readMessage's hex output, so the case and
	 * length of the string matter.
	 */
	private final String POSITIVE_ACK = "800000";
	/**
	 * Shared formatters for the date and time BMPs of status-information messages.
	 */
	private static SimpleDateFormat sdfDate = new SimpleDateFormat("MMdd");
	private static SimpleDateFormat sdfTime = new SimpleDateFormat("HHmmss");

	/**
	 * Only the first instance, or the first after resetConfig, reads the properties file; later
	 * instances reuse the static values.
	 */
	public ZVTClientSimulator() {

		if (tid.isEmpty())
			loadConfig();
	}
	/**
	 * Reads the gateway properties file from the working directory; a missing boolean key parses
	 * as false. If the file cannot be read the IOException is dropped, every field keeps its
	 * default and tid stays empty, so the next constructor call tries again.
	 */
	private static void loadConfig()
	{
		try {
			Properties prop = new Properties();
			prop.load(new FileInputStream(new File("evronix.gateway.properties")));

			tid = prop.getProperty("evronix.tid");
			codepage437 = Boolean.parseBoolean(prop.getProperty("evronix.zvt.codepage437"));
			useReference = Boolean.parseBoolean(prop.getProperty("evronix.zvt.reference"));
			traceNumberFormat = Integer.parseInt(prop.getProperty("evronix.zvt.traceNumber"));
			printByBlocks = Boolean.parseBoolean(prop.getProperty("evronix.zvt.printByBlocks"));
			terminalLanguage=prop.getProperty("evronix.terminalLanguage").toUpperCase();
			I18n.setLanguage(terminalLanguage);
			terminalComputeNoWaitTime = Boolean.parseBoolean(prop.getProperty("evronix.terminalComputeNoWaitTime"));
			shortCustomerReceipt = Boolean.parseBoolean(prop.getProperty("evronix.zvt.shortCustomerReceipt"));
			seasonsGreetings = prop.getProperty("evronix.zvt.seasonsGreetings");
			// Clears the config byte so no intermediate status messages are sent until a
			// registration sets it.
			ConfigByte.setConfigByte(0x00);
		} catch (IOException ex) {
		}
	}

	/**
	 * Static accessors that expose the configuration and counters to this package and to
	 * subclasses.
	 */
	static protected String getTid() {

		return tid;
	}

	static protected boolean isCodepage437() {

		return codepage437;
	}

	static protected boolean isUseReference() {

		return useReference;
	}

	static protected int getTraceNumberFormat() {

		return traceNumberFormat;
	}

	static protected int getReceiptNo() {

		return receiptNo;
	}

	static protected int getEndOfDayCount() {

		return endOfDayCount;
	}

	static protected boolean isUseTLV() {

		return useTLV;
	}

	static protected boolean isShortCustomerReceipt() {

		return shortCustomerReceipt;
	}

	static protected String getSeasonsGreetings() {

		return seasonsGreetings;
	}

	/**
	 * Only tid is cleared; the other settings keep their values until the next constructor call
	 * reloads them all.
	 */
	public static void resetConfig() {

		tid = "";
	}

	/**
	 * An empty result comes back when the peer closed the socket, so nothing is dispatched then.
	 */
	@Override
	public void processInput() {
		String input = readMessage();

		if ((input != null) && !input.isEmpty()) {
			processInput(input);
		}
	}

	/**
	 * Answers are written straight to the output stream inside the handlers, so this method always
	 * returns null. Anything shorter than the two control bytes plus a length byte is rejected
	 * before dispatch.
	 */
	@Override
	public String processInput(String apduString) {
		byte[] apdu = Helper.hexStringToByteArray(apduString);

		if (apdu.length < 3) {
			sendNegativeACK();
			Log.w(LOGTAG, "APDU has not the minimum length");
		} else {
			// Short pause before reacting, as a terminal would.
			terminalCompute(250);

			int unsignedByte = Helper.getUnsignedByte(apdu[0]);
			int unsignedByte2 = Helper.getUnsignedByte(apdu[1]);

			if (unsignedByte == ControlField.STATUS_ENQUIRY.CLASS && unsignedByte2 == ControlField.STATUS_ENQUIRY.INSTR) {

				processStatusEnquiry(apdu);
			} else if (unsignedByte == ControlField.REGISTRATION.CLASS && unsignedByte2 == ControlField.REGISTRATION.INSTR) {

				processRegistration(apdu);
			} else if (unsignedByte == ControlField.LOGOFF.CLASS && unsignedByte2 == ControlField.LOGOFF.INSTR) {

				processLogoff(apdu);
			} else if (unsignedByte == ControlField.DIAGNOSIS.CLASS && unsignedByte2 == ControlField.DIAGNOSIS.INSTR) {

				// Diagnosis and both batch commands advance the receipt counter here, before their
				// handler runs, so the receipt they produce carries the new number.
				receiptNo++;
				processDiagnosis(apdu);
			} else if (unsignedByte == ControlField.TURNOVER_TOTALS.CLASS && unsignedByte2 == ControlField.TURNOVER_TOTALS.INSTR) {

				receiptNo++;
				processTurnoverTotalsCloseBatch(apdu, false);
			} else if (unsignedByte == ControlField.END_OF_DAY.CLASS && unsignedByte2 == ControlField.END_OF_DAY.INSTR) {

				receiptNo++;
				processTurnoverTotalsCloseBatch(apdu, true);
			} else if (unsignedByte == ControlField.REPEAT_RECEIPT.CLASS && unsignedByte2 == ControlField.REPEAT_RECEIPT.INSTR) {

				processRepeatReceipt(apdu);
			} else if (unsignedByte == ControlField.AUTHORIZATION.CLASS && unsignedByte2 == ControlField.AUTHORIZATION.INSTR) {

				processAuthorization(apdu);
			} else if (unsignedByte == ControlField.REVERSAL.CLASS && unsignedByte2 == ControlField.REVERSAL.INSTR) {

				processReversal(apdu);
			} else if (unsignedByte == ControlField.REFUND.CLASS && unsignedByte2 == ControlField.REFUND.INSTR) {

				processRefund(apdu);
			} else if (unsignedByte == ControlField.PRE_AUTHORISATION.CLASS && unsignedByte2 == ControlField.PRE_AUTHORISATION.INSTR) {

				processPreAuth(apdu);
			} else if (unsignedByte == ControlField.PRE_AUTHORISATION_REVERSAL.CLASS
					&& unsignedByte2 == ControlField.PRE_AUTHORISATION_REVERSAL.INSTR) {

				processPreAuthCancel(apdu);
			} else if (unsignedByte == ControlField.BOOK_TOTAL.CLASS && unsignedByte2 == ControlField.BOOK_TOTAL.INSTR) {

				processBookTotal(apdu);
			} else {

				// Unknown commands get a negative acknowledgement with error 83.
				sendNegativeACK("83");
			}
		}

		return null;
	}

	/**
	 * Only successful pre-authorisations are kept, so captures and cancels can only match those.
	 */
	private void processPreAuth(byte[] apdu) {
		ZVTSimulatorTransaction t = processTransaction(apdu, TransactionType.PREAUTH);

		if (t.getRc() == ResponseCodes.NO_ERROR) {
			preAuths.add(t);
		}
	}

	/**
	 * A matched pre-authorisation is removed once cancelled, so it cannot be captured or cancelled
	 * a second time.
	 */
	private void processPreAuthCancel(byte[] apdu) {
		ZVTSimulatorTransaction t =  processFormerPreAuth(apdu, TransactionType.PREAUTH_CANCEL);

		if (t.getRc() == ResponseCodes.NO_ERROR) {
			preAuths.remove(t);
		}

	}

	/**
	 * A successful capture leaves the pre-authorisation list and joins the turnover, so it counts
	 * in the next batch totals.
	 */
	private void processBookTotal(byte[] apdu) {
		ZVTSimulatorTransaction t =  processFormerPreAuth(apdu, TransactionType.CAPTURE);

		if (t.getRc() == ResponseCodes.NO_ERROR) {
			preAuths.remove(t);
			turnOver.add(t);
		}
	}

	private void processRefund(byte[] apdu) {
		ZVTSimulatorTransaction t =  processTransaction(apdu, TransactionType.REFUND);

		if (t.getRc() == ResponseCodes.NO_ERROR) {
			turnOver.add(t);
		}
	}

	private void processAuthorization(byte[] apdu) {
		ZVTSimulatorTransaction t =  processTransaction(apdu, TransactionType.PURCHASE);

		if (t.getRc() == ResponseCodes.NO_ERROR) {
			turnOver.add(t);
		}
	}

	/**
	 * Shared flow for purchase, refund and pre-authorisation: validate, acknowledge, send
	 * intermediate status or wait, then build lastTransaction and send status information,
	 * receipts and completion. Special amounts force an abort or a system error, or select a fixed
	 * test card. On an early rejection the previous lastTransaction, possibly null, is returned
	 * unchanged.
	 */
	private ZVTSimulatorTransaction processTransaction(byte[] apdu, TransactionType type) {
		if (!checkAPDULength(apdu)) {
			sendNegativeACK();
			return lastTransaction;
		}

		// Stays 0.0 when the amount BMP is missing or cannot be parsed.
		double amount = 0.0d;

		try {
			String amountString = findBMP(BMP.AMOUNT, apdu);
			amount = Helper.BCDAmountToDouble(amountString);
		} catch (Exception ex) {
		}

		// optionally read reference number and convert to ASCII
		String ref = findTAG(TAG.REFERENCE, apdu);
		// findTAG returns an empty string when the container or the tag is absent.
		if(!ref.isEmpty())
			ref = Helper.hexToASCII(ref);
		else
			ref = "";

		// check for correct currency number (according to ISO 4217)
		String cc = findBMP(BMP.CC, apdu);
		// A missing currency BMP is accepted; a present one such as 0840 against the configured
		// 0978 is answered with negative acknowledgement 6F and no transaction is built.
		if (!cc.isEmpty() && !cc.equals(currency)) {
			sendNegativeACK("6F");
			return lastTransaction;
		}

		// simulate abort/expired
		if (amount == 99.0 || amount == 9.9) {
			sendPositiveACK();

			// The fixed status messages are only sent when the registered config byte asks for
			// intermediate status; otherwise the same stretch is only waited out.
			if(ConfigByte.isEcrRequiredStatusInformation()) {
				sendMessage("04FF010A", 250);
				sendMessage("04FF010D", 800);
				sendMessage("04FF0157", 400);
			}
			else
				terminalCompute(1000);

			lastTransaction = new ZVTSimulatorTransaction(null, null, amount, ref, getTraceNumberFormat(),
					ResponseCodes.ABORTKEY_OR_TIMEOUT, 0);
			sendMessage(createStatusInformationMessage(lastTransaction),
					550);
			sendCompletion(650);
			return lastTransaction;
		}

		// simulate system error
		if (amount == 99.1 || amount == 9.1) {
			sendPositiveACK();

			if(ConfigByte.isEcrRequiredStatusInformation()) {
				sendMessage("04FF010E", 250);
				sendMessage("04FF011D", 2300);
			}
			else
				terminalCompute(2500);

			receiptNo++;
			lastTransaction = new ZVTSimulatorTransaction(type, TestCards.getRandomTestCard(),
					amount, ref, getTraceNumberFormat(), ResponseCodes.ERROR_SYSTEMERROR, receiptNo);
			sendMessage(createStatusInformationMessage(lastTransaction), 550);
			sendReceipts();
			sendCompletion(650);
			return lastTransaction;
		}

		sendPositiveACK();

		if(ConfigByte.isEcrRequiredStatusInformation()) {
			sendMessage("04FF010A", 300);
			// A pre-authorisation gets one extra intermediate status message.
			if(type == TransactionType.PREAUTH)
				sendMessage("04FF0117", 600);
			sendMessage("04FF010E", 800);
			sendMessage("04FF015C", 5200);
		}
		else
			terminalCompute(5200);

		TestCards card = TestCards.getRandomTestCard();
		
		//Zum Simulieren verschiedener Kartentypen für positive Tests
		if (amount == 98.0 || amount == 8.0) {
			card = TestCards.getCreditCard();
		} else
		if (amount == 98.1 || amount == 8.1) {
			card = TestCards.getMasterCard();			
		} else
		if (amount == 98.2 || amount == 8.2) {
			card = TestCards.getVisa();				
		} else
		if (amount == 98.3 || amount == 8.3) {
			card = TestCards.getSignatureBasedCreditCard();	

		} else
			
		if (amount == 97.0 || amount == 7.0) {
			card = TestCards.getDebitCard();
		} else
		if (amount == 97.1 || amount == 7.1) {
			card = TestCards.getMaestro();	
		} else 
		if (amount == 97.2 || amount == 7.2) {
			card = TestCards.getMasterCardDebit();			
		} else 
		if (amount == 97.3 || amount == 7.3) {
			card = TestCards.getMaestroCtlsNoCVM();	
		} else 
		if (amount == 97.4 || amount == 7.4) {
			card = TestCards.getMaestroCtlsPin();	
		} else
		if (amount == 97.5 || amount == 7.5) {
			card = TestCards.getMaestroChipPin();	
		}

			// A pre-authorisation always uses the credit card test card, overriding any card
			// picked from the amount.
			if (type == TransactionType.PREAUTH) {
			card = TestCards.getCreditCard();
		}

		// Advanced before the transaction is built, so the new transaction carries the new counter
		// value, which a reversal later checks against.
		receiptNo++;
		lastTransaction = new ZVTSimulatorTransaction(type,	card, amount, ref, getTraceNumberFormat(), ResponseCodes.NO_ERROR, getReceiptNo());
		sendMessage(createStatusInformationMessage(lastTransaction), 500);
		sendReceipts();
		sendCompletion(800);

		return lastTransaction;
	}

	/**
	 * Reverses only the most recent transaction, and only while no other step has used a receipt
	 * number since. On success the transaction is turned into a cancellation in place; otherwise
	 * an abort or not-possible result is reported.
	 */
	private void processReversal(byte[] apdu) {
		// Nine bytes are the least a reversal needs to carry a receipt number behind the header
		// and password.
		if (apdu.length < 9) {
			sendNegativeACK();
			return;
		}

		if (!checkAPDULength(apdu)) {
			sendNegativeACK();
			return;
		}

		sendPositiveACK();
		terminalCompute(500);

		// The receipt number's BCD digits are read as decimal text, so bytes 00 12 give "0012" and
		// thus 12.
		int receipt = Integer.parseInt(findBMP(BMP.RECEIPT_NO, apdu));

		Double receivedAmount = null;

		try {
			String amountString = findBMP(BMP.AMOUNT, apdu);
			receivedAmount = Helper.BCDAmountToDouble(amountString);
		} catch (Exception ex) {
		}

		ZVTSimulatorTransaction t = null;

		// After a pre-authorisation the newest pre-authorisation is the candidate, otherwise the
		// newest turnover entry; older entries can never be reversed.
		if (lastTransaction != null && lastTransaction.getTransactionType() == TransactionType.PREAUTH) {
			if(preAuths != null && !preAuths.isEmpty())
				t = preAuths.get(preAuths.size() - 1);

		}
		else {

			if(turnOver != null && !turnOver.isEmpty())
				t = turnOver.get(turnOver.size() - 1);
		}

		// Both the entry and the live counter must equal the requested number. Example: a purchase
		// leaves both at 5, so reversing 5 works; after a diagnosis the counter is 6 and the same
		// request fails.
		if (t != null && t.getReceiptNo() == receipt && getReceiptNo() == receipt) {
			// The amount is optional, but if present it must equal the original exactly.
			if (receivedAmount == null || receivedAmount.compareTo(t.getAmount()) == 0) {
				// perform reversal
				t.setOriginalTransactionType(t.getTransactionType());
				t.setTransactionType(TransactionType.CANCEL);
				t.createNewTracenumber();
				t.setReceiptNo(receiptNo);
				t.resetReceiptByInitialTx();
				receiptNo++;
				if(ConfigByte.isEcrRequiredStatusInformation()) {
					sendMessage("04FF010E", 1000);
					sendMessage("04FF015C", 5000);
				}
				else
					terminalCompute(6000);
				sendMessage(createStatusInformationMessage(t), 650);
				lastTransaction = t;
				sendReceipts();
				sendCompletion(200);
				// Removed only after receipts and completion went out, so those steps still see
				// the entry as part of the turnover.
				turnOver.remove(t);
				return;
			}
		}
		
		terminalCompute(500);

		if(ConfigByte.isEcrRequiredStatusInformation()) {
		sendMessage("04FF010D", 200);
		terminalCompute(150);
		}

		// A matching receipt number with a wrong amount or a moved counter reports an abort; any
		// other mismatch reports that a reversal is not possible.
		if(t != null && t.getReceiptNo() == receipt)
		{
			lastTransaction = new ZVTSimulatorTransaction(getTraceNumberFormat(), ResponseCodes.ABORTKEY_OR_TIMEOUT);
		}
		else
		{
			lastTransaction = new ZVTSimulatorTransaction(getTraceNumberFormat(), ResponseCodes.REVERSAL_NOT_POSSIBLE);
		}
		sendMessage(createStatusInformationMessage(lastTransaction), 150);
		sendCompletion(800);

		return;
	}

	/**
	 * Handles capture and pre-authorisation cancel, both found by the long trace number tag among
	 * stored pre-authorisations. A capture needs a non-zero amount no larger than the original; a
	 * cancel needs no amount or exactly the original. Example: after 50.00 pre-authorised,
	 * capturing 30.00 passes, capturing 60.00 or cancelling 30.00 fails.
	 */
	private ZVTSimulatorTransaction processFormerPreAuth(byte[] apdu, TransactionType type) {
		if (apdu.length < 6) {
			sendNegativeACK();
		} else {
			if (!checkAPDULength(apdu)) {
				sendNegativeACK();
			} else {
				sendPositiveACK();
				terminalCompute(500);

				Double amount = null;

				try {
					String amountString = findBMP(BMP.AMOUNT, apdu);
					amount = Helper.BCDAmountToDouble(amountString);
				} catch (Exception ex) {
				}

				String tracenumer = findTAG(TAG.TRACE_NUMBER_LONG, apdu);

				ZVTSimulatorTransaction t = null;

				// The loop does not stop at a match, so with duplicate trace numbers the last
				// entry wins.
				for (ZVTSimulatorTransaction preAuth : preAuths) {
					if (preAuth.getTracenumber().equals(tracenumer)) {
						t = preAuth;
					}
				}

				if (t != null
						&& ((type == TransactionType.CAPTURE && amount != null && amount != 0 && amount <= t.getAmount())
						|| (type == TransactionType.PREAUTH_CANCEL
						&& (amount == null || amount.compareTo(t.getAmount()) == 0)))) {
					receiptNo++;
					if (type == TransactionType.PREAUTH_CANCEL) {
						// A cancelled pre-authorisation is reported with the SVK test card instead
						// of its original card.
						t.setCard(TestCards.getSVKCard());

						t.setOriginalTransactionType(t.getTransactionType());
						t.setTransactionType(TransactionType.PREAUTH_CANCEL);
					} else if (type == TransactionType.CAPTURE) {
						t.setOriginalTransactionType(t.getTransactionType());
						t.setTransactionType(TransactionType.CAPTURE);
					}
					// The receipt reset, new receipt number, success result and fresh trace number
					// are all set before the status message is built from them.
					t.resetReceiptByInitialTx();
					t.setReceiptNo(receiptNo);
					t.setRc(ResponseCodes.NO_ERROR);
					t.createNewTracenumber();
					if(ConfigByte.isEcrRequiredStatusInformation()) {
						sendMessage("04FF010E", 1000);
						sendMessage("04FF015C", 5000);
					}
					else
						terminalCompute(6000);
					sendMessage(createStatusInformationMessage(t), 650);
					lastTransaction = t;
					sendReceipts();
					sendCompletion(200);
					return lastTransaction;
				}
				
				// Failure paths: with a trace number and a previous card the result is declined
				// with that card and amount, with a trace number but no previous card it is a
				// system error on the SVK card, otherwise an abort.
				terminalCompute(500);
				if(ConfigByte.isEcrRequiredStatusInformation()) {
					sendMessage("04FF010E", 200);
					sendMessage("04FF011D", 600);
				}
				// The receipt counter advances on every failure path, including the abort, which
				// reads it after the increment.
				receiptNo++;
				if (lastTransaction != null && lastTransaction.getCard() != null && !tracenumer.isEmpty())
				{
					lastTransaction = new ZVTSimulatorTransaction(type, lastTransaction.getCard(),
							lastTransaction.getAmount(), null, getTraceNumberFormat(), ResponseCodes.ERROR_DECLINED,
							receiptNo);
				}
				else if (lastTransaction != null && lastTransaction.getCard() == null && !tracenumer.isEmpty())
				{
					lastTransaction = new ZVTSimulatorTransaction(type, TestCards.getSVKCard(),
							0.0d, null, getTraceNumberFormat(), ResponseCodes.ERROR_SYSTEMERROR,
							receiptNo);
				}
				else
				{
					lastTransaction = new ZVTSimulatorTransaction(null, null,
							null, null, getTraceNumberFormat(), ResponseCodes.ABORTKEY_OR_TIMEOUT,
							getReceiptNo());
				}
				sendMessage(createStatusInformationMessage(lastTransaction), 150);
				sendReceipts();
				sendCompletion(800);

				return lastTransaction;
			}
		}
		// After a negative acknowledgement the unchanged lastTransaction, possibly null, goes back
		// to the caller.
		return lastTransaction;
	}

	/**
	 * Resends the status information and receipts of lastTransaction; when there has been no
	 * transaction yet, an abort status is sent followed by the completion sendCompletion uses when
	 * lastTransaction is null.
	 */
	private void processRepeatReceipt(byte[] apdu) {
		if (apdu.length < 6) {
			sendNegativeACK();
			Log.d(LOGTAG, "APDU has not the minimum length - 3 byte password");
			return;
		} else if (!checkAPDULength(apdu)) {
			sendNegativeACK();
			return;
		}

		sendPositiveACK();

		if (lastTransaction == null) {
			ZVTSimulatorTransaction noTransaction = new ZVTSimulatorTransaction(null, null, null, null, getTraceNumberFormat(), ResponseCodes.ABORTKEY_OR_TIMEOUT,
					getReceiptNo());
			sendMessage(createStatusInformationMessage(noTransaction), 150);
			sendCompletion(1200);
			return;
		}

		sendMessage(createStatusInformationMessage(lastTransaction), 650);
		sendReceipts();
		sendCompletion(800);
	}

	/**
	 * Batch totals and end-of-day close share this flow; the batch transaction is built over the
	 * current turnover list and the receipt number the dispatcher has already advanced.
	 */
	private void processTurnoverTotalsCloseBatch(byte[] apdu, boolean endOfDay) {
		if (!checkAPDULength(apdu)) {
			sendNegativeACK();
			return;
		} else {
			sendPositiveACK();
		}

		if(ConfigByte.isEcrRequiredStatusInformation()) {
			sendMessage("04FF010E", 200);
			sendMessage("04FF015C", 2200);
		}
		else
			terminalCompute(2200);

		lastTransaction = new ZVTSimulatorAdministrativeTransaction(
				endOfDay ? TransactionType.CLOSE_BATCH : TransactionType.BATCH_TOTALS,
				getTraceNumberFormat(), ResponseCodes.NO_ERROR, receiptNo, turnOver);
		sendMessage(createStatusInformationMessage(lastTransaction), 650);
		sendReceipts();

		// Runs after the receipts are sent so they still cover the closed turnover; assigning a
		// new list instead of clearing leaves the list given to the batch transaction unmodified.
		if (endOfDay) {
			turnOver = new LinkedList<>();
			endOfDayCount++;
			receiptNo = 0;
		}

		sendCompletion(500);
	}

	/**
	 * Diagnosis sends no status-information message, only receipts and completion, and does not
	 * alter the turnover.
	 */
	private void processDiagnosis(byte[] apdu) {
		if (!checkAPDULength(apdu)) {
			sendNegativeACK();
			return;
		} else {
			sendPositiveACK();
		}

		if(ConfigByte.isEcrRequiredStatusInformation()) {
			sendMessage("04FF010E", 200);
			sendMessage("04FF015C", 2200);
		}
		else
			terminalCompute(2000);

		lastTransaction = new ZVTSimulatorAdministrativeTransaction(TransactionType.DIAGNOSIS,
				getTraceNumberFormat(), ResponseCodes.DIAGNOSIS_NO_ERROR, receiptNo);
		sendReceipts();
		sendCompletion(600);
	}

	private void processLogoff(byte[] apdu) {
		if (!checkAPDULength(apdu)) {
			sendNegativeACK();
			return;
		} else {
			sendPositiveACK();
		}

		// Clearing the config byte stops intermediate status messages until the next registration.
		ConfigByte.setConfigByte(0x00);
	}

	/**
	 * Replies to every well-formed status enquiry with the same fixed message.
	 */
	private void processStatusEnquiry(byte[] apdu) {
		if (!checkAPDULength(apdu)) {
			sendNegativeACK();
			return;
		} else {
			sendPositiveACK();
		}

		sendMessage("060F17F0F1F9686F626578205433205357323032303032313200", 200);
	}

	/**
	 * Expected layout: two control bytes, length, three password bytes, the config byte at index
	 * 6, then optionally two currency bytes followed by service-byte pairs or a TLV marker.
	 * Example: ... 09 78 03 01 yields currency 0978 and service byte 01.
	 */
	private void processRegistration(byte[] apdu) {
		if (apdu.length < 7) {
			sendNegativeACK();
			Log.d(LOGTAG, "APDU has not the minimum length - 3 byte password + 1 byte config byte");
			return;
		} else if (!checkAPDULength(apdu)) {
			sendNegativeACK();
			return;
		} else {
			sendPositiveACK();
		}

		byte[] password = { apdu[3], apdu[4], apdu[5] };
		Log.d(LOGTAG, "Password: " + Helper.byteArrayToHex(password));
		byte[] config = { apdu[6] };
		Log.d(LOGTAG, "ConfigByte: " + Helper.byteArrayToHex(config));
		// The config byte decides for all later commands whether intermediate status messages are
		// sent.
		ConfigByte.setConfigByte(apdu[6]);

		String cc = "";

		// parse optional currency code and service/TLV data
		if (apdu.length > 8) {
			List<Byte> apduList = new LinkedList<>();

			for (int i = 7; i < apdu.length; i++) {
				apduList.add(apdu[i]);
			}

			byte[] cc_BCD = { apduList.get(0), apduList.get(1) };
			cc = Helper.byteArrayToHex(cc_BCD);
			Log.d(LOGTAG, "Currency: " + cc);
			apduList = new LinkedList<>(apduList.subList(2, apduList.size()));

			// A 0x03 consumes itself plus one service byte; a 0x06 switches TLV output on and
			// drops the rest unparsed; any other byte ends parsing.
			while (apduList.size() > 0) {
				switch (Helper.getUnsignedByte(apduList.get(0))) {
					case 0x03:
						if (apduList.size() < 2) {
							Log.d(LOGTAG, "Service-Byte missing");
							apduList = new LinkedList<>();
							break;
						}
						byte[] serviceByte = { apduList.get(1) };
						Log.d(LOGTAG, "Service-Byte: " + Helper.byteArrayToHex(serviceByte));
						apduList = new LinkedList<>(apduList.subList(2, apduList.size()));
						break;
					case 0x06:
						Log.d(LOGTAG, "Got TLV-Container, will send TLV container after transaction..");
						useTLV = true;
						apduList = new LinkedList<>();
						break;
					default:
						Log.d(LOGTAG, "Can't parse all bytes: " + Helper.byteArrayToHex(Helper.byteListToByteArray(apduList)));
						apduList = new LinkedList<>();
				}
			}
		}

		// check for correct currency number (according to ISO 4217)
		if (!cc.isEmpty() && !cc.equals(currency)) {
			sendMessage("841E03" + "6F" + currency, 200);
			return;
		} else {

			// The terminal id is left-padded with zeros to eight characters, e.g. "1234" becomes
			// "00001234"; a longer id is sent unchanged.
			sendMessage("060F05" + "29" + String.format("%8s", tid).replace(' ', '0'), 200);
		}
	}

	/**
	 * Requires lastTransaction to be set; each receipt is sent, with its pause, and acknowledged
	 * before the next.
	 */
	private void sendReceipts() {
		for (String s : lastTransaction.getReceipts()) {
			sendMessage(s, 1000);
		}
	}

	/**
	 * Builds the status-information APDU from BMPs in a fixed order and, when TLV output is on,
	 * appends a TLV container. Batch and cancel messages leave out the leading amount; batch
	 * totals add it later when non-negative, and batch messages skip terminal id and receipt
	 * number.
	 */
	private String createStatusInformationMessage(ZVTSimulatorTransaction transaction) {
		boolean administrative = transaction.getTransactionType() == TransactionType.CLOSE_BATCH
				|| transaction.getTransactionType() == TransactionType.BATCH_TOTALS;
		boolean diagnosis = transaction.getTransactionType() == TransactionType.DIAGNOSIS;
		boolean cancel = transaction.getTransactionType() == TransactionType.CANCEL;

		// bmp's
		String bmp = transaction.getRc() != null ? BMP.RESULT_CODE + transaction.getRc().getRC() : "";
		if (!administrative && !cancel && transaction.getAmount() != null)
			bmp += BMP.AMOUNT + Helper.getBCDAmount(transaction.getAmount().doubleValue());

		bmp += BMP.TIME + sdfTime.format(transaction.getTransactionDate());
		bmp += BMP.DATE + sdfDate.format(transaction.getTransactionDate());

		if (transaction.getCard() != null && transaction.getCard().getExp() != null) {
			bmp += BMP.EXPIRE + transaction.getCard().getExp();
		}

		if (transaction.getCard() != null && transaction.getCard().getPan() != null) {
			bmp += BMP.PAN + Helper.calcLLVARLength(transaction.getCard().getPan()) + transaction.getCard().getPan();
		}

		if (!diagnosis) {
			bmp += BMP.CC + currency;

		}

		if (transaction.getCard() != null && transaction.getRc().RC_FROM_AS != null) {
			bmp += BMP.RESULT_CODE_AS + transaction.getRc().getRCfromAS();
		}

		if (!administrative) {
			// Padding width is twice the BMP's byte length, one hex digit per half byte, so
			// receipt 7 in a two-byte field becomes "0007".
			bmp += BMP.TERMINAL_ID + String.format("%" + (BMP.TERMINAL_ID.length << 1) + "s", getTid()).replace(' ', '0');
			bmp += BMP.RECEIPT_NO
					+ String.format("%" + (BMP.RECEIPT_NO.length << 1) + "s", transaction.getReceiptNo())
					.replace(' ', '0');
		}

		// Format 1 sends a zero trace here and the real trace in the long-trace TLV tag further
		// down.
		if (getTraceNumberFormat() == 1 && (transaction.getAmount() != null || diagnosis)) {
			bmp += BMP.TRACE + "000000";
		}

		if (administrative && transaction.getAmount() != null && transaction.getAmount() >= 0) {
			bmp += BMP.AMOUNT + Helper.getBCDAmount(transaction.getAmount());
		}

		if (transaction.getCard() != null && transaction.getCard().getZVTCardTypeID() != null) {
			bmp += BMP.CARD_TYPE + transaction.getCard().getZVTCardTypeID();
		}

		if (transaction.getCard() != null && transaction.getCard().getBrand() != null) {
			bmp += BMP.CARD_NAME
					+ Helper.calcLLVARLength(
					Helper.byteArrayToHex(Helper.decodeString(transaction.getCard().getBrand(), isCodepage437())))
					+ Helper.byteArrayToHex(
					Helper.decodeString(transaction.getCard().getBrand(), isCodepage437()));
		}

		if (getTraceNumberFormat() == 2) {
			bmp += BMP.TRACE + transaction.getTracenumber();
		}

		// TLV data
		if (isUseTLV()) {
			String tlvData = "";

			// TLV :: reference
			String tlvReference = "";

			// The reference is left out for pre-authorisations even when one was supplied.
			if (isUseReference() && transaction.getReference() != null && transaction.getTransactionType() != TransactionType.PREAUTH) {
				tlvReference = Helper.byteArrayToHex(Helper.decodeString(String.valueOf(transaction.getReference()), isCodepage437()));
				tlvReference = TAG.REFERENCE + Helper.calcTLVLength(tlvReference) + tlvReference;
			}

			// TLV :: payment
			String tlvPayment = "";

			// Each TLV level wraps its children with their computed length, innermost first, so
			// card technology and cardholder authentication are sized before the payment type
			// around them.
			if (transaction.getCard() != null) {
				// PaymentType
				// CardTechnology
				String tlvCardTechnol = TAG.CARD_TECHNOLOGY
						+ Helper.calcTLVLength(transaction.getCard().getZVTCardTechnology().toString())
						+ transaction.getCard().getZVTCardTechnology().toString();

				// CardholderAuthentication
				String tlvCardholderAuth = TAG.CARDHOLDER_AUTHENTICATION
						+ Helper.calcTLVLength(transaction.getCard().getZVTCardHolderAuthentication().toString())
						+ transaction.getCard().getZVTCardHolderAuthentication().toString();

				tlvPayment = tlvCardTechnol + tlvCardholderAuth;

				tlvPayment = TAG.PAYMENT_TYPE + Helper.calcTLVLength(tlvPayment) + tlvPayment;
			} else if (transaction.getCard() == null && !diagnosis && !administrative) {
				String tlvCardTechnol = TAG.CARD_TECHNOLOGY
						+ Helper.calcTLVLength(CardTechnology.NFC.toString())
						+ CardTechnology.NFC;

				// CardholderAuthentication
				String tlvCardholderAuth = TAG.CARDHOLDER_AUTHENTICATION
						+ Helper.calcTLVLength(CardholderAuthentication.NO_CARDHOLDER_AUTHENTICATION.toString()) +
						CardholderAuthentication.NO_CARDHOLDER_AUTHENTICATION;

				tlvPayment = tlvCardTechnol + tlvCardholderAuth;

				tlvPayment = TAG.PAYMENT_TYPE + Helper.calcTLVLength(tlvPayment) + tlvPayment;
			}

			tlvData = tlvReference + tlvPayment;

			// application identifier
			if (transaction.getCard() != null && transaction.getCard().getAppID() != null && !transaction.getCard().getAppID().isEmpty()) {
				String tlvApplicationID = TAG.APPLICATION_ID + Helper.calcTLVLength(transaction.getCard().getAppID())
						+ transaction.getCard().getAppID();
				// The preferred name is always encoded with the flag set to true, regardless of
				// the codepage setting used for the brand.
				String tlvPreferredName = Helper.byteArrayToHex(
						Helper.decodeString(transaction.getCard().getPrefAppName(), true));
				tlvPreferredName = TAG.APPLICATION_PREFFERED_NAME + Helper.calcTLVLength(tlvPreferredName)
						+ tlvPreferredName;

				String tlvApplication = tlvApplicationID + tlvPreferredName;
				tlvApplication = TAG.APPLICATION + Helper.calcTLVLength(tlvApplication) + tlvApplication;
				tlvData += tlvApplication;
			}

			// long trace number
			if (getTraceNumberFormat() == 1 && (transaction.getAmount() != null || diagnosis || administrative)) {
				String tlvTraceNumberLong = TAG.TRACE_NUMBER_LONG
						+ Helper.calcTLVLength(transaction.getTracenumber()) + transaction.getTracenumber();
				tlvData += tlvTraceNumberLong;
			}

			bmp += BMP.TLV_CONTAINER + Helper.calcTLVLength(tlvData) + tlvData;
		}

		// Control field, length of the BMP data, then the data itself.
		String apdu = ControlField.STATUS_INFORMATION + Helper.calcAPDULength(bmp) + bmp;

		return apdu;
	}

	@Override
	public ProtocolType getProtocolType() {
		return ProtocolType.CUSTOM;
	}

	@Override
	public void setInputStream(InputStream in) {
		this.in = in;
	}

	@Override
	public void setOutputStream(OutputStream out) {

		this.out = out;
	}

	/**
	 * Reads one frame: two control bytes, a length byte, and when that byte is 0xFF two further
	 * bytes giving the length low byte first; for example FF 2C 01 means 0x012C, 300 data bytes. A
	 * timeout ends reading early and the bytes gathered so far are returned as hex, possibly a
	 * partial or empty frame.
	 */
	private String readMessage() {
		List<Byte> messageList = new ArrayList<Byte>();
		int length = 0;
		byte b = 0;

		try {
			b = readByte();

			// A first byte of -1 is treated as end of stream: the client socket is closed and an
			// empty string returned; if closing fails, reading carries on.
			if (b == -1) {
				try {
					Log.d(LOGTAG, "Client closed socket");
					getClientSocket().close();
					return "";
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			messageList.add(b);
			messageList.add(readByte());

			b = readByte();
			messageList.add(b);

			if (Helper.getUnsignedByte(b) == 0xff) {
				byte b1 = readByte();
				byte b2 = readByte();
				messageList.add(b1);
				messageList.add(b2);
				length = (Helper.getUnsignedByte(b2) << 8) + Helper.getUnsignedByte(b1);
			} else {
				length = Helper.getUnsignedByte(b);
			}

			for (int i = 0; i < length; i++) {
				b = readByte();
				messageList.add(b);
			}
		} catch (TimeoutException ex) {
			Log.e(LOGTAG, "Timeout: " + ex.getMessage());
		}

		Iterator<Byte> i = messageList.iterator();

		int j = 0;
		byte[] apdu = new byte[messageList.size()];

		while (i.hasNext()) {
			apdu[j++] = i.next();
		}

		Log.d(LOGTAG, "[RECV - HEX] << " + Helper.byteArrayToHex(apdu));
		return Helper.byteArrayToHex(apdu);
	}

	/**
	 * Every byte uses the three-minute default timeout.
	 */
	protected byte readByte() throws TimeoutException {
		return readByte(TIMEOUT4);
	}

	/**
	 * Each call runs the blocking read on a fresh single-thread executor so that it can be
	 * bounded; a timeout propagates as TimeoutException after the future is cancelled and the
	 * executor shut down. A read IOException, interruption or execution failure yields 0.
	 */
	protected byte readByte(int timeout) throws TimeoutException {
		timeout = (timeout <= 0) ? TIMEOUT4 : timeout;

		ExecutorService service = Executors.newSingleThreadExecutor();

		Future<Integer> f = service.submit(new Callable<Integer>() {
			int tmp = 0;

			@Override
			public Integer call() {
				try {
					tmp = in.read();
				} catch (IOException ex) {
				}

				return tmp;
			}
		});

		int c = 0;

		try {
			c = f.get(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
		} catch (ExecutionException e) {
		} finally {
			f.cancel(true);
			service.shutdown();
		}

		// The int from read is narrowed to a byte, so end of stream (-1) arrives as byte -1.
		return (byte) c;
	}

	protected void sendPositiveACK() {
		send(POSITIVE_ACK);
	}

	protected void sendNegativeACK() {
		sendNegativeACK("9A00");
	}

	/**
	 * Deleting the receipt copy first means a rejected command leaves no stored copy; the default
	 * error gives "849A0000".
	 */
	protected void sendNegativeACK(String error) {
		ReceiptGenerator.deleteReceiptCopy();
		send("84" + error + "00");
	}

	/**
	 * A result code of "00" gives the positive completion, any other code the abort form carrying
	 * that code, e.g. "061E0105" for code 05.
	 */
	protected void sendCompletion(int delay) {
		if (lastTransaction == null) {
			sendMessage("061E016C", delay);
			return;
		}

		if (lastTransaction.getRc().getRC().equals("00")) {
			sendMessage("060F00", delay);
		} else {
			sendMessage("061E01" + lastTransaction.getRc().getRC(), delay);
		}
	}

	/**
	 * Sleeps, sends, then waits for the positive acknowledgement, resending up to MAX_BLOCKREPEATS
	 * times; after that it gives up without error. A failed send skips the wait, and each wait can
	 * block up to the read timeout per byte.
	 */
	protected void sendMessage(String message, int ZVTClientSimulatorDelay) {

		terminalCompute(ZVTClientSimulatorDelay);
		boolean success = send(message);

		if (success) {
			int i = 0;

			while (i < MAX_BLOCKREPEATS && !Objects.equals(readMessage(), POSITIVE_ACK)) {
				i++;
				send(message);
			}
		}
	}

	/**
	 * Returns false on an IOException so that sendMessage does not wait for an acknowledgement of
	 * data that never went out.
	 */
	private boolean send(String message) {
		Log.d(LOGTAG, "[SEND - HEX] >> " + message);

		try {
			out.write(Helper.hexStringToByteArray(message));
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * The length byte must equal the count of bytes after the header; for example 06 00 03 AA BB
	 * CC passes because 6 - 3 = 3.
	 */
	private boolean checkAPDULength(byte[] apdu) {
		Log.d(LOGTAG, "Check APDU length");

		if (apdu.length - 3 == apdu[2]) {
			Log.d(LOGTAG, "APDU length ok");
			return true;
		} else {
			Log.w(LOGTAG, "APDU length not ok!");
			return false;
		}
	}

	/**
	 * Walks the BMP sequence after the header (three bytes, or five with the 0xFF extended length,
	 * plus three password bytes for reversal and refund) and returns the matching value as hex.
	 * Every BMP before the target must be known in the BMP enum; an unknown tag, a truncated
	 * length field or a value running past the data ends the search with an empty string.
	 */
	private String findBMP(BMP findBMP, byte[] apdu) {
		if (apdu.length > 3) {
			List<Byte> apduList = new LinkedList<>();
			int i = 3;

			if (Helper.getUnsignedByte(apdu[2]) == 0xff) {
				i = 5;
			}

			if ((Helper.getUnsignedByte(apdu[0]) == ControlField.REVERSAL.CLASS
					&& Helper.getUnsignedByte(apdu[1]) == ControlField.REVERSAL.INSTR)
					|| (Helper.getUnsignedByte(apdu[0]) == ControlField.REFUND.CLASS
					&& Helper.getUnsignedByte(apdu[1]) == ControlField.REFUND.INSTR)) {
				// skip the 3 byte password
				i += 3;
			}

			for (int j = i; j < apdu.length; j++) {
				apduList.add(apdu[j]);
			}

			boolean foundBMP = false;

			if (apduList.isEmpty()) {
				return "";
			}

			do {
				for (BMP bmp : BMP.values()) {
					if (Helper.getUnsignedByte(apduList.get(0)) == bmp.BMP) {
						int length = bmp.length;
						if (bmp.type.equals("LLVAR")) {
							if (apduList.size() < 3) {
								Log.w(LOGTAG, "BMP length field incomplete");
								return "";
							}
							// Variable-length fields encode each decimal digit as F0 to F9, so F1
							// F2 prints as "F1F2" and parseVarLength makes it 12.
							String s = String.format("%X%X", apduList.get(1), apduList.get(2));
							apduList.subList(1, 3).clear();
							length = parseVarLength(s);
						} else if (bmp.type.equals("LLLVAR")) {
							if (apduList.size() < 4) {
								Log.w(LOGTAG, "BMP length field incomplete");
								return "";
							}
							String s = String.format("%X%X%X", apduList.get(1), apduList.get(2), apduList.get(3));
							apduList.subList(1, 4).clear();
							length = parseVarLength(s);
						} else if (bmp.type.equals("TLV")) {
							if (apduList.size() < 2) {
								Log.w(LOGTAG, "BMP length field incomplete");
								return "";
							}
							// TLV lengths: below 0x81 the byte itself, 0x81 means one following
							// byte, 0x82 two following bytes high byte first; other values keep
							// the enum's stored length.
							if (Helper.getUnsignedByte(apduList.get(1)) < 129) {
								length = Helper.getUnsignedByte(apduList.get(1));
								apduList.subList(1, 2).clear();
							} else if (Helper.getUnsignedByte(apduList.get(1)) == 129) {
								if (apduList.size() < 3) {
									Log.w(LOGTAG, "BMP length field incomplete");
									return "";
								}
								length = Helper.getUnsignedByte(apduList.get(2));
								apduList.subList(1, 3).clear();
							} else if (Helper.getUnsignedByte(apduList.get(1)) == 130) {
								if (apduList.size() < 4) {
									Log.w(LOGTAG, "BMP length field incomplete");
									return "";
								}
								length = (Helper.getUnsignedByte(apduList.get(2)) << 8)
										+ Helper.getUnsignedByte(apduList.get(3));
								apduList.subList(1, 4).clear();
							}
						}

						// The tag byte still sits at index 0, hence the extra one in the bound
						// check.
						if (length < 0 || length + 1 > apduList.size()) {
							Log.w(LOGTAG, "BMP length exceeds APDU data: " + Helper.byteArrayToHex(Helper.byteListToByteArray(apduList)));
							return "";
						}
						// The parsed length is stored on the enum constant itself and stays there
						// after this call.
						bmp.length = length;

						String value = Helper.byteArrayToHex(Helper
								.byteListToByteArray(new LinkedList<Byte>(apduList.subList(1, bmp.length + 1))));
						apduList.subList(0, bmp.length + 1).clear();

						if (findBMP == bmp) {
							return value;
						}

						// A non-matching BMP is dropped whole and the scan continues with the next
						// tag byte.
						foundBMP = true;
						break;
					} else {
						foundBMP = false;
					}
				}

				// Reached when the leading byte matches no BMP tag; the loop then ends and an
				// empty string is returned.
				if (!foundBMP) {
					Log.w(LOGTAG, "Can't parse all BMPs: " + Helper.byteArrayToHex(Helper.byteListToByteArray(apduList)));
				}

			} while (apduList.size() > 0 && foundBMP);
		}
		return "";
	}

	/**
	 * Strips the F nibbles and reads the rest as decimal, e.g. "F0F5" gives 5; anything left that
	 * is not digits gives -1, which findBMP rejects.
	 */
	private static int parseVarLength(String digits) {
		String s = digits.replaceAll("F", "");
		if (s.isEmpty() || !s.matches("[0-9]+")) {
			return -1;
		}
		return Integer.parseInt(s);
	}

	/**
	 * Searches the TLV container BMP for a tag. Constructed tags (bit 0x20 of the first byte) keep
	 * their contents in the list so the walk descends into them; primitive values are skipped.
	 * Returns the hex value of the first match, the whole contents for a constructed match, or an
	 * empty string when absent or malformed.
	 */
	private String findTAG(TAG findTAG, byte[] apdu) {

		String value = "";
		int tag = 0;
		int length = 0;
		boolean constructedBit = false;

		byte[] tlvContainer = Helper.hexStringToByteArray(findBMP(BMP.TLV_CONTAINER, apdu));

		List<Byte> byteList = new LinkedList<>();

		for (byte b : tlvContainer)
			byteList.add(b);

		while (byteList.size() > 0) {
			do {
				if (byteList.isEmpty()) {
					return "";
				}
				constructedBit = BitSet.valueOf(new byte[] { byteList.get(0) }).get(5);
				tag = byteList.get(0);

				// number of tag bytes
				int tagLength = 1;

				// A multi-byte tag continues while the next byte has its top bit set, and the tag
				// value grows by concatenating hex, e.g. 1F 70 gives 0x1F70.
				if (byteList.get(0) == 0x1f || byteList.get(0) == 0xff) {
					BitSet moreRecordsRequested;

					do {
						if (tagLength >= byteList.size()) {
							Log.w(LOGTAG, "TLV tag incomplete");
							return "";
						}
						moreRecordsRequested = BitSet.valueOf(new byte[] { byteList.get(tagLength) });
						tag = Integer.parseInt(
								String.format("%02X", tag) + String.format("%02X", byteList.get(tagLength)), 16);
						tagLength++;
					} while (moreRecordsRequested.get(7));
				}

				byteList.subList(0, tagLength).clear();

				// length
				if (byteList.isEmpty()) {
					Log.w(LOGTAG, "TLV length missing");
					return "";
				}
				if (Helper.getUnsignedByte(byteList.get(0)) < 129) {
					length = Helper.getUnsignedByte(byteList.get(0));
					byteList.subList(0, 1).clear();
				} else if (Helper.getUnsignedByte(byteList.get(0)) == 129) {
					if (byteList.size() < 2) {
						Log.w(LOGTAG, "TLV length incomplete");
						return "";
					}
					length = Helper.getUnsignedByte(byteList.get(1));
					byteList.subList(0, 2).clear();
				} else if (Helper.getUnsignedByte(byteList.get(0)) == 130) {
					if (byteList.size() < 3) {
						Log.w(LOGTAG, "TLV length incomplete");
						return "";
					}
					length = (Helper.getUnsignedByte(byteList.get(1)) << 8)
							+ Helper.getUnsignedByte(byteList.get(2));
					byteList.subList(0, 3).clear();
				} else {
					// Any other length byte is treated as length 0; only the length byte itself
					// has been consumed in that case.
					length = 0;
				}

				if (length > byteList.size()) {
					Log.w(LOGTAG, "TLV length exceeds container data");
					return "";
				}

				byte[] tmp = new byte[length];

				for (int i = 0; i < length; i++)
					tmp[i] = byteList.get(i);

				value = Helper.byteArrayToHex(tmp);

				if (!constructedBit)
					byteList.subList(0, length).clear();

				if (findTAG.TAG == tag) {
					return value;
				}

			} while (constructedBit);
		}
		return "";
	}

	/**
	 * In no-wait mode every pause becomes 200 ms, so 5200 becomes 200; an interrupted sleep is
	 * only logged.
	 */
	private void terminalCompute(long time) {
		long _time = terminalComputeNoWaitTime ? 200 : time;

		try {
			Thread.sleep(_time);
		} catch (Exception e) {
			Log.e(LOGTAG, e.getMessage());
		}
	}

}
