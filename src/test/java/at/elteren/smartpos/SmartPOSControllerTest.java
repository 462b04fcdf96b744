/*
 * Runs the SmartPOS client and controller against a SmartPOSService bound to port 9991 before each
 * test and closed after it. Listener callbacks become strings or return codes in a bounded queue.
 * The test thread polls that queue with a 10-second limit, so a missing callback fails the
 * assertion with null instead of hanging.
 */
package at.elteren.smartpos;

import static org.junit.Assert.assertEquals;

import at.elteren.smartpos.data.PrinterPrintType;
import at.elteren.smartpos.data.PrinterReturnCode;
import at.evronix.pos.ecr.smartpos.CTLSCardListener;
import at.evronix.pos.ecr.smartpos.SmartPOSClient;

import java.net.BindException;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import smartpos.SmartPOSService;

/**
 * Card reading and printing against the SmartPOS terminal's service on localhost:9991, played by
 * the stand-in smartpos.SmartPOSService.
 */
public class SmartPOSControllerTest {
    private SmartPOSService service;

    /** The controller's port is fixed: wait while another run on this machine holds it. */
    @Before
    public void startService() throws Exception {
        // JUnit makes a new instance per test, so service starts null. Binding is retried every
        // 200 ms for up to 60 s, and after that the BindException is rethrown.
        long end = System.currentTimeMillis() + 60000;
        while (service == null) {
            try {
                service = new SmartPOSService(9991);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end)
                    throw e;
                Thread.sleep(200);
            }
        }
    }

    @After
    public void stopService() throws Exception {
        service.close();
    }

    /**
     * Formats each callback as one string, so a test can check a read or an error with a single
     * assertEquals; the queue holds at most four.
     */
    private static CTLSCardListener into(final BlockingQueue<String> results) {
        return new CTLSCardListener() {
            @Override
            public void onCardRead(String uid, byte[] uidBytes) {
                results.add("card " + uid);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                results.add("error " + errorCode + " " + errorMsg);
            }
        };
    }

    @Test
    public void contactlessCardIsReadThroughTheClient() throws Exception {
        SmartPOSClient client = new SmartPOSClient();
        BlockingQueue<String> results = new ArrayBlockingQueue<>(4);
        client.addCTLSListener(into(results));

        // The read is started before the card is presented, so the card arrives while the read is
        // pending.
        client.startCTLSCardRead(5000);
        service.presentCard((byte) 1, new byte[]{0x04, (byte) 0xA2, 0x3B, 0x7F});

        assertEquals("card 04A23B7F", results.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void cardReadWithoutCardTimesOut() throws Exception {
        SmartPOSClient client = new SmartPOSClient();
        BlockingQueue<String> results = new ArrayBlockingQueue<>(4);
        client.addCTLSListener(into(results));

        // No card is presented; the 10-second poll outlasts the 500 ms read, so the timeout error
        // has time to arrive.
        client.startCTLSCardRead(500);

        assertEquals("error 5 TIMEOUT", results.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void printerPrintsOnTheTerminal() throws Exception {
        final BlockingQueue<PrinterReturnCode> results = new ArrayBlockingQueue<>(4);
        new SmartPOSController("localhost").openPrinter(new SmartPOSController.OpenPrinterListener() {
            @Override
            public void onOpened(PrinterControl printerControl) {
                // Both return codes are queued from the callback. onError adds nothing, so a
                // failed open shows up as a null poll.
                results.add(printerControl.print("Thank you", PrinterPrintType.TEXT));
                results.add(printerControl.feedLine(3));
            }

            @Override
            public void onError(PrinterReturnCode errorCode) {
            }
        });

        assertEquals(PrinterReturnCode.SUCCESS, results.poll(10, TimeUnit.SECONDS));
        assertEquals(PrinterReturnCode.SUCCESS, results.poll(10, TimeUnit.SECONDS));
        // Only the text is recorded by the service; the line feed adds no entry.
        assertEquals(Collections.singletonList("Thank you"), service.getPrinted());
    }
}
