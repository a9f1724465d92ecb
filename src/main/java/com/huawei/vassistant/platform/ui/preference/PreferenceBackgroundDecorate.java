/*
 * Reads a card-style flag from a preference's XML attributes and, while it is on, paints each
 * bound row with a card background chosen from the row's position inside its category.
 * loadAttributes is meant to run before any bind, so that applyBackground sees the XML value. With
 * a null context, loadAttributes keeps the default of true.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

/**
 * preference背景装饰器，根据preference类型设置背景
 */

public class PreferenceBackgroundDecorate {
    private static final String TAG = "PreferenceBackgroundDecorate";

    /**
     * use card style
     */
    public boolean useCardStyle = true;

    /**
     * load xml attributes
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes defStyleRes
     */
    public void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (context == null) {
            VaLog.i(TAG, "context null");
            return;
        }

        // Only attrs and the context theme are read here; defStyleAttr and defStyleRes are
        // accepted but not passed on.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Preference);
        useCardStyle = typedArray.getBoolean(R.styleable.Preference_useCardStyle, true);
        VaLog.log(TAG, "isUseCardStyle {}", useCardStyle);
        // The TypedArray is recycled once the flag is read, and it must not be touched after that.
        typedArray.recycle();
    }

    /**
     * decorate view
     *
     * @param preference preference
     * @param holder holder
     * @param normalBackground 是否正常背景
     */
    public void applyBackground(Preference preference, PreferenceViewHolder holder, boolean normalBackground) {
        if (!useCardStyle) {
            return;
        }

        // Type 0 means the preference is not inside a category; 1, 3, 5 and 7 mark a middle,
        // first, last or only item. normalBackground arrives as false for switch preferences from
        // PreferenceDecorateManager.
        int preferenceType = PreferenceDecorateUtil.getPreferenceType(preference);
        VaLog.log(TAG, "type {}", preferenceType);
        CardDrawer.setCardBackgroundOf(holder.itemView, preferenceType, normalBackground);
    }
}
