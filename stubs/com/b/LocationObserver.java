// Stand-in for the app's obfuscated copy of its location observer (com.b, not served): sorts each BDLocation into a
// fix (onLocated) or a failure (onError).
package com.b;

import com.baidu.location.BDLocation;

import io.reactivex.Observer;

public abstract class LocationObserver implements Observer<BDLocation> {
    public abstract void onLocated(BDLocation location);

    public abstract void onError(BDLocation location, String msg);

    @Override
    public void onNext(BDLocation location) {
        int type = location.getLocType();
        if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation) {
            onLocated(location);
        } else {
            onError(location, "定位失败: " + type);
        }
    }

    @Override
    public void onError(Throwable e) {
        onError(null, e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
