package io.renbeza.client.meta.binding2

import android.app.Application
import android.content.Context
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.util.AppContext

/**
 * [AppContext] made of the application of a [Context] and a logger.
 */
internal class LogApplicationContext(context: Context, override val log: Logger2) : AppContext {

    /**
     * Throws ClassCastException if the application context is not an Application.
     */
    override val application2: Application = context.applicationContext as Application

}
