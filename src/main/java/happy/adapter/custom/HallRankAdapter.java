/*
 * Hall ranking rows, one for each HallRankInfo, inflated from hall_rank_list_item. Each row shows
 * the rank as NO.n, the nickname, the ID, the loveliness and an avatar loaded through a_2.b from
 * the full image URL. Taps go to an optional listener along with the row's current position.
 */
package happy.adapter.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.a.a_2;
import com.huanle.live.R;

import happy.entity.HallRankInfo;
import happy.util.ImageUrlUtil;

import java.util.List;

/**
 * 大厅排行榜: rank, avatar, nickname, id and loveliness of each anchor.
 */
public class HallRankAdapter extends RecyclerView.Adapter<HallRankAdapter.Holder> {

    private final List<HallRankInfo> rankInfos;
    private final Context context;
    /**
     * Optional; set through setOnItemClickListener and may stay null.
     */
    private OnItemClickListener listener;

    public HallRankAdapter(List<HallRankInfo> rankInfos, Context context) {
        this.rankInfos = rankInfos;
        this.context = context;
    }

    /** the list holds every loaded page, so rows are numbered by position whatever the page */
    public void setPageNo(int pageNo) {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.hall_rank_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        HallRankInfo info = rankInfos.get(position);
        // A rank of 0 or less falls back to the row number, e.g. position 4 shows NO.5.
        int rank = info.getRank() > 0 ? info.getRank() : position + 1;
        holder.rankView.setText(String.format("NO.%s", rank));
        holder.nickNameView.setText(info.getNickname());
        holder.idView.setText(String.format("ID: %s", info.getUseridx()));
        holder.lovenessView.setText(String.valueOf(info.getLoveliness()));
        a_2.b(holder.avatarView, ImageUrlUtil.getFullUrl(info.getHeadimg()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when no listener is set; getAdapterPosition reflects any moves
                // made since binding.
                if (listener != null) listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return rankInfos == null ? 0 : rankInfos.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView rankView, nickNameView, idView, lovenessView;
        SimpleDraweeView avatarView;

        Holder(View itemView) {
            super(itemView);
            // Looks up the row's views once per inflated row, so binding only sets their values.
            rankView = itemView.findViewById(R.id.tv_rank);
            avatarView = itemView.findViewById(R.id.sdv_avatar);
            nickNameView = itemView.findViewById(R.id.tv_nick_name);
            idView = itemView.findViewById(R.id.tv_id);
            lovenessView = itemView.findViewById(R.id.tv_loveness);
        }
    }

    /**
     * Receives the tapped row view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
