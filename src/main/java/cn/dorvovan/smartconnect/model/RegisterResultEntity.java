/*
 * Carries an integer result code and a transaction identifier between Android components as a
 * Parcelable. writeToParcel writes the int and then the string, and the Parcel constructor reads
 * them back in that same order, so the two must always change together.
 */
package cn.dorvovan.smartconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterResultEntity implements Parcelable {

    /**
     * Lets the Android framework rebuild instances from a Parcel through the protected
     * constructor, and size typed arrays.
     */
    public static final Creator<RegisterResultEntity> CREATOR = new Creator<RegisterResultEntity>() {
        @Override
        public RegisterResultEntity createFromParcel(Parcel in) {
            return new RegisterResultEntity(in);
        }

        @Override
        public RegisterResultEntity[] newArray(int size) {
            return new RegisterResultEntity[size];
        }
    };

    int resultCode;
    String transactionId;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public RegisterResultEntity(){

    }
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        dest.writeString(transactionId);
        }

    public void readFromParcel(Parcel in) {

    }

    protected RegisterResultEntity(Parcel in) {
        resultCode = in.readInt();
        transactionId = in.readString();
    }
}
