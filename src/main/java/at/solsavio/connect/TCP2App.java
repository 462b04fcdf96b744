/*
 * Singleton that binds to TCPService when it is created and forwards start, stop and send calls to
 * the bound instance. That instance is held in _service from onServiceConnected until
 * onServiceDisconnected. Because binding is asynchronous, calls made before the connection exists
 * only log an error and drop their data. Incoming data goes to the Data object built here. A
 * status observer shows a toast on RUNNING and calls hiltActivity.isFirst on STOPED. The last
 * message sent is kept so that it can be sent again.
 */
package at.solsavio.connect;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import at.solsavio.connect.client.TCPService;
import at.solsavio.connect.data.Data;
import at.solsavio.enums.enumMsgType;
import at.solsavio.enums.enumTCPStatus;
import at.solsavio.livedatas.HiltActivity;
import at.solsavio.livedatas.StatusMessage;
import at.solsavio.payterminal.server.PTService;
import at.solsavio.singleton.Common_Settings;

import dagger.hilt.android.qualifiers.ApplicationContext;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TCP2App {

    private static final String TAG = TCP2App.class.getSimpleName ();
    /**
     * Set by casting the injected context, which throws ClassCastException if that context is not
     * the Application.
     */
    private final Application appContext;
    private TCPService _service = null;
    private PTService _ptservice = null;
    private Intent _intent;

    private Data _rfc;

    public Data rfc() { return _rfc; }

    private final Object LockPool = new Object ();

    private HiltActivity hiltActivity;

    @Inject
    public TCP2App(@ApplicationContext Context context, HiltActivity _hiltActivity) {
        Log.v ( TAG, "TCP2App - init" );

        appContext = (Application) context;

        hiltActivity = _hiltActivity;

        _intent = new Intent(appContext, TCPService.class);
        // bindService only requests the connection, and _service stays null until
        // onServiceConnected runs. BIND_AUTO_CREATE creates the service if needed, and
        // TCPService.onBind then starts its thread.
        appContext.bindService (_intent, tcpServiceConnection, Context.BIND_AUTO_CREATE);

        // Data receives this instance, and the status observer registered next uses
        // observeForever. That observer needs no lifecycle owner, so it stays active until it is
        // removed.
        _rfc = new Data(this, appContext, hiltActivity);

        // ##### Observer

        hiltActivity.getTcpData().getTCPStatus().observeForever ( TCPStatus_Observer );
    }

    public void Dispose(){
        Log.i ( TAG, "Dispose" );
    }

    // #########################################################################

    public boolean isServiceBounded() {
        // While unbound, this requests binding again and returns whether the request was accepted,
        // not whether _service is already set.
        if(_service == null) {
            return appContext.bindService (_intent, tcpServiceConnection, Context.BIND_AUTO_CREATE);
        }
        return true;
    }

    public void StopTCP() {
        Log.v ( TAG, "StopTCP" );
        if(_service!=null) {
            _service.stop();
        }
    }

    public void StartTCP() {
        Log.v ( TAG, "StartTCP" );
        // Right after a new bind request _service can still be null, so start is skipped here;
        // TCPService.onBind starts the thread itself once binding completes.
        if (isServiceBounded()) {
            if(_service!=null) {
                _service.start();
            }
        }
    }

    public void StopService() {
        Log.v ( TAG, "StopService" );
        try {
            if (_service != null) {
                _service.stopService(_intent);
            }
        } catch ( Exception ex) {
            Log.e(TAG, "StopService", ex);
        }
    }

    /**
     * A local binder in the same process, so the cast to TCPBinder yields the running service
     * object directly. After onServiceDisconnected the binding stays registered, and the system
     * reconnects through onServiceConnected when the service comes back.
     */
    private final ServiceConnection tcpServiceConnection = new ServiceConnection () {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "Mit TCP Service verbunden - onServiceConnected - onServiceConnected " + name.getPackageName() + " - " + name.getClassName());
            TCPService.TCPBinder mcpbinder = (TCPService.TCPBinder) service;
            _service = mcpbinder.getService ();
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "TCP Service - onServiceDisconnected");
            _service = null;
        }
    };

    final Observer<enumTCPStatus> TCPStatus_Observer = new Observer<enumTCPStatus>() {
        @Override
        public void onChanged(enumTCPStatus TCPStatus) {
            Log.i ( TAG, "onChanged - TCPStatus_Observer - " + TCPStatus );
            if (TCPStatus != null) {
                // Only RUNNING fills s, so any other status shows no toast. STOPED calls
                // hiltActivity.isFirst, and the remaining values do nothing.
                String s = "";

                switch (TCPStatus) {
                    case RUNNING:
                            StatusMessage.getInstance().setMessage(enumMsgType.Status.getType(),"");

                            s = "Erfolgreich verbunden mit\nHost " + Common_Settings.getInstance().getIPAdr() + ":" + Common_Settings.getInstance().getPort() + ".";
                        break;
                    case STOPED:
                        hiltActivity.isFirst ();
                        break;
                }

                if (!s.isEmpty()) {
                    Toast.makeText(appContext, s, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * lastData and lastTrans hold the latest non-empty message that sendToServer passed to a
     * connected service. They stay empty until the first such send, so sendLastDataToServer does
     * nothing before then.
     */
    private String lastData = "";
    private boolean lastTrans = false;

    public void sendLastDataToServer(){
        Log.v ( TAG, "sendLastData - direct call" );
        if ( _service != null ){
            if (!lastData.isEmpty()) {
                _service.sendMessageToServer ( lastData, lastTrans );
            }
        } else {
            Log.e ( TAG, "sendLastData failed: Service not connected!" );
        }
    }

    public void sendToServer(String data, boolean withTrans){
        Log.v ( TAG, "sendToServer - direct call - " + data );
        if ( _service != null ){
            // data must not be null, since isEmpty would throw a NullPointerException. Empty
            // strings are neither sent nor remembered.
            if (!data.isEmpty()) {
                lastData = data;
                lastTrans = withTrans;
                _service.sendMessageToServer ( data, withTrans );
            }
        } else {
            Log.e ( TAG, "sendToServer failed: Service not connected!" );
        }
    }

    public void sendDebugToServer(String data){
        Log.v ( TAG, "sendToServer - direct call - " + data );
        if ( _service != null ){
            if (!data.isEmpty()) {
                // Debug text gets a DEBUG§ prefix, is always sent with withTrans false, and does
                // not replace lastData.
                _service.sendMessageToServer ( "DEBUG§" + data, false );
            }
        } else {
            Log.e ( TAG, "sendToServer failed: Service not connected!" );
        }
    }

    public void TCPDataReceived(String data) {
        // _rfc is assigned in the constructor, so it is never null here.
        _rfc.TCPDataReceived(data);
    }

}
