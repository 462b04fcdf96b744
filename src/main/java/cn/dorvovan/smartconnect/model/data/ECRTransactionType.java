/*
 * Integer codes naming which kind of ECR request to run.
 */
package cn.dorvovan.smartconnect.model.data;

public class ECRTransactionType {
    public static final int TRANS_TYPE_SALE = 1;//销售交易
    public static final int TRANS_TYPE_VOID = 2;//撤销交易
    public static final int TRANS_TYPE_REFUND = 3;//退款交易
    public static final int TRANS_TYPE_SETTLEMENT = 4;//结算交易
    /**
     * Setup requests start at 10, apart from the payment types 1 to 4.
     */
    public static final int TRANS_TYPE_SETUP_PAGE = 10;//系统设置
    public static final int TRANS_TYPE_SETUP_PARAMS = 11;//参数设置
}
