/*
 * Holds a merchant's name and address as two optional strings, which InquireResultEntity writes to
 * its Parcel and rebuilds from it.
 */
package cn.dorvovan.smartconnect.model;

/**
 * The merchant as the payment app reports it with a result.
 */
public class MerchantInfoEntity {
    private String merchantName;
    private String merchantAddress;

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantAddress() {
        return merchantAddress;
    }

    public void setMerchantAddress(String merchantAddress) {
        this.merchantAddress = merchantAddress;
    }

    @Override
    public String toString() {
        // Null values are printed as the word null.
        return "MerchantInfoEntity{merchantName=" + merchantName + ", merchantAddress=" + merchantAddress + "}";
    }
}
