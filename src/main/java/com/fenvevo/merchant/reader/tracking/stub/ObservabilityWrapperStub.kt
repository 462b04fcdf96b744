package com.fenvevo.merchant.reader.tracking.stub

import com.fenvevo.base.analytics.observability.ObservabilityWrapper
import javax.inject.Inject

/** The SDK sets up no observability library: init does nothing. */
class ObservabilityWrapperStub @Inject constructor() : ObservabilityWrapper {
    /**
     * Nothing to set up, so calling it again has no effect.
     */
    override fun init() = Unit
}
