/*
 * Receives a parsed Response, a read failure, or a disconnect.
 */
package at.elteren.smartpos.connector;

import at.elteren.smartpos.data.Response;

public interface ResponseListener {
    void onResponseReceived(Response response);
    void onReadFailed();
    void onDisconnected();
}
