/*
 * Injectable singleton that owns one TCPData, built in its constructor, and answers isFirst.
 */
package at.solsavio.livedatas;

import android.util.Log;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class HiltActivity {
    private static final String TAG = HiltActivity.class.getSimpleName();

    private boolean first = true;
    final private TCPData tcpData;

    @Inject
    public HiltActivity() {
        Log.v(TAG, "HiltActivity");
        tcpData = new TCPData();
    }

    /**
     * Returns true on the first call only and false afterwards, by clearing the flag as it reports
     * it.
     */
    public boolean isFirst(){
        if(first) {
            first = false;
            return true;
        }
        return first;
    }

    public TCPData getTcpData(){
        return tcpData;
    }
}
