/*
 * Callback contract for status changes, error changes and a data-received signal.
 */
package at.solsavio.livedatas;

import at.solsavio.enums.enumTCPStatus;

public interface TCPDataListener {
    void onTCPStatusChanged(enumTCPStatus status);
    void onTCPErrorChanged(String error);
    void onTCPDataReceived();
}
