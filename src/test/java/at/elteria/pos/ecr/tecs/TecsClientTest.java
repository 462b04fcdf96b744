/*
 * Runs the TECS client against a TECS simulator Gateway that is started once per class on a free
 * loopback port and shared by both tests. One test drives a purchase, a refund, a declined
 * purchase and the batch close directly. The other puts a relay thread between the client and the
 * simulator. The relay forwards one request and hands each answer back in two halves, so the
 * client must put a split answer back together.
 */
package at.elteria.pos.ecr.tecs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import at.elteria.pos.ecr.Response;
import at.evronix.pos.gateway.GatewayProcess;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The TECS client the POS app calls (at.elteria, Android: under Robolectric) against the TECS
 * terminal simulator hosted by the Gateway (gateway/tecs settings) on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TecsClientTest {
    /**
     * Started before the first test and closed after the last, so both tests talk to the same
     * simulator process.
     */
    private static GatewayProcess gateway;

    @BeforeClass
    public static void startGateway() throws Exception {
        gateway = new GatewayProcess("tecs", null, null);
    }

    @AfterClass
    public static void stopGateway() throws Exception {
        gateway.close();
    }

    @Test
    public void purchaseRefundAndEndOfDay() throws Exception {
        TecsClient tecs = new TecsClient("88091234", "12345678", "127.0.0.1", gateway.port, 30000, false);

        // The answered amount is expected to be the sum of both arguments: 12.5 + 0.5 = 13.0.
        Response purchase = tecs.purchase(12.5, 0.5);
        assertTrue(purchase.isOk());
        assertEquals(13.0, purchase.getAmount(), 0.001);
        assertTrue(tecs.refund(2.0, "R1").isOk());

        // The simulator is expected to decline 99.1 with response code 8003; PMSTest uses the same
        // amount for its declined debit.
        Response declined = tecs.purchase(99.1, 0);
        assertFalse(declined.isOk());
        assertEquals("8003", declined.getResponseCode());

        assertTrue(tecs.closeBatch().isOk());
    }

    /** The simulator's answers reach the client split in two TCP pieces, as a network may deliver them. */
    @Test
    public void purchaseAnsweredInPiecesIsPaid() throws Exception {
        try (ServerSocket relay = new ServerSocket(0)) {
            Thread pump = new Thread(() -> {
                try (Socket client = relay.accept(); Socket terminal = new Socket("127.0.0.1", gateway.port)) {
                    DataInputStream fromClient = new DataInputStream(client.getInputStream());
                    // The request starts with four ASCII digits giving the length of the whole
                    // frame, those digits included. A header of 0120 grows the buffer to 120
                    // bytes, and the remaining 116 are read from offset 4.
                    byte[] request = new byte[4];
                    fromClient.readFully(request);
                    request = Arrays.copyOf(request, Integer.parseInt(new String(request, "US-ASCII")));
                    fromClient.readFully(request, 4, request.length - 4);
                    terminal.getOutputStream().write(request);
                    InputStream fromTerminal = terminal.getInputStream();
                    int n;
                    OutputStream toClient = client.getOutputStream();
                    byte[] answer = new byte[4096];
                    // Each chunk read from the simulator goes out as two writes 300 ms apart, for
                    // example 101 bytes as 50 then 51, so the client first receives only part of
                    // an answer.
                    while ((n = fromTerminal.read(answer)) > 0) {
                        toClient.write(answer, 0, n / 2);
                        toClient.flush();
                        Thread.sleep(300);
                        toClient.write(answer, n / 2, n - n / 2);
                        toClient.flush();
                    }
                } catch (Exception e) {
                    // the client has closed the connection
                }
            });
            // A daemon, so a pump still blocked on a read cannot keep the JVM alive.
            pump.setDaemon(true);
            pump.start();
            // Aimed at the relay's port rather than the Gateway, so every byte passes through the
            // pump.
            TecsClient tecs = new TecsClient("88091234", "12345678", "127.0.0.1", relay.getLocalPort(), 30000, false);

            Response purchase = tecs.purchase(7.5, 0);
            assertTrue(purchase.isOk());
            assertEquals(7.5, purchase.getAmount(), 0.001);
        }
    }
}
