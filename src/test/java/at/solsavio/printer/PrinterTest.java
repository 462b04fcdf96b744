package at.solsavio.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;

import at.solsavio.App;
import at.solsavio.Login;
import at.solsavio.PosTestSupport;
import at.solsavio.connect.data.DataCore;
import at.solsavio.singleton.Common_Variable;
import at.solsavio.printer.Helper.PaxPrintHelper;
import at.solsavio.printer.util.ConState;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_Local;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.singleton.Common_Settings;

import com.imin.printer.PrinterHelper;
import com.pax.neptunelite.api.NeptuneLiteUser;
import com.pax.neptunelite.api.StandInDal;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.SunmiPrinterService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBuild;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * A closed table's bill printed on each printer type that Printer chooses, the way the program
 * prints it: the server's answer to the close goes through DataCore, which hands the bill to
 * Printer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrinterTest {
    private static final String JOURNAL_LINE = "X_JOURNAL§1§001§2026-12-12 12:10:32.193§KA0000001§§OPEN§BOSS§0§L0003§1|22|L 0,33|FL"
            + "§LO0000064§§§PR0000229§1§108§STD§A00126§Coca Cola§AF§§§§D-BAR§0§FL§FL§1§0.7§3.8§2§7.6§6.33§20§0§BAR§0§0"
            + "§2900-01-01 00:00:00.000§";
    /** The server's answer to a close (ADD_JOURNAL, TABLE_CAL): receipt number, total, date, one tax group. */
    private static final String CLOSE_ANSWER = "ADD_JOURNAL§10§R0000042§7,60§12.12.2026 12:15§20§1,27§6,33§7,60";

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShadowBuild.setManufacturer("robolectric");
        Field checked = PaxPrintHelper.class.getDeclaredField("hasChecked");
        checked.setAccessible(true);
        checked.set(PaxPrintHelper.getInstance(), false);
        Printer.getInstance().Close();

        Common_Settings.getInstance().setPrinter(true);
        Common_Settings.getInstance().setPrintHeader("Gasthaus Zur Post<BR>Hauptplatz 1<BR>1010 Wien");
        Common_PayTerminal.getInstance().setAktiv(false);
        Common_Local.getInstance().LPPHolder.Complete_Name = "Tisch 5";
        Common_PayData.getInstance().setPay("BAR", "Bar");
        Common_Journal.getInstance().Clear();
        Common_Journal.getInstance().Add_FromServer(JOURNAL_LINE.split("§", -1));
    }

    private void closeTable() {
        DataCore dataCore = new DataCore(null, (Application) context, null);
        dataCore.isData(CLOSE_ANSWER.split("§", -1), CLOSE_ANSWER);
    }

    private static void waitFor(Supplier<Boolean> done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.get() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    private static void assertBill(String printed) {
        assertTrue(printed, printed.contains("Gasthaus Zur Post"));
        assertTrue(printed, printed.contains("Tisch: Tisch 5"));
        assertTrue(printed, printed.contains("BelegNum: R0000042"));
        assertTrue(printed, printed.contains("Coca Cola"));
        assertTrue(printed, printed.contains("7,60 Euro"));
        assertTrue(printed, printed.contains("20% "));
    }

    @Test
    public void sunmiPrintsTheBill() throws Exception {
        ShadowBuild.setManufacturer("SUNMI");
        Printer.getInstance().init(context);
        assertEquals("Sunmi", Printer.getInstance().getTyp());
        InnerPrinterManager.getInstance().getService().clear();

        closeTable();
        waitFor(() -> InnerPrinterManager.getInstance().getService().getPrinted().contains("[CUT]"));

        String printed = InnerPrinterManager.getInstance().getService().getText();
        assertBill(printed);
        assertTrue(printed, printed.contains("  2 Coca Cola"));
        assertTrue(printed, printed.contains("   7,60\n"));
    }

    @Test
    public void sunmiPrintsInfoStornoBalanceTestAndQrSlips() throws Exception {
        ShadowBuild.setManufacturer("SUNMI");
        Printer.getInstance().init(context);
        SunmiPrinterService service = InnerPrinterManager.getInstance().getService();

        service.clear();
        Printer.getInstance().TestPrintAsync();
        waitFor(() -> service.getPrinted().contains("[CUT]"));
        assertTrue(service.getText(), service.getText().contains("Verbindung .... OKAY"));

        service.clear();
        Printer.getInstance().QRTest();
        assertTrue(service.getText(), service.getText().contains("[QR:_R1-AT0_DEMO-CASH-BOX"));

        service.clear();
        Printer.getInstance().PrintInfoAsync();
        waitFor(() -> service.getPrinted().contains("[CUT]"));
        assertTrue(service.getText(), service.getText().contains("Coca Cola"));

        Common_PayTerminal.getInstance().setHasPrinter(false);
        Common_PayTerminal.getInstance().setPrintKundenbeleg(true);
        Common_PayTerminal.getInstance().setPrintHaendlerbeleg(false);
        Common_PayData.getInstance().getPTData().Brand = "VISA";
        Common_PayData.getInstance().getPTData().TerminalID = "T0001";
        Common_PayData.getInstance().getPTData().Amount = 7.60;
        service.clear();
        Printer.getInstance().PrintStornoAsync();
        waitFor(() -> service.getPrinted().contains("[CUT]"));
        assertTrue(service.getText(), service.getText().contains("KUNDENBELEG"));
        assertTrue(service.getText(), service.getText().contains("Stornierung"));

        service.clear();
        Printer.getInstance().PrintBalanceAsync();
        waitFor(() -> service.getPrinted().contains("[CUT]"));
        assertTrue(service.getText(), service.getText().contains("Kassaschnitt"));
    }

    @Test
    public void printerInfoForTheSettings() {
        ShadowBuild.setManufacturer("SUNMI");
        Printer.getInstance().init(context);
        assertEquals(ConState.Connect, Printer.getInstance().IsConnected(false));
        assertTrue(Printer.getInstance().getPrinterInfo().contains("PrinterPaper:58mm"));

        ShadowBuild.setManufacturer("iMin");
        Printer.getInstance().init(context);
        assertEquals("iMin", Printer.getInstance().getTyp());
        assertTrue(Printer.getInstance().getPrinterInfo().toString(), Printer.getInstance().getPrinterInfo().contains("PrinterPaperType: 80"));
    }

    @Test
    public void iMinPrintsTheBill() throws Exception {
        ShadowBuild.setManufacturer("iMin");
        PrinterHelper.getInstance().clear();
        Printer.getInstance().init(context);
        assertEquals("iMin", Printer.getInstance().getTyp());

        closeTable();
        waitFor(() -> PrinterHelper.getInstance().getPrinted().contains("[CUT]"));

        assertBill(PrinterHelper.getInstance().getText());
    }

    @Test
    public void paxPrintsTheBillAsImage() throws Exception {
        ShadowBuild.setManufacturer("PAX");
        StandInDal dal = (StandInDal) NeptuneLiteUser.getInstance().getDal(context);
        dal.printer.printed.clear();
        Printer.getInstance().init(context);
        assertEquals("Pax", Printer.getInstance().getTyp());

        closeTable();
        waitFor(() -> !dal.printer.printed.isEmpty());

        Bitmap receipt = dal.printer.printed.get(0);
        assertEquals(380, receipt.getWidth());
        assertTrue(receipt.getHeight() > 300);
    }

    /** A paired "...-PRINTER": the login sets the printers up once (Printer.init), the bill connects to it. */
    @Test
    @Config(application = App.class)
    public void bluetoothEscPrinterGetsTheBillQrAndTestPageAfterLogin() throws Exception {
        shadowOf((Application) context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("PRINTER-58");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        Thread drain = drain(shadowOf(socket).getOutputStreamSink(), received);

        PosTestSupport.bindTcpService((Application) context);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        PosTestSupport.link(login).StopTCP();
        assertEquals("ESCPrinter", Printer.getInstance().getTyp());

        closeTable();
        waitFor(() -> text(received).contains("Vielen Dank"));
        String printed = text(received);
        assertBill(printed);
        assertTrue(printed.startsWith("\u001b@\u001bR\u0002"));

        // the QR test prints a code (raster image GS v 0 of 200 x 200 dots), the test page its lines
        Printer.getInstance().QRTest();
        Printer.getInstance().TestPrintAsync();
        waitFor(() -> text(received).contains("underlineWithTwoDotWidth"));
        String slips = text(received).substring(printed.length());
        assertTrue(slips.contains("\u001dv0\u0000\u0019\u0000\u00c8\u0000"));
        assertTrue(slips.contains("Verbindung .... OKAY"));
        drain.interrupt();
    }

    @Test
    public void withoutPrinterTheBillIsNotPrinted() throws Exception {
        Common_Settings.getInstance().setPrinter(false);
        PrinterHelper.getInstance().clear();
        Printer.getInstance().init(context);
        assertEquals("None", Printer.getInstance().getTyp());
        assertFalse(Printer.getInstance().hasPrinter());

        closeTable();
        Thread.sleep(200);

        assertEquals("", PrinterHelper.getInstance().getText());
        assertEquals("R0000042", Common_Variable.getInstance().LastBelegNum);
        assertEquals(0, Common_Journal.getInstance().get_OldJournal().size());
    }

    private static Thread drain(InputStream in, ByteArrayOutputStream out) {
        Thread t = new Thread(() -> {
            byte[] buffer = new byte[4096];
            int n = 0;
            while (n >= 0) {
                try {
                    n = in.read(buffer);
                    synchronized (out) {
                        out.write(buffer, 0, Math.max(n, 0));
                    }
                } catch (InterruptedIOException e) {
                    return;
                } catch (IOException e) {
                    // the pipe's writer, one print job's thread, has ended; the next job writes from its own
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException stop) {
                        return;
                    }
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static String text(ByteArrayOutputStream out) {
        synchronized (out) {
            return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }
}
