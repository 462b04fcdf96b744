/*
 * Maps a one-byte intermediate status code from a ZVT payment terminal to a fixed pair of English
 * and German display texts. The texts are chosen once in the constructor and after that are only
 * read. The protected constructor does all the work: it widens the byte through
 * Helper.getUnsignedByte, picks one branch of a large switch, and stores the original byte plus
 * both messages in fields that nothing else writes. Objects are read through getHex, getMessageEN,
 * getMessageDE and toString, and are the values handed to
 * IntermediateStatusInformationListener.intermediateStatusInformation. An unknown code still
 * yields an object, with placeholder texts and a logged warning.
 */
package at.elteria.pos.ecr.zvt;

import android.util.Log;

/**
 * Containing status information resulting form sent intermediate status information
 */
public class IntermediateStatusInformation {

    /**
     * Logging TAG
     */
    private static final String LOGTAG = IntermediateStatusInformation.class.getSimpleName();
    /**
     * Status Code Hex
     */
    private byte hex;
    /**
     * Status Message in English
     */
    private String messageEN;
    /**
     * Status Message in German
     */
    private String messageDE;

    /**
     * Hidden Constructor
     * @param statusCode code as Byte
     */
    protected IntermediateStatusInformation(byte statusCode) {

        // The switch tests this int form. The case labels run up to 0xFF, but a Java byte widened
        // without masking lies in -128..127, so a label such as 0xC7 (199) could never match
        // (byte)0xC7, which widens to -57. The lookup therefore relies on code holding the value
        // in 0..255, while the hex field keeps the raw signed byte.
        int code = Helper.getUnsignedByte(statusCode);
        // Case labels may appear in any order (0xFF sits before 0xD2) because a switch matches on
        // value alone. A second label with a value already used fails to compile, so each code
        // maps to one branch. Every branch, default included, assigns all three fields, so
        // messageEN and messageDE are never null after construction.
        switch (code)
        {
            // Codes 0x00 to 0x1D hold the base messages. Several later codes repeat them with
            // extra text, so changing one message here usually calls for the matching change
            // further down.
            case 0x00:
                // hex always receives the untouched argument, not the widened int, so in every
                // branch getHex returns the same signed byte the constructor was given.
                this.hex = statusCode;
                this.messageEN = "PT is waiting for amount-confirmation";
                this.messageDE = "BZT wartet auf Betragbestätigung";
                break;
            case 0x01:
                this.hex = statusCode;
                this.messageEN = "Please watch PIN-Pad";
                this.messageDE = "Bitte Anzeigen auf dem PIN-Pad beachten";
                break;
            // 0x02 has the same text as 0x01 word for word, so the messages alone cannot tell the
            // two codes apart; compare getHex instead.
            case 0x02:
                this.hex = statusCode;
                this.messageEN = "Please watch PIN-Pad";
                this.messageDE = "Bitte Anzeigen auf dem PIN-Pad beachten";
                break;
            case 0x03:
                this.hex = statusCode;
                this.messageEN = "Not accepted";
                this.messageDE = "Vorgang nicht möglich";
                break;
            case 0x04:
                this.hex = statusCode;
                this.messageEN = "PT is waiting for response from FEP";
                this.messageDE = "BZT wartet auf Antwort vom FEP";
                break;
            case 0x05:
                this.hex = statusCode;
                this.messageEN = "PT is sending auto-reversal";
                this.messageDE = "BZT sendet Autostorno";
                break;
            case 0x06:
                this.hex = statusCode;
                this.messageEN = "PT is sending post-bookings";
                this.messageDE = "BZT sendet Nachbuchungen";
                break;
            case 0x07:
                this.hex = statusCode;
                this.messageEN = "Card not admitted";
                this.messageDE = "Karte nicht zugelassen";
                break;
            case 0x08:
                this.hex = statusCode;
                this.messageEN = "Card unknown / undefined";
                this.messageDE = "Karte unbekannt / undefiniert";
                break;
            case 0x09:
                this.hex = statusCode;
                this.messageEN = "Expired card";
                this.messageDE = "Karte verfallen";
                break;
            // 0x0A asks for a card to be inserted; its counterpart 0x4A below carries empty
            // strings rather than this text plus the removal line.
            case 0x0A:
                this.hex = statusCode;
                this.messageEN = "Insert card";
                this.messageDE = "Karte einstecken";
                break;
            case 0x0B:
                this.hex = statusCode;
                this.messageEN = "Please remove card!";
                this.messageDE = "Bitte Karte entnehmen!";
                break;
            case 0x0C:
                this.hex = statusCode;
                this.messageEN = "Card not readable";
                this.messageDE = "Karte nicht lesbar";
                break;
            case 0x0D:
                this.hex = statusCode;
                this.messageEN = "Processing error";
                this.messageDE = "Vorgang abgebrochen";
                break;
            // 0x0E and 0x17 share the English "Please wait..." but differ in German, so matching
            // on messageEN alone merges two distinct codes.
            case 0x0E:
                this.hex = statusCode;
                this.messageEN = "Please wait...";
                this.messageDE = "Vorgang wird bearbeitet bitte warten...";
                break;
            case 0x0F:
                this.hex = statusCode;
                this.messageEN = "PT is commencing an automatic end-of-day batch";
                this.messageDE = "BZT leitet einen automatischen Kassenabschluss ein";
                break;
            case 0x10:
                this.hex = statusCode;
                this.messageEN = "Invalid card";
                this.messageDE = "Karte ungültig";
                break;
            case 0x11:
                this.hex = statusCode;
                this.messageEN = "Balance display";
                this.messageDE = "Guthabenanzeige";
                break;
            case 0x12:
                this.hex = statusCode;
                this.messageEN = "System malfunction";
                this.messageDE = "Systemfehler";
                break;
            case 0x13:
                this.hex = statusCode;
                this.messageEN = "Payment not possible";
                this.messageDE = "Zahlung nicht möglich";
                break;
            case 0x14:
                this.hex = statusCode;
                this.messageEN = "Credit not sufficient";
                this.messageDE = "Guthaben nicht ausreichend";
                break;
            case 0x15:
                this.hex = statusCode;
                this.messageEN = "Incorrect PIN";
                this.messageDE = "Geheimzahl falsch";
                break;
            case 0x16:
                this.hex = statusCode;
                this.messageEN = "Limit not sufficient";
                this.messageDE = "Limit nicht ausreichend";
                break;
            case 0x17:
                this.hex = statusCode;
                this.messageEN = "Please wait...";
                this.messageDE = "Bitte warten...";
                break;
            // 0x15 reports a single wrong PIN and 0x18 reports that the try limit is exceeded;
            // both gain removal variants 0x40 higher (0x55, 0x58).
            case 0x18:
                this.hex = statusCode;
                this.messageEN = "PIN try limit exceeded";
                this.messageDE = "Geheimzahl zu oft falsch";
                break;
            case 0x19:
                this.hex = statusCode;
                this.messageEN = "Card-data incorrect";
                this.messageDE = "Kartendaten falsch";
                break;
            case 0x1A:
                this.hex = statusCode;
                this.messageEN = "Service-mode";
                this.messageDE = "Servicemodus";
                break;
            case 0x1B:
                this.hex = statusCode;
                this.messageEN = "Approved. Please fill-up";
                this.messageDE = "Autorisierung erfolgt. Bitte tanken";
                break;
            case 0x1C:
                this.hex = statusCode;
                this.messageEN = "Approved. Please take goods";
                this.messageDE = "Zahlung erfolgt. Bitte Ware entnehmen";
                break;
            case 0x1D:
                this.hex = statusCode;
                this.messageEN = "Declined";
                this.messageDE = "Autorisierung nicht möglich";
                break;
            // 0x26 and 0x27 cover mobile number entry. Codes 0x1E to 0x25 have no case and fall to
            // the default branch with "???".
            case 0x26:
                this.hex = statusCode;
                this.messageEN = "PT is waiting for input of the mobilenumber";
                this.messageDE = "BZT wartet auf Eingabe der Mobilfunknummer";
                break;
            case 0x27:
                this.hex = statusCode;
                this.messageEN = "PT is waiting for repeat of mobile number";
                this.messageDE = "BZT wartet auf Wiederholung der Mobilfunknummer";
                break;
            case 0x28:
                this.hex = statusCode;
                this.messageEN = "Currency selection, please wait...";
                this.messageDE = "Wbitte warten...";
                break;
            case 0x29:
                this.hex = statusCode;
                this.messageEN = "Language selection, please wait...";
                this.messageDE = "Sprachauswahl, bitte warten...";
                break;
            case 0x2A:
                this.hex = statusCode;
                this.messageEN = "For loading please insert card";
                this.messageDE = "Zum Laden Karte einstecken";
                break;
            case 0x2B:
                this.hex = statusCode;
                this.messageEN = "Emergency transaction, please wait";
                this.messageDE = "Offline-Notbetrieb, bitte warten";
                break;
            case 0x2C:
                this.hex = statusCode;
                this.messageEN = "Application selection, please wait";
                this.messageDE = "Auswahl Debit/Kredit, bitte warten";
                break;
            // From 0x41 to 0x5D each code equals a base code plus 0x40. Most of them reuse that
            // base text followed by "\r\n" and "Please remove card!". For example, 0x47 = 0x07 +
            // 0x40, so its English text is "Card not admitted\r\nPlease remove card!". The CRLF
            // makes these messages print as two lines.
            case 0x41:
                this.hex = statusCode;
                this.messageEN = "Please watch PIN-Pad" + "\r\n" +"Please remove card!";
                this.messageDE = "Bitte Anzeigen auf dem PIN-Pad beachten" + "\r\n" + "Bitte Karte entnehmen!";
                break;
            case 0x42:
                this.hex = statusCode;
                this.messageEN = "Please watch PIN-Pad" + "\r\n" +"Please remove card!";
                this.messageDE = "Bitte Anzeigen auf dem PIN-Pad beachten" + "\r\n" + "Bitte Karte entnehmen!";
                break;
            case 0x43:
                this.hex = statusCode;
                this.messageEN = "Not accepted" + "\r\n" +"Please remove card!";
                this.messageDE = "Vorgang nicht m" + "\r\n" + "Bitte Karte entnehmen!";
                break;
            case 0x44:
                this.hex = statusCode;
                this.messageEN = "PT is waiting for response from FEP" + "\r\n" +"Please remove card!";
                this.messageDE = "BZT wartet auf Antwort vom FEP" + "\r\n" + "Bitte Karte entnehmen!";
                break;
            case 0x45:
                this.hex = statusCode;
                this.messageEN = "PT is sending auto-reversal" + "\r\n" +"Please remove card!";
                this.messageDE = "BZT sendet Autostorno" + "\r\n" + "Bitte Karte entnehmen!";
                break;
            case 0x46:
                this.hex = statusCode;
                this.messageEN = "PT is sending post-booking" + "\r\n" +"Please remove card!";
                this.messageDE = "BZT sendet Nachbuchungen" + "\r\n" + "Bitte Karte entnehmen!";
                break;
            case 0x47:
                this.hex = statusCode;
                this.messageEN = "Card not admitted" + "\r\n" +"Please remove card!";
                this.messageDE = "Karte nicht zugelassen" + "\r\n" + "Bitte Karte entnehmen!";
                break;
            case 0x48:
                this.hex = statusCode;
                this.messageEN = "Card unknown / undefined" + "\r\n" +"Please remove card!";
                this.messageDE = "Karte unbekannt / undefiniert" + "\r\n" + "Bitte Karte entnehmen!";
                break;
            case 0x49:
                this.hex = statusCode;
                this.messageEN = "Expired card" + "\r\n" +"Please remove card!";
                this.messageDE = "Karte verfallen" + "\r\n" + "Bitte Karte entnehmen!";
                break;
            // 0x4A sets both messages to the empty string, so a caller that displays the text
            // shows nothing for this code; getHex still returns 0x4A.
            case 0x4A:
                this.hex = statusCode;
                this.messageEN = "";
                this.messageDE = "";
                break;
            // 0x4B holds only the removal line, the same single line as its base code 0x0B, not
            // that line twice.
            case 0x4B:
                this.hex = statusCode;
                this.messageEN = "Please remove card!";
                this.messageDE = "Bitte Karte entnehmen!";
                break;
            case 0x4C:
                this.hex = statusCode;
                this.messageEN = "Card not readable" + "\r\n" +"Please remove card!";
                this.messageDE = "Karte nicht lesbar" + "\r\n" + "Bitte Karte entnehmen!";
                break;
            case 0x4D:
                this.hex = statusCode;
                this.messageEN = "Processing error" + "\r\n" +"Please remove card!";
                this.messageDE = "Vorgang abgebrochen" + "\r\n" + "Bitte Karte entnehmen!";
                break;
            case 0x4E:
                this.hex = statusCode;
                this.messageEN = "Please wait" + "\r\n" +"Please remove card!";
                this.messageDE = "Vorgang wird bearbeitet bitte warten..." + "\r\n" + "Bitte Karte entnehmen!";
                break;
            case 0x4F:
                this.hex = statusCode;
                // This text holds three lines joined by two CRLF pairs, unlike the two-line
                // pattern of its neighbours. Code that lays out these messages should count CRLF
                // pairs rather than assume two lines.
                this.messageEN = "PT is commencing an automatic end-ofday" + "\r\n" +"batch" + "\r\n" +"Please remove card!";
                this.messageDE = "BZT leitet einen automatischen Kassenabschluss" + "\r\n" +"ein" + "\r\n" +"Bitte Karte entnehmen!";
                break;
            case 0x50:
                this.hex = statusCode;
                this.messageEN = "Invalid card" + "\r\n" +"Please remove card!";
                this.messageDE = "Karte ung" + "\r\n" +"Bitte Karte entnehmen!";
                break;
            case 0x51:
                this.hex = statusCode;
                this.messageEN = "Balance display" + "\r\n" +"Please remove card!";
                this.messageDE = "Guthabenanzeige" + "\r\n" + "Bitte Karte entnehmen!";
                break;
            case 0x52:
                this.hex = statusCode;
                this.messageEN = "System malfunction" + "\r\n" +"Please remove card!";
                this.messageDE = "Systemfehler" + "\r\n" + "Bitte Karte entnehmen";
                break;
            case 0x53:
                this.hex = statusCode;
                this.messageEN = "Payment not possible" + "\r\n" +"Please remove card!";
                this.messageDE = "Zahlung nicht m" + "\r\n" +"Bitte Karte entnehmen!";
                break;
            case 0x54:
                this.hex = statusCode;
                this.messageEN = "Credit not sufficient" + "\r\n" +"Please remove card!";
                this.messageDE = "Guthaben nicht ausreichend" + "\r\n" + "Bitte Karte entnehmen!";
                break;
            case 0x55:
                this.hex = statusCode;
                this.messageEN = "Incorrect PIN" + "\r\n" +"Please remove card!";
                this.messageDE = "Geheimzahl falsch" + "\r\n" + "Bitte Karte entnehmen!";
                break;
            case 0x56:
                this.hex = statusCode;
                this.messageEN = "Limit not sufficient" + "\r\n" +"Please remove card!";
                this.messageDE = "Limit nicht ausreichend" + "\r\n" + "Bitte Karte entnehmen!";
                break;
            case 0x57:
                this.hex = statusCode;
                this.messageEN = "Please wait..." + "\r\n" +"Please remove card!";
                this.messageDE = "Bitte warten..." + "\r\n" + "Bitte Karte entnehmen!";
                break;
            case 0x58:
                this.hex = statusCode;
                this.messageEN = "PIN try limit exceeded"+ "\r\n" +"Please remove card!";
                this.messageDE = "Geheimzahl zu oft falsch" + "\r\n" + "Bitte Karte entnehmen!";
                break;
            case 0x59:
                this.hex = statusCode;
                this.messageEN = "Card-data incorrect"+ "\r\n" +"Please remove card!";
                this.messageDE = "Kartendaten falsch" + "\r\n" + "Bitte Karte entnehmen!";
                break;
            case 0x5A:
                this.hex = statusCode;
                this.messageEN = "Service-mode"+ "\r\n" +"Please remove card!";
                this.messageDE = "Servicemodus" + "\r\n" + "Bitte Karte entnehmen!";
                break;
            case 0x5B:
                this.hex = statusCode;
                this.messageEN = "Approved. Please fill-up"+ "\r\n" +"Please remove card!";
                this.messageDE = "Autorisierung erfolgt. Bitte tanken" + "\r\n" + "Bitte Karte entnehmen!";
                break;
            case 0x5C:
                this.hex = statusCode;
                this.messageEN = "Approved. Please take goods"+ "\r\n" +"Please remove card!";
                this.messageDE = "Zahlung erfolgt. Bitte Ware entnehmen" + "\r\n" + "Bitte Karte entnehmen!";
                break;
            case 0x5D:
                this.hex = statusCode;
                this.messageEN = "Declined"+ "\r\n" +"Please remove card!";
                this.messageDE = "Autorisierung nicht m" + "\r\n" + "Bitte Karte entnehmen!";
                break;
            // 0x66 and 0x67 extend the +0x40 pattern to the mobile number codes 0x26 and 0x27.
            // Codes 0x5E to 0x65 have no case and reach the default branch.
            case 0x66:
                this.hex = statusCode;
                this.messageEN = "PT is waiting for input of the mobil-number"+ "\r\n" +"Please remove card!";
                this.messageDE = "BZT wartet auf Eingabe der Mobilfunknummer" + "\r\n" + "Bitte Karte entnehmen!";
                break;
            case 0x67:
                this.hex = statusCode;
                this.messageEN = "PT is waiting for repeat of the mobilnumber"+ "\r\n" +"Please remove card!";
                this.messageDE = "BZT wartet auf Wiederholung der Mobilfunknummer" + "\r\n" + "Bitte Karte entnehmen!";
                break;
            // 0x68 and 0x69 do not follow the +0x40 pattern. They carry a single line with no
            // removal text, and their texts do not match those of 0x28 and 0x29.
            case 0x68:
                this.hex = statusCode;
                this.messageEN = "PT has detected customer card insertion";
                this.messageDE = "BZT hat Einstecken der Kundenkarte erkannt";
                break;
            case 0x69:
                this.hex = statusCode;
                this.messageEN ="Please select DCC";
                this.messageDE = "Bitte DCC auswählen";
                break;
            // Codes from 0xC7 upward are above 127, so these branches are reached only through the
            // unsigned value computed at the top. Each is a single message without the removal
            // line.
            case 0xC7:
                this.hex = statusCode;
                this.messageEN ="PT is waiting for input of the mileage";
                this.messageDE = "BZT wartet auf Eingabe des Kilometerstands";
                break;
            case 0xC8:
                this.hex = statusCode;
                this.messageEN ="PT is waiting for cashier";
                this.messageDE = "BZT wartet auf Kassierer";
                break;
            case 0xC9:
                this.hex = statusCode;
                this.messageEN ="PT is commencing an automatic diagnosis";
                this.messageDE = "BZT leitet eine automatische Diagnose ein";
                break;
            case 0xCA:
                this.hex = statusCode;
                this.messageEN ="PT is commencing an automatic initialisation";
                this.messageDE = "BZT leitet eine automatische Initialisierung" + "\r\n" +"ein";
                break;
            case 0xCB:
                this.hex = statusCode;
                this.messageEN ="Merchant-journal full";
                this.messageDE = "Hvoll";
                break;
            case 0xCC:
                this.hex = statusCode;
                this.messageEN ="Debit advice not possible, PIN required";
                this.messageDE = "Lastschrift nicht mPIN notwendig";
                break;
            case 0xE0:
                this.hex = statusCode;
                this.messageEN = "PT is waiting for application-selection";
                this.messageDE = "BZT wartet auf Anwendungsauswahl";
                break;
            case 0xE1:
                this.hex = statusCode;
                this.messageEN = "PT is waiting for language-selection";
                this.messageDE = "BZT wartet auf Sprachauswahl";
                break;
            case 0xE2:
                this.hex = statusCode;
                this.messageEN = "PT requests to use the cleaning card";
                this.messageDE = "BZT fordert auf, die Reinungskarte zu" + "\r\n" + "benutzen";
                break;
            // For 0xFF both fields receive the same English text, so messageDE is not German for
            // this code.
            case 0xFF:
                this.hex = statusCode;
                this.messageEN = "no appropriate ZVT status code matches" + "\r\n" + "the status. See TLV tags 24 and 07";
                this.messageDE = "no appropriate ZVT status code matches" + "\r\n" + "the status. See TLV tags 24 and 07";
                break;
            // 0xD2 and 0xD3 also depend on the unsigned widening. Neighbouring values such as
            // 0xD0, 0xD1 and 0xD4 to 0xDF have no case and go to the default branch.
            case 0xD2:
                this.hex = statusCode;
                this.messageEN = "Connecting dial-up";
                this.messageDE = "DFwird hergestellt";
                break;
            case 0xD3:
                this.hex = statusCode;
                this.messageEN = "Dial-up connection made";
                this.messageDE = "DFbesteht";
                break;
            // 0xF1 and 0xF2 both read "Offline" in both languages, so only getHex tells them
            // apart; 0xF3 has its own offline-transaction text.
            case 0xF1:
                this.hex = statusCode;
                this.messageEN = "Offline";
                this.messageDE = "Offline";
                break;
            case 0xF2:
                this.hex = statusCode;
                this.messageEN = "Offline";
                this.messageDE = "Offline";
                break;
            case 0xF3:
                this.hex = statusCode;
                this.messageEN = "Offline transaction";
                this.messageDE = "Offline-Transaktion";
                break;
            // Any code without a case, such as 0x30, still produces a usable object: hex keeps the
            // byte and both messages become "???". Callers therefore get neither null nor an
            // exception for an unknown code. No break is needed because default is the last
            // branch.
            default:
                this.hex = statusCode;
                this.messageEN = "???";
                this.messageDE = "???";
                // %02X on the boxed Byte prints two hex digits with 256 added to negative values,
                // so an unknown (byte)0xB0 logs as 0xB0 rather than as a negative number. The
                // warning goes through android.util.Log under the simple class name.
                Log.w(LOGTAG, String.format("Cant't parse intermediate status information 0x%02X", statusCode));
        }
    }

    /**
     * Returns intermediate status information in following schema
     * {@code HEX-CODE-AS-HEX|MessageEN|MessageDE}
     * @return string containing intermediate status information
     */
    @Override
    public String toString() {
        // The result is the code as two uppercase hex digits, a hyphen, the English text, " | ",
        // then the German text. For 0x0B this gives "0B-Please remove card! | Bitte Karte
        // entnehmen!". Negative bytes print unsigned, so 0xC8 gives "C8-PT is waiting for cashier
        // | BZT wartet auf Kassierer". Messages that contain CRLF make the result span several
        // lines.
        return String.format("%02X-%s | %s", this.hex, this.messageEN, this.messageDE );
    }

    /**
     * returns the Hex value of the intermediate status information as byte
     * @return HEX representation
     */
    public byte getHex() {
        // Returns the raw signed byte, so codes above 0x7F come back negative: 0xC8 is returned as
        // -56. Before testing against int literals such as 0xC8, cast the literal with (byte) or
        // mask the result with 0xFF.
        return hex;
    }

    /**
     * Returns the message in English
     * @return message - English
     */
    public String getMessageEN() {
        // Never null, since every constructor branch assigns it. It may be empty (0x4A), "???" for
        // an unknown code, or contain CRLF line breaks.
        return messageEN;
    }

    /**
     * Returns the message in German
     * @return message - German
     */
    public String getMessageDE() {
        // Same guarantees as the English getter: never null, empty for 0x4A, "???" for unmatched
        // codes, and for 0xFF the same text as messageEN.
        return messageDE;
    }
}
