package io.renbeza.client.domain

/**
 * A login password: encrypted by the caller ([EncryptedPassword]) or by the SDK once the payment app has
 * handed out its key ([LateEncryptedPassword]).
 */
sealed class RenbezaPassword
