/*
 * ViewModel exposing status and error as read-only LiveData, written through posting setters.
 */
package at.solsavio.livedatas;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import at.solsavio.enums.enumTCPStatus;

public class TCPData extends ViewModel {

    private final MutableLiveData<enumTCPStatus> tcpstatus;
    private final MutableLiveData<String> tcperror;

    public TCPData() {
        this.tcpstatus = new MutableLiveData<>();
        this.tcperror = new MutableLiveData<>();
        // setValue needs the main thread, so construct there; status starts at STOPED and the
        // error is unset.
        this.tcpstatus.setValue(enumTCPStatus.STOPED);
    }

    public LiveData<enumTCPStatus> getTCPStatus() {
        return tcpstatus;
    }

    public LiveData<String> getTCPError() {
        return tcperror;
    }

    /**
     * Posts from any thread; several posts before dispatch collapse to the last value.
     */
    public void setTCPStatus(enumTCPStatus val) {
        tcpstatus.postValue(val);
    }

    public void setTCPError(String error) {
        tcperror.postValue(error);
    }
}
