package com.fenvevo.merchant.reader.helpers

import com.fenvevo.base.common.environment.EnvironmentHandler
import javax.inject.Inject
import javax.inject.Singleton

/** Resolves the reader's server endpoints for the environment in use; one per reader graph. */
@Singleton
class EndpointResolver @Inject constructor(
    private val mergedCheckoutFeatureFlag: MergedCheckoutFeatureFlag,
    private val environmentHandler: EnvironmentHandler,
)
