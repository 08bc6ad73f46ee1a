/*
 * Shows up to three ranked gift-giver avatars in a horizontal row, each inflated from view_pk_rank
 * and reused across updates. updateRanks walks the list and calls bindRankItem, which reuses the
 * child at the same index or appends a new one. fillRankItem then sets the numbered badge, the
 * avatar or a mystery image for hidden givers, and part of the id on test servers. Taps report the
 * entry's id and hidden flag to the listener set through setChildClickListener.
 */
package happy.ui.live;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.FrescoUtil;
import com.huanle.live.R;

import happy.application.AppStatus;
import happy.entity.PKGiftRankBean;
import happy.util.EmptyUtils;
import happy.util.ImageUrlUtil;

import java.util.List;

public class PkGiftRankMultiView extends LinearLayout {
    private Context context;

    private LayoutInflater inflater;
    private OnRankClickListener rankClickListener;


    public PkGiftRankMultiView(Context context) {
        this(context, null);
    }

    public PkGiftRankMultiView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PkGiftRankMultiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        setOrientation(HORIZONTAL);
        initAnimation();
    }

    //item的加载动画
    private void initAnimation() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.list_anim);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // Each child starts its animation half of one animation duration after the previous child,
        // in child order.
        lac.setDelay(0.5f);
        setLayoutAnimation(lac);
    }


    public void updateRanks(final List<PKGiftRankBean> rankDataList) {
        // Synchronizing on this view makes one bind-and-trim pass finish before another starts.
        synchronized (this) {
            if (EmptyUtils.isEmpty(rankDataList)) {
                removeAllViews();
            } else {
                int rankSize = rankDataList.size();
                for (int rank = 0; rank < rankSize; rank++) {
                    // Entries past the third are skipped, so at most three children are ever
                    // created.
                    if (rank <= 2) {
                        bindRankItem(rank, rankDataList.get(rank).getSzFHead(), rankDataList.get(rank).getNIdx(), rankDataList.get(rank).getMyHide());
                    }
                }
                // Trimming compares against the full list size. With 3 children and 2 entries, one
                // child is removed from the end; with 5 entries, none are, since only 3 children
                // can exist.
                if (rankSize < getChildCount()) {
                    int childSize = getChildCount() - rankSize;
                    for (int index = 0; index < childSize; index++) {
                        int top = getChildCount() - 1;
                        removeViewAt(top);
                    }
                }
            }
        }
    }


    private void bindRankItem(int index, String szFHead, final String nIdx, final int isHidden) {
        final View rankView;
        // Because ranks are bound in order 0, 1, 2, an appended child lands at exactly this index.
        if (getChildCount() > index) {
            rankView = getChildAt(index);
        } else {
            rankView = createRankItem(index);
        }

        // The listener is replaced on every bind, so a reused child reports the entry now at its
        // position rather than the one it first showed.
        rankView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rankClickListener != null) {
                    rankClickListener.onRankClick(nIdx, isHidden);
                }
            }
        });

        fillRankItem(rankView, index, szFHead, nIdx, isHidden);
    }


    private void fillRankItem(View rankView, int index, String szFHead, String nIdx, int isHidden) {
        try {
            ImageView iv_rank_bg = rankView.findViewById(R.id.iv_rank_bg);
            SimpleDraweeView avatarImage = rankView.findViewById(R.id.sdv_avatar);
            String stringRes = "icon_pk_rank_" + (index + 1);
            // The badge is looked up by name, from icon_pk_rank_1 to icon_pk_rank_3, using the
            // one-based rank.
            iv_rank_bg.setImageResource(getResources().getIdentifier(stringRes, "drawable", "com.huanle.live"));

            int isHiddenGift = isHidden;
            if (isHiddenGift == 1) {
                FrescoUtil.displayResource(avatarImage, R.drawable.mystery);
            } else {
                FrescoUtil.displayAvatar(avatarImage, ImageUrlUtil.getFullUrl(szFHead));
            }
            if (AppStatus.useTestServers) {
                TextView idTextView = rankView.findViewById(R.id.tv_id);
                // Shows the back half of the id. For example, a six-character id shows its last
                // three characters.
                idTextView.setText(nIdx.substring(nIdx.length() / 2));
            }
        } catch (Exception e) {
        }
    }

    private View createRankItem(int index) {
        View rankView = inflater.inflate(R.layout.view_pk_rank, null);
        rankView.setTag(index);
        addView(rankView);
        return rankView;
    }


    public interface OnRankClickListener {
        void onRankClick(String str, int isHidden);
    }

    public void setChildClickListener(OnRankClickListener listener) {
        this.rankClickListener = listener;
    }

}
