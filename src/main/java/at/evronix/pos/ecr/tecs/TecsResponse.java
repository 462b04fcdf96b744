/*
 * Turns one fixed-width TECS client response string into the fields of a Response, all inside the
 * constructor. It cuts the string at fixed character offsets. First come the header values
 * (transaction id, message type, date, auth code, response code and text). Then come the card,
 * acquirer and terminal fields. After that, several sections hold ';'-separated key=value text,
 * and each is scanned for known keys. The four-character length prefix is read last; it decides
 * whether extended data after offset 997 is parsed. The remaining methods pass straight through to
 * Response, apart from the message type accessors and the PAN masking helper.
 */
package at.evronix.pos.ecr.tecs;

import at.evronix.helper.TecsEODHelper;
import at.evronix.pos.ecr.Response;
import at.evronix.pos.ecr.TransactionType;
import at.evronix.pos.ecr.zvt.Helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * All values are filled once by the constructor. Later setters on this object only change single
 * fields.
 */
public class TecsResponse extends Response {

	/**
	 * Raw four characters from offsets 24–27, kept as they are without trimming.
	 */
	private String messageType;

	/**
	 * Expects at least 993 characters. A shorter string throws at the first substring past its
	 * end, and parsing stops there. Fields set before that point keep their values.
	 */
	public TecsResponse(String tecsResponse) {
		log.debug("Parsing TecsClient response");

		// Set first so the type stays UNKNOWN when the type field is not "L" and the footer has no
		// MOTO part.
		this.setTransactionType(TransactionType.UNKNOWN);

		try {
			// Transaction identifier (20 characters)
			setTransactionId(tecsResponse.substring(4, 24));
			log.debug("TransactionId {" + getTransactionId() + "}");

			// Message Type (4 characters)
			setMessageType(tecsResponse.substring(24, 28));
			log.debug("MessageType {" + getMessageType() + "}");

			// format of date: YYYYMMDDHHMMSS
			String transactionDateTimeStr = tecsResponse.substring(28, 42);
			try {
				// A bad date only prints a stack trace. The date stays unset, and the rest of the
				// message is still parsed.
				setTransactionDate((new SimpleDateFormat("yyyyMMddHHmmss")).parse(transactionDateTimeStr));
				log.debug("TransactionDate {" + getTransactionDate() + "}");
			} catch (ParseException e) {
				e.printStackTrace();
			}

			String authCodeStr = tecsResponse.substring(42, 51).trim();
			// A blank auth code leaves the existing value untouched instead of storing an empty
			// string.
			if (!"".equals(authCodeStr)) {
				setAuthCode(authCodeStr);
			}
			log.debug("AuthCode {" + getAuthCode() + "}");

			String responseCodeString = tecsResponse.substring(51, 55);
			// Only 0000, 8018, 8019 and 8020 mark the response as ok. Other codes leave the ok
			// flag as Response holds it, but they are still stored as the response code.
			if ("0000".equals(responseCodeString) || "8018".equals(responseCodeString)
					|| "8019".equals(responseCodeString) || "8020".equals(responseCodeString)) {
				setOk(true);
			}
			setResponseCode(responseCodeString);
			log.debug("ResponseCode {" + getResponseCode() + "}");

			setResponseText(tecsResponse.substring(55, 135).trim());
			log.debug("ResponseText {" + getResponseText() + "}");

			String TransactionTypeStr = tecsResponse.substring(135, 137).trim();
			// The two-character field is trimmed first, so "L " also counts as a purchase.
			if (TransactionTypeStr.equals("L")) {
				setTransactionType(TransactionType.PURCHASE);
			}
			log.debug("TransactionType {" + getTransactionType() + " " + TransactionTypeStr + "}");

			String response = tecsResponse.substring(137, 177).trim();
			// Example: "4111111111111111_2512" gives expiry "12/25", because the YYMM digits are
			// swapped into MM/YY. The PAN becomes the full number. The card number becomes the
			// last four digits right-aligned in 16 places, with the padding spaces turned into X:
			// "XXXXXXXXXXXX1111". Without an underscore, none of these fields are set. A card part
			// shorter than four characters throws and stops the whole parse.
			String[] respCardNumberParts = response.split("_"); /*
																 * CardNumber
																 * Expiry
																 */
			if (respCardNumberParts.length > 1) {
				if (respCardNumberParts[1].length() == 4) {
					setExpiry(respCardNumberParts[1].substring(2) + "/" + respCardNumberParts[1].substring(0, 2));
					log.debug("Expire {" + getExpiry() + "}");
				}
				setPAN(respCardNumberParts[0]);
				log.debug("PAN {" + maskPan(getPAN()) + "}");
				setCardNumber(String.format("%1$16s", respCardNumberParts[0].substring(respCardNumberParts[0].length() - 4)).replace(" ", "X"));
				log.debug("Card {" + getCardNumber() + "}");
			}
			// The token is the whole trimmed field, not only the part before the underscore; it is
			// checked whether or not the field holds an underscore.
			if (response.startsWith("REF")) {
				try {
					setCardToken(response);
					log.debug("Token {" + getCardToken() + "}");
				} catch (Exception ex) {
					log.warn("Can't parse card token! " + ex.getMessage());
				}
			}

			String acquirer = tecsResponse.substring(177, 217).trim();
			// Splitting an empty field still yields one element, so the acquirer may be set to an
			// empty string.
			String[] acquirerParts = acquirer.split(";"); /*
															 * Acquirer Brand
															 */
			if (acquirerParts.length > 0) {
				setAcquirer(acquirerParts[0]);
			}
			log.debug("Acquirer {" + getAcquirer() + "}");
			if (acquirerParts.length > 1) {
				setBrand(acquirerParts[1]);
			}
			log.debug("Brand {" + getBrand() + "}");

			setVu(tecsResponse.substring(217, 232).trim().intern());
			log.debug("VU {" + getVu() + "}");

			setOperator(tecsResponse.substring(232, 244).trim());
			log.debug("Operator {" + getOperator() + "}");

			setSerialNo(tecsResponse.substring(244, 253).trim());
			log.debug("Serial {" + getSerialNo() + "}");

			// The STAN is taken untrimmed. Offsets 253–272 and 279–284 are not read.
			setStan(tecsResponse.substring(273, 279));
			log.debug("STAN {" + getStan() + "}");

			setServiceCode(tecsResponse.substring(285, 288).trim());
			log.debug("ServiceCode {" + getServiceCode() + "}");

			String response_data = tecsResponse.substring(288, 538).trim(); /*
																			 * ECR data,
																			 * ';' separated
																			 * key=value parts
																			 */
			log.debug("ECRData {" + response_data + "}");
			// Each part is matched by a case-insensitive key prefix; the first branch that matches
			// wins. For most keys the value is the text between the first and second '=' in the
			// part. Each branch catches its own failure, so one malformed part never stops the
			// others.
			for (String part : response_data.split(";")) {
				if(part.toUpperCase().startsWith("EOD=TOTAL")) /* EOD Data*/ {
					// Example: "EOD=TOTAL:3:0:2:1500" splits into [EOD=TOTAL, 3, 0, 2, 1500]. That
					// gives credit count 3, credit amount 0 (the literal "0" skips the BCD
					// conversion), debit count 2, and a debit amount converted from "1500". Any
					// missing element throws after the earlier totals are already set.
					String[] total_str= part.split(":");
					try {
						setTotalCountCredit(Integer.parseInt(total_str[1]));
						setTotalAmountCredit(total_str[2].equals("0") ? 0 : Helper.bcdAmountToDouble(total_str[2]));
						setTotalCountDebit(Integer.parseInt(total_str[3]));
						setTotalAmountDebit(total_str[4].equals("0") ? 0 : Helper.bcdAmountToDouble(total_str[4]));
					}catch (Exception parse_ex) {
						log.debug("Can't parse EOD tx count or eod amount! " + parse_ex);
					}
				}
				else if (part.toUpperCase().startsWith("TID")) {
					/* Extract hardware TID without leading zeros */
					try {
						// The lookahead keeps a lone zero: "000123" becomes "123", and "0000"
						// becomes "0".
						setHardwareTerminal(part.split("=")[1].replaceFirst("^0+(?!$)", ""));
					}catch (Exception parse_ex) {
						log.debug("Can't parse TID " + parse_ex);
					}
				}
				else if (part.toUpperCase().startsWith("HOST")) {
					try {
						setHost(part.split("=")[1]);
					}catch (Exception parse_ex) {
						log.debug("Can't parse HOST " + parse_ex);
					}
				}
				else if (part.toUpperCase().startsWith("MEDIA")) {
					try {
						setNetworkMedia(part.split("=")[1]);
					}catch (Exception parse_ex) {
						log.debug("Can't parse MEDIA " + parse_ex);
					}
				}
				else if (part.toUpperCase().startsWith("NAT")) {
					try {
						setSwVersion(part.split("=")[1]);
					}catch (Exception parse_ex) {
						log.debug("Can't parse NAT " + parse_ex);
					}
				}
				else if (part.toUpperCase().startsWith("PKG")) {
					try {
						setPackageVersion(part.split("=")[1]);
					}catch (Exception parse_ex) {
						log.debug("Can't parse PKG " + parse_ex);
					}
				}
				else if (part.toUpperCase().startsWith("SPHS")) {
					try {
						setFirmwareVersion(part.split("=")[1]);
					}catch (Exception parse_ex) {
						log.debug("Can't parse SPHS " + parse_ex);
					}
				}
				else if (part.toUpperCase().startsWith("TOTAL")) {
					try {
						setAmount(Helper.bcdAmountToDouble(part.split("=")[1]));
					}catch (Exception parse_ex) {
						log.debug("Can't parse AMOUNT " + parse_ex);
					}
				}
				else if (part.toUpperCase().startsWith("TIP")) {
					try {
						setTipAmount(Helper.bcdAmountToDouble(part.split("=")[1]));
					}catch (Exception parse_ex) {
						log.debug("Can't parse TIP " + parse_ex);
					}
				}
			}

			// For brand ELV (any case), when the ECR data mentions both BLZ and KTO, the masked
			// card number is replaced. The new value is the bank code, a "D", and the account
			// number. Example: "BLZ=12345678;KTO=987654" gives "12345678D987654".
			if ((getBrand()!="") &&
					(getBrand().toUpperCase().equals("ELV")) &&
					(response_data!="") &&
					(response_data.toUpperCase().contains("BLZ")) &&
					(response_data.toUpperCase().contains("KTO"))
				) {
				/* ELV: card number built from bank code and account number */
				String btlz = "";
				String kto = "";
				// The check is contains rather than a prefix match, and a later matching part
				// overwrites an earlier one. The value is everything after the first '='.
				for (String part : response_data.split(";")) {
					if (part.toUpperCase().contains("BLZ"))
						btlz = part.substring(part.indexOf('=') + 1);
					if (part.toUpperCase().contains("KTO"))
						kto = part.substring(part.indexOf('=') + 1);
				}
				setCardNumber(String.format("%1$sD%2$s", btlz, kto));
			}

			// The fields from offset 538 to 673 are only logged; none of them is stored.
			String exchange_rate_str = tecsResponse.substring(538,558).trim();
			log.debug("ExchangeRate {" + exchange_rate_str + "}");
			String transaction_amount_str = tecsResponse.substring(558,578).trim();
			log.debug("TransactionAmount {" + transaction_amount_str + "}");
			String balance_amount_str = tecsResponse.substring(578,598).trim();
			log.debug("BalanceAmount {" + balance_amount_str + "}");
			String merchant_name_str = tecsResponse.substring(598,623).trim();
			log.debug("MerchantName {" + merchant_name_str + "}");
			String merchant_address_str = tecsResponse.substring(623,673).trim();
			log.debug("MerchantAddress {" + merchant_address_str + "}");
			String receipt_header_str = tecsResponse.substring(673,773).trim();
			log.debug("ReceiptHeader {" + receipt_header_str + "}");
			// The receipt header carries terminal network settings as key=value parts.
			for (String part : receipt_header_str.split(";")) {
				if (part.toUpperCase().startsWith("IP")) {
					try {
						setTerminalIpAddress(part.split("=")[1]);
					} catch (Exception parse_ex) {
						log.debug("Can't parse IP " + parse_ex);
					}
				} else if (part.toUpperCase().startsWith("SM")) {
					try {
						setTerminalSubnetMask(part.split("=")[1]);
					} catch (Exception parse_ex) {
						log.debug("Can't parse SM " + parse_ex);
					}
				} else if (part.toUpperCase().startsWith("GW")) {
					try {
						setTerminalGateway(part.split("=")[1]);
					} catch (Exception parse_ex) {
						log.debug("Can't parse GW " + parse_ex);
					}
				} else if (part.toUpperCase().startsWith("MAC")) {
					try {
						setMacAddress(part.split("=")[1]);
					} catch (Exception parse_ex) {
						log.debug("Can't parse MAC " + parse_ex);
					}
				}
			}
			String receipt_footer_str = tecsResponse.substring(773,873).trim();
			log.debug("ReceiptFooter {" + receipt_footer_str + "}");
			// Footer parts are applied in order, so a later CVM part overrides an earlier one. For
			// example, "SIGNATURE;CTLS" ends with CVM "NO CVM" and no signature. "CTLS;SIGNATURE"
			// ends contactless but with a signature.
			String[] ReceiptFooterParts = receipt_footer_str.split(";"); /*
																			 * AID, AC, PIN or SIGNATURE or NO CVM, CTLS, MOTO
																			 */
			setContactless(false);
			setSignature(false);
			setCVM("NO CVM"); /* CVM: cardholder verification method */

			for (String part : ReceiptFooterParts) {
				if (part.toUpperCase().startsWith("AID")) {
					// Drops the first four characters, the key plus its separator, whatever that
					// separator is.
					setApplicationIdentifier(part.substring(4).trim());
				}
				if (part.toUpperCase().startsWith("AC:")) {
					setActionCode(part.substring(3).trim());
				}
				if (part.toUpperCase().startsWith("PIN")) {
					setSignature(false);
					setCVM("PIN");
				}
				if (part.toUpperCase().startsWith("SIGNATURE")) {
					setSignature(true);
					setCVM("SIGNATURE");
				}
				if (part.toUpperCase().startsWith("NO CVM")) {
					setSignature(false);
					setCVM("NO CVM");
				}
				if (part.toUpperCase().startsWith("CTLS")) {
					setContactless(true);
					setSignature(false);
					if ("SIGNATURE".equals(getCVM().toUpperCase())) {
						setCVM("NO CVM");
					}
				}
				if (part.toUpperCase().startsWith("MOTO")) {
					// Overrides the PURCHASE type taken from offset 135.
					setTransactionType(TransactionType.MOTO);
				}
			}
			// A CTLS anywhere in the ECR data forces contactless and clears the signature flag,
			// even after a SIGNATURE footer part. The CVM text is left as the footer set it.
			if (response_data.toUpperCase().contains("CTLS")) {
				setContactless(true);
				setSignature(false);
			}
			log.debug("CTLS {" + isContactless() + "}");
			log.debug("SIGNATURE {" + isSignature() + "}");
			log.debug("CVM {" + getCVM() + "}");

			String bonus_points_str = tecsResponse.substring(873,973).trim();
			log.debug("BonusPoints {" + bonus_points_str + "}");
			for (String part : bonus_points_str.split(";")) {
				// A SN part replaces the serial number read earlier from offsets 244–252.
				if (part.toUpperCase().startsWith("SN")) {
					try {
						setSerialNo(part.split("=")[1]);
					} catch (Exception parse_ex) {
						log.debug("Can't parse SN " + parse_ex);
					}
				} else if (part.toUpperCase().startsWith("SDK")) {
					try {
						setSdkVersion(part.split("=")[1]);
					} catch (Exception parse_ex) {
						log.debug("Can't parse SDK " + parse_ex);
					}
				}
			}
			String exchange_fee_str = tecsResponse.substring(973,993).trim();
			log.debug("ExchangeFee {" + exchange_fee_str + "}");

			/*
			 * a length field > 993 means extended data is appended after
			 * the base message.
			 */
			int length = Integer.parseInt(tecsResponse.substring(0, 4).trim());
			if (length > 993) { /* extended data available */
				log.debug("Get extended length {" + length + "}");
				// The extended text starts with a tag. The extra character skipped after each tag
				// is the separator that follows it. Only RECON_DATA and EOD_DATA are stored; the
				// receipts are only logged.
				String reconDataStr = tecsResponse.substring(997).trim();
				if (reconDataStr.startsWith("RECON_DATA")) {
					reconDataStr = reconDataStr.substring("RECON_DATA".length() + 1);
					setReconciliationData(reconDataStr);
					log.debug("ReconData {" + reconDataStr + "}");
				} else if (reconDataStr.startsWith("MERCHANT_RECEIPT")) {
					reconDataStr = reconDataStr.substring("MERCHANT_RECEIPT".length() + 1);
					log.debug("MerchantReceipt {" + reconDataStr + "}");

				} else if (reconDataStr.startsWith("CUSTOMER_RECEIPT")) {
					reconDataStr = reconDataStr.substring("CUSTOMER_RECEIPT".length() + 1);
					log.debug("CustomerReceipt {" + reconDataStr + "}");

				} else if (reconDataStr.startsWith("EOD_DATA")) {
					// Escaped quotes are restored before the text is handed to the JSON parser.
					reconDataStr = reconDataStr.replace("&quot;", "\"").substring("EOD_DATA".length() + 1);
					log.debug("EOD_DATA  {" + reconDataStr + "}");
					setEodDetails(TecsEODHelper.parseDetailedTecsEODJson(reconDataStr));
				}
			}

		} catch (Exception ex) {
			// Any uncaught failure stops parsing at that point. If no response code was set yet,
			// the generic 9999 code and its text mark the result as a parse error.
			log.error(ex.getMessage() + " " + ex);
			if (getResponseCode().isEmpty()) {
				setResponseCode("9999");
				setResponseText("Error during parse response message");
			}
		}
	}

	/**
	 * This override and the similar ones below only call the Response implementation, so the
	 * constructor and subclasses can use them.
	 */
	@Override
	protected void setClientId(String clientId) {
		super.setClientId(clientId);
	}

	@Override
	protected void setAmount(double amount) {
		super.setAmount(amount);
	}

	@Override
	protected void setReference(String reference) {
		super.setReference(reference);
	}

	@Override
	protected void setTerminal(String terminal) {
		super.setTerminal(terminal);
	}

	@Override
	protected void setCurrency(String currency) {
		super.setCurrency(currency);
	}

	protected String getMessageType() {
		return messageType;
	}

	private void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	/**
	 * Replaces every character that still has at least four characters after it.
	 * "4111111111111111" becomes "XXXXXXXXXXXX1111", and strings of four or fewer characters come
	 * back unchanged.
	 */
	private static String maskPan(String pan) {
		if (pan == null) {
			return null;
		}
		return pan.replaceAll(".(?=.{4})", "X");
	}

	@Override
	public void setLanguage(String language) {
		super.setLanguage(language);
	}

	@Override
	protected void setTransactionType(TransactionType transactionType) {
		super.setTransactionType(transactionType);
	}

	@Override
	protected boolean isDiagnosisReturnsDifferentTID() {
		return super.isDiagnosisReturnsDifferentTID();
	}

	@Override
	protected void setDiagnosisReturnsDifferentTID(boolean diagnosisReturnsDifferentTID) {
		super.setDiagnosisReturnsDifferentTID(diagnosisReturnsDifferentTID);
	}

	@Override
	protected String getHardwareTerminalID() {
		// Returns the value taken from the TID part of the ECR data, with leading zeros already
		// stripped.
		return getHardwareTerminal();
	}
}
