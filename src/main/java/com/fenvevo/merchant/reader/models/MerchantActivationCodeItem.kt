/*
 * Holds a title, an optional subtitle and an integer icon as one immutable value.
 */
package com.fenvevo.merchant.reader.models

data class MerchantActivationCodeItem(
    val title: String,
    val subtitle: String?,
    val icon: Int
)
