package io.renbeza.client

/**
 * Marker of the callback interfaces that the SDK looks up on actions and handlers.
 */
interface CallbackMethod
