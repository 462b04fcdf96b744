package com.fenvevo.merchant.reader.models;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.fenvevo.merchant.reader.util.ReaderOSUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The app that started a payment through the reader API (the affiliate), if any. */
@Singleton
public class AffiliateModel {

    /** The extras of the host's API intent that the reader reads. */
    public static final String EXTRA_AFFILIATE_KEY = "affiliate_key";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";

    @Nullable
    private String mAffiliateKey;

    @Nullable
    private String mAccessToken;

    @Inject
    public AffiliateModel(ReaderOSUtils readerOSUtils) {
    }

    @Nullable
    public String getAffiliateKey() {
        return mAffiliateKey;
    }

    /**
     * Leaves the access token as it is; reset clears both.
     */
    public void setAffiliateKey(@Nullable String affiliateKey) {
        mAffiliateKey = affiliateKey;
    }

    /** Forgets the affiliate, as on logout. */
    public void reset() {
        mAffiliateKey = null;
        mAccessToken = null;
    }

    /** What the host app's API intent says: its affiliate key and the merchant's access token. */
    public class APIInformation {

        /** Takes the affiliate key and the access token from the host's intent. */
        public void init(Intent intent) {
            // APIInformation is an inner class, so this writes the enclosing model's fields. An
            // extra the intent lacks becomes null, and the key then reaches every request through
            // jsonEnvelope.
            mAffiliateKey = intent.getStringExtra(EXTRA_AFFILIATE_KEY);
            mAccessToken = intent.getStringExtra(EXTRA_ACCESS_TOKEN);
        }

        public String getAccessToken() {
            return mAccessToken;
        }
    }
}
