package at.evronix.pos.logger;

import org.apache.log4j.Logger;

/**
 * <p>Sends all Logs to log4j 1.2 (logger "at.evronix"). LogManager creates it; without log4j on the
 * classpath the constructor fails with NoClassDefFoundError and LogManager takes the ConsoleLogger.</p>
 */
class Log4JLogger implements ILogger {

	private final Logger logger;

	public Log4JLogger() {
		// Every instance uses the log4j logger named "at.evronix", so its level and appenders come
		// from the log4j configuration under that name.
		logger = Logger.getLogger( "at.evronix" );
	}

	@Override
	public void debug( Object message ) {
		logger.debug( message );
	}

	@Override
	public void debug( Object message, Throwable t ) {
		// The Throwable is passed to log4j separately, so the appender can print its stack trace.
		logger.debug( message, t );
	}

	@Override
	public void info( Object message ) {
		logger.info( message );
	}

	@Override
	public void info( Object message, Throwable t ) {
		logger.info( message, t );
	}

	@Override
	public void warn( Object message ) {
		logger.warn( message );
	}

	@Override
	public void warn( Object message, Throwable t ) {
		logger.warn( message, t );
	}

	@Override
	public void error( Object message ) {
		logger.error( message );
	}

	@Override
	public void error( Object message, Throwable t ) {
		logger.error( message, t );
	}

	@Override
	public void fatal( Object message ) {
		logger.fatal( message );
	}

	@Override
	public void fatal( Object message, Throwable t ) {
		logger.fatal( message, t );
	}
}
