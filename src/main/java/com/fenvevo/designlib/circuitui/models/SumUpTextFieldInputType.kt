package com.fenvevo.designlib.circuitui.models

/**
 * The available input types for the [SumUpTextField].
 */
enum class SumUpTextFieldInputType {
    /**
     * Plain enum with no XML index mapping declared here.
     */
    TEXT,
    PASSWORD,
    EMAIL,
    PHONE,
    NUMBER,
    NUMBER_DECIMAL,
}
