/*
 * Checks the USB status fragments and the firmware update dialog, each shown in a minimal themed
 * AppCompat activity built for that case. show adds a fragment synchronously and returns its view,
 * so text, visibility and images can be read at once. The dialog test clicks the positive button
 * under two fragment tags and compares whether the host activity finishes.
 */
package com.fenvevo.merchant.reader.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenvevo.merchant.reader.R;
import com.fenvevo.merchant.reader.ui.views.SoloFirmwareUpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The USB status pages show their status text and image, with the retry button where the page offers it; the Solo
 * update dialog closes its host only when the card-reader page showed it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UsbStatusPagesTest {

    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so the fragment layouts that rely on the
            // design library's styles inflate under it.
            setTheme(com.fenvevo.designlib.circuitui.R.style.CircuitUITheme);
            super.onCreate(savedInstanceState);
        }
    }

    private View show(Fragment page) {
        // Each call builds a fresh activity, so pages shown one after another never share a
        // container.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // commitNow runs the transaction before returning, so requireView on the next line does
        // not throw.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page.requireView();
    }

    @Test
    public void eachPageShowsItsStatusAndOnlyTheUsbFromReaderPageOffersRetry() {
        View enableUsb = show(new EnableUsbFromReaderFragment());
        assertEquals("Turn on usb from reader", ((TextView) enableUsb.findViewById(R.id.tv_status)).getText().toString());
        // Only this page is expected to show the primary footer button, labelled Retry; the
        // no-cable page below keeps it GONE.
        View retry = enableUsb.findViewById(R.id.btn_footer_primary);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals("Retry", ((TextView) retry).getText().toString());
        assertNotNull(enableUsb.findViewById(R.id.btn_close));
        ImageView status = enableUsb.findViewById(R.id.iv_status);
        // The status picture needs both the image and its background to be set.
        assertNotNull(status.getDrawable());
        assertNotNull(status.getBackground());

        View noCable = show(new NoUsbCablePluggedFragment());
        assertEquals("No usb device", ((TextView) noCable.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.GONE, noCable.findViewById(R.id.btn_footer_primary).getVisibility());

        View noSolo = show(new NoSoloUsbDeviceFragment());
        assertEquals("No air usb device", ((TextView) noSolo.findViewById(R.id.tv_status)).getText().toString());
        assertNotNull(noSolo.findViewById(R.id.btn_close));
    }

    @Test
    public void soloUpdateDialogClosesItsHostOnlyWhenTheCardReaderPageShowedIt() {
        HostActivity fromCardReader = Robolectric.buildActivity(HostActivity.class).setup().get();
        SoloFirmwareUpdateDialog dialog = new SoloFirmwareUpdateDialog();
        // The tag given to showNow decides the behaviour: under CARD_READER_PAGE_TAG, the positive
        // button is expected to finish the host activity.
        dialog.showNow(fromCardReader.getSupportFragmentManager(), SoloFirmwareUpdateDialog.CARD_READER_PAGE_TAG);
        ((AlertDialog) dialog.requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This runs the main-thread work posted by the click before the activity's state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fromCardReader.isFinishing());

        HostActivity elsewhere = Robolectric.buildActivity(HostActivity.class).setup().get();
        SoloFirmwareUpdateDialog other = new SoloFirmwareUpdateDialog();
        // Under any other tag, the host keeps running and only the dialog is dismissed, as the two
        // checks below show.
        other.showNow(elsewhere.getSupportFragmentManager(), "elsewhere");
        AlertDialog shown = (AlertDialog) other.requireDialog();
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(elsewhere.isFinishing());
        assertFalse(shown.isShowing());
    }
}
