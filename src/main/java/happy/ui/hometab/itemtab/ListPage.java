package happy.ui.hometab.itemtab;

import com.baidu.location.BDLocation;

/**
 * One page of the home tab pager, as the tab controller drives it.
 */
public interface ListPage {

    void onLocationChanged(String cityName, BDLocation location);

    void onPageInfoChanged(int tab, boolean isVisibleToUser);

    void setHeaderHeight(int screenHeight);

    void setActive(boolean active);

    void cancelRequest();

    boolean hasVideoContent();
}
