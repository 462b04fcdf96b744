package at.solsavio.payterminal;

import org.junit.rules.ExternalResource;

import java.util.HashMap;
import java.util.Map;

import at.evronix.pos.gateway.GatewayProcess;

/**
 * Test helper, a class rule: the project's ZVT and TECS terminal simulators (hosted by the gateway) on loopback,
 * started before a test class and stopped after it.
 */
public class TerminalSimulators extends ExternalResource {
    /**
     * The tests read each simulator's port from these fields.
     */
    public GatewayProcess zvt;
    public GatewayProcess tecs;

    @Override
    protected void before() throws Exception {
        // The ZVT simulator is started without settings.
        zvt = new GatewayProcess("zvt", null, null);
        // The terminal's TID and password as the POS has them: TID from the terminal settings, the app's (empty)
        // TECS password.
        Map<String, String> terminal = new HashMap<>();
        // This TID has to match the terminal ID that ZvtTecsTest sets, or the TECS payments fail.
        terminal.put("evronix.tid", "88091234");
        terminal.put("evronix.tecs.password", "");
        tecs = new GatewayProcess("tecs", terminal, null);
    }

    @Override
    protected void after() {
        try {
            zvt.close();
            tecs.close();
        } catch (Exception e) {
            // after() cannot throw checked exceptions, so a failed close is wrapped.
            throw new IllegalStateException(e);
        }
    }
}
