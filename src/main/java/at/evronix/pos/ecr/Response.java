/*
 * Holds the result of a card-terminal transaction and turns it into printable receipt text.
 * Setters, most of them protected, fill the fields. The public GenerateReceipt and
 * GenerateUnattendedReceipt overloads each lead to one full method. That method either returns
 * stored receipt text when isZVTResponse is set, or builds a receipt line by line in a
 * StringWriter, branching on the transaction type into a batch-totals, diagnosis or payment
 * layout. getMerchantReceipt, getCustomerReceipt and getShortCustomerReceipt prefer receipt text
 * already stored on the instance and fall back to generation; labels come from I18n after its
 * language is set.
 */
package at.evronix.pos.ecr;

import at.evronix.helper.I18n;
import at.evronix.helper.StringHelper;
import at.evronix.pos.ecr.tecs.DetailedEODData;
import at.evronix.pos.logger.ILogger;
import at.evronix.pos.logger.LogManager;

import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;


/**
 * Mutable value holder. String fields start as empty strings except clientId and countryCode,
 * which start null, so the generators test clientId with isNullOrEmpty before appending it.
 */
public class Response {
	protected static ILogger log = LogManager.getLogger();

	/**
	 * Serves both as the transaction amount and, through getTotalAmountCredit and
	 * setTotalAmountCredit, as the batch credit total, so setting one overwrites the other.
	 */
	private double amount;
	private String clientId;

	/**
	 * Date and time formats applied to TransactionDate for the date/time row and the short
	 * receipt; each instance owns its own pair.
	 */
	private SimpleDateFormat sdfReceiptTime = new SimpleDateFormat("HH:mm:ss");
	private SimpleDateFormat sdfReceiptDate = new SimpleDateFormat("dd.MM.yyyy");

	private String countryCode;
	/**
	 * Defaults to false, so a response whose setOk is never called prints as failed and never gets
	 * a signature block.
	 */
	private boolean isOk = false;
	private String TransactionId = "";
	private String responseCode = "";
	private String responseText = "";
	/**
	 * Defaults to the moment of construction, so a receipt printed without setTransactionDate
	 * shows when this object was created.
	 */
	private Date TransactionDate = new Date();
	private String AuthCode = "";
	private String expiry = "";
	private String cardNumber = "";
	/**
	 * UNKNOWN falls through to the payment layout in both generators, because only CLOSE_BATCH,
	 * BATCH_TOTALS and DIAGNOSIS have their own branches.
	 */
	private TransactionType transactionType = TransactionType.UNKNOWN;
	private String acquirer = "";
	private String vu = "";
	private String operator = "";
	private String serialNo = "";
	private String stan = "";
	private String serviceCode = "";

	private String merchantName = "";
	private String terminal = "";
	private String hardwareTerminal = "";
	private String brand = "";
	private String applicationIdentifier = "";
	private String actionCode = "";
	/**
	 * Starts true. The receipt setters only ever turn it on, and setSignature is the only way to
	 * turn it off; the signature block needs both this and isOk.
	 */
	private boolean useSignature = true;
	private String currency = "";
	private String reference = "";
	private String CVM = "";
	private boolean contactless = false;
	/**
	 * Language handed to I18n by every overload and receipt getter that takes no language
	 * argument.
	 */
	private String language = "EN";

	/**
	 * Stored receipt text; when non-empty it takes precedence over generated output in the receipt
	 * getters.
	 */
	private String merchantReceipt = "";
	private String customerReceipt = "";
	private String swVersion = "";

	/**
	 * When true, both generators return the stored merchant or customer text and build nothing.
	 */
	private boolean isZVTResponse = false;
	private int totalCountCredit = 0;
	private int totalCountDebit = 0;
	private double foreignAmount;
	private double tipAmount;
	private double totalAmountDebit;
	private String host = "";
	private String networkMedia = "";
	private String terminalIpAddress = "";
	private String terminalSubnetMask = "";
	private String terminalGateway = "";
	private String packageVersion = "";
	private String sdkVersion = "";
	private String firmwareVersion = "";
	private String macAddress = "";
	private String connectionStatus = "";
	private String cardToken = "";
	/**
	 * When set on a successful diagnosis, the receipt adds a centred check warning and prints
	 * hardwareTerminal as the TID row.
	 */
	private boolean diagnosisReturnsDifferentTID = false;

	/**
	 * Shared by every instance; used as header lines by the GenerateReceipt overloads that take
	 * none and by the receipt getters. Null leaves the header block and its blank line out.
	 */
	private static String[] merchantHeader;

	private String reconciliationData = "";
	/**
	 * Per-card-brand sections printed ahead of the terminal totals on non-empty batch receipts; an
	 * empty list prints only the totals.
	 */
	private List<DetailedEODData> eodDetails = new ArrayList<DetailedEODData>();
	/**
	 * Chunks appended one per setAdministrativeReceipt call and joined by
	 * getAdministrativeReceipt.
	 */
	private List<String> administrativeReceipt = new ArrayList<String>();

	/**
	 * Builds the attended receipt: optional header lines, the TID/VU row, titles, date/time, then
	 * a batch, diagnosis or payment body, then a footer. The stored-receipt shortcut for ZVT
	 * responses ignores headerLines, language and columnWidth.
	 */
	public String GenerateReceipt(ReceiptHeader header, String[] headerLines, String language, int columnWidth) {
		// The receipt getters call back into GenerateReceipt only when isZVTResponse is false, and
		// this method calls them only when it is true, so the two never recurse into each other.
		if (isZVTResponse()) {
			if (header == ReceiptHeader.SALES) {
				return getMerchantReceipt();
			} else {
				return getCustomerReceipt();
			}
		} else {
			// Set before any I18n label is fetched so that every label below comes in the
			// requested language.
			I18n.setLanguage(language);

			// Widths under 27 are logged and replaced by 27; any width of 27 or more is used as
			// given.
			int columns = 27;

			if (columnWidth >= 27) {
				columns = columnWidth;
			} else {
				log.info("Min width -> 27 cols!");
			}

			// Splits the width for the two-column date/time row. At 32 both halves are 16. At 27
			// the left is round(13.5)=14 and the right is the integer division 27/2=13, so the
			// halves still add up to 27.
			int countLeft = (int) Math.round(columns / 2.0);
			int countRight = (int) Math.round(columns / 2);

			// result receipt string
			StringWriter sw = new StringWriter();

			// Each header line is truncated to the width and centred, and one blank line follows
			// the block.
			if (headerLines != null) {
				for (String hLine : headerLines)
					sw.write(StringHelper.centerString(StringHelper.truncate(hLine, columns), columns)
							+ System.lineSeparator());

				sw.write(System.lineSeparator());

			}

			// With terminal "1234" and clientId "2" this reads "TID 1234-2"; an empty or null
			// clientId adds nothing.
			String line = "TID " + getTerminal();
			if (!StringHelper.isNullOrEmpty(getClientId())) {
				line += "-" + getClientId();
			}

			if (!StringHelper.isNullOrEmpty(getVu())) {

				String vuStr = "";

				// Long.parseLong drops leading zeros, so "000123" prints as "VU 123". A
				// non-numeric value throws, is logged at debug level, and leaves vuStr empty.
				try {
					vuStr += "VU " + Long.parseLong(getVu());
				} catch (Exception e) {
					log.debug("VU is not set");
				}

				// VU and TID share one row when their lengths fit: "VU 123" (6) plus "TID 1234-2"
				// (10) is 16, within 32. Otherwise each gets its own centred row. With an empty
				// vuStr the TID is padded across the full width.
				if ((vuStr.length() + line.length()) > columns) {
					sw.write(StringHelper.centerString(vuStr, columns));
					sw.write(System.lineSeparator());
					sw.write(StringHelper.centerString(line, columns));
				} else {
					sw.write(vuStr);
					sw.write(StringHelper.padLeft(line, columns - vuStr.length()));
				}

			} else
				sw.write(StringHelper.centerString(line, columns));

			sw.write(System.lineSeparator());
			sw.write(System.lineSeparator());

			// The merchant title row is written only when I18n returns a non-empty string for it.
			var merchantString = I18n.getReceipt();

			if (!merchantString.isEmpty()) {
				sw.write(StringHelper.centerString(merchantString, columns));
				sw.write(System.lineSeparator());
			}

			// The ReceiptHeader value picks which title I18n returns; SALES is also what the ZVT
			// shortcut above keys on.
			sw.write(StringHelper.centerString(I18n.getHeader(header), columns) + System.lineSeparator());

			// The date is left-justified in countLeft characters and the time right-justified in
			// countRight; at 32 columns a 10-character date and an 8-character time end up 14
			// spaces apart.
			sw.write(String.format("%-" + countLeft + "s%" + countRight + "s", sdfReceiptDate.format(getTransactionDate()),
					sdfReceiptTime.format(getTransactionDate())) + System.lineSeparator());

			// Batch receipts print the type and transaction id, then totals only on success, then
			// the status, any error text and the response code.
			if (transactionType == TransactionType.CLOSE_BATCH || transactionType == TransactionType.BATCH_TOTALS) {

				sw.write(String.format("%s", I18n.getType(getTransactionType())) + System.lineSeparator());
				sw.write(StringHelper.padLeft(getTransactionId(), columns) + System.lineSeparator());

				sw.write(System.lineSeparator());

				// When both totals are exactly zero, only the localized empty-batch message is
				// printed instead of figures.
				if (isOk) {

					if (getTotalAmountCredit() == 0 && getTotalAmountDebit() == 0) {
						sw.append(StringHelper.centerString(I18n.getEmptyCloseBatchMsg(), columns));
					}
					else {

						// A DecimalFormat built from a pattern uses the default locale's symbols,
						// so the decimal separator follows the JVM locale. The currency label is
						// fixed to EUR, whatever the currency field holds.
						var df = new DecimalFormat("0.00");
						var currency = "EUR";

						var eodDetails = this.getEodDetails();

						// The per-brand sections are laid out with columnWidth as passed in rather
						// than the clamped columns value, so they match the totals below only when
						// columnWidth is at least 27.
						for (DetailedEODData eodData : eodDetails) {
							sw.write(StringHelper.centerString(eodData.getCardBrand(), columnWidth) + System.lineSeparator());
							String creditCount = I18n.getCreditCount();
							sw.write(creditCount);
							sw.write(StringHelper.padLeft(StringHelper.padLeft(String.valueOf(eodData.getCreditCount()), columnWidth -creditCount.length()), columnWidth-creditCount.length()) + System.lineSeparator());
							if (eodData.getTipAmount() > 0) {
								String tip = I18n.getTip();
								sw.write(tip);
								sw.write(StringHelper.padLeft(currency +StringHelper.padLeft(df.format(eodData.getTipAmount()),10), columnWidth -tip.length()) + System.lineSeparator());
							}
							String batchTotalsAmountGross = I18n.getBatchTotalsAmount();
							// Each amount is padLeft-ed to 10 characters after the EUR prefix, and
							// the pair is padLeft-ed into the width left over after the label.
							sw.write(batchTotalsAmountGross + StringHelper.padLeft(currency +StringHelper.padLeft(df.format(eodData.getCreditTotal()),10), columnWidth - batchTotalsAmountGross.length()) + System.lineSeparator());
							String debitCount = I18n.getDebitCount();
							sw.write(debitCount);
							sw.write(StringHelper.padLeft(StringHelper.padLeft(String.valueOf(eodData.getDebitCount()), columnWidth -debitCount.length()), columnWidth-debitCount.length()) + System.lineSeparator());
							// The credit and debit amount rows both use the getBatchTotalsAmount
							// label; only their order tells them apart.
							String batchTotalsAmountNet = I18n.getBatchTotalsAmount();
							sw.write(batchTotalsAmountNet + StringHelper.padLeft(currency +StringHelper.padLeft(df.format(eodData.getDebitTotal()),10), columnWidth -batchTotalsAmountNet.length()) + System.lineSeparator());
							sw.write(StringHelper.writeDivider('-', columnWidth) + System.lineSeparator());					
						}

						// Terminal totals come from this response's own counters and totals, not
						// from summing eodDetails.
						sw.write(StringHelper.centerString(I18n.getTerminalTotals(),columnWidth) + System.lineSeparator());
						String creditCount = I18n.getCreditCount();
						sw.write(creditCount);
						sw.append(StringHelper.padLeft(StringHelper.padLeft(String.valueOf(getTotalCountCredit()),10),columns-creditCount.length()));
						sw.append(System.lineSeparator());

						String batchTotalsAmountGross = I18n.getBatchTotalsAmount();
						sw.write(batchTotalsAmountGross);
						sw.append(StringHelper.padLeft(currency +StringHelper.padLeft(df.format(getTotalAmountCredit()),10), columns -batchTotalsAmountGross.length()));
						sw.append(System.lineSeparator());

						sw.write(StringHelper.padLeft("-------------",columns));
						sw.append(System.lineSeparator());

						String debitCount = I18n.getDebitCount();
						sw.write(debitCount);
						sw.append(StringHelper.padLeft(StringHelper.padLeft(String.valueOf(getTotalCountDebit()),10), columns-debitCount.length()));
						sw.append(System.lineSeparator());

						String batchTotalsAmountNet = I18n.getBatchTotalsAmount();
						sw.write(batchTotalsAmountNet);
						sw.append(StringHelper.padLeft(currency +StringHelper.padLeft(df.format(getTotalAmountDebit()),10), columns -batchTotalsAmountNet.length()));
						sw.append(System.lineSeparator());

						sw.write(StringHelper.padLeft("-------------",columns));
						sw.append(System.lineSeparator());

						// The net figure is credit minus debit, subtracted as doubles and then
						// wrapped. With credit 150.00 and debit 20.00 it prints EUR 130.00. The
						// credit total read here is the shared amount field.
						BigDecimal totalGross = BigDecimal.valueOf(getTotalAmountCredit()-getTotalAmountDebit());

						sw.append(StringHelper.padLeft(currency +StringHelper.padLeft(df.format(totalGross.doubleValue()),10), columns));
						sw.append(System.lineSeparator());

						sw.write(StringHelper.padLeft("=============",columns));

					}

					// Two blank lines follow the totals or the empty-batch message, and only on
					// success.
					sw.append(System.lineSeparator());
					sw.append(System.lineSeparator());

				}

				if (isOk) {
					sw.write(StringHelper.centerString(I18n.getTxOK(), columns));
				} else {
					sw.write(StringHelper.centerString(I18n.getTXError(), columns));
					sw.append(System.lineSeparator());
				}

				sw.write(System.lineSeparator());

				if (!isOk) {
					// Error text is shown only on failure and only when it is longer than 2
					// characters. It is upper-cased, and the regex inserts a line separator after
					// every full run of columns characters: at 27, a 60-character text breaks
					// after characters 27 and 54.
					if (getResponseText().length() > 2) {
						sw.write(System.lineSeparator());
						sw.write(StringHelper.centerString(
								getResponseText().toUpperCase().replaceAll("(.{" + columns + "})", "$1" + System.lineSeparator()),
								columns));
						sw.write(System.lineSeparator());
					}
				}

				// The response code row is printed whether or not the batch succeeded.
				sw.write(StringHelper.centerString("(RC " + getResponseCode() + ")", columns));

			} else if (transactionType == TransactionType.DIAGNOSIS) {
				// Diagnosis receipts list network and software details only on success. Every
				// empty value prints as N/A, and non-empty version fields get a V prefix.
				sw.write(String.format("%s", I18n.getType(getTransactionType())) + System.lineSeparator());
				sw.write(StringHelper.padLeft(getTransactionId(), columns) + System.lineSeparator());

				sw.write(System.lineSeparator());

				if (isOk) {
					

					// The hardware terminal id row appears only together with the check warning.
					if (isDiagnosisReturnsDifferentTID()) {
						sw.write(StringHelper.centerString("CHECK Terminal-ID (TID)!", columns));
						sw.append(System.lineSeparator());
						sw.write(System.lineSeparator());
						sw.write("TID:");
						sw.write(StringHelper.padLeft((getHardwareTerminalID().isEmpty() ? "N/A" : getHardwareTerminalID()),columns-"TID:".length())+ System.lineSeparator());					
					}
					
					sw.write("MEDIA:");
					sw.write(StringHelper.padLeft((getNetworkMedia().isEmpty() ? "N/A" : getNetworkMedia()),columns-"MEDIA:".length())+ System.lineSeparator());					

					sw.write("HOST:");
					sw.write(StringHelper.padLeft((getHost().isEmpty() ? "N/A" : getHost()),columns-"HOST:".length())+ System.lineSeparator());					

					sw.write("IP Address:");
					sw.write(StringHelper.padLeft((getTerminalIpAddress().isEmpty() ? "N/A" : getTerminalIpAddress()),columns-"IP Address:".length())+ System.lineSeparator());					

					sw.write("Subnet-Mask:");
					sw.write(StringHelper.padLeft((getTerminalSubnetMask().isEmpty() ? "N/A" : getTerminalSubnetMask()),columns-"Subnet-Mask:".length())+ System.lineSeparator());					

					sw.write("Gateway:");
					sw.write(StringHelper.padLeft((getTerminalGateway().isEmpty() ? "N/A" : getTerminalGateway()),columns-"Gateway:".length())+ System.lineSeparator());					

					sw.write("SN:");
					sw.write(StringHelper.padLeft((getSerialNo().isEmpty() ? "N/A" : getSerialNo()),columns-"SN:".length())+ System.lineSeparator());					

					sw.write("MAC:");
					sw.write(StringHelper.padLeft((getMacAddress().isEmpty() ? "N/A" : getMacAddress()),columns-"MAC:".length())+ System.lineSeparator());					

					sw.write("SW (NAT/PS):");
					sw.write(StringHelper.padLeft((getSwVersion().isEmpty() ? "N/A" : "V"+getSwVersion()),columns-"SW (NAT/PS):".length())+ System.lineSeparator());					

					sw.write("SW (PKG):");
					sw.write(StringHelper.padLeft((getPackageVersion().isEmpty() ? "N/A" : "V"+getPackageVersion()),columns-"SW (PKG):".length())+ System.lineSeparator());					

					sw.write("FW:");
					sw.write(StringHelper.padLeft((!getFirmwareVersion().isEmpty() ? "V"+getFirmwareVersion() : "N/A"),columns-"FW:".length())+ System.lineSeparator());	

					sw.write(System.lineSeparator());
					sw.write(StringHelper.centerString(I18n.getTxOK(), columns));

				} else {
					sw.write(StringHelper.centerString(I18n.getTXError(), columns));
				}

				sw.write(System.lineSeparator());

				if (!isOk) {
					if (getResponseText().length() > 2) {
						sw.write(System.lineSeparator());
						sw.write(StringHelper.centerString(
								getResponseText().toUpperCase().replaceAll("(.{" + columns + "})", "$1" + System.lineSeparator()),
								columns));
						sw.write(System.lineSeparator());
					}
				}

				sw.write(StringHelper.centerString("(RC " + getResponseCode() + ")", columns));
			} else {
				// Payment layout: receipt number, auth code, reference and crypto rows, then type,
				// brand/AID, card, CVM/contactless, service code with transaction id, amounts,
				// status, optional debit text and signature.
				if (!StringHelper.isNullOrEmpty(getStan())) {
					// The label is padded to columns-11 and the value to 11, so at 32 columns the
					// value takes the last 11 characters after a 21-character label field.
					sw.write(StringHelper.padLeft(I18n.getReceiptNo() + ":", columns - 11));
					sw.write(StringHelper.padLeft(getStan(), 11)+ System.lineSeparator());
				}

				if (!StringHelper.isNullOrEmpty(getAuthCode())) {
					sw.write(StringHelper.padLeft(I18n.getAuthorizationCode() + ":", columns - 11));
					sw.write(StringHelper.padLeft(getAuthCode(), 11)+ System.lineSeparator());
				}

				if (!StringHelper.isNullOrEmpty(getReference())) {
					// References over 10 characters do not fit the 11-character value column, so
					// the label takes the remaining width and the reference is written as is. At
					// 32 columns a 14-character reference gets an 18-character label field.
					if (getReference().length() > 10) {
						sw.write(StringHelper.padLeft(I18n.getReference() + ": ", columns - getReference().length()));
						sw.write(getReference()+ System.lineSeparator());
					} else {
						sw.write(StringHelper.padLeft(I18n.getReference() + ":", columns - 11));
						sw.write(StringHelper.padLeft(getReference(), 11) + System.lineSeparator());
					}
				}

				if (!StringHelper.isNullOrEmpty(getActionCode())) {
					// This row uses the fixed Crypto label rather than an I18n string.
					sw.write(StringHelper.padLeft("Crypto: ", columns - getActionCode().length()));
					sw.write(getActionCode()+ System.lineSeparator());
				}

				sw.write(System.lineSeparator());
				sw.write(String.format("%s", I18n.getType(getTransactionType())) + System.lineSeparator());

				// Brand and AID share a row unless their combined length reaches columns. In that
				// case the AID moves to its own row and is upper-cased; on the shared row it keeps
				// its case.
				if (!StringHelper.isNullOrEmpty(getBrand()) || !StringHelper.isNullOrEmpty(getApplicationIdentifier())) {

					var brand = !StringHelper.isNullOrEmpty(getBrand()) ? getBrand() : "";
					var applicationIdentifier = !StringHelper.isNullOrEmpty(getApplicationIdentifier()) ? getApplicationIdentifier() : "";

					sw.write(brand.toUpperCase());

					if ((brand.length() + applicationIdentifier.length()) >= columns) {
						sw.write(System.lineSeparator());
						sw.write(applicationIdentifier.toUpperCase());
					}
					else {
						sw.write(StringHelper.padLeft(applicationIdentifier,columns - brand.length()));
					}

					sw.write(System.lineSeparator());
				}

				// For the brand tested here, a card number holding exactly one D splits into two
				// 16-wide rows, e.g. "12345D678" gives "12345" and "678". A trailing D yields only
				// one part because split drops trailing empty strings, so the rows are skipped.
				// The full card number is still printed below.
				if (!getBrand().isEmpty() && getBrand().equals("ELV") && (getCardNumber().split("D").length == 2)) {
					sw.write(String.format("%1$-16s", "Bankleitzahl:"));
					sw.write(String.format("%1$16s", getCardNumber().split("D")[0]));
					sw.write(System.lineSeparator());
					sw.write(String.format("%1$-16s", "Konto:"));
					sw.write(String.format("%1$16s", getCardNumber().split("D")[1]));
					sw.write(System.lineSeparator());
				}

				// Card number on the left, with the expiry padded into the rest of the row, or
				// blanks when there is no expiry.
				if (!StringHelper.isNullOrEmpty(getCardNumber())) {
					sw.write(getCardNumber());
					sw.write(StringHelper.padLeft(!StringHelper.isNullOrEmpty(getExpiry()) ? getExpiry() : "", columns - getCardNumber().length()));
					sw.write(System.lineSeparator());
				}

				// This row is written every time, so it comes out as a blank line when there is no
				// CVM and the payment was not contactless.
				var cvm = !StringHelper.isNullOrEmpty(getCVM()) ? getCVM() : "";
				var contactless = isContactless() ? I18n.getContactless() : "";

				sw.write(cvm);
				sw.write(StringHelper.padLeft(contactless, columns - cvm.length()));
				sw.write(System.lineSeparator());

				// The transaction id shares its row with the service code, which gets an SVC
				// prefix when present.
				var serviceCode = "";

				if (!StringHelper.isNullOrEmpty(getServiceCode())) {
					serviceCode = "SVC" + getServiceCode();
				}

				sw.write(serviceCode);
				sw.write(StringHelper.padLeft(getTransactionId(), columns - serviceCode.length()));

				sw.write(System.lineSeparator());
				sw.write(System.lineSeparator());

				var df = new DecimalFormat("0.00");
				var currency = "EUR";

				// The stored amount already includes the tip. With amount 12.50 and tip 2.00 the
				// receipt prints 10.50, then the tip, a rule, and 12.50 as the total. Without a
				// tip only the amount row and the double rule print. Both getters round to 2
				// places, half-even.
				var baseAmount = this.getTipAmount() > 0 ? this.getAmount() - this.getTipAmount() : this.getAmount();

				var amount = I18n.getAmount();

				sw.write(amount);
				// Values here are padded to 9 characters, one fewer than in the batch rows.
				sw.append(StringHelper.padLeft(currency+StringHelper.padLeft(df.format(baseAmount),9),columns -amount.length()));
				sw.append(System.lineSeparator());

				if (this.getTipAmount() > 0) {
					var tip = I18n.getTip();

					sw.write(tip);
					sw.append(StringHelper.padLeft(currency+StringHelper.padLeft(df.format(this.getTipAmount()),9), columns-tip.length()));
					sw.append(System.lineSeparator());

					sw.write(StringHelper.padLeft("------------", columns));
					sw.append(System.lineSeparator());

					sw.append(StringHelper.padLeft(currency+StringHelper.padLeft(df.format(this.getAmount()),9), columns));
					sw.append(System.lineSeparator());
				}

				sw.write(StringHelper.padLeft("============", columns));

				sw.append(System.lineSeparator());
				sw.write(System.lineSeparator());

				if (isOk) {
					sw.write(StringHelper.centerString(I18n.getTxOK(), columns));
				} else {
					sw.write(StringHelper.centerString(I18n.getTXError(), columns));
					sw.append(System.lineSeparator());
				}

				sw.write(System.lineSeparator());

				if (!isOk) {
					// Same wrapping and length rule as on batch receipts, but without the leading
					// blank line.
					if (getResponseText().length() > 2) {
						sw.write(StringHelper.centerString(
								getResponseText().toUpperCase().replaceAll("(.{" + columns + "})", "$1" + System.lineSeparator()),
								columns));
						sw.write(System.lineSeparator());
					}
				}

				sw.write(StringHelper.centerString("(RC " + getResponseCode() + ")", columns));

				// Fixed German debit-authorization text is appended only for a successful PURCHASE
				// with the brand tested above. Its rows are left-justified to 32 characters
				// whatever columns is, and they end with a bare newline character rather than the
				// platform separator.
				if ((!getBrand().isEmpty() && getBrand().equals("ELV")) && (getTransactionType() == TransactionType.PURCHASE) && isOk()) {

					sw.write(System.lineSeparator());
					sw.write(String.format("%1$-32s\n", "Ich ermächtige hiermit"));
					sw.write(String.format("%1$-32s\n", "Raiffeisen / evronix, "));
					sw.write(String.format("%1$-32s\n", "widerruflich, den oben "));
					sw.write(String.format("%1$-32s\n", "ausgewiesenen Rechnungsbetrag "));
					sw.write(String.format("%1$-32s\n", "von meinem genannten Konto "));
					sw.write(String.format("%1$-32s\n", "mittels Lastschrift einzuziehen. "));
					sw.write(String.format("%1$-32s\n", "Damit ist auch meine "));
					sw.write(String.format("%1$-32s\n", "kontoführende Bank ermächtigt, "));
					sw.write(String.format("%1$-32s\n", "die Lastschriften einzulösen, "));
					sw.write(String.format("%1$-32s\n", "wobei für diese keine "));
					sw.write(String.format("%1$-32s\n", "Verpflichtung zur Einlösung "));
					sw.write(String.format("%1$-32s\n", "besteht, insbesondere dann, wenn"));
					sw.write(String.format("%1$-32s\n", "mein Konto die erforderliche "));
					sw.write(String.format("%1$-32s\n", "Deckung nicht aufweist. Ich "));
					sw.write(String.format("%1$-32s\n", "habe das Recht, innerhalb von 56 "));
					sw.write(String.format("%1$-32s\n", "Kalendertagen ab Abbuchungstag "));
					sw.write(String.format("%1$-32s\n", "ohne Angabe von Gründen die "));
					sw.write(String.format("%1$-32s\n", "Rückbuchung bei meiner Bank zu "));
					sw.write(String.format("%1$-32s", "veranlassen."));
					sw.write("\n");
					sw.write(String.format("%1$-32s\n", "Ich ermächtige mein"));
					sw.write(String.format("%1$-32s\n", "Kreditinstitut, das durch die"));
					sw.write(String.format("%1$-32s\n", "oben angegebene Bankleitzahl"));
					sw.write(String.format("%1$-32s\n", "bezeichnet ist, bei"));
					sw.write(String.format("%1$-32s\n", "Nichteinlösung der Lastschrift"));
					sw.write(String.format("%1$-32s\n", "oder bei Widerspruch gegen die"));
					sw.write(String.format("%1$-32s\n", "Lastschrift dem Unternehmen"));
					sw.write(String.format("%1$-32s\n", "oder evronix AG auf Aufforderung"));
					sw.write(String.format("%1$-32s\n", "meinen Namen, mein Geburtsdatum"));
					sw.write(String.format("%1$-32s\n", "und meine Anschrift mitzuteilen,"));
					sw.write(String.format("%1$-32s\n", "damit das Unternehmen seinen"));
					sw.write(String.format("%1$-32s\n", "Anspruch gegen mich geltend"));
					sw.write(String.format("%1$-32s\n", "machen kann."));
					sw.write(System.lineSeparator());

				}

				// Signature block: three blank lines, a centred rule and the localized signature
				// label. In this layout it appears only for payment receipts.
				if ((isSignature() && isOk)) {
					var signature = I18n.getSignature();

					sw.write(System.lineSeparator());
					sw.write(System.lineSeparator());
					sw.write(System.lineSeparator());
					sw.write(StringHelper.centerString("___________________________", columns));
					sw.write(System.lineSeparator());
					sw.write(StringHelper.centerString(signature, columns));
				}

			}

			// Footer shared by every generated attended receipt: website line and ECR version,
			// each centred. A null implementation version prints as ECR V-DEBUG.
			sw.write(System.lineSeparator());
			sw.write(System.lineSeparator());
			sw.write(StringHelper.centerString("www.evronix.at", columns) + System.lineSeparator());
			String ecrVersion = ECRBase.getImplementationVersion();
			if (ecrVersion==null) ecrVersion="-DEBUG";
			sw.write(StringHelper.centerString("ECR V"+ ecrVersion, columns) + System.lineSeparator());
			sw.write(System.lineSeparator());

			return sw.toString();
		
		}
		
	}

	/**
	 * Overload chain: the language defaults to the instance language, then the width to 32.
	 */
	public String GenerateReceipt(ReceiptHeader header, String[] headerLines) {
		return GenerateReceipt(header, headerLines, getLanguage());
	}

	/**
	 * Fills in the 32-column width.
	 */
	public String GenerateReceipt(ReceiptHeader header, String[] headerLines, String language) {
		return GenerateReceipt(header, headerLines, language, 32);
	}

	/**
	 * Uses the shared static merchantHeader as the header lines.
	 */
	public String GenerateReceipt(ReceiptHeader header) {
		return GenerateReceipt(header, merchantHeader);
	}

	/**
	 * Customer copy with every default: merchantHeader, instance language, 32 columns.
	 */
	public String GenerateReceipt() {
		return GenerateReceipt(ReceiptHeader.CUSTOMER);
	}

	/**
	 * Compact layout: the title sits beside the merchant string, type and response code share a
	 * row, and the footer puts website and version on one row when they fit. It has the same ZVT
	 * shortcut and 27-column minimum as GenerateReceipt, and it prints no header lines or VU.
	 */
	public String GenerateUnattendedReceipt(ReceiptHeader header, String language, int columnWidth) {

		if (isZVTResponse()) {
			if (header == ReceiptHeader.SALES) {
				return getMerchantReceipt();
			} else {
				return getCustomerReceipt();
			}
		} else {

			I18n.setLanguage(language);

			int columns = 27;
			if (columnWidth >= 27) {
				columns = columnWidth;
			} else {
				log.info("Min width -> " + (27) + " columns!");
			}

			var resultString = new StringWriter();

			String line = getTerminal();
			if (!StringHelper.isNullOrEmpty(getClientId())) {
				line += "-" + getClientId();
			}

			line = "TID " + line;

			resultString.write(StringHelper.centerString(line, columns) + System.lineSeparator());

			String merchantString = I18n.getReceipt();
			String receiptString = I18n.getHeader(header);

			int countLeft = (int) Math.round(columns / 2.0);
			int countRight = (int) Math.round(columns / 2);

			// With a non-empty merchant string, the merchant string and the receipt title share
			// the row split countLeft/countRight; otherwise the title is centred alone.
			if (!merchantString.isEmpty()) {
				resultString.write(String.format("%-" + countLeft + "s%" + countRight + "s", merchantString, receiptString));
			} else {
				resultString.write(StringHelper.centerString(receiptString, columns));
			}

			resultString.write(System.lineSeparator());

			resultString.write(String.format("%-" + countLeft + "s%" + countRight + "s", sdfReceiptDate.format(getTransactionDate()),
					sdfReceiptTime.format(getTransactionDate())) + System.lineSeparator());

			// Batch and diagnosis receipts share this branch. Id, type/RC, status and error text
			// come first, then the details for the specific type.
			if (transactionType == TransactionType.CLOSE_BATCH || transactionType == TransactionType.BATCH_TOTALS || transactionType == TransactionType.DIAGNOSIS) {

				if (!StringHelper.isNullOrEmpty(getTransactionId())) {
					// "ID: " is 4 characters, hence columns - 4 for the value.
					resultString.write("ID: " + StringHelper.padLeft(getTransactionId(), columns - 4) + System.lineSeparator());
				}
				String type = I18n.getType(getTransactionType());
				String rc = "RC " + getResponseCode();

				// Type and "RC" code share one row unless their combined length reaches columns;
				// at 27 a 20-character type plus a 6-character "RC nnn" is 26 and still fits.
				if ((type.length() + rc.length()) >= columns) {
					resultString.write(StringHelper.centerString(type, columns)+ System.lineSeparator());
					resultString.write(StringHelper.centerString(rc, columns));
				} else {
					resultString.write(type);
					resultString.write(StringHelper.padLeft(rc, columns - type.length()));
				}

				resultString.write(System.lineSeparator());

				if (isOk) {
					resultString.write(StringHelper.centerString(I18n.getTxOK(), columns));
				} else {
					// A failure status gets a blank line before it and a line separator after it.
					resultString.write(System.lineSeparator());
					resultString.write(StringHelper.centerString(I18n.getTXError(), columns));
					resultString.write(System.lineSeparator());
				}

				resultString.write(System.lineSeparator());

				if (!isOk) {
					if (getResponseText().length() > 2) {
						resultString.write(StringHelper.centerString(
								getResponseText().toUpperCase().replaceAll("(.{" + columns + "})", "$1" + System.lineSeparator()), columns));
						resultString.write(System.lineSeparator());
					}
				}

				// Batch figures here follow the status and error text, the reverse of the attended
				// order, and use the same zero-total rule and eodDetails sections.
				if (transactionType == TransactionType.CLOSE_BATCH || transactionType == TransactionType.BATCH_TOTALS) {
					if (isOk) {
						if (getTotalAmountCredit() == 0 && getTotalAmountDebit() == 0) {
							resultString.append(StringHelper.centerString(I18n.getEmptyCloseBatchMsg(), columns));
						}
						else {
							var df = new DecimalFormat("0.00");
							var currency = "EUR";

							var eodDetails = this.getEodDetails();

							for (DetailedEODData eodData : eodDetails) {
								resultString.write(StringHelper.centerString(eodData.getCardBrand(), columnWidth) + System.lineSeparator());
								String creditCount = I18n.getCreditCount();
								resultString.write(creditCount);
								resultString.write(StringHelper.padLeft(StringHelper.padLeft(String.valueOf(eodData.getCreditCount()), columnWidth -creditCount.length()), columnWidth-creditCount.length()) + System.lineSeparator());
								if (eodData.getTipAmount() > 0) {
									String tip = I18n.getTip();
									resultString.write(tip);
									resultString.write(StringHelper.padLeft(currency +StringHelper.padLeft(df.format(eodData.getTipAmount()),10), columnWidth -tip.length()) + System.lineSeparator());
								}
								String batchTotalsAmountGross = I18n.getBatchTotalsAmount();
								resultString.write(batchTotalsAmountGross + StringHelper.padLeft(currency +StringHelper.padLeft(df.format(eodData.getCreditTotal()),10), columnWidth - batchTotalsAmountGross.length()) + System.lineSeparator());
								String debitCount = I18n.getDebitCount();
								resultString.write(debitCount);
								resultString.write(StringHelper.padLeft(StringHelper.padLeft(String.valueOf(eodData.getDebitCount()), columnWidth -debitCount.length()), columnWidth-debitCount.length()) + System.lineSeparator());
								String batchTotalsAmountNet = I18n.getBatchTotalsAmount();
								resultString.write(batchTotalsAmountNet + StringHelper.padLeft(currency +StringHelper.padLeft(df.format(eodData.getDebitTotal()),10), columnWidth -batchTotalsAmountNet.length()) + System.lineSeparator());
								resultString.write(StringHelper.writeDivider('-', columnWidth) + System.lineSeparator());
							}

							resultString.write(StringHelper.centerString(I18n.getTerminalTotals(),columnWidth) + System.lineSeparator());
							String creditCount = I18n.getCreditCount();
							resultString.write(creditCount);
							resultString.append(StringHelper.padLeft(StringHelper.padLeft(String.valueOf(getTotalCountCredit()),10),columns-creditCount.length()));
							resultString.append(System.lineSeparator());

							String batchTotalsAmountGross = I18n.getBatchTotalsAmount();
							resultString.write(batchTotalsAmountGross);
							resultString.append(StringHelper.padLeft(currency +StringHelper.padLeft(df.format(getTotalAmountCredit()),10), columns -batchTotalsAmountGross.length()));
							resultString.append(System.lineSeparator());

							resultString.write(StringHelper.padLeft("-------------",columns));
							resultString.append(System.lineSeparator());

							String debitCount = I18n.getDebitCount();
							resultString.write(debitCount);
							resultString.append(StringHelper.padLeft(StringHelper.padLeft(String.valueOf(getTotalCountDebit()),10), columns-debitCount.length()));
							resultString.append(System.lineSeparator());

							String batchTotalsAmountNet = I18n.getBatchTotalsAmount();
							resultString.write(batchTotalsAmountNet);
							resultString.append(StringHelper.padLeft(currency +StringHelper.padLeft(df.format(getTotalAmountDebit()),10), columns -batchTotalsAmountNet.length()));
							resultString.append(System.lineSeparator());

							resultString.write(StringHelper.padLeft("-------------",columns));
							resultString.append(System.lineSeparator());

							BigDecimal totalGross = BigDecimal.valueOf(getTotalAmountCredit()-getTotalAmountDebit());

							resultString.append(StringHelper.padLeft(currency +StringHelper.padLeft(df.format(totalGross.doubleValue()),10), columns));
							resultString.append(System.lineSeparator());

							resultString.write(StringHelper.padLeft("=============",columns));
						}
					}
				} else if (transactionType == TransactionType.DIAGNOSIS && isOk) {

					// Diagnosis details here end with the package version: there is no firmware
					// row, and no second OK line, since the status is already printed above.
					if (isDiagnosisReturnsDifferentTID()) {
						resultString.write(System.lineSeparator());
						resultString.write(StringHelper.centerString("CHECK Terminal-ID (TID)!", columns));
						resultString.append(System.lineSeparator());
						resultString.write(System.lineSeparator());
						resultString.write("TID:");
						resultString.write(StringHelper.padLeft((getHardwareTerminalID().isEmpty() ? "N/A" : getHardwareTerminalID()),columns-"TID:".length())+ System.lineSeparator());
					}

					resultString.write("MEDIA:");
					resultString.write(StringHelper.padLeft((getNetworkMedia().isEmpty() ? "N/A" : getNetworkMedia()),columns-"MEDIA:".length())+ System.lineSeparator());

					resultString.write("HOST:");
					resultString.write(StringHelper.padLeft((getHost().isEmpty() ? "N/A" : getHost()),columns-"HOST:".length())+ System.lineSeparator());

					resultString.write("IP Address:");
					resultString.write(StringHelper.padLeft((getTerminalIpAddress().isEmpty() ? "N/A" : getTerminalIpAddress()),columns-"IP Address:".length())+ System.lineSeparator());

					resultString.write("Subnet-Mask:");
					resultString.write(StringHelper.padLeft((getTerminalSubnetMask().isEmpty() ? "N/A" : getTerminalSubnetMask()),columns-"Subnet-Mask:".length())+ System.lineSeparator());

					resultString.write("Gateway:");
					resultString.write(StringHelper.padLeft((getTerminalGateway().isEmpty() ? "N/A" : getTerminalGateway()),columns-"Gateway:".length())+ System.lineSeparator());

					resultString.write("SN:");
					resultString.write(StringHelper.padLeft((getSerialNo().isEmpty() ? "N/A" : getSerialNo()),columns-"SN:".length())+ System.lineSeparator());

					resultString.write("MAC:");
					resultString.write(StringHelper.padLeft((getMacAddress().isEmpty() ? "N/A" : getMacAddress()),columns-"MAC:".length())+ System.lineSeparator());

					resultString.write("SW (NAT/PS):");
					resultString.write(StringHelper.padLeft((getSwVersion().isEmpty() ? "N/A" : "V"+getSwVersion()),columns-"SW (NAT/PS):".length())+ System.lineSeparator());

					resultString.write("SW (PKG):");
					resultString.write(StringHelper.padLeft((!getPackageVersion().isEmpty() ? "V"+getPackageVersion() : "N/A"),columns-"SW (PKG):".length()));
				}

			} else {

				// Receipt number and SVC code share the first row; when either is missing, its
				// side stays empty.
				if (!StringHelper.isNullOrEmpty(getStan()) || !StringHelper.isNullOrEmpty(getServiceCode())) {

					var stan = "";
					var serviceCode = "";

					if (!StringHelper.isNullOrEmpty(getStan())) {
						stan = I18n.getReceiptNo();
						stan = stan + " " + getStan();
					}

					if (!StringHelper.isNullOrEmpty(getServiceCode())) {
						serviceCode = "SVC" + getServiceCode();
					}

					resultString.write(stan);
					resultString.write(StringHelper.padLeft(serviceCode, columns - stan.length()));
					resultString.write(System.lineSeparator());
				}

				if (!StringHelper.isNullOrEmpty(getAuthCode())) {
					// The label with its colon and space is followed by the value padded into the
					// remaining width.
					String authCode = I18n.getAuthorizationCode() + ": ";
					resultString.write(authCode + StringHelper.padLeft(getAuthCode(), columns - authCode.length()));
					resultString.write(System.lineSeparator());
				}

				if (!StringHelper.isNullOrEmpty(getReference())) {
					var reference = I18n.getReference() + ": ";
					resultString.write(reference + StringHelper.padLeft(getReference(), columns - reference.length()));
					resultString.write(System.lineSeparator());
				}

				if (!getActionCode().isEmpty()) {
					resultString.write("Crypto: " + StringHelper.padLeft(String.valueOf(getActionCode()), columns - "Crypto: ".length()));
					resultString.write(System.lineSeparator());
				}

				// When brand and AID together reach columns, the AID moves to the next row but is
				// still padded to columns minus the brand length.
				if (!StringHelper.isNullOrEmpty(getBrand()) || !StringHelper.isNullOrEmpty(getApplicationIdentifier())) {

					var brand = !StringHelper.isNullOrEmpty(getBrand()) ? getBrand() : "";
					var applicationIdentifier = !StringHelper.isNullOrEmpty(getApplicationIdentifier()) ? getApplicationIdentifier() : "";

					resultString.write(brand.toUpperCase());

					if ((brand.length() + applicationIdentifier.length()) >= columns) {
						resultString.write(System.lineSeparator());
					}
					resultString.write(StringHelper.padLeft(applicationIdentifier,columns - brand.length()));
					resultString.write(System.lineSeparator());
				}

				if (!StringHelper.isNullOrEmpty(getCardNumber())) {
					resultString.write(getCardNumber());
					resultString.write(StringHelper.padLeft(!StringHelper.isNullOrEmpty(getExpiry()) ? getExpiry() : "", columns - getCardNumber().length()));
					resultString.write(System.lineSeparator());
				}

				var cvm = !StringHelper.isNullOrEmpty(getCVM()) ? getCVM() : "";
				var contactless = isContactless() ? I18n.getContactless() : "";

				resultString.write(cvm);
				resultString.write(StringHelper.padLeft(contactless, columns - cvm.length()));
				resultString.write(System.lineSeparator());

				// The transaction id row is skipped entirely when the id is empty.
				if (!StringHelper.isNullOrEmpty(getTransactionId())) {
					resultString.write("ID: " + StringHelper.padLeft(getTransactionId(), columns - 4));
					resultString.write(System.lineSeparator());
				}

				var type = I18n.getType(getTransactionType());
				var rc = "RC " + getResponseCode();

				if ((type.length() + rc.length()) >= columns) {
					resultString.write(StringHelper.centerString(type, columns));
					resultString.write(System.lineSeparator());
					resultString.write(StringHelper.centerString(rc, columns));
				} else {
					resultString.write(type);
					resultString.write(StringHelper.padLeft(rc, columns - type.length()));
				}

				resultString.write(System.lineSeparator());

				if (isOk) {
					resultString.write(StringHelper.centerString(I18n.getTxOK(), columns));
				} else {
					resultString.write(System.lineSeparator());
					resultString.write(StringHelper.centerString(I18n.getTXError(), columns));
					resultString.write(System.lineSeparator());
				}

				resultString.write(System.lineSeparator());

				if (!isOk) {
					if (getResponseText().length() > 2) {
						resultString.write(StringHelper.centerString(
								getResponseText().toUpperCase().replaceAll("(.{" + columns + "})", "$1" + System.lineSeparator()), columns));
						resultString.write(System.lineSeparator());
						resultString.write(System.lineSeparator());
					}
				}

				// Amount rows follow the attended layout: the base amount, then tip, rule and
				// total when there is a tip. EUR is written as a literal here.
				var df = new DecimalFormat("0.00");

				var baseAmount = this.getTipAmount() > 0 ? this.getAmount() - this.getTipAmount() : this.getAmount();

				var amount = I18n.getAmount();

				resultString.write(amount);
				resultString.append(StringHelper.padLeft("EUR"+StringHelper.padLeft(df.format(baseAmount),9),columns -amount.length()));
				resultString.append(System.lineSeparator());

				if (this.getTipAmount() > 0) {
					var tip = I18n.getTip();

					resultString.write(tip);
					resultString.append(StringHelper.padLeft("EUR"+StringHelper.padLeft(df.format(this.getTipAmount()),9), columns-tip.length()));
					resultString.append(System.lineSeparator());

					resultString.write(StringHelper.padLeft("------------", columns));
					resultString.append(System.lineSeparator());

					resultString.append(StringHelper.padLeft("EUR"+StringHelper.padLeft(df.format(this.getAmount()),9), columns));
					resultString.append(System.lineSeparator());
				}

				resultString.write(StringHelper.padLeft("============", columns));

			}

			// In this layout the signature block applies to every transaction type, batch and
			// diagnosis included, whenever useSignature and isOk hold.
			if ((isSignature() && isOk)) {

				var signature = I18n.getSignature();

				resultString.write(System.lineSeparator());
				resultString.write(System.lineSeparator());
				resultString.write(System.lineSeparator());
				resultString.write(StringHelper.centerString("___________________________", columns));
				resultString.write(System.lineSeparator());
				resultString.write(StringHelper.centerString(signature, columns));

			}

			resultString.append(System.lineSeparator());
			String ecrVersion = ECRBase.getImplementationVersion();
			if (ecrVersion==null) ecrVersion="-DEBUG";
			String ecrVersionString = "ECR V" + ecrVersion;
			String website = "www.evronix.at";

			// Website and version share a row when their lengths fit: the 14-character website
			// plus a 10-character version string is 24, within 27.
			if ((website.length() + ecrVersionString.length()) > columns) {
				resultString.write(StringHelper.centerString(website, columns));
				resultString.write(System.lineSeparator());
				resultString.write(StringHelper.centerString(ecrVersionString, columns));
			} else {
				resultString.write(website);
				resultString.write(StringHelper.padLeft(ecrVersionString, columns - website.length()));
			}

			resultString.write(System.lineSeparator());
			resultString.write(System.lineSeparator());

			return resultString.toString();

		}

	}

	/**
	 * Customer copy with the instance language and 27 columns.
	 */
	public String GenerateUnattendedReceipt() {
		return GenerateUnattendedReceipt(ReceiptHeader.CUSTOMER);
	}

	public String GenerateUnattendedReceipt(ReceiptHeader header) {
		return GenerateUnattendedReceipt(header, getLanguage());
	}

	/**
	 * Fills in the 27-column width, narrower than the attended default of 32.
	 */
	public String GenerateUnattendedReceipt(ReceiptHeader header, String language) {
		return GenerateUnattendedReceipt(header, language, 27);
	}

	public String getCountryCode() {
		return countryCode;
	}

	protected void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getClientId() {
		return clientId;
	}

	protected void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public boolean isSignature() {
		return useSignature;
	}

	public void setSignature(boolean useSignature) {
		this.useSignature = useSignature;
	}

	/**
	 * Rounds through new BigDecimal(double), which sees the exact binary value: 2.675 is stored
	 * slightly below 2.675 and so becomes 2.67 under HALF_EVEN.
	 */
	public double getAmount() {
		return new BigDecimal(amount).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
	}

	protected void setAmount(double amount) {
		this.amount = amount;
	}

	/**
	 * Same rounding as getAmount; the generators compare this rounded tip with 0 to decide whether
	 * to print tip rows.
	 */
	public double getTipAmount() {
		return new BigDecimal(tipAmount).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
	}

	public void setTipAmount(double tipAmount) {
		this.tipAmount = tipAmount;
	}

	public String getCurrency() {
		return currency;
	}

	protected void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getReference() {
		return reference;
	}

	protected void setReference(String reference) {
		this.reference = reference;
	}

	public String getApplicationIdentifier() {
		return applicationIdentifier;
	}

	protected void setApplicationIdentifier(String applicationIdentifier) {
		this.applicationIdentifier = applicationIdentifier;
	}

	public String getActionCode() {
		return actionCode;
	}

	protected void setActionCode(String actionCode) {
		this.actionCode = actionCode;
	}

	public String getBrand() {
		return brand;
	}

	protected void setBrand(String brand) {
		this.brand = brand;
	}

	public String getTerminal() {
		return terminal;
	}

	protected void setTerminal(String terminal) {
		this.terminal = terminal;
	}
	
	/**
	 * Alias of getTerminal, used by the short receipt.
	 */
	public String getTerminalID() {
		return getTerminal();
	}

	protected String getHardwareTerminal() {
		return this.hardwareTerminal;
	}

	protected void setHardwareTerminal(String hardwareTerminal) {
		this.hardwareTerminal = hardwareTerminal;
	}
	
	/**
	 * Alias of getHardwareTerminal, read only by the diagnosis layouts.
	 */
	protected String getHardwareTerminalID() {
		return getHardwareTerminal();
	}
	

	public String getCardNumber() {
		return cardNumber;
	}

	protected void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	/**
	 * PAN and card number are the same field, so setPAN and setCardNumber overwrite each other.
	 */
	public String getPAN() {
		return cardNumber;
	}

	protected void setPAN(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getCardToken() {
		return cardToken;
	}

	protected void setCardToken(String cardToken) {
		this.cardToken = cardToken;
	}

	public TransactionType getTransactionType() {
		return transactionType;
	}

	protected void setTransactionType(TransactionType transactionType) {
		this.transactionType = transactionType;
	}

	public String getAcquirer() {
		return acquirer;
	}

	protected void setAcquirer(String acquirer) {
		this.acquirer = acquirer;
	}

	public String getVu() {
		return vu;
	}

	protected void setVu(String vu) {
		this.vu = vu;
	}

	public String getOperator() {
		return operator;
	}

	protected void setOperator(String operator) {
		this.operator = operator;
	}

	public String getSerialNo() {
		return serialNo;
	}

	protected void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getStan() {
		return stan;
	}

	protected void setStan(String stan) {
		this.stan = stan;
	}

	/**
	 * Returns the stan field, which the receipts print as the receipt number.
	 */
	public String getReceiptNo() {
		return stan;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	protected void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public double getForeignAmount() {
		return foreignAmount;
	}

	protected void setForeignAmount(double foreignAmount) {
		this.foreignAmount = foreignAmount;
	}

	public String getMerchantName() {
		return merchantName;
	}

	protected void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public Date getTransactionDate() {
		return TransactionDate;
	}

	protected void setTransactionDate(Date transactionDate) {
		TransactionDate = transactionDate;
	}

	public String getExpiry() {
		return expiry;
	}

	protected void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	public String getAuthCode() {
		return AuthCode;
	}

	protected void setAuthCode(String authCode) {
		AuthCode = authCode;
	}

	public boolean isOk() {
		return isOk;
	}

	protected void setOk(boolean isOk) {
		this.isOk = isOk;
	}

	public String getResponseCode() {
		return responseCode;
	}

	protected void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseText() {
		return responseText;
	}

	protected void setResponseText(String responseText) {
		this.responseText = responseText;
	}

	public String getTransactionId() {
		return TransactionId;
	}

	protected void setTransactionId(String transactionId) {
		TransactionId = transactionId;
	}

	public String getCVM() {
		return CVM;
	}

	protected void setCVM(String cVM) {
		CVM = cVM;
	}

	public boolean isContactless() {
		return contactless;
	}

	protected void setContactless(boolean contactless) {
		this.contactless = contactless;
	}

	public String getLanguage() {
		return language;
	}

	/**
	 * Affects only later calls that fall back to the instance language.
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	public String getSwVersion() {
		return swVersion;
	}

	protected void setSwVersion(String swVersion) {
		this.swVersion = swVersion;
	}

	/**
	 * Protected, so only this package or subclasses can read or set the ZVT flag.
	 */
	protected boolean isZVTResponse() {
		return isZVTResponse;
	}

	protected void setZVTResponse(boolean isZVTResponse) {
		this.isZVTResponse = isZVTResponse;
	}

	/**
	 * Returns the same amount field as getAmount, but without rounding.
	 */
	public double getTotalAmountCredit() {
		return amount;
	}

	/**
	 * Also overwrites the transaction amount, since both use one field.
	 */
	protected void setTotalAmountCredit(double amount) {
		this.amount = amount;
	}

	public double getTotalAmountDebit() {
		return totalAmountDebit;
	}

	protected void setTotalAmountDebit(double totalAmountDebit) {
		this.totalAmountDebit = totalAmountDebit;
	}

	public int getTotalCountCredit() {
		return totalCountCredit;
	}

	protected void setTotalCountCredit(int totalCountCredit) {
		this.totalCountCredit = totalCountCredit;
	}

	public int getTotalCountDebit() {
		return totalCountDebit;
	}

	protected void setTotalCountDebit(int totalCountDebit) {
		this.totalCountDebit = totalCountDebit;
	}

	public String getHost() {
		return host;
	}

	protected void setHost(String host) {
		this.host = host;
	}

	public String getNetworkMedia() {
		return networkMedia;
	}

	protected void setNetworkMedia(String networkMedia) {
		this.networkMedia = networkMedia;
	}

	public String getTerminalIpAddress() {
		return terminalIpAddress;
	}

	protected void setTerminalIpAddress(String terminalIpAddress) {
		this.terminalIpAddress = terminalIpAddress;
	}

	public String getTerminalSubnetMask() {
		return terminalSubnetMask;
	}

	protected void setTerminalSubnetMask(String terminalSubnetMask) {
		this.terminalSubnetMask = terminalSubnetMask;
	}

	public String getTerminalGateway() {
		return terminalGateway;
	}

	protected void setTerminalGateway(String terminalGateway) {
		this.terminalGateway = terminalGateway;
	}

	public String getPackageVersion() {
		return packageVersion;
	}

	protected void setPackageVersion(String packageVersion) {
		this.packageVersion = packageVersion;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	protected void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	protected void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public String getMacAddress() {
		return macAddress;
	}

	protected void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getConnectionStatus() {
		return connectionStatus;
	}

	protected void setConnectionStatus(String connectionStatus) {
		this.connectionStatus = connectionStatus;
	}

	protected boolean isDiagnosisReturnsDifferentTID() {
		return diagnosisReturnsDifferentTID;
	}

	protected void setDiagnosisReturnsDifferentTID(boolean diagnosisReturnsDifferentTID) {
		this.diagnosisReturnsDifferentTID = diagnosisReturnsDifferentTID;
	}

	public static String[] getMerchantHeader() {
		return merchantHeader;
	}

	/**
	 * Static, so a new header array changes the header of later receipts from every instance.
	 */
	public static void setMerchantHeader(String[] merchantHeader) {
		Response.merchantHeader = merchantHeader;
	}

	/**
	 * The terminal id defaults to the "tid" entry in evronix.properties on the classpath. When the
	 * file is missing, the failed load is caught and only logged, and terminal stays "".
	 */
	public Response() {
		Properties props = new Properties();
		try {
			// If the resource loads but has no tid key, getProperty returns null, and terminal
			// becomes null instead of staying empty.
			props.load(this.getClass().getClassLoader().getResourceAsStream("evronix.properties"));
			this.terminal = props.getProperty("tid");
		} catch (Exception e) {
			log.debug("Response - evronix.properties file not found!");
		}

	}

	public String getReconciliationData() {
		return reconciliationData;
	}

	protected void setReconciliationData(String reconciliationData) {
		this.reconciliationData = reconciliationData;
	}

	public List<DetailedEODData> getEodDetails() {
		return eodDetails;
	}

	/**
	 * Stores the passed list itself, so later changes to that list show up in receipts.
	 */
	protected void setEodDetails(List<DetailedEODData> eodDetails) {
		this.eodDetails = eodDetails;
	}

	/**
	 * Returns fixed 24-column sample text and reads no instance state.
	 */
	public static String SampleReceipt() {
		StringWriter sw = new StringWriter();

		sw.write("------------------------\n");
		sw.write("04.07.2011      08:17:42\n");
		sw.write("------------------------\n");
		sw.write("Terminal:        0000007\n");
		sw.write("Receipt:          006006\n");
		sw.write("                        \n");
		sw.write("MASTERCARD              \n");
		sw.write("CARD:   xxxxxxxxxxxx2222\n");
		sw.write("EXPIRATION: 05/15       \n");
		sw.write("                        \n");
		sw.write("PURCHASE                \n");
		sw.write("AMOUNT:             1.00\n");
		sw.write("APPROVAL CODE:  11111111\n");
		sw.write("                        \n");
		sw.write("AID: A0000000041010     \n");
		sw.write("AC:  XXXXXX             \n");
		sw.write("     GENEHMIGT          \n");
		sw.write("                        \n");
		sw.write("                        \n");
		sw.write("                        \n");
		sw.write("                        \n");
		sw.write("                        \n");
		sw.write("------------------------\n");
		sw.write(" Please keep this copy  \n");
		sw.write("       THANK YOU        \n");
		sw.write("                        \n");
		sw.write("                        \n");
		sw.write("     HPG-ECR API 1.0    \n");

		return sw.toString();
	}

	public String getMerchantReceipt() {

		// Order of preference: the stored merchant receipt, then the joined administrative chunks,
		// then "" for ZVT responses. Only non-ZVT responses with neither kind of stored text fall
		// back to generation.
		if ((merchantReceipt != null && !merchantReceipt.isEmpty()) || !getAdministrativeReceipt().isEmpty() || isZVTResponse()) {
			if (merchantReceipt != null && !merchantReceipt.isEmpty()) {
				return merchantReceipt;
			} else if (getAdministrativeReceipt() != null && !getAdministrativeReceipt().isEmpty()) {
				return getAdministrativeReceipt();
			} else {
				return "";
			}
		} else {
			// Generated at 27 columns, not the 32 used by the GenerateReceipt overloads that take
			// no width.
			return GenerateReceipt(ReceiptHeader.SALES, merchantHeader, getLanguage(), 27);
		}
	}

	/**
	 * Besides storing the text, this turns the signature on when it contains UNTERSCHRIFT or
	 * SIGNATURE in any case; it never turns it off. A null argument is stored and then throws
	 * NullPointerException at toUpperCase.
	 */
	protected void setMerchantReceipt(String merchantReceipt) {
		this.merchantReceipt = merchantReceipt;

		if (merchantReceipt.toUpperCase().contains("UNTERSCHRIFT") || merchantReceipt.toUpperCase().contains("SIGNATURE")) {
			this.setSignature(true);
		}

	}

	public String getCustomerReceipt() {
		// ZVT responses get the stored text even when it is empty or null; other responses
		// generate a 27-column CUSTOMER receipt when nothing is stored.
		if (((customerReceipt != null && !customerReceipt.isEmpty())) || isZVTResponse()) {
			return customerReceipt;
		} else {
			return GenerateReceipt(ReceiptHeader.CUSTOMER, merchantHeader, getLanguage(), 27);
		}
	}

	protected void setCustomerReceipt(String customerReceipt) {
		this.customerReceipt = customerReceipt;

		// Same signature detection as setMerchantReceipt.
		if (customerReceipt.toUpperCase().contains("UNTERSCHRIFT") || customerReceipt.toUpperCase().contains("SIGNATURE")) {
			this.setSignature(true);
		}
	}

	/**
	 * Joins the chunks in insertion order with no separator; an empty list yields "", which
	 * getMerchantReceipt treats as absent.
	 */
	protected String getAdministrativeReceipt() {
		var ret = "";

		for (String item : administrativeReceipt)
			ret += item;

		return ret;
	}

	protected void setAdministrativeReceipt(String receiptText) {
		// Appends rather than replaces, so repeated calls pile up text.
		this.administrativeReceipt.add(receiptText);
	}

	public String getShortCustomerReceipt() {
		// Only a non-ZVT PURCHASE with no stored customer receipt gets the short form. Everything
		// else goes to getCustomerReceipt, which may generate a full receipt.
		if (((customerReceipt != null && !customerReceipt.isEmpty())) || isZVTResponse() || transactionType != TransactionType.PURCHASE) {
			return getCustomerReceipt();
		} else {
			I18n.setLanguage(getLanguage());

			StringWriter resultString = new StringWriter();

			// Brand and AID are joined with a comma even when one of them is empty.
			resultString.write(getBrand() + ", " + getApplicationIdentifier());
			resultString.write(System.lineSeparator());

			resultString.write(I18n.getType(getTransactionType()));
			resultString.write(" " + getCVM());
			resultString.append(System.lineSeparator());

			var df = new DecimalFormat("0.00");

			var amount = I18n.getSum();

			resultString.append(amount);
			resultString.append(": ");
			resultString.append("EUR ");
			// The sum shows the full amount including the tip; 12.50 with a 2.00 tip prints EUR
			// 12.50 followed by the tip label and 2.00 in parentheses.
			resultString.append(df.format(getAmount()));

			if (getTipAmount() > 0) {

				var tip = df.format(getTipAmount());

				resultString.append(" (" + I18n.getTip() + " " + tip + ")");
			}

			resultString.append(System.lineSeparator());

			// The last line packs TID-client, date, time, receipt number, PAN, transaction id and
			// response code, separated by single spaces, with no trailing line separator.
			resultString.append(getTerminalID());

			if (!StringHelper.isNullOrEmpty(getClientId())) {
				resultString.append("-" + getClientId());
			}

			resultString.write(" ");
			resultString.write(sdfReceiptDate.format(getTransactionDate()));

			resultString.write(" ");
			resultString.write(sdfReceiptTime.format(getTransactionDate()));

			resultString.write(" ");
			resultString.write(getReceiptNo());

			resultString.write(" ");
			resultString.write(getPAN());

			resultString.write(" ");
			resultString.write(getTransactionId());

			resultString.write(" ");
			resultString.write("RC:" + getResponseCode());

			return resultString.toString();
		}
	}
}
