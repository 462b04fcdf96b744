/*
 * Android helpers for screen setup and local network identity. setScreen applies the orientation
 * stored in the Common_Settings singleton, the app theme and action bar options to an activity.
 * getMacAddress reads the Wi-Fi address when permission allows. IPAdresse finds the first
 * non-loopback dotted address, which getIPPart reduces to its first three octets.
 */
package at.solsavio.settings.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import at.solsavio.R;
import at.solsavio.singleton.Common_Settings;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

@SuppressWarnings(value = "unused")
public class Functions {

    private static String TAG = "Functions";

    /**
     * Set Screen Rotation
     * @return the configured screen orientation setting
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public static int setScreen(final AppCompatActivity activity, boolean entrybtn, int label) {

       // Read before the try so that it is returned even when activity is null or a later step
       // throws.
       int orientation = Common_Settings.getInstance().getScreen_Orientation();

        try {
            if (activity != null) {

                // Settings values 1 to 4 pick fixed or sensor-driven portrait and landscape; any
                // other value leaves the orientation unspecified.
                switch (orientation) {
                    case 1:
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case 2:
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case 3:
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        break;
                    case 4:
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        break;
                    default:
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        break;
                }

                activity.setTheme(R.style.MyApp_Light);

                if (activity.getSupportActionBar() != null) {
                    activity.getSupportActionBar().setDisplayHomeAsUpEnabled(entrybtn);
                    activity.getSupportActionBar().setDisplayShowHomeEnabled(false);

                    // label is a string resource id: 0 clears the title, -1 keeps whatever title
                    // is already set, and any other value loads that resource.
                    if (label != 0 && label != -1)
                        activity.getSupportActionBar().setTitle(label);
                    else if (label == 0) {
                        activity.getSupportActionBar().setTitle("");
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // A failure here is only logged, so callers still get the orientation back.
            Log.e(TAG,"setScreen",ex);
        }

        return orientation;
    }

    /**
     * Get Mac Adresse
     */
    public static String getMacAddress(Context _context)
    {
        WifiManager wifiManager = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
        // Stays empty when there is no Wi-Fi manager or ACCESS_WIFI_STATE isn't granted; only a
        // null address from a permitted read is replaced by the explanatory text.
        String address = "";

        if (wifiManager != null)
        {
            if (ActivityCompat.checkSelfPermission(_context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                address = wifiManager.getConnectionInfo().getMacAddress();
            }

            if (address == null)
            {
                address =  "Device don't have mac address or wi-fi is disabled";
            }
        }

        return address;
    }

    /**
     * Eigene IP Adresse
     */
    public static String IPAdresse() {
        StringBuilder sbIP = new StringBuilder();

        try {
            Enumeration em1 = NetworkInterface.getNetworkInterfaces();
            while (em1.hasMoreElements()) {
                NetworkInterface nif = (NetworkInterface) em1.nextElement();
                Enumeration em2 = nif.getInetAddresses();
                while (em2.hasMoreElements()) {
                    InetAddress inetAdr = (InetAddress) em2.nextElement();
                    // Loopback addresses are skipped, and only addresses whose text contains a
                    // dot, the IPv4 forms, are accepted; the first match returns at once.
                    if (!inetAdr.isLoopbackAddress()) {
                        Log.v(TAG, inetAdr.getHostAddress());
                        if (inetAdr.getHostAddress().contains(".")) {
                            sbIP = sbIP.append(inetAdr.getHostAddress());
                            return sbIP.toString();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e(TAG, "ERR: " + ex.toString());
        }

        // Reached only when no address matched or the interfaces couldn't be listed; the fixed
        // text SolsaVio is then returned.
        if (sbIP.toString().equals(""))
        {
            sbIP.append("SolsaVio");
        }

        return sbIP.toString();

    }

    public static String getIPPart() {
        String [] strIP = IPAdresse().split("\\.");
        if ( strIP.length == 4 ) {
            return strIP[0]+ "." + strIP[1] + "." + strIP[2] +".";
        }
        return "192.168.0.";
    }

}
