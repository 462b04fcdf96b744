package com.fenvevo.base.common.util

import java.util.Locale
import javax.inject.Inject

/** The device's current locale. */
class LocaleUtils @Inject constructor() {

    fun currentLocale(): Locale = Locale.getDefault()

    companion object {
        @JvmStatic
        fun getLocaleLanguageCode(): String = Locale.getDefault().language

        @JvmStatic
        fun getLocaleCountryCode(): String = Locale.getDefault().country
    }
}
