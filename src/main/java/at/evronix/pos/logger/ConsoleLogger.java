/*
 * Implements ILogger by printing each message as one console line made of a millisecond timestamp,
 * a level label and the message's toString value. Each level has a one-argument and a two-argument
 * form, and for warn the chosen form decides the stream.
 */
package at.evronix.pos.logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>Sends all Logs to the Console. Debug and Info messages and Warn messages without a Throwable go to STDOUT - all others to STDERR.</p>
 */

class ConsoleLogger implements ILogger {
	
	/**
	 * The pattern yields date, time and milliseconds after a comma; this one instance is shared by
	 * every method.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss,SSS" );
	 
	public ConsoleLogger() {
	}
	
	@Override
	public void debug( Object message ) {
		System.out.println( sdf.format( new Date() ) + " DEBUG " + message );
	}

	@Override
	public void debug( Object message, Throwable t ) {
		System.out.println( sdf.format( new Date() ) + " DEBUG " + message );
	}

	@Override
	public void info( Object message ) {
		// Two spaces after INFO pad it to the width of DEBUG so messages start in one column; WARN
		// is padded the same way.
		System.out.println( sdf.format( new Date() ) + " INFO  " + message );
	}

	@Override
	public void info( Object message, Throwable t ) {
		System.out.println( sdf.format( new Date() ) + " INFO  " + message );
	}

	@Override
	public void warn( Object message ) {
		System.out.println( sdf.format( new Date() ) + " WARN  " + message );
	}

	@Override
	public void warn( Object message, Throwable t ) {
		System.err.println( sdf.format( new Date() ) + " WARN  " + message );
	}

	@Override
	public void error( Object message ) {
		System.err.println( sdf.format( new Date() ) + " ERROR " + message );
	}

	@Override
	public void error( Object message, Throwable t ) {
		System.err.println( sdf.format( new Date() ) + " ERROR " + message );
	}

	@Override
	public void fatal( Object message ) {
		System.err.println( sdf.format( new Date() ) + " FATAL " + message );
	}

	@Override
	public void fatal( Object message, Throwable t ) {
		System.err.println( sdf.format( new Date() ) + " FATAL " + message );
	}
}
