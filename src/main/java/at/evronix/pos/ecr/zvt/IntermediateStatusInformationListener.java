package at.evronix.pos.ecr.zvt;

/**
 * Receives status updates reported while a command is still being processed.
 */
public interface IntermediateStatusInformationListener {

	/**
	 * called if an intermediate status information occur while processing the
	 * command
	 * 
	 * @param isi the received IntermediateStatusInformation
	 */
	void intermediateStatusInformation(IntermediateStatusInformation isi);
}
