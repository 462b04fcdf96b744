/*
 * Decodes one ZVT reply frame from a payment terminal into the fields of the shared Response base.
 * parse reads the two control bytes, sends the frame to the matching handler and records which
 * kind of message it was in four flags, where setting one flag clears the other three. parseAPDU
 * walks the payload as a series of BMPs, each a one-byte identifier followed by fixed, LLVAR,
 * LLLVAR or TLV-length data. It hands the embedded TLV container to parseTLVContainer for receipts
 * and card details, and falls back to a software-version layout when the next byte matches no BMP.
 * Intermediate status frames are not stored but passed on to the attached listeners.
 */
package at.elteria.pos.ecr.zvt;

import android.util.Log;

import at.elteria.pos.ecr.ECRException;
import at.elteria.pos.ecr.Response;
import at.elteria.pos.ecr.TransactionType;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ZVTResponse extends Response {

    private final static String LOGTAG = ZVTResponse.class.getSimpleName();

    private boolean isAbortMessage = false;
    private boolean isCompletionMessage = false;
    private boolean isStatusInformation = false;
    private boolean isIntermediateStatusInformation = false;
    /**
     * Raw hex of the RESULT_CODE_AS BMP, kept apart from the main response code and readable only
     * through the protected getter.
     */
    private String resultCodeFromAS;
    /**
     * Starts empty rather than null. Both CARD_TYPE and CARD_TYPE_ID write here, so whichever BMP
     * comes later in the frame wins.
     */
    private String zvtCardType = "";
    /**
     * Empty by default, so parseIntermediateStatus notifies nobody unless the protected
     * constructor supplied a list.
     */
    private List<IntermediateStatusInformationListener> listeners = new ArrayList<>();

    /**
     * Static, so it is shared by every instance. It is read only when the customer receipt is
     * encoded; merchant and administrative receipts are encoded without it.
     */
    protected static boolean isCodePage437 = true;

    /**
     * Defaults that hold until the frame says otherwise: not ok, signature required, contact card.
     * A zero result code turns ok on, and the card-technology and cardholder-authentication tags
     * can change the other two.
     */
    public ZVTResponse() {
        setOk(false);
        setSignature(true);
        setContactless(false);
        setZVTResponse(true);
    }

    // attaches listeners
    protected ZVTResponse(List<IntermediateStatusInformationListener> listeners) {
        // this() runs first so the defaults above apply. The caller's list object itself is then
        // kept, so listeners the caller adds to it later are also notified.
        this();
        this.listeners = listeners;
    }

    /**
     * Returns this so the call can be chained. An ECRException comes out when a TIME or DATE field
     * fails to parse. Nothing is reset before parsing, so calling it again on the same instance
     * overwrites only the fields the new frame carries.
     */
    public ZVTResponse parse(byte[] APDU) throws ECRException {

        Log.d(LOGTAG, "APDU: " + Helper.byteArrayToHex(APDU));

        // Without two bytes there is no control field, so the instance is returned unchanged with
        // all four message flags false.
        if (APDU.length < 2) {
            Log.w(LOGTAG, "APDU too short: " + APDU.length);
            return this;
        }

        //control field - class and instruction
        int cl = Helper.getUnsignedByte(APDU[0]);
        int inst = Helper.getUnsignedByte(APDU[1]);

        Log.d(LOGTAG, "cl: " + cl + " - inst: " + inst);

        //BMPs
        //In the completion message, the recorded data is returned to the PT
        if (cl == ControlField.COMPLETION.CLASS &&
                inst == ControlField.COMPLETION.INSTR) {
            Log.d(LOGTAG, "Parsing completion 060F");
            // The payload is parsed before the flag is set, so a date ParseException leaves the
            // completion flag unset.
            parseAPDU(APDU);
            setCompletionMessage(true);
        }
        //Abort message for the EFT client or ECR
        if (cl == ControlField.ABORT_MESSAGE.CLASS &&
                inst == ControlField.ABORT_MESSAGE.INSTR) {
            setAbortMessage(true);
        }
        //After the command "status information" data are transferred
        if (cl == ControlField.STATUS_INFORMATION.CLASS &&
                inst == ControlField.STATUS_INFORMATION.INSTR) {
            Log.d(LOGTAG, "Parsing status information 040F");
            parseAPDU(APDU);
            setStatusInformation(true);

        }

        if (cl == ControlField.PRINT_TEXTBLOCK.CLASS &&
                inst == ControlField.PRINT_TEXTBLOCK.INSTR) {
            Log.d(LOGTAG, "Parsing print text block 06D3");
            parseAPDU(APDU);
        }

        if (cl == ControlField.INTERMEDIATE_STATUS.CLASS &&
                inst == ControlField.INTERMEDIATE_STATUS.INSTR) {
            Log.d(LOGTAG, "Parsing intermediate status information 04FF");
            parseIntermediateStatus(APDU);
            setIntermediateStatusInformation(true);
        }

        // The error code is taken from the fourth byte, after class, instruction and length.
        // Frames of three bytes or fewer are skipped, which avoids reading past the array.
        if (cl == ControlField.ERROR_MESSAGE.CLASS &&
                inst == ControlField.ERROR_MESSAGE.INSTR &&
                APDU.length > 3) {
            Log.d(LOGTAG, "Parsing error message");
            parseErrorMessage(Arrays.asList(APDU[3]));
        }

        // Any instruction byte above zero under this class counts as a negative completion. The
        // instruction byte itself is used as the result code, and the frame is then marked as an
        // abort.
        if (cl == ControlField.NEGATIVE_COMPLETION.CLASS &&
                inst > 0) {
            Log.d(LOGTAG, "Parsing negative completion");
            parseErrorMessage(Arrays.asList(APDU[1]));
            setAbortMessage(true);
        }

        return this;

    }

    /**
     * The data starts after class, instruction and a one-byte length, which puts it at index 3.
     * When the length byte is FF, two further length bytes follow and the data starts at index 5.
     * The length value is never read; the data simply runs to the end of the array.
     */
    private void parseAPDU(byte[] apdu) throws ECRException {

        // Frames of three bytes or fewer carry no BMP data, so nothing is set.
        if (apdu.length > 3) {

            List<Byte> apdu_tmp = new LinkedList<Byte>();

            //APDU data
            int index = 2;

            //extended length: FF followed by two length bytes
            if (Helper.getUnsignedByte(apdu[index]) == 255) {
                index = 4;
            }

            for (int i = index + 1; i < apdu.length; i++) {
                apdu_tmp.add(apdu[i]);
            }

            if (apdu_tmp.isEmpty()) {
                return;
            }

            boolean foundBMP;
            // Each pass removes one BMP from the head of apdu_tmp. The loop stops when the list is
            // empty or when the head byte matches no known BMP.
            do {

                foundBMP = false;

                //look up the BMP by its first byte
                for (BMP b : BMP.values()) {
                    // The first constant whose identifier equals the head byte wins. The break
                    // after the switch leaves this scan, so the next pass starts again from the
                    // first constant.
                    if (Helper.getUnsignedByte(apdu_tmp.get(0)) == (b.BMP)) {
                        foundBMP = true;

                        //Check BMP if length is variable
                        if (b.type == "LLVAR") {

                            if (apdu_tmp.size() < 3) {
                                Log.w(LOGTAG, "Incomplete length of BMP " + b.name());
                                return;
                            }

                            //get length
                            String temp = String.format("%X%X", apdu_tmp.get(2 - 1), apdu_tmp.get(3 - 1));
                            //remove length from apdu_tmp
                            apdu_tmp.subList(1, 3).clear();

                            // A digit string that is not a number yields -1, which the range check
                            // after the type branches rejects.
                            b.length = parseVarLength(temp.replace("F", ""));

                        } else if (b.type == "LLLVAR") {

                            // LLLVAR works the same way with three length bytes. For example, F0
                            // F1 F2 gives "F0F1F2", which becomes "012", a length of 12.
                            if (apdu_tmp.size() < 4) {
                                Log.w(LOGTAG, "Incomplete length of BMP " + b.name());
                                return;
                            }

                            //get length
                            String temp = String.format("%X%X%X", apdu_tmp.get(2 - 1), apdu_tmp.get(3 - 1), apdu_tmp.get(4 - 1));
                            //remove length from apdu_tmp
                            apdu_tmp.subList(1, 4).clear();

                            b.length = parseVarLength(temp.replace("F", ""));

                        } else if (b.type == "TLV") {

                            // These guards make sure the extended length bytes announced by 81 or
                            // 82 are present before they are read.
                            if (apdu_tmp.size() < 2 ||
                                    (Helper.getUnsignedByte(apdu_tmp.get(1)) == 0x81 && apdu_tmp.size() < 3) ||
                                    (Helper.getUnsignedByte(apdu_tmp.get(1)) == 0x82 && apdu_tmp.size() < 4)) {
                                Log.w(LOGTAG, "Incomplete length of BMP " + b.name());
                                return;
                            }

                            //TLV-Container
                            if (Helper.getUnsignedByte(apdu_tmp.get(1)) < 0x81) {

                                //next Byte contains the TLV-length
                                b.length = Helper.getUnsignedByte(apdu_tmp.get(1));

                                //remove length from apdu_tmp
                                apdu_tmp.subList(1, 1 + 1).clear();
                            } else if (Helper.getUnsignedByte(apdu_tmp.get(1)) == 0x81) {

                                //next  Byte is 81 --> contains the length of the data
                                b.length = Helper.getUnsignedByte(apdu_tmp.get(2));

                                //remove length from apdu_tmp
                                apdu_tmp.subList(1, 1 + 2).clear();

                            } else if (Helper.getUnsignedByte(apdu_tmp.get(1)) == 0x82) {

                                //next  Byte is 82 --> contains the length of the data
                                b.length = Helper.getUnsignedByte(apdu_tmp.get(2)) << 8;
                                // 82 is followed by a big-endian two-byte length. For example, 82
                                // 01 2C gives 0x01 << 8 plus 0x2C, which is 300.
                                b.length += Helper.getUnsignedByte(apdu_tmp.get(3));

                                //remove length from apdu_tmp
                                apdu_tmp.subList(1, 1 + 3).clear();

                            }

                            Log.d(LOGTAG, "TLV-length: " + b.length);

                        }

                        // Fixed-type BMPs use the length already held by their constant. Parsing
                        // stops if the identifier plus that many data bytes are not all present,
                        // and fields set by earlier BMPs stay set.
                        if (b.length < 0 || apdu_tmp.size() < 1 + b.length) {
                            Log.w(LOGTAG, "Length of BMP " + b.name() + " exceeds APDU: " + b.length);
                            return;
                        }

                        // Copied into a new list so that clearing apdu_tmp does not empty it. The
                        // TLV branch later consumes this copy.
                        List<Byte> values = new LinkedList<Byte>(apdu_tmp.subList(1, 1 + b.length));
                        String hexValue = Helper.byteArrayToHex(Helper.byteListToByteArray(values));

                        //remove parsed BMP from list
                        apdu_tmp.subList(0, 1 + b.length).clear();

                        //handle the data of every known BMP
                        switch (b) {
                            case TERMINAL_ID:
                                setTerminal(hexValue);
                                Log.d(LOGTAG, "BMP: " + BMP.TERMINAL_ID + ", TERMINAL ID: " + hexValue);
                                break;
                            case RESULT_CODE:
                                // The one-byte hex string is parsed in base 16 and narrowed to a
                                // byte for the lookup. For example, "05" becomes 5.
                                String resultMsg = new ErrorMessages((byte) Integer.parseInt(hexValue, 16)).getDefinition();
                                Log.d(LOGTAG, "BMP: " + BMP.RESULT_CODE + ", RC: " + hexValue + " - " + resultMsg);
                                setResponseCode(hexValue);
                                setResponseText(resultMsg);

                                //00 = Success => OK
                                if (Integer.decode("0x" + hexValue) == 0) {
                                    setOk(true);
                                }
                                break;

                            case RESULT_CODE_AS:
                                Log.d(LOGTAG, "BMP: " + BMP.RESULT_CODE_AS + ", RC from AS: " + hexValue);
                                setResultCodeFromAS(hexValue);
                                break;

                            case AMOUNT:
                                // The amount travels as BCD digits; the helper turns their hex
                                // text into the double amount.
                                double amount = Helper.BCDAmountToDouble(hexValue);
                                Log.d(LOGTAG, "BMP: " + BMP.AMOUNT + ", Amount: " + amount);
                                setAmount(amount);
                                break;
                            case TRACE:
                                Log.d(LOGTAG, "BMP: " + BMP.TRACE + ", Trace#: " + hexValue);
                                setTransactionId(hexValue);
                                break;
                            case TIME:
                                //Note: to set the date, we first need to parse the time. After that we add the date.

                                //get existing transaction data or new date:
                                Date date = getTransactionDate();
                                if (date == null) {
                                    date = new Date();
                                }

                                String time = "";
                                SimpleDateFormat format = new SimpleDateFormat();

                                try {
                                    //parse time from response
                                    format.applyPattern("HHmmss");
                                    Date parsedTime = format.parse(hexValue);
                                    time = String.format("%tH%tM%tS %tm%td%ty", parsedTime, parsedTime, parsedTime,
                                            date, date, date);

                                    //set transaction date
                                    format.applyPattern("HHmmss MMddyy");
                                    date = format.parse(time);

                                    setTransactionDate(date);

                                    format.applyPattern("HH:mm:ss");
                                    Log.d(LOGTAG, "BMP: " + BMP.TIME + ", Time: " + format.format(getTransactionDate()));

                                } catch (ParseException e) {
                                    throw new ECRException(e);
                                }
                                break;
                            case DATE:
                                //Note: to set the date, we first need to parse the date. After that we add the time again.

                                //get existing transaction data or new date:
                                Date completeDate = getTransactionDate();
                                if (completeDate == null) {
                                    completeDate = new Date();
                                }

                                try {
                                    String dateString = "";
                                    SimpleDateFormat dateFormatParse = new SimpleDateFormat();

                                    //parse date from response
                                    dateFormatParse.applyPattern("MMddyy");
                                    Date tmpDate = dateFormatParse.parse(hexValue + java.util.Calendar.getInstance().get(Calendar.YEAR));
                                    dateString = String.format("%tH%tM%tS %tm%td%ty", completeDate, completeDate, completeDate,
                                            tmpDate, tmpDate,
                                            tmpDate);

                                    //set transaction date
                                    dateFormatParse.applyPattern("HHmmss MMddyy");
                                    completeDate = dateFormatParse.parse(dateString);

                                    setTransactionDate(completeDate);

                                    dateFormatParse.applyPattern("dd.MM.yyyy");
                                    Log.d(LOGTAG, "BMP: " + BMP.DATE + ", Date: " + dateFormatParse.format(getTransactionDate()));

                                } catch (ParseException e) {
                                    throw new ECRException(e);
                                }
                                break;

                            case EXPIRE:
                                Log.d(LOGTAG, "BMP: " + BMP.EXPIRE + ", EXP: " + hexValue);
                                setExpiry(hexValue);
                                break;

                            case SEQ_NO:
                                Log.d(LOGTAG, "BMP: " + BMP.SEQ_NO + ", SEQ_NO: " + hexValue);
                                setSeqNo(hexValue);
                                break;
                            case PAYMENT_TYPE:
                                Log.d(LOGTAG, "BMP: " + BMP.PAYMENT_TYPE + ", PAYMENT_TYPE: " + hexValue);
                                setPaymentTyp(hexValue);
                                break;
                            case PAN:
                                Log.d(LOGTAG, "BMP: " + BMP.PAN + ", PAN: " + hexValue);
                                setPAN(hexValue);
                                break;
                            case TRACK1:
                                Log.d(LOGTAG, "BMP: " + BMP.TRACK1 + ", TRACK1: ***");
                                setTrack1(hexValue);
                                break;
                            case TRACK2:
                                Log.d(LOGTAG, "BMP: " + BMP.TRACK2 + ", TRACK2: ***");
                                setTrack2(hexValue);
                                break;
                            case TRACK3:
                                Log.d(LOGTAG, "BMP: " + BMP.TRACK3 + ", TRACK3: ***");
                                setTrack3(hexValue);
                                break;
                            case VU_NUMBER:
                                Log.d(LOGTAG, "BMP: " + BMP.VU_NUMBER + ", VU_NUMBER: " + hexValue);
                                String ascii = "";
                                int i = 0;
                                // Each pair of hex digits becomes one character, so "4142" becomes
                                // "AB". trim removes padding spaces around the number.
                                while (i < hexValue.length()) {
                                    // Extract  byte
                                    String extract = hexValue.substring(i, i + 2);
                                    // Cast it to int
                                    int decimal = Integer.parseInt(extract, 16);
                                    // Type-cast it to character
                                    ascii = ascii + (char) decimal;
                                    i = i + 2;
                                }
                                setVu(ascii.trim());
                                break;
                            case CHIP_DATA:
                                Log.d(LOGTAG, "BMP: " + BMP.CHIP_DATA + ", CHIP_DATA: " + hexValue);
                                setChipData(hexValue);
                                break;
                            case ORIGINAL_TRACE:
                                setOriginalTrace(hexValue);
                                Log.d(LOGTAG, "BMP: " + BMP.ORIGINAL_TRACE + ", ORIGINAL_TRACE: " + hexValue);
                                break;
                            case CVC:
                                setCVC(hexValue);
                                Log.d(LOGTAG, "BMP: " + BMP.CVC + ", CVC: ***");
                                break;
                            case ADDITIONAL_TEXT:
                                Log.d(LOGTAG, "BMP: " + BMP.ADDITIONAL_TEXT + ", ADDITIONAL_TEXT: " + hexValue);
                                setAdditionalText(hexValue);
                                break;
                            case CC:
                                Log.d(LOGTAG, "BMP: " + BMP.CC + ", CC: " + hexValue);
                                setCurrency(hexValue);
                                break;
                            case RECEIPT_NO:
                                Log.d(LOGTAG, "BMP: " + BMP.RECEIPT_NO + ", Receipt#: " + hexValue);
                                setStan(hexValue);
                                break;
                            case CARD_TYPE:
                                Log.d(LOGTAG, "BMP: " + BMP.CARD_TYPE + ", Cardtype: " + hexValue);
                                setZVTCardType(hexValue);
                                break;
                            case CARD_NAME:
                                // The hex text is turned back into ASCII and trimmed before it
                                // becomes the brand.
                                String s = Helper.hexToASCII(hexValue).trim();
                                Log.d(LOGTAG, "BMP: " + BMP.CARD_NAME + ", Cardname: " + s);
                                setBrand(s);
                                break;
                            case CARD_TYPE_ID:
                                Log.d(LOGTAG, "BMP: " + BMP.CARD_TYPE_ID + ", CARD_TYPE_ID: " + hexValue);
                                setZVTCardType(hexValue);
                                break;
                            // Only logged; no field is set from it.
                            case GELDKARTE:
                                Log.d(LOGTAG, "BMP: " + BMP.GELDKARTE + ", GELDKARTE: " + hexValue);
                                break;
                            case AID_AUTH:
                                Log.d(LOGTAG, "BMP: " + BMP.AID_AUTH + ", AID_AUTH: " + hexValue);
                                setAID_Auth(hexValue);
                                break;
                            case TLV_CONTAINER:
                                // The copied value bytes are handed over and consumed by the TLV
                                // parser.
                                parseTLVContainer(values);
                                break;
                            // These BMPs are recognised so their length is skipped correctly, but
                            // their value is only logged.
                            case TIMEOUT: //TODO: implement parse
                            case MAX_STATUS_INFO: //TODO: implement parse
                            case SERVICE_BYTE: //TODO: implement parse
                            case PUMP_NO: //TODO: implement parse
                            default:
                                Log.d(LOGTAG, "Name: " + b.name() + " - BMP: " + b.BMP + " - Typ: " + b.type
                                        + " - Value: " + hexValue);
                                break;
                        }
                        break;
                    }
                }

                if (!foundBMP) {
                    // An unknown head byte may be the start of the software-version layout. If
                    // that layout does not match exactly, the leftover bytes are only logged and
                    // parsing ends.
                    if (!parseCompletionFromStatusEnquiry(apdu_tmp)) {
                        Log.w(LOGTAG, "Can't parse all BMPs: " + Helper.byteArrayToHex(Helper.byteListToByteArray(apdu_tmp)));
                    }
                }

            } while (apdu_tmp.size() > 0 && foundBMP);

        }
    }

    /**
     * Reads a layout without BMP identifiers: three length bytes in the F-nibble digit form, then
     * the software version text, then one result-code byte. For example, F0 F0 F5 gives "005", so
     * a five-byte version follows. It returns true only when these parts use up every byte.
     */
    private boolean parseCompletionFromStatusEnquiry(List<Byte> apdu) {

        // Works on a copy, so a failed attempt leaves the caller's list untouched for its log
        // message.
        List<Byte> apdu_tmp = new ArrayList<>(apdu);

        //implementation for completion 060F after status enquiry
        String length;
        int swLength;
        byte[] swBuffer;
        try {
            //get length of the software version
            length = String.format("%X%X%X", apdu_tmp.get(0), apdu_tmp.get(1), apdu_tmp.get(2));

            //remove length from apdu_tmp
            apdu_tmp.subList(0, 3).clear();

            swLength = Integer.parseInt(length.replace("F", ""));

            // A declared length larger than what remains means this is not the expected layout.
            if (swLength > apdu_tmp.size()) {
                return false;
            }

            //Extract software version
            swBuffer = new byte[swLength];
            for (int i = 0; i < swLength; i++) swBuffer[i] = apdu_tmp.get(i);

            try {
                // The version text is decoded as code page 437. If the encoding is unsupported,
                // the error is logged, the version stays unset, and the result code is still read.
                String SW_Version = new String(swBuffer, "CP437");
                Log.d(LOGTAG, "SW-Version: " + SW_Version);
                setSwVersion(SW_Version);
            } catch (UnsupportedEncodingException e) {
                Log.e(LOGTAG, e.getMessage());
            }

            //remove version string from apdu
            apdu_tmp.subList(0, swLength).clear();

            //parse the remaining result code
            parseErrorMessage(apdu_tmp);
            apdu_tmp.subList(0, 1).clear();

        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            return false;
        }
        return apdu_tmp.size() == 0;
    }

    /**
     * Turns the digit string left after dropping the F nibbles into a length. It returns -1
     * instead of throwing, so callers can reject the value with a single range check.
     */
    private static int parseVarLength(String digits) {
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Only the first element is used. The code is stored as uppercase hex together with its text,
     * and ok is set only for zero; a non-zero code never clears ok.
     */
    private void parseErrorMessage(List<Byte> errorCode) {
        //RCs / errors
        ErrorMessages errorMessage = new ErrorMessages(errorCode.get(0));
        Log.d(LOGTAG, (String.format("RC: %2X - %s", errorMessage.getErrorID(), errorMessage.getDefinition())));
        setResponseCode(String.format("%X", errorMessage.getErrorID()));
        setResponseText(errorMessage.getDefinition());
        if (errorMessage.getErrorID() == 0x00) {
            setOk(true);
        }
    }

    /**
     * Consumes the given list from the front. The receipt type flags and collected text lines
     * exist only for this call, so a receipt must start and end inside one container.
     */
    private void parseTLVContainer(List<Byte> apdu) {

        Log.d(LOGTAG, "parsing TLV-container " + Helper.byteArrayToHex(Helper.byteListToByteArray(apdu)));

        List<byte[]> textLines = new LinkedList<>();
        boolean isCustomerReceipt = false;
        boolean isAdministrativeReceipt = false;

        //start of TAG-LENGTH-VALUE
        while (apdu.size() > 0) {
            boolean isConstructed;
            // A constructed object keeps its value bytes in the list, so this loop runs again and
            // reads its nested objects as the next tags.
            do {

                if (apdu.isEmpty()) {
                    return;
                }

                //TAG:
                isConstructed = BitSet.valueOf(new byte[]{apdu.get(0)}).get(5);
                int tag = apdu.get(0);
                int pos;
                if (apdu.get(0) != 0x1F && apdu.get(0) != 0xFF) {
                    pos = 1;
                } else {
                    //multi-byte tag: continues while bit 8 of the read byte is set
                    pos = 1;
                    BitSet tagByte;
                    do {
                        if (pos >= apdu.size()) {
                            Log.w(LOGTAG, "Incomplete TLV tag");
                            return;
                        }
                        tagByte = BitSet.valueOf(new byte[]{apdu.get(pos)});
                        tag = Integer.parseInt(String.format("%02X", tag) + String.format("%02X", apdu.get(pos)), 16);
                        pos++;
                    } while (tagByte.get(7));
                }

                apdu.subList(0, pos).clear();

                // Checks that the length byte, and the extra bytes announced by 81 or 82, are
                // present before they are read.
                if (apdu.isEmpty() ||
                        (Helper.getUnsignedByte(apdu.get(0)) == 0x81 && apdu.size() < 2) ||
                        (Helper.getUnsignedByte(apdu.get(0)) == 0x82 && apdu.size() < 3)) {
                    Log.w(LOGTAG, "Incomplete TLV length");
                    return;
                }

                //LENGTH:
                int len;
                // The length uses the same short, 81 and 82 forms as the TLV BMP header.
                if (Helper.getUnsignedByte(apdu.get(0)) < 0x81) {

                    //next Byte contains the TLV-length
                    len = Helper.getUnsignedByte(apdu.get(0));

                    //remove length from apdu_tmp
                    apdu.subList(0, 1).clear();
                } else if (Helper.getUnsignedByte(apdu.get(0)) == 0x81) {

                    //next  Byte is 81 --> contains the length of the data
                    len = Helper.getUnsignedByte(apdu.get(1));

                    //remove length from apdu_tmp
                    apdu.subList(0, 2).clear();

                } else if (Helper.getUnsignedByte(apdu.get(0)) == 0x82) {

                    //next  Byte is 82 --> contains the length of the data
                    len = Helper.getUnsignedByte(apdu.get(1)) << 8;
                    len += Helper.getUnsignedByte(apdu.get(2));

                    //remove length from apdu_tmp
                    apdu.subList(0, 3).clear();
                } else {
                    // A first length byte above 0x82 is treated as a zero-length value, and only
                    // the tag and length byte are consumed.
                    len = 0;
                }

                // A value longer than the remaining bytes ends the whole container parse; receipts
                // not yet ended are dropped.
                if (len > apdu.size()) {
                    Log.w(LOGTAG, "TLV length exceeds container: " + len);
                    return;
                }

                byte[] value = new byte[len];
                for (int i = 0; i < len; i++) {
                    value[i] = apdu.get(i);
                }

                // Only primitive values are removed here. A constructed value's bytes are left in
                // the list to be read as nested objects.
                if (!isConstructed) {

                    //remove value if PRIMITIVE
                    apdu.subList(0, len).clear();
                }

                Log.d(LOGTAG, "Tag: " + String.format("%02X", tag) + " len: " + len + " Constructed: " + isConstructed + " Values: " + Helper.byteArrayToHex(value));

                // Text lines build up until a receipt-end tag turns them into a receipt string.
                if (tag == TAG.TEXT_LINES.TAG) {
                    //add to list of lines
                    textLines.add(value);
                } else if (tag == TAG.RECEIPT_END.TAG) {
                    // The customer flag is checked first, so it wins if the administrative flag is
                    // also set. Only the customer receipt is encoded with the code page setting.
                    if (isCustomerReceipt) {
                        setCustomerReceipt(Helper.encodeReceipt(textLines, isCodePage437));
                        Log.d(LOGTAG, "set customer receipt");
                    } else if (isAdministrativeReceipt) {
                        setAdministrativeReceipt(Helper.encodeReceipt(textLines));
                        Log.d(LOGTAG, "set administrative receipt");
                    } else {
                        setMerchantReceipt(Helper.encodeReceipt(textLines));
                        Log.d(LOGTAG, "set merchant receipt");
                    }
                } else if (tag == TAG.RECEIPT_TYPE.TAG && value.length > 0) {
                    //Hint: 01 merchant receipt, 02 customer receipt, 03 administrative receipt
                    switch (value[0]) {
                        case (byte) 0x01:
                            isCustomerReceipt = false;
                            break;
                        case (byte) 0x02:
                            isCustomerReceipt = true;
                            break;
                        case (byte) 0x03:
                            isAdministrativeReceipt = true;
                            break;
                        default:
                            break;
                    }
                } else if (tag == TAG.REFERENCE.TAG) {
                    setReference(Helper.hexToASCII(Helper.byteArrayToHex(value)));
                    Log.d(LOGTAG, "Reference: " + getReference());
                } else if (tag == TAG.CARD_TECHNOLOGY.TAG && value.length > 0) {
                    // 01 means contact and 02 means contactless. Contactless also clears the
                    // signature flag. Other values leave both settings as they were.
                    switch (value[0]) {
                        case (byte) 0x01:
                            setContactless(false);
                            break;
                        case (byte) 0x02:
                            setContactless(true);
                            setSignature(false);
                            break;
                        default:
                            break;
                    }
                    Log.d(LOGTAG, "CTLS: " + isContactless());
                } else if (tag == TAG.CARDHOLDER_AUTHENTICATION.TAG && value.length > 0) {
                    // Each known method sets both the CVM text and whether a signature is needed.
                    // Unknown values keep the previous CVM and signature state.
                    switch (value[0]) {
                        case (byte) 0x00:
                            setCVM("NO CVM");
                            setSignature(false);
                            break;
                        case (byte) 0x01:
                            setCVM("SIGNATURE");
                            setSignature(true);
                            break;
                        case (byte) 0x02:
                            setCVM("ONLINE PIN");
                            setSignature(false);
                            break;
                        case (byte) 0x03:
                            setCVM("OFFLINE ENCRYPTED PIN");
                            setSignature(false);
                            break;
                        case (byte) 0x04:
                            setCVM("OFFLINE PIN");
                            setSignature(false);
                            break;
                        case (byte) 0x05:
                            setCVM("OFFLINE PIN + SIGNATURE");
                            setSignature(true);
                            break;
                        case (byte) 0x06:
                            setCVM("OFFLINE PIN + SIGNATURE");
                            setSignature(true);
                            break;
                        case (byte) 0x07:
                            setCVM("ONLINE PIN + SIGNATURE");
                            setSignature(true);
                            break;
                        case (byte) 0xFF:
                            setCVM("ONLINE PIN");
                            setSignature(false);
                            break;
                        default:
                            break;
                    }
                    Log.d(LOGTAG, "CVM: " + getCVM());
                    Log.d(LOGTAG, "SIGNATURE: " + isSignature());
                } else if (tag == TAG.APPLICATION_ID.TAG) {
                    // The application ID is stored as hex text.
                    setApplicationIdentifier(Helper.byteArrayToHex(value));
                    Log.d(LOGTAG, "APP ID: " + getApplicationIdentifier());
                } else if (tag == TAG.APPLICATION_PREFFERED_NAME.TAG) {
                    // The preferred name is decoded as code page 437 and written to the same
                    // application identifier field, so whichever of the two tags comes later wins.
                    String pref = Helper.byteArrayToCP437(value);
                    Log.d(LOGTAG, "PREF APP NAME: " + pref);
                    setApplicationIdentifier(pref);
                } else if (tag == TAG.TRACE_NUMBER_LONG.TAG) {
                    String tracenumber = Helper.byteArrayToHex(value);

                    Log.d(LOGTAG, "Tracenumber long format: " + tracenumber);
                    // The long trace number overwrites a transaction ID that the TRACE BMP set
                    // earlier in the same frame.
                    setTransactionId(tracenumber);
                }

                //a constructed data object is followed by its nested TLVs
            } while (isConstructed);
        }
    }

    /**
     * The status code is the fourth byte. Each listener gets its own IntermediateStatusInformation
     * object, and nothing is stored on the response.
     */
    private void parseIntermediateStatus(byte[] APDU) throws ECRException {
        if (APDU.length < 4) {
            Log.w(LOGTAG, "Intermediate Status Information too short: " + APDU.length);
            return;
        }
        Log.d(LOGTAG, "Intermediate Status Information: " + APDU[3]);
        for (IntermediateStatusInformationListener intermediateStatusInformationListener : listeners) {
            intermediateStatusInformationListener.intermediateStatusInformation(new IntermediateStatusInformation(APDU[3]));
        }
    }

    protected boolean isAbortMessage() {
        return isAbortMessage;
    }

    /**
     * Each of the four message setters, called with true, sets its own flag and clears the other
     * three, so at most one message kind is reported.
     */
    private void setAbortMessage(boolean isAbortMessage) {
        this.isAbortMessage = isAbortMessage;
        this.isIntermediateStatusInformation = false;
        this.isCompletionMessage = !isAbortMessage;
        this.isStatusInformation = !isAbortMessage;
    }

    protected boolean isCompletionMessage() {
        return isCompletionMessage;
    }

    private void setCompletionMessage(boolean isCompletionMessage) {
        this.isCompletionMessage = isCompletionMessage;
        this.isIntermediateStatusInformation = false;
        this.isAbortMessage = !isCompletionMessage;
        this.isStatusInformation = !isCompletionMessage;
    }

    protected String getResultCodeFromAS() {
        return resultCodeFromAS;
    }

    private void setResultCodeFromAS(String resultCodeFromAS) {
        this.resultCodeFromAS = resultCodeFromAS;
    }

    public String getZVTCardType() {
        return zvtCardType;
    }

    private void setZVTCardType(String zvtCardType) {
        this.zvtCardType = zvtCardType;
    }

    protected boolean isStatusInformation() {
        return isStatusInformation;
    }

    private void setStatusInformation(boolean isStatusInformation) {
        this.isStatusInformation = isStatusInformation;
        this.isIntermediateStatusInformation = false;
        this.isAbortMessage = !isStatusInformation;
        this.isCompletionMessage = !isStatusInformation;
    }

    protected boolean isIntermediateStatusInformation() {
        return isIntermediateStatusInformation;
    }

    private void setIntermediateStatusInformation(boolean isIntermediateStatusInformation) {
        this.isIntermediateStatusInformation = isIntermediateStatusInformation;
        this.isStatusInformation = !isIntermediateStatusInformation;
        this.isAbortMessage = !isIntermediateStatusInformation;
        this.isCompletionMessage = !isIntermediateStatusInformation;
    }

    public String getSWVersion() {
        return getSwVersion();
    }

    /**
     * This and the following overrides only call the Response implementation; they add no
     * behaviour of their own.
     */
    @Override
    public double getAmount() {
        return super.getAmount();
    }

    @Override
    public String getMerchantReceipt() {
        return super.getMerchantReceipt();
    }

    @Override
    public String getCustomerReceipt() {
        return super.getCustomerReceipt();
    }

    @Override
    public String getTerminalID() {
        return super.getTerminalID();
    }

    @Override
    public String getApplicationIdentifier() {
        return super.getApplicationIdentifier();
    }

    @Override
    public String getBrand() {
        return super.getBrand();
    }

    @Override
    public String getCardNumber() {
        return super.getCardNumber();
    }

    @Override
    public String getCurrency() {
        return super.getCurrency();
    }

    @Override
    public String getCVM() {
        return super.getCVM();
    }

    @Override
    public String getExpiry() {
        return super.getExpiry();
    }

    @Override
    public String getPAN() {
        return super.getPAN();
    }

    @Override
    public String getReceiptNo() {
        return super.getReceiptNo();
    }

    @Override
    public String getReference() {
        return super.getReference();
    }

    @Override
    protected void setReference(String reference) {
        super.setReference(reference);
    }

    @Override
    public String getResponseCode() {
        return super.getResponseCode();
    }

    @Override
    public String getResponseText() {
        return super.getResponseText();
    }

    @Override
    public String getStan() {
        return super.getStan();
    }

    @Override
    public String getTerminal() {
        return super.getTerminal();
    }

    @Override
    public Date getTransactionDate() {
        return super.getTransactionDate();
    }

    @Override
    public String getTransactionId() {
        return super.getTransactionId();
    }

    @Override
    protected void setTransactionType(TransactionType transactionType) {
        super.setTransactionType(transactionType);
    }

    @Override
    protected void setOk(boolean ok) {
        super.setOk(ok);
    }

    @Override
    protected void setResponseCode(String reponseCode) {
        super.setResponseCode(reponseCode);
    }

    @Override
    protected void setResponseText(String reponseText) {
        super.setResponseText(reponseText);
    }

    @Override
    public String toString() {
        // The date is formatted with the default pattern of SimpleDateFormat, and a missing date
        // prints as null.
        return "Ok: " + isOk() + " TransactionDate: "
                + (getTransactionDate() == null ? null : new SimpleDateFormat().format(getTransactionDate()));
    }
}
