/*
 * Holds one settlement batch and renders it in the client's output formats. Every structured
 * format runs through fillFields, which writes the same named fields into whichever ArgBuilder is
 * picked: string (JSON), CSV or bundle. toOutput chooses the route from the delegate of the
 * requested type and leaves other types to outputOrFailure. The date object, default JSON and text
 * are built once on first use. Equality and hashing rest on batchNumber alone, and ordering rests
 * on date alone.
 */
package io.renbeza.client.meta.terminal

import android.os.PersistableBundle
import io.renbeza.client.LocalisedOutputType
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.OutputUtil
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Batch
import io.renbeza.client.domain.BatchType
import io.renbeza.client.meta.dispatch.ArgBuilder
import io.renbeza.client.meta.dispatch.BundleOutput
import io.renbeza.client.meta.dispatch.CsvOutput
import io.renbeza.client.meta.dispatch.Outputable
import io.renbeza.client.meta.dispatch.StringOutput
import io.renbeza.client.meta.dispatch.localise
import io.renbeza.client.meta.dispatch.outputOrFailure
import io.renbeza.client.meta.dispatch.parseJson
import io.renbeza.client.meta.util.describe
import java.util.Currency
import java.util.Date
import kotlin.math.sign

class BatchImpl(
    override val batchNumber: String,
    override val batchType: BatchType,
    override val date: Long,
    override val currency: Currency,
    override val amount: Amount,
    override val tips: Amount? = null,
    override val surcharges: Amount? = null
) :
    Batch, Outputable {

    companion object BatchFormatter {

        /**
         * Appends date, batchNumber, batchType, currency, amount, tips and surcharges in that
         * order and returns the builder chain for build. Only date, amount, tips and surcharges
         * receive alternate.
         */
        fun <T> fillFields(
            args: ArgBuilder<T>,
            batch: BatchImpl,
            alternate: Boolean,
            index: Int? = null
        ): ArgBuilder<T> {

            return args.appendValue("date", batch.dateObject, alternate = alternate)
                .appendValue("batchNumber", batch.batchNumber)
                .appendValue("batchType", batch.batchType, false)
                .appendValue("currency", batch.currency)
                .appendValue("amount", batch.amount, alternate = alternate)
                .appendValue("tips", batch.tips, false, alternate)
                .appendValue("surcharges", batch.surcharges, false, alternate)
        }


        fun toJson(batch: BatchImpl, type: OutputType<String>, alternate: Boolean): String {
            return fillFields(StringOutput(type), batch, alternate, null).build()
        }


        fun toCsv(batch: BatchImpl, type: OutputType<String>, alternate: Boolean, index: Int?): String {
            return fillFields(CsvOutput(type, index), batch, alternate, index).build()
        }

        fun toBundle(
            batch: BatchImpl,
            type: OutputType<PersistableBundle>,
            alternate: Boolean
        ): PersistableBundle {
            return fillFields(BundleOutput(type), batch, alternate, null).build()

        }

        fun formatText(batch: BatchImpl): String {
            return batch.describe(
                "Batch",
                arrayOf(batch.batchNumber, batch.date, batch.currency)
            )
        }


        fun batchNumber(batch: BatchImpl): String {
            return batch.batchNumber
        }

    }


    /**
     * PUBLICATION mode may let racing threads compute a value twice but publishes only one result.
     * That is harmless here because each value depends only on the immutable constructor fields.
     */
    private val dateValue by lazy(LazyThreadSafetyMode.PUBLICATION) { Date(date) }
    private val jsonValue by lazy(LazyThreadSafetyMode.PUBLICATION) {
        toJson(this, OutputTypes.JSON, false)
    }
    private val textValue by lazy(LazyThreadSafetyMode.PUBLICATION) {
        formatText(this)
    }

    val dateObject : Date
        get() = dateValue
    val json : String
        get() = jsonValue
    val text : String
        get() = textValue

    override fun <T> withIndex(
        builder: ArgBuilder<T>,
        alternate: Boolean,
        index: Int?
    ): ArgBuilder<T> {
        return BatchFormatter.fillFields(builder, this, alternate, index)
    }

    /**
     * The sign of the difference gives -1, 0 or 1, so batches with the same date compare as 0
     * whatever their numbers.
     */
    override fun compareTo(other: Batch): Int {
        return (this.date - other.date).sign
    }

    /**
     * Type, date and amounts are ignored, so two instances with one batchNumber are
     * interchangeable in sets and maps, matching hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is BatchImpl)
            return false

        if (this === other)
            return true
        return this.batchNumber == other.batchNumber
    }

    override fun hashCode(): Int {
        return batchNumber.hashCode()
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> toOutput(
        type: OutputType<T>,
        alternate: Boolean,
        index: Int?,
        logLevel: Int?,
        tag: String?
    ): T {

        // Branches on the delegate, so a localised type follows the branch of its base type; the
        // final cast to T is unchecked.
        return when (OutputUtil.delegate(type)) {
            OutputTypes.STRING -> if (alternate) {
                BatchFormatter.batchNumber(this)
            } else {
                text
            }

            OutputTypes.SHORT_STRING -> BatchFormatter.batchNumber(this)
            // The cached json was built with plain JSON and alternate false, so alternate or
            // localised requests are rendered afresh.
            OutputTypes.JSON -> if (alternate || type is LocalisedOutputType) {
                BatchFormatter.toJson(this, type as OutputType<String>, alternate)
            } else {
                json
            }
            // Renders JSON through this same method, keeping any localisation from type, then
            // parses the string into an object.
            OutputTypes.JSON_OBJECT -> toOutput(OutputTypes.JSON.localise(type),
                alternate, index, logLevel, tag).let {
                it.parseJson()
            }

            OutputTypes.CSV -> BatchFormatter.toCsv(this, type as OutputType<String>, alternate, index)
            OutputTypes.BUNDLE -> BatchFormatter.toBundle(this, type as OutputType<PersistableBundle>, alternate)
            else -> type.outputOrFailure(
                this, alternate, index, logLevel, tag
            )
        } as T

    }

    override fun toString()  = text

}
