/*
 * Builds the byte payload of the live cart command, which sends cart rows, a separator line and a
 * total label to the reader's display. generatePayload chooses an empty-cart layout or a row
 * layout. Each layout is built with a small builder DSL of nested tags and rendered to a hex
 * string. The string is then wrapped in a header of lengths, sequence number and module and
 * command id, and converted to bytes. ParentTag subclasses collect children in call order and
 * prefix them with tag and length, while leaf tags write their own fixed-format values.
 */
package com.fenvevo.reader.core.pinplus.model.readercommands

import com.fenvevo.reader.core.model.ReaderCommandType
import com.fenvevo.reader.core.pinplus.LiveCartRow
import com.fenvevo.reader.core.pinplus.OnReaderResponse
import com.fenvevo.reader.core.utils.HexUtils
import com.fenvevo.reader.core.utils.tlv.TlvBERHelper

/**
 * This command asks the reader to redraw its customer display.
 */
class LiveCartCommand(
    private val emptyCartLabel: String,
    private val totalLabel: String,
    private val cartRepresentation: List<LiveCartRow>,
    callback: OnReaderResponse,
) : BaseReaderCommand(
    commandType = ReaderCommandType.LiveCart,
    callback = callback,
) {
    /**
     * Lays out a timeout and abort entry, then one E0 list of text blocks. Each row gives two
     * blocks on one line: start text aligned left and end text aligned right. Rows above the last
     * sit at index * LINE_HEIGHT_PIXELS from the top, and the last row is bottom-aligned with no
     * coordinate. With three rows, rows 0 and 1 land at y 0 and 48 and row 2 at the bottom,
     * followed by the separator at 208 and the total label at 240.
     */
    private fun contentCart(): String {
        val content = tlv {
            timeout()
            abort()

            textBlocks {
                // Add a textBlock for each entry in the cart representation.
                cartRepresentation.forEachIndexed { index, row ->
                    // start of the line
                    singleTextBlock {
                        text(row.textStart)
                        xAlignment(Alignment.START)
                        if (index != cartRepresentation.lastIndex) { // it is not the last element! involve startY and yCoord!
                            yAlignment(Alignment.START)
                            yCoord(index * LINE_HEIGHT_PIXELS)
                        } else {
                            yAlignment(Alignment.END)
                        }
                    }
                    // end of the line
                    singleTextBlock {
                        text(row.textEnd)
                        xAlignment(Alignment.END)
                        if (index != cartRepresentation.lastIndex) { // it is not the last element! involve endY and yCoord!
                            yAlignment(Alignment.START)
                            yCoord(index * LINE_HEIGHT_PIXELS)
                        } else {
                            yAlignment(Alignment.END)
                        }
                    }
                }
                // separator between the items and the total
                singleTextBlock {
                    text(SEPARATOR)
                    xAlignment(Alignment.START)
                    yAlignment(Alignment.START)
                    yCoord(SEPARATOR_HEIGHT)
                }
                // total label
                singleTextBlock {
                    text(totalLabel)
                    xAlignment(Alignment.START)
                    yAlignment(Alignment.START)
                    yCoord(TOTAL_LABEL_HEIGHT)
                }
            }
        }

        // The root TLV has an empty tag, so only its children are rendered; render or toString on
        // it would emit a length field with no tag before it.
        return content.renderChildren()
    }

    /**
     * Used when there are no rows: the same timeout and abort entries plus a single block holding
     * only the label, with no coordinates or alignments.
     */
    private fun emptyCart(): String {
        val content = tlv {
            timeout()
            abort()

            // Add a textBlock for the text which tells that the cart is empty.
            textBlocks {
                singleTextBlock {
                    text(emptyCartLabel)
                }
            }
        }

        return content.renderChildren()
    }

    /**
     * Creates the root tag and runs the builder lambda on it, so the order of calls inside the
     * lambda is the order of the children.
     */
    private fun tlv(init: TLV.() -> Unit): TLV {
        val tlv = TLV()
        tlv.init()
        return tlv
    }

    /**
     * Recomputed on every read, since it calls generatePayload instead of keeping the bytes.
     */
    override val payload: ByteArray
        get() = generatePayload()

    /**
     * returns a byte array of the correct ICR command payload.
     */
    fun generatePayload(): ByteArray {
        val cartContent = when (cartRepresentation.isEmpty()) {
            true -> emptyCart()
            false -> contentCart()
        }

        // The content is hex with two characters per byte, so halving gives the byte count; a
        // 40-character string is 20 bytes.
        val len = cartContent.length / 2
        // The protocol length adds HEADER_LEN_IN_BYTES to the content size, while the data length
        // field below holds the content size alone.
        val hexIntProtocolLength = HexUtils.intToHexString(len + HEADER_LEN_IN_BYTES, 2)
        val hexLenCartRepresentation = HexUtils.intToHexString(len, 2)
        // Field order is protocol length, sequence number, module and command id, data length,
        // then the rendered content.
        val hexPayload =
            "$hexIntProtocolLength$PLACEHOLDER_SEQ_NUM$MODULE_AND_COMMAND_ID$hexLenCartRepresentation$cartContent"
        return HexUtils.stringToBytes(hexPayload)
    }

    companion object {
        // 4 = 1-byte filler + 2 byte for module + command id + 1 byte for data length
        private const val HEADER_LEN_IN_BYTES = 4
        private const val RESULT_LEN_IN_BYTES = 1
        private const val PLACEHOLDER_SEQ_NUM = "00"
        private const val MODULE_AND_COMMAND_ID = "0117"

        private const val TIMEOUT_LIVE_CART_COMMAND_DEFAULT_MS = 60000
        private const val TIMEOUT_LIVE_CART_COMMAND_SECURITY_BUFFER_MS = 5000
        /**
         * The command timeout is the default plus the buffer: 60000 + 5000 = 65000 ms.
         */
        const val TIMEOUT_LIVE_CART_COMMAND_MS = TIMEOUT_LIVE_CART_COMMAND_DEFAULT_MS +
                TIMEOUT_LIVE_CART_COMMAND_SECURITY_BUFFER_MS

        // Other constants
        private const val SEPARATOR = "____________________________________"
        private const val LINE_HEIGHT_PIXELS = 48
        private const val SEPARATOR_HEIGHT = 208
        private const val TOTAL_LABEL_HEIGHT = 240
    }

    /**
     * Each value is the hex byte written after a C5 or C7 tag.
     */
    enum class Alignment(val value: String) {
        CENTERED("00"),
        START("01"),
        END("02") ;
    }

    abstract class Tag(val tag: String) {
        abstract fun render(builder: StringBuilder)
    }

    /**
     * As a DslMarker, it stops nested builder lambdas from implicitly calling methods of an outer
     * receiver, so singleTextBlock cannot be called from inside another singleTextBlock without
     * naming the receiver.
     */
    @DslMarker
    annotation class SingleTextBlockTagMarker

    @SingleTextBlockTagMarker
    abstract class ParentTag(tag: String) : Tag(tag) {
        val children = arrayListOf<Tag>()
        /**
         * Runs init before appending, so a child is complete when added and siblings keep their
         * declaration order.
         */
        fun <T : Tag> initTag(tag: T, init: T.() -> Unit): T {
            tag.init()
            children.add(tag)
            return tag
        }

        override fun render(builder: StringBuilder) {
            val childrenRendered = renderChildren()
            // The length counts bytes, half the hex length, and is serialized by TlvBERHelper
            // rather than written as the fixed one-byte length the leaf tags use.
            val length = HexUtils.bsToString(TlvBERHelper.serializeLength(childrenRendered.length / 2)) // LV
            builder.append(tag).append(length).append(childrenRendered) // TLV-BER
        }

        fun renderChildren(): String {
            val builder = StringBuilder()
            for (child in children) {
                child.render(builder)
            }
            return builder.toString()
        }

        /**
         * Includes this tag and its length, unlike renderChildren.
         */
        override fun toString(): String {
            val builder = StringBuilder()
            this.render(builder)
            return builder.toString()
        }
    }

    /**
     * The root container holds timeout, abort and text-block entries in the order the builder adds
     * them.
     */
    class TLV : ParentTag("") {
        fun textBlocks(init: TextBlocks.() -> Unit) = initTag(TextBlocks(), init)
        fun timeout() = children.add(Timeout())

        fun abort() = children.add(Abort())
    }

    class TextBlocks : ParentTag("E0") {
        fun singleTextBlock(init: SingleTextBlock.() -> Unit) = initTag(SingleTextBlock(), init)
    }

    class SingleTextBlock : ParentTag("E1") {
        fun text(text: String) = children.add(Text(text))
        fun xCoord(pixels: Int) = children.add(XCoord(pixels))
        fun xAlignment(alignment: Alignment) = children.add(XAlignment(alignment))
        fun yCoord(pixels: Int) = children.add(YCoord(pixels))
        fun yAlignment(alignment: Alignment) = children.add(YAlignment(alignment))
    }

    /**
     * Shares the C0 tag with Timeout, but Text only appears inside an E1 block, while Timeout sits
     * at the root.
     */
    class Text(val text: String) : Tag(tag = "C0") {
        override fun render(builder: StringBuilder) {
            val textInHexUtf8 = HexUtils.stringToHexUTF8(text)
            // The length is the UTF-8 byte count, not the character count, so a non-ASCII
            // character adds more than one byte.
            val lengthInHex = HexUtils.intToHexString(textInHexUtf8.length / 2)

            builder.append(tag).append(lengthInHex).append(textInHexUtf8)
        }
    }

    /**
     * The length field is fixed at one byte, so the pixel value is expected to fit in one byte.
     */
    class XCoord(private val pixels: Int) : Tag(tag = "C4") {
        override fun render(builder: StringBuilder) {
            val lengthInHex = "01" // X coordinate is a 1 byte number
            val pixelsInHex = HexUtils.intToHexString(pixels)

            builder.append(tag).append(lengthInHex).append(pixelsInHex)
        }
    }

    /**
     * Defaults to CENTERED when built without an argument; the builder methods always pass one.
     */
    class XAlignment(private val alignment: Alignment = Alignment.CENTERED) : Tag(tag = "C5") {
        override fun render(builder: StringBuilder) {
            val alignmentInHex = "01" // Alignment is a 1 byte number [0;2]
            builder.append(tag).append(alignmentInHex).append(alignment.value)
        }
    }

    /**
     * Like XCoord, it writes a fixed one-byte length before the pixel value.
     */
    class YCoord(private val pixels: Int) : Tag(tag = "C6") {
        override fun render(builder: StringBuilder) {
            val lengthInHex = "01" // Y coordinate is a 1 byte number
            val pixelsInHex = HexUtils.intToHexString(pixels)

            builder.append(tag).append(lengthInHex).append(pixelsInHex)
        }
    }

    class YAlignment(private val alignment: Alignment = Alignment.CENTERED) : Tag(tag = "C7") {
        override fun render(builder: StringBuilder) {
            val alignmentInHex = "01" // Alignment is a 1 byte number [0;2]
            builder.append(tag).append(alignmentInHex).append(alignment.value)
        }
    }

    /**
     * Always sends the single value byte 00.
     */
    class Timeout : Tag(tag = "C0") {
        override fun render(builder: StringBuilder) {
            val timeout = "00"
            val timeoutLengthInHex = "01" // Timeout is a 1 byte number

            builder.append(tag).append(timeoutLengthInHex).append(timeout)
        }
    }

    /**
     * Always sends the single value byte 00, placed after the timeout entry at the root.
     */
    class Abort : Tag(tag = "C1") {
        override fun render(builder: StringBuilder) {
            val abort = "00"
            val abortLengthInHex = "01" // Abort is a 1 byte number

            builder.append(tag).append(abortLengthInHex).append(abort)
        }
    }
}
