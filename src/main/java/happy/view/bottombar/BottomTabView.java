/*
 * Builds one bottom-bar tab: a 30dp Fresco image above an optional text label, with a borderless
 * ripple background taken from the theme. Selecting the tab swaps the label colour and reloads the
 * icon. When selected, an animated icon plays exactly one loop through LoopCountBackend. When
 * deselected, the icon loads without auto-play. A cached selection state skips reloads when the
 * state has not changed.
 */
package happy.view.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;
import com.huanle.live.R;

public class BottomTabView extends LinearLayout {

    private SimpleDraweeView imageView;
    private AppCompatTextView labelView;
    private Context context;
    /**
     * Only the resId constructor sets this, and it does so after init has already run. The other
     * constructors leave it null.
     */
    private Uri iconUri;

    //当前导航位置
    private int tabPosition = -1;
    //当前选中状态缓存
    private int selectedState = -1;

    public BottomTabView(Context context, @Nullable AttributeSet attrs,
                         int defStyleAttr, String label) {
        super(context, attrs, defStyleAttr);
        init(context, label);
    }

    public BottomTabView(Context context, int resId, String label) {
        this(context, null, 0, label);
        // A "res" scheme with the resource id as its path is the form Fresco uses to load a
        // packaged resource.
        iconUri = new Uri.Builder().scheme("res").path(String.valueOf(resId))
                .build();
    }

    public BottomTabView(Context context) {
        this(context, null, 0, "");
    }

    public BottomTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0, "");
    }

    private void init(Context ctx, String label) {
        this.context = ctx;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        //添加水波纹
        TypedArray typedArray = ctx.obtainStyledAttributes(new int[]{R.attr
                .selectableItemBackgroundBorderless});
        // Index 0 matches the single attribute requested. The TypedArray is recycled once the
        // drawable has been read.
        Drawable drawable = typedArray.getDrawable(0);
        setBackground(drawable);
        typedArray.recycle();


        imageView = new SimpleDraweeView(ctx);
        // Converts 30dp to pixels for a square icon, e.g. 90px at density 3.0.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                getResources().getDisplayMetrics());
        LayoutParams iParams = new LayoutParams(size, size);
        imageView.setLayoutParams(iParams);
        addView(imageView);

        // With an empty label no text view is created, and setSelected then changes only the icon.
        if (TextUtils.isEmpty(label)) {
            return;
        }

        labelView = new AppCompatTextView(ctx);
        labelView.setText(label);

        LayoutParams lParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        labelView.setTextSize(12);
        labelView.setTextColor(ContextCompat.getColor(ctx, R.color.colorAccent));
        labelView.setLayoutParams(lParams);
        addView(labelView);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateIconState(selected);

        if (labelView == null) {
            return;
        }
        // Colour follows the selection state, from tab_text_select or tab_text_unselect.
        labelView.setTextColor(ContextCompat.getColor(context, selected ? R.color.tab_text_select :
                R.color.tab_text_unselect));
    }

    /**
     * 获取当前 tab 的 postion
     */
    public int getTabPosition() {
        return tabPosition;
    }

    public void setTabPosition(int tabPosition) {
        // Only the tab at position 0 starts selected; every other position is set to unselected,
        // which also loads its still icon.
        this.tabPosition = tabPosition;
        //默认选中第一个
        setSelected(tabPosition == 0);
    }

    public void updateIconState(boolean selected) {
        // Returns early when the state is unchanged, so repeated setSelected(true) calls do not
        // rebuild the controller or restart the animation.
        if (selectedState == (selected ? 1 : 0)) {
            return;
        }
        if (selected) {
            imageView.setController(Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setUri(iconUri)
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                            if (animatable instanceof AnimatedDrawable2) {
                                AnimatedDrawable2 animatable2 = (AnimatedDrawable2) animatable;
                                // Wraps the drawable's own backend and overrides only the loop
                                // count, so the animation stops after one pass.
                                animatable2.setAnimationBackend(new LoopCountBackend(animatable2.getAnimationBackend(), 1));
                            }
                        }
                    }).build());
        } else {
            // A new controller without auto-play replaces the animated one, so the icon is not
            // animated while the tab is unselected.
            imageView.setController(Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(false).setUri(iconUri).build());
        }
        selectedState = selected ? 1 : 0;
    }

    /**
     * 动画循环一次之后停止播放。
     */
    public class LoopCountBackend extends AnimationBackendDelegate {

        /**
         * Returned as-is by getLoopCount; every other backend call goes to the wrapped backend.
         */
        private int loopCount;

        LoopCountBackend(@Nullable AnimationBackend backend, int loopCount) {
            super(backend);
            this.loopCount = loopCount;
        }

        @Override
        public int getLoopCount() {
            return loopCount;
        }
    }
}
