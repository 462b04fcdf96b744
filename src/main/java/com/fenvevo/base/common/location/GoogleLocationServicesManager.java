/*
 * Tracks the device location through the fused location provider and checks location settings
 * through the settings client. startLocationScanning decides whether to call
 * requestLocationUpdates, and the shared callback stores a delivered fix in mLatestLocation and
 * unsubscribes at once, so a scan stops after its first non-null result. getLatestLocation returns
 * that cached fix or polls the provider, while hasRecentLocation judges its age against the
 * two-minute interval. areLocationServicesEnabled reports each call to the health tracker, then
 * answers its listener asynchronously, possibly launching a system resolution dialog on the given
 * activity. The mIsUpdating flag keeps subscribe and unsubscribe calls paired.
 */
package com.fenvevo.base.common.location;

import android.app.Activity;
import android.content.IntentSender;
import android.location.Location;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.android.gms.tasks.Task;
import com.fenvevo.android.logging.Log;

import javax.inject.Inject;

/**
 * Location manager using FusedLocationProviderClient
 */
public class GoogleLocationServicesManager implements LocationManager {

    /**
     * 2 * 60 * 1000 = 120000 ms, used both as the update interval of the request and as the
     * maximum age of a fix in hasRecentLocation.
     */
    private static final long LOCATION_SCAN_INTERVAL = 2 * 60 * 1000; // 2 mins

    /**
     * Cached fix. Once non-null it is returned as is; hasRecentLocation() is true only while it is
     * no older than the scan interval.
     */
    private Location mLatestLocation;
    /**
     * Built once in the constructor and reused for both registering and removing updates, so
     * removeLocationUpdates targets the same instance that was registered.
     */
    private LocationCallback mLocationCallback;

    private SettingsClient mSettingsClient;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    /**
     * Used only to list enabled providers in the Android 10 fallback of the settings check.
     */
    private android.location.LocationManager mSystemLocationManager;
    private LocationServicesHealthTracker mLocationServicesHealthTracker;

    /**
     * True from requestLocationUpdates until stopLocationUpdates, so a second request registers
     * nothing and a stop without a running subscription does nothing.
     */
    private boolean mIsUpdating;

    /**
     * Set when a resolution dialog is launched, so the next resolvable failure can take the
     * Android 10 fallback instead of showing the dialog again.
     */
    private boolean mHasTriedResolvingLocationServicesFailure;

    @Inject
    public GoogleLocationServicesManager(final SettingsClient settingsClient,
            FusedLocationProviderClient fusedLocationProviderClient,
            android.location.LocationManager systemLocationManager,
            LocationServicesHealthTracker locationServicesHealthTracker) {
        mSettingsClient = settingsClient;
        mFusedLocationProviderClient = fusedLocationProviderClient;
        mSystemLocationManager = systemLocationManager;
        mLocationServicesHealthTracker = locationServicesHealthTracker;
        // The callback must exist before any request or removal uses it.
        setLocationCallback();
    }

    /**
     * Low-power priority with the two-minute interval; the same request is used for the settings
     * check and for updates, so the check tests exactly what scanning will ask for.
     */
    private LocationRequest buildRequest() {
        LocationRequest request = new LocationRequest();
        request.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        request.setInterval(LOCATION_SCAN_INTERVAL);
        return request;
    }

    private void setLocationCallback() {
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // A null result is ignored and updates keep running until a real result arrives or
                // endLocationScanning is called.
                if (locationResult != null) {
                    mLatestLocation = locationResult.getLastLocation();
                    Log.v("onLocationResult() = " + mLatestLocation);
                    // Unsubscribing after the first result makes each scan one-shot; a later scan
                    // must call requestLocationUpdates again.
                    stopLocationUpdates();
                }
            }
        };
    }

    private void stopLocationUpdates() {
        if (mIsUpdating) {
            Log.v("stopLocationUpdates()");
            mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
            mIsUpdating = false;
        }
    }

    /**
     * Runs only when nothing is cached; it does not wait on the tasks, so their results are used
     * only if they have already finished, otherwise the cached value, possibly null, is returned.
     */
    private Location updateLatestLocation() {
        Task<LocationAvailability> locationAvailabilityTask = mFusedLocationProviderClient.getLocationAvailability();
        if (locationAvailabilityTask.isComplete() && locationAvailabilityTask.getResult().isLocationAvailable()) {
            Task<Location> lastLocationTask = mFusedLocationProviderClient.getLastLocation();
            // The last-location task is read only if it has already succeeded at this moment; its
            // result may itself be null.
            if (lastLocationTask.isSuccessful()) {
                mLatestLocation = lastLocationTask.getResult();
            }
        }

        return mLatestLocation;
    }

    @Override
    public void areLocationServicesEnabled(final LocationStatusListener listener, final Activity activity) {
        Log.d("Checking if Google location services are enabled");
        // Every call is counted, so the tracker can report a malfunction when checks repeat too
        // often.
        mLocationServicesHealthTracker.reportCheckingLocationServices();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(buildRequest());

        LocationSettingsRequest locationSettingsRequest = builder.build();

        // The check runs asynchronously; the listener is answered later from one of the two
        // listeners below.
        Task<LocationSettingsResponse> result = mSettingsClient.checkLocationSettings(locationSettingsRequest);
        Log.d("Preparing location settings task");

        result.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse response) {
                Log.d("Google location settings returned successfully");
                LocationSettingsStates states = response.getLocationSettingsStates();
                // On success no custom dialog is asked for, even when the states say location is
                // not usable.
                listener.onStatus(states.isLocationUsable(), false);
            }
        });

        result.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.v("onFailure() " + e.getMessage());
                boolean shouldProvideCustomDialog = false;
                // A system resolution needs both an activity to launch from and a resolvable
                // exception; any other failure falls to the app's own dialog.
                if (activity != null && e instanceof ResolvableApiException) {
                    // On Android 10 (API 29), a resolvable failure right after a resolution
                    // attempt, with at least one system provider enabled, is treated as usable;
                    // the flag is cleared so the next failure shows the dialog again.
                    if (mHasTriedResolvingLocationServicesFailure && Build.VERSION.SDK_INT == Build.VERSION_CODES.Q &&
                            !SystemLocationServicesUtils.getEnabledProviders(mSystemLocationManager).isEmpty()) {
                        Log.d("Location permissions are granted and services are enabled. " +
                                "Continuing regardless Google Location Services failures");
                        shouldProvideCustomDialog = false;
                        mHasTriedResolvingLocationServicesFailure = false;
                        listener.onStatus(true, shouldProvideCustomDialog);
                    } else {
                        try {
                            Log.v("show dialog");
                            // Set before launching, so the following failure knows a resolution
                            // was already tried.
                            mHasTriedResolvingLocationServicesFailure = true;
                            ResolvableApiException rae = (ResolvableApiException) e;
                            // The user's choice comes back to the activity under
                            // LOCATION_RESOLUTION_REQUEST_CODE; this listener is still told false
                            // now.
                            rae.startResolutionForResult(activity,
                                    AndroidLocationManager.LOCATION_RESOLUTION_REQUEST_CODE);
                            shouldProvideCustomDialog = false;
                        } catch (IntentSender.SendIntentException sie) {
                            Log.e("Could not show dialog " + sie.getMessage());
                            shouldProvideCustomDialog = true;
                        } finally {
                            // The finally block answers the listener exactly once: false without a
                            // custom dialog when the system dialog launched, false with one when
                            // launching threw.
                            listener.onStatus(false, shouldProvideCustomDialog);
                        }
                    }
                } else {
                    // Reached with a null activity or a non-resolvable exception.
                    Log.v("Show custom dialog");
                    shouldProvideCustomDialog = true;
                    listener.onStatus(false, shouldProvideCustomDialog);
                }
            }
        });
    }

    @Override
    public void endLocationScanning() {
        Log.v("endLocationScanning()");
        stopLocationUpdates();
    }

    @Override
    public void getLastKnownLocation(final LocationAvailableListener listener) {
        // This token never reports cancellation, and onCanceledRequested drops the given listener
        // and returns a new source's token, so this request is not cancelled through it.
        final CancellationToken cancellationTokenImpl = new CancellationToken() {
            @Override
            public boolean isCancellationRequested() {
                return false;
            }
            @Override
            public CancellationToken onCanceledRequested(@NonNull OnTokenCanceledListener onTokenCanceledListener) {
                CancellationTokenSource cancellationTokenSource = new CancellationTokenSource();
                return cancellationTokenSource.getToken();
            }
        };
        // A high-accuracy one-off fix, independent of the cache and of mIsUpdating; its result
        // goes only to the listener and does not update mLatestLocation.
        mFusedLocationProviderClient.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, cancellationTokenImpl)
                .addOnSuccessListener(location -> listener.onLocationSuccess(location))
                .addOnFailureListener(e -> listener.onLocationFailure(e.getMessage()));
    }

    /**
     * A cached fix is returned whatever its age; callers who need freshness check
     * hasRecentLocation first.
     */
    @Override
    public @Nullable
    Location getLatestLocation() {
        Log.v("getLatestLocation() called with mLatestLocation = " + mLatestLocation);
        if (mLatestLocation != null) {
            return mLatestLocation;
        }

        return updateLatestLocation();
    }

    public LocationCallback getLocationCallback() {
        return mLocationCallback;
    }

    @Override
    public boolean hasRecentLocation() {
        Log.v("hasRecentLocation() called");
        boolean hasLocation = false;

        // The fix's age is compared with the interval: a fix taken 90 s ago gives 90000 <= 120000
        // and counts, one taken 150 s ago does not.
        if (mLatestLocation != null
                && System.currentTimeMillis() - mLatestLocation.getTime() <= LOCATION_SCAN_INTERVAL) {
            hasLocation = true;
        }

        return hasLocation;
    }

    @Override
    public void requestLocationUpdates() {
        if (mIsUpdating) {
            Log.v("Already receiving location updates");
        } else {
            Log.v("requestLocationUpdates()");
            //Location is needed, request updates...
            mIsUpdating = true;
            LocationRequest request = buildRequest();
            // Registers the shared callback, which stores the first result and unsubscribes.
            mFusedLocationProviderClient.requestLocationUpdates(request, mLocationCallback, null);
        }
    }

    @Override
    public void startLocationScanning(boolean isMandatory) {
        Log.v("startLocationScanning() called with: isMandatory = [" + isMandatory + "]");
        // A mandatory scan always subscribes. An optional one subscribes only when no recent
        // location is cached.
        if (isMandatory) {
            requestLocationUpdates();
        } else {
            if (hasRecentLocation()) {
                Log.d("No need to update location");
            } else {
                requestLocationUpdates();
            }
        }
    }
}
