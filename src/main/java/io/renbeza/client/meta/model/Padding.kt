package io.renbeza.client.meta.model

/**
 * Specification of an optional pad or mask character and a width.
 *
 * Without a character the default is used. The width must not be negative.
 */
class Padding(val mask: Char?, val width: Int) {

    /**
     * Rejects a negative width, so every Padding built here has width 0 or more.
     */
    init {
        if (width < 0) {
            throw IllegalArgumentException("$width != $mask")
        }
    }



    companion object {
        const val PAD_CHAR = '*'

        @JvmStatic
        fun masked(mask: Char, unmaskedChars: Int): Padding {
            return Padding(mask, unmaskedChars)
        }

        @JvmStatic
        fun withWidth(unmaskedChars: Int): Padding {
            return Padding(null, unmaskedChars)
        }

        /**
         * Parses either a plain width, or a character followed by a width, where the character may be quoted.
         */
        @JvmStatic
        fun parse(charAndWidth: String): Padding {
            try {
                var c: Char?
                var w: Int
                if (isDigits(charAndWidth)) {
                    c = null
                    w = charAndWidth.toInt()
                } else {
                    // An empty input throws here, and the handler below rewraps that error as
                    // IllegalArgumentException.
                    c = charAndWidth[0]
                    w = 1
                    // The quoted form needs at least one width character after the closing quote.
                    // "'*'4" gives mask '*' and width 4, while "'*'" alone is read with '\'' as
                    // the mask.
                    if (c == '\'' && charAndWidth.length > 3 && charAndWidth[2] == '\'') {
                        c = charAndWidth[1]
                        w = 3
                    }
                    // "*4" drops one character and gives width 4. A non-numeric rest fails in
                    // toInt.
                    w = charAndWidth.drop(w).toInt()
                }
                return Padding(c, w)
            } catch (ex: IllegalArgumentException) {
                throw ex
            } catch (ex: Exception) {
                throw IllegalArgumentException(charAndWidth, ex)
            }
        }

        @JvmStatic
        fun pad(pad: Char, width: Int): Padding {
            return Padding(pad, width)
        }

        @JvmStatic
        fun pad(width: Int): Padding {
            return Padding(null, width)
        }
    }

    override fun toString(): String {
        // A null mask prints as "def", e.g. "def=4".
        return "${mask ?: "def"}=${width}"
    }

}
