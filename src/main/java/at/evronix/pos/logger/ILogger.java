package at.evronix.pos.logger;

/**
 * <p>The logging calls of the library. LogManager hands out the implementation: Log4JLogger when
 * log4j 1.2 is on the classpath, else ConsoleLogger, or one given by setLogger.</p>
 */
public interface ILogger {

	/**
	 * Five levels, debug to fatal, each with and without a Throwable; the message is an Object,
	 * not only a String.
	 */
	void debug( Object message );

	void debug( Object message, Throwable t );

	void info( Object message );

	void info( Object message, Throwable t );

	void warn( Object message );

	void warn( Object message, Throwable t );

	void error( Object message );

	void error( Object message, Throwable t );

	void fatal( Object message );

	void fatal( Object message, Throwable t );
}
