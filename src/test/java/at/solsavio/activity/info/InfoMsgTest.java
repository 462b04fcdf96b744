/*
 * Gives Robolectric's shadow package manager the flash feature and its shadow camera manager a
 * camera "0" with a flash. It then starts InfoMsg with a message text, clicks the light view and
 * reads the torch state back from the shadow.
 */
package at.solsavio.activity.info;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import at.solsavio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/** The message screen's light button switches the camera torch, and leaving the screen switches it off. */
@RunWith(RobolectricTestRunner.class)
public class InfoMsgTest {
    @Test
    public void theLightButtonSwitchesTheTorchAndLeavingWithTheBackKeySwitchesItOff() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraManager cameras = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", characteristics);

        // The INFO_TEXT extra is the message shown; its wording plays no part in the torch check.
        Intent intent = new Intent(context, InfoMsg.class).putExtra(fieldsInfoMsg.INFO_TEXT, "Table 2 is open");
        ActivityController<InfoMsg> controller = Robolectric.buildActivity(InfoMsg.class, intent).setup();
        controller.get().findViewById(R.id.info_msg_tx_Light).performClick();
        assertTrue("the light is on", shadowOf(cameras).getTorchMode("0"));

        // The back press is called directly, and the controller then drives pause, stop and
        // destroy, because Robolectric runs no lifecycle on its own; the assertion therefore sees
        // the state after destruction.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        assertFalse("the light is off once the screen is gone", shadowOf(cameras).getTorchMode("0"));
    }
}
