package happy.adapter.custom;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huanle.live.R;

import happy.adapter.custom.ViewHolder.RandomArchorViewHolder;
import happy.entity.LiveResult;

/**
 * 随机推荐主播: avatar, name and live badge per anchor.
 */
public class RandomArchorAdapter extends BaseQuickAdapter<LiveResult.DataBean, RandomArchorViewHolder> {

    private boolean showLiving;

    public RandomArchorAdapter() {
        super(R.layout.item_random_archor);
    }

    /** true shows the live badge on every anchor */
    public void setShowLiving(boolean showLiving) {
        this.showLiving = showLiving;
    }

    @Override
    protected void convert(RandomArchorViewHolder helper, LiveResult.DataBean item) {
        helper.bindData(mContext, item, showLiving);
    }
}
