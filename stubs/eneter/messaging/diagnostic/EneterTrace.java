/*
 * Stand-in for the Eneter Messaging Framework (no registry serves it): a small working TCP
 * messaging replacement with only the members that at.solsavio calls. Frames are a 4-byte length
 * and the payload; typed messages carry their public String fields.
 */
package eneter.messaging.diagnostic;

public class EneterTrace {
    private EneterTrace() {
    }

    public static void error(String message, Throwable err) {
        System.err.println("EneterTrace: " + message + (err == null ? "" : " " + err));
    }
}
