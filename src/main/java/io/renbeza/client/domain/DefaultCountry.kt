package io.renbeza.client.domain

/**
 * Gives the country to use when a reference does not resolve.
 */
fun interface DefaultCountry {
    /**
     * May return `null` when there is no default country.
     */
    operator fun invoke(): Country?
}
