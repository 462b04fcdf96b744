/*
 * Printer the Builder creates for the A920, A920PRO, A960, A80 and GENERAL models, with 384 line
 * dots. Its printInternal prints, feeds by step and maps the status but never cuts, so
 * cutAfterPrint has no effect. The modify methods set the inherited fields exactly as the base
 * does.
 */
package sk.gp.paxsdk.printing

import android.content.Context
import android.graphics.Bitmap
import com.pax.dal.IDAL

class PrinterA920(
    dal: IDAL,
    context: Context,
    font: Printer.Font,
    step: Int,
    lineDots: Int
) : Printer(dal, context, font, step, lineDots) {
    override fun cutPaper(mode: Int) {
        paxPrinter.cutPaper(mode)
    }

    override fun modifyFont(font: Font) {
        this.font = font
    }

    override fun modifyLineDots(dots: Int) {
        this.lineDots = dots
    }

    override fun modifyStep(step: Int) {
        this.step = step
    }

    override fun printInternal(bitmap: Bitmap, step: Int): PrintingResult {
        paxPrinter.init()
        paxPrinter.printBitmap(bitmap)
        paxPrinter.step(step)
        val status = paxPrinter.start()
        return PrintingResult.getByStatusCode(status)
    }
}
