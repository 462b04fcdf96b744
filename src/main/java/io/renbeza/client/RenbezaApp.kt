package io.renbeza.client

/**
 * Software platform brand of a target app.
 */
enum class RenbezaApp {
    /**
     * Each target app is of exactly one of these brands.
     */
    RENBEZA_IO,
    WHITE_LABEL,
    THIRD_PARTY
}
