/*
 * Test page that hosts a CocosFragment in fl_container. When button_gift is pressed, it posts one
 * gift as an SvgInfoHolder on the default EventBus. onViewCreated loads the gift config, picks the
 * item whose index parses to 40007, attaches the child fragment and binds the button. The event
 * post is the only link between this page and whatever plays the animation.
 */
package happy.ui.hometab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huanle.live.R;

import happy.entity.GiftItems;
import happy.entity.SVGInfo;
import happy.ui.animation.CocosFragment;
import happy.ui.svg.SvgInfoHolder;
import happy.util.ConfigManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Cocos gift animation test page.
 */
public class CocosTestFragment extends Fragment {
    CocosFragment cocosFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cocos_test, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cocosFragment = new CocosFragment();
        GiftItems.ItemBean newItem = null;
        // Loaded before getGiftItems is read, so the item list reflects the gift config for this
        // context.
        ConfigManager.loadGiftConfig(getContext());
        List<GiftItems.ItemBean> itemList = ConfigManager.getGiftItems(getContext()).getItem();
        // The loop does not stop at a match, so with several matches the last one wins. With no
        // match the captured item stays null.
        for (GiftItems.ItemBean item: itemList) {
            if (Integer.parseInt(item.getIndex()) == 40007) {
                newItem = item;
            }
        }
        // The child fragment manager keeps its fragments when the view is re-created. Adding only
        // into an empty container avoids stacking a second CocosFragment there.
        if (getChildFragmentManager().findFragmentById(R.id.fl_container) == null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction().add(R.id.fl_container, cocosFragment);
            fragmentTransaction.commit();
        }
        // Effectively final copy, so the click lambda can capture it.
        GiftItems.ItemBean finalNewItem = newItem;
        view.findViewById(R.id.button_gift).setOnClickListener(v -> {
            sendSvgGift(finalNewItem, v);
        });
    }

    /**
     * Wraps the item in an SVGInfo and posts it. No view state is touched, so the method can stay
     * static.
     */
    private static void sendSvgGift(GiftItems.ItemBean item, View v) {
        SVGInfo svgInfo = new SVGInfo(item);
        EventBus.getDefault().post(new SvgInfoHolder(svgInfo));
    }

}
