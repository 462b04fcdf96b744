/*
 * Carries one reader-core observability log event: a message plus a string-to-string tag map, both
 * fixed at construction. It also holds string constants for a Bluetooth-cycle message and its tag
 * keys and values.
 */
package com.fenvevo.reader.core.model;

import java.util.Map;

public class ObservabilityReaderCoreLogEvent {
	public static final String MESSAGE_BT_CYCLE = "BtCycle";
	public static final String LOG_BT_CYCLE = "bt_cycle";
	public static final String LOG_BT_STATUS = "bt_status";
	public static final String LOG_SUCCESS = "success";
	public static final String LOG_VALUE_TRUE = "true";
	public static final String LOG_VALUE_FALSE = "false";

	private final String mMessage;
	private final Map<String, String> mTags;

	public ObservabilityReaderCoreLogEvent(String message, Map<String, String> tags) {
		mMessage = message;
		mTags = tags;
	}

	public String getMessage() {
		return mMessage;
	}

	public Map<String, String> getTags() {
		return mTags;
	}
}
