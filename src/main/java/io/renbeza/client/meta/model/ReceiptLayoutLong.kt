/*
 * Builds the longer receipt layout as a Table2 from an ordered list of groupBlocks rows, with 28
 * as the constructor's second argument. Each row pairs a Table2 style with a leading element and
 * an array of further elements: styleS for store rows, styleA for amount and card rows, and styleB
 * for acquirer rows. Elements are literal text from newText, field labels from newField, field
 * values from newFlaggedField, or nested newGroup combinations that carry traits and styles.
 * Nothing is kept between calls, and the rows reach the table in exactly the order written here.
 */
package io.renbeza.client.meta.model

import io.renbeza.client.meta.format2.ReceiptFields

/**
 * Because the object implements the function type () -> Table2, it can be passed to any code that
 * expects a zero-argument Table2 factory and then called like a function. Unlike the other layout,
 * it opens the store section with ReceiptFields.prefixBlock("S") and closes the acquirer section
 * with ReceiptFields.prefixBlock("B"). It places CONTACTLESS_USED and CVM_USED after the third
 * separator with CentreStyle and UppercaseStyle, shows PSN after a '-' beside PARTIAL_PAN, and
 * ends with a fourth separator.
 */
internal object ReceiptLayoutLong : () -> Table2 {
    /**
     * Every call runs all the builder calls again and returns a new list. The only rows that pass
     * false as the fourth groupBlocks argument are the blank newText(' ') lines and the SEPARATOR
     * lines with DefaultTrait("-") and FillTrait. Each spacer uses the style of the section it
     * closes, so a block moved into another section needs its style argument changed too. STAN
     * carries PadStartStyle('0', 6) both inside the TERM row and on its own STAN row, so both
     * places must change together to keep it formatted the same way.
     */
    override fun invoke(): Table2 {
        // On the first TYPE/AMOUNT row, the regex "\\d" is joined by CompositeMatcher.Operation.OR
        // with AMOUNT_SURCHARGE and AMOUNT_EXTRA under ExcludeTrait. The TYPE/AMOUNT_SUBTOTAL row
        // and the labelled AMOUNT row use the same arguments under PatternTrait, while the
        // surcharge and extra rows test "\\d" against their own field only. These argument lists
        // must be edited together to stay matched. "\\d" matches any digit, and "[^0]" on PSN,
        // STAN, ATC, AED and ARC matches any character except '0', so "000" has no match while
        // "010" does.
        return Table2(listOf(
            // store-data
            groupBlocks(Table2.styleS, newFlaggedField(ReceiptFields.prefixBlock("S"), LargeStyle, UppercaseStyle), emptyArray()),
            groupBlocks(Table2.styleS, newFlaggedField("STORE_NAME", OptionalStyle), emptyArray()),
            groupBlocks(Table2.styleS, newFlaggedField("STORE_ADDRESS", OptionalStyle), emptyArray()),

            groupBlocks(Table2.styleS, newGroup(newFlaggedField("STORE_ZIP"), newText(' '), newFlaggedField("STORE_CITY"), OptionalStyle), emptyArray()),
            groupBlocks(Table2.styleS, newGroup(newField("STORE_PHONE"), newText(' '), newFlaggedField("STORE_PHONE"), OptionalStyle), emptyArray()),
            groupBlocks(Table2.styleS, newGroup(newField("STORE_BRN"), newText(' '), newFlaggedField("STORE_BRN"), OptionalStyle), emptyArray()),
            groupBlocks(Table2.styleS, newText(' '), emptyArray(), false),

            // spacer 1
            groupBlocks(Table2.styleS, newFlaggedField("SEPARATOR", DefaultTrait("-"), FillTrait), emptyArray(), false),
            groupBlocks(Table2.styleS, newText(' '), emptyArray(), false),

            // amount-data
            groupBlocks(
                Table2.styleA, newFlaggedField("DATE"),
                arrayOf(
                    newText(' '), newFlaggedField("TIME", RightAlignTrait)
                )
            ),
            groupBlocks(
                Table2.styleA, newGroup(
                newFlaggedField("TYPE"),
                newText(' '),
                newFlaggedField("AMOUNT", RightAlignTrait),
                ExcludeTrait("\\d", CompositeMatcher.Operation.OR, *arrayOf(
                    "AMOUNT_SURCHARGE", "AMOUNT_EXTRA"
                )), OptionalStyle),
                emptyArray()),
            groupBlocks(
                Table2.styleA, newGroup(
                newFlaggedField("TYPE"),
                newText(' '),
                newFlaggedField("AMOUNT_SUBTOTAL", RightAlignTrait),
                PatternTrait("\\d", CompositeMatcher.Operation.OR, *arrayOf(
                    "AMOUNT_SURCHARGE", "AMOUNT_EXTRA"
                )), OptionalStyle),
                emptyArray()),
            groupBlocks(
                Table2.styleA, newGroup(
                newField("AMOUNT_SURCHARGE"),
                newText(' '),
                newFlaggedField("AMOUNT_SURCHARGE", RightAlignTrait),
                PatternTrait("\\d", "AMOUNT_SURCHARGE"), OptionalStyle),
                emptyArray()),
            groupBlocks(
                Table2.styleA, newGroup(
                newField("AMOUNT_EXTRA"),
                newText(' '),
                newFlaggedField("AMOUNT_EXTRA", RightAlignTrait),
                PatternTrait("\\d", "AMOUNT_EXTRA"), OptionalStyle),
                emptyArray()),
            groupBlocks(
                Table2.styleA, newGroup(
                newField("AMOUNT"),
                newText(' '),
                newFlaggedField("AMOUNT", RightAlignTrait),
                PatternTrait("\\d", CompositeMatcher.Operation.OR, *arrayOf(
                    "AMOUNT_SURCHARGE", "AMOUNT_EXTRA"
                )), OptionalStyle),
                emptyArray()),
            groupBlocks(Table2.styleA, newFlaggedField("CARD_NAME", ExcludeTrait("this", "CARD_SCHEME"), OptionalStyle), emptyArray()),
            groupBlocks(Table2.styleA, newFlaggedField("CARD_SCHEME"), emptyArray()),
            groupBlocks(
                Table2.styleA, newFlaggedField("PARTIAL_PAN"),
                arrayOf(
                    newGroup(newText('-'), newFlaggedField("PSN", PatternTrait("[^0]")), OptionalStyle)
                )
            ),
            groupBlocks(
                Table2.styleA, newField("TERM"),
                arrayOf(
                    newText(':'),
                    newGroup(
                        newFlaggedField("TERM"),
                        newGroup(newText('-'), newFlaggedField("STAN", PadStartStyle('0', 6), PatternTrait("[^0]")), OptionalStyle),
                        RightAlignTrait
                    )
                )
            ),
            groupBlocks(Table2.styleA, newFlaggedField("AI"), emptyArray()),
            groupBlocks(Table2.styleA, newFlaggedField("AMN", OptionalStyle), emptyArray()),
            groupBlocks(
                Table2.styleA, newFlaggedField("TCC"),
                arrayOf(
                    newGroup(
                        newText("BAX:"),
                        newFlaggedField("MN", PadStartStyle('0', 10)),
                        RightAlignTrait
                    )
                )
            ),
            groupBlocks(Table2.styleA, newText(' '), emptyArray(), false),

            // spacer 2
            groupBlocks(Table2.styleA, newFlaggedField("SEPARATOR", DefaultTrait("-"), FillTrait), emptyArray(), false),
            groupBlocks(Table2.styleA, newText(' '), emptyArray(), false),

            // acquirer-data
            groupBlocks(
                Table2.styleB, newGroup(
                newField("ATC"),
                newText(':'),
                newFlaggedField("ATC", PatternTrait("[^0]"), PadStartStyle('0', 5)),
                OptionalStyle),
                arrayOf(
                    newGroup(
                        newText(' '),
                        newField("AED"),
                        newText(':'),
                        newFlaggedField("AED", PatternTrait("[^0]")),
                        RightAlignTrait
                    )
                )
            ),
            groupBlocks(
                Table2.styleB, newField("AID"),
                arrayOf(
                    newText(':'),
                    newFlaggedField("AID", UppercaseStyle, RightAlignTrait)
                )
            ),
            groupBlocks(
                Table2.styleB, newGroup(
                newField("ATERM"),
                newText(':'),
                newFlaggedField("ATERM", UppercaseStyle, RightAlignTrait),
                OptionalStyle),
                emptyArray()
            ),

            groupBlocks(
                Table2.styleB, newGroup(
                newField("ARC"),
                newText(':'),
                newFlaggedField("ARC", PatternTrait("[^0]"))
            ),
                arrayOf(newText(' '), newGroup(newField("AC"), newText(':'), newFlaggedField("AC"), RightAlignTrait))
            ),

            groupBlocks(
                Table2.styleB, newField("AUTH_CODE"),
                arrayOf(newText(':'), newFlaggedField("AUTH_CODE", RightAlignTrait))
            ),
            groupBlocks(
                Table2.styleB, newField("STAN"),
                arrayOf(
                    newText(':'),
                    newFlaggedField("STAN", PadStartStyle('0', 6)),
                    newText(' '),
                    newFlaggedField("AUTH_RESULT", RightAlignTrait)
                )
            ),
            groupBlocks(Table2.styleB, newText(' '), emptyArray(), false),

            // spacer 3
            groupBlocks(Table2.styleB, newFlaggedField("SEPARATOR", DefaultTrait("-"), FillTrait), emptyArray(), false),
            groupBlocks(Table2.styleB, newFlaggedField("CONTACTLESS_USED", CentreStyle, UppercaseStyle, OptionalStyle), emptyArray()),
            groupBlocks(Table2.styleB, newFlaggedField("CVM_USED", CentreStyle, UppercaseStyle, OptionalStyle), emptyArray()),
            groupBlocks(Table2.styleB, newFlaggedField(ReceiptFields.prefixBlock("B"), CentreStyle, UppercaseStyle, OptionalStyle), emptyArray()),

            // spacer 4
            groupBlocks(Table2.styleB, newFlaggedField("SEPARATOR", DefaultTrait("-"), FillTrait), emptyArray(), false)
        ), 28)
    }
}
