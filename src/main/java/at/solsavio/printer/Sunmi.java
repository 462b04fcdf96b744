/*
 * Drives a built-in receipt printer through the SunmiPrintHelper singleton. It turns the shared
 * payment data pool, the journal and the settings into sales receipts, table info slips, card
 * payment slips, cancellation slips and balance slips. Every text line goes through the private
 * four-argument write, which maps a size code of 0, 1 or 2 to a font size and passes alignment and
 * bold on to printText. The paper size reported by the helper chooses between a narrow layout
 * (when it reports "58mm" or nothing) and a wide one. Jobs end with feedPaper then cutPaper, and
 * terminal slips are skipped when the terminal has its own printer or the settings disable that
 * slip type.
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
import at.solsavio.printer.Helper.SunmiPrintHelper;
import at.solsavio.printer.util.ConState;
import at.solsavio.printer.util.PrinterTyp;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.db.StringFormat;

import java.util.ArrayList;

/**
 * Implements PrinterInterface on top of BasePrintUtil and keeps no state of its own beyond the log
 * tag; all printer state lives in the helper singleton.
 */
public class Sunmi extends BasePrintUtil implements PrinterInterface {
	private final static String TAG = Sunmi.class.getSimpleName();

	/**
	 * Reports Connect unconditionally; the PrinterTest argument is ignored, so callers never see
	 * another state from this class.
	 */
	@Override
	public ConState IsConnected(boolean PrinterTest) {
		return ConState.Connect;
	}

	/**
	 * Binds the helper to the printer service, then moves its status from CheckSunmiPrinter to
	 * FoundSunmiPrinter when either the device model or the paper size comes back non-empty. A
	 * status other than CheckSunmiPrinter is left untouched, and with both values empty the status
	 * stays at CheckSunmiPrinter.
	 */
	Sunmi(Context context){
		super(context);
		SunmiPrintHelper.getInstance().initSunmiPrinterService(context);

		if (SunmiPrintHelper.getInstance().sunmiStatus==SunmiPrintHelper.CheckSunmiPrinter) {
			if (!SunmiPrintHelper.getInstance().getDeviceModel().isEmpty()) {
				SunmiPrintHelper.getInstance().sunmiStatus = SunmiPrintHelper.FoundSunmiPrinter;
			} else if (!SunmiPrintHelper.getInstance().getPrinterPaper().isEmpty()) {
				SunmiPrintHelper.getInstance().sunmiStatus = SunmiPrintHelper.FoundSunmiPrinter;
			}
		}
	}


	/**
	 * Prints a test sheet: the reported paper size, the three alignments, then one ruler of digits
	 * per font size (18, 25, 33, 40), longer on wide paper, so the line width at each size can be
	 * read off the print.
	 */
	@Override
	public void Test() {

		String papersize =SunmiPrintHelper.getInstance().getPrinterPaper();

		SunmiPrintHelper.getInstance().printText("Papersize: ["+papersize+"]\n",30,1,false,false);

		// An empty paper string counts as narrow paper, the same rule every print method here
		// applies.
		if (papersize.equals("58mm") || papersize.isEmpty()) {
            SunmiPrintHelper.getInstance().printText("10 Verbindung .... OKAY\n",30,1,true,false);
            // The printText arguments after the font size are alignment (0 left, 1 center, 2
            // right, as the printed labels show), bold and a fifth flag.
            SunmiPrintHelper.getInstance().printText("Left\n",24,0,false,true);
            SunmiPrintHelper.getInstance().printText("Center\n",24,1,true,false);
            SunmiPrintHelper.getInstance().printText("Right\n",24,2,true,true);
            SunmiPrintHelper.getInstance().printText("18 456789012345678901234567890123456789012\n",18,0,false,false);
            SunmiPrintHelper.getInstance().printText("25 45678901234567890123456789\n",25,0,false,false);
            SunmiPrintHelper.getInstance().printText("33 4567890123456789012\n",33,0,false,false);
            SunmiPrintHelper.getInstance().printText("40 4567890123456789\n",40,0,false,false);
		}
		else
		{
            SunmiPrintHelper.getInstance().printText("10 Verbindung .... OKAY\n",30,1,true,false);
            SunmiPrintHelper.getInstance().printText("Left\n",24,0,false,true);
            SunmiPrintHelper.getInstance().printText("Center\n",24,1,true,false);
            SunmiPrintHelper.getInstance().printText("Right\n",24,2,true,true);
            SunmiPrintHelper.getInstance().printText("18 4567890123456789012345678901234567890123456789012345678901234\n",18,0,false,false);
            SunmiPrintHelper.getInstance().printText("25 45678901234567890123456789012345678901234\n",25,0,false,false);
            SunmiPrintHelper.getInstance().printText("33 456789012345678901234567890123\n",33,0,false,false);
            SunmiPrintHelper.getInstance().printText("40 4567890123456789012345678\n",40,0,false,false);
		}

		SunmiPrintHelper.getInstance().feedPaper();
		SunmiPrintHelper.getInstance().cutPaper();
	}

	/**
	 * Prints a fixed sample payload as a QR code with the same arguments PrintQR uses, then feeds
	 * and cuts.
	 */
	@Override
	public void QRTest() {
		String QRdata="_R1-AT0_DEMO-CASH-BOX426_776747_2015-10-14T18:20:24_26,62_0,00_0,98_14,98_46,92_BGKWKMGNVAXG4===_8645153189157718879_BGKWKMGNVAXG4===_GMYHVVM6XUB6R5CIJT43U7QQ4X6T2QBNSILC5537EGAY2RDTUYCV56MQMR3UYZAA5OV27X2VCYXVSOCW5XPHQ3UUWOZOPJLPQL4YXOQ=";

		SunmiPrintHelper.getInstance().printQr(QRdata,3,3);
		SunmiPrintHelper.getInstance().feedPaper();
		SunmiPrintHelper.getInstance().cutPaper();



	}
    /**
     * Passes the bytes to the helper unchanged, with no font or alignment handling.
     */
    @Override
	public void write(byte[] data) {
		SunmiPrintHelper.getInstance().sendRawData(data);
	}

	/**
	 * Prints at font size 40, left-aligned and not bold, the largest of the sizes the private
	 * write maps to.
	 */
	@Override
	public void write(String data) {
		SunmiPrintHelper.getInstance().printText(data,40,0,false,false);
	}


	/**
	 * Size code 1 selects font 33, 2 selects 40, and any other value, 0 included, falls through to
	 * 25. Alignment and bold pass straight through, and the fifth printText flag is always false.
	 * The column widths in the receipt layouts assume these three sizes.
	 */
	private void write(String data,int TextSize, int align,boolean bold) {
		switch (TextSize) {
			case 1:
				SunmiPrintHelper.getInstance().printText(data,33,align,bold,false);
				break;
			case 2:
				SunmiPrintHelper.getInstance().printText(data,40,align,bold,false);
				break;
			default:
				SunmiPrintHelper.getInstance().printText(data,25,align,bold,false); // Also including 0 -> Default
		}
	}

	/**
	 * Prints the sales receipt for the current payment. It opens the cash box, splits the pool's
	 * header string into tip text, QR info, QR payload and §-separated fields, then prints one or
	 * two customer copies. Each copy holds the header, items, totals, tax lines, optional QR,
	 * greeting, tip text and customer card slip. A single merchant card slip follows the copies.
	 */
	@Override
	public void PrintBeleg() {

		String papersize =SunmiPrintHelper.getInstance().getPrinterPaper();

		String sFontSize ="";

		// Narrow layout for "58mm" or an empty paper size; every other value uses the 80mm
		// columns.
		boolean FontSize57mm =(papersize.equals("58mm") || papersize.isEmpty());


		// The cash box opens before any text is formatted, so it opens even if printing later
		// fails inside the try block.
		SunmiPrintHelper.getInstance().openCashBox();

		Log.d(TAG, "PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP");

		String Header = Common_Settings.getInstance().getPrintHeader();
		String prt_HeaderData = Printer.getInstance().payTerminalDataPool.getPrt_HeaderData();
		String prt_Place = Printer.getInstance().payTerminalDataPool.getPrt_Place();
		String Trinkgeldinfo="";
		String QR="";
		String QRInfo="";


		// Trinkgeldinfo und QR-Daten aus den Kopfdaten herauslösen
		int TGposStart = prt_HeaderData.indexOf("§+<>+§");
		// The marker is six characters long, hence the +6. Example: "a§b§+<>+§Bitte§x" gives
		// Trinkgeldinfo "Bitte" and header data "a§b". Everything after the marker is cut from the
		// header data, including a QR marker placed behind it.
		if (TGposStart != -1) {
			Trinkgeldinfo = prt_HeaderData.substring(TGposStart + 6).split("\\§", -1)[0];
			prt_HeaderData = prt_HeaderData.substring(0, TGposStart);
		}

		TGposStart = prt_HeaderData.indexOf("§-<>-§");
		// The QR section runs from its marker to the end. Text up to its first § becomes QRInfo
		// and the rest becomes the payload, so "§-<>-§Scan me§DATA" gives QRInfo "Scan me" and QR
		// "DATA". The section must contain a § after the info text.
		if (TGposStart != -1) {
			QR = prt_HeaderData.substring(TGposStart + 6);
			prt_HeaderData = prt_HeaderData.substring(0, TGposStart);
			TGposStart =  QR.indexOf("§");
			QRInfo=QR.substring(0,TGposStart);
			QR=QR.substring(TGposStart+ 1);
		}

		// Positional fields: index 2 is the receipt number, 3 the total and 4 the date. From index
		// 5 on they come in groups of four per tax rate. Indexes 0 and 1 are not printed.
		String[] result=prt_HeaderData.split("§");

		Log.d(TAG,"PrintBeleg");

		try {
			// Two copies only when the second-copy setting is on and the payment was by card. Each
			// copy repeats the whole receipt, including the customer card slip.
			int Exemplare=1;
			if (Common_Settings.getInstance().isUnbar_Prt2() && Printer.getInstance().payTerminalDataPool.isPayCard()) {
				Exemplare=2;
			}

			do {

			// A header with three or more <BR> parts gets a title line sized by its length plus
			// centered body lines. A shorter header is printed as one centered block with <BR>
			// turned into newlines.
			String[] flines = Header.split("<BR>");

			if (flines.length > 2) {
					// A title under 20 characters uses size code 2 (font 40) and 20 to 22
					// characters use size 1 (font 33). Longer titles use size 0 (font 25),
					// right-aligned. For example, a 21-character name prints at font 33.
					if (flines[0].length() < 20) {
						write(IntCharReplace(flines[0]) + "\n", 2, 1,true);
					}
					else if (flines[0].length() < 23) {
						write(IntCharReplace(flines[0]) + "\n", 1, 1,true);
					}
					else {
						write(IntCharReplace(flines[0]) + "\n", 0, 2,true);
					}

					for (int i = 1; i < flines.length; i++) {
						write(IntCharReplace(flines[i]) + "\n", 0, 1,false);
					}
				} else {
					sFontSize=Header.replace("<BR>","\n");

					write(sFontSize,0,1,false);
				}

				// With the QR at the top, an empty line always precedes the QR block, even when
				// both QR and QRInfo are empty. Bottom placement is handled after the tax table.
				if (!Common_Settings.getInstance().isPrt_QR_Bottom()) {
					write("\n", 0, 1, false);
					if (!QR.equals("")) {
						PrintQR(QR);
					}
					if (!QRInfo.equals("")) {
						write(IntCharReplace(QRInfo), 0,1,false);
					}
				}

				// These lines need at least five § fields in the header data. With fewer, the
				// index access throws, the catch logs it and the receipt stops there.
				write("\nTisch: " + IntCharReplace(prt_Place) + "\n", 0,0,true);
				write("BelegNum: " + result[2] + "\n", 0,0,true);
				write("Datum: " + result[4] + "\n", 0,0,true);
				write("Kassa: " + Common_Settings.getInstance().getKassaID() + "\n\n", 0,0,true);

				// The column headings are 29 characters wide on narrow paper and 44 on wide paper.
				if (FontSize57mm) {
					write("Mng Bezeichnung  Preis  Summe\n",0,1,false);
					write("=============================\n",0,1,false);
				} else //-------- 80mm Paper ---------------
				{
					write("Mng Bezeichnung                Preis   Summe\n",0,1,false);
					write("============================================\n",0,1,false);
				}

				for (JournalDetail JD : Printer.getInstance().payTerminalDataPool.getJournalData()) {
					// Unit price scaled by (1 - Discount1 / 100); the line total multiplies this
					// unscaled-by-rounding value by Qty, and formatting rounds only at print time.
					double dPrice = JD.PriceVK;
					if (JD.Discount1 != 0) {
						dPrice *= (1 - JD.Discount1 / 100);
					}
					// Example with Qty 2 and price 3.5: "  2 ", then the name at width 25, then "
					// 3.50" and "   7.00". Wide paper keeps all of this on one line, while narrow
					// paper breaks after the name so price and total share the next line.
					write(String.format("%3.0f", JD.Qty) + " ",0,0,false); //String txt,int TextSize, int align,boolean bold 
					if (FontSize57mm) {
						write(StringFormat.getFillStringPast(IntCharReplace(JD.MaterialName),25)+"\n",0,0,false);
						write(String.format("%5.2f", dPrice),0,2,false);
					} else {
						write(StringFormat.getFillStringPast(IntCharReplace(JD.MaterialName),25),0,0,false);
						write(String.format("%5.2f", dPrice)+" ",0,2,false);
					}
					write(String.format("%7.2f", dPrice * JD.Qty) + "\n",0,2,false);
				}

				if (FontSize57mm) {
					write("=============================\n",0,1,false);
					write("Summe:",0,0,false);
					// The total is the result[3] string as received, placed at width 8 (12 on wide
					// paper) with size code 2. The payment name follows only when PayID is not
					// "BAR".
					write(StringFormat.getFillStringPre(result[3], 8) + " Euro\n",2,2,false);
					if (!Printer.getInstance().payTerminalDataPool.getJournalPayment().PayID.equals("BAR")) {
						write(Printer.getInstance().payTerminalDataPool.getJournalPayment().PayName +"\n",1,1,false);
					}
					write("\n", 0, 0,false);
					write("MwSt%  Netto   MwSt Brutto\n",0,1,false);
					// Each tax group is stored as rate, tax, net, gross but printed as rate, net,
					// tax, gross to match the heading. For example, fields 5 to 8 = "20", "1,00",
					// "5,00", "6,00" print as 20%, 5,00, 1,00, 6,00. A group with fewer than four
					// fields throws into the catch.
					for (int i = 5; i < result.length; i += 4) {
						write(StringFormat.getFillStringPre(result[i],2) + "% ",0,1,false);
						write(StringFormat.getFillStringPre(result[i + 2],6) + " ",0,1,false);
						write(StringFormat.getFillStringPre(result[i + 1],6) + " ",0,1,false);
						write(StringFormat.getFillStringPre(result[i + 3],6) + "\n",0,1,false);
					}
				} else // 80mm Paper
				{
					write("============================================\n",0,1,false);
					write("Summe:        ",0,0,false);
					write(StringFormat.getFillStringPre(result[3], 12) + " Euro\n",2,2,false);
					if (!Printer.getInstance().payTerminalDataPool.getJournalPayment().PayID.equals("BAR")) {
						write(Printer.getInstance().payTerminalDataPool.getJournalPayment().PayName +"\n",1,1,false);
					}

					write("\n", 0, 0,false);
					write("MwSt%    Netto     MwSt   Brutto\n",0,1,false);
					for (int i = 5; i < result.length; i += 4) {
						write(StringFormat.getFillStringPre(result[i],4) + "% ",0,1,false);
						write(StringFormat.getFillStringPre(result[i + 2],8) + " ",0,1,false);
						write(StringFormat.getFillStringPre(result[i + 1],8) + " ",0,1,false);
						write(StringFormat.getFillStringPre(result[i + 3],8) + "\n",0,1,false);
					}
				}

				if (Common_Settings.getInstance().isPrt_QR_Bottom()) {
					if (!QR.equals("")) {
						write("\n", 0,1,false);
						PrintQR(QR);
					}
					if (!QRInfo.equals("")) {
						write(IntCharReplace(QRInfo), 0,1,false);
					}
				}

				write("\nVielen Dank für\nIhren Besuch\n",1,1,false);
				// The tip text is printed only when the header data carried the tip marker, at
				// size code 2 and framed by blank lines.
				if (!Trinkgeldinfo.isEmpty()) {
					write("\n\n" + Trinkgeldinfo + "\n\n",2,1,false);
				}
				// The customer card slip is written before the cut, so it belongs to each copy.
				PrintPTAdd(FontSize57mm, PayTerminalBelegTyp.Customer);
				SunmiPrintHelper.getInstance().feedPaper();
				SunmiPrintHelper.getInstance().cutPaper();
				// The 2000 ms pause runs only between copies, never after the last one.
				Exemplare-=1;
				if (Exemplare>0) {
					SystemClock.sleep(2000);
				}
			} while (Exemplare>0);
			
			// The merchant slip prints once, after all copies. PrintPTAdd returns whether merchant
			// slips are enabled, not whether an entry was written, so this feed and cut follow the
			// setting alone.
			if (PrintPTAdd(FontSize57mm, PayTerminalBelegTyp.Merchant)) {
				//-- Paper cut required ---
				SunmiPrintHelper.getInstance().feedPaper();
				SunmiPrintHelper.getInstance().cutPaper();
			}

		} catch (Exception e) {
			// Any exception, including an index lookup past the header fields, ends the whole job
			// here. Text already sent stays on the paper, and no further feed or cut is issued.
			Log.e(TAG, "PrintBeleg" , e);
		}

	}

	/**
	 * Prints a table overview from the open journal rather than the payment pool. It uses the same
	 * header and item layout as PrintBeleg, but is dated with the current clock and totalled by
	 * getSUM_PriceBrutto. It ends in a TISCH INFO banner and opens no cash box and prints no QR,
	 * tax table or card slips.
	 */
	@Override
	public void PrintInfo() {
		String papersize = SunmiPrintHelper.getInstance().getPrinterPaper();
		String sFontSize = "";

		boolean FontSize57mm = (papersize.equals("58mm") || papersize.isEmpty());

		Log.d(TAG, "PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP");

		String Header = Common_Settings.getInstance().getPrintHeader();
		String prt_Place = Printer.getInstance().payTerminalDataPool.getPrt_Place();

		Log.d(TAG, "PrintBeleg");

		try {
			String[] flines = Header.split("<BR>");

			if (flines.length > 2) {
				if (flines[0].length() < 20) {
					write(IntCharReplace(flines[0]) + "\n", 2, 1, true);
				} else if (flines[0].length() < 23) {
					write(IntCharReplace(flines[0]) + "\n", 1, 1, true);
				} else {
					write(IntCharReplace(flines[0]) + "\n", 0, 2, true);
				}

				for (int i = 1; i < flines.length; i++) {
					write(IntCharReplace(flines[i]) + "\n", 0, 1, false);
				}
			} else {
				sFontSize = Header.replace("<BR>", "\n");

				write(sFontSize, 0, 1, false);
			}

			write("\nTisch: " + IntCharReplace(prt_Place) + "\n", 0, 0, true);
			write("Datum: " + DateDataFormat.getSQLDateTimeFormatted(Clock.getInstance().getNowTimeFormattedLong()) + "\n", 0, 0, true);
			write("Kassa: " + Common_Settings.getInstance().getKassaID() + "\n\n", 0, 0, true);

			if (FontSize57mm) {
				write("Mng Bezeichnung  Preis  Summe\n", 0, 1, false);
				write("=============================\n", 0, 1, false);
			} else //-------- 80mm Paper ---------------
			{
				write("Mng Bezeichnung                Preis   Summe\n", 0, 1, false);
				write("============================================\n", 0, 1, false);
			}

			// Items come from the journal's ALL list, so the slip shows the current journal
			// contents instead of a completed payment.
			for (JournalDetail JD : Common_Journal.getInstance().getShow(Common_Journal.ListType.ALL)) {
				double dPrice = JD.PriceVK;
				if (JD.Discount1 != 0) {
					dPrice *= (1 - JD.Discount1 / 100);
				}
				write(String.format("%3.0f", JD.Qty) + " ", 0, 0, false); //String txt,int TextSize, int align,boolean bold
				if (FontSize57mm) {
					write(StringFormat.getFillStringPast(IntCharReplace(JD.MaterialName), 25) + "\n", 0, 0, false);
					write(String.format("%5.2f", dPrice), 0, 2, false);
				} else {
					write(StringFormat.getFillStringPast(IntCharReplace(JD.MaterialName), 25), 0, 0, false);
					write(String.format("%5.2f", dPrice) + " ", 0, 2, false);
				}
				write(String.format("%7.2f", dPrice * JD.Qty) + "\n", 0, 2, false);
			}

			if (FontSize57mm) {
				write("=============================\n", 0, 1, false);
				write("Summe:", 0, 0, false);
				// The total is computed here from the journal and formatted with two decimals,
				// unlike PrintBeleg, which prints the total string taken from the header data.
				write(StringFormat.getFillStringPre(String.format("%.2f", Common_Journal.getInstance().getSUM_PriceBrutto(Common_Journal.ListType.ALL, true)), 8) + " Euro\n", 2, 2, false);
			} else // 80mm Paper
			{
				write("============================================\n", 0, 1, false);
				write("Summe:        ", 0, 0, false);
				write(StringFormat.getFillStringPre(String.format("%.2f", Common_Journal.getInstance().getSUM_PriceBrutto(Common_Journal.ListType.ALL, true)), 12) + " Euro\n", 2, 2, false);
			}

			write("\n==================\n", 1, 1, false);
			write("=== TISCH INFO ===\n", 1, 1, false);
			write("==================\n\n\n", 1, 1, false);

			SunmiPrintHelper.getInstance().feedPaper();
			SunmiPrintHelper.getInstance().cutPaper();

		} catch (Exception e) {
			Log.e(TAG, "PrintInfo", e);
		}
	}



	/**
	 * Prints a slip text supplied for the payment terminal, centered at size code 0, then feeds
	 * and cuts. It then blocks the calling thread for 1000 ms before returning.
	 */
	@Override
	public void PrintPTBeleg(String PT_Beleg) {

		String papersize =SunmiPrintHelper.getInstance().getPrinterPaper();

		boolean FontSize57mm =(papersize.equals("58mm") || papersize.isEmpty());


		Log.d(TAG, "PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP");
		Log.d(TAG, "Print PT Beleg");


		try {

			// Alignment is set on the helper before writing, and the write itself also passes
			// alignment 1.
			SunmiPrintHelper.getInstance().setAlign(1);

			write(IntCharReplace(PT_Beleg) + "\n", 0, 1,false);


			SunmiPrintHelper.getInstance().feedPaper();
            SunmiPrintHelper.getInstance().cutPaper();
            SystemClock.sleep(1000);

		} catch (Exception e) {
			// Only the exception message is logged here, without the stack trace, and no cut
			// follows.
			Log.e(TAG, "PrintBeleg --- Exception: " + e.getMessage());
		}

	}

	/**
	 * Prints a cancellation slip from the single terminal record in Common_PayData. Nothing is
	 * printed when the terminal has its own printer, or when there is no record. Nothing is
	 * printed either when both Brand and TransactionId are empty, or when the requested slip type
	 * is disabled in the settings.
	 */
	@Override
	public void PrintPTStorno(PayTerminalBelegTyp type) {
		if (Common_PayTerminal.getInstance().getHasPrinter()) {
			// PayTerminal druckt den Beleg selbst
		} else {
			if (Common_PayData.getInstance().getPTData() == null || (Common_PayData.getInstance().getPTData().Brand.isEmpty() && Common_PayData.getInstance().getPTData().TransactionId.isEmpty())) {
				// Keine Daten vorhanden
			} else {
					boolean Print = true;
				if (type==PayTerminalBelegTyp.Customer && !Common_PayTerminal.getInstance().getPrintKundenbeleg()) {
					Print = false;
						// Nicht gewünscht Kundenbeleg;
				}
				if (type==PayTerminalBelegTyp.Merchant && !Common_PayTerminal.getInstance().getPrintHaendlerbeleg()) {
					Print = false;
						// Nicht gewünscht Händlerbeleg;
				}
				if (Print) {
					String papersize =SunmiPrintHelper.getInstance().getPrinterPaper();
					boolean FontSize57mm =(papersize.equals("58mm") || papersize.isEmpty());

					// Merchant slips wait 5000 ms before their heading, the same pause PrintPTAdd
					// uses.
					if (type==PayTerminalBelegTyp.Customer) {
						write("\n", 1, 0, false);
						write("KUNDENBELEG\n", 1, 1, false);
					} else {
						SystemClock.sleep(5000);
						write("\n", 1, 0, false);
						write("HÄNDLERBELEG\n", 1, 1, false);
					}
					// Unlike the sale slip, receipt, transaction, card, authorisation and VU
					// numbers appear only when non-empty. The wide layout differs mainly by
					// centering the field lines.
					if (FontSize57mm) {
						write("======================\n",1,1, false);
						// The label is centered in 29 characters and followed directly by the
						// date, spacing and time on one line.
						write(StringFormat.getFillStringCenter("Stornierung",29),0,0, false);
						write(DateDataFormat.getDatum(Common_PayData.getInstance().getPTData().TransactionDate),0,0, false);
						write("           ",0,0, false);
						write(DateDataFormat.getZeit(Common_PayData.getInstance().getPTData().TransactionDate),0,0, false);
						write("\n",0,0, false);
						write("T-ID:",0,0, false);
						write(StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().TerminalID,24)+"\n",0,0, false);
						if (!Common_PayData.getInstance().getPTData().ReceiptNo.isEmpty()) {
							write("Beleg-Nr.: ",0,0, false);
							write(StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().ReceiptNo,18)+"\n",0,0, false);
						}
						if (!Common_PayData.getInstance().getPTData().TransactionId.isEmpty()) {
							write("TA-Nr: "+StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().TransactionId,22)+"\n",0,0, false);
						}
						if (!Common_PayData.getInstance().getPTData().Brand.isEmpty()) {
							write(Common_PayData.getInstance().getPTData().Brand+"\n",1,1, false);
						}
						// The amount is right-aligned in 10 characters with two decimals, so 12.5
						// gives "     12.50", and the currency follows at width 4.
						write("Betrag: "+String.format("%10.2f",Common_PayData.getInstance().getPTData().Amount)+StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().Currency,4)+"\n",1,1, false);
						write("AID:",0,0, false);
						write(StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().ApplicationIdentifier,25)+"\n",0,0, false);
						if (!Common_PayData.getInstance().getPTData().Contactless.isEmpty()) {
							write(Common_PayData.getInstance().getPTData().Contactless+"\n",0,1, false);
						}
						if (!Common_PayData.getInstance().getPTData().CardNumber.isEmpty()) {
							write("Kartennr.: "+StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().CardNumber,18)+"\n",0,0, false);
						}
						if (!Common_PayData.getInstance().getPTData().Authnr.isEmpty()) {
							write("Autnr: "+StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().Authnr,21)+"\n",0,0, false);
						}
						if (!Common_PayData.getInstance().getPTData().VUNumber.equals("")) {
							write("VU-Nummer: "+StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().VUNumber,18)+"\n",0,0, false);
						}
					}
					else
					{
						write("=================================\n",1,1, false);
						write(StringFormat.getFillStringCenter("Stornierung",29),0,0, false);
						write(DateDataFormat.getDatum(Common_PayData.getInstance().getPTData().TransactionDate),0,0, false);
						write("            ",0,0, false);
						write(DateDataFormat.getZeit(Common_PayData.getInstance().getPTData().TransactionDate),0,0, false);
						write("\n",0,0, false);
						write("T-ID:",0,1, false);
						write(StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().TerminalID,24)+"\n",0,1, false);
						if (!Common_PayData.getInstance().getPTData().ReceiptNo.isEmpty()) {
							write("Beleg-Nr.: ",0,1, false);
							write(StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().ReceiptNo,18)+"\n",0,1, false);
						}
						if (!Common_PayData.getInstance().getPTData().TransactionId.isEmpty()) {
							write("TA-Nr: "+StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().TransactionId,22)+"\n",0,1, false);
						}
						if (!Common_PayData.getInstance().getPTData().Brand.isEmpty()) {
							write(Common_PayData.getInstance().getPTData().Brand+"\n",1,1, false);
						}
						write("Betrag: "+String.format("%10.2f",Common_PayData.getInstance().getPTData().Amount)+StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().Currency,4)+"\n",1,1, false);
						write("AID:",0,1, false);
						write(StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().ApplicationIdentifier,25)+"\n",0,1, false);
						if (!Common_PayData.getInstance().getPTData().Contactless.isEmpty()) {
							write(Common_PayData.getInstance().getPTData().Contactless+"\n",0,1, false);
						}
						if (!Common_PayData.getInstance().getPTData().CardNumber.isEmpty()) {
							write("Kartennr.: "+StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().CardNumber,18)+"\n",0,1, false);
						}
						if (!Common_PayData.getInstance().getPTData().Authnr.isEmpty()) {
							write("Autnr: "+StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().Authnr,21)+"\n",0,1, false);
						}
						if (!Common_PayData.getInstance().getPTData().VUNumber.equals("")) {
							write("VU-Nummer: "+StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().VUNumber,18)+"\n",0,1, false);
						}
					}
					SunmiPrintHelper.getInstance().feedPaper();
					SunmiPrintHelper.getInstance().cutPaper();
				}

			}
		}
	}

	/**
	 * Prints a terminal balance slip with the terminal ID, date, time and amount of the current
	 * record, in one layout for every paper width. It is skipped when the terminal prints for
	 * itself, or when there is no record or its Brand is empty.
	 */
	@Override
	public void PrintPTBalance() {
		if (Common_PayTerminal.getInstance().getHasPrinter()) {
			// keinen Bondruck von PayTerminal
		} else {
			if (Common_PayData.getInstance().getPTData() == null || Common_PayData.getInstance().getPTData().Brand.isEmpty()) {
				// Keine Daten
			} else {
				write("\n", 1, 0, false);
				write("Kassaschnitt\n", 1, 1, false);

				write("======================\n",1,1, false);
				write("T-ID:",0,0, false);
				write(StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().TerminalID,24)+"\n",0,0, false);
				write(DateDataFormat.getDatum(Common_PayData.getInstance().getPTData().TransactionDate),0,0, false);
				write("           ",0,0, false);
				write(DateDataFormat.getZeit(Common_PayData.getInstance().getPTData().TransactionDate),0,0, false);
				write("\n",0,0, false);
				write("Betrag: "+String.format("%10.2f",Common_PayData.getInstance().getPTData().Amount)+StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().Currency,4)+"\n",1,1, false);
				write("\n\n\n",1,1, false);

				SunmiPrintHelper.getInstance().feedPaper();
				SunmiPrintHelper.getInstance().cutPaper();
			}
		}
	}

	/**
	 * Every QR code in this class goes through here or through QRTest, both with the fixed
	 * arguments 3 and 3.
	 */
	@Override
	public void PrintQR(String QR) {
		SunmiPrintHelper.getInstance().printQr(QR,3,3);
	}

	@Override
	public void PrinterInit() {



		return;
	}

	@Override
	public void Close() {


	}

	/**
	 * Opens the drawer by sending a fixed raw byte sequence, whereas PrintBeleg uses the helper's
	 * openCashBox instead.
	 */
	@Override
	public void openDrawer() {
		SunmiPrintHelper.getInstance().sendRawData(new byte[]{0x10,0x14,00,00,00});
	}



	/**
	 * Collects printer details as "Name:value" strings between a "Sunmi Info" first line and an
	 * "--- End Info ---" last line; the paper size appears twice.
	 */
	@Override
	public ArrayList<String> getInfo()
	{
		ArrayList<String> liste = new ArrayList<>();
		liste.add("Sunmi Info");

		liste.add("PrinterPaper:" + SunmiPrintHelper.getInstance().getPrinterPaper());
		liste.add("PrinterSerialNo:" + SunmiPrintHelper.getInstance().getPrinterSerialNo());
		liste.add("DeviceModel:" + SunmiPrintHelper.getInstance().getDeviceModel());
		liste.add("PrinterVersion:" + SunmiPrintHelper.getInstance().getPrinterVersion());

		liste.add("PrinterPaper:" + SunmiPrintHelper.getInstance().getPrinterPaper());
		liste.add("BlackLabelMode:" + SunmiPrintHelper.getInstance().isBlackLabelMode());
		liste.add("LabelMode:" + SunmiPrintHelper.getInstance().isLabelMode());



		liste.add("--- End Info ---");
		return liste;
	}

	/**
	 * Writes one card slip of the given type for each pool entry with a non-empty Brand and skips
	 * entries without a brand. Returns true when the slip type is enabled in the settings, even if
	 * no entry was written; false means nothing was written.
	 */
	private boolean PrintPTAdd(boolean FontSize57mm,PayTerminalBelegTyp type) {

		boolean Print =true;
		if (type==PayTerminalBelegTyp.Customer && !Common_PayTerminal.getInstance().getPrintKundenbeleg()) {
			Print = false;
			// Nicht gewünscht Kundenbeleg;
		}
		if (type==PayTerminalBelegTyp.Merchant && !Common_PayTerminal.getInstance().getPrintHaendlerbeleg()) {
			Print = false;
			// Nicht gewünscht Händlerbeleg;
		}

		if (Print) {
			// Every entry with a brand gets its own heading and, for merchant slips, its own 5000
			// ms pause, but no cut between entries.
			for (PayTerminalData PTD : Printer.getInstance().payTerminalDataPool.getDatas()) {
				if (!PTD.Brand.isEmpty()) {

					if (type==PayTerminalBelegTyp.Customer) {
						write("\n", 1, 0, false);
						write("KUNDENBELEG\n", 1, 1, false);
					} else {
						SystemClock.sleep(5000);
						write("\n", 1, 0, false);
						write("HÄNDLERBELEG\n", 1, 1, false);
					}
					if (FontSize57mm) {
						write("======================\n",1,1, false);
						write(StringFormat.getFillStringCenter("Verkauf",29),0,0, false);
						write(DateDataFormat.getDatum(PTD.TransactionDate),0,0, false);
						write("           ",0,0, false);
						write(DateDataFormat.getZeit(PTD.TransactionDate),0,0, false);
						write("\n",0,0, false);
						write("T-ID:",0,0, false);
						write(StringFormat.getFillStringPre(PTD.TerminalID,24)+"\n",0,0, false);
						// Receipt, transaction, card and authorisation numbers print even when
						// empty; only Contactless and VUNumber are conditional here.
						write("Beleg-Nr.: ",0,0, false);
						write(StringFormat.getFillStringPre(PTD.ReceiptNo,18)+"\n",0,0, false);
						write("TA-Nr: "+StringFormat.getFillStringPre(PTD.TransactionId,22)+"\n",0,0, false);

						write(PTD.Brand+"\n",1,1, false);
						write("Betrag: "+String.format("%10.2f",PTD.Amount)+StringFormat.getFillStringPre(PTD.Currency,4)+"\n",1,1, false);
						write("AID:",0,0, false);
						write(StringFormat.getFillStringPre(PTD.ApplicationIdentifier,25)+"\n",0,0, false);
						if (!PTD.Contactless.isEmpty()) {
							write(PTD.Contactless+"\n",0,1, false);
						}
						write("Kartennr.: "+StringFormat.getFillStringPre(PTD.CardNumber,18)+"\n",0,0, false);
						write("Autnr: "+StringFormat.getFillStringPre(PTD.Authnr,21)+"\n",0,0, false);
						if (!PTD.VUNumber.equals("")) {
							write("VU-Nummer: "+StringFormat.getFillStringPre(PTD.VUNumber,18)+"\n",0,0, false);
						}
					}
					else
					{
						write("=================================\n",1,1, false);
						write(StringFormat.getFillStringCenter("Verkauf",29),0,0, false);
						write(DateDataFormat.getDatum(PTD.TransactionDate),0,0, false);
						write("            ",0,0, false);
						write(DateDataFormat.getZeit(PTD.TransactionDate),0,0, false);
						write("\n",0,0, false);
						write("T-ID:",0,1, false);
						write(StringFormat.getFillStringPre(PTD.TerminalID,24)+"\n",0,1, false);
						write("Beleg-Nr.: ",0,1, false);
						write(StringFormat.getFillStringPre(PTD.ReceiptNo,18)+"\n",0,1, false);
						write("TA-Nr: "+StringFormat.getFillStringPre(PTD.TransactionId,22)+"\n",0,1, false);

						write(PTD.Brand+"\n",1,1, false);
						write("Betrag: "+String.format("%10.2f",PTD.Amount)+StringFormat.getFillStringPre(PTD.Currency,4)+"\n",1,1, false);
						write("AID:",0,1, false);
						write(StringFormat.getFillStringPre(PTD.ApplicationIdentifier,25)+"\n",0,1, false);
						if (!PTD.Contactless.isEmpty()) {
							write(PTD.Contactless+"\n",0,1, false);
						}
						write("Kartennr.: "+StringFormat.getFillStringPre(PTD.CardNumber,18)+"\n",0,1, false);
						write("Autnr: "+StringFormat.getFillStringPre(PTD.Authnr,21)+"\n",0,1, false);
						if (!PTD.VUNumber.equals("")) {
							write("VU-Nummer: "+StringFormat.getFillStringPre(PTD.VUNumber,18)+"\n",0,1, false);
						}
					}
				}
			}
		}
		return Print;
	}


	/**
	 * Returns its argument unchanged, so text passed through it reaches the printer as is.
	 */
	private String IntCharReplace(String pString) {
		String result;
        result=pString;
		return result;
	}

	@Override
	public PrinterTyp getPrinterTyp() {
		return null;
	}

}
