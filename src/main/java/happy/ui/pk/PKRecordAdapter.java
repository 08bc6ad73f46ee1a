/*
 * Adapter for PK history rows. Each row shows the opponent's name and head image, the user's own
 * head image, and an icon for the result.
 */
package happy.ui.pk;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.a.a_2;
import com.huanle.live.R;

import happy.entity.PKRecord;

public class PKRecordAdapter extends BaseQuickAdapter {

    public PKRecordAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindRecord(helper, (PKRecord.DataBean.HisListBean) item);
    }


    protected void bindRecord(BaseViewHolder helper, PKRecord.DataBean.HisListBean item) {
        helper.setText(R.id.tv_other_name, item.getToname());
        SimpleDraweeView headOther = helper.getView(R.id.pk_head_other);
        a_2.b(headOther, item.getToheadimg());
        SimpleDraweeView headMe = helper.getView(R.id.pk_head_me);
        a_2.b(headMe, item.getHeadimg());
        int resCode = item.getRes();
        // The result icon is found by name: result code n maps to drawable record_status_n in the
        // app package, so code 2 gives record_status_2. getIdentifier returns 0 when no such
        // drawable exists.
        int res = mContext.getResources().getIdentifier("record_status_" + resCode, "drawable", "com.huanle.live");
        ImageView recordStatus = helper.getView(R.id.record_result);
        recordStatus.setImageResource(res);
    }
}
