package at.evronix.pos.gateway;

public enum ProtocolType {
	
	/** Delimiter based reading */
	DELIMITED,
	
	/** Reads a length field, then as many bytes as it states */
	LENGTH,
	
	/** Reads with a fixed amount of bytes */
	FIXED_LENGTH,
	
	/** Reads until the protocol decides to stop */
	UNTIL_STOP,
	
	/** Gateway does not read anything, but lets the protocol handle everything */
	CUSTOM;
}
