package io.renbeza.client.domain

import io.renbeza.client.ifNotAvailable
import java.util.Locale
import java.util.Objects

/**
 * Describes an application environment in which an integrator is embedded, identified by a
 * [description] and an optional [appId].
 *
 * The single-argument constructors of [KotlinEnvironment] and [JavaEnvironment] use
 * [HardwareAppId] as the identifier.
 *
 * Note: [appId] will be trimmed of both leading and trailing whitespace, and becomes `null`
 * if nothing is left after such processing.
 */
public abstract class IntegratorEnvironment(
    public val description: String,
    appId: Any?,
) {

    /**
     * Any object is turned into text through its toString, so HardwareAppId becomes "androidId".
     * For example, "  42 " becomes "42", and whitespace-only input becomes null.
     */
    public val appId: String? = when {
        appId == null -> null
        else -> "$appId".trim().takeUnless { it.isBlank() }
    }

    /**
     * Equality needs the same concrete class. The description is compared ignoring case, and appId
     * is compared exactly.
     */
    public override fun equals(other: Any?): Boolean =
        other != null && javaClass == other.javaClass && (other as IntegratorEnvironment).let {
            appId == it.appId && description.equals(it.description, ignoreCase = true)
        }

    /**
     * The description is lowercased with a fixed locale so that hashes agree with the
     * case-insensitive equals.
     */
    public override fun hashCode(): Int =
        Objects.hash(javaClass, appId, description.lowercase(Locale.US))

    /**
     * For example, "androidId Kotlin", or the description alone when appId is null.
     */
    public override fun toString(): String =
        when (appId) {
            null -> description
            else -> "$appId $description"
        }

    /**
     * Whether the integration runs in a cross-platform environment ([MauiEnvironment], [XamarinEnvironment]).
     */
    public val isPlatformEnvironment: Boolean get() = this is MauiEnvironment || this is XamarinEnvironment

    /** Default Kotlin application environment. */
    public class KotlinEnvironment(
        description: String? = null,
        appId: Any?
    ) : IntegratorEnvironment(description.ifNotAvailable {
        "Kotlin"
    }, appId) {
        // The single-argument form passes the HardwareAppId marker, so appId becomes ANDROID_ID.
        public constructor(description: String? = null) : this(description, HardwareAppId)
    }

    /** Default Java application environment. */
    public class JavaEnvironment(
        description: String?,
        appId: Any?
    ) : IntegratorEnvironment(description.ifNotAvailable {
        "Java"
    }, appId) {
        // JvmOverloads also gives Java callers a no-argument constructor.
        @JvmOverloads
        public constructor(description: String? = null) : this(description, HardwareAppId)
    }

    /** MAUI application environment. */
    public class MauiEnvironment(
        description: String?,
        appId: Any?,
    ) : IntegratorEnvironment(description.ifNotAvailable {
        "MAUI"
    }, appId)

    /** Xamarin application environment. */
    public class XamarinEnvironment(
        description: String?,
        appId: Any?,
    ) : IntegratorEnvironment(description.ifNotAvailable {
        "Xamarin"
    }, appId)

    /**
     * This is a marker type, and its text form is exactly ANDROID_ID, which is what appId stores
     * after conversion.
     */
    public class HardwareAppId {
        override fun toString(): String = ANDROID_ID
    }

    public companion object {

        /**
         * Indicates to use the hardware application identifier ([ANDROID_ID]).
         */
        @JvmField
        public val HardwareAppId: HardwareAppId = HardwareAppId()

        /** Reserved for setting Android identifier as [appId] ([IntegratorEnvironment.appId]). */
        public const val ANDROID_ID: String = "androidId"

        /** Reserved for setting build number as [appId] ([IntegratorEnvironment.appId]). */
        public const val BUILD_NUMBER: String = "buildNumber"
    }
}
