/*
 * Builds scrolling chat bullets. Each ChatMessage is mapped by its nIsMobileLittleHorn kind to a
 * BulletScreen view. Each slot's animator moves that view from the right screen edge to the left
 * over ten seconds. The end point is pushed out to the measured message width so long messages
 * fully leave the screen.
 */
package happy.ui.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import happy.application.AppStatus;
import happy.room.ChatMessage;
import happy.view.BigBulletScreen;
import happy.view.BulletScreen;
import happy.view.GameBulletScreen;
import happy.view.LitterBullScreen;
import happy.view.PrizeBulletScreen;
import happy.view.StarBulletScreen;

public class BulletAdapter extends BaseBulletAdapter<ChatMessage> {

    private Context context;

    public BulletAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Animator createAnimator(View view) {
        // Default path from +displayWidth to -displayWidth; setAnimationDistance later replaces it
        // once the item width is known.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", AppStatus.displayWidth, -AppStatus.displayWidth);
        animator.setDuration(10000);
        return animator;
    }

    @Override
    public View createView(ChatMessage data) {
        return createBulletScreen(data);
    }

    @Override
    public void setAnimationDistance(Animator animator, float distance) {
        if (animator instanceof ObjectAnimator)
        ((ObjectAnimator) animator).setFloatValues(AppStatus.displayWidth, -distance);
    }

    @Override
    public int getHiddenVisibility() {
        // INVISIBLE keeps an idle row's height, so the other rows do not jump when a slot empties.
        return View.INVISIBLE;
    }

    private BulletScreen createBulletScreen(final ChatMessage msg) {
        BulletScreen bulletScreen = null;
        // Kinds 2 and 6 share the star style. Any other value leaves bulletScreen null, and the
        // layout then adds nothing to the slot.
        switch (msg.nIsMobileLittleHorn){
            case 1:
                bulletScreen = new LitterBullScreen(context);
                break;
            case 4:
                bulletScreen = new PrizeBulletScreen(context);
                break;
            case 2:
            case 6:
                bulletScreen = new StarBulletScreen(context);
                break;
            case 0:
                bulletScreen = new BigBulletScreen(context);
                break;
            case 3:
                bulletScreen = new GameBulletScreen(context);
                break;
        }
        if(bulletScreen != null){
            bulletScreen.showContent();
            bulletScreen.setTextView(msg);
        }

        return bulletScreen;
    }
}
