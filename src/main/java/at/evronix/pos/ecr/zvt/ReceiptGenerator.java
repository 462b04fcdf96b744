/*
 * Builds simulated card-terminal receipts as hex strings ready to send as a print-text-block
 * message. The public entry points turn the receipt header into a ReceiptType. getReceipt then
 * joins three parts: header lines (built twice, once marked as a copy), a body from the builder
 * for the transaction type, and the shared footer. It encodes the main and copy variants through
 * buildReceiptHexString. The copy's encoding is kept in the static receiptCopy field, which
 * getReceiptCopy reads and deleteReceiptCopy clears, so each full getReceipt call overwrites the
 * copy left by the previous one. Every text line is laid out for a receiptCols-wide paper.
 */
package at.evronix.pos.ecr.zvt;

import at.evronix.helper.CardTechnology;
import at.evronix.helper.CardholderAuthentication;
import at.evronix.helper.I18n;
import at.evronix.helper.ResponseCodes;
import at.evronix.helper.StringHelper;
import at.evronix.pos.ecr.ReceiptHeader;
import at.evronix.pos.ecr.TransactionType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

class ReceiptGenerator {

    /**
     * Shared formatters for the date and time columns; the date pattern always yields 10
     * characters, which the layout arithmetic below relies on.
     */
    private static SimpleDateFormat sdfDate = new SimpleDateFormat("dd.MM.yyyy");
    private static SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
    /**
     * Target width for all centred and padded lines; line and dottedLine are computed from it once
     * at class initialisation, so changing it later does not resize them.
     */
    private static int receiptCols = 27;

    /**
     * A fresh char array is zero-filled, so replacing '\0' turns 27 NUL characters into 27 dashes.
     */
    private static String line = new String(new char[receiptCols]).replace('\0', '-');
    private static String dottedLine = new String(new char[receiptCols]).replace('\0', '.');

    /**
     * Encoded copy receipt from the last getReceipt call that got past the body switch; null
     * before that and after deleteReceiptCopy.
     */
    private static String receiptCopy = null;

    /**
     * Double-brace initialisation: an anonymous LinkedList subclass whose instance initialiser
     * adds the centred lines; the serialVersionUID is there because that subclass is serializable.
     */
    private static List<String> headerText = new LinkedList<String>() {
        private static final long serialVersionUID = -8952551897306418052L;

        {
            add(StringHelper.centerString("Sample Corp", receiptCols));
            add(StringHelper.centerString("Terminal Simulator", receiptCols));
            add(StringHelper.centerString("www.sample-corp.example", receiptCols));
            add(StringHelper.centerString("ecr@sample-corp.example", receiptCols));
        }
    };

    /**
     * Appended after every non-short body; the trailing single-space lines add blank paper at the
     * end of the printout.
     */
    private static List<String> footerText = new LinkedList<String>() {
        private static final long serialVersionUID = 2818471802351800395L;

        {
            add(StringHelper.centerString("AV: +04.03 (Jan 29 2020)", receiptCols));
            add(StringHelper.centerString("TI: E DT: 0/0/ OF: 0/0/ CG:", receiptCols));
            add(StringHelper.centerString("1/0/", receiptCols));
            add(" ");
            add(" ");
            add(" ");
            add(" ");
        }
    };

    /**
     * Passes no transaction list, so it only suits transaction types whose body does not read the
     * list.
     */
    protected static String getAdministrativeReceipt(ZVTSimulatorTransaction transaction) {
        return getAdministrativeReceipt(transaction, null);
    }

    /**
     * A null header makes getReceipt produce an ADMINISTRATIVE receipt that still prints the SALES
     * header text; transactions supplies the entries summed for batch totals and close batch.
     */
    protected static String getAdministrativeReceipt(ZVTSimulatorTransaction transaction, List<ZVTSimulatorTransaction> transactions) {
        return getReceipt(null, transaction, transactions);
    }

    /**
     * The header alone decides between a MERCHANT (SALES) and a CUSTOMER receipt.
     */
    protected static String getTransactionReceipt(ReceiptHeader receiptHeader, ZVTSimulatorTransaction transaction) {
        return getReceipt(receiptHeader, transaction,null);
    }

    /**
     * Identical to getTransactionReceipt; the reversal wording comes from the transaction type
     * inside buildTransactionReceipt.
     */
    protected static String getReversalReceipt(ReceiptHeader receiptHeader, ZVTSimulatorTransaction transaction) {
        return getReceipt(receiptHeader, transaction,null);
    }

    /**
     * Returns the main receipt and, as a side effect, stores the copy in receiptCopy, except on
     * the short-customer path, which returns early and leaves the previous copy in place.
     */
    private static String getReceipt(ReceiptHeader receiptHeader, ZVTSimulatorTransaction transaction, List<ZVTSimulatorTransaction> transactions) {
        // Mapping: a null header gives ADMINISTRATIVE and is replaced by SALES for printing, SALES
        // gives MERCHANT, and any other header gives CUSTOMER.
        ReceiptType receiptType = ReceiptType.ADMINISTRATIVE;
        if (receiptHeader != null) {
            if (receiptHeader == ReceiptHeader.SALES) {
                receiptType = ReceiptType.MERCHANT;
            } else {
                receiptType = ReceiptType.CUSTOMER;
            }
        } else {
            receiptHeader = ReceiptHeader.SALES;
        }
        List<String> mainPart = new LinkedList<>();
        List<String> copyPart = new LinkedList<>();

        // Headers are skipped only when short customer receipts are enabled, the header is
        // CUSTOMER and the result code is NO_ERROR; then both parts stay empty and the receipt
        // starts with the body.
        if (!ZVTClientSimulator.isShortCustomerReceipt() || receiptHeader != ReceiptHeader.CUSTOMER || transaction.getRc() != ResponseCodes.NO_ERROR) {
            mainPart = createStandardReceiptHeader(receiptHeader, transaction.getTransactionDate(), false);
            copyPart = createStandardReceiptHeader(receiptHeader, transaction.getTransactionDate(), true);
        }

        List<String> receiptContent = new LinkedList<>();
        // A transaction type not listed below adds no body, leaving only the header, a blank line
        // and the footer.
        switch (transaction.getTransactionType()) {
            case BATCH_TOTALS:
                receiptContent.addAll(
                        buildBatchTotalsCloseBatchReceipt(
                                transactions, transaction.getTransactionType()));
                receiptContent.add(" ");
                break;
            case CLOSE_BATCH:
                // With a non-empty list the close batch looks like batch totals; with an empty
                // list a three-line notice replaces the whole content list.
                if (transactions.size() > 0) {
                    receiptContent.addAll(
                            buildBatchTotalsCloseBatchReceipt(
                                    transactions, transaction.getTransactionType()));
                    receiptContent.add(" ");
                } else {
                    receiptContent = buildEmptyCloseBatch(transaction.getTransactionDate());
                }
                break;
            case DIAGNOSIS:
                receiptContent.addAll(buildDiagnosisReceipt());
                receiptContent.add(" ");
                break;
            // The short form is used only for successful purchases on customer receipts in short
            // mode; it skips the footer and the copy.
            case PURCHASE:
                if (transaction.getRc() == ResponseCodes.NO_ERROR
                        && ZVTClientSimulator.isShortCustomerReceipt()
                        && receiptHeader == ReceiptHeader.CUSTOMER) {
                    // Short customer receipt: no footer and no copy
                    receiptContent.addAll(buildShortCustomerTransactionReceipt(transaction));
                    // Returning here leaves receiptCopy unchanged.
                    return buildReceiptHexString(receiptContent, receiptType);
                } else {
                    receiptContent.addAll(buildTransactionReceipt(transaction, receiptHeader));
                }
                break;
            case CANCEL:
            case REFUND:
            case PREAUTH:
            case PREAUTH_CANCEL:
            case CAPTURE:
                receiptContent.addAll(buildTransactionReceipt(transaction, receiptHeader));
                break;
        }
        // Every path that reaches this point gets a blank separator and then the footer, including
        // the empty close batch.
        receiptContent.add(" ");
        receiptContent.addAll(footerText);

        // An empty close batch drops the header from the copy, so the copy holds only the notice
        // and footer; the && stops the list from being read for other types.
        if (transaction.getTransactionType() == TransactionType.CLOSE_BATCH
                && transactions.size() == 0) {
            copyPart = new LinkedList<>();
        }

        // The copy is encoded first; both parts receive the same content lines but stay separate
        // lists.
        copyPart.addAll(receiptContent);
        receiptCopy = buildReceiptHexString(copyPart, receiptType);

        if (transaction.getTransactionType() == TransactionType.CLOSE_BATCH
                && transactions.size() == 0) {
            mainPart = new LinkedList<>();
        }

        mainPart.addAll(receiptContent);
        return buildReceiptHexString(mainPart, receiptType);
    }

    /**
     * Builds the card, type, amount, trace and authorisation section; the signature purchase
     * branch returns early and skips the cardholder-authentication line.
     */
    private static List<String> buildTransactionReceipt(ZVTSimulatorTransaction transaction, ReceiptHeader receiptHeader) {
        List<String> receipt = new LinkedList<>();
        // maskString is asked for the range from 0 to length-4 with '*'; for a 16-digit PAN that
        // range is 0 to 12, leaving the last four digits readable.
        receipt.add(
                "C:"
                        + StringHelper.maskString(
                        transaction.getCard().getPan(),
                        0,
                        transaction.getCard().getPan().length() - 4,
                        '*'));

        if (transaction.getCard().getAppID() != null) {
            receipt.add("AID: " + transaction.getCard().getAppID());
        }

        receipt.add(I18n.getCard() + ": " + transaction.getCard().getBrand());

        // The preferred application name is printed under the same AID condition as the AID line.
        if (transaction.getCard().getAppID() != null) {
            receipt.add("App. : " + transaction.getCard().getPrefAppName());
        }

        if (transaction.getCard().getZVTCardTechnology() == CardTechnology.NFC) {
            receipt.add(StringHelper.centerString("Contectless", receiptCols));
        }

        // A cancel names the original transaction type and then the centred cancel text lines.
        if (transaction.getTransactionType() == TransactionType.CANCEL) {
            receipt.add(I18n.getType(transaction.getOriginalTransactionType()));
            for (String text : I18n.getCancelZVTReceipt()) {
                receipt.add(StringHelper.centerString(text, receiptCols));
            }
        } else {
            receipt.add(I18n.getType(transaction.getTransactionType()));
        }

        String traceNumber = transaction.getTracenumber();
        // For the pre-authorisation family with a non-empty reservation number, the last character
        // is cut from both numbers, e.g. "123456" becomes "12345".
        if ((transaction.getTransactionType() == TransactionType.PREAUTH
                || transaction.getTransactionType() == TransactionType.PREAUTH_CANCEL
                || transaction.getTransactionType() == TransactionType.CAPTURE)
                && transaction.getReservationNumber() != null && !transaction.getReservationNumber().isEmpty()) {

            String reservationNumber = transaction.getReservationNumber().substring(0, transaction.getReservationNumber().length() - 1);
            traceNumber = transaction.getTracenumber().substring(0, transaction.getTracenumber().length() - 1);
            receipt.add(I18n.getReservationNumber() + ":" + reservationNumber);
        }

        receipt.add(" ");

        receipt.add(I18n.getSum());
        // A pre-authorisation cancel always prints a zero amount; "%.2f" uses the default locale,
        // so the decimal separator can be a comma.
        if (transaction.getTransactionType() == TransactionType.PREAUTH_CANCEL) {
            receipt.add(StringHelper.centerString("EUR: " + String.format("%.2f", 0.00), receiptCols));
        } else {
            receipt.add(StringHelper.centerString("EUR: " + String.format("%.2f", transaction.getAmount()), receiptCols));
        }

        receipt.add(" ");

        // The value is padded to 27 minus the 7-character "Trace#:" label, 20 columns, so the line
        // fills the receipt width.
        if (traceNumber != null && !traceNumber.isEmpty()) {
            receipt.add("Trace#:" + StringHelper.padLeft(String.valueOf(traceNumber), receiptCols - "Trace#:".length()));
            receipt.add(" ");
        }

        // Authorization response
        if (transaction.getRc().RC == 0) {
            // Reference lines appear only when the simulator option is on and the type is not in
            // the pre-authorisation family; an empty reference still prints a blank line.
            if (ZVTClientSimulator.isUseReference()
                    && (transaction.getTransactionType() != TransactionType.PREAUTH
                    && transaction.getTransactionType() != TransactionType.PREAUTH_CANCEL
                    && transaction.getTransactionType() != TransactionType.CAPTURE)) {
                receipt.add("Ref:");
                if (!StringHelper.isNullOrEmpty(transaction.getReference())) {
                    receipt.add(transaction.getReference() + "");
                } else {
                    receipt.add(" ");
                }
            }
            // Fake authorization code
            Random randomGenerator = new Random();
            // nextInt(999999) gives 0 to 999998, zero-padded to six digits (42 becomes "000042");
            // a new value is drawn on each call, so merchant and customer receipts show different
            // codes.
            String authorizationCode = String.format("%06d", randomGenerator.nextInt(999999));
            receipt.add(
                    StringHelper.centerString(
                            I18n.getAuthorizationCodeZVTReceipt() + ":" + authorizationCode, receiptCols));
            receipt.add(
                    StringHelper.centerString("(RC " + transaction.getRc().RC_FOR_RECEIPT + ")", receiptCols));
            // The response text line reuses the same code as the authorisation line above.
            receipt.add(
                    StringHelper.centerString(transaction.getRc().RESPONSE_TEXT + " " + authorizationCode, receiptCols));

            // Random nine-digit number
            receipt.add(
                    StringHelper.centerString(
                            String.format("%09d", randomGenerator.nextInt(999999999)), receiptCols));

            // A signature purchase ends with a blank line, a dashed signing line and the signature
            // caption, and returns without the cardholder-authentication text.
            if (transaction.getCard().getZVTCardHolderAuthentication() == CardholderAuthentication.SIGNATURE
                    && transaction.getTransactionType() == TransactionType.PURCHASE) {
                receipt.add(" ");
                receipt.add(line);
                receipt.add(StringHelper.centerString(I18n.getSignature(), receiptCols));

                return receipt;
            }

            // The cardholder-authentication text goes only on non-customer receipts.
            if (receiptHeader != ReceiptHeader.CUSTOMER) {
                receipt.add(" ");
                receipt.add(
                        StringHelper.centerString(
                                transaction.getCard().getZVTCardHolderAuthentication().getCardHolderAuthenticationText(), receiptCols));
            }
        } else {
            receipt.add(StringHelper.centerString(I18n.getTXError(), receiptCols));
            receipt.add(" ");
            receipt.add(
                    StringHelper.centerString("(RC " + transaction.getRc().RC_FOR_RECEIPT + ")", receiptCols));
            receipt.add(
                    StringHelper.centerString(transaction.getRc().RESPONSE_TEXT, receiptCols));
            receipt.add(" ");
        }
        return receipt;
    }

    /**
     * Produces three lines: brand and app, type with amount, and one long details line that is not
     * wrapped to receiptCols.
     */
    private static List<String> buildShortCustomerTransactionReceipt(ZVTSimulatorTransaction transaction) {
        List<String> receipt = new LinkedList<>();

        receipt.add(transaction.getCard().getBrand() + ", " + transaction.getCard().getPrefAppName());
        receipt.add(I18n.getType(transaction.getTransactionType()) + ": " + String.format("%.2f", transaction.getAmount()) + " EUR");
        String detailsLine = "AH" + ZVTClientSimulator.getTid();
        detailsLine += " " + sdfDate.format(transaction.getTransactionDate()) + " " + sdfTime.format(transaction.getTransactionDate());
        // With end-of-day count 5 and receipt number 12 this appends " H005012".
        detailsLine += " H" + String.format("%03d", ZVTClientSimulator.getEndOfDayCount()) + String.format("%03d", ZVTClientSimulator.getReceiptNo());
        detailsLine += " C:" + StringHelper.maskString(transaction.getCard().getPan(), 0, transaction.getCard().getPan().length() - 4, '*');
        detailsLine += " " + transaction.getCard().getAppID();
        // Fake authorization code
        Random randomGenerator = new Random();
        String authorizationCode = String.format("%06d", randomGenerator.nextInt(999999));
        // The receipt result code and a freshly drawn six-digit code are joined by "/".
        detailsLine += " " + transaction.getRc().RC_FOR_RECEIPT + "/" + authorizationCode;

        receipt.add(detailsLine + " " + transaction.getCard().getZVTCardHolderAuthentication().getCardHolderAuthenticationText());

        return receipt;
    }

    /**
     * Used when a close batch has no transactions: a date/time line, the terminal id and a
     * localised empty-batch message.
     */
    private static List<String> buildEmptyCloseBatch(java.util.Date transactionDate) {
        List<String> receipt = new LinkedList<>();
        // The 10-character date is followed by the time padded to 17 columns, giving 27 in total.
        receipt.add(
                sdfDate.format(transactionDate)
                        + StringHelper.padLeft(sdfTime.format(transactionDate), receiptCols - sdfDate.format(transactionDate).length()));
        receipt.add(I18n.getTerminal() + ": AH" + ZVTClientSimulator.getTid());
        receipt.add(I18n.getEmptyCloseBatchMsg());

        return receipt;
    }

    /**
     * Lists totals for each brand, debit-card subtotals, credit-card subtotals and terminal
     * totals, then the closing lines.
     */
    private static List<String> buildBatchTotalsCloseBatchReceipt(
            List<ZVTSimulatorTransaction> transactions, TransactionType transactionType) {
        List<String> receipt = new LinkedList<>();
        receipt.add(I18n.getType(transactionType));

        // Amounts are grouped by brand into separate maps for credit and non-credit cards, and
        // refunds are negated. HashMap iteration decides the brand order on the receipt, not the
        // input order.
        Map<String, List<Double>> creditSums = new HashMap<>();
        Map<String, List<Double>> debitSums = new HashMap<>();
        for (ZVTSimulatorTransaction transaction : transactions) {
            Double amount = transaction.getAmount();
            if (transaction.getTransactionType() == TransactionType.REFUND) {
                amount = (amount * -1);
            }
            if (transaction.getCard().isCreditCard()) {
                if (creditSums.containsKey(transaction.getCard().getBrand())) {
                    List<Double> sumTemp = creditSums.get(transaction.getCard().getBrand());
                    sumTemp.add(amount);
                    creditSums.put(transaction.getCard().getBrand(), sumTemp);
                } else {
                    List<Double> sums = new ArrayList<>();
                    sums.add(amount);
                    creditSums.put(transaction.getCard().getBrand(), sums);
                }
            } else {
                if (debitSums.containsKey(transaction.getCard().getBrand())) {
                    List<Double> sumTemp = debitSums.get(transaction.getCard().getBrand());
                    sumTemp.add(amount);
                    debitSums.put(transaction.getCard().getBrand(), sumTemp);
                } else {
                    List<Double> sums = new ArrayList<>();
                    sums.add(amount);
                    debitSums.put(transaction.getCard().getBrand(), sums);
                }
            }
        }

        double debitSubSumCredit = 0.0;
        double debitSubSumDebit = 0.0;
        int debitSubCountCredit = 0;
        int debitSubCountDebit = 0;

        // For each brand, positive amounts count as credit and zero or negative amounts as debit
        // with the sign flipped; [10.0, -4.0, 0.0] gives credit 1 / 10.00 and debit 2 / 4.00.
        for (Map.Entry<String, List<Double>> sums : debitSums.entrySet()) {
            double tmpSum_Credit = 0.0;
            double tmpSum_Debit = 0.0;
            int tmpCount_Credit = 0;
            int tmpCount_Debit = 0;

            for (double sum : sums.getValue()) {
                if (sum > 0) {
                    tmpCount_Credit++;
                    debitSubCountCredit++;
                    tmpSum_Credit += sum;
                    debitSubSumCredit += sum;
                } else {
                    tmpCount_Debit++;
                    debitSubCountDebit++;
                    tmpSum_Debit += sum * -1;
                    debitSubSumDebit += sum * -1;
                }
            }
            receipt.add(sums.getKey());
            // Each count and amount block is printed only when it has entries, so a brand may show
            // only one of the two.
            if (tmpCount_Credit > 0) {
                receipt.add(
                        I18n.getCreditCount()
                                + ":"
                                + StringHelper.padLeft(String.valueOf(tmpCount_Credit), receiptCols - (I18n.getCreditCount() + ":").length()));
                receipt.add(
                        I18n.getBatchTotalsAmount()
                                + ":"
                                + StringHelper.padLeft(String.valueOf(String.format("%.2f", tmpSum_Credit)), receiptCols - (I18n.getBatchTotalsAmount() + ":").length()));
            }
            if (tmpCount_Debit > 0) {
                receipt.add(
                        I18n.getDebitCount()
                                + ":"
                                + StringHelper.padLeft(String.valueOf(tmpCount_Debit), receiptCols - (I18n.getDebitCount() + ":").length()));
                receipt.add(
                        I18n.getBatchTotalsAmount()
                                + ":"
                                + StringHelper.padLeft(String.valueOf(String.format("%.2f", tmpSum_Debit)), receiptCols - (I18n.getBatchTotalsAmount() + ":").length()));
            }
            receipt.add(dottedLine);
        }

        // Subtotals for the non-credit-card group, printed only when that group had any entries.
        if (debitSubCountDebit > 0 || debitSubCountCredit > 0) {
            receipt.add(I18n.getSubTotals());
            if (debitSubCountCredit > 0) {
                receipt.add(
                        I18n.getCreditCount()
                                + ":"
                                + StringHelper.padLeft(String.valueOf(debitSubCountCredit), receiptCols - (I18n.getCreditCount() + ":").length()));
                receipt.add(
                        I18n.getBatchTotalsAmount()
                                + ":"
                                + StringHelper.padLeft(String.valueOf(String.format("%.2f", debitSubSumCredit)), receiptCols - (I18n.getBatchTotalsAmount() + ":").length()));
            }
            if (debitSubCountDebit > 0) {
                receipt.add(
                        I18n.getDebitCount()
                                + ":"
                                + StringHelper.padLeft(String.valueOf(debitSubCountDebit), receiptCols - (I18n.getDebitCount() + ":").length()));
                receipt.add(
                        I18n.getBatchTotalsAmount()
                                + ":"
                                + StringHelper.padLeft(String.valueOf(String.format("%.2f", debitSubSumDebit)), receiptCols - (I18n.getBatchTotalsAmount() + ":").length()));
            }
            receipt.add(dottedLine);
        }

        // Same summation as above, applied to the credit-card brands.
        double creditSubSumCredit = 0.0;
        double creditSubSumDebit = 0.0;
        int creditSubCountCredit = 0;
        int creditSubCountDebit = 0;

        for (Map.Entry<String, List<Double>> sums : creditSums.entrySet()) {
            double tmpSum_Credit = 0.0;
            double tmpSum_Debit = 0.0;
            int tmpCount_Credit = 0;
            int tmpCount_Debit = 0;

            for (double sum : sums.getValue()) {
                if (sum > 0) {
                    tmpCount_Credit++;
                    creditSubCountCredit++;
                    tmpSum_Credit += sum;
                    creditSubSumCredit += sum;
                } else {
                    tmpCount_Debit++;
                    creditSubCountDebit++;
                    tmpSum_Debit += sum * -1;
                    creditSubSumDebit += sum * -1;
                }
            }
            receipt.add(sums.getKey());
            if (tmpCount_Credit > 0) {
                receipt.add(
                        I18n.getCreditCount()
                                + ":"
                                + StringHelper.padLeft(String.valueOf(tmpCount_Credit), receiptCols - (I18n.getCreditCount() + ":").length()));
                receipt.add(
                        I18n.getBatchTotalsAmount()
                                + ":"
                                + StringHelper.padLeft(String.valueOf(String.format("%.2f", tmpSum_Credit)), receiptCols - (I18n.getBatchTotalsAmount() + ":").length()));
            }
            if (tmpCount_Debit > 0) {
                receipt.add(
                        I18n.getDebitCount()
                                + ":"
                                + StringHelper.padLeft(String.valueOf(tmpCount_Debit), receiptCols - (I18n.getDebitCount() + ":").length()));
                receipt.add(
                        I18n.getBatchTotalsAmount()
                                + ":"
                                + StringHelper.padLeft(String.valueOf(String.format("%.2f", tmpSum_Debit)), receiptCols - (I18n.getBatchTotalsAmount() + ":").length()));
            }
            receipt.add(dottedLine);
        }
        // Subtotals for the credit-card group, printed only when that group had any entries.
        if (creditSubCountDebit > 0 || creditSubCountCredit > 0) {
            receipt.add(I18n.getSubTotals());
            if (creditSubCountCredit > 0) {
                receipt.add(
                        I18n.getCreditCount()
                                + ":"
                                + StringHelper.padLeft(String.valueOf(creditSubCountCredit), receiptCols - (I18n.getCreditCount() + ":").length()));
                receipt.add(
                        I18n.getBatchTotalsAmount()
                                + ":"
                                + StringHelper.padLeft(String.valueOf(String.format("%.2f", creditSubSumCredit)), receiptCols - (I18n.getBatchTotalsAmount() + ":").length()));
            }
            if (creditSubCountDebit > 0) {
                receipt.add(
                        I18n.getDebitCount()
                                + ":"
                                + StringHelper.padLeft(String.valueOf(creditSubCountDebit), receiptCols - (I18n.getDebitCount() + ":").length()));
                receipt.add(
                        I18n.getBatchTotalsAmount()
                                + ":"
                                + StringHelper.padLeft(String.valueOf(String.format("%.2f", creditSubSumDebit)), receiptCols - (I18n.getBatchTotalsAmount() + ":").length()));
            }
            receipt.add(dottedLine);
        }

        // Terminal totals add the two groups and are always printed, showing 0 and 0.00 when both
        // are empty.
        receipt.add("TERMINAL");

        receipt.add(
                I18n.getCreditCount()
                        + ":"
                        + StringHelper.padLeft(
                        String.valueOf(debitSubCountCredit + creditSubCountCredit),
                        receiptCols - (I18n.getCreditCount() + ":").length()));

        receipt.add(
                I18n.getBatchTotalsAmount()
                        + ":"
                        + StringHelper.padLeft(
                        String.valueOf(String.format("%.2f", debitSubSumCredit + creditSubSumCredit)),
                        receiptCols - (I18n.getBatchTotalsAmount() + ":").length()));

        receipt.add(
                I18n.getDebitCount()
                        + ":"
                        + StringHelper.padLeft(
                        String.valueOf(debitSubCountDebit + creditSubCountDebit),
                        receiptCols - (I18n.getDebitCount() + ":").length()));

        receipt.add(
                I18n.getBatchTotalsAmount()
                        + ":"
                        + StringHelper.padLeft(
                        String.valueOf(String.format("%.2f", debitSubSumDebit + creditSubSumDebit)),
                        receiptCols - (I18n.getBatchTotalsAmount() + ":").length()));

        receipt.add(dottedLine);
        receipt.add("Admin TX genehmigt");
        receipt.add(I18n.getTotalsAreEqual());
        receipt.add("");
        // Matches the configured greeting case-insensitively against CHRISTMAS or EASTER; any
        // other non-empty value adds nothing.
        if (!ZVTClientSimulator.getSeasonsGreetings().isEmpty()) {
            switch (ZVTClientSimulator.getSeasonsGreetings().toUpperCase()) {
                case "CHRISTMAS":
                    receipt.add(I18n.getChristmasSeasonsGreetings());
                    break;
                case "EASTER":
                    receipt.add(I18n.getEasterSeasonsGreetings());
                    break;
            }
        }

        return receipt;
    }

    /**
     * Fixed content: the diagnosis type, a right-aligned response "007" and an approval line.
     */
    private static List<String> buildDiagnosisReceipt() {
        List<String> receipt = new LinkedList<>();

        receipt.add(I18n.getType(TransactionType.DIAGNOSIS));
        receipt.add(" ");
        receipt.add(I18n.getResponse() + ":" + StringHelper.padLeft("007", receiptCols - (I18n.getResponse() + ":").length()));

        receipt.add(StringHelper.centerString("Admin TX genehmigt", receiptCols));

        return receipt;
    }

    /**
     * Builds the header: company lines, a dashed line, date/time, the counters line, the receipt
     * title, an optional copy marker, a dashed line, the terminal id and the receipt number.
     */
    private static List<String> createStandardReceiptHeader(
            ReceiptHeader receiptHeader, java.util.Date transactionDate, boolean isCopy) {
        List<String> receiptHeaderList = new LinkedList<>();

        receiptHeaderList.addAll(headerText);
        receiptHeaderList.add(line);
        receiptHeaderList.add(
                sdfDate.format(transactionDate)
                        + StringHelper.padLeft(sdfTime.format(transactionDate), receiptCols - sdfDate.format(transactionDate).length()));
        // Layout: 7 zeros, the 4-digit end-of-day count centred in 27-14=13 columns, then the
        // 6-digit receipt number padded to 27-20=7 columns; for count 5 the centre holds "0005".
        String numbersLine = String.format("%07d", 0);
        String endOfDayCount = String.format("%04d", ZVTClientSimulator.getEndOfDayCount());
        String receiptNo = String.format("%06d", ZVTClientSimulator.getReceiptNo());
        numbersLine += StringHelper.centerString(endOfDayCount, receiptCols - (numbersLine.length() << 1));
        receiptHeaderList.add(numbersLine + StringHelper.padLeft(receiptNo, receiptCols - numbersLine.length()));

        receiptHeaderList.add(StringHelper.centerString(I18n.getReceipt() + " " + I18n.getHeader(receiptHeader), receiptCols));
        if (isCopy) {
            receiptHeaderList.add(StringHelper.centerString(I18n.getType(TransactionType.RECEIPT_COPY), receiptCols));
        }
        receiptHeaderList.add(line);
        receiptHeaderList.add(I18n.getTerminal() + ": AH" + ZVTClientSimulator.getTid());
        // German output adds two spaces before the colon.
        receiptHeaderList.add(I18n.getReceiptNo() + (I18n.getLanguage() == I18n.Language.DE ? "  " : "") + ": H" + String.format("%03d", ZVTClientSimulator.getEndOfDayCount()) + String.format("%03d", ZVTClientSimulator.getReceiptNo()));

        return receiptHeaderList;
    }

    /**
     * Each line becomes its bytes in hex wrapped as tag 07 with a length, and a fixed terminator
     * is appended. The result is then wrapped from the inside out: tag 25 with its length, the
     * fixed prefix with the type code, tag 06 with its length, and finally the control field with
     * the APDU length. The inserts must run in this order because each length covers what the
     * builder already holds.
     */
    private static String buildReceiptHexString(List<String> receipt, ReceiptType type) {
        List<byte[]> outputData = Helper.decodeReceipt(receipt, false);
        StringBuilder tmpPrintData = new StringBuilder();

        for (byte[] textLine : outputData) {
            String hex = Helper.byteArrayToHex(textLine);
            tmpPrintData.append("07").append(Helper.calcTLVLength(hex)).append(hex);
        }

        tmpPrintData.append("090181");
        tmpPrintData.insert(0, "25" + Helper.calcTLVLength(tmpPrintData.toString()));
        tmpPrintData.insert(0, "1F0701" + type.getType());
        tmpPrintData.insert(0, "06" + Helper.calcTLVLength(tmpPrintData.toString()));
        tmpPrintData.insert(0, ControlField.PRINT_TEXTBLOCK + Helper.calcAPDULength(tmpPrintData.toString()));

        return tmpPrintData.toString();
    }

    /**
     * Returns the copy encoded by the most recent full getReceipt call, or null.
     */
    protected static String getReceiptCopy() {
        return receiptCopy;
    }

    /**
     * Clearing it stops a later getReceiptCopy from returning a copy that belongs to an earlier
     * transaction.
     */
    protected static void deleteReceiptCopy() {
        receiptCopy = null;
    }
}
