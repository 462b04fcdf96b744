/*
 * Printer the Builder creates for E800 and E700 with 576 line dots. It inherits the base
 * printInternal, so cutAfterPrint cuts using the device's reported cut mode.
 */
package sk.gp.paxsdk.printing

import android.content.Context
import com.pax.dal.IDAL

class PrinterGeneral(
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
}
