/*
 * Receives a SoloPrinterResult, Success or Error, through a single callback.
 */
package com.fenvevo.reader.core.Devices

import com.fenvevo.reader.core.pinplus.model.SoloPrinterResult

public interface SoloPrinterResponseListener {
    public fun onSoloPrinterResult(soloPrinterResult: SoloPrinterResult)
}
