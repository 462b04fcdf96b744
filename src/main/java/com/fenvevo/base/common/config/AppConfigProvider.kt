/*
 * Implements ConfigProvider by copying each value out of BuildConfiguration once at construction;
 * the flavor and register flags come from the interface's defaults, derived from applicationId.
 */
package com.fenvevo.base.common.config

import javax.inject.Inject

class AppConfigProvider @Inject constructor(
    buildConfiguration: BuildConfiguration,
) : ConfigProvider {

    override val applicationId: String = buildConfiguration.applicationId
    override val isInternalBuild: Boolean = buildConfiguration.isInternalBuild
    override val areEnvironmentChangesAllowed: Boolean =
        buildConfiguration.areEnvironmentChangesAllowed
    /**
     * This is the only mutable setting, and it starts false until callers update it.
     */
    override var isAppInBackground: Boolean = false
    override val defaultEnvironment: String = buildConfiguration.defaultEnvironment
    override val isSdk: Boolean = buildConfiguration.isSdk
    override val areAppCenterUpdatesEnabled: Boolean = buildConfiguration.areAppCenterUpdatesEnabled
}
