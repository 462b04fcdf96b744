/*
 * Starts a TECS simulator, a device simulator and the OPI gateway once for the whole class. The
 * OPI gateway's two settings maps carry the device gateway's port and, as com.port, the TECS
 * gateway's port. Each test sends CardServiceRequests over loopback and checks the response text
 * and, for a payment, its receipt file.
 */
package at.evronix.pos.ecr.opi;

import static org.junit.Assert.assertTrue;

import at.evronix.pos.gateway.GatewayProcess;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A cashier system (this test) sends OPI card-service requests to the Gateway's OPI interface
 * (gateway/opi settings). It pays through the TECS simulator Gateway and prints on the cashier's
 * device, played by the DeviceRequestSimulator Gateway (gateway/device settings), all on loopback.
 */
public class OPIGatewayTest {
    private static GatewayProcess tecs;
    private static GatewayProcess device;
    private static GatewayProcess opi;

    @BeforeClass
    public static void startGateways() throws Exception {
        tecs = new GatewayProcess("tecs", null, null);
        device = new GatewayProcess("device", null, null);
        // Reads the ports of both other gateways, so those gateways must exist first.
        opi = new GatewayProcess("opi",
                Collections.singletonMap("evronix.gateway.opi.device.port", String.valueOf(device.port)),
                Collections.singletonMap("com.port", String.valueOf(tecs.port)));
    }

    @AfterClass
    public static void stopGateways() throws Exception {
        // Stopped OPI first, the reverse of the start order.
        opi.close();
        device.close();
        tecs.close();
    }

    /**
     * The amount goes in verbatim, so "12.50" is sent exactly as written.
     */
    private static String request(String requestType, String requestId, String amount) {
        return "<CardServiceRequest RequestType=\"" + requestType + "\" WorkstationID=\"POS1\" RequestID=\"" + requestId
                + "\" POPID=\"88091234\"><POSdata><POSTimeStamp>2026-12-12T10:00:00</POSTimeStamp></POSdata>"
                + "<TotalAmount Currency=\"EUR\">" + amount + "</TotalAmount></CardServiceRequest>";
    }

    /** Sends one request with its 4-digit length and reads the answer up to its end tag. */
    private static String exchange(String request) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", opi.port)) {
            // A gateway that never answers fails the read after 30 seconds instead of blocking the
            // test.
            socket.setSoTimeout(30000);
            OutputStream out = socket.getOutputStream();
            byte[] body = request.getBytes("UTF-8");
            // The prefix counts UTF-8 bytes, not characters, zero-padded to four digits: a
            // 250-byte body goes out as "0250".
            out.write(String.format("%04d", body.length).getBytes("UTF-8"));
            out.write(body);
            out.flush();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // Decodes the whole buffer after each byte, so reading stops right at the end tag.
            while (!answer.toString("UTF-8").endsWith("</CardServiceResponse>"))
                answer.write(in.read());
            return answer.toString("UTF-8");
        }
    }

    @Test
    public void cardPaymentIsPaidAtTheTerminalAndItsReceiptPrinted() throws Exception {
        String answer = exchange(request("CardPayment", "4711", "12.50"));

        assertTrue(answer, answer.contains("RequestID=\"4711\" OverallResult=\"Success\""));
        // Sent as "12.50", the amount comes back as 12.5 in both amounts.
        assertTrue(answer, answer.contains("<TotalAmount PaymentAmount=\"12.5\" OriginalAmount=\"12.5\" Currency=\"EUR\">"));
        // The receipt file is named after the RequestID, 4711.
        assertTrue(new File(opi.folder, "data\\opi\\receipts\\4711.txt").isFile());

        // the reprint goes to the device again and succeeds only when the device answers
        String reprint = exchange(request("TicketReprint", "4712", "0"));
        assertTrue(reprint, reprint.contains("OverallResult=\"Success\""));
    }

    @Test
    public void declinedPaymentIsAPartialFailure() throws Exception {
        // 99.1 is the amount that the TECS simulator declines with 8003 in
        // TecsClientSimulatorTest.
        String answer = exchange(request("CardPayment", "4713", "99.1"));

        assertTrue(answer, answer.contains("RequestID=\"4713\" OverallResult=\"PartialFailure\""));
    }

    @Test
    public void reversalCancelsThePaymentItNames() throws Exception {
        // This payment gives the reversal something to cancel; its RequestID reappears below as
        // the STAN.
        exchange(request("CardPayment", "4721", "12.30"));

        String reversal = exchange(request("PaymentReversal", "4722", "12.30")
                .replace("</CardServiceRequest>", "<OriginalTransaction STAN=\"4721\"/></CardServiceRequest>"));
        assertTrue(reversal, reversal.contains("RequestID=\"4722\" OverallResult=\"Success\""));
    }
}
