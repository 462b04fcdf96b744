/*
 * Turns a set of remote names into concrete intents. For each name it asks an IntentFactory for a
 * base intent, points that intent at the remote package and checks through a ComponentManager that
 * some component answers it. The name set is fixed at construction, and resolveAll walks it in
 * order, keeping the non-null results. Extra logging depends on the verbose flag and the logger
 * level. A warning is logged when nothing resolves and package visibility is restricted.
 */
package io.renbeza.client.meta.bundle

import android.Manifest
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.content.pm.ResolveInfo
import android.util.Log
import io.renbeza.client.meta.util.AppContext
import io.renbeza.client.meta.util.describe
import io.renbeza.client.meta.util.getPackageName2
import java.util.Collections
import java.util.LinkedList

class IntentResolver<T>(
    private val options: IntentOptions,
    type: Class<T>? = null,
    private val factory: IntentFactory
) {

    /**
     * Components are looked up as services unless another class is given.
     */
    private val resolver = ComponentManager.create(options, type ?: Service::class.java)
    private val remoteNames: Set<RemoteName>

    init {
        // Names are copied into an insertion-ordered set, which drops duplicates. If the default
        // remote appears anywhere, it replaces all other names, and if no names were given (null
        // or empty) it becomes the only one. For example, [x, default, y] gives {default} and [x,
        // x, y] gives {x, y}. The set is wrapped read-only.
        remoteNames = options.getRemoteNames().let { opts ->
            val names = (opts?.let { LinkedHashSet(it) }) ?: LinkedHashSet<RemoteName>(1, 1.0f)
            when {
                names.isNotEmpty() -> {
                    if (names.contains(BaseFailure.defaultRemote())) {
                        names.clear()
                        names.add(BaseFailure.defaultRemote())
                    }
                }
                else ->
                    names.add(BaseFailure.defaultRemote())
            }
            Collections.unmodifiableSet(names)
        }
    }

    /**
     * Builds options that keep results from the host package, because external is passed as false.
     */
    constructor(
        options: AppContext,
        verbose: Boolean = false,
        type: Class<T>? = null,
        factory: IntentFactory,
        vararg remoteNames: RemoteName
    ) : this(
        options = IntentOptions.DEFAULT_FACTORY.create(options, false, verbose, *remoteNames),
        type = type,
        factory = factory
    )

    fun getOptions(): IntentOptions {
        return options
    }

    fun getResolver(): ComponentManager<T> {
        return resolver
    }

    fun resolveIntent(remoteName: RemoteName, arg: Any?): Intent? {
        val log = options.getLog()
        val isLocal = remoteName == BaseFailure.defaultRemote()
        var intent: Intent
        try {
            // The factory receives the remote name only for an external lookup of a non-default
            // name and gets null otherwise. A null intent or a thrown exception is logged once and
            // ends the lookup with null.
            intent = factory.newIntent(options, remoteName.takeIf { options.isExternal() && !isLocal }, arg) ?: run {
                log.logOnce(
                    Log.WARN,
                    "__50f3082a2331e05893cd33ac2996e1fb61e716753aab76dfddc80ef654aff492b8999832f531588cd34408642c3ffe62__%s__8aa66d15da883ea3d1cdb08189e64d68__%s",
                    resolver,
                    this
                )
                return null
            }
        } catch (e: Exception) {
            log.logOnce(
                Log.ERROR,
                e,
                "__75e72fe63976713e45ad355a7947c0ede7c8f706c348a84952d54c43e379f805__%s__8aa66d15da883ea3d1cdb08189e64d68__%s",
                resolver,
                this
            )
            return null
        }
        when {
            // For a non-default name, an explicit component keeps its class name but moves to the
            // remote package, and an implicit intent is restricted to that package. The default
            // name leaves the intent as built.
            !isLocal -> {
                when (val component = intent.component) {
                    null -> {
                        intent.setPackage(remoteName.getName())
                    }
                    else -> {
                        val newComponent = ComponentName(remoteName.getName(), component.className)
                        intent.setComponent(newComponent)
                    }
                }
            }
        }

        val localPkg = getPackageName2(options)
        val infos: List<ResolveInfo> = resolver.queryIntent(intent, 0)
        val intents = LinkedList<Intent>()
        // Each match yields its own copy of the intent, pinned to the package that owns it. With
        // external set, matches from the host package are skipped. For example, host a.b with
        // matches in a.b and c.d keeps only the c.d copy.
        for (info in infos) {
            val receiverInfo = resolver.extractInfo(info)
            val remotePkg = receiverInfo.packageName
            if (!options.isExternal() || localPkg != remotePkg) {
                intents.add(Intent(intent).setPackage(remotePkg))
            }
        }
        if (!intents.isEmpty()) {
            // Only the first match is returned, and the others appear only in the debug message.
            val remoteIntent = intents[0]
            if (options.isVerbose() && log.isLoggable(Log.DEBUG)) {
                val message = if (intents.size == 1) {
                    log.messageOnce(
                        "__beff9b1ebb846ea14b9b46df75472c67__%s__8aa66d15da883ea3d1cdb08189e64d68__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                        resolver,
                        remoteIntent.getPackage(),
                        this
                    )
                } else {
                    log.messageOnce(
                        "__432e842d0dcdd01c0b7de7ed727075d8__%s__dcb66eac7f7eac5bc9eb7d688f6a21f2dee9dbca99194ac7bff98293cd41135d__%s__1b98ce22e8b882a24b047a8c7358d911__%s__8aa66d15da883ea3d1cdb08189e64d68__%s",
                        resolver,
                        remoteIntent.getPackage(),
                        intents,
                        this
                    )
                }
                log.debug { message }
            }
            return remoteIntent
        } else {
            // Nothing usable matched, so the lookup is noted at verbose level and null is returned
            // below.
            if (options.isVerbose() && log.isLoggable(Log.VERBOSE)) {
                val message = when {
                    isLocal -> log.messageOnce(
                        "__dddcd807324bc44cf8337e72e4d1c776b4c50b0c69cab492882718220cf87662__%s__8aa66d15da883ea3d1cdb08189e64d68__%s",
                        resolver,
                        this
                    )
                    else -> log.messageOnce(
                        "__2cf04c824192a9cfdefdcc9aeb1efd4a__%s__8aa66d15da883ea3d1cdb08189e64d68__%s",
                        resolver,
                        remoteName
                    )
                }
                log.verbose { message }
            }
        }
        return null
    }

    fun resolveAll(arg: Any? = null): LinkedList<Intent> {
        val intents = LinkedList<Intent>()
        for (remoteName in remoteNames) {
            resolveIntent(remoteName, arg)?.let { intent ->
                intents.add(intent)
            }
        }
        // An empty result is warned about only when package queries are restricted, because then
        // installed targets can be invisible. Without verbose, the names are shown only as a
        // count, for example "[2]".
        if (intents.isEmpty() && needsPackageQueryPermission()) {
            val log = options.getLog()
            log.logOnce(
                Log.WARN,
                "__2cf04c824192a9cfdefdcc9aeb1efd4a__" +
                        "%s" +
                        "__63daa963d76c0e2d1fb9ff4c5b1730301a80fb2ef85b9f3b4321fcce519ddb36edc1f08d281ac249af17054badd4347f__" +
                        "%s" +
                        "__1b98ce22e8b882a24b047a8c7358d911__" +
                        "%s",
                resolver,
                if (options.isVerbose()) {
                    remoteNames
                } else {
                    "[" + remoteNames.size + "]"
                },
                this
            )
        }
        return intents
    }

    fun needsPackageQueryPermission(): Boolean {
        val application = options.getApplication2()
        // True when the app targets API level 30 or later and QUERY_ALL_PACKAGES has not been
        // granted.
        return application.applicationInfo.targetSdkVersion > 29 &&
                application.checkSelfPermission(Manifest.permission.QUERY_ALL_PACKAGES) != PERMISSION_GRANTED
    }

    override fun toString(): String {
        val names = options.getRemoteNames()
        return describe(this, options, resolver, names?.size, needsPackageQueryPermission(), masked = names == null)
    }
}
