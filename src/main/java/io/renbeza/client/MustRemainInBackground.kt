package io.renbeza.client

/**
 * Marker of actions during which the payment app stays in the background.
 */
interface MustRemainInBackground
