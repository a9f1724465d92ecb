/*
 * Abstract RecyclerView adapter base for a row of weather cells, each showing a time or weekday, a
 * scene icon, a temperature and a divider. Subclasses must supply binding and the item count,
 * because RecyclerView.Adapter requires them and they are not implemented here. onCreateViewHolder
 * inflates one of two row layouts, chosen by the parent window type, and sizes each divider from
 * dividerWidth. calculateDividerWidth computes a gap so that showCount fixed-width items fill the
 * card width. Because dividerWidth is read only when a holder is created, it must be set before
 * the RecyclerView creates its rows.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.voiceui.R;

public abstract class WeatherListAdapter extends RecyclerView.Adapter<WeatherListAdapter.ViewHolder> {
    private static final String TAG = "WeatherListAdapter";
    private static final int GUTTER_NUM_OFFSET = 2;
    private static final int BOTTOM_SHEET_COLUMN_6 = 6;
    /**
     * Resolved from the application context once, when the class loads.
     */
    protected static final int DEFAULT_DIVIDER_WIDTH = AppConfig.getAppContext().getResources()
            .getDimensionPixelOffset(R.dimen.weather_list_default_divider_width);

    /**
     * Starts at 0 until a subclass assigns it; changing it later does not resize rows that were
     * already created.
     */
    protected int dividerWidth;
    private int parentWindowType;

    public WeatherListAdapter(int parentWindowType) {
        this.parentWindowType = parentWindowType;
    }

    /**
     * The width is applied only when the divider sits in a LinearLayout; otherwise the layout's
     * own width stays, and the layout must contain item_divider.
     */
    private void setDividerWidth(View view) {
        View divider = view.findViewById(R.id.item_divider);
        if (divider.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) divider.getLayoutParams();
            layoutParams.width = dividerWidth;
            divider.setLayoutParams(layoutParams);
        }
    }

    /**
     * Returns the pixel gap between items as (available width - showCount * itemWidth) /
     * (showCount - 1). It falls back to the default for a null context, for showCount of 1 or less
     * (which also avoids dividing by zero), and for column totals other than 8 or 12.
     */
    public int calculateDividerWidth(Context context, int showCount) {
        if (context == null || showCount <= 1) {
            VaLog.i(TAG, "calcControlViewWidth, params invalidate");
            return DEFAULT_DIVIDER_WIDTH;
        }

        HwColumnSystem columnSystem = new HwColumnSystem(context);
        columnSystem.setColumnType(19);
        int totalColumnCount = columnSystem.getTotalColumnCount();
        VaLog.debug(TAG, "totalColumnCount: {}", totalColumnCount);

        if (totalColumnCount != 8 && totalColumnCount != 12) {
            VaLog.d(TAG, "calcControlViewWidth default");
            return DEFAULT_DIVIDER_WIDTH;
        }


        float columnWithes = columnSystem.getColumnWidth(BOTTOM_SHEET_COLUMN_6);
        int gutterWidth = columnSystem.getGutter();
        VaLog.debug(TAG, "columnWiths: {}, gutterWidth: {}", columnWithes, gutterWidth);
        // Available width is the six-column span plus two gutters.
        int columnWithes2Span = (int) columnWithes + (GUTTER_NUM_OFFSET * gutterWidth);
        int columnWithesBottomSheetMargin = columnWithes2Span;
        // Outside phone landscape, the default start and end screen margins are also taken off.
        if (!VaUtils.isPhoneLandscape(context)) {
            int phoneDefaultStart = context.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_default_start);
            int phoneDefaultEnd = context.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_default_end);
            columnWithesBottomSheetMargin -= (phoneDefaultStart + phoneDefaultEnd);
        }
        // The card's own start and end margins are removed last, leaving the width the item row
        // can use.
        int recycleViewWidth = columnWithesBottomSheetMargin - (context.getResources().getDimensionPixelOffset(R.dimen.card_margin_start)
                + context.getResources().getDimensionPixelOffset(R.dimen.card_margin_end));
        VaLog.debug(TAG, "recycleViewWidth: {}, showCount: {}", recycleViewWidth, showCount);
        int itemWidth = context.getResources().getDimensionPixelOffset(R.dimen.weather_list_item_width);
        // Example: recycleViewWidth 600, itemWidth 100, showCount 5 gives (600 - 500) / 4 = 25;
        // integer division drops any remainder.
        return (recycleViewWidth - (itemWidth * showCount)) / (showCount - 1);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The window type selects one of two row layouts: the Xiaoyi one where Xiaoyi-style cards
        // show (as XiaoYiHwColumnAdapter.bindAvatars decides). Both layouts are expected to contain
        // item_divider.
        if(ViewHolderUtil.isCustomCardVisible(parentWindowType)) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.va_card_weather_list_item_xiaoyi, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.va_card_weather_list_item, parent, false);
        }
        // The divider is sized once per created row, not on each bind.
        setDividerWidth(view);
        return new WeatherListAdapter.ViewHolder(view);
    }

    /**
     * Looks up each cell's views once per inflated row, so binding can reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView timeText;
        public final ImageView sceneIcon;
        public final TextView temperatureText;
        public final View dividerView;
        public final LinearLayout itemLayout;

        public ViewHolder(View view) {
            super(view);
            timeText = view.findViewById(R.id.item_daysofweek_or_time);
            sceneIcon = view.findViewById(R.id.item_scene_icon);
            temperatureText = view.findViewById(R.id.item_temperature_range_or_temperature);
            dividerView = view.findViewById(R.id.item_divider);
            itemLayout = view.findViewById(R.id.item_layout);
        }
    }
}
