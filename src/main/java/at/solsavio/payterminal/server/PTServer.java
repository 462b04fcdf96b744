package at.solsavio.payterminal.server;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;

import at.solsavio.activity.tip.TIP_Input;
import at.solsavio.define.PayTerminalData;
import at.solsavio.payterminal.Event.PayTerminalEvent;
import at.solsavio.payterminal.Event.PayTerminalListener;
import at.solsavio.payterminal.PayTerminal;
import at.solsavio.payterminal.payenums.PayTransaction;
import at.solsavio.payterminal.payenums.PayType;
import at.solsavio.printer.Printer;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_PayTerminal;

import com.google.gson.Gson;

public class PTServer implements PayTerminalListener {

    private static final String TAG = "PTServer";
    /**
     * Set to true in the constructor; the code here never reads it. The restart logic uses
     * serviceRestartNeeded instead.
     */
    public boolean mRestartService = true;
    /**
     * Set only by onServiceConnected and cleared on disconnect. Every outgoing message first
     * checks it for null, so replies are dropped until the binding completes.
     */
    private PTService _service;
    private final Activity _context;
    private Intent _intent;
    private PayTerminal _PTCore;
    private PayClient _PTClient;
    private Toast toast;
    /**
     * Set when StartService cannot bind even after starting the service; the next StartService
     * then stops everything and re-registers the listener first.
     */
    private boolean serviceRestartNeeded = false;
    private PayTerminalEvent _PTEvent = new PayTerminalEvent();

    private ActivityResultLauncher<Intent> launcher;
    private ActivityResultRegistry mRegistry;

    private Object recLock = new Object();

    /**
     * The order matters. The terminal core is created with the same PayTerminalEvent this object
     * then listens on, and setUpLauncher needs mRegistry to be assigned already.
     */
    public PTServer(Activity activity, ActivityResultRegistry registry) {
        Log.v(TAG, "PTServer");
        _context = activity;
        mRegistry = registry;
        _PTClient = PayClient.getInstance();
        _PTClient.addListener(ptServerListener);
        mRestartService = true;
        _PTCore = new PayTerminal(activity, _PTEvent);
        _PTEvent.addListener(this);
        setUpLauncher();
    }

    /**
     * Receives every client request through PayClient. It either runs the requested action or
     * answers Busy when another sender's transaction is still in progress.
     */
    PTServerListener ptServerListener = new PTServerListener() {
        @Override
        public void onReceived(String ReceiverId, String clientip, String data) {
            synchronized (recLock) {
                String Status = "";
                // Element 0 is the host part of a "host:port" string, so a client that reconnects
                // from a new port still counts as the same sender.
                String[] clientadr = clientip.split(":");

                //Während einer laufenden Transaktion werden Anfragen anderer Absender nicht angenommen.
                if (_PTClient.SenderAddress.isEmpty() || clientadr[0].equals(_PTClient.SenderAddress)|| _PTCore.core().payTransaction() == PayTransaction.None) {
                    _PTClient.SenderAddress = clientadr[0];
                    _PTClient.ReceiverId = ReceiverId;
                    Log.d(TAG, "Receive: " + data);
                    PayData pd = new Gson().fromJson(data, PayData.class);
                    Log.d(TAG, "ToDo: " + pd.ToDo);
                    ToDo todo = ToDo.from(pd.ToDoNum);
                    Log.d(TAG, "ToDo: " + todo);
                    Log.d(TAG, "Amount: " + pd.Amount);
                    Log.d(TAG, "AmountTip: " + pd.AmountTip);
                    Log.d(TAG, "Currency: " + pd.Currency);
                    Log.d(TAG, "RefNum: " + pd.RefNum);
                    Intent intent = null;

                    switch (todo) {
                        // Returns without sending any status, so a None request gets no reply. It
                        // only marks WrongScreen when the login screen is showing.
                        case None:
                            if (Common_PayTerminal.getInstance().IsLoginScreen) {
                                _PTClient.ToDo_2 = ToDo.WrongScreen;
                            }
                            return;
                        case WrongScreen:
                            break;
                        case Busy:
                            break;
                        case Cancel:
                            Status = "Aktion abbrechen!";
                            Intent i = new Intent("at.solsavio.TIP_Input.action.ACTION_CANCEL");
                            _context.getApplicationContext().sendBroadcast(i);
                            _PTCore.Stop();
                            _PTClient.ToDo_2 = ToDo.None;
                            break;
                        case Status:
                            if (_PTClient.ToDo_2 == ToDo.Reversalend) {
                                _PTCore.Stop();
                                _PTClient.ToDo_2 = ToDo.None;
                            }
                            if (_PTClient.ToDo_2 == ToDo.Purchaseend) {
                                _PTCore.Stop();
                                _PTClient.ToDo_2 = ToDo.None;
                            }
                            if (_PTClient.ToDo_2 == ToDo.RepeatReceipting || _PTClient.ToDo_2 == ToDo.RepeatReceiptend) {
                                _PTCore.Stop();
                                _PTClient.ToDo_2 = ToDo.None;
                            }

                            if (_PTClient.ToDo_2 == ToDo.Balanceend) {
                                _PTCore.Stop();
                                _PTClient.ToDo_2 = ToDo.None;
                            }

                            if (_PTClient.ToDo_2 == ToDo.SoftwareUpdateing || _PTClient.ToDo_2 == ToDo.SoftwareUpdateend) {
                                _PTCore.Stop();
                                _PTClient.ToDo_2 = ToDo.None;
                            }


                            // The switch-screen prompt only appears when no purchase, reversal,
                            // balance or update is running.
                            if (!Common_PayTerminal.getInstance().IsLoginScreen) {
                                if (_PTClient.ToDo_2 != ToDo.Purchaseing && _PTClient.ToDo_2 != ToDo.Reversaling && _PTClient.ToDo_2 != ToDo.Balanceing && _PTClient.ToDo_2 != ToDo.SoftwareUpdateing) {
                                    Message("Bitte zum Anmeldeschirm wechseln!");
                                    Status = "Bitte wechseln Sie zum Anmeldeschirm am MDE!";
                                }
                            }
                            break;
                        case Purchase:
                            if (Common_PayTerminal.getInstance().IsLoginScreen) {
                                _PTClient.ToDo_2 = ToDo.Purchaseing;
                                Common_PayData.getInstance().setPayBrutto(pd.Amount);
                                Common_PayData.getInstance().setPayTip(pd.AmountTip);
                                // A tip of exactly 0.0 means no tip was sent, so the tip input
                                // screen collects it first. Otherwise the payment intent is built
                                // here and launched after the switch.
                                if (pd.AmountTip == 0.0) {
                                    //Bezahlung über Tipeingabe wenn kein Betrag mit übergeben worden ist
                                    Status = "Starte Tipeingabe...";
                                    Intent tipIntent = new Intent(_context, TIP_Input.class);
                                    tipIntent.putExtra("NoTip", true);
                                    tipIntent.putExtra("PTServer", true);
                                    launcher.launch(tipIntent);
                                } else {
                                    Status = "Starte Zahlung...";
                                    intent = _PTCore.Pay(false);
                                }
                            } else {
                                // When the app is not on the login screen, the end state is sent
                                // immediately. The general SendStatus after the switch then sends
                                // a second message carrying WrongScreen.
                                SendStatus(ToDo.Purchaseend, "Bitte wechseln Sie zum Anmeldeschirm am MDE!");
                                _PTClient.ToDo_2 = ToDo.WrongScreen;
                                Status = "Bitte wechseln Sie zum Anmeldeschirm am MDE!";
                            }
                            break;
                            case Reversal:
                            if (Common_PayTerminal.getInstance().IsLoginScreen) {
                                Status = "Starte Stornierung...";
                                _PTClient.ToDo_2 = ToDo.Reversaling;
                                // The amount goes to the terminal as Double.toString text; for
                                // example, 10.0 becomes "10.0" and 12.5 becomes "12.5".
                                intent = _PTCore.Storno(pd.RefNum, Double.toString(pd.Amount));
                            } else {
                                SendStatus(ToDo.Reversalend, "Bitte wechseln Sie zum Anmeldeschirm am MDE!");
                                _PTClient.ToDo_2 = ToDo.WrongScreen;
                                Status = "Bitte wechseln Sie zum Anmeldeschirm am MDE!";
                            }
                            break;
                        case RepeatReceipt:
                            if (Common_PayTerminal.getInstance().IsLoginScreen) {
                                Status = "Starte letzer Beleg...";
                                _PTClient.ToDo_2 = ToDo.RepeatReceipting;
                                // The core is stopped right after it hands back the intent. The
                                // intent itself is launched only after the switch.
                                intent = _PTCore.LastBeleg();
                                _PTCore.Stop();
                            } else {
                                SendStatus(ToDo.RepeatReceipt, "Bitte wechseln Sie zum Anmeldeschirm am MDE!");
                                _PTClient.ToDo_2 = ToDo.WrongScreen;
                                Status = "Bitte wechseln Sie zum Anmeldeschirm am MDE!";
                            }
                            break;
                        case Balance:
                            if (Common_PayTerminal.getInstance().IsLoginScreen) {
                                Status = "Starte Tagesabschluß...";
                                _PTClient.ToDo_2 = ToDo.Balanceing;
                                intent = _PTCore.Balance();
                            } else {
                                SendStatus(ToDo.Balanceend, "Bitte wechseln Sie zum Anmeldeschirm am MDE!");
                                _PTClient.ToDo_2 = ToDo.WrongScreen;
                                Status = "Bitte wechseln Sie zum Anmeldeschirm am MDE!";
                            }
                            break;
                        case SoftwareUpdate:
                            if (Common_PayTerminal.getInstance().IsLoginScreen) {
                                Status = "Starte Softwareupdate...";
                                _PTClient.ToDo_2 = ToDo.SoftwareUpdateing;
                            } else {
                                SendStatus(ToDo.SoftwareUpdateend, "Bitte wechseln Sie zum Anmeldeschirm am MDE!");
                                _PTClient.ToDo_2 = ToDo.WrongScreen;
                                Status = "Bitte wechseln Sie zum Anmeldeschirm am MDE!";
                            }
                            break;
                    }

                    // The activity is launched before SendStatus, so the client gets the
                    // "starting" status with the state the switch just set.
                    if (intent != null) launcher.launch(intent);
                    SendStatus(_PTClient.ToDo_2, Status);

                } else {
                    // Blocken damit keine neuen Prozesse gestartet werden.
                    PayData pd = new PayData();
                    pd.ToDo = ToDo.Busy.toString();
                    pd.ToDoNum = ToDo.Busy.Value;
                    String js = new Gson().toJson(pd);
                    _service.sendMessageToClient(ReceiverId, js);
                }
            }
        }
    };

    /**
     * Despite the name, this calls bindService each time it runs and returns whether Android
     * accepted that bind request. A false result also comes back when no intent exists yet.
     */
    public boolean isServiceBounded() {
        if (_context != null && _intent != null) {
            return _context.bindService(_intent, PTServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            return false;
        }
    }

    /**
     * First builds the intent if needed. If binding fails, it starts the service explicitly and
     * tries binding once more. If that also fails, it flags a full restart for the next call.
     */
    public void StartService() {
        Log.v(TAG, "StartService - mRestartService: " + serviceRestartNeeded);

        if (serviceRestartNeeded) {
            serviceRestartNeeded = false;
            StopService();
            _PTClient.addListener(ptServerListener);
        }

        if (_intent == null && _context != null) {
            _intent = new Intent(_context, PTService.class);
        }
        if (!isServiceBounded()) {
            _context.startService(_intent);
        }
        if (!isServiceBounded()) {
            serviceRestartNeeded = true;
        }
    }

    /**
     * Detaches the request listener first so that no request arrives during teardown. It then
     * shuts down the service's thread through onDestroy, stops and unbinds the service, and only
     * logs any exception raised along the way.
     */
    public void StopService() {
        Log.v(TAG, "StopService");
        try {
            _PTClient.removeListener(ptServerListener);
            if (_service != null) {
                _service.onDestroy();
            }
            if (isServiceBounded()) {
                _context.stopService(_intent);
            }
            if (_context != null) {
                _context.unbindService(PTServiceConnection);
            }

        } catch (Exception ex) {
            Log.e(TAG, "StopService", ex);
        }
    }

    private ServiceConnection PTServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected");
            _service = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.i(TAG, "onServiceConnected");
            // The cast works only because PTService returns its own PTBinder from onBind, which
            // gives direct access to the service object.
            PTService.PTBinder ServiceBinder = (PTService.PTBinder) binder;
            _service = ServiceBinder.getService();

        }
    };

    private void PayTerminalToDo(ToDo todo) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(_context, todo.toString(), Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    @Override
    public void Finished() {
        Log.v(TAG, "Finished - " + _PTCore.getMessage());
        PayData pd = new PayData();
        pd.Status = _PTCore.core().payTransaction().toString();
        if (_PTCore.core().payTransaction() == PayTransaction.Storno) {
            Printer.getInstance().PrintStornoAsync();
            _PTClient.ToDo_2 = ToDo.Reversalend;
        }
        if (_PTCore.core().payTransaction() == PayTransaction.Balance) {
            Printer.getInstance().PrintBalanceAsync();
            _PTClient.ToDo_2 = ToDo.Balanceend;
        }
        if (_PTCore.core().payTransaction() == PayTransaction.LastReceipt) {
            // With globalpayments terminals the merchant receipt is not printed here. The end
            // state is still recorded.
            if (_PTCore.core().payTerminalTyp != PayType.globalpayments) {
                Printer.getInstance().PrintBelegAsync(Common_PayData.getInstance().getPTData().MerchantReceipt);
            }
            _PTClient.ToDo_2 = ToDo.RepeatReceiptend;
        }
        if (_PTCore.core().payTransaction() == PayTransaction.Pay) {
            pd = getPTData();
            pd.Status = _PTCore.core().payTransaction().toString();
            pd.ToDo = ToDo.Purchaseend.toString();
            pd.ToDoNum = ToDo.Purchaseend.Value;
        }

        String js = new Gson().toJson(pd);
        if (_service != null) {
            _service.sendMessageToClient(_PTClient.ReceiverId, js);
        }
        _PTCore.Stop();
    }

    @Override
    public void Message(String Msg) {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(_context, Msg, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    private void setUpLauncher() {
        launcher = mRegistry.register(
                "key", new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Reversal, balance and repeat receipt results belong to the terminal app.
                        // They are passed to the terminal, and its Finished callback sends the
                        // reply. Every other result is treated as the end of a purchase or of the
                        // tip input.
                        ToDo current = _PTClient.ToDo_2;
                        if (current == ToDo.Reversaling || current == ToDo.Reversalend
                                || current == ToDo.Balanceing || current == ToDo.Balanceend
                                || current == ToDo.RepeatReceipting || current == ToDo.RepeatReceiptend) {
                            // The terminal app's answer goes to the terminal; its Finished reports the end.
                            _PTCore.PT().onActivityResult(PayTerminal.API_ID, result.getResultCode(), result.getData());
                            return;
                        }
                        PayData pd = null;
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            pd = getPTData();
                            pd.ToDo = ToDo.Purchaseend.toString();
                            pd.ToDoNum = ToDo.Purchaseend.Value;
                            pd.Status = _PTCore.core().payTransaction().toString();
                            pd.Message = "";
                        }

                        if (result.getResultCode() == Activity.RESULT_CANCELED) {
                            pd = new PayData();
                            pd.ToDo = ToDo.Purchaseend.toString();
                            pd.ToDoNum = ToDo.Purchaseend.Value;
                            pd.Status = _PTCore.core().payTransaction().toString();
                            pd.Message = "Zahlung von Benutzer abgebrochen";
                        }

                        String js = new Gson().toJson(pd);
                        if (_service != null) {
                            _service.sendMessageToClient(_PTClient.ReceiverId, js);
                        }
                        _PTClient.ToDo_2 = ToDo.Purchaseend;
                    }
                });
    }

    private void SendStatus(ToDo todo, String Msg) {
        // While a transaction runs, the terminal's own message replaces Msg. For example, a
        // WrongScreen status during a running payment carries the terminal text instead of the
        // switch-screen prompt.
        PayData pd = new PayData();
        pd.ToDo = todo.toString();
        pd.ToDoNum = todo.Value;
        pd.Status = _PTCore.core().payTransaction().toString();
        if (_PTCore.core().payTransaction() != PayTransaction.None) {
            pd.Message = _PTCore.getMessage();
        } else {
            pd.Message = Msg;
        }
        String js = new Gson().toJson(pd);
        if (_service != null) {
            _service.sendMessageToClient(_PTClient.ReceiverId, js);
        }
    }

    private PayData getPTData() {
        // Builds a fresh PayTerminalData and fills it field by field from the shared
        // Common_PayData result. The reply therefore carries the last transaction's receipt, card
        // and response fields.
        PayData pd = new PayData();
        pd.Message = "";
        pd.ptData = new PayTerminalData();
        pd.ptData.TerminalID = Common_PayData.getInstance().getPTData().TerminalID;
        pd.ptData.SWVersion = Common_PayData.getInstance().getPTData().SWVersion;
        pd.ptData.Reference = Common_PayData.getInstance().getPTData().Reference;
        pd.ptData.ResponseCode = Common_PayData.getInstance().getPTData().ResponseCode;
        pd.ptData.ResponseText = Common_PayData.getInstance().getPTData().ResponseText;
        pd.ptData.CVM = Common_PayData.getInstance().getPTData().CVM;
        pd.ptData.Brand = Common_PayData.getInstance().getPTData().Brand;
        pd.ptData.ApplicationIdentifier = Common_PayData.getInstance().getPTData().ApplicationIdentifier;
        pd.ptData.CardNumber = Common_PayData.getInstance().getPTData().CardNumber;
        pd.ptData.VUNumber = Common_PayData.getInstance().getPTData().VUNumber;
        pd.ptData.Authnr = Common_PayData.getInstance().getPTData().Authnr;
        pd.ptData.Expiry = Common_PayData.getInstance().getPTData().Expiry;
        pd.ptData.PAN = Common_PayData.getInstance().getPTData().PAN;
        pd.ptData.Stan = Common_PayData.getInstance().getPTData().Stan;
        pd.ptData.ReceiptNo = Common_PayData.getInstance().getPTData().ReceiptNo;
        pd.ptData.TransactionId = Common_PayData.getInstance().getPTData().TransactionId;
        pd.ptData.TransactionDate = Common_PayData.getInstance().getPTData().TransactionDate;
        pd.ptData.ZVTCardType = Common_PayData.getInstance().getPTData().ZVTCardType;
        pd.ptData.Currency = Common_PayData.getInstance().getPTData().Currency;
        pd.ptData.Amount = Common_PayData.getInstance().getPTData().Amount;
        pd.ptData.MerchantReceipt = Common_PayData.getInstance().getPTData().MerchantReceipt;
        pd.ptData.CustomerReceipt = Common_PayData.getInstance().getPTData().CustomerReceipt;
        pd.ptData.Contactless = Common_PayData.getInstance().getPTData().Contactless;
        return pd;
    }
}
