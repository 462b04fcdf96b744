/*
 * Gson model of one feature flag's JSON. The opt-out and opt-in lists hold serial numbers,
 * countries or merchant codes. Missing keys keep the empty-list or false defaults.
 */
package com.fenvevo.merchant.reader.identitylib.models

import com.google.gson.annotations.SerializedName

data class RegisterRemoteConfigDto(
    @SerializedName("opt_out_register_serial_numbers")
    val optOutRegisterSerialNumbers: List<String> = emptyList(),
    @SerializedName("opt_in_register_serial_numbers")
    val optInRegisterSerialNumbers: List<String> = emptyList(),
    @SerializedName("opt_in_countries")
    val optInCountries: List<String> = emptyList(),
    @SerializedName("opt_out_countries")
    val optOutCountries: List<String> = emptyList(),
    @SerializedName("opt_in_merchant_codes")
    val optInMerchantCodes: List<String> = emptyList(),
    @SerializedName("opt_out_merchant_codes")
    val optOutMerchantCodes: List<String> = emptyList(),
    @SerializedName("default")
    val default: Boolean = false
)
