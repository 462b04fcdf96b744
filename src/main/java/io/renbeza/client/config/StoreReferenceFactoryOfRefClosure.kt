package io.renbeza.client.config

/**
 * The fallback of an acquirer store id reference whose value is not available (blank, "N/A"): refused.
 */
internal object StoreReferenceFactoryOfRefClosure : () -> String {
    /**
     * Throws rather than returning, so a missing acquirer store id never becomes a reference.
     */
    override fun invoke(): String = throw IllegalArgumentException("!acquirer store id: not available")
}

/**
 * The fallback of a partner store id reference whose value is not available (blank, "N/A"): refused.
 */
internal object StoreReferenceFactoryOfRefClosure2 : () -> String {
    /**
     * Same refusal as for acquirer store ids, here for partner store ids.
     */
    override fun invoke(): String = throw IllegalArgumentException("!partner store id: not available")
}
