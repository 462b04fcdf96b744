package cn.dorvovan.smartconnect.model;

/**
 * Answer of a second-version register call, read from JSON: the id of the registered transaction.
 */
public class RegisterResultV2Entity {
    private String transactionId;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
