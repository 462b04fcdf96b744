package io.renbeza.client.meta.dispatch

import android.os.Build
import io.renbeza.client.Descriptor
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.OutputUtil
import io.renbeza.client.Tier
import io.renbeza.client.meta.util.createVersion
import io.renbeza.client.meta.util.describe
import io.renbeza.client.meta.util.parseVersion
import java.util.Date
import java.util.Objects
import kotlin.LazyThreadSafetyMode.NONE
import kotlin.LazyThreadSafetyMode.PUBLICATION

/**
 * Base descriptor implementation.
 */
internal abstract class BaseDescriptor(final override val origin: Tier, final override val merchant: String) : DescriptorContract {

    /** The application name and version, followed by the application id if there is one. */
    override val app: String get() = if (appId.isNullOrBlank()) "$appName: $appVersion" else "$appName: $appVersion ($appId)"

    /** The descriptor text. */
    val text by lazy(PUBLICATION) { toDebugString(this) }

    /** The descriptor json. */
    val json by lazy(PUBLICATION) { toJson(this, false) }

    /** The parsed application version if applicable. */
    val parsedVersion by lazy(PUBLICATION) { parseVersion(appVersion) }

    /**
     * Returns whether this descriptor comes from an application  version greater or equal
     * to the given coordinates.
     *
     *
     * Null if not applicable.
     */
    override fun appVersionAtLeast(major: Int, minor: Int, patch: Int): Boolean? =
            parsedVersion?.let { it >= createVersion(major, minor, patch) }

    /**
     * Read from the device's Build.DISPLAY once, when the descriptor is constructed.
     */
    override val buildNumber = Build.DISPLAY

    /**
     * Null when buildTime is null; otherwise buildTime is converted with toLong and used as epoch
     * milliseconds. Unsynchronised lazy, so concurrent first reads may each compute it.
     */
    val buildDate: Date? by lazy(NONE) { buildTime?.toLong()?.let { Date(it) } }

    /**
     * Equality requires the exact same runtime class and compares sdk, app and origin; origin is
     * left out of the hash, which stays consistent because equal descriptors also share sdk and
     * app.
     */
    override fun equals(other: Any?) = other?.javaClass == javaClass && (this === other ||
            sdk == (other as DescriptorContract).sdk
            && app == other.app
            && origin == other.origin)

    override fun hashCode() = Objects.hash(sdk, app)

    /**
     * Returns the lazily cached debug text, so toString builds it at most once per successful
     * publication.
     */
    final override fun toString() = text

    final override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T {
        return when (OutputUtil.delegate(type)) {
            OutputTypes.STRING ->
                if (alternate) toLabel(this) as T else text as T

            OutputTypes.SHORT_STRING ->
                toLabel(this) as T

            OutputTypes.JSON ->
                if (alternate) toJson(this, true) as T else json as T

            OutputTypes.JSON_OBJECT ->
                OutputDelegate.parseJson(toOutput(OutputDelegate.localiseType(OutputTypes.JSON, type), alternate, index, logLevel, tag)) as T

            OutputTypes.CSV ->
                toCsv(this, alternate, index) as T

            OutputTypes.BUNDLE ->
                toBundle(this, alternate) as T

            else ->
                OutputDelegate.outputOrFailure(type, this, alternate, index, logLevel, tag)
        }
    }

    /** Helpers. */
    companion object {

        /** Writes the object info into the given builder and returns it. */
        fun <T> addFields(builder: OutputBuilder<T>, descriptor: Descriptor, alternate: Boolean, index: Int? = null): OutputBuilder<T> {
            with(builder) {
                append("sdkVersion", descriptor.sdkVersion)
                append("sdkName", descriptor.sdkName)
                append("sdk", descriptor.sdk)
                append("appPackage", descriptor.appPackage)
                append("appId", descriptor.appId)
                // The build number is skipped when it equals the application id, so the same value
                // is not written twice.
                appendIf("buildNumber", descriptor.buildNumber) { it != descriptor.appId }
                append("appVersion", descriptor.appVersion)
                append("appName", descriptor.appName)
                append("app", descriptor.app)
                append("origin", descriptor.origin)
                // Unlike the other fields, merchant is appended with the extra false flag.
                append("merchant", descriptor.merchant, false)
                // Only AppDescriptor and SdkInfo carry a build date; any other descriptor writes a
                // null buildTime.
                val date = if (descriptor is AppDescriptor) {
                    append("device", descriptor.deviceName)
                    append("api", descriptor.api)
                    append("apiMinimum", descriptor.apiMinimum)
                    append("apiTarget", descriptor.apiTarget)
                    append("apiRelease", descriptor.apiRelease)
                    descriptor.buildDate
                } else if (descriptor is SdkInfo) {
                    append("targetApp", descriptor.targetApp, alternate = alternate)
                    descriptor.buildDate
                } else {
                    null
                }
                append("buildTime", date, false, alternate)
            }
            return builder
        }

        /** Returns a debug string on the given object. */
        fun toDebugString(descriptor: Descriptor) =
                if (descriptor is AppDescriptor)
                    /**
                     * Anything that is not an AppDescriptor is cast to SdkInfo, so other
                     * Descriptor types fail here with a ClassCastException.
                     */
                    describe(descriptor, "Descriptor", arrayOf(descriptor.sdk, descriptor.app, descriptor.origin, descriptor.deviceModel, descriptor.apiMinimum, descriptor.timestamp), isVerbose = descriptor.isVerbose)
                else
                    describe(descriptor, "Descriptor", arrayOf(descriptor.merchant, descriptor.sdk, descriptor.app, (descriptor as SdkInfo).target.toString(true)))

        /** Returns a brief text describing the application and sdk of the given object. */
        fun toLabel(descriptor: Descriptor) = descriptor.let { "${it.app} / ${it.sdk}" }

        /** Returns a json field dump of the given object.  */
        fun toJson(descriptor: Descriptor, alternate: Boolean) = addFields(StringOutput(), descriptor, alternate).build()

        /** Returns a CSV field dump of the given object.  */
        fun toCsv(descriptor: Descriptor, alternate: Boolean, index: Int?) = addFields(CsvOutput(index = index), descriptor, alternate, index).build()

        /** Returns a bundle field dump of the given object.  */
        fun toBundle(descriptor: Descriptor, alternate: Boolean) = addFields(BundleOutput(), descriptor, alternate).build()

    }

    /** Supplies the device name. */
    private object DeviceNameSupplier : () -> String {

        /** The manufacturer and model */
        override fun invoke(): String = Build.MANUFACTURER + " - " + Build.MODEL

    }

    /** The device name. */
    val deviceName by lazy(mode = NONE, initializer = DeviceNameSupplier)

}
