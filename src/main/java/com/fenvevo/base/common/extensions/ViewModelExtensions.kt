package com.fenvevo.base.common.extensions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Launching a coroutine within the viewModelScope.
 *
 * @param block suspend function to launch within the viewModeScope
 *
 */
fun <T : ViewModel> T.launch(
    block: suspend T.() -> Unit
) {
    // The block runs with this ViewModel as receiver and is cancelled when the ViewModel is
    // cleared.
    viewModelScope.launch {
        block()
    }
}
