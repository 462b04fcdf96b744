/*
 * Shows a warning status screen for the case named by its string resource, built on
 * PinPlusGenericConnectFragment. The getters give the message, a warning icon and a circle
 * background tinted with the notify theme attribute, and onCreateView appends a close button.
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

public class NoUsbCablePluggedFragment extends PinPlusGenericConnectFragment {
    @Override
    public String getStatusText() {
        return getString(R.string.sumup_no_usb_device);
    }

    @Override
    public Drawable getStatusImageIcon() {
        // Throws IllegalStateException through requireContext when called while the fragment has
        // no context.
        return AppCompatResources.getDrawable(requireContext(), R.drawable.sumup_vector_warning);
    }

    @Override
    public Drawable getStatusImageBackground() {
        return DrawableUtils.getColoredDrawable(getContext(), R.drawable.generic_circle, com.fenvevo.designlib.circuitui.R.attr.sumupColorNotify);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after the parent has built its view, because the button is attached to that root. A
        // root that is not a ViewGroup makes the cast throw ClassCastException.
        getLayoutInflater(savedInstanceState).inflate(R.layout.sumup_button_close, (ViewGroup) rootView);
        return rootView;
    }
}
