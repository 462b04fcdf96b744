/*
 * Receives client callbacks for sample runs and drives SampleRunner forward. It logs requests and
 * failures and records outcomes other than success in SampleRunner.failures by request code. When
 * a request reaches its final state, it schedules the next sample. If the client is disposed
 * during a run, it starts the remaining samples on a fresh client.
 */
package io.renbeza.client.samples

import io.renbeza.client.Client
import io.renbeza.client.ClientHandler
import io.renbeza.client.Failure
import io.renbeza.client.FailureHandler
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.RequestHandler
import io.renbeza.client.RequestState

class SampleRunnerHandler : RequestHandler, FailureHandler, ClientHandler {

    override fun onRequest(request: Request) {
        request.log("SampleRunner - sample request available: %s = %s", request.requestCode, request)
    }

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        manager.log.invoke(failure.error, "SampleRunner - failure: %s = %s -> %s", request?.requestCode ?: "no code", request, failure)
        // Overwrites any earlier entry for this code, unlike onFinal, which only fills an empty
        // one.
        request?.requestCode?.let { SampleRunner.failures?.set(it, failure) }
    }

    override fun onFinal(manager: Manager<*>, requestCode: Long?, request: Request?, produced: Any?) {
        manager.log.invoke("SampleRunner - sample completed: %s = %s: <%s>", requestCode, request, produced)

        val processed = manager.processed(request?.id)
        if (processed != null) {
            processed.waitStats.also { if (it.count > 0) manager.log.invoke("SampleRunner - sample request %s stats: %s", it.name, it) }
            processed.execStats.also { if (it.count > 0) manager.log.invoke("SampleRunner - sample request %s stats: %s", it.name, it) }
            processed.respStats.also { if (it.count > 0) manager.log.invoke("SampleRunner - sample request %s stats: %s", it.name, it) }
        }

        if (request?.state != RequestState.SUCCEEDED) {
            if (request != null) {
                request.requestCode?.let {
                    if (SampleRunner.failures?.get(it) == null) {
                        SampleRunner.failures?.set(it, request.state)
                    }
                }
            }
            // When the client was disposed, no step is scheduled here and onDispose restarts the
            // remaining samples instead.
            if (manager.client.clientManager.disposed) return
        }

        // The next sample receives produced as its third argument.
        SampleRunner.schedule(manager.client, produced)
    }

    override fun onDispose(client: Client, pending: List<Request>) {
        client.log.err(
            null,
            "SampleRunner - client disposed, pending samples may not complete normally: %s -> %s: %s",
            client, SampleRunner, pending
        )
        // sampleGroups is non-null only until finish, so an unfinished run continues through
        // schedule, which creates a new client from the stored options.
        if (SampleRunner.sampleGroups != null) SampleRunner.schedule()
    }
}
