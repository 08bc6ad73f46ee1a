/*
 * Anchor cell holder that adds a live-state badge: setLiveState passes false to setViewGone for
 * the badge layout when offline, and when online passes true and loads the living drawable at 14dp
 * by 14dp.
 */
package happy.ui.hometab.anchorholder;

import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.a.a_2;
import com.huanle.live.R;

import happy.ui.hometab.BaseAnchorViewHolder;
import happy.util.AppUtils;
import happy.util.ViewUtils;

public class AttentionAnchorHolder extends BaseAnchorViewHolder {

    private LinearLayout liveStateLayout;
    private SimpleDraweeView livingImage;

    public AttentionAnchorHolder(View itemView) {
        super(itemView);
        liveStateLayout = itemView.findViewById(R.id.fl_live_state);
        livingImage = itemView.findViewById(R.id.sdv_living);
    }

    public void setLiveState(boolean online) {
        // findViewById returns null when the layout lacks a view, and then the call does nothing.
        if (liveStateLayout == null || livingImage == null) return;
        if (!online) {
            ViewUtils.setViewGone(liveStateLayout, false);
        } else {
            ViewUtils.setViewGone(liveStateLayout, true);
            a_2.a(livingImage, R.drawable.living_wbp,
                    AppUtils.dipToPx(context, 14f),
                    AppUtils.dipToPx(context, 14f));
        }
    }
}
