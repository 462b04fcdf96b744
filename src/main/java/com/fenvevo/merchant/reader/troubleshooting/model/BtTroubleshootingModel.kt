package com.fenvevo.merchant.reader.troubleshooting.model

import javax.inject.Inject
import javax.inject.Singleton

/** The Bluetooth troubleshooting state shared by its screens; one per reader graph. */
@Singleton
class BtTroubleshootingModel @Inject constructor()
