/*
 * Carries a transaction result between processes. writeToParcel writes the result, the transaction
 * id and the response message into a Parcel in that order, and readFromParcel, reached through the
 * CREATOR and the Parcel constructor, reads them back in the same order. The two methods must
 * change together, because the Parcel holds values by position only.
 */
package cn.dorvovan.smartconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * First-version result of a transaction, passed between processes as a Parcel. result 0 means
 * success.
 */
public class TransactionResultEntity implements Parcelable {

    /**
     * The framework rebuilds entities through this CREATOR, and newArray returns an array of
     * nulls.
     */
    public static final Creator<TransactionResultEntity> CREATOR = new Creator<TransactionResultEntity>() {
        @Override
        public TransactionResultEntity createFromParcel(Parcel in) {
            return new TransactionResultEntity(in);
        }

        @Override
        public TransactionResultEntity[] newArray(int size) {
            return new TransactionResultEntity[size];
        }
    };

    int result;
    String transactionID;
    String responseMessage;

    public TransactionResultEntity() {
    }

    protected TransactionResultEntity(Parcel in) {
        readFromParcel(in);
    }

    /** Reads the fields in the order writeToParcel writes them (an entity written back by the other side). */
    public void readFromParcel(Parcel in) {
        // All three fields are overwritten, so calling this on an existing entity replaces its
        // earlier values.
        result = in.readInt();
        transactionID = in.readString();
        responseMessage = in.readString();
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored, and a null string is written and read back as null.
        dest.writeInt(result);
        dest.writeString(transactionID);
        dest.writeString(responseMessage);
    }
}
