/*
 * Callback contract that delivers contactless card reads and reader errors.
 */
package at.elteria.pos.ecr.smartpos;

public interface CTLSCardListener {

    void onCardRead(String UID, byte[] data);

    void onError(String error, String errorMessage);

}
