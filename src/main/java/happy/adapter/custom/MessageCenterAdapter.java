/*
 * Binds message-center conversation rows from MessageCenterType, showing the sender name and
 * avatar, a content preview, the formatted receive time and an unread badge. convert's cast relies
 * on holders coming from createBaseViewHolder.
 */
package happy.adapter.custom;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.entity.MessageCenterType;
import happy.util.TimeUtil;

import java.util.List;

public class MessageCenterAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem((ViewHolder) helper, (MessageCenterType) item);
    }

    public MessageCenterAdapter(List data) {
        super(R.layout.item_message_center, data);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new ViewHolder(view);
    }

    protected void bindItem(final ViewHolder holder, final MessageCenterType item) {
        if (item == null) {
            return;
        }

        // 填充数据
        fillViews(holder, item);
    }

    private void fillViews(final ViewHolder holder, final MessageCenterType item) {
        holder.titleView.setText(item.getFrom_name());
        // Removes every >>> marker by splitting on it and joining the pieces; for example,
        // a>>>b>>>c becomes abc. Content must be non-null.
        String[] strings = item.getContent().split(">>>");
        String text = "";
        for(int i = 0; i < strings.length; i++){
            text += strings[i];
        }
        holder.contentView.setText(text);
        holder.timeView.setText(TimeUtil.formatTime(item.getRecvtime(), true));
        holder.unreadView.setText(String.valueOf(item.getUnread()));
        // The count is always written, but the badge is shown only when the count is positive;
        // zero or negative hides it.
        holder.unreadView.setVisibility(item.getUnread() <= 0 ? View.GONE : View.VISIBLE);
        com.facebook.fresco.a.a_2.b(holder.avatarView, item.getFrom_head());
    }

    public static class ViewHolder extends BaseViewHolder {

        private SimpleDraweeView avatarView;

        private TextView titleView;

        private TextView contentView;

        private TextView timeView;

        private TextView unreadView;

        public ViewHolder(View itemView) {
            super(itemView);

            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_head_pic);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            unreadView = (TextView) itemView.findViewById(R.id.tv_unread);
        }
    }
}
