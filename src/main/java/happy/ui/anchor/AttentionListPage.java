/*
 * Lists the users that userId follows, or that user's fans, as one page of a base list view, and
 * lets each row open that user's detail page or toggle following them. fetchData picks the follow
 * or fan request from isFollowing and the base pageIndex, and the shared callback feeds
 * setListData or onLoadFailed. A toggle either asks for confirmation and unfollows, or follows at
 * once; on code "1" its callback updates the row's attention and fid fields and the visible icon,
 * and posts EventBus action 278. cancelRequest stops the latest toggle call on top of the base
 * request.
 */
package happy.ui.anchor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.base.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.huanle.live.R;

import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.adapter.custom.AttentionItemAdapter;
import happy.entity.AttentionListBean;
import happy.entity.IntResponseBean;
import happy.entity.MessageEvent;
import happy.ui.hometab.itemtab.BaseLiveListView;
import happy.util.EmptyUtils;
import happy.util.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class AttentionListPage extends BaseLiveListView<AttentionListBean.AttentionBean,AttentionItemAdapter.ViewHolder> {
    private int userId;
    private Call requestCall;
    private boolean isFollowing;
    /**
     * Shared by follow and fan fetches: code "1" passes the list to setListData, other codes show
     * a toast and, like a failure, call onLoadFailed.
     */
    private HttpCallback callback = new HttpCallback() {
        @Override
        public void onFailure(String errorTip) {

            super.onFailure(errorTip);

            onLoadFailed();

        }

        @Override
        public void onSuccess(String result) {

            AttentionListBean data = new Gson().fromJson(result, AttentionListBean.class);
            if (data.getCode().equals("1")) {
                setListData(data.getData());
            } else {
                ToastUtils.showToastById(R.string.string_get_attention_list_failed);
                onLoadFailed();
            }
        }
    };
    @Override
    public  BaseQuickAdapter createAdapter() {
        // Delegates to requestData, which builds the item adapter with a false flag.
        return requestData();
    }

    /**
     * Stores the call in the base request field; pageIndex comes from the base class.
     */
    @Override
    public void fetchData() {
        if (isFollowing) {
            request = ApiRequests.getAttentionList(userId, pageIndex, callback);
        } else {
            request = ApiRequests.getFansList(userId, pageIndex, callback);
        }
    }

    /**
     * isFollowing true lists followed users, false lists fans; the empty view is shown from the
     * start with blank texts and no action.
     */
    public AttentionListPage(BaseActivity context, int userId, boolean isFollowing) {
        super(context, LayoutInflater.from(context));
        this.isFollowing = isFollowing;
        this.userId = userId;
        showEmptyView();
        setEmptyState("","",null);
    }

    public  AttentionItemAdapter requestData(){
        return new AttentionItemAdapter(false);
    }

    @Override
    protected void setupRefresh() {
        // Base setup runs first, then item clicks and child clicks are attached to the adapter.
        super.setupRefresh();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AttentionListBean.AttentionBean attentionBean = (AttentionListBean.AttentionBean) adapter.getData().get(position);
                // A row tap opens the detail page of that row's user as a new
                // AnchorDetailActivity.
                AnchorDetailActivity.start(context,attentionBean.getUserid());
            }
        });
       adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_attentionOrFans){
                    AttentionListBean.AttentionBean item = (AttentionListBean.AttentionBean)adapter.getData().get(position);
                    // A positive fid marks the row as followed and needs confirmation before
                    // unfollowing; fid 0 follows at once, with isFollow false meaning a follow
                    // call.
                    if (item.getFid() > 0){//0代表 没被关注
                        confirmDelete(item.getUserid(),position);
                    }else {
                   requestCall=     ApiRequests.addAttention(item.getUserid(),createAttentionCallback(position,false));
                    }
                }
            }
        });
    }

    @Override
    protected void setListData(List<AttentionListBean.AttentionBean> data) {
        super.setListData(data);
        // The per-list empty image and text replace the blank state only when the first page came
        // back empty; later empty pages leave it as it is.
        if (pageIndex == 1 && EmptyUtils.isEmptyList(adapter.getData())) {
              if (isFollowing){
                  setEmptyContent(R.drawable.nofollow, context.getString(R.string.string_list_no_attention));
              }else{
                  setEmptyContent(R.drawable.nofanc, context.getString(R.string.fan_no));
              }
        }
    }
    /**
     * 确认删除关注
     */

    private void confirmDelete(final int id, final int position){
        // Non-cancellable, so the user must pick OK or cancel; only OK sends the unfollow, with
        // isFollow true.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.reminder)
                .setIcon (R.drawable.app_icon)
                .setCancelable (false)
                .setMessage (R.string.delete_att)
                .setPositiveButton(context.getString(R.string.ok) , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
              requestCall = ApiRequests.cancelAttention(id,createAttentionCallback(position,true));
                    }
                }).setNegativeButton(context.getString(R.string.dialog_cancel) , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss() ;
                    }
                }).create();
        dialog.show();
    }

    /**
     * 关注/取消关注回调
     */
    private HttpCallback createAttentionCallback(final int position, final boolean isFollow){
        return new HttpCallback() {
            @Override
            public void onFailure(String errorTip) {
                ToastUtils.showToast(errorTip);
            }


            @Override
            public void onSuccess(String result) {
                IntResponseBean responseBean = new Gson().fromJson(result, IntResponseBean.class);
                // Example: following the row at position 4 (isFollow false) sets attention true,
                // stores the returned data as its fid and shows the followed icon; unfollowing
                // resets fid to 0 so the next tap follows again.
                if ("1".equals(responseBean.getCode())) {
              adapter.getData().get(position).setAttention(!isFollow);

                    if (!isFollow){
                        adapter.getData().get(position).setFid(responseBean.getData());
                    }else{
                        adapter.getData().get(position).setFid(0);

                    }
                    updateAttentionIcon(position,!isFollow);
                    // Same event id 278 as the detail page's header follow.
                    EventBus.getDefault().post(new MessageEvent().setActionId(278));

                }else{
                    ToastUtils.showToast(responseBean.getMsg());
                }
            }
        };
    }
    private void updateAttentionIcon(int position,boolean isFollow){
        // Rows scrolled off screen have no holder, so then only the model changes and no toast or
        // icon update happens.
        RecyclerView.ViewHolder holder = getRecyclerView().findViewHolderForAdapterPosition(position);
        if (holder==null) return;
        AttentionItemAdapter.ViewHolder viewHolder = (AttentionItemAdapter.ViewHolder)holder;
        if (isFollow){
            ToastUtils.showToast("");
            viewHolder.getAttentionImage().setImageResource(R.drawable.following_followed);
        }else {
            ToastUtils.showToast("取消关注成功");
            viewHolder.getAttentionImage().setImageResource(R.drawable.following_added);
        }

    }
    @Override
    public void cancelRequest() {
        super.cancelRequest();
        // Base requests are cancelled first, then the last follow toggle if still live.
        if (requestCall!=null && !requestCall.isCanceled()){
            requestCall.cancel();
        }
    }
}
