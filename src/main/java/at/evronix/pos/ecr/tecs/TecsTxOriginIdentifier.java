/*
 * Maps the one-character transaction origin codes of a request to enum values; get scans every
 * constant and returns null for an unknown code.
 */
package at.evronix.pos.ecr.tecs;

enum TecsTxOriginIdentifier {
	
	FACE2FACE("1"),
	MOTO("2"),
	CAPTURE("4"),
	PRE_AUTHORIZATION("5"),
	BALANCE("7"),
	AVT("8");
	
	private String code;
	
	private TecsTxOriginIdentifier(String code) {
		this.code = code;
	}
	
	public String getCode() {
		return this.code;
	}
	
	public static TecsTxOriginIdentifier get(String code) {
		
		for (TecsTxOriginIdentifier v : values()) {
			if (v.getCode().equals(code)) {
				return v;
			}
		}
		return null;
	}
}
