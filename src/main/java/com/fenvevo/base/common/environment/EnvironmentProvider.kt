/*
 * Resolves the backend endpoint URLs and one connection flag for a named environment and exposes
 * them as mutable properties. During construction it reads the saved environment key, or the
 * configured default if none is saved. It builds an Environment for that key, either from a
 * serialized map of custom environments in the cache directory or from app resources named after
 * the key. It then copies the values into the properties. setEnvironment persists a new key and
 * repeats the same build-and-copy steps, replacing the properties in place, so callers that copied
 * a URL earlier keep the old string.
 */
package com.fenvevo.base.common.environment

import android.content.Context
import com.fenvevo.android.logging.Log
import com.fenvevo.base.common.config.ConfigProvider
import java.io.File
import java.io.FileInputStream
import java.io.ObjectInputStream
import javax.inject.Inject

class EnvironmentProvider @Inject constructor(
    private val context: Context,
    private val configProvider: ConfigProvider,
    private val environmentStorage: EnvironmentStorage,
) : EnvironmentHandler {

    /**
     * Every lateinit property below is assigned by setUrls, which init runs during construction,
     * so none of them can be read while still uninitialized.
     */
    override lateinit var apiBaseUrl: String
    override lateinit var apiTriangleUrl: String
    override lateinit var hardwareUrl: String
    override lateinit var apiDashboardUrl: String
    override lateinit var fleetBaseUrl: String
    override lateinit var cardHost: String
    override var secureGrpcConnection: Boolean = false
    override lateinit var environmentName: String
    override lateinit var apiGatewayUrl: String
    override lateinit var feesCalculatorUrl: String
    override lateinit var receiptsUrl: String
    override lateinit var autoReceiptsUrl: String
    override lateinit var marketplaceUrl: String
    override lateinit var supportApiUrl: String
    override lateinit var onlineStoreAdminApiUrl: String
    override lateinit var salesforceGatewayUrl: String
    override lateinit var paymentsRegistryUrl: String
    override lateinit var referralsUrl: String
    override lateinit var fleetUrl: String
    override lateinit var zReportsBffUrl: String
    override lateinit var payoutSettingsApiUrl: String
    override lateinit var otelCollectorUrl: String
    override lateinit var authUrl: String
    override lateinit var payPalUrl: String
    override lateinit var resetPasswordUrl: String
    override lateinit var websiteBackendApiUrl: String
    override lateinit var payoutReportsUrl: String
    override lateinit var payoutSettingsEdgeUrl: String
    override lateinit var billingSubscriptionsApiUrl: String
    override lateinit var cookieAuthWhiteListedUrls: Array<String>

    /**
     * Both lazy delegates are declared above init, so they already exist when init reads
     * environment. environmentKey is read once and is not updated by setEnvironment, so after a
     * switch it still holds the startup key while environmentName holds the new one.
     */
    private val environmentKey by lazy { getSavedEnvironment() }
    private val environment by lazy { getEnvironment(environmentKey) }

    init {
        setUrls(environment)
    }

    /**
     * getIdentifier returns 0 for a name it cannot find, and getBoolean(0) throws
     * Resources.NotFoundException, so a missing flag fails the whole environment build.
     */
    private fun getSettingForEnvironment(environment: String, setting: String): Boolean {
        return context.resources.getBoolean(getSettingResIdForEnvironment(environment, setting))
    }

    /**
     * Builds a fully qualified name of the form "<package>:bool/<environment>_<setting>". For
     * example, environment "stage" and setting "grpc_connection_secure" give
     * "<package>:bool/stage_grpc_connection_secure".
     */
    private fun getSettingResIdForEnvironment(environment: String, setting: String): Int {
        val resourceIdentifier =
            String.format(
                "%s:%s/%s_%s",
                context.packageName,
                "bool",
                environment,
                setting,
            )
        return context.resources.getIdentifier(resourceIdentifier, null, null)
    }

    /**
     * Same scheme as for flags, but for string resources with a fixed prefix. For example,
     * environment "live" and tag "api" give "<package>:string/sumup_url_live_api".
     */
    private fun getURLResIdForEnvironment(environment: String, urlTag: String): Int {
        val resourceIdentifier =
            String.format(
                "%s:%s/sumup_url_%s_%s",
                context.packageName,
                "string",
                environment,
                urlTag,
            )
        return context.resources.getIdentifier(resourceIdentifier, null, null)
    }

    /**
     * Overwrites every exposed property from one Environment, so the properties always describe a
     * single environment.
     */
    private fun setUrls(environment: Environment) {

        Log.d("Using environment: $environment")

        val apiUrl = environment.apiUrl

        environmentName = environment.name
        // Plain concatenation with no separator, so apiUrl must end with "/" for the result to be
        // "<apiUrl>api/0.1/" rather than a fused path segment.
        apiBaseUrl = "${apiUrl}api/0.1/"
        apiTriangleUrl = apiUrl
        hardwareUrl = environment.hardwareUrl
        apiDashboardUrl = environment.dashboardUrl
        fleetBaseUrl = environment.fleetBaseUrl
        cardHost = environment.cardHost
        secureGrpcConnection = environment.isGrpcSecureConnection
        apiGatewayUrl = environment.apiGatewayUrl
        salesforceGatewayUrl = environment.salesforceGatewayUrl
        paymentsRegistryUrl = environment.paymentsRegistryUrl
        referralsUrl = environment.referralsUrl
        feesCalculatorUrl = environment.feesCalculatorUrl
        receiptsUrl = environment.receiptsUrl
        autoReceiptsUrl = environment.autoReceiptsUrl
        marketplaceUrl = environment.marketplaceUrl
        supportApiUrl = environment.supportApiUrl
        onlineStoreAdminApiUrl = environment.onlineStoreAdminApiUrl
        fleetUrl = environment.fleetUrl
        zReportsBffUrl = environment.zReportsBffUrl
        payoutSettingsApiUrl = environment.payoutSettingsApiUrl
        otelCollectorUrl = environment.otelCollectorUrl
        authUrl = environment.authUrl
        // Same concatenation rule: dashboardUrl needs a trailing "/" before "reset_password".
        resetPasswordUrl = environment.dashboardUrl + "reset_password"
        payPalUrl = environment.payPalUrl
        websiteBackendApiUrl = environment.websiteBackendApiUrl
        payoutReportsUrl = environment.payoutReportsUrl
        payoutSettingsEdgeUrl = environment.payoutSettingsEdgeApiUrl
        billingSubscriptionsApiUrl = environment.billingSubscriptionsApiUrl

        // Built from fields assigned above, so this line must stay after those assignments or it
        // would read stale or uninitialized values.
        cookieAuthWhiteListedUrls = arrayOf(apiDashboardUrl, feesCalculatorUrl)
    }

    override fun getAPIUrlForEnvironment(environment: String, apiType: String): String {
        Log.v("getAPIUrlForEnvironment() with $environment and $apiType")
        // Throws Resources.NotFoundException when no string resource matches the environment and
        // tag, because the looked-up id is then 0.
        return context.getString(getURLResIdForEnvironment(environment, apiType))
    }

    /**
     * Reads a Java-serialized map from the cache directory. It returns null when the file is
     * absent or when reading fails for any reason, after printing the stack trace. The cast checks
     * only that the object is a Map; entry types are checked only when an entry is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getCustomEnvironments(): Map<String, Environment>? {
        val customEnvironmentsFile = File(context.cacheDir, "custom_environments")

        if (!customEnvironmentsFile.exists()) {
            return null
        }

        var stream: FileInputStream? = null
        var objectStream: ObjectInputStream? = null
        try {
            stream = FileInputStream(customEnvironmentsFile.path)
            objectStream = ObjectInputStream(stream)
            // The return value is fixed here, but the finally block below still runs and closes
            // both streams.
            return objectStream.readObject() as Map<String, Environment>
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {

            if (stream != null) {
                try {
                    stream.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (objectStream != null) {
                try {
                    objectStream.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Reached only when reading or deserializing threw.
        return null
    }

    /**
     * A custom environment with a matching key takes precedence over resources. The cache file is
     * re-read on every call.
     */
    override fun getEnvironment(environmentKey: String): Environment {
        val customEnv = getCustomEnvironments()
        if (customEnv != null && customEnv.containsKey(environmentKey)) {
            // containsKey was checked just above, so the key is present in the map.
            return customEnv[environmentKey]!!
        }
        // Each lookup below is by resource name, so a key that lacks any one of these strings, or
        // the bool flag, throws here.
        val apiUrl = getAPIUrlForEnvironment(environmentKey, "api")
        val hardwareUrl =
            getAPIUrlForEnvironment(environmentKey, "hardware_mobile_edge")
        val dashboardUrl = getAPIUrlForEnvironment(environmentKey, "dashboard")
        val fleetBaseUrl = getAPIUrlForEnvironment(environmentKey, "fleet_base_url")
        val cardHost = getAPIUrlForEnvironment(environmentKey, "card")
        val secureGrpcConnection =
            getSettingForEnvironment(environmentKey, "grpc_connection_secure")
        val apiGatewayUrl = getAPIUrlForEnvironment(environmentKey, "api_gateway")
        val salesforceGatewayUrl =
            getAPIUrlForEnvironment(environmentKey, "salesforce_gateway")
        val paymentsRegistryUrl =
            getAPIUrlForEnvironment(environmentKey, "payments_registry")
        val referralsUrl = getAPIUrlForEnvironment(environmentKey, "referrals")
        val feesCalculatorUrl = getAPIUrlForEnvironment(environmentKey, "fees_calculator")
        val receiptsUrl = getAPIUrlForEnvironment(environmentKey, "receipts")
        val autoReceiptsUrl = getAPIUrlForEnvironment(environmentKey, "auto_receipts")
        val marketplaceUrl = getAPIUrlForEnvironment(environmentKey, "marketplace")
        val supportApiUrl = getAPIUrlForEnvironment(environmentKey, "support_api")
        val onlineStoreAdminApiUrl =
            getAPIUrlForEnvironment(environmentKey, "online_store_admin")
        val fleetUrl = getAPIUrlForEnvironment(environmentKey, "fleet")
        val zReportsBffUrl = getAPIUrlForEnvironment(environmentKey, "z_reports_bff")
        val payoutSettingsApiUrl =
            getAPIUrlForEnvironment(environmentKey, "payout_settings")
        val otelCollectorUrl = getAPIUrlForEnvironment(environmentKey, "otel_collector")
        val authUrl = getAPIUrlForEnvironment(environmentKey, "auth")
        val payPalUrl = getAPIUrlForEnvironment(environmentKey, "paypal")
        val websiteBackendApiUrl =
            getAPIUrlForEnvironment(environmentKey, "website_backend")
        val payoutReportsUrl =
            getAPIUrlForEnvironment(environmentKey, "payout_reports")
        val payoutSettingsEdgeUrl =
            getAPIUrlForEnvironment(environmentKey, "payout_settings_edge")
        val billingSubscriptionsApiUrl =
            getAPIUrlForEnvironment(environmentKey, "billing_subscriptions_api")
        // Arguments are positional, so their order must match the Environment constructor's
        // parameter order.
        return Environment(
            environmentKey,
            apiUrl,
            hardwareUrl,
            dashboardUrl,
            fleetBaseUrl,
            cardHost,
            secureGrpcConnection,
            apiGatewayUrl,
            salesforceGatewayUrl,
            paymentsRegistryUrl,
            referralsUrl,
            feesCalculatorUrl,
            receiptsUrl,
            autoReceiptsUrl,
            marketplaceUrl,
            supportApiUrl,
            onlineStoreAdminApiUrl,
            fleetUrl,
            zReportsBffUrl,
            payoutSettingsApiUrl,
            otelCollectorUrl,
            authUrl,
            payPalUrl,
            websiteBackendApiUrl,
            payoutReportsUrl,
            payoutSettingsEdgeUrl,
            billingSubscriptionsApiUrl,
        )
    }

    /**
     * A stored name wins. The configured default is used only when storage returns null.
     */
    override fun getSavedEnvironment(): String =
        environmentStorage.environmentName ?: configProvider.defaultEnvironment

    /**
     * Always resolves through resources, never through the custom map, so for a custom environment
     * it looks up a resource named after that key.
     */
    override fun getShopBaseUrl() = getAPIUrlForEnvironment(environmentName, "dashboard")

    /**
     * @param environmentKey key of the new environment;
     *
     * @throws IllegalStateException if environment changes are not allowed.
     */
    override fun setEnvironment(environmentKey: String) {
        // Checked before anything is persisted, so a rejected change leaves storage and properties
        // untouched. error throws IllegalStateException.
        if (!configProvider.areEnvironmentChangesAllowed) {
            error("Environment changes not allowed")
        }
        // The key is persisted before the environment is built. If getEnvironment then throws,
        // storage holds the new key while the properties keep the old values, and the next
        // construction starts from the new key.
        environmentStorage.environmentName = environmentKey
        setUrls(getEnvironment(environmentKey))
    }
}
