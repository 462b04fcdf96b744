package io.renbeza.client.meta.format2

import io.renbeza.client.meta.model.BoldStyle
import io.renbeza.client.meta.model.CentreStyle
import io.renbeza.client.meta.model.DefaultTrait
import io.renbeza.client.meta.model.ExcludeTrait
import io.renbeza.client.meta.model.FieldTemplate
import io.renbeza.client.meta.model.FillTrait
import io.renbeza.client.meta.model.FormatTrait
import io.renbeza.client.meta.model.FunctionTrait
import io.renbeza.client.meta.model.ItalicStyle
import io.renbeza.client.meta.model.LargeStyle
import io.renbeza.client.meta.model.LeftStyle
import io.renbeza.client.meta.model.LocaleTrait
import io.renbeza.client.meta.model.LowercaseStyle
import io.renbeza.client.meta.model.MandatoryTrait
import io.renbeza.client.meta.model.MaskStart
import io.renbeza.client.meta.model.MergeStyle
import io.renbeza.client.meta.model.OptionalStyle
import io.renbeza.client.meta.model.PadEnd
import io.renbeza.client.meta.model.PadEndStyle
import io.renbeza.client.meta.model.PadStartStyle
import io.renbeza.client.meta.model.PatternTrait
import io.renbeza.client.meta.model.RemoveTrait
import io.renbeza.client.meta.model.RightAlignTrait
import io.renbeza.client.meta.model.SmallAlignTrait
import io.renbeza.client.meta.model.SplitTrait
import io.renbeza.client.meta.model.Table2
import io.renbeza.client.meta.model.StyleSpec
import io.renbeza.client.meta.model.TemplateGroup
import io.renbeza.client.meta.model.TextTemplate
import io.renbeza.client.meta.model.Trait
import io.renbeza.client.meta.model.TraitGroup
import io.renbeza.client.meta.model.TraitMap
import io.renbeza.client.meta.model.UnderlineStyle
import io.renbeza.client.meta.model.UnknownTrait
import io.renbeza.client.meta.model.UppercaseStyle
import io.renbeza.client.meta.model.VariableTrait
import io.renbeza.client.meta.model.hasKnownTrait

import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

class Parser(
    val keepParsedRows: Boolean = false
) {
    fun parse(input: CharSequence, locale: Locale? = null): Table2 {
        return parseLines(input.split("\n"), locale)
    }

    fun parseBytes(input: ByteArray, locale: Locale? = null): Table2 {
        return parse(input.decodeToString(), locale)
    }

    // Reads an escape starting at the '#' at start, appending its content to out:
    // - #<stuff to escape>
    // - #(stuff to escape)
    // - #{stuff to escape}
    // - #[stuff to escape]
    // An escape opened with noOpen is not treated as an escape.
    // Returns the position after the escape, or start if no escape was found.
    fun readEscapedText(text: CharSequence, line: Int, start: Int, noOpen: Char, template: TraitMap? = null, out: Appendable): Int {
        val len = text.length
        // An escape needs at least '#', the opener, one char and the closer, so fewer than 4 chars
        // left means no escape. This also means an empty escape such as "#()" at the very end of a
        // line is not recognized.
        if (start + 4 <= len && text[start] == '#') {
            val open = text[start + 1]
            val close = when (open) {
                noOpen -> null // don't treat as an escape
                '<' -> '>'
                '(' -> ')'
                '{' -> '}'
                '[' -> ']'
                else -> null // unknown escapes are treated as raw text
            }
            if (close != null) {
                // pos starts at the open char
                var pos = start + 1
                while (true) {
                    pos++
                    if (pos >= len) throw TemplateParseException("dangling #$open escape, missing $close", text, line, start, template)
                    val chr = text[pos]
                    if (chr == close) return pos + 1
                    out.append(chr)
                }
            }
        }
        return start
    }

    // Reads escapes one after another, starting at start, until no further escape is found.
    private fun readEscapes(text: CharSequence, line: Int, start: Int, noOpen: Char, template: TraitMap?, out: Appendable): Int {
        var pos = start
        while (true) {
            val next = readEscapedText(text, line, pos, noOpen, template, out)
            if (next == pos) return pos
            pos = next
        }
    }

    fun parseTrait(text: CharSequence, line: Int, start: Int, close: Char, template: TraitMap, locale: Locale?): Int {
        val len = text.length
        var chr: Char
        val traits = template.traits
        var pipe = false
        val raw = StringBuilder()
        val (name, noOpen) = when (template) {
            is TextTemplate -> "text" to '<'
            is FieldTemplate -> "field" to '{'
            is TraitGroup -> "group" to '('
            else -> "block" to '['
        }

        var pos = start
        var key: String? = null
        while (pos < len) {
            // The escape opener that matches this template's own opener is excluded, e.g. "#{"
            // inside a field, so it stays literal.
            pos = readEscapes(text, line, pos, noOpen, template, raw)
            if (pos >= len) break
            chr = text[pos]
            if (chr == '=') {
                // Only the first '=' splits name from value; later ones stay in the value, e.g.
                // "format=a=b" gives name "format" and value "a=b".
                if (key == null) { // take only the first one as value
                    key = raw.toString()
                    raw.clear()
                } else {
                    raw.append(chr)
                }
            } else if (chr == '|' || chr == close) {
                pipe = true
                break
            } else raw.append(chr)
            pos++
        }
        if (!pipe) throw TemplateParseException("missing $name/trait close", text, line, start, template, null, close, '|')
        val (traitName, traitValue) = key to raw.toString()
        val trait = try {
            // Without '=', the whole text is the trait name and no value is passed, so a trait
            // that needs a value yields null and fails below.
            if (traitName == null) createTrait(traitValue, locale) else createTrait(traitName, locale, traitValue)
        } catch (ex: TemplateParseException) {
            throw ex
        } catch (ex: Exception) {
            throw TemplateParseException("illegal $name trait value: $ex", text, line, start, template).apply { initCause(ex) }
        } ?: throw TemplateParseException("missing $name trait value", text, line, start, template, null, '=')
        // put returns the previous trait under the same name, so a repeated trait name on one
        // template is rejected.
        traits.put(trait.name, trait)?.also { dup ->
            throw TemplateParseException("duplicate $name trait: $trait == $dup", text, line, start, template, trait)
        }
        // pipe is always true here, because the loop only exits normally on '|' or close;
        // otherwise the missing-close exception above is thrown. Returning pos - 1 makes the
        // caller's own increment land on that same '|' or close char, so a following '|' starts
        // the next trait and the close ends the template.
        return if (pipe) pos - 1 else pos // step back, so the caller's increment lands on the close char or pipe
    }

    // Parses a block after "@[" into the parent, which may hold only one block.
    // Returns the position of the closing ']'.
    fun parseBlock(text: CharSequence, line: Int, start: Int, parent: TraitGroup, locale: Locale?): Int {
        val pos = AtomicReference(start)
        val len = text.length
        var chr: Char
        val key = AtomicReference<String?>(null)
        val closed = AtomicReference<Int?>(null)
        var value = StringBuilder()

        val block = StyleSpec()
        // The duplicate check runs before the push, so a second "@[" in the same parent fails
        // before the block is added.
        parent.items.firstOrNull { it is StyleSpec }?.also { dup ->
            throw TemplateParseException("duplicate block", text, line, start, dup)
        }
        pushTemplate(parent, block)
        val emit = BlockParseAction(closed, pos, key, value, text, line, start, block)

        while (pos.get() < len) {
            pos.set(readEscapes(text, line, pos.get(), '[', block, value))
            if (pos.get() >= len) break
            chr = text[pos.get()]
            if (chr == ':') {
                // As with traits, only the first ':' separates key from value; later ':' chars are
                // dropped rather than kept in the value.
                if (key.get() == null) {
                    key.set(value.toString())
                    value.clear()
                }
            } else if (chr == ']') {
                emit()
                break
            } else if (chr == '|') {
                emit()
                pos.set(parseTrait(text, line, pos.get() + 1, ']', block, locale))
            } else value.append(chr)

            // After a trait, pos is the char before the next '|' or ']', so this increment lands
            // on it.
            pos.set(pos.get() + 1)
        }
        if (closed.get() == null) throw TemplateParseException("missing block close", text, line, start, block, null, ']', '|')
        return pos.get()
    }

    // Parses a field after "@{" into the parent.
    // Returns the position of the closing '}'.
    fun parseField(text: CharSequence, line: Int, start: Int, parent: TraitGroup, locale: Locale?): Int {
        val pos = AtomicReference(start)
        val len = text.length
        var chr: Char
        val key = AtomicReference<String?>(null)
        val closed = AtomicReference<Int?>(null)
        var value = StringBuilder()
        val field = FieldTemplate()
        addTemplate(parent, field)
        val emit = FieldSpecifierAction(closed, pos, key, field, value, text, line, start)
        while (pos.get() < len) {
            pos.set(readEscapes(text, line, pos.get(), '{', field, value))
            if (pos.get() >= len) break
            chr = text[pos.get()]
            if (chr == ':') {
                if (key.get() == null) {
                    key.set(value.toString())
                    value.clear()
                }
            } else if (chr == '}') {
                emit()
                break
            } else if (chr == '|') {
                emit()
                pos.set(parseTrait(text, line, pos.get() + 1, '}', field, locale))
            } else value.append(chr)

            pos.set(pos.get() + 1)
        }
        if (closed.get() == null) throw TemplateParseException("missing field close", text, line, start, field, null, '}', '|')
        return pos.get()
    }

    // Hierarchical parsing of the text into templates (using TemplateApi).
    // Returns the position of the closing ')' of this group, or the end of the text for a row.
    fun parseGroup(text: CharSequence, line: Int, start: Int, parent: TraitGroup, locale: Locale?): Int {
        val len = text.length
        var chr: Char
        val pos = AtomicReference(start)
        val closed = AtomicReference<Int?>(null)
        val raw = StringBuilder()
        val flushString = TextEmitAction(raw, parent)
        val onClose = OnceAction(closed, pos, flushString)
        while (pos.get() < len) {
            // Passing '(' as noOpen means "#(" is never an escape inside a group and is read as
            // raw text.
            pos.set(readEscapes(text, line, pos.get(), '(', null, raw))
            if (pos.get() >= len) break
            chr = text[pos.get()]
            val at = pos.get()
            val n = if (at + 1 < len) text[at + 1] else null
            if (chr == '@') {
                if (n == '(') {
                    flushString()
                    val choice = TraitGroup()
                    pos.set(parseGroup(text, line, at + 2, choice, locale))
                    // an empty group is dropped; a single inner group is added in place of
                    // its wrapper when the wrapper has no known trait
                    when (choice.items.size) {
                        1 -> {
                            // The inner item is unwrapped only when the wrapper carries no known
                            // trait (none at all, or only unknown ones) and that item is itself a
                            // TraitGroup; otherwise the wrapper is kept as is. A size of 0 matches
                            // neither branch, so the empty group is silently dropped.
                            val item = choice.items[0].takeIf { choice.traits.isEmpty() || !hasKnownTrait(choice.traits) } as? TraitGroup ?: choice
                            addTemplate(parent, item)
                        }
                        in 2..Int.MAX_VALUE -> {
                            addTemplate(parent, choice)
                        }
                    }
                } else if (n == '{') {
                    flushString()
                    pos.set(parseField(text, line, at + 2, parent, locale))
                } else if (n == '<') {
                    flushString()
                    pos.set(parseText(text, line, at + 2, parent, locale))
                } else if (n == '[') {
                    // Unlike fields, texts and groups, a block doesn't flush the pending raw text
                    // first, so text before and after "@[...]" keeps collecting into the same
                    // string.
                    pos.set(parseBlock(text, line, at + 2, parent, locale))
                } else raw.append(chr)
            } else if (chr == ')') {
                // A top-level row (TemplateGroup) has no closing ')', so a bare ')' there is plain
                // text. Only a nested group treats it as its close.
                if (parent !is TemplateGroup) {
                    onClose()
                    break
                } else raw.append(chr)
            } else if (chr == '|' && parent !is TemplateGroup) {
                onClose()
                pos.set(parseTrait(text, line, at + 1, ')', parent, locale))
            } else raw.append(chr)

            pos.set(pos.get() + 1)
        }
        // A row ends at the end of its text without a close, so the pending raw text is flushed
        // here. A nested group that runs out of text is an error.
        if (closed.get() == null) {
            if (parent !is TemplateGroup) throw TemplateParseException("missing group close", text, line, start, parent, null, ')', '|')
            else flushString()
        }
        return pos.get()
    }

    // Parses a text after "@<" into the parent.
    // Returns the position of the closing '>'.
    fun parseText(text: CharSequence, line: Int, start: Int, parent: TraitGroup, locale: Locale?): Int {
        val pos = AtomicReference(start)
        val len = text.length
        var chr: Char
        val closed = AtomicReference<Int?>(null)
        var value = StringBuilder()
        val textTemplate = TextTemplate()
        addTemplate(parent, textTemplate)
        val flush = TextAssignAction(closed, pos, textTemplate, value)
        while (pos.get() < len) {
            pos.set(readEscapes(text, line, pos.get(), '<', textTemplate, value))
            if (pos.get() >= len) break
            chr = text[pos.get()]
            if (chr == '>') {
                flush()
                break
            } else if (chr == '|') {
                flush()
                pos.set(parseTrait(text, line, pos.get() + 1, '>', textTemplate, locale))
            } else value.append(chr)

            pos.set(pos.get() + 1)
        }
        if (closed.get() == null) throw TemplateParseException("missing text close", text, line, start, textTemplate, null, '>', '|')
        return pos.get()
    }

    // Parses each non-blank, non-comment (##) row into a group; the first such row may be a header.
    // Rows starting with ':' are parsed from the second char.
    fun parseLines(input: List<CharSequence>, locale: Locale? = null): Table2 {
        val groups = LinkedList<TemplateGroup>()
        var pos = 0
        var header = true
        var minWidth: Int? = null
        var padChar: Char? = null
        var dateFmt: Any? = null
        var timeFmt: Any? = null
        var currencyFmt: Int? = null
        var locale = locale
        for (chr in input) {
            pos++
            if (chr.isBlank() || "^\\s*##".toRegex().containsMatchIn(chr)) continue
            // Only the first non-skipped row is tried as a header. If it isn't a header, or
            // parsing it throws, it falls through and is parsed as an ordinary row.
            if (header) {
                header = false
                try {
                    val hdr = parseHeader(chr.trim().toString())
                    if (hdr != null) {
                        // A header without a locale keeps the caller's locale. Other header values
                        // replace the defaults, even when they are null.
                        locale = hdr[0] as? Locale ?: locale
                        minWidth = hdr[1] as? Int
                        padChar = hdr[2] as? Char
                        dateFmt = hdr[3]
                        timeFmt = hdr[4]
                        currencyFmt = hdr[5] as? Int
                        continue
                    }
                } catch (ignore: Exception) { }
            }
            // This works because blank rows were skipped above, so chr[0] exists. With ':',
            // parsing starts at index 1 and the leading flag is false.
            val leading = chr[0] != ':'
            val group = TemplateGroup(leading, template = if (keepParsedRows) chr else null)
            parseGroup(chr, pos, if (leading) 0 else 1, group, locale)
            groups.add(group)
        }

        // The currency format is captured once here; the supplier returns that fixed value on
        // every call.
        val currencySupplier = if (currencyFmt != null) IntSupplierAdapter { currencyFmt } else null
        return Table2(groups, minWidth, padChar, locale, dateFmt, timeFmt, currencySupplier)
    }

    // Names are case insensitive. A trait that needs a value gives null without one,
    // an unknown name gives an UnknownTrait.
    fun createTrait(name: String, locale: Locale?, value: String? = null): Trait? = when (name.lowercase(Locale.US)) {
        "centre" -> CentreStyle
        "exclude" -> value?.let(::ExcludeTrait)
        "format" -> value?.let(::FormatTrait)
        "italic" -> ItalicStyle
        "locale" -> value?.let(::LocaleTrait)
        "underline" -> value?.let(::UnderlineStyle)
        "padend" -> value?.let(::PadEndStyle)
        "remove" -> value?.let(::RemoveTrait)
        "lowercase" -> LowercaseStyle
        "mandatory" -> MandatoryTrait
        "optional" -> OptionalStyle
        "maskstart" -> value?.let(::MaskStart)
        "fun" -> value?.split(",")?.let(::FunctionTrait)
        "var" -> value?.let(::VariableTrait)
        "bold" -> BoldStyle
        "fill" -> FillTrait
        "left" -> if (isRtl(locale)) RightAlignTrait else LeftStyle
        "large" -> LargeStyle
        "merge" -> MergeStyle
        "right" -> if (isRtl(locale)) LeftStyle else RightAlignTrait
        "small" -> SmallAlignTrait
        "split" -> value?.let(::SplitTrait)
        "uppercase" -> UppercaseStyle
        "padstart" -> value?.let(::PadStartStyle)
        "maskend" -> value?.let(::PadEnd)
        "default" -> value?.let(::DefaultTrait)
        "include" -> value?.let(::PatternTrait)
        else -> UnknownTrait(name, value)
    }

    // Parses a header row: either a plain number (the min width), or "::key=value|..." with
    // locale, minWidth, padChar, dateFormat, timeFormat and displayCurrency.
    // Returns [locale, minWidth, padChar, dateFormat, timeFormat, displayCurrency], or null for other rows.
    fun parseHeader(line: String): List<Any?>? = try {
        // A row that is only an integer, e.g. "32", gives a min width of 32 with everything else
        // null.
        listOf<Any?>(null, line.toInt(), null, null, null, null)
    } catch (ignore: Exception) { // not a plain number
        if (line.startsWith("::")) {
            val m = line
                .drop(2)
                .split("\\s*\\|\\s*".toRegex())
                .map { it.split("\\s*=\\s*".toRegex(), 2) }
                .filter { it.size == 2 }
                .associate { it[0] to it[1] }

            val locale = try { m["locale"]?.let(Locale::forLanguageTag) } catch (t: Exception) { null }
            val minWidth = try { m["minWidth"]?.toInt() } catch (t: Exception) { null }
            // An empty padChar value makes get(0) throw, which gives null.
            val padChar = try { m["padChar"]?.get(0) } catch (t: Exception) { null }
            // Date and time formats are kept as text when not a number
            val dateFmt = try { m["dateFormat"]?.toInt() } catch (t: Exception) { m["dateFormat"] }
            val timeFmt = try { m["timeFormat"]?.toInt() } catch (t: Exception) { m["timeFormat"] }
            val currFmt = try { m["displayCurrency"]?.toInt() } catch (t: Exception) { null }
            listOf(locale, minWidth, padChar, dateFmt, timeFmt, currFmt)
        } else null
    }

    override fun toString() = "Parser"
}
