/*
 * Loads nearby anchors. The constructor shows the empty view with loading text. onLocationChanged
 * sends coordinates and place names when a location exists, and zeros and empty strings when it
 * does not. Results go straight to onDataLoaded, without the parent's duplicate removal.
 * setEmptyRetryListener replaces the list with a location-failed message and a retry button.
 */
package happy.ui.hometab.itemtab;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;

import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.entity.DataCenter;
import happy.entity.LiveResult;
import happy.util.EmptyUtils;
import happy.util.LiveApiUrls;

public class NearbyItemFragment extends LiveItemFragment {
    /**
     * Same parsing and failure rules as the parent's callback, but without onDataReceived or
     * duplicate removal.
     */
    private HttpCallback dataCallback2 = new HttpCallback() {
        @Override
        public void onFailure(String error) {
            super.onFailure(error);
            setEmptyAction("暂无数据", "", null);
            onLoadFailed();

        }

        @Override
        public void onSuccess(String result) {
            setEmptyAction("暂无数据", "", null);
            if (!EmptyUtils.isTextNotEmpty(result) || !result.contains("{")) {
                onLoadFailed();
                return;

            }
            LiveResult liveResult = new Gson().fromJson(result, LiveResult.class);
            if (liveResult.getCode().equals("1")) {//接口获取直播数据
                if (currentPage == BaseListFragment2.FIRST_PAGE
                        && EmptyUtils.isEmpty(liveResult.getData())) {
                    onLoadFailed();
                } else {
                    onDataLoaded(liveResult.getData());
                }
            } else {
                onLoadFailed();
            }

        }

    };

    public NearbyItemFragment(Fragment fragment, LayoutInflater inflater,
                              int spanCount, int tabIndex) {
        super(fragment, inflater, spanCount, false, tabIndex);
        // Runs after the base constructor has created the adapter, so an empty view can be shown
        // right away.
        showEmptyView();
        setEmptyAction("加载中...", "", null);
    }

    @Override
    public void setEmptyRetryListener(View.OnClickListener retryListener) {
        // Clears the list, then shows a location-failed message with a relocate button wired to
        // retryListener.
        adapter.setNewData(null);
        showEmptyView();
        setEmptyAction("定位失败", "重新定位", retryListener);
    }


    @Override
    public void onLocationChanged(String cityName, BDLocation location) {
        super.onLocationChanged(cityName, location);

        // With a location, the parent's city branch is skipped, so this is the request that gets
        // stored.
        if (location != null) {
            request = ApiRequests.fetchNearby(currentPage,
                    location.getLongitude(), location.getLatitude(),
                    location.getCountry(), location.getProvince(),
                    location.getCity(), 1, dataCallback2);

            // The URL is recorded after the request starts and uses the same arguments.
            DataCenter.getInstance().getMainTabRequestMap().put(tabIndex,
                    LiveApiUrls.nearbyAnchorsUrl(currentPage,
                            location.getLongitude(), location.getLatitude(),
                            location.getCountry(), location.getProvince(),
                            location.getCity(), 1));
        } else {
            // Without a location it still requests, using zero coordinates, empty place names and
            // 0 as the last argument.
            request = ApiRequests.fetchNearby(currentPage,
                    0, 0, "", "",
                    "", 0, dataCallback2);
        }

    }
}
