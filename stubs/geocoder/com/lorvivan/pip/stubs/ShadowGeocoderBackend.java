// Stand-in for the geocoding backend, as a Robolectric shadow of android.location.Geocoder
// (registered in src/test/resources/robolectric.properties). Robolectric 4.18.1 does not intercept
// the synchronous getFromLocationName(String, int): the real code waits about 15 s, then throws.
// It finds, ignoring case, the places it has been given.
package com.lorvivan.pip.stubs;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@Implements(Geocoder.class)
public class ShadowGeocoderBackend {
    private static final Map<String, Address> places = new HashMap<>();

    public static void addPlace(String name, double latitude, double longitude) {
        Address address = new Address(Locale.getDefault());
        address.setFeatureName(name);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        places.put(name.toLowerCase(Locale.ROOT), address);
    }

    @Resetter
    public static void reset() {
        places.clear();
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<>();
        // A null name throws NullPointerException here, while Geocoder throws
        // IllegalArgumentException.
        Address address = places.get(locationName.toLowerCase(Locale.ROOT));
        if (address != null && maxResults > 0) {
            found.add(address);
        }
        return found;
    }
}
