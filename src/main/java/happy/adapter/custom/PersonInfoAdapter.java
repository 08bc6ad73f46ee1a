/*
 * Binds a list of PersonInfoItem entries to RecyclerView rows of icon, title and subtitle, and
 * passes row clicks to a PersonItemClickListener with the clicked row's position.
 */
package happy.adapter.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huanle.live.R;

import happy.entity.PersonInfoItem;

import java.util.ArrayList;

public class PersonInfoAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list is held directly, so changes to it need a notify call from the caller.
     */
    private ArrayList<PersonInfoItem> items;
    private Context context;
    private PersonItemClickListener listener;

    public PersonInfoAdapter(ArrayList<PersonInfoItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_person_info, parent, false);
        // The listener is handed over when the holder is made, so setListener must run before rows
        // are created; later calls do not reach existing holders.
        return new PersonInfoViewHolder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PersonInfoItem item = items.get(position);
        PersonInfoViewHolder viewHolder = (PersonInfoViewHolder) holder;
        viewHolder.title.setText(item.getItemName());
        if (item.getItemImgRes() != 0) {
            viewHolder.icon.setImageResource(item.getItemImgRes());
        }
        // An icon of 0 leaves the old icon on a recycled holder.
        viewHolder.subtitle.setText(item.getSecondItemName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(PersonItemClickListener listener) {
        this.listener = listener;
    }

    static class PersonInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private TextView title;
        private TextView subtitle;
        private final PersonItemClickListener listener;

        public PersonInfoViewHolder(View itemView, PersonItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            icon = (ImageView) itemView.findViewById(R.id.iv_person_item);
            title = (TextView) itemView.findViewById(R.id.tv_person_item);
            subtitle = (TextView) itemView.findViewById(R.id.tv_person_item_second);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // getPosition gives the holder's position at the last layout, which can lag behind
                // pending adapter changes.
                listener.onItemClick(view, getPosition());
            }
        }
    }

    public interface PersonItemClickListener {
        void onItemClick(View view, int position);
    }
}
