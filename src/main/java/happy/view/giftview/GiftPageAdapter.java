/*
 * Builds a RecyclerView adapter for a gift picker from the gift list that ConfigManager returns.
 * At construction it filters the list, sorts it by its numeric sort value and passes it through
 * GridListUtil with a two-column, four-row grid; after that, items does not change. Each cell
 * shows the gift icon, its price and an optional badge. Clicking a cell selects it, and clicking
 * the same cell again steps its count up. The selection state (selectedIndex, selectedPosition,
 * selectedCount) is shared by every holder's click handler, bind and clearSelection, and a
 * listener is told each new gift and count.
 */
package happy.view.giftview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.a.a_2;
import com.huanle.live.R;

import happy.entity.ConfigGiftSign;
import happy.entity.GiftItems;
import happy.util.ConfigManager;
import happy.util.EmptyUtils;
import happy.util.LogUtil;
import happy.view.giftview.grid.TwoColumnGrid;
import happy.view.giftview.layout.GridListUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GiftPageAdapter extends RecyclerView.Adapter<GiftPageAdapter.GiftViewHolder> {

    private Context context;
    private List<GiftItems.ItemBean> items = new ArrayList<>();
    /**
     * Index string of the selected gift, not its position; bind compares each item's getIndex
     * against it to decide which cell is highlighted.
     */
    private String selectedIndex;
    private ItemClickListener listener = null;
    private int itemWidth;
    /**
     * Count shown as "x<n>" on the selected cell; it restarts at 1 whenever a different cell is
     * clicked.
     */
    private int selectedCount;
    /**
     * Ladder of counts that getNextCount steps through for ordinary gifts, for example 1 -> 9 ->
     * 18 ... -> 12000 -> 1.
     */
    private List<Integer> numberOptions = Arrays.asList(1, 9, 18, 66, 99, 520, 999, 1314, 8888, 12000);
    private String imagePrefixUrl;
    /**
     * Adapter position of the highlighted cell, or -1 when nothing is selected; used to redraw
     * that cell when the selection moves.
     */
    private int selectedPosition = -1;
    /**
     * Stays null when ConfigManager has no sign config; findSignInfo then returns null for every
     * gift.
     */
    private List<ConfigGiftSign.GiftSignInfo> signInfos;
    /**
     * With selectedCount 9 this formats to "x9".
     */
    private String countFormat = "x%1$d";
    /**
     * 0 selects the gift_new_item layout and its backgrounds; any other value selects the
     * alternate layout and backgrounds.
     */
    private int layoutStyle;
    private int filterMode;//0 全部礼物 1 只显示draw为1的礼物

    public GiftPageAdapter(Context context, int itemWidth) {
        this(context, itemWidth, 0, 0);
    }

    public GiftPageAdapter(Context context, int itemWidth, int layoutStyle, int filterMode) {
        this.context = context;
        this.itemWidth = itemWidth;
        this.layoutStyle = layoutStyle;
        this.filterMode = filterMode;
        // Runs once in the constructor, so the gift list is read a single time per adapter.
        loadConfig();
    }

    private void loadConfig() {
        // The prefix is joined with each gift's mobilepicname in bind to form the icon URL.
        imagePrefixUrl = ConfigManager.getConfigInfo(context).getConfig().getItemPicRootURL();
        loadGifts();
        if (ConfigManager.getGiftSign(context) != null) {
            signInfos = ConfigManager.getGiftSign(context).info;
        }
    }


    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutStyle == 0 ? R.layout.gift_new_item : R.layout.gift_new_item1, parent, false);
        return new GiftViewHolder(view, this.itemWidth);
    }


    private void loadGifts() {
        if (ConfigManager.getGiftItems(context) != null) {
            for (GiftItems.ItemBean itemBean : ConfigManager.getGiftItems(context).getItem()) {
                // Skipped entries are those with mark "1", a platid other than "0" or "3", or type
                // "10000"; all remaining entries are kept when filterMode is not 1.
                boolean isHaveShow = TextUtils.equals(itemBean.getMark(), "1");
                if (isHaveShow) {
                    continue;
                }
                if (!(itemBean.getPlatid().equals("0") || itemBean.getPlatid().equals("3"))) {
                    continue;
                }
                if (itemBean.getType().equals("10000")) {
                    continue;
                }

                LogUtil.e("礼物type" + itemBean.getType());
                LogUtil.e("礼物typeDB" + itemBean.getTypeDB());
                if (filterMode == 1) {
                    if (itemBean.getDraw() != null && TextUtils.equals(itemBean.getDraw(), "1")) {
                        items.add(itemBean);
                    }
                } else {
                    items.add(itemBean);
                }
            }
            // When nothing passes the filters, items stays empty and the sorting and arranging
            // steps are skipped.
            if (items == null || items.isEmpty()) {
                return;
            }
            sortByOrder();
            arrangeGifts();
        }

    }

    /**
     * 根据sort排序
     */
    private void sortByOrder() {
        Collections.sort(items, new Comparator<GiftItems.ItemBean>() {
            @Override
            public int compare(GiftItems.ItemBean s1, GiftItems.ItemBean s2) {
                // Sort values are parsed as integers, so a non-numeric value throws
                // NumberFormatException; Collections.sort is stable, so gifts with equal values
                // keep their config order.
                return Integer.valueOf(s1.getSort()).compareTo(Integer.valueOf(s2.getSort()));
            }
        });
    }

    private void arrangeGifts() {
        // Four rows of two columns; the list GridListUtil returns replaces items and fixes the
        // order of cells for every later position lookup.
        TwoColumnGrid<GiftItems.ItemBean> layoutGrid = new TwoColumnGrid<>(4);
        items = GridListUtil.rearrange(layoutGrid, items);
    }

    public void bindItem(GiftViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public void onBindViewHolder(GiftViewHolder giftViewHolder, int position) {
        bindItem(giftViewHolder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Works out the count after index for this gift. Gifts worth 1000000 or more, or with index
     * "40005", always return 1. Gifts worth 500000 or more, or with index "10004", go from 1 to 10
     * and then back to 1 (3 -> 4, 10 -> 1). Other gifts move to the next larger entry in
     * numberOptions (9 -> 18, 5 -> 9), and they restart at 1 from 12000 or from a value of 0 or
     * less. The method returns 0 only when index is above 12000.
     */
    private int getNextCount(GiftItems.ItemBean item, int index) {
        String gindex = item.getIndex();
        int itemValue = Integer.parseInt(item.getItemvalue());
        if (itemValue >= 1000000 || TextUtils.equals(gindex, "40005")) {
            return 1;
        }
        if (itemValue >= 500000 || "10004".equals(gindex)) {
            if (index >= 10 || index <= 0) {
                return 1;
            } else {
                return index + 1;
            }
        }
        if (index > 0 && index != numberOptions.get(numberOptions.size() - 1)) {
            for (int option : numberOptions) {
                if (option > index) {
                    return option;
                }
            }
            return 0;
        } else {
            return numberOptions.get(0);
        }
    }

    public String getSelectedItemId() {
        return selectedIndex;
    }

    /**
     * 清空礼物选择
     */
    public void clearSelection() {
        // The old cell is redrawn before the position is reset, so bind sees no match and drops
        // its highlight.
        selectedIndex = null;
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }
        selectedPosition = -1;
        selectedCount = 0;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    private ConfigGiftSign.GiftSignInfo findSignInfo(GiftItems.ItemBean item) {
        if (EmptyUtils.isEmpty(signInfos)) return null;
        // indexOf compares the list's entries with an ItemBean through equals, so whether a gift
        // finds a badge depends on how GiftSignInfo.equals handles that type.
        int index = signInfos.indexOf(item);
        if (index == -1) {
            return null;
        }
        return signInfos.get(index);
    }

    public interface ItemClickListener {
        void onGiftSelected(View view, GiftItems.ItemBean item, int count);

        void onGiftPanelClick(View view);
    }

    class GiftViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView giftIcon;
        SimpleDraweeView attackIcon;
        TextView priceView;
        TextView countView;
        LinearLayout itemBg;

        GiftViewHolder(View itemView, int width) {
            super(itemView);
            // Sets every cell to the width passed to the adapter; inflating with the parent gives
            // the view layout params to change.
            itemView.getLayoutParams().width = width;
            giftIcon = (SimpleDraweeView) itemView.findViewById(R.id.gift1);
            priceView = (TextView) itemView.findViewById(R.id.gift_price_txt1);
            countView = (TextView) itemView.findViewById(R.id.gift_num);
            attackIcon = (SimpleDraweeView) itemView.findViewById(R.id.dialog_attack);
            itemBg = (LinearLayout) itemView.findViewById(R.id.gift_item);

        }

        void bind(final GiftItems.ItemBean item) {
            // Holders are recycled, so the badge view is hidden and its click handler removed
            // before each bind; otherwise a badge or attack button from a previous gift would
            // stay.
            attackIcon.setVisibility(View.GONE);
            attackIcon.setOnClickListener(null);
            // A null entry leaves a hidden cell.
            if (item == null) {
                itemView.setVisibility(View.GONE);
                return;
            }
            itemView.setVisibility(View.VISIBLE);
            a_2.b(giftIcon, imagePrefixUrl + item.getMobilepicname());
            priceView.setText(item.getItemvalue());
            // The match is by gift index, so the highlight follows the gift rather than a fixed
            // position.
            if (TextUtils.equals(item.getIndex(), selectedIndex)) {
                countView.setText(String.format(countFormat, selectedCount));
                countView.setVisibility(View.VISIBLE);
                priceView.setTextColor(Color.parseColor("#FEC621"));
                itemBg.setBackgroundResource(layoutStyle == 0 ? R.drawable.dialog_giftitem_bg_shape : R.drawable.dialog_giftitem_bg_shape1);
            } else {
                countView.setVisibility(View.GONE);
                priceView.setTextColor(context.getResources().getColor(R.color.white));
                // With layoutStyle 0, resource 0 removes the background.
                itemBg.setBackgroundResource(layoutStyle == 0 ? 0 : R.drawable.cor_gre_gray_5);
            }
            // Any non-zero filterMode hides the count, even on the selected cell.
            if (filterMode != 0) {
                countView.setVisibility(View.GONE);
            }
            // Gift "1000" shows an attack button that reports to onGiftPanelClick. Other gifts may
            // show a sign badge in the same view instead.
            if (TextUtils.equals(item.getIndex(), "1000")) {
                // Load attack button
                a_2.a(attackIcon, R.drawable.dialog_cityowner_attack);
                attackIcon.setVisibility(View.VISIBLE);
                attackIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtil.e("dev__GIFT", "attack");
                        if (listener != null) {
                            listener.onGiftPanelClick(view);
                        }
                    }
                });
            } else {
                // Reuses attackIcon to show the gift's sign badge image, if one is configured.
                ConfigGiftSign.GiftSignInfo signInfo = findSignInfo(item);
                if (signInfo != null) {
                    attackIcon.setVisibility(View.VISIBLE);
                    a_2.b(attackIcon, signInfo.getMobileBiaoshi());
                }
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 相同礼物，递增数量
                    if (getAdapterPosition() == selectedPosition) {
                        // selectedCount still holds this cell's last count here, so repeated
                        // clicks walk the ladder, for example 1 -> 9 -> 18.
                        selectedCount = getNextCount(item, selectedCount);
                    } else {
                        selectedCount = 1;
                    }
                    // This redraws the previously selected cell. RecyclerView rebinds it on a
                    // later layout pass, and by then selectedIndex below already holds the new
                    // gift.
                    if (selectedPosition != -1) {
                        notifyItemChanged(selectedPosition);
                    }
                    // Updates this cell at once rather than waiting for a rebind.
                    countView.setText(String.format(countFormat, selectedCount));
                    if (filterMode != 0) {
                        countView.setVisibility(View.GONE);
                    } else {
                        countView.setVisibility(View.VISIBLE);
                    }
                    itemBg.setBackgroundResource(layoutStyle == 0 ? R.drawable.dialog_giftitem_bg_shape : R.drawable.dialog_giftitem_bg_shape1);

                    selectedIndex = item.getIndex();
                    selectedPosition = getAdapterPosition();
                    if (listener != null) {
                        listener.onGiftSelected(v, item, selectedCount);
                    }
                }
            });
        }

    }
}
