package com.fenvevo.base.common.affiliate

/** The affiliate (integrating app) the library runs for; the host library implements it. */
interface AffiliateHelper
