/*
 * Renders a ranking list in which each row's view type comes from the item's parsed indexid. Ranks
 * 1 to 3 use the item_top_rank_copy layout, with per-rank images. Every other rank uses
 * hall_rank_list_item with its height forced to 80 through AppUtils.dipToPx. rankType, shared by
 * both row kinds, picks the second text line: 0 shows the spending count dnum and 1 shows dnumtrue
 * minutes. The click listener is handed to each holder when it is created, so
 * setOnItemClickListener has to run before the list creates its rows.
 */
package happy.adapter.custom;

import android.content.Context;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.a.a_2;
import com.huanle.live.R;

import happy.entity.VideoRankInfo;
import happy.util.AppUtils;
import happy.util.ImageUrlUtil;
import happy.util.LogUtil;
import happy.view.combinationView.ArchorLevelView;

import java.util.List;

public class TopRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Tag passed to LogUtil.logWithTag for the per-bind view-type trace.
     */
    private static final String logTag = "m";

    private Context context;
    /**
     * Held by reference, not copied. Item count, view type and binding all read it directly, so
     * changes made to it only show after the adapter is notified.
     */
    private List<VideoRankInfo.DataBean> dataList;
    /**
     * 0 selects the spending-count label and 1 the chat-minutes label. The field starts at 0, and
     * any other value leaves the label as the layout or an earlier binding set it.
     */
    private int rankType;
    /**
     * Only read in onCreateViewHolder. Holders keep the reference they were built with, so
     * replacing it later does not reach rows that already exist.
     */
    private TopRankAdapter.OnRankItemClickListener listener;

    public TopRankAdapter(List<VideoRankInfo.DataBean> controlList, Context context) {
        this.dataList = controlList;
        this.context = context;
    }

    public int getRankType() {
        return rankType;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a viewType outside 1 to 4, which getItemViewType never returns.
        RecyclerView.ViewHolder viewHolder = null;
        // Inflated for every call, but only used for ranks 1 to 3. Type 4 inflates its own layout
        // below.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_top_rank_copy, parent, false);
        switch (viewType) {
            case 1:
            case 2:
            case 3:
                viewHolder = new TopRankViewHolder(inflate, listener);
                break;
            case 4:
                View rootView = LayoutInflater.from(context).inflate(R.layout.hall_rank_list_item, parent, false);
                // The layout params exist here because the view was inflated against parent with
                // attachToRoot false. Setting height overrides whatever the hall row layout
                // declares, so every rank 4+ row is the same fixed height.
                rootView.getLayoutParams().height = AppUtils.dipToPx(context, 80.0F);
                viewHolder = new HallRankViewHolder(rootView, listener);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoRankInfo.DataBean dataBean = dataList.get(position);
        // Recomputed from the item so the rank-specific styling below matches the view type
        // RecyclerView used to create this holder.
        int itemViewType = getItemViewType(position);
        LogUtil.logWithTag(logTag, "VIEW TYPE===" + itemViewType);
        if (holder instanceof TopRankViewHolder) {
            TopRankViewHolder topRankHolder = (TopRankViewHolder) holder;
            topRankHolder.nickNameView.setText(dataBean.getNickname());
            // An empty mob_level becomes 0. A non-empty one must be numeric or parseInt throws
            // NumberFormatException.
            int mob_level = TextUtils.isEmpty(dataBean.getMob_level()) ? 0 : Integer.parseInt(dataBean.getMob_level());
            // level has no empty check, so every item must carry a numeric level string.
            int level = Integer.parseInt(dataBean.getLevel());
            topRankHolder.levelView.setLevel(mob_level, level);
            topRankHolder.idView.setText(String.format("ID: %s", dataBean.getUserid()));
            String headUrl = ImageUrlUtil.getFullUrl(dataBean.getHeadimg());

            // The full avatar URL is passed to a_2.a together with the same 90 value converted by
            // AppUtils.dipToPx for both dimensions.
            a_2.a(topRankHolder.avatarView, headUrl, AppUtils.dipToPx(context, 90.0F),
                    AppUtils.dipToPx(context, 90.0F));
            if (rankType == 0) {
                topRankHolder.lovenessView.setText("消费数量: " + dataBean.getDnum());
            } else if (rankType == 1) {
                // With rankType 1 and an empty dnumtrue, the label is not touched and keeps its
                // previous text.
                if (!TextUtils.isEmpty(dataBean.getDnumtrue())) {
                    topRankHolder.lovenessView.setText("聊天时间: " + dataBean.getDnumtrue() + "分钟");
                }
            }
            // Each rank has its own view type, and RecyclerView pools holders per view type. A
            // holder styled as rank 2 is therefore only ever rebound as rank 2, which is why each
            // case only sets what it changes.
            switch (itemViewType) {
                case 1:
                    // Rank 1 gets the board image through a_2.a, hides the crown background and
                    // shows the line spacer.
                    topRankHolder.rankingView.setImageResource(R.drawable.top1_text);
                    a_2.a(topRankHolder.headBoardView,
                            R.drawable.show_rank_board);
                    topRankHolder.rankBgView.setVisibility(View.INVISIBLE);
                    topRankHolder.lineHolderView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    topRankHolder.rankingView.setImageResource(R.drawable.top2_text);
                    topRankHolder.rankBgView.setImageResource(R.drawable.top2_crown);
                    topRankHolder.headBoardView.setVisibility(View.INVISIBLE);
                    topRankHolder.lineHolderView.setVisibility(View.GONE);
                    break;
                case 3:
                    topRankHolder.rankingView.setImageResource(R.drawable.top3_text);
                    topRankHolder.headBoardView.setVisibility(View.INVISIBLE);
                    topRankHolder.lineHolderView.setVisibility(View.GONE);
                    topRankHolder.rankBgView.setImageResource(R.drawable.top3_crown);
                    break;
                // Not reached in practice: a TopRankViewHolder is only created for types 1 to 3.
                default:
                    break;
            }
        } else {
            // The cast holds because type 4 is the only other type, and it always gets a
            // HallRankViewHolder.
            HallRankViewHolder otherRankHolder = (HallRankViewHolder) holder;
            otherRankHolder.nickNameView.setText(dataBean.getNickname());
            // Shows the rank from indexid, for example "7" becomes "NO.7".
            otherRankHolder.rankView.setText(String.format("NO.%s", dataBean.getIndexid()));
            otherRankHolder.idView.setText(String.format("ID: %s", dataBean.getUserid()));
            int level = !TextUtils.isEmpty(dataBean.getMob_level()) ? Integer.parseInt(dataBean.getMob_level()) : 0;
            otherRankHolder.levelView.setLevel(level, Integer.parseInt(dataBean.getLevel()));
            String headUrl = ImageUrlUtil.getFullUrl(dataBean.getHeadimg());
            // Unlike the top-three rows, the avatar here goes through a_2.b with only the view and
            // URL.
            a_2.b(otherRankHolder.avatarView, headUrl);
            if (rankType == 0) {
                otherRankHolder.lovenessView.setText("消费数量: " + dataBean.getDnum());
            } else if (rankType == 1) {
                if (!TextUtils.isEmpty(dataBean.getDnumtrue())) {
                    // Uses a different minutes label from the top-three rows for the same dnumtrue
                    // value.
                    otherRankHolder.lovenessView.setText("长聊时间: " + dataBean.getDnumtrue() + "分钟");
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Maps indexid 1, 2 and 3 to types 1, 2 and 3, and anything else (0, negatives, 4 and up) to
     * 4. For example, "12" gives 4. A non-numeric or null indexid makes parseInt throw, so every
     * item needs one.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        VideoRankInfo.DataBean dataBean = this.dataList.get(position);
        int rank = Integer.parseInt(dataBean.getIndexid());
        switch (rank) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            default:
                type = 4;
                break;
        }

        return type;
    }

    /**
     * Only holders created after this call receive the listener.
     */
    public void setOnItemClickListener(TopRankAdapter.OnRankItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Position comes from the holder's getPosition at click time.
     */
    public interface OnRankItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Row for ranks 1 to 3. It looks up its views once and forwards item clicks to the listener
     * captured at construction.
     */
    static class TopRankViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnRankItemClickListener listener;
        private TextView nickNameView;
        private TextView idView;
        private SimpleDraweeView avatarView;
        private TextView lovenessView;
        private ArchorLevelView levelView;
        private SimpleDraweeView headBoardView;
        private ImageView rankBgView;
        private ImageView rankingView;
        private Space lineHolderView;

        public TopRankViewHolder(View itemView, OnRankItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            nickNameView = itemView.findViewById(R.id.tv_nick_name);
            idView = itemView.findViewById(R.id.tv_id);
            avatarView = itemView.findViewById(R.id.sdv_avatar);
            lovenessView = itemView.findViewById(R.id.tv_loveness);
            levelView = itemView.findViewById(R.id.userLevel);
            headBoardView = itemView.findViewById(R.id.img_head_board);
            rankBgView = itemView.findViewById(R.id.iv_rank_bg);
            rankingView = itemView.findViewById(R.id.img_ranking);
            lineHolderView = itemView.findViewById(R.id.line_holder);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are dropped when no listener was set before this holder was created.
            if (listener != null) {
                listener.onItemClick(v, getPosition());
            }
        }
    }

    /**
     * Row for rank 4 and beyond, with a text rank label in place of the rank images.
     */
    static class HallRankViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nickNameView;
        private TextView idView;
        private TextView rankView;
        private SimpleDraweeView avatarView;
        private TextView lovenessView;
        private ArchorLevelView levelView;
        OnRankItemClickListener listener;

        public HallRankViewHolder(View itemView, OnRankItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            levelView = itemView.findViewById(R.id.userLevel);
            nickNameView = itemView.findViewById(R.id.tv_nick_name);
            idView = itemView.findViewById(R.id.tv_id);
            rankView = itemView.findViewById(R.id.tv_rank);
            avatarView = itemView.findViewById(R.id.sdv_avatar);
            lovenessView = itemView.findViewById(R.id.tv_loveness);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getPosition());
            }
        }
    }

}
