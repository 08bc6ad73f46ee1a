// Stand-in for the app's private location module (com.location, not served; it wraps the Baidu location SDK, whose
// positioning is native and service-based). It stands in for the device's positioning: a lookup emits one BDLocation
// holding the position the system property happy.location gives ("latitude,longitude[,country,province,city]"), as a
// GPS fix; with the property unset or unreadable it emits one without a fix.
package com.location;

import android.content.Context;

import com.baidu.location.BDLocation;

import io.reactivex.Observable;

public class LocationService {
    private static final LocationService INSTANCE = new LocationService();

    public static LocationService getInstance() {
        return INSTANCE;
    }

    public Observable<BDLocation> locate(Context context) {
        return Observable.fromCallable(LocationService::fix);
    }

    /** The device's position now, read from happy.location at each lookup. */
    public static BDLocation fix() {
        BDLocation location = new BDLocation();
        String[] parts = System.getProperty("happy.location", "").split(",", 5);
        if (parts.length < 2) return location;
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            return new BDLocation();
        }
        location.setCountry(parts.length > 2 ? parts[2].trim() : "");
        location.setProvince(parts.length > 3 ? parts[3].trim() : "");
        location.setCity(parts.length > 4 ? parts[4].trim() : "");
        location.setLocType(BDLocation.TypeGpsLocation);
        return location;
    }
}
