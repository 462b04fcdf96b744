package com.fenvevo.base.common.config

/** The signed-in merchant's details that features and analytics read. */
interface UserDetailsProvider {
    val businessCategoryCode: String?
    val businessCountryCode: String?
    val businessName: String?
    val currencyCode: String?
    val firstName: String?
    val landline: String?
    val lastName: String?
    val merchantCode: String?
    val merchantEmail: String?
    val mobilePhone: String?
    val pricesIncludeTaxes: Boolean
    val serverSettingIncludingVat: Boolean
    val surchargingRate: String?
    val userId: String?
    val isCashManagementEnabled: Boolean
    val isCashPaymentEnabled: Boolean
    val isDashboardSignUpComplete: Boolean
    val isSubAccount: Boolean
    val isSurchargingEnabled: Boolean
}
