/*
 * Holder for delegate-based rows: createFromLayout inflates the layout against the parent without
 * attaching it, and the root view is kept as convertView for binding code.
 */
package happy.adapter.recyclerview.delegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView holder of a BaseRecyclerAdapter row, made from the delegate's layout.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final View convertView;

    public ViewHolder(View itemView) {
        super(itemView);
        convertView = itemView;
    }

    public static ViewHolder createFromLayout(Context context, ViewGroup parent, int layoutId) {
        // Passing false for attach leaves the attaching to RecyclerView, while the parent still
        // supplies layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public View getConvertView() {
        return convertView;
    }
}
