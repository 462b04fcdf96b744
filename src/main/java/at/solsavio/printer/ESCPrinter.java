/*
 * Drives a Bluetooth receipt printer with ESC/POS-style commands. All printing goes through the
 * two write overloads, which pass bytes or text to the btPrinter held by the BTCore built in the
 * constructor. The receipt methods read shared singletons: the settings, the journal, the pay data
 * and the Printer singleton's payTerminalDataPool. They mix ESCUtil format commands with
 * fixed-width text. The column layout switches between a wide and a narrow set depending on
 * whether the printer name contains "300". PrintBeleg calls PrintPTAdd to append card-terminal
 * slips, and QR codes go through PrintQR.
 */
package at.solsavio.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.Log;

import at.solsavio.buildver.Clock;
import at.solsavio.connect.db.DateDataFormat;
import at.solsavio.define.JournalDetail;
import at.solsavio.define.PayTerminalData;
import at.solsavio.payterminal.payenums.PayTerminalBelegTyp;
import at.solsavio.payterminal.payenums.PayType;
import at.solsavio.printer.util.BytesUtil;
import at.solsavio.printer.util.ConState;
import at.solsavio.printer.util.ESCUtil;
import at.solsavio.printer.util.PrinterTyp;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.db.StringFormat;

import com.google.zxing.WriterException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ESCPrinter extends BasePrintUtil implements PrinterInterface {
	/**
	 * Owns the Bluetooth link; write, IsConnected, Close and the lazy-connect checks all reach the
	 * printer through its btPrinter.
	 */
	private BTCore _BTCore;
    private static final String TAG = "ESCPrinter";
	/**
	 * Chooses in PrintQR between a packed QR bitmap (true) and ESCUtil's native QR command
	 * (false); it starts true, so the bitmap path is used unless it is changed.
	 */
	private boolean _QRAsBmp = true;

	public ESCPrinter(Context c) {
		super(c);
		_BTCore = new BTCore(c);
	}

	/**
	 * BT Verbindungsstatus
	 *
	 * @param bForce
	 *            wird an BTCore weitergereicht
	 * @return Verbindungsstatus
	 */
	@Override
	public ConState IsConnected(boolean bForce) {
		// Only delegates, so the meaning of bForce is decided entirely by BTCore.
		return _BTCore.IsConnected(bForce);
	}

	/**
	 * Printer Test
	 */
	@Override
	public void Test() {
		// Prints one sample of each alignment and text style, switching each style off after its
		// sample so the next line is unaffected. If the stream is missing it connects first. On
		// any exception it logs and restarts the connection, so the next print gets a fresh
		// stream.
		try {
			if (_BTCore.btPrinter.outputStream == null)
				_BTCore.btPrinter.StartConnection();
			// init_printer is sent before the character-set and style commands, the same order
			// every receipt routine here uses.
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

			write(ESCUtil.boldOn());
			write("Bold 6789012345\n");
			write(ESCUtil.boldOff());
			write("");
			write(ESCUtil.doubleOn());
			write("double 6789012345\n");
			write(ESCUtil.doubleOff());

			// These lines have no newline; the printAndPaper and printAndLines commands that
			// follow are what print and advance them.
			write("1. Print and Paper");
			write(ESCUtil.printAndPaper(1));
			write("2. Print and Paper");
			write(ESCUtil.printAndLines(2));
			write("3. Print and Paper\n");

			// Size is set back to 0,0 after the 1,1 sample so the invert and underline lines print
			// at normal size.
			write(ESCUtil.setSize(0,0));
			write("Size 0x0\n");
			write(ESCUtil.setSize(1,1));
			write("Size 1x1\n");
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

			write("\n\n\n\n\n");
		} catch (Exception e) {
            Log.e(TAG, "Test", e);
			_BTCore.btPrinter.StartConnection();
		}
	}

	/**
	 * Prints the digits 0 to 4 at each line spacing from 0 to 254, which is 255 × 5 = 1275 lines,
	 * to compare feed distances. Spacing is left at the last value, 254, afterwards. Like Test, it
	 * reconnects on failure.
	 */
	private void TestFeed() {
		try {
			if (_BTCore.btPrinter.outputStream == null)
				_BTCore.btPrinter.StartConnection();
			write(ESCUtil.alignCenter());
			write("Start\n");
			for (int i = 0; i < 255; i++) {
				write(ESCUtil.setspacingLine(i));
				for (int y = 0; y < 5; y++) {
					write(String.valueOf(y));
					write(ESCUtil.printLF());
				}
			}
			write("");
		} catch (Exception e) {
            Log.e(TAG, "TestFeed", e);
			_BTCore.btPrinter.StartConnection();
		}
	}

	@Override
	public void QRTest() {
		// Unlike Test, this does not open the connection first, and a failure is only logged with
		// no reconnect.
		try {
			write(ESCUtil.init_printer());
			write(ESCUtil.printmode());
			write(ESCUtil.alignCenter());
			// Fixed sample payload, so QR rendering can be checked without receipt data.
			PrintQR("_R1-AT0_DEMO-CASH-BOX426_776747_2015-10-14T18:20:24_26,62_0,00_0,98_14,98_46,92_BGKWKMGNVAXG4===_8645153189157718879_BGKWKMGNVAXG4===_GMYHVVM6XUB6R5CIJT43U7QQ4X6T2QBNSILC5537EGAY2RDTUYCV56MQMR3UYZAA5OV27X2VCYXVSOCW5XPHQ3UUWOZOPJLPQL4YXOQ=");
			write("\n\n\n\n\n");
		} catch (Exception e) {
            Log.e(TAG, "QRTest", e);
		}
	}

	@Override
	public void openDrawer() {

	}

	@Override
	public void write(byte[] buffer) {
		// Single byte sink for all command and image output in this class.
		_BTCore.btPrinter.writeStream(buffer);
	}

	@Override
	public void write(String Data) {
		_BTCore.btPrinter.writeStream(Data);
	}

	/**
	 * Prints the sales receipt from payTerminalDataPool, repeats it for a second copy when set,
	 * and appends terminal slips. Header data is a §-separated string, optionally followed by a
	 * §-<>-§ block holding info text§QR payload, and then a §+<>+§ block holding the signs text.
	 * The signs block is cut off first, so a QR block placed after it is lost. After the split,
	 * fields 2, 3 and 4 are receipt number, total and date, and from field 5 on the fields come in
	 * groups of four.
	 */
	@Override
	public void PrintBeleg() {
		if (_BTCore.btPrinter.outputStream == null)
			_BTCore.btPrinter.StartConnection();
		boolean Printer300 = _BTCore.btPrinter.getPrinterName().contains("300");
		Log.d(TAG,"PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP");
	    String Header = Common_Settings.getInstance().getPrintHeader();
        String prtData = Printer.getInstance().payTerminalDataPool.getPrt_HeaderData();
        String prt_Place = Printer.getInstance().payTerminalDataPool.getPrt_Place();
        String pInfo = "";
        String QR = "";
        String strSigns = "";
        if (prtData.indexOf("§+<>+§") != -1) {
            // The -1 limit keeps empty fields, and [0] takes the text up to the next §, or all of
            // the rest if there is none.
            strSigns = prtData.substring(prtData.indexOf("§+<>+§") + 6).split("§", -1)[0];
            prtData = prtData.substring(0, prtData.indexOf("§+<>+§"));
        }
        if (prtData.indexOf("§-<>-§") != -1) {
            // The QR block must contain a § after the marker. Otherwise substring(0, -1) on the
            // pInfo line throws, and since this is outside the try, the exception reaches the
            // caller.
            String strQR = prtData.substring(prtData.indexOf("§-<>-§") + 6);
            prtData = prtData.substring(0, prtData.indexOf("§-<>-§"));
            QR = strQR.substring(strQR.indexOf("§") + 1);
            pInfo = strQR.substring(0, strQR.indexOf("§"));
        }
        String[] strSplit = prtData.split("§");
		Log.d(TAG, "PrintBeleg");

		try {

			// Two copies only when the second-print setting is on and the payment is by card. The
			// loop below counts this down.
			int iCopy   = Common_Settings.getInstance().isUnbar_Prt2() && Printer.getInstance().payTerminalDataPool.isPayCard()  ? 2 : 1;
			write(ESCUtil.init_printer());
			write(ESCUtil.GermanChar());

			do {
				write(ESCUtil.boldOff());
				write(ESCUtil.alignCenter());
				write(ESCUtil.setSize(1,1));

				// With more than two header parts, the first line prints large unless it is longer
				// than 16 characters, and the rest print small. For example,
				// "Name<BR>Line2<BR>Line3" gives "Name" at size 1,1. With two or fewer parts, the
				// header prints unchanged at the 1,1 size set above and without IntCharReplace.
				String[] strHeader = Header.split("<BR>");
				if (strHeader.length > 2) {
					write(ESCUtil.alignCenter());
					if (strHeader[0].length() > 16) {
						write(ESCUtil.alignCenter());
						write(ESCUtil.setSize(0, 0));
						write(IntCharReplace(strHeader[0]) + "\n");
					} else {
						write(ESCUtil.alignCenter());
						write(ESCUtil.setSize(1, 1));
						write(IntCharReplace(strHeader[0]) + "\n");
					}
					for (int i = 1; i < strHeader.length; i++) {
						write(ESCUtil.alignCenter());
						write(ESCUtil.setSize(0, 0));
						write(IntCharReplace(strHeader[i]) + "\n");
					}
				} else {
					write(ESCUtil.alignCenter());
					write(Header.replace("<BR>", "\n"));
				}

				// The QR and info text go either here under the header or after the tax lines,
				// never both, because both branches test the same setting.
				if (!Common_Settings.getInstance().isPrt_QR_Bottom()) {
					write(ESCUtil.setSize(0, 0));
					write("\n");
					if (!QR.equals(""))
						PrintQR(QR);
					if(!pInfo.isEmpty())
					{
						write(ESCUtil.alignCenter());
						write(IntCharReplace(pInfo));
					}
				}

				write("\n");
				write(ESCUtil.alignCenter());
				write("Tisch: " + IntCharReplace(prt_Place) + "\n");
				write(ESCUtil.alignCenter());
				// If strSplit has fewer than 5 fields, these index reads throw. The catch below
				// then logs it and the receipt stops half printed.
				write("BelegNum: " + strSplit[2] + "\n");
				write(ESCUtil.alignCenter());
				write("Datum: " + strSplit[4] + "\n");
				write(ESCUtil.alignCenter());
				write("Kassa: " + Common_Settings.getInstance().getKassaID() + "\n\n");

				write(ESCUtil.alignLeft());
				if (Printer300) {
					// The wide row adds up to 4 + 31 + 6 + 7 = 48 columns: quantity, name, price
					// and line total. The narrow layout puts the name on its own line and the
					// prices on a second line of 19 + 6 + 7 = 32 columns.
					write("Mng Bezeichnung                    Preis   Summe\n");
					write("");
				} else {
					write("Mng Bezeichnung    Preis   Summe\n");
					write("");
				}
				for (JournalDetail journalDetail : Printer.getInstance().payTerminalDataPool.getJournalData()) {
					double Price = journalDetail.PriceVK;
					// Discount1 is applied as a percentage off PriceVK, and the line total is that
					// price times Qty.
					if (journalDetail.Discount1!= 0)
						Price = journalDetail.PriceVK * (1 - (journalDetail.Discount1 / 100));

					// The %f format requires Qty to be a floating type; it prints with no
					// decimals, padded to 3 places.
					write(String.format("%3.0f", journalDetail.Qty) + " ");

					if (Printer300) {
						write(StringFormat.getFillStringPast(IntCharReplace(journalDetail.MaterialName), 31));
						write(String.format("%5.2f", Price) + " ");
					} else {
						write(StringFormat.getFillStringPast(IntCharReplace(journalDetail.MaterialName), 28) + "\n");
						write("                   " + String.format("%5.2f", Price) + " ");
					}
					write(String.format("%7.2f", Price * journalDetail.Qty) + "\n");
				}

				if (Printer300) {
					write("");
					write(ESCUtil.alignCenter());
					write("Summe:       ");
					write(ESCUtil.setSize(1,1));
					write(StringFormat.getFillStringPre(strSplit[3],12) + " Euro\n");

					// The payment name is printed for every payment except PayID "BAR".
					if (!Printer.getInstance().payTerminalDataPool.getJournalPayment().PayID.equals("BAR"))
						write(Printer.getInstance().payTerminalDataPool.getJournalPayment().PayName + "\n");
					write(ESCUtil.setSize(0,0));
					write("\n");
					write(ESCUtil.alignLeft());
					write("");
					// Each tax group prints field i with a percent sign, then i+2, i+1 and i+3, so
					// the output order differs from the input order. The number of fields after
					// index 4 must be a multiple of four, or i+3 runs past the array.
					for(int i=5; i < strSplit.length; i=i+4){
						write("       ");
						write(StringFormat.getFillStringPre(strSplit[i],4) + "% ");
						write(StringFormat.getFillStringPre(strSplit[i+2],8) + " ");
						write(StringFormat.getFillStringPre(strSplit[i+1],8) + " ");
						write(StringFormat.getFillStringPre(strSplit[i+3],8) + "\n");
					}
				} else {
					write("");
					write(ESCUtil.alignLeft());
					write("Summe:\n");
					write(ESCUtil.alignRight());
					write(ESCUtil.setSize(1,1));
					write(StringFormat.getFillStringPre(strSplit[3],8) + " Euro\n");

					if (!Printer.getInstance().payTerminalDataPool.getJournalPayment().PayID.equals("BAR"))
						write(Printer.getInstance().payTerminalDataPool.getJournalPayment().PayName + "\n");
					write("\n");
					write(ESCUtil.alignCenter());
					write("");
					for(int i=5; i < strSplit.length; i=i+4){
						write(StringFormat.getFillStringPre(strSplit[i],4) + "% ");
						write(StringFormat.getFillStringPre(strSplit[i+2],8) + " ");
						write(StringFormat.getFillStringPre(strSplit[i+1],8) + " ");
						write(StringFormat.getFillStringPre(strSplit[i+3],8) + "\n");
					}
				}

				if (Common_Settings.getInstance().isPrt_QR_Bottom()) {
					write(ESCUtil.setSize(0, 0));
					write("\n");
					if (!QR.equals(""))
						PrintQR(QR);
					write(ESCUtil.alignCenter());
					if(!pInfo.equals(""))
						write(IntCharReplace(pInfo));
				}

				write(ESCUtil.alignCenter());
				write("Vielen Dank fuer\n");
				write(ESCUtil.alignCenter());
				write("Ihren Besuch\n");
				// The signs text from the §+<>+§ block is printed at size 2,2, between blank
				// lines.
				if (strSigns != "") {
					write(ESCUtil.alignCenter());
					write(ESCUtil.setSize(2,2));
					write("\n\n" + strSigns + "\n\n");
				}

				// A customer slip is appended to every copy.
				PrintPTAdd( Printer300, PayTerminalBelegTyp.Customer);

				write("\n\n\n\n");

				// With iCopy 2, the first pass prints copy one and its customer slip, then waits 2
				// s and loops. The second pass reaches 0 and adds the merchant slip once before
				// leaving.
				iCopy--;

				if (iCopy > 0){
					SystemClock.sleep(2000);
					continue;
				}
				else PrintPTAdd( Printer300, PayTerminalBelegTyp.Merchant);
				break;

			} while (true);
		} catch (Exception e) {
            Log.e(TAG, "PrintBeleg", e);
		}

	}

	@Override
	public void PrintInfo()
	{
		boolean Printer300 = _BTCore.btPrinter.getPrinterName().contains("300");
		Log.d(TAG,"PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP");
		String Header = Common_Settings.getInstance().getPrintHeader();
		String prt_Place = Printer.getInstance().payTerminalDataPool.getPrt_Place();
		Log.d(TAG, "PrintInfo");

		try{
			write(ESCUtil.init_printer());
			write(ESCUtil.GermanChar());
			write(ESCUtil.boldOff());

			String[] strHeader = Header.split("<BR>");
			if (strHeader.length > 2) {
				write(ESCUtil.alignCenter());
				if (strHeader[0].length() > 16) {
					write(ESCUtil.alignCenter());
					write(ESCUtil.setSize(0, 0));
					write(IntCharReplace(strHeader[0]) + "\n");
				} else {
					write(ESCUtil.alignCenter());
					write(ESCUtil.setSize(1, 1));
					write(IntCharReplace(strHeader[0]) + "\n");
				}
				for (int i = 1; i < strHeader.length; i++) {
					write(ESCUtil.alignCenter());
					write(ESCUtil.setSize(0, 0));
					write(IntCharReplace(strHeader[i]) + "\n");
				}
			} else {
				write(ESCUtil.alignCenter());
				write(Header.replace("<BR>", "\n"));
			}

			write(ESCUtil.alignLeft());
			write(ESCUtil.setSize(0,0));
			write("\n");
			write("Tisch: " + IntCharReplace(prt_Place) + "\n");
			write("Datum: " + DateDataFormat.getSQLDateTimeFormatted(Clock.getInstance().getNowTimeFormattedLong()) + "\n");
			write("Kassa: " + Common_Settings.getInstance().getKassaID() + "\n\n");

			write(ESCUtil.alignLeft());
			if (Printer300) {
				write("Mng Bezeichnung                    Preis   Summe\n");
				write("");
			} else {
				write("Mng Bezeichnung    Preis   Summe\n");
				write("");
			}
			// Rows use the same price, discount and column rules as PrintBeleg.
			for (JournalDetail journalDetail : Common_Journal.getInstance().getShow(Common_Journal.ListType.ALL)) {
				double Price = journalDetail.PriceVK;
				if (journalDetail.Discount1!= 0)
					Price = journalDetail.PriceVK * (1 - (journalDetail.Discount1 / 100));

				write(String.format("%3.0f", journalDetail.Qty) + " ");

				if (Printer300) {
					write(StringFormat.getFillStringPast(IntCharReplace(journalDetail.MaterialName), 31));
					write(String.format("%5.2f", Price) + " ");
				} else {
					write(StringFormat.getFillStringPast(IntCharReplace(journalDetail.MaterialName), 28) + "\n");
					write("                   " + String.format("%5.2f", Price) + " ");
				}
			    write(String.format("%7.2f", Price * journalDetail.Qty) + "\n");
			}

			if (Printer300) {
				write("");
				write("Summe:        ");
				write(ESCUtil.setSize(1,1));
				// The total comes from the journal's gross sum, formatted to two decimals and
				// right-padded to 12 (wide) or 8 (narrow) columns.
				write(StringFormat.getFillStringPre(String.format("%.2f", Common_Journal.getInstance().getSUM_PriceBrutto(Common_Journal.ListType.ALL, true)),12) + " Euro\n");
			} else {
				write("");
				write("Summe:\n");
				write(ESCUtil.alignRight());
				write(ESCUtil.setSize(1,1));
				write(StringFormat.getFillStringPre(String.format("%.2f", Common_Journal.getInstance().getSUM_PriceBrutto(Common_Journal.ListType.ALL, true)),8) + " Euro\n");
			}
			write("\n");
			write(ESCUtil.setSize(1,1));
			write(ESCUtil.alignCenter());
			write("");
			write(ESCUtil.setSize(1,1));
			write(ESCUtil.alignCenter());
			write("== TISCH INFO ==\n");
			write(ESCUtil.setSize(1,1));
			write(ESCUtil.alignCenter());
			write("");
			write("\n\n\n\n\n");

		} catch (Exception e) {
			Log.e(TAG, "PrintBeleg --- " + ("Exception: " + e.getMessage()));
		}
	}

	@Override
	public void PrintPTBeleg(String Beleg)
	{
		Log.d(TAG,"PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP");
		Log.v(TAG, "Print PT Beleg");
		try {
			write("");
			write("");
			write("");
			write("" + IntCharReplace(Beleg) + "\n");
		write("\n\n");

			SystemClock.sleep(1000);

		} catch (Exception e) {
            Log.e(TAG, "PrintBeleg", e);
		}
	}

	@Override
	public void PrintPTStorno(PayTerminalBelegTyp PrintKundeHaendlerBeleg)
	{
		if( (Common_PayTerminal.getInstance().getType() == PayType.CardComplete ||
				Common_PayTerminal.getInstance().getType() == PayType.globalpayments) && Common_PayTerminal.getInstance().getHasPrinter())
			return;

		boolean PrintBeleg =  Common_PayData.getInstance().getPTData() != null && (!Common_PayData.getInstance().getPTData().Brand.isEmpty() || !Common_PayData.getInstance().getPTData().TransactionId.isEmpty());

		if( PrintKundeHaendlerBeleg == PayTerminalBelegTyp.Customer && !Common_PayTerminal.getInstance().getPrintKundenbeleg())
			PrintBeleg = false;
		if( PrintKundeHaendlerBeleg == PayTerminalBelegTyp.Merchant && !Common_PayTerminal.getInstance().getPrintHaendlerbeleg())
			PrintBeleg = false;

		if( PrintBeleg == false)
			return;

		boolean Printer300 = _BTCore.btPrinter.getPrinterName().contains("300");
		{
			if(PrintKundeHaendlerBeleg == PayTerminalBelegTyp.Customer) {
				write("\n");
				write(ESCUtil.alignCenter());
				write(ESCUtil.setSize(1, 1));
				write("KUNDENBELEG\n");
			}
			else
			{
				// The merchant slip waits 5 s before printing, and only the merchant slip ends
				// with the closing paper feed.
				SystemClock.sleep(5000);
				write("\n");
				write(ESCUtil.alignCenter());
				write(ESCUtil.setSize(1, 1));
				write("HAENDLERBELEG\n");
			}
			write(ESCUtil.alignCenter());
			// The narrow branch uses widths 27, 21 and 28; the wide branch uses 35, 28 and 36 for
			// the same fields. Optional fields are skipped when they are empty.
			if(!Printer300) {
				write("");
				write(ESCUtil.alignCenter());
				write("Stornierung\n");
				write(DateDataFormat.getDatum(Common_PayData.getInstance().getPTData().TransactionDate));
				write("              ");
				write(DateDataFormat.getZeit(Common_PayData.getInstance().getPTData().TransactionDate));
				write("\n");
				write("");
				write(StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().TerminalID, 27)+ "\n");
				if(!Common_PayData.getInstance().getPTData().ReceiptNo.isEmpty()) {
					write("Beleg-Nr.: ");
					write(StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().ReceiptNo, 21) + "\n");
				}
				if(!Common_PayData.getInstance().getPTData().TransactionId.isEmpty())
					write("" + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().TransactionId, 25) + "\n");
				write(ESCUtil.alignCenter());
				write("");
				if(!Common_PayData.getInstance().getPTData().Brand.isEmpty())
					write(IntCharReplace(Common_PayData.getInstance().getPTData().Brand) + "\n");
				write("Betrag: ");
				write(String.format("%.2f", Common_PayData.getInstance().getPTData().Amount));
				write(StringFormat.getFillStringPre(IntCharReplace(Common_PayData.getInstance().getPTData().Currency),4) + "\n");
				write(ESCUtil.setSize(0,0));
				write("" + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().ApplicationIdentifier,28)+ "\n");
				if(!Common_PayData.getInstance().getPTData().Contactless.isEmpty())
					write(Common_PayData.getInstance().getPTData().Contactless + "\n");//contactless
				if(!Common_PayData.getInstance().getPTData().CardNumber.isEmpty())
					write("Kartennr.: " + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().CardNumber,21) + "\n");
				if(!Common_PayData.getInstance().getPTData().Authnr.isEmpty())
					write("" + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().Authnr,25) + "\n");
				if(!Common_PayData.getInstance().getPTData().VUNumber.equals(""))
					write("VU-Nummer: " + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().VUNumber,21) + "\n");
			}
			else {
				write("");
				write(ESCUtil.setSize(0,0));
				write(ESCUtil.alignCenter());
				write("Stornierung\n");
				write(DateDataFormat.getDatum(Common_PayData.getInstance().getPTData().TransactionDate));
				write("                      ");
				write(DateDataFormat.getZeit(Common_PayData.getInstance().getPTData().TransactionDate));
				write("\n");
				write("");
				write(StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().TerminalID, 35) + "\n");
				if(!Common_PayData.getInstance().getPTData().ReceiptNo.isEmpty()) {
					write("Beleg-Nr. : ");
					write(StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().ReceiptNo, 28) + "\n");
				}
				if(!Common_PayData.getInstance().getPTData().TransactionId.isEmpty())
					write("" + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().TransactionId, 8));
				write(ESCUtil.setSize(1,1));
				if(!Common_PayData.getInstance().getPTData().Brand.isEmpty())
					write(IntCharReplace(Common_PayData.getInstance().getPTData().Brand) + "\n");
				write("Betrag: ");
				write(String.format("%.2f", Common_PayData.getInstance().getPTData().Amount));
				write(StringFormat.getFillStringPre(IntCharReplace(Common_PayData.getInstance().getPTData().Currency),4) + "\n");
				write(ESCUtil.setSize(0,0));
				write("" + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().ApplicationIdentifier,36)+ "\n");
				if(!Common_PayData.getInstance().getPTData().Contactless.isEmpty())
					write(Common_PayData.getInstance().getPTData().Contactless + "\n");//contactless
				if(!Common_PayData.getInstance().getPTData().CardNumber.isEmpty())
					write("Kartennr.: " + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().CardNumber,29) + "\n");
				if(!Common_PayData.getInstance().getPTData().Authnr.isEmpty())
					write("Autorisierungsnummer: " + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().Authnr,18) + "\n");
				if(!Common_PayData.getInstance().getPTData().VUNumber.equals(""))
					write("VU-Nummer: " + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().VUNumber,29) + "\n");
			}
			if(PrintKundeHaendlerBeleg == PayTerminalBelegTyp.Merchant)
				write("\n\n\n\n");
		}
	}


	@Override
	public void PrintPTBalance()
	{
		if( (Common_PayTerminal.getInstance().getType() == PayType.CardComplete ||
				Common_PayTerminal.getInstance().getType() == PayType.globalpayments) && Common_PayTerminal.getInstance().getHasPrinter())
			return;

		if( Common_PayData.getInstance().getPTData() == null || Common_PayData.getInstance().getPTData().Brand.isEmpty())
			return;

		write("\n");
		write(ESCUtil.alignCenter());
		write(ESCUtil.setSize(1,1));
		write("Kassaschnitt\n");
		write(ESCUtil.alignCenter());
		write("");
		write(StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().TerminalID,27)+ "\n");
			write(DateDataFormat.getDatum(Common_PayData.getInstance().getPTData().TransactionDate));
			write("              ");
			write(DateDataFormat.getZeit(Common_PayData.getInstance().getPTData().TransactionDate));
			write("\n");
			write("Betrag: ");
			write(String.format("%.2f", Common_PayData.getInstance().getPTData().Amount));
			write(StringFormat.getFillStringPre(IntCharReplace(Common_PayData.getInstance().getPTData().Currency),4) + "\n");
		write("\n\n\n\n");
	}

	@Override
	public void PrintQR(String text) {
		if (_QRAsBmp)
			PrintQRBmp(text);
		else
			PrintQRESC(text);
	}

	@Override
	public void Close() {
		_BTCore.btPrinter.Close();
	}

	@Override
	public PrinterTyp getPrinterTyp() {
		// Returns null, so callers must handle a missing printer type.
		return null;
	}

	@Override
	public ArrayList<String> getInfo() {
		// Always a one-element list holding "Info".
		ArrayList<String> sReturn = new ArrayList<>();
		sReturn.add("Info");
		return sReturn;
	}

	/**
	 * Appends one customer or merchant slip for each pool entry with a non-empty Brand. For
	 * CardComplete and globalpayments it returns false without checking whether the terminal has a
	 * printer. It also returns false when that slip type is turned off. Otherwise it returns true,
	 * even if no entry had a Brand.
	 */
	private boolean PrintPTAdd( boolean Printer300, PayTerminalBelegTyp PrintKundeHaendlerBeleg) throws InterruptedException {
		if( Common_PayTerminal.getInstance().getType() == PayType.CardComplete ||
				Common_PayTerminal.getInstance().getType() == PayType.globalpayments  )
			return false;

		boolean PrintBeleg = true;
		if( PrintKundeHaendlerBeleg == PayTerminalBelegTyp.Customer && !Common_PayTerminal.getInstance().getPrintKundenbeleg() )
			PrintBeleg = false;
		if( PrintKundeHaendlerBeleg == PayTerminalBelegTyp.Merchant && !Common_PayTerminal.getInstance().getPrintHaendlerbeleg() )
			PrintBeleg = false;

		if( PrintBeleg == false)
			return PrintBeleg;

		for (PayTerminalData payTerminalData : Printer.getInstance().payTerminalDataPool.getDatas()) {
			if ( !payTerminalData.Brand.isEmpty() )
			{
				if(PrintKundeHaendlerBeleg == PayTerminalBelegTyp.Customer) {
					write("\n");
					write(ESCUtil.alignCenter());
					write(ESCUtil.setSize(1, 1));
					write("KUNDENBELEG\n");
				}
				else
				{
					// Each merchant entry waits 5 s, so three branded entries add 15 s of
					// blocking.
					SystemClock.sleep(5000);
					write("\n");
					write(ESCUtil.alignCenter());
					write(ESCUtil.setSize(1, 1));
					write("HAENDLERBELEG\n");
				}
				write(ESCUtil.alignCenter());

				if(!Printer300) {
					write("");
					write(ESCUtil.alignCenter());
					write("Verkauf\n");
					write(DateDataFormat.getDatum(payTerminalData.TransactionDate));
					write("              ");
					write(DateDataFormat.getZeit(payTerminalData.TransactionDate));
					write("\n");
					write("");
					write(StringFormat.getFillStringPre(payTerminalData.TerminalID, 27) + "\n");
					write("Beleg-Nr.: ");
					write(StringFormat.getFillStringPre(payTerminalData.ReceiptNo, 21) + "\n");
					write("" + StringFormat.getFillStringPre(payTerminalData.TransactionId, 25) + "\n");
					write(ESCUtil.alignCenter());
					write("");
					write(IntCharReplace(payTerminalData.Brand) + "\n");
					write("Betrag: ");
					write(String.format("%.2f", payTerminalData.Amount));
					write(StringFormat.getFillStringPre(IntCharReplace(payTerminalData.Currency), 4) + "\n");
					write(ESCUtil.setSize(0, 0));
					write("" + StringFormat.getFillStringPre(payTerminalData.ApplicationIdentifier, 28) + "\n");
					if (!payTerminalData.Contactless.isEmpty())
						write(payTerminalData.Contactless + "\n");//contactless
					write("Kartennr.: " + StringFormat.getFillStringPre(payTerminalData.CardNumber, 21) + "\n");
					write("" + StringFormat.getFillStringPre(payTerminalData.Authnr, 25) + "\n");
					if (!payTerminalData.VUNumber.equals(""))
						write("VU-Nummer: " + StringFormat.getFillStringPre(payTerminalData.VUNumber, 21) + "\n");
				}
				else{
					write("");
					write(ESCUtil.setSize(0,0));
					write(ESCUtil.alignCenter());
					write("Verkauf\n");
					write(DateDataFormat.getDatum(payTerminalData.TransactionDate));
					write("                      ");
					write(DateDataFormat.getZeit(payTerminalData.TransactionDate));
					write("\n");
					write("");
					write(StringFormat.getFillStringPre(payTerminalData.TerminalID, 35) + "\n");
					write("Beleg-Nr. : ");
					write(StringFormat.getFillStringPre(payTerminalData.ReceiptNo, 28) + "\n");
					write("" + StringFormat.getFillStringPre(payTerminalData.TransactionId, 8));
					write(ESCUtil.setSize(1,1));
					write(IntCharReplace(payTerminalData.Brand) + "\n");
					write("Betrag: ");
					write(String.format("%.2f", payTerminalData.Amount));
					write(StringFormat.getFillStringPre(IntCharReplace(payTerminalData.Currency), 4) + "\n");
					write(ESCUtil.setSize(0, 0));
					write("" + StringFormat.getFillStringPre(payTerminalData.ApplicationIdentifier, 36) + "\n");
					if (!payTerminalData.Contactless.isEmpty())
						write(payTerminalData.Contactless + "\n");//contactless
					write("Kartennr.: " + StringFormat.getFillStringPre(payTerminalData.CardNumber, 29) + "\n");
					write("Autorisierungsnummer: " + StringFormat.getFillStringPre(payTerminalData.Authnr, 18) + "\n");
					if (!payTerminalData.VUNumber.equals(""))
						write("VU-Nummer: " + StringFormat.getFillStringPre(payTerminalData.VUNumber, 29) + "\n");
				}
			}
			// This feed sits outside the Brand check, so in merchant mode it runs for every pool
			// entry, including entries that printed nothing.
			if(PrintKundeHaendlerBeleg == PayTerminalBelegTyp.Merchant)
				write("\n\n\n\n");
		}
		return PrintBeleg;
	}

	/**
	 * Maps characters before printing: § becomes @, so the data separator never prints, ß becomes
	 * ss, and € becomes EURO. A null argument throws.
	 */
	private String IntCharReplace(String strData) {
		return strData
				.replace("§", "@")
				.replace("", "")
				.replace("", "")
				.replace("", "")
				.replace("", "")
				.replace("", "")
				.replace("", "")
				.replace("ß", "ss")
				.replace("€","EURO");
	}

	/**
	 * Sends the image in bands of 8 rows at line spacing 8, so the bands touch. Each column
	 * becomes one byte with the top pixel in the high bit. The loop runs to height/8 - 1: a 64-row
	 * image gives 7 bands, which covers rows 0 to 55. Spacing is reset to the default at the end.
	 */
	private void PrintImage_8bit(Bitmap image) {
		int widthPixels = image.getWidth();
		int heightPixels = image.getHeight();

		write(ESCUtil.init_printer());

		write(ESCUtil.setLineSpace(8));
		byte[] send;
		byte[] line = {};
		try {
			for (int i = 0; i < heightPixels / 8 - 1; i++) {
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				output.write(line);
				for (int x = 0; x < widthPixels; x++) {
					int singleByte = 0;
					for (int y = 0; y < 8; y++) {
						singleByte = singleByte << 1;
						singleByte += ESCUtil.getBitfromColor(image.getPixel(x, y + (i << 3)));
					}
					output.write(singleByte);
				}

				send = output.toByteArray();

				write(send);
				write(ESCUtil.printLF());
			}
			write(ESCUtil.setspacingDefault());
			write("\n");
		} catch (Exception e) {
            Log.e(TAG, "PrintImage_8bit", e);

		}
	}

	/**
	 * Sends bands of 24 rows, with 3 bytes per column. Row b sets bit 0x80 >> (b % 8) of byte b /
	 * 8; for b = 10 that is mask 0x20 in byte 1. Only the last band is followed by printLF.
	 * Failures are rethrown unchecked.
	 */
	private void PrintImage_25bit(Bitmap image) {
		int pictureWidth = image.getWidth();
		int pictureHeight = image.getHeight();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] line = {};
		byte[] GallerySet = {};

		write(ESCUtil.setLineSpace(24));

		try {
			for (int y = 0; y < pictureHeight/24; y++){
				write(line);
				for (int x = 0; x < pictureWidth; x++) {
					byte[] singleByte = new byte[3];
					for (int b = 0; b < 24; b++) {
						int offset = b / 8;
						int pixel = image.getPixel(x, y * 24 + b);
						if (ESCUtil.getBitfromColor(pixel) == 1) {
							singleByte[offset] |= 0x80 >> (b % 8);
						}
					}
					write(singleByte);
				}
				if ( y == pictureHeight / 24 - 1)
					write(ESCUtil.printLF());
				else
					write(GallerySet);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		write(ESCUtil.printLF());

		write(ESCUtil.setspacingDefault());
		write("\n");
	}

	private void PrintImage_24bit(Bitmap image) {
		int widthPixels = image.getWidth();
		int heightPixels = image.getHeight();
		byte[] send;
		byte[] line = {};
		byte[] buf = new byte[widthPixels * 3 - 1];

		for (int y = 0; y < heightPixels / 24 - 1; y++) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();

			try {
				output.write(line);
			}
			catch(Exception e) {
				Log.e(TAG, "PrintImage_24bit", e);
			}
			int singleByte = 0;
			for (int x = 0; x < widthPixels; x++) {
				singleByte = 0;
				for (int b = 0; b < 24; b++) {
					singleByte = singleByte << 1;

					int pixel = image.getPixel(x,(y * 24) + b);

					int R = android.graphics.Color.red( pixel );
					int G = android.graphics.Color.green( pixel );
					int B = android.graphics.Color.blue( pixel );

					// A pixel counts as dark when any channel is below 128, so (200, 100, 200)
					// prints as black.
					if ((R < 128) || (G < 128) || (B < 128))
						singleByte += 1;
				}
			}
			output.write(singleByte);

			if (y != (heightPixels / 24 - 1)) {
				output.write(0x1B);	// ESC
				output.write(0x4A);	// Print and paper feed
				output.write(0x00);
			}
			else {
				output.write(0x0A);
			}
			send = output.toByteArray();

			write(send);
		}


	}

	/**
	 * Uses the same dark threshold as above and flushes the buffer after rows 7, 14 and so on,
	 * then sends the rest and a newline.
	 */
	private void PrintImage_Raster(Bitmap image) {
		int widthByte = image.getWidth() / 8;
		int height = image.getHeight();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] data = {};

		try {
			baos.write(data);
			int i = 0;
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < image.getWidth(); x++) {
					int pixel = image.getPixel(x, y);

					int R = android.graphics.Color.red( pixel );
					int G = android.graphics.Color.green( pixel );
					int B = android.graphics.Color.blue( pixel );

					if ((R < 128) || (G < 128) || (B < 128))
						i += 1;

					if (x % 7 == 0 && x != 0) {
						baos.write(i);
						i = 0;
					}
					else
						i <<= 1;
				}
				if (y % 7 == 0 && y != 0) {
					write(baos.toByteArray());
					baos = new ByteArrayOutputStream();
					baos.write(data);
				}

			}
			write(baos.toByteArray());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		write("\n");
	}

	private void PrintQRBmp(String Text)
	{
		try {
			// The QR is built by BytesUtil with the argument 200, then packed and sent. A
			// WriterException is only logged, so no QR prints.
			byte bytes[] = BytesUtil.createQRCode(Text,200);
			byte data[] = BytesUtil.packBitmap(bytes);
			write(data);
		}
		catch (WriterException e)
		{
            Log.e(TAG, "PrintQRBmp", e);
		}
	}

	private void PrintQRESC(String Text)
	{
		// Relies on the printer's own QR command as built by ESCUtil.
		write(ESCUtil.generateQR(Text));
	}

	/**
	 * Only first's size and config are used; the new bitmap starts blank and second is drawn at
	 * the top, centred horizontally. For example, widths 384 and 200 put it at x = 92.
	 */
	public Bitmap addBitmap(Bitmap first, Bitmap second) {
		Bitmap result = Bitmap.createBitmap(first.getWidth(), first.getHeight(), first.getConfig());
		float sWidth = (first.getWidth() - second.getWidth())/2f;
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(second, sWidth, 0, null);
		return result;
	}

	@Override
	public void PrinterInit() {

	}
}
