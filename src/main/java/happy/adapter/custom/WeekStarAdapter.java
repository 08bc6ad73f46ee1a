/*
 * Shows week-star entries as tabs, each a quarter of the list's width with a picture and a
 * selectable name. A name's selected state follows its entry's isSelect flag, except that the
 * first bind of selectedPosition marks that entry selected and stores its holder in
 * selectedHolder. Taps go to the WeekStarClickListener with the holder, entry and position.
 */
package happy.adapter.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.entity.WeekStarInfo;

import java.util.List;

public class WeekStarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<WeekStarInfo> stars;
    private WeekStarClickListener listener;
    private Context context;
    /**
     * Public; set only by the first-bind selection in onBindViewHolder.
     */
    public RecyclerView.ViewHolder selectedHolder;
    /**
     * Defaults to 0, so without setSelectedPosition the first entry is selected.
     */
    private int selectedPosition;

    /**
     * Has effect only before the selectedPosition row is first bound, since pendingSelection turns
     * off after that.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public WeekStarAdapter(Context context, List<WeekStarInfo> dataSet) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.stars = dataSet;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return stars.size();
    }

    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        WeekStarInfo starInfo = stars.get(position);
        WeekStarViewHolder myHolder = (WeekStarViewHolder) holder;
        myHolder.name.setText(starInfo.getName());
        final SimpleDraweeView gift = myHolder.image;

        // The listener must be set before any tap. The position captured here is fixed at bind
        // time, so it can go stale if items move without a rebind.
        myHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder, stars.get(position), position);
            }
        });
        myHolder.name.setSelected(stars.get(position).isSelect());

        // Runs once: pendingSelection turns false after the first bind of the selected position,
        // and the entry's flag is set so later binds keep it selected.
        if (pendingSelection && position == selectedPosition) {
            pendingSelection = false;
            myHolder.name.setSelected(true);
            starInfo.setSelect(true);
            selectedHolder = holder;
        }
        String url = starInfo.getPhoto();
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        com.facebook.fresco.a.a_2.b(gift, url);
    }

    /**
     * One-shot flag, true until the selected row is first bound.
     */
    boolean pendingSelection = true;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.gift_rank_tab_item, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width is a quarter of the parent: a 1080-pixel parent gives 270-pixel tabs, and a parent
        // not yet measured gives 0.
        layoutParams.width = parent.getWidth() / 4;
        v.setLayoutParams(layoutParams);
        return new WeekStarViewHolder(v);
    }

    public void setListener(WeekStarClickListener listener) {
        this.listener = listener;
    }

    public class WeekStarViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;
        public TextView name;
        public RelativeLayout container;

        public WeekStarViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.img_gift);
            name = (TextView) itemView.findViewById(R.id.tv_week_star);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_gfit);
        }
    }

    public interface WeekStarClickListener {
        void onItemClick(RecyclerView.ViewHolder viewholder, WeekStarInfo weekStarInfo, int position);

    }


}
