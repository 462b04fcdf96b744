package io.renbeza.client.domain

/**
 * Former name of [ReceiptToken].
 */
typealias ReceiptId = ReceiptToken
