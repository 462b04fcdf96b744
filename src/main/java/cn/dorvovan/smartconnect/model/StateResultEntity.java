package cn.dorvovan.smartconnect.model;

/**
 * Answer of a state request, read from JSON: the state of the transaction as a number of
 * data.ECRTransactionState.
 */
public class StateResultEntity {
    private String transactionId;
    private int state;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
