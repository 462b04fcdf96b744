/*
 * Client options for sample runs. Logging uses the given output type, and one shared
 * SampleRunnerHandler acts as client, request and failure handler. Work runs on SampleRunner's
 * worker handler.
 */
package io.renbeza.client.samples

import android.content.Context
import android.os.Handler
import io.renbeza.client.ClientOptions
import io.renbeza.client.LogOptions
import io.renbeza.client.OutputType
import io.renbeza.client.domain.Integrator

class SampleOptions(type: OutputType<*>, context: Context, integrator: Integrator) :
    ClientOptions(context, integrator = integrator) {

    override val logOptions: LogOptions = LogOptions(2, type)
    override val clientHandler: SampleRunnerHandler = SampleRunner.clientHandler
    override val requestHandler: SampleRunnerHandler = SampleRunner.clientHandler
    override val failureHandler: SampleRunnerHandler = SampleRunner.clientHandler

    /**
     * The worker handler is recreated if the previous worker thread has died.
     */
    override val handler: Handler = SampleRunner.ensureWorkerHandler()

}
