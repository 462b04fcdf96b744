/*
 * Lays out and prints sales receipts, table summaries, card-terminal slips, cancellation and
 * balance slips on a printer driven through the iMinPrintHelper singleton, and reports that
 * printer's settings. Each print method first calls isPrinterDocked, which blocks until the
 * printer reports status 0 or 30 seconds pass, and checks whether the paper type is 58 to choose
 * the narrow layout. It then builds text from the shared Printer, Common_Settings, Common_Journal
 * and Common_PayData singletons. All text goes out through the private write and writeFix helpers,
 * which turn a style number of 0, 1 or 2 into a printText or printTextFix size argument. Each
 * document ends with feedPaper followed by partialCut.
 */
package at.solsavio.printer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import at.solsavio.buildver.Clock;
import at.solsavio.connect.db.DateDataFormat;
import at.solsavio.define.JournalDetail;
import at.solsavio.define.PayTerminalData;
import at.solsavio.payterminal.payenums.PayTerminalBelegTyp;
import at.solsavio.printer.Helper.iMinPrintHelper;
import at.solsavio.printer.util.ConState;
import at.solsavio.printer.util.PrinterTyp;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.db.StringFormat;

import java.util.ArrayList;

/**
 * Keeps no printer state of its own apart from the Context used for toasts; every printer call
 * goes through iMinPrintHelper.getInstance(), so all instances share one helper.
 */
public class iMinPrinter extends BasePrintUtil implements PrinterInterface {
	private static final String TAG = iMinPrinter.class.getSimpleName();

	/**
	 * Used only to show the waiting toasts posted from isPrinterDocked.
	 */
	private final Context _context;

	/**
	 * Rebinds the shared helper's service only when it is bound to a different Context, so
	 * creating several printers with the same Context does not reinitialise it. It then upgrades
	 * the helper's status from CheckiMinPrinter to FoundiMinPrinter if the service reports a
	 * non-empty version or, failing that, a paper type above 0; any other status is left as it is.
	 */
	iMinPrinter(final Context context) {
		super(context);

		_context = context;

        if (context != iMinPrintHelper.getInstance().getContext())
        {
            iMinPrintHelper.getInstance().initPrinterService(context);
        }

        if (iMinPrintHelper.getInstance().iMinStatus == iMinPrintHelper.CheckiMinPrinter)
        {
            if (!iMinPrintHelper.getInstance().getServiceVersion().isEmpty())
            {
                iMinPrintHelper.getInstance().iMinStatus = iMinPrintHelper.FoundiMinPrinter;
            }
            else
            {
                if (iMinPrintHelper.getInstance().getPrinterPaperType() > 0) iMinPrintHelper.getInstance().iMinStatus = iMinPrintHelper.FoundiMinPrinter;
            }
        }
	}

	/**
	 * Reports Connect unconditionally, without asking the helper; readiness is instead checked by
	 * isPrinterDocked at the start of each print.
	 */
	@Override
	public ConState IsConnected(boolean showToast) {
		return ConState.Connect;
	}

    @Override
    public void Close() {

    }

    /**
     * Prints the detected paper type value, then a set of alignment, bold and underline samples
     * and four ruler lines at sizes 18, 23, 30 and 39. Each ruler line starts with the size it is
     * printed at, and its digits continue the column count, so a line that wraps shows where the
     * width ends; the 58 branch uses shorter rulers than the other paper type.
     */
    @Override
	public void Test() {
		isPrinterDocked();

		iMinPrintHelper.getInstance().printText(iMinPrintHelper.getInstance().getPrinterPaperType() + "\n", 30,1,false,false);

		if (iMinPrintHelper.getInstance().getPrinterPaperType() == 58) {
			iMinPrintHelper.getInstance().printText("10 Verbindung .... OKAY", 30, 1, true, false);
			iMinPrintHelper.getInstance().printText("Left", 38,0,false,false);
            iMinPrintHelper.getInstance().printText("Center", 38,1,false,false);
            iMinPrintHelper.getInstance().printText("Right", 38,2,false,false);
            iMinPrintHelper.getInstance().printText("Bold", 38,0,true,false);
            iMinPrintHelper.getInstance().printText("UnderLine", 38,0,true,true);
            iMinPrintHelper.getInstance().printText("18 456789012345678901234567890123456789", 18,0,false,false);
            iMinPrintHelper.getInstance().printText("23 456789012345678901234567890", 23,0,false,false);
            iMinPrintHelper.getInstance().printText("30 45678901234567890123", 30,0,false,false);
            iMinPrintHelper.getInstance().printText("39 456789012345678", 39,0,false,false);
		} else {
			iMinPrintHelper.getInstance().printText("10 Verbindung .... OKAY", 30, 1, true, false);
			iMinPrintHelper.getInstance().printText("Left", 38,0,false,false);
            iMinPrintHelper.getInstance().printText("Center", 38,1,false,false);
            iMinPrintHelper.getInstance().printText("Right", 38,2,false,false);
            iMinPrintHelper.getInstance().printText("Bold", 38,0,true,false);
            iMinPrintHelper.getInstance().printText("UnderLine", 38,0,true,true);
            iMinPrintHelper.getInstance().printText("18 45678901234567890123456789012345678901234567890123456", 18,0,false,false);
            iMinPrintHelper.getInstance().printText("23 4567890123456789012345678901234567890123", 23,0,false,false);
            iMinPrintHelper.getInstance().printText("30 456789012345678901234567890123", 30,0,false,false);
            iMinPrintHelper.getInstance().printText("39 45678901234567890123456", 39,0,false,false);
		}

		iMinPrintHelper.getInstance().feedPaper();
		iMinPrintHelper.getInstance().partialCut();
	}

    /**
     * Prints a fixed sample payload with the same 3,3 arguments that PrintQR uses, then feeds and
     * cuts.
     */
    @Override
    public void QRTest() {

        iMinPrintHelper.getInstance().printQr("_R1-AT0_DEMO-CASH-BOX426_776747_2015-10-14T18:20:24_26,62_0,00_0,98_14,98_46,92_BGKWKMGNVAXG4===_8645153189157718879_BGKWKMGNVAXG4===_GMYHVVM6XUB6R5CIJT43U7QQ4X6T2QBNSILC5537EGAY2RDTUYCV56MQMR3UYZAA5OV27X2VCYXVSOCW5XPHQ3UUWOZOPJLPQL4YXOQ=",3,3);
        iMinPrintHelper.getInstance().feedPaper();
        iMinPrintHelper.getInstance().partialCut();
    }


    @Override
    public void PrinterInit() {

    }

    @Override
    public PrinterTyp getPrinterTyp() {
        return null;
    }

    /**
     * Decodes with ISO-8859-1, which maps each byte to the character with the same code 0 to 255,
     * so the byte count equals the character count; the string is then printed like write(String).
     */
    @Override
    public void write(byte[] data) {
		write(new String(data, java.nio.charset.StandardCharsets.ISO_8859_1));
	}

	/**
	 * Raw writes always use size argument 40 and left alignment (0), with true as the fourth
	 * printText argument.
	 */
	@Override
	public void write(String data) {
		iMinPrintHelper.getInstance().printText(data, 40, 0, true, false);
	}

	/**
	 * Maps style 1 to size 30, style 2 to size 39 and any other value, including 0, to size 24.
	 * For example, write(title, 2, 1, true) becomes printText(title, 39, 1, true, false).
	 */
	private void write(String data, int fontstyle, int align, boolean newline) {
        switch (fontstyle)
        {
            case 1:
                iMinPrintHelper.getInstance().printText(data, 30, align, newline, false);
                break;
            case 2:
                iMinPrintHelper.getInstance().printText(data, 39, align, newline, false);
                break;
            default:
                iMinPrintHelper.getInstance().printText(data, 24, align, newline, false);
                break;
        }
	}

    /**
     * Same style-to-size mapping as write, but routed to printTextFix; the callers use it for
     * multi-line column blocks such as the item list, tax table and card data, where the padding
     * must stay aligned.
     */
    private void writeFix(String data, int fontstyle, int align, boolean newline) {
        switch (fontstyle)
        {
            case 1:
                iMinPrintHelper.getInstance().printTextFix(data, 30, align, newline, false);
                break;
            case 2:
                iMinPrintHelper.getInstance().printTextFix(data, 39, align, newline, false);
                break;
            default:
                iMinPrintHelper.getInstance().printTextFix(data, 24, align, newline, false);
                break;
        }
    }

	/**
	 * Opens the drawer, then prints the customer receipt once, or twice for card payments when the
	 * setting is on, pausing 2 seconds between copies. After that it prints any merchant card
	 * slips. Receipt number, total and tax rows come from the '§'-separated header data of the
	 * pay-terminal data pool; item lines come from its journal data. Any exception is logged and
	 * ends the print.
	 */
	@Override
	public void PrintBeleg() {

		boolean Small = false;
        isPrinterDocked();

        // Paper type 58 selects the narrow layout; any other value, including 0 or an unknown
        // type, uses the wide layout.
        if (iMinPrintHelper.getInstance().getPrinterPaperType() == 58) Small = true;

		// The drawer is opened before the printer starts on the text, and only once, even when two
		// copies follow.
		iMinPrintHelper.getInstance().openDrawer();

		Log.d(TAG, "PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP");
		String Header = Common_Settings.getInstance().getPrintHeader();
		String temp = Printer.getInstance().payTerminalDataPool.getPrt_HeaderData();
		String Place = Printer.getInstance().payTerminalDataPool.getPrt_Place();
		String Privilege = "";
        String QR = "";
        String Footer = "";

		// The marker "§+<>+§" is 6 characters long, hence index + 6. The privilege text runs up to
		// the next '§', and everything from the marker on is cut off temp. This happens before the
		// footer search, so a footer marker placed after the privilege marker is lost. For
		// example, "H§-<>-§F§Q§+<>+§P" yields Privilege "P" and leaves temp "H§-<>-§F§Q".
		int index = temp.indexOf("§+<>+§");
		if (index != -1) {
			Privilege = temp.substring(index + 6).split("§", -1)[0];
			temp = temp.substring(0, index);
		}
		index = temp.indexOf("§-<>-§");
		if (index != -1) {
			Footer = temp.substring(index + 6);
			temp = temp.substring(0, index);

			// The footer section holds the footer text and the QR payload separated by the first
			// '§'. Continuing the example, "F§Q" gives Footer "F" and QR "Q".
			index = Footer.indexOf("§");
			QR = Footer.substring(index + 1);
			Footer = Footer.substring(0, index);
		}
		// What remains is split positionally: TA[2] is printed as the receipt number, TA[3] as the
		// total, and from TA[5] on every four fields form one tax row. A missing field raises an
		// exception that the catch below logs.
		String[] TA = temp.split("§");

		Log.d(TAG, "PrintBeleg");
		try {
			// card payments may be printed a second time
			int copies = (Common_Settings.getInstance().isUnbar_Prt2() && Printer.getInstance().payTerminalDataPool.isPayCard()) ? 2 : 1;

			// One pass prints one complete customer copy ending in a cut; copies counts the passes
			// still to go.
			while (true) {
			    String[] sHeader = Header.split("<BR>");

                // With three or more "<BR>"-separated header lines, the first line is printed
                // larger the shorter it is: under 19 characters with style 2, under 23 with style
                // 1, otherwise with style 0 and alignment 2. A 12-character name gets style 2.
                // Shorter headers are printed in one block with line breaks.
                if (sHeader.length > 2)
                {
                    if (sHeader[0].length() < 19)
                        write(IntCharReplace(sHeader[0]), 2, 1, true);
                    else if (sHeader[0].length() < 23)
                        write(IntCharReplace(sHeader[0]), 1, 1, true);
                    else
                        write(IntCharReplace(sHeader[0]), 0, 2, true);

                    String sz = "";

                    for (int i = 1; i < sHeader.length; i++)
                        sz += IntCharReplace(sHeader[i]) + "\n";

                    write(sz, 0, 1, false);
                }
                else
                    write(Header.replace("<BR>", "\n"), 0, 1, false);

                // The QR code and footer go either here, above the receipt details, or after the
                // tax table, depending on isPrt_QR_Bottom; exactly one of the two blocks runs.
                if(!Common_Settings.getInstance().isPrt_QR_Bottom())
                {
                    if(!QR.equals("")) PrintQR(QR);
                    if (!Footer.equals("")) write(IntCharReplace(Footer), 0, 1, false);
                }

				write("", 0, 0, false);

				// Table, receipt number, current date and till ID are joined into one block so
				// that they print in a single write.
				String szGes = "Tisch: " + IntCharReplace(Place) + "\n";

				szGes += "BelegNum: " + TA[2] + "\n";

				szGes += "Datum: " + DateDataFormat.getSQLDateTimeFormatted(Clock.getInstance().getNowTimeFormattedLong()) + "\n";

				szGes += "Kassa: " + Common_Settings.getInstance().getKassaID();

				write(szGes, 0, 0, true);

				// The narrow heading starts with a line break and has a shorter rule, matching the
				// 30-column name padding used for narrow item lines.
				if (Small)
					write("\nMng Bezeichnung    Preis   Summe\n" + "=============================", 0, 1, false);
				else
					write("Mng Bezeichnung                                    Preis   Summe\n" + "============================================", 0, 1, false);

				double val = 0;
				String szTemp = "";
				// In each item, a non-zero Discount1 is applied as a percentage. For example,
				// PriceVK 5.00 with Discount1 10 gives 5.00 * 0.9 = 4.50. With Qty 2, "%3.0f"
				// renders "  2", "%5.2f" renders " 4.50" and "%7.2f" renders the line sum "
				// 9.00".
				for (JournalDetail jd : Printer.getInstance().payTerminalDataPool.getJournalData()) {
					val = jd.PriceVK;
					if (jd.Discount1 != 0) val = jd.PriceVK * (1 - jd.Discount1 / 100);
					// On narrow paper each item is written at once as a name line plus a
					// right-aligned price line, and szTemp is cleared. The wide branch instead
					// accumulates all items into szTemp with a newline after each.
					if (Small) {
						szTemp += String.format("%3.0f", jd.Qty) + " ";
						szTemp += StringFormat.getFillStringPast(IntCharReplace(jd.MaterialName), 30);
						write(szTemp, 0, 0, false);
						szTemp = "";

						szTemp += String.format("%5.2f", val) + " ";
						szTemp += String.format("%7.2f", val * jd.Qty);
						write(szTemp, 0, 2, false);
						szTemp = "";
					} else {
						szTemp += String.format("%3.0f", jd.Qty) + " ";
						szTemp += StringFormat.getFillStringPast(IntCharReplace(jd.MaterialName), 36) + "\n";
						szTemp += String.format("%5.2f", val) + " ";
						szTemp += String.format("%7.2f", val * jd.Qty);
						szTemp += "\n";
					}
				}

				// Only the wide layout leaves text in szTemp. The last character, the trailing
				// newline, is removed so that the block does not end in an empty line; with no
				// items nothing is written.
				if (!szTemp.isEmpty()) writeFix(szTemp.substring(0, szTemp.length() - 1), 0, 2, false);


				if (Small) {
					write("=============================", 0, 1, false);

					// TA[3] is left-padded to 8 characters (12 in the wide layout) so the amount
					// lines up before " Euro".
					write("Summe: " + StringFormat.getFillStringPre(TA[3], 8) + " Euro", 1, 2, true);

					// Any payment whose PayID is not "BAR" also prints its payment name under the
					// total.
					if (!Printer.getInstance().payTerminalDataPool.getJournalPayment().PayID.equals("BAR")) write(Printer.getInstance().payTerminalDataPool.getJournalPayment().PayName, 1, 1, false);

					write("", 0, 1, false);

					write("MwSt%    Netto     MwSt   Brutto", 0, 1, false);

					String szTableAusg = "";

					// Each tax row prints TA[i] as the rate, TA[i+2] under Netto, TA[i+1] under
					// MwSt and TA[i+3] under Brutto. The index steps by 4 while i is below
					// TA.length, so a 9-field array gives exactly one row from TA[5] to TA[8].
					for (int i = 5; i < TA.length; i += 4) {
						szTableAusg = "";

						szTableAusg += StringFormat.getFillStringPre(TA[i], 4) + "% ";
						szTableAusg += StringFormat.getFillStringPre(TA[i + 2], 8);
						szTableAusg += StringFormat.getFillStringPre(TA[i + 1], 8) + " ";
						szTableAusg += StringFormat.getFillStringPre(TA[i + 3], 8);

						write(szTableAusg, 0, 1, false);
					}
				} else {
					write("============================================", 0, 1, false);

					write("Summe:        " + StringFormat.getFillStringPre(TA[3], 12) + " Euro", 2, 2, false);

					if (!Printer.getInstance().payTerminalDataPool.getJournalPayment().PayID.equals("BAR")) write(Printer.getInstance().payTerminalDataPool.getJournalPayment().PayName, 1, 1, false);

					// The wide layout collects the heading and every tax row into one string and
					// sends it through writeFix with the final newline removed, keeping the
					// columns aligned.
					String szTableAusg = "MwSt%    Netto     MwSt   Brutto\n";

					for (int i = 5; i < TA.length; i += 4) {
						szTableAusg += StringFormat.getFillStringPre(TA[i], 4) + "% ";
						szTableAusg += StringFormat.getFillStringPre(TA[i + 2], 8) + " ";
						szTableAusg += StringFormat.getFillStringPre(TA[i + 1], 8) + " ";
						szTableAusg += StringFormat.getFillStringPre(TA[i + 3], 8) + "\n";
					}

					writeFix(szTableAusg.substring(0, szTableAusg.length() - 1), 0, 1, false);
				}

                if(Common_Settings.getInstance().isPrt_QR_Bottom())
                {
                    if(!QR.equals("")) PrintQR(QR);
                    if (!Footer.equals("")) write(IntCharReplace(Footer), 0, 1, false);
                }

				write("", 1, 1, false);
				write("Vielen Dank f\u00FCr\nIhren Besuch\n", 1,1,false);

				// The privilege text is printed only when the header data contained the "§+<>+§"
				// marker, surrounded by blank lines and in style 2.
				if (!Privilege.equals("")) write("\n\n" + Privilege + "\n\n", 2,1,false);

				// Customer card slips are appended to every copy, before that copy's cut.
				PrintPTAdd(Small,PayTerminalBelegTyp.Customer);

				iMinPrintHelper.getInstance().feedPaper();
				iMinPrintHelper.getInstance().partialCut();

				// copies starts at 1 or 2, so the 2-second pause runs only between the first and
				// second copy, never after the last.
				copies--;
				if (copies <= 0) break;

				SystemClock.sleep(2000);
			}

			// Merchant slips are printed once, after all customer copies, and receive their own
			// feed and cut only when PrintPTAdd reports that the merchant setting allowed
			// printing.
			if (PrintPTAdd(Small,PayTerminalBelegTyp.Merchant))
			{

				iMinPrintHelper.getInstance().feedPaper();
				iMinPrintHelper.getInstance().partialCut();
			}

		} catch (Exception arse) {
			Log.e(TAG, "PrintBeleg",arse);
		}
	}

	/**
	 * Prints a slip for each pay-terminal entry with a non-empty Brand, labelled for the customer
	 * or merchant. It returns whether the matching setting allowed printing, which can be true
	 * even when every entry was skipped and nothing was printed. It neither feeds nor cuts; the
	 * caller does that.
	 */
	private boolean PrintPTAdd(boolean isSmall, PayTerminalBelegTyp payTerminalBelegTyp)
	{
		// Printing starts enabled, and each slip type is turned off only by its own setting, so a
		// slip type with no setting check stays enabled.
		boolean print = true;

		if (payTerminalBelegTyp == PayTerminalBelegTyp.Customer && !Common_PayTerminal.getInstance().getPrintKundenbeleg()) print = false;
		if (payTerminalBelegTyp == PayTerminalBelegTyp.Merchant && !Common_PayTerminal.getInstance().getPrintHaendlerbeleg()) print = false;

		if (print) {
			for (PayTerminalData pd: Printer.getInstance().payTerminalDataPool.getDatas())
			{
				if (pd.Brand.isEmpty()) continue;
				if (payTerminalBelegTyp == PayTerminalBelegTyp.Customer)
				{
					write("", 1, 0, false);
					write("KUNDENBELEG", 1, 1, false);
				}
				else
				{
					// Before each merchant slip the thread waits 5 seconds, so two card entries
					// add 10 seconds.
					SystemClock.sleep(5000);
					write("", 1, 0, false);
					write("HÄNDLERBELEG", 1, 1, false);
				}

				// The two layouts differ only in padding width (for example T-ID 21 against 24
				// characters) and in the styles passed to writeFix and write; the fields and their
				// order are the same.
				if (isSmall)
				{
					String szTemp = "";
					write("========================", 1, 1, false);
					szTemp = "Verkauf\n" + DateDataFormat.getDatum(pd.TransactionDate);
					szTemp += "         " + DateDataFormat.getZeit(pd.TransactionDate) + "\n";
					szTemp += "T-ID: " + StringFormat.getFillStringPre(pd.TerminalID, 21) + "\n";
					szTemp += "Beleg-Nr.: " + StringFormat.getFillStringPre(pd.ReceiptNo, 16) + "\n";
					szTemp += "TA-Nr: " + StringFormat.getFillStringPre(pd.TransactionId, 20);

					writeFix(szTemp, 0, 1, false);

					write(pd.Brand, 1,1,false);
					write("Betrag: " + String.format("%13.2f", pd.Amount ) + StringFormat.getFillStringPre(pd.Currency, 4), 1, 1, false);

					szTemp = "AID: " + StringFormat.getFillStringPre(pd.ApplicationIdentifier, 22) + "\n";
					if (!pd.Contactless.isEmpty()) szTemp += pd.Contactless + "\n";
					szTemp += "Kartennr.: " + StringFormat.getFillStringPre(pd.CardNumber, 16 ) + "\n";
					szTemp += "Autnr: " + StringFormat.getFillStringPre(pd.Authnr, 20) + "\n";
					if (!pd.VUNumber.isEmpty()) szTemp += "VU-Nummer: " + StringFormat.getFillStringPre(pd.VUNumber, 16 ) + "\n";

					writeFix(szTemp, 0, 1,false);
				}
				else
				{
					String szTemp = "";
					write("=================================", 1, 1, false);
					szTemp = "Verkauf\n" + DateDataFormat.getDatum(pd.TransactionDate);
					szTemp += "            " + DateDataFormat.getZeit(pd.TransactionDate) + "\n";
					szTemp += "T-ID: " + StringFormat.getFillStringPre(pd.TerminalID, 24) + "\n";
					szTemp += "Beleg-Nr.: " + StringFormat.getFillStringPre(pd.ReceiptNo, 19) + "\n";
					szTemp += "TA-Nr: " + StringFormat.getFillStringPre(pd.TransactionId, 23);

					writeFix(szTemp, 1, 1, false);

					szTemp = pd.Brand + "\n";
					szTemp += "Betrag: " + String.format("%21.2f", pd.Amount ) + StringFormat.getFillStringPre(pd.Currency, 4);

					write(szTemp, 1, 1, false);

					szTemp = "AID: " + StringFormat.getFillStringPre(pd.ApplicationIdentifier, 23) + "\n";
					if (!pd.Contactless.isEmpty()) szTemp += pd.Contactless + "\n";
					szTemp += "Kartennr.: " + StringFormat.getFillStringPre(pd.CardNumber, 19 ) + "\n";
					szTemp += "Autnr: " + StringFormat.getFillStringPre(pd.Authnr, 23 ) + "\n";
					if (!pd.VUNumber.equals("")) szTemp += "VU-Nummer: " + StringFormat.getFillStringPre(pd.VUNumber, 19) + "\n";

					writeFix(szTemp, 1, 1, false);
				}
			}
		}
		return print;
	}

	/**
	 * Prints a pro-forma table summary from the journal entries currently shown (ListType.ALL)
	 * instead of the pay-terminal pool. It has no receipt number, tax table, payment name, QR code
	 * or card slips, does not open the drawer, and ends with a "TISCH INFO" banner.
	 */
	@Override
	public void PrintInfo() {

		boolean Small = false;
        isPrinterDocked();

        if (iMinPrintHelper.getInstance().getPrinterPaperType() == 58) Small = true;

		Log.d(TAG, "PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP");
		String Header = Common_Settings.getInstance().getPrintHeader();

		String Place = Printer.getInstance().payTerminalDataPool.getPrt_Place();

		Log.d(TAG, "PrintBeleg");
		try {
			String[] sHeader = Header.split("<BR>");

			if (sHeader.length > 2)
			{
                // Same length thresholds as the receipt header, but a long first line stays
                // centered (alignment 1) here.
                if (sHeader[0].length() < 19)
                    write(IntCharReplace(sHeader[0]), 2, 1, true);
                else if (sHeader[0].length() < 23)
                    write(IntCharReplace(sHeader[0]), 1, 1, true);
                else
                    write(IntCharReplace(sHeader[0]), 0, 1, true);

                String sz = "";

                for (int i = 1; i < sHeader.length; i++) sz += IntCharReplace(sHeader[i]) + "\n";

                write(sz, 0, 1, false);
			}
			else
			{
                write(Header.replace("<BR>", "\n"), 0, 1, false);
			}

			String szGes = "Tisch: " + IntCharReplace(Place) + "\n";

			szGes += "Datum: " + DateDataFormat.getSQLDateTimeFormatted(Clock.getInstance().getNowTimeFormattedLong()) + "\n";

			szGes += "Kassa: " + Common_Settings.getInstance().getKassaID();

			write(szGes, 0, 0, true);

			if (Small)
				write("\nMng Bezeichnung    Preis   Summe\n" + "=============================", 0, 1, false);
			else
				write("Mng Bezeichnung                                    Preis   Summe\n" + "============================================", 0, 1, false);

			double val = 0;
			String szTemp = "";
			for (JournalDetail jd : Common_Journal.getInstance().getShow(Common_Journal.ListType.ALL)) {
				val = jd.PriceVK;
				if (jd.Discount1 != 0) val = jd.PriceVK * (1 - jd.Discount1 / 100);
				if (Small) {
					szTemp += String.format("%3.0f", jd.Qty) + " ";
					szTemp += StringFormat.getFillStringPast(IntCharReplace(jd.MaterialName), 30);
					write(szTemp, 0, 0, false);
					szTemp = "";

					szTemp += String.format("%5.2f", val) + " ";
					szTemp += String.format("%7.2f", val * jd.Qty);
					write(szTemp, 0, 2, false);
					szTemp = "";
				} else {
					szTemp += String.format("%3.0f", jd.Qty) + " ";
					szTemp += StringFormat.getFillStringPast(IntCharReplace(jd.MaterialName), 36) + "\n";
					szTemp += String.format("%5.2f", val) + " ";
					szTemp += String.format("%7.2f", val * jd.Qty);
					szTemp += "\n";
				}
			}

			if (!szTemp.isEmpty()) writeFix(szTemp.substring(0, szTemp.length() - 1), 0, 2, false);


			if (Small) {
				write("=============================", 0, 1, false);

				// The total is recomputed from the journal with getSUM_PriceBrutto instead of
				// being read from header data, formatted to 2 decimals and padded like the receipt
				// total.
				write("Summe: " + StringFormat.getFillStringPre(String.format("%.2f", Common_Journal.getInstance().getSUM_PriceBrutto(Common_Journal.ListType.ALL, true)), 8) + " Euro", 1, 2, true);
			} else {
				write("============================================", 0, 1, false);

				write("Summe:        " + StringFormat.getFillStringPre(String.format("%.2f", Common_Journal.getInstance().getSUM_PriceBrutto(Common_Journal.ListType.ALL, true)), 12) + " Euro", 2, 2, false);
			}

			write("\n=================\n=== TISCH INFO ===\n=================" , 1,1,false);

			iMinPrintHelper.getInstance().feedPaper();
			iMinPrintHelper.getInstance().partialCut();

		} catch (Exception arse) {
			Log.e(TAG, "PrintBeleg --- Exception: " + arse.getMessage());
		}
	}

	/**
	 * Prints text supplied by the payment terminal as a single centered block, then feeds, cuts
	 * and waits 1 second before returning.
	 */
	@Override
	public void PrintPTBeleg(String Text) {

		isPrinterDocked();

        // The paper type is read, but the result is not used, so the text layout is the same on
        // either paper width.
        iMinPrintHelper.getInstance().getPrinterPaperType();

		Log.d(TAG, "PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP");
		Log.d(TAG,"Print PT Beleg");

		try {
            iMinPrintHelper.getInstance().setCodeAlignment(1);

            write(IntCharReplace(Text), 0, 1, false);

			iMinPrintHelper.getInstance().feedPaper();
			iMinPrintHelper.getInstance().partialCut();

			SystemClock.sleep(1000);

		} catch (Exception arse) {
			Log.e(TAG, "PrintBeleg --- Exception: " + arse.getMessage());
		}
	}

	/**
	 * Prints a cancellation slip from Common_PayData's current terminal data. It only runs when
	 * the terminal is set as having no printer of its own, when that data exists with a Brand or a
	 * TransactionId, and when the setting for the requested slip type is on.
	 */
	@Override
	public void PrintPTStorno(PayTerminalBelegTyp payTerminalBelegTyp) {
        isPrinterDocked();

        if (!Common_PayTerminal.getInstance().getHasPrinter()) {

            boolean print = false;

            // A null terminal data object leaves print false, so the later getPTData() field reads
            // are reached only when the data exists.
            if (Common_PayData.getInstance().getPTData() != null && (!Common_PayData.getInstance().getPTData().Brand.isEmpty() || !Common_PayData.getInstance().getPTData().TransactionId.isEmpty())) print = true;
            if (payTerminalBelegTyp == PayTerminalBelegTyp.Customer && !Common_PayTerminal.getInstance().getPrintKundenbeleg()) print = false;
            if (payTerminalBelegTyp == PayTerminalBelegTyp.Merchant && !Common_PayTerminal.getInstance().getPrintHaendlerbeleg()) print = false;

            if (print) {
                boolean isSmall = iMinPrintHelper.getInstance().getPrinterPaperType() == 58;

                if (payTerminalBelegTyp == PayTerminalBelegTyp.Customer) {
                    write("", 1, 0, false);
                    write("KUNDENBELEG", 1, 1, false);
                } else {
                    // As with sale slips, the merchant copy waits 5 seconds before printing.
                    SystemClock.sleep(5000);
                    write("", 1, 0, false);
                    write("HÄNDLERBELEG", 1, 1, false);
                }

                if (isSmall) {
                    String szTemp;
                    write("========================", 1, 1, false);
                    szTemp = "Stornierung\n" + DateDataFormat.getDatum(Common_PayData.getInstance().getPTData().TransactionDate);
                    szTemp += "         " + DateDataFormat.getZeit(Common_PayData.getInstance().getPTData().TransactionDate) + "\n";
                    szTemp += "T-ID: " + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().TerminalID, 21) + "\n";
                    // Unlike sale slips, each optional field (receipt number, transaction ID,
                    // brand, card number, authorisation number, VU number) appears only when it is
                    // non-empty, so an empty field leaves no label line.
                    if (!Common_PayData.getInstance().getPTData().ReceiptNo.isEmpty())
                        szTemp += "Beleg-Nr.: " + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().ReceiptNo, 16) + "\n";
                    if (!Common_PayData.getInstance().getPTData().TransactionId.isEmpty())
                        szTemp += "TA-Nr: " + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().TransactionId, 20);

                    writeFix(szTemp, 0, 1, false);

                    if (!Common_PayData.getInstance().getPTData().Brand.isEmpty())
                        write(Common_PayData.getInstance().getPTData().Brand, 1, 1, false);

                    write("Betrag: " + String.format("%13.2f", Common_PayData.getInstance().getPTData().Amount) + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().Currency, 4), 1, 1, false);

                    szTemp = "AID: " + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().ApplicationIdentifier, 22) + "\n";
                    if (!Common_PayData.getInstance().getPTData().Contactless.isEmpty())
                        szTemp += Common_PayData.getInstance().getPTData().Contactless + "\n";
                    if (!Common_PayData.getInstance().getPTData().CardNumber.isEmpty())
                        szTemp += "Kartennr.: " + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().CardNumber, 16) + "\n";
                    if (!Common_PayData.getInstance().getPTData().Authnr.isEmpty())
                        szTemp += "Autnr: " + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().Authnr, 20) + "\n";
                    if (!Common_PayData.getInstance().getPTData().VUNumber.isEmpty())
                        szTemp += "VU-Nummer: " + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().VUNumber, 16) + "\n";
                    writeFix(szTemp, 0, 1, false);
                } else {
                    String szTemp = "";
                    write("=================================", 1, 1, false);
                    szTemp = "Stornierung\n" + DateDataFormat.getDatum(Common_PayData.getInstance().getPTData().TransactionDate);
                    szTemp += "            " + DateDataFormat.getZeit(Common_PayData.getInstance().getPTData().TransactionDate) + "\n";
                    szTemp += "T-ID: " + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().TerminalID, 24) + "\n";
                    if (!Common_PayData.getInstance().getPTData().ReceiptNo.isEmpty())
                        szTemp += "Beleg-Nr.: " + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().ReceiptNo, 19) + "\n";
                    if (!Common_PayData.getInstance().getPTData().TransactionId.isEmpty())
                        szTemp += "TA-Nr: " + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().TransactionId, 23);

                    writeFix(szTemp, 1, 1, false);

                    szTemp = "";
                    if (!Common_PayData.getInstance().getPTData().Brand.isEmpty())
                        szTemp = Common_PayData.getInstance().getPTData().Brand + "\n";
                    szTemp += "Betrag: " + String.format("%21.2f", Common_PayData.getInstance().getPTData().Amount) + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().Currency, 4);

                    write(szTemp, 1, 1, false);

                    szTemp = "AID: " + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().ApplicationIdentifier, 23) + "\n";
                    if (!Common_PayData.getInstance().getPTData().Contactless.isEmpty())
                        szTemp += Common_PayData.getInstance().getPTData().Contactless + "\n";
                    if (!Common_PayData.getInstance().getPTData().CardNumber.isEmpty())
                        szTemp += "Kartennr.: " + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().CardNumber, 19) + "\n";
                    if (!Common_PayData.getInstance().getPTData().Authnr.isEmpty())
                        szTemp += "Autnr: " + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().Authnr, 23) + "\n";
                    if (!Common_PayData.getInstance().getPTData().VUNumber.equals(""))
                        szTemp += "VU-Nummer: " + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().VUNumber, 19) + "\n";
                    writeFix(szTemp, 1, 1, false);
                }

                // Three blank lines printed through writeFix come before the normal feed and cut.
                writeFix("\n\n\n", 1, 1, false);
                iMinPrintHelper.getInstance().feedPaper();
                iMinPrintHelper.getInstance().partialCut();
            }
        }
    }

	/**
	 * Prints a terminal balance slip with terminal ID, date, time and amount. It runs only when
	 * the terminal has no printer of its own and the current terminal data has a non-empty Brand.
	 */
	@Override
	public void PrintPTBalance() {
		isPrinterDocked();

		if (!Common_PayTerminal.getInstance().getHasPrinter()) {
            if (Common_PayData.getInstance().getPTData() != null && !Common_PayData.getInstance().getPTData().Brand.isEmpty()) {
                write("", 1, 0, false);
                write("Kassaschnitt", 1, 1, false);

                String szTemp = "";
                write("========================", 1, 1, false);
                // This slip always uses the narrow padding widths (21 for T-ID, 13.2 for the
                // amount), whatever the paper type.
                szTemp = "T-ID: " + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().TerminalID, 21) + "\n";
                szTemp += DateDataFormat.getDatum(Common_PayData.getInstance().getPTData().TransactionDate);
                szTemp += "         " + DateDataFormat.getZeit(Common_PayData.getInstance().getPTData().TransactionDate) + "\n";
                writeFix(szTemp, 0, 1, false);

                write("Betrag: " + String.format("%13.2f", Common_PayData.getInstance().getPTData().Amount) + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().Currency, 4), 1, 1, false);

                write("\n\n\n", 1, 1, false);

                iMinPrintHelper.getInstance().feedPaper();
                iMinPrintHelper.getInstance().partialCut();
            }
        }
    }

    /**
     * Every QR code in this class is printed with the same 3,3 arguments.
     */
    @Override
    public void PrintQR(String QR_Code) {
        iMinPrintHelper.getInstance().printQr(QR_Code,3,3);
    }

    @Override
    public void openDrawer() {
        iMinPrintHelper.getInstance().openDrawer();
    }

    /**
     * Builds a readable report of the helper's service, status, drawer, font, paper and encoding
     * settings as one list entry per line. List-valued settings are indented under their heading
     * and skipped when the helper returns null.
     */
    @Override
    public ArrayList<String> getInfo()
    {
        ArrayList<String> list = new ArrayList<>();

        list.add("iMin Info");
        list.add("ServiceVersion: " + iMinPrintHelper.getInstance().getServiceVersion());
        // The status is read once and shown both as a number and as the text from getStatusText;
        // codes that getStatusText does not list show an empty text.
        int status = iMinPrintHelper.getInstance().getPrinterStatus();
        list.add("PrinterStatus: " + status + " - " + getStatusText(status));
        list.add("UsbPrinterVidPid: " + iMinPrintHelper.getInstance().getUsbPrinterVidPid());
        list.add("UsbDevicesName: " + iMinPrintHelper.getInstance().getUsbDevicesName());
        list.add("PrinterDensity: " + iMinPrintHelper.getInstance().getPrinterDensity());
        list.add("PrinterSpeed: " + iMinPrintHelper.getInstance().getPrinterSpeed());
        list.add("PrinterMode: " + iMinPrintHelper.getInstance().getPrinterMode());
        list.add("PrinterPaperType: " + iMinPrintHelper.getInstance().getPrinterPaperType());
        list.add("DrawerStatus: " + iMinPrintHelper.getInstance().getDrawerStatus());
        list.add("OpenDrawerTimes: " + iMinPrintHelper.getInstance().getOpenDrawerTimes());
        list.add("FontCountryCodes:");
        if (iMinPrintHelper.getInstance().getFontCountryCode() != null)
            for (String s : iMinPrintHelper.getInstance().getFontCountryCode()) list.add("     - " + s);
        list.add("FontCodepages:");
        if (iMinPrintHelper.getInstance().getFontCodepage() != null)
            for (String s : iMinPrintHelper.getInstance().getFontCodepage()) list.add("     - " + s);
        list.add("PrinterDensityList:");
        if (iMinPrintHelper.getInstance().getPrinterDensityList() != null)
            for (String s : iMinPrintHelper.getInstance().getPrinterDensityList()) list.add("     - " + s);
        list.add("PrinterSpeedList:");
        if (iMinPrintHelper.getInstance().getPrinterSpeedList() != null)
            for (String s : iMinPrintHelper.getInstance().getPrinterSpeedList()) list.add("     - " + s);
        list.add("PrinterPaperTypeList:");
        if (iMinPrintHelper.getInstance().getPrinterPaperTypeList() != null)
            for (String s : iMinPrintHelper.getInstance().getPrinterPaperTypeList()) list.add("     - " + s);
        list.add("PrinterPatternList:");
        if (iMinPrintHelper.getInstance().getPrinterPatternList() != null)
            for (String s: iMinPrintHelper.getInstance().getPrinterPatternList()) list.add("     - " + s);

        list.add("supportCashBox: " + iMinPrintHelper.getInstance().supportCashBox());
        list.add("PrinterIsUpdateStatus: " + iMinPrintHelper.getInstance().getPrinterIsUpdateStatus());
        list.add("IsReconnectUsb: " + iMinPrintHelper.getInstance().getIsReconnectUsb());
        list.add("ConnectInternalPrinter: " + iMinPrintHelper.getInstance().getConnectInternalPrinter());

        list.add("PrinterSupplierName: " + iMinPrintHelper.getInstance().getPrinterSupplierName());
        list.add("EncodeList:");
        if (iMinPrintHelper.getInstance().getEncodeList() != null)
            for (String s : iMinPrintHelper.getInstance().getEncodeList()) list.add("     - " + s);
        list.add("CurCodepage: " + iMinPrintHelper.getInstance().getCurCodepage());
        list.add("getCurEncode: " + iMinPrintHelper.getInstance().getCurEncode());

        list.add("--- End Info ---");
        return list;
    }

    /**
     * Polls the printer status every 500 ms until it is 0, then waits another second before
     * returning. After 30 seconds without status 0 it logs a warning and returns without that
     * wait, so printing goes ahead even though the printer is not ready. Because it sleeps,
     * calling it on the main thread would hold back the toasts it posts until it returns.
     */
    private void isPrinterDocked() {
        long timeout = System.currentTimeMillis();
        long popupTime = System.currentTimeMillis() + 1000;

        while (true) {
            int status = iMinPrintHelper.getInstance().getPrinterStatus();

            // Only status 0 counts as ready; every other code, including -1, keeps the loop
            // waiting.
            if (status == 0) break;

            Log.d(TAG, "Warte auf Drucker... Aktueller Status: " + status);

            if (System.currentTimeMillis() - timeout > 30000)
            {
                Log.w(TAG, "Timeout beim Warten auf Drucker");
                return;
            }

            // The first toast comes after 1 second of waiting and later ones every 5 seconds. For
            // example, a 12-second wait shows toasts at about 1, 6 and 11 seconds.
            if (System.currentTimeMillis() > popupTime) {
                popupTime = System.currentTimeMillis() + 5000;
                // Toasts must be shown from the main looper, so the message is posted there. It
                // reads the status again when it runs, so the text may differ from the status
                // logged by this loop.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        int status = iMinPrintHelper.getInstance().getPrinterStatus();

                        Toast.makeText(_context, "Warte auf Drucker!\n" + getStatusText(status), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            Log.d(TAG, "Aktueller Status: " + status);
            SystemClock.sleep(500);
        }

        SystemClock.sleep(1000);
    }

    /**
     * Turns the status codes 0, 7, 4, 3 and -1 into German messages for the toasts and the info
     * list; any other code gives an empty string.
     */
    private String getStatusText(int status)
    {
        if (status == 0) return "Drucker ist verfügbar!";
        if (status == 7) return "Drucker nicht verfügbar!";
        if (status == 4) return "Druckkopf überhitzt!";
        if (status == 3) return "Drucker ist offen!";
        if (status == -1) return "Keine Verbindung zum Drucker!";

        return "";
    }

    /**
     * Returns its argument unchanged, so every header line, place, item name, footer and terminal
     * text passed through it prints exactly as stored.
     */
    private String IntCharReplace(String text)
    {
        return text;
    }
}
