/*
 * Returns a fresh copy of presets with the short custom receipt block and a custom journal block
 * option.
 */
package io.renbeza.client.meta.model

object ShortFormatFactory: () -> Table2 {
  override fun invoke() = presets.copy().let { p ->
    p.withOptions(receiptBlocks = "custom-short:d=Y;s=.", journalBlocks = "custom:d=H!S")
  }
}
