// Stand-in for the app's private location module's observer (com.location, not served): sorts each BDLocation into
// a fix (onLocationSuccess) or a failure (onLocationError).
package com.location;

import com.baidu.location.BDLocation;

import io.reactivex.Observer;

public abstract class LocationObserver implements Observer<BDLocation> {
    public abstract void onLocationSuccess(BDLocation location);

    public abstract void onLocationError(BDLocation location, String errorMsg);

    @Override
    public void onNext(BDLocation location) {
        int type = location.getLocType();
        if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation) {
            onLocationSuccess(location);
        } else {
            onLocationError(location, "定位失败: " + type);
        }
    }

    @Override
    public void onError(Throwable e) {
        onLocationError(null, e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
