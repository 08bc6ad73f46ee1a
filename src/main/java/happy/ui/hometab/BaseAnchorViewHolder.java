/*
 * Holds the views of one anchor row and fills them from plain values the caller passes in. The
 * constructor looks up each child view once by id. bindUserInfo and bindStats null-check every
 * view before writing to it, so a layout missing some of those ids can share this holder and those
 * fields are skipped. The three bind methods are independent and may run in any order. Only bindPk
 * shows or hides the PK group and its second head image.
 */
package happy.ui.hometab;

import android.content.Context;
import android.support.constraint.Group;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.util.AppUtils;
import happy.util.CommonUtils;
import happy.util.EmptyUtils;
import happy.util.ImageUrlUtil;
import happy.util.NumberFormatter;
import happy.util.ViewUtils;

public class BaseAnchorViewHolder extends BaseViewHolder {

    /**
     * Row view-type values. The two differ, so an adapter with several row types can tell ordinary
     * rows from PK rows.
     */
    public static final int ITEM_TYPE_ANCHOR = 0x1223;
    public static final int ITEM_TYPE_PK_ANCHOR = 0x1225;
    /**
     * Taken from the item view and used by bindStats to resolve the level drawable.
     */
    protected Context context;

    private SimpleDraweeView headImage;
    private TextView nameView;
    private ImageView levelIcon;
    private TextView locationView;
    private TextView viewerNumView;
    private TextView consumeLevelView;
    //pk
    private SimpleDraweeView pkHeadImage;
    private Group pkGroup;

    public BaseAnchorViewHolder(View view) {
        super(view);
        this.context = view.getContext();
        headImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        levelIcon = (ImageView) itemView.findViewById(R.id.img_base_level);
        locationView = (TextView) itemView.findViewById(R.id.tv_location);
        viewerNumView = (TextView) itemView.findViewById(R.id.tv_viewer_num);
        consumeLevelView = (TextView)itemView.findViewById(R.id.tv_consume_level);
        // Looked up on the same view without a cast. Either field is null when the layout has no
        // such id.
        pkHeadImage = view.findViewById(R.id.pk_user_head);
        pkGroup = view.findViewById(R.id.view_pk);

    }

    /**
     * imageSize is passed as both width and height. A null or empty nick name or location goes
     * through emptyToBlank before it is set.
     */
    public void bindUserInfo(int imageSize, String imageUrl, String nickName, String locationName) {
        if (headImage != null)
            com.facebook.fresco.a.a_2.a(headImage, ImageUrlUtil.getImageUrl(imageUrl), imageSize, imageSize);
        if (nameView != null)
            nameView.setText(CommonUtils.emptyToBlank(nickName));
        if (locationView != null)
            locationView.setText(CommonUtils.emptyToBlank(locationName));
    }

    /**
     * consumeLevel is shown as plain decimal text, while views is formatted by
     * NumberFormatter.formatCount.
     */
    public void bindStats(int level, int consumeLevel, long views) {
        if (levelIcon != null)
            levelIcon.setImageResource(AppUtils.getLevelDrawableRes(context, level));
        if (consumeLevelView != null)
            consumeLevelView.setText(String.valueOf(consumeLevel));
        if (viewerNumView != null)
            viewerNumView.setText(NumberFormatter.formatCount(views));
    }

    /**
     * The parameter shadows the headImage field, so this URL only reaches pkHeadImage. An empty
     * URL passes false to setViewGone, hiding the group; any other value passes true and loads the
     * image.
     */
    public void bindPk(String headImage) {
        if (EmptyUtils.isEmpty(headImage)) {
            ViewUtils.setViewGone(pkGroup, false);
        } else {
            ViewUtils.setViewGone(pkGroup, true);
            com.facebook.fresco.a.a_2.b(pkHeadImage, ImageUrlUtil.getImageUrl(headImage));
        }
    }

}
