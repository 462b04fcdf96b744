package at.evronix.pos.logger;

/**
 * <p>Managing ILogger Implementations.</p>
 * <p>If there was no Logger set before the first getLogger() was called<br/>
 * it tries to create a Log4JLogger (log4j-1.2.17.jar)<br/>
 * if the Class was not found ConsoleLogger (STDOUT/STDERR) is used.
 */

public class LogManager {
	private static ILogger logger;

	private LogManager() {
	}
	
	/**
	 * Lazy and unsynchronized: two threads calling first at the same time can each build a logger,
	 * and the last assignment wins.
	 */
	public static ILogger getLogger() {
		if( logger == null ) {
			try {
				logger = new Log4JLogger();
			}
			catch( NoClassDefFoundError e ) {
				logger = new ConsoleLogger();
				logger.info( "No Logger was given (setLogger(ILogger logger)) and log4j-1.2.17.jar not referenced - using STDOUT for Logging!" );
			}
		}
		return logger;
	}

	/**
	 * A logger set before the first getLogger() call stops the log4j probe from ever running;
	 * setting one later replaces the logger returned from then on.
	 */
	public static void setLogger( ILogger logger  ) {
		if( logger == null )
			throw new IllegalArgumentException( "Logger must not null!" );
		LogManager.logger = logger;
	}

}
