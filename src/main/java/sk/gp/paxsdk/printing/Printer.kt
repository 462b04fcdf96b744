/*
 * Prints bitmaps, strings and text files on a PAX terminal printer reached through the IDAL. Text
 * is first rendered into a bitmap, using normal and bold font files obtained from raw resources,
 * and then goes the same way as a bitmap. Both end in printInternal, which calls init,
 * printBitmap, step and start on the device printer and maps the returned code to a
 * PrintingResult. The fields font, step and lineDots are read on each call, so a modify call
 * applies to the next print. Builder reads the terminal model to choose the subclass and the
 * line-dot width.
 */
package sk.gp.paxsdk.printing

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.pax.dal.IDAL
import com.pax.dal.IPrinter
import com.pax.dal.entity.ETermInfoKey
import com.pax.neptunelite.api.NeptuneLiteUser
import java.io.File
import java.io.IOException
import sk.gp.paxsdk.DalObject
import sk.gp.paxsdk.R
import sk.gp.paxsdk.exceptions.BitmapException
import sk.gp.paxsdk.model.DeviceModel
import sk.gp.paxsdk.receipt.Print
import sk.gp.paxsdk.receipt.PrinterFont
import sk.gp.paxsdk.utils.Fail
import sk.gp.paxsdk.utils.FileUtils

/**
 * Widest bitmap in pixels that print(bitmap) accepts: a width of 380 passes and 381 throws
 * BitmapException.
 */
private const val PRINTER_WIDTH = 380

/**
 * Builder passes this as lineDots for every model it supports except E800 and E700, which get 576.
 */
private const val DEFAULT_DOTS = 384

/**
 * font, step and lineDots are public mutable state read at print time, so changing them only
 * affects later calls.
 */
abstract class Printer(dal: IDAL, context: Context, var font: Font, var step: Int, var lineDots: Int) :
    DalObject(dal, context), PosPrinter {

    /**
     * normalFont and boldFont are raw resource ids, and the name fields are the file names passed
     * with them to FileUtils when text is rendered.
     */
    enum class Font(val normalFont: Int, val boldFont: Int, val normalFontName: String, val boldFontName: String) {
        UBU_12(R.raw.ubu_12, R.raw.ubu_12_b, "ubu_12.kft", "ubu_12_b.kft"),
        UBU_16(R.raw.ubu_16, R.raw.ubu_16_b, "ubu_16.kft", "ubu_16_b.kft"),
        UBU_18(R.raw.ubu_18, R.raw.ubu_18_b, "ubu_18.kft", "ubu_18_b.kft"),
        UBU_20(R.raw.ubu_20, R.raw.ubu_20_b, "ubu_20.kft", "ubu_20_b.kft")
    }

    /**
     * Maps the integer returned by the device printer's start call, and only these ten codes are
     * recognised.
     */
    enum class PrintingResult(val statusCode: Int) {
        OK(0),
        PRINTER_IS_BUSY(1),
        OUT_OF_PAPER(2),
        PRINT_DATA_ERROR(3),
        PRINTER_MALFUNCTIONS(4),
        PRINTER_OVER_HEATS(8),
        PRINTER_VOLTAGE_TOO_LOW(9),
        PRINTING_IS_UNFINISHED(240),
        PRINTER_HAS_NOT_INSTALLED_FONT_LIBRARY(252),
        DATA_PACKAGE_TOO_LONG(254);

        companion object {
            /**
             * Linear search over the entries. A code with no matching entry throws
             * IllegalStateException, which then escapes printInternal and every print method.
             */
            fun getByStatusCode(statusCode: Int): PrintingResult {
                return entries.find { it.statusCode == statusCode }
                    ?: throw IllegalStateException("Unknown printing status code: $statusCode")
            }
        }
    }

    private val TAG = javaClass.simpleName
    val paxPrinter: IPrinter = dal.printer
    /**
     * Directory inside the app's private files dir, passed to FileUtils for both font files.
     */
    private val fontDirectoryPath = context.filesDir.absolutePath + "/Fonts/"
    /**
     * Off by default. When set, the base printInternal and the one in PrinterE600 cut after start,
     * but the PrinterA920 override ignores it.
     */
    var cutAfterPrint = false

    /**
     * max width is 380
     */
    override fun print(bitmap: Bitmap): PrintingResult {
        checkThread()
        val bitmapWidth = bitmap.width
        if (bitmapWidth > PRINTER_WIDTH) {
            throw BitmapException("Bitmap width should be max. ${PRINTER_WIDTH} px, but current width is: $bitmapWidth px")
        }
        return printInternal(bitmap, step);
    }

    @Throws(IOException::class)
    override fun print(text: String): PrintingResult {
        Log.d(TAG, "print:" + text)
        checkThread()
        return printText(text)
    }

    @Throws(IOException::class)
    override fun print(file: File): PrintingResult {
        checkThread()
        // readText loads the whole file into memory as UTF-8, its default charset, and the result
        // is rendered like any string.
        return printText(file.readText())
    }

    private fun checkThread() {
        // printing must not run on the main thread
        Fail.ifMainThread()
    }

    @Throws(IOException::class)
    private fun createBitmapFromText(text: String): Bitmap? {
        Log.d(TAG, "text:" + text)
        val normalFontFile = FileUtils.copyRawFileIfDoesNotExist(
            context,
            font.normalFont,
            fontDirectoryPath,
            font.normalFontName
        )
        val boldFontFile = FileUtils.copyRawFileIfDoesNotExist(
            context,
            font.boldFont,
            fontDirectoryPath,
            font.boldFontName
        )
        val normalFontPath = normalFontFile.absolutePath
        val boldFontPath = boldFontFile.absolutePath
        return createPrintingData(normalFontPath, boldFontPath, text, lineDots)
    }

    @Throws(IOException::class)
    private fun createPrintingData(
        pathToFont: String,
        pathToFontBold: String,
        text: String,
        dotLine: Int
    ): Bitmap? {
        val font = PrinterFont()
        val fontTemp = PrinterFont()
        val fontBold = PrinterFont()
        val fontTempBold = PrinterFont()
        //引入字库
        font.open(pathToFont)
        fontBold.open(pathToFontBold)
        //标准字体放大，此处放大倍数1-2倍
        font.resize(1, 2, fontTemp)
        fontBold.resize(1, 2, fontTempBold)

        val print = Print()
        print.open(Print.GreyLevel.GL_DEFAULT)
        print.setParams(font, fontTemp, fontBold, fontTempBold, 1, dotLine)
        print.print(text)
        // printText passes this same step value to printInternal as well.
        return print.start(step)
    }

    @Throws(IOException::class)
    private fun printText(text: String): PrintingResult {
        val bitmap = createBitmapFromText(text)
        // If rendering gives a null bitmap, PRINT_DATA_ERROR is returned and the device printer is
        // never called.
        return bitmap?.let { printInternal(it, step) } ?: PrintingResult.PRINT_DATA_ERROR
    }

    /**
     * Defaults are UBU_16 and a step of 100. The line-dot width is not set here, because create
     * picks it from the model.
     */
    class Builder(private val context: Context) {

        private val TAG = Builder::class.java.simpleName

        private var font = Font.UBU_16
        private var step = 100
        private var modelName: String? = ""

        fun setFont(font: Font): Builder {
            this.font = font
            return this
        }

        fun setStep(step: Int): Builder {
            this.step = step
            return this
        }

        /**
         * If getDal returns null, its !! throws NullPointerException. E800 and E700 get
         * PrinterGeneral with 576 dots, E600 gets PrinterE600, and GENERAL, A920, A920PRO, A960
         * and A80 get PrinterA920 with 384. A35, IM30 and D800 yield null, so the trailing !!
         * throws NullPointerException.
         */
        fun create(): PosPrinter {
            val dal = NeptuneLiteUser.getInstance().getDal(context)!!
            val model = getModel(dal)
            Log.d(TAG, "Model:$modelName -> $model")
            return when (model) {
                DeviceModel.GENERAL -> PrinterA920(
                    dal,
                    context,
                    font,
                    step,
                    DEFAULT_DOTS
                )

                DeviceModel.E800 -> PrinterGeneral(
                    dal,
                    context,
                    font,
                    step,
                    576
                )

                DeviceModel.E700 -> PrinterGeneral(
                    dal,
                    context,
                    font,
                    step,
                    576
                )

                DeviceModel.A920 -> PrinterA920(
                    dal,
                    context,
                    font,
                    step,
                    DEFAULT_DOTS
                )

                DeviceModel.A920PRO -> PrinterA920(
                    dal,
                    context,
                    font,
                    step,
                    DEFAULT_DOTS
                )

                DeviceModel.E600 -> PrinterE600(
                    dal,
                    context,
                    font,
                    step,
                    DEFAULT_DOTS
                )

                DeviceModel.A960 -> PrinterA920(
                    dal,
                    context,
                    font,
                    step,
                    DEFAULT_DOTS
                )

                DeviceModel.A80 -> PrinterA920(
                    dal,
                    context,
                    font,
                    step,
                    DEFAULT_DOTS
                )

                DeviceModel.A35 -> null
                DeviceModel.IM30 -> null
                DeviceModel.D800 -> null
            }!!
        }

        private fun getModel(dal: IDAL): DeviceModel {
            val termInfo = dal.sys.termInfo
            // Stored in the field so that create can log the raw model name next to the
            // DeviceModel it resolved to.
            modelName = termInfo[ETermInfoKey.MODEL]
            return DeviceModel.getByName(modelName)
        }
    }

    override fun cutPaper(mode: Int) {
        paxPrinter.cutPaper(mode)
    }

    override fun modifyFont(font: Font) {
        this.font = font;
    }

    override fun modifyLineDots(dots: Int) {
        this.lineDots = dots
    }

    override fun modifyStep(step: Int) {
        this.step = step
    }

    /**
     * The cut runs after start but before the status is mapped, so it happens even when the code
     * is an error. For example, a cutMode of 1 cuts with 1 and -1 skips the cut.
     */
    open fun printInternal(bitmap: Bitmap, step: Int): PrintingResult {
        paxPrinter.init()
        paxPrinter.printBitmap(bitmap)
        paxPrinter.step(step)
        val status = paxPrinter.start()
        // check if is needed to cut paper after print operation finished
        if (cutAfterPrint) {
            val cutMode = paxPrinter.cutMode
            if (cutMode != -1) {
                // cut mode 2 is sent as mode 0
                paxPrinter.cutPaper(if (cutMode == 2) 0 else cutMode)
            }
        }

        return PrintingResult.getByStatusCode(status)
    }
}
