/*
 * Registers the weather card template and turns a conversation card into a view entry and a view
 * holder. createTemplateViewEntry reads extendInfo.startTime and endTime from the card parameters.
 * A single day that is today goes to WeatherTodayParser, any other range goes to
 * WeatherMultiDayParser, and a zero time keeps a plain ViewEntry. The holder's layout depends on
 * the system font scale.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.TimeUtil;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;

/**
 * 天气卡片模板创建器
 */
public class WeatherCardTemplateCreator implements CardTemplateCreatorInterface {
    private static final String TAG = "WeatherCardTemplateCreator";
    private static final String WEATHER_TEMPLATE_NAME = "weather-weatherInfo";
    private static final String EXTEND_INFO = "extendInfo";
    private static final String START_TIME = "startTime";
    private static final String END_TIME = "endTime";
    private static final int WEATHER_CARD_TEMPLATE_ID = 66;

    @Override
    public int getTemplateId() {
        return WEATHER_CARD_TEMPLATE_ID;
    }

    @Override
    public String getTemplateName() {
        return WEATHER_TEMPLATE_NAME;
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard uiConversationCard) {
        ViewEntry viewEntry = new ViewEntry(getTemplateId(), getTemplateName());
        viewEntry.setCard(uiConversationCard);
        JsonObject cardParams = getCardParams(uiConversationCard);
        if (cardParams != null) {
            viewEntry = buildViewEntry(cardParams, viewEntry);
            viewEntry.setCard(uiConversationCard);
        }
        return viewEntry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup viewGroup, int windowType) {
        View view;
        // At a font scale of 1.3 or more the larger-text layout is inflated, so both layouts must
        // contain every view id the holder looks up.
        if (SuperFontSizeUtil.isFontScaleAtLeast(1.3F)) {
            view = LayoutInflater.from(context).inflate(R.layout.va_card_weather_super_font, viewGroup, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.va_card_weather, viewGroup, false);
        }
        return new WeatherCardViewHolder(view, windowType);
    }

    private ViewEntry buildViewEntry(JsonObject cardParams, ViewEntry baseViewEntry) {
        // The start time is recorded only to log the parse duration.
        long start = System.currentTimeMillis();
        JsonObject extendInfo = JsonUtil.getJsonObject(cardParams, EXTEND_INFO);
        long startTime = TimeUtil.parseTimestamp(JsonUtil.getString(extendInfo, START_TIME));
        long endTime = TimeUtil.parseTimestamp(JsonUtil.getString(extendInfo, END_TIME));
        VaLog.d(TAG, "getViewEntry startTime = {}, endTime ={}", startTime, endTime);
        // A zero start or end time returns the plain entry, which the holder rejects because it is
        // not a WeatherBaseViewEntry.
        if (startTime == 0 || endTime == 0) {
            return baseViewEntry;
        }
        WeatherBaseViewEntry weatherListEntry = handleWeather(startTime, endTime, cardParams);
        VaLog.d(TAG, "getViewEntry viewEntry = {}, costTime = {}", weatherListEntry,
            System.currentTimeMillis() - start);
        return weatherListEntry;
    }


    private WeatherBaseViewEntry handleWeather(long startTime, long endTime, JsonObject cardParams) {
        // Example: a start of 09:00 and an end of 18:00 today use the today parser. The same range
        // tomorrow, or a range from today through tomorrow, uses the multi-day parser.
        return TimeUtil.getStartOfDayMillis(startTime) == TimeUtil.getStartOfDayMillis(endTime)
            && TimeUtil.isToday(startTime)
            ? WeatherTodayParser.parseToday(startTime, cardParams)
            : WeatherMultiDayParser.parseMultiDay(startTime, cardParams);
    }
}
