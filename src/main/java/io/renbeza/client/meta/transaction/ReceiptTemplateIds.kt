/*
 * Holds the AID prefix that ReceiptTemplateCache matches, ignoring case, to choose the AID receipt
 * layout.
 */
package io.renbeza.client.meta.transaction

internal object ReceiptTemplateIds {

    const val templatePrefix = "D5780000021010"

}
