package com.fenvevo.merchant.reader.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenvevo.merchant.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The USB status pages show their status text and image, with the retry button where the page offers it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UsbStatusPagesTest {

    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(com.fenvevo.designlib.circuitui.R.style.CircuitUITheme);
            super.onCreate(savedInstanceState);
        }
    }

    private View show(Fragment page) {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page.requireView();
    }

    @Test
    public void eachPageShowsItsStatusAndOnlyTheUsbFromReaderPageOffersRetry() {
        View enableUsb = show(new EnableUsbFromReaderFragment());
        assertEquals("Turn on usb from reader", ((TextView) enableUsb.findViewById(R.id.tv_status)).getText().toString());
        View retry = enableUsb.findViewById(R.id.btn_footer_primary);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals("Retry", ((TextView) retry).getText().toString());
        assertNotNull(enableUsb.findViewById(R.id.btn_close));
        ImageView status = enableUsb.findViewById(R.id.iv_status);
        assertNotNull(status.getDrawable());
        assertNotNull(status.getBackground());

        View noCable = show(new NoUsbCablePluggedFragment());
        assertEquals("No usb device", ((TextView) noCable.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.GONE, noCable.findViewById(R.id.btn_footer_primary).getVisibility());

        View noSolo = show(new NoSoloUsbDeviceFragment());
        assertEquals("No air usb device", ((TextView) noSolo.findViewById(R.id.tv_status)).getText().toString());
        assertNotNull(noSolo.findViewById(R.id.btn_close));
    }
}
