/*
 * Translates a WPI error condition code from a transaction response into a German message for the
 * user. The empty string stands for success: WPI_ERR_COND_NONE and any code not listed both yield
 * it, and PayOneTapOnMobile.onActivityResult treats an empty result as a completed transaction.
 * Every listed failure code returns a non-empty text, which that caller stores as its message, so
 * the payment is not recorded and payState ends at None.
 */
package at.solsavio.payterminal.payone;

public class ErrorResponse {
    /**
     * _error must not be null, because a switch on a null String throws NullPointerException;
     * matching is exact and case-sensitive.
     */
    public static String Error_Msg(String _error) {
        // Stays empty for WPI_ERR_COND_NONE and for unknown codes, since there is no default
        // branch; e.g. an unlisted code such as "WPI_ERR_COND_FOO" returns "" just like
        // WPI_ERR_COND_NONE.
        String RetVal = "";
        switch (_error) {
            // No message, so the caller reads this as success and goes on to the session-ID check.
            case "WPI_ERR_COND_NONE": {
                break;
            }
            // Cancellation-type outcomes (abort, user cancel and both timeouts) all produce text,
            // so they end as failures rather than as recorded payments.
            case "WPI_ERR_COND_ABORTED": {
                RetVal = "Der Initiator der Anfrage hat eine Abbruchanfrage gesendet, die akzeptiert und bearbeitet wurde.";
                break;
            }
            case "WPI_ERR_COND_APP_NOT_SUPPORTED": {
                RetVal = "Keine der Anwendungen auf der EMV NFC/IC-Chipkarte wird akzeptiert, oder die ISO/PAN-Kennzeichnung auf dem Magnetstreifen führte nicht zur Markenakzeptanz.";
                break;
            }
            case "WPI_ERR_COND_BUSY": {
                RetVal = "Die Zahlungsanwendung/der Zahlungsdienst ist ausgelastet. Bitte versuchen Sie es später erneut.";
                break;
            }
            case "WPI_ERR_COND_CARD_READ_ERR": {
                RetVal = "Die Zahlungsanwendung konnte die Karte nicht lesen. Dies kann entweder an fehlerhaften Daten oder an einer fehlerhaften Kartenverarbeitung liegen.";
                break;
            }
            case "WPI_ERR_COND_ENCRYPTION_ISSUE": {
                RetVal = "Aufgrund eines Verschlüsselungsproblems (PAN, PIN …) wurde die Transaktion abgebrochen.";
                break;
            }
            case "WPI_ERR_COND_GENERIC": {
                RetVal = "Ein allgemeiner Fehler, der nicht näher spezifiziert ist.";
                break;
            }
            // A refusal text replaces any message the caller had set from the activity result
            // code.
            case "WPI_ERR_COND_HOST_REFUSAL": {
                RetVal = "Der Erwerber/Emittent lehnte die Transaktion ab.";
                break;
            }
            case "WPI_ERR_COND_INTERNAL": {
                RetVal = "Interner Fehler im Zahlungsdienst.";
                break;
            }
            // Amount and currency errors relate to the request bodies, which send cents and a
            // fixed EUR currency.
            case "WPI_ERR_COND_INVALID_AMOUNT": {
                RetVal = "Ungültiger Betrag eingegeben.";
                break;
            }
            case "WPI_ERR_COND_INVALID_CURRENCY": {
                RetVal = "Die Transaktion wurde mit einer ungültigen Währung gestartet. Die Währung ist ein globales Attribut des zugrunde liegenden Zahlungsdienstes.";
                break;
            }
            case "WPI_ERR_COND_INVALID_KEY": {
                RetVal = "Der Sicherheitskomponente des Terminals fehlt ein Schlüssel, der für die Durchführung der Transaktion benötigt wird.";
                break;
            }
            case "WPI_ERR_COND_INVALID_PASSWORD": {
                RetVal = "Bei passwortgeschützten Transaktionen wird dieser Fehlercode zurückgegeben, wenn das vom Händler in der Zahlungslösung eingegebene Passwort falsch ist.";
                break;
            }
            case "WPI_ERR_COND_INVALID_TRANSACTION_REQ": {
                RetVal = "Ungültige Transaktionsanforderung empfangen. Eines der Felder im Transaktionsanforderungsobjekt war ungültig.";
                break;
            }
            case "WPI_ERR_COND_MANUAL_PAN_KEY_ENTRY_NOT_SUPPORTED": {
                RetVal = "Falls die manuelle Eingabe der PAN-Taste nicht möglich ist, wird sie angefordert.";
                break;
            }
            case "WPI_ERR_COND_MISSING_MANDATORY_PARAMETER": {
                RetVal = "In der Anfrage fehlt ein Pflichtparameter.";
                break;
            }
            case "WPI_ERR_COND_NETWORK_ISSUE": {
                RetVal = "Es ist ein Netzwerkproblem aufgetreten (Host nicht erreichbar, Netzwerk ausgefallen, … ).";
                break;
            }
            case "WPI_ERR_COND_RECEIPT_DELEGATION_NOT_SUPPORTED": {
                RetVal = "Wenn eine Transaktion mit Empfangsdelegierung gestartet wurde und Empfangsdelegierung nicht unterstützt wird, wird dieser Fehlercode zurückgegeben.";
                break;
            }
            case "WPI_ERR_COND_SERVICE_NOT_SUPPORTED": {
                RetVal = "Der angeforderte Diensttyp wird von der Zahlungsanwendung/dem Zahlungsdienst nicht unterstützt.";
                break;
            }
            // The caller creates a fresh UUID for each Pay and Storno call, so a reused session ID
            // points at a repeated intent.
            case "WPI_ERR_COND_SESSION_ID_ALREADY_IN_USE": {
                RetVal = "Falls die Sitzungs-ID bereits verwendet wurde und die Zahlungslösung die letzte Transaktion zur Wiederherstellung nicht identifizieren kann, wird dieser Fehlercode zurückgegeben.";
                break;
            }
            // The four tip codes concern tipAmount, which every serialized PurchaseRequest
            // contains, even as 0.
            case "WPI_ERR_COND_TIP_AMOUNT_EXCEEDS_MAXIMUM": {
                RetVal = "Wenn der Trinkgeldbetrag höher ist als der für die Zahlungslösung konfigurierte maximal zulässige Trinkgeldbetrag.";
                break;
            }
            case "WPI_ERR_COND_TIP_NOT_SUPPORTED_BY_BRAND": {
                RetVal = "Wenn tipAmount in der Transaktionsanfrage vorhanden ist, aber von der Kartenmarke des Karteninhabers nicht unterstützt wird.";
                break;
            }
            case "WPI_ERR_COND_TIP_NOT_SUPPORTED_BY_PAYMENT_SOLUTION": {
                RetVal = "Wenn tipAmount in der Transaktionsanfrage vorhanden ist, aber von der Zahlungslösung nicht unterstützt wird.";
                break;
            }
            case "WPI_ERR_COND_TIP_NOT_SUPPORTED_BY_SERVICE_TYPE": {
                RetVal = "Wenn tipAmount in der Transaktionsanfrage vorhanden ist, aber für den jeweiligen Diensttyp nicht unterstützt wird.";
                break;
            }
            case "WPI_ERR_COND_TRANSACTION_TIMEOUT": {
                RetVal = "Während der Transaktion ist ein Timeout aufgetreten (außer bei Benutzerinteraktion).";
                break;
            }
            case "WPI_ERR_COND_USER_CANCEL": {
                RetVal = "Der Nutzer hat die Transaktion abgebrochen.";
                break;
            }
            case "WPI_ERR_COND_USER_TIMEOUT": {
                RetVal = "Es trat ein Timeout auf, während auf eine Benutzerinteraktion gewartet wurde.";
                break;
            }
            // The caller always sends WPI_VERSION 2.2; this code means the payment app rejects
            // that version.
            case "WPI_ERR_COND_WPI_VERSION_NOT_SUPPORTED": {
                RetVal = "Die Anfrage enthält eine WPI-Version, die von der Zahlungslösung nicht unterstützt wird.";
                break;
            }
        }
        return RetVal;
    }
}
