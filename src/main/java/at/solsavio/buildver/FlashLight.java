/*
 * Singleton that switches the camera torch through CameraManager. Init must run before any turn
 * method, because the switch reads the package manager and the camera service from the stored
 * activity. turnOn and turnOff act only when the tracked state differs. turnToggle always flips
 * and switches. Errors in these three are logged, not thrown.
 */
package at.solsavio.buildver;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.util.Log;
import android.widget.Toast;

public class FlashLight {
    private final static String TAG = "FlashLight";

    private static FlashLight mInstance;
    private Activity mAct;
    private static final int CAMERA_PERMISSION_CODE = 100;
    /**
     * The state this class last requested, not one read from the camera, so torch changes made
     * elsewhere are not seen.
     */
    private boolean torchOn;

    public static FlashLight getInstance() {
        if (mInstance == null) {
            mInstance = new FlashLight();
        }
        return mInstance;
    }

    public void Init(Activity activity){
        mAct = activity;

        torchOn = false;
    }

    public void Close(){

    }

    public void turnOn() {
        try {
            if (!torchOn) {
                setFlashlightSwitch(true);
            }

            // torchOn becomes true even when no flash exists, since the switch then only shows a
            // toast; turnOn will not try again until turnOff runs.
            torchOn = true;
        } catch (Exception e) {
            Log.e(TAG, "turnOn", e);
        }
    }

    public void turnOff() {
        try {
            if (torchOn == true) {
                setFlashlightSwitch(false);
            }

            torchOn = false;
        } catch (Exception e) {
            Log.e(TAG, "turnOff", e);
        }
    }

    public void turnToggle() {
        try {
            // The state flips before switching, so a failed switch still leaves it flipped.
            torchOn = !torchOn;

            setFlashlightSwitch(torchOn);
        } catch (Exception e) {
            Log.e(TAG, "turnToggle", e);
        }
    }

    private void setFlashlightSwitch(boolean Enabled){
        boolean isFlashAvailable = mAct.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        if (isFlashAvailable) {
            CameraManager camManager = (CameraManager) mAct.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
            try {
                // Uses the first camera in the list; an empty list or a camera without a flash
                // unit throws, and that is caught by the calling turn method.
                String cameraId = camManager.getCameraIdList()[0];
                camManager.setTorchMode(cameraId, Enabled);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(mAct, "No flashlight found on this device", Toast.LENGTH_SHORT).show();
        }
    }
}
