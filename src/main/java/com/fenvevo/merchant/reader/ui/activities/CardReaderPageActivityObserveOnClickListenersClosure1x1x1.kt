package com.fenvevo.merchant.reader.ui.activities

// Refreshes the view model whatever the outcome of the settings update.
internal class CardReaderPageActivityObserveOnClickListenersClosure1x1x1(
    private val activity: CardReaderPageActivity
) :
    (Result<Unit>) -> Unit {
    /**
     * Both branches do the same refresh, so a failed update still redraws the page from the
     * model's current state.
     */
    override fun invoke(response: Result<Unit>) = response.fold({
        activity.viewModel.handleReaderSettingsReceived()
    }, {
        activity.viewModel.handleReaderSettingsReceived()
    })
}
