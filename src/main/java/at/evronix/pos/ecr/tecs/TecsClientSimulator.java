/*
 * Simulates a card payment terminal that speaks a fixed-length text protocol. processInput parses
 * each request into a TecsSimulatorTransaction and checks its TID and password against values
 * loaded from a properties file. It then dispatches on the message type and returns one
 * length-prefixed response string, while intermediate status frames go straight to the output
 * stream through send. Configuration, two turnover lists used for end-of-day totals, and a history
 * list that cancellations and captures search are all static, so every instance shares them.
 */
package at.evronix.pos.ecr.tecs;

import at.evronix.helper.CardTechnology;
import at.evronix.helper.I18n;
import at.evronix.helper.StringHelper;
import at.evronix.helper.TestCards;
import at.evronix.pos.gateway.GatewayProtocolBase;
import at.evronix.pos.gateway.ProtocolType;
import at.evronix.pos.logger.ILogger;
import at.evronix.pos.logger.LogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * The Tecs Client Simulator class is responsible for simulating the communication between the POS system and a TECS terminal.
 * It processes incoming requests, performs transactions, and generates responses based on the simulated terminal behavior.
 * This class supports various message types, including terminal status, purchase, credit note, cancellation, close batch, diagnosis, and kill application.
 */
public class TecsClientSimulator extends GatewayProtocolBase {

    /**
     * Static, but reassigned in every constructor before loadConfig runs, because loadConfig logs
     * through it.
     */
    private static ILogger log;

    /**
     * Copied into approved purchases and reversals, and written as a 12-character field in the
     * response.
     */
    private static final String OPERATOR_ID = "00000542980 ";

    /**
     * Serial number copied into approved purchases and reversals, and cut or padded to 9
     * characters in the response.
     */
    private static final String SERIAL_NO = "00 012 80";
    /**
     * Written into approved transactions; the response left-pads it with zeros to 15 characters.
     */
    private static final String VU = "3510000001";

    // Config parameter
    private static String tid = "";
    /**
     * Stays null until a properties file loads, and then every request fails the password check
     * with INVALID_TERMINAL.
     */
    private static String password;
    private static String terminalLanguage;
    /**
     * Keeps its default of true only if the properties file cannot be read, because a successful
     * load parses a missing property as false.
     */
    private static boolean terminalComputeNoWaitTime = true;
    /**
     * When set, purchases stream a sequence of status frames before approval, and credit notes are
     * rejected.
     */
    private static boolean unattendedMode;
    /**
     * Allows a face-to-face cancellation for any amount up to the original amount instead of only
     * the exact amount.
     */
    private static boolean partialCancelAllowed;
    /**
     * Switches card identification from PAN plus expiry to test-card references, both in requests
     * and in responses.
     */
    private static boolean useCardToken;

    private InputStream in;
    private OutputStream out;

    // TurnOver for TID:
    private static List<TecsSimulatorTransaction> turnOverCredit = new LinkedList<>();
    /**
     * Collects approved credit notes; CLOSE_BATCH reports them as the debit side of the totals.
     */
    private static List<TecsSimulatorTransaction> turnOverDebit  = new LinkedList<>();
    /**
     * Every processed request is appended here, failures included, and this class never clears it;
     * cancellation and capture search it for their original.
     */
    private static List<TecsSimulatorTransaction> transactions = new ArrayList<>();

    /**
     * Constructs a new TecsClientSimulator instance and initializes the logger.
     * Load the config if tid from config is empty
     */
    public TecsClientSimulator() {
        log = LogManager.getLogger();
        // Config is loaded once and shared; after resetConfig empties tid, the next construction
        // reloads it.
        if (tid.isEmpty()) loadConfig();
    }

    /**
     * Loads the configuration settings from a properties file.
     */
    private static void loadConfig() {
        try {
            Properties properties = new Properties();
            // The file name is relative, so it is resolved against the process working directory.
            properties.load(new FileInputStream(new File("evronix.gateway.properties")));

            // Missing TID defaults to eight zeros; spaces left by padding become zeros, so "
            // 1234" turns into "00001234".
            tid = StringHelper.padLeft(properties.getProperty("evronix.tid", "00000000"), 8).replace(' ', '0');
            // Padded to 8 characters but spaces are kept, so a configured password must match the
            // request field including its padding.
            password = StringHelper.padLeft(properties.getProperty("evronix.tecs.password", "        "), 8);

            // A missing terminalLanguage property keeps the current language setting. Only
            // IOException is caught here.
            String language = properties.getProperty("evronix.terminalLanguage");
            if (language != null) terminalLanguage = language.toUpperCase();

            // Boolean.parseBoolean yields false for a missing or non-"true" value, so each flag is
            // off unless set explicitly.
            terminalComputeNoWaitTime = Boolean.parseBoolean(properties.getProperty("evronix.terminalComputeNoWaitTime"));
            partialCancelAllowed = Boolean.parseBoolean(properties.getProperty("evronix.tecs.partialCancelAllowed"));
            unattendedMode = Boolean.parseBoolean(properties.getProperty("evronix.tecs.unattendedMode"));
            useCardToken = Boolean.parseBoolean(properties.getProperty("evronix.tecs.useCardToken"));

            // Applied after all flags are read, and only once some language is known.
            if (terminalLanguage != null) I18n.setLanguage(terminalLanguage);
        } catch (IOException e) {
            // tid stays empty on a first failed load, so the next constructor tries again.
            log.warn("Can't load zvt config params! " + e.getMessage());
        }

        log.debug("TECS Client Config");
        log.debug("-----------------");
        log.debug("Terminal ID (TID): " + tid);
        // The password value is never written to the log.
        log.debug("Terminal Password: ********");
        log.debug("Terminal Language: " + terminalLanguage);
        log.debug("Unattended Mode: " + unattendedMode);
        log.debug("Partial Cancel allowed: " + partialCancelAllowed);
        log.debug("Use Card Token: " + useCardToken);
        log.debug("No wait time while terminal compute: " + terminalComputeNoWaitTime);
    }

    /**
     * Gets the terminal ID (TID).
     *
     * @return The terminal ID (TID).
     */
    protected static String getTid() {
        return tid;
    }

    /**
     * Gets the terminal password.
     *
     * @return The terminal password.
     */
    protected static String getPassword() {
        return password;
    }

    /**
     * Gets the terminal language.
     *
     * @return The terminal language.
     */
    protected static String getTerminalLanguage() {
        return terminalLanguage;
    }

    /**
     * Reset the config by clearing the terminal ID (TID).
     */
    public static void resetConfig() {
        // Emptying tid makes the next constructor call loadConfig again.
        tid = "";
    }

    /**
     * Converts the specified amount to cents, formatted as a plain digit string.
     *
     * @param amount The amount to convert.
     * @return The amount in cents as a string.
     */

    private static String getBCDAmount(double amount) {
        // The double product feeds BigDecimal, and the "#" pattern prints no fraction or grouping,
        // rounding half-even, so 12.5 becomes "1250" and 3.0 becomes "300".
        BigDecimal bcdAmount = BigDecimal.valueOf(amount * 100);
        DecimalFormat df = new DecimalFormat("#");
        df.setDecimalSeparatorAlwaysShown(false);

        return df.format(bcdAmount);
    }

    /**
     * Builds the transaction and validates its credentials, then runs the branch for its message
     * type, which may sleep and send status frames. Finally it records the result in the history
     * and sends a closing DATA_EXCHANGE_END frame before returning the final response string.
     */
    @Override
    public String processInput(String input) {
        log.debug("TecsClientSimulator started...");
        log.debug("[REQ >>] " + input);
        log.debug("Evaluate request string for consistency...");

        TecsSimulatorTransaction transaction;
        try {
            // A malformed request makes the constructor throw IllegalArgumentException; the reply
            // then uses transaction id "0" with INVALID_MESSAGE and is not added to the history.
            transaction = new TecsSimulatorTransaction(input);
        } catch (IllegalArgumentException e) {
            log.warn(e.getMessage());
            return generateResponse(new TecsSimulatorTransaction("0", TecsMessageType.TRANSACTION_RESPONSE
                    ), ResponseCodes.INVALID_MESSAGE) ;
        }

        ResponseCodes rc = ResponseCodes.OK;

        // The failed-check code survives only in branches that never assign rc; TERMINAL_STATUS,
        // CLOSE_BATCH, DIAGNOSIS, KILL_APPLICATION and the card-token path overwrite it.
        if (!transaction.getPassword().equals(password) || !transaction.getTid().equals(tid)) {
            rc = ResponseCodes.INVALID_TERMINAL;
            log.warn("Terminal ID (TID) or Password not match! Expected TID " + tid + " got from request: " + transaction.getTid());
        }

        // "N" stays for every outcome except an approved purchase or credit note with a FACE2FACE,
        // PRE_AUTHORIZATION or MOTO origin.
        String txType = "N";

        switch (transaction.getMessageType()) {
            case TERMINAL_STATUS:
                // Sleeps 500 ms, or 200 ms in no-wait mode, and then always reports PINPAD_READY.
                terminalCompute(500);
                rc = ResponseCodes.PINPAD_READY;
                break;

            case PURCHASE:
            case PURCHASE_WITH_TIP:
            case CREDIT_NOTE:
                // Random default card, replaced below when a token or a trigger amount selects a
                // specific one.
                TestCards card = TestCards.getRandomTestCard();

                if(useCardToken && !StringHelper.isNullOrEmpty(transaction.getCardNumber())) {
                    // Only the part before the first underscore is the token, upper-cased, so
                    // "abc_x" is looked up as "ABC".
                    String cardToken = transaction.getCardNumber().toUpperCase().split("_")[0];
                    if (TestCards.checkCardReference(cardToken)) {
                        rc = ResponseCodes.OK;
                        card = TestCards.getTestCardByCardReference(cardToken);
                    } else {
                        rc = ResponseCodes.INVALID_MESSAGE;
                    }
                } else {
                    // Trigger amounts are compared by exact double equality; 99.0 or 9.9 yields
                    // TRANSACTION_CANCELLED, 99.1 or 9.1 a device error, and the 98.x, 8.x, 97.x
                    // and 7.x amounts pick a specific test card. Any other amount keeps the random
                    // card.
                    if (transaction.getAmount() == 99.0 || transaction.getAmount() == 9.9) {
                        rc = ResponseCodes.TRANSACTION_CANCELLED;
                    } else if (transaction.getAmount() == 99.1 || transaction.getAmount() == 9.1) {
                        rc = ResponseCodes.PINPAD_DEVICE_ERROR;
                    } else if (transaction.getAmount() == 98.0 || transaction.getAmount() == 8.0) {
                        card = TestCards.getCreditCard();
                    } else if (transaction.getAmount() == 98.1 || transaction.getAmount() == 8.1) {
                        card = TestCards.getMasterCard();
                    } else if (transaction.getAmount() == 98.2 || transaction.getAmount() == 8.2) {
                        card = TestCards.getVisa();
                    } else if (transaction.getAmount() == 98.3 || transaction.getAmount() == 8.3) {
                        card = TestCards.getSignatureBasedCreditCard();
                    } else if (transaction.getAmount() == 97.0 || transaction.getAmount() == 7.0) {
                        card = TestCards.getDebitCard();
                    } else if (transaction.getAmount() == 97.1 || transaction.getAmount() == 7.1) {
                        card = TestCards.getMaestro();
                    } else if (transaction.getAmount() == 97.2 || transaction.getAmount() == 7.2) {
                        card = TestCards.getMasterCardDebit();
                    } else if (transaction.getAmount() == 97.3 || transaction.getAmount() == 7.3) {
                        card = TestCards.getMaestroCtlsNoCVM();
                    } else if (transaction.getAmount() == 97.4 || transaction.getAmount() == 7.4) {
                        card = TestCards.getMaestroCtlsPin();
                    } else if (transaction.getAmount() == 97.5 || transaction.getAmount() == 7.5) {
                        card = TestCards.getMaestroChipPin();
                    }
                }

                // Checked after card selection, so in unattended mode a credit note is rejected
                // whatever card or amount it carries.
                if (unattendedMode && transaction.getMessageType().equals(TecsMessageType.CREDIT_NOTE)) {
                    rc = ResponseCodes.INVALID_MESSAGE_TYPE;
                }

                if (rc == ResponseCodes.OK) {

                    // Each status frame reuses one status-message transaction with a zero auth
                    // code, so only its response code changes between frames.
                    if (unattendedMode) {
                        TecsSimulatorTransaction tmpTransaction = new TecsSimulatorTransaction(transaction.getTransactionId(), TecsMessageType.STATUS_MESSAGE);
                        tmpTransaction.setAuthCode("000000000");

                        // Wait for card inserted
                        terminalCompute(3000);
                        log.info("Card inserted by customer");
                        send(generateResponse(tmpTransaction, ResponseCodes.TX_INITIALSE));

                        terminalCompute(500);
                        send(generateResponse(tmpTransaction, ResponseCodes.TX_IN_PROGRESS));

                        terminalCompute(500);
                        send(generateResponse(tmpTransaction, ResponseCodes.STATUS_MESSAGE_SALE));

                        terminalCompute(500);
                        send(generateResponse(tmpTransaction, ResponseCodes.DATA_EXCHANGE_START));

                        terminalCompute(1000);
                        send(generateResponse(tmpTransaction, ResponseCodes.DATA_EXCHANGE_END));
                    } else {
                        // Wait some seconds to simulate card
                        terminalCompute(5000);
                    }

                    // FACE2FACE and PRE_AUTHORIZATION map to "L" and MOTO to "O"; any other origin
                    // leaves "N".
                    switch (transaction.getTransactionOriginIdentifier()) {
                        case FACE2FACE:
                        case PRE_AUTHORIZATION:
                            txType = "L";
                            break;
                        case MOTO:
                            txType = "O";
                            break;
                    }

                    // Purchases (with or without tip) count toward the credit turnover. Pre-authorisations
                    // are left out until a capture adds them, and credit notes go to the debit
                    // turnover.
                    if ((transaction.getMessageType() == TecsMessageType.PURCHASE || transaction.getMessageType() == TecsMessageType.PURCHASE_WITH_TIP) && transaction.getTransactionOriginIdentifier() != TecsTxOriginIdentifier.PRE_AUTHORIZATION) {
                        turnOverCredit.add(transaction);
                    } else if (transaction.getMessageType() == TecsMessageType.CREDIT_NOTE) {
                        turnOverDebit.add(transaction);
                    }

                    transaction.setTxType(txType);
                    if (useCardToken) {
                        // Without tokens the card appears as PAN and expiry joined by an
                        // underscore.
                        transaction.setCardNumber(card.getCardReferenceLongFormat());
                    } else {
                        transaction.setCardNumber(card.getPan() + "_" + card.getExp());
                    }
                    transaction.setCardIssuer("PAYCO UPC;" + card.getBrand());
                    transaction.setEcrData(";");
                    // MOTO transactions skip the card's own cardholder verification text and get a
                    // fixed "NO CVM" text and a receipt footer.
                    if (transaction.getTransactionOriginIdentifier() == TecsTxOriginIdentifier.MOTO) {
                        transaction.setCardHolderAuthentication("NO CVM");
                        transaction.setReceiptFooter("MOTO;");
                    } else {
                        transaction.setCardHolderAuthentication(card.getZVTCardHolderAuthentication().getCardHolderAuthenticationText());
                    }
                    // The values below are random: STAN, auth code and RRN are decimal digits,
                    // while AC and CVM are hexadecimal.
                    transaction.setAid(card.getAppID());
                    transaction.setAc(getCrypto());
                    transaction.setCvm(getCVM());
                    transaction.setRrn(getRRN());
                    transaction.setStan(getStan());
                    transaction.setAuthCode(getAuthCode());
                    transaction.setSerialNo(SERIAL_NO);
                    transaction.setOeratorId(OPERATOR_ID);
                    transaction.setVu(VU);
                    transaction.setCtls(card.getZVTCardTechnology() == CardTechnology.NFC);
                    transaction.setAuthCode(getAuthCode());
                }
                break;

            case CANCELLATION:
            case CAPTURE:
                if (rc == ResponseCodes.OK) {
                    // The CANCELLATION and CAPTURE flags are fixed by the request itself;
                    // isFace2Face and isPreAuth are filled in while the history is scanned.
                    boolean isCancel = transaction.getMessageType().equals(TecsMessageType.CANCELLATION);
                    boolean isCancelWithFace2Face = isCancel && transaction.getTransactionOriginIdentifier().equals(TecsTxOriginIdentifier.FACE2FACE);
                    boolean isCapture = transaction.getMessageType().equals(TecsMessageType.CAPTURE);
                    boolean isCapwithCapture = isCapture && transaction.getTransactionOriginIdentifier().equals(TecsTxOriginIdentifier.CAPTURE);
                    boolean isFace2Face = false;
                    boolean isPreAuth = false;

                    TecsSimulatorTransaction oldTransaction = null;

                    // The first history entry that matches wins. It must be an OK purchase with a
                    // FACE2FACE or PRE_AUTHORIZATION origin, or an OK credit note, and its id must
                    // equal the request's original transaction id. After a break, isFace2Face and
                    // isPreAuth describe that match.
                    Iterator<TecsSimulatorTransaction> iterator = transactions.iterator();
                    while (iterator.hasNext()) {
                        TecsSimulatorTransaction tr = iterator.next();
                        isFace2Face = tr.getMessageType().equals(TecsMessageType.PURCHASE) && tr.getTransactionOriginIdentifier().equals(TecsTxOriginIdentifier.FACE2FACE);
                        isPreAuth = tr.getMessageType().equals(TecsMessageType.PURCHASE) && tr.getTransactionOriginIdentifier().equals(TecsTxOriginIdentifier.PRE_AUTHORIZATION);

                        if ((isFace2Face || isPreAuth || tr.getMessageType().equals(TecsMessageType.CREDIT_NOTE)) && tr.getTransactionId().equals(transaction.getOriginalTransactionId())
                                && tr.getRc().getRC().equals(ResponseCodes.OK.getRC())) {
                            oldTransaction = tr;
                            break;
                        }
                    }

                    // With no matching original, the reply is INVALID_TRANSACTION with blank ECR
                    // data and a zero auth code.
                    if (oldTransaction == null) {
                        rc = ResponseCodes.INVALID_TRANSACTION;
                        transaction.setEcrData(";");
                        transaction.setAuthCode("000000000");
                    } else if (oldTransaction.isProcessed() && (isFace2Face || oldTransaction.getMessageType().equals(TecsMessageType.CREDIT_NOTE)) && isCancelWithFace2Face) {
                        rc = ResponseCodes.TRANSACTION_ALREADY_CANCELLED;
                        transaction.setProcessed(true);
                        transaction.setOriginalStan(oldTransaction.getStan());
                        transaction.setRrn(oldTransaction.getRrn());
                    } else if (
                            (oldTransaction.getTransactionSourceId().equals(transaction.getTransactionSourceId()) && (isFace2Face || isPreAuth)
                                    && isCancelWithFace2Face && (partialCancelAllowed && transaction.getAmount() <= oldTransaction.getAmount() || oldTransaction.getAmount().equals(transaction.getAmount())))
                                    || (oldTransaction.getMessageType().equals(TecsMessageType.CREDIT_NOTE) && oldTransaction.getAmount().equals(transaction.getAmount()))
                                    || (isPreAuth && isCapwithCapture && transaction.getAmount() <= oldTransaction.getAmount())) {
                        // The original is accepted in three cases. A face-to-face cancel of a
                        // purchase from the same source id needs an equal amount, or a lower one
                        // if partial cancel is allowed. A credit-note original needs an equal
                        // amount. A capture of a pre-authorisation needs an amount no higher than
                        // the original, so 30.00 against 50.00 passes. Marking the original
                        // processed sends a repeated cancel to the already-cancelled branch.
                        oldTransaction.setProcessed(true);
                        // The original was just marked processed, so this logs whenever a
                        // face-to-face cancel targets a pre-authorisation.
                        if (isCancelWithFace2Face && isPreAuth && oldTransaction.isProcessed()) {
                            log.error("Do not try to cancel a capture transaction! - Cancel the former preAuth!");
                        }
                        // Holds the request's transaction id for the copy below, not the terminal
                        // id.
                        String tid = transaction.getTransactionId();
                        // The reply is a copy of the original carrying the request's id, with the
                        // original's STAN as the original STAN and a fresh STAN of its own.
                        transaction = new TecsSimulatorTransaction(oldTransaction);
                        transaction.setTransactionId(tid);
                        transaction.setTxType(txType);
                        transaction.setOriginalTransactionId(oldTransaction.getTransactionId());
                        transaction.setOriginalStan(oldTransaction.getStan());
                        transaction.setStan(getStan());
                        transaction.setSerialNo(SERIAL_NO);
                        transaction.setOeratorId(OPERATOR_ID);
                        transaction.setVu(VU);
                        // Captures are added to the credit turnover; cancels instead remove the
                        // original, matched by transaction id, from both turnover lists.
                        List<TecsSimulatorTransaction> transactionList = turnOverCredit;
                        TecsSimulatorTransaction toRemove = null;
                        if (isCancelWithFace2Face) {
                            for (TecsSimulatorTransaction tmpTransaction:
                                    transactionList) {
                                if (tmpTransaction.getTransactionId().equals(transaction.getOriginalTransactionId())) {
                                    toRemove = tmpTransaction;
                                }
                            }
                            // If no entry matched, toRemove is null here and the removal changes
                            // nothing.
                            turnOverCredit.remove(toRemove);
                            for (TecsSimulatorTransaction tmpTransaction:
                                    turnOverDebit) {
                                if (tmpTransaction.getTransactionId().equals(transaction.getOriginalTransactionId())) {
                                    toRemove = tmpTransaction;
                                }
                            }
                            turnOverDebit.remove(toRemove);
                        } else {
                            transactionList.add(transaction);
                        }
                    } else if (isPreAuth && isCapwithCapture && transaction.getAmount() > oldTransaction.getAmount()) {
                        // Capture amount exceeds the pre-authorized amount
                        rc = ResponseCodes.AMOUT_TO_HIGH;
                        // Marks the rejected capture itself as processed and echoes the original
                        // STAN and RRN with the error code.
                        transaction.setProcessed(true);
                        transaction.setEcrData(";");
                        transaction.setAuthCode("000000000");
                        transaction.setOriginalStan(oldTransaction.getStan());
                        transaction.setRrn(oldTransaction.getRrn());
                    } else {
                        rc = ResponseCodes.INVALID_TRANSACTION;
                        transaction.setEcrData(";");
                        transaction.setAuthCode("000000000");
                    }
                    // Every cancel or capture outcome with valid credentials waits 1000 ms, or 200
                    // ms in no-wait mode.
                    terminalCompute(1000);
                }
                break;

            case CLOSE_BATCH:
                // End of day totals both turnover lists and then empties them, unless the ECR data
                // is "EOD=INFO;" (a totals query). A second close with no new sales therefore reports TECS_EOD_EMPTY.
                rc = ResponseCodes.TECS_EOD_OK;
                // Example: purchases of 10.00 and 5.50 and one credit note of 3.00 give
                // "EOD=TOTAL:2:1550:1:300;".
                double sumDebit = 0;
                double sumCredit = 0;
                int countCredit = 0;

                for (TecsSimulatorTransaction amount : turnOverCredit) {
                    sumCredit += amount.getAmount();
                    countCredit++;
                }

                int countDebit = 0;
                for (TecsSimulatorTransaction amount : turnOverDebit) {
                    sumDebit += amount.getAmount();
                    countDebit++;
                }

                // TECS_EOD_EMPTY replaces TECS_EOD_OK only when both lists are empty; the totals
                // string is still set, with zero counts.
                if (countDebit == 0 && countCredit == 0) rc = ResponseCodes.TECS_EOD_EMPTY;

                transaction.setEcrData("EOD=TOTAL:" + countCredit + ":" +  getBCDAmount(sumCredit) + ":" + countDebit + ":" + getBCDAmount(sumDebit) + ";");
                // Reads the ECR data straight from characters 200 to 450 of the raw input, so the
                // request must be at least 450 characters long. The totals are already in the
                // response before any reset.
                if (input.substring(200, 450).trim().equals("EOD=INFO;")) break;
                // New empty lists replace the old ones, so the next close starts from zero while
                // the history list keeps its own entries.
                turnOverDebit = new LinkedList<>();
                turnOverCredit = new LinkedList<>();
                break;

            case DIAGNOSIS:
                rc = ResponseCodes.KEEPALIVE_SUCCESSFULLY;
                // Fixed diagnostic key=value text is spread over the ECR data, receipt header,
                // receipt footer and bonus-points fields; only the TID, prefixed with "0", comes
                // from config.
                transaction.setEcrData("TID=0" + tid + ";HOST=tca.payco.example;PORT=23443;MEDIA=WIFI;NAT=1.30.0;APP=5.254.0;EMV=EMV Version 001;PKG=1.15.0;SWNAME=SUNMI_ANDROID_TC_AT_1111_1100T;");
                transaction.setReceiptHeader("IP=192.168.100.120;SM=255.255.255.0;GW=192.168.100.1;MAC=0C:25:76:4F:D3:C2;");
                transaction.setReceiptFooter("DNS1=192.168.100.1;DNS2=10.0.0.1;");
                transaction.setBonusPoints("SN=P211199V00034;HW=1.00;FW=1.5.3;BOOT=1.01;SDK=2.03;");
                break;

            case KILL_APPLICATION:
                // Only the response code is set; the simulator keeps running.
                rc = ResponseCodes.KILL_APP;
                break;

            default:
                // Any other message type is answered as unsupported with no further work.
                rc = ResponseCodes.INVALID_MESSAGE_TYPE;
                break;
        }

        // The code is stored before the history append, because the cancellation and capture
        // search matches only entries whose code is OK.
        transaction.setRc(rc);
        transactions.add(transaction);

        TecsSimulatorTransaction tmpTransaction = new TecsSimulatorTransaction(transaction.getTransactionId(), TecsMessageType.STATUS_MESSAGE);
        tmpTransaction.setAuthCode("000000000");
        // This closing frame follows every parseable request, so the caller sees it before the
        // returned final response.
        send(generateResponse(tmpTransaction, ResponseCodes.DATA_EXCHANGE_END));
        return generateResponse(transaction);
    }

    /**
     * Builds the response from the code stored on the transaction.
     */
    private String generateResponse(TecsSimulatorTransaction transaction) {
        return generateResponse(transaction, transaction.getRc());
    }

    /**
     * Concatenates the fields in a fixed order. Each "%-n.ns" left-justifies and cuts to exactly n
     * characters, so field positions stay stable whatever the content.
     */
    private String generateResponse(TecsSimulatorTransaction transaction, ResponseCodes rc) {
        // The transaction id is written as-is, without padding, so its length must already be
        // fixed for the later fields to land in place.
        String response = String.valueOf(transaction.getTransactionId());

        // Terminal-status and status-message transactions keep their own codes; every other type
        // answers with the transaction-response code.
        switch (transaction.getMessageType()) {
            case TERMINAL_STATUS:
                response += TecsMessageType.TERMINAL_STATUS.getCode();
                break;

            case STATUS_MESSAGE:
                response += TecsMessageType.STATUS_MESSAGE.getCode();
                break;

            default:
                response += TecsMessageType.TRANSACTION_RESPONSE.getCode();
                break;
        }

        response += transaction.getFormattedTransactionDateTime();
        response += String.format("%-9.9s", transaction.getAuthCode());
        response += String.format("%-4.4s", rc.getRC());
        response += String.format("%-80.80s", rc.getResponseText());
        response += String.format("%-2.2s", transaction.getTxType());
        response += String.format("%-40.40s", transaction.getCardNumber());
        response += String.format("%-40.40s", transaction.getCardIssuer());
        // An empty VU gives 15 blanks; otherwise padding is turned into zeros, so "3510000001"
        // becomes "000003510000001".
        response += (transaction.getVu().isEmpty() ? String.format("%-15.15s", "") : StringHelper.padLeft(transaction.getVu(), 15).replace(' ', '0'));
        response += String.format("%-12.12s", transaction.getOperatorId());
        response += String.format("%-9.9s", transaction.getSerialNo());
        // The original transaction id fills 20 characters, with zeros in place of padding spaces.
        response += StringHelper.padLeft(transaction.getOriginalTransactionId(), 20).replace(' ', '0');
        response += String.format("%-6.6s", transaction.getStan());
        response += String.format("%-6.6s", transaction.getOriginalStan());
        // Literal filler written into every response.
        response += "000";
        response += String.format("%-250.250s", transaction.getEcrData());
        // Blank-padded fields not filled by the simulator
        response += String.format("%-20.20s", "");
        response += String.format("%-20.20s", "");
        response += String.format("%-20.20s", "");
        response += String.format("%-25.25s", "");
        response += String.format("%-50.50s", "");
        response += String.format("%-100.100s", transaction.getReceiptHeader()); // Receipt Header
        response += String.format("%-100.100s", transaction.getReceiptFooter()); // Receipt Footer
        response += String.format("%-100.100s", transaction.getBonusPoints()); // Bonus points
        // Fixed block of twenty zeros that closes every response.
        response += "00000000000000000000";

        // Prefix with the total length, including the 4-digit length field itself
        return new StringBuilder().append(String.format("%04d", response.length() + 4)).append(response).toString();
    }

    /**
     * No-wait mode shortens every delay to 200 ms instead of skipping it; an interruption is
     * logged and the wait simply ends.
     */
    private void terminalCompute(long millis) {

        if (terminalComputeNoWaitTime) {
            millis = 200;
        }
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
    }

    /**
     * Six random decimal digits, so two transactions can share a STAN.
     */
    private String getStan() {
        return getRandomAlphanumeric(6, true);
    }

    /**
     * Six random decimal digits.
     */
    private String getAuthCode() {
        return getRandomAlphanumeric(6, true);
    }

    /**
     * Six random hexadecimal characters.
     */
    private String getCVM() {
        return getRandomAlphanumeric(6, false);
    }

    /**
     * Sixteen random hexadecimal characters used as the application cryptogram.
     */
    private String getCrypto() {
        return getRandomAlphanumeric(16, false);
    }

    /**
     * Twelve random decimal digits.
     */
    private String getRRN() {
        return getRandomAlphanumeric(12, true);
    }

    /**
     * Generates a random string of digits or hexadecimal characters
     * @return random string of the given length
     */
    private String getRandomAlphanumeric(int length, boolean numbersOnly) {
        String VALID_CHARACTERS;
        if (!numbersOnly) {
            VALID_CHARACTERS = "0123456789ABCDEF";
        } else {
            VALID_CHARACTERS = "0123456789";
        }

        StringBuilder sb = new StringBuilder(length);

        for (int i = 0; i < length; i++) {
            // Math.random is in [0, 1), so the index ranges from 0 to the length of the character
            // set minus one.
            int ndx = (int) (VALID_CHARACTERS.length() * Math.random()); //Get a random index within the valid characters
            sb.append(VALID_CHARACTERS.charAt(ndx));
        }

        return sb.toString();
    }

    @Override
    public void setInputStream(InputStream in) {
        this.in = in;
    }

    /**
     * send writes to this stream, so it must be set before processInput handles any request that
     * reaches status frames.
     */
    @Override
    public void setOutputStream(OutputStream out) {
        this.out = out;
    }

    /**
     * Tells the gateway base that messages are fixed-length.
     */
    @Override
    public ProtocolType getProtocolType() {
        return ProtocolType.FIXED_LENGTH;
    }

    /**
     * Bytes use the platform default charset, and an IOException is only printed, so processInput
     * carries on and still returns its response.
     */
    private void send(String msg) {
        try {
            log.debug("[SEND >>] " + msg);
            out.write(msg.getBytes());
            out.flush();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Constant handed to the gateway base alongside FIXED_LENGTH; nothing in this class reads it.
     */
    @Override
    public int getLengthField() {
        return 508;
    }
}
