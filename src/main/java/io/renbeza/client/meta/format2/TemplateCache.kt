/*
 * Caches parsed Table2 templates by TemplateKey in insertion order, and the default entry is
 * always present. On a cache miss, loadTemplate asks the per-call source, then the constructor's
 * source, to render text, which parser parses with the key's locale; failing that, it takes a
 * ready template from either source, and any result is cached. resolve falls back to find, which
 * tries the key's fallbacks and then the default template. The text, byte and lambda overloads all
 * wrap their input as a source for resolve.
 */
package io.renbeza.client.meta.format2

import io.renbeza.client.meta.model.Table2
import java.util.Locale
import java.util.Objects

public class TemplateCache @JvmOverloads constructor(
    public val parser: Parser = Parser(),
    defaultTemplate: Table2? = null,
    defaultTemplateKey: TemplateKey? = null,
    private val provider: TemplateSource? = null
) : Iterable<TemplateKey> {

    public constructor(keepParsedRows: Boolean = false, defaultTemplate: Table2? = null, defaultTemplateKey: TemplateKey? = null, provider: TemplateSource? = null) : this(Parser(keepParsedRows), defaultTemplate, defaultTemplateKey, provider)

    public val defaultTemplateId: TemplateKey = defaultTemplateKey ?: defaultKey()

    /**
     * Throws only if the default key is missing, which the constructor and reset both prevent.
     */
    public val defaultTemplate: Table2 get() = templates[defaultTemplateId] ?: throw IllegalStateException()

    private val templates = linkedMapOf(defaultTemplateId to (defaultTemplate ?: Table2.plainTable))

    public val size: Int get() = templates.size

    /**
     * Rendered text beats ready templates: if the per-call source renders null, the constructor
     * source's text is tried before either getTemplate.
     */
    public fun loadTemplate(templateId: TemplateKey, provider: TemplateSource?, errorHandler: ExceptionHandler): Table2? {
        return try {
            templates[templateId] ?: run {
                (provider?.render(templateId)?.let { parser.parse(it, templateId.locale) } ?: run {
                    val text = this.provider?.render(templateId)
                    if (text != null) parser.parse(text, templateId.locale)
                    else provider?.getTemplate(templateId) ?: this.provider?.getTemplate(templateId)
                })?.also { templates[templateId] = it }
            }
        } catch (ex: Exception) {
            // The handler receives the default and may supply a substitute, which is returned but
            // not cached; a null from it rethrows the original exception.
            errorHandler.handle(ex, defaultTemplate) ?: throw ex
        }
    }

    public fun reset(clearProvider: Boolean = true): Int {
        // Counts entries other than the default; the default table is captured before clear and
        // reinserted so defaultTemplate stays valid.
        val size = templates.size - 1
        defaultTemplate.let { t ->
            templates.clear()
            templates.put(defaultTemplateId, t)
        }
        // Only the constructor's source is cleared, never a per-call one.
        if (clearProvider) provider?.clear()
        return size
    }

    public fun loadTemplate(processor: String, aid: String, locale: Locale, template: CharSequence? = null, errorHandler: ExceptionHandler = ExceptionHandler.DEFAULT): Table2 {
        return loadTemplate(keyWithLocale(processor, aid, locale), errorHandler) { template }
    }

    public fun loadTemplate(processor: String, aid: String, locale: Locale, template: ByteArray, errorHandler: ExceptionHandler = ExceptionHandler.DEFAULT): Table2 {
        return loadTemplate(keyWithLocale(processor, aid, locale), template, errorHandler)
    }

    public fun loadTemplate(id: TemplateKey, errorHandler: ExceptionHandler = ExceptionHandler.DEFAULT, template: () -> CharSequence?): Table2 {
        return resolve(id, { template() }, errorHandler)
    }

    public fun loadTemplate(id: TemplateKey, template: CharSequence?, errorHandler: ExceptionHandler = ExceptionHandler.DEFAULT): Table2 {
        return loadTemplate(id, errorHandler) { template }
    }

    public fun getOrPut(key: TemplateKey, template: () -> Table2): Table2 {
        return templates.getOrPut(key, template)
    }

    public fun loadTemplate(id: TemplateKey, template: () -> ByteArray?, errorHandler: ExceptionHandler = ExceptionHandler.DEFAULT): Table2 {
        // Null bytes become null text, so resolve falls through to find.
        return loadTemplate(id, errorHandler) { template()?.decodeToString() }
    }

    public fun loadTemplate(id: TemplateKey, template: ByteArray, errorHandler: ExceptionHandler = ExceptionHandler.DEFAULT): Table2 {
        return loadTemplate(id, errorHandler) { template.decodeToString() }
    }

    public fun contains(id: TemplateKey): Boolean = id in templates

    public fun find(id: TemplateKey, withPermutations: Boolean = true): Table2 {
        // The first fallback key present in the cache wins; otherwise the default is returned,
        // re-localised to id.locale only when it has a locale.
        for (key in (if (withPermutations) id.fallbacks else listOf(id))) {
            templates[key]?.let { return it }
        }
        return defaultTemplate.let { default ->
            default.locale?.let { default.withLocale(id.locale) } ?: default
        }
    }

    public fun resolve(id: TemplateKey, provider: TemplateSource? = null, errorHandler: ExceptionHandler = ExceptionHandler.DEFAULT): Table2 {
        // Null means nothing was cached or produced, so the fallback chain decides.
        return loadTemplate(id, provider, errorHandler) ?: find(id)
    }

    public fun templateIds(withPermutations: Boolean = false): Set<TemplateKey> {
        return templates.keys.let { keys ->
            if (withPermutations) {
                // Expanded keys are gathered into a set, so fallbacks shared by several keys
                // appear once.
                keys.flatMap { it.fallbacks }.toSet()
            } else keys
        }
    }

    override fun equals(other: Any?): Boolean {
        // Only cached templates are compared; parser and provider are ignored, consistent with
        // hashCode.
        return other === this || (other is TemplateCache && templates == other.templates)
    }

    override fun hashCode(): Int {
        return Objects.hash(templates)
    }

    override fun toString(): String {
        return templateIds().toString()
    }

    /**
     * Iterates stored keys only, without fallback permutations.
     */
    override fun iterator(): Iterator<TemplateKey> {
        return templateIds().iterator()
    }

}
