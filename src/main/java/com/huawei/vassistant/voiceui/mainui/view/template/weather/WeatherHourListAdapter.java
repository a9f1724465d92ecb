/*
 * Feeds HourInfo slots into the today card's horizontal list. Each slot shows its time label, icon
 * and temperature, with a divider after every slot but the last. Each slot also gets a
 * comma-joined spoken description of time, temperature and scene brief.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.weather;

import android.content.Context;
import android.view.View;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.search.WeatherSceneCode;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.voiceui.R;

import java.util.List;
import java.util.Locale;

/**
 * 天气今日列表Adapter
 */
public class WeatherHourListAdapter extends WeatherListAdapter {
    /**
     * The list is held by reference, so later changes to it show only after the adapter is
     * notified.
     */
    public List<HourInfo> hourInfos;

    public WeatherHourListAdapter(Context context, List<HourInfo> hourInfos, int parentWindowType) {
        super(parentWindowType);
        VaLog.trace("WeatherHourListAdapter", "WeatherHourListAdapter construct");
        this.hourInfos = hourInfos;
        // The computed divider width never drops below DEFAULT_DIVIDER_WIDTH.
        dividerWidth = Math.max(DEFAULT_DIVIDER_WIDTH, calculateDividerWidth(context,
            6));
    }

    @Override
    public void onBindViewHolder(WeatherListAdapter.ViewHolder holder, int position) {
        VaLog.trace("WeatherHourListAdapter", "onBindViewHolder position: {}", position);
        // Null data or an out-of-range position returns without touching the row.
        if (hourInfos == null) {
            VaLog.i("WeatherHourListAdapter", "hourInfos is null");
            return;
        }
        if (position < 0 || position >= hourInfos.size()) {
            VaLog.i("WeatherHourListAdapter", "position is invalid");
            return;
        }
        // The time string is shown as stored, with no formatting here.
        holder.timeText.setText(this.hourInfos.get(position).getTime());
        // 天气图标
        holder.sceneIcon.setImageResource(this.hourInfos.get(position).getSceneIconResId());
        // 温度
        String temperatureStr = String.format(Locale.ENGLISH, VassistantConfig.getContext().getString(
            R.string.weather_temperature_template), this.hourInfos.get(position).getTemp());
        holder.temperatureText.setText(temperatureStr);
        // Example: with 24 slots, position 23 is the last and hides its divider.
        if (position >= getItemCount() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        String sceneStr = WeatherSceneCode.getBrief(this.hourInfos.get(position).getSceneId());
        holder.itemLayout.setContentDescription(this.hourInfos.get(position).getTime() + "," + temperatureStr + "," + sceneStr);
    }

    @Override
    public int getItemCount() {
        // Null data reports zero slots, so the list renders empty.
        if (hourInfos == null) {
            VaLog.i("WeatherHourListAdapter", "getItemCount, hourInfos is null");
            return 0;
        }
        return hourInfos.size();
    }
}
