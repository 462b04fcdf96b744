/*
 * Reads and changes the enabled state of the app's own manifest components of one kind
 * (activities, services or broadcast receivers) through PackageManager. The companion factory
 * picks the subclass whose component base class the requested type extends. The base class turns a
 * component class into a ComponentName under the application's package, checks that names belong
 * to the manager's type, and works out enabled and exported state. Each subclass supplies the
 * PackageManager lookups for its kind, calling the flags-object overloads on SDK 33 and later and
 * the int overloads below that. The activity manager can also tell whether an activity uses a
 * no-display window theme.
 */
package io.renbeza.client.meta.bundle

import android.app.Activity
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ComponentInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.content.res.Resources
import android.os.Build
import android.util.TypedValue
import io.renbeza.client.meta.util.AppContext
import io.renbeza.client.meta.util.packageInfo
import io.renbeza.client.meta.util.packageManager

/**
 * Manages component info and state for a given component type.
 */
abstract class ComponentManager<T>(
    val options: AppContext,
    val type: Class<T>,
) {

    companion object {

        /**
         * Answers a new instance of a component manager.
         *
         * Throws IllegalArgumentException if T is not a component type.
         */
        fun <T, C : ComponentManager<T>> create(options: AppContext, type: Class<T>): C {
            // Each branch tests assignability, so a subclass such as a custom Service maps to
            // ServiceComponent; the result is cast to C unchecked, so the caller must ask for the
            // subclass that matches the branch taken.
            return when {
                Service::class.java.isAssignableFrom(type) -> ServiceComponent(options)
                Activity::class.java.isAssignableFrom(type) -> ActivityComponent(options)
                BroadcastReceiver::class.java.isAssignableFrom(type) -> ReceiverComponent(options)
                else -> throw IllegalArgumentException(type.name)
            } as C
        }

    }

    fun toComponentName(type: Class<out T>): ComponentName {
        // The package is always the application's own, so these managers never address another
        // app's components; requireClass throws IllegalArgumentException for a class outside the
        // manager's type.
        return ComponentName(options.application.packageName, requireClass(type).name)
    }

    fun toResolveInfoFlags(flags: Int): PackageManager.ResolveInfoFlags {
        // Int flags are widened to long because the SDK 33 flag objects take a long value.
        return PackageManager.ResolveInfoFlags.of(flags.toLong())
    }

    fun toComponentInfoFlags(flags: Int): PackageManager.ComponentInfoFlags {
        return PackageManager.ComponentInfoFlags.of(flags.toLong())
    }

    /**
     * The name is built before setEnabled's try block, so a class of the wrong type throws here
     * instead of being ignored.
     */
    fun setEnabled(type: Class<out T>, enable: Boolean) = setEnabled(toComponentName(type), enable)
    fun setEnabled(componentName: ComponentName, enable: Boolean): ComponentManager<T> {
        try {
            // The current state is read first, so a request that matches it makes no
            // PackageManager write and logs nothing.
            val enabledFrom = isEnabled(componentName)
            if (enabledFrom != enable) {
                val app = options.application
                val newState = if (enable) {
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                } else {
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                }
                // DONT_KILL_APP asks the system not to stop the app's process after the change.
                app.packageManager.setComponentEnabledSetting(componentName, newState, PackageManager.DONT_KILL_APP)
                options.log?.info("%s %s: %s", if (enable) "__7389d984305a29acda975fcb86002f5d__" else "__01e0cd788b18f7e84e56ddb815f56650__", this, componentName.shortClassName)
            }
        } catch (e: Exception) {
            // ignored
        }

        // Any failure while reading or writing the state is swallowed and the manager is still
        // returned, so calls can be chained; the caller gets no sign that a change failed.
        return this
    }

    fun isEnabled(type: Class<out T>) = isEnabled(toComponentName(type))
    fun isEnabled(componentName: ComponentName): Boolean {
        try {
            // requireComponent throws for a class that cannot be loaded or is not of this
            // manager's type; the catch below turns that into false.
            val managerState = options.packageManager.getComponentEnabledSetting(requireComponent(componentName))
            when (managerState) {

                PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> {
                    return true
                }

                // DEFAULT means no runtime override is set, so the answer comes from the manifest:
                // for example, a receiver declared with android:enabled="false" and never toggled
                // yields false. A class not found among the declared infos, or a null array, also
                // yields false.
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT -> {
                    val className = componentName.className
                    return getDeclaredInfos()?.find { className == it?.name }?.enabled ?: false
                }

                else -> {
                    // Explicitly disabled states, including the user-disabled ones, all count as
                    // not enabled.
                    return false
                }
            }
        } catch (e: Exception) {
            return false
        }
    }

    fun isExported(type: Class<out T>) = isExported(toComponentName(type))
    fun isExported(componentName: ComponentName): Boolean {
        return try {
            // A component that cannot be resolved, for example an unknown class name, is reported
            // as not exported.
            getInfo(componentName).exported
        } catch (e: Exception) {
            false
        }
    }

    fun <C : ComponentInfo> getComponentInfo(type: Class<out T>): C? {
        return getComponentInfo<C>(toComponentName(type))
    }

    fun <C : ComponentInfo> getComponentInfo(componentName: ComponentName): C? {
        return try {
            // The cast is only checked against ComponentInfo here, so a wrong C fails where the
            // caller uses the result; lookup failures give null.
            getInfo(componentName) as C
        } catch (e: Exception) {
            null
        }
    }

    fun isOfType(componentName: ComponentName): Boolean {
        return try {
            // The class is looked up by name with Class.forName, so the check also needs the class
            // to be loadable in this process.
            val target = Class.forName(componentName.className)
            type.isAssignableFrom(target)
        } catch (e: Exception) {
            false
        }
    }

    fun accepts(type: Class<*>): Boolean {
        return this.type.isAssignableFrom(type)
    }

    fun <K : Class<*>> requireClass(type: K): K {
        // The failure message has the form "com.example.Foo !< android.app.Service".
        require(accepts(type)) { type.name + " !< " + this.type.name }
        return type
    }

    fun requireComponent(componentName: ComponentName): ComponentName {
        require(isOfType(componentName)) { componentName.className + " !< " + this.type.name }
        return componentName
    }

    /**
     * Returns the components declared in the manifest for this kind; may be null, which isEnabled
     * treats as not enabled.
     */
    abstract fun getDeclaredInfos(): Array<out ComponentInfo?>?

    abstract fun queryIntent(
        proto: Intent,
        flags: Int = PackageManager.MATCH_ALL,
    ): List<ResolveInfo>

    /**
     * Implementations throw when the component is not found; the callers in this class catch that.
     */
    abstract fun getInfo(
        name: ComponentName,
        flags: Int = PackageManager.MATCH_ALL,
    ): ComponentInfo

    abstract fun extractInfo(info: ResolveInfo): ComponentInfo?

    /**
     * Reads a boolean attribute from the given theme, answering the default value
     * if there is no theme or the attribute cannot be resolved.
     */
    fun resolveBooleanAttribute(
        theme: Resources.Theme?,
        attr: Int,
        defaultValue: Boolean,
    ): Boolean {
        if (theme != null) {
            val result = TypedValue()
            if (theme.resolveAttribute(attr, result, true)) {
                // coerceToString renders a boolean TypedValue as "true" or "false", so only a
                // resolved true value gives true.
                return "true".equals(result.coerceToString().toString(), ignoreCase = true)
            }
        }
        return defaultValue
    }

    class ActivityComponent(options: AppContext) : ComponentManager<Activity>(options, Activity::class.java) {

        /**
         * Reads the activities declared in the manifest.
         */
        override fun getDeclaredInfos(): Array<ActivityInfo?>? {
            return options.application.packageInfo(PackageManager.GET_ACTIVITIES).activities
        }

        override fun queryIntent(proto: Intent, flags: Int): List<ResolveInfo> {
            val pm = options.packageManager
            return if (Build.VERSION.SDK_INT >= 33) {
                pm.queryIntentActivities(proto, toResolveInfoFlags(flags))
            } else {
                pm.queryIntentActivities(proto, flags)
            }
        }

        override fun getInfo(name: ComponentName, flags: Int): ActivityInfo {
            val pm = options.packageManager
            return if (Build.VERSION.SDK_INT >= 33) {
                pm.getActivityInfo(name, toComponentInfoFlags(flags))
            } else {
                pm.getActivityInfo(name, flags)
            }
        }

        override fun extractInfo(info: ResolveInfo) = info.activityInfo

        fun extractActivityInfo(info: ResolveInfo): ActivityInfo = info.activityInfo

        fun isNoDisplay(type: Class<out Activity>) = isNoDisplay(toComponentName(type))
        fun isNoDisplay(componentName: ComponentName): Boolean {
            val info = try {
                getInfo(componentName)
            } catch (e: Exception) {
                // Unresolvable activities count as no-display, while a later failure while reading
                // the theme gives false.
                return true // info cannot be resolved -> treated as "no display"
            }

            val app = options.application

            // The theme itself is declared to be a no-display theme -> we are "no display".
            if (info.theme == android.R.style.Theme_NoDisplay) {
                return true
            }

            try {
                // A fresh package context is used so that applying the activity's theme does not
                // change the application context's theme.
                val context = app.createPackageContext(app.packageName, 0)
                context.setTheme(info.theme) // let the theme impact the context it is extracted from.
                return resolveBooleanAttribute(context.theme, android.R.attr.windowNoDisplay, false)
            } catch (e: Exception) {
                return false
            }
        }

    }

    class ServiceComponent(options: AppContext) : ComponentManager<Service>(options, Service::class.java) {

        /**
         * Reads the services declared in the manifest.
         */
        override fun getDeclaredInfos(): Array<ServiceInfo?>? {
            return options.application.packageInfo(PackageManager.GET_SERVICES).services
        }

        override fun queryIntent(proto: Intent, flags: Int): List<ResolveInfo> {
            val pm = options.packageManager
            return if (Build.VERSION.SDK_INT >= 33) {
                pm.queryIntentServices(proto, toResolveInfoFlags(flags))
            } else {
                pm.queryIntentServices(proto, flags)
            }
        }

        override fun getInfo(name: ComponentName, flags: Int): ServiceInfo {
            val pm = options.packageManager
            return if (Build.VERSION.SDK_INT >= 33) {
                pm.getServiceInfo(name, toComponentInfoFlags(flags))
            } else {
                pm.getServiceInfo(name, flags)
            }
        }

        override fun extractInfo(info: ResolveInfo) = info.serviceInfo

        fun extractServiceInfo(info: ResolveInfo): ServiceInfo = info.serviceInfo

    }

    class ReceiverComponent(options: AppContext) : ComponentManager<BroadcastReceiver>(options, BroadcastReceiver::class.java) {

        /**
         * PackageManager describes broadcast receivers with ActivityInfo, so this manager's info
         * types are ActivityInfo rather than a receiver-specific class.
         */
        override fun getDeclaredInfos(): Array<ActivityInfo?>? {
            return options.application.packageInfo(PackageManager.GET_RECEIVERS).receivers
        }

        override fun queryIntent(proto: Intent, flags: Int): List<ResolveInfo> {
            val pm = options.packageManager
            return if (Build.VERSION.SDK_INT >= 33) {
                pm.queryBroadcastReceivers(proto, toResolveInfoFlags(flags))
            } else {
                pm.queryBroadcastReceivers(proto, flags)
            }
        }

        override fun getInfo(name: ComponentName, flags: Int): ActivityInfo {
            val pm = options.packageManager
            return if (Build.VERSION.SDK_INT >= 33) {
                pm.getReceiverInfo(name, toComponentInfoFlags(flags))
            } else {
                pm.getReceiverInfo(name, flags)
            }
        }

        /**
         * ResolveInfo puts matched receivers in its activityInfo field, which is why receivers
         * read that field here.
         */
        override fun extractInfo(info: ResolveInfo) = info.activityInfo

        fun extractReceiverInfo(info: ResolveInfo): ActivityInfo = info.activityInfo

    }

    /**
     * Gives each manager kind a fixed label; setEnabled writes it into its log line.
     */
    override fun toString() = when (this) {
        is ActivityComponent -> "__d375323a0e401902db838e47d492c957__"
        is ServiceComponent -> "__21623e537fa14298089936549f8b590e__"
        else -> "__b932cd577138c9478de1c9c42de24a10__"
    }

}
