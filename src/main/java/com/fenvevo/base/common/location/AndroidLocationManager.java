package com.fenvevo.base.common.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Location;

import androidx.core.location.LocationListenerCompat;

import com.fenvevo.android.logging.Log;
import com.fenvevo.base.common.config.ConfigProvider;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

/**
 * Tracks the best known location and runs bounded scans: once started, updates stop after one more
 * callback than there are enabled providers.
 */
public class AndroidLocationManager implements
  LocationManager,
  LocationListenerCompat {

  /**
   * How long to keep the location scanning on after it has been ended with a call to {@link #endLocationScanning()}
   */
  private static final long END_SCANNING_GRACE_PERIOD = 3000;
  /**
   * Request code for location resolution flows; must stay unique among the host activity's request
   * codes.
   */
  public static final int LOCATION_RESOLUTION_REQUEST_CODE = 10;
  /**
   * Two minutes in milliseconds: 2 * 60 * 1000 = 120000. Used as both the update interval and the
   * staleness window in isBetterLocation.
   */
  public static final long LOCATION_SCAN_INTERVAL = 2 * 60 * 1000;
  /**
   * Handler message id for the delayed stop; cancelled whenever updates are requested again.
   */
  public static final int MSG_ID_STOP = 0;

  private android.location.LocationManager mLocationManager;
  private ConfigProvider mConfigProvider;

  private final AtomicBoolean mLocationScanningEnabled;
  private Location mLatestLocation;
  private final AndroidLocationManagerHandler mHandler;
  private int mLocationUpdateCount;

  @Inject
  public AndroidLocationManager(
    android.location.LocationManager locationManager,
    ConfigProvider configProvider
  ) {
    mLocationManager = locationManager;
    mConfigProvider = configProvider;
    mLocationScanningEnabled = new AtomicBoolean();
    // Seeds the latest location from providers' cached fixes; mLatestLocation is still null here,
    // so any non-null fix wins.
    mLatestLocation = fetchBestLastKnownLocation();
    Log.d(String.format("Starting up with initial location: %s", mLatestLocation));

    // Created last so the handler only sees a fully initialised manager.
    mHandler = new AndroidLocationManagerHandler(this);
  }

  @Override
  public boolean hasRecentLocation() {
    Log.v("hasRecentLocation() called");
    // True when a fix is stored and it is no older than the scan interval.
    return mLatestLocation != null
      && System.currentTimeMillis() - mLatestLocation.getTime() <= LOCATION_SCAN_INTERVAL;
  }

  @Override
  public Location getLatestLocation() {
    // Re-scans cached provider fixes on every call and may replace the stored location as a side
    // effect.
    return fetchBestLastKnownLocation();
  }

  @Override
  public void areLocationServicesEnabled(
    LocationManager.LocationStatusListener listener,
    Activity activity
  ) {
    // Register apps report services as enabled without consulting the system; the second flag is
    // false in that case only.
    if (mConfigProvider.isRegisterApp()) {
      listener.onStatus(true, false);
      return;
    }

    final Collection<String> enabledProviders = SystemLocationServicesUtils.getEnabledProviders(mLocationManager);
    listener.onStatus(!enabledProviders.isEmpty(), true);
  }

  @SuppressLint("MissingPermission")
  @Override
  public void startLocationScanning(boolean isRequiredLocation) {
    Log.v("startLocationScanning() called with: isMandatory = [" + isRequiredLocation
      + "]");

    // A required scan always starts updates, even when a location is already known.
    if (isRequiredLocation) {
      requestLocationUpdates();
      return;
    }
    if (hasRecentLocation()) {
      Log.d("No need to update location");
      return;
    }
    requestLocationUpdates();
  }

  @Override
  public void endLocationScanning() {
    // Stop is delayed by the grace period so a quick restart can cancel it via removeMessages.
    mHandler.sendEmptyMessageDelayed(MSG_ID_STOP, END_SCANNING_GRACE_PERIOD);
  }

  @SuppressLint("MissingPermission")
  @Override
  public void requestLocationUpdates() {
    Log.v("requestLocationUpdates() called");
    // Cancels any pending delayed stop before checking state, so a restart within the grace period
    // keeps scanning alive.
    mHandler.removeMessages(MSG_ID_STOP);

    // getAndSet makes start idempotent: only the caller that flips false to true registers
    // listeners.
    if (mLocationScanningEnabled.getAndSet(true)) {
      return;
    }

    if (!mLocationScanningEnabled.get()) {
      throw new IllegalStateException("Location scanning was not started");
    }

    Log.d("Starting location updates...");

    // when starting up we'll get an update for each provider
    mLocationUpdateCount = 0;

    // Listens on enabled providers only; with none enabled, no updates arrive and the flag stays
    // true until stopLocationUpdates is called.
    for (String provider : SystemLocationServicesUtils.getEnabledProviders(mLocationManager)) {
      Log.v(String.format("> provider: %s", provider));
      mLocationManager.requestLocationUpdates(
        provider, LOCATION_SCAN_INTERVAL, 0, this);
    }
  }

  /**
   * Stop ongoing location updates.
   */
  public void stopLocationUpdates() {
    Log.d("Stopping location updates...");
    // Unregisters from all providers before clearing the flag, so a new start re-registers from
    // scratch.
    mLocationManager.removeUpdates(this);
    mLocationScanningEnabled.set(false);
  }

  /**
   * Picks the best last known location among all providers.
   */
  @SuppressLint("MissingPermission")
  private Location fetchBestLastKnownLocation() {
    // Checks all providers, not just enabled ones, to find any cached fix.
    for (String provider : SystemLocationServicesUtils.getAllProviders(mLocationManager)) {
      final Location location = mLocationManager.getLastKnownLocation(provider);
      if (location != null && isBetterLocation(location, mLatestLocation)) {
        mLatestLocation = location;
      }
    }

    return mLatestLocation;
  }

  @Override
  public void getLastKnownLocation(LocationManager.LocationAvailableListener locationAvailableListener) {
    Location location = fetchBestLastKnownLocation();
    locationAvailableListener.onLocationSuccess(location);
  }

  /**
   * Determines whether the given location is better than the last one.
   */
  private static boolean isBetterLocation(Location location, Location lastLocation) {
    // Precedence: much newer wins, much older loses, then accuracy decides, then recency with
    // provider match.
    if (lastLocation == null) {
      // A new location is always better than no location
      return true;
    }

    // Check whether the new location fix is newer or older

    long timeDelta = location.getTime() - lastLocation.getTime();
    boolean isSignificantlyNewer = timeDelta > LOCATION_SCAN_INTERVAL;
    boolean isSignificantlyOlder = timeDelta < -LOCATION_SCAN_INTERVAL;
    boolean isNewer = timeDelta > 0;

    // If it's been more than two minutes since the current location, use the new location
    if (isSignificantlyNewer) {
      return true;
      // If the new location is more than two minutes older, it must be worse
    } else if (isSignificantlyOlder) {
      return false;
    }

    // Check whether the new location fix is more or less accurate
    int accuracyDelta = (int) (location.getAccuracy() - lastLocation.getAccuracy());
    boolean isLessAccurate = accuracyDelta > 0;
    boolean isMoreAccurate = accuracyDelta < 0;
    boolean isSignificantlyLessAccurate = accuracyDelta > 200;

    // Check if the old and new location are from the same provider
    boolean isFromSameProvider = lastLocation.getProvider().equals(location.getProvider());

    // Determine location quality using a combination of timeliness and accuracy
    if (isMoreAccurate) {
      return true;
    } else if (isNewer && !isLessAccurate) {
      return true;
    } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
      return true;
    }
    return false;
  }

  @Override
  public void onLocationChanged(Location location) {
    Log.v(String.format("Location changed! %s", location));
    // we have received a location from a provider
    if (isBetterLocation(location, mLatestLocation)) {
      Log.v("-- and it's better than the previous one");
      mLatestLocation = location;
    }

    // request updates only one time for each available provider
    mLocationUpdateCount++;
    final Collection<String> enabledProviders = SystemLocationServicesUtils.getEnabledProviders(mLocationManager);
    // With 2 enabled providers, updates stop on the 3rd callback; the count is reset on each fresh
    // start.
    if (mLocationUpdateCount > enabledProviders.size()) {
      Log.d("Stopping location updates, as we have been listening for long enough");
      stopLocationUpdates();
    }
  }
}
