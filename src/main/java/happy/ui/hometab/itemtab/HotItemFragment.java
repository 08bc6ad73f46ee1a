/*
 * Adds a recommended-video header on top of the live list; it shows up to two muted players.
 * Headers are added while the base class is being constructed: a 1x1 placeholder, then the
 * recommendation header (hidden at first), and later, from a posted task, the empty view sized to
 * the root height. Each first-page onLocationChanged also loads recommendations. They are bound to
 * players right away only when this tab is selected and visible; otherwise bindRecommendVideos
 * binds them later. Players are child fragments of the host fragment, one per slot, and
 * visibilityState makes repeated pause and resume calls no-ops.
 */
package happy.ui.hometab.itemtab;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.huanle.live.R;

import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.entity.LiveResult;
import happy.ui.video.VideoTxPlayFragment;
import happy.util.AppUtils;
import happy.util.EmptyUtils;
import happy.util.LiveApiUrls;
import happy.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class HotItemFragment extends LiveItemFragment {
    public static final String PAGE_NAME = "HotItemPage";
    /**
     * Two marker values for visibilityState; the code only compares them for equality.
     */
    private final int PAUSED_STATE = 0x00000008;
    private final int RESUMED_STATE = 0x00000004;
    private View headerView;
    private View leftVideoView;
    private View rightVideoView;
    /**
     * True once recommendations arrive and false again after they are bound; hasVideoContent
     * returns it.
     */
    private boolean hasLoadedVideos;
    private ArrayList<LiveResult.DataBean> recommendList;
    private VideoTxPlayFragment leftPlayer, rightPlayer;
    /**
     * Starts as resumed, so a resumePlayers call before any pause does nothing.
     */
    private int visibilityState = RESUMED_STATE;

    public HotItemFragment(Fragment fragment, LayoutInflater inflater,
                           int spanCount, int tabIndex) {
        // hasHeader is true, so addHeaderViews runs during this super call. Fields assigned there
        // have no initializers, so their values remain after it returns.
        super(fragment, inflater, spanCount, true, tabIndex);
    }

    @Override
    public void addHeaderViews() {
        // Adds the placeholder as the first header, before the recommendation header.
        View headerPlaceHolder = new View(context);
        headerPlaceHolder.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        adapter.addHeaderView(headerPlaceHolder);
        initHeaderViews();
        // Posted so the root height is read later rather than during construction, when the view
        // has not been measured yet.
        getRootView().post(new Runnable() {
            @Override
            public void run() {
                emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        getRootView().getHeight()));
                adapter.addHeaderView(emptyView);
                ViewUtils.setViewGone(emptyView, true);
                // Shows the loading text with no button until list data arrives.
                setEmptyAction("加载中...", "", null);
            }
        });
    }

    @Override
    public void onLocationChanged(String cityName, BDLocation location) {
        super.onLocationChanged(cityName, location);
        // Only a first-page load reloads recommendations, so the URL always uses FIRST_PAGE;
        // load-more leaves the header unchanged.
        if (currentPage == FIRST_PAGE) {//加载热门推荐
            loadRecommendVideos();
        }

    }

    private void loadRecommendVideos() {
        ApiRequests.get(LiveApiUrls.renqiRecommendUrl(currentPage), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // An empty body, or one without "{", is ignored and the header stays as it was.
                if (!EmptyUtils.isTextNotEmpty(result) || !result.contains("{")) return;
                LiveResult liveResult = new Gson().fromJson(result, LiveResult.class);
                // Any other code, or an empty data list, hides the header.
                if (liveResult.getCode().equals("1")
                        && EmptyUtils.isNotEmpty(liveResult.getData())) {
                    hasLoadedVideos = true;
                    recommendList = liveResult.getData();
                    if (EmptyUtils.isEmpty(recommendList)) {
                        setHeaderVisible(false);
                        return;
                    }
                    setEmptyAction("暂无数据", "", null);
                    // When this tab is not selected or not visible, the list is kept and
                    // bindRecommendVideos can bind it later.
                    if (tabIndex == selectedTab && isVisibleToUser) {
                        bindRecommendVideos();
                    }
                } else {
                    setHeaderVisible(false);
                }
            }

        });
    }

    /**
     * The header starts hidden. loadStateListener is still null at this point, since it can only
     * be set after construction.
     */
    private void initHeaderViews() {
        headerView = inflater.inflate(R.layout.header_video_recommend, null);
        setHeaderVisible(false);
        leftVideoView = headerView.findViewById(R.id.video_left);
        rightVideoView = headerView.findViewById(R.id.video_right);
        adapter.addHeaderView(headerView);
    }


    /**
     * Reports the header's visibility to loadStateListener as the load state.
     */
    private void setHeaderVisible(boolean visible) {
        if (loadStateListener != null)
            loadStateListener.onLoadStateChanged(visible);
        ViewUtils.setViewGone(headerView, visible);
    }

    @Override
    public boolean hasVideoContent() {
        return hasLoadedVideos;
    }


    /**
     * A list of 3 fills slots 0 and 1 and ignores the third item; a list of 1 fills only the left
     * slot. hasLoadedVideos is cleared afterwards, so hasVideoContent is true only between loading
     * and binding.
     */
    public void bindRecommendVideos() {
        if (!isVisibleToUser) return;
        if (EmptyUtils.isEmpty(recommendList)) {
            setHeaderVisible(false);
            return;
        }
        setHeaderVisible(true);
        if (recommendList.size() > 1) {
            bindVideoSlot(leftVideoView, recommendList.get(0)
                            .getONePlayUrl(),
                    recommendList.get(0).getHeadimg(),
                    recommendList.get(0).getUserid(), 0);
            bindVideoSlot(rightVideoView, recommendList.get(1)
                            .getONePlayUrl(),
                    recommendList.get(1).getHeadimg(),
                    recommendList.get(1).getUserid(), 1);

        } else {
            bindVideoSlot(leftVideoView, recommendList.get(0)
                            .getONePlayUrl(),
                    recommendList.get(0).getHeadimg(),
                    recommendList.get(0).getUserid(), 0);
        }
        hasLoadedVideos = false;

    }

    /**
     * Returns early when the slot view or URL is missing. Players are created while leftPlayer or
     * rightPlayer is still null. Once both exist, later calls reuse them and only update the cover
     * and URL.
     */
    private void bindVideoSlot(View videoSlot, String videoUrl,
                               String coverUrl, final int userId, final int slot) {
        if (videoSlot == null || EmptyUtils.isTextEmpty(videoUrl))
            return;
        videoUrl = AppUtils.buildUrlWithUser(videoUrl, userId);
        if (leftPlayer == null || rightPlayer == null) {
            VideoTxPlayFragment videoView = VideoTxPlayFragment.newInstanceDefaultType(true);
            // Places the player in the container with the slot view's id, under the host
            // fragment's child fragment manager.
            videoView.addToManager(videoView, this.fragment.getChildFragmentManager(),
                    videoSlot.getId());
            videoView.setMute(true);

            // A click opens the slot's index within the whole recommendation list, then posts that
            // list as a sticky event.
            videoSlot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activityProvider.openItem(1,
                            slot, isActive, recommendList);
                    postItemsEvent(recommendList);
                }
            });
            if (slot == 0) {
                leftPlayer = videoView;
            } else if (slot == 1) {
                rightPlayer = videoView;
            }
        }

        // Slots other than 0 and 1 have no player and end here.
        if (getPlayer(slot) == null) return;
        // Mute is applied a second time 20 ms later, in addition to the setMute at creation.
        videoSlot.postDelayed(new Runnable() {
            @Override
            public void run() {
                getPlayer(slot).setMute(true);
            }
        }, 20);

        getPlayer(slot).setCoverUrl(coverUrl);
        getPlayer(slot).onVideoUrl(videoUrl);

    }

    private VideoTxPlayFragment getPlayer(int slot) {
        if (slot == 0) {
            return leftPlayer;
        } else if (slot == 1) {
            return rightPlayer;
        }
        return null;
    }


    /**
     * Here the empty view is a header, so it is shown only when the first page is empty. Its text
     * changes from loading to the no-data message.
     */
    @Override
    protected void onDataReceived(List dataBeans) {
        ViewUtils.setViewGone(emptyView, EmptyUtils.isEmpty(dataBeans)
                && currentPage == FIRST_PAGE);
        setEmptyAction("暂无数据", "", null);

    }

    @Override
    public void onLoadFailed() {
        // Shows the empty header instead of running the base path, which would clear the adapter
        // and set the adapter's own empty view.
        if (currentPage == FIRST_PAGE
                && EmptyUtils.isEmpty(adapter.getData())) {
            ViewUtils.setViewGone(emptyView, true);
        } else {
            super.onLoadFailed();
        }

    }

    @Override
    public void cancelRequest() {
        // Also closes both players.
        super.cancelRequest();
        if (leftPlayer != null) {
            leftPlayer.onVideoClose();
        }
        if (rightPlayer != null) {
            rightPlayer.onVideoClose();
        }
    }


    /**
     * Does nothing if the players are already paused.
     */
    public void pausePlayers() {
        if (visibilityState == PAUSED_STATE) return;
        if (leftPlayer != null) {
            leftPlayer.onVideoClose();
        }
        if (rightPlayer != null) {
            rightPlayer.onVideoClose();
        }
        visibilityState = PAUSED_STATE;

    }

    /**
     * Does nothing if the players are already resumed.
     */
    public void resumePlayers() {
        if (visibilityState == RESUMED_STATE) return;
        if (leftPlayer != null) {
            leftPlayer.onVideoResume();
        }
        if (rightPlayer != null) {
            rightPlayer.onVideoResume();
        }
        visibilityState = RESUMED_STATE;

    }


}
