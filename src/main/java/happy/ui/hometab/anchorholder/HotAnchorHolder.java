/*
 * Anchor cell holder with two optional image badges, a rank type and a recommend mark. Each setter
 * takes a string: when it is null or empty, the setter passes false to setViewGone and loads
 * nothing; otherwise it passes true and loads the image at the URL ImageUrlUtil builds from that
 * string.
 */
package happy.ui.hometab.anchorholder;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.a.a_2;
import com.huanle.live.R;

import happy.ui.hometab.BaseAnchorViewHolder;
import happy.util.EmptyUtils;
import happy.util.ImageUrlUtil;
import happy.util.LogUtil;
import happy.util.ViewUtils;

public class HotAnchorHolder extends BaseAnchorViewHolder {

    private SimpleDraweeView rankTypeImage;
    private SimpleDraweeView recommendImage;

    public HotAnchorHolder(View itemView) {
        super(itemView);
        rankTypeImage = itemView.findViewById(R.id.sdv_rank_type);
        recommendImage = itemView.findViewById(R.id.sdv_hotrecomm);
    }

    public void setRankType(String type) {
        // Does nothing when the inflated layout has no rank view.
        if (rankTypeImage == null) return;
        if (EmptyUtils.isEmptyText(type)) {
            ViewUtils.setViewGone(rankTypeImage, false);
        } else {
            ViewUtils.setViewGone(rankTypeImage, true);
            a_2.b(rankTypeImage, ImageUrlUtil.getImageUrl(type));
        }
    }

    public void setRecommend(String hot) {
        // Logs the raw value on every call, empty or not.
        LogUtil.e("HOT", hot);
        if (EmptyUtils.isEmptyText(hot)) {
            ViewUtils.setViewGone(recommendImage, false);
        } else {
            ViewUtils.setViewGone(recommendImage, true);
            a_2.b(recommendImage, ImageUrlUtil.getImageUrl(hot));
        }
    }
}
