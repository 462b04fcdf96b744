package at.elteria.pos.gateway;

public enum  ProtocolType {
	DELIMITED,
	LENGTH,
	FIXED_LENGTH,
	/**
	 * For this type you need to define a StopByte
	 * via getStop(byte b)
	 * the protocol end will be identified by this byte 
	 */
	UNTIL_STOP,
	/**
	 * Framing is left entirely to the protocol subclass.
	 */
	CUSTOM
}
