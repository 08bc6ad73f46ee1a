/*
 * Shows a dialog with a two-column grid of anchors and two buttons. initViews builds the grid and
 * an adapter seeded from a new FirstExitLiveBean. updateAnchors then swaps in new data and rebinds
 * item clicks, so tapping an item passes that entry's user id and room id to the listener and
 * closes the dialog. The continue button only dismisses. The cancel button calls onClose first,
 * then dismisses.
 */
package happy.ui.live;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.dialog.BaseDialogFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huanle.live.R;

import happy.adapter.custom.FirstExitLiveAdapter;
import happy.adapter.recyclerview.GridSpaceDecoration;
import happy.entity.FirstExitLiveBean;
import happy.util.DensityUtil;
import happy.util.FirstExitListener;

import java.util.List;

public class LiveFirstExitDialogFragment extends BaseDialogFragment {
    private FirstExitLiveAdapter adapter;
    private FirstExitListener listener;

    @BindView(R.id.rv_first_out_anchor)
    RecyclerView rvFirstOutAnchor;
    @BindView(R.id.iv_first_out_continue_watch)
    ImageView ivFirstOutContinueWatch;
    @BindView(R.id.iv_first_out_cancel_watch)
    ImageView ivFirstOutCancelWatch;

    @Override
    protected void initViews(View rootview) {
        
        rvFirstOutAnchor.setLayoutManager(new GridLayoutManager(context,2));
        rvFirstOutAnchor.setItemAnimator(null);
        rvFirstOutAnchor.addItemDecoration(new GridSpaceDecoration(2, DensityUtil.dp2px(context,5.0F),true));
        rvFirstOutAnchor.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The first items come from a freshly built bean, so the grid shows whatever that bean
        // holds by default until updateAnchors runs.
        adapter = new FirstExitLiveAdapter(getContext(), new FirstExitLiveBean().getData());
        rvFirstOutAnchor.setAdapter(adapter);
    }


    public void setExitListener(FirstExitListener listener) {
        // A null argument is ignored and the earlier listener is kept.
        if (listener == null) {
            return;
        }
        this.listener = listener;
    }

    public void updateAnchors(FirstExitLiveBean bean) {
        // Before initViews has run, the adapter does not exist, so the update is dropped and the
        // data is not kept for later.
        if(adapter == null){
            return;
        }
        // The click handler captures this bean's list, the same list the adapter is given next, so
        // a clicked position indexes the entry that is shown.
        refreshList(bean);
        adapter.replaceData(bean.getData());
        adapter.notifyDataSetChanged();
    }

    private void refreshList(FirstExitLiveBean bean) {
        bindItemClick(bean);
    }

    private void bindItemClick(FirstExitLiveBean bean) {
        final List<FirstExitLiveBean.DataBean> data = bean.getData();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Without a listener, a tap still closes the dialog.
                if(listener !=null){
                    listener.onRoomSelected(data.get(position).getUserid(),data.get(position).getRoomid());
                }
                dismiss();
            }
        });
    }

    @OnClick({R.id.iv_first_out_continue_watch, R.id.iv_first_out_cancel_watch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_first_out_continue_watch:
                dismiss();
                break;
            case R.id.iv_first_out_cancel_watch:
                if(listener !=null){
                    listener.onClose();
                }
                dismiss();
                break;
        }
    }


    @Override
    public void showInManager(FragmentManager manager) {
        super.showInManager(manager);

    }

    @Override
    public int getLayoutId() {
        return R.layout.live_first_out_dialog_layout;
    }
}
