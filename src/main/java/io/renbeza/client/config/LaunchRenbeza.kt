/*
 * Declares the launch action and the static entry points that start it. Every shorter call
 * overload fills the missing arguments with null and ends in the full call, which builds an
 * anonymous handler over the callback and hands it to the manager's request sender. Locale and POS
 * data are not kept on the handler; they are written into the request options through the sender's
 * lambda, and only when given.
 */
package io.renbeza.client.config

import android.os.PersistableBundle
import io.renbeza.client.Action
import io.renbeza.client.CallerCallback
import io.renbeza.client.onRequest
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Privileges
import io.renbeza.client.Request
import io.renbeza.client.RequestHandlerOnRequest
import io.renbeza.client.RequestOptions
import io.renbeza.client.meta.Require
import io.renbeza.client.meta.dispatch.asRequestManager
import io.renbeza.client.meta.dispatch.callAction
import java.util.Locale

/** Launch Renbeza.
 *
 * __Flow__
 * - <code>[Action.Request] -> [Boolean]</code>
 */
@Require(privileges = [Privileges.LOGIN, Privileges.CONFIG])
interface LaunchRenbeza : ConfigAction<Boolean> {

    /**
     * Defaults to null, so a launch without an action shows no action detail in its label.
     */
    val action: String? get() = null

    companion object Caller : Action.Caller {

        @JvmStatic
        @Require(privileges = [Privileges.LOGIN, Privileges.CONFIG])
        fun call(manager: ConfigManager, callback: CallerCallback<Boolean>): Boolean {
            // Passes null locale, action, POS data and request code, leaving the request options
            // untouched.
            return call(manager, null, null, null, null, callback)
        }

        @JvmStatic
        @Require(privileges = [Privileges.LOGIN, Privileges.CONFIG])
        fun call(
            manager: ConfigManager,
            locale: Locale?,
            callback: CallerCallback<Boolean>
        ): Boolean {
            return call(manager, locale, null, null, null, callback)
        }


        @JvmStatic
        @Require(privileges = [Privileges.LOGIN, Privileges.CONFIG])
        fun call(
            manager: ConfigManager,
            locale: Locale?,
            action: String?,
            callback: CallerCallback<Boolean>
        ): Boolean {
            return call(manager, locale, action, null, null, callback)
        }

        @JvmStatic
        @Require(privileges = [Privileges.LOGIN, Privileges.CONFIG])
        fun call(
            manager: ConfigManager,
            locale: Locale?,
            action: String?,
            bundle: PersistableBundle?,
            callback: CallerCallback<Boolean>
        ): Boolean {
            // The bundle parameter is passed on as posData in the full overload.
            return call(manager, locale, action, bundle, null, callback)
        }

        @JvmStatic
        @JvmOverloads
        @Require(privileges = [Privileges.LOGIN, Privileges.CONFIG])
        fun call(
            manager: ConfigManager,
            locale: Locale?,
            action: String?,
            posData: PersistableBundle?,
            requestCode: Long?,
            callback: CallerCallback<Boolean>
        ): Boolean {

            // The handler captures callback and requestCode from this call, so each launch gets
            // its own handler bound to one callback.
            val self = object : LaunchRenbeza, RequestHandlerOnRequest {

                // This property shadows the interface default of null with the value passed in,
                // which may itself be null.
                override val action: String? = action

                override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
                    // A failure reaches the caller as (null, failure), a success as (result,
                    // null).
                    callback(null, failure)
                }

                override fun onRequest(request: Request) {
                    callback.onRequest(request)
                }

                override fun onSuccess(request: Request, result: Boolean) {
                    callback(result, null)
                }

                // this.action is the object's own property, which holds the value of the action
                // parameter.
                override fun toString(): String = callAction(
                    "LaunchRenbeza.call", requestCode, this.action?.let { "action: '${it}'" })
            }

            // The returned Boolean comes straight from the sender; the lambda is given the request
            // and its options so the locale and POS data can be set on them.
            return manager.asRequestManager().send(self, requestCode)
            { request, options -> applyOptions(request, options, locale, posData) }
        }

        private fun applyOptions(
            request: Request,
            options: RequestOptions,
            locale: Locale?,
            posData: PersistableBundle?
        ) {
            // Null arguments skip the assignment, so whatever the options already hold stays in
            // place instead of being cleared.
            locale?.let { options.appLocale = locale }
            posData?.let { options.posData = posData }
        }

    }

}
