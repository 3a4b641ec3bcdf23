/*
 * Robolectric shadow for Geocoder that reports a geocoder as present and answers every reverse
 * lookup with one address in 浙江省 杭州市, carrying the queried coordinates back unchanged.
 */
package com.bridalix.kuaishang;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The phone's geocoder: the device is in Hangzhou (TestMyApplication's fix). */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.CHINA);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setAdminArea("浙江省");
        address.setLocality("杭州市");
        address.setAddressLine(0, "浙江省杭州市西湖区");
        // A one-element list whatever maxResults asks for, so callers reading index 0 always get
        // this address.
        return Collections.singletonList(address);
    }
}
