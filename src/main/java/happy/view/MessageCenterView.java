package happy.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huanle.live.R;

import happy.adapter.custom.MessageCenterAdapter;
import happy.entity.MessageCenterType;
import happy.listener.OnItemActionListener;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterView extends ConstraintLayout {

    private RecyclerView recyclerView;
    private MessageCenterAdapter adapter;
    private List<MessageCenterType> types = null;
    private OnItemActionListener itemClickListener;
    private Context context;

    public MessageCenterView(Context context) {
        super(context);
    }

    public MessageCenterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(this.context)
                                      .inflate(R.layout.layout_message_list, this, true);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        types = new ArrayList<>();
        adapter = new MessageCenterAdapter(types);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(types.get(position), view, position);
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(types.get(position), view, position);
                }
                return itemClickListener != null;
            }
        });
    }

    public void addTypes(List<MessageCenterType> newTypes) {
        if (newTypes == null) {
            return;
        }
        types.addAll(newTypes);
        adapter.notifyDataSetChanged();
    }

    public void setRecyclerViewItemClickListener(OnItemActionListener listener) {
        this.itemClickListener = listener;
    }

    // 更新或添加一条新消息中心头
    public void upsertType(MessageCenterType type) {
        boolean shouldAdd = true;
        for (int i = 0; i < types.size(); i++) {
            if (type.getFrom_id() == types.get(i)
                                            .getFrom_id()) {
                types.get(i)
                     .setUnread(types.get(i)
                                            .getUnread() + type.getUnread());
                types.get(i)
                     .setRecvtime(type.getRecvtime());
                types.get(i)
                     .setContent(type.getContent());
                shouldAdd = false;
                break;
            }
        }
        if (shouldAdd) {
            types.add(type);
        }
        adapter.notifyDataSetChanged();
    }

    // 标记某条消息中心已读
    public void markRead(int position) {

        if(position >= types.size()){
            return;
        }
        if (types.get(position) == null) {
            return;
        }
        types.get(position)
             .setUnread(0);
        adapter.notifyDataSetChanged();
    }

    // 标记全部已读
    public void markAllRead() {
        for (int i = 0; i < types.size(); i++) {
            types.get(i)
                 .setUnread(0);
        }
        adapter.notifyDataSetChanged();
    }

    // 删除某条消息中心
    public void removeAt(int position) {
        if(position >= types.size()){
            return;
        }
        if (types.get(position) == null) {
            return;
        }
        types.remove(position);
        adapter.notifyDataSetChanged();
    }

    // 删除某条消息中心头
    public void removeType(MessageCenterType messageCenterType) {
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i)
                     .getFrom_id() == messageCenterType.getFrom_id()) {
                types.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void clearAll() {
        types.clear();
        adapter.notifyDataSetChanged();
    }
}
