/*
 * Receives control events: a received command, a timeout, or an error return code.
 */
package at.elteren.smartpos.connector;

import at.elteren.ControlParser.Command;
import at.elteren.smartpos.data.RFReturnCode;

public interface ControlListener {
    void onReceivedCommand(Command cmd);
    void onTimeout();
    void onError(RFReturnCode code);
}
