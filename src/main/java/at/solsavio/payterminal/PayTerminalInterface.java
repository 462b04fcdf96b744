/*
 * Contract that each terminal backend implements: request methods that may return an Intent for
 * the caller to launch, a Core for shared state and callbacks that hand activity and intent
 * results back.
 */
package at.solsavio.payterminal;

import android.content.Intent;
import android.net.Uri;

public interface PayTerminalInterface {
    public Core core();
    public String DebugInfo();
    public String getMessage();
    public void Stop();
    public Intent Pay(boolean Tip);
    public Intent Storno(String StornoID , double nAmount);
    public Intent Balance();
    public void Login();
    public void Logout();
    public Intent LastBeleg();

    public void onActivityResult(int requestCode, int resultCode, Intent data);
    public void onIntentResult(int requestCode, Uri scanResult);
}
