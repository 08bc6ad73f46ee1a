/*
 * Process-wide singleton that fills gift events with a name and picture URL from the item config
 * and queues them for display. addGift looks up the config entry by the gift's item index, sets
 * giftName and giftImg, and appends the gift; popGift takes the most recently added gift first, so
 * the queue acts as a stack. The picture root URL is read once, when the first instance is built.
 */
package happy.util;

import android.content.Context;

import happy.entity.GiftItems;
import happy.entity.giftdata.GiftItemData;

import java.util.LinkedList;
import java.util.List;

public class GiftItemManager {
    private static volatile GiftItemManager instance;

    private Context context;
    private List<GiftItemData> giftItems = new LinkedList<>();
    private String itemPicRootUrl;

    private GiftItemManager(Context context) {
        // The context from the first getInstance call is kept for the singleton's whole life.
        this.context = context;
        this.itemPicRootUrl = ConfigManager.getInstance(this.context).getConfig().getItemPicRootURL();
    }

    public static GiftItemManager getInstance(Context context) {
        // Double-checked locking on a volatile field builds one instance; contexts given on later
        // calls are ignored.
        if (instance == null) {
            synchronized (GiftItemManager.class) {
                if (instance == null) {
                    instance = new GiftItemManager(context);
                }
            }
        }
        return instance;
    }

    private GiftItems.ItemBean findItemBean(int index) {
        // The item config is fetched again on every lookup.
        GiftItems giftItems = ConfigManager.getItemConfig(context);
        List<GiftItems.ItemBean> bean = giftItems.getItem();
        if (bean != null) {
            for (GiftItems.ItemBean itemBean : bean) {
                // The config stores indices as text, so the int is compared in decimal form, e.g.
                // 25 matches "25".
                if (new StringBuilder().append("").append(index).toString().equals(itemBean.getIndex())) {
                    return itemBean;
                }
            }
        }
        return null;
    }

    /**
     * A gift whose item is missing from the config is not queued, as it has no name or picture.
     */
    public GiftItemData addGift(GiftItemData newGift) {
        if(newGift != null) {
            GiftItems.ItemBean itemBean = findItemBean(newGift.nItemIndex);
            // The unchanged gift is still returned, so callers can't tell from the result whether
            // it was queued.
            if (itemBean == null) return newGift;
            newGift.giftName = itemBean.getItemname();
            newGift.giftImg = itemPicRootUrl + itemBean.getMobilepicname();
            giftItems.add(newGift);
        }
        return newGift;
    }

    public GiftItemData popGift() {
        GiftItemData gift = null;
        if(giftItems.size() > 0) {
            // Removes the last element, so the newest gift comes out first; an empty queue gives
            // null.
            gift = giftItems.remove(giftItems.size() - 1);
        }
        return gift;
    }

    public void clear() {
        giftItems.clear();
    }
}
