package com.fenvevo.optimizely

/**
 * Common interface which combines analytics and remote config interfaces plus some extra methods.
 */
public interface Optimizely : OptimizelyRemoteConfig, OptimizelyAnalytics {
    /**
     * Identifier of the user the experiments and analytics are evaluated for.
     */
    public val userId: String
    public val isInitialized: Boolean

    public fun clearUserAttributes()
    public fun setUserAttributes(userAttributes: Map<String, Any>)
    public fun setUserAttribute(key: String, value: Any)
    /**
     * Registers a handler under a key, so unsubscribeFromConfigUpdates can remove it.
     */
    public fun subscribeToConfigUpdates(key: String, handler: () -> Unit)
    public fun unsubscribeFromConfigUpdates(key: String)
}
