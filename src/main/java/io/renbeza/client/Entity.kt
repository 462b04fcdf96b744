package io.renbeza.client

import java.util.Locale

/**
 * Represents an entity endpoint.
 */
enum class Entity {
    /**
     * POS and POS_LINK need the LOCAL tier, all others REMOTE.
     */
    POS,
    POS_LINK,
    CLOUD,
    APP;

    /**
     * The tier of communication required by this entity.
     */
    val tier: Tier
        get() = if (this == POS || this == POS_LINK) Tier.LOCAL else Tier.REMOTE

    /** Returns a string as '[Entity.name]' in lowercase (Locale.US). */
    override fun toString() = name.lowercase(Locale.US)

}
