/*
 * Runs the program in server mode from the login screen, against a TECS simulator and the Sunmi
 * printer service. The terminal settings are written and saved, and PTService is bound on a free
 * port. Login is then built, and the test plays the other device with a typed TCP sender that
 * sends PayData as JSON. The replies are queued, and await() picks the one that ends a purchase.
 * Printed slips are read from the printer service's text, cleared between jobs. The test runs
 * purchase, end of day, last receipt and refund in that order, and finally tears everything down.
 */
package at.solsavio.payterminal.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.gson.Gson;
import com.sunmi.peripheral.printer.InnerPrinterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import at.evronix.pos.gateway.GatewayProcess;
import at.solsavio.Login;
import at.solsavio.PosTestSupport;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.singleton.Common_Settings;
import eneter.messaging.endpoints.typedmessages.DuplexTypedMessagesFactory;
import eneter.messaging.endpoints.typedmessages.IDuplexTypedMessageSender;
import eneter.messaging.messagingsystems.tcpmessagingsystem.TcpMessagingSystemFactory;

/**
 * Server mode from the program's start: with the terminal set to serve other devices, the login
 * screen starts PTServer; another POS device (the MDE) asks over TCP on loopback for a purchase, the
 * end of day, the last receipt and a refund, paid and printed on this device's TECS terminal (the project's
 * simulator) and printer (the Sunmi stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginServesPaymentsTest {
    /**
     * Filled by the sender's response handler on its own thread, and drained by await() through
     * poll.
     */
    private final LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<>();

    @Before
    @After
    public void resetSingletons() throws Exception {
        // Runs both before and after each test, so no singleton state crosses from one test into
        // another.
        PosTestSupport.resetSingletons();
        // the servers of earlier tests listen no more
        java.lang.reflect.Field clients = PayClient.class.getDeclaredField("instance");
        clients.setAccessible(true);
        // Setting the static field to null drops any PayClient a previous test created.
        clients.set(null, null);
    }

    @Test
    public void loginServesPurchaseEndOfDayLastReceiptAndRefundOverTcp() throws Exception {
        Map<String, String> terminal = new HashMap<>();
        terminal.put("evronix.tid", "88091234");
        terminal.put("evronix.tecs.password", "");
        // try-with-resources closes the simulator at the end of the test, even when an assertion
        // fails.
        try (GatewayProcess tecs = new GatewayProcess("tecs", terminal, null)) {
            Application app = RuntimeEnvironment.getApplication();
            Common_PayTerminal.getInstance().setAktiv(true);
            Common_PayTerminal.getInstance().setPayTermanialAsServer(true);
            Common_PayTerminal.getInstance().setTyp("TECS");
            Common_PayTerminal.getInstance().setIPAdr("127.0.0.1");
            Common_PayTerminal.getInstance().setPort(Integer.toString(tecs.port));
            Common_PayTerminal.getInstance().setTermID("88091234");
            // The terminal has no printer of its own, so customer receipts only are printed on
            // this device's printer.
            Common_PayTerminal.getInstance().setHasPrinter(false);
            Common_PayTerminal.getInstance().setPrintKundenbeleg(true);
            Common_PayTerminal.getInstance().setPrintHaendlerbeleg(false);
            // The settings are saved to shared preferences before Login is built.
            Common_PayTerminal.getInstance().setToSharedPreferences(app);
            ShadowBuild.setManufacturer("SUNMI");
            Common_Settings.getInstance().setPrinter(true);

            // Android binds PTServer to PTService (onBind starts its TCP listener): this intent only
            PosTestSupport.bindTcpService(app);
            PTService service = Robolectric.buildService(PTService.class).create().get();
            // a free loopback port instead of 25515: other test runs on this machine use that one
            service.PORT = GatewayProcess.freePort();
            Intent bind = new Intent(app, PTService.class);
            IBinder binder = service.onBind(bind);
            // Any bindService with this intent now receives the binder that onBind returned.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, PTService.class), binder);

            ActivityController<Login> login = Robolectric.buildActivity(Login.class).setup();
            // Runs the work Login posted to the main looper, including the server's start.
            shadowOf(Looper.getMainLooper()).idle();
            // Clears whatever startup printed, so later checks see only the jobs' slips.
            InnerPrinterManager.getInstance().getService().clear();

            IDuplexTypedMessageSender<PTThread.MyResponse, PTThread.MyRequest> mde =
                    new DuplexTypedMessagesFactory().createDuplexTypedMessageSender(PTThread.MyResponse.class, PTThread.MyRequest.class);
            // Subscribes before attaching the channel, so no answer can arrive unheard.
            mde.responseReceived().subscribe((sender, e) -> answers.add(e.getResponseMessage().Text));
            mde.attachDuplexOutputChannel(new TcpMessagingSystemFactory().createDuplexOutputChannel("tcp://127.0.0.1:" + service.PORT + "/"));
            try {
                PayData purchase = new PayData();
                purchase.ToDoNum = ToDo.Purchase.Value;
                purchase.Amount = 20.0;
                purchase.AmountTip = 1.0;
                send(mde, purchase);
                PayData paid = await(ToDo.Purchaseend);
                assertNotNull("no end of purchase", paid);
                assertEquals(21.0, paid.ptData.Amount, 0.001);
                // The paid amount is the bill plus the tip: 20.0 + 1.0 = 21.0. It is checked in
                // the answer and in the local PTData.
                assertEquals(21.0, Common_PayData.getInstance().getPTData().Amount, 0.001);

                PayData balance = new PayData();
                balance.ToDoNum = ToDo.Balance.Value;
                send(mde, balance);
                // Waits for the "Betrag:" line, then expects the end-of-day title on the slip and
                // as the PTData brand.
                String printed = printed("Betrag:");
                assertTrue(printed, printed.contains("Kassaschnitt"));
                assertEquals("Kassaschnitt", Common_PayData.getInstance().getPTData().Brand);

                InnerPrinterManager.getInstance().getService().clear();
                PayData lastReceipt = new PayData();
                lastReceipt.ToDoNum = ToDo.RepeatReceipt.Value;
                send(mde, lastReceipt);
                printed = printed("Transaction successful");
                assertTrue(printed, printed.contains("RECEIPT FOR"));
                // The repeated receipt is the purchase's, with its 21.00.
                assertTrue(printed, printed.contains("EUR    21.00"));

                InnerPrinterManager.getInstance().getService().clear();
                PayData reversal = new PayData();
                reversal.ToDoNum = ToDo.Reversal.Value;
                // The refund names receipt reference "0001" and refunds 4.50 of it.
                reversal.RefNum = "0001";
                reversal.Amount = 4.5;
                send(mde, reversal);
                printed = printed("AID:");
                assertTrue(printed, printed.contains("Stornierung"));
                assertEquals(4.5, Common_PayData.getInstance().getPTData().Amount, 0.001);
            } finally {
                // Detaches the client, destroys Login and destroys the service, even when an
                // assertion above fails.
                mde.detachDuplexOutputChannel();
                login.pause().stop().destroy();
                service.onDestroy();
            }
        }
    }

    private static void send(IDuplexTypedMessageSender<PTThread.MyResponse, PTThread.MyRequest> mde, PayData data) throws Exception {
        PTThread.MyRequest request = new PTThread.MyRequest();
        // The whole PayData goes as JSON in the request's Text.
        request.Text = new Gson().toJson(data);
        mde.sendRequestMessage(request);
    }

    /** The server's answer that ends the job, at most a minute. */
    private PayData await(ToDo end) throws InterruptedException {
        long until = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            String text = answers.poll(100, TimeUnit.MILLISECONDS);
            if (text != null) {
                PayData answer = new Gson().fromJson(text, PayData.class);
                if (answer.ToDoNum == end.Value && answer.ptData != null)
                    return answer;
            }
        }
        return null;
    }

    private static String printed(String line) throws InterruptedException {
        // Waits up to 60 seconds. The text is returned even if the line never came, so the
        // caller's assertion shows the whole slip.
        PosTestSupport.waitFor(() -> InnerPrinterManager.getInstance().getService().getText().contains(line), 60000);
        return InnerPrinterManager.getInstance().getService().getText();
    }
}
