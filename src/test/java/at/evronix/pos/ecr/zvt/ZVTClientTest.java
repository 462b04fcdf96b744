package at.evronix.pos.ecr.zvt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import at.evronix.pos.ecr.Response;
import at.evronix.pos.gateway.GatewayProcess;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The desktop ZVT client against the ZVT terminal simulator hosted by the Gateway (gateway/zvt
 * settings) on loopback. Its purchase accepts only the maker's terminals (the terminal ID the
 * answer carries); the simulator's ID is not one of them.
 */
public class ZVTClientTest {
    private static GatewayProcess gateway;

    @BeforeClass
    public static void startGateway() throws Exception {
        gateway = new GatewayProcess("zvt", null, null);
    }

    @AfterClass
    public static void stopGateway() throws Exception {
        gateway.close();
    }

    @Test
    public void purchaseOnAnotherMakersTerminalIsRefusedButEndOfDayRuns() throws Exception {
        ZVTClient zvt = new ZVTClient("127.0.0.1", gateway.port, 5000, 60000);
        assertTrue(zvt.logon().isOk());

        // The simulator's terminal ID is not accepted, so the purchase is refused with amount 0.
        Response purchase = zvt.purchase(12.5);
        assertFalse(purchase.isOk());
        assertEquals(0.0, purchase.getAmount(), 0.001);

        // End of day still succeeds after the refused purchase.
        assertTrue(zvt.closeBatch().isOk());
    }
}
