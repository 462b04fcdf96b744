/*
 * Builds the fixed receipt layout as a Table2 of lines, each pairing a style (styleS, styleA or
 * styleB) with values, labels, literal text and traits. Many lines come in variants whose
 * PatternTrait or ExcludeTrait on the PROCESSOR field use complementary regexes, so one processor
 * value picks one variant. For PROCESSOR "FISERV", the terminal ID line with the literal "T-ID: "
 * has a PatternTrait that matches, while the generic ATERM line's exclude regex also lists FISERV.
 * The SEPARATOR line carries a default of "-" and VariableTrait("SEP"), and the later rule lines
 * read the value "SEP" with FillTrait.
 */
package io.renbeza.client.meta.model

import io.renbeza.client.meta.format2.TransactionStatus

/**
 * The amount block shares one test, a digit in AMOUNT_SURCHARGE or AMOUNT_EXTRA joined with OR.
 * The TYPE plus AMOUNT line carries it as an ExcludeTrait, the subtotal and final AMOUNT lines
 * carry it as a PatternTrait, and the surcharge and extra lines each test only their own field.
 * With AMOUNT_SURCHARGE "0.50" and an empty AMOUNT_EXTRA, the OR is satisfied: the subtotal,
 * surcharge and total lines qualify, and the extra line fails its own digit check.
 */
object ReceiptFactory: () -> Table2  {
  /**
   * PARTIAL_PAN appears in three lines whose conditions split processors into WORLDPAY, LAVEGO or
   * FISERV, and all others, each with its own padding and splitting. The MN/TCC and ATERM lines
   * follow the same scheme. The PSN value and the STAN in the TERM line carry
   * PatternTrait("[^0]"), which needs some character other than 0, so a value of "000" fails it.
   * The generic STAN line with AUTH_RESULT excludes LAVEGO|FISERV. Those processors instead get
   * "TA-Nr:" and a centred AUTH_RESULT line, which onlyIfStatus limits to
   * TransactionStatus.COMPLETED.
   */
  override fun invoke() = Table2(
        arrayOf(
                line(styleS, value("STORE_NAME", OptionalStyle)),
                line(styleS, value("STORE_ADDRESS", OptionalStyle)),
                line(styleS, group(
                        value("STORE_ZIP"),
                        text(' '),
                        value("STORE_CITY"),
                        OptionalStyle
                )),
                line(styleS, group(
                        label("STORE_PHONE"),
                        text(' '),
                        value("STORE_PHONE"),
                        OptionalStyle
                )),
                line(styleS, group(
                        label("STORE_BRN"),
                        text(' '),
                        value("STORE_BRN"),
                        OptionalStyle
                )),
                line(styleS, text(' '), indexed = false),
                line(styleS, value("SEPARATOR", DefaultTrait("-"), VariableTrait("SEP"), FillTrait), indexed = false),
                line(styleS, value("BLOCK", CentreStyle, UppercaseStyle, PatternTrait("LAVEGO|FISERV", "PROCESSOR", false), OptionalStyle)),
                line(styleS, value("SEP", FillTrait, PatternTrait("LAVEGO|FISERV", "PROCESSOR", false), OptionalStyle), indexed = false),
                line(styleS, text(' '), indexed = false),
                line(styleA, value("DATE"), text(' '), value("TIME", RightAlignTrait)),
                line(styleA, group(
                        value("TYPE"),
                        text(' '),
                        value("AMOUNT", RightAlignTrait),
                        ExcludeTrait("\\d", CompositeMatcher.Operation.OR, "AMOUNT_SURCHARGE", "AMOUNT_EXTRA"),
                        OptionalStyle
                )),
                line(styleA, group(
                        value("TYPE"),
                        text(' '),
                        value("AMOUNT_SUBTOTAL", RightAlignTrait),
                        PatternTrait("\\d", CompositeMatcher.Operation.OR, "AMOUNT_SURCHARGE", "AMOUNT_EXTRA"),
                        OptionalStyle
                )),
                line(styleA, group(
                        label("AMOUNT_SURCHARGE"),
                        text(' '),
                        value("AMOUNT_SURCHARGE", RightAlignTrait),
                        PatternTrait("\\d", "AMOUNT_SURCHARGE"),
                        OptionalStyle
                )),
                line(styleA, group(
                        label("AMOUNT_EXTRA"),
                        text(' '),
                        value("AMOUNT_EXTRA", RightAlignTrait),
                        PatternTrait("\\d", "AMOUNT_EXTRA"),
                        OptionalStyle
                )),
                line(styleA, group(
                        label("AMOUNT"),
                        text(' '),
                        value("AMOUNT", RightAlignTrait),
                        PatternTrait("\\d", CompositeMatcher.Operation.OR, "AMOUNT_SURCHARGE", "AMOUNT_EXTRA"),
                        OptionalStyle
                )),
                line(styleA, text(' '), indexed = false),
                line(
                        onlyIf(styleA, condition("GIROCARD", true)),
                        value("CARD_NAME"),
                        group(
                                label("PSN"),
                                text(':'),
                                value("PSN", PatternTrait("[^0]")),
                                OptionalStyle,
                                RightAlignTrait
                        )
                ),
                line(styleA, value("CARD_SCHEME", ExcludeTrait("LAVEGO|FISERV|SWEDBANK", "PROCESSOR"), OptionalStyle)),
                line(styleA, value("PARTIAL_PAN", PadEnd(4), PatternTrait("WORLDPAY", "PROCESSOR"), OptionalStyle)),
                line(styleA, value("PARTIAL_PAN", PadEnd('#', 4), SplitTrait(' ', 4), PatternTrait("LAVEGO|FISERV", "PROCESSOR"), OptionalStyle)),
                line(styleA, value("PARTIAL_PAN", ExcludeTrait("WORLDPAY|LAVEGO|FISERV", "PROCESSOR"), OptionalStyle)),
                line(
                        styleA,
                        label("TERM"),
                        text(':'),
                        pair(
                                value("TERM"),
                                pair(text('-'), value("STAN", PadStartStyle('0', 6), PatternTrait("[^0]"))),
                                RightAlignTrait
                        )
                ),
                line(styleA, value("AI")),
                line(styleA, value("AMN", OptionalStyle)),
                line(styleA, pair(
                        value("TCC", DefaultTrait(" ")),
                        group(
                                label("MN"),
                                text(':'),
                                value("MN", PadEnd(4), PadStartStyle(10)),
                                RightAlignTrait
                        ),
                        PatternTrait("ELAVON|WORLDPAY", "PROCESSOR"),
                        OptionalStyle
                )),
                line(styleA, value("TCC", OptionalStyle, PatternTrait("JPMCHASE", "PROCESSOR"))),
                line(styleA, group(
                        label("MN"),
                        text(':'),
                        value("MN", PadStartStyle('0', 10), RightAlignTrait),
                        PatternTrait("LAVEGO|FISERV", "PROCESSOR"),
                        OptionalStyle
                )),
                line(styleA, pair(
                        value("TCC", DefaultTrait(" ")),
                        group(
                                label("MN"),
                                text(':'),
                                value("MN", PadStartStyle('0', 10)),
                                RightAlignTrait
                        ),
                        ExcludeTrait("ELAVON|WORLDPAY|JPMCHASE|LAVEGO|FISERV", "PROCESSOR"),
                        OptionalStyle
                )),
                line(styleA, text(' '), indexed = false),
                line(styleA, value("SEP", FillTrait), indexed = false),
                line(styleA, text(' '), indexed = false),
                line(
                        styleB,
                        label("AID"),
                        text(':'),
                        value("AID", UppercaseStyle, RightAlignTrait)
                ),
                line(styleB, pair(
                        literal("TID: "),
                        value("ATERM", PadEnd(4), UppercaseStyle, RightAlignTrait),
                        PatternTrait("WORLDPAY", "PROCESSOR"),
                        OptionalStyle
                )),
                line(styleB, group(
                        label("ATERM"),
                        literal(": "),
                        value("ATERM", PadEnd(4), UppercaseStyle, RightAlignTrait),
                        PatternTrait("ELAVON", "PROCESSOR"),
                        OptionalStyle
                )),
                line(styleB, pair(
                        literal("T-ID: "),
                        value("ATERM", UppercaseStyle, RightAlignTrait),
                        PatternTrait("LAVEGO|FISERV", "PROCESSOR"),
                        OptionalStyle
                )),
                line(styleB, group(
                        label("ATERM"),
                        literal(": "),
                        value("ATERM", UppercaseStyle, RightAlignTrait),
                        ExcludeTrait("ELAVON|WORLDPAY|LAVEGO|FISERV", "PROCESSOR"),
                        OptionalStyle
                )),
                line(
                        styleB,
                        group(
                                label("ARC"),
                                text(':'),
                                value("ARC"),
                                PatternTrait("[^0]", "ARC"),
                                OptionalStyle
                        ),
                        styledText(' ', OptionalStyle, false),
                        group(
                                label("AC"),
                                text(':'),
                                value("AC"),
                                RightAlignTrait,
                                PatternTrait("[\\w\\d]+", "AC"),
                                OptionalStyle
                        )
                ),
                line(
                        styleB,
                        label("AUTH_CODE"),
                        text(':'),
                        value("AUTH_CODE", RightAlignTrait)
                ),
                line(styleB, groupOfFive(
                        label("STAN"),
                        text(':'),
                        value("STAN", PadStartStyle('0', 6)),
                        text(' '),
                        value("AUTH_RESULT", RightAlignTrait),
                        ExcludeTrait("LAVEGO|FISERV", "PROCESSOR"),
                        OptionalStyle
                )),
                line(styleB, pair(
                        literal("TA-Nr:"),
                        value("STAN", PadStartStyle('0', 6), RightAlignTrait),
                        PatternTrait("LAVEGO|FISERV", "PROCESSOR"),
                        OptionalStyle
                )),
                line(styleB, group(
                        label("ICC"),
                        literal(": "),
                        value("ICC"),
                        OptionalStyle
                )),
                line(styleB, text(' '), indexed = false),
                line(
                        onlyIfStatus(styleB, TransactionStatus.COMPLETED),
                        value("AUTH_RESULT", OptionalStyle, CentreStyle, PatternTrait("LAVEGO|FISERV", "PROCESSOR"))
                ),
                line(styleB, value("SEP", FillTrait), indexed = false),
                line(styleB, value("CONTACTLESS_USED", OptionalStyle, CentreStyle, UppercaseStyle)),
                line(styleB, value("CVM_USED", OptionalStyle, CentreStyle, UppercaseStyle)),
                line(styleB, value("BLOCK", OptionalStyle, CentreStyle, UppercaseStyle)),
                line(styleB, value("SEP", FillTrait), indexed = false)
        ),
        28
)
}
