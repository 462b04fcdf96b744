/*
 * Builds the reader list from a string-array resource whose id comes from a country-based use
 * case, and passes the user's choice back as a one-shot Event. Each array entry must be the exact
 * name of a Reader.Type constant. Events go out through postValue, so observers get them on the
 * main thread.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui

import android.content.res.Resources
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenvevo.base.common.util.Event
import com.fenvevo.merchant.reader.R
import com.fenvevo.merchant.reader.models.Reader
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootedReader
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootingCaller
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetTroubleshootedReaderArrayByCountryUseCase
import javax.inject.Inject

class ReaderSelectionViewModel @Inject constructor(
    private val getTroubleshootedReaderArrayByCountryUseCase: GetTroubleshootedReaderArrayByCountryUseCase
) : ViewModel() {

    private val _troubleshootedReader = MutableLiveData<Event<TroubleshootedReader>>()
    val troubleshootedReader: LiveData<Event<TroubleshootedReader>> = _troubleshootedReader

    /**
     * Reader.Type.valueOf throws IllegalArgumentException for any entry that is not an exact
     * constant name; an empty array yields an empty list.
     */
    fun getReaderList(resources: Resources) =
        resources.getStringArray(getTroubleshootedReaderArrayByCountryUseCase()).map {
            Reader.Type.valueOf(it)
        }

    class Factory(
        private val getTroubleshootedReaderArrayByCountryUseCase: GetTroubleshootedReaderArrayByCountryUseCase
    ) : ViewModelProvider.Factory {
        /**
         * modelClass is ignored, so this factory suits only ReaderSelectionViewModel; the
         * unchecked cast would fail for any other class.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ReaderSelectionViewModel(
                getTroubleshootedReaderArrayByCountryUseCase
            ) as T
        }
    }

    /**
     * Only the ONBOARDING caller gets its own title; every other caller shares the generic one.
     */
    @StringRes
    fun getTitle(troubleshootingCaller: TroubleshootingCaller) =
        if (troubleshootingCaller == TroubleshootingCaller.ONBOARDING) {
            R.string.sumup_bt_troubleshooting_reader_selection_onboarding_title
        } else {
            R.string.sumup_bt_troubleshooting_reader_selection_title
        }

    /**
     * With postValue, two selections posted before the main thread runs deliver only the last one.
     */
    fun onReaderSelected(readerSelected: Reader.Type) =
        _troubleshootedReader.postValue(Event(TroubleshootedReader(readerSelected)))
}
