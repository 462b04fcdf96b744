/*
 * Maps the one-character transaction originator codes in a request to enum constants and back.
 */
package at.elteria.pos.ecr.tecs;

// Transaction Originator identifier
enum TecsTxOriginIdentifier {
    FACE2FACE("1"),
    MOTO("2"),
    CAPTURE("4"),
    PRE_AUTHORIZATION("5"),
    BALANCE("7"),
    AVT("8");

    private String code;

    TecsTxOriginIdentifier(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Does a linear search over all constants; any unmatched code, including null, returns null
     * rather than throwing.
     */
    public static TecsTxOriginIdentifier get(String code) {
        for (TecsTxOriginIdentifier tecsTxOriginIdentifier : TecsTxOriginIdentifier.values()) {
            if(tecsTxOriginIdentifier.getCode().equals(code))
                return tecsTxOriginIdentifier;
        }
        return null;
    }
}
