/*
 * Declares a fixed set of message ids, all built with group COUNT, and exposes them through the
 * BundleOutput companion's getAll and getCount. The companion registers itself with MessageIdUtil
 * when it is first initialized.
 */
package io.renbeza.client.meta.codec

import io.renbeza.client.meta.messaging.MessageId

interface StatusCodes {

	companion object Defaults : BundleOutput {

		// constants

		const val COUNT = 10

		// values

		val FIRST_RANGE = ResponseCodes2.code100.copy(group = COUNT)
		val SECOND_RANGE = ResponseCodes2.code110.copy(group = COUNT)
		val THIRD_RANGE = ResponseCodes2.code150.copy(group = COUNT)
		val FOURTH_RANGE = ResponseCodes2.code200.copy(group = COUNT)

		val CODE_500 = MessageId(500, COUNT)

		val CODE_1000 = MessageId(1_000, COUNT)
		val CODE_2000 = MessageId(2_000, COUNT)
		val CODE_2100 = MessageId(2_100, COUNT)
		val CODE_3000 = MessageId(3_000, COUNT)
		val CODE_4000 = MessageId(4_000, COUNT)
		val CODE_8000 = MessageId(8_000, COUNT)

		val CODE_10000 = MessageId(10_000, COUNT)
		val CODE_10010 = MessageId(10_010, COUNT)
		val CODE_10100 = MessageId(10_100, COUNT)
		val CODE_10200 = MessageId(10_200, COUNT)

		/**
		 * The set has fifteen entries, the same number passed to register.
		 */
		val ALL = setOf(
				CODE_1000,
				CODE_2000,
				CODE_2100,
				CODE_3000,
				CODE_4000,
				CODE_8000,
				CODE_500,
				CODE_10000,
				CODE_10010,
				CODE_10100,
				CODE_10200,
				FIRST_RANGE,
				SECOND_RANGE,
				THIRD_RANGE,
				FOURTH_RANGE,
		)

		/**
		 * Initializers run in textual order, so ALL is already assigned when register receives
		 * this; moving the block above ALL would expose it unset.
		 */
		init {
			MessageIdUtil.register(this, 15)
		}

		// functions

		override fun getAll(): Set<MessageId> {
			return ALL
		}

		override fun getCount(): Int {
			return COUNT
		}

	}

}
