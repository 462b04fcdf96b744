/*
 * Simulates a card payment terminal that answers a cash register over byte streams, using APDUs
 * made of a class byte, an instruction byte, a length and BMP- or TLV-coded fields. processInput
 * reads one APDU, picks a handler by class and instruction, and each handler replies with an ACK,
 * optional intermediate status messages, a status information message, receipts and a completion.
 * All replies after the first ACK go through sendMessage, which waits, writes, and resends until
 * the register answers with the positive ACK. Configuration, the receipt counter, the turnover
 * list, the open pre-authorisations and the last transaction are static, so every instance shares
 * them. Successful pre-authorisations stay apart from turnover until they are captured or
 * cancelled, and closing the batch empties turnover and restarts receipt numbers.
 */
package at.evronix.pos.ecr.zvt;

import at.evronix.helper.CardTechnology;
import at.evronix.helper.CardholderAuthentication;
import at.evronix.helper.I18n;
import at.evronix.helper.ResponseCodes;
import at.evronix.helper.TestCards;
import at.evronix.pos.ecr.TransactionType;
import at.evronix.pos.gateway.GatewayProtocolBase;
import at.evronix.pos.gateway.ProtocolType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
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

import org.apache.log4j.Logger;

public class ZVTClientSimulator extends GatewayProtocolBase {

    private final static Logger log = Logger.getLogger(ZVTClientSimulator.class);

    /**
     * Number of resends sendMessage allows after the first write when the reply is not the
     * positive ACK, so one message is written at most four times.
     */
    protected final int MAX_BLOCKREPEATS = 3;

    /**
     * 180 * 1000 ms is three minutes; readByte waits this long for each byte, and it also replaces
     * any timeout that is zero or negative.
     */
    protected final int TIMEOUT4 = 180 * 1000;

    /**
     * Hex form of the ACK frame; it is written by sendPositiveACK and compared with each reply
     * that sendMessage reads back.
     */
    private final String POSITIVE_ACK = "800000";

    /**
     * Transaction whose status, receipts and completion are being sent. sendReceipts and
     * sendCompletion read it, a repeat-receipt request replays it, and processReversal checks its
     * type to choose between turnover and open pre-authorisations.
     */
    private static ZVTSimulatorTransaction lastTransaction;

    /**
     * An empty TID marks the configuration as not loaded; the constructor loads it only then, and
     * resetConfig empties it again to force a reload.
     */
    private static String tid = "";
    private static String terminalLanguage = "EN";
    private static String seasonsGreetings = "";

    /**
     * These flags keep the defaults below when the properties file cannot be read.
     */
    private static boolean codepage437 = true;
    private static boolean useReference = false;
    private static boolean printByBlocks = true;
    private static boolean terminalComputeNoWaitTime = false;
    private static boolean shortCustomerReceipt = false;
    /**
     * Only processRegistration sets this, to true, when the register sends a TLV container;
     * nothing in this class sets it back, so it holds for all later messages and instances.
     */
    private static boolean useTLV = false;

    /**
     * Incremented before each receipt-bearing operation so the new transaction carries the new
     * number; processTurnoverTotalsCloseBatch sets it back to 0 when closing the batch.
     */
    private static int receiptNo = 0;
    private static int endOfDayCount = 0;
    /**
     * 0 adds no trace number, 1 adds a zero-filled trace BMP plus the real trace as a long TLV
     * tag, 2 adds the transaction's trace as a short BMP.
     */
    private static int traceNumberFormat = 0;

    /**
     * Four hex digits, compared as text with the currency field of transaction requests and of the
     * registration.
     */
    private static String currency = "0978"; // 0978 -> EUR

    /**
     * Successful purchases, refunds and captures since the last close batch; a reversal removes
     * its entry and the batch totals are built from this list.
     */
    private static List<ZVTSimulatorTransaction> turnOver = new LinkedList<ZVTSimulatorTransaction>();
    /**
     * Successful pre-authorisations waiting to be captured or cancelled, found again by their
     * trace number.
     */
    private static List<ZVTSimulatorTransaction> preAuths = new LinkedList<ZVTSimulatorTransaction>();

    /**
     * The formatted digits are inserted directly into the hex message, so "MMdd" gives four digits
     * and "HHmmss" six, e.g. 14:05:09 becomes "140509".
     */
    private static SimpleDateFormat sdfDate = new SimpleDateFormat("MMdd");
    private static SimpleDateFormat sdfTime = new SimpleDateFormat("HHmmss");

    /**
     * Both streams are supplied through the setters and must be set before any message is read or
     * sent.
     */
    private InputStream in;
    private OutputStream out;

    public ZVTClientSimulator() {
        if (tid.isEmpty()) {
            loadConfig();
        }
    }

    /**
     * Reads the properties file from the working directory into the static fields. On an
     * IOException the defaults stay and only a warning is logged; the settings are then logged
     * either way. The upper-cased terminal language is handed to I18n, and the config byte is
     * reset to 0 until a registration sets it.
     */
    private static void loadConfig() {
        try {
            Properties props = new Properties();
            props.load(new FileInputStream(new File("evronix.gateway.properties")));
            tid = props.getProperty("evronix.tid");
            codepage437 = Boolean.parseBoolean(props.getProperty("evronix.zvt.codepage437"));
            useReference = Boolean.parseBoolean(props.getProperty("evronix.zvt.reference"));
            traceNumberFormat = Integer.parseInt(props.getProperty("evronix.zvt.traceNumber"));

            printByBlocks = Boolean.parseBoolean(props.getProperty("evronix.zvt.printByBlocks"));
            // Only block printing is modelled; a false value just produces a warning.
            if (!printByBlocks) {
                log.warn("Terminal simulator is not supporting 'print by lines' at the moment!");
            }

            terminalLanguage = props.getProperty("evronix.terminalLanguage").toUpperCase();
            I18n.setLanguage(terminalLanguage);

            terminalComputeNoWaitTime = Boolean.parseBoolean(props.getProperty("evronix.terminalComputeNoWaitTime"));

            shortCustomerReceipt = Boolean.parseBoolean(props.getProperty("evronix.zvt.shortCustomerReceipt"));
            seasonsGreetings = props.getProperty("evronix.zvt.seasonsGreetings");
            // Resetting the config byte means no intermediate status messages are sent until the
            // register registers.
            ConfigByte.setConfigByte(0x00);

        } catch (IOException e) {
            log.warn("Can't load zvt config params! " + e.getMessage());
        }

        log.debug("ZVT Client Config");
        log.debug("-----------------");
        log.debug("Terminal ID (TID): " + tid);
        log.debug("Use codepage437: " + codepage437);
        log.debug("Use reference: " + useReference);
        log.debug("Use trace number (0=no, 1=long, 2=short): " + traceNumberFormat);
        log.debug("PrintByBlocks: " + printByBlocks);
        log.debug("Short customer receipt: " + shortCustomerReceipt);
        log.debug("Seasons Greetings: " + seasonsGreetings);
        log.debug("Terminal language: " + terminalLanguage);
        log.debug("No wait time while terminal compute: " + terminalComputeNoWaitTime);
        log.debug("Config-Byte: " + ConfigByte.getConfigByte());

    }

    /**
     * Accessors that expose the shared settings and counters to other classes of the package.
     */
    protected static String getTid() {
        return tid;
    }

    protected static boolean isCodepage437() {
        return codepage437;
    }

    protected static boolean isUseReference() {
        return useReference;
    }

    protected static int getTraceNumberFormat() {
        return traceNumberFormat;
    }

    protected static int getReceiptNo() {
        return receiptNo;
    }

    protected static int getEndOfDayCount() {
        return endOfDayCount;
    }

    protected static boolean isUseTLV() {
        return useTLV;
    }

    protected static boolean isShortCustomerReceipt() {
        return shortCustomerReceipt;
    }

    protected static String getSeasonsGreetings() {
        return seasonsGreetings;
    }

    /**
     * Only the TID is cleared; the next constructor then reloads every setting from the file.
     */
    public static void resetConfig() {
        tid = "";
    }

    /**
     * readMessage returns null after a read timeout and an empty string once the client has closed
     * the socket; only a non-empty APDU is processed.
     */
    @Override
    public void processInput() {
        String apduReadFromStream = readMessage();

        if(apduReadFromStream != null && !apduReadFromStream.isEmpty())
            processInput(apduReadFromStream);
    }

    /**
     * Decodes the hex APDU, rejects anything shorter than the three header bytes, and dispatches
     * on the class and instruction bytes. Replies are written to the output stream by the
     * handlers, so the return value is always null.
     */
    @Override
    public String processInput(String apdu) {
        log.debug("ZVTClientSimulator started...");
        log.debug("[REQ >>] " + apdu);
        log.debug("Evaluate request string for consistency...");

        byte[] apduAsBytes = Helper.hexStringToByteArray(apdu);
        if (apduAsBytes.length < 3) {
            sendNegativeACK();
            log.warn("APDU has not the minimum length");
            return null;
        }
        // Simulated processing delay of 250 ms before any handler replies.
        terminalCompute(250);
        int CC = Helper.getUnsignedByte(apduAsBytes[0]);
        int INSTR = Helper.getUnsignedByte(apduAsBytes[1]);

        if (CC == ControlField.STATUS_ENQUIRY.CLASS && INSTR == ControlField.STATUS_ENQUIRY.INSTR) {
            log.debug("got status enquiry");
            processStatusEnquiry(apduAsBytes);

        } else if (CC == ControlField.REGISTRATION.CLASS && INSTR == ControlField.REGISTRATION.INSTR) {
            log.debug("got registration");
            processRegistration(apduAsBytes);

        } else if (CC == ControlField.LOGOFF.CLASS && INSTR == ControlField.LOGOFF.INSTR) {
            log.debug("got log off");
            processLogoff(apduAsBytes);

        } else if (CC == ControlField.DIAGNOSIS.CLASS && INSTR == ControlField.DIAGNOSIS.INSTR) {
            log.debug("got diagnosis");
            // Diagnosis, turnover totals and end of day raise the receipt counter here, before
            // their handler builds the transaction that carries it.
            receiptNo++;
            processDiagnosis(apduAsBytes);

        } else if (CC == ControlField.TURNOVER_TOTALS.CLASS && INSTR == ControlField.TURNOVER_TOTALS.INSTR) {
            log.debug("got turnover totals/batch totals");
            receiptNo++;
            processTurnoverTotalsCloseBatch(apduAsBytes, false);

        } else if (CC == ControlField.END_OF_DAY.CLASS && INSTR == ControlField.END_OF_DAY.INSTR) {
            log.debug("got end of day/close batch");
            receiptNo++;
            processTurnoverTotalsCloseBatch(apduAsBytes, true);

        } else if (CC == ControlField.REPEAT_RECEIPT.CLASS && INSTR == ControlField.REPEAT_RECEIPT.INSTR) {
            log.debug("got receipt copy");
            processRepeatReceipt(apduAsBytes);

        } else if (CC == ControlField.AUTHORIZATION.CLASS && INSTR == ControlField.AUTHORIZATION.INSTR) {
            log.debug("got authorization/purchase");
            processAuthorization(apduAsBytes);

        } else if (CC == ControlField.REVERSAL.CLASS && INSTR == ControlField.REVERSAL.INSTR) {
            log.debug("got reversal/cancel");
            processReversal(apduAsBytes);

        } else if (CC == ControlField.REFUND.CLASS && INSTR == ControlField.REFUND.INSTR) {
            log.debug("got refund");
            processRefund(apduAsBytes);

        } else if (CC == ControlField.PRE_AUTHORISATION.CLASS && INSTR == ControlField.PRE_AUTHORISATION.INSTR) {
            log.debug("got pre authorisation");
            processPreAuth(apduAsBytes);

        } else if (CC == ControlField.PRE_AUTHORISATION_REVERSAL.CLASS && INSTR == ControlField.PRE_AUTHORISATION_REVERSAL.INSTR) {
            log.debug("got pre authorisation cancel ");
            processPreAuthCancel(apduAsBytes);

        } else if (CC == ControlField.BOOK_TOTAL.CLASS && INSTR == ControlField.BOOK_TOTAL.INSTR) {
            log.debug("got book total ");
            processBookTotal(apduAsBytes);
        } else {
            log.debug("Not supported command!");
            // Unknown class and instruction pairs are refused with error code "83" instead of the
            // default code.
            sendNegativeACK("83");

        }

        return null;
    }

    //---------------------------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------------------------
    private void processPreAuth(byte[] apduAsBytes) {
        // Only a transaction with NO_ERROR is stored as an open pre-authorisation;
        // processTransaction returns the previous lastTransaction when it rejects the request
        // outright.
        ZVTSimulatorTransaction zvtSimulatorTransaction = processTransaction(apduAsBytes, TransactionType.PREAUTH);

        if (zvtSimulatorTransaction.getRc() == ResponseCodes.NO_ERROR) {
            preAuths.add(zvtSimulatorTransaction);
        }
    }

    //---------------------------------------------------------------------------------------------------
    private void processPreAuthCancel(byte[] apduAsBytes) {
        // The handler mutates the stored pre-authorisation in place, so a successful result is the
        // same object and can be removed from the list.
        ZVTSimulatorTransaction zvtSimulatorTransaction = processFormerPreAuth(apduAsBytes, TransactionType.PREAUTH_CANCEL);

        if (zvtSimulatorTransaction.getRc() == ResponseCodes.NO_ERROR) {
            preAuths.remove(zvtSimulatorTransaction);
        }
    }

    //---------------------------------------------------------------------------------------------------
    private void processBookTotal(byte[] apduAsBytes) {
        // A successful capture moves the same object from the open pre-authorisations into
        // turnover, where batch totals and reversals can see it.
        ZVTSimulatorTransaction zvtSimulatorTransaction = processFormerPreAuth(apduAsBytes, TransactionType.CAPTURE);

        if (zvtSimulatorTransaction.getRc() == ResponseCodes.NO_ERROR) {
            preAuths.remove(zvtSimulatorTransaction);
            turnOver.add(zvtSimulatorTransaction);
        }
    }

    //---------------------------------------------------------------------------------------------------
    private void processRefund(byte[] apduAsBytes) {
        ZVTSimulatorTransaction zvtSimulatorTransaction = processTransaction(apduAsBytes, TransactionType.REFUND);

        if (zvtSimulatorTransaction.getRc() == ResponseCodes.NO_ERROR) {
            turnOver.add(zvtSimulatorTransaction);
        }
    }

    //-------------------------------------------------------------------------------------------------
    private void processAuthorization(byte[] apduAsBytes) {
        ZVTSimulatorTransaction zvtSimulatorTransaction = processTransaction(apduAsBytes, TransactionType.PURCHASE);

        if (zvtSimulatorTransaction.getRc() == ResponseCodes.NO_ERROR) {
            turnOver.add(zvtSimulatorTransaction);
        }
    }

    //-------------------------------------------------------------------------------------------------
    private ZVTSimulatorTransaction processTransaction(byte[] apduAsBytes, TransactionType txType) {

        // The total length must agree with the length byte before any field is read.
        if (!checkAPDULength(apduAsBytes)) {
            sendNegativeACK();
            return lastTransaction;
        }

        double amount;
        try {
            // If the amount field is missing or its conversion throws, the amount is 0.0 and the
            // normal flow goes on with a random card.
            amount = Helper.BCDAmountToDouble(findBMP(BMP.AMOUNT, apduAsBytes));
        }catch (Exception e){
            log.info("No amount was send!");
            amount = 0.0d;
        }
        // findTAG returns an empty string when there is no TLV container or no reference tag,
        // which yields an empty reference.
        String reference = findTAG(TAG.REFERENCE, apduAsBytes);

        String referenceInput = reference != null && !reference.isEmpty() ? Helper.hexToASCII(reference) : "";
        // findBMP returns an empty string for a missing field, so a request without a currency is
        // accepted and only a different code is refused.
        String cc = findBMP(BMP.CC, apduAsBytes);

        if (!cc.isEmpty() && !cc.equals(currency)) {
            log.info("Got wrong currency code: " + cc + " only " + currency + " is supported!");
            sendNegativeACK("6F");
            return lastTransaction;
        }

        // Exact double comparison: 99 and 9.9 simulate an aborted payment. The transaction has no
        // type, no card and receipt number 0, no receipts are sent, and its ABORTKEY_OR_TIMEOUT
        // code makes sendCompletion use the error form.
        if (amount == 99 || amount == 9.9) {// Amount 99.0 -> Simulate abort transaction
            sendPositiveACK();
            // When the register's config byte asks for status information, three intermediate
            // status messages are sent with 250, 800 and 400 ms delays; otherwise one 1000 ms
            // pause stands in for them.
            if (ConfigByte.isEcrRequiredStatusInformation()) {
                sendMessage("04FF010A", 250);
                sendMessage("04FF010D", 800);
                sendMessage("04FF0157", 400);
            } else {
                terminalCompute(1000);
            }
            // Assigning lastTransaction inline matters because sendCompletion reads the result
            // code from it.
            sendMessage(createStatusInformationMessage(lastTransaction = new ZVTSimulatorTransaction(null, null, amount, referenceInput, getTraceNumberFormat(),
                    ResponseCodes.ABORTKEY_OR_TIMEOUT, 0)), 550);
            sendCompletion(650);
            return lastTransaction;

        } else if (amount == 99.1 || amount == 9.1) {// Amount 99.1 -> Simulate system error

            // 99.1 and 9.1 simulate a system error; unlike the abort this uses a receipt number, a
            // random card and sends receipts.
            sendPositiveACK();
            if (ConfigByte.isEcrRequiredStatusInformation()) {
                sendMessage("04FF010E", 250);
                sendMessage("04FF011D", 2300);
            } else {
                terminalCompute(2500);
            }

            ++receiptNo;

            sendMessage(createStatusInformationMessage(lastTransaction = new ZVTSimulatorTransaction(txType, TestCards.getRandomTestCard(), amount, referenceInput,
                    getTraceNumberFormat(), ResponseCodes.ERROR_SYSTEMERROR, receiptNo)), 550);

            sendReceipts();
            sendCompletion(650);

            return lastTransaction;
        }

        // Normal flow: the ACK comes first, then a status cycle; a pre-authorisation gets one
        // extra intermediate status.
        sendPositiveACK();
        if (ConfigByte.isEcrRequiredStatusInformation()) {
            sendMessage("04FF010A", 300);
            if (txType == TransactionType.PREAUTH) {
                sendMessage("04FF0117", 600);
            }
            sendMessage("04FF010E", 800);
            sendMessage("04FF015C", 5200);
        } else {
            terminalCompute(5200);
        }
        // A random test card is the default; the fixed amounts below select specific cards, e.g.
        // 98.2 or 8.2 gives the Visa card and 97.5 or 7.5 the Maestro chip-and-PIN card.
        TestCards card = TestCards.getRandomTestCard();

        if (amount == 98 || amount == 8) {
            card = TestCards.getCreditCard();

        } else if (amount == 98.1 || amount == 8.1) {
            card = TestCards.getMasterCard();

        } else if (amount == 98.2 || amount == 8.2) {
            card = TestCards.getVisa();

        } else if (amount == 98.3 || amount == 8.3) {
            card = TestCards.getSignatureBasedCreditCard();

        } else if (amount == 97.0 || amount == 7.0) {
            card = TestCards.getDebitCard();

        } else if (amount == 97.1 || amount == 7.1) {
            card = TestCards.getMaestro();

        } else if (amount == 97.2 || amount == 7.2) {
            card = TestCards.getMasterCardDebit();

        } else if (amount == 97.3 || amount == 7.3) {
            card = TestCards.getMaestroCtlsNoCVM();

        } else if (amount == 97.4 || amount == 7.4) {
            card = TestCards.getMaestroCtlsPin();

        } else if (amount == 97.5 || amount == 7.5) {
            card = TestCards.getMaestroChipPin();
        }

        // pre-authorisations are always made with a credit card
        if (txType == TransactionType.PREAUTH)
            card = TestCards.getCreditCard();

        // Raised before the transaction is built, so after a close batch (counter 0) the next
        // purchase carries receipt number 1.
        receiptNo++;
        sendMessage(createStatusInformationMessage(lastTransaction = new ZVTSimulatorTransaction(txType, card, amount, referenceInput, getTraceNumberFormat(),
                ResponseCodes.NO_ERROR, getReceiptNo())), 500);

        // The status information is sent before the receipts and the completion last, each waiting
        // for the register's ACK.
        sendReceipts();
        sendCompletion(800);

        return lastTransaction;
    }

    //---------------------------------------------------------------------------------------------------
    private void processReversal(byte[] apduAsBytes) {
        // Nine bytes cover the three header bytes, the three password bytes and three more bytes
        // for the receipt-number field.
        if (apduAsBytes.length < (3 + 3 + 3)) {// 3 byte password + 2 byte rnumber
            sendNegativeACK();
            log.info("APDU has not the minimum length - 3 byte password + 2 byte receipt no");
            return;
        }

        if (!checkAPDULength(apduAsBytes)) {
            sendNegativeACK();
            return;
        }

        sendPositiveACK();
        terminalCompute(500);
        // The receipt number's BCD digits come back as hex text and are parsed as decimal, e.g.
        // "0012" gives 12.
        int rn = Integer.parseInt(findBMP(BMP.RECEIPT_NO, apduAsBytes));
        ZVTSimulatorTransaction lastFinancialTransaction = null;
        // The amount is optional: it stays null when missing or unreadable, and is then not
        // compared.
        Double amount = null;
        try {
            amount = Helper.BCDAmountToDouble(findBMP(BMP.AMOUNT, apduAsBytes));
        } catch (Exception e) {
        }
        // After a pre-authorisation the last open pre-authorisation is the candidate; in every
        // other case it is the last turnover entry.
        if (lastTransaction == null || lastTransaction.getTransactionType() != TransactionType.PREAUTH) {
            // get last turnOver
            if(turnOver != null && !turnOver.isEmpty())
                lastFinancialTransaction = turnOver.get(turnOver.size() - 1);
        } else {
            // get last preAuth
            if(preAuths != null && !preAuths.isEmpty())
                lastFinancialTransaction = preAuths.get(preAuths.size() - 1);
        }

        // Only the newest receipt can be reversed: the candidate's receipt number and the current
        // counter must both equal the request's, e.g. a purchase with receipt 5 followed by a
        // diagnosis (counter 6) can no longer be reversed. A given amount must match exactly.
        if (lastFinancialTransaction == null || lastFinancialTransaction.getReceiptNo() != rn || getReceiptNo() != rn
                || amount != null && Double.compare(amount, lastFinancialTransaction.getAmount()) != 0) {
            terminalCompute(500);
            //send intermediate status
            if (ConfigByte.isEcrRequiredStatusInformation()) {
                sendMessage("04FF010D", 200);
                terminalCompute(150);
            }

            ZVTSimulatorTransaction tx = null;

            // A matching receipt number with another mismatch is answered as aborted; no matching
            // receipt is answered as reversal not possible.
            if (lastFinancialTransaction != null && lastFinancialTransaction.getReceiptNo() == rn) {
                tx = new ZVTSimulatorTransaction(getTraceNumberFormat(), ResponseCodes.ABORTKEY_OR_TIMEOUT);
                lastTransaction = tx;

            } else {// receipt number not found
                tx = new ZVTSimulatorTransaction(getTraceNumberFormat(), ResponseCodes.REVERSAL_NOT_POSSIBLE);
                lastTransaction = tx;
            }

            sendMessage(createStatusInformationMessage(tx), 150);
            sendCompletion(800);
            return;
        }

        // The stored transaction is turned into a cancel in place, keeping its original type and
        // getting a new trace number. Since receiptNo equals the requested number here, the cancel
        // keeps that receipt number and the counter then moves one past it.
        lastFinancialTransaction.setOriginalTransactionType(lastFinancialTransaction.getTransactionType());
        lastFinancialTransaction.setTransactionType(TransactionType.CANCEL);
        lastFinancialTransaction.createNewTracenumber();
        lastFinancialTransaction.setReceiptNo(receiptNo);
        lastFinancialTransaction.resetReceiptByInitialTx();
        ++receiptNo;
        // status cycle
        if (ConfigByte.isEcrRequiredStatusInformation()) {
            sendMessage("04FF010E", 1000);
            sendMessage("04FF015C", 5000);
        } else {
            terminalCompute(6000);
        }
        // For CANCEL transactions createStatusInformationMessage leaves out the amount field.
        sendMessage(createStatusInformationMessage(lastFinancialTransaction), 650);
        lastTransaction = lastFinancialTransaction;
        sendReceipts();
        sendCompletion(200);

        // Removal from turnover happens after all replies, so the cancelled transaction no longer
        // counts in batch totals.
        turnOver.remove(lastFinancialTransaction);
    }

    //---------------------------------------------------------------------------------------------------
    private ZVTSimulatorTransaction processFormerPreAuth(byte[] apduAsBytes, TransactionType txType) {
        // Six bytes are the three header bytes plus three for the receipt-number field.
        if (apduAsBytes.length < (3 + 3)) {// 2 byte rnumber
            sendNegativeACK();
            log.info("APDU has not the minimum length - 2 byte receipt no");
            return lastTransaction;
        }

        if (!checkAPDULength(apduAsBytes)) {
            sendNegativeACK();
            return lastTransaction;
        }

        sendPositiveACK();
        terminalCompute(500);

        // find by Tracenumber
        ZVTSimulatorTransaction foundPreAuthTx = null;
        Double amount = null;
        try {
            amount = Helper.BCDAmountToDouble(findBMP(BMP.AMOUNT, apduAsBytes));
        } catch (Exception e) {
        }

        // Empty when the request has no TLV container or no long trace-number tag.
        String tracenumber = findTAG(TAG.TRACE_NUMBER_LONG, apduAsBytes);

        // The loop does not stop at the first match, so with duplicate trace numbers the
        // last-added pre-authorisation wins.
        for (ZVTSimulatorTransaction t : preAuths) {
            if (t.getTracenumber().equals(tracenumber)) {
                foundPreAuthTx = t;
            }
        }

        if (foundPreAuthTx != null && (
                txType == TransactionType.CAPTURE && amount != 0.0
                        && amount <= foundPreAuthTx.getAmount() || txType == TransactionType.PREAUTH_CANCEL
                        && (amount == null || Double.compare(amount, foundPreAuthTx.getAmount()) == 0))) {

            // Both the success path and the failure path use up a receipt number.
            ++receiptNo;

            if (txType == TransactionType.PREAUTH_CANCEL) {
                // A cancelled pre-authorisation is reported with the SVK test card instead of its
                // original card.
                foundPreAuthTx.setCard(TestCards.getSVKCard());
                foundPreAuthTx.setOriginalTransactionType(foundPreAuthTx.getTransactionType());
                foundPreAuthTx.setTransactionType(TransactionType.PREAUTH_CANCEL);

            } else if (txType == TransactionType.CAPTURE) {
                foundPreAuthTx.setOriginalTransactionType(foundPreAuthTx.getTransactionType());
                foundPreAuthTx.setTransactionType(TransactionType.CAPTURE);
            }
            // Receipts, receipt number, result code and trace number are renewed on the same
            // object that preAuths holds, so the callers' remove and add act on it.
            foundPreAuthTx.resetReceiptByInitialTx();
            foundPreAuthTx.setReceiptNo(receiptNo);
            foundPreAuthTx.setRc(ResponseCodes.NO_ERROR);
            foundPreAuthTx.createNewTracenumber();

            // status cycle
            if (ConfigByte.isEcrRequiredStatusInformation()) {
                sendMessage("04FF010E", 1000);
                sendMessage("04FF015C", 5000);
            } else {
                terminalCompute(6000);
            }
            sendMessage(createStatusInformationMessage(foundPreAuthTx), 650);
            lastTransaction = foundPreAuthTx;
            sendReceipts();

            sendCompletion(200);

        } else {
            // process Transaction not found
            terminalCompute(500);
            if (ConfigByte.isEcrRequiredStatusInformation()) {
                sendMessage("04FF010E", 200);
                sendMessage("04FF011D", 600);
            }
            ZVTSimulatorTransaction tx = null;

            // Failure outcomes: no last transaction, a last transaction with a card, or no trace
            // number gives an abort; a last transaction without a card plus a trace number gives a
            // system error with the SVK card; otherwise the request is declined with the last card
            // and amount.
            ++receiptNo;

            if (lastTransaction == null || lastTransaction.getCard() == null || tracenumber.isEmpty()) {
                if (lastTransaction == null || lastTransaction.getCard() != null || tracenumber.isEmpty()) {
                    tx = lastTransaction = new ZVTSimulatorTransaction(null, null, null, null, getTraceNumberFormat(),
                            ResponseCodes.ABORTKEY_OR_TIMEOUT, getReceiptNo());

                } else {
                    tx =
                            lastTransaction = new ZVTSimulatorTransaction(txType, TestCards.getSVKCard(), 0d, null, getTraceNumberFormat(),
                                    ResponseCodes.ERROR_SYSTEMERROR, getReceiptNo());
                }
            } else {

                tx = new ZVTSimulatorTransaction(txType, lastTransaction.getCard(), lastTransaction.getAmount(), null, getTraceNumberFormat(),
                        ResponseCodes.ERROR_DECLINED, getReceiptNo());

                lastTransaction = tx;
            }
            sendMessage(createStatusInformationMessage(tx), 150);
            sendReceipts();

            sendCompletion(800);

        }

        // This is the found pre-authorisation on success and the new failure transaction
        // otherwise, whose result code keeps the callers from touching the lists.
        return lastTransaction;
    }


    //---------------------------------------------------------------------------------------------------
    private void processRepeatReceipt(byte[] apduAsBytes) {

        ZVTSimulatorTransaction tx = null;

        // Three header bytes plus the three password bytes.
        if (apduAsBytes.length < 3 + 3) {// 3 byte password
            sendNegativeACK();
            log.info("APDU has not the minimum length - 3 byte password");
            return;
        }

        if (!checkAPDULength(apduAsBytes)) {
            sendNegativeACK();
            return;
        }

        sendPositiveACK();
        if (lastTransaction == null) {
            // nothing to repeat: answer without storing the transaction
            tx = new ZVTSimulatorTransaction(null, null, null, null,
                    getTraceNumberFormat(), ResponseCodes.ABORTKEY_OR_TIMEOUT, getReceiptNo());

            sendMessage(createStatusInformationMessage(tx), 150);
            sendCompletion(1200);
            return;

        }

        sendMessage(createStatusInformationMessage(lastTransaction), 650);
        sendReceipts();

        sendCompletion(800);

    }

    //---------------------------------------------------------------------------------------------------
    private void processTurnoverTotalsCloseBatch(byte[] apduAsBytes, boolean closeBatch) {

        if (!checkAPDULength(apduAsBytes)) {
            sendNegativeACK();
            return;
        }

        sendPositiveACK();
        if (ConfigByte.isEcrRequiredStatusInformation()) {
            sendMessage("04FF010E", 200);
            sendMessage("04FF015C", 2200);
        } else {
            terminalCompute(2200);
        }

        sendMessage(createStatusInformationMessage(lastTransaction = new ZVTSimulatorAdministrativeTransaction(closeBatch ? TransactionType.CLOSE_BATCH : TransactionType.BATCH_TOTALS,
                getTraceNumberFormat(), ResponseCodes.NO_ERROR, receiptNo, turnOver)), 650);
        sendReceipts();

        // reset turnover after closing the batch
        if (closeBatch) {
            // A fresh list is assigned rather than clearing the old one, so the list object handed
            // to the administrative transaction is left as it was.
            turnOver = new LinkedList<ZVTSimulatorTransaction>();
            ++endOfDayCount;
            // The next transaction then gets receipt number 1 through the pre-increment in
            // processTransaction.
            receiptNo = 0;
        }

        sendCompletion(500);
    }

    //---------------------------------------------------------------------------------------------------
    private void processDiagnosis(byte[] apduAsBytes) {
        if (!checkAPDULength(apduAsBytes)) {
            sendNegativeACK();
            return;
        }

        sendPositiveACK();
        if (ConfigByte.isEcrRequiredStatusInformation()) {
            sendMessage("04FF010E", 200);
            sendMessage("04FF015C", 2200);
        } else {
            terminalCompute(2000);
        }
        lastTransaction = new ZVTSimulatorAdministrativeTransaction(TransactionType.DIAGNOSIS, getTraceNumberFormat(), ResponseCodes.DIAGNOSIS_NO_ERROR, receiptNo);
        sendReceipts();
        sendCompletion(600);
    }

    //---------------------------------------------------------------------------------------------------
    private void processLogoff(byte[] apduAsBytes) {
        if (!checkAPDULength(apduAsBytes)) {
            sendNegativeACK();
            return;
        }

        sendPositiveACK();
        ConfigByte.setConfigByte(0x00);
    }

    //---------------------------------------------------------------------------------------------------
    private void processStatusEnquiry(byte[] apduAsBytes) {

        if (!checkAPDULength(apduAsBytes)) {
            sendNegativeACK();
            return;
        }
        sendPositiveACK();

        sendMessage("060F17F0F1F9686F626578205433205357323032303032313200", 200);
    }

    //---------------------------------------------------------------------------------------------------
    private void processRegistration(byte[] apduAsBytes) {

        // 3 header bytes + 3 password bytes + 1 config byte = 7, the minimum length.
        int pos = 3 + 3 + 1;

        if (apduAsBytes.length < pos) {// 3 byte password + 1 byte config byte
            sendNegativeACK();
            log.info("APDU has not the minimum length - 3 byte password + 1 byte config byte");
            return;
        }

        if (!checkAPDULength(apduAsBytes)) {
            sendNegativeACK();
            return;
        }

        sendPositiveACK();

        log.debug("Password: " + Helper.byteArrayToHex(new byte[]{apduAsBytes[3], apduAsBytes[4], apduAsBytes[5]}));

        log.debug("ConfigByte: " + Helper.byteArrayToHex(new byte[]{apduAsBytes[6]}));
        // Later handlers ask ConfigByte whether the register wants intermediate status messages.
        ConfigByte.setConfigByte(apduAsBytes[6]);

        String cc = "";

        if (apduAsBytes.length > 7) {
            // EVALUATE ADDITIONAL DATA FIELD
            LinkedList<Byte> additionalData = new LinkedList<Byte>();

            for (int i = 7; i < apduAsBytes.length; i++) {
                additionalData.add(apduAsBytes[i]);
            }

            // Two currency bytes become four hex digits, e.g. bytes 09 78 give "0978", which
            // matches the default currency.
            cc = Helper.byteArrayToHex(new byte[]{additionalData.get(0), additionalData.get(1)}); //Currency Code

            log.debug("Currency: " + cc);

            additionalData = new LinkedList<Byte>(additionalData.subList(2, additionalData.size()));

            // A service byte consumes its tag and one value byte; a TLV container switches on TLV
            // output and ends the scan without parsing its content; any other tag logs the rest
            // and ends the scan.
            while (additionalData.size() > 0) {

                int tag = Helper.getUnsignedByte(additionalData.get(0));
                if (tag == BMP.SERVICE_BYTE.BMP) {
                    log.debug("Service-Byte: " + Helper.byteArrayToHex(new byte[]{additionalData.get(1)}));
                    additionalData = new LinkedList<Byte>(additionalData.subList(2, additionalData.size()));

                } else if (tag == BMP.TLV_CONTAINER.BMP) {
                    log.debug("Got TLV-Container, will send TLV container after transaction..");
                    useTLV = true;
                    additionalData = new LinkedList<Byte>(); // TODO: TLV evaluation has to be implemented
                } else {
                    log.debug("Can't parse all bytes: " + Helper.byteArrayToHex(Helper.byteListToByteArray(additionalData)));
                    additionalData = new LinkedList<Byte>();

                }
            }
        }

        // A currency was given and differs, so a fixed error reply replaces the normal answer.
        if (!cc.isEmpty() && !cc.equals(currency)) {
            sendMessage("841E036F0978", 200);
        } else {
            // The TID is left-padded with zeros to eight characters, e.g. "1234" becomes
            // "00001234".
            sendMessage("060F0529" + String.format("%8s", tid).replace(' ', '0'), 200);
        }
    }

    //---------------------------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------------------------
    private void sendReceipts() {

        for (String rc : lastTransaction.getReceipts())
            sendMessage(rc, 1000);
    }

    //---------------------------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------------------------
    private String createStatusInformationMessage(ZVTSimulatorTransaction zvtSimulatorTransaction) {

        String message = "";

        boolean isUseReference;

        // Starts as the configured flag; a non-null reference on a pre-authorisation turns it off,
        // so pre-authorisations never echo the reference.
        if ((isUseReference = isUseReference())
                && zvtSimulatorTransaction.getReference() != null)

            isUseReference = zvtSimulatorTransaction.getTransactionType() != TransactionType.PREAUTH;

        boolean isAdministrativeTransaction = zvtSimulatorTransaction.getTransactionType() == TransactionType.CLOSE_BATCH
                || zvtSimulatorTransaction.getTransactionType() == TransactionType.BATCH_TOTALS;
        boolean isDiagnoseTransaction = zvtSimulatorTransaction.getTransactionType() == TransactionType.DIAGNOSIS;
        boolean isCancelTransaction = zvtSimulatorTransaction.getTransactionType() == TransactionType.CANCEL;

        // set BMP resultcode first
        if (zvtSimulatorTransaction.getRc() != null)
            message += BMP.RESULT_CODE + zvtSimulatorTransaction.getRc().getRC();

        // Amount as BCD; batch totals add their total further down instead.
        if (!isAdministrativeTransaction && !isCancelTransaction && zvtSimulatorTransaction.getAmount() != null) {
            message += BMP.AMOUNT + Helper.getBCDAmount(zvtSimulatorTransaction.getAmount());
        }

        // Time and date both come from the transaction date, formatted as decimal digits that
        // serve as BCD.
        message += BMP.TIME + sdfTime.format(zvtSimulatorTransaction.getTransactionDate());

        message += BMP.DATE + sdfDate.format(zvtSimulatorTransaction.getTransactionDate());

        if (zvtSimulatorTransaction.getCard() != null && zvtSimulatorTransaction.getCard().getExp() != null)
            message += BMP.EXPIRE + zvtSimulatorTransaction.getCard().getExp();

        // The PAN gets an LLVAR length prefix computed from the PAN text.
        if (zvtSimulatorTransaction.getCard() != null && zvtSimulatorTransaction.getCard().getPan() != null)
            message += BMP.PAN
                    // PAN (LLVAR)
                    + Helper.calcLLVARLength(zvtSimulatorTransaction.getCard().getPan())
                    + zvtSimulatorTransaction.getCard().getPan();

        if (!isDiagnoseTransaction)
            message += BMP.CC + currency;

        // The host result code is added only when there is a card and the result code defines one.
        if (zvtSimulatorTransaction.getCard() != null && zvtSimulatorTransaction.getRc().RC_FROM_AS != null)
            message += BMP.RESULT_CODE_AS
                    + zvtSimulatorTransaction.getRc().getRCfromAS();

        // Terminal-ID, fill up blanks with 0
        if(!isAdministrativeTransaction)
            message += BMP.TERMINAL_ID + String.format("%" + (BMP.TERMINAL_ID.length << 1) + "s", getTid()).replace(' ', '0');

        // Both TID and receipt number are zero-padded to twice their BMP byte length in hex
        // digits, e.g. a two-byte receipt number 7 becomes "0007".
        if (!isAdministrativeTransaction)
            message += BMP.RECEIPT_NO
                    + String.format("%" + (BMP.RECEIPT_NO.length << 1) + "s", zvtSimulatorTransaction.getReceiptNo()).replace(' ', '0');

        // Format 1 puts an all-zero short trace here; the real trace number goes into the TLV
        // container further down.
        if (getTraceNumberFormat() == 1) {
            if (zvtSimulatorTransaction.getAmount() != null || isDiagnoseTransaction)
                message += BMP.TRACE + "000000";
        }
        // For batch totals the total amount is placed after the trace field and only when it is
        // not negative.
        if (isAdministrativeTransaction && zvtSimulatorTransaction.getAmount() != null
                && zvtSimulatorTransaction.getAmount() >= 0)
            message += BMP.AMOUNT + Helper.getBCDAmount(zvtSimulatorTransaction.getAmount());

        if (zvtSimulatorTransaction.getCard() != null &&
                zvtSimulatorTransaction.getCard().getZVTCardTypeID() != null)
            message += BMP.CARD_TYPE + zvtSimulatorTransaction.getCard().getZVTCardTypeID();  // e.g.01

        // The brand is converted to bytes with or without code page 437, as configured, then
        // hex-encoded with an LLVAR length prefix.
        if (zvtSimulatorTransaction.getCard() != null &&
                zvtSimulatorTransaction.getCard().getBrand() != null)
            message += BMP.CARD_NAME
                    //  name of card acceptor, LLVAR
                    + Helper.calcLLVARLength(Helper.byteArrayToHex(Helper.decodeString(zvtSimulatorTransaction.getCard().getBrand(), isCodepage437())))
                    + Helper.byteArrayToHex(Helper.decodeString(zvtSimulatorTransaction.getCard().getBrand(), isCodepage437()));


        if (getTraceNumberFormat() == 2)
            message += BMP.TRACE + zvtSimulatorTransaction.getTracenumber();

        // The TLV container is added only after a registration announced TLV support.
        if (isUseTLV()) {
            String reference = "";
            if (isUseReference && zvtSimulatorTransaction.getReference() != null) {
                reference = Helper.byteArrayToHex(Helper.decodeString(String.valueOf(zvtSimulatorTransaction.getReference()), isCodepage437()));

                // Reference value bytes are wrapped as tag, TLV length and value.
                reference = TAG.REFERENCE +
                        Helper.calcTLVLength(reference)
                        + reference;
            }

            // The payment type is a nested object: its value is the card-technology TLV followed
            // by the cardholder-authentication TLV, so the card technology appears only inside it.
            String cardTechnology = "", paymentType = "";
            if (zvtSimulatorTransaction.getCard() != null) {
                cardTechnology =
                        TAG.CARD_TECHNOLOGY
                                + Helper.calcTLVLength(zvtSimulatorTransaction.getCard().getZVTCardTechnology().toString())
                                + zvtSimulatorTransaction.getCard().getZVTCardTechnology().toString();

                String cardholderAuthentication =
                        cardTechnology
                                + TAG.CARDHOLDER_AUTHENTICATION
                                + Helper.calcTLVLength(zvtSimulatorTransaction.getCard().getZVTCardHolderAuthentication().toString())
                                + zvtSimulatorTransaction.getCard().getZVTCardHolderAuthentication().toString();

                paymentType =
                        TAG.PAYMENT_TYPE +
                                Helper.calcTLVLength(cardholderAuthentication)
                                + cardholderAuthentication;

            } else {
                // no card: contactless without cardholder authentication, except for diagnosis and administrative transactions
                if (zvtSimulatorTransaction.getCard() == null && !isDiagnoseTransaction && !isAdministrativeTransaction) {
                    // Transactions without a card, such as the simulated abort, are reported as
                    // NFC with no cardholder authentication; diagnosis and batch totals get no
                    // payment type.
                    cardTechnology =
                            TAG.CARD_TECHNOLOGY +
                                    Helper.calcTLVLength(CardTechnology.NFC.toString())
                                    + CardTechnology.NFC;

                    String cardholderAuthentication =
                            cardTechnology
                                    + TAG.CARDHOLDER_AUTHENTICATION
                                    + Helper.calcTLVLength(CardholderAuthentication.NO_CARDHOLDER_AUTHENTICATION.toString())
                                    + CardholderAuthentication.NO_CARDHOLDER_AUTHENTICATION;

                    paymentType =
                            TAG.PAYMENT_TYPE
                                    + Helper.calcTLVLength(cardholderAuthentication)
                                    + cardholderAuthentication;
                }
            }

            // Container order is reference, payment type, application data, then the long trace
            // number.
            String tlv = reference + paymentType;

            if (zvtSimulatorTransaction.getCard() != null &&
                    zvtSimulatorTransaction.getCard().getAppID() != null &&
                    !zvtSimulatorTransaction.getCard().getAppID().isEmpty()) {

                // The application object nests the application ID TLV and the preferred-name TLV;
                // the name is always converted with the code-page flag set to true.
                String application =
                        TAG.APPLICATION_ID
                                + Helper.calcTLVLength(zvtSimulatorTransaction.getCard().getAppID())
                                + zvtSimulatorTransaction.getCard().getAppID();


                String name = Helper.byteArrayToHex(Helper.decodeString(zvtSimulatorTransaction.getCard().getPrefAppName(), true));
                application +=
                        TAG.APPLICATION_PREFFERED_NAME
                                + Helper.calcTLVLength(name)
                                + name;

                application =
                        TAG.APPLICATION +
                                Helper.calcTLVLength(application) +
                                application;

                tlv += application;
            }

            // With format 1 the long trace number is added for any transaction with an amount and
            // for diagnosis and batch totals.
            if (getTraceNumberFormat() == 1) {
                if (zvtSimulatorTransaction.getAmount() != null || isDiagnoseTransaction || isAdministrativeTransaction)
                    tlv +=
                            TAG.TRACE_NUMBER_LONG +
                                    Helper.calcTLVLength(zvtSimulatorTransaction.getTracenumber())
                                    + zvtSimulatorTransaction.getTracenumber();
            }

            // The container's own length is computed over the whole concatenated content.
            message += BMP.TLV_CONTAINER
                    + Helper.calcTLVLength(tlv)
                    + tlv;
        }


        return ControlField.STATUS_INFORMATION
                + Helper.calcAPDULength(message)
                + message;
    }

    //---------------------------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------------------------
    /**
     * @see at.evronix.pos.gateway.GatewayProtocolBase#getProtocolType()
     */
    @Override
    public ProtocolType getProtocolType() {
        // Reported as a custom protocol type to the gateway base class.
        return ProtocolType.CUSTOM;
    }

    @Override
    public void setInputStream(InputStream is) {
        in = is;
    }

    @Override
    public void setOutputStream(OutputStream os) {
        out = os;
    }

    //---------------------------- Helper functions-----------------------------------------------
    //---------------------------------------------------------------------------------------------

    private String readMessage() {
        List<Byte> rawAPDU = new ArrayList<>();
        byte[] b = null;
        try {
            byte CLASS = readByte();
            // readByte narrows the stream's -1 end-of-stream value to the byte -1.
            if (CLASS == -1) {
                try {
                    log.debug("Client closed socket");
                    // If closing fails the stack trace is printed and reading continues with the
                    // next bytes.
                    this.getClientSocket().close();
                    return "";
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            rawAPDU.add(CLASS);                     // 1st byte: Class
            rawAPDU.add(readByte());        // 2nd byte: Instr
            byte b3 = readByte();
            rawAPDU.add(b3);            // 3rd byte: length
            int realAPDULength = 0;

            // 3rd byte = 0xFF if real APDU length >= 256
            if (Helper.getUnsignedByte(b3) == 0xFF) {
                byte b4 = readByte();
                byte b5 = readByte();
                rawAPDU.add(b4);    // 4th byte: length
                rawAPDU.add(b5);    // 5th byte: length
                // Low byte first, e.g. FF 2C 01 gives 0x012C = 300 payload bytes.
                realAPDULength = (Helper.getUnsignedByte(b5) << 8) + Helper.getUnsignedByte(b4);
            } else {
                realAPDULength = Helper.getUnsignedByte(b3);
            }

            // The payload is read with the same per-byte timeout as the header.
            for (int i = 0; i < realAPDULength; i++)
                rawAPDU.add(readByte());


        } catch (TimeoutException e) {
            log.error("Timeout: " + e.getMessage());
            return null;
        }

        b = new byte[rawAPDU.size()];
        int i = 0;
        for (Byte B : rawAPDU) {
            b[i] = B;
            ++i;
        }

        log.debug("[RECV - HEX] << " + Helper.byteArrayToHex(b));

        return Helper.byteArrayToHex(b);
    }

    protected byte readByte() throws TimeoutException {
        return readByte(TIMEOUT4);
    }

    /**
     * Runs the blocking in.read() on a new single-thread executor for each byte so that Future.get
     * can enforce the timeout. A timeout cancels the task, shuts the executor down and rethrows
     * TimeoutException; an interruption or execution failure returns 0, and an IOException inside
     * the task also yields 0.
     */
    protected byte readByte(int timeoutMiliseconds) throws TimeoutException {

        // A zero or negative timeout falls back to three minutes.
        if (timeoutMiliseconds <= 0) timeoutMiliseconds = TIMEOUT4;

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Integer> future = executor.submit(new Callable<Integer>() {

            int tmp = 0;

            @Override
            public Integer call() {

                try {
                    tmp = in.read();
                } catch (IOException e) { // not used ...
                }

                return tmp;
            }
        });
        int buffer = 0;
        try {
            buffer = future.get(timeoutMiliseconds, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException e) {
            future.cancel(true);
            executor.shutdown();
            // buffer is still 0 here, so this path returns a zero byte.
            return (byte) buffer;
        } catch (Throwable e) {
            future.cancel(true);
            executor.shutdown();
            // Rethrows the TimeoutException, after the task and executor are cleaned up, to
            // readMessage.
            throw e;
        }


        future.cancel(true);
        executor.shutdown();
        return (byte) buffer;
    }

    protected void sendPositiveACK() {
        send(POSITIVE_ACK);
    }

    protected void sendNegativeACK() {
        // Default error code for frame and length errors.
        sendNegativeACK("9A00");
    }

    /**
     * The frame is "84", the code and "00", e.g. "83" becomes "848300"; it is written once with no
     * delay and no wait for an ACK, after the stored receipt copy is deleted.
     */
    protected void sendNegativeACK(String errorcode) {
        ReceiptGenerator.deleteReceiptCopy();
        send("84" + errorcode + "00");
    }

    /**
     * Completion form follows lastTransaction: none gives a fixed error completion, result code
     * "00" the standard completion, and any other code an error completion carrying it, e.g. "05"
     * gives "061E0105".
     */
    protected void sendCompletion(int millis) {
        if (lastTransaction == null)
            sendMessage("061E016C", millis); // completion error code without a transaction

        else if (lastTransaction.getRc().getRC().equals("00"))
            sendMessage("060F00", millis); // standard Completion

        else
            sendMessage("061E01" + lastTransaction.getRc().getRC(), millis); // custom Completion Errorcode
    }

    /**
     * Waits millis, writes the message, then reads replies; each reply that is not the positive
     * ACK, including a null from a read timeout, triggers a resend, up to three resends.
     */
    protected void sendMessage(String message, int millis) {
        int iterations = 0, maxIterations = MAX_BLOCKREPEATS;
        boolean success;

        terminalCompute(millis);

        if ((success = send(message)))
            while (iterations < maxIterations && !Objects.equals(readMessage(), POSITIVE_ACK)) {
                success = send(message);
                ++iterations;
            }
    }

    /**
     * Converts the hex text to bytes, writes and flushes; an IOException is printed and reported
     * as false.
     */
    private boolean send(String message) {

        boolean success = false;
        log.debug("[SEND - HEX] >> " + message);
        try {
            out.write(Helper.hexStringToByteArray(message));
            out.flush();
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * The whole APDU must be exactly the length byte plus the three header bytes, e.g. length byte
     * 0x05 requires eight bytes.
     */
    private boolean checkAPDULength(byte[] apduAsBytes) {
        log.debug("Check APDU length");

        // TODO: 3rd byte = 0xFF if real APDU length >= 256
        int realAPDULength = apduAsBytes[2] + 3;

        if (apduAsBytes.length == realAPDULength) {
            log.debug("APDU length ok");
            return true;
        } else {
            log.warn("APDU length not ok!");
            return false;
        }
    }

    /**
     * Walks the data area field by field using the BMP table's tag, type and fixed length, and
     * returns the hex value of the first field with the requested tag. Fields before it are parsed
     * and skipped; the walk stops at an unknown tag or too few bytes, and an empty string means
     * not found. Reversal and refund requests skip a three-byte password first.
     */
    private String findBMP(BMP bmp, byte[] apduAsBytes) {

        if (apduAsBytes.length > 3) {
            String value = "";
            LinkedList<Byte> apduAsList = new LinkedList<Byte>();
            int offset = 3; // direct start behind CC, INSTR, length byte
            if (Helper.getUnsignedByte(apduAsBytes[2]) == 0xFF)
                offset += 2; // three byte length in APDU

            int cc = Helper.getUnsignedByte(apduAsBytes[0]);
            int instr = Helper.getUnsignedByte(apduAsBytes[1]);

            if ((cc == ControlField.REVERSAL.CLASS && instr == ControlField.REVERSAL.INSTR))
                offset += 3; //3 Bytes password

            if ((cc == ControlField.REFUND.CLASS && instr == ControlField.REFUND.INSTR))
                offset += 3; //3 Bytes password

            while (offset < apduAsBytes.length) {
                apduAsList.add(apduAsBytes[offset]);
                ++offset;
            }
            if (apduAsList.isEmpty()) return "";
            boolean success = false;
            do {
                success = false;

                for (BMP b : BMP.values()) {

                    if (Helper.getUnsignedByte(apduAsList.get(0)) == b.BMP) {
                        int length = b.length;
                        if (b.type.equals("LLVAR")) {
                            if (apduAsList.size() < 3) break;
                            // LLVAR length bytes are printed as hex and the F nibbles dropped,
                            // e.g. F1 F2 gives "F1F2", then "12", a length of 12.
                            value = String.format("%X%X", apduAsList.get(1), apduAsList.get(2));
                            apduAsList.subList(1, 3).clear();
                            try {
                                length = Integer.parseInt(value.replaceAll("F", ""));
                            } catch (NumberFormatException e) {
                                break;
                            }
                        } else if (b.type.equals("LLLVAR")) {
                            if (apduAsList.size() < 4) break;
                            value = String.format("%X%X%X", apduAsList.get(1), apduAsList.get(2), apduAsList.get(3));
                            apduAsList.subList(1, 4).clear();
                            try {
                                length = Integer.parseInt(value.replaceAll("F", ""));
                            } catch (NumberFormatException e) {
                                break;
                            }

                        } else if (b.type.equals("TLV")) {

                            if (apduAsList.size() < 2) break;

                            // TLV lengths: below 0x81 the byte is the length, 0x81 means the next
                            // byte holds it, and 0x82 means the next two bytes hold it, high byte
                            // first.
                            if (Helper.getUnsignedByte(apduAsList.get(1)) < 0x81) {
                                length = Helper.getUnsignedByte(apduAsList.get(1));
                                apduAsList.subList(1, 2).clear();

                            } else if (Helper.getUnsignedByte(apduAsList.get(1)) == 0x81) { // continue with next byte
                                if (apduAsList.size() < 3) break;
                                length = Helper.getUnsignedByte(apduAsList.get(2));
                                apduAsList.subList(1, 3).clear();

                            } else if (Helper.getUnsignedByte(apduAsList.get(1)) == 0x82) { // continue with two bytes
                                if (apduAsList.size() < 4) break;
                                length = (Helper.getUnsignedByte(apduAsList.get(2)) << 8) + Helper.getUnsignedByte(apduAsList.get(3));
                                apduAsList.subList(1, 4).clear();
                            }
                        }

                        // Stops parsing when the stated length is more than the remaining bytes.
                        if (length < 0 || apduAsList.size() < length + 1) break;

                        value = Helper.byteArrayToHex(Helper.byteListToByteArray(new LinkedList<Byte>(apduAsList.subList(1, length + 1))));
                        // The tag byte and its value are consumed before the next field is
                        // examined.
                        apduAsList.subList(0, length + 1).clear();

                        if (bmp == b) return value;

                        success = true;
                        break;
                    }
                }
                // No known BMP starts the remaining data, so the walk ends and the rest is only
                // logged.
                if (!success) {
                    log.warn("Can't parse all BMPs: " + Helper.byteArrayToHex(Helper.byteListToByteArray(apduAsList)));
                }
            }
            while (apduAsList.size() > 0 && success);

        }


        return "";
    }

    /**
     * Parses the TLV container found by findBMP and returns the hex value of the first object
     * whose tag equals the requested one. Constructed objects are entered rather than skipped, so
     * nested tags are found too. Truncated data or a missing tag yields an empty string.
     */
    private String findTAG(TAG tag, byte[] apduAsBytes) {
        byte[] apduAsBytesTAG = Helper.hexStringToByteArray(findBMP(BMP.TLV_CONTAINER, apduAsBytes));

        LinkedList<Byte> tlvList = new LinkedList<Byte>();

        for (int i = 0; i < apduAsBytesTAG.length; ++i)
            tlvList.add(apduAsBytesTAG[i]);

        boolean constructed;
        int length;

        while (tlvList.size() > 0) {

            do {
                if (tlvList.isEmpty()) return "";
                // bit 6 of the tag: constructed data object
                constructed = BitSet.valueOf(new byte[]{tlvList.get(0)}).get(5);

                // Multi-byte tags are built by appending each following byte in hex, e.g. 1F 10
                // gives 0x1F10 because 0x10 has its top bit clear.
                int tlvTag = tlvList.get(0);
                int ctrElementsTLV = 1;
                if (tlvList.get(0) == 0x1F || tlvList.get(0) == 0xFF)
                    do {
                        if (ctrElementsTLV >= tlvList.size()) return "";
                        BitSet bmpAsBitSet = BitSet.valueOf(new byte[]{tlvList.get(ctrElementsTLV)});
                        tlvTag = Integer.parseInt(
                                String.format("%02X", tlvTag) + String.format("%02X", tlvList.get(ctrElementsTLV)),
                                16);
                        ++ctrElementsTLV;
                        // Further tag bytes follow only while the current one has its 0x80 bit
                        // set.
                        if (!bmpAsBitSet.get(7)) break;
                    } while (true);

                tlvList.subList(0, ctrElementsTLV).clear();

                if (tlvList.isEmpty()) return "";

                if (Helper.getUnsignedByte(tlvList.get(0)) < 0x81) {
                    length = Helper.getUnsignedByte(tlvList.get(0));
                    tlvList.subList(0, 1).clear();
                } else if (Helper.getUnsignedByte(tlvList.get(0)) == 0x81) {
                    if (tlvList.size() < 2) return "";
                    length = Helper.getUnsignedByte(tlvList.get(1));
                    tlvList.subList(0, 2).clear();
                } else if (Helper.getUnsignedByte(tlvList.get(0)) == 0x82) {
                    if (tlvList.size() < 3) return "";
                    length = (Helper.getUnsignedByte(tlvList.get(1)) << 8) + Helper.getUnsignedByte(tlvList.get(2));
                    tlvList.subList(0, 3).clear();
                } else length = 0;

                // A length longer than the remaining data ends the search.
                if (length > tlvList.size()) return "";

                byte[] value = new byte[length];

                for (int ctr = 0; ctr < length; ++ctr) value[ctr] = tlvList.get(ctr);

                // A primitive value is consumed, while a constructed one stays so that the next
                // pass reads its first child.
                if (!constructed) tlvList.subList(0, length).clear();

                if (tag.TAG == tlvTag) return Helper.byteArrayToHex(value);

            } while (constructed);
        }
        return "";
    }

    /**
     * Sleeps to simulate processing time; with the no-wait option every delay becomes 200 ms,
     * including those in sendMessage. An interruption is logged and the flow continues.
     */
    private void terminalCompute(long millis) {
        if (terminalComputeNoWaitTime) millis = 200;

        try {
            Thread.sleep(millis);
        } catch (Exception e) {
            log.error(e.getMessage());
        }

    }
}
