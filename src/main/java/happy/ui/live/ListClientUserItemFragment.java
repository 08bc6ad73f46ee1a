/*
 * Shows a paged list of either room users (RoomUserSimpleInfo, when isHost is true) or viewers
 * (UserInfo). The adapter receives one page of pageSize rows at a time and asks for the next page
 * as the user scrolls. Callers hand over data with setUsers, refreshUsers or setRoomUsers, usually
 * before the view exists. isHost, which only setRoomUsers sets, then picks the layout, the source
 * list and the click handler. paginateFirstPage writes pageCount and pageIndex, and setupLoadMore,
 * loadNextPage and onPageLoaded read them, so the counts describe whichever list was paginated
 * last. In host mode a search box filters room users by uid digits or by nickname, and paging is
 * switched off while a filter result is shown.
 */
package happy.ui.live;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huanle.live.R;

import happy.entity.ActivityRoomInfo;
import happy.entity.RoomUserSimpleInfo;
import happy.entity.UserInfo;
import happy.event.SimplePacket;
import happy.ui.activityRoom.RoomBlockHelper;
import happy.util.ClickUtil;
import happy.util.DensityUtil;
import happy.util.LogUtil;
import happy.view.LiveShowFactory;
import happy.view.PlayerEventListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ListClientUserItemFragment extends BaseFragment {

    /**
     * Kept so initSearch can find the host search views after onViewCreated.
     */
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Looked up only in client mode, so it stays null in host mode.
     */
    private TextView footText;
    /** 主播或房管列表 */
    private List<UserInfo> userList;
    /**
     * userPicker and pickCallback are set through setCallbacks and used by the item click
     * handlers.
     */
    private LiveShowFactory userPicker;
    private PlayerEventListener pickCallback;
    /** 是否是主播列表 */
    private boolean isHost;
    private ImageView emptyView;
    /** 房管List*/
    private List<RoomUserSimpleInfo> hostRoomUsers;
    /**
     * Page count of the list most recently passed to paginateFirstPage; it is 0 for an empty list.
     */
    private int pageCount;
    /**
     * One-based number of the last page handed to the adapter.
     */
    private int pageIndex;
    /**
     * Rows per page. setUsers and refreshUsers change it, and setRoomUsers puts it back to 12.
     */
    private int pageSize = 12;
    /**
     * First page of userList, held until setupClientList builds the adapter from it.
     */
    private List<UserInfo> pagedList;
    /**
     * Raw-typed so that one field can serve both the RoomUserSimpleInfo list and the UserInfo
     * list.
     */
    private UserListAdapter adapter;

    /**
     * Uses the default page size of 12.
     */
    public void setUsers(List<UserInfo> users){
        setUsers(users, 12);
    }
    
    /**
     * Only stores the list and its first page; it never touches an existing adapter. Once the view
     * exists, changes must go through refreshUsers.
     */
    public void setUsers(List<UserInfo> users, int pageSize) {
        this.userList = users;
        if (this.userList == null) return;
        this.pageSize = pageSize;
        pagedList = paginateFirstPage(this.userList);
    }

    public void refreshUsers(List<UserInfo> userList){
        // Uses the default page size of 12.
        refreshUsers(userList, 12);
    }

    /**
     * 刷新主播列表和用户列表
     * */
    public void refreshUsers(List<UserInfo> userList, int pageSize) {
        // Passing the list instance already held does nothing, even if its contents have changed
        // since.
        if (this.userList == userList) return;
        if (userList == null) return;
        this.userList = userList;
        this.pageSize = pageSize;
        List<UserInfo> firstPagedList = paginateFirstPage(this.userList);
        // An empty list stops here after userList, pageSize and pageCount have been updated, so
        // the adapter keeps its current rows.
        if (firstPagedList == null) return;
        // Before the page has its view the first page waits for it: setupClientList builds the adapter on it.
        if (adapter == null) {
            pagedList = firstPagedList;
            return;
        }

        adapter.setNewData(firstPagedList);
        // Called after the new data so load-more follows the pageCount just computed for this
        // list.
        setupLoadMore();
    }

    /** 设置房管list */
    public void setRoomUsers(List<RoomUserSimpleInfo> users, boolean isHost){
        // isHost is recorded even for a null list. onCreateView reads it, so this call must happen
        // before the view is created for host mode to take effect.
        this.isHost = isHost;
        if (users == null) return;

        //移除主持人
        RoomUserSimpleInfo invitedUser = null;
        ActivityRoomInfo roomInfo = RoomBlockHelper.instance.getRoomInfo();
        if (roomInfo != null) {
            for (RoomUserSimpleInfo roomUser : users) {
                // If several entries match the invited show ID, the last one is the one removed.
                if (roomUser.uid == roomInfo.getInvateShowID()) {
                    invitedUser = roomUser;
                }
            }
        }
        // Removes the entry from the caller's own list. When nothing matched, remove(null) leaves
        // a list without null elements unchanged.
        users.remove(invitedUser);
        hostRoomUsers = users;
        // Host pagination reads the shared pageSize field, which setUsers or refreshUsers may have
        // changed.
        pageSize = 12;
    }

    public void setFootText(String text) {
        // Does nothing before onViewCreated and in host mode, where footText is never looked up.
        if (text != null && footText != null) {
            footText.setText(text);
        }
    }

    /**
     * Returns null for an empty list, the list itself when it fits in one page, and otherwise a
     * new list of the first pageSize items. For example, 8 items return the same list, while 25
     * items with pageSize 12 return a copy of items 0 to 11. It also sets pageCount and resets
     * pageIndex to 1.
     */
    private <T> List<T> paginateFirstPage(List<T> list) {
        if (list == null) return null;
        int totalSize = list.size();
        // The remainder is taken modulo pageSize. With 25 users and pageSize 12
        // this gives 25 / 12 + 1 = 3 pages.
        int offset = totalSize % pageSize == 0 ? 0 : 1;
        pageCount = totalSize / pageSize + offset;// 计算出页数

        if (pageCount == 0) {
            return null;
        } else if (pageCount == 1) {
            this.pageIndex = 1;
            return list;
        } else {
            // With more than one page the first page is always full, so indices 0 to pageSize - 1
            // all exist.
            int itemRemainCount = pageSize;
            List<T> temp = new ArrayList<>();
            for (int i = 0; i < itemRemainCount; i++) {
                temp.add(list.get(i));
            }
            this.pageIndex = 1;
            return temp;
        }
    }

    /**
     * 根据原List截取分页子List
     */
    @SuppressWarnings("Duplicates")
    private <T> List<T> getPageData(List<T> list, int targetPage) {
        // Copies the slice of the given page, from (targetPage - 1) * pageSize up to the end of
        // that page or of the list, and records the page as pageIndex.
        int totalSize;

        if (list == null) {
            return null;
        } else {
            totalSize = list.size();
        }

        if (totalSize == 0) return null;

        // A page is rejected when its start would lie past the list. With 25 items and pageSize
        // 12, page 3 gives 36 - 25 = 11 and is kept, while page 4 gives 48 - 25 = 23, which is
        // over 12, so it returns null.
        if (targetPage <= 0 || (targetPage * pageSize) - totalSize > pageSize) {
            LogUtil.e("zero", "pages的数字范围出现问题");
            return null;
        }

        int itemRemainCount; // 本页结束位置

        // The last page is clipped to the list size. Page 3 of 25 items covers only index 24.
        if (pageSize * targetPage > totalSize) {
            itemRemainCount = totalSize;
        } else {
            itemRemainCount = pageSize * targetPage;
        }
        List<T> temp = new ArrayList<>();
        for (int i = (targetPage-1) * pageSize; i < itemRemainCount; i++) {
            temp.add(list.get(i));
        }
        this.pageIndex = targetPage;
        return temp;
    }

    /**
     * Reads pageCount, so it must run after the paginateFirstPage call for the data now in the
     * adapter.
     */
    private <T> void setupLoadMore() {
        if (pageCount <= 1) {
            adapter.setEnableLoadMore(false);
        } else {
            adapter.setEnableLoadMore(true);
            // Clears any ended load-more state left from an earlier list before enabling it again
            // and binding loadNextPage to this recyclerView.
            adapter.loadMoreEnd(false);
            adapter.setEnableLoadMore(true);
            adapter.setOnLoadMoreListener(this::loadNextPage, recyclerView);
        }
    }

    /**
     * Load-more callback. It asks for the page after pageIndex from the list that matches isHost.
     */
    @SuppressWarnings({"Duplicates", "unchecked"})
    private void loadNextPage() {
        int targetPage = this.pageIndex + 1;
        if (pageCount <= 1) {
            adapter.setEnableLoadMore(false);
            adapter.loadMoreEnd(true);
        } else {
            if (isHost) {
                List<RoomUserSimpleInfo> pageData = getPageData(hostRoomUsers, targetPage);
                onPageLoaded(targetPage, pageData);
            } else {
                List<UserInfo> pageData = getPageData(userList, targetPage);
                onPageLoaded(targetPage, pageData);
            }
        }
    }

    private <T> void onPageLoaded(int targetPage, List<T> children) {
        // With 25 items and pageSize 12, pageCount is 3. After pages 2 and 3 have been appended,
        // the next request targets page 4, and load-more is ended.
        if (targetPage > pageCount || children == null) {
            adapter.loadMoreEnd();
        } else {
            adapter.addData(children);
            adapter.loadMoreComplete();
            // The page number only advances once its rows have been added to the adapter.
            this.pageIndex = targetPage;
        }
    }

    /**
     * Scrolls back to the top and puts only page 1 back into the adapter, dropping any pages that
     * were appended.
     */
    @SuppressWarnings("unchecked")
    public void resetList() {
        // Nothing to reset before the view exists or when the last paginated list was empty.
        if (pageCount == 0 || adapter == null)return;

        if (isHost) {
            List<RoomUserSimpleInfo> newDataList = getPageData(hostRoomUsers, 1);
            recyclerView.scrollToPosition(0);
            adapter.loadMoreEnd(false);
            adapter.setNewData(newDataList);
        } else {
            List<UserInfo> newDataList = getPageData(userList, 1);
            recyclerView.scrollToPosition(0);
            adapter.loadMoreEnd(false);
            adapter.setNewData(newDataList);
        }

        this.pageIndex = 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // isHost must already be set by this point, because the two layouts hold different view
        // IDs.
        rootView = inflater.inflate(isHost? R.layout.fragment_live_host_list : R.layout.fragment_live_client_list,container,false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each branch looks up only the views that exist in its own layout and then builds the
        // matching adapter.
        if (isHost) {
            recyclerView = view.findViewById(R.id.rv_live_host_list);
            emptyView = view.findViewById(R.id.iv_no_data_host_client_list);
            emptyView.setVisibility(View.GONE);
            setupHostList();
            initSearch();
        } else {
            recyclerView = view.findViewById(R.id.rv_live_client_list);
            footText = view.findViewById(R.id.tv_live_client_list_foot);
            emptyView = view.findViewById(R.id.iv_no_data_rich_client_list);

            // Default footer text that setFootText can replace later.
            footText.setText("显示前100名用户");
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            setupClientList();
        }
    }

    /**
     * paginateFirstPage must run before setupLoadMore, because it sets the pageCount that
     * setupLoadMore reads.
     */
    private void setupHostList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Passes 5dp of top and bottom spacing to RecyclerSpacingDecoration.
        Rect rect = new Rect(0, DensityUtil.dpToPx(getContext(),5.0F),
                0, DensityUtil.dpToPx(getContext(),5.0F));
        recyclerView.addItemDecoration(new RecyclerSpacingDecoration(rect));
        adapter = new UserListAdapter<RoomUserSimpleInfo>(R.layout.adapter_host_client_list_item_layout, paginateFirstPage(hostRoomUsers), isHost);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this::onHostItemClick);
        setupLoadMore();
    }
    
    @SuppressWarnings("unchecked")
    private void onHostItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A click that ClickUtil.isFastClick flags is dropped before any event is posted or toast
        // shown.
        if (ClickUtil.isFastClick(recyclerView))return;

        RoomUserSimpleInfo roomUser = (RoomUserSimpleInfo) adapter.getItem(position);
        if (isHost) {
            // Posts one of two event codes, depending on whether the room currently has an invited
            // show ID (0 means none). No room info is treated as none.
            ActivityRoomInfo roomInfo = RoomBlockHelper.instance.getRoomInfo();
            if (roomInfo == null || roomInfo.getInvateShowID() == 0) {
                EventBus.getDefault().post(new SimplePacket(131105,roomUser.uid));
            } else {
                EventBus.getDefault().post(new SimplePacket(131109,roomUser.uid));
            }

            Toast.makeText(getContext(), "已经发送邀请",Toast.LENGTH_SHORT).show();
        }
        // Closes the soft keyboard, which may still be open from the host search box.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()){
            imm.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
        }
        // After a host invite, or after any click on the viewer list, the caller is told through
        // onStart.
        if (pickCallback != null) {
            pickCallback.onStart();
        }

    }

    /**
     * Builds the adapter from the pagedList left by setUsers or refreshUsers, so one of those must
     * run before the view is created for rows to show.
     */
    @SuppressWarnings("unchecked")
    private void setupClientList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Passes 10dp of top spacing and 5dp of bottom spacing to RecyclerSpacingDecoration.
        Rect rect = new Rect(0, DensityUtil.dpToPx(getContext(),10.0F),
                0, DensityUtil.dpToPx(getContext(),5.0F));
        recyclerView.addItemDecoration(new RecyclerSpacingDecoration(rect));
        adapter = new UserListAdapter<UserInfo>(R.layout.adapter_live_client_list_item_layout, pagedList, isHost);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this::onClientItemClick);
        setupLoadMore();
    }

    @SuppressWarnings("unchecked")
    private void onClientItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        if (ClickUtil.isFastClick(recyclerView))return;

        UserInfo mUserInfo = (UserInfo) quickAdapter.getItem(position);
        // Without both callbacks from setCallbacks, a click has no effect.
        if (userPicker == null || pickCallback == null)return;
        if (mUserInfo == null) return;

        // GetID returns a string. A value that is not a number throws NumberFormatException here.
        int uid = Integer.parseInt(mUserInfo.GetID());
        userPicker.showProfileCard(uid, pickCallback);
    }

    /**
     * Runs only in host mode, where these views exist in rootView.
     */
    private void initSearch() {
        ImageView searchImg = rootView.findViewById(R.id.iv_title_search_host_list);
        ImageView searchReset = rootView.findViewById(R.id.iv_search_edit_content_reset);
        EditText searchEditText = rootView.findViewById(R.id.et_search_anchor_list);
        LinearLayout searchLayout = rootView.findViewById(R.id.ll_search_host_list_layout);
        TextView searchCancel = rootView.findViewById(R.id.tv_search_host_list_cancel);

        searchImg.setOnClickListener(v -> showSearchLayout(searchLayout, v));
        searchCancel.setOnClickListener(v -> hideSearchLayout(searchLayout, searchEditText, v));
        searchReset.setOnClickListener(v -> clearSearchText(searchLayout, searchEditText, v));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the programmatic clears in hideSearchLayout and
                // clearSearchText.
                filterUsers(searchReset, s.toString());
            }
        });
    }

    private static void showSearchLayout(LinearLayout searchLayout, View v) {
        if (searchLayout.getVisibility() != View.VISIBLE){
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the search bar and clears its text. Clearing the text runs filterUsers with an empty
     * string, which restores the first page.
     */
    private void hideSearchLayout(LinearLayout searchLayout, EditText searchEditText, View v) {
        if (searchLayout.getVisibility() == View.VISIBLE){
            searchLayout.setVisibility(View.GONE);
        }
        if(searchEditText.getText().length() != 0){
            searchEditText.setText("");
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The list is also rebuilt here, but only when an input method is active.
        if (imm != null && imm.isActive()){
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            adapter.setNewData(paginateFirstPage(hostRoomUsers));
            setupLoadMore();
        }
    }

    /**
     * Does nothing while the search bar is hidden. Clearing the text restores the list through
     * filterUsers.
     */
    private static void clearSearchText(LinearLayout searchLayout, EditText searchEditText, View v) {
        if(searchLayout.getVisibility() == View.VISIBLE) {
            if (searchEditText.getText().length()!=0) {
                searchEditText.setText("");
            }
        }
    }

    /**
     * A single list reused by every search: it is cleared and refilled, and that same instance is
     * handed to the adapter.
     */
    List<RoomUserSimpleInfo> searchResults = new ArrayList<>();
    private void filterUsers(ImageView searchReset, String content) {

        // An empty query hides the reset button and shows the unfiltered first page with paging
        // restored.
        if (content.length() == 0) {
            searchReset.setVisibility(View.INVISIBLE);
            searchReset.setEnabled(false);
            adapter.setNewData(paginateFirstPage(hostRoomUsers));
            setupLoadMore();
            return;
        }
        searchReset.setEnabled(true);
        searchReset.setVisibility(View.VISIBLE);

        searchResults.clear();
        try {
            // Parsing only decides the kind of match. Digits match as a substring of the uid, so
            // "12" matches uid 3125. Text that does not parse, including a run of digits too long
            // for an int, is matched against nicknames.
            Integer.parseInt(content);
            for(RoomUserSimpleInfo user: hostRoomUsers){
                if (String.valueOf(user.uid).contains(content)) {
                    searchResults.add(user);
                }
            }
            adapter.setNewData(searchResults);
            // Filtered results are shown in full, so load-more is switched off.
            adapter.setEnableLoadMore(false);
        } catch (NumberFormatException e) {
            for(RoomUserSimpleInfo user: hostRoomUsers){
                if (user.nickname.contains(content)) {
                    searchResults.add(user);
                }
            }
            adapter.setNewData(searchResults);
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * 设置回调，点击列表项时会触发回调
     * */
    public void setCallbacks(LiveShowFactory liveShowFactory, PlayerEventListener callback) {

        // A null argument only replaces a field that is still null, so passing null never clears a
        // callback that was set earlier.
        if (liveShowFactory != null || this.userPicker == null)
            this.userPicker = liveShowFactory;
        if (callback != null || this.pickCallback == null)
            this.pickCallback = callback;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
