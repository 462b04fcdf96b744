package com.fenvevo.merchant.reader.api

import com.fenvevo.base.common.affiliate.AffiliateHelper
import com.fenvevo.base.common.config.ConfigProvider
import com.fenvevo.merchant.reader.models.AffiliateModel
import javax.inject.Inject

/** The reader library's affiliate: the integrating app described by its configuration and affiliate model. */
class ReaderAffiliateHelper @Inject constructor(
    val configProvider: ConfigProvider,
    val affiliateModel: AffiliateModel,
) : AffiliateHelper
