/*
 * Binds message-thread rows from MessageCenterContent: an avatar, an optional time header, and a
 * custom content view that renders the message body. Taps from that view go to the item-action
 * listener with the row's current adapter position. Long presses go to the delete listener with
 * the pressed model. Both listener fields are read when the event happens, so the setters can be
 * called after rows are bound.
 */
package happy.adapter.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.entity.MessageCenterContent;
import happy.listener.OnDataSelectListener;
import happy.listener.OnItemActionListener;
import happy.listener.ViewActionListener;
import happy.util.TimeUtil;
import happy.view.MessageCenterContentCustomView;

import java.util.List;

public class MessageCenterContentAdapter extends BaseQuickAdapter {
    private Context context;
    /**
     * Receives the content view's tap events, together with the row position.
     */
    private OnItemActionListener longClickListener;
    /**
     * Receives the content view's long-press events, together with the pressed model.
     */
    private OnDataSelectListener deleteListener;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem((ViewHolder) helper, (MessageCenterContent) item);
    }

    /**
     * Narrows the return type to this adapter's ViewHolder; convert's cast relies on holders
     * coming from here.
     */
    @Override
    protected ViewHolder createBaseViewHolder(View view) {
        return new ViewHolder(view);
    }

    public MessageCenterContentAdapter(@Nullable List<MessageCenterContent> data, Context context) {
        super(R.layout.item_message_center_content, data);
        this.context = context;
    }

    protected void bindItem(final ViewHolder holder, final MessageCenterContent item) {
        if (item == null) {
            return;
        }

        // 填充数据
        fillViews(holder, item);
    }

    private void fillViews(final ViewHolder holder, final MessageCenterContent item) {
        // 显示头像
        com.facebook.fresco.a.a_2.b(holder.avatarView, item.getFrom_head());

        // The time header is shown or hidden for each item, and its text is set even when it is
        // hidden.
        holder.timeView.setVisibility(item.isTimeVisible() ? View.VISIBLE : View.GONE);
        holder.timeView.setText(TimeUtil.formatTime(item.getRecvtime(), true));

        // loadMessages is called on every bind, so what the view does with earlier text on a
        // recycled row decides what is shown.
        holder.contentView.loadMessages(item.getContent());
        // A new listener replaces the old one on every bind, so a recycled row reports its current
        // item.
        holder.contentView.setRecyclerViewItemLongClickListener(new ViewActionListener() {
            @Override
            public void onClick(Object model, View view) {
                if(longClickListener != null){
                    // The position is read at tap time, so it follows insertions and removals
                    // above the row; it can be RecyclerView.NO_POSITION (-1) while a layout change
                    // is pending.
                    longClickListener.onItemClick(model, view, holder.getAdapterPosition());
                }
            }

            @Override
            public void onLongClick(Object model, View view) {
                if(deleteListener != null){
                    deleteListener.onSelect(model);
                }
            }
        });
    }

    public void setLongClickListener(OnItemActionListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setDeleteListener(OnDataSelectListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public class ViewHolder extends BaseViewHolder {
        private SimpleDraweeView avatarView;
        private TextView timeView;
        private MessageCenterContentCustomView contentView;

        public ViewHolder(View itemView) {
            super(itemView);

            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_head_pic);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            contentView = (MessageCenterContentCustomView) itemView.findViewById(R.id.cl_content);
        }
    }
}
