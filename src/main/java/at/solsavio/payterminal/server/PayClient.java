/*
 * Process-wide singleton that passes each received request to the registered PTServerListener
 * objects in registration order; PTThread feeds it through Received.
 */
package at.solsavio.payterminal.server;

import java.util.ArrayList;
import java.util.List;

public class PayClient {
    private List<PTServerListener> ptServerListeners = new ArrayList<>();
    public String ReceiverId = "";
    public String SenderAddress = "";
    public ToDo ToDo_2 = ToDo.None;

    private static PayClient instance;
    public static synchronized PayClient getInstance() {
        if (instance == null)
            instance = new PayClient();

        return instance;
    }

    public void addListener(PTServerListener listener){
        ptServerListeners.add(listener);
    }

    public void removeListener(PTServerListener listener){
        ptServerListeners.remove(listener);
    }

    /**
     * Calls every listener synchronously on the caller's thread; with no listeners the request is
     * dropped.
     */
    public void Received(String ReceiverId, String SenderAddress, String request) {
        for (PTServerListener listener: ptServerListeners) {
            listener.onReceived(ReceiverId, SenderAddress, request);
        }
    }


}
