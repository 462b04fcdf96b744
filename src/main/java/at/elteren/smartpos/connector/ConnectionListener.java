package at.elteren.smartpos.connector;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * Handler for reacting to connection events.
 */
public interface ConnectionListener {
    /** Called after a successful socket connection between client and server has been established. */
    void onConnected();
    /** Called when the socket could not be created. */
    void onSocketFail(IOException e);
    /** Called when the host could not be resolved. */
    void onUnknownHost(UnknownHostException e);
}
