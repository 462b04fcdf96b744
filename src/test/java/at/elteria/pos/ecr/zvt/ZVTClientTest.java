/*
 * Runs the Android ZVT client against a ZVT simulator Gateway shared by all tests of the class.
 * One test walks a logon, purchase, receipt repeat, refund and end of day on a single client.
 * Another checks that the value given to the client constructor shows up in the static
 * registration APDU. The third expects the simulator to abort one set amount.
 */
package at.elteria.pos.ecr.zvt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import at.elteria.pos.ecr.Response;
import at.evronix.pos.gateway.GatewayProcess;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The ZVT client the POS app calls (at.elteria, Android: under Robolectric) against the ZVT
 * terminal simulator hosted by the Gateway (gateway/zvt settings) on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZVTClientTest {
    /**
     * Started once for the class; every client built by client() connects to its port.
     */
    private static GatewayProcess gateway;

    @BeforeClass
    public static void startGateway() throws Exception {
        gateway = new GatewayProcess("zvt", null, null);
    }

    @AfterClass
    public static void stopGateway() throws Exception {
        gateway.close();
    }

    /**
     * Builds a fresh client on each call; its last argument is the value
     * registrationSendsTheConfigByteGiven looks for in the APDU.
     */
    private static ZVTClient client() {
        return new ZVTClient("127.0.0.1", gateway.port, 5000, 60000, "BE");
    }

    @Test
    public void logonPurchaseRepeatReceiptAndEndOfDay() throws Exception {
        ZVTClient zvt = client();
        assertTrue(zvt.logon().isOk());

        Response purchase = zvt.purchase(12.5, 0);
        assertTrue(purchase.getResponseText(), purchase.isOk());
        assertEquals("00", purchase.getResponseCode());
        assertEquals(12.5, purchase.getAmount(), 0.001);

        assertTrue(zvt.repeatReceipt().isOk());
        // The refund names the purchase's receipt number, which ties it to that payment.
        assertTrue(zvt.refund(5.0, purchase.getReceiptNo()).isOk());

        Response endOfDay = zvt.closeBatch();
        assertTrue(endOfDay.isOk());
        // the turnover: the purchase less the refund
        assertEquals(7.5, endOfDay.getAmount(), 0.001);
    }

    @Test
    public void registrationSendsTheConfigByteGiven() {
        // The client is built only for its side effect: the APDU is read statically from
        // ApplicationLayer, not from the client.
        client();
        String apdu = ApplicationLayer.getRegistrationAPDU();
        assertTrue(apdu, apdu.contains("123456BE0978"));
    }

    @Test
    public void wrongAmountIsAbortedByTheTerminal() throws Exception {
        // 99.0 is the amount the simulator is expected to abort with code 6C.
        Response aborted = client().purchase(99.0, 0);
        assertFalse(aborted.isOk());
        assertEquals("6C", aborted.getResponseCode());
    }
}
