package com.fenvevo.merchant.reader.tracking.stub

import com.fenvevo.analyticskit.NoopRemoteConfig
import javax.inject.Inject

/** The SDK's remote configuration: analyticskit's no-op configuration, which answers the defaults. */
class RemoteConfigurationStub @Inject constructor() : NoopRemoteConfig()
