/*
 * Checked exception declared by the transaction operations; its four constructors mirror those of
 * Exception for message and cause.
 */
package at.evronix.pos.ecr;

public class ECRException extends Exception {

	private static final long serialVersionUID = -7829395854333530093L;

	public ECRException() {
	}

	public ECRException(String message) {
		super(message);
	}

	public ECRException(Throwable cause) {
		super(cause);
	}

	public ECRException(String message, Throwable cause) {
		super(message, cause);
	}

}
