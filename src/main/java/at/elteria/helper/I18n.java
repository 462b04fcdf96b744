/*
 * Supplies receipt and terminal labels in English, German or Italian, picked by one static
 * language setting. One of the two setLanguage overloads has to run first. Every result except
 * getType's "-" fallback ends in a switch on the shared language field, and switching on it while
 * it is still null throws NullPointerException. Each getter maps the current language to a fixed
 * string. A language without its own case gets the getter's default, which is the English text in
 * all but the two greeting getters. getType and both getHeader overloads only choose which private
 * getter to call, and that getter then applies the language.
 */
package at.elteria.helper;

import android.util.Log;

import at.elteria.pos.ecr.ReceiptHeader;
import at.elteria.pos.ecr.TransactionType;

import java.util.LinkedList;
import java.util.List;

public final class I18n {

    /**
     * Log tag for the fallback messages that both setLanguage overloads write.
     */
    private static final String LOGTAG = I18n.class.getSimpleName();
    /**
     * Single process-wide language read by every label getter; it is null until a setLanguage
     * overload runs, and each later call replaces it.
     */
    private static Language language;

    /**
     * Supported languages; each constant's text equals its own name, which lets
     * setLanguage(Language) match on the text and lets setLanguage(String) resolve a name through
     * valueOf.
     */
    public enum Language {
        EN("EN"),
        DE("DE"),
        IT("IT");

        private final String text;

        Language(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public static Language getLanguage() {
        return language;
    }

    /**
     * With the three current constants each text hits its own case, so the EN fallback is reached
     * only by a constant added without a case here. A null argument throws NullPointerException at
     * getText before the field is touched.
     */
    public static void setLanguage(Language language) {
        // Stores the given language in the shared field; an unknown text falls back to EN
        switch (language.getText()) {
            case "EN":
                I18n.language = Language.EN;
                break;
            case "DE":
                I18n.language = Language.DE;
                break;
            case "IT":
                I18n.language = Language.IT;
                break;
            default:
                I18n.language = Language.EN;
                Log.v(LOGTAG, "Language " + language + " is not supported, using EN as default!");
                break;
        }
    }

    /**
     * Accepts a name in any letter case, so "de" and "De" both select DE. An unknown name such as
     * "fr" makes valueOf throw IllegalArgumentException, which is caught to store EN and log at
     * error level rather than verbose. A null name throws NullPointerException from toUpperCase;
     * this catch does not handle that, so it reaches the caller and the field keeps its old value.
     */
    public static void setLanguage(String language) {
        try {
            I18n.language = Language.valueOf(language.toUpperCase());
        } catch (IllegalArgumentException e) {
            I18n.language = Language.EN;
            Log.e(LOGTAG, "Language " + language + " is not supported, using EN as default!");
        }
    }

    /**
     * DE has no case here, so it falls into default and gets "TIP" like EN; only IT gets its own
     * word.
     */
    public static String getTip() {
        String tip;

        switch (I18n.language) {
            case EN:
            default:
                tip = "TIP";
                break;
            case IT:
                tip = "Mancia";
                break;
        }

        return tip;
    }

    /**
     * Upper-case amount label; its Italian text is also what getSubTotals and getSum return for
     * IT.
     */
    public static String getAmount() {
        String amount;

        switch (I18n.language) {
            case EN:
            default:
                amount = "AMOUNT";
                break;
            case DE:
                amount = "BETRAG";
                break;
            case IT:
                amount = "IMPORTO";
                break;
        }

        return amount;
    }

    /**
     * Short authorization-code label; getAuthorizationCodeZVTReceipt gives longer English and
     * German forms and the same Italian one.
     */
    public static String getAuthorizationCode() {
        String authorizationCode;

        switch (I18n.language) {
            case EN:
            default:
                authorizationCode = "Auth. code";
                break;
            case DE:
                authorizationCode = "Genehmigungs#";
                break;
            case IT:
                authorizationCode = "Cod. Autorizz.";
                break;
        }

        return authorizationCode;
    }

    /**
     * Dispatches on the transaction type to the matching private getter, which then applies the
     * current language. A type without a case here comes out as "-" and never reads the language
     * field. A null type throws NullPointerException at the switch.
     */
    public static String getType(TransactionType type) {
        String txType;

        switch (type) {
            case PURCHASE:
                txType = I18n.getPurchase();
                break;
            case CANCEL:
                txType = I18n.getCancel();
                break;
            case REFUND:
                txType = I18n.getRefund();
                break;
            case PREAUTH:
                txType = I18n.getPreauth();
                break;
            case CAPTURE:
                txType = I18n.getCapture();
                break;
            case PREAUTH_CANCEL:
                txType = I18n.getPreauthCancel();
                break;
            case DIAGNOSIS:
                txType = I18n.getDiagnosis();
                break;
            case BATCH_TOTALS:
                txType = I18n.getBatchTotals();
                break;
            case CLOSE_BATCH:
                txType = I18n.getCloseBatch();
                break;
            case RECEIPT_COPY:
                txType = I18n.getReceiptCopy();
                break;
            case CLOSE_COMMUNICATION:
                txType = I18n.getCloseCommunication();
                break;
            case OPEN_COMMUNICATION:
                txType = I18n.getOpenCommunication();
                break;
            case LOGON:
                txType = I18n.getLogon();
                break;
            case LOGOFF:
                txType = I18n.getLogoff();
                break;
            case MOTO:
                txType = I18n.getMoto();
                break;
            case STATUS:
                txType = I18n.getStatus();
                break;
            case GRATUITY:
                txType = I18n.getGratuity();
                break;
            default:
                txType = "-";
                break;
        }

        return txType;
    }

    /**
     * Classifies free header text by keyword after upper-casing it. The sales keywords are tested
     * first, so text containing both "SALES" and "CUSTOMER" gets the sales label, and text
     * matching neither set gets the customer label. For example, with EN set, "Händlerbeleg"
     * upper-cases to "HÄNDLERBELEG", contains "HÄNDLER" and returns "SALES". Every header text
     * produced by the two private header getters contains one of its own kind's keywords. Feeding
     * it back in therefore keeps the kind and gives the text in whatever language is now set.
     */
    public static String getHeader(String header) {
        String h;

        if (header.toUpperCase().contains("HÄNDLER") || header.toUpperCase().contains("SALES") ||
            header.toUpperCase().contains("VENDITORE")) {
            h = I18n.getHeaderSales();
        } else if (header.toUpperCase().contains("KUNDE") || header.toUpperCase().contains("CUSTOMER") ||
            header.toUpperCase().contains("CLIENTE")) {
            h = I18n.getHeaderCustomer();
        } else {
            // Default value
            h = I18n.getHeaderCustomer();
        }

        return h;
    }

    /**
     * Enum counterpart of getHeader(String): SALES gives the sales label and every other constant
     * the customer label; a null header throws NullPointerException at the switch.
     */
    public static String getHeader(ReceiptHeader header) {
        String h;

        switch (header) {
            case SALES:
                h = getHeaderSales();
                break;
            case CUSTOMER:
                h = getHeaderCustomer();
                break;
            default:
                h = getHeaderCustomer();
                break;
        }

        return h;
    }

    /**
     * Customer-copy header; being private, it is reached only through the two getHeader overloads,
     * which also use it as their fallback.
     */
    private static String getHeaderCustomer() {
        String header;

        switch (I18n.language) {
            case EN:
                header = "CUSTOMER";
                break;
            case DE:
                header = "KUNDENBELEG";
                break;
            case IT:
                header = "COPIA CLIENTE";
                break;
            default:
                header = "CUSTOMER";
                break;
        }

        return header;
    }

    /**
     * Sales-copy header, chosen only when getHeader sees a sales keyword or the SALES constant.
     */
    private static String getHeaderSales() {
        String header;

        switch (I18n.language) {
            case EN:
                header = "SALES";
                break;
            case DE:
                header = "HÄNDLERBELEG";
                break;
            case IT:
                header = "COPIA VENDITORE";
                break;
            default:
                header = "SALES";
                break;
        }

        return header;
    }

    /**
     * Label for PURCHASE; like each private getter below, it is called only from getType.
     */
    private static String getPurchase() {
        String purchase;

        switch (I18n.language) {
            case EN:
                purchase = "NORMAL PURCHASE";
                break;
            case DE:
                purchase = "KAUF";
                break;
            case IT:
                purchase = "Acquisto";
                break;
            default:
                purchase = "NORMAL PURCHASE";
                break;
        }

        return purchase;
    }

    private static String getCancel() {
        String cancel;

        switch (I18n.language) {
            case EN:
                cancel = "CANCEL last TX";
                break;
            case DE:
                cancel = "STORNO letzte TX";
                break;
            case IT:
                cancel = "Storno Transazione";
                break;
            default:
                cancel = "CANCEL last TX";
                break;
        }

        return cancel;
    }

    /**
     * DE and IT both return an empty string here; only EN and the default carry the phrase.
     */
    public static String getReceipt() {
        String receiptFor;

        switch (I18n.language) {
            case EN:
                receiptFor = "RECEIPT FOR";
                break;
            case DE:
            case IT:
                receiptFor = "";
                break;
            default:
                receiptFor = "RECEIPT FOR";
                break;
        }

        return receiptFor;
    }

    public static String getReceiptNo() {
        String receiptNo;

        switch (I18n.language) {
            case EN:
                receiptNo = "Receipt#";
                break;
            case DE:
                receiptNo = "Beleg#";
                break;
            case IT:
                receiptNo = "N. scontrino";
                break;
            default:
                receiptNo = "Receipt#";
                break;
        }

        return receiptNo;
    }

    /**
     * With only the EN/default case, every language gets "Ref"; the switch still reads the
     * language field, so it still throws while that field is null.
     */
    public static String getReference() {
        String ref;

        switch (I18n.language) {
            case EN:
            default:
                ref = "Ref";
                break;
        }

        return ref;
    }

    /**
     * Signature-line label; the English text is in parentheses, the German and Italian ones are
     * not.
     */
    public static String getSignature() {
        String sig;

        switch (I18n.language) {
            case EN:
                sig = "(SIGNATURE)";
                break;
            case DE:
                sig = "UNTERSCHRIFT KARTENINHABER";
                break;
            case IT:
                sig = "Firma";
                break;
            default:
                sig = "(SIGNATURE)";
                break;
        }

        return sig;
    }

    /**
     * Label for OPEN_COMMUNICATION; there is no IT case, so Italian output gets the English text.
     */
    private static String getOpenCommunication() {
        String openCom;

        switch (I18n.language) {
            case EN:
                openCom = "Open Communication";
                break;
            case DE:
                openCom = "Öffne Komminukation";
                break;
            default:
                openCom = "Open Communication";
                break;
        }

        return openCom;
    }

    /**
     * Same text for all languages, as with getLogoff, getMoto and getStatus below.
     */
    private static String getLogon() {
        String logon;

        switch (I18n.language) {
            case EN:
            default:
                logon = "Logon";
                break;
        }

        return logon;
    }

    private static String getLogoff() {
        String logoff;

        switch (I18n.language) {
            case EN:
            default:
                logoff = "Logoff";
                break;
        }

        return logoff;
    }

    private static String getMoto() {
        String moto;

        switch (I18n.language) {
            case EN:
            default:
                moto = "MO/TO";
                break;
        }

        return moto;
    }

    /**
     * No IT case here either, so IT falls back to the English text.
     */
    private static String getCloseCommunication() {
        String closeCom;

        switch (I18n.language) {
            case EN:
                closeCom = "Close Communication";
                break;
            case DE:
                closeCom = "Schließe Kommunikation";
                break;
            default:
                closeCom = "Close Communication";
                break;
        }

        return closeCom;
    }

    /**
     * Label for RECEIPT_COPY, with its own text in each of the three languages.
     */
    private static String getReceiptCopy() {
        String receiptCopy;

        switch (I18n.language) {
            case EN:
                receiptCopy = "RECEIPT COPY";
                break;
            case DE:
                receiptCopy = "BELEGKOPIE";
                break;
            case IT:
                receiptCopy = "COPIA SCONTRINO";
                break;
            default:
                receiptCopy = "RECEIPT COPY";
                break;
        }

        return receiptCopy;
    }

    /**
     * CLOSE_BATCH label; only English and German have texts, and IT uses the default.
     */
    private static String getCloseBatch() {
        String closeBatch;

        switch (I18n.language) {
            case EN:
                closeBatch = "CLOSE BATCH";
                break;
            case DE:
                closeBatch = "ABSCHLUSS";
                break;
            default:
                closeBatch = "CLOSE BATCH";
                break;
        }

        return closeBatch;
    }

    /**
     * BATCH_TOTALS label; IT again falls through to the English default.
     */
    private static String getBatchTotals() {
        String batchTotals;

        switch (I18n.language) {
            case EN:
                batchTotals = "BATCH TOTALS";
                break;
            case DE:
                batchTotals = "ZWISCHENBERICHT";
                break;
            default:
                batchTotals = "BATCH TOTALS";
                break;
        }

        return batchTotals;
    }

    /**
     * DIAGNOSIS is shown as "HANDSHAKE" in English rather than under its type name.
     */
    private static String getDiagnosis() {
        String diagnosis;

        switch (I18n.language) {
            case EN:
                diagnosis = "HANDSHAKE";
                break;
            case DE:
                diagnosis = "VERBINDUNGSTEST";
                break;
            case IT:
                diagnosis = "Prova coll.";
                break;
            default:
                diagnosis = "HANDSHAKE";
                break;
        }

        return diagnosis;
    }

    private static String getPreauthCancel() {
        String pc;

        switch (I18n.language) {
            case EN:
                pc = "PREAUTH STORNO";
                break;
            case DE:
                pc = "VORAUT. STORNO";
                break;
            case IT:
                pc = "Cancell. autorizz.";
                break;
            default:
                pc = "PREAUTH STORNO";
                break;
        }

        return pc;
    }

    /**
     * CAPTURE label; its German text shares the "VORAUT." prefix with the PREAUTH_CANCEL label.
     */
    private static String getCapture() {
        String capture;

        switch (I18n.language) {
            case EN:
                capture = "CAPTURE";
                break;
            case DE:
                capture = "VORAUT. ABSCHLUSS";
                break;
            case IT:
                capture = "Chius. autorizz.";
                break;
            default:
                capture = "CAPTURE";
                break;
        }

        return capture;
    }

    private static String getPreauth() {
        String preauth;

        switch (I18n.language) {
            case EN:
                preauth = "PRE-AUTHORIZATION";
                break;
            case DE:
                preauth = "VORAUTORISIERUNG";
                break;
            case IT:
                preauth = "Autorizzazione";
                break;
            default:
                preauth = "PRE-AUTHORIZATION";
                break;
        }

        return preauth;
    }

    private static String getRefund() {
        String refund;

        switch (I18n.language) {
            case EN:
                refund = "MERCHAND. RETURN";
                break;
            case DE:
                refund = "GUTSCHRIFT";
                break;
            case IT:
                refund = "Bonifico";
                break;
            default:
                refund = "MERCHAND. RETURN";
                break;
        }

        return refund;
    }

    /**
     * GRATUITY label; DE returns "TIP", the same text getTip gives for EN and DE, while EN here
     * uses a different word.
     */
    private static String getGratuity() {
        String gratuity;

        switch (I18n.language) {
            case EN:
                gratuity = "GRATUITY";
                break;
            case DE:
                gratuity = "TIP";
                break;
            case IT:
                gratuity = "Mancia";
                break;
            default:
                gratuity = "GRATUITY";
                break;
        }

        return gratuity;
    }

    /**
     * STATUS gets the same text in every language.
     */
    private static String getStatus() {
        String status;

        switch (I18n.language) {
            case EN:
            default:
                status= "STATUS";
                break;
        }

        return status;
    }

    /**
     * Response label; only DE has its own text, and IT gets the English default.
     */
    public static String getResponse() {
        String response;

        switch (I18n.language) {
            case EN:
            default:
                response = "Response";
                break;
            case DE:
                response = "Antwort";
                break;
        }

        return response;
    }

    /**
     * Only DE has its own text; IT gets "Debit Count".
     */
    public static String getDebitCount() {
        String debitCount;

        switch (I18n.language) {
            case EN:
            default:
                debitCount = "Debit Count";
                break;
            case DE:
                debitCount = "Anzahl Gutschrift";
                break;
        }

        return debitCount;
    }

    /**
     * One text for all languages, like getReference.
     */
    public static String getContactless() {
        String contactless;

        switch (I18n.language) {
            case EN:
            default:
                contactless = "Contactless";
                break;
        }

        return contactless;
    }

    /**
     * Pairs with getDebitCount: DE has its own text and IT gets the English one.
     */
    public static String getCreditCount() {
        String creditCount;

        switch (I18n.language) {
            case EN:
            default:
                creditCount = "Credit Count";
                break;
            case DE:
                creditCount = "Anzahl Bezahlt";
                break;
        }

        return creditCount;
    }

    /**
     * Mixed-case "Amount" for batch totals, unlike the upper-case label from getAmount; IT gets
     * the English form.
     */
    public static String getBatchTotalsAmount() {
        String amount;

        switch (I18n.language) {
            case EN:
            default:
                amount = "Amount";
                break;
            case DE:
                amount = "Summe";
                break;
        }

        return amount;
    }

    /**
     * For IT this returns "IMPORTO", the same as getAmount and getSum, so Italian output cannot
     * tell these three labels apart.
     */
    public static String getSubTotals() {
        String subTotals;

        switch (I18n.language) {
            case EN:
            default:
                subTotals = "SUBTOTALS";
                break;
            case DE:
                subTotals = "Zwischensumme";
                break;
            case IT:
                subTotals = "IMPORTO";
                break;
        }

        return subTotals;
    }

    /**
     * Message for matching totals; IT has no case and uses the English text.
     */
    public static String getTotalsAreEqual() {
        String totalsAreEqual;

        switch (I18n.language) {
            case EN:
            default:
                totalsAreEqual = "TOTALS ARE EQUAL";
                break;
            case DE:
                totalsAreEqual = "Summen abgeglichen";
                break;
        }

        return totalsAreEqual;
    }

    /**
     * Message for a batch closed with no transactions; IT uses the English text.
     */
    public static String getEmptyCloseBatchMsg() {
        String emptyCloseBatchMsg;

        switch (I18n.language) {
            case EN:
            default:
                emptyCloseBatchMsg = "Close Batch - no TX";
                break;
            case DE:
                emptyCloseBatchMsg = "Abschluss - keine TX";
                break;
        }

        return emptyCloseBatchMsg;
    }

    public static String getCard() {
        String card;

        switch (I18n.language) {
            case EN:
            default:
                card = "Card";
                break;
            case DE:
                card = "Karte";
                break;
            case IT:
                card = "Carta";
                break;
        }

        return card;
    }

    /**
     * IT has no case and gets the English heading.
     */
    public static String getTerminalTotals() {
        String terminalTotals;

        switch (I18n.language) {
            case EN:
            default:
                terminalTotals = "TERMINAL TOTALS";
                break;
            case DE:
                terminalTotals = "TERMINAL SUMME";
                break;
        }

        return terminalTotals;
    }

    /**
     * Sum label; IT shares "IMPORTO" with getAmount and getSubTotals.
     */
    public static String getSum() {
        String sum;

        switch (I18n.language) {
            case EN:
            default:
                sum = "SUM";
                break;
            case DE:
                sum = "SUMME";
                break;
            case IT:
                sum = "IMPORTO";
                break;
        }

        return sum;
    }

    /**
     * Longer authorization label than getAuthorizationCode for EN and DE; for IT both return "Cod.
     * Autorizz.".
     */
    public static String getAuthorizationCodeZVTReceipt() {
        String authorizationCode;

        switch (I18n.language) {
            case EN:
            default:
                authorizationCode = "Authorization code";
                break;
            case DE:
                authorizationCode = "Autorisierungscode";
                break;
            case IT:
                authorizationCode = "Cod. Autorizz.";
                break;
        }

        return authorizationCode;
    }

    /**
     * DE has no case and gets "Terminal" like EN; IT gets "TID".
     */
    public static String getTerminal() {
        String terminal;

        switch (I18n.language) {
            case EN:
            default:
                terminal = "Terminal";
                break;
            case IT:
                terminal = "TID";
                break;
        }

        return terminal;
    }

    /**
     * Builds a new list on each call, so changes a caller makes do not carry over to later calls;
     * the double-brace form creates an anonymous LinkedList subclass. Each language yields six
     * lines in the same layout: two text paragraphs, a lone _o_, an agreement sentence, a
     * single-space line and a final lone _o_. The _o_ and _f_ markers are returned untouched.
     * Their number and order within the two paragraphs differ by language, so code filling them by
     * position has to follow the current language.
     */
    public static List<String> getCancelZVTReceipt() {
        List<String> cancelReceipt;

        switch (I18n.language) {
            case EN:
            default:
                cancelReceipt = new LinkedList<String>() {
                    {
                        // EN markers run _o_, _o_, _f_, _o_, _f_.
                        add("On _o_ (local time:_o_ "
                                + "the customer cancels transaction _f_ that was " + "completed on _o_ (local time) "
                                + "using this card _f_.");
                        // The second EN paragraph holds two _f_ markers.
                        add("As a result, please reimburce the transaction amount "
                                + "_f_ to the card _f_.");
                        add("_o_");
                        add("I agree with this transaction being cancelled.");
                        // A line holding a single space, not an empty string.
                        add(" ");
                        add("_o_");
                    }
                };
                break;
            case DE:
                cancelReceipt = new LinkedList<String>() {
                    {
                        // DE has one more _o_ than EN: _o_, _o_, _f_, _o_, _o_, _f_.
                        add("Hiermit wird am _o_ (Ortszeit) _o_ die Transaktion _f_, die am _o_"
                        + " (Ortszeit) _o_ mit der Kreditkarte _f_ durchgeführt wurde, von Ihnen storniert.");
                        // The second DE paragraph has a single _f_ where EN has two.
                        add("Bitte in diesem Fall aus unserem Geschäftskonto den Transaktionswert in der Höhe von _f_ "
                                + "an die oben angeführte Kreditkarte zurücküberweisen.");
                        add("_o_");
                        add("Mit der Stornierung der genannten Transaktion bin ich einverstanden.");
                        add(" ");
                        add("_o_");
                    }
                };
                break;
            case IT:
                cancelReceipt = new LinkedList<String>() {
                    {
                        // IT starts with _f_ markers: _f_, _f_, _o_, _o_.
                        add("Con la presente, la transazione _f_, avvenuta in data _f_ "
                                + "(ora locale) _o_ con la carta utilizzata _o_ è stata annullata dal cliente.");
                        // The second IT paragraph has _f_ then _o_.
                        add("Quindi l'operatore e invitato a rimborsare la transazione _f_ "
                                + "alla carta utilizzata _o_.");
                        add("_o_");
                        add("Autorizzo l’annullamento di questa operazione.");
                        add(" ");
                        add("_o_");
                    }
                };
                break;
        }

        return cancelReceipt;
    }

    /**
     * Reservation-number label; only the English text carries a # suffix.
     */
    public static String getReservationNumber() {
        String reservationNumber;

        switch (I18n.language) {
            case EN:
            default:
                reservationNumber = "Reservation#";
                break;
            case DE:
                reservationNumber = "Reservierung";
                break;
            case IT:
                reservationNumber = "Prenotazione";
                break;
        }

        return reservationNumber;
    }

    /**
     * Failure message for a transaction, with its own text in each of the three languages.
     */
    public static String getTXError() {
        String error;

        switch (I18n.language) {
            case EN:
            default:
                error = "UNSUCCESSFUL TX!";
                break;
            case DE:
                error = "TX FEHLGESCHLAGEN!";
                break;
            case IT:
                error = "Transazione fallita!";
                break;
        }

        return error;
    }

    public static String getTxOK() {
        String ok;

        switch (I18n.language) {
            case EN:
            default:
                ok = "Transaction successful!";
                break;
            case DE:
                ok = "TX genehmigt!";
                break;
            case IT:
                ok = "Transazione riuscita!";
                break;
        }

        return ok;
    }

    /**
     * EN gets an empty string; DE, and any constant without its own case, gets the German text,
     * and IT the Italian one. Lines are joined with \n. The German text marks blank lines with a
     * single space ("\n \n"), while the Italian uses empty lines.
     */
    public static String getChristmasSeasonsGreetings() {
        String christmas;

        switch (I18n.language) {
            case EN:
                christmas = "";
                break;
            case DE:
            default:
                christmas = "Sehr geehrter Examplebank Partner\n \nWir wünschen Ihnen\nfröhliche Weihnachten und\nein erfolgreiches neues\nJahr.\n \nVielen Dank für Ihr\nVertrauen.\n \nMit freundlichen Grüßen,\nIhr Examplebank Team";
                break;
            case IT:
                christmas = "Egregio Partner Acmepay\n" +
                        "\n" +
                        "Vi auguriamo un buon Natale\n" +
                        "e un prosperoso anno nuovo.\n" +
                        "\n" +
                        "Vi ringraziamo per la\n" +
                        "Vostra fiducia.\n" +
                        "\n" +
                        "Cordiali Saluti\n" +
                        "Il Vostro team Acmepay";
                break;
        }

        return christmas;
    }

    /**
     * Same language split as the Christmas text: EN gets an empty string, DE and constants without
     * a case get German, and IT gets Italian; here blank lines are empty in both texts.
     */
    public static String getEasterSeasonsGreetings() {
        String easter;

        switch (I18n.language) {
            case EN:
                easter = "";
                break;
            case DE:
            default:
                easter = "Sehr geehrter Acmepay Partner\n" +
                        "\n" +
                        "Wir wünschen Ihnen frohe\n" +
                        "Ostern.\n" +
                        "\n" +
                        "Vielen Dank für Ihr\n" +
                        "Vertrauen.\n" +
                        "\n" +
                        "Mit freundlichen Grüßen,\n" +
                        "Ihr Acmepay Team";
                break;
            case IT:
                easter = "Egregio Partner Acmepay\n" +
                        "\n" +
                        "Vi auguriamo una buona\n" +
                        "Pasqua.\n" +
                        "\n" +
                        "Vi ringraziamo per la\n" +
                        "Vostra fiducia.\n" +
                        "\n" +
                        "Cordiali Saluti\n" +
                        "Il Vostro team Acmepay";
                break;
        }

        return easter;
    }
}
