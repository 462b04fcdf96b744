/*
 * Renders receipts, table info slips, payment-terminal slips and test pages as ESC/POS-style byte
 * commands and text on a Bluetooth receipt printer. Every output ends in write, which passes bytes
 * or strings to the printer held by the BTCore object. The printer state is shared and sticky: the
 * four-argument write sets bold, alignment and size before its text, and later plain writes
 * inherit that state. PrintBeleg takes the receipt data from the payTerminalDataPool of the
 * Printer singleton and prints the customer copy or copies first, then the merchant slips through
 * PrintPTAdd. Umlauts and '§' go through IntCharReplace before printing.
 */
package at.solsavio.printer;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import at.solsavio.buildver.Clock;
import at.solsavio.connect.db.DateDataFormat;
import at.solsavio.define.JournalDetail;
import at.solsavio.define.PayTerminalData;
import at.solsavio.payterminal.payenums.PayTerminalBelegTyp;
import at.solsavio.printer.util.ConState;
import at.solsavio.printer.util.ESCUtil;
import at.solsavio.printer.util.PrinterTyp;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.db.StringFormat;

import java.util.ArrayList;

/**
 * Printer driver for Bixolon and Epson devices reached over Bluetooth, implementing
 * PrinterInterface on top of BasePrintUtil.
 */
public class BixolonEpson extends BasePrintUtil implements PrinterInterface {
	private final static String TAG = BixolonEpson.class.getSimpleName();
	/**
	 * Created once in the constructor; connection state, printer type and printer name are all
	 * read from its btPrinter.
	 */
	private BTCore _BTCore;

	public BixolonEpson(Context context) {
		super(context);
		_BTCore = new BTCore(context);
	}

	@Override
	public PrinterTyp getPrinterTyp() {
		// The type comes from the connected Bluetooth printer, so it is not fixed by this class.
		return _BTCore.btPrinter.getPrinterTyp();
	}

	@Override
	public ConState IsConnected(boolean byGetConnectState) {
		// Passes the flag straight through; how it changes the check is decided inside BTCore.
		return _BTCore.IsConnected(byGetConnectState);
	}

	@Override
	public void PrinterInit() {
		// Only Bixolon printers get the sixteen empty writes; other printer types receive nothing
		// here.
		if (_BTCore.btPrinter.getPrinterTyp() == PrinterTyp.Bixolon) {
			try {
				write("");
				write("");
				write("");
				write("");
				write("");
				write("");
				write("");
				write("");
				write("");
				write("");
				write("");
				write("");
				write("");
				write("");
				write("");
				write("");

			} catch (Exception e) {
				Log.e(TAG, "PrinterInit", e);
			}
		}
	}

	/** Ruft einen TestDruck auf */
	@Override
	public void Test() {
		try {
	        // Opens the connection on demand when no output stream exists yet, so Test can be
	        // called before any other print.
	        if (_BTCore.btPrinter.outputStream == null) _BTCore.btPrinter.StartConnection();
			// Resets the printer and selects the German character set before any text, as the
			// receipt methods also do.
			write(ESCUtil.init_printer());
			write(ESCUtil.GermanChar());
			write(ESCUtil.alignCenter());
			write("Verbindung .... OKAY\n");
			write(ESCUtil.alignLeft());
			write("Links\n");
			write(ESCUtil.alignCenter());
			write("Mitte\n");
			write(ESCUtil.alignRight());
			write("Rechts\n");
			write(ESCUtil.alignLeft());
			write(ESCUtil.boldOn());
			write("Bold 678901234567890123456789012\n");
			write(ESCUtil.boldOff());
			write("");
			write(ESCUtil.doubleOn());
			write("double 6789012345\n");
			write(ESCUtil.doubleOff());
			write(ESCUtil.setSize(0, 0));
			write("Size 0x0 012345678901234567890123\n");
			write(ESCUtil.setSize(1, 1));
			write("Size 1x1 0123456\n");
			write(ESCUtil.setSize(0, 0));
			write(ESCUtil.invertOn());
			write("invertOn\n");
			write(ESCUtil.invertOff());
			write(ESCUtil.alignLeft());
			write(ESCUtil.underlineWithOneDotWidthOn());
			write("underlineWithOneDotWidth\n");
			write(ESCUtil.underlineWithTwoDotWidthOn());
			write("underlineWithTwoDotWidth\n");
			write(ESCUtil.underlineOff());
			write("\n\n\n");
		} catch (Exception ignore) {
            Log.e(TAG, "Test", ignore);
            // After a failed test print the connection is started again, so the next print can go
            // out on a fresh stream.
            _BTCore.btPrinter.StartConnection();
		}
	}

	/** PrintQrTest */
	@Override
	public void QRTest() {
		try {
			// With empty data, PrintQR still sends its header with a length of 3, so this only
			// checks that the QR command is accepted.
			write(ESCUtil.init_printer());
			write(ESCUtil.printmode());
			write(ESCUtil.alignCenter());
			PrintQR("");
			write("\n\n\n\n\n");
		} catch (Exception e) {
			Log.e(TAG, "QRTest", e);
		}
	}

	@Override
	public void write(final byte[] data) {
		// Byte commands and strings share the same stream, so they reach the printer in the order
		// of the calls.
		_BTCore.btPrinter.writeStream(data);
	}

	@Override
	public void write(String data) {
		_BTCore.btPrinter.writeStream(data);
	}

	/**
	 * write Command with variables
	 *
	 * @param strText   print String
	 * @param fontSize  Schrift Größe 0=normal 1,2=doppelt
	 * @param fontStyle Ausrichtung 0=links 1=mitte 2=rechts
	 * @param blWrite   Fettdruck ja/nein
	 */
	private void write(String strText, int fontSize, int fontStyle, boolean blWrite) {
		/*** write Fettdruck ***/
		if (blWrite) {
			// Bold is set explicitly on every call, on or off, so the text here never inherits
			// bold from an earlier line.
			byte[] Hdata = ESCUtil.boldOn();
			write(Hdata);
		} else {
			byte[] Hdata = ESCUtil.boldOff();
			write(Hdata);
		}
        /*** Ausrichtung ***/
        switch (fontStyle) {
            // Any value other than 1 or 2 falls back to left alignment.
            case 0:
                write(ESCUtil.alignLeft());
                break;
            case 1:
                write(ESCUtil.alignCenter());
                break;
            case 2:
                write(ESCUtil.alignRight());
                break;
            default:
                write(ESCUtil.alignLeft());
                break;
        }
		/*** write Schriftgröße ***/
		switch (fontSize) {
			// Sizes 1 and 2 both give double width and height; any other value gives normal size.
			case 0:
				write(ESCUtil.setSize(0, 0));
				break;
			case 1:
				write(ESCUtil.setSize(1, 1));
				break;
			case 2:
				write(ESCUtil.setSize(1, 1));
				break;
			default:
				write(ESCUtil.setSize(0, 0));
				break;
		}// end switch
		// The text goes out unchanged, so callers must run IntCharReplace themselves where umlauts
		// may appear.
		write(strText);
	}

	/** Sends a print request to the thermal printer for receipt */
	@Override
	public void PrintBeleg() {
        // Printers whose name contains "300" get the wide layout with item, price and sum on one
        // line; others use two lines per item.
        boolean is300er = _BTCore.btPrinter.getPrinterName().contains("300");
        String TT = "";
        Log.d(TAG, "PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP");
        String headerText = Common_Settings.getInstance().getPrintHeader();
        String huellendata = Printer.getInstance().payTerminalDataPool.getPrt_HeaderData();
        String payTerminalLastDatas = "";
        String Tisch = Printer.getInstance().payTerminalDataPool.getPrt_Place();

        // The header data is cut at "§+<>+§" first; the text after it up to the next '§' becomes
        // the terminal summary printed near the end, and split with -1 keeps empty fields.
        int pos = huellendata.indexOf("§+<>+§");
        if (pos != -1) {
            String[] list = huellendata.substring(pos + 6).split("§", -1);
            payTerminalLastDatas = list[0];
            huellendata = huellendata.substring(0, pos);
        }

        String QrData = "";
        String QrTex = "";

        pos = huellendata.indexOf("§-<>-§");
        if (pos != -1) {
            QrData = huellendata.substring(pos + 6);
            huellendata = huellendata.substring(0, pos);
            pos = QrData.indexOf("§");
            QrTex = QrData.substring(0, pos);
            QrData = QrData.substring(pos + 1);
        }
        // The remaining fields are read by position: index 2 is the receipt number, 3 the total, 4
        // the date, and from index 5 on come VAT groups of four fields.
        String[] huellendatas = huellendata.split("§");
        Log.d(TAG, "PrintBeleg");

        boolean blWrite = false;
		try {
			// Two customer copies are printed only when the second-print setting is on and the
			// payment was by card; otherwise one.
			int nCounter = Common_Settings.getInstance().isUnbar_Prt2() && Printer.getInstance().payTerminalDataPool.isPayCard() ? 2 : 1;
			write(ESCUtil.init_printer());
			write(ESCUtil.GermanChar());
			do {
				// Header lines are split on "<BR>"; with three or more lines, the first is printed
				// double size if shorter than 17 chars, the line at index 1 is skipped, and the
				// rest are printed normal, all centered and bold.
				String[] HeadLines = headerText.split("<BR>");
                if (HeadLines.length > 2) {
                    /*** print header ***/
                    write("");
                    if (HeadLines[0].length() < 17) {
                        write(IntCharReplace(HeadLines[0]) + "\n", 1, 1, true);
                    } else
                        write(IntCharReplace(HeadLines[0]) + "\n", 0, 1, true);
                    for (int i = 2; i < HeadLines.length; i++) {
                        write(IntCharReplace(HeadLines[i]) + "\n", 0, 1, true);
                    }
                } else {
                    // A header of one or two lines is printed raw, with "<BR>" turned into
                    // newlines and no umlaut mapping.
                    write(headerText.replace("<BR>", "\n"));
                }

				// The QR setting chooses whether the code and its text are printed here, under the
				// header, or after the VAT block.
				if (!Common_Settings.getInstance().isPrt_QR_Bottom()) {
					/*** QR ***/
					if (!QrData.equals("")) {
						PrintQR(QrData);
					}
					/*** qr text ***/
					if (!QrTex.equals("")) {
						String s = IntCharReplace(QrTex);
						write(s, 0, 1, false);
					}
				}
				// Tisch, receipt number, date and register ID are printed left aligned and bold;
				// the next formatted write turns bold off again.
				write("\n" + "Tisch: " + IntCharReplace(Tisch) + "\n", 0, 0, true);
				write("BelegNum: " + huellendatas[2] + "\n", 0, 0, true);
				write("Datum: " + huellendatas[4] + "\n", 0, 0, true);
				write("Kassa: " + Common_Settings.getInstance().getKassaID() + "\n\n", 0, 0, true);
				/*** print Bezeichnungs Bereich ***/
				if (is300er) {
					// Column headings are centered in the wide or narrow layout to match the item
					// rows below.
					write("Mng Bezeichnung                    Preis   Summe" + "\n", 0, 1, blWrite);
					write("", 0, 1, blWrite);
				} else {
					write("Mng Bezeichnung    Preis   Summe" + "\n", 0, 1, blWrite);
					write("", 0, 1, blWrite);
				}
				// Items come from the stored receipt data in the pool, not from the current
				// journal as in PrintInfo.
				for (JournalDetail item : Printer.getInstance().payTerminalDataPool.getJournalData()) {
					// Menge x Bezeichnung Preis Summe
					double Brutto = item.PriceVK;
					// A zero discount skips the multiplication and leaves PriceVK as the unit
					// price.
					if (item.Discount1 != 0)
						Brutto = Brutto * (1 - item.Discount1 / 100);
					// Quantity and name use plain writes, so they keep the alignment, size and
					// bold left by the previous formatted write.
					write(String.format("%3.0f", item.Qty) + " ");
					if (is300er) {
						write(StringFormat.getFillStringPast(IntCharReplace(item.MaterialName), 31));
						write(String.format("%5.2f", Brutto) + " ");
					} else {
						// In the narrow layout the name takes its own line and the unit price and
						// line sum follow right aligned on the next line.
						write(StringFormat.getFillStringPast(IntCharReplace(item.MaterialName), 28) + "\n");
						write(String.format("%5.2f", Brutto) + " ", 0, 2, blWrite);
					}
					// The line sum is the discounted unit price times the quantity, right aligned
					// in a seven-wide field.
					write(String.format("%7.2f", Brutto * item.Qty) + "\n", 0, 2, blWrite);
				}

				// total print
				if (is300er) {
					write("", 0, 1, blWrite);
					write("Summe:        ", 0, 2, blWrite);
					// The total is taken as given from field 3 and left-padded to 12 chars, then
					// printed double size and bold.
					TT = StringFormat.getFillStringPre(huellendatas[3], 12);
					write(TT + " Euro\n", 1, 2, true);

					// The payment name is printed for every payment method except "BAR".
					if (!Printer.getInstance().payTerminalDataPool.getJournalPayment().PayID.equals("BAR")) {
						write(Printer.getInstance().payTerminalDataPool.getJournalPayment().PayName + "\n");
					}
					write("\n", 0, 1, blWrite);
					/*** MwSt ***/
					write("", 0, 1, blWrite);
					// Each VAT group prints field i, then i+2, i+1 and i+3; with fields 5 to 8
					// being "20", "a", "b", "c" the line reads the padded "20%", then "b", "a",
					// "c".
					for (int i = 5; i < huellendatas.length; i += 4) {
						TT = StringFormat.getFillStringPre(huellendatas[i], 4);
						write(TT + "% ", 0, 1, blWrite);
						TT = StringFormat.getFillStringPre(huellendatas[i + 2], 8);
						write(TT + " ", 0, 1, blWrite);
						TT = StringFormat.getFillStringPre(huellendatas[i + 1], 8);
						write(TT + " ", 0, 1, blWrite);
						TT = StringFormat.getFillStringPre(huellendatas[i + 3], 8);
						write(TT + "\n", 0, 1, blWrite);
					}
				} else {
					write("", 0, 1, blWrite);
					write("Summe:", 0, 2, blWrite);
					TT = StringFormat.getFillStringPre(huellendatas[3], 8);
					write(TT + " Euro\n", 1, 2, true);

					if (!Printer.getInstance().payTerminalDataPool.getJournalPayment().PayID.equals("BAR")) {
						write(Printer.getInstance().payTerminalDataPool.getJournalPayment().PayName + "\n", 0, 1, blWrite);
					}
					write("\n", 0, 1, blWrite);
					/*** MwSt ***/
					write("", 0, 1, blWrite);
					for (int i = 5; i < huellendatas.length; i += 4) {
						TT = StringFormat.getFillStringPre(huellendatas[i], 4);
						write(TT + "% ", 0, 1, blWrite);
						TT = StringFormat.getFillStringPre(huellendatas[i + 2], 8);
						write(TT + " ", 0, 1, blWrite);
						TT = StringFormat.getFillStringPre(huellendatas[i + 1], 8);
						write(TT + " ", 0, 1, blWrite);
						TT = StringFormat.getFillStringPre(huellendatas[i + 3], 8);
						write(TT + "\n", 0, 1, blWrite);
					}
				}
				/*** QR ***/
				if (Common_Settings.getInstance().isPrt_QR_Bottom()) {

					// Bottom placement of the QR code, used when the setting chose not to print it
					// under the header.
					if (!QrData.equals("")) {
						PrintQR(QrData);
					}
					/*** qr text ***/
					if (!QrTex.equals("")) {
						String s = IntCharReplace(QrTex);
						write(s, 0, 1, blWrite);
					}
				}
                // "f}r" is the form that IntCharReplace gives for "für", written here directly
                // since this text skips the mapping.
                write("\n" + "Vielen Dank f}r\n" + "Ihren Besuch\n", 0, 1, blWrite);
				if (!payTerminalLastDatas.equals("")) {
					// Size 2 maps to double size in the four-argument write.
					write("\n\n" + payTerminalLastDatas + "\n\n", 2, 1, blWrite);
				}
				write("\n\n");
				// The customer terminal slip is printed after each receipt copy, so two copies
				// also give two customer slips.
				PrintPTAdd(PayTerminalBelegTyp.Customer);
				--nCounter;
				if (nCounter > 0) {
					// A two-second pause separates the copies and is skipped after the last one.
					SystemClock.sleep(2000);
				}
			} while (nCounter > 0);
			// Merchant slips are printed once, after all customer copies; a true result only means
			// merchant printing is enabled.
			blWrite = PrintPTAdd(PayTerminalBelegTyp.Merchant);
			if (blWrite) {
				write("\n\n");
			}
			/*** For Air Space ***/
			write("\n\n");
		} catch (Exception e) {
			// Any error aborts the rest of the receipt and is only logged.
			Log.e(TAG, "PrintBeleg --- Exception: " + e.getMessage());
		}
	}

	@Override
	public void PrintInfo() {
        // The same width rule by printer name as in PrintBeleg.
        boolean is300er = _BTCore.btPrinter.getPrinterName().contains("300");
        String TT = "";
        Log.d(TAG, "PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP");
        String headerText = Common_Settings.getInstance().getPrintHeader();
        String Tisch = Printer.getInstance().payTerminalDataPool.getPrt_Place();
        Log.d(TAG, "PrintInfo");

        boolean blWrite = false;
		try {
			// A single pass; the loop shape only mirrors PrintBeleg.
			int nCounter = 1;
			write(ESCUtil.init_printer());
			write(ESCUtil.GermanChar());
			write(ESCUtil.alignCenter());
			do {
                String[] HeadLines = headerText.split("<BR>");
				if (HeadLines.length > 2) {
					/*** print header ***/
					write("");
					if (HeadLines[0].length() < 17) {
						write(IntCharReplace(HeadLines[0]) + "\n", 1, 1, true);
					} else
						write(IntCharReplace(HeadLines[0]) + "\n", 0, 1, true);
					for (int i = 2; i < HeadLines.length; i++) {
						write(IntCharReplace(HeadLines[i]) + "\n", 0, 1, true);
					}
				} else {
					// The header is replaced in place, which matters only if the loop ran more
					// than once.
					headerText = headerText.replace("<BR>", "\n");
					write(headerText);
				}

				write("\n");
				write("Tisch: " + IntCharReplace(Tisch) + "\n", 0, 0, true);
				// Uses the current clock time, since the table slip has no stored receipt date.
				write("Datum: " + DateDataFormat.getSQLDateTimeFormatted(Clock.getInstance().getNowTimeFormattedLong()) + "\n", 0, 0, true);
				write("Kassa: " + Common_Settings.getInstance().getKassaID() + "\n\n", 0, 0, true);
				/*** print Bezeichnungs Bereich ***/
				if (is300er) {
					write("Mng Bezeichnung                    Preis   Summe" + "\n", 0, 1, blWrite);
					write("", 0, 1, blWrite);
				} else {
					write("Mng Bezeichnung    Preis   Summe" + "\n", 0, 1, blWrite);
					write("", 0, 1, blWrite);
				}
				// Items are the current journal entries of all list types, so the slip shows the
				// open table rather than a finished receipt.
				for (JournalDetail item : Common_Journal.getInstance().getShow(Common_Journal.ListType.ALL)) {
					// Menge x Bezeichnung Preis Summe
					double Brutto = item.PriceVK;
					if (item.Discount1 != 0)
						Brutto = Brutto * (1 - item.Discount1 / 100);
					write(String.format("%3.0f", item.Qty) + " ");
					if (is300er) {
						write(StringFormat.getFillStringPast(IntCharReplace(item.MaterialName), 31));
						write(String.format("%5.2f", Brutto) + " ");
					} else {
						write(StringFormat.getFillStringPast(IntCharReplace(item.MaterialName), 28) + "\n");
						write(String.format("%5.2f", Brutto) + " ", 0, 2, blWrite);
					}
					write(String.format("%7.2f", Brutto * item.Qty) + "\n", 0, 2, blWrite);
				}

				// total print
				if (is300er) {
					write("", 0, 1, blWrite);
					write("Summe:        ", 0, 2, blWrite);
					// The total is computed from the journal and formatted with two decimals
					// before padding.
					TT = StringFormat.getFillStringPre(String.format("%.2f", Common_Journal.getInstance().getSUM_PriceBrutto(Common_Journal.ListType.ALL, true)), 12);
					write(TT + " Euro\n", 1, 2, true);
				} else {
					write("", 0, 1, blWrite);
					write("Summe:", 0, 2, blWrite);
					TT = StringFormat.getFillStringPre(String.format("%.2f", Common_Journal.getInstance().getSUM_PriceBrutto(Common_Journal.ListType.ALL, true)), 8);
					write(TT + " Euro\n", 1, 2, true);
				}
				write("\n", 1, 1, true);
				write("", 1, 1, true);
				// The closing banner is printed bold and double size, which sets this slip apart
				// from a receipt.
				write("== TISCH INFO ==" + "\n", 1, 1, true);
				write("", 1, 1, true);
				/*** For Air Space ***/
				write("\n\n");
				--nCounter;
			} while (nCounter > 0);
		} catch (Exception e) {
			// Errors are logged under the PrintBeleg tag text as well.
			Log.e(TAG, "PrintBeleg --- Exception: " + e.getMessage());
		}
	}

	@Override
	public void PrintPTBeleg(String strBrief) {
        Log.d(TAG, "PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP");
        // The whole terminal text is logged at verbose level before printing.
        Log.v(TAG, "PrintPTBeleg - Beleg: " + strBrief);
		try {
			write("");
			write("");
			write("");
			// The terminal text is printed with its umlauts mapped, using whatever formatting the
			// previous write left.
			write("" + IntCharReplace(strBrief) + "\n");
			write("\n\n");
			/*** For Air Space ***/
			SystemClock.sleep(1000);
		} catch (Exception e) {
			Log.e(TAG, "PrintBeleg --- Exception: " + e.getMessage());
		}
	}

	@Override
	public void PrintPTStorno(PayTerminalBelegTyp PT_BelegTyp) {
		/*** Drucken, wenn das Terminal keinen eigenen Drucker hat ***/
        boolean blPrint = true;
        // Prints only when the terminal has no printer of its own, payment data exists, and it has
        // a brand or a transaction ID.
        if (!Common_PayTerminal.getInstance().getHasPrinter() && Common_PayData.getInstance().getPTData() != null &&
				(!Common_PayData.getInstance().getPTData().Brand.isEmpty() || !Common_PayData.getInstance().getPTData().TransactionId.isEmpty())) {
			// The customer and merchant flags of the terminal settings can each suppress their
			// slip.
			if (PT_BelegTyp == PayTerminalBelegTyp.Customer && !Common_PayTerminal.getInstance().getPrintKundenbeleg()) {
				blPrint = false;
			}
			if (PT_BelegTyp == PayTerminalBelegTyp.Merchant && !Common_PayTerminal.getInstance().getPrintHaendlerbeleg()) {
				blPrint = false;
			}
			if (blPrint) {
				if (PT_BelegTyp == PayTerminalBelegTyp.Customer) {
					write("\n", 0, 1, true);
					write("KUNDENBELEG" + "\n", 0, 1, true);
				} else {
					/*** Wartet 5 Sekunden ***/
					SystemClock.sleep(5000);
					write("\n", 0, 1, true);
					write("HÄNDLERBELEG" + "\n", 0, 1, true);
				}
				write("", 0, 1, true);
				// The title is centered in 32 chars; date and time follow on one line separated by
				// fourteen spaces.
				write(StringFormat.getFillStringCenter("Stornierung" ,32));
				write(DateDataFormat.getDatum(Common_PayData.getInstance().getPTData().TransactionDate));
				write("              ");
				write(DateDataFormat.getZeit(Common_PayData.getInstance().getPTData().TransactionDate));
				write("\n");
				/*** Terminal ***/
				write("");
				write(StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().TerminalID, 27));
				write("\n");
				/*** Beleg Nummer ***/
                if (!Common_PayData.getInstance().getPTData().ReceiptNo.isEmpty()) {
                    write("Beleg-Nr.: ");
                    write(StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().ReceiptNo, 21));
                    write("\n");
                }
				/*** Transaktions-ID ***/
                if (!Common_PayData.getInstance().getPTData().TransactionId.isEmpty()) {
                    write("" + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().TransactionId, 25));
                    write("\n");
                }
				/*** Kartenmarke ***/
                if (!Common_PayData.getInstance().getPTData().Brand.isEmpty()) {
                    write(Common_PayData.getInstance().getPTData().Brand + "\n", 0, 1, true);
                }
				/*** Betrag ***/
				write("Betrag: " + String.format("%.2f", Common_PayData.getInstance().getPTData().Amount)
										+ StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().Currency, 4) + "\n", 0, 1, true);
				/*** App Identifier ***/
				write("" + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().ApplicationIdentifier, 27));
				write("\n");
                // The contactless line is printed as is and only when present.
                if (!Common_PayData.getInstance().getPTData().Contactless.isEmpty())
                    write(Common_PayData.getInstance().getPTData().Contactless + "\n");
				/*** Kartennummer ***/
                if (!Common_PayData.getInstance().getPTData().CardNumber.isEmpty()) {
                    write("Kartennr.: " + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().CardNumber, 21));
                    write("\n");
                }
                if (!Common_PayData.getInstance().getPTData().Authnr.isEmpty()) {
                    write("" + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().Authnr, 25));
                    write("\n");
                }
                if (!Common_PayData.getInstance().getPTData().VUNumber.isEmpty()) {
                    write("VU-Nummer: " + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().VUNumber, 21));
                    write("\n");
                }
				/*** For Air Space ***/
				write("\n\n\n\n\n");
			}
		}
	}

	@Override
	public void PrintPTBalance() {
		/*** Drucken, wenn das Terminal keinen eigenen Drucker hat ***/
		if (!Common_PayTerminal.getInstance().getHasPrinter() && (Common_PayData.getInstance().getPTData() != null && !Common_PayData.getInstance().getPTData().Brand.isEmpty())) {
			write("\n", 0, 1, true);
			write("Kassaschnitt" + "\n", 0, 1, true);
			write("", 0, 1, true);
			/*** Terminal ***/
			write("");
			// Field widths match the sale and cancellation slips, so the lines of the three slip
			// types line up.
			write(StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().TerminalID, 27));
			write("\n");
			/*** Datum und Zeit***/
			write(DateDataFormat.getDatum(Common_PayData.getInstance().getPTData().TransactionDate));
			write("              ");
			write(DateDataFormat.getZeit(Common_PayData.getInstance().getPTData().TransactionDate));
			write("\n");
			/*** Betrag ***/
			write("Betrag: " + String.format("%.2f", Common_PayData.getInstance().getPTData().Amount)
									+ StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().Currency, 4) + "\n", 0, 1, true);
			/*** For Air Space ***/
			write("\n\n");
		}
	}

	@Override
	public void PrintQR(String qr_Data) {

		// The length sent to the printer is the data length plus 3; for 100 chars it is 103,
		// stored as 103 % 256 = 103 in the fourth byte and 103 / 256 = 0 in the fifth.
		int qrLen = qr_Data.length() + 3;
		byte pH = (byte) (qrLen % 256);
		byte pL = (byte) (qrLen / 256);

		// The eight header bytes must go out right before the data, since the length field counts
		// the data that follows.
		byte[] arrayOfByte = new byte[]{
				0x1D, 0x28, 0x6B, pH, pL, 0x31, 0x50, (byte) 0x30};
		// The empty writes send no bytes to the printer.
		write(new byte[]{});
		write(new byte[]{});
		write(new byte[]{});
		write(new byte[]{});
		/*** Header der QR übergeben ***/
		write(arrayOfByte);
		/*** QR übergeben ***/
		write(qr_Data.getBytes());
		write(new byte[]{});
	}

	@Override
	public void Close() {
		// Closing is left to the Bluetooth printer object; later prints rely on it or on Test to
		// reconnect.
		_BTCore.btPrinter.Close();
	}

	@Override
	public void openDrawer() {}

	@Override
	public ArrayList<String> getInfo() {
		// Returns one fixed entry and no details read from the printer.
		ArrayList<String> info = new ArrayList<>();
		info.add("Info");
		return info;
	}

	/** Addition for PayTerminal receipt */
	private boolean PrintPTAdd(PayTerminalBelegTyp BelegTyp) {
        // Printing is on unless the setting for the given slip type turns it off; this flag is
        // also the return value.
        boolean blPrint = true;
		if (BelegTyp == PayTerminalBelegTyp.Customer && !Common_PayTerminal.getInstance().getPrintKundenbeleg()) {
			blPrint = false;
		}
		if (BelegTyp == PayTerminalBelegTyp.Merchant && !Common_PayTerminal.getInstance().getPrintHaendlerbeleg()) {
			blPrint = false;
		}
		if (blPrint) {
			/*** Drucken fuer alle Payterminal ***/
			for (PayTerminalData item : Printer.getInstance().payTerminalDataPool.getDatas()) {

				// Entries without a brand are skipped, so a pool without card data prints nothing
				// even when the flag is true.
				if (!item.Brand.isEmpty()) {
					if (BelegTyp == PayTerminalBelegTyp.Customer) {
						write("\n", 0, 1, true);
						write("KUNDENBELEG" + "\n", 0, 1, true);
					} else {
						/*** Wartet 5 Sekunden ***/
						SystemClock.sleep(5000);
						write("\n", 0, 1, true);
						write("HÄNDLERBELEG" + "\n", 0, 1, true);
					}
					write("", 0, 1, true);
					write(StringFormat.getFillStringCenter("Verkauf" ,32));
					write(DateDataFormat.getDatum(item.TransactionDate));
					write("              ");
					write(DateDataFormat.getZeit(item.TransactionDate));
					write("\n");
					/*** Terminal ***/
					write("");
					write(StringFormat.getFillStringPre(item.TerminalID, 27));
					write("\n");
					/*** Beleg Nummer ***/
					write("Beleg-Nr.: ");
					write(StringFormat.getFillStringPre(item.ReceiptNo, 21));
					write("\n");
					/*** Transaktions-ID ***/
					write("" + StringFormat.getFillStringPre(item.TransactionId, 25));
					write("\n");
					/*** Kartenmarke ***/
					write(item.Brand + "\n", 0, 1, true);
					/*** Betrag ***/
					write("Betrag: " + String.format("%.2f", item.Amount)
											+ StringFormat.getFillStringPre(item.Currency, 4) + "\n", 0, 1, true);
					/*** App Identifier ***/
					write("" + StringFormat.getFillStringPre(item.ApplicationIdentifier, 27));
					write("\n");
					if (!item.Contactless.isEmpty())
						write(item.Contactless + "\n");
					/*** Kartennummer ***/
					write("Kartennr.: " + StringFormat.getFillStringPre(item.CardNumber, 21));
					write("\n");
					write("" + StringFormat.getFillStringPre(item.Authnr, 25));
					write("\n");
					if (!item.VUNumber.equals("")) {
						write("VU-Nummer: " + StringFormat.getFillStringPre(item.VUNumber, 21));
						write("\n");
					}
					/*** For Air Space ***/
					write("\n\n");
				}
			}
		}
		// Callers use the result to add extra feed only when this slip type was enabled.
		return blPrint;
	}

	/** Char which must be replaced to print special char */
	private String IntCharReplace(String text) {
		// German umlauts and ß are mapped to bracket, brace and tilde chars and '§' to '@', so
		// each of these prints as one char in the printer's German character set.
		return text.
				replace("§", "@").
				replace("Ä", "[").
				replace("Ö", "\\").
				replace("Ü", "]").
				replace("ä", "{").
				replace("ö", "|").
				replace("ü", "}").
				replace("ß", "~").
				replace("", "");
	}
}
