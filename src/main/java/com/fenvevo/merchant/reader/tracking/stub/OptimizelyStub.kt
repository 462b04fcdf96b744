/*
 * Implements the Optimizely interface as an injectable no-op that keeps no state. Setters,
 * tracking and lifecycle calls return without effect. Queries give fixed answers: boolean lookups
 * give false, numeric and string lookups give null, and isInitialized and isEnabled give false.
 * Because nothing is stored, calls may arrive in any order and repeated calls never change a
 * result.
 */
package com.fenvevo.merchant.reader.tracking.stub

import android.os.Bundle

import com.fenvevo.optimizely.Optimizely

import javax.inject.Inject

class OptimizelyStub @Inject constructor() : Optimizely {
    /**
     * Always false, because no configuration is ever fetched or applied here.
     */
    override val isInitialized: Boolean
        get() = false

    override fun setCurrentScreen(screenName: String) {
    }

    override fun setCurrentScreen(screenName: String, bundle: Bundle?) {
    }

    override fun setUserAttributes(userAttributes: Map<String, Any>) {
    }

    override fun clearUserAttributes() {
    }

    /**
     * Resolves to false for every identifier, the same as the cached variant below, since no
     * values are ever loaded.
     */
    override fun boolForIdentifier(identifier: String): Boolean {
        return false
    }

    /**
     * Every nullable lookup, cached or not, returns null for any identifier to mean that no value
     * is available.
     */
    override fun longForIdentifier(identifier: String): Long? {
        return null
    }

    override fun doubleForIdentifier(identifier: String): Double? {
        return null
    }

    override fun stringForIdentifier(identifier: String): String? {
        return null
    }

    override fun cachedBoolForIdentifier(identifier: String): Boolean {
        return false
    }

    /**
     * The handler is dropped without being invoked, so subscribers never get update callbacks.
     */
    override fun subscribeToConfigUpdates(key: String, handler: () -> Unit) {
    }

    override fun unsubscribeFromConfigUpdates(key: String) {
    }

    override fun cachedLongForIdentifier(identifier: String): Long? {
        return null
    }

    override fun cachedDoubleForIdentifier(identifier: String): Double? {
        return null
    }

    override fun cachedStringForIdentifier(identifier: String): String? {
        return null
    }

    override fun clearCache() {
    }

    /**
     * minimumInterval is ignored and nothing is fetched, so the lookups above keep returning their
     * fixed results.
     */
    override fun fetch(minimumInterval: Long) {
    }

    override fun flush() {
    }

    override fun setUserID(userId: String?) {
    }

    override fun setUserAttribute(key: String, value: Any) {
    }

    override val userId: String
        get() = ""

    override fun trackEvent(eventName: String, params: Bundle?) {
    }

    override fun setSuperProperties(properties: Bundle) {
    }

    override fun setUserProperty(name: String, value: String?) {
    }

    override fun setUserProperties(properties: Bundle) {
    }

    override fun setEnabled(enabled: Boolean) {
    }

    /**
     * Reports false regardless of any earlier setEnabled call, because the flag passed there is
     * not kept.
     */
    override fun isEnabled(): Boolean {
        return false
    }
}
