/*
 * Holds one named environment's backend endpoint URLs and its gRPC security setting as a single
 * immutable value, plus one mutable flag.
 */
package com.fenvevo.base.common.environment

import java.io.Serializable

/**
 * Every constructor field is a String or Boolean, so Java serialization of an instance succeeds.
 * Because isCustom is a non-transient body field, it is written and restored along with them.
 */
data class Environment(
    val name: String,
    val apiUrl: String,
    val hardwareUrl: String,
    val dashboardUrl: String,
    val fleetBaseUrl: String,
    val cardHost: String,
    val isGrpcSecureConnection: Boolean,
    val apiGatewayUrl: String,
    val salesforceGatewayUrl: String,
    val paymentsRegistryUrl: String,
    val referralsUrl: String,
    val feesCalculatorUrl: String,
    val receiptsUrl: String,
    val autoReceiptsUrl: String,
    val marketplaceUrl: String,
    val supportApiUrl: String,
    val onlineStoreAdminApiUrl: String,
    val fleetUrl: String,
    val zReportsBffUrl: String,
    val payoutSettingsApiUrl: String,
    val otelCollectorUrl: String,
    val authUrl: String,
    val payPalUrl: String,
    val websiteBackendApiUrl: String,
    val payoutReportsUrl: String,
    val payoutSettingsEdgeApiUrl: String,
    val billingSubscriptionsApiUrl: String,
) : Serializable {
    // Kept outside the constructor so it is not part of equals/hashCode/toString/copy.
    var isCustom: Boolean = false
}
