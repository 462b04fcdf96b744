/*
 * Adapts IdentityModel to the UserDetailsProvider interface. Business category, country, name,
 * currency and merchant code are read live from the model on each access. Every other property
 * does two things on each read: it sends a debug message to the crash tracker and returns a fixed
 * default, which is null for optional strings, an empty string for required strings and false for
 * flags. A caller that reads these properties often therefore produces one tracker entry per read.
 */
package com.fenvevo.merchant.reader.identitylib.helpers

import com.fenvevo.android.logging.Log
import com.fenvevo.base.common.config.UserDetailsProvider
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel

class IdentityModelUserDetailsProvider(private val identityModel: IdentityModel) : UserDetailsProvider {

    override val businessCategoryCode: String
        get() = identityModel.businessCategoryCode

    override val businessCountryCode: String
        get() = identityModel.businessCountryCode

    override val businessName: String
        get() = identityModel.businessName

    /**
     * Currency comes from the model's server currency code, not a locally chosen one.
     */
    override val currencyCode: String
        get() = identityModel.serverCurrencyCode

    /**
     * Defaults returned below: nullable fields give null, non-null strings give "", and booleans
     * give false. Each read also logs a message.
     */
    override val firstName: String?
        get() {
            Log.dAndCrashTracker("firstName not implemented in SDK!")
            return null
        }

    override val landline: String?
        get() {
            Log.dAndCrashTracker("landline not implemented in SDK!")
            return null
        }

    override val lastName: String?
        get() {
            Log.dAndCrashTracker("lastName not implemented in SDK!")
            return null
        }

    override val merchantCode: String
        get() = identityModel.merchantCode

    /**
     * The type is non-null, so an empty string is returned instead of null. Callers cannot tell
     * this value apart from a real empty address.
     */
    override val merchantEmail: String
        get() {
            Log.dAndCrashTracker("merchantEmail not implemented in SDK!")
            return ""
        }

    override val mobilePhone: String?
        get() {
            Log.dAndCrashTracker("mobilePhone not implemented in SDK!")
            return null
        }

    /**
     * Returning false means consumers treat prices as tax-exclusive, and surcharging, cash and
     * sub-account features as off.
     */
    override val pricesIncludeTaxes: Boolean
        get() {
            Log.dAndCrashTracker("pricesIncludeTaxes not implemented in SDK!")
            return false
        }

    override val serverSettingIncludingVat: Boolean
        get() {
            Log.dAndCrashTracker("serverSettingIncludingVat not implemented in SDK!")
            return false
        }

    override val surchargingRate: String
        get() {
            Log.dAndCrashTracker("surchargingRate not implemented in SDK!")
            return ""
        }

    /**
     * An empty user id is returned rather than null, so code that keys data by user id should
     * check for emptiness.
     */
    override val userId: String
        get() {
            Log.dAndCrashTracker("userId not implemented in SDK!")
            return ""
        }

    override val isCashManagementEnabled: Boolean
        get() {
            Log.dAndCrashTracker("isCashManagementEnabled not implemented in SDK!")
            return false
        }

    override val isCashPaymentEnabled: Boolean
        get() {
            Log.dAndCrashTracker("isCashPaymentEnabled not implemented in SDK!")
            return false
        }

    override val isDashboardSignUpComplete: Boolean
        get() {
            Log.dAndCrashTracker("isDashboardSignUpComplete not implemented in SDK!")
            return false
        }

    override val isSubAccount: Boolean
        get() {
            Log.dAndCrashTracker("isSubAccount not implemented in SDK!")
            return false
        }

    override val isSurchargingEnabled: Boolean
        get() {
            Log.dAndCrashTracker("isSurchargingEnabled not implemented in SDK!")
            return false
        }
}
