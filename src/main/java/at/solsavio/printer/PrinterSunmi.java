/*
 * Prints to a receipt printer through the SunmiPrintHelper singleton: test pages, a QR test, raw
 * text writes and a full receipt. PrintBeleg takes the caption from Common_Settings, the receipt
 * data string and table from PrintManager, and item lines from Common_Journal, then sends each
 * piece through the private write overload, which turns a format code into a font size. The paper
 * name reported by the helper ("58mm" or anything else) picks one of two column layouts. Test,
 * QRTest and each receipt copy end with feedPaper then cutPaper, and a setting places the QR block
 * either above the item table or below the tax table.
 */
package at.solsavio.printer;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import at.solsavio.buildver.Clock;
import at.solsavio.db.DateDataFormat;
import at.solsavio.db.StringFormat;
import at.solsavio.define.JournalDetail;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.PayTyp;

import java.util.Iterator;

public class PrinterSunmi extends BasePrintUtil 
{
    private static final String TAG = PrinterSunmi.class.getSimpleName();

    /**
     * Package-private, so only classes in this package can create the printer.
     */
    PrinterSunmi(Context context)
    {
        super(context);
    }

    /**
     * Returns 0 whatever withstart is; no connection check happens here.
     */
    public int IsConnected(boolean withstart)
    {
        return 0;
    }

    public void Init()
    {
    }

    /**
     * Prints the paper name, then lines that each start with the font size they are printed in, so
     * the printed width shows how many characters fit at that size on this paper.
     */
    public void Test()
    {
        SunmiPrintHelper.getInstance().printText(SunmiPrintHelper.getInstance().getPrinterPaper() + "\n", 30.0f,false,false);

        if (SunmiPrintHelper.getInstance().getPrinterPaper().equals("58mm"))
        {
            SunmiPrintHelper.getInstance().printText("10 Verbindung .... OKAY\n", 30.0f,true,false);
            SunmiPrintHelper.getInstance().printText("18 456789012345678901234567890123456789012\n", 18.0f,true,false);
            SunmiPrintHelper.getInstance().printText("24 45678901234567890123456789012\n", 24.0f,true,false);
            SunmiPrintHelper.getInstance().printText("30 4567890123456789012345\n", 30.0f,true,false);
            SunmiPrintHelper.getInstance().printText("38 45678901234567890\n", 38.0f,true,false);
        } else
            {
            SunmiPrintHelper.getInstance().printText("10 Verbindung .... OKAY\n", 30.0f,true,false);
            SunmiPrintHelper.getInstance().printText("18 4567890123456789012345678901234567890123456789012345678901234\n", 18.0f,true,false);
            SunmiPrintHelper.getInstance().printText("24 456789012345678901234567890123456789012345678\n", 24.0f,true,false);
            SunmiPrintHelper.getInstance().printText("30 45678901234567890123456789012345678\n", 30.0f,true,false);
            SunmiPrintHelper.getInstance().printText("38 456789012345678901234567890\n", 38.0f,true,false);
        }

        SunmiPrintHelper.getInstance().feedPaper();
        SunmiPrintHelper.getInstance().cutPaper();
    }

    public void QRTest() {

        // Prints a fixed sample payload as a QR code with the same two size arguments PrintQR
        // uses.
        SunmiPrintHelper.getInstance().printQr("_R1-AT0_DEMO-CASH-BOX426_776747_2015-10-14T18:20:24_26,62_0,00_0,98_14,98_46,92_BGKWKMGNVAXG4===_8645153189157718879_BGKWKMGNVAXG4===_GMYHVVM6XUB6R5CIJT43U7QQ4X6T2QBNSILC5537EGAY2RDTUYCV56MQMR3UYZAA5OV27X2VCYXVSOCW5XPHQ3UUWOZOPJLPQL4YXOQ=",3,3);
        SunmiPrintHelper.getInstance().feedPaper();
        SunmiPrintHelper.getInstance().cutPaper();
    }

    public void write(byte[] data)
    {
        // new String(byte[]) decodes with the platform default charset.
        write(new String(data));
    }

    public void write(String Txt) {
        // Prints at a fixed size of 40, unlike the private overload, which passes true as the
        // third printText argument.
        SunmiPrintHelper.getInstance().printText(Txt,40.0f,false,false);
    }

    /**
     * Maps format 1 to size 30, format 2 to size 38 and any other value to size 24; withReturn is
     * passed through as the last printText argument.
     */
    private void write(String Txt, int format, boolean withReturn) {
        switch (format) {
            case 1:
                SunmiPrintHelper.getInstance().printText(Txt,30.0f,true,withReturn);
                break;
            case 2:
                SunmiPrintHelper.getInstance().printText(Txt,38.0f,true,withReturn);
                break;
            default:
                SunmiPrintHelper.getInstance().printText(Txt,24.0f,true,withReturn);
                break;
        }
    }

    /**
     * bSplit makes both the quantity column and the line total use SplitQty instead of Qty. Any
     * exception inside the copy loop is logged, and the remaining copies are skipped.
     */
    public void PrintBeleg(boolean bSplit)
    {
        String RKSQR = "";
        String RKSState = "";
        boolean b58Paper = false;
        if (SunmiPrintHelper.getInstance().getPrinterPaper().equals("58mm"))
        {
            b58Paper = true;
        }
        int PrintCount = 1;

        Log.d(TAG,"PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP");

        String CaptionHeader = Common_Settings.getInstance().getPrintHeader();
        String Header = PrintManager.getInstance().getPrt_HeaderData();

        String PlaceID = PrintManager.getInstance().getPrt_Place();

        // The marker is 6 characters long; the text after it must contain a § separating the state
        // line from the QR payload. Example: "A§B§C§-<>-§S§Q" gives Header "A§B§C", RKSState "S"
        // and RKSQR "Q".
        int p = Header.indexOf("§-<>-§");
        if (p != -1)
        {
            RKSState = Header.substring(p + 6);
            Header = Header.substring(0, p);
            p = RKSState.indexOf("§");

            RKSQR = RKSState.substring(p+1);

            RKSState = RKSState.substring(0, p);
        }
        // Field 2 is the receipt number and field 3 the total. Tax groups start at field 5.
        String[] HeaderSplit = Header.split("§");

        Log.d(TAG,"PrintBeleg");

        try {

            // Two copies are printed only when the setting is on and the payment ID is not "BAR".
            if (Common_Settings.getInstance().isUnbar_Prt2())
            {
                if (!PayTyp.getInstance().getPayID().equals("BAR"))
                {
                    PrintCount = 2;
                }
            }

            do {
                SunmiPrintHelper.getInstance().setAlign(1);

                String[] PrintHeader = CaptionHeader.split("<BR>");

                // With three or more caption lines, the first two are sized by length: more than
                // 20 characters gives size 24, 17 to 20 gives size 30, and 16 or fewer gives size
                // 38. An 18-character name therefore prints at size 30.
                if (PrintHeader.length > 2) {
                    int iLen = PrintHeader[0].length();
                    if (iLen > 20) {
                        write(IntCharReplace(PrintHeader[0]) + "\n", 0, false);
                    } else if (iLen > 16) {
                        write(IntCharReplace(PrintHeader[0]) + "\n", 1, false);
                    } else {
                        write(IntCharReplace(PrintHeader[0]) + "\n", 2, false);
                    }

                    int iLen2 = PrintHeader[1].length();
                    if (iLen2 > 20) {
                        write(IntCharReplace(PrintHeader[1]) + "\n", 0, false);
                    }  else if (iLen2 > 16) {
                        write(IntCharReplace(PrintHeader[1]) + "\n", 1, false);
                    } else {
                        write(IntCharReplace(PrintHeader[1]) + "\n", 2, false);
                    }

                    for (int x = 2; x < PrintHeader.length; x++) {
                        write(IntCharReplace(PrintHeader[x]) + "\n", 0, false);
                    }
                } else {
                    // With one or two lines, the whole caption prints at size 24, with each <BR>
                    // turned into a newline.
                    write(CaptionHeader.replaceAll("<BR>", "\n"), 0, false);
                }

                SystemClock.sleep(100);
                // The QR code and state line print here only when the bottom placement setting is
                // off; otherwise they print after the tax table, so each copy gets them once.
                if (!Common_Settings.getInstance().isPrt_QR_Bottom()) {

                    if (!RKSQR.equals(""))
                    {
                        PrintQR(RKSQR);
                    }

                    if (!RKSState.equals(""))
                    {
                        write(IntCharReplace(RKSState), 0, false);
                    }
                }

                write("Tisch:" + IntCharReplace(PlaceID) + "\n", 0, false);

                write("BelegNum: " + HeaderSplit[2] + "\n", 0, false);
                write("Datum: " + DateDataFormat.getSQLDateTimeFormatted(Clock.getInstance().getNowTimeFormattedLong()) + "\n", 0, false);
                write("Kassa: " + Common_Settings.getInstance().getKassaID() + "\n", 0, false);
                SystemClock.sleep(100);

                // The 58mm layout uses 32-character rules and the other layout 48.
                if (b58Paper) {
                    write("Mng Bezeichnung    Preis   Summe\n", 0, false);
                    write("================================\n", 0, false);
                } else {
                    write("Mng Bezeichnung                    Preis   Summe\n", 0, false);
                    write("================================================\n", 0, false);
                }

                SystemClock.sleep(100);
                Iterator<JournalDetail> journalIterator = Common_Journal.getInstance().get_OldJournal().iterator();
                while (journalIterator.hasNext()) {
                    JournalDetail jou = journalIterator.next();
                    // The pause is per item, so a 20-item journal blocks the calling thread for at
                    // least 2 seconds per copy.
                    SystemClock.sleep(100);

                    if (!bSplit) {
                        // String.format uses the default locale, so the decimal separator follows
                        // the device locale. With Qty 2 and PriceVK 3.5 the line reads "  2 ", "
                        // 3.50 ", "   7.00" on a point-decimal locale.
                        write(String.format("%3.0f",jou.Qty) + " ", 0, false);
                    } else {
                        write(String.format("%3.0f",jou.SplitQty) + " ", 0, false);
                    }

                    // On 58mm the name gets its own line of width 28 and the price follows on the
                    // next line after 19 spaces. The wider layout keeps name (width 31) and price
                    // on one line.
                    if (b58Paper) {
                        write(StringFormat.getFillStringPast(IntCharReplace(jou.MaterialName), 28) + "\n", 0, false);
                        write("                   " + String.format("%5.2f",jou.PriceVK) + " ", 0, false);
                    } else {
                        write(StringFormat.getFillStringPast(IntCharReplace(jou.MaterialName), 31), 0, false);
                        write(String.format("%5.2f",jou.PriceVK) + " ", 0, false);
                    }

                    if (!bSplit) {
                        write(String.format("%7.2f",jou.PriceVK * jou.Qty) + "\n", 0, false);
                    } else {
                        write(String.format("%7.2f",jou.PriceVK * jou.SplitQty) + "\n", 0, false);
                    }
                }

                if (b58Paper) {
                    write("================================\n", 0, false);
                    write("Summe:", 0, false);
                    // The amount uses format 2 (size 38); for non-cash payments the payment name
                    // follows at size 30.
                    write(StringFormat.getFillStringPre(HeaderSplit[3], 8) + " Euro\n", 2, false);

                    if (!PayTyp.getInstance().getPayID().equals("BAR"))
                    {
                        write(PayTyp.getInstance().getPayName() + "\n", 1, false);
                    }

                    write("\n", 0, false);
                    write("MwSt%    Netto     MwSt   Brutto\n", 0, false);
                    // tax rows come in groups of four: rate, tax, net, gross
                    for(int iIP = 5; iIP < HeaderSplit.length; iIP+=4) {
                        SystemClock.sleep(100);
                        // Fields go out in the order rate, iIP+2, iIP+1, iIP+3, matching the
                        // header columns Netto, MwSt, Brutto. Each step reads four fields, so
                        // every start index needs a full group.
                        write(StringFormat.getFillStringPre(HeaderSplit[iIP], 4) + "% ", 0, false);
                        write(StringFormat.getFillStringPre(HeaderSplit[iIP + 2], 8) + " ", 0, false);
                        write(StringFormat.getFillStringPre(HeaderSplit[iIP + 1], 8) + " ", 0, false);
                        write(StringFormat.getFillStringPre(HeaderSplit[iIP + 3], 8) + "\n", 0, false);
                    }
                } else {

                    write("================================================\n", 0, false);
                    write("Summe:        ", 0, false);
                    write(StringFormat.getFillStringPre(HeaderSplit[3], 12) + " Euro\n", 2, false);

                    if (!PayTyp.getInstance().getPayID().equals("BAR"))
                    {
                        write(PayTyp.getInstance().getPayName() + "\n", 1, false);
                    }

                    write("\n", 0, false);
                    write("       MwSt%    Netto     MwSt   Brutto\n", 0, false);
                    for(int iIP = 5; iIP < HeaderSplit.length; iIP+=4) {
                        SystemClock.sleep(100);
                        // The 80mm layout indents each tax row by seven spaces to match its
                        // header.
                        write("       ", 0, false);
                        write(StringFormat.getFillStringPre(HeaderSplit[iIP], 4) + "% ", 0, false);
                        write(StringFormat.getFillStringPre(HeaderSplit[iIP + 2], 8) + " ", 0, false);
                        write(StringFormat.getFillStringPre(HeaderSplit[iIP + 1], 8) + " ", 0, false);
                        write(StringFormat.getFillStringPre(HeaderSplit[iIP + 3], 8) + "\n", 0, false);
                    }
                }

                SystemClock.sleep(100);

                if (Common_Settings.getInstance().isPrt_QR_Bottom()) {

                    if (!RKSQR.equals(""))
                    {
                        PrintQR(RKSQR);
                    }

                    if (!RKSState.equals(""))
                    {
                        write(IntCharReplace(RKSState), 0, false);
                    }
                }
                write("\nVielen Dank für\nIhren Besuch\n", 1,false);

                SunmiPrintHelper.getInstance().feedPaper();

                SunmiPrintHelper.getInstance().cutPaper();


                // The 2-second pause runs only between copies, never after the last one.
                PrintCount--;

                if (PrintCount > 0) {
                    SystemClock.sleep(2000);
                }
            } while (PrintCount > 0);
        }  catch (Exception ie) {
            Log.e(TAG,"PrintBeleg --- Exception: " + ie.getMessage());
        }
    }

    public void PrintQR(String sText)
    {
        // Shared by both QR placements in PrintBeleg.
        SunmiPrintHelper.getInstance().printQr(sText,3,3);
    }

    public void Close()
    {
    }

    /**
     * Returns its input unchanged, so the header, place, state and item names print exactly as
     * supplied.
     */
    private String IntCharReplace(String Text)
    {
        return Text;
    }

}
