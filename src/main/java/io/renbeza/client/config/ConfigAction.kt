package io.renbeza.client.config

import io.renbeza.client.Action

/**
 * An action of the [ConfigManager] (login, configure, launch ...).
 */
interface ConfigAction<R> : Action<R>
