package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.switchmaterial.SwitchMaterial

/**
 * The toggle switch component that allows the user to choose between two mutually exclusive options.
 */
class SumUpToggle @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwitchMaterial(context, attrs)
