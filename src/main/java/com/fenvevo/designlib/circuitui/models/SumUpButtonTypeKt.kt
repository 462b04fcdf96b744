package com.fenvevo.designlib.circuitui.models

/** The button type of an XML attribute index, in the enum's order; PRIMARY for any other index. */
fun Int.getButtonTypeFromIndex(): SumUpButtonType =
    SumUpButtonType.values().getOrElse(this) { SumUpButtonType.PRIMARY }
