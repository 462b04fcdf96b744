/*
 * Declares the callbacks through which a card reader reports back. They cover the lifecycle
 * (started, ready, stopped), command results such as echo, card status, file preparation and
 * loading, protected mode and tip entry, and error paths. Most callbacks carry the
 * CardReaderDevice that raised the event. onTipResponseReceived and onDeviceInfoError do not, and
 * the latter names its source only by ConnectionMode.
 */
package com.fenvevo.reader.core.Devices;

import com.fenvevo.reader.core.model.ConnectionMode;
import com.fenvevo.reader.core.model.ReaderError;
import com.fenvevo.reader.core.model.ReaderResponse;
import com.fenvevo.reader.core.pinplus.model.CardReaderParseErrorException;
import com.fenvevo.reader.core.pinplus.model.EnterTipResponse;

import java.util.List;

public interface CardReaderListener {
	void onTipResponseReceived(EnterTipResponse rsp);

	void onWaitingForCardResultPinPlus(CardReaderDevice device, ReaderResponse rsp);

	void onReady(CardReaderDevice device);

	void onEchoResult(CardReaderDevice device, ReaderResponse rsp);

	void onPrepareFileLoadResult(CardReaderDevice device);

	void onLoadFileResult(CardReaderDevice device);

	void onEnteredProtectedMode(CardReaderDevice device, ReaderResponse rsp);

	void onCardStatusResult(CardReaderDevice device, ReaderResponse rsp);

	void onProcessedMessage(CardReaderDevice device, List<ReaderResponse> responseList);

	/**
	 * A handler receives the collected responses together with the error, so it can inspect what
	 * the reader sent before the failure.
	 */
	void onError(CardReaderDevice device, List<ReaderResponse> responseList, ReaderError error);

	void onDeviceInfoReceived(CardReaderDevice device);

	void onStarted(CardReaderDevice device);

	void onStopped(CardReaderDevice device);

	void onDeviceInfoError(CardReaderParseErrorException e, ConnectionMode connectionMode);

	void onDisplayTextPleaseWait(CardReaderDevice device);
}
