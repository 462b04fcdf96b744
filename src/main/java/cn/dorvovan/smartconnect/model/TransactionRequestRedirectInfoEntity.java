package cn.dorvovan.smartconnect.model;

/**
 * Where the payment app returns after a transaction: package and class of the caller.
 */
public class TransactionRequestRedirectInfoEntity {
    private String packageName;
    private String clazz;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClazz() {
        return clazz;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }
}
