package com.fenvevo.base

import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Class that defines possible Dispatchers we might want to use, so that they can be injected
 */
class CoroutinesDispatcherProvider @Inject constructor() {
    /**
     * Use Dispatchers.Default for operations heavy on CPU, like sorting lists of data being returned from a data store
     */
    val default: CoroutineDispatcher = Dispatchers.Default

    /**
     * Use Dispatchers.IO for operations like network calls or database operations
     */
    val io: CoroutineDispatcher = Dispatchers.IO

    /**
     * Use Dispatchers.Main whenever you need to update the UI
     */
    val main: CoroutineDispatcher = Dispatchers.Main.immediate
}
