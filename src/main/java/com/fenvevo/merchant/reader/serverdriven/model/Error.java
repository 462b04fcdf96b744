package com.fenvevo.merchant.reader.serverdriven.model;

import androidx.annotation.Nullable;

/** The error object of a back-end answer: {"code": n, "message": "..."}. */
public class Error {

    /**
     * The code is boxed so that an answer without a code reads as null rather than 0.
     */
    @Nullable
    private Integer mCode;

    @Nullable
    private String mMessage;

    @Nullable
    public Integer getCode() {
        return mCode;
    }

    @Nullable
    public String getMessage() {
        return mMessage;
    }
}
