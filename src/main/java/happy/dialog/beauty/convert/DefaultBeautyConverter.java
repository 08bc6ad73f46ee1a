/*
 * Loads beauty settings from preferences into a BeautyParams object, converts its integer values
 * into fractional levels in the public float fields, builds the filter adapter once from a string
 * array resource, and saves the object back as JSON. loadParams must run before the level fields
 * or filterAdapter are read; until then the floats are 0 and filterAdapter is null. saveParams
 * writes only the JSON key, so after one save, later loads take the JSON branch instead of the
 * legacy comma format.
 */
package happy.dialog.beauty.convert;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.huanle.live.R;

import happy.dialog.beauty.BeautyParams;
import happy.dialog.beauty.filterAdapter.BaseFilterAdapter;
import happy.dialog.beauty.filterAdapter.NewBeautyFilterAdapter;
import happy.util.EmptyUtils;
import happy.util.ImageUrlUtil;
import happy.util.LogUtil;
import happy.util.PreferenceUtils;

import java.util.Arrays;

public class DefaultBeautyConverter implements BeautyConverter {
    private static final String TAG = "DefaultBeautyConvertAda";
    protected Context context;
    /**
     * Starts as a real object because the legacy branch assigns into this object's fields rather
     * than creating a new one.
     */
    protected BeautyParams params = new BeautyParams();
    public BaseFilterAdapter filterAdapter;

    public float smoothLevel;
    public float whitenLevel;
    public float fillLevel;
    public float thinFaceLevel;
    public float eyeLevel;
    public float ruddyLevel;

    private final String defaultParams = "64,42,0,86,15,78,origin";

    public DefaultBeautyConverter(Context context) {
        this.context = context;
    }

    @Override
    public void loadParams() {
        try {
            String result = PreferenceUtils.getString4("beautyParamNew", "");
            if (!EmptyUtils.isEmpty(result) && ImageUrlUtil.isJson(result)) {
                Gson gson = new Gson();
                params = gson.fromJson(result, BeautyParams.class);
            } else {
                // legacy format: comma-separated levels followed by the filter name
                String[] ops = PreferenceUtils.getString4("beautyParam", defaultParams).split(",");
                // The indexes map to skin, whiten, dryness, ruddiness, eye, face and then filter
                // name. With the default string this gives skin 64, whiten 42, dryness 0,
                // ruddiness 86, eye 15, face 78 and filter origin. A stored string with fewer than
                // seven parts, or with a non-number part, throws and lands in the catch.
                params.skin = Integer.valueOf(ops[0]);
                params.whiten = Integer.valueOf(ops[1]);
                params.dryness = Integer.valueOf(ops[2]);
                params.ruddiness = Integer.valueOf(ops[3]);
                params.eye = Integer.valueOf(ops[4]);
                params.face = Integer.valueOf(ops[5]);
                params.filterIndex = ops[6];
            }
            // Multiplying by 1f forces float division, so 64 becomes 0.64 instead of the integer
            // result 0.
            smoothLevel = 1f * params.skin / 100;
            whitenLevel = 1f * params.whiten / 100;
            // Dryness is inverted: dryness 0 gives fillLevel 1.0, and dryness 100 gives 0.0.
            fillLevel = (1 - 1f * params.dryness / 100);
            thinFaceLevel = 1f * params.face / 100;
            eyeLevel = 1f * params.eye / 100;
            ruddyLevel = 1f * params.ruddiness / 100;
            // The adapter is built only on the first load that reaches this point; later calls
            // keep the existing one.
            if (filterAdapter == null) {
                filterAdapter = new NewBeautyFilterAdapter(Arrays.asList(context.getResources()
                        .getStringArray(R.array.beauty_filter)));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            // Ensures getParams and saveParams see a non-null object even if JSON parsing produced
            // null.
            if (params == null) {
                params = new BeautyParams();
            }
        }
    }

    @Override
    public void saveParams() {
        Log.e(TAG, "saveBeauty: " + new Gson().toJson(params));
        PreferenceUtils.put("beautyParamNew", new Gson().toJson(params));
    }

    /**
     * Returns the live object, not a copy, so changes a caller makes are exactly what the next
     * saveParams writes.
     */
    public BeautyParams getParams() {
        return params;
    }

}
