/*
 * Starts a TECS simulator Gateway and a PMS Gateway whose client settings point com.port at the
 * simulator, then plays the hotel system. exchange sends NUL-terminated XML requests on one socket
 * and collects each NUL-terminated answer in order. The TECS Gateway has to be up first because
 * its port goes into the PMS Gateway's settings, and it is closed last. One test pays and voids a
 * debit; the other checks the error answers for a declined amount, an unsupported request and an
 * unknown terminal.
 */
package at.evronix.pos.ecr.protel;

import static org.junit.Assert.assertTrue;

import at.evronix.pos.gateway.GatewayProcess;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A hotel PMS (this test, as client) talks to the Gateway's PMS interface (gateway/pms settings),
 * which pays through the TECS simulator Gateway (gateway/tecs settings), all on loopback.
 */
public class PMSTest {
    private static GatewayProcess tecs;
    private static GatewayProcess pms;

    @BeforeClass
    public static void startGateways() throws Exception {
        tecs = new GatewayProcess("tecs", null, null);
        // The third argument replaces com.port in the PMS Gateway's evronix.properties, so its
        // payments go to the simulator just started.
        pms = new GatewayProcess("pms", null, Collections.singletonMap("com.port", String.valueOf(tecs.port)));
    }

    @AfterClass
    public static void stopGateways() throws Exception {
        // Closed in the reverse order of starting, so the PMS Gateway never outlives the terminal
        // it pays through.
        pms.close();
        tecs.close();
    }

    /** Sends NUL-terminated XML requests on one connection and returns the NUL-terminated answers. */
    private static String[] exchange(String... requests) throws Exception {
        String[] answers = new String[requests.length];
        try (Socket socket = new Socket("127.0.0.1", pms.port)) {
            // If the server stays silent, a read fails after 30 s instead of hanging the test.
            socket.setSoTimeout(30000);
            OutputStream out = socket.getOutputStream();
            InputStream in = socket.getInputStream();
            // Each answer is read in full before the next request is written, so answers[i] always
            // belongs to requests[i].
            for (int i = 0; i < requests.length; i++) {
                out.write(requests[i].getBytes("UTF-8"));
                out.write(0);
                out.flush();
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                int b;
                // The loop ends on the NUL terminator (0) and also at end of stream (-1), so a
                // closed connection yields whatever had been read by then.
                while ((b = in.read()) > 0)
                    answer.write(b);
                answers[i] = answer.toString("UTF-8");
            }
        }
        return answers;
    }

    @Test
    public void debitIsPaidAtTheTerminalAndAnsweredWithReceipts() throws Exception {
        String[] answers = exchange("<Greeting/>",
                "<Debit TerminalID=\"88091234\" Amount=\"25.00\" Sequence=\"1\" ChainSequence=\"100\"/>",
                "<Void TerminalID=\"88091234\" Amount=\"25.00\" Sequence=\"2\" ChainSequence=\"100\"/>");

        assertTrue(answers[0], answers[0].startsWith("<Greeting Name=\"HPG ECR-API\""));
        String debit = answers[1];
        // The answer echoes Sequence, TerminalID and ChainSequence from the request, in this
        // order.
        assertTrue(debit, debit.startsWith("<Debit Sequence=\"1\" TerminalID=\"88091234\" ChainSequence=\"100\""));
        assertTrue(debit, debit.contains("<HotelReceipt>          Hotel Example"));
        assertTrue(debit, debit.contains("EUR    25.00"));
        assertTrue(debit, debit.contains("<GuestReceipt>"));
        assertTrue(answers[2], answers[2].startsWith("<Void Sequence=\"2\" TerminalID=\"88091234\" ChainSequence=\"100\""));
    }

    @Test
    public void declinedAndUnsupportedRequestsAreAnsweredWithErrors() throws Exception {
        String[] answers = exchange(
                "<Debit TerminalID=\"88091234\" Amount=\"99.1\" Sequence=\"2\" ChainSequence=\"101\"/>",
                "<TopUp TerminalID=\"88091234\" Amount=\"5.00\" Sequence=\"3\" ChainSequence=\"102\"/>",
                "<Debit TerminalID=\"88099999\" Amount=\"5.00\" Sequence=\"4\" ChainSequence=\"103\"/>");

        // matches requires the whole answer in exactly this attribute order; only the FaultText
        // value may vary.
        assertTrue(answers[0], answers[0].matches("<Error TerminalID=\"88091234\" ChainSequence=\"101\" Sequence=\"2\" FaultCode=\"8003\" FaultText=\"[^\"]*\"></Error>"));
        assertTrue(answers[1], answers[1].contains("Not Supported"));
        // An unknown terminal ID is refused with a configuration fault that names that ID.
        assertTrue(answers[2], answers[2].contains("FaultText=\"Invalid Configuration\" TerminalID=\"88099999\""));
    }
}
