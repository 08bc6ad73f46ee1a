/*
 * Adapter for the banner carousel: each operating-position entry becomes one full-size page
 * showing its image. onCreateDefViewHolder builds the page view in code instead of inflating a
 * layout, and convert loads the entry's image URL, made absolute by ImageUrlUtil, into that view.
 */
package happy.banner;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import happy.entity.GetOperatingResult;
import happy.util.ImageUrlUtil;

/**
 * 首页运营位轮播图，每页一张图片
 */
public class BannerPictureAdapter extends BaseQuickAdapter<GetOperatingResult.DataBean, BaseViewHolder> {

    public BannerPictureAdapter(List<GetOperatingResult.DataBean> data) {
        super(data);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The item view is the image itself, so convert can cast helper.itemView directly; both
        // MATCH_PARENT sizes make each page fill the carousel.
        SimpleDraweeView image = new SimpleDraweeView(parent.getContext());
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return createBaseViewHolder(image);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetOperatingResult.DataBean item) {
        ((SimpleDraweeView) helper.itemView).setImageURI(ImageUrlUtil.getFullUrl(item.getOpimageurl()));
    }
}
