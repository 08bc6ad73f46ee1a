/*
 * Binds guard list rows from GuardBean.VGuardBean and passes taps on each row's PK button to an
 * optional GuardPkListener. Each row shows a guard-type badge, name, head image, remaining days
 * and a level view. A divider line is shown or hidden depending on the row's adapter position.
 */
package happy.adapter.custom;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.entity.GuardBean;
import happy.view.combinationView.ArchorLevelView;

public class GuardAdapter extends BaseQuickAdapter {
    /**
     * May be null, and may be set at any time, because it is read when a tap happens rather than
     * when the row is bound.
     */
    private GuardPkListener pkListener;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (GuardBean.VGuardBean) item);
    }

    public GuardAdapter() {
        super(R.layout.item_guard_list);
    }

    protected void bindItem(BaseViewHolder holder, final GuardBean.VGuardBean item) {
        if(item == null){
            return;
        }

        ImageView imageView = (ImageView) holder.getView(R.id.item_guard_iv);
        // Looks up the badge by name among the package's drawables; for example, GuardType 3 gives
        // guard_level3.
        imageView.setImageResource(mContext.getResources().getIdentifier("guard_level"+item.GuardType,
                "drawable", "com.huanle.live"));
        holder.setText(R.id.item_guard_name, item.myname);
        SimpleDraweeView headView = (SimpleDraweeView) holder.getView(R.id.item_guard_head);
        com.facebook.fresco.a.a_2.a(headView, item.photo_web);
        holder.setText(R.id.item_guard_time, String.format("剩余时间: %d天", item.Endday));
        ArchorLevelView levelView = (ArchorLevelView) holder.getView(R.id.item_guard_level);
        levelView.setLevel(item.mob_level, item.level);
        // A new listener replaces the old one on every bind, so a recycled row reports the item it
        // currently shows.
        holder.getView(R.id.item_guard_pk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pkListener != null){
                    pkListener.onPkClick(item);
                }
            }
        });
        if(holder.getAdapterPosition() == mData.size()){
            holder.setVisible(R.id.line, false);
        }else {
            holder.setVisible(R.id.line, true);
        }
    }

    public void setPkListener(GuardPkListener pkListener) {
        this.pkListener = pkListener;
    }

    /**
     * Receives the guard item whose PK button was tapped.
     */
    public interface GuardPkListener{
        void onPkClick(GuardBean.VGuardBean item);
    }
}
