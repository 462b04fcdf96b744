/*
 * Checks and requests Android runtime permissions for Bluetooth, camera, contacts, location,
 * notifications and external storage, with different rules per OS version. Most requests first
 * show an explanation dialog through PermissionDialogHelper. When the user taps continue, the
 * system prompt appears if a rationale may be shown or preference storage still allows asking;
 * otherwise PermissionSettings opens the app's settings screen. PermissionPreferenceStorage is the
 * state shared across calls: the set methods write ask and deny records, and the request paths
 * read them back. Bluetooth requests that carry a settings code skip the dialog while asking is
 * still allowed.
 */
package com.fenvevo.base.common.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fenvevo.android.logging.Log;
import com.fenvevo.base.common.R;
import com.fenvevo.base.common.config.ConfigProvider;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Handles permission request for the sumup app depending on the OS version.
 */
public class PermissionManager implements PermissionUtils {

    private final PermissionDialogHelper mPermissionDialogHelper;
    /**
     * Holds the per-permission ask and deny records that the set methods write and the request
     * paths read.
     */
    private final PermissionPreferenceStorage mPermissionPreferenceStorage;
    private final PermissionSettings mPermissionSettings;
    /**
     * Read only to learn whether the code runs as an SDK inside a host app, which affects whether
     * fine location is needed.
     */
    private final ConfigProvider mConfigProvider;
    /**
     * Its manifest tag may be null. This class treats null as "no runtime notification
     * permission": the check reports granted, and the request and deny recording do nothing.
     */
    private final NotificationPermissionCompatibility mNotificationPermissionCompatibility;

    @Inject
    public PermissionManager(final PermissionDialogHelper permissionDialogHelper,
                             final PermissionPreferenceStorage permissionPreferenceStorage,
                             final PermissionSettings permissionSettings,
                             final ConfigProvider configProvider,
                             final NotificationPermissionCompatibility notificationPermissionCompatibility) {
        mPermissionDialogHelper = permissionDialogHelper;
        mPermissionPreferenceStorage = permissionPreferenceStorage;
        mPermissionSettings = permissionSettings;
        mConfigProvider = configProvider;
        mNotificationPermissionCompatibility = notificationPermissionCompatibility;
    }

    /**
     * Queries storage for the scan and connect pair together. A false result sends the
     * settings-code Bluetooth requests to the settings dialog instead of the system prompt.
     */
    private boolean canAskBluetoothPermissions() {
        return !mPermissionPreferenceStorage.permissionDeniedMoreThanOnce(
                getBluetoothPermissionsList()
        );
    }

    /**
     * OR over all given permissions: true if any of them should show a rationale, and false for an
     * empty list. For example, with coarse false and fine true it returns true. After a true,
     * short-circuiting skips the remaining system calls.
     */
    private Boolean canShowExplanation(final Activity activity, final String... permissions) {
        boolean canShowExplanation = false;
        for (final String permission : permissions) {
            canShowExplanation = canShowExplanation
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        return canShowExplanation;
    }

    /**
     * Same OR as the Activity overload, but asks the Fragment, which checks through its host.
     */
    private Boolean canShowExplanation(final Fragment fragment, final String... permissions) {
        boolean canShowExplanation = false;
        for (final String permission : permissions) {
            canShowExplanation = canShowExplanation
                    || fragment.shouldShowRequestPermissionRationale(permission);
        }
        return canShowExplanation;
    }

    @NonNull
    private String[] getBluetoothPermissionsList() {
        return new String[]{
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
        };
    }

    /**
     * True if storage still allows asking for at least one of the permissions; an empty list gives
     * false.
     */
    private Boolean getCanAskPermission(final String... permissions) {
        boolean canAskPermission = false;
        for (final String permission : permissions) {
            canAskPermission = canAskPermission
                    || mPermissionPreferenceStorage.canAskPermission(permission);
        }

        return canAskPermission;
    }

    @NonNull
    private List<String> getLocationPermissionsList(final Context context) {
        final ArrayList<String> permissions = new ArrayList<String>() {{
            add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }};
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || shouldRequestFineLocationForSdk(context)) {
            Log.d("Need access to fine location as well for scanning readers");
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return permissions;
    }

    /**
     * Used once asking for Bluetooth is no longer allowed. The dialog cannot be dismissed
     * (cancelable false), and continue goes straight to settings with the given code, never to the
     * system prompt.
     */
    private void handleBtPermissionsDenial(@NonNull final Activity activity,
                                           final int requestCodeForSettings) {
        Log.d("Bluetooth permissions not granted, opening settings activity!");
        mPermissionDialogHelper.showPermissionExplanationDialog(activity, new PermissionExplanationDialogListener() {
                    @Override
                    public void onPermissionContinueButtonClicked() {
                        mPermissionSettings.startSettingsActivity(activity, requestCodeForSettings);
                    }
                }, R.drawable.vector_permission_nearby_devices_explanation,
                R.string.sumup_nearby_devices_permission_request_title,
                R.string.sumup_nearby_devices_permission_request_text,
                false);
    }

    /**
     * requireActivity() throws if the fragment is not attached. Settings are started from the
     * fragment, so the result is delivered to the fragment rather than to its activity.
     */
    private void handleBtPermissionsDenial(@NonNull final Fragment fragment,
                                           final int requestCodeForSettings) {
        Log.d("Bluetooth permissions not granted, opening settings activity!");
        mPermissionDialogHelper.showPermissionExplanationDialog(fragment.requireActivity(),
                () -> mPermissionSettings.startSettingsActivity(fragment, requestCodeForSettings),
                R.drawable.vector_permission_nearby_devices_explanation,
                R.string.sumup_nearby_devices_permission_request_title,
                R.string.sumup_nearby_devices_permission_request_text,
                false);
    }

    /**
     * Returns false at the first permission that is not granted. An empty list counts as all
     * granted and returns true.
     */
    private boolean hasPermissions(@NonNull final Context context, final String... permissions) {
        for (final String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Shared request flow for activities. The decision is made when continue is tapped, not when
     * the dialog is shown, so it sees the rationale and storage state at that moment. A
     * requestCodeForSettings of -1 means settings are opened without a result code.
     */
    private void requestPermission(final Activity activity,
                                   final int requestCode,
                                   final int imageResource,
                                   final int titleId,
                                   final int messageId,
                                   final int requestCodeForSettings,
                                   final boolean cancelable,
                                   final String... permissions) {
        mPermissionDialogHelper.showPermissionExplanationDialog(activity, new PermissionExplanationDialogListener() {
            @Override
            public void onPermissionContinueButtonClicked() {
                // Example: rationale false for every permission and storage forbids asking, so the
                // settings branch runs instead of requestPermissions.
                if (canShowExplanation(activity, permissions) || getCanAskPermission(permissions)) {
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                } else {
                    if (requestCodeForSettings != -1) {
                        mPermissionSettings.startSettingsActivity(activity, requestCodeForSettings);
                    } else {
                        mPermissionSettings.startSettingsActivity(activity);
                    }
                }
            }
        }, imageResource, titleId, messageId, cancelable);
    }

    /**
     * Convenience form that always makes the dialog cancelable.
     */
    private void requestPermission(final Activity activity,
                                   final int requestCode,
                                   final int imageResource,
                                   final int titleId,
                                   final int messageId,
                                   final int requestCodeForSettings,
                                   final String... permissions) {
        requestPermission(activity, requestCode, imageResource, titleId, messageId,
                requestCodeForSettings, true, permissions);
    }

    /**
     * Fragment form of the same flow. Both the permission result and the settings result go to the
     * fragment; only the dialog host comes from getActivity().
     */
    private void requestPermission(Fragment fragment,
                                   int requestCode,
                                   int imageResource,
                                   int titleId,
                                   int messageId,
                                   int requestCodeForSettings,
                                   boolean cancelable,
                                   String... permissions) {
        mPermissionDialogHelper.showPermissionExplanationDialog(fragment.getActivity(),
                () -> {
            if (canShowExplanation(fragment, permissions) || getCanAskPermission(permissions)) {
                fragment.requestPermissions(permissions, requestCode);
            } else {
                if (requestCodeForSettings != -1) {
                    mPermissionSettings.startSettingsActivity(fragment, requestCodeForSettings);
                } else {
                    mPermissionSettings.startSettingsActivity(fragment);
                }
            }
        }, imageResource, titleId, messageId, cancelable);
    }

    /**
     * Convenience form with a cancelable dialog.
     */
    private void requestPermission(Fragment fragment, int requestCode,
                                   int imageResource, int titleId, int messageId,
                                   int requestCodeForSettings, String... permissions) {
        requestPermission(fragment, requestCode, imageResource, titleId, messageId,
                requestCodeForSettings, true, permissions);
    }

    /**
     * Below Android 12 there are no runtime Bluetooth permissions, so the Bluetooth request
     * methods return at once.
     */
    private boolean shouldNotRequestBtPermissions() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S;
    }

    /**
     * Fine location is additionally requested when running as SDK inside a host app
     * that targets an API level below 31.
     */
    @SuppressLint("MissingPermission")
    private boolean shouldRequestFineLocationForSdk(Context context) {
        Log.d("shouldRequestFineLocationForSdk() called");
        // Only relevant when running as SDK
        if (!mConfigProvider.isSdk()) {
            return false;
        }
        int targetSdk;
        // If the app's own package cannot be resolved, the method answers true, so fine location
        // is requested anyway.
        try {
            targetSdk = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), 0)
                    .targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("package: %s not found. Still requesting \"fine location\" permission just in case", context.getPackageName());
            return true;
        }
        // Example: a host that targets 30 gives 30 < 31, so fine location is requested.
        return targetSdk < Build.VERSION_CODES.S;
    }

    @Override
    public PermissionSettings getPermissionSettings() {
        // The same instance the request paths use for the settings fallback.
        return mPermissionSettings;
    }

    @Override
    public boolean hasBluetoothPermissions(@NonNull final Context context) {
        Log.d("hasBluetoothPermissions() called");
        // Below Android 12 this reports granted without asking the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return hasPermissions(context, getBluetoothPermissionsList());
        }
        return true;
    }

    @Override
    public boolean hasCameraPermission(final Context context) {
        Log.d("hasCameraPermission() called");
        // Camera is checked on every OS version, with no version shortcut.
        int hasPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA);

        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            Log.d("Missing Permission CAMERA");
            return false;
        }
        return true;
    }

    @Override
    public boolean hasContactsPermission(final Context context) {
        Log.d("hasContactsPermission() called");

        // Contacts are treated as granted below Android 6, where they are granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        int hasPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CONTACTS);

        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            Log.d("Missing Permission READ_CONTACTS");
            return false;
        }
        return true;
    }

    @Override
    public boolean hasLocationPermissions(@NonNull final Context context) {
        Log.d("hasLocationPermissions()");
        // Uses the same list as the location requests, so the check and the request agree on
        // whether fine location is required.
        return hasPermissions(context, getLocationPermissionsList(context).toArray(new String[]{}));
    }

    @Override
    public boolean hasNotificationPermissions(@NonNull Context context) {
        Log.d("hasNotificationPermissions() called");
        final String permission = mNotificationPermissionCompatibility.notificationPermissionManifestTag();
        // A null tag short-circuits to true, so hasPermissions is never called with null.
        return permission == null || hasPermissions(context, permission);
    }

    @Override
    public boolean hasWriteExternalStoragePermission(final Context context) {
        // Below Android 13 WRITE_EXTERNAL_STORAGE is checked; from 13 on it is treated as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            int hasPermission = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                Log.d("Missing Permission WRITE_EXTERNAL_STORAGE");
                return false;
            }
        }
        return true;
    }

    /**
     * No explanation dialog and no storage check; this goes straight to the system prompt on
     * Android 12 and newer.
     */
    @Override
    public void requestBluetoothPermissions(@NonNull final Activity activity,
                                            final int requestCode) {
        Log.d("requestBluetoothPermissions() called");

        if (shouldNotRequestBtPermissions()) {
            return;
        }

        ActivityCompat.requestPermissions(activity,
                getBluetoothPermissionsList(),
                requestCode);
    }

    @Override
    public void requestBluetoothPermissions(@NonNull final Activity activity,
                                            final int requestCode,
                                            final int requestCodeForSettings) {
        Log.d("requestBluetoothPermissions() called");

        if (shouldNotRequestBtPermissions()) {
            return;
        }

        // While storage still allows asking, the direct prompt is used; otherwise the
        // non-cancelable dialog leads to settings using requestCodeForSettings.
        if (canAskBluetoothPermissions()) {
            requestBluetoothPermissions(activity, requestCode);
            return;
        }
        handleBtPermissionsDenial(activity, requestCodeForSettings);
    }

    @Override
    public void requestBluetoothPermissions(@NonNull final Fragment fragment,
                                            final int requestCode) {
        Log.d("requestBluetoothPermissions() called");
        if (shouldNotRequestBtPermissions()) {
            return;
        }
        // The fragment receives the result through its own permission result callback.
        fragment.requestPermissions(getBluetoothPermissionsList(), requestCode);
    }

    @Override
    public void requestBluetoothPermissions(@NonNull final Fragment fragment,
                                            final int requestCode,
                                            final int requestCodeForSettings) {
        Log.d("requestBluetoothPermissions() called");
        if (shouldNotRequestBtPermissions()) {
            return;
        }

        // Same decision as the Activity overload, with results delivered to the fragment.
        if (canAskBluetoothPermissions()) {
            requestBluetoothPermissions(fragment, requestCode);
            return;
        }
        handleBtPermissionsDenial(fragment, requestCodeForSettings);
    }

    /**
     * @param activity    Activity that wants to request permission.
     * @param requestCode Code to identify your request result and the user rejection.
     */
    @Override
    public void requestCameraPermission(final Activity activity, final int requestCode) {
        Log.d("Requesting Permission CAMERA");
        // The -1 settings code makes the fallback open settings without a result code.
        requestPermission(activity, requestCode,
                R.drawable.vector_permission_camera_explanation,
                R.string.sumup_verification_camera_permission_request_title,
                R.string.sumup_camera_permission_request_text,
                -1, Manifest.permission.CAMERA);
    }

    @Override
    public void requestCameraPermission(@NonNull final Activity activity,
                                        final int requestCode,
                                        final int messageId) {
        Log.d("requestCameraPermission()");
        // requestCode is also passed as the settings code, so a settings visit reports back under
        // the same code as the permission request.
        requestPermission(activity, requestCode,
                R.drawable.vector_permission_camera_explanation,
                R.string.sumup_verification_camera_permission_request_title,
                messageId,
                requestCode, Manifest.permission.CAMERA);
    }

    /**
     * @param fragment    Fragment that wants to request permission.
     * @param requestCode Code to identify your request result and the user rejection.
     */
    @Override
    public void requestCameraPermission(final Fragment fragment, final int requestCode,
                                        final int messageId) {
        Log.d("Requesting Permission CAMERA");
        // Uses -1, so the fallback from a fragment opens settings without a result code.
        requestPermission(fragment, requestCode,
                R.drawable.vector_permission_camera_explanation,
                R.string.sumup_verification_camera_permission_request_title,
                messageId,
                -1, Manifest.permission.CAMERA);
    }

    /**
     * @param activity    Activity that wants to request permission.
     * @param requestCode Code to identify your request result and the user rejection.
     */
    @Override
    public void requestContactsPermission(final Activity activity, final int requestCode,
                                          final int messageId) {
        Log.d("Requesting Permission READ_CONTACTS");
        requestPermission(activity, requestCode,
                R.drawable.vector_permission_contacts_explanation,
                R.string.sumup_contacts_permission_request_title,
                messageId,
                -1, Manifest.permission.READ_CONTACTS);
    }

    @Override
    public void requestContactsPermission(Fragment fragment,
                                          int requestCode,
                                          int messageId) {
        Log.d("Requesting Permission READ_CONTACTS");
        requestPermission(fragment, requestCode,
                R.drawable.vector_permission_contacts_explanation,
                R.string.sumup_contacts_permission_request_title,
                messageId,
                -1, Manifest.permission.READ_CONTACTS);
    }

    /**
     * @param activity    Activity that wants to request permission.
     * @param requestCode Code to identify your request result and the user rejection.
     */
    @Override
    public void requestLocationPermissions(@NonNull final Activity activity,
                                           final int requestCode,
                                           final int requestCodeForSettings) {
        // Delegates with a cancelable explanation dialog.
        requestLocationPermissions(activity, requestCode, requestCodeForSettings, true);
    }

    /**
     * @param activity    Activity that wants to request permission.
     * @param requestCode Code to identify your request result and the user rejection.
     */
    @Override
    public void requestLocationPermissions(@NonNull final Activity activity,
                                           final int requestCode,
                                           final int requestCodeForSettings,
                                           boolean cancelable) {
        // The list is built from the activity as context, which also decides the SDK host target
        // check.
        final List<String> permissions = getLocationPermissionsList(activity);
        requestPermission(activity, requestCode,
                R.drawable.vector_permission_location_explanation,
                R.string.sumup_location_permission_request_title,
                R.string.sumup_location_permission_request_text,
                -1, cancelable, permissions.toArray(new String[]{}));
    }

    /**
     * @param fragment    Fragment that wants to request permission.
     * @param requestCode Code to identify your request result and the user rejection.
     */
    @Override
    public void requestLocationPermissions(@NonNull final Fragment fragment,
                                           final int requestCode,
                                           final int requestCodeForSettings) {
        if (null == fragment) {
            return;
        }
        // requireContext() throws if the fragment is detached.
        final List<String> permissions = getLocationPermissionsList(fragment.requireContext());
        requestPermission(fragment, requestCode,
                R.drawable.vector_permission_location_explanation,
                R.string.sumup_location_permission_request_title,
                R.string.sumup_location_permission_request_text,
                -1, true, permissions.toArray(new String[]{}));
    }

    @Override
    public void requestPostNotificationPermissions(Activity activity, int requestCode, int titleResId, int messageResId) {
        Log.d("Requesting Permission POST_NOTIFICATIONS");
        final String permission = mNotificationPermissionCompatibility.notificationPermissionManifestTag();
        // When the tag is null, nothing is shown, so the caller gets no permission result for this
        // requestCode.
        if (permission != null) {
            requestPermission(
                    activity, requestCode,
                    R.drawable.vector_permission_notification_explanation,
                    titleResId,
                    messageResId,
                    -1, permission
            );
        }
    }

    /**
     * @param activity    Activity that wants to request permission.
     * @param requestCode Code to identify your request result and the user rejection.
     */
    @Override
    public void requestWriteExternalStoragePermission(final Activity activity,
                                                     final int requestCode) {
        Log.d("Requesting Permission WRITE_EXTERNAL_STORAGE");
        // Title and message are fixed resources. A -1 settings code means settings open without a
        // result code.
        requestPermission(activity, requestCode,
                R.drawable.vector_permission_storage_explanation,
                R.string.sumup_label_external_storage,
                R.string.sumup_external_storage_permission_request_text,
                -1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * @param fragment    Fragment that wants to request permission.
     * @param requestCode Code to identify your request result and the user rejection.
     */
    @Override
    public void requestWriteExternalStoragePermission(final Fragment fragment,
                                                      final int requestCode) {
        Log.d("Requesting Permission WRITE_EXTERNAL_STORAGE");
        // Same fixed resources as the Activity form; results go to the fragment.
        requestPermission(fragment, requestCode,
                R.drawable.vector_permission_storage_explanation,
                R.string.sumup_label_external_storage,
                R.string.sumup_external_storage_permission_request_text,
                -1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void setBluetoothPermissionDenied() {
        // Below Android 12 nothing is recorded, matching the checks that treat Bluetooth as
        // granted there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return;
        }
        // Records the denial for both Bluetooth permissions at once; canAskBluetoothPermissions
        // later reads it.
        mPermissionPreferenceStorage.setPermissionDenied(getBluetoothPermissionsList());
    }

    @Override
    public void setCanAskPermission(@NonNull final Activity activity,
                                    @NonNull final String permission) {
        // Stores whether a rationale would be shown now for this permission; the request paths
        // later read it through canAskPermission.
        final boolean canAskPermission = canShowExplanation(activity, permission);
        mPermissionPreferenceStorage.setCanAskPermission(permission, canAskPermission);
    }

    @Override
    public void setNotificationPermissionDenied() {
        final String permission = mNotificationPermissionCompatibility.notificationPermissionManifestTag();
        // A null tag means no notification permission exists on this setup, so nothing is stored.
        if (permission == null) {
            return;
        }
        mPermissionPreferenceStorage.setPermissionDenied(permission);
    }
}
