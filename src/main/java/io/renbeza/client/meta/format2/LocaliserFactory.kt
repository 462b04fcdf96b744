package io.renbeza.client.meta.format2

/**
 * Makes the [Localiser] for a set of options, given the one cached for them so far (null if none).
 */
fun interface LocaliserFactory {

    /**
     * The localiser is null when nothing is cached; the result is never null.
     */
    fun create(options: FormatSettings, localiser: Localiser?): Localiser

}
