package com.bridalix.kuaishang.application;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;

/**
 * The phone under Robolectric, before the app starts: location is allowed and the device has a
 * fix in Hangzhou (DeviceGeocoder names the place). Then the manifest's application starts.
 */
public class TestMyApplication extends MyApplication {
    public static final double LAT = 30.2741, LNG = 120.1551;

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        super.onCreate();
    }
}
