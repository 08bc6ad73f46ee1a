package happy.dialog.beauty.convert;

import android.content.Context;

/**
 * Turns the stored beauty levels into the values the renderers take. Subclasses adjust the levels
 * and the filter list in convertBeauty, which runs after every load.
 */
public abstract class DefaultBeautyConvertAdapter extends DefaultBeautyConverter {

    protected Context mContext;
    private final BeautyInfo beautyInfo = new BeautyInfo();

    /** values for the RTMP pusher */
    public float skinValue, whitenValue, ruddyValue, faceValue, drynessValue, effectBundles;
    /** values for the SenseTime renderer */
    public float smoothStrength, whitenStrength, reddenStrength, teethStrength, enlargeEyeRatio, shrinkFaceRatio;

    public DefaultBeautyConvertAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void loadParams() {
        super.loadParams();
        convertBeauty();
        skinValue = smoothStrength = smoothLevel;
        whitenValue = whitenStrength = whitenLevel;
        ruddyValue = reddenStrength = ruddyLevel;
        faceValue = shrinkFaceRatio = thinFaceLevel;
        effectBundles = enlargeEyeRatio = eyeLevel;
        drynessValue = fillLevel;
    }

    protected void convertBeauty() {
        beautyInfo.mFaceFilterName = params.filterIndex;
    }

    public BeautyInfo getBeautyInfo() {
        return beautyInfo;
    }

    /** the selected filter; its id is the index in FilterManager's list */
    public FilterItem getFilterItem() {
        FilterItem item = new FilterItem();
        item.id = beautyInfo.mFaceFilterName;
        return item;
    }

    public FilterItem getSelectedFilter() {
        return getFilterItem();
    }

    public static class BeautyInfo {
        public String mFaceFilterName;
    }

    public static class FilterItem {
        public String id;
    }
}
