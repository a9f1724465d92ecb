/*
 * Feeds DailyInfo rows into the weather card's horizontal list. Each row shows a relative day word
 * or a weekday, an icon and a max/min range, with a divider after every row but the last and a
 * comma-joined spoken description.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.weather;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.search.WeatherSceneCode;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.voiceui.R;

import java.util.List;
import java.util.Locale;

/**
 * 天气多日列表Adapter
 */
public class WeatherDailyListAdapter extends WeatherListAdapter {
    public List<DailyInfo> dailyInfos;

    public WeatherDailyListAdapter(Context context, List<DailyInfo> dailyInfos, int parentWindowType) {
        super(parentWindowType);
        this.dailyInfos = dailyInfos;
        // The computed divider width never drops below DEFAULT_DIVIDER_WIDTH.
        dividerWidth = Math.max(DEFAULT_DIVIDER_WIDTH, calculateDividerWidth(context,
            5));
    }

    @Override
    public void onBindViewHolder(WeatherListAdapter.ViewHolder holder, int position) {
        VaLog.trace("WeatherDailyListAdapter", "onBindViewHolder position: {}", position);
        // Null data or an out-of-range position returns without touching the row.
        if (dailyInfos == null) {
            VaLog.i("WeatherDailyListAdapter", "dailyInfos is null");
            return;
        }
        if (position < 0 || position >= dailyInfos.size()) {
            VaLog.i("WeatherDailyListAdapter", "dailyInfos is invalid");
            return;
        }
        // 日期，优先使用相对日期，没有就使用星期
        String dayStr = this.dailyInfos.get(position).getAlias();
        if (TextUtils.isEmpty(dayStr)) {
            dayStr = this.dailyInfos.get(position).getDayOfWeek();
        }
        holder.timeText.setText(dayStr);
        // 天气图标
        holder.sceneIcon.setImageResource(this.dailyInfos.get(position).getSceneIconResId());
        // 天气温度区间
        String temperatureStr = String.format(Locale.ENGLISH, VassistantConfig.getContext().getString(
            R.string.weather_temperature_range_template), this.dailyInfos.get(position).getMaxTemp(),
            this.dailyInfos.get(position).getMinTemp());
        holder.temperatureText.setText(temperatureStr);
        // Example: with seven rows, position 6 is the last, so its divider is hidden.
        if (position >= getItemCount() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        // The spoken text joins the day label, the formatted range and the scene brief, in that
        // order, with commas.
        String sceneString = WeatherSceneCode.getBrief(this.dailyInfos.get(position).getSceneId());
        holder.itemLayout.setContentDescription(dayStr + "," + temperatureStr + "," + sceneString);
    }

    @Override
    public int getItemCount() {
        // Null data reports zero rows, so the list renders empty instead of failing.
        if (dailyInfos == null) {
            VaLog.i("WeatherDailyListAdapter","getItemCount, dailyInfos is null");
            return 0;
        }
        return dailyInfos.size();
    }
}
