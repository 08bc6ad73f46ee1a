/*
 * Shows one approach banner at a time for a bullet layout. A single view is inflated once in the
 * constructor, and for each ApproachInfo it is refilled with the name and level image. It is then
 * played with a fixed three-step slide. Because createView always returns that same itemView, any
 * container still holding it is emptied first.
 */
package happy.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huanle.live.R;

import happy.application.AppStatus;
import happy.entity.ApproachInfo;
import happy.util.AppUtils;

public class ApproachBulletAdapter extends BaseBulletAdapter<ApproachInfo> {

    private Context context;

    /**
     * Shared by every createView call, and inflated with no parent so that the slot it is added to
     * supplies the layout params.
     */
    private View itemView;

    private TextView nameView;

    private ImageView levelView;

    private ImageView avatarView;

    public ApproachBulletAdapter(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        itemView = LayoutInflater.from(context).inflate(R.layout.approach_item, null);
        nameView = (TextView) itemView.findViewById(R.id.high_consumption_user_name);
        levelView = (ImageView) itemView.findViewById(R.id.high_consumption_user_level);
        avatarView = (ImageView) itemView.findViewById(R.id.high_consumption_user_iv);
    }

    @Override
    public Animator createAnimator(View view) {
        // Slides the slot in from the right edge over 500 ms. It then moves the avatar three
        // quarters of the screen width right and back (1000 ms each way because of one reverse
        // repeat), then slides the slot out to the left over 500 ms. On a 1080-pixel screen the
        // avatar peaks at 810, and the whole set lasts about 3 s.
        ObjectAnimator appearAnimator = ObjectAnimator.ofFloat(view, "translationX", AppStatus.displayWidth,0);
        ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(avatarView,"translationX",0,AppStatus.displayWidth * 3/ 4);
        shakeAnimator.setRepeatCount(1);
        shakeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator disappearAnimator = ObjectAnimator.ofFloat(view,"translationX",0,-AppStatus.displayWidth);
        AnimatorSet animatorSet = new AnimatorSet();
        appearAnimator.setDuration(500);
        shakeAnimator.setDuration(1000);
        disappearAnimator.setDuration(500);
        animatorSet.playSequentially(appearAnimator,shakeAnimator,disappearAnimator);
        return animatorSet;
    }

    @Override
    public View createView(ApproachInfo info) {
        // A view can have only one parent, and addView throws if it still has one. So the old
        // container is emptied before the view is handed out again.
        if(itemView.getParent() != null){
            ((ViewGroup)itemView.getParent()).removeAllViews();
        }
        nameView.setText(info.name);
        levelView.setImageBitmap(AppUtils.getLevelBitmap(context,info.level));
        return itemView;
    }

    /**
     * Left empty, so the approach animator keeps its fixed distances whatever width the item
     * measures.
     */
    @Override
    public void setAnimationDistance(Animator animator, float distance) {

    }

}
