package com.fenvevo.merchant.reader.models;

import androidx.annotation.Nullable;

import com.fenvevo.merchant.reader.util.ReaderOSUtils;

import javax.inject.Inject;

/** The app that started a payment through the reader API (the affiliate), if any. */
public class AffiliateModel {

    @Nullable
    private String mAffiliateKey;

    @Inject
    public AffiliateModel(ReaderOSUtils readerOSUtils) {
    }

    @Nullable
    public String getAffiliateKey() {
        return mAffiliateKey;
    }

    public void setAffiliateKey(@Nullable String affiliateKey) {
        mAffiliateKey = affiliateKey;
    }

    /** Forgets the affiliate, as on logout. */
    public void reset() {
        mAffiliateKey = null;
    }
}
