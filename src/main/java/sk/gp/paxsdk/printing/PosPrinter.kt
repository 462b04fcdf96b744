/*
 * Declares what callers can do with a printer: print a bitmap, a string or a text file, each
 * returning a PrintingResult, and change cut, step, line dots and font.
 */
package sk.gp.paxsdk.printing

import android.graphics.Bitmap
import java.io.File
import java.io.IOException

interface PosPrinter {
    fun print(bitmap: Bitmap): Printer.PrintingResult

    @Throws(IOException::class)
    fun print(text: String): Printer.PrintingResult

    @Throws(IOException::class)
    fun print(file: File): Printer.PrintingResult

    fun cutPaper(mode: Int)
    fun modifyStep(step: Int)
    fun modifyLineDots(dots: Int)
    fun modifyFont(font: Printer.Font)
}
