/*
 * Drives the personal-center tab. The header shows the logged-in user over a blurred copy of their
 * avatar, with a red dot for unread messages, and a function view lists entries loaded from the
 * server. loadData starts the item request and a user refresh. initViews, run from
 * onActivityCreated, finds the views and hooks pull-to-refresh to a user-detail request whose
 * answer comes back through EventBus as action 265. Unread state is recomputed from the local
 * message database on resume, on each MessageInfo event and after each user refresh. This makes
 * those paths depend on headView having been found.
 */
package happy.ui.minetab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.base.BaseHallFragment;
import com.facebook.fresco.a.d.b_2;
import com.huanle.live.R;

import happy.database.AppDatabase;
import happy.entity.DataCenter;
import happy.entity.MessageCenterType;
import happy.entity.MessageEvent;
import happy.entity.MessageInfo;
import happy.entity.UserDetailBean;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.ui.MainActivity;
import happy.util.BlurUtils;
import happy.util.AppUtils;
import happy.util.FuncItemBean;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;
import happy.util.ToastUtils;
import happy.util.prefs.UserPrefs;
import happy.view.PersonInfoHeadView;
import happy.view.PersonInfoItemFuncView;
import happy.view.PersonInfoItemFuncViewNew;
import happy.view.PullScrollView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoFragment extends BaseHallFragment implements View.OnClickListener {

    /**
     * Set by a cast in onAttach, so the host must be a MainActivity. It serves as the context for
     * loading and blurring the avatar.
     */
    private MainActivity mainActivity;
    private PersonInfoHeadView headView;
    private PersonInfoItemFuncView funcView;
    private PersonInfoItemFuncViewNew  newFuncView;
    private LinearLayout dotLayout;

    /**
     * Filled by loadFuncItems and handed whole to the function view. Items are appended and never
     * cleared, so each successful load adds to the list.
     */
    private List<FuncItemBean> itemList = new ArrayList<>();

    @Override
    protected void loadData() {
        loadFuncItems();
        refreshUserInfo();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    public void initViews() {
        newFuncView = rootView.findViewById(R.id.view_func_item_new);
        headView = rootView.findViewById(R.id.person_info_head);
        PullScrollView scrollView = rootView.findViewById(R.id.pull_scrollview);
        dotLayout = rootView.findViewById(R.id.dotLayout);

        // Pushes whatever items have already arrived; if the network answer beat view setup, this
        // is where they reach the view.
        updateFuncItems();
        scrollView.setView(headView);
        scrollView.setOnRefreshListener(new PullScrollView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 结果通过 actionId 为 265 的 MessageEvent 返回
                ApiRequests.fetchUserDetail(265);
            }
        });
    }

    private void updateFuncItems() {
        // Guards the case where the item request finishes before initViews has found the view; the
        // items are then shown from initViews instead.
        if(newFuncView != null) {
            newFuncView.addGameItems(itemList);
        }
    }

    private void refreshUserInfo() {
        // loadData can run before initViews; in that case this refresh is skipped entirely.
        if(headView == null) {
            return;
        }
        UserDetailBean curLoginUser = DataCenter.getInstance().getCurLoginUser();
        // In the callback, a null bitmap falls back to the default head drawable, so the header
        // background is blurred from an image either way.
        com.facebook.fresco.a.a_2.a(mainActivity, curLoginUser.getHeadImg(), new b_2<Bitmap>() {
            @Override
            public void a(Bitmap bitmap) {
                if(bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defaulthead);
                }
                BlurUtils.blurBackground(bitmap, headView, mainActivity);
            }
        });
        headView.bindUser(curLoginUser);
        // Called without a null check; it relies on initViews having found this view together with
        // headView, which the guard above checks.
        newFuncView.updateUser(curLoginUser);
        refreshUnreadDot();
    }

    private void loadFuncItems() {
        // The item list is requested for the numeric user index stored in UserPrefs.
        ApiRequests.get(LiveApiUrls.myTabUrl(UserPrefs.getIdxAsInt()), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    LogUtil.e("GAME", result);

                    JSONObject dataObject = new JSONObject(result);
                    int status = dataObject.getInt("Status");
                    // Only status 0 adds items. A JSON error partway through the array keeps the
                    // items already added but skips the view update below.
                    if (status == 0) {
                        JSONArray jsonArray = dataObject.getJSONArray("Info");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            FuncItemBean itemBean = new FuncItemBean(object);
                            itemList.add(itemBean);
                        }
                        updateFuncItems();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected boolean useEventBus() {
        // Opts in to EventBus delivery for the two @Subscribe methods below.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUnreadDot();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // 265 matches the id passed by the pull-to-refresh request. The event's user is only
        // checked for null, because refreshUserInfo reads the current user from DataCenter.
        if(event.getActionId() == 265) {
            UserDetailBean userDetailBean = (UserDetailBean) event.getArgs();
            if(userDetailBean != null) {
                refreshUserInfo();
            } else {
                ToastUtils.showToast("");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageInfo msgInfo) {
        if(headView == null) {
            return;
        }
        refreshUnreadDot();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_person_center;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.netState == 0) {
            // 网络未连接，点击提醒
            if (mainActivity != null) {
                ToastUtils.showToast(getString(R.string.check_your_network));
            }
            return;
        }
    }

    private void refreshUnreadDot() {
        AppDatabase appDatabase = AppDatabase.getInstance(getActivity());
        // The stored user index string is parsed to an int, and a non-numeric value throws
        // NumberFormatException here.
        List<MessageCenterType> types = appDatabase.getMessageCenterTypes(Integer.parseInt(UserPrefs.getIdx()));
        boolean hasUnread = false;
        // Stops at the first type with unread messages. An empty list leaves hasUnread false,
        // which hides the dot.
        for(int i = 0; i < types.size(); i++) {
            int unread = types.get(i).getUnread();
            if(unread > 0) {
                hasUnread = true;
                break;
            }
        }
        headView.setRedDotVisible(hasUnread);
    }

    private class DotPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Resets every dot to unselected, then marks the dot at the selected position;
            // positions at or past the dot count leave all dots unselected.
            for (int i = 0; i < dotLayout.getChildCount(); i++) {
                dotLayout.getChildAt(i).setBackgroundResource(R.drawable.dot_unselect);
            }
            if (position < dotLayout.getChildCount()) {
                if (dotLayout.getChildAt(position) != null) {
                    dotLayout.getChildAt(position).setBackgroundResource(R.drawable.dot_select);
                }
            }
        }
    }

}
