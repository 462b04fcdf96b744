package com.fenvevo.designlib.circuitui.models

/** The input type of an XML attribute index, in the enum's order; TEXT for any other index. */
internal fun getSumUpTextFieldInputTypeFromIndex(index: Int): SumUpTextFieldInputType =
    SumUpTextFieldInputType.values().getOrElse(index) { SumUpTextFieldInputType.TEXT }
