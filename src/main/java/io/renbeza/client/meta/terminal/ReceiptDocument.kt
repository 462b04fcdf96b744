/*
 * Wraps a receipt's field values and layout table with its request, store, acquirer and scheme
 * details, and turns them into rendered text or structured output. Field reads pass through an
 * alias-and-validation step before reaching FieldValues, and row reads first remap the row number
 * for NETS templates. Text rendering in the companion builds a TemplateFormatter over the table
 * and field values, swapping in a separator when asked. JSON, CSV and bundle output all go through
 * fill, which writes the document properties and then every field into an OutputBuilder.
 * Default-width text and plain JSON are cached lazily, and errors surface as FailureImpl
 * exceptions with code 320.
 */
package io.renbeza.client.meta.terminal

import android.os.PersistableBundle
import io.renbeza.client.Entity
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.delegate
import io.renbeza.client.localised
import io.renbeza.client.domain.Receipt
import io.renbeza.client.domain.ReceiptToken
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.TransactionState
import io.renbeza.client.domain.TransactionStates
import io.renbeza.client.meta.dispatch.BundleOutput
import io.renbeza.client.meta.dispatch.CsvOutput
import io.renbeza.client.meta.dispatch.FailureImpl
import io.renbeza.client.meta.dispatch.JsonOutput
import io.renbeza.client.meta.dispatch.OutputBuilder
import io.renbeza.client.meta.dispatch.Outputable
import io.renbeza.client.meta.dispatch.asException
import io.renbeza.client.meta.dispatch.derivedType
import io.renbeza.client.meta.dispatch.outputOrFailure
import io.renbeza.client.meta.dispatch.toJsonObject
import io.renbeza.client.meta.format2.FieldValues
import io.renbeza.client.meta.format2.ReceiptException
import io.renbeza.client.meta.format2.ReceiptFields
import io.renbeza.client.meta.format2.TemplateFormatter
import io.renbeza.client.meta.format2.TemplateKey
import io.renbeza.client.meta.format2.TransactionStatus
import io.renbeza.client.meta.model.StyleSpec
import io.renbeza.client.meta.model.Table2
import io.renbeza.client.meta.text.TextFormatter
import io.renbeza.client.meta.util.describe
import java.util.Objects

class ReceiptDocument internal constructor(
    override val requestId: String,
    override val entity: Entity,
    val acquirer: SimpleAcquirer,
    override val store: StoreData,
    override val scheme: Scheme,
    override val receiptToken: ReceiptToken,
    val data: FieldValues,
    val receiptTemplateId: TemplateKey,
    val template: Table2,
    override val posData: PersistableBundle? = null,
): Receipt, Outputable {

    /*
     * DOCUMENT PROPERTIES
     */

    override val locale = data.locale

    override val minWidthInChars = template.minWidth

    override val rows = template.rowCount

    /**
     * PUBLICATION lets concurrent first reads each compute the value, keeping one result. Example:
     * processor NETS, locale en_GB and aid A1 give NETS-en_GB-A1. A processor already ending in
     * -en_GB is used as is, without the aid suffix. No processor gives default-en_GB plus any aid
     * suffix.
     */
    override val templateId by lazy(LazyThreadSafetyMode.PUBLICATION) {
        val code = receiptTemplateId.processor ?: "default"
        val lang = locale.toString()
        val brand = receiptTemplateId.aid?.let { "-$it" } ?: ""
        when {
            code.endsWith("-$lang") -> code
            else -> "$code-$lang$brand"
        }
    }

    /**
     * True only when there is no posData; toOutput relies on this to decide whether the cached
     * json may be returned.
     */
    override fun immutable() = posData == null

    /*
     * VALUE PROPERTIES
     */

    override fun get(field: String): String = data.valueOf(field, resolveField(field), "")

    /**
     * Renders one template row, after NETS remapping, as a one-group table and drops the final
     * character of the result. A missing row fails with 320/1110.
     */
    override fun get(row: Int, width: Int?): String {
        val index = resolveRow(row)
        val group = template.rowAt(index)
            ?: throw FailureImpl(code = 320, detailCode = 1110, message = "no such row: $row").asException()
        // This row is rendered together with the group that follows it.
        val table = when (row) {
            // The check is on the requested row, not the resolved index. For a NETS template
            // 0x11111111 resolves to index 17, so rows 17 and 18 render together, and a missing
            // row 18 fails like any missing row.
            0x11111111 -> Table2(
                data.locale,
                arrayOf(
                    group,
                    template.rowAt(index + 1)
                        ?: throw FailureImpl(code = 320, detailCode = 1110, message = "no such row: $row").asException()
                )
            )
            else -> Table2(data.locale, arrayOf(group))
        }
        return renderTemplate(table, data, width).dropLast(1)
    }

    /**
     * Renders the whole document limited to the preset style named by block; an unknown block
     * fails with 320/1120.
     */
    override fun get(block: Char, width: Int?) = renderText(this, width, null, style(block))

    override fun name(field: String): String = data.nameOf(field, resolveField(field))

    /*
     * OUTPUT FUNCTIONS
     */

    override fun <T> withIndex(
        builder: OutputBuilder<T>,
        alternate: Boolean,
        index: Int?,
    ): OutputBuilder<T> = fill(builder, this, alternate, index)

    /*
     * OVERRIDE FUNCTIONS
     */

    override fun equals(other: Any?): Boolean {
        // Only acquirer, store, scheme, locale, data and template are compared. Two receipts
        // differing only in requestId, entity, receiptToken or posData are equal, and hashCode
        // uses the same six fields.
        return when {
            other !is ReceiptDocument -> false
            this === other -> true
            else -> acquirer == other.acquirer &&
                    store == other.store &&
                    scheme == other.scheme &&
                    locale == other.locale &&
                    data == other.data &&
                    template == other.template
        }
    }

    override fun hashCode(): Int {
        return Objects.hash(acquirer, store, locale, scheme, data, template)
    }

    override fun toString() : String = toText(this)

    /*
     * PRIVATE FUNCTIONS
     */

    private fun style(id: Char): StyleSpec {
        return Table2.presets.styleOf(id)
            ?: throw FailureImpl(code = 320, detailCode = 1120, message = "no such block: $id").asException()
    }

    /**
     * Validates the field and returns the current name of a legacy field, or null if the field has no alias.
     */
    private fun resolveField(field: String): String? {
        // Only two legacy names are aliased: SVPA to ATERM and PIN_USED to CVM_USED.
        val mapped = when(field){
            "SVPA" -> "ATERM"
            "PIN_USED" -> "CVM_USED"
            else -> null
        }
        val key = mapped ?: field
        return when {
            // The current name is validated, but the alias or null is returned. get and name pass
            // it to FieldValues beside the original field. An unknown name fails with 320/1100.
            ReceiptFields.isKnownField(key) -> mapped
            else -> throw FailureImpl(code = 320, detailCode = 1100, message = "no such receipt field: $field").asException()
        }
    }

    /*
     * TEMPLATE FUNCTIONS
     */
    override fun format(width: Int?, includeStore: Boolean, blockSeparator: Char?): String = when {
        (width ?: template.defaultWidth) == template.defaultWidth && includeStore && blockSeparator == '-' -> formatted
        // The cached formatted text is reused only for the default or null width, the store
        // included and a '-' separator, the same arguments it was built with. Otherwise it renders
        // afresh: all blocks with the store, or just body and footer without it.
        includeStore -> renderText(this, width, blockSeparator?.toString())
        else -> renderText(this, width, blockSeparator?.toString(), Table2.BODY_BLOCK, Table2.FOOTER_BLOCK)
    }

    /*
     * OTHER FUNCTIONS
     */

    fun <T> withField(field: String, callback: (String?) -> T): T {
        // Uses the same alias table as resolveField, but reports an unknown field through
        // raiseFailureException. The callback gets the alias, or null for a field without one.
        val mapped = when(field){
            "SVPA" -> "ATERM"
            "PIN_USED" -> "CVM_USED"
            else -> null
        }
        if (!ReceiptFields.isKnownField(mapped ?: field)) {
            FailureImpl(code = 320, detailCode = 1100, message = "no such receipt field: $field").raiseFailureException()
        }
        return callback(mapped)
    }

    val terminal: String get() = get("TERM")

    /**
     * DECLINED and REJECTED both map to DECLINED, and any status not listed maps to FAILED.
     */
    override val state: TransactionState get() = when(data.transactionState) {
        TransactionStatus.COMPLETED -> TransactionStates.COMPLETED
        TransactionStatus.DECLINED, TransactionStatus.REJECTED -> TransactionStates.DECLINED
        TransactionStatus.CANCELLED -> TransactionStates.CANCELLED
        TransactionStatus.PROCESSING -> TransactionStates.PROCESSING
        else -> TransactionStates.FAILED
    }

    /**
     * Resolve the requested row index of the template.
     *
     * For NETS templates a row whose four bytes are all equal is resolved to that single byte value.
     */
    fun resolveRow(row: Int): Int {
        if (receiptTemplateId.processor == "NETS") {
            val b = row.toByte()
            // For NETS templates only, each of the three upper bytes is compared with the lowest
            // one, and any mismatch returns the row unchanged. Example: 0x11111111 gives 17, while
            // 0x11111112 stays as is.
            var rest = row ushr 8
            repeat(3) {
                if (rest.toByte() != b) return row
                rest = rest ushr 8
            }
            // b is a signed byte, so toInt keeps its sign: 0x80808080 gives -128.
            return b.toInt()
        }
        return row
    }

    /*
     * CONVERSION
     */

    val formatted by lazy(LazyThreadSafetyMode.PUBLICATION) {
        // Rendered once at the default width with a '-' separator; format returns it only for
        // those same arguments.
        renderText(this, template.defaultWidth, "-")
    }

    val json by lazy(LazyThreadSafetyMode.PUBLICATION) {
        // Non-alternate JSON, cached on first use; toOutput returns it only while immutable()
        // holds, since a PersistableBundle in posData can still change.
        toJson(this, false)
    }

    override fun <T> toOutput(
        type: OutputType<T>,
        alternate: Boolean,
        index: Int?,
        logLevel: Int?,
        tag: String?,
    ): T {
        // Picks the encoding from the delegate of type. The result is cast unchecked to T, so type
        // must match the value its branch produces.
        return when(type.delegate()) {
            OutputTypes.STRING -> when {
                alternate -> toText(this)
                else -> formatted
            }
            OutputTypes.SHORT_STRING -> toText(this)
            OutputTypes.JSON -> when {
                alternate -> toJson(this, true)
                immutable() -> json
                else -> toJson(this, false)
            }
            // Produces the JSON string through the JSON branch with the same flags, then turns it
            // into an object.
            OutputTypes.JSON_OBJECT -> toJsonObject(toOutput(derivedType(OutputTypes.JSON, type), alternate, index, logLevel, tag))
            OutputTypes.CSV -> toCsv(this, alternate, index)
            OutputTypes.BUNDLE -> toBundle(this, alternate)
            else -> type.outputOrFailure(this, alternate, index, logLevel, tag)
        } as T
    }

    companion object ReceiptRenderer {

        fun toBundle(receipt: ReceiptDocument, alternate: Boolean): PersistableBundle {
            val type = OutputTypes.BUNDLE.localised(receipt.locale)
            val output = BundleOutput(type)
            val builder = fill(output, receipt, alternate)
            return builder.build()
        }

        fun toJson(receipt: ReceiptDocument, alternate: Boolean): String {
            val type = OutputTypes.JSON.localised(receipt.locale)
            val output = JsonOutput(type)
            val builder = fill(output, receipt, alternate)
            return builder.build()
        }

        fun toCsv(receipt: ReceiptDocument, alternate: Boolean, index: Int?): String {
            val type = OutputTypes.CSV.localised(receipt.locale)
            val output = CsvOutput(type, index)
            val builder = fill(output, receipt, alternate, index)
            return builder.build()
        }

        /**
         * Appends the document properties in a fixed order. It then adds, under fields, a nested
         * builder from copyBuilder holding one entry per key of data.
         */
        fun <T> fill(builder: OutputBuilder<T>, receipt: ReceiptDocument, alternate: Boolean, index: Int? = null): OutputBuilder<T> {
            builder.append("requestId", receipt.requestId)
            builder.append("entity", receipt.entity)
            builder.append("templateId", receipt.templateId)
            builder.append("rows", receipt.rows)
            builder.append("minWidthInChars", receipt.minWidthInChars)
            builder.append("acquirer", receipt.acquirer, false, alternate)
            builder.append("locale", receipt.locale)
            builder.append("store", receipt.store, alternate = alternate)
            builder.append("scheme", receipt.scheme)
            builder.append("receiptToken", receipt.receiptToken, false)
            builder.append("posData", receipt.posData, false, alternate)
            val fields = builder.copyBuilder()
            for (k in receipt.data) {
                fields.append(k, receipt.data.getEntry(k))
            }
            return builder.append("fields", fields)
        }

        /**
         * Short description from request id, locale, store id and scheme, used by toString and by
         * SHORT_STRING and alternate STRING output.
         */
        fun toText(receipt: ReceiptDocument): String = receipt.describe(
            "Receipt",
            receipt.requestId,
            receipt.locale,
            receipt.store.storeId,
            receipt.scheme
        )

        /*
         * TEMPLATE FUNCTIONS
         */

        fun renderText(
            receipt: ReceiptDocument,
            width: Int?,
            blockSeparator: String? = null,
            vararg blocks: StyleSpec,
        ) = renderTemplate(receipt.template, receipt.data, width, blockSeparator, *blocks)

        fun renderTemplate(
            template: Table2,
            data: FieldValues,
            width: Int?,
            blockSeparator: String? = null,
            vararg blocks: StyleSpec,
        ): String = try {

            val data2 = when {
                // SEPARATOR is set only when a separator is given and differs from the current
                // value. It is set on the copyWith result, not on data itself; otherwise data is
                // used untouched.
                blockSeparator != null && blockSeparator != data.getEntry("SEPARATOR")?.value -> data.copyWith().also { it.withValue("SEPARATOR", blockSeparator) }
                else -> data
            }

            val formatter = TemplateFormatter(template = template, formatter = TextFormatter())

            when {
                // With no blocks the whole template is formatted at once; otherwise each block is
                // formatted separately and joined in the order given.
                blocks.isEmpty() -> formatter.format(data2, width = width)
                else -> buildString {
                    for(s in blocks) {
                        append(formatter.format(data2, width, s))
                    }
                }
            }

        } catch(e: ReceiptException) {
            // Template errors are rethrown as failure 320/1130 with the original as cause.
            throw FailureImpl(code = 320, detailCode = 1130, message = e.message, cause = e).asException()
        }

    }

}
