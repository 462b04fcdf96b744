/*
 * Decodes one ZVT APDU from a payment terminal into the fields of the inherited Response and
 * returns the same object. parse reads the class and instruction bytes and picks a path:
 * completion, status information and print text block messages go to parseAPDU; intermediate
 * status goes to parseIntermediateStatus; error and negative completion messages go to
 * parseErrorMessage. The message flags record which kind arrived. parseAPDU walks the BMP fields
 * in order and hands any TLV container to parseTLVContainer for receipts, card technology and CVM.
 * When no BMP tag matches, parseAPDU falls back to parseCompletionFromStatusEnquiry. State builds
 * up across calls on one instance, so later fields overwrite earlier ones.
 */
package at.evronix.pos.ecr.zvt;

import at.evronix.pos.ecr.ECRException;
import at.evronix.pos.ecr.Response;
import at.evronix.pos.ecr.TransactionType;
import at.evronix.pos.logger.ILogger;
import at.evronix.pos.logger.LogManager;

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

	private static ILogger log = LogManager.getLogger();

	/**
	 * Static, so it is shared by every instance; it only changes how customer receipts are encoded
	 * in parseTLVContainer, while merchant and administrative receipts use the other encodeReceipt
	 * overload.
	 */
	protected static boolean isCodePage437 = true;

	private boolean isAbortMessage = false;
	private boolean isCompletionMessage = false;
	/**
	 * Raw hex of the RESULT_CODE_AS BMP, kept apart from the response code that RESULT_CODE and
	 * error messages set.
	 */
	private String resultCodeFromAS;
	private String zvtCardType = "";
	private boolean isStatusInformation = false;
	private boolean isIntermediateStatusInformation = false;
	/**
	 * Recomputed by checkEvronixTerminal each time a TERMINAL_ID BMP is parsed.
	 */
	private boolean isEvronixTerminal = false;

	/**
	 * Notified on each intermediate status APDU; the protected constructor assigns the caller's
	 * list to this field by reference, so later changes to that list are seen here.
	 */
	private List<IntermediateStatusInformationListener> listeners = new ArrayList<IntermediateStatusInformationListener>();

	/**
	 * Starts as not OK, signature required and not contactless; these defaults hold until a result
	 * code, a card technology tag or a CVM tag changes them.
	 */
	public ZVTResponse() {
		super();
		setOk(false);
		setSignature(true);
		setContactless(false);
		setZVTResponse(true);
	}

	protected ZVTResponse(List<IntermediateStatusInformationListener> listeners) {
		this();
		this.listeners = listeners;
	}

	/**
	 * Reads the class byte at index 0 and the instruction byte at index 1, so at least two bytes
	 * are needed; the checks are separate ifs rather than else-ifs, so every matching branch runs
	 * in order and the flag setter that runs last decides the flags.
	 */
	public ZVTResponse parse(byte[] bApduRsp) throws ECRException {

		log.debug("APDU: " + Helper.byteArrayToHex(bApduRsp));

		int apduClass = Helper.getUnsignedByte(bApduRsp[0]);
		int apduInstruction = Helper.getUnsignedByte(bApduRsp[1]);

		// check if completion message is received
		if (apduClass == ControlField.COMPLETION.CLASS && apduInstruction == ControlField.COMPLETION.INSTR) {
			log.debug("Parsing completion 060F");
			// parseAPDU runs before the flag is set, so an ECRException from parsing leaves the
			// flags from the previous message.
			parseAPDU(bApduRsp);
			setCompletionMessage(true);
		}
		// check if the transaction got aborted
		if (apduClass == ControlField.ABORT_MESSAGE.CLASS && apduInstruction == ControlField.ABORT_MESSAGE.INSTR) {
			setAbortMessage(true);
		}

		// if status information got received, parse now
		if (apduClass == ControlField.STATUS_INFORMATION.CLASS
				&& apduInstruction == ControlField.STATUS_INFORMATION.INSTR) {
			log.debug("Parsing status information 040F");
			parseAPDU(bApduRsp);
			setStatusInformation(true);
		}

		if (apduClass == ControlField.PRINT_TEXTBLOCK.CLASS && apduInstruction == ControlField.PRINT_TEXTBLOCK.INSTR) {
			log.debug("Parsing print text block 06D3");
			parseAPDU(bApduRsp);
		}

		if (apduClass == ControlField.INTERMEDIATE_STATUS.CLASS
				&& apduInstruction == ControlField.INTERMEDIATE_STATUS.INSTR) {
			log.debug("Parsing intermediate status information 04FF");
			parseIntermediateStatus(bApduRsp);
			setIntermediateStatusInformation(true);
		}

		// check for error message. Only relevant data at pos 3.
		if (apduClass == ControlField.ERROR_MESSAGE.CLASS && apduInstruction == ControlField.ERROR_MESSAGE.INSTR) {
			log.debug("Parsing error message");
			// Index 3 must exist; a shorter APDU fails with ArrayIndexOutOfBoundsException, not
			// ECRException.
			parseErrorMessage(Arrays.asList(new Byte[] { bApduRsp[3] }));
		}

		// Only the class is compared here, and any non-zero instruction qualifies; the instruction
		// byte itself is passed on as the result code, and the abort flag set afterwards overrides
		// a completion flag set above.
		if (apduClass == ControlField.NEGATIVE_COMPLETION.CLASS && apduInstruction > 0) {
			log.debug("Parsing negative completion");
			parseErrorMessage(Arrays.asList(new Byte[] { bApduRsp[1] }));
			setAbortMessage(true);
		}

		return this;
	}

	/**
	 * Collects the payload after the header, then repeatedly matches its first byte against
	 * BMP.values() in declaration order, decodes that one field and removes it; it stops when the
	 * data runs out or a first byte matches no BMP.
	 */
	private void parseAPDU(byte[] bApduRsp) throws ECRException {

		// if no more than 3 bytes received, then skip processing.
		if (bApduRsp.length <= 3) {
			return;
		}

		List<Byte> bRawData = new LinkedList<Byte>();

		// copy only the raw-data into buffer
		int startPosition;
		// A length byte of 0xFF announces two further length bytes, so data starts at index 5
		// instead of 3; in both cases the payload is everything up to the end of the array.
		if (Helper.getUnsignedByte(bApduRsp[2]) == 0xFF) {
			startPosition = 5;
		} else {
			startPosition = 3;
		}

		for (int i = startPosition; i < bApduRsp.length; i++) {
			bRawData.add(bApduRsp[i]);
		}

		if (bRawData.isEmpty()) {
			return;
		}

		boolean bParsed;
		do {
			bParsed = false;
			BMPLoop: for (BMP bmp : BMP.values()) {
				if (Helper.getUnsignedByte(bRawData.get(0)) == bmp.BMP) {

					// LLVAR lengths are two bytes of the form Fx; the hex text with every F
					// removed leaves decimal digits, e.g. F1 F2 gives "F1F2", then "12", so 12
					// value bytes follow.
					if (bmp.type == "LLVAR") {
						requireBytes(bRawData, 3);
						String hexlen = String.format("%X%X", bRawData.get(1), bRawData.get(2));
						bRawData.subList(1, 3).clear();
						// The decoded length is stored on the enum constant itself and read back
						// below when the value is sliced.
						bmp.length = Integer.parseInt(hexlen.replaceAll("F", ""));

					} else if (bmp.type == "LLLVAR") {
						// Three length bytes, e.g. F0 F1 F5 gives "F0F1F5", then "015", parsed as
						// 15.
						requireBytes(bRawData, 4);
						String hexlen = String.format("%X%X%X", bRawData.get(1), bRawData.get(2), bRawData.get(3));
						bRawData.subList(1, 4).clear();
						bmp.length = Integer.parseInt(hexlen.replaceAll("F", ""));

					} else if (bmp.type == "TLV") { // get length of tlv
						requireBytes(bRawData, 2);
						// BER-style length: a byte below 0x81 is the length itself, 0x81 takes the
						// next byte, and 0x82 takes the next two big-endian, e.g. 82 01 2C gives
						// 300.
						if (Helper.getUnsignedByte(bRawData.get(1)) < 0x81) {
							bmp.length = Helper.getUnsignedByte(bRawData.get(1));
							bRawData.subList(1, 2).clear();

						} else if (Helper.getUnsignedByte(bRawData.get(1)) == 0x81) {
							requireBytes(bRawData, 3);
							bmp.length = Helper.getUnsignedByte(bRawData.get(2));
							bRawData.subList(1, 3).clear();

						} else if (Helper.getUnsignedByte(bRawData.get(1)) == 0x82) {
							requireBytes(bRawData, 4);
							bmp.length = (Helper.getUnsignedByte(bRawData.get(2)) << 8)
									+ Helper.getUnsignedByte(bRawData.get(3));
							bRawData.subList(1, 4).clear();
						}

						log.debug("TLV-length: " + bmp.length);
					}

					// extract value
					requireBytes(bRawData, bmp.length + 1);
					List<Byte> sublist = new LinkedList<Byte>(bRawData.subList(1, bmp.length + 1));
					// Each value is first rendered as a hex string through Helper; the cases below
					// convert that text as each field needs.
					String value = Helper.byteArrayToHex(Helper.byteListToByteArray(sublist));

					// remove this element
					int maxpos = bmp.length + 1;
					// Removes the tag byte plus the value bytes, so the next iteration finds the
					// following BMP at index 0.
					bRawData.subList(0, maxpos).clear();

					// process
					switch (bmp) {

					case TERMINAL_ID:
						setTerminal(value);
						// remember if we support this terminal for special processing.
						setEvronixTerminal(checkEvronixTerminal(getTerminal()));
						log.info("BMP: " + BMP.TERMINAL_ID + ", TERMINAL ID: " + value + " (" + isEvronixTerminal + ")");
						break;

					case AMOUNT:
						double amount = Helper.BCDAmountToDouble(value);
						log.info("BMP: " + BMP.AMOUNT + ", Amount: " + amount);
						setAmount(amount);
						break;

					case CC:
						log.info("BMP: " + BMP.CC + ", CC: " + value);
						setCurrency(value);
						break;

					case RESULT_CODE:

						// The hex result code is turned back into one byte for the text lookup;
						// only "00" sets OK, and nothing in this case sets it to false.
						ErrorMessages msg = new ErrorMessages((byte) Integer.parseInt(value, 16));
						String txt = msg.getDefinition();
						log.info("BMP: " + BMP.RESULT_CODE + ", RC: " + value + " - " + txt);
						setResponseCode(value);
						setResponseText(txt);
						// ResponseCode = 00 means OK, everything else is an error.
						if (Integer.decode("0x" + value).intValue() == 00) {
							setOk(true);
						}

						break;

					case TIME:

						// get a general time
						Date transactionDate = getTransactionDate();
						if (transactionDate == null) {
							transactionDate = new Date();
						}

						try {

							// parse transaction-time
							SimpleDateFormat sdf = new SimpleDateFormat();
							sdf.applyPattern("HHmmss");
							// For value "143005" the time is 14:30:05; it is written out again
							// next to the existing month, day and two-digit year, then parsed with
							// the combined pattern.
							Date txTime = sdf.parse(value);

							// combine both to get a correct date
							value = String.format("%tH%tM%tS %tm%td%ty", txTime, txTime, txTime, transactionDate,
									transactionDate, transactionDate);

							// set Transactiondate
							sdf.applyPattern("HHmmss MMddyy");
							setTransactionDate(sdf.parse(value));

							// output formatted date
							sdf.applyPattern("HH:mm:ss");
							log.info("BMP: " + BMP.TIME + ", Time: " + sdf.format(getTransactionDate()));

						} catch (ParseException e) {
							// ParseException is wrapped so callers only have to handle
							// ECRException.
							throw new ECRException(e);
						}

						break;

					case DATE:

						try {

							// get a general time
							Date transactionTime = getTransactionDate();
							if (transactionTime == null) {
								transactionTime = new Date();
							}

							// parse transaction-date
							SimpleDateFormat sdf = new SimpleDateFormat();
							sdf.applyPattern("MMddyy");
							// The current calendar year is appended to the value before it is
							// parsed with MMddyy.
							Date txDate = sdf.parse(value + Calendar.getInstance().get(Calendar.YEAR));

							// combine both to get a correct date
							value = String.format("%tH%tM%tS %tm%td%ty", transactionTime, transactionTime,
									transactionTime, txDate, txDate, txDate);

							// set TransactionDate
							sdf.applyPattern("HHmmss MMddyy");
							setTransactionDate(sdf.parse(value));

							// output formatted date
							sdf.applyPattern("dd.MM.yyyy");
							log.info("BMP: " + BMP.DATE + ", Date: " + sdf.format(getTransactionDate()));

						} catch (ParseException e) {
							throw new ECRException(e);
						}

						break;

					case EXPIRE:
						log.info("BMP: " + BMP.EXPIRE + ", EXP: " + value);
						setExpiry(value);
						break;

					case PAN:
						log.info("BMP: " + BMP.PAN + ", PAN: " + value);
						setPAN(value);
						break;

					case RESULT_CODE_AS:
						log.info("BMP: " + BMP.RESULT_CODE_AS + ", RC from AS: " + value);
						setResultCodeFromAS(value);
						break;

					case RECEIPT_NO:
						log.info("BMP: " + BMP.RECEIPT_NO + ", Receipt#: " + value);
						setStan(value);
						break;

					case TRACE:
						log.info("BMP: " + BMP.TRACE + ", Trace#: " + value);
						setTransactionId(value);
						break;

					case CARD_TYPE:
						log.info("BMP: " + BMP.CARD_TYPE + ", Cardtype: " + value);
						setZVTCardType(value);
						break;

					case CARD_NAME:
						// The card name hex is turned back into ASCII text and trimmed before it
						// becomes the brand.
						String cardname = Helper.hexToASCII(value).trim();
						log.info("BMP: " + BMP.CARD_NAME + ", Cardname: " + cardname);
						setBrand(cardname);
						break;

					case TLV_CONTAINER:
						try {
							// Receives the value bytes copied before removal, so the TLV parser
							// consumes its own list and bRawData is unaffected; index errors
							// inside it become ECRException.
							parseTLVContainer(sublist);
						} catch (IndexOutOfBoundsException e) {
							throw new ECRException(e);
						}
						break;
					}

					bParsed = true;
					// Stops scanning BMP.values() once a tag has matched; the outer loop then
					// matches again on the new first byte.
					break BMPLoop;
				}
			}

			// if no bmp found
			if (!bParsed) {
				// No BMP matched, so the remaining bytes are tried as a status enquiry completion;
				// either way the loop ends here because bParsed is false.
				if (!parseCompletionFromStatusEnquiry(bRawData)) {
					log.warn("Can't parse all BMPs: " + Helper.byteArrayToHex(Helper.byteListToByteArray(bRawData)));
				}
			}

		} while ((bRawData.size() > 0) && bParsed); // as long as received any BMP and some raw data still remain
	}

	/**
	 * Throws unless at least count bytes remain; a negative count also fails.
	 */
	private static void requireBytes(List<Byte> data, int count) throws ECRException {
		if (count < 0 || data.size() < count) {
			throw new ECRException(new IndexOutOfBoundsException(
					"APDU data too short: " + count + " bytes expected, " + data.size() + " available"));
		}
	}

	/*
	 * Checks whether the given data is a completion answering a status enquiry,
	 * with the following structure:
	 * 
	 * 	SW-version (3 bytes length, then CP437 text)
	 * 	error message (1 byte)
	 * 
	 * Returns true only if nothing else remains.
	 */
	private boolean parseCompletionFromStatusEnquiry(List<Byte> bRawData) {

		// Works on a copy, so bRawData keeps its bytes whatever the outcome; the SW version and
		// response code are still set on this object even when the method later returns false.
		List<Byte> tempList = new ArrayList<Byte>(bRawData);

		try {

			// extract length of SW version string (3 bytes)
			String hexlen = String.format("%X%X%X", tempList.get(0), tempList.get(1), tempList.get(2));
			tempList.subList(0, 3).clear();
			int len = Integer.parseInt(hexlen.replaceAll("F", ""));

			// extract value
			byte temp[] = new byte[len];
			for (int i = 0; i < len; i++) {
				temp[i] = tempList.get(i);
			}

			// create SW version
			String swVersion;
			try {
				swVersion = new String(temp, "CP437");
				log.info("SW-Version: " + swVersion);
				setSwVersion(swVersion);
			} catch (UnsupportedEncodingException e) {
				log.error(e.getMessage());
			}

			// remove SW version from temp list
			tempList.subList(0, len).clear();

			// try to parse the error message
			parseErrorMessage(tempList);
			// remove the error message from temp list
			tempList.subList(0, 1).clear();

			// now check if everything's removed
			boolean completionMethodFound = (tempList.size() == 0);
			// if not then list contains rests
			return completionMethodFound;

		} catch (NumberFormatException | IndexOutOfBoundsException e) {
			// if the data doesn't fit, then this is no status-completion
			return false;
		}

	}

	/**
	 * Needs a non-empty list; the response code is written as hex without padding, e.g. error ID 5
	 * becomes "5", and only ID 0 sets OK.
	 */
	private void parseErrorMessage(List<Byte> tempList) {
		// error code is the first byte of the list
		ErrorMessages msg = new ErrorMessages(tempList.get(0));
		log.info(String.format("RC: %2X - %s", msg.getErrorID(), msg.getDefinition()));
		setResponseCode(String.format("%X", msg.getErrorID()));
		setResponseText(msg.getDefinition());

		if (msg.getErrorID() == 0) {
			setOk(true);
		}
	}

	/**
	 * Consumes the list in place, one tag-length-value at a time, rebuilding receipts from text
	 * lines and applying card technology, CVM and identifier tags to this response.
	 */
	private void parseTLVContainer(List<Byte> list) {

		log.debug("parsing TLV-container " + Helper.byteArrayToHex((Helper.byteListToByteArray(list))));

		// receipt-re-construction
		List<byte[]> textLines = new LinkedList<byte[]>();
		boolean isCustomerReceipt = false;
		boolean isAdministrativeReceipt = false;

		while (list.size() > 0) {

			boolean isConstructed = false;

			do {

				isConstructed = false;

				// check if we got the constructed flag in the first byte of the TLV-container
				BitSet bs = BitSet.valueOf(new byte[] { list.get(0) });
				// Bit index 5 in BitSet's little-endian numbering is mask 0x20, the BER
				// constructed bit.
				isConstructed = bs.get(5);

				// retrieve tag
				int tag = list.get(0);

				int i = 1;
				// A first byte of 0x1F starts a multi-byte tag: following bytes are appended while
				// their bit 7 (0x80) is set, e.g. 1F 81 05 gives tag 0x1F8105 and i ends at 3.
				if ((list.get(0) == 0x1F) || (list.get(0) == 0xFF)) {
					do {
						bs = BitSet.valueOf(new byte[] { list.get(i) });
						tag = Integer.parseInt((String.format("%02X", tag) + String.format("%02X", list.get(i))), 16);
						i++;
					} while (bs.get(7));
				}

				// remove tag from list
				list.subList(0, i).clear();

				// retrieve length of value
				int len = 0;
				if (Helper.getUnsignedByte(list.get(0)) < 0x81) {
					len = Helper.getUnsignedByte(list.get(0));
					i = 1;
				} else if (Helper.getUnsignedByte(list.get(0)) == 0x81) {
					len = Helper.getUnsignedByte(list.get(1));
					i = 2;
				} else if (Helper.getUnsignedByte(list.get(0)) == 0x82) {
					len = (Helper.getUnsignedByte(list.get(1)) << 8) + Helper.getUnsignedByte(list.get(2));
					i = 3;
				} else {
					// Any other first length byte leaves len at 0 and removes no length bytes.
					i = 0;
				}

				// remove length from list
				list.subList(0, i).clear();

				// retrieve value
				byte[] value = new byte[len];
				for (i = 0; i < len; i++) {
					value[i] = list.get(i);
				}

				// remove value from list, but only if tags an primitives!
				if (!isConstructed) {
					list.subList(0, len).clear();
				}

				// do something with tag
				log.debug("Tag: " + String.format("%02X", tag) + " len: " + len + " Constructed: " + isConstructed
						+ " Values: " + Helper.byteArrayToHex(value));

				// Text lines build up until RECEIPT_END; the receipt type seen before the end
				// picks the target, with customer checked before administrative and merchant as
				// the fallback.
				if (tag == TAG.TEXT_LINES.TAG) {
					textLines.add(value);

				} else if (tag == TAG.RECEIPT_END.TAG) {
					if (isCustomerReceipt) {
						setCustomerReceipt(Helper.encodeReceipt(textLines, isCodePage437));
						log.debug("set customer receipt");

					} else if (isAdministrativeReceipt) {
						setAdministrativeReceipt(Helper.encodeReceipt(textLines));
						log.debug("set administrative receipt");

					} else if (!isCustomerReceipt) {
						setMerchantReceipt(Helper.encodeReceipt(textLines));
						log.debug("set merchant receipt");
					}

				} else if (tag == TAG.RECEIPT_TYPE.TAG) {
					// Type 01 selects the merchant receipt, 02 the customer receipt and 03 the
					// administrative receipt.
					if (value[0] == 0x01) {
						isCustomerReceipt = false;
					} else if (value[0] == 0x02) {
						isCustomerReceipt = true;
					} else if (value[0] == 0x03) {
						isAdministrativeReceipt = true;
					}

				} else if (tag == TAG.REFERENCE.TAG) {
					setReference(Helper.hexToASCII(Helper.byteArrayToHex(value)));
					log.info("Reference: " + getReference());

				} else if (tag == TAG.CARD_TECHNOLOGY.TAG) {
					// Value 02 marks the card as contactless and also drops the signature
					// requirement; a later CVM tag can set it again.
					if (value[0] == 0x01) {
						setContactless(false);
					} else if (value[0] == 0x02) {
						setContactless(true);
						setSignature(false);
					}

					log.info("CTLS: " + isContactless());

				} else if (tag == TAG.CARDHOLDER_AUTHENTICATION.TAG) {

					// Signature stays required for codes 01, 05, 06 and 07; each other listed code
					// clears it, and an unlisted code leaves both CVM and signature unchanged.
					switch (value[0]) {
					case 0x00: // No CVM required
						setCVM("NO CVM");

						setSignature(false);

						break;

					case 0x01: // Signature required
						setCVM("SIGNATURE");

						setSignature(true);

						break;

					case 0x02: // Online PIN
						setCVM("ONLINE PIN");

						setSignature(false);

						break;

					case 0x04: // Offline Plaintext PIN
						setCVM("OFFLINE PIN");

						setSignature(false);

						break;

					case 0x05: // Offline Plaintext PIN and Signature
						setCVM("OFFLINE PIN + SIGNATURE");

						setSignature(true);

						break;

					case 0x06: // Offline Plaintext PIN and Signature
						setCVM("OFFLINE PIN + SIGNATURE");

						setSignature(true);

						break;

					case 0x07: // Online PIN and Signature
						setCVM("ONLINE PIN + SIGNATURE");

						setSignature(true);

						break;

					case 0x03: // offline encrypted PIN
						setCVM("OFFLINE ENCRYPTED PIN");

						setSignature(false);

						break;

					case (byte) 0xFF:
						setCVM("ONLINE PIN");

						setSignature(false);
					}

					log.info("CVM: " + getCVM());
					log.info("SIGNATURE: " + isSignature());

				} else if (tag == TAG.APPLICATION_ID.TAG) {
					setApplicationIdentifier(Helper.byteArrayToHex(value));
					log.info("APP ID: " + getApplicationIdentifier());

				} else if (tag == TAG.APPLICATION_PREFFERED_NAME.TAG) {
					String appname = Helper.byteArrayToCP437(value);
					log.info("PREF APP NAME: " + appname);
					setApplicationIdentifier(appname);
				} else if (tag == TAG.TRACE_NUMBER_LONG.TAG) {
					log.info("Tracenumber long format: " + Helper.byteArrayToHex(value));
					setTransactionId(Helper.byteArrayToHex(value));
				}
			} while (isConstructed);
		}
	}

	/**
	 * Byte 3 of the APDU is the status code; each listener gets its own
	 * IntermediateStatusInformation built from it.
	 */
	private void parseIntermediateStatus(byte[] response) throws ECRException {

		log.debug("Intermediate Status Information: " + response[3]);

		for (IntermediateStatusInformationListener l : listeners) {
			l.intermediateStatusInformation(new IntermediateStatusInformation(response[3]));
		}
	}

	/**
	 * Matches eight digits that begin with 00, then 0, 1, 3 or 4, then five more digits, e.g.
	 * "00312345" is true and "00212345" is false.
	 */
	protected boolean checkEvronixTerminal(String terminal) {

		// check if we know a special ID
		if (terminal.matches("[0][0][0134][0-9]{5,5}")) {
			return true;
		}

		return false;
	}

	protected boolean isAbortMessage() {
		return isAbortMessage;
	}

	/**
	 * Message flags exclude each other; setting one clears the others.
	 */
	private void setAbortMessage(boolean isCC06findeMessage) {
		this.isAbortMessage = isCC06findeMessage;
		isIntermediateStatusInformation = false;
		isCompletionMessage = !isCC06findeMessage;
		isStatusInformation = !isCC06findeMessage;
	}

	protected boolean isCompletionMessage() {
		return isCompletionMessage;
	}

	private void setCompletionMessage(boolean isCompletionMessage) {
		this.isCompletionMessage = isCompletionMessage;
		isIntermediateStatusInformation = false;
		isAbortMessage = !isCompletionMessage;
		isStatusInformation = !isCompletionMessage;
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
		isIntermediateStatusInformation = false;
		isAbortMessage = !isStatusInformation;
		isCompletionMessage = !isStatusInformation;
	}

	/**
	 * Returns whether the last message was an intermediate status; setIntermediateStatusInformation
	 * sets isStatusInformation to the opposite of its argument.
	 */
	protected boolean isIntermediateStatusInformation() {
		return isIntermediateStatusInformation;
	}

	private void setIntermediateStatusInformation(boolean isStatusInformation) {
		this.isIntermediateStatusInformation = isStatusInformation;
		this.isStatusInformation = !isStatusInformation;
		isAbortMessage = !isStatusInformation;
		isCompletionMessage = !isStatusInformation;
	}

	/**
	 * Delegates to the inherited getSwVersion, which parseCompletionFromStatusEnquiry fills.
	 */
	public String getSWVersion() {
		return super.getSwVersion();
	}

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

	protected boolean isEvronixTerminal() {
		return isEvronixTerminal;
	}

	private void setEvronixTerminal(boolean isEvronixTerminal) {
		this.isEvronixTerminal = isEvronixTerminal;
	}

	@Override
	protected void setTransactionType(TransactionType transactionType) {
		super.setTransactionType(transactionType);
	}
	
	@Override
	protected void setOk(boolean isOk) {
		super.setOk(isOk);
	}

	@Override
	protected void setResponseCode(String responseCode) {
		super.setResponseCode(responseCode);
	}

	@Override
	protected void setResponseText(String responseText) {
		super.setResponseText(responseText);
	}

	@Override
	public String toString() {
		// Shows null if no transaction date has been set.
		String text = "Ok: " + isOk() + " TransactionDate: "
				+ (getTransactionDate() == null ? null : new SimpleDateFormat().format(getTransactionDate()));
		return text;
	}

}
