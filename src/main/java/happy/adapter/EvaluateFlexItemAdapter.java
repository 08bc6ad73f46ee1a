/*
 * Tappable impression labels for the video-end evaluation, each row a padded single-line TextView
 * built in code. Selection is kept as label text in the selected list. Binding marks a view
 * selected, and colours it, when its label is in that list. A tap toggles the label's membership,
 * rebinds that row and calls the fragment's updateSubmitButton.
 */
package happy.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import happy.entity.UserImpressionListBean;
import happy.ui.chat.VideoEndFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价标签: impression labels that toggle on tap; each change lets the page update its submit
 * button.
 */
public class EvaluateFlexItemAdapter extends RecyclerView.Adapter<EvaluateFlexItemAdapter.Holder> {

    private final List<UserImpressionListBean.UserImpressionBean> labels;
    private final VideoEndFragment fragment;
    /**
     * Holds label text, not positions, so two labels with the same text are selected and cleared
     * together.
     */
    private final ArrayList<String> selected = new ArrayList<>();

    public EvaluateFlexItemAdapter(ArrayList<UserImpressionListBean.UserImpressionBean> labels, VideoEndFragment fragment) {
        this.labels = labels;
        this.fragment = fragment;
    }

    /** the selected labels, in the order they were picked */
    public ArrayList<String> getSelectedLabels() {
        return selected;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // Converts 6dp to pixels, e.g. density 2.0 gives 12 px on every side.
        int pad = (int) (6 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine();
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final String label = labels.get(position).getImpression();
        final TextView view = (TextView) holder.itemView;
        view.setText(label);
        // Rebinding from selected keeps recycled views showing the right state.
        view.setSelected(selected.contains(label));
        view.setTextColor(view.isSelected() ? Color.parseColor("#FF4A6E") : Color.GRAY);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the label was not selected, so it is added; otherwise
                // the removal alone clears it.
                if (!selected.remove(label)) selected.add(label);
                // Uses the holder's current position, since the position passed at bind time may
                // be stale.
                notifyItemChanged(holder.getAdapterPosition());
                fragment.updateSubmitButton();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return labels == null ? 0 : labels.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
