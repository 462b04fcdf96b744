package at.solsavio.payterminal.server;

/**
 * Told by PayClient of each request that a remote device sent to this payment server.
 */
public interface PTServerListener {
    /**
     * One call per request; senderAddress tells which remote device sent it.
     */
    void onReceived(String receiverId, String senderAddress, String data);
}
