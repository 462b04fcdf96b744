/*
 * Checked exception that wraps a socket failure from a terminal exchange as its cause.
 */
package at.elteria.pos.ecr;

public class ECRCommunicationException extends Exception {
	
	private static final long serialVersionUID = -3908820289705778093L;

    public ECRCommunicationException(Throwable cause) {
      super(cause);
    }

}
