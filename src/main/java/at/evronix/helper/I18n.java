/*
 * Supplies receipt and display labels in English, German or Italian, chosen by one static language
 * setting shared by all callers. One of the setLanguage overloads must run before any getter. The
 * field starts null, and each getter switches on it, which throws NullPointerException on null.
 * Each getter returns a fixed literal per language, and where a language has no case of its own,
 * the default branch supplies the English text. getType and both getHeader overloads route to
 * private getters, so the label they return still follows the current language.
 */
package at.evronix.helper;

import at.evronix.pos.ecr.ReceiptHeader;
import at.evronix.pos.ecr.TransactionType;
import at.evronix.pos.logger.ILogger;
import at.evronix.pos.logger.LogManager;

import java.util.LinkedList;
import java.util.List;

public final class I18n {

    /**
     * Shared logger, used only to report an unsupported language that falls back to EN.
     */
    protected static final ILogger log = LogManager.getLogger();

    /**
     * Current language for all callers; it stays null until a setLanguage call, and each change
     * affects every later getter call.
     */
    private static Language language;

    /**
     * All members are static, so an instance carries no state.
     */
    public I18n() {

    }

    public static Language getLanguage() {

        return language;
    }

    /**
     * Stores the matching constant in the shared field; a null argument throws
     * NullPointerException at the switch before anything is stored.
     */
    public static void setLanguage(final Language language_) {

        switch (language_) {
            case EN:
                language = Language.EN;
                break;
            case DE:
                language = Language.DE;
                break;
            case IT:
                language = Language.IT;
                break;
            default:
                language = Language.EN;
                log.info("Language " + language + " is not supported, using EN as default!");
        }
    }

    /**
     * Accepts the name case-insensitively, so "de" becomes DE. A name that is not a constant, such
     * as "fr", makes valueOf throw IllegalArgumentException, which is caught and replaced by EN
     * with a log line. A null string throws NullPointerException from toUpperCase, which is not
     * caught.
     */
    public static void setLanguage(final String language_) {

        try {
            language = Language.valueOf(language_.toUpperCase());
        } catch (IllegalArgumentException e) {
            language = Language.EN;
            log.info("Language " + language_ + " is not supported, using EN as default!");
        }
    }

    /**
     * Only IT has its own word; DE and EN both reach the default and get TIP.
     */
    public static String getTip() {

        switch (language) {
            case IT:
                return "Mancia";
            default:
                return "TIP";
        }
    }

    public static String getAmount() {

        switch (language) {
            case DE:
                return "BETRAG";
            case IT:
                return "IMPORTO";
            default:
                return "AMOUNT";
        }
    }

    public static String getAuthorizationCode() {

        switch (language) {
            case DE:
                return "Genehmigungs#";
            case IT:
                return "Cod. Autorizz.";
            default:
                return "Auth. code";
        }
    }

    /**
     * Maps a transaction type to its label in the current language; a type without a case here
     * yields "-" instead of an exception. A null type throws NullPointerException at the switch.
     */
    public static String getType(final TransactionType type) {

        switch (type) {
            case PURCHASE:
                return getPurchase();
            case CANCEL:
                return getCancel();
            case REFUND:
                return getRefund();
            case PREAUTH:
                return getPreauth();
            case CAPTURE:
                return getCapture();
            case PREAUTH_CANCEL:
                return getPreauthCancel();
            case DIAGNOSIS:
                return getDiagnosis();
            case BATCH_TOTALS:
                return getBatchTotals();
            case CLOSE_BATCH:
                return getCloseBatch();
            case RECEIPT_COPY:
                return getReceiptCopy();
            case CLOSE_COMMUNICATION:
                return getCloseCommunication();
            case OPEN_COMMUNICATION:
                return getOpenCommunication();
            case LOGON:
                return getLogon();
            case LOGOFF:
                return getLogoff();
            case MOTO:
                return getMoto();
            case STATUS:
                return getStatus();
            case GRATUITY:
                return getGratuity();
            default:
                return "-";
        }
    }

    /**
     * Classifies free text by keyword in any of the three languages, regardless of the current
     * language, then returns the header in the current language. The text is uppercased first, so
     * "Kundenbeleg" contains KUNDE and yields the customer header, which under DE is KUNDENBELEG.
     * Sales keywords are tested first, so text matching both kinds gets the sales header; text
     * matching neither also gets the customer header.
     */
    public static String getHeader(final String entity) {
        if (entity.toUpperCase().contains("HÄNDLER") || entity.toUpperCase().contains("SALES") ||
                entity.toUpperCase().contains("VENDITORE")) {
            return getHeaderSales();
        } else if (entity.toUpperCase().contains("KUNDE") || entity.toUpperCase().contains("CUSTOMER") ||
                entity.toUpperCase().contains("CLIENTE")) {
            return getHeaderCustomer();
        }
        return getHeaderCustomer();
    }

    /**
     * Enum counterpart of the string overload; any constant other than SALES falls back to the
     * customer header.
     */
    public static String getHeader(final ReceiptHeader header) {
        switch (header) {
            case SALES:
                return getHeaderSales();
            case CUSTOMER:
                return getHeaderCustomer();
            default:
                return getHeaderCustomer();
        }
    }

    /**
     * Callers reach this only through the getHeader overloads.
     */
    private static String getHeaderCustomer() {

        switch (language) {
            case DE:
                return "KUNDENBELEG";
            case IT:
                return "COPIA CLIENTE";
            default:
                return "CUSTOMER";
        }
    }

    private static String getHeaderSales() {

        switch (language) {
            case DE:
                return "HÄNDLERBELEG";
            case IT:
                return "COPIA VENDITORE";
            default:
                return "SALES";
        }
    }

    /**
     * Used only through getType, like the other private label getters below.
     */
    private static String getPurchase() {

        switch (language) {
            case DE:
                return "KAUF";
            case IT:
                return "Acquisto";
            default:
                return "NORMAL PURCHASE";
        }
    }

    private static String getCancel() {

        switch (language) {
            case DE:
                return "STORNO letzte TX";
            case IT:
                return "Storno Transazione";
            default:
                return "CANCEL last TX";
        }
    }

    /**
     * Only the default branch carries text; DE and IT return an empty string, so no visible label
     * appears in those languages.
     */
    public static String getReceipt() {

        switch (language) {
            case DE:
                return "";
            case IT:
                return "";
            default:
                return "RECEIPT FOR";
        }
    }

    public static String getReceiptNo() {

        switch (language) {
            case DE:
                return "Beleg#";
            case IT:
                return "N. scontrino";
            default:
                return "Receipt#";
        }
    }

    /**
     * All branches share one text, yet the switch still throws NullPointerException when no
     * language has been set; the same holds for getLogon, getLogoff, getMoto, getStatus and
     * getContactless.
     */
    public static String getReference() {

        switch (language) {
            case EN:
            case DE:
            case IT:
            default:
                return "Ref";
        }
    }

    public static String getSignature() {

        switch (language) {
            case DE:
                return "UNTERSCHRIFT KARTENINHABER";
            case IT:
                return "Firma";
            default:
                return "(SIGNATURE)";
        }
    }

    /**
     * Only DE is translated; IT reaches the English default.
     */
    private static String getOpenCommunication() {

        switch (language) {
            case DE:
                return "Öffne Komminukation";
            default:
                return "Open Communication";
        }
    }

    private static String getLogon() {

        switch (language) {
            case EN:
            case DE:
            case IT:
            default:
                return "Logon";
        }
    }

    private static String getLogoff() {

        switch (language) {
            case EN:
            case DE:
            case IT:
            default:
                return "Logoff";
        }
    }

    private static String getMoto() {

        switch (language) {
            case EN:
            case DE:
            case IT:
            default:
                return "MO/TO";
        }
    }

    /**
     * As with opening, IT reaches the English default.
     */
    private static String getCloseCommunication() {

        switch (language) {
            case DE:
                return "Schließe Kommunikation";
            default:
                return "Close Communication";
        }
    }

    private static String getReceiptCopy() {

        switch (language) {
            case DE:
                return "BELEGKOPIE";
            case IT:
                return "COPIA SCONTRINO";
            default:
                return "RECEIPT COPY";
        }
    }

    /**
     * DE gets its own text; IT shares the English label, as in getBatchTotals.
     */
    private static String getCloseBatch() {

        switch (language) {
            case DE:
                return "ABSCHLUSS";
            default:
                return "CLOSE BATCH";
        }
    }

    private static String getBatchTotals() {

        switch (language) {
            case DE:
                return "ZWISCHENBERICHT";
            default:
                return "BATCH TOTALS";
        }
    }

    private static String getDiagnosis() {

        switch (language) {
            case DE:
                return "VERBINDUNGSTEST";
            case IT:
                return "Prova coll.";
            default:
                return "HANDSHAKE";
        }
    }

    private static String getPreauthCancel() {

        switch (language) {
            case DE:
                return "VORAUT. STORNO";
            case IT:
                return "Cancell. autorizz.";
            default:
                return "PREAUTH STORNO";
        }
    }

    private static String getCapture() {

        switch (language) {
            case DE:
                return "VORAUT. ABSCHLUSS";
            case IT:
                return "Chius. autorizz.";
            default:
                return "CAPTURE";
        }
    }

    private static String getPreauth() {

        switch (language) {
            case DE:
                return "VORAUTORISIERUNG";
            case IT:
                return "Autorizzazione";
            default:
                return "PRE-AUTHORIZATION";
        }
    }

    private static String getRefund() {

        switch (language) {
            case DE:
                return "GUTSCHRIFT";
            case IT:
                return "Bonifico";
            default:
                return "MERCHAND. RETURN";
        }
    }

    /**
     * DE returns the same TIP word that getTip gives EN, while EN here says GRATUITY.
     */
    private static String getGratuity() {

        switch (language) {
            case DE:
                return "TIP";
            case IT:
                return "Mancia";
            default:
                return "GRATUITY";
        }
    }

    private static String getStatus() {

        switch (language) {
            case EN:
            case DE:
            case IT:
            default:
                return "STATUS";
        }
    }

    /**
     * Only DE is translated; IT reaches the English default, as in the count and totals getters
     * that follow.
     */
    public static String getResponse() {

        switch (language) {
            case DE:
                return "Antwort";
            default:
                return "Response";
        }
    }

    /**
     * DE and EN texts differ in wording, so comparisons against this label must use the same
     * language setting.
     */
    public static String getDebitCount() {

        switch (language) {
            case DE:
                return "Anzahl Gutschrift";
            default:
                return "Debit Count";
        }
    }

    public static String getContactless() {

        switch (language) {
            case EN:
            case DE:
            case IT:
            default:
                return "Contactless";
        }
    }

    public static String getCreditCount() {

        switch (language) {
            case DE:
                return "Anzahl Bezahlt";
            default:
                return "Credit Count";
        }
    }

    public static String getBatchTotalsAmount() {

        switch (language) {
            case DE:
                return "Summe";
            default:
                return "Amount";
        }
    }

    /**
     * For IT this returns IMPORTO, the same text as getAmount and getSum.
     */
    public static String getSubTotals() {

        switch (language) {
            case DE:
                return "Zwischensumme";
            case IT:
                return "IMPORTO";
            default:
                return "SUBTOTALS";
        }
    }

    public static String getTotalsAreEqual() {

        switch (language) {
            case DE:
                return "Summen abgeglichen";
            default:
                return "TOTALS ARE EQUAL";
        }
    }

    public static String getEmptyCloseBatchMsg() {

        switch (language) {
            case DE:
                return "Abschluss - keine TX";
            default:
                return "Close Batch - no TX";
        }
    }

    public static String getCard() {

        switch (language) {
            case DE:
                return "Karte";
            case IT:
                return "Carta";
            default:
                return "Card";
        }
    }

    public static String getTerminalTotals() {

        switch (language) {
            case DE:
                return "TERMINAL SUMME";
            default:
                return "TERMINAL TOTALS";
        }
    }

    public static String getSum() {

        switch (language) {
            case DE:
                return "SUMME";
            case IT:
                return "IMPORTO";
            default:
                return "SUM";
        }
    }

    /**
     * Longer spelled-out form of getAuthorizationCode; IT uses the same abbreviation in both.
     */
    public static String getAuthorizationCodeZVTReceipt() {

        switch (language) {
            case DE:
                return "Autorisierungscode";
            case IT:
                return "Cod. Autorizz.";
            default:
                return "Authorization code";
        }
    }

    /**
     * IT shows TID; DE reaches the default and shows Terminal.
     */
    public static String getTerminal() {

        switch (language) {
            case IT:
                return "TID";
            default:
                return "Terminal";
        }
    }

    /**
     * Builds a fresh LinkedList on each call through an anonymous subclass with an initializer
     * block, so a caller may add or remove lines without affecting later calls. The line count
     * depends on the language: three for DE, one for IT and two otherwise, so callers must iterate
     * instead of assuming a size.
     */
    public static List<String> getCancelZVTReceipt() {

        switch (language) {
            case DE:
                return new LinkedList<String>() {{
                    add("STORNO letzte");
                    add("Transaktion");
                    add("Transaktion storniert");
                }};

            case IT:
                return new LinkedList<String>() {{
                    add("Storno Transazione");
                }};
            default:
                return new LinkedList<String>() {{
                    add("STORNO last Transaction");
                    add("Transaction canceled");
                }};
        }
    }

    public static String getReservationNumber() {

        switch (language) {
            case DE:
                return "Reservierung";
            case IT:
                return "Prenotazione";
            default:
                return "Reservation#";
        }
    }

    /**
     * Paired with getTxOK, which gives the matching success line in the same language.
     */
    public static String getTXError() {

        switch (language) {
            case DE:
                return "TX FEHLGESCHLAGEN!";
            case IT:
                return "Transazione fallita!";
            default:
                return "UNSUCCESSFUL TX!";
        }
    }

    public static String getTxOK() {

        switch (language) {
            case DE:
                return "TX genehmigt!";
            case IT:
                return "Transazione riuscita!";
            default:
                return "Transaction successful!";
        }
    }

    /**
     * Only DE and IT carry a multi-line message split by newline characters; EN and the default
     * return an empty string, so English gets no greeting text.
     */
    public static String getChristmasSeasonsGreetings() {
        switch (language) {
            case DE:
                return "Sehr geehrter evronix Partner\n \nWir wünschen Ihnen\nfröhliche Weihnachten und\nein erfolgreiches neues\nJahr.\n \nVielen Dank für Ihr\nVertrauen.\n \nMit freundlichen Grüßen,\nIhr evronix Team";
            case EN:
                return "";
            case IT:
                return "Egregio Partner evronix\n\nVi auguriamo un buon Natale\ne un prosperoso anno nuovo.\n\nVi ringraziamo per la\nVostra fiducia.\n\nCordiali Saluti\nIl Vostro team evronix";
            default:
                return "";
        }
    }

    /**
     * Same layout as the Christmas greeting: text only for DE and IT, empty otherwise.
     */
    public static String getEasterSeasonsGreetings() {
        switch (language) {
            case DE:
                return "Sehr geehrter evronix Partner\n\nWir wünschen Ihnen frohe\nOstern.\n\nVielen Dank für Ihr\nVertrauen.\n\nMit freundlichen Grüßen,\nIhr evronix Team";
            case EN:
                return "";
            case IT:
                return "Egregio Partner evronix\n\nVi auguriamo una buona\nPasqua.\n\nVi ringraziamo per la\nVostra fiducia.\n\nCordiali Saluti\nIl Vostro team evronix";
            default:
                return "";
        }
    }

    /**
     * Each constant's text equals its own name, so getText output passed back to
     * setLanguage(String) resolves to the same constant.
     */
    public enum Language {
        EN("EN"),
        DE("DE"),
        IT("IT");

        private final String text;

        private Language(final String text) {

            this.text = text;
        }

        public String getText() {

            return text;
        }
    }
}
