/*
 * Binds a weather view entry to the inflated card: shared fields first, then the big temperature
 * and a horizontal list. The list adapter depends on the entry type, with hourly slots for today
 * and daily rows for multi-day. A tap exits half-screen mode and asks the keyguard to dismiss, and
 * the entry's mobile link is submitted only after dismissal succeeds. Views are looked up once in
 * the constructor and reused on every bind.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.weather;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;

import java.util.Locale;

/**
 * holder实现类
 */
class WeatherCardViewHolder extends BaseViewHolder {
    private static final String TAG = "WeatherCardViewHolder";
    public TextView locationText;
    public TextView temperatureText;
    public TextView temperatureRangeText;
    public TextView dateText;
    public TextView dayOfWeekText;
    public TextView sceneDescText;
    public TextView dataSourceText;
    public ImageView sceneIconView;
    public RecyclerView listView;

    public WeatherCardViewHolder(@NonNull View itemView, int windowType) {
        super(itemView, windowType);
        bindViews();
    }

    private void bindViews() {
        locationText = itemView.findViewById(R.id.weather_location);
        temperatureText = itemView.findViewById(R.id.temperature);
        temperatureRangeText = itemView.findViewById(R.id.temperature_range);
        dateText = itemView.findViewById(R.id.date);
        dayOfWeekText = itemView.findViewById(R.id.daysofweek);
        sceneDescText = itemView.findViewById(R.id.scene_desc);
        dataSourceText = itemView.findViewById(R.id.weather_datasource);
        sceneIconView = itemView.findViewById(R.id.scene_icon);
        // The forecast list scrolls sideways, and the layout manager is set here before any
        // adapter is attached.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        listView = itemView.findViewById(R.id.weather_list);
        listView.setLayoutManager(linearLayoutManager);
        ViewUtil.applyCardBackground(itemView.findViewById(R.id.card_bg_container));
    }

    /**
     * The cast holds because updateCardData installs this listener only after checking that the
     * entry is a WeatherBaseViewEntry.
     */
    private void onEntryClicked(final ViewEntry entry, View view) {
        VaLog.trace(TAG, "click entry and notifyUiManipulation");
        VaMessageBus.sendMessage(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        // The link is opened only from the success callback.
        KeyguardJumpLinkUtil.dismissKeyguardIfLocked(new DismissKeyguardUtil.KeyguardDismissListener() {
            @Override
            public void onDismissSucceeded() {
                super.onDismissSucceeded();
                openMobileLink(WeatherCardViewHolder.this, (WeatherBaseViewEntry) entry);
            }
        });
    }

    @Override
    public String getCardLabel() {
        // Fixed label for this card type, independent of locale.
        return "Weather";
    }

    /**
     * Fills the fields common to both card types. The range text and its spoken description both
     * take the maximum temperature first, then the minimum.
     */
    public final void bindCommonInfo(WeatherBaseViewEntry viewEntry) {
        locationText.setText(viewEntry.getCity());
        dateText.setText(viewEntry.getDate());
        String rangeText = String.format(Locale.ENGLISH, VassistantConfig.getContext().getString(
                R.string.weather_temperature_range_template), viewEntry.getMaxTemp(),
            viewEntry.getMinTemp());
        temperatureRangeText.setText(rangeText);
        temperatureRangeText.setContentDescription(context.getString(
            R.string.weather_max_min_temperature, viewEntry.getMaxTemp(), viewEntry.getMinTemp()));
        sceneDescText.setText(viewEntry.getScene());
        sceneIconView.setImageResource(viewEntry.getSceneLargeIconResId());
        String dataSourceString = String.format(Locale.ENGLISH, VassistantConfig.getContext().getString(
            R.string.datasource_template), viewEntry.getDataSource());
        dataSourceText.setText(dataSourceString);
    }

    @Override
    public void updateCardData(final ViewEntry viewEntry) {
        // A null or non-weather entry returns before any view is touched.
        if (viewEntry == null) {
            VaLog.i(TAG, "viewEntry is null");
            return;
        }
        if (!(viewEntry instanceof WeatherBaseViewEntry)) {
            VaLog.i(TAG, "viewEntry is not WeatherBaseViewEntry");
            return;
        }
        // An entry of any other WeatherBaseViewEntry subtype gets only the title and the click
        // listener.
        bindTitle();
        if (viewEntry instanceof WeatherTodayViewEntry) {
            bindTodayEntry((WeatherTodayViewEntry) viewEntry);
        } else if (viewEntry instanceof WeatherMultiDayViewEntry) {
            bindMultiDayEntry((WeatherMultiDayViewEntry) viewEntry);
        } else {
            VaLog.i(TAG, "unSupport viewEntry type");
        }
        // The listener captures this entry, so each bind replaces the previous card's click
        // target.
        itemView.findViewById(R.id.touch_layout).setOnClickListener(view -> onEntryClicked(viewEntry, view));
    }

    /**
     * The title and icon are rewritten on each bind, and the icon view id comes from the platform
     * UI resources, not this module's.
     */
    public final void bindTitle() {
        String titleText = VassistantConfig.getContext().getString(R.string.weather_card_title);
        ((TextView) itemView.findViewById(R.id.title_tv)).setText(titleText);
        ImageView titleIcon = itemView.findViewById(com.huawei.vassistant.platform.ui.R.id.title_icon_iv);
        titleIcon.setImageResource(R.drawable.icon_weather);
    }

    /**
     * The big temperature shows the maximum, and a degree sign is added only to the spoken
     * description.
     */
    public final void bindMultiDayEntry(WeatherMultiDayViewEntry entry) {
        VaLog.d(TAG, "bindWeatherMultiDayEntry");
        bindCommonInfo(entry);
        temperatureText.setText(entry.getMaxTemp());
        temperatureText.setContentDescription(entry.getMaxTemp() + "°");
        dayOfWeekText.setText(entry.getDayOfWeek());
        // A new adapter is created on every bind rather than the old one being updated.
        RecyclerView.Adapter<WeatherListAdapter.ViewHolder> adapter = new WeatherDailyListAdapter(context, entry.getSrcList(), parentWindowType);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public final void bindTodayEntry(WeatherTodayViewEntry entry) {
        VaLog.d(TAG, "bindWeatherTodayEntry");
        bindCommonInfo(entry);
        // Today shows the current temperature and a fixed today label instead of the weekday.
        temperatureText.setText(entry.getCurrentTemp());
        temperatureText.setContentDescription(context.getString(R.string.weather_current_temperature, entry.getCurrentTemp()));
        dayOfWeekText.setText(VassistantConfig.getContext().getString(R.string.today));
        RecyclerView.Adapter<WeatherListAdapter.ViewHolder> adapter = new WeatherHourListAdapter(context, entry.getSrcList(), parentWindowType);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Without a mobile link, a tap only leaves half-screen mode and makes the keyguard request.
     */
    public final void launchMobileLink(WeatherBaseViewEntry viewEntry) {
        if (viewEntry.getMobileLink() == null) {
            VaLog.d(TAG, "notifyUiManipulation, getMobileLink is null");
            return;
        }
        WeatherLinkExecutorImpl executor = new WeatherLinkExecutorImpl(viewEntry.getMobileLink());
        AppManager.SDK.submitIntentionAction(executor);
    }

    /**
     * Static bridge the anonymous keyguard listener uses to reach this holder.
     */
    public static void openMobileLink(WeatherCardViewHolder holder, WeatherBaseViewEntry entry) {
        holder.launchMobileLink(entry);
    }
}
