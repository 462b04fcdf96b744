/*
 * Builds the shorter receipt layout as a Table2 from an ordered list of groupBlocks rows, with 24
 * as the constructor's second argument. The rows run through three sections, store (styleS),
 * amount and card (styleA) and acquirer (styleB), divided by a blank line and a SEPARATOR row.
 * Each row combines literal text, field labels, field values and nested groups that carry traits
 * and styles. Every call rebuilds the list, so the row order here is the order in the table.
 */
package io.renbeza.client.meta.model

/**
 * Compared with the other layout, this one has no ReceiptFields.prefixBlock header or footer rows
 * and stops after the third separator. It moves CVM_USED into the amount section and labels PSN on
 * the CARD_NAME row instead of placing it after PARTIAL_PAN. It labels MN with newField("MN")
 * rather than literal text, and it puts the literal "SVPA: " before ATERM instead of a field
 * label.
 */
internal object ReceiptLayoutShort : () -> Table2 {
    /**
     * The '-' plus STAN group inside the TERM row has no OptionalStyle here, whereas the other
     * layout marks that group optional. STAN carries PadStartStyle('0', 6) both there and on the
     * STAN row, so both must change together to keep the value formatted the same way. The only
     * rows that pass false to groupBlocks are the blank lines and the SEPARATOR rows.
     */
    override fun invoke(): Table2 {
        // CONTACTLESS_USED appears twice on the CARD_SCHEME row: in the leading group under
        // ExcludeTrait("F", "TCC") and in the trailing array under PatternTrait("F", "TCC"). This
        // mirrors the amount rows, which pair ExcludeTrait and PatternTrait over "\\d" with
        // AMOUNT_SURCHARGE and AMOUNT_EXTRA joined by OR, so an edit to one side of each pair
        // needs the matching edit on the other. The regex "[^0]" on PSN, STAN, ATC, AED and ARC
        // matches any character other than '0', so "0000" has no match but "0100" does. Kotlin
        // accepts the trailing comma after the last row.
        return Table2(listOf(
            // store-data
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
            groupBlocks(Table2.styleA, newGroup(
                newFlaggedField("TYPE"),
                newText(' '),
                newFlaggedField("AMOUNT", RightAlignTrait),
                ExcludeTrait("\\d", CompositeMatcher.Operation.OR, *arrayOf(
                    "AMOUNT_SURCHARGE", "AMOUNT_EXTRA"
                )), OptionalStyle),
                emptyArray()),
            groupBlocks(Table2.styleA, newGroup(
                newFlaggedField("TYPE"),
                newText(' '),
                newFlaggedField("AMOUNT_SUBTOTAL", RightAlignTrait),
                PatternTrait("\\d", CompositeMatcher.Operation.OR, *arrayOf(
                    "AMOUNT_SURCHARGE", "AMOUNT_EXTRA"
                )), OptionalStyle),
                emptyArray()),
            groupBlocks(Table2.styleA, newGroup(
                newField("AMOUNT_SURCHARGE"),
                newText(' '),
                newFlaggedField("AMOUNT_SURCHARGE", RightAlignTrait),
                PatternTrait("\\d", "AMOUNT_SURCHARGE"), OptionalStyle),
                emptyArray()),
            groupBlocks(Table2.styleA, newGroup(
                newField("AMOUNT_EXTRA"),
                newText(' '),
                newFlaggedField("AMOUNT_EXTRA", RightAlignTrait),
                PatternTrait("\\d", "AMOUNT_EXTRA"), OptionalStyle),
                emptyArray()),
            groupBlocks(Table2.styleA, newGroup(
                newField("AMOUNT"),
                newText(' '),
                newFlaggedField("AMOUNT", RightAlignTrait),
                PatternTrait("\\d", CompositeMatcher.Operation.OR, *arrayOf(
                    "AMOUNT_SURCHARGE", "AMOUNT_EXTRA"
                )), OptionalStyle),
                emptyArray()),
            groupBlocks(Table2.styleA, newFlaggedField("CVM_USED", OptionalStyle), emptyArray()),
            groupBlocks(Table2.styleA, newFlaggedField("CARD_NAME"), arrayOf(
                newGroup(newField("PSN"), newText(':'), newFlaggedField("PSN", PatternTrait("[^0]")), OptionalStyle, RightAlignTrait)
            )),
            groupBlocks(Table2.styleA, newGroup(
                newFlaggedField("CARD_SCHEME"),
                newText(' '),
                newFlaggedField("CONTACTLESS_USED",  ExcludeTrait("F", "TCC"), OptionalStyle), OptionalStyle),
                arrayOf(
                    newFlaggedField("CONTACTLESS_USED",  PatternTrait("F", "TCC"), OptionalStyle)
                )),

            groupBlocks(Table2.styleA, newFlaggedField("PARTIAL_PAN"), emptyArray()),
            groupBlocks(Table2.styleA, newField("TERM"), arrayOf(
                newText(':'),
                newGroup(newFlaggedField("TERM"), newGroup(newText('-'), newFlaggedField("STAN", PadStartStyle('0', 6), PatternTrait("[^0]"))), RightAlignTrait)
            )),
            groupBlocks(Table2.styleA, newFlaggedField("AI"), emptyArray()),
            groupBlocks(Table2.styleA, newFlaggedField("AMN", OptionalStyle), emptyArray()),
            groupBlocks(Table2.styleA, newFlaggedField("TCC"), arrayOf(
                newGroup(newField("MN"), newText(':'), newFlaggedField("MN", PadStartStyle('0', 10)), RightAlignTrait)
            )),
            groupBlocks(Table2.styleA, newText(' '), emptyArray(), false),

            // spacer 2
            groupBlocks(Table2.styleA, newFlaggedField("SEPARATOR", DefaultTrait("-"), FillTrait), emptyArray(), false),
            groupBlocks(Table2.styleA, newText(' '), emptyArray(), false),

            // acquirer-data
            groupBlocks(Table2.styleB, newGroup(newField("ATC"), newText(':'), newFlaggedField("ATC", PatternTrait("[^0]"), PadStartStyle('0', 5)), OptionalStyle),
                arrayOf(newGroup(newText(' '), newField("AED"), newText(':'), newFlaggedField("AED", PatternTrait("[^0]")), RightAlignTrait))),

            groupBlocks(Table2.styleB, newField("AID"),
                arrayOf(
                    newText(':'),
                    newFlaggedField("AID", UppercaseStyle, RightAlignTrait)
                )
            ),

            groupBlocks(Table2.styleB, newGroup(
                newText("SVPA: "),
                newFlaggedField("ATERM", UppercaseStyle, RightAlignTrait),
                OptionalStyle),
                emptyArray()
            ),
            groupBlocks(Table2.styleB, newGroup(newField("ARC"), newText(':'), newFlaggedField("ARC", PatternTrait("[^0]"))),
                arrayOf(newText(' '), newGroup(newField("AC"), newText(':'), newFlaggedField("AC"), RightAlignTrait))),

            groupBlocks(Table2.styleB, newField("AUTH_CODE"), arrayOf(newText(':'), newFlaggedField("AUTH_CODE", RightAlignTrait))),
            groupBlocks(Table2.styleB, newField("STAN"),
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
        ), 24)
    }
}
