/*
 * Checked exception declared by ECRBase's transaction methods alongside ECRCommunicationException,
 * offering message and cause constructors.
 */
package at.elteria.pos.ecr;

public class ECRException extends Exception{

	private static final long serialVersionUID = -7829395854333530093L;

    public ECRException() {
        super();
    }

    public ECRException(String msg) {
        super(msg);
    }

    public ECRException(Throwable cause) {
        super(cause);
    }

    public ECRException(String msg, Throwable cause) {
        super(msg, cause);
    }


}
