/*
 * Adapter for a friend list. Each row shows the friend's name, their id after "IDX:" and their
 * head image, and the invite view is registered as a child click target so that taps on it reach
 * the adapter's child click listener.
 */
package happy.ui.pk;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.a.a_2;
import com.huanle.live.R;

import happy.entity.PKList;

public class PKFriendAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Each item is cast to PKList.DataBean, so the list must hold only that type.
        bindFriend(helper, (PKList.DataBean) item);
    }

    public PKFriendAdapter(int layoutResId) {
        super(layoutResId);
    }

    protected void bindFriend(BaseViewHolder helper, PKList.DataBean item) {
        helper.setText(R.id.pk_friend_name, item.getName());
        helper.setText(R.id.pk_friend_id, "IDX:" + item.getFuidx());
        helper.addOnClickListener(R.id.tv_invite);
        SimpleDraweeView headView = helper.getView(R.id.pk_friend_head);
        a_2.b(headView, item.getHeadimg());
    }
}
