/*
 * Returns a fresh copy of presets with custom receipt and journal block options.
 */
package io.renbeza.client.meta.model

object FormatFactory: () -> Table2 {
  override fun invoke() = presets.copy().let { p ->
    p.withOptions(receiptBlocks = "custom:d=Y", journalBlocks = "custom:d=HS")
  }
}
