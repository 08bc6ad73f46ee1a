// Stand-in for the app's obfuscated copy of its location module (com.b, not served; it wraps the Baidu location SDK, whose
// positioning is native and service-based): a lookup emits one BDLocation with the device's position, as
// com.location.LocationService finds it (system property happy.location; unset: no fix).
package com.b;

import android.content.Context;

import com.baidu.location.BDLocation;

import io.reactivex.Observable;

public class LocationService {
    private static final LocationService INSTANCE = new LocationService();

    public static LocationService getInstance() {
        return INSTANCE;
    }

    public Observable<BDLocation> locate(Context context) {
        return Observable.fromCallable(com.location.LocationService::fix);
    }
}
