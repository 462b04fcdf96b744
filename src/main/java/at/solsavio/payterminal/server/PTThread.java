/*
 * Runs a TCP request server on a given port and passes each incoming request's text, with its
 * sender identifiers, to the shared PayClient, which hands it to its listeners. The thread's run
 * only builds the typed receiver, subscribes the request handler and attaches a duplex input
 * channel; requests then arrive through that handler. Replies go out through sendMessage, using
 * the response receiver id that a request carried, so run must have attached the receiver before a
 * reply is sent. abort waits for run to finish before it detaches the channel.
 */
package at.solsavio.payterminal.server;

import android.app.Service;
import android.util.Log;

import at.solsavio.livedatas.HiltActivity;

import eneter.messaging.endpoints.typedmessages.DuplexTypedMessagesFactory;
import eneter.messaging.endpoints.typedmessages.IDuplexTypedMessageReceiver;
import eneter.messaging.endpoints.typedmessages.TypedRequestReceivedEventArgs;
import eneter.messaging.messagingsystems.messagingsystembase.IDuplexInputChannel;
import eneter.messaging.messagingsystems.messagingsystembase.ResponseReceiverEventArgs;
import eneter.messaging.messagingsystems.tcpmessagingsystem.TcpMessagingSystemFactory;
import eneter.net.system.EventHandler;

public class PTThread extends Thread {
    final String TAG = "PTThread";

    /**
     * Reply payload; sendMessage fills in only Text.
     */
    public static class MyResponse {
        public String Text;
        public String Typ;
        public String Method;
    }

    public static class MyRequest {
        public String Text;
        public String Typ;
        public String Method;
    }

    HiltActivity hiltActivity;
    private Service service;
    private IDuplexTypedMessageReceiver<MyResponse, MyRequest> myReceiver;

    private boolean isRunning = false;

    /**
     * Stores the port for run and takes the PayClient singleton, so every PTThread reports to the
     * same listener list.
     */
    public PTThread(Service _service, HiltActivity _hiltActivity, int _PORT) {
        Log.v(TAG, "PTThread Init");
        service = _service;
        hiltActivity = _hiltActivity;
        PORT = _PORT;
        payClient = PayClient.getInstance();
    }

    public void run() {
        Log.v(TAG, "PTThread run");
        try {
            myReceiver = new DuplexTypedMessagesFactory().createDuplexTypedMessageReceiver(MyResponse.class, MyRequest.class);

            myReceiver.messageReceived().subscribe(myMessageReceived);

            IDuplexInputChannel anInputChannel = new TcpMessagingSystemFactory().createDuplexInputChannel("tcp://0.0.0.0:" + PORT + "/");

            myReceiver.attachDuplexInputChannel(anInputChannel);
            // isRunning is set only after the attach succeeds; any exception above leaves it
            // false.
            isRunning = true;
        } catch (Exception e) {
            Log.e(TAG, "run", e);
            isRunning = false;
        }
    }

    private EventHandler<TypedRequestReceivedEventArgs<MyRequest>> myMessageReceived = new EventHandler<TypedRequestReceivedEventArgs<MyRequest>>() {
        @Override
        public void onEvent(Object o, TypedRequestReceivedEventArgs<MyRequest> args) {
            Log.i(TAG, "myMessageReceived: getResponseReceiverId - " + args.getResponseReceiverId());
            Log.i(TAG, "myMessageReceived: getRequestMessage - " + args.getRequestMessage().Text);
            Log.i(TAG, "myMessageReceived: getSenderAddress - " + args.getSenderAddress());
            if (args.getRequestMessage() != null) {
                payClient.Received(args.getResponseReceiverId(), args.getSenderAddress(), args.getRequestMessage().Text);
            }
        }
    };


    private int PORT;

    private EventHandler<ResponseReceiverEventArgs> myResponseReceived = new EventHandler<ResponseReceiverEventArgs>() {
        @Override
        public void onEvent(Object o, ResponseReceiverEventArgs args) {

        }
    };

    public void abort() {
        Log.v(TAG, "ConnectionThread - Connection aborting.");
        // join is retried after each interrupt, so abort goes on only once run has returned and
        // myReceiver is either assigned or still null.
        while (true) {
            try {
                this.join();
                break;
            } catch (InterruptedException e) {
                Log.e(TAG, "abort", e);
            }
        }
        if (myReceiver != null) {
            myReceiver.detachDuplexInputChannel();
        }
        isRunning = false;

    }

    private PayClient payClient;


    public void sendMessage(String ReceiverId, String Text) {
        Log.v(TAG, "sendMessage: " + ReceiverId + " - " + Text);
        PTThread.MyResponse response = new PTThread.MyResponse();
        response.Text = Text;
        try {
            // ReceiverId must be an id taken from a received request's getResponseReceiverId; send
            // failures are logged, not thrown.
            myReceiver.sendResponseMessage(ReceiverId, response);
        } catch (Exception e) {
            Log.e(TAG, "Answer: " + ReceiverId + " - " + Text, e);
        }

    }

}
