package com.fenvevo.base.common.ui

import androidx.appcompat.app.AppCompatActivity

/** The base of the library's activities. */
open class SumUpBaseActivity : AppCompatActivity()
