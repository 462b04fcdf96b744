/*
 * Builds the lines of simulated ZVT terminal receipts and encodes them as a hex print-text-block
 * command string. All public entry points go through getReceipt. It picks the receipt type from
 * the header, builds header lines, picks a body by transaction type and adds footer lines, then
 * encodes the result with buildReceiptHexString. Each standard receipt also builds a copy variant,
 * whose header carries the receipt-copy line. That copy is stored in the static receiptCopy field,
 * which getReceiptCopy returns until deleteReceiptCopy clears it or a later receipt overwrites it.
 * All state is static and shared by every call, including the date formatters and the header and
 * footer lists.
 */
package at.elteria.pos.ecr.zvt;

import at.elteria.helper.CardTechnology;
import at.elteria.helper.CardholderAuthentication;
import at.elteria.helper.I18n;
import at.elteria.helper.ResponseCodes;
import at.elteria.helper.StringHelper;
import at.elteria.pos.ecr.ReceiptHeader;
import at.elteria.pos.ecr.TransactionType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

class ReceiptGenerator {
	private static SimpleDateFormat sdfDate = new SimpleDateFormat("dd.MM.yyyy");
	private static SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Target width for padLeft and centerString throughout; right-aligned values are padded to
	 * this width minus their label length.
	 */
	private static int receiptCols = 27;
	private static String line = "---------------------------";
	private static String dottedLine = "...........................";
	/**
	 * Last copy receipt built by getReceipt; null before the first standard receipt and after
	 * deleteReceiptCopy.
	 */
	private static String receiptCopy = null;
	// lines printed on top of every standard receipt header
	private static List<String> headerText = new LinkedList<String>() {
		private static final long serialVersionUID = -8952551897306418052L;
	};
	// lines appended at the end of every receipt body
	private static List<String> footerText = new LinkedList<String>() {
		private static final long serialVersionUID = 2818471802351800395L;
	};
	
	/**
	 * Passes a null transaction list, so it only suits types whose body does not read the list;
	 * CLOSE_BATCH and BATCH_TOTALS call transactions.size() and need the two-argument overload.
	 */
	protected static String getAdministrativeReceipt(ZVTSimulatorTransaction transaction) {
		return getAdministrativeReceipt(transaction, null);
	}
	
	protected static String getAdministrativeReceipt(ZVTSimulatorTransaction transaction, List<ZVTSimulatorTransaction> transactions) {
		return getReceipt(null, transaction, transactions);
	}
	
	/**
	 * Any non-SALES header yields a CUSTOMER receipt type, and SALES yields MERCHANT.
	 */
	protected static String getTransactionReceipt(ReceiptHeader header, ZVTSimulatorTransaction transaction) {
		return getReceipt(header, transaction, null);
	}
	
	protected static String getReversalReceipt(ReceiptHeader header, ZVTSimulatorTransaction transaction) {
		return getReceipt(header, transaction, null);
	}
	
	/**
	 * A null header marks an administrative receipt (type 03), but the header text still uses
	 * SALES, since it is reassigned below before any header lines are built.
	 */
	private static String getReceipt(ReceiptHeader header, ZVTSimulatorTransaction transaction, List<ZVTSimulatorTransaction> transactions) {
		ReceiptType rt = ReceiptType.ADMINISTRATIVE;
		if(header != null) {
			if(header == ReceiptHeader.SALES) {
				rt = ReceiptType.MERCHANT;
			} else {
				rt = ReceiptType.CUSTOMER;
			}
		} else {
			header = ReceiptHeader.SALES;
		}
		
		List<String> copyHeader = new LinkedList<String>();
		List<String> header1 = new LinkedList<String>();
		// Header lines are left out only for a successful short customer receipt; in every other
		// case both the normal and the copy header are built.
		if(!ZVTClientSimulator.isShortCustomerReceipt() || header != ReceiptHeader.CUSTOMER || transaction.getRc() != ResponseCodes.NO_ERROR) {
			header1 = createStandardReceiptHeader(header, transaction.getTransactionDate(), false);
			copyHeader = createStandardReceiptHeader(header, transaction.getTransactionDate(), true);
		}
		
		List<String> body = new LinkedList<String>();
		
		switch(transaction.getTransactionType()) {
			case PURCHASE:
				// The short form returns early, so no footer is added and receiptCopy keeps
				// whatever copy an earlier call left.
				if(transaction.getRc() == ResponseCodes.NO_ERROR && ZVTClientSimulator.isShortCustomerReceipt() && header == ReceiptHeader.CUSTOMER) {
					body.addAll(buildShortCustomerTransactionReceipt(transaction));
					
					return buildReceiptHexString(body, rt);
				}
				// otherwise falls through to the standard transaction receipt
			case CANCEL:
			case REFUND:
			case PREAUTH:
			case PREAUTH_CANCEL:
			case CAPTURE: //Abschlussbeleg
				body.addAll(buildTransactionReceipt(transaction, header));
				break;
			case CLOSE_BATCH: //Tagesabschlussbeleg
				// transactions must be non-null here; an empty list produces the dedicated empty
				// close-batch body instead of totals.
				if(transactions.size() > 0) {
					body.addAll(buildBatchTotalsCloseBatchReceipt(transactions, transaction.getTransactionType()));
					body.add(" ");
				} else {
					// Replaces the body list entirely; the body is still empty at this point, so
					// nothing is lost.
					body = buildEmptyCloseBatch(transaction.getTransactionDate());
				}
				break;
			case BATCH_TOTALS: //Summenotale
				body.addAll(buildBatchTotalsCloseBatchReceipt(transactions, transaction.getTransactionType()));
				body.add(" ");
				break;
			case DIAGNOSIS: //Diagnosebon
				body.addAll(buildDiagnosisReceipt());
				body.add(" ");
				break;
			default:
				break;
		}
		// A blank line and the footer lines close every body that reaches this point.
		body.add(" ");
		body.addAll(footerText);
		
		//receiptCopy
		List<String> copyReceipt = new LinkedList<String>();
		// For an empty close batch the copy gets no standard header: an empty list is swapped in,
		// so the copy is just the body.
		if(transaction.getTransactionType() == TransactionType.CLOSE_BATCH && transactions.size() == 0) {
			copyHeader = copyReceipt;
		}
			
		// Appends the body to the header list rather than to body, so the same body can be reused
		// for the main receipt below.
		copyHeader.addAll(body);
		receiptCopy = buildReceiptHexString(copyHeader, rt);
		
		//receipt
		List<String> emptyReceipt = new LinkedList<String>();
		// Same rule as for the copy: an empty close batch prints no standard header.
		if(transaction.getTransactionType() == TransactionType.CLOSE_BATCH && transactions.size()==0) {
			header1 = emptyReceipt;
		}
		header1.addAll(body);
		return buildReceiptHexString(header1, rt);
	}
	
	private static List<String> buildTransactionReceipt(ZVTSimulatorTransaction transaction, ReceiptHeader header) {
		List<String> receipt = new LinkedList<String>();
		// Masks the PAN from index 0 up to its length minus four with '*', so a 16-digit PAN
		// ending in 1234 prints as 12 asterisks plus 1234.
		receipt.add("C:" + StringHelper.maskString(transaction.getCard().getPan(), 0, transaction.getCard().getPan().length() - 4, '*'));
		
		if(transaction.getCard().getAppID() != null)
			receipt.add("AID: " + transaction.getCard().getAppID());
		
		receipt.add(I18n.getCard() + ": " + transaction.getCard().getBrand());
		
		if(transaction.getCard().getAppID() != null)
			receipt.add("App. : " + transaction.getCard().getPrefAppName());
		
		if(transaction.getCard().getZVTCardTechnology() == CardTechnology.NFC)
			receipt.add(StringHelper.centerString("Contectless", receiptCols));
		
		// A cancellation prints the type of the transaction it cancels, followed by the centered
		// cancellation text lines.
		if(transaction.getTransactionType() == TransactionType.CANCEL) {
			//original TransactionType
			receipt.add(I18n.getType(transaction.getOriginalTransactionType()));
			for(String text : I18n.getCancelZVTReceipt()) {
				receipt.add(StringHelper.centerString(text, receiptCols));
			}
		} else {
			receipt.add(I18n.getType(transaction.getTransactionType()));
		}
		
		String traceno = transaction.getTracenumber();
		
		// For reservation-based types with a reservation number, the last character is cut from
		// both the reservation number and the trace number, e.g. "00123" becomes "0012"; the trace
		// number must then be non-null.
		if((transaction.getTransactionType() == TransactionType.PREAUTH || transaction.getTransactionType() == TransactionType.PREAUTH_CANCEL || transaction.getTransactionType() == TransactionType.CAPTURE) && transaction.getReservationNumber() != null && !transaction.getReservationNumber().isEmpty()) {
			String reservationNumber = transaction.getReservationNumber().substring(0, transaction.getReservationNumber().length()-1);
			traceno = transaction.getTracenumber().substring(0, transaction.getTracenumber().length()-1);
			receipt.add(I18n.getReservationNumber() + ":" + reservationNumber);
		}
		
		receipt.add(" ");
		
		receipt.add(I18n.getSum());
		// A pre-authorization cancel always shows 0.00, whatever amount the transaction holds.
		if(transaction.getTransactionType() == TransactionType.PREAUTH_CANCEL) {
			// %.2f formats with the default locale, so the decimal separator may be a comma.
			receipt.add(StringHelper.centerString("EUR: " + String.format("%.2f", 0.00), receiptCols));
		} else {
			receipt.add(StringHelper.centerString("EUR: " + String.format("%.2f", transaction.getAmount()), receiptCols));
		}
		
		receipt.add(" ");
		
		// "Trace#:" is 7 characters, so the trace number is right-aligned in the remaining 20
		// columns.
		if(traceno != null && !traceno.isEmpty()) {
			receipt.add("Trace#:" + 
				StringHelper.padLeft(String.valueOf(traceno), 
									receiptCols - "Trace#:".length()));
			receipt.add(" "); //empty line
		}
		
		// Numeric response code 0 is the approved path; any other code prints the error block.
		if(transaction.getRc().RC == 0) {
			// The reference label and value appear only when references are enabled and the type
			// is not reservation-based; an empty reference prints a blank line under the label.
			if(ZVTClientSimulator.isUseReference() && transaction.getTransactionType() != TransactionType.PREAUTH && transaction.getTransactionType() != TransactionType.PREAUTH_CANCEL && transaction.getTransactionType() != TransactionType.CAPTURE) {
				receipt.add("Ref:");
				if(!StringHelper.isNullOrEmpty(transaction.getReference())) {
					receipt.add(String.valueOf(transaction.getReference()));
				} else {
					receipt.add(" ");
				}
			}
			
			Random random = new Random();
			// nextInt(999999) yields 0 to 999998, zero-padded to six digits (42 becomes "000042");
			// the same code appears on two lines of this receipt.
			String authorizationCode = String.format("%06d", random.nextInt(999999));
			receipt.add(StringHelper.centerString(I18n.getAuthorizationCodeZVTReceipt() + ":"+authorizationCode, receiptCols));
			receipt.add(StringHelper.centerString("(RC " + transaction.getRc().RC_FOR_RECEIPT + ")", receiptCols));
			receipt.add(StringHelper.centerString(transaction.getRc().RESPONSE_TEXT + " " + authorizationCode, receiptCols));
			// Nine-digit random number, zero-padded the same way; it is regenerated on every call,
			// so the copy and the main receipt can differ.
			String receiptNo = String.format("%09d", random.nextInt(999999999));
			receipt.add(StringHelper.centerString(receiptNo, receiptCols));
			
			// The signature line is printed only for a PURCHASE signed by signature; other
			// authentication methods print their text only on non-customer receipts.
			if(transaction.getCard().getZVTCardHolderAuthentication() == CardholderAuthentication.SIGNATURE && transaction.getTransactionType() == TransactionType.PURCHASE) {
				receipt.add(" "); //empty line
				receipt.add(line); // line
				receipt.add(StringHelper.centerString(I18n.getSignature(), receiptCols));
			} else {
				if(header != ReceiptHeader.CUSTOMER) {
					receipt.add(" "); //empty line
					receipt.add(StringHelper.centerString(transaction.getCard().getZVTCardHolderAuthentication().getCardHolderAuthenticationText(), receiptCols));
				}
			}
			
		} else {
			receipt.add(StringHelper.centerString(I18n.getTXError(), receiptCols));
			receipt.add(" "); //empty line
			receipt.add(StringHelper.centerString("(RC " + transaction.getRc().RC_FOR_RECEIPT + ")", receiptCols));
			receipt.add(StringHelper.centerString(transaction.getRc().RESPONSE_TEXT, receiptCols));
			receipt.add(" ");
		}
		return receipt;
	}
	
	/**
	 * Short customer form with three entries: brand and application, type with amount, and one
	 * long details line.
	 */
	private static List<String> buildShortCustomerTransactionReceipt(ZVTSimulatorTransaction transaction) {
		List<String> receipt = new LinkedList<String>();
		receipt.add(transaction.getCard().getBrand() + ", " + transaction.getCard().getPrefAppName());
		
		receipt.add(I18n.getType(transaction.getTransactionType()) + ": " + String.format("%.2f", transaction.getAmount()) + " EUR");
		
		String detailsLine = "AH" + ZVTClientSimulator.getTid();
		
		detailsLine += " " + sdfDate.format(transaction.getTransactionDate());
		
		detailsLine += " " + sdfTime.format(transaction.getTransactionDate());
		
		// "H" followed by the end-of-day count and the receipt number, each padded to three
		// digits, e.g. 5 and 12 give "H005012"; values above 999 print more digits.
		detailsLine += " " + "H" + String.format("%03d",  ZVTClientSimulator.getEndOfDayCount()) + String.format("%03d", ZVTClientSimulator.getReceiptNo());
		
		detailsLine += " " + "C:" + StringHelper.maskString(transaction.getCard().getPan(), 0, transaction.getCard().getPan().length() - 4, '*');
		
		detailsLine += " " + transaction.getCard().getAppID();
		
		Random random = new Random();
		String authorizationCode = String.format("%06d", random.nextInt(999999));
		// Response code for the receipt and a fresh random six-digit authorization code, separated
		// by "/".
		detailsLine += " " + transaction.getRc().RC_FOR_RECEIPT + "/" + authorizationCode;
		
		receipt.add(detailsLine + " " + transaction.getCard().getZVTCardHolderAuthentication().getCardHolderAuthenticationText());
		
		return receipt;
	}
	
	private static List<String> buildEmptyCloseBatch(Date date) {
		List<String> body = new LinkedList<String>();
		// "dd.MM.yyyy" is 10 characters, so the time is right-aligned in 17 columns, filling the
		// 27-column line.
		body.add(sdfDate.format(date) + StringHelper.padLeft(sdfTime.format(date), receiptCols - sdfDate.format(date).length()));
		body.add(I18n.getTerminal() + ": " + "AH" + ZVTClientSimulator.getTid());
		
		body.add(I18n.getEmptyCloseBatchMsg());
		
		return body;
	}
	
	/**
	 * Groups transactions by brand into credit-card and other maps. It prints counts and amounts
	 * per brand, a subtotal per group, and terminal-wide totals.
	 */
	private static List<String> buildBatchTotalsCloseBatchReceipt(List<ZVTSimulatorTransaction> transactions, TransactionType type) {
		
		
		List<String> body = new LinkedList<String>();
		body.add(I18n.getType(type));
		Map<String, List<Double>> creditTransactions = new HashMap<String, List<Double>>();
		Map<String, List<Double>> transactionsOthers = new HashMap<String, List<Double>>();
		for(ZVTSimulatorTransaction tx : transactions) {
			Double amount = tx.getAmount();
			
			// Refund amounts are negated so the loops below count them on the debit side.
			if(tx.getTransactionType() == TransactionType.REFUND)
				amount *= -1;
			
			if(tx.getCard().isCreditCard()) {
				if(creditTransactions.containsKey(tx.getCard().getBrand())) {
					List<Double> listOfAmounts = creditTransactions.get(tx.getCard().getBrand());
					listOfAmounts.add(amount);
					creditTransactions.put(tx.getCard().getBrand(), listOfAmounts);
				} else {
					List<Double> listOfAmounts = new ArrayList<Double>();
					listOfAmounts.add(amount);
					creditTransactions.put(tx.getCard().getBrand(), listOfAmounts);
				}
			} else {
				//"others"
				if(transactionsOthers.containsKey(tx.getCard().getBrand())) {
					List<Double> listOfAmounts = transactionsOthers.get(tx.getCard().getBrand());
					// The first transaction of a brand always enters the list, whatever its type.
					if(tx.getTransactionType() == TransactionType.REFUND) { //for a brand already listed only refunds are added
						listOfAmounts.add(amount);
					}
					transactionsOthers.put(tx.getCard().getBrand(), listOfAmounts);
				} else {
					List<Double> listOfAmounts = new ArrayList<Double>();
					listOfAmounts.add(amount);
					transactionsOthers.put(tx.getCard().getBrand(), listOfAmounts);
				}
			}
		}
		
		double creditAmountOthers = 0;
		double debitAmountOthers = 0;
		int debitCountOthers = 0, creditCountOthers = 0;
		// HashMap iteration gives no defined order, so brand blocks may appear in any order.
		for(Map.Entry<String, List<Double>> entry : transactionsOthers.entrySet()) {
			double creditAmount = 0, debitAmount = 0;
			int creditTx = 0, debitTx = 0;
			for(Double d : entry.getValue()) {
				// Only strictly positive amounts count as credit; zero goes to debit. Example:
				// [20.0, -5.0] prints credit 1 / 20.00 and debit 1 / 5.00.
				if(d > 0) { //positive Wert = credit
					creditTx++;
					creditCountOthers++;
					creditAmount += d;
					creditAmountOthers += d;
				} else {
					debitTx++; //negative Wert = debit
					debitCountOthers++;
					debitAmount += d * -1; //Vorzeichen umdrehen
					debitAmountOthers += d * -1;
				}
			}
			
			body.add(entry.getKey());
			if(creditTx > 0) {
				body.add(I18n.getCreditCount() + ":" + 
						StringHelper.padLeft(String.valueOf(creditTx), 
								receiptCols - (I18n.getCreditCount() + ":").length()));
				body.add(I18n.getBatchTotalsAmount() + ":" + 
						StringHelper.padLeft(String.valueOf(String.format("%.2f", creditAmount)), 
								receiptCols - (I18n.getBatchTotalsAmount() + ":").length()));
			}
			if(debitTx > 0) {
				body.add(I18n.getDebitCount() + ":" + 
						StringHelper.padLeft(String.valueOf(debitTx), 
								receiptCols - (I18n.getDebitCount() + ":").length()));
				body.add(I18n.getBatchTotalsAmount() + ":" + 
						StringHelper.padLeft(String.valueOf(String.format("%.2f", debitAmount)), 
								receiptCols - (I18n.getBatchTotalsAmount() + ":").length()));
			}
			body.add(dottedLine);
		}
		
		// The subtotal block for other cards appears only when at least one such amount was
		// counted.
		if(debitCountOthers > 0 || creditCountOthers > 0) {
			body.add(I18n.getSubTotals());
			if(creditCountOthers > 0) {
				body.add(I18n.getCreditCount() + ":" + 
						StringHelper.padLeft(String.valueOf(creditCountOthers), 
								receiptCols - (I18n.getCreditCount() + ":").length()));
				body.add(I18n.getBatchTotalsAmount() + ":" + 
						StringHelper.padLeft(String.valueOf(String.format("%.2f", creditAmountOthers)), 
								receiptCols - (I18n.getBatchTotalsAmount() + ":").length()));
			}
			if(debitCountOthers > 0) {
				body.add(I18n.getDebitCount() + ":" + 
						StringHelper.padLeft(String.valueOf(debitCountOthers), 
								receiptCols - (I18n.getDebitCount() + ":").length()));
				body.add(I18n.getBatchTotalsAmount() + ":" + 
						StringHelper.padLeft(String.valueOf(String.format("%.2f", debitAmountOthers)), 
								receiptCols - (I18n.getBatchTotalsAmount() + ":").length()));
			}
			body.add(dottedLine);
		}
		
		double creditAmountCreditCards = 0;
		double debitAmountCreditCards = 0;
		int debitCountCreditCards = 0;
		int creditCountCreditCards = 0;
		// Same per-brand aggregation as above, applied to the credit-card map.
		for(Map.Entry<String, List<Double>> entry : creditTransactions.entrySet()) {
			double creditAmount = 0, debitAmount = 0;
			int creditTx = 0, debitTx = 0;
			for(Double d : entry.getValue()) {
				if(d > 0) { //positive Wert = credit
					creditTx++;
					creditCountCreditCards++;
					creditAmount += d;
					creditAmountCreditCards += d;
				} else {
					debitTx++; //negative Wert = debit
					debitCountCreditCards++;
					debitAmount += d * -1; //Vorzeichen umdrehen
					debitAmountCreditCards += d * -1; 
				}
			}
			
			body.add(entry.getKey());
			if(creditTx > 0) {
				body.add(I18n.getCreditCount() + ":" + 
						StringHelper.padLeft(String.valueOf(creditTx), 
								receiptCols - (I18n.getCreditCount() + ":").length()));
				body.add(I18n.getBatchTotalsAmount() + ":" + 
						StringHelper.padLeft(String.valueOf(String.format("%.2f", creditAmount)), 
								receiptCols - (I18n.getBatchTotalsAmount() + ":").length()));
			}
			if(debitTx > 0) {
				body.add(I18n.getDebitCount() + ":" + 
						StringHelper.padLeft(String.valueOf(debitTx), 
								receiptCols - (I18n.getDebitCount() + ":").length()));
				body.add(I18n.getBatchTotalsAmount() + ":" + 
						StringHelper.padLeft(String.valueOf(String.format("%.2f", debitAmount)), 
								receiptCols - (I18n.getBatchTotalsAmount() + ":").length()));
			}
			body.add(dottedLine);
		}
		
		// The credit-card subtotal block appears only when at least one credit-card amount was
		// counted.
		if(debitCountCreditCards > 0 || creditCountCreditCards > 0) {
			body.add(I18n.getSubTotals());
			if(creditCountCreditCards > 0) {
				body.add(I18n.getCreditCount() + ":" + 
						StringHelper.padLeft(String.valueOf(creditCountCreditCards), 
								receiptCols - (I18n.getCreditCount() + ":").length()));
				body.add(I18n.getBatchTotalsAmount() + ":" + 
						StringHelper.padLeft(String.valueOf(String.format("%.2f", creditAmountCreditCards)), 
								receiptCols - (I18n.getBatchTotalsAmount() + ":").length()));
			}
			if(debitCountCreditCards > 0) {
				body.add(I18n.getDebitCount() + ":" + 
						StringHelper.padLeft(String.valueOf(debitCountCreditCards), 
								receiptCols - (I18n.getDebitCount() + ":").length()));
				body.add(I18n.getBatchTotalsAmount() + ":" + 
						StringHelper.padLeft(String.valueOf(String.format("%.2f", debitAmountCreditCards)), 
								receiptCols - (I18n.getBatchTotalsAmount() + ":").length()));
			}
			body.add(dottedLine);
		}
		
		//Total
		body.add("TERMINAL");
		body.add(I18n.getCreditCount() + ":" + 
				StringHelper.padLeft(String.valueOf((creditCountOthers + creditCountCreditCards)), 
						receiptCols - (I18n.getCreditCount() + ":").length()));
		body.add(I18n.getBatchTotalsAmount() + ":" + 
				StringHelper.padLeft(String.valueOf(String.format("%.2f", (creditAmountOthers + creditAmountCreditCards))), 
						receiptCols - (I18n.getBatchTotalsAmount() + ":").length()));
		body.add(I18n.getDebitCount() + ":" + 
				StringHelper.padLeft(String.valueOf(debitCountOthers + debitCountCreditCards), 
						receiptCols - (I18n.getDebitCount() + ":").length()));
		body.add(I18n.getBatchTotalsAmount() + ":" + 
				StringHelper.padLeft(String.valueOf(String.format("%.2f", (debitAmountOthers + debitAmountCreditCards))), 
						receiptCols - (I18n.getBatchTotalsAmount() + ":").length()));
		
		body.add(dottedLine);
		body.add("Admin TX genehmigt");
		body.add(I18n.getTotalsAreEqual());
		
		
		body.add("");
		
		// getSeasonsGreetings must be non-null; the value is matched case-insensitively, and
		// anything other than EASTER or CHRISTMAS adds no line.
		if(!ZVTClientSimulator.getSeasonsGreetings().isEmpty()) {
			switch(ZVTClientSimulator.getSeasonsGreetings().toUpperCase()) {
				case ("EASTER"):
					body.add(I18n.getEasterSeasonsGreetings());
					break;
				case("CHRISTMAS"):
					body.add(I18n.getChristmasSeasonsGreetings());
					break;
					default:
						
			}
		}
		return body;
	}
	
	/**
	 * Diagnosis body with a fixed response "007", right-aligned after its label, and a centered
	 * approval text.
	 */
	private static List<String> buildDiagnosisReceipt() {
		List<String> body = new LinkedList<String>();
		body.add(I18n.getType(TransactionType.DIAGNOSIS));
		
		body.add(" "); //empty line
		
		body.add(I18n.getResponse() + ":" + 
				StringHelper.padLeft("007", 
						receiptCols- (I18n.getResponse() + ":").length()));
		
		body.add(StringHelper.centerString("Admin TX genehmigt", receiptCols)); //Admin TX genehmigt String
		
		return body;
	}
	
	/**
	 * Layout: header text lines, rule, date and time, counter line, title, an optional copy marker
	 * when cc is true, rule, terminal id, and receipt number.
	 */
	private static List<String> createStandardReceiptHeader(ReceiptHeader header, Date date, boolean cc) {
		List<String> headerReceipt = new LinkedList<String>();
		//Filiale Text
		headerReceipt.addAll(headerText);
		
		//Trennlinie
		headerReceipt.add(line);
		
		//Datum und Uhrzeit alignment Links und Rechts
		headerReceipt.add(sdfDate.format(date) + 
				StringHelper.padLeft(sdfTime.format(date), receiptCols - sdfDate.format(date).length()));
		
		// Seven zeros sit on the left, the 4-digit end-of-day count is centered in 27 minus 14
		// columns, and the 6-digit receipt number is right-aligned in whatever width remains.
		String receiptMerchantNo = String.format("%07d", 0);
		String endOfDayCount = String.format("%04d", ZVTClientSimulator.getEndOfDayCount());
		String receiptNo = String.format("%06d", ZVTClientSimulator.getReceiptNo());
		//Nullen linksbündig, Tagesabschluss-Zähler zentriert, Belegnummer rechtsbündig
		headerReceipt.add(receiptMerchantNo + StringHelper.centerString(endOfDayCount, receiptCols - (receiptMerchantNo.length() << 1)) + StringHelper.padLeft(receiptNo, receiptCols - (receiptMerchantNo + StringHelper.centerString(endOfDayCount, receiptCols - (receiptMerchantNo.length() << 1))).length()));
		//Kauf z.B

		headerReceipt.add(StringHelper.centerString(I18n.getReceipt() + " " + I18n.getHeader(header), receiptCols));
		
		if(cc)
			headerReceipt.add(StringHelper.centerString(I18n.getType(TransactionType.RECEIPT_COPY), receiptCols));
		
		headerReceipt.add(line);
		//Terminal Nr
		headerReceipt.add(I18n.getTerminal() + ": " + "AH" + ZVTClientSimulator.getTid());
		//Beleg-Nr
		headerReceipt.add(I18n.getReceiptNo() + (I18n.getLanguage() == I18n.Language.DE ? "  " : "") + ": " + 
				"H" + String.format("%03d", ZVTClientSimulator.getEndOfDayCount()) + String.format("%03d", ZVTClientSimulator.getReceiptNo()));
		return headerReceipt;
	}
	
	/**
	 * Each line becomes bytes, then hex, wrapped as tag 07 plus length. The fixed bytes 090181 are
	 * appended, and the whole is wrapped by tag 25 with its length. Each insert(0) prepends, so
	 * every length covers all inner content built so far, and insertion order matters.
	 */
	private static String buildReceiptHexString(List<String> receiptLines, ReceiptType rt) {
		List<byte[]> lines = Helper.decodeReceipt(receiptLines, false);
		StringBuilder sb = new StringBuilder();
		for(byte[] b : lines) {
			String hex = Helper.byteArrayToHex(b);
			sb.append("07").append(Helper.calcTLVLength(hex)).append(hex);
		}
		sb.append("090181");
		sb.insert(0, "25" + Helper.calcTLVLength(sb.toString()));
		// Inserted after the 25 block's length is computed, so it sits outside that block but
		// inside the 06 length computed next.
		sb.insert(0, "1F0701" + rt.getType());
		sb.insert(0, "06" + Helper.calcTLVLength(sb.toString()));
		// The APDU length covers everything after the control field.
		sb.insert(0, ControlField.PRINT_TEXTBLOCK + Helper.calcAPDULength(sb.toString()));
		return sb.toString();
	}
	
	/**
	 * Returns null until a standard receipt has been built, or after deleteReceiptCopy; short
	 * customer receipts leave it unchanged.
	 */
	protected static String getReceiptCopy() {
		return receiptCopy;
	}
	
	protected static void deleteReceiptCopy() {
		receiptCopy = null;
	}
}
