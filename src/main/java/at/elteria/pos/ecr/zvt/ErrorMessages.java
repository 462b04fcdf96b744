/*
 * Turns a one-byte result code into a readable text. The constructor does all the work: it reads
 * the byte as an unsigned value from 0 to 255, gives every nonzero value a placeholder text, and
 * then a switch replaces that text for each listed code. The object keeps the raw signed byte next
 * to the text. getErrorID turns the byte back into an unsigned number, toString prints it as a
 * two-digit hex label before the text, and getDefinition returns the text alone. Both fields are
 * assigned only inside the constructor.
 */
package at.elteria.pos.ecr.zvt;

/**
 * Instances only hold values: the two private fields are written only in the constructor. The
 * class is package-private, so only code in this package can create one.
 */
class ErrorMessages {
    /**
     * Kept as the raw signed byte, so codes 128 to 255 are held here as negative numbers; for
     * example, 255 is stored as -1. Callers get the unsigned value through getErrorID, and
     * toString prints it as unsigned hex.
     */
    private byte errorID;
    /**
     * Never null once the constructor returns, because every unsigned value from 0 to 255 passes
     * either the range check or the case for 0.
     */
    private String definition;

    /**
     * Codes 1 to 255 get "-" from the range check. The switch then only overwrites known codes of 0
     * and from 100 up. Any other code of 100 or more is not listed, so it keeps "-" and its own
     * errorID. Both 137 and 237 map to "PIN-pad defective".
     */
    protected ErrorMessages(byte errorID){
        // The lower bound is exclusive. Code 0 is left to the switch, and listed codes are set there.
        if (Helper.getUnsignedByte(errorID) > 0) {
            this.errorID = errorID;
            // getDefinition returns this placeholder, and toString prints it, for any nonzero code
            // that has no case below; 105, for example, prints as 69 - -.
            definition = "-";
        }
        // The switch tests the unsigned value so the labels can be written as 0 to 255; testing
        // the raw byte would need negative labels above 127, such as -102 for 154. There is no
        // default branch because the range check above has already handled every value the switch
        // skips.
        switch (Helper.getUnsignedByte(errorID)){
                // Zero is reached only here, because the range check above skips it; without this
                // case definition would stay null and errorID would keep its default of 0.
                case 0:
                this.errorID = errorID;
                definition = "no error";
                break;

            case 100:
                // For this case and every later one, the range check has already stored the same
                // errorID, so the only field that actually changes is definition.
                this.errorID = errorID;
                definition = "card not readable (LRC-/parity-error)";
                break;

            case 101:
                this.errorID = errorID;
                definition = "card-data not present (neither track-data nor chip found)";
                break;

            case 102:
                this.errorID = errorID;
                definition = "processing-error (also for problems with card-reader mechanism)";
                break;

            case 103:
                this.errorID = errorID;
                definition = "function not permitted for ec- and Maestro-cards";
                break;

            case 104:
                this.errorID = errorID;
                definition = "function not permitted for credit- and tank-cards";
                break;

            case 106:
                this.errorID = errorID;
                definition = "turnover-file full";
                break;

            case 107:
                this.errorID = errorID;
                definition = "function deactivated (PT not registered)";
                break;

            case 108:
                this.errorID = errorID;
                definition = "abort via timeout or abort-key";
                break;

            case 110:
                this.errorID = errorID;
                definition = "card in blocked-list (response to command 06 E4)";
                break;

            case 111:
                this.errorID = errorID;
                definition = "wrong currency";
                break;

            case 113:
                this.errorID = errorID;
                definition = "credit not sufficient (chip-card)";
                break;

            case 114:
                this.errorID = errorID;
                definition = "chip error";
                break;

            case 115:
                this.errorID = errorID;
                definition = "card-data incorrect (e.g. country-key check, checksum-error)";
                break;

            case 119:
                this.errorID = errorID;
                definition = "end-of-day batch not possible";
                break;

            case 120:
                this.errorID = errorID;
                definition = "card expired";
                break;

            case 121:
                this.errorID = errorID;
                definition = "card not yet valid";
                break;

            case 122:
                this.errorID = errorID;
                definition = "card unknown";
                break;

            case 123:
                this.errorID = errorID;
                definition = "fallback to magnetic stripe for girocard not possible";
                break;

            case 124:
                this.errorID = errorID;
                definition = "fallback to magnetic stripe not possible (used for non girocard cards)";
                break;

            case 125:
                this.errorID = errorID;
                definition = "communication error (communication module does not answer or is not present)";
                break;

            case 126:
                this.errorID = errorID;
                definition = "fallback to magnetic stripe not possible, debit advice possible (used only for girocard)";
                break;

            case 131:
                this.errorID = errorID;
                definition = "function not possible";
                break;

            case 133:
                this.errorID = errorID;
                definition = "key missing";
                break;

            // Shares its text with 237, but the stored byte still keeps the two apart: toString
            // prints 89 here and ED for 237, and getErrorID returns 137 and 237.
            case 137:
                this.errorID = errorID;
                definition = "PIN-pad defective";
                break;

            case 154:
                this.errorID = errorID;
                definition = "ZVT protocol error. e. g. parsing error, mandatory message element missing";
                break;

            case 155:
                this.errorID = errorID;
                definition = "error from dial-up/communication fault";
                break;

            case 156:
                this.errorID = errorID;
                definition = "please wait";
                break;

            case 160:
                this.errorID = errorID;
                definition = "receiver not ready";
                break;

            case 161:
                this.errorID = errorID;
                definition = "remote station does not respond";
                break;

            case 163:
                this.errorID = errorID;
                definition = "no connection";
                break;

            case 164:
                this.errorID = errorID;
                definition = "submission of Geldkarte not possible";
                break;

            case 177:
                this.errorID = errorID;
                definition = "memory full";
                break;

            case 178:
                this.errorID = errorID;
                definition = "merchant-journal full";
                break;

            case 180:
                this.errorID = errorID;
                definition = "already reversed";
                break;

            case 181:
                this.errorID = errorID;
                definition = "reversal not possible";
                break;

            case 183:
                this.errorID = errorID;
                definition = "pre-authorisation incorrect (amount too high) or amount wrong";
                break;

            case 184:
                this.errorID = errorID;
                definition = "error pre-authorisation";
                break;

            case 191:
                this.errorID = errorID;
                definition = "voltage supply to low (external power supply)";
                break;

            case 192:
                this.errorID = errorID;
                definition = "card locking mechanism defective";
                break;

            case 193:
                this.errorID = errorID;
                definition = "merchant-card locked";
                break;

            case 194:
                this.errorID = errorID;
                definition = "diagnosis required";
                break;

            case 195:
                this.errorID = errorID;
                definition = "maximum amount exceeded";
                break;

            case 196:
                this.errorID = errorID;
                definition = "card-profile invalid. New card-profiles must be loaded.";
                break;

            case 197:
                this.errorID = errorID;
                definition = "payment method not supported";
                break;

            case 198:
                this.errorID = errorID;
                definition = "currency not applicable";
                break;

            case 200:
                this.errorID = errorID;
                definition = "amount too small";
                break;

            case 201:
                this.errorID = errorID;
                definition = "max. transaction-amount too small";
                break;

            case 203:
                this.errorID = errorID;
                definition = "function only allowed in EURO";
                break;

            case 204:
                this.errorID = errorID;
                definition = "printer not ready";
                break;

            case 205:
                this.errorID = errorID;
                definition = "Cashback not possible";
                break;

            case 210:
                this.errorID = errorID;
                definition = "function not permitted for service-cards/bank-customer-cards";
                break;

            case 220:
                this.errorID = errorID;
                definition = "card inserted";
                break;

            case 221:
                this.errorID = errorID;
                definition = "error during card-eject (for motor-insertion reader)";
                break;

            case 222:
                this.errorID = errorID;
                definition = "error during card-insertion (for motor-insertion reader)";
                break;

            case 224:
                this.errorID = errorID;
                definition = "remote-maintenance activated";
                break;

            case 226:
                this.errorID = errorID;
                definition = "card-reader does not answer / card-reader defective";
                break;

            case 227:
                this.errorID = errorID;
                definition = "shutter closed";
                break;

            case 228:
                this.errorID = errorID;
                definition = "Terminal activation required";
                break;

            case 231:
                this.errorID = errorID;
                definition = "min. one goods-group not found";
                break;

            case 232:
                this.errorID = errorID;
                definition = "no goods-groups-table loaded";
                break;

            case 233:
                this.errorID = errorID;
                definition = "restriction-code not permitted";
                break;

            case 234:
                this.errorID = errorID;
                definition = "card-code not permitted (e.g. card not activated via Diagnosis)";
                break;

            case 235:
                this.errorID = errorID;
                definition = "function not executable (PIN-algorithm unknown)";
                break;

            case 236:
                this.errorID = errorID;
                definition = "PIN-processing not possible";
                break;

            case 237:
                this.errorID = errorID;
                definition = "PIN-pad defective";
                break;

            case 240:
                this.errorID = errorID;
                definition = "open end-of-day batch present";
                break;

            case 241:
                this.errorID = errorID;
                definition = "ec-cash/Maestro offline error";
                break;

            case 245:
                this.errorID = errorID;
                definition = "OPT-error";
                break;

            case 246:
                this.errorID = errorID;
                definition = "OPT-data not available (= OPT personalisation required)";
                break;

            case 250:
                this.errorID = errorID;
                definition = "error transmitting offline-transactions (clearing error)";
                break;

            case 251:
                this.errorID = errorID;
                definition = "turnover data-set defective";
                break;

            case 252:
                this.errorID = errorID;
                definition = "necessary device not present or defective";
                break;

            case 253:
                this.errorID = errorID;
                definition = "baudrate not supported";
                break;

            case 254:
                this.errorID = errorID;
                definition = "register unknown";
                break;

            // The highest value the unsigned byte can reach. The text refers to TLV tags, but the
            // constructor receives only this one byte, so no tag data is held in the object.
            case 255:
                this.errorID = errorID;
                definition = "system error (= other/unknown error), See TLV tags 1F16 and 1F17";
                break;

        }
    }

    /**
     * Masks the stored byte back into 0 to 255, so code 156, stored as -100, comes out as 156
     * rather than a negative number.
     */
    protected int getErrorID() { return Helper.getUnsignedByte(errorID); }
    /**
     * Returns the text chosen in the constructor; for an unlisted nonzero code this is the
     * placeholder, never null.
     */
    protected String getDefinition() {
        return definition;
    }

    @Override
    public String toString() {
        // %02X prints a negative Byte argument as unsigned, padded to two uppercase digits: 154,
        // stored as -102, becomes "9A - ZVT protocol error...", and 0 becomes "00 - no error".
        return String.format("%02X - %s", errorID, definition);
    }
}
