/*
 * Defines the known feature flags by name, each with an optional default that may depend on
 * ConfigProvider properties read once, when the instance is built. The two lists, featureFlags and
 * registerFeatureFlags, are merged into allFeatureFlags, and isFeatureEnabledByDefault looks up a
 * name in that merged list. FeatureFlagPreferenceManager goes through featureFlags when it resets
 * stored overrides, so these names also serve as the SharedPreferences keys.
 */
package com.fenvevo.base.common.featureflag

import com.fenvevo.base.common.config.ConfigProvider

import javax.inject.Inject

/**
 * The defaults taken from ConfigProvider are evaluated while this instance is built, so later
 * changes to those properties do not change the lists.
 */
class FeatureFlagProvider @Inject constructor(
    configProvider: ConfigProvider
) {

        /**
         * List of the feature flags that are setup in [FeatureFlagPreferenceManager]
         */
    val featureFlags = listOf(
        FeatureFlag("Replace URL Directive", DefaultConfig(false)),
        FeatureFlag("Bypass SSL Check"),
        FeatureFlag("SumUp Bank", DefaultConfig(true)),
        FeatureFlag("Test push notifications", DefaultConfig(configProvider.isTestingBuild)),
        FeatureFlag("Unified Mode"),
        FeatureFlag("Item Catalog Null Taxes", DefaultConfig(configProvider.isTestingBuild)),
        FeatureFlag("Inbox Messages"),
        FeatureFlag("Units of measure"),
        FeatureFlag("Force transactions history"),
        FeatureFlag("Force sales receipts"),
        FeatureFlag("Skip writing sales"),
        FeatureFlag("Use Sales Gateway Checkout API"),
        FeatureFlag(
            "Support Callback On"
        ),
        FeatureFlag(
            "Chatbot AXP connection"
        ),
        FeatureFlag(
            "Support MIAW Chat On"
        ),
        FeatureFlag(
            "Support Chat Prod Testing On"
        ),
        FeatureFlag(
            "Support Smart Chat On"
        ),
        FeatureFlag(
            "Dashboard Cookie Authentication"
        ),
        FeatureFlag("Enable Leak Canary", DefaultConfig(configProvider.isDev0)),
        FeatureFlag("Cart-level Discount"),
        FeatureFlag("Item-level Discount"),
        FeatureFlag("Earning Report", DefaultConfig(configProvider.isTestingBuild)),
        FeatureFlag("Mobile Top-Up V2", DefaultConfig(configProvider.isTestingBuild)),
        FeatureFlag("Public Business Profile Links", DefaultConfig(true)),
        FeatureFlag("Public Business Profile Deals", DefaultConfig(configProvider.isTestingBuild)),
        FeatureFlag("Solo over USB", DefaultConfig(configProvider.isTestingBuild || configProvider.isSdk)),
        FeatureFlag("Solo Plug and Play", DefaultConfig(configProvider.isTestingBuild)),
        FeatureFlag("Australia Surcharging", DefaultConfig(false)),
        FeatureFlag("Core Catalog Kmp", DefaultConfig(false)),
        FeatureFlag("Core Catalog Kmp Logging", DefaultConfig(false)),
        FeatureFlag("Home Screen V2", DefaultConfig(false)),
        FeatureFlag("HomeScreen Sales Widget", DefaultConfig(false)),
        FeatureFlag("Itemised Refunds", DefaultConfig(false)),
        FeatureFlag(
            "Experimental Image Loading on Item Catalog (using Glide)",
            DefaultConfig(configProvider.isTestingBuild)
        ),
        FeatureFlag("Payouts Home Tab", DefaultConfig(configProvider.isTestingBuild)),
        FeatureFlag("Use OMS", DefaultConfig(false)),
        FeatureFlag("Payouts Overview", DefaultConfig(configProvider.isTestingBuild)),
        FeatureFlag("Insights", DefaultConfig(false)),
        FeatureFlag("Live Cart on SOLO", DefaultConfig(configProvider.isTestingBuild)),
        FeatureFlag("Use Multi Open Orders", DefaultConfig(false)),
        FeatureFlag("MFA In-App PIN", DefaultConfig(configProvider.isTestingBuild)),
        FeatureFlag("Login and Security settings", DefaultConfig(false)),
        FeatureFlag("Promotion Test Mode", DefaultConfig(false)),
        FeatureFlag("New TxResult Screens", DefaultConfig(false)),
        FeatureFlag("feature sub balance flow", DefaultConfig(configProvider.isTestingBuild)),
        FeatureFlag("Enable Cash Management"),
        FeatureFlag("OMS Shopping CART", DefaultConfig(false)),
        FeatureFlag("Low Inventory Alert", DefaultConfig(configProvider.isTestingBuild)),
        FeatureFlag("Enable Bank Suba", DefaultConfig(false)),
        FeatureFlag("Payouts Home Screen Widget", DefaultConfig(false))
    )

    /**
     * These flags are kept apart from featureFlags, so resetToDefaultFeatureFlags does not clear
     * them, but their defaults are still found through allFeatureFlags. None of the three has a
     * DefaultConfig, so each defaults to false.
     */
    val registerFeatureFlags = listOf(
        FeatureFlag("Home Screen"),
        FeatureFlag("Enable Fiscal Printer Usage"),
        FeatureFlag("Enable bypassing Fiscal Printer disconnected blockers")
    )

    /**
     * This list is built once. If a name appeared in both lists, find would return the
     * featureFlags entry, because that list comes first.
     */
    private val allFeatureFlags = featureFlags + registerFeatureFlags

    /**
     * A null defaultConfig makes isFeatureEnabledByDefault return false, the same result as
     * DefaultConfig(false).
     */
    data class FeatureFlag(
        val featureName: String,
        val defaultConfig: DefaultConfig? = null
    )

    /**
     * Holds the computed default. For example, "Solo over USB" uses configProvider.isTestingBuild
     * || configProvider.isSdk, so it is true when either property is true.
     */
    data class DefaultConfig(
        val enablingCondition: Boolean
    )

    /**
     * Names must match exactly, including case. An unknown name, a flag with no defaultConfig, or
     * an enablingCondition of false all give false. For example, "SumUp Bank" gives true and
     * "Unified Mode" gives false.
     */
    fun isFeatureEnabledByDefault(featureName: String): Boolean {
        return allFeatureFlags
            .find { it.featureName == featureName }?.defaultConfig?.enablingCondition ?: false
    }
}
