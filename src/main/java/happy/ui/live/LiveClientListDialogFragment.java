/*
 * Shows the room's user lists in a dialog, in one of two layouts chosen by hostListMode when
 * initViews runs. In the normal layout, a ViewPager holds a ListClientRichItemFragment page and a
 * ListClientUserItemFragment page under a MagicIndicator tab bar. In host list mode, every other
 * child is hidden and a single user fragment goes into its own container. The pages are created on
 * demand by showUserList or showRankings and shared with the pager adapter through pageFragments.
 * Tab clicks and swipes both lead to onPageChanged, which reloads or resets the page shown, and
 * every child fragment gets a callback that closes the dialog.
 */
package happy.ui.live;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.base.dialog.BaseDialogFragment;
import com.huanle.live.R;
import com.magicindicator.MagicIndicator;
import com.magicindicator.ViewPagerHelper;
import com.magicindicator.buildins.commonnavigator.CommonNavigator;

import happy.entity.LiveClientListBean;
import happy.entity.RoomUserSimpleInfo;
import happy.entity.UserInfo;
import happy.view.LiveShowFactory;
import happy.view.PlayerEventListener;

import java.util.ArrayList;
import java.util.List;

public class LiveClientListDialogFragment extends BaseDialogFragment {

    /**
     * The pager adapter is built on this same list object, so pages added later show up once
     * setFragments is called. It stays empty until showUserList or showRankings runs, which is why
     * onPageChanged checks its size.
     */
    List<android.support.v4.app.Fragment> pageFragments = new ArrayList<>();
    List<String> titles;
    private ListClientRichItemFragment richFragment;
    private ListClientUserItemFragment userFragment;
    private LiveFragmentAdapter pagerAdapter;
    private TitleIndicatorAdapter titleAdapter;
    private LiveShowFactory callback;
    private List<RoomUserSimpleInfo> roomUsers;

    @BindView(R.id.mi_live_client_list)
    MagicIndicator miLiveClientList;
    @BindView(R.id.vp_live_client_list)
    ViewPager vpLiveClientList;

    public final String className = getClass().getSimpleName();
    /**
     * Read only when initViews builds the layout and when showHostListDialog passes it on, so it
     * must be set before the dialog's views are created.
     */
    private boolean hostListMode = false;

    public void setCallback(LiveShowFactory callback) {
        this.callback = callback;
    }

    public void setHostListMode(boolean hostListMode) {
        this.hostListMode = hostListMode;
    }

    @Override
    protected void initViews(View rootview) {
        // Host list mode hides each child of the dialog container, then reveals the separate host
        // list frame and fills it.
        if (hostListMode) {
            LinearLayout llDialouge = rootview.findViewById(R.id.ll_live_client_list_dialog);
            for (int i = 0; i < llDialouge.getChildCount(); i++) {
                View view = llDialouge.getChildAt(i);
                view.setVisibility(View.GONE);
            }
            rootview.findViewById(R.id.fl_live_host_list_dialog).setVisibility(View.VISIBLE);
            showHostListDialog();
        } else {
            // The title order has to match the page order in pageFragments: index 0 is the
            // rich-item page and index 1 is the user page.
            titles = new ArrayList<>();
            titles.add("土豪榜");
            titles.add("在线用户");

            pagerAdapter = new LiveFragmentAdapter(getChildFragmentManager(), pageFragments);
            vpLiveClientList.setAdapter(pagerAdapter);
            vpLiveClientList.setOverScrollMode(View.OVER_SCROLL_NEVER);

            titleAdapter = new TitleIndicatorAdapter(titles, vpLiveClientList);
            CommonNavigator commonNavigator = new CommonNavigator(context);
            miLiveClientList.setNavigator(commonNavigator);
            commonNavigator.setAdjustMode(true);
            commonNavigator.setAdapter(titleAdapter);
            bindNavigator(titleAdapter);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * A new listener is built on each call. All four events dismiss the dialog, so any action
     * taken in a child list closes it.
     */
    public PlayerEventListener createDismissCallback() {
        return new PlayerEventListener() {
            @Override
            public void onSelect(int position) {
                dismiss();
            }

            @Override
            public void onText(int position, String text) {
                dismiss();
            }

            @Override
            public void onRemove(int position) {
                dismiss();
            }

            @Override
            public void onStart() {
                dismiss();
            }
        };
    }

    public void showUserList(List<String> titles, List<UserInfo> users) {
        this.titles = titles;
        // The guard lets repeated calls reuse the same two fragments. Adding the rich page first
        // keeps it at index 0, matching the tab titles.
        if (richFragment == null && userFragment == null) {
            richFragment = new ListClientRichItemFragment();
            richFragment.setCallbacks(callback, createDismissCallback());
            pageFragments.add(richFragment);
            userFragment = new ListClientUserItemFragment();
            userFragment.setCallbacks(callback, createDismissCallback());
            pageFragments.add(userFragment);
        }
        userFragment.setUsers(users);
    }

    public void showRankings(List<String> titles, LiveClientListBean bean, List<UserInfo> users) {
        this.titles = titles;
        titleAdapter.setTitles(titles);

        // This needs titleAdapter and pagerAdapter, which only the normal branch of initViews
        // creates. Pages are built only if both fields are null and the list is empty.
        if (richFragment == null && userFragment == null && pageFragments.size() == 0) {
            richFragment = new ListClientRichItemFragment();
            richFragment.setCallbacks(callback, createDismissCallback());
            pageFragments.add(richFragment);
            userFragment = new ListClientUserItemFragment();
            userFragment.setCallbacks(callback, createDismissCallback());
            pageFragments.add(userFragment);
        }
        // Hands the list to the adapter again, because showUserList adds pages without telling the
        // adapter.
        pagerAdapter.setFragments(pageFragments);
        // With a null bean, the footers and rich items keep their old values, but the user list is
        // still refreshed.
        if (bean != null) {
            richFragment.setFootText(bean.getBottom1());
            userFragment.setFootText(bean.getBottom2());
            richFragment.setItems(bean.getData());
        }
        userFragment.refreshUsers(users);
    }

    public void setRoomUsers(List<RoomUserSimpleInfo> roomUsers) {
        this.roomUsers = roomUsers;
    }

    /**
     * Each call creates a new user fragment and replaces the field. FragmentTransaction.commit
     * runs later, so callbacks and room users are set on the instance before it is attached.
     */
    public void showHostListDialog() {
        userFragment = new ListClientUserItemFragment();
        getChildFragmentManager().beginTransaction().add(R.id.fl_live_host_list_dialog, userFragment).commit();
        userFragment.setCallbacks(callback, createDismissCallback());
        userFragment.setRoomUsers(roomUsers, hostListMode);
    }

    private void bindNavigator(TitleIndicatorAdapter adapter) {
        adapter.setTabClickListener(new TitleIndicatorAdapter.OnTitleClickListener() {
            @Override
            public void onTitleClick(int index) {
                // Clicking the tab that is already shown does nothing, so that page is not
                // reloaded.
                if (vpLiveClientList.getCurrentItem() == index) {
                    return;
                }
                // When the page actually changes, setCurrentItem also fires onPageSelected below,
                // which calls onPageChanged as well.
                vpLiveClientList.setCurrentItem(index);
                onPageChanged(index);
            }
        });

        // Forwards the pager's scroll, selection and state events to the indicator so the tab
        // highlight follows swipes.
        vpLiveClientList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                miLiveClientList.onPageScrolled(i, v, i1);
            }

            @Override
            public void onPageSelected(int i) {
                miLiveClientList.onPageSelected(i);
                onPageChanged(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                miLiveClientList.onPageScrollStateChanged(i);
            }
        });
        vpLiveClientList.setCurrentItem(0);
        ViewPagerHelper.bind(miLiveClientList, vpLiveClientList);
    }

    public void onPageChanged(int index) {
        // Does nothing if pages have not been added yet.
        if (index < 0 || index >= pageFragments.size()) {
            return;
        }
        // Chooses the action by page type: the rich page reloads, and the user page resets its
        // list.
        if (pageFragments.get(index) instanceof ListClientRichItemFragment) {
            ((ListClientRichItemFragment) pageFragments.get(index)).reload();
        } else if (pageFragments.get(index) instanceof ListClientUserItemFragment) {
            ((ListClientUserItemFragment) pageFragments.get(index)).resetList();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.live_client_list_dialog_layout;
    }
}
