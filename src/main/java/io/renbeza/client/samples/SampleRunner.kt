/*
 * Runs queued groups of sample callbacks one at a time against one client. Callers add groups with
 * add and then call run, which resets the failure records, creates the runner handler, may dispose
 * the current client and posts the first step. A sample that queues a request is followed up by
 * SampleRunnerHandler.onFinal, which calls schedule again. A null result or an exception schedules
 * the next step directly. When no sample is left, finish logs each request's outcome and clears
 * the shared state.
 */
package io.renbeza.client.samples

import android.content.Context
import android.os.Handler
import io.renbeza.client.Client
import io.renbeza.client.ClientOptions
import io.renbeza.client.ClientUtil
import io.renbeza.client.Handled
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.RequestState
import io.renbeza.client.Renbeza
import io.renbeza.client.domain.Integrator
import java.io.Closeable
import java.util.LinkedList
import kotlin.collections.removeFirstOrNull
import kotlin.jvm.JvmStatic

object SampleRunner : Handled {

    internal val clientHandler = SampleRunnerHandler()

    private var workerHandler: Handler? = null

    private lateinit var options: ClientOptions
    /**
     * Pending groups as title and sample list. It is null before the first add and after finish,
     * and onDispose restarts only while it is non-null.
     */
    internal var sampleGroups: MutableList<Pair<String, MutableList<(Client, Long, Any?) -> Boolean?>>>? = null
    private var currentSamples: MutableList<(Client, Long, Any?) -> Boolean?>? = null

    // Exception, failure or final state recorded per request code.
    internal var failures: MutableMap<Long, Any>? = null
    private var disposeMode = DisposeClient.FIRST
    private var runnerHandler: Handler? = null
    /**
     * Counts every sample ever added; finish does not reset it.
     */
    var total = 0
        private set
    /**
     * Incremented once per step, including the final empty pull, so after three samples it is 4
     * and finish logs 3. Each sample receives it, and exception failures are keyed by it.
     */
    private var sampleNumber = 0L

    /**
     * Controls whether run disposes the existing client: NEVER never does, FIRST only before any
     * sample has ever run, EXISTING on every run, and ALL on every run and again after finish.
     */
    enum class DisposeClient {
        NEVER,
        FIRST,
        EXISTING,
        ALL
    }

    @JvmOverloads
    fun run(
        context: Context,
        integrator: Integrator,
        disposeClient: DisposeClient? = null,
        outputType: OutputType<*> = OutputTypes.JSON
    ): Client {

        failures = mutableMapOf()
        handler = ClientUtil.newHandler("sample-runner", true)

        options = createOptions(context, integrator, outputType)

        // A null argument keeps the mode from the previous run, which starts as FIRST.
        if (disposeClient != null) {
            disposeMode = disposeClient
        }

        if (disposeMode != DisposeClient.NEVER) {
            // Sample number is never reset, so FIRST disposes only when no sample has run yet;
            // EXISTING and ALL always dispose the existing client.
            if (disposeMode != DisposeClient.FIRST || sampleNumber == 0L) {
                Renbeza.disposeClient()
            }
        }

        return schedule()
    }

    @JvmStatic
    @JvmOverloads
    fun add(title: String = "samples", vararg sample: (Client, Long, Any?) -> Boolean?): SampleRunner =
        add(sample.toList(), title)

    @JvmStatic
    fun add(samples: List<(Client, Long, Any?) -> Boolean?>): SampleRunner = add(samples, "samples")

    @JvmStatic
    fun add(samples: List<(Client, Long, Any?) -> Boolean?>, title: String): SampleRunner {
        if (sampleGroups == null) sampleGroups = LinkedList()
        // The list is copied, so removing samples during the run leaves the caller's list
        // unchanged.
        sampleGroups?.add(Pair(title, ArrayList(samples)))
        total += samples.size
        return SampleRunner
    }

    internal fun ensureWorkerHandler(): Handler {
        // A null handler counts as not alive.
        if (workerHandler?.looper?.thread?.isAlive != true) workerHandler = ClientUtil.newHandler()
        return workerHandler!!
    }

    private fun createOptions(context: Context, integrator: Integrator, type: OutputType<*>): ClientOptions =
        SampleOptions(type, context, integrator)

    internal fun schedule(client: Client? = null, produced: Any? = null): Client {
        val new = client ?: createClient()
        // Once finish has cleared the handler nothing is posted, but the client is still returned.
        handler?.post { runNext(new, produced) }
        return new
    }

    private fun finish(client: Client, produced: Any?) {
        client.log.invoke("SampleRunner - samples completed: %s -> %d: %s", client, sampleNumber - 1, produced)

        client.clientManager.forEach {
            if (it.state == RequestState.SUCCEEDED) {
                client.log.invoke("SampleRunner - processed sample: %s = %s", it.requestCode ?: "no code", it)
            } else {
                val err = it.requestCode?.let { failures?.get(it) }
                client.log.err(
                    null, "SampleRunner - processed sample: %s = %s: %s",
                    it.requestCode ?: "no code", it,
                    err ?: "failure"
                )
            }
        }

        (handler as? Closeable)?.close()
        handler = null

        failures = null
        currentSamples = null
        sampleGroups = null

        // Only ALL disposes the client after all samples are done.
        if (disposeMode == DisposeClient.ALL) {
            client.clientManager.dispose()
            client.log.invoke("SampleRunner - disposed used client: %s", client)
        }
    }

    private fun runNext(client: Client, produced: Any?) {

        // Takes from the current group first, and when that is empty the next group becomes
        // current. With groups [a: s1, s2] and [b: s3], the steps run s1, s2 and s3 and then
        // finish.
        val sample = currentSamples?.removeFirstOrNull() ?: sampleGroups?.removeFirstOrNull()?.let {
            client.log.invoke("SampleRunner - running samples: '%s': %s", it.first, client)
            currentSamples = it.second
            it.second.removeFirstOrNull()
        }

        val num = ++sampleNumber
        if (sample != null) {
            client.log.invoke("SampleRunner - running sample: %d", num)
            try {

                // A true or false result means a request was queued, so
                // SampleRunnerHandler.onFinal schedules the next step.
                val queued = sample.invoke(client, num, produced)

                // A null result means the sample did not queue a request, so move on directly.
                if (queued == null) {
                    client.log.invoke("SampleRunner - skipped sample: %s", num)
                    schedule(client)
                }

            } catch (e: Exception) {
                client.log.invoke(e, "SampleRunner - exception: %s = %s", num, e)
                // Records the exception only when nothing is stored for this number yet, then
                // passes it to the next sample as produced.
                if (failures?.get(num) == null) {
                    failures?.set(num, e)
                    schedule(client, e)
                }
            }
        } else {
            finish(client, produced)
        }
    }

    private fun createClient(): Client {
        // Uses the options built in run, so run must be called first or the lateinit access
        // throws.
        val sample = Renbeza.clientWithOptionsOrNew(options)
        sample.log.invoke("SampleRunner - created new client: %s", sample)
        return sample
    }

    /**
     * Backs Handled.handler with runnerHandler, which run sets and finish clears.
     */
    override var handler: Handler? get() = runnerHandler; set(value) { runnerHandler = value }

    override fun toString() = "SampleRunner[$sampleNumber/$total]"
}
