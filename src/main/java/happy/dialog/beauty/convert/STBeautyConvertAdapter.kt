package happy.dialog.beauty.convert

import android.content.Context
import happy.dialog.beauty.FilterManager
import happy.dialog.beauty.filterAdapter.StBeautyFilterAdapter

class STBeautyConvertAdapter(context: Context) : DefaultBeautyConvertAdapter(context) {
    override fun convertBeauty() {
        super.convertBeauty()
        filterAdapter = StBeautyFilterAdapter(FilterManager.getFilters(mContext))
        // Stored levels are percentages; e.g. 60 becomes 0.6.
        smoothLevel = params.smoothLevel * 1.0f / 100
        fillLevel = params.fillLevel * 1.0f / 100
        // A stored filter name that is not a number falls back to the last filter index
        val filterName = getBeautyInfo().mFaceFilterName
        if (filterName.matches("[0-9]+".toRegex()).not()) {
            getBeautyInfo().mFaceFilterName = (FilterManager.getFilters(mContext).size - 1).toString()
        }
    }
}
