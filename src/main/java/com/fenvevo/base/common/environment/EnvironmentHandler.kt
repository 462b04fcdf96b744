package com.fenvevo.base.common.environment

/** The base URLs of the selected server environment, and the choice of that environment. */
interface EnvironmentHandler {
    var apiBaseUrl: String
    var apiTriangleUrl: String
    var hardwareUrl: String
    var apiDashboardUrl: String
    var fleetBaseUrl: String
    var cardHost: String
    var secureGrpcConnection: Boolean
    var environmentName: String
    var apiGatewayUrl: String
    var feesCalculatorUrl: String
    var receiptsUrl: String
    var autoReceiptsUrl: String
    var marketplaceUrl: String
    var supportApiUrl: String
    var onlineStoreAdminApiUrl: String
    var salesforceGatewayUrl: String
    var paymentsRegistryUrl: String
    var referralsUrl: String
    var fleetUrl: String
    var zReportsBffUrl: String
    var payoutSettingsApiUrl: String
    var otelCollectorUrl: String
    var authUrl: String
    var payPalUrl: String
    var resetPasswordUrl: String
    var websiteBackendApiUrl: String
    var payoutReportsUrl: String
    var payoutSettingsEdgeUrl: String
    var billingSubscriptionsApiUrl: String
    var cookieAuthWhiteListedUrls: Array<String>

    fun getAPIUrlForEnvironment(environment: String, apiType: String): String

    fun getCustomEnvironments(): Map<String, Environment>?

    fun getEnvironment(environmentKey: String): Environment

    fun getSavedEnvironment(): String

    fun getShopBaseUrl(): String

    fun setEnvironment(environmentKey: String)
}
