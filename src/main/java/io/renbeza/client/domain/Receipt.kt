package io.renbeza.client.domain

import io.renbeza.client.Entity
import io.renbeza.client.Output
import io.renbeza.client.OutputType
import java.util.Locale
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

/**
 * A terminal produced receipt.
 */
interface Receipt : Pos, Output {

    /**
     * The receipt fields, rows and blocks.
     */
    companion object Keys : Iterable<String> {

        /**
         * Every public FIELD_ key is listed, deprecated ones included, so contains and iteration
         * accept keys such as PIN_USED and SVPA.
         */
        @JvmStatic
        val fields: Set<String> by lazy(LazyThreadSafetyMode.PUBLICATION) {
            // A new FIELD_ constant must be added here as well, or contains will reject it and
            // iteration will skip it.
            setOf(
                FIELD_AC, FIELD_AED, FIELD_AI, FIELD_AID, FIELD_AMN,
                FIELD_AMOUNT, FIELD_AMOUNT_EXTRA, FIELD_AMOUNT_SUBTOTAL, FIELD_AMOUNT_SURCHARGE,
                FIELD_ARC, FIELD_ATC, FIELD_ATERM, FIELD_AUTH_CODE, FIELD_AUTH_RESULT,
                FIELD_CARD_NAME, FIELD_CARD_SCHEME, FIELD_CONTACTLESS_USED, FIELD_CURRENCY,
                FIELD_CVM_USED, FIELD_DATE, FIELD_MN,
                FIELD_MONETARY_VALUE, FIELD_MONETARY_VALUE_EXTRA, FIELD_MONETARY_VALUE_SUBTOTAL,
                FIELD_MONETARY_VALUE_SURCHARGE, FIELD_PARTIAL_PAN, FIELD_PIN_USED, FIELD_PROCESSOR,
                FIELD_PSN, FIELD_STAN, FIELD_STORE_ADDRESS, FIELD_STORE_BRN, FIELD_STORE_CITY,
                FIELD_STORE_COUNTRY, FIELD_STORE_NAME, FIELD_STORE_PHONE, FIELD_STORE_ZIP,
                FIELD_SVPA, FIELD_TCC, FIELD_TERM, FIELD_TIME, FIELD_TYPE
            )
        }

        /**
         * Row numbers belong to one receipt layout. Other processors can format rows differently,
         * so a row in this set may not exist on a given receipt.
         */
        @JvmStatic
        @Deprecated(
            message = "As of 1.5.0, this set is only for Nets as different acquirers can have different receipt formats",
        )
        /**
         * PUBLICATION mode lets racing threads each build the set, but only the first result is
         * kept. Building it twice is harmless because the set only holds constants.
         */
        val rows: Set<Int> by lazy(LazyThreadSafetyMode.PUBLICATION) {
            // Holds the fifteen ROW_ constants. A receipt's own rows count is the way to learn how
            // many rows it actually has.
            setOf(
                ROW_1, ROW_2, ROW_3, ROW_4, ROW_5,
                ROW_6, ROW_7, ROW_8, ROW_9, ROW_10,
                ROW_11, ROW_12, ROW_13, ROW_14, ROW_15
            )
        }

        /**
         * Holds the S, A and B block keys that get(block) accepts.
         */
        @JvmStatic
        val blocks: Set<Char> by lazy(LazyThreadSafetyMode.PUBLICATION) {
            setOf(BLOCK_S, BLOCK_A, BLOCK_B)
        }

        /**
         * Checks if the field is included by simply evaluating if [fields] contains the [field].
         * @see fields
         */
        @JvmStatic
        operator fun contains(field: String): Boolean = fields.contains(field)

        /**
         * Kept only for the older layout. A receipt's minWidthInChars gives its real minimum,
         * which can differ from 24.
         */
        @Deprecated(
            message = "As of 1.5.0, this width is only for Nets as different acquirers can have different receipt formats",
            replaceWith = ReplaceWith("minWidthInChars"),
        )
        /**
         * Fallback width in characters for the older layout.
         */
        const val MIN_WIDTH_IN_CHARS = 24

        @Deprecated(
            message = "As of 1.5.0, this row is only for Nets as different acquirers can have different receipt formats"
        )
        /**
         * Row keys are opaque Int values rather than indexes from 1 to 15. Pass the constant
         * itself to get(row) and never its position in the set.
         */
        const val ROW_1 = 101058054
        @Deprecated(
            message = "As of 1.5.0, this row is only for Nets as different acquirers can have different receipt formats"
        )
        const val ROW_2 = 134744072
        @Deprecated(
            message = "As of 1.5.0, this row is only for Nets as different acquirers can have different receipt formats"
        )
        const val ROW_3 = 202116108
        @Deprecated(
            message = "As of 1.5.0, this row is only for Nets as different acquirers can have different receipt formats"
        )
        const val ROW_4 = 218959117
        @Deprecated(
            message = "As of 1.5.0, this row is only for Nets as different acquirers can have different receipt formats"
        )
        const val ROW_5 = 235802126
        @Deprecated(
            message = "As of 1.5.0, this row is only for Nets as different acquirers can have different receipt formats"
        )
        const val ROW_6 = 252645135
        @Deprecated(
            message = "As of 1.5.0, this row is only for Nets as different acquirers can have different receipt formats"
        )
        const val ROW_7 = 269488144
        @Deprecated(
            message = "As of 1.5.0, this row is only for Nets as different acquirers can have different receipt formats"
        )
        const val ROW_8 = 286331153
        @Deprecated(
            message = "As of 1.5.0, this row is only for Nets as different acquirers can have different receipt formats"
        )
        const val ROW_9 = 320017171
        @Deprecated(
            message = "As of 1.5.0, this row is only for Nets as different acquirers can have different receipt formats"
        )
        const val ROW_10 = 336860180
        @Deprecated(
            message = "As of 1.5.0, this row is only for Nets as different acquirers can have different receipt formats"
        )
        const val ROW_11 = 353703189
        @Deprecated(
            message = "As of 1.5.0, this row is only for Nets as different acquirers can have different receipt formats"
        )
        const val ROW_12 = 370546198
        @Deprecated(
            message = "As of 1.5.0, this row is only for Nets as different acquirers can have different receipt formats"
        )
        const val ROW_13 = 387389207
        @Deprecated(
            message = "As of 1.5.0, this row is only for Nets as different acquirers can have different receipt formats"
        )
        const val ROW_14 = 404232216
        @Deprecated(
            message = "As of 1.5.0, this row is only for Nets as different acquirers can have different receipt formats"
        )
        const val ROW_15 = 421075225

        /**
         * Block keys are Chars, so get(block: Char) is picked instead of get(row: Int). Passing an
         * Int literal here would look up a row.
         */
        const val BLOCK_S = 'S'
        const val BLOCK_A = 'A'
        const val BLOCK_B = 'B'

        /**
         * Field keys are plain strings for get(field). The same string goes to name(field) to get
         * a readable label.
         */
        const val FIELD_AC = "AC"

        const val FIELD_AED = "AED"

        const val FIELD_AI = "AI"

        /**
         * Application identifier
         */
        const val FIELD_AID = "AID"

        const val FIELD_AMN = "AMN"

        /**
         * Amount
         */
        const val FIELD_AMOUNT = "AMOUNT"

        /**
         * Extra amount
         */
        const val FIELD_AMOUNT_EXTRA = "AMOUNT_EXTRA"

        /**
         * Subtotal amount
         */
        const val FIELD_AMOUNT_SUBTOTAL = "AMOUNT_SUBTOTAL"

        /**
         * Surcharge amount
         */
        const val FIELD_AMOUNT_SURCHARGE = "AMOUNT_SURCHARGE"

        const val FIELD_ARC = "ARC"

        /**
         * Application transaction counter
         */
        const val FIELD_ATC = "ATC"

        const val FIELD_ATERM = "ATERM"

        /**
         * Authorization code
         */
        const val FIELD_AUTH_CODE = "AUTH_CODE"

        /**
         * Authorization result
         */
        const val FIELD_AUTH_RESULT = "AUTH_RESULT"

        /**
         * Card name
         */
        const val FIELD_CARD_NAME = "CARD_NAME"

        /**
         * Card scheme
         */
        const val FIELD_CARD_SCHEME = "CARD_SCHEME"

        /**
         * Card verification method used
         */
        const val FIELD_CVM_USED = "CVM_USED"

        /**
         * Contactless card used
         */
        const val FIELD_CONTACTLESS_USED = "CONTACTLESS_USED"

        /**
         * Currency code
         */
        const val FIELD_CURRENCY = "CURRENCY"

        /**
         * Transaction date
         */
        const val FIELD_DATE = "DATE"

        /**
         * Merchant number
         */
        const val FIELD_MN = "MN"

        /**
         * Monetary value
         */
        const val FIELD_MONETARY_VALUE = "MONETARY_VALUE"

        /**
         * Extra monetary value
         */
        const val FIELD_MONETARY_VALUE_EXTRA = "MONETARY_VALUE_EXTRA"

        /**
         * Monetary value subtotal
         */
        const val FIELD_MONETARY_VALUE_SUBTOTAL = "MONETARY_VALUE_SUBTOTAL"

        /**
         * Monetary value surcharge
         */
        const val FIELD_MONETARY_VALUE_SURCHARGE = "MONETARY_VALUE_SURCHARGE"

        /**
         * Partial PAN
         */
        const val FIELD_PARTIAL_PAN = "PARTIAL_PAN"

        /**
         * PIN verification used
         *
         * @see Keys.FIELD_CVM_USED
         */
        @Deprecated("As of 1.5.0, use FIELD_CVM_USED", replaceWith = ReplaceWith("FIELD_CVM_USED"))
        const val FIELD_PIN_USED = "PIN_USED"

        /**
         * The processor name
         */
        const val FIELD_PROCESSOR = "PROCESSOR"

        /**
         * Keys that have no doc text of their own are still part of fields.
         */
        const val FIELD_PSN = "PSN"

        const val FIELD_STAN = "STAN"

        /**
         * Store address
         */
        const val FIELD_STORE_ADDRESS = "STORE_ADDRESS"

        /**
         * City
         */
        const val FIELD_STORE_CITY = "STORE_CITY"

        /**
         * The store name
         */
        const val FIELD_STORE_NAME = "STORE_NAME"

        /**
         * The store BR-number
         */
        const val FIELD_STORE_BRN = "STORE_BRN"

        /**
         * Phone number
         */
        const val FIELD_STORE_PHONE = "STORE_PHONE"

        /**
         * Country
         */
        const val FIELD_STORE_COUNTRY = "STORE_COUNTRY"

        /**
         * Zip/Postal code
         */
        const val FIELD_STORE_ZIP = "STORE_ZIP"

        /**
         * @see Keys.FIELD_ATERM
         */
        @Deprecated("As of 1.5.0, use FIELD_ATERM", replaceWith = ReplaceWith("FIELD_ATERM"))
        const val FIELD_SVPA = "SVPA"

        const val FIELD_TCC = "TCC"

        /**
         * Terminal ID
         */
        const val FIELD_TERM = "TERM"

        /**
         * Transaction time
         */
        const val FIELD_TIME = "TIME"

        /**
         * The transaction type name
         */
        const val FIELD_TYPE = "TYPE"

        /**
         * Iterating the companion walks fields, so a for loop over Receipt itself yields every
         * field key.
         */
        override fun iterator(): Iterator<String> = fields.iterator()
    }

    /**
     * The entity for this receipt
     */
    val entity: Entity

    /**
     * The receipt store
     */
    val store: Store

    /**
     * The receipt scheme
     */
    val scheme: Scheme

    /**
     * The transaction state matching this receipt
     */
    val state: TransactionState

    /**
     * The identifier of this receipt, same as [receiptToken].
     *
     * @see [ReceiptId]
     */
    @Deprecated("As of 1.5.5, use receiptToken", replaceWith = ReplaceWith("receiptToken"))
    val receiptId: ReceiptId?
        get() = receiptToken

    /**
     * The identifier of this receipt.
     *
     * @see [ReceiptToken]
     */
    val receiptToken: ReceiptToken?

    /**
     * The identifier of the request this receipt belongs to.
     */
    val requestId: String?

    /**
     * The locale to use when rendering this receipt.
     */
    val locale: Locale

    /**
     * Minimum width in characters of this receipt.
     *
     * @see [Keys.MIN_WIDTH_IN_CHARS]
     * @see [format]
     */
    val minWidthInChars: Int

    /**
     * Number of rows in this receipt.
     *
     * @see Keys.rows
     */
    val rows: Int

    /**
     * Receipt template identifier.
     */
    val templateId: String

    /**
     * Obtains the raw value for the field.
     *
     * @param field The field name
     * @return The value of the field
     */
    operator fun get(field: String): String?

    /**
     * Returns formatted row content.
     *
     * @param row The row
     * @see Keys.rows
     */
    operator fun get(row: Int): String = get(row, null)

    /**
     * Returns formatted row content, i.e. optionally enabling text-wrapping.
     *
     * @param row The row
     * @param width The line width in characters
     * @return The formatted line based on actual width
     *
     * @see Keys.rows
     */
    operator fun get(row: Int, width: Int?): String

    /**
     * Returns formatted block content.
     *
     * @param block The block, e.g. `A`or `B`
     */
    operator fun get(block: Char): String = get(block, null)

    /**
     * Returns formatted block (segment) content, i.e. optionally enabling text-wrapping.
     *
     * @param block The block, e.g. `A`or `B`
     * @param width The line width in characters
     * @return The formatted content based on actual width
     * @see Keys.BLOCK_A
     * @see Keys.BLOCK_B
     */
    operator fun get(block: Char, width: Int?): String

    /**
     * Returns a standard formatted receipt with default width.
     */
    fun format(): String = format(null)

    /**
     * Returns a standard formatted receipt including the store section.
     */
    fun format(width: Int?): String = format(width, true)

    /**
     * Returns a standard formatted receipt with `-` as block separator.
     */
    fun format(width: Int?, includeStore: Boolean): String = format(width, includeStore, '-')

    /**
     * Returns a standard formatted receipt.
     *
     * @param width The receipt width in characters
     * @param includeStore Whether the store section should be included
     * @param blockSeparator The optional block separator, e.g. `-`
     * @return The formatted receipt based on actual width
     */
    fun format(
        width: Int? = null,
        includeStore: Boolean = true,
        blockSeparator: Char? = '-',
    ): String

    /**
     * Returns a human readable field name for the [field].
     *
     * Use [Receipt.get] to obtain a value for a field key.
     */
    fun name(field: String): String

    /**
     * Each receipt implementation reports whether it is immutable. The interface does not fix the
     * answer, unlike Terminal.
     */
    override fun immutable(): Boolean

    /**
     * Output conversion is left to each implementation. type selects the result type T.
     */
    override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T

    override fun toString(): String
}
