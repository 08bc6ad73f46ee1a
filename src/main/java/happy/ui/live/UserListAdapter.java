/*
 * Binds one of two row kinds chosen at construction. With isHost true, every item is cast to
 * RoomUserSimpleInfo and shown as avatar, nickname and id. Otherwise it is cast to UserInfo and
 * shown with avatar, name and a level view switched by the hosting LiveShowActivity's rank tag.
 * The data list must match the flag, since a mismatched item fails its cast.
 */
package happy.ui.live;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.FrescoUtil;
import com.huanle.live.R;

import happy.LiveShowActivity;
import happy.entity.RoomUserSimpleInfo;
import happy.entity.UserInfo;
import happy.ui.activityRoom.RoomBlockHelper;
import happy.util.ImageUrlUtil;
import happy.view.combinationView.ArchorLevelView;

import java.util.List;

class UserListAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    /**
     * This is fixed for the adapter's lifetime and selects both the cast and the row view ids read
     * in convert.
     */
    private boolean isHostList;

    public UserListAdapter(int layoutResId, @Nullable List<T> data, boolean isHost) {
        super(layoutResId, data);
        isHostList = isHost;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, T item) {
        if (item == null) {
            return;
        }
        if (isHostList) {
            RoomUserSimpleInfo hostInfo = (RoomUserSimpleInfo) item;
            // Visibility is reset first because a recycled holder may still be GONE from hiding
            // the room host.
            helper.itemView.setVisibility(View.VISIBLE);
            // With no current room, or a host id of 0 or less, every entry stays visible.
            if (RoomBlockHelper.instance.getCurrentRoom()!= null) {
                int liveHostId = RoomBlockHelper.instance.getCurrentRoom().getHostIdx();
                // The current room's host is skipped and its row is hidden, so a recycled holder
                // does not show the previous row's data.
                if (liveHostId > 0) {
                    if (liveHostId == hostInfo.uid) {
                        helper.itemView.setVisibility(View.GONE);
                        return;
                    }  
                } 
            }
            
            
            SimpleDraweeView iv_host_list_profile = helper.getView(R.id.iv_host_list_profile);
            String headurl = hostInfo.headurl;
            // The stored head URL is completed by ImageUrlUtil and then trimmed before loading.
            headurl = ImageUrlUtil.getFullUrl(headurl);
            headurl = headurl.trim();
            FrescoUtil.displayProfile(iv_host_list_profile, headurl);

            //name
            TextView tv_clients_name = helper.getView(R.id.tv_host_list_name);
            String name = hostInfo.nickname;
            tv_clients_name.setText(name);

            //user id
            TextView tv_host_list_id = helper.getView(R.id.tv_host_list_id);
            // The uid is shown in parentheses, so for example 1234 reads (1234).
            tv_host_list_id.setText("(" + hostInfo.uid + ")");

        } else {
            UserInfo item2 = (UserInfo) item;
            //头像
            SimpleDraweeView iv_clients_profile = helper.getView(R.id.iv_client_list_profile);
            String headurl = item2.getM_sUserPhoto();
            FrescoUtil.displayImage(iv_clients_profile, headurl);

            //name
            TextView tv_clients_name = helper.getView(R.id.tv_client_list_name);
            tv_clients_name.setSelected(true);
            String name = item2.GetName();
            tv_clients_name.setText(name);

            //level
            ArchorLevelView alv_clients_clientLevel = helper.getView(R.id.alv_client_list_clientLevel);
            // mContext must be a LiveShowActivity, or this cast fails.
            int rankFlag = ((LiveShowActivity) mContext).getRankSexTag(item2);
            // A tag of 0 or more hides the consume level: 0 sets city level true, 1 sets it false,
            // and 2 or more changes nothing else. A negative tag shows the consume level with the
            // spend and normal levels instead.
            if (rankFlag >= 0) {
                alv_clients_clientLevel.getConsumeLeveView().setVisibility(View.GONE);
                if (rankFlag == 0) {
                    alv_clients_clientLevel.setUserLevelCity(true);
                } else if (rankFlag == 1) {
                    alv_clients_clientLevel.setUserLevelCity(false);
                }
            } else {
                alv_clients_clientLevel.getConsumeLeveView().setVisibility(View.VISIBLE);
                alv_clients_clientLevel.setLevel(item2.getSependLevel(), item2.GetLevel());
            }
            TextView tv_client_list_intimacy_title = helper.getView(R.id.tv_client_list_intimacy_title);
            // The intimacy title is always hidden in client rows.
            tv_client_list_intimacy_title.setVisibility(View.GONE);
        }

    }
}
