/*
 * Shows a warning status screen for the case named by its string resource, reusing the layout of
 * PinPlusGenericConnectFragment. The three getters supply text, a warning icon and a circle
 * background tinted with the theme's notify colour, and onCreateView adds a close button.
 */
package com.fenvevo.merchant.reader.ui.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.content.res.AppCompatResources;

import com.fenvevo.merchant.reader.R;
import com.fenvevo.merchant.reader.util.DrawableUtils;

public class NoSoloUsbDeviceFragment extends PinPlusGenericConnectFragment {
    @Override
    public String getStatusText() {
        return getString(R.string.sumup_no_air_usb_device);
    }

    @Override
    public Drawable getStatusImageIcon() {
        // requireContext throws IllegalStateException if the fragment is not attached, so this
        // getter may run only while it is attached.
        return AppCompatResources.getDrawable(requireContext(), R.drawable.sumup_vector_warning);
    }

    @Override
    public Drawable getStatusImageBackground() {
        return DrawableUtils.getColoredDrawable(getContext(), R.drawable.generic_circle, com.fenvevo.designlib.circuitui.R.attr.sumupColorNotify);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Must follow super.onCreateView so the root exists. Inflating with a non-null root
        // attaches the close button to it, and the cast throws ClassCastException if the root is
        // not a ViewGroup.
        getLayoutInflater(savedInstanceState).inflate(R.layout.sumup_button_close, (ViewGroup) rootView);
        return rootView;
    }
}
