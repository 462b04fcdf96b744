/*
 * Serves a purchase for another device over TCP, paid on a ZVT simulator. The test sets the
 * terminal settings and binds PTService on a free port. It builds a plain Activity and a registry
 * that records launches instead of starting them, then creates and starts PTServer. A typed TCP
 * client connects with retries and sends one purchase as JSON. The test polls the answers for the
 * end of the purchase, shuts everything down, and then checks the paid amount, the PAN and that no
 * screen was launched.
 */
package at.solsavio.payterminal.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.app.ActivityOptionsCompat;

import at.evronix.pos.gateway.GatewayProcess;
import at.solsavio.App;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_PayTerminal;

import com.google.gson.Gson;

import eneter.messaging.endpoints.typedmessages.DuplexTypedMessagesFactory;
import eneter.messaging.endpoints.typedmessages.IDuplexTypedMessageSender;
import eneter.messaging.messagingsystems.tcpmessagingsystem.TcpMessagingSystemFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Server mode: this device serves a purchase for another POS device over TCP (port 25515), paying
 * on its own terminal (ZVT, played by the gateway's simulator on loopback).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class PTServerTest {
    /**
     * Holds each input PTServer tried to launch through the registry. An empty list means the
     * purchase ran without opening any screen.
     */
    private final java.util.List<Object> launched = new java.util.ArrayList<>();

    @Test
    public void servesAPurchaseForAnotherDevice() throws Exception {
        try (GatewayProcess zvt = new GatewayProcess("zvt", null, null)) {
            Common_PayData.getInstance().Clear();
            Common_PayData.getInstance().clearPTData();
            Common_PayTerminal.getInstance().setAktiv(true);
            Common_PayTerminal.getInstance().setTyp("ZVT");
            Common_PayTerminal.getInstance().setIPAdr("127.0.0.1");
            Common_PayTerminal.getInstance().setPort(Integer.toString(zvt.port));
            Common_PayTerminal.getInstance().IsLoginScreen = true;

            Application app = RuntimeEnvironment.getApplication();
            PTService service = Robolectric.buildService(PTService.class).create().get();
            // a free loopback port instead of 25515: other test runs on this machine use that one
            service.PORT = GatewayProcess.freePort();
            IBinder binder = service.onBind(new Intent(app, PTService.class));
            // Without an intent, any bind to this component receives the service's binder.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PTService.class), binder);

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // onLaunch only records the input and never starts anything or delivers a result.
            ActivityResultRegistry registry = new ActivityResultRegistry() {
                @Override
                public <I, O> void onLaunch(int requestCode, ActivityResultContract<I, O> contract, I input, ActivityOptionsCompat options) {
                    launched.add(input);
                }
            };
            PTServer server = new PTServer(activity, registry);
            server.StartService();
            // Runs the work StartService posted to the main looper, so the binding is done before
            // the client connects.
            shadowOf(Looper.getMainLooper()).idle();

            LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<>();
            IDuplexTypedMessageSender<PTThread.MyResponse, PTThread.MyRequest> mde =
                    new DuplexTypedMessagesFactory().createDuplexTypedMessageSender(PTThread.MyResponse.class, PTThread.MyRequest.class);
            mde.responseReceived().subscribe((sender, e) -> answers.add(e.getResponseMessage().Text));
            // The listener may not be up yet, so connect retries.
            connect(mde, service.PORT);

            PayData purchase = new PayData();
            purchase.ToDoNum = ToDo.Purchase.Value;
            purchase.Amount = 12.5;
            purchase.AmountTip = 1.0;
            PTThread.MyRequest request = new PTThread.MyRequest();
            request.Text = new Gson().toJson(purchase);
            mde.sendRequestMessage(request);

            PayData end = null;
            long until = System.currentTimeMillis() + 60000;
            // Ends at the first Purchaseend answer that carries ptData, or after 60 seconds. Each
            // round runs the main looper first, so server work posted there can proceed.
            while (end == null && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle();
                String text = answers.poll(100, TimeUnit.MILLISECONDS);
                if (text != null) {
                    PayData answer = new Gson().fromJson(text, PayData.class);
                    if (answer.ToDoNum == ToDo.Purchaseend.Value && answer.ptData != null) {
                        end = answer;
                    }
                }
            }
            // Shutdown comes before the assertions, so a failed assertion still leaves the client
            // detached and the service destroyed.
            mde.detachDuplexOutputChannel();
            server.StopService();
            service.onDestroy();

            assertNotNull("no end of purchase", end);
            assertTrue(launched.isEmpty());
            // The amount paid is the purchase plus the tip: 12.5 + 1.0 = 13.5.
            assertEquals(13.5, end.ptData.Amount, 0.001);
            // On failure, the message shows the PAN that came back.
            assertTrue(end.ptData.PAN, !end.ptData.PAN.isEmpty());
        }
    }

    private static void connect(IDuplexTypedMessageSender<PTThread.MyResponse, PTThread.MyRequest> mde, int port) throws Exception {
        Exception last = null;
        // Up to 50 attempts, 100 ms apart, which is about 5 seconds for the listener to come up.
        for (int i = 0; i < 50; i++) {
            try {
                mde.attachDuplexOutputChannel(new TcpMessagingSystemFactory().createDuplexOutputChannel("tcp://127.0.0.1:" + port + "/"));
                return;
            } catch (Exception e) {
                last = e;
                Thread.sleep(100);
            }
        }
        // After 50 failures the last attempt's exception is thrown. It is non-null, because each
        // failure sets it.
        throw last;
    }
}
