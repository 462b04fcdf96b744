/*
 * Encodes the request payloads of transaction messages and decodes their replies into read-only
 * Transaction, Batch, Receipt, Acquirer and LoyaltyToken views over PersistableBundles. Lists
 * travel as one nested bundle whose items sit under the index strings "0", "1" and so on;
 * listBundle writes them and the private listOf reads them back. Each decoder first checks for one
 * key or nested bundle (REQUEST_ID, BATCH_NUMBER, AMOUNT, RECEIPT_FIELDS, LOYALTY_TOKEN) and
 * otherwise returns null or skips the item. Receipts share one template cache and render their
 * fields through the template engine on each call.
 */
package io.renbeza.client.meta.codec

import android.os.PersistableBundle
import io.renbeza.client.Entity
import io.renbeza.client.OutputType
import io.renbeza.client.Tier
import io.renbeza.client.domain.Acquirer
import io.renbeza.client.domain.Aid
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Batch
import io.renbeza.client.domain.Currencies
import io.renbeza.client.domain.BatchType
import io.renbeza.client.domain.CardToken
import io.renbeza.client.domain.LoyaltyToken
import io.renbeza.client.domain.PaymentProcessor
import io.renbeza.client.domain.PaymentProcessors
import io.renbeza.client.domain.Receipt
import io.renbeza.client.domain.ReceiptToken
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Store
import io.renbeza.client.domain.Tip
import io.renbeza.client.domain.Transaction
import io.renbeza.client.domain.TransactionCvm
import io.renbeza.client.domain.TransactionCvms
import io.renbeza.client.domain.TransactionState
import io.renbeza.client.domain.TransactionStates
import io.renbeza.client.domain.TransactionType
import io.renbeza.client.domain.TransactionTypes
import io.renbeza.client.meta.format2.FieldValues
import io.renbeza.client.meta.format2.Parser
import io.renbeza.client.meta.format2.ReceiptFields
import io.renbeza.client.meta.format2.TemplateCache
import io.renbeza.client.meta.format2.TemplateFormatter
import io.renbeza.client.meta.format2.TransactionStatus
import io.renbeza.client.meta.format2.keyWithLocale
import io.renbeza.client.meta.model.StyleSpec
import io.renbeza.client.meta.model.Table2
import io.renbeza.client.meta.text.TextFormatter
import java.util.Currency
import java.util.Locale

/**
 * Payloads of the transaction messages: what a payment, refund or receipt request sends, and the
 * [Transaction] and [Receipt] its reply carries.
 */
object TransactionCodec {

    /**
     * These bundle keys are shared by requests and replies. One key may appear in both, as
     * REQUEST_ID does in requestIdRequest and in a transaction reply.
     */
    const val AMOUNT = "amount"
    const val CURRENCY = "currency"
    const val SCHEME_ID = "schemeId"
    const val SCHEME_NAME = "schemeName"
    const val POS_REFERENCE_NUMBER = "posReferenceNumber"
    const val REQUEST_ID = "requestId"
    const val TYPE = "type"
    const val STATE = "state"
    const val ENTITY = "entity"
    const val TERMINAL_ID = "terminalId"
    const val BATCH_NUMBER = "batchNumber"
    const val BATCH_TYPE = "batchType"
    const val AUDIT_NUMBER = "auditNumber"
    const val STORE_ID = "storeId"
    const val DATE = "date"
    const val AID = "aid"
    const val AID_NAME = "aidName"
    const val PARTIAL_PAN = "partialPan"
    const val PAR = "par"
    const val CVM = "cvm"
    const val ACQUIRER_ID = "acquirerId"
    const val ACQUIRER_NAME = "acquirerName"
    const val ACQUIRER_STORE_ID = "acquirerStoreId"
    const val ACQUIRER_TERMINAL_ID = "acquirerTerminalId"
    const val PROCESSOR = "processor"
    const val RECEIPT_FIELDS = "fields"
    const val EARLY_RESULT = "earlyResult"
    const val PROCESSING_UPDATES = "processingUpdates"
    const val LOYALTY_TOKEN = "loyaltyToken"
    const val RECEIPT_LOCALE = "locale"
    const val RECEIPT_TEMPLATE_ID = "templateId"
    /** Which transactions a list asks for: made at the entities of this origin ([io.renbeza.client.Tier]). */
    const val ORIGIN = "origin"
    /** Lists of transactions and batches, each item a bundle under its index. */
    const val TRANSACTIONS = "transactions"
    const val BATCHES = "batches"

    /**
     * The request payload of a payment or refund of [amount].
     */
    fun amountRequest(amount: Amount?, scheme: Scheme?, posReferenceNumber: String?) = PersistableBundle().apply {
        // Without an amount, neither AMOUNT nor CURRENCY is written, so amountOf on this bundle
        // gives null.
        amount?.let {
            putLong(AMOUNT, it.minor)
            putString(CURRENCY, it.currency.currencyCode)
        }
        // A scheme is sent as its id alone.
        scheme?.let { putInt(SCHEME_ID, it.id) }
        // Stored even when null, so the key is present either way.
        putString(POS_REFERENCE_NUMBER, posReferenceNumber)
    }

    fun requestIdRequest(requestId: String?) = PersistableBundle().apply { putString(REQUEST_ID, requestId) }

    /**
     * A missing currency is read as "EUR".
     */
    fun amountOf(bundle: PersistableBundle?): Amount? =
            bundle?.takeIf { it.containsKey(AMOUNT) }?.let { Amount(it.getLong(AMOUNT), it.getString(CURRENCY) ?: "EUR") }

    /**
     * The loyalty token the payment app read from the card, passed with its amount callback.
     */
    fun loyaltyTokenOf(bundle: PersistableBundle?): LoyaltyToken? = bundle?.getString(LOYALTY_TOKEN)?.let { token ->
        object : LoyaltyToken {
            override val token = token
            // Checked first because getInt gives 0 for a missing key, which would otherwise be
            // passed to Scheme.of.
            override val scheme: Scheme? = if (bundle.containsKey(SCHEME_ID)) bundle.scheme() else null
            override val partialPan = bundle.getString(PARTIAL_PAN)
            override fun toString() = "LoyaltyToken[$partialPan]"
        }
    }

    /**
     * The request payload of a list of transactions.
     */
    fun transactionsRequest(batchNumber: String?, origin: Tier?, entity: Entity?) = PersistableBundle().apply {
        // Null arguments are stored as null strings; origin and entity travel by their names.
        putString(BATCH_NUMBER, batchNumber)
        putString(ORIGIN, origin?.name)
        putString(ENTITY, entity?.name)
    }

    /**
     * For example, two items go in as "0" and "1" under key, the layout that listOf and
     * StoreCodec.storesOf read.
     */
    fun listBundle(key: String, items: List<PersistableBundle>) = PersistableBundle().apply {
        putPersistableBundle(key, PersistableBundle().apply { items.forEachIndexed { index, item -> putPersistableBundle(index.toString(), item) } })
    }

    /**
     * Reads the keys "0" to size()-1 of the nested list and drops items for which item returns
     * null. Three stored transactions, one of them lacking REQUEST_ID, give a list of two. A
     * missing list gives an empty one.
     */
    private fun <T> listOf(bundle: PersistableBundle?, key: String, item: (PersistableBundle?) -> T?): List<T> =
            bundle?.getPersistableBundle(key)?.let { list -> (0 until list.size()).mapNotNull { item(list.getPersistableBundle(it.toString())) } } ?: emptyList()

    fun transactionsOf(bundle: PersistableBundle?): List<Transaction> = listOf(bundle, TRANSACTIONS, ::transactionOf)

    /**
     * Only items with a batch number become batches.
     */
    fun batchesOf(bundle: PersistableBundle?): List<Batch> = listOf(bundle, BATCHES) { batch ->
        batch?.takeIf { it.containsKey(BATCH_NUMBER) }?.let { BundledBatch(it) }
    }

    private class BundledBatch(bundle: PersistableBundle) : Batch {
        override val batchNumber = bundle.getString(BATCH_NUMBER) ?: ""
        /**
         * A missing type is read as "0", and a type that BatchType.of does not resolve falls back
         * to BatchType.of('0').
         */
        override val batchType = BatchType.of(bundle.getString(BATCH_TYPE) ?: "0") ?: BatchType.of('0')
        override val date = bundle.getLong(DATE)
        override val currency: Currency = Currencies.of(bundle.getString(CURRENCY) ?: "EUR")
        /**
         * Built from currency, so currency must stay declared above it: properties initialise in
         * order, and currency would not yet be set.
         */
        override val amount = Amount(bundle.getLong(AMOUNT), currency)
        /**
         * Tips and surcharges are not carried in the bundle and stay null.
         */
        override val tips: Amount? = null
        override val surcharges: Amount? = null
        override fun toString() = "Batch[$batchNumber; $batchType; $amount]"
    }

    /**
     * A bundle without a request id is not treated as a transaction.
     */
    fun transactionOf(bundle: PersistableBundle?): Transaction? = bundle?.takeIf { it.containsKey(REQUEST_ID) }?.let { BundledTransaction(it) }

    /**
     * The receipt's fields come from the nested RECEIPT_FIELDS bundle. The outer bundle supplies
     * the request id, entity, scheme, state, locale, processor and template id.
     */
    fun receiptOf(bundle: PersistableBundle?): Receipt? = bundle?.getPersistableBundle(RECEIPT_FIELDS)?.let { BundledReceipt(bundle, it) }

    /**
     * Missing strings read as empty text, for the non-null members.
     */
    private fun PersistableBundle.text(key: String) = getString(key) ?: ""

    /**
     * A missing SCHEME_ID reads as 0.
     */
    private fun PersistableBundle.scheme() = Scheme.of(getInt(SCHEME_ID), getString(SCHEME_NAME))

    /**
     * A [Transaction] read from a reply.
     */
    private class BundledTransaction(private val bundle: PersistableBundle) : Transaction {
        // A missing entity is read as POS; origin below is derived from it.
        override val entity: Entity = Entity.valueOf(bundle.getString(ENTITY) ?: Entity.POS.name)
        // Null unless PROCESSOR names a known processor.
        override val acquirer: Acquirer? = acquirerOf(bundle)
        override val requestId = bundle.text(REQUEST_ID)
        override val posReferenceNumber = bundle.getString(POS_REFERENCE_NUMBER)
        override val terminalId = bundle.text(TERMINAL_ID)
        override val batchNumber = bundle.text(BATCH_NUMBER)
        override val batchType = BatchType.of(bundle.getString(BATCH_TYPE)) ?: BatchType.of('0')
        override val auditNumber = bundle.text(AUDIT_NUMBER)
        override val storeId = bundle.getLong(STORE_ID)
        // The AID view reads the same bundle: its id is the scheme id widened to Long, and its
        // scheme is the scheme name.
        override val aid: Aid = object : Aid {
            override val aid = bundle.text(AID)
            override val id = bundle.getInt(SCHEME_ID).toLong()
            override val name = bundle.text(AID_NAME)
            override val scheme = bundle.text(SCHEME_NAME)
            override fun toString() = "Aid[$aid:$name]"
        }
        override val partialPan = bundle.getString(PARTIAL_PAN)
        override val par = bundle.getString(PAR)
        override val date = bundle.getLong(DATE)
        // Card, loyalty and receipt tokens are not carried in a reply and are always null.
        override val cardToken: CardToken? = null
        override val cardStored: Boolean? = null
        override val loyaltyToken: LoyaltyToken? = null
        override val receiptToken: ReceiptToken? = null
        override val scheme = bundle.scheme()
        // A missing type, state or cvm defaults to PURCHASE, FAILED or NONE. A receipt's missing
        // state defaults to COMPLETED instead.
        override val type: TransactionType = TransactionTypes.valueOf(bundle.getString(TYPE) ?: TransactionTypes.PURCHASE.name)
        override val state: TransactionState = TransactionStates.valueOf(bundle.getString(STATE) ?: TransactionStates.FAILED.name)
        override val amount = Amount(bundle.getLong(AMOUNT), bundle.getString(CURRENCY) ?: "EUR")
        override val surcharge: Long? = null
        override val tip: Tip? = null
        override val cvm: TransactionCvm = TransactionCvms.valueOf(bundle.getString(CVM) ?: TransactionCvms.NONE.name)
        override val posData: PersistableBundle? = null
        // The acquirer store id, processor and origin are derived from acquirer and entity, not
        // stored.
        override val acquirerStoreId: String? get() = acquirer?.acquirerStoreId
        override val processor: PaymentProcessor? get() = acquirer?.processor
        override val origin: Tier get() = entity.tier

        // Ordered by date alone, so two transactions with the same date compare as equal.
        override fun compareTo(other: Transaction) = date.compareTo(other.date)

        // Every key except CURRENCY is passed on, with AMOUNT replaced by the Amount that also
        // holds the currency. The keys amount, currency and state give a map of amount (an Amount)
        // and state.
        override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T =
                type.outputFrom(this, bundle.keySet().filter { it != CURRENCY }.associateWith { if (it == AMOUNT) amount else bundle.get(it) })

        override fun toString() = "Transaction[$requestId; $type; $state; $amount; $scheme]"
    }

    /**
     * Matches the processor's exact name; a null or unknown name gives null.
     */
    private fun processorOf(name: String?): PaymentProcessor? =
            name?.let { n -> PaymentProcessors.values().firstOrNull { it.name == n } }

    /**
     * The acquirer a bundle names with its processor, `null` if it names none.
     */
    fun acquirerOf(bundle: PersistableBundle): Acquirer? = processorOf(bundle.getString(PROCESSOR))?.let { processor ->
        object : Acquirer {
            override val processor = processor
            override val acquirerTerminalId = bundle.getString(ACQUIRER_TERMINAL_ID)
            override val acquirerStoreId = bundle.getString(ACQUIRER_STORE_ID)
            override val id = bundle.getString(ACQUIRER_ID)
            // Without an acquirer name, the processor's name stands in.
            override val name = bundle.getString(ACQUIRER_NAME) ?: processor.name
            override fun toString() = "Acquirer[$id:$name]"
        }
    }

    /**
     * The receipt templates: by processor, card AID and locale, with the long layout as the default.
     */
    private val templates = TemplateCache(Parser())

    /**
     * The local [Receipt] of a reply: its fields by name, rendered as text by the receipt template engine with
     * the template the cache holds for its processor, card AID and locale.
     */
    private class BundledReceipt(private val bundle: PersistableBundle, private val fields: PersistableBundle) : Receipt {
        // Header values of the receipt, read once from the outer bundle.
        override val requestId: String? = bundle.getString(REQUEST_ID)
        override val entity: Entity = Entity.valueOf(bundle.getString(ENTITY) ?: Entity.POS.name)
        override val scheme: Scheme = bundle.scheme()
        override val state: TransactionState = TransactionStates.valueOf(bundle.getString(STATE) ?: TransactionStates.COMPLETED.name)
        // A missing locale is read as the tag "en". The locale also selects the template and feeds
        // the field values.
        override val locale: Locale = Locale.forLanguageTag(bundle.getString(RECEIPT_LOCALE) ?: "en")
        override val receiptToken: ReceiptToken? = null
        override val templateId: String = bundle.text(RECEIPT_TEMPLATE_ID)
        // The template is picked once, from the processor, the AID receipt field and the locale,
        // and every render uses it.
        private val template: Table2 = templates.resolve(keyWithLocale(bundle.getString(PROCESSOR), fields.getString(Receipt.FIELD_AID), locale))
        // The state maps to the TransactionStatus of the same name, else UNKNOWN. Every receipt
        // field is put in by name with its string value.
        private val data = FieldValues(locale, TransactionStatus.values().firstOrNull { it.name == state.name } ?: TransactionStatus.UNKNOWN).also { data ->
            fields.keySet().forEach { data.putWithValue(it, fields.getString(it)) }
        }
        override val minWidthInChars: Int = template.minWidth
        override val rows: Int get() = template.rowCount
        // The reply carries no store, so reading it always throws.
        override val store: Store get() = throw UnsupportedOperationException("store not sent")

        // Returns the raw field value, not the rendered text.
        override fun get(field: String): String? = fields.getString(field)

        // Renders the one row as a table of its own and drops the last character of the output. A
        // row that rowAt does not give renders as empty text.
        override fun get(row: Int, width: Int?): String =
                template.rowAt(row)?.let { render(Table2(locale, it), width).dropLast(1) } ?: ""

        // A block character with no style gives empty text.
        override fun get(block: Char, width: Int?): String = Table2.styleOf(block)?.let { render(template, width, it) } ?: ""

        /**
         * The whole receipt, or without the store block; [blockSeparator] fills the separator rows.
         */
        override fun format(width: Int?, includeStore: Boolean, blockSeparator: Char?): String {
            // The separator goes into the result of data.copyWith(), so the receipt's own field
            // values stay as they were for later calls.
            val data = blockSeparator?.let { data.copyWith().putWithValue(ReceiptFields.SEPARATOR, it.toString()) } ?: data
            // Without the store, only the styleA and styleB blocks are rendered, in that order,
            // and joined.
            return if (includeStore) render(template, width, data = data)
            else render(template, width, Table2.styleA, data) + render(template, width, Table2.styleB, data)
        }

        // A new formatter is made for each render. It uses this.data unless other field values are
        // passed in.
        private fun render(table: Table2, width: Int?, block: StyleSpec? = null, data: FieldValues = this.data): String =
                TemplateFormatter(table, TextFormatter()).format(data, width, block)

        // Returns the field's display name as the field values give it.
        override fun name(field: String): String = data.getDisplay(field)

        override fun immutable(): Boolean = true

        // Passes every receipt field as its string, not its rendered text.
        override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T =
                type.outputFrom(this, fields.keySet().associateWith { fields.getString(it) })

        override fun toString() = "Receipt[$requestId; $state; ${fields.size()} fields]"
    }

}
