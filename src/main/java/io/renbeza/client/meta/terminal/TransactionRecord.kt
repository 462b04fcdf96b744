/*
 * Holds one recorded transaction and turns it into text, JSON, CSV or a bundle. toOutput picks the
 * form, and every structured form is filled by the companion's fillFields, which appends the same
 * named fields in one order to whatever builder it is given. The full description and the plain
 * JSON are computed lazily and reused, but the JSON cache is used only while posData is null.
 * Equality compares most fields, hashing uses four of them, and ordering uses the date alone.
 */
package io.renbeza.client.meta.terminal

import android.os.PersistableBundle
import io.renbeza.client.Entity
import io.renbeza.client.LocalisedOutputType
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.OutputUtil
import io.renbeza.client.Tier
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.BatchType
import io.renbeza.client.domain.PaymentProcessor
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Transaction
import io.renbeza.client.domain.TransactionCvm
import io.renbeza.client.domain.TransactionState
import io.renbeza.client.domain.TransactionType
import io.renbeza.client.meta.dispatch.BundleOutput
import io.renbeza.client.meta.dispatch.CsvOutput
import io.renbeza.client.meta.dispatch.IndexedOutput
import io.renbeza.client.meta.dispatch.JsonOutput
import io.renbeza.client.meta.dispatch.LocalisedMessage
import io.renbeza.client.meta.dispatch.OutputBuilder
import io.renbeza.client.meta.dispatch.OutputSupport
import io.renbeza.client.meta.util.describe
import java.util.Date
import java.util.Objects
import kotlin.LazyThreadSafetyMode
import kotlin.math.sign

class TransactionRecord(
    val integratorId: String,
    override val entity: Entity,
    override val acquirer: SimpleAcquirer?,
    override val requestId: String,
    override val posReferenceNumber: String?,
    override val terminalId: String,
    override val batchNumber: String,
    override val batchType: BatchType,
    override val auditNumber: String,
    override val storeId: Long,
    override val store: StoreData?,
    override val aid: AidImpl,
    override val partialPan: String?,
    override val par: String?,
    override val date: Long,
    override val cardToken: CardTokenImpl?,
    override val cardStored: Boolean?,
    override val loyaltyToken: LoyaltyTokenData?,
    override val receiptToken: ReceiptTokenData?,
    override val scheme: Scheme,
    override val type: TransactionType,
    override val state: TransactionState,
    override val amount: Amount,
    override val surcharge: Long?,
    override val tip: TipImpl?,
    override val cvm: TransactionCvm,
    override val receipt: ReceiptDocument?,
    override val posData: PersistableBundle?,
    val diagnosticMessage: LocalisedMessage?,
) : Transaction, IndexedOutput {

    /**
     * Both acquirer-derived values are read on each access and are null when there is no acquirer.
     */
    override val acquirerStoreId: String?
        get() = acquirer?.acquirerStoreId

    override val processor: PaymentProcessor?
        get() = acquirer?.processor

    /**
     * origin is fixed from the entity's tier when the record is created, while appData is the same
     * bundle object as posData.
     */
    public override val origin: Tier = entity.tier
    override val appData: PersistableBundle? = posData

    /**
     * PUBLICATION mode may run an initializer more than once under concurrent first access, but
     * every thread then sees one stored value; jsonText always holds the non-alternate plain JSON
     * form.
     */
    internal val jsonText: String by lazy(LazyThreadSafetyMode.PUBLICATION) { Formatter.toJson(this, OutputTypes.JSON, false) }
    private val debugText: String by lazy(LazyThreadSafetyMode.PUBLICATION) { Formatter.describe(this) }
    /**
     * Date(long) reads date as milliseconds since the epoch.
     */
    private val dateValue: Date by lazy(LazyThreadSafetyMode.PUBLICATION) { Date(date) }

    /**
     * Appends this record's fields into a builder supplied by the caller.
     */
    override fun <T> withIndex(builder: OutputBuilder<T>, alternate: Boolean, index: Int?): OutputBuilder<T> =
        builder.fillFields(this, alternate, index)

    /**
     * Switches on the type returned by OutputUtil.delegate; any type not listed goes to
     * OutputSupport.outputOrFailure.
     */
    override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T = when (OutputUtil.delegate(type)) {
        // STRING gives the cached full description, or the short summary when alternate is set;
        // SHORT_STRING always gives the summary.
        OutputTypes.STRING -> (if (alternate) Formatter.summarize(this) else debugText) as T
        OutputTypes.SHORT_STRING -> Formatter.summarize(this) as T
        // The cached jsonText fits only non-alternate, non-localised JSON of a record without
        // posData. posData is a mutable bundle, so JSON for records that have one is rebuilt on
        // each call to reflect its current contents.
        OutputTypes.JSON -> if (alternate || !immutable() || type is LocalisedOutputType<*>) Formatter.toJson(this, type as OutputType<String>, alternate) as T else jsonText as T
        // Builds JSON text through this same method, keeping the requested type's localisation,
        // then parses it, so the caching rule above applies here too.
        OutputTypes.JSON_OBJECT -> OutputSupport.parseJson(toOutput(OutputSupport.localiseType(OutputTypes.JSON, type), alternate, index, logLevel, tag)) as T
        // Only the CSV form receives the index.
        OutputTypes.CSV -> Formatter.toCsv(this, type as OutputType<String>, alternate, index) as T
        OutputTypes.BUNDLE -> Formatter.toBundle(this, type as OutputType<PersistableBundle>, alternate) as T
        else -> OutputSupport.outputOrFailure(type, this, alternate, index, logLevel, tag)
    }

    /**
     * Reuses the cached full description, which does not include posData.
     */
    override fun toString(): String = debugText

    /**
     * Counts as immutable only when there is no posData bundle; this decides whether the JSON
     * cache is used.
     */
    override fun immutable(): Boolean = posData == null

    /**
     * hashCode uses only requestId, aid, amount and state, all of which equals checks, so equal
     * records hash alike. In equals, the entity is compared by identity, and store, cvm, receipt,
     * posData and diagnosticMessage are not compared.
     */
    override fun hashCode(): Int = Objects.hash(requestId, aid, amount, state)
    override fun equals(other: Any?): Boolean = other is TransactionRecord && (this === other

            || this.entity === other.entity
            && this.integratorId == other.integratorId
            && this.acquirer == other.acquirer
            && this.requestId == other.requestId
            && this.cardStored == other.cardStored
            && this.cardToken == other.cardToken
            && this.posReferenceNumber == other.posReferenceNumber
            && this.terminalId == other.terminalId
            && this.batchNumber == other.batchNumber
            && this.batchType == other.batchType
            && this.auditNumber == other.auditNumber
            && this.storeId == other.storeId
            && this.aid == other.aid
            && this.partialPan == other.partialPan
            && this.par == other.par
            && this.date == other.date
            && this.loyaltyToken == other.loyaltyToken
            && this.receiptToken == other.receiptToken
            && this.scheme == other.scheme
            && this.type == other.type
            && this.amount == other.amount
            && this.surcharge == other.surcharge
            && this.tip == other.tip
            && this.state == other.state)

    /**
     * Orders by date alone, giving -1, 0 or 1, so records with the same date compare as 0 even
     * when equals is false.
     */
    override operator fun compareTo(other: Transaction): Int = (date - other.date).sign

    /**
     * Builds every output form; all of its functions are private, so they are reached only through
     * the record's own methods.
     */
    private companion object Formatter {

        /**
         * Appends fields in one fixed order shared by CSV, JSON and bundle output, so reordering
         * here changes the column or key order in all three. When store is null, a small nested
         * builder holding the store id and acquirerStoreId takes its place.
         */
        private fun <T> OutputBuilder<T>.fillFields(
            transaction: TransactionRecord,
            alternate: Boolean,
            index: Int? = null,
        ): OutputBuilder<T> = this
            .append("entity", transaction.entity)
            .append("date", transaction.dateValue, alternate = alternate)
            .append("acquirer", transaction.acquirer, alternate = alternate)
            .append("posReferenceNumber", transaction.posReferenceNumber)
            .append("terminalId", transaction.terminalId)
            .append("batchNumber", transaction.batchNumber)
            .append("batchType", transaction.batchType, false)
            .append("auditNumber", transaction.auditNumber)
            .append("origin", transaction.origin)
            .append("requestId", transaction.requestId)
            .append("partialPan", transaction.partialPan)
            .append("par", transaction.par, false)
            .append("loyaltyToken", transaction.loyaltyToken, false, alternate)
            .append("receiptToken", transaction.receiptToken, false, alternate)
            .append("cardToken", transaction.cardToken, false, alternate)
            .append("cardStored", transaction.cardStored, false)
            .append("surcharge", transaction.surcharge, false)
            .append("tip", transaction.tip, false, alternate)
            .append("scheme", transaction.scheme, false)
            .append("store", transaction.store ?: copyBuilder<Unit>().append("id", transaction.storeId).append("acquirerStoreId", transaction.acquirerStoreId, false), alternate = alternate)
            .append("aid", transaction.aid)
            .append("amount", transaction.amount, alternate = alternate)
            .append("type", transaction.type)
            .append("cvm", transaction.cvm)
            .append("state", transaction.state)
            .append("posData", transaction.posData, false, alternate)
            .append("receipt", transaction.receipt, false, alternate)
            .append("diagnosticMessage", transaction.diagnosticMessage, false, alternate)

        /**
         * The short form keeps requestId, batch number, the amounts and the type; describe below
         * adds terminal, acquirer, scheme, card, date and state details.
         */
        private fun summarize(transaction: TransactionRecord): String = transaction.describe("Transaction", transaction.requestId, transaction.batchNumber, transaction.amount, transaction.surcharge, transaction.tip?.amount, transaction.type)

        /**
         * A present receipt appears only as the marker "R", not its contents.
         */
        private fun describe(transaction: TransactionRecord): String = transaction.describe("Transaction",
            transaction.requestId,
            transaction.terminalId,
            transaction.acquirer,
            transaction.posReferenceNumber,
            transaction.batchNumber,
            transaction.batchType,
            transaction.auditNumber,
            transaction.scheme,
            transaction.aid.aid,
            transaction.aid.name,
            transaction.date,
            transaction.type,
            transaction.amount,
            transaction.surcharge,
            transaction.tip?.amount,
            transaction.state,
            transaction.cardToken,
            transaction.receipt?.let { "R" },
        )

        /**
         * Each form starts a fresh builder, fills it and builds it, so nothing is shared between
         * calls.
         */
        private fun toCsv(transaction: TransactionRecord, type: OutputType<String>, alternate: Boolean, index: Int?): String = CsvOutput(type, index).fillFields(transaction, alternate, index).build()
        private fun toJson(transaction: TransactionRecord, type: OutputType<String>, alternate: Boolean): String = JsonOutput(type).fillFields(transaction, alternate).build()
        private fun toBundle(transaction: TransactionRecord, type: OutputType<PersistableBundle>, alternate: Boolean): PersistableBundle = BundleOutput(type).fillFields(transaction, alternate).build()

    }

}
