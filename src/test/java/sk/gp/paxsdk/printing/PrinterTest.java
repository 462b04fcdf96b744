/*
 * Tests the printers that Printer.Builder picks from the terminal model, judging them by what
 * reaches dal.printer: printed bitmaps, paper steps, and a status the test sets. Before each test
 * the model is A920, the status is 0 and the printed list is empty. Printing is run through
 * onWorker on its own thread, while a direct call from the test thread is expected to throw
 * IllegalStateException. Text is drawn with .kft bitmap fonts that the tests write into
 * files/Fonts, and an ESC g sequence in the text names a logo file to print.
 */
package sk.gp.paxsdk.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.pax.dal.entity.ETermInfoKey;
import com.pax.neptunelite.api.NeptuneLiteUser;
import com.pax.neptunelite.api.StandInDal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrinterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final StandInDal dal = (StandInDal) NeptuneLiteUser.getInstance().getDal(context);

    @Before
    public void setUp() {
        dal.sys.termInfo.put(ETermInfoKey.MODEL, "A920");
        dal.printer.status = 0;
        dal.printer.printed.clear();
    }

    /**
     * Runs the job on a new single thread and blocks for its result; a failure in the job comes
     * back wrapped in ExecutionException. The finally block shuts the executor down so no thread
     * is left behind.
     */
    private static <T> T onWorker(Callable<T> job) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(job).get();
        } finally {
            worker.shutdown();
        }
    }

    @Test
    public void printsABitmapReceipt() throws Exception {
        PosPrinter printer = new Printer.Builder(context).setStep(60).create();
        Bitmap receipt = Bitmap.createBitmap(380, 120, Bitmap.Config.ARGB_8888);

        assertEquals(Printer.PrintingResult.OK, onWorker(() -> printer.print(receipt)));
        assertSame(receipt, dal.printer.printed.get(0));
        // The last recorded paper step is the 60 given to setStep.
        assertEquals(60, (int) dal.printer.steps.get(dal.printer.steps.size() - 1));

        // With status 2 the printer reports OUT_OF_PAPER and adds no bitmap, so printed still
        // holds one entry.
        dal.printer.status = 2;
        assertEquals(Printer.PrintingResult.OUT_OF_PAPER, onWorker(() -> printer.print(receipt)));
        assertEquals(1, dal.printer.printed.size());
        // The same call made from the test thread instead of a worker throws.
        assertThrows(IllegalStateException.class, () -> printer.print(receipt));
    }

    @Test
    public void picksThePrinterByModel() {
        dal.sys.termInfo.put(ETermInfoKey.MODEL, "E800");
        // E800 gets PrinterGeneral and E600 gets PrinterE600, while create throws
        // NullPointerException for D800.
        assertTrue(new Printer.Builder(context).create() instanceof PrinterGeneral);
        dal.sys.termInfo.put(ETermInfoKey.MODEL, "E600");
        assertTrue(new Printer.Builder(context).create() instanceof PrinterE600);
        dal.sys.termInfo.put(ETermInfoKey.MODEL, "D800");
        assertThrows(NullPointerException.class, () -> new Printer.Builder(context).create());
    }

    // A font of one glyph, 'A', an 8 x 8 dot block, in the .kft layout the printer reads.
    private void writeFonts() throws Exception {
        // The header is five little-endian ints (1, 1, 'A', 8, 8), followed by eight bytes of
        // 0xFF, so every dot of the glyph is black.
        ByteBuffer font = ByteBuffer.allocate(4 * 5 + 8).order(ByteOrder.LITTLE_ENDIAN);
        font.putInt(1).putInt(1).putInt('A').putInt(8).putInt(8);
        byte[] block = new byte[8];
        Arrays.fill(block, (byte) 0xFF);
        font.put(block);
        File fonts = new File(context.getFilesDir(), "Fonts");
        fonts.mkdirs();
        Files.write(new File(fonts, "ubu_16.kft").toPath(), font.array());
        // The same bytes are written under both file names the printer loads.
        Files.write(new File(fonts, "ubu_16_b.kft").toPath(), font.array());
    }

    @Test
    public void printsTextWithTheBitmapFont() throws Exception {
        writeFonts();
        PosPrinter printer = new Printer.Builder(context).create();

        assertEquals(Printer.PrintingResult.OK, onWorker(() -> printer.print("AxA")));
        Bitmap printed = dal.printer.printed.get(0);
        // The bitmap takes the A920's full 384-dot line and the 8-dot glyph height.
        assertEquals(384, printed.getWidth());
        assertEquals(8, printed.getHeight());
        // The font has no 'x'. If 'x' took 8 blank dots, the second A would start at x 16 and
        // pixel 15 would be white. Black at x 15 and white at x 16 show that the second A covers x
        // 8 to 15, so 'x' takes no width.
        assertEquals(Color.BLACK, printed.getPixel(15, 7));
        assertEquals(Color.WHITE, printed.getPixel(16, 0));

        // Empty text gives PRINT_DATA_ERROR and prints nothing.
        assertEquals(Printer.PrintingResult.PRINT_DATA_ERROR, onWorker(() -> printer.print("")));
        assertEquals(1, dal.printer.printed.size());

        // The E800 prints 576 dots a line.
        dal.sys.termInfo.put(ETermInfoKey.MODEL, "E800");
        PosPrinter wide = new Printer.Builder(context).create();
        assertEquals(Printer.PrintingResult.OK, onWorker(() -> wide.print("A")));
        // Index 1 is the wide printer's bitmap, because the empty text added none.
        assertEquals(576, dal.printer.printed.get(1).getWidth());
    }

    @Test
    public void printsTheLogoThatTheEscapeCommandNames() throws Exception {
        writeFonts();
        // A logo of one row and one column: its byte 0x3F becomes 6 black dots.
        ByteBuffer logo = ByteBuffer.allocate(4 * 3 + 8 + 1).order(ByteOrder.LITTLE_ENDIAN);
        logo.putInt(0).putInt(1).putInt(1).putLong(0).put((byte) 0x3F);
        File file = new File(context.getFilesDir(), "logo.bin");
        Files.write(file.toPath(), logo.array());
        PosPrinter printer = new Printer.Builder(context).create();

        // ESC followed by 'g' and a path makes the printer draw the logo stored at that path.
        assertEquals(Printer.PrintingResult.OK, onWorker(() -> printer.print("\u001Bg" + file.getPath())));
        Bitmap printed = dal.printer.printed.get(0);
        // Dots x 0 to 5 of bitmap row 1 are black and x 6 is white, matching the six set bits of
        // 0x3F.
        assertEquals(Color.BLACK, printed.getPixel(5, 1));
        assertEquals(Color.WHITE, printed.getPixel(6, 1));
    }
}
