/*
 * Resolves receipt layouts through a TemplateCache whose source picks a built-in Table from the
 * template key: the AID first, then the processor, then a default. resolveTemplate queries the
 * cache under a lock on this instance. On a cache error it logs and returns the table the cache
 * handed over.
 */
package io.renbeza.client.meta.transaction

import android.util.Log
import io.renbeza.client.meta.format2.ParseException
import io.renbeza.client.meta.format2.TemplateCache
import io.renbeza.client.meta.format2.TemplateKey
import io.renbeza.client.meta.format2.TemplateSource
import io.renbeza.client.meta.logging.TaggedLogger
import io.renbeza.client.meta.model.Table

internal class ReceiptTemplateCache(private val log: TaggedLogger) {

    private val cache = TemplateCache(true, source = ReceiptTemplateSelector())

    fun resolveTemplate(templateId: TemplateKey, template: () -> ByteArray): Table {
        // The lock keeps two resolveTemplate calls on this instance from using the cache at once.
        return synchronized(this) {
            cache.loadTemplate(templateId, template) { error, table ->
                // Log why the template was rejected and fall back to the given default
                log.internal.logOnce(Log.ERROR, error, "Receipt template cannot be used, using default: %s -> %s", templateId, table)
                if (error is ParseException) {
                    val errorMessage = error.describe()
                    log.internal.logOnce(Log.ERROR, errorMessage)
                }
                table
            }
        }
    }

    /** Selects the default template from the card AID and the processor */
    private class ReceiptTemplateSelector : TemplateSource {

        override fun getTemplate(templateId: TemplateKey): Table {

            // Checked before any processor, so a matching AID wins whatever the processor is. The
            // prefix test ignores case, and a null AID fails it.
            if (templateId.aid?.startsWith(ReceiptTemplateIds.templatePrefix, true) == true) {
                return Table.aidReceipt()
            }

            // Processor names are matched exactly and case-sensitively; for example, FISERV_EUROPE
            // gets the Lavego layout, while a null or unlisted processor falls through to the
            // default receipt.
            if (templateId.processor == "WORLDPAY")
                return Table.worldpayReceipt()

            if (templateId.processor == "NETS")
                return Table.netsReceipt()

            if (templateId.processor == "LAVEGO" || templateId.processor == "FISERV_EUROPE")
                return Table.lavegoReceipt()

            return Table.defaultReceipt()
        }

        /**
         * Returns null for every key; this source supplies tables only.
         */
        override fun render(templateId: TemplateKey): CharSequence? = null

    }

    override fun toString(): String {
        return cache.toString()
    }

}
