/*
 * Binds an anchor card: the avatar, the nickname and a living indicator. The indicator container
 * is shown when the caller forces it, or when the item reports being online or recently
 * broadcasting. Otherwise it is removed from the layout with GONE. All views are looked up once in
 * the constructor and reused on each bindData call.
 */
package happy.adapter.custom.ViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.a.a_2;
import com.huanle.live.R;

import happy.entity.LiveResult;
import happy.util.AppUtils;
import happy.util.ImageUrlUtil;

public class RandomArchorViewHolder extends BaseViewHolder {

    // 主播头像
    private SimpleDraweeView archorAvatar;
    private TextView archorName;
    // 是否直播标识
    private SimpleDraweeView livingAvatar;
    /**
     * Wraps the living icon. Its visibility, not the icon's, is what bindData toggles.
     */
    private LinearLayout livingContainer;

    public RandomArchorViewHolder(View view) {
        super(view);
        archorAvatar = view.findViewById(R.id.archor_iv);
        archorName = view.findViewById(R.id.archor_name);
        livingAvatar = view.findViewById(R.id.living_iv);
        livingContainer = view.findViewById(R.id.living_container);
    }

    /**
     * @param context     上下文
     * @param dataBean    填充的数据
     * @param alwaysLiving 是否固定显示直播图标
     */
    public void bindData(Context context, LiveResult.DataBean dataBean, boolean alwaysLiving) {
        // A null item returns early, so a recycled holder keeps the content of its previous
        // binding.
        if (dataBean == null) {
            return;
        }
        a_2.b(archorAvatar, ImageUrlUtil.getFullUrl(dataBean.getHeadimg()));
        archorName.setText(dataBean.getNickname());
        // Any one of the three conditions shows the indicator. alwaysLiving lets callers show it
        // regardless of the item's flags.
        if (alwaysLiving || dataBean.getIsOnline() || dataBean.getRecent_broadcasting()) {
            livingContainer.setVisibility(View.VISIBLE);
            // The living_wbp drawable is passed to a_2.a with the 14 value converted by
            // AppUtils.dipToPx for both width and height.
            a_2.a(livingAvatar, R.drawable.living_wbp,
                    AppUtils.dipToPx(context, 14.0f),
                    AppUtils.dipToPx(context, 14.0f));
        } else {
            livingContainer.setVisibility(View.GONE);
        }
    }
}
