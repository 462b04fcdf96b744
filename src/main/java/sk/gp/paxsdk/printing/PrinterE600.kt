/*
 * Printer the Builder creates for the E600 model with 384 line dots, and its modify methods behave
 * like the base.
 */
package sk.gp.paxsdk.printing

import android.content.Context
import android.graphics.Bitmap
import com.pax.dal.IDAL

class PrinterE600(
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

    /**
     * Unlike the base, it does not query the device cut mode. Whenever cutAfterPrint is set it
     * cuts with mode 0 after start, whatever status start returned.
     */
    override fun printInternal(bitmap: Bitmap, step: Int): PrintingResult {
        paxPrinter.init()
        paxPrinter.printBitmap(bitmap)
        paxPrinter.step(step)
        val status = paxPrinter.start()
        // check if is needed to cut paper after print operation finished
        if (cutAfterPrint) {
            // always cut with mode 0
            paxPrinter.cutPaper(0)
        }

        return PrintingResult.getByStatusCode(status)
    }
}
