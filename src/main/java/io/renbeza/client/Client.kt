package io.renbeza.client

import io.renbeza.client.config.ConfigManager
import io.renbeza.client.transaction.TransactionManager

/**
 * The client of the payment app, created by [Renbeza].
 */
interface Client {

    val clientOptions: ClientOptions

    val clientManager: ClientManager

    val transactionManager: TransactionManager

    val configManager: ConfigManager

    val log: Logger

}
