/*
 * Maps a one-byte terminal result code to a fixed English description and keeps both for later
 * reading. The constructor does all the work once. It turns the signed byte into 0 to 255 with
 * Helper.getUnsignedByte, then picks the text through a switch whose case labels are unsigned
 * values. No member writes the two fields again after construction. getErrorID returns the
 * unsigned code, getDefinition returns the text, and toString joins them as two hex digits, a dash
 * and the text.
 */
package at.evronix.pos.ecr.zvt;

/**
 * Package-private, so only classes in this package can create or read these objects; the
 * constructor and getters are protected as well.
 */
class ErrorMessages {

    /**
     * Held exactly as received, as a signed byte, so codes 128 to 255 are stored as negative
     * values (255 as -1); only getErrorID and toString turn them back into unsigned form.
     */
    private byte errorID;
    /**
     * Set on every path through the constructor, because each switch branch, default included,
     * assigns it, so it is never null once the object exists.
     */
    private String definition;

    /**
     * Accepts any of the 256 byte values and never throws; the outcome depends only on the
     * unsigned value of the argument.
     */
    protected ErrorMessages(byte errorID) {
        // Codes 1 to 99 get the placeholder "-". This range check runs before the switch, and no
        // case in the switch lies in this range, so the default branch keeps the same placeholder.
        if(Helper.getUnsignedByte(errorID) > 0 && Helper.getUnsignedByte(errorID) < 100) {
            this.errorID = errorID;
            this.definition = "-";
        }

        // Codes 100 and up that have no case here, such as 105 or 109, match neither the range
        // check nor any case. The default branch stores their code and gives them the
        // placeholder "-".
        switch (Helper.getUnsignedByte(errorID)) {
            // Code 0 fails the range check above (it requires more than 0), so only this case sets
            // it; toString shows it as "00 - no error".
            case 0: {
                this.errorID = errorID;
                this.definition = "no error";
                // Every case ends in break; dropping one would let control fall into the next case
                // and overwrite definition with that case's text.
                break;
            }
            // The lowest listed failure code; as a byte it is 0x64, so toString prints "64 - card
            // not readable (LRC-/parity-error)".
            case 100: {
                this.errorID = errorID;
                this.definition = "card not readable (LRC-/parity-error)";
                break;
            }
            case 101: {
                this.errorID = errorID;
                this.definition = "card-data not present (neither track-data nor chip found)";
                break;
            }
            // 102 is 0x66, a positive byte, so for codes up to 127 the signed and unsigned values
            // are the same.
            case 102: {
                this.errorID = errorID;
                this.definition = "processing-error (also for problems with card-reader mechanism)";
                break;
            }
            case 103: {
                this.errorID = errorID;
                this.definition = "function not permitted for ec- and Maestro-cards";
                break;
            }
            case 104: {
                this.errorID = errorID;
                this.definition = "function not permitted for credit- and tank-cards";
                break;
            }
            case 106: {
                this.errorID = errorID;
                this.definition = "turnover-file full";
                break;
            }
            case 107: {
                this.errorID = errorID;
                this.definition = "function deactivated (PT not registered)";
                break;
            }
            case 108: {
                this.errorID = errorID;
                this.definition = "abort via timeout or abort-key";
                break;
            }
            case 110: {
                this.errorID = errorID;
                this.definition = "card in blocked-list (response to command 06 E4)";
                break;
            }
            case 111: {
                this.errorID = errorID;
                this.definition = "wrong currency";
                break;
            }
            case 113: {
                this.errorID = errorID;
                this.definition = "credit not sufficient (chip-card)";
                break;
            }
            case 114: {
                this.errorID = errorID;
                this.definition = "chip error";
                break;
            }
            case 115: {
                this.errorID = errorID;
                this.definition = "card-data incorrect (e.g. country-key check, checksum-error)";
                break;
            }
            // 119 to 126 form an unbroken run of cases; 116 to 118 and 112 have no case and reach
            // default.
            case 119: {
                this.errorID = errorID;
                this.definition = "end-of-day batch not possible";
                break;
            }
            case 120: {
                this.errorID = errorID;
                this.definition = "card expired";
                break;
            }
            case 121: {
                this.errorID = errorID;
                this.definition = "card not yet valid";
                break;
            }
            case 122: {
                this.errorID = errorID;
                this.definition = "card unknown";
                break;
            }
            case 123: {
                this.errorID = errorID;
                this.definition = "fallback to magnetic stripe for girocard not possible";
                break;
            }
            case 124: {
                this.errorID = errorID;
                this.definition = "fallback to magnetic stripe not possible (used for non girocard cards)";
                break;
            }
            case 125: {
                this.errorID = errorID;
                this.definition = "communication error (communication module does not answer or is not present)";
                break;
            }
            case 126: {
                this.errorID = errorID;
                this.definition = "fallback to magnetic stripe not possible, debit advice possible (used only for girocard)";
                break;
            }
            // From here on the codes exceed 127, so the raw byte is negative: 131 arrives as -125
            // (0x83). Switching on the unsigned value is what lets these labels match.
            case 131: {
                this.errorID = errorID;
                this.definition = "function not possible";
                break;
            }
            case 133: {
                this.errorID = errorID;
                this.definition = "key missing";
                break;
            }
            case 137: {
                this.errorID = errorID;
                this.definition = "PIN-pad defective";
                break;
            }
            // 154 is 0x9A, stored as -102; toString prints "9A - ZVT protocol error. ...".
            case 154: {
                this.errorID = errorID;
                this.definition = "ZVT protocol error. e. g. parsing error, mandatory message element missing";
                break;
            }
            case 155: {
                this.errorID = errorID;
                this.definition = "error from dial-up/communication fault";
                break;
            }
            case 156: {
                this.errorID = errorID;
                this.definition = "please wait";
                break;
            }
            // 160 is 0xA0, stored as -96.
            case 160: {
                this.errorID = errorID;
                this.definition = "receiver not ready";
                break;
            }
            case 161: {
                this.errorID = errorID;
                this.definition = "remote station does not respond";
                break;
            }
            case 163: {
                this.errorID = errorID;
                this.definition = "no connection";
                break;
            }
            case 164: {
                this.errorID = errorID;
                this.definition = "submission of Geldkarte not possible";
                break;
            }
            case 177: {
                this.errorID = errorID;
                this.definition = "memory full";
                break;
            }
            case 178: {
                this.errorID = errorID;
                this.definition = "merchant-journal full";
                break;
            }
            // 180 is 0xB4, stored as -76.
            case 180: {
                this.errorID = errorID;
                this.definition = "already reversed";
                break;
            }
            case 181: {
                this.errorID = errorID;
                this.definition = "reversal not possible";
                break;
            }
            case 183: {
                this.errorID = errorID;
                this.definition = "pre-authorisation incorrect (amount too high) or amount wrong";
                break;
            }
            case 184: {
                this.errorID = errorID;
                this.definition = "error pre-authorisation";
                break;
            }
            case 191: {
                this.errorID = errorID;
                this.definition = "voltage supply to low (external power supply)";
                break;
            }
            case 192: {
                this.errorID = errorID;
                this.definition = "card locking mechanism defective";
                break;
            }
            case 193: {
                this.errorID = errorID;
                this.definition = "merchant-card locked";
                break;
            }
            case 194: {
                this.errorID = errorID;
                this.definition = "diagnosis required";
                break;
            }
            case 195: {
                this.errorID = errorID;
                this.definition = "maximum amount exceeded";
                break;
            }
            case 196: {
                this.errorID = errorID;
                this.definition = "card-profile invalid. New card-profiles must be loaded.";
                break;
            }
            case 197: {
                this.errorID = errorID;
                this.definition = "payment method not supported";
                break;
            }
            case 198: {
                this.errorID = errorID;
                this.definition = "currency not applicable";
                break;
            }
            // 200 is 0xC8, stored as -56; getErrorID returns 200 while toString prints "C8 -
            // amount too small".
            case 200: {
                this.errorID = errorID;
                this.definition = "amount too small";
                break;
            }
            case 201: {
                this.errorID = errorID;
                this.definition = "max. transaction-amount too small";
                break;
            }
            case 203: {
                this.errorID = errorID;
                this.definition = "function only allowed in EURO";
                break;
            }
            case 204: {
                this.errorID = errorID;
                this.definition = "printer not ready";
                break;
            }
            case 205: {
                this.errorID = errorID;
                this.definition = "Cashback not possible";
                break;
            }
            case 210: {
                this.errorID = errorID;
                this.definition = "function not permitted for service-cards/bank-customer-cards";
                break;
            }
            // 220 is 0xDC, stored as -36.
            case 220: {
                this.errorID = errorID;
                this.definition = "card inserted";
                break;
            }
            case 221: {
                this.errorID = errorID;
                this.definition = "error during card-eject (for motor-insertion reader)";
                break;
            }
            case 222: {
                this.errorID = errorID;
                this.definition = "error during card-insertion (for motor-insertion reader)";
                break;
            }
            case 224: {
                this.errorID = errorID;
                this.definition = "remote-maintenance activated";
                break;
            }
            case 226: {
                this.errorID = errorID;
                this.definition = "card-reader does not answer / card-reader defective";
                break;
            }
            case 227: {
                this.errorID = errorID;
                this.definition = "shutter closed";
                break;
            }
            case 228: {
                this.errorID = errorID;
                this.definition = "Terminal activation required";
                break;
            }
            case 231: {
                this.errorID = errorID;
                this.definition = "min. one goods-group not found";
                break;
            }
            case 232: {
                this.errorID = errorID;
                this.definition = "no goods-groups-table loaded";
                break;
            }
            case 233: {
                this.errorID = errorID;
                this.definition = "restriction-code not permitted";
                break;
            }
            case 234: {
                this.errorID = errorID;
                this.definition = "card-code not permitted (e.g. card not activated via Diagnosis)";
                break;
            }
            case 235: {
                this.errorID = errorID;
                this.definition = "function not executable (PIN-algorithm unknown)";
                break;
            }
            // 236 is 0xEC, stored as -20.
            case 236: {
                this.errorID = errorID;
                this.definition = "PIN-processing not possible";
                break;
            }
            case 237: {
                this.errorID = errorID;
                this.definition = "PIN-pad defective";
                break;
            }
            case 240: {
                this.errorID = errorID;
                this.definition = "open end-of-day batch present";
                break;
            }
            case 241: {
                this.errorID = errorID;
                this.definition = "ec-cash/Maestro offline error";
                break;
            }
            case 245: {
                this.errorID = errorID;
                this.definition = "OPT-error";
                break;
            }
            case 246: {
                this.errorID = errorID;
                this.definition = "OPT-data not available (= OPT personalisation required)";
                break;
            }
            // 250 is 0xFA, stored as -6.
            case 250: {
                this.errorID = errorID;
                this.definition = "error transmitting offline-transactions (clearing error)";
                break;
            }
            case 251: {
                this.errorID = errorID;
                this.definition = "turnover data-set defective";
                break;
            }
            case 252: {
                this.errorID = errorID;
                this.definition = "necessary device not present or defective";
                break;
            }
            case 253: {
                this.errorID = errorID;
                this.definition = "baudrate not supported";
                break;
            }
            case 254: {
                this.errorID = errorID;
                this.definition = "register unknown";
                break;
            }
            // The byte -1 (0xFF) lands here after conversion, and toString prints it as "FF -
            // system error (= other/unknown error), See TLV tags 1F16 and 1F17".
            case 255: {
                this.errorID = errorID;
                this.definition = "system error (= other/unknown error), See TLV tags 1F16 and 1F17";
                break;
            }
            // Catches every unsigned value without its own label, so adding a case above moves
            // that code out of this branch; for 105 (0x69) toString gives "69 - -".
            default: {
                this.errorID = errorID;
                this.definition = "-";
                break;
            }
        }
    }

    /**
     * Masks the stored byte to 0..255, so a code stored as -1 comes back as 255 and matches the
     * constructor's case labels rather than the signed raw value.
     */
    protected int getErrorID() {
        return Helper.getUnsignedByte(this.errorID);
    }

    /**
     * Returns the placeholder "-" for a code that has no case in the switch.
     */
    protected String getDefinition() {
        return this.definition;
    }

    @Override
    public String toString() {
        // The %02X conversion prints a negative Byte as its unsigned two-digit value, so code 255
        // stored as -1 shows as "FF", not "-1"; the code appears in hex here but in decimal from
        // getErrorID.
        return String.format("%02X - %s",this.errorID,this.definition);
    }
}
