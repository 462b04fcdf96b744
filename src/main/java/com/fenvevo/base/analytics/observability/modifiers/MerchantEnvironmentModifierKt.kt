/*
 * Builds the base log parameters, the environment name and the merchant's business country code,
 * reading both again on each call.
 */
package com.fenvevo.base.analytics.observability.modifiers

import com.fenvevo.base.analytics.observability.observabilityStringValueOrEmpty
import com.fenvevo.base.common.config.UserDetailsProvider
import com.fenvevo.base.common.environment.EnvironmentHandler
import com.fenvevo.observabilitylib.core.LogParameterValue
import java.util.Locale

internal fun baseInfo(
    environmentHandler: EnvironmentHandler,
    userDetailsProvider: UserDetailsProvider,
): Map<String, LogParameterValue> {
    // Locale.ROOT keeps the uppercasing independent of the device locale, and only the first
    // character changes, so "staging" becomes "Staging".
    val capitalizedEnvironment = environmentHandler.environmentName.replaceFirstChar {
        it.uppercase(Locale.ROOT)
    }
    return mapOf(
        "sumup.server.environment" to LogParameterValue.StringLiteral(
            capitalizedEnvironment,
        ),
        "sumup.merchant.country" to userDetailsProvider.businessCountryCode.observabilityStringValueOrEmpty(),
    )
}
