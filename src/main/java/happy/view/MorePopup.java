/*
 * Shows a 340dp-wide popup with a four-column grid of entries fetched from the configuration
 * endpoint, with a locally built message entry always placed first. The constructor inflates the
 * popup, sets up the grid and starts the request. The adapter exists only once a successful
 * response arrives, so clickFirstItem records an early request in pendingShow and the success
 * callback replays it after layout. Taps on grid cells go to the ItemClickListener the caller set,
 * with the cell view and its data entry. dismiss clears any pending click.
 */
package happy.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.huanle.live.R;

import happy.entity.MoreConfigurationBean;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.util.DensityUtil;
import happy.util.EmptyUtils;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;

import java.util.List;

public class MorePopup implements PopupWindow.OnDismissListener {
    private Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private RecyclerView recyclerView;
    private TextView titleView;
    private ItemAdapter adapter;
    /**
     * Holds the whole popup's width in pixels, converted from 340dp in createPopup, not the width
     * of one grid cell.
     */
    public int itemWidth;
    private ItemClickListener itemListener;
    /**
     * Set when clickFirstItem is asked for a click it can't perform yet, and read by the config
     * callback to replay that click once the list has items. A successful click clears it, and so
     * does dismiss.
     */
    private boolean pendingShow;

    /**
     * Order matters: createPopup inflates contentView, which initTitleAndList searches, and
     * loadConfig's callback uses recyclerView, so the request starts last.
     */
    MorePopup(Context context) {
        this.context = context;
        createPopup();
        initTitleAndList();
        loadConfig();
    }


    private void initTitleAndList() {
        titleView = (TextView) contentView.findViewById(R.id.popwindow_title);
        titleView.setText("更多");
        recyclerView = (RecyclerView) contentView.findViewById(R.id.popwindow_items);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Runs once per popup instance. A response whose code is "1" gets the message entry added and
     * becomes the adapter's data; any other code leaves the grid with no adapter.
     */
    private void loadConfig() {
        ApiRequests.get(LiveApiUrls.moreConfigUrl(), new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                LogUtil.e("更多数据=====>" + s);
                Gson gson = new Gson();
                MoreConfigurationBean info = gson.fromJson(s, MoreConfigurationBean.class);
                if (info.getCode().equals("1")) {
                    List<MoreConfigurationBean.DataBean> dataInfo = info.getData();
                    // The message entry is built locally with id 10000 and type 2 and inserted at
                    // index 0, so it is always the first cell, which is the one clickFirstItem
                    // clicks. bind recognises it by that id and gives it a bundled icon.
                    MoreConfigurationBean.DataBean customDateBean = new MoreConfigurationBean.DataBean();
                    customDateBean.setId(10000);
                    customDateBean.setType(2);
                    customDateBean.setName("消息");
                    dataInfo.add(0, customDateBean);
                    adapter = new ItemAdapter(dataInfo);
                    recyclerView.setAdapter(adapter);
                    if (pendingShow) {
                        // The first row exists only after the list's layout, so the click waits for it.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                clickFirstItem();
                            }
                        });
                        // This runs before the posted click does. clickFirstItem sets the flag
                        // again and keeps it set if the click still can't happen, for example when
                        // the popup is not showing.
                        pendingShow = false;
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                super.onFailure(s);
                // A failed request leaves adapter null, so later clickFirstItem calls only set the
                // pending flag.
                Toast.makeText(context.getApplicationContext(), s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void createPopup() {
        contentView = View.inflate(context.getApplicationContext(), R.layout.live_btn_popwindow, null);
        itemWidth = DensityUtil.dp2px(context.getApplicationContext(), 340.0F);
        // Height wraps the inflated content, so it grows with the number of grid rows.
        popupWindow = new PopupWindow(contentView, itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A non-null background lets outside touches dismiss the popup on older platform versions;
        // an empty BitmapDrawable draws nothing.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOnDismissListener(this);
    }


    /**
     * Sets the flag first, so an early return still leaves the click to be replayed by
     * loadConfig's success path. The click happens only when the popup is showing, the adapter
     * exists with items, and row 0 has a view holder. Before layout,
     * findViewHolderForAdapterPosition returns null; the resulting exception is swallowed and
     * pendingShow stays true.
     */
    public void clickFirstItem() {
        pendingShow = true;
        if (!isShowing() || adapter == null) return;
        List<MoreConfigurationBean.DataBean> list = adapter.getItems();
        if (EmptyUtils.isEmpty(list)) return;
        try {
            ItemAdapter.ItemViewHolder holder = (ItemAdapter.ItemViewHolder) this.recyclerView.findViewHolderForAdapterPosition(0);
            // performClick runs the listener set in bind, so the caller's ItemClickListener
            // receives the message entry.
            holder.itemView.performClick();
            pendingShow = false;
        } catch (Exception ignored) {}
    }

    /**
     * The y argument is ignored. The vertical offset is the parent's screen top minus one and a
     * half parent heights, using integer division: a parent at screen y 1800 and 101 pixels tall
     * gives 1800 - 101 - 50 = 1649. x is passed through, and both values are read relative to
     * gravity.
     */
    public void showAt(View parent, int gravity, int x, int y) {
        int[] loc = new int[2];
        parent.getLocationOnScreen(loc);
        popupWindow.showAtLocation(parent, gravity, x, loc[1] - parent.getHeight() - parent.getHeight() / 2);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Clears pendingShow even when the popup isn't showing, so a response that arrives later won't
     * trigger a click.
     */
    public void dismiss() {
        pendingShow = false;
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemListener = listener;
    }

    @Override
    public void onDismiss() {
    }

    class ItemAdapter extends RecyclerView.Adapter {

        /**
         * Keeps the list passed in, the one loadConfig added the message entry to; getItems
         * returns that same reference.
         */
        private List<MoreConfigurationBean.DataBean> items;

        ItemAdapter(List<MoreConfigurationBean.DataBean> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            return createItemHolder(parent, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindItem((ItemViewHolder) viewHolder, i);
        }


        public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_btn_popwindow_item, parent, false));
        }


        public void bindItem(ItemViewHolder holder, int i) {
            holder.bind(items.get(i));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        public List<MoreConfigurationBean.DataBean> getItems() {
            return items;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView icon;
            TextView label;

            ItemViewHolder(View itemView) {
                super(itemView);
                icon = (SimpleDraweeView) itemView.findViewById(R.id.item_icon);
                label = (TextView) itemView.findViewById(R.id.item_text);

            }

            /**
             * Picks the icon one of three ways. Pk entries use the finish or start drawable
             * depending on isPkCanBeClose. The locally built entry with id 10000 uses the bundled
             * message drawable. Every other entry goes through the same helper with its
             * getImgaddress value.
             */
            void bind(final MoreConfigurationBean.DataBean item) {
                if (item.isPkType()) {
                    // pk
                    if (item.isPkCanBeClose()) {//在关闭 等待退出
                        com.facebook.fresco.a.a_2.a(icon, R.drawable.pk_finish);
                    } else {  // 开启
                        com.facebook.fresco.a.a_2.a(icon, R.drawable.pk_start);
                    }
                } else {
                    if (item.getId() == 10000) {//消息 ： 自定义 id
                        com.facebook.fresco.a.a_2.a(icon, R.drawable.icon_message);
                    }else {
                        com.facebook.fresco.a.a_2.c(icon, item.getImgaddress());
                    }
                }
                label.setText(item.getName());
                // The listener is set on every bind because holders are recycled. It captures this
                // item, so a reused cell reports its current entry; with no listener set, a tap
                // does nothing.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            itemListener.onItemClick(v, item);
                        }
                    }
                });
            }
        }
    }

    /**
     * The listener field is read at click time, so setItemClickListener may be called before or
     * after the data arrives.
     */
    public interface ItemClickListener {
        void onItemClick(View v, MoreConfigurationBean.DataBean item);
    }

}
