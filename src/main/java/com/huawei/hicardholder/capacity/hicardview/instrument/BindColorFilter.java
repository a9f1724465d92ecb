/*
 * Applies a color matrix from ext's "color_filter_array" entry to an ImageView as a
 * ColorMatrixColorFilter. It exits early, leaving the view unchanged, when ext is missing, the
 * view is not an ImageView, or the array cannot be parsed.
 */
package com.huawei.hicardholder.capacity.hicardview.instrument;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;

import com.huawei.hicardholder.capacity.hicardview.HiCardViewApiAgreement;
import com.huawei.hicardholder.util.JsonUtil;
import com.huawei.propertycore.common.log.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * BindColorFilter
 *
 */
public class BindColorFilter implements BindProperty {
    private static final String TAG = "BindColorFilter";

    @Override
    public void bindProperty(Context context, View view, JSONObject ext) {
        LogUtil.i(TAG, "bindProperty");
        if (ext == null) {
            LogUtil.e(TAG, "bindProperty error ext is null");
            return;
        }
        // instanceof is false for null, so a null view also exits here.
        if (!(view instanceof ImageView)) {
            LogUtil.e(TAG, "bindProperty invalid view is not ImageView");
            return;
        }
        JSONArray jsonArray = ext.optJSONArray(HiCardViewApiAgreement.HICARDVIEW_KEY_COLOR_FILTER_ARRAY);
        // A null result from the parser is handled just below and leaves the view's current filter
        // in place.
        float[] colorArray = JsonUtil.parseFloatJsonArray(jsonArray);
        if (colorArray == null) {
            LogUtil.e(TAG, "bindProperty error colorArray is null");
            return;
        }
        // Android's ColorMatrix reads a 4x5 matrix of 20 floats. An array shorter than that throws
        // an array index exception, which is an IndexOutOfBoundsException and is caught here, so
        // the view keeps its previous filter.
        try {
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorArray);
            ((ImageView) view).setColorFilter(colorFilter);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e(TAG, "bindProperty IndexOutOfBoundsException" + e.getMessage());
        }
    }
}
