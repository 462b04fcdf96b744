package at.elteria.pos.ecr.zvt;

/**
 * Interface to serve library clients with intermediate status information
 */
public interface IntermediateStatusInformationListener {

    /**
     * Callback which delivers intermediate status information during payments process.
     * Inform user about what's going on on terminal or insert payment card!
     * @param status contains parsed information about status
     */
    void intermediateStatusInformation(IntermediateStatusInformation status);
}
