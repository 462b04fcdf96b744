package io.renbeza.client.config

import io.renbeza.client.Manager

/**
 * Requests [ConfigAction]s from the payment app.
 */
interface ConfigManager : Manager<ConfigAction<*>>
