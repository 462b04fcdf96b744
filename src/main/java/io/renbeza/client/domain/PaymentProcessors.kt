package io.renbeza.client.domain

/**
 * Payment processors
 */
enum class PaymentProcessors private constructor(
    /**
     * The terminal prefix for this processor.
     */
    val terminalPrefix: String = "N/A",

    /**
     * Maximum number of characters allowed in `pos_reference_number` field.
     *
     * Default is 32.
     */
    val posReferenceNumberMaxSize: Int = 32,
) : PaymentProcessor {

    /** Aevi */
    AEVI,

    /** Elavon */
    ELAVON("ELVN"),

    /** Fiserv Europe */
    FISERV_EUROPE,

    /** JPMChase */
    JPMCHASE,

    /** Lavego */
    LAVEGO,

    /** Nets */
    NETS(terminalPrefix = "ZPY", posReferenceNumberMaxSize = 18),

    /** Paycore */
    PAYCORE(terminalPrefix = "PYCR", posReferenceNumberMaxSize = 0),

    /** Paytrim */
    PAYTRIM,

    /** PEP */
    PEP(terminalPrefix = "PEP0"),

    /** Rapyd */
    RAPYD(terminalPrefix = "VLTR"),

    /** Shift4 */
    SHIFT4,

    /** Sia */
    SIA(terminalPrefix = "SIA0"),

    /** Swedbank */
    SWEDBANK(terminalPrefix = "SWDB", posReferenceNumberMaxSize = 23),

    /** Worldpay */
    WORLDPAY;

    /**
     * Every constant starts with unknown set to false. The var is shared per enum constant, so a
     * write to it is seen by every user of that processor.
     */
    override var unknown: Boolean = false
}
