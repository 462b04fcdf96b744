/*
 * Callbacks for a card read: UID as text and bytes, or an error code and message.
 */
package at.evronix.pos.ecr.smartpos;

public interface CTLSCardListener {

    void onCardRead(String uid, byte[] uidBytes);

    void onError(String errorCode, String errorMsg);

}
