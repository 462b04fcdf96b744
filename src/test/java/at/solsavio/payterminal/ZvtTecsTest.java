/*
 * Pays, balances and repeats receipts against ZVT and TECS simulators that the class rule starts
 * once for all tests. Before each test the shared pay data is cleared and the terminal is made
 * active on loopback with tips off. terminal() writes the type and port into the shared settings,
 * then builds a PayTerminal whose listener releases a semaphore on Finished and collects messages.
 * Each job is started and then awaited through that semaphore, after which payState, PTData and
 * the messages are checked.
 */
package at.solsavio.payterminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import at.solsavio.payterminal.Event.PayTerminalEvent;
import at.solsavio.payterminal.Event.PayTerminalListener;
import at.solsavio.payterminal.payenums.PayState;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_PayTerminal;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * ZVT and TECS terminals played by the project's own simulators (hosted by the gateway) on
 * loopback ports set in the terminal settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZvtTecsTest {
    /**
     * Static, so one pair of simulators serves every test in the class, and each test reads its
     * port from it.
     */
    @ClassRule
    public static final TerminalSimulators simulators = new TerminalSimulators();

    /**
     * Starts at zero, so each awaitFinished needs one Finished of its own. A second job cannot
     * pass on the first job's release.
     */
    private final Semaphore finished = new Semaphore(0);
    /**
     * Message may be called off the test thread. Every read below locks this same list.
     */
    private final List<String> messages = new ArrayList<>();

    @Before
    public void setUp() {
        Common_PayData.getInstance().Clear();
        Common_PayData.getInstance().clearPTData();
        Common_PayTerminal.getInstance().setAktiv(true);
        Common_PayTerminal.getInstance().setTipEnabled(false);
        Common_PayTerminal.getInstance().setIPAdr("127.0.0.1");
    }

    private PayTerminal terminal(String type, int port) {
        // Type and port are set on the shared settings before the PayTerminal is built.
        Common_PayTerminal.getInstance().setTyp(type);
        Common_PayTerminal.getInstance().setPort(Integer.toString(port));
        PayTerminalEvent event = new PayTerminalEvent();
        event.addListener(new PayTerminalListener() {
            @Override
            public void Finished() {
                finished.release();
            }

            @Override
            public void Message(String msg) {
                synchronized (messages) {
                    messages.add(msg);
                }
            }
        });
        return new PayTerminal(RuntimeEnvironment.getApplication(), event);
    }

    private void awaitFinished() throws InterruptedException {
        // Waits up to 90 seconds. Without a Finished the test fails with the message "no
        // Finished".
        assertTrue("no Finished", finished.tryAcquire(90, TimeUnit.SECONDS));
    }

    @Test
    public void zvtPaysAndFillsThePayData() throws Exception {
        PayTerminal pt = terminal("ZVT", simulators.zvt.port);
        Common_PayData.getInstance().setPayBrutto(12.50);
        pt.Pay(false);
        awaitFinished();

        // On failure, the message shows the collected messages and the terminal's debug info.
        assertEquals(messages + pt.DebugInfo(), PayState.Finished, pt.core().payState);
        assertEquals(12.50, Common_PayData.getInstance().getPTData().Amount, 0.001);
        assertFalse(Common_PayData.getInstance().getPTData().PAN.isEmpty());
    }

    @Test
    public void zvtAmountTheTerminalAbortsLeavesThePaymentOpen() throws Exception {
        PayTerminal pt = terminal("ZVT", simulators.zvt.port);
        Common_PayData.getInstance().setPayBrutto(99.0);
        pt.Pay(false);
        awaitFinished();
        // A payment that ends without Finished state leaves payState at None.
        assertEquals(PayState.None, pt.core().payState);
    }

    @Test
    public void zvtEndOfDayAndLastReceipt() throws Exception {
        PayTerminal pt = terminal("ZVT", simulators.zvt.port);
        // Balance is awaited before LastBeleg starts, so the two jobs never overlap.
        pt.Balance();
        awaitFinished();
        pt.LastBeleg();
        awaitFinished();
        synchronized (messages) {
            assertTrue(messages.toString(), messages.contains("Kassaschnitt beendet"));
        }
    }

    @Test
    public void tecsPaysAndFillsThePayData() throws Exception {
        // The terminal ID matches the TID the TECS simulator is given.
        Common_PayTerminal.getInstance().setTermID("88091234");
        PayTerminal pt = terminal("TECS", simulators.tecs.port);
        Common_PayData.getInstance().setPayBrutto(20.0);
        pt.Pay(false);
        awaitFinished();

        assertEquals(messages + pt.DebugInfo(), PayState.Finished, pt.core().payState);
        assertEquals(20.0, Common_PayData.getInstance().getPTData().Amount, 0.001);
    }

    @Test
    public void tecsAmountTheTerminalCancelsLeavesThePaymentOpenAndTheNextPays() throws Exception {
        Common_PayTerminal.getInstance().setTermID("88091234");
        PayTerminal pt = terminal("TECS", simulators.tecs.port);
        Common_PayData.getInstance().setPayBrutto(99.0);
        pt.Pay(false);
        awaitFinished();
        assertEquals(PayState.None, pt.core().payState);
        // After the cancelled payment the PAN stays empty.
        assertTrue(Common_PayData.getInstance().getPTData().PAN.isEmpty());

        // the next payment, its data cleared first as TIP_Input does: the terminal ID setting is kept
        Common_PayData.getInstance().clearPTData();
        Common_PayData.getInstance().setPayBrutto(18.40);
        pt.Pay(false);
        awaitFinished();
        assertEquals(messages + pt.DebugInfo(), PayState.Finished, pt.core().payState);
        // Clearing PTData does not touch the terminal ID held in the terminal settings.
        assertEquals("88091234", Common_PayTerminal.getInstance().getTermID());
    }

    @Test
    public void tecsWithoutTerminalIdGivesTheMessage() throws Exception {
        // An empty terminal ID, so this payment is expected to stop with a message.
        Common_PayTerminal.getInstance().setTermID("");
        PayTerminal pt = terminal("TECS", simulators.tecs.port);
        pt.Pay(false);
        // No Finished is awaited here. A fixed pause gives the message time to arrive.
        Thread.sleep(500);
        synchronized (messages) {
            assertTrue(messages.toString(), messages.contains("TECS: Keine Terminal-ID eingestellt!"));
        }
    }
}
