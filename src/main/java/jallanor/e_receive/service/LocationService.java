/*
 * Registers itself with the system LocationManager in its constructor, for whichever of the GPS
 * and network providers the device has, so updates start without a separate call. Each fix arrives
 * in onLocationChanged and is passed to the Listener set through setListener. A fix that comes
 * before a listener is set is dropped. stopLocationUpdates unregisters it from every provider at
 * once.
 */
package jallanor.e_receive.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

/**
 * Follows the device's position through LocationManager from the moment it is created, and hands
 * every fix to its listener on the main thread until stopLocationUpdates is called.
 */
public class LocationService implements LocationListener {

    public interface Listener {
        void locationChange(Location location);
    }

    /**
     * Each provider sends a fix at most about every 5 s; a distance of 0 means fixes come even
     * when the device has not moved.
     */
    private static final long MIN_TIME_MS = 5000;
    private static final float MIN_DISTANCE_M = 0;

    private final LocationManager locationManager;
    private Listener listener;

    public LocationService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without the service or the fine-location permission nothing is registered and no fix
            // ever arrives; stopLocationUpdates can still be called.
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // A provider the device lacks is skipped, because requesting updates from an unknown
            // provider throws IllegalArgumentException.
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (listener != null && location != null) {
            listener.locationChange(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
