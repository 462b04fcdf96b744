/*
 * Keeps each V2 transaction request under its transactionID, so that a later stateRequest or
 * TransactionInquire for that id answers from the stored JSON: state 6 or 7 and the amounts as
 * sent, while an id never requested gives state 3 or an inquiry result of 1. Ids for registrations
 * count up from 1 per instance, and every answer goes through later, which posts it to the main
 * looper's Handler instead of calling the listener inside the call.
 */
package standin.payapps;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import cn.dorvovan.smartconnect.ISmartconnectService;
import cn.dorvovan.smartconnect.listener.IInquireResultListener;
import cn.dorvovan.smartconnect.listener.ISetupResultListener;
import cn.dorvovan.smartconnect.listener.IStateResultListener;
import cn.dorvovan.smartconnect.listener.ITransactionRegisterListener;
import cn.dorvovan.smartconnect.listener.ITransactionResultListener;
import cn.dorvovan.smartconnect.model.CardProduct;
import cn.dorvovan.smartconnect.model.InquireResultEntity;
import cn.dorvovan.smartconnect.model.RegisterResultEntity;
import cn.dorvovan.smartconnect.model.SetupParamsEntity;
import cn.dorvovan.smartconnect.model.TransactionRequestEntity;
import cn.dorvovan.smartconnect.model.TransactionResultEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the bound service of the payment app behind cn.dorvovan.smartconnect (another app,
 * a host that is not rebuilt). It answers each call at once through the caller's listener, with
 * results built from the request: a registered transaction gets an id, a request (sale, void,
 * refund, settlement) is done for the amount sent and reported as state 6, an amount with its tip
 * in cents ending in 99 is declined (state 7). The inquiry returns the transaction as it was requested.
 * As from another process, each answer arrives after the call has returned (posted to the main
 * looper).
 */
public class SmartconnectApp extends ISmartconnectService.Stub {
    private final Map<String, JSONObject> requests = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int nextId = 1;

    @Override
    public void transactionRegister(ITransactionRegisterListener listener) throws RemoteException {
        RegisterResultEntity result = new RegisterResultEntity();
        result.setTransactionId(newId());
        later(() -> listener.onRegisterResult(result));
    }

    @Override
    public void transactionRegisterV2(String request, ITransactionRegisterListener listener) throws RemoteException {
        String id = newId();
        later(() -> listener.onRegisterV2Result("{\"transactionId\":\"" + id + "\"}"));
    }

    @Override
    public void transactionRequest(TransactionRequestEntity requestEntity, ITransactionResultListener listener) throws RemoteException {
        TransactionResultEntity result = new TransactionResultEntity();
        result.setResult(0);
        later(() -> listener.onTransactionResult(result));
    }

    @Override
    public void transactionRequestV2(String request, ITransactionResultListener listener) throws RemoteException {
        try {
            JSONObject in = new JSONObject(request);
            String id = in.optString("transactionID");
            requests.put(id, in);
            JSONObject out = new JSONObject();
            out.put("transactionID", id);
            out.put("result", declined(in) ? 1 : 0);
            later(() -> listener.onTransactionV2Result(out.toString()));
        } catch (JSONException e) {
            throw new RemoteException(e.getMessage());
        }
    }

    @Override
    public void stateRequest(String request, IStateResultListener listener) throws RemoteException {
        JSONObject in = requests.get(request);
        int state = in == null ? 3 : declined(in) ? 7 : 6;
        later(() -> listener.onStateResult("{\"transactionId\":\"" + request + "\",\"state\":" + state + "}"));
    }

    @Override
    public void TransactionInquire(String request, IInquireResultListener listener) throws RemoteException {
        JSONObject in = requests.get(request);
        InquireResultEntity result = new InquireResultEntity();
        result.setTrasanctionID(request);
        if (in == null) {
            result.setResult(1);
            result.setResponseMessage("1-042");
        } else {
            result.setResult(0);
            result.setResponseMessage("Approved");
            result.setMerchantID("M0001");
            result.setTerminalID("T0001");
            result.setCurrencyCode(in.optString("currencyCode", "EUR"));
            result.setAmount(Long.toString(in.optLong("amount")));
            result.setTipAmount(Long.toString(in.optLong("tipAmount")));
            result.setCashbackAmount("0");
            result.setCardNumber("4111 11** **** 1111");
            result.setCardIssuer("VISA");
            result.setCardDataEntry("CONTACTLESS");
            result.setApprovedCode("A1B2C3");
            result.setReferenceNumber("REF" + request);
            result.setTraceNumber("000" + request);
            result.setDate("20261212");
            result.setTime("120000");
            result.setEmvAid("A0000000031010");
            result.setEmvAppLable("VISA");
            result.setTransacitonType(Integer.toString(in.optInt("transactionType")));
            result.setSequenceNumber("S" + request);
            result.setBatchNumber("B001");
            result.setReceiptNumber("R" + request);
            result.setExternalTransactionID("E" + request);
            result.setPinOk(true);
            result.setCardProduct(CardProduct.VISA);
        }
        later(() -> listener.onInquireResult(result));
    }

    @Override
    public void setup(int type, SetupParamsEntity paramsEntity, ISetupResultListener listener) throws RemoteException {
        later(() -> listener.onSetupResult(0));
    }

    private interface Answer {
        void send() throws RemoteException;
    }

    private void later(Answer answer) {
        handler.post(() -> {
            try {
                answer.send();
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private String newId() {
        return Integer.toString(nextId++);
    }

    /** The card is charged the amount and the tip. */
    private static boolean declined(JSONObject request) {
        return request.has("amount") && (request.optLong("amount") + request.optLong("tipAmount")) % 100 == 99;
    }
}
