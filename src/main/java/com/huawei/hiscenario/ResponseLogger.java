package com.huawei.hiscenario;

import android.content.Context;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.ui.bean.recyclerview.BubbleBean;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.wisescenario.bean.BtDeviceBean;

import org.slf4j.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Small helpers shared by the module's pages: texts built from a value and a resource (a number
 * and its unit), one-property JSON objects, the log line of a failed response, the common part of
 * a dialog's result.
 */
public final class ResponseLogger {
    private ResponseLogger() {
    }

    // ---- texts: a builder holding a value, then the unit or suffix after it ----

    public static StringBuilder builderOf(Object value) {
        return new StringBuilder().append(value);
    }

    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static StringBuilder numberBuilder(int value) {
        return builderOf(value);
    }

    public static StringBuilder toStringBuilder(int value) {
        return builderOf(value);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder newBuilder(String first, String second) {
        return builderOf(first, second);
    }

    public static StringBuilder newStringBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder startMessage(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder textBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder textBuilderOf(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder toBuilder(String text) {
        return new StringBuilder(text);
    }

    /**
     * The builder's text followed by the resource text, e.g. "5" and R.string.hiscenario_hour.
     */
    public static String appendResource(Context context, int resId, StringBuilder builder) {
        return builder.append(context.getString(resId)).toString();
    }

    public static String appendString(Context context, int resId, StringBuilder builder) {
        return appendResource(context, resId, builder);
    }

    public static String buildDisplayText(Context context, int resId, StringBuilder builder) {
        return appendResource(context, resId, builder);
    }

    public static String format(Context context, int resId, StringBuilder builder) {
        return appendResource(context, resId, builder);
    }

    public static String formatPercentage(Context context, int resId, StringBuilder builder) {
        return appendResource(context, resId, builder);
    }

    public static String getFormattedString(Context context, int resId, StringBuilder builder) {
        return appendResource(context, resId, builder);
    }

    public static String appendToString(StringBuilder builder, Object value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static String appendToString(StringBuilder builder) {
        return builder.toString();
    }

    public static String concat(Object value, String suffix) {
        return value + suffix;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String formatNumber(int value, String suffix) {
        return concat(value, suffix);
    }

    public static String toModeId(int value, String suffix) {
        return concat(value, suffix);
    }

    /**
     * Maps index to the icon and returns the next index to use.
     */
    public static Integer putIconMapping(int iconResId, Map<Integer, Integer> iconMap, Integer index, int next) {
        iconMap.put(index, iconResId);
        return next;
    }

    // ---- JSON objects with one property ----

    public static JsonObject createJsonObject(String name, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(name, value);
        return object;
    }

    public static JsonObject createObject(String name, String value) {
        return createJsonObject(name, value);
    }

    public static JsonObject jsonObjectOf(String name, String value) {
        return createJsonObject(name, value);
    }

    public static JsonObject toJsonObject(String name, String value) {
        return createJsonObject(name, value);
    }

    // ---- log line of a response that is not OK: format takes the response code ----

    public static void log(Response<?> response, Logger logger, String format) {
        logger.error(format, response.getCode());
    }

    public static void logError(Response<?> response, Logger logger, String format) {
        log(response, logger, format);
    }

    public static void logFailure(Response<?> response, Logger logger, String format) {
        log(response, logger, format);
    }

    public static void logResponseCode(Response<?> response, Logger logger, String format) {
        log(response, logger, format);
    }

    public static void logResponseError(Response<?> response, Logger logger, String format) {
        log(response, logger, format);
    }

    // ---- the common part of a dialog's result (see ParamsBuilderHelper) ----

    public static GenericParams.GenericParamsBuilder applyDialogParams(DialogParams dialogParams,
        GenericParams.GenericParamsBuilder builder) {
        return ParamsBuilderHelper.applyDialogParams(dialogParams, builder);
    }

    public static GenericParams.GenericParamsBuilder applyCommonParams(DialogParams dialogParams,
        GenericParams.GenericParamsBuilder builder) {
        return ParamsBuilderHelper.applyDialogParams(dialogParams, builder);
    }

    public static GenericParams.GenericParamsBuilder attachParams(DialogParams dialogParams,
        GenericParams.GenericParamsBuilder builder) {
        return ParamsBuilderHelper.applyDialogParams(dialogParams, builder);
    }

    public static GenericParams.GenericParamsBuilder fillBaseParams(DialogParams dialogParams,
        GenericParams.GenericParamsBuilder builder) {
        return ParamsBuilderHelper.applyDialogParams(dialogParams, builder);
    }

    public static GenericParams.GenericParamsBuilder fillBuilder(DialogParams dialogParams,
        GenericParams.GenericParamsBuilder builder) {
        return ParamsBuilderHelper.applyDialogParams(dialogParams, builder);
    }

    public static GenericParams.GenericParamsBuilder fillCommonParams(DialogParams dialogParams,
        GenericParams.GenericParamsBuilder builder) {
        return ParamsBuilderHelper.applyDialogParams(dialogParams, builder);
    }

    public static GenericParams.GenericParamsBuilder fillParams(DialogParams dialogParams,
        GenericParams.GenericParamsBuilder builder) {
        return ParamsBuilderHelper.applyDialogParams(dialogParams, builder);
    }

    // ---- scenes and devices ----

    /**
     * The trigger events of a flow.
     */
    public static Iterator<ScenarioTriggerEvent> eventIterator(ScenarioInfo info) {
        return info.getTrigger().getEvents().iterator();
    }

    public static Iterator<ScenarioTriggerEvent> triggerEventIterator(ScenarioInfo info) {
        return eventIterator(info);
    }

    public static boolean isBubbleOfType(BubbleBean bubble, String bubbleType) {
        return bubble != null && bubbleType.equals(bubble.getBubbleType());
    }

    public static boolean isSelectIoTBubble(BubbleBean bubble, String bubbleType) {
        return isBubbleOfType(bubble, bubbleType);
    }

    /**
     * Adds the device, marked selected or not, to the list.
     */
    public static void addDeviceBean(boolean selected, BtDeviceBean.BtDeviceBeanBuilder builder,
        List<BtDeviceBean> list) {
        list.add(builder.isSelected(selected).build());
    }
}
