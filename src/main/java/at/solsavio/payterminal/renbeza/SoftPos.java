package at.solsavio.payterminal.renbeza;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import at.solsavio.payterminal.Core;
import at.solsavio.payterminal.Event.PayTerminalEvent;
import at.solsavio.payterminal.PayTerminalInterface;
import at.solsavio.singleton.Common_PayData;

public class SoftPos implements PayTerminalInterface {
    private static final String TAG = "SoftPos";
    private final Core _Core;
    private final PayTerminalEvent _ptEvent;

    /**
     * The Core is built from the given Context; the event sink is kept, but no method here fires
     * it.
     */
    public SoftPos(Context ctx, PayTerminalEvent ptEvent) {
        _Core = new Core(ctx);
        this._ptEvent = ptEvent;
    }

    public String DebugInfo() {
        return "";
    }

    public Core core() {
        return _Core;
    }

    public String getMessage() {
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onIntentResult(int requestCode, Uri data) {
    }

    @Override
    public Intent Pay(boolean check) {
        double BetragBrutto = Common_PayData.getInstance().getPayBrutto();
        double BetragTrinkgeld = Common_PayData.getInstance().getPayTip();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("demonexi")
                .authority("payment");

        // The URI carries no amount or other query parameters.
        String url = builder.build().toString();

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Need to signal new task, as
        // Renbeza is activated in different task
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Returned unstarted; starting it is left to the caller.
        return intent;
    }

    @Override
    public Intent Storno(String referenceNumber, double BetragStorno) {
        return null;
    }

    @Override
    public Intent Balance() {
        return null;
    }

    @Override
    public Intent LastBeleg() {
        return null;
    }

    @Override
    public void Stop() {
    }

    @Override
    public void Login() {
    }

    @Override
    public void Logout() {
    }

}
