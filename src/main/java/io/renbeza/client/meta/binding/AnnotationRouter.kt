/*
 * Maps a reflected Method to a routing Envelope plus the annotation that produced it. The
 * ActionProcess-based resolveRoute unpacks module and affiliation and hands off to
 * ServiceFactory.describeMethod. The Method extension reads annotations on the method itself
 * first. When that gives no envelope, it retries on the same-signature method of each interface
 * the declaring class implements. readRouteAnnotation prefers BindingSpec, then ActionRoute or
 * ActionOnce depending on send, then ActionMarker, and every miss returns the shared pair of two
 * nulls.
 */
@file:JvmName("AnnotationRouter")

package io.renbeza.client.meta.binding

import io.renbeza.client.meta.util.ActionProcess
import io.renbeza.client.meta.util.Affiliation
import java.lang.reflect.Method

val isRoutingEnabled: Boolean = true

// Hash codes of string keys, kept as boxed constants.
val actionHash: Any = -1422950858
val hash1349547969: Any = 1349547969
val replyHash: Any = 108401386
val sentHash: Any = 3526552
val hashMinus1094760470: Any = -1094760470
val hash202325402: Any = 202325402
val senderHash: Any = -905962955
val hash1481625679: Any = 1481625679

/**
 * Shared pair of two nulls returned for every miss; callers test only its first element.
 */
private val emptyResult: Pair<Nothing?, Nothing?> = null to null

fun resolveRoute(
    action: Method,
    process: ActionProcess,
    send: Boolean,
): Pair<Envelope?, Annotation?> {
    // The process is split into module and affiliation, so the describing call needs no
    // ActionProcess.
    return ServiceFactory.describeMethod(
        action,
        process.module,
        process.affiliation,
        send,
    )
}

@ActionRoute
@ActionOnce
fun annotationHolder() {
}

/**
 * True only for a non-null group holding two or more callbacks; a null receiver gives false
 * instead of throwing.
 */
fun <C> CallRouter.CallbackGroup<C>?.hasMultipleRetries(): Boolean {
    return this != null && callbackCount > 1
}

/**
 * Matches only an IllegalStateException whose message contains "not allowed" in any letter case;
 * other types or a null message give false.
 */
fun Throwable.isNotAllowedError(): Boolean {
    return (this as? IllegalStateException)?.
        message?.
        lowercase()?.
        contains("not allowed") ?: false
}

fun Method.resolveRoute(
    module: String,
    affiliation: Affiliation?,
    send: Boolean,
): Pair<Envelope?, Annotation?> {
    // Annotations on the method itself win; the interface search below runs only when this finds
    // no envelope.
    val route = readRouteAnnotation(module, affiliation, send)
    if (route.first != null) {
        return route
    }

    // Fall back to the same method declared on an implemented interface.
    val declaredType = this.declaringClass
    // A method already declared on an interface is not searched further.
    if (!declaredType.isInterface) {
        declaredType.interfaces.forEach { declaredInterface ->
            if (declaredInterface.isAssignableFrom(declaredType)) {
                runCatching {
                    // getDeclaredMethod throws when the interface lacks this name and parameter
                    // list; runCatching absorbs that, and the loop moves on to the next interface.
                    val declaredMethod = declaredInterface.getDeclaredMethod(name, *parameterTypes)

                    val declaredRoute = declaredMethod.readRouteAnnotation(module, affiliation, send)
                    if (declaredRoute.first != null) {
                        // The first interface, in getInterfaces order, whose method yields an
                        // envelope wins.
                        return declaredRoute
                    }
                }
            }
        }
    }

    return emptyResult
}

fun Method.readRouteAnnotation(
    module: String,
    affiliation: Affiliation?,
    send: Boolean,
): Pair<Envelope?, Annotation?> {
    // BindingSpec takes precedence over all route annotations and ignores send; the envelope names
    // the component class and carries its flags and connect values.
    val bindingSpec = getAnnotation(BindingSpec::class.java)
    if (bindingSpec != null) {
        val component = bindingSpec.component.kotlin
        return Envelope(module, affiliation, component.qualifiedName, null, component.java, bindingSpec.flags, bindingSpec.connect) to bindingSpec
    }

    // send selects ActionRoute, otherwise ActionOnce. A non-zero code becomes the route as a
    // decimal string, e.g. code 42 gives "42", while code 0 falls back to the action string.
    var (route: String?, implicator: Annotation?) = if (send) {
        getAnnotation(ActionRoute::class.java)
            ?.let { implicator ->
                val route = implicator.run {
                    if (code != 0) code.toString() else action
                }
                route to implicator
            } ?: emptyResult
    } else {
        getAnnotation(ActionOnce::class.java)
            ?.let { implicator ->
                val route = implicator.run {
                    if (code != 0) code.toString() else action
                }
                route to implicator
            } ?: emptyResult
    }

    // ActionMarker is read only when the send-specific annotation gave no route, and it uses the
    // same code-or-action rule.
    if (route == null) {
        val marker = getAnnotation(ActionMarker::class.java)
        if (marker != null) {
            route = marker.run {
                if (code != 0) code.toString() else action
            }

            implicator = marker
        }
    }

    if (route != null) {
        // A blank route is replaced by the class, method and parameter type names joined with
        // hyphens, e.g. ping(int, String) on a.B gives a.B-ping-int-java.lang.String.
        if (route.isBlank()) {
            route = (
                "${declaringClass.name}-${name}-" +
                    parameterTypes.joinToString("-") { it.name }
            )
        }

        return Envelope(module, affiliation, route) to implicator
    }

    return emptyResult
}
