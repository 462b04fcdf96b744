/*
 * Checked exception that send throws around socket timeouts and I/O failures.
 */
package at.evronix.pos.ecr;

public class ECRCommunicationException extends Exception {

	private static final long serialVersionUID = -3908820289705778093L;
	
	public ECRCommunicationException(Throwable t) {
		super(t);
	}
	
}
