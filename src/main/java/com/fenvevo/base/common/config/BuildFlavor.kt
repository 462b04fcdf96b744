/*
 * Closed set of build flavors that ConfigProvider derives from applicationId.
 */
package com.fenvevo.base.common.config

sealed class BuildFlavor {
    object Dev0 : BuildFlavor()
    object Dodo : BuildFlavor()
    object Kiwi : BuildFlavor()
    object Unknown : BuildFlavor()
}
