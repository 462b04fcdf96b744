/*
 * Runs the same contactless read as the controller tests, but inside Robolectric with a plain
 * Application, and starts and closes the service within the test itself.
 */
package at.elteria.pos.ecr.smartpos;

import static org.junit.Assert.assertEquals;

import java.net.BindException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import smartpos.SmartPOSService;

/**
 * The POS library's SmartPOS client (Android: under Robolectric) reads a contactless card at the
 * terminal's service on localhost:9991, played by the stand-in smartpos.SmartPOSService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmartPOSClientTest {

    @Test
    public void contactlessCardIsRead() throws Exception {
        SmartPOSService service = null;
        // Binding port 9991 is retried every 200 ms for up to 60 s, as another run may still hold
        // it; after that the BindException is rethrown.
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
        // The finally closes the service even when the assertion fails, which frees the port for
        // the next run.
        try {
            final BlockingQueue<String> results = new ArrayBlockingQueue<>(4);
            SmartPOSClient client = new SmartPOSClient();
            client.addCTLSListener(new CTLSCardListener() {
                @Override
                public void onCardRead(String uid, byte[] uidBytes) {
                    results.add("card " + uid);
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    results.add("error " + errorCode + " " + errorMsg);
                }
            });

            client.startCTLSCardRead(5000);
            service.presentCard((byte) 1, new byte[]{0x04, (byte) 0xA2, 0x3B, 0x7F});

            // The poll returns null after 10 s without a callback, so the assertion fails instead
            // of hanging.
            assertEquals("card 04A23B7F", results.poll(10, TimeUnit.SECONDS));
        } finally {
            service.close();
        }
    }
}
