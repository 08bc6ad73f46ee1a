/*
 * Binds audience grid cells from UserInfo. Each bind logs and loads the user's photo, then asks
 * the hosting LiveShowActivity for a rank tag that chooses between a city-owner badge and a level
 * badge. bindItem casts mContext to LiveShowActivity without checking, so the adapter only works
 * when its context is that activity.
 */
package happy.adapter.custom;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.LiveShowActivity;
import happy.entity.UserInfo;
import happy.util.AppUtils;
import happy.util.ImageUrlUtil;
import happy.util.LogUtil;

public class AudienceItemAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The holder is created by createBaseViewHolder below, so this cast holds.
        bindItem((AudienceViewHolder) helper, (UserInfo) item);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new AudienceViewHolder(view);
    }

    public AudienceItemAdapter() {
        super(R.layout.image_grid_title);
    }

    protected void bindItem(AudienceViewHolder helper, UserInfo item) {
        // get the photo string
        String photoString = item.getM_sUserPhoto();
        LogUtil.log("photo: " + photoString);
        // 显示头像
        com.facebook.fresco.a.a_2.c(helper.itemImageView, ImageUrlUtil.getImageUrl(photoString));

        // 判断显示城主图标或者等级
        int type = ((LiveShowActivity) mContext).getRankSexTag(item);
        if (type >= 0) {
            if (type == 0) {
                com.facebook.fresco.a.a_2.a(helper.levelImageView, R.drawable.dialog_cityowner_cityman);
            } else if (type == 1) {
                com.facebook.fresco.a.a_2.a(helper.levelImageView, R.drawable.dialog_cityowner_citywoman);
            }
        } else {
            int resId = AppUtils.getLevelDrawableRes(mContext, item.GetLevel());
            com.facebook.fresco.a.a_2.a(helper.levelImageView, resId);
        }
    }

    /**
     * This is a non-static inner class, so each holder keeps a reference to its enclosing adapter.
     */
    class AudienceViewHolder extends BaseViewHolder {
        private SimpleDraweeView itemImageView;
        private SimpleDraweeView levelImageView;

        public AudienceViewHolder(View view) {
            super(view);

            itemImageView = (SimpleDraweeView) view.findViewById(R.id.ItemImage);
            levelImageView = (SimpleDraweeView) view.findViewById(R.id.itemlevel);
        }
    }
}
