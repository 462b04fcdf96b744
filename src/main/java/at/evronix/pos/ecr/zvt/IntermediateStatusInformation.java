/*
 * Turns one intermediate status byte sent by a payment terminal into a fixed pair of display
 * texts, one English and one German, chosen by a single switch in the constructor. The constructor
 * stores the byte unchanged and picks the texts for it. Codes the switch does not list still
 * produce an object, with placeholder texts and a logged warning, so construction never fails on
 * an unknown byte. Each object is then only read through its getters or toString, and the texts
 * never change after construction.
 */
package at.evronix.pos.ecr.zvt;

import at.evronix.pos.logger.ILogger;
import at.evronix.pos.logger.LogManager;

/**
 * Intermediate Status Information (ISI)
 */
public class IntermediateStatusInformation {
	/**
	 * Each instance takes its own logger; it is used only when the constructor meets a status byte
	 * it has no case for.
	 */
	private ILogger log = LogManager.getLogger();

	/**
	 * Holds the raw status exactly as passed in, as a signed Java byte, so codes from 0x80 upward
	 * read back as negative numbers.
	 */
	private byte hex;
	/**
	 * Set only by the constructor and never changed afterwards; a multi-line text uses "\r\n"
	 * between its lines.
	 */
	private String messageEN;
	private String messageDE;

	/**
	 * Protected, so only this package or a subclass can build one. Every branch assigns all three
	 * fields, so none of them stays null after construction.
	 */
	protected IntermediateStatusInformation(byte status) {
		// The case labels are int constants, and those from 0xC7 upward lie above 127. A raw
		// signed byte never reaches them, so the switch needs a value in 0..255. For example, byte
		// 0xC8 as a plain byte is -56, and only its 0..255 form, 200, matches the "waiting for
		// cashier" case.
		switch (Helper.getUnsignedByte(status)) {
		case 0x00:
			hex = status;
			messageEN = "PT is waiting for amount-confirmation";
			messageDE = "BZT wartet auf Betragbestätigung";
			break;
		case 0x01:
			hex = status;
			messageEN = "Please watch PIN-Pad";
			messageDE = "Bitte Anzeigen auf dem PIN-Pad beachten";
			break;
		// Codes 0x01 and 0x02 carry identical texts, so the stored byte is the only way to tell
		// them apart.
		case 0x02:
			hex = status;
			messageEN = "Please watch PIN-Pad";
			messageDE = "Bitte Anzeigen auf dem PIN-Pad beachten";
			break;
		case 0x03:
			hex = status;
			messageEN = "Not accepted";
			messageDE = "Vorgang nicht möglich";
			break;
		case 0x04:
			hex = status;
			messageEN = "PT is waiting for response from FEP";
			messageDE = "BZT wartet auf Antwort vom FEP";
			break;
		case 0x05:
			hex = status;
			messageEN = "PT is sending auto-reversal";
			messageDE = "BZT sendet Autostorno";
			break;
		case 0x06:
			hex = status;
			messageEN = "PT is sending post-bookings";
			messageDE = "BZT sendet Nachbuchungen";
			break;
		case 0x07:
			hex = status;
			messageEN = "Card not admitted";
			messageDE = "Karte nicht zugelassen";
			break;
		case 0x08:
			hex = status;
			messageEN = "Card unknown / undefined";
			messageDE = "Karte unbekannt / undefiniert";
			break;
		case 0x09:
			hex = status;
			messageEN = "Expired card";
			messageDE = "Karte verfallen";
			break;
		case 0x0A:
			hex = status;
			messageEN = "Insert card";
			messageDE = "Karte einstecken";
			break;
		case 0x0B:
			hex = status;
			messageEN = "Please remove card!";
			messageDE = "Bitte Karte entnehmen!";
			break;
		case 0x0C:
			hex = status;
			messageEN = "Card not readable";
			messageDE = "Karte nicht lesbar";
			break;
		case 0x0D:
			hex = status;
			messageEN = "Processing error";
			messageDE = "Vorgang abgebrochen";
			break;
		// Code 0x0E and code 0x17 both show "Please wait..." in English but have different German
		// texts, so callers that match on the English message cannot tell them apart.
		case 0x0E:
			hex = status;
			messageEN = "Please wait...";
			messageDE = "Vorgang wird bearbeitet bitte warten...";
			break;
		case 0x0F:
			hex = status;
			messageEN = "PT is commencing an automatic end-of-day batch";
			messageDE = "BZT leitet einen automatischen Kassenabschluss ein";
			break;
		case 0x10:
			hex = status;
			messageEN = "Invalid card";
			messageDE = "Karte ungültig";
			break;
		case 0x11:
			hex = status;
			messageEN = "Balance display";
			messageDE = "Guthabenanzeige";
			break;
		case 0x12:
			hex = status;
			messageEN = "System malfunction";
			messageDE = "Systemfehler";
			break;
		case 0x13:
			hex = status;
			messageEN = "Payment not possible";
			messageDE = "Zahlung nicht möglich";
			break;
		case 0x14:
			hex = status;
			messageEN = "Credit not sufficient";
			messageDE = "Guthaben nicht ausreichend";
			break;
		case 0x15:
			hex = status;
			messageEN = "Incorrect PIN";
			messageDE = "Geheimzahl falsch";
			break;
		case 0x16:
			hex = status;
			messageEN = "Limit not sufficient";
			messageDE = "Limit nicht ausreichend";
			break;
		case 0x17:
			hex = status;
			messageEN = "Please wait...";
			messageDE = "Bitte warten...";
			break;
		case 0x18:
			hex = status;
			messageEN = "PIN try limit exceeded";
			messageDE = "Geheimzahl zu oft falsch";
			break;
		case 0x19:
			hex = status;
			messageEN = "Card-data incorrect";
			messageDE = "Kartendaten falsch";
			break;
		case 0x1A:
			hex = status;
			messageEN = "Service-mode";
			messageDE = "Servicemodus";
			break;
		case 0x1B:
			hex = status;
			messageEN = "Approved. Please fill-up";
			messageDE = "Autorisierung erfolgt. Bitte tanken";
			break;
		case 0x1C:
			hex = status;
			messageEN = "Approved. Please take goods";
			messageDE = "Zahlung erfolgt. Bitte Ware entnehmen";
			break;
		case 0x1D:
			hex = status;
			messageEN = "Declined";
			messageDE = "Autorisierung nicht möglich";
			break;

		case 0x26:
			hex = status;
			messageEN = "PT is waiting for input of the mobilenumber";
			messageDE = "BZT wartet auf Eingabe der Mobilfunknummer";
			break;
		case 0x27:
			hex = status;
			messageEN = "PT is waiting for repeat of mobile number";
			messageDE = "BZT wartet auf Wiederholung der Mobilfunknummer";
			break;
		case 0x28:
			hex = status;
			messageEN = "Currency selection, please wait...";
			messageDE = "Währungsauswahl, bitte warten...";
			break;
		case 0x29:
			hex = status;
			messageEN = "Language selection, please wait...";
			messageDE = "Sprachauswahl, bitte warten...";
			break;
		case 0x2A:
			hex = status;
			messageEN = "For loading please insert card";
			messageDE = "Zum Laden Karte einstecken";
			break;
		case 0x2B:
			hex = status;
			messageEN = "Emergency transaction, please wait";
			messageDE = "Offline-Notbetrieb, bitte warten";
			break;
		case 0x2C:
			hex = status;
			messageEN = "Application selection, please wait";
			messageDE = "Auswahl Debit/Kredit, bitte warten";
			break;

		case 0x41:
			hex = status;
			messageEN = "Please watch PIN-Pad\r\nPlease remove card!";
			messageDE = "Bitte Anzeigen auf dem PIN-Pad beachten\r\nBitte Karte entnehmen!";
			break;
		case 0x42:
			hex = status;
			messageEN = "Please watch PIN-Pad\r\nPlease remove card!";
			messageDE = "Bitte Anzeigen auf dem PIN-Pad beachten\r\nBitte Karte entnehmen!";
			break;
		case 0x43:
			hex = status;
			messageEN = "Not accepted\r\nPlease remove card!";
			messageDE = "Vorgang nicht möglich\r\nBitte Karte entnehmen!";
			break;
		case 0x44:
			hex = status;
			messageEN = "PT is waiting for response from FEP\r\nPlease remove card!";
			messageDE = "BZT wartet auf Antwort vom FEP\r\nBitte Karte entnehmen!";
			break;
		case 0x45:
			hex = status;
			messageEN = "PT is sending auto-reversal\r\nPlease remove card!";
			messageDE = "BZT sendet Autostorno\r\nBitte Karte entnehmen!";
			break;
		case 0x46:
			hex = status;
			messageEN = "PT is sending post-booking\r\nPlease remove card!";
			messageDE = "BZT sendet Nachbuchungen\r\nBitte Karte entnehmen!";
			break;
		case 0x47:
			hex = status;
			messageEN = "Card not admitted\r\nPlease remove card!";
			messageDE = "Karte nicht zugelassen\r\nBitte Karte entnehmen!";
			break;
		case 0x48:
			hex = status;
			messageEN = "Card unknown / undefined\r\nPlease remove card!";
			messageDE = "Karte unbekannt / undefiniert\r\nBitte Karte entnehmen!";
			break;
		case 0x49:
			hex = status;
			messageEN = "Expired card\r\nPlease remove card!";
			messageDE = "Karte verfallen\r\nBitte Karte entnehmen!";
			break;
		case 0x4A:
			hex = status;
			messageEN = "";
			messageDE = "";
			break;
		case 0x4B:
			hex = status;
			messageEN = "Please remove card!";
			messageDE = "Bitte Karte entnehmen!";
			break;
		case 0x4C:
			hex = status;
			messageEN = "Card not readable\r\nPlease remove card!";
			messageDE = "Karte nicht lesbar\r\nBitte Karte entnehmen!";
			break;
		case 0x4D:
			hex = status;
			messageEN = "Processing error\r\nPlease remove card!";
			messageDE = "Vorgang abgebrochen\r\nBitte Karte entnehmen!";
			break;
		case 0x4E:
			hex = status;
			messageEN = "Please wait\r\nPlease remove card!";
			messageDE = "Vorgang wird bearbeitet bitte warten...\r\nBitte Karte entnehmen!";
			break;
		case 0x4F:
			hex = status;
			messageEN = "PT is commencing an automatic end-ofday\r\nbatch\r\nPlease remove card!";
			messageDE = "BZT leitet einen automatischen Kassenabschluss\r\nein\r\nBitte Karte entnehmen!";
			break;
		case 0x50:
			hex = status;
			messageEN = "Invalid card\r\nPlease remove card!";
			messageDE = "Karte ungültig\r\nBitte Karte entnehmen!";
			break;
		case 0x51:
			hex = status;
			messageEN = "Balance display\r\nPlease remove card!";
			messageDE = "Guthabenanzeige\r\nBitte Karte entnehmen!";
			break;
		case 0x52:
			hex = status;
			messageEN = "System malfunction\r\nPlease remove card!";
			messageDE = "Systemfehler\r\nBitte Karte entnehmen";
			break;
		case 0x53:
			hex = status;
			messageEN = "Payment not possible\r\nPlease remove card!";
			messageDE = "Zahlung nicht möglich\r\nBitte Karte entnehmen!";
			break;
		case 0x54:
			hex = status;
			messageEN = "Credit not sufficient\r\nPlease remove card!";
			messageDE = "Guthaben nicht ausreichend\r\nBitte Karte entnehmen!";
			break;
		case 0x55:
			hex = status;
			messageEN = "Incorrect PIN\r\nPlease remove card!";
			messageDE = "Geheimzahl falsch\r\nBitte Karte entnehmen!";
			break;
		case 0x56:
			hex = status;
			messageEN = "Limit not sufficient\r\nPlease remove card!";
			messageDE = "Limit nicht ausreichend\r\nBitte Karte entnehmen!";
			break;
		case 0x57:
			hex = status;
			messageEN = "Please wait...\r\nPlease remove card!";
			messageDE = "Bitte warten...\r\nBitte Karte entnehmen!";
			break;
		case 0x58:
			hex = status;
			messageEN = "PIN try limit exceeded\r\nPlease remove card!";
			messageDE = "Geheimzahl zu oft falsch\r\nBitte Karte entnehmen!";
			break;
		case 0x59:
			hex = status;
			messageEN = "Card-data incorrect\r\nPlease remove card!";
			messageDE = "Kartendaten falsch\r\nBitte Karte entnehmen!";
			break;
		case 0x5A:
			hex = status;
			messageEN = "Service-mode\r\nPlease remove card!";
			messageDE = "Servicemodus\r\nBitte Karte entnehmen!";
			break;
		case 0x5B:
			hex = status;
			messageEN = "Approved. Please fill-up\r\nPlease remove card!";
			messageDE = "Autorisierung erfolgt. Bitte tanken\r\nBitte Karte entnehmen!";
			break;
		case 0x5C:
			hex = status;
			messageEN = "Approved. Please take goods\r\nPlease remove card!";
			messageDE = "Zahlung erfolgt. Bitte Ware entnehmen\r\nBitte Karte entnehmen!";
			break;
		case 0x5D:
			hex = status;
			messageEN = "Declined\r\nPlease remove card!";
			messageDE = "Autorisierung nicht möglich\r\nBitte Karte entnehmen!";
			break;

		case 0x66:
			hex = status;
			messageEN = "PT is waiting for input of the mobil-number\r\nPlease remove card!";
			messageDE = "BZT wartet auf Eingabe der Mobilfunknummer\r\nBitte Karte entnehmen!";
			break;
		case 0x67:
			hex = status;
			messageEN = "PT is waiting for repeat of the mobilnumber\r\nPlease remove card!";
			messageDE = "BZT wartet auf Wiederholung der Mobilfunknummer\r\nBitte Karte entnehmen!";
			break;
		// Codes 0x68 and 0x69 break the pattern above: they are not 0x28 or 0x29 plus a
		// remove-card line, but texts of their own.
		case 0x68:
			hex = status;
			messageEN = "PT has detected customer card insertion";
			messageDE = "BZT hat Einstecken der Kundenkarte erkannt";
			break;

		case 0x69:
			hex = status;
			messageEN = "Please select DCC";
			messageDE = "Bitte DCC auswählen";
			break;

		case 0xC7:
			hex = status;
			messageEN = "PT is waiting for input of the mileage";
			messageDE = "BZT wartet auf Eingabe des Kilometerstands";
			break;
		case 0xC8:
			hex = status;
			messageEN = "PT is waiting for cashier";
			messageDE = "BZT wartet auf Kassierer";
			break;
		case 0xC9:
			hex = status;
			messageEN = "PT is commencing an automatic diagnosis";
			messageDE = "BZT leitet eine automatische Diagnose ein";
			break;
		case 0xCA:
			hex = status;
			messageEN = "PT is commencing an automatic initialisation";
			messageDE = "BZT leitet eine automatische Initialisierung\r\nein";
			break;
		case 0xCB:
			hex = status;
			messageEN = "Merchant-journal full";
			messageDE = "Händlerjournal voll";
			break;
		case 0xCC:
			hex = status;
			messageEN = "Debit advice not possible, PIN required";
			messageDE = "Lastschrift nicht möglich, PIN notwendig";
			break;

		case 0xD2:
			hex = status;
			messageEN = "Connecting dial-up";
			messageDE = "DFÜ-Verbindung wird hergestellt";
			break;
		case 0xD3:
			hex = status;
			messageEN = "Dial-up connection made";
			messageDE = "DFÜ-Verbindung besteht";
			break;
			
		case 0xE0:
		    hex =status;
		    messageEN = "PT is waiting for application-selection";
		    messageDE = "BZT wartet auf Anwendungsauswahl";
		    break;
		case 0xE1:
            hex =status;
            messageEN = "PT is waiting for language-selection";
            messageDE = "BZT wartet auf Sprachauswahl";
            break;
		case 0xE2:
            hex =status;
            messageEN = "PT requests to use the cleaning card";
            messageDE = "BZT fordert auf, die Reinungskarte zu\r\nbenutzen";
            break;

		case 0xF1:
		    hex =status;
		    messageEN = "Offline";
		    messageDE = "Offline";
		    break;
		case 0xF2: 
			hex =status;
			messageEN = "Offline";
			messageDE = "Offline";
			break;
		case 0xF3:
		    hex =status;
		    messageEN = "Offline transaction";
		    messageDE = "Offline-Transaktion";
			break;

		// 0xFF is a listed code, not the fallback. Its text says that no standard status fits and
		// points to TLV tags 24 and 07, and it is the same in both languages.
		case 0xFF:
			hex = status;
			messageEN = "no appropriate ZVT status code matches\r\nthe status. See TLV tags 24 and 07";
			messageDE = "no appropriate ZVT status code matches\r\nthe status. See TLV tags 24 and 07";
			break;

		// Any byte without a case, such as 0x30, still yields an object. Both texts are "???", and
		// the byte is logged in hex so that unhandled codes show up in the log.
		default: {
			hex = status;
			messageEN = "???";
			messageDE = "???";
			// The %02X conversion prints a negative byte in its unsigned two-digit form, so an
			// unknown 0xE5 is logged as "E5" and not as a signed number.
			log.warn(String.format("Cant't parse intermediate status information 0x%02X", status));
		}
		}

	}

	/**
	 * Gives a one-line summary with the code first and then both texts. For example, status 0x0B
	 * prints "0B-Please remove card! | Bitte Karte entnehmen!". Texts with "\r\n" inside make the
	 * result span several lines.
	 */
	@Override
	public String toString() {
		// Java formats a negative byte argument for %02X as its unsigned value. So a status of
		// 0xC9 appears as "C9" even though the stored byte is -55.
		return String.format("%02X-%s | %s", hex, messageEN, messageDE);
	}

	/**
	 * Returns the signed byte. A caller comparing it with codes above 0x7F must mask it with 0xFF
	 * first, or 0xC8 will read as -56 and never equal 200.
	 */
	public byte getHex() {
		return hex;
	}

	/**
	 * Returns the text picked in the constructor. It can hold several lines joined by "\r\n", so a
	 * caller that shows it on one line must split or replace those breaks.
	 */
	public String getMessageEN() {
		return messageEN;
	}

	/**
	 * Returns the German counterpart of the English message. It is not always a literal
	 * translation: for 0x0D the English says "Processing error" while the German says the
	 * operation was cancelled.
	 */
	public String getMessageDE() {
		return messageDE;
	}

}
