/*
 * Runs one TECS simulator Gateway for the whole class and builds a fresh TecsClient for each call,
 * with a terminal ID and password on the simulator's loopback port. The simulator keeps the
 * turnover between calls, so totals depend on what ran since the last batch close. The response
 * codes checked here are the simulator's answers to chosen amounts, IDs and terminals.
 */
package at.evronix.pos.ecr.tecs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import at.evronix.pos.ecr.ECRException;
import at.evronix.pos.ecr.ReceiptHeader;
import at.evronix.pos.ecr.Response;
import at.evronix.pos.gateway.GatewayProcess;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The TECS client against the TECS terminal simulator hosted by the Gateway (gateway/tecs settings)
 * on loopback.
 */
public class TecsClientSimulatorTest {
    private static GatewayProcess gateway;

    @BeforeClass
    public static void startGateway() throws Exception {
        gateway = new GatewayProcess("tecs", null, null);
    }

    @AfterClass
    public static void stopGateway() throws Exception {
        gateway.close();
    }

    private static TecsClient client(String tid, String password) {
        return new TecsClient(tid, password, "127.0.0.1", gateway.port, 30000, false);
    }

    @Test
    public void purchaseIsAuthorisedWithItsOwnTransactionAndReceipt() throws Exception {
        TecsClient tecs = client("88091234", "12345678");
        // The 20-digit transaction ID passed in comes back unchanged as the response's ID.
        Response purchase = tecs.purchase("00000000000000000042", "EUR", 12.5, 0, "R42", 1, false);

        assertTrue(purchase.isOk());
        assertEquals("0000", purchase.getResponseCode());
        assertEquals("00000000000000000042", purchase.getTransactionId());
        assertEquals(12.5, purchase.getAmount(), 0.001);
        // The receipt prints 12.5 with two decimals.
        String receipt = purchase.GenerateReceipt(ReceiptHeader.SALES);
        assertTrue(receipt, receipt.contains("12.50"));
    }

    @Test(expected = ECRException.class)
    public void purchaseInACurrencyThatIsNotThreeLettersFails() throws Exception {
        client("88091234", "12345678").purchase("00000000000000000043", "EURO", 12.5, 0, "R43", 1, false);
    }

    @Test
    public void cancelCaptureAndEndOfDayFollowTheTurnover() throws Exception {
        TecsClient tecs = client("88091234", "12345678");
        // Closes any batch left by other tests, whose order JUnit does not fix, so the totals
        // below count only this test's transactions.
        tecs.closeBatch();

        Response purchase = tecs.purchase(20.0);
        assertTrue(purchase.isOk());
        Response cancel = tecs.cancel(20.0, purchase.getTransactionId());
        assertTrue(cancel.isOk());
        // Cancelling an ID that the simulator never issued gives 9002.
        assertEquals("9002", tecs.cancel(20.0, "00000000000000000001").getResponseCode());

        Response preauth = tecs.preauth(30.0);
        assertTrue(preauth.isOk());
        // Capturing 31 against a 30 preauth is refused with 9003; the exact amount then succeeds.
        assertEquals("9003", tecs.capture(31.0, preauth.getTransactionId()).getResponseCode());
        assertTrue(tecs.capture(30.0, preauth.getTransactionId()).isOk());
        assertTrue(tecs.purchase(20.0, 3.0).isOk());

        // the totals query reports without closing the batch
        assertEquals(53.0, tecs.batchTotals().getTotalAmountCredit(), 0.001);
        Response endOfDay = tecs.closeBatch();
        assertTrue(endOfDay.isOk());
        assertEquals("EOD:OK", endOfDay.getResponseText());
        // the cancelled purchase left the turnover, the capture and the purchase with its tip entered it
        assertEquals(2, endOfDay.getTotalCountCredit());
        // Capture 30 plus purchase 20 with tip 3: 30 + 20 + 3 = 53, in two transactions.
        assertEquals(53.0, endOfDay.getTotalAmountCredit(), 0.001);
        // With nothing since the close, a second close finds no transactions.
        assertEquals("EOD:No Tx Found", tecs.closeBatch().getResponseText());
    }

    @Test
    public void wrongAmountAndWrongTerminalGiveTheTerminalsErrors() throws Exception {
        // The terminal and password are the same as in the passing tests, so only the amount
        // selects the error.
        Response pinpadError = client("88091234", "12345678").purchase(99.1);
        assertFalse(pinpadError.isOk());
        assertEquals("8003", pinpadError.getResponseCode());

        Response cancelled = client("88091234", "12345678").purchase(99.0);
        assertFalse(cancelled.isOk());
        assertEquals("8004", cancelled.getResponseCode());

        // Only the terminal ID differs from the passing calls, one digit up.
        Response wrongTerminal = client("88091235", "12345678").purchase(10.0);
        assertFalse(wrongTerminal.isOk());
        assertEquals("9009", wrongTerminal.getResponseCode());
    }
}
