/*
 * Integer lifecycle states of an ECR transaction, from created and started through in progress to
 * completed, cancelled or one of two error states.
 */
package cn.dorvovan.smartconnect.model.data;

public class ECRTransactionState {
    public static final int TRANS_STATE_CREATED = 1;
    public static final int TRANS_STATE_IN_STARED = 2;
    public static final int TRANS_STATE_IN_INIT_ERROR = 3;
    public static final int TRANS_STATE_IN_PROGRESS = 5;
    public static final int TRANS_STATE_COMPLETED = 6;
    public static final int TRANS_STATE_CANCELLED = 7;
    public static final int TRANS_STATE_ERROR = 8;
}
