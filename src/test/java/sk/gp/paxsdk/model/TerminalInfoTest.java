/*
 * Checks that TerminalInfo takes serial number, model, OS version and part number from the
 * terminal's DAL. It also checks that the full info text starts with the model line and ends with
 * the part number.
 */
package sk.gp.paxsdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.pax.dal.entity.ETermInfoKey;
import com.pax.neptunelite.api.NeptuneLiteUser;
import com.pax.neptunelite.api.StandInDal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TerminalInfoTest {
    @Test
    public void terminalInfoComesFromTheTerminal() {
        Context context = RuntimeEnvironment.getApplication();
        StandInDal dal = (StandInDal) NeptuneLiteUser.getInstance().getDal(context);
        // Only the model is set; the other values are whatever the DAL holds already, so they are
        // compared with its fields rather than literals.
        dal.sys.termInfo.put(ETermInfoKey.MODEL, "A920");

        TerminalInfo info = new TerminalInfo(context);

        assertEquals(dal.sys.termInfo.get(ETermInfoKey.SN), info.getSerialNumber());
        assertEquals("A920", info.getModelName());
        assertEquals(dal.sys.termInfo.get(ETermInfoKey.AP_VER), info.getOsVersion());
        assertEquals(dal.sys.partNumber, info.getPartNumber());
        // The full text is passed as the failure message, so a failing prefix check shows what was
        // built.
        assertTrue(info.getFullInfoString(), info.getFullInfoString().startsWith("MODEL: A920\n"));
        assertTrue(info.getFullInfoString().endsWith("PN: " + dal.sys.partNumber));
    }
}
