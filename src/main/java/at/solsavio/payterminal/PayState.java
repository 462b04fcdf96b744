package at.solsavio.payterminal;

/**
 * State for handling Pay Run
 *
 */


public enum PayState {
	/**
	 * None is the state before any run starts.
	 */
	None,
	Process,
	Finished,
	Failed,
}
