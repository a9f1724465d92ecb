/*
 * Builds and rewrites display titles of scenario events, actions and conditions whose text holds
 * ${name=value} placeholders, called bubbles. getCallback returns the handler for an edited
 * bubble: it splices the new text into the shown description, shifts the UI ranges of later
 * bubbles and publishes a BUBBLE_TITLE_CHANGE event carrying an UpdateTitleBean.
 * updateScenario4Title takes such a bean, rewrites the matching title through
 * getTitleParamsAndUpdateTitle and getNewTitle, and depending on the save type caches the scenario
 * JSON and sends it to the server. buildAppListShowVal and checkAppBubbleIdAction produce the text
 * of an app-list bubble. getOriginDesName and setNameDes read and write the same ShowData item,
 * chosen in the order trigger, action, condition.
 */
package com.huawei.hiscenario.detail.helper;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.CacheKeyBuilder;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.dialog.bean.TitleParamsBean;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.BubbleBean;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.detail.bean.UpdateTitleBean;
import com.huawei.hiscenario.PrefixedStringBuilder;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.service.bean.scene.ScenarioUpdateResp;
import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.bubble.BubbleTitleFactory;
import com.huawei.hiscenario.util.bubble.BubbleUtil;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.secure.android.common.util.SafeString;
import com.huawei.uikit.hwalphaindexerlistview.utils.HwTextPinyinUtil;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class TitleParamUtil {
    /**
     * Compared with LanguageUtils.getLanguage() to choose pinyin sorting and the list separator.
     */
    private static final String LANGUAGE_ZH = "ZH";
    /**
     * DOT_ZH holds an ASCII comma and DOT_EN an ideographic enumeration comma; getAppResult
     * appends DOT_EN when the language is "ZH" and DOT_ZH otherwise.
     */
    private static final String DOT_ZH = ",";
    private static final String DOT_EN = "、";

    /**
     * Sorts the caller's list in place, then builds the text. No apps give a resource string and
     * one app gives its name. Two give both names joined by the separator. Three or more give the
     * first two names followed by a plural count string.
     */
    public static String buildAppListShowVal(List<TitleParamsBean> selectedApps) {
        // Keys are uppercase pinyin only under "ZH"; otherwise every key is "" and, since
        // Collections.sort is stable, the original order is kept.
        Collections.sort(selectedApps, (app1, app2) -> {
            String text1 = app1.getText();
            String text2 = app2.getText();
            return covert(text1).compareTo(covert(text2));
        });
        if (selectedApps.size() == 0) {
            return AppContext.getContext().getString(R.string.hiscenario_specific_applications);
        }
        if (selectedApps.size() == 1) {
            return selectedApps.get(0).getText();
        }
        StringBuilder nameBuilder = new StringBuilder();
        if (selectedApps.size() == 2) {
            getAppResult(selectedApps, nameBuilder);
            // getAppResult leaves a trailing one-character separator, which this substring drops:
            // "Mail,Maps," becomes "Mail,Maps".
            return SafeString.substring(nameBuilder.toString(), 0,
                nameBuilder.length() - 1);
        }
        getAppResult(selectedApps, nameBuilder);
        // Only two names are listed however many apps are selected, so for five apps the result is
        // two names followed by the count text formatted with 5.
        String selectedAppNames = SafeString.substring(nameBuilder.toString(), 0, nameBuilder.length() - 1);
        String appListShowValFmt = AppContext.getContext().getResources()
            .getQuantityString(R.plurals.hiscenario_apps_with_number, selectedApps.size());
        return PrefixedStringBuilder.prefixed(selectedAppNames, " ")
            .append(String.format(Locale.ROOT, appListShowValFmt, selectedApps.size())).toString();
    }

    /**
     * For each action whose titleParams hold a "ui.huawei.selectApps" array, rewrites the value of
     * the selectApps bubble in the action title with the text from buildAppListShowVal. Actions
     * without titleParams or without that array are skipped.
     */
    public static void checkAppBubbleIdAction(ScenarioDetail scenarioDetail) {
        for (ScenarioInfo scenarioInfo : scenarioDetail.getFlow()) {
            for (ScenarioAction action : scenarioInfo.getActions()) {
                String title = action.getTitle();
                JsonObject titleParams = action.getTitleParams();
                if (titleParams == null) {
                    continue;
                }
                JsonArray selectApps = GsonUtils.optJsonArray(titleParams, "ui.huawei.selectApps");
                if (selectApps == null) {
                    continue;
                }
                List<BubbleBean> bubbleBeans = BubbleUtil.getNameBean(title).getBubbleBeans();
                for (BubbleBean bubbleBean : bubbleBeans) {
                    String bubbleName = bubbleBean.getBubbleName();
                    if (!"ui.huawei.selectApps".equals(bubbleName)) {
                        continue;
                    }
                    try {
                        // Serializes the JSON array and parses it back to get typed
                        // TitleParamsBean entries; a parse failure is logged and the title is left
                        // as it was.
                        List<TitleParamsBean> selectAppsStr = GsonUtils.fromJson(GsonUtils.toJson(selectApps),
                            new TypeToken<List<TitleParamsBean>>() {
                            }.getType());
                        action.setTitle(getNewTitle(title, buildAppListShowVal(selectAppsStr), bubbleName));
                    } catch (GsonUtilException e) {
                        FastLogger.error("refresh action with app list error");
                    }
                }
            }
        }
    }

    /**
     * Returns an uppercase pinyin sort key under "ZH", and "" for any other language or for empty
     * text.
     */
    private static String covert(String sourceStr) {
        if (TextUtils.isEmpty(sourceStr)) {
            return "";
        }
        String language = LanguageUtils.getLanguage();
        return LANGUAGE_ZH.equals(language)
            ? HwTextPinyinUtil.getInstance().getPinyin(sourceStr).toUpperCase(Locale.ROOT)
            : "";
    }

    /**
     * Appends at most two app names, each followed by the language's separator, so callers must
     * strip the last character.
     */
    private static void getAppResult(List<TitleParamsBean> selectedApps, StringBuilder builder) {
        int countLess = 0;
        for (TitleParamsBean app : selectedApps) {
            // currently only show two items in app list
            if (countLess == 2) {
                break;
            }
            if (LANGUAGE_ZH.equals(LanguageUtils.getLanguage())) {
                builder.append(app.getText()).append(DOT_EN);
            } else {
                builder.append(app.getText()).append(DOT_ZH);
            }
            countLess++;
        }
    }

    /**
     * The callback receives the edited bubble text and a save type. isWhichECA is passed on as the
     * bean's ECA type, which getTitleParamsAndUpdateTitle reads as 1 event, 2 action, 3 global
     * condition.
     */
    public static BubbleTitleFactory.BubbleTitleCallback getCallback(ShowData showData, BubbleBean bubbleBean,
        List<BubbleBean> bubbleBeans, int position, int isWhichECA) {
        return (newTitleStr, saveType) -> {
            FastLogger.info("TitleParamUtil, title check callback, bubble is: {}", bubbleBean.getBubbleName());
            String description = bubbleBean.getBubbleDescription();
            // Unchanged text stops here, so no index moves and no event is published.
            if (Objects.equals(description, newTitleStr)) {
                FastLogger.info("TitleParamUtil, title not change, bubble is: {}", bubbleBean.getBubbleName());
                return;
            }

            // Locks on showData so that callbacks on the same item cannot interleave the read,
            // splice and write of the description and the index shifts.
            synchronized (showData) {
                String bubbleNameDes = getOriginDesName(showData);
                if (TextUtils.isEmpty(bubbleNameDes)) {
                    FastLogger.error("bubbleNameDes is empty");
                    return;
                }
                // For example, replacing "8:00" with "10:30" gives diffLength 1, and a negative
                // value shrinks the ranges.
                int diffLength = newTitleStr.length() - description.length();
                boolean lastFlag = false;
                // Relies on bubbleBeans being in text order and on identity matching. Bubbles
                // before the edited one keep their ranges, the edited one keeps its start and
                // moves its end, and each later one moves both. With diff 1, [3,7) becomes [3,8)
                // and a later [10,14) becomes [11,15).
                for (BubbleBean changeBubbleBean : bubbleBeans) {
                    if (changeBubbleBean == bubbleBean) {
                        lastFlag = true;
                        // Replaces the edited bubble's old UI range [start, end) in the
                        // description with the new text.
                        bubbleNameDes = SafeString.substring(bubbleNameDes, 0, changeBubbleBean.getUIStartIndex())
                            + newTitleStr + SafeString.substring(bubbleNameDes, changeBubbleBean.getUIEndIndex());
                    }
                    if (lastFlag) {
                        if (changeBubbleBean != bubbleBean) {
                            changeBubbleBean.setUIStartIndex(changeBubbleBean.getUIStartIndex() + diffLength);
                        }
                        changeBubbleBean.setUIEndIndex(changeBubbleBean.getUIEndIndex() + diffLength);
                    }
                }
                // Writes the description back to the same item getOriginDesName read it from.
                setNameDes(showData, bubbleNameDes);
                bubbleBean.setBubbleDescription(newTitleStr);

                UpdateTitleBean updateTitleBean = new UpdateTitleBean();
                updateTitleBean.setEcaType(isWhichECA);
                updateTitleBean.setPosition(position);
                updateTitleBean.setBubbleBean(bubbleBean);
                updateTitleBean.setShowData(showData);
                updateTitleBean.setSaveType(saveType);
                // Subscribers get the updated bubble, its ShowData, position, ECA type and save
                // type in one bean.
                LifeCycleBus.getInstance().publish("BUBBLE_TITLE_CHANGE", updateTitleBean);
            }
        };
    }

    /**
     * Handles titles in which the bubble name appears more than once; multiBubbleId is the
     * zero-based placeholder index. For "Set ${a=1} and ${a=2}" with name "a" and id 1, the
     * segments are "Set ", "a=1} and " and "a=2}". offset reaches 17 at the third segment, "=" is
     * found at 18 and "}" at 20, giving "Set ${a=" + "1} and ${a=" + new text + "}". Null means no
     * placeholder at that index contains the name.
     */
    private static String getMultiBubbleIdTitle(String title, String newTitleStr, String bubbleName,
        int multiBubbleId) {
        String[] times = title.split("\\$\\{");
        int index = multiBubbleId;
        // offset is where times[i] starts in the title: each step adds 2 for the "${" removed by
        // the split, then the segment length.
        int offset = times[0].length();
        for (int i = 1; i < times.length; i++) {
            offset += 2;
            if (times[i].contains(bubbleName) && (i - 1) == index) {
                int indexStr = title.indexOf("=", offset + 1);
                int indexEnd = title.indexOf("}", indexStr);
                if (indexStr < 0 || indexEnd < 0 || indexStr > indexEnd) {
                    return title;
                }
                return SafeString.substring(title, 0, indexStr + 1)
                    + newTitleStr + SafeString.substring(title, indexEnd);
            }
            offset += times[i].length();
        }
        return null;
    }

    /**
     * Passes isSaveNameDes false, so no title changes. Returns the JSON array stored under the
     * bubble name, or null if the item or key is missing or reading the array fails.
     */
    public static JsonArray getMyTitleParams(ShowData showData, BubbleBean bubbleBean, int isWhichECA) {
        JsonObject titleParams = getTitleParamsAndUpdateTitle(showData, bubbleBean, isWhichECA, false);
        if (titleParams == null || !titleParams.has(bubbleBean.getBubbleName())) {
            return null;
        }
        try {
            return GsonUtils.getJsonArray(titleParams, bubbleBean.getBubbleName());
        } catch (GsonUtilException e) {
            FastLogger.error("gson getJsonArray error");
            return null;
        }
    }

    /**
     * Uses the bubble's current description as the new value.
     */
    public static String getNewTitle(String titleStr, BubbleBean bubbleBean) {
        return getNewTitle(titleStr, bubbleBean.getBubbleDescription(), bubbleBean);
    }

    /**
     * Checks trigger, action and condition items in that order, and returns "" with a warning when
     * none is set.
     */
    public static String getOriginDesName(ShowData showData) {
        String originDesName = "";
        if (showData.getTriggerItem() != null) {
            originDesName = showData.getTriggerItem().getNameDescription();
        } else if (showData.getActionItem() != null) {
            originDesName = showData.getActionItem().getNameDescription();
        } else if (showData.getConditionItem() != null) {
            originDesName = showData.getConditionItem().getNameDescription();
        } else {
            FastLogger.warn("the show data has no valid param");
        }
        return originDesName;
    }

    /**
     * A condition bubble resolves to the action's condition at conditionIndex, or null if out of
     * range. Otherwise the action's own titleParams are used if they contain the bubble name, else
     * sub-actions are searched. With isSaveNameDes, the title of the item that supplied the params
     * is rewritten.
     */
    private static JsonObject getTitleParams4Action(ShowData showData, BubbleBean bubbleBean, boolean isSaveNameDes) {
        ScenarioAction action = showData.getAction();
        if (action == null) {
            return null;
        }
        if (bubbleBean.isConditionFlag()) {
            List<ScenarioTriggerCondition> inConditions = action.getConditions();
            if (inConditions == null || inConditions.size() <= bubbleBean.getConditionIndex()) {
                return null;
            }
            FastLogger.info("TitleParamUtil, use action-condition titleParam, bubble is: {}",
                bubbleBean.getBubbleName());
            ScenarioTriggerCondition inCondition = inConditions.get(bubbleBean.getConditionIndex());
            if (isSaveNameDes) {
                inCondition.setTitle(getNewTitle(inCondition.getTitle(), bubbleBean));
            }
            return inCondition.getTitleParams();
        } else {
            if (action.getTitleParams() != null && action.getTitleParams().has(bubbleBean.getBubbleName())) {
                FastLogger.info("TitleParamUtil, use action titleParam, bubble is: {}", bubbleBean.getBubbleName());
                if (isSaveNameDes) {
                    action.setTitle(getNewTitle(action.getTitle(), bubbleBean));
                }
                return action.getTitleParams();
            } else {
                return getTitleParams4Subactions(showData, bubbleBean, isSaveNameDes);
            }
        }
    }

    /**
     * Non-condition bubbles always get the event's own titleParams, even when those lack the
     * bubble name; condition bubbles get the event condition at conditionIndex, or null if out of
     * range.
     */
    private static JsonObject getTitleParams4Event(ShowData showData, BubbleBean bubbleBean, boolean isSaveNameDes) {
        ScenarioTriggerEvent event = showData.getEvent();
        if (event == null) {
            return null;
        }
        if (!bubbleBean.isConditionFlag()) {
            FastLogger.info("TitleParamUtil, use event titleParam, bubble is: {}", bubbleBean.getBubbleName());
            if (isSaveNameDes) {
                event.setTitle(getNewTitle(event.getTitle(), bubbleBean));
            }
            return event.getTitleParams();
        }
        if (event.getConditions() == null || event.getConditions().size() <= bubbleBean.getConditionIndex()) {
            return null;
        }
        FastLogger.info("TitleParamUtil, use event-condition titleParam, {}", bubbleBean.getBubbleName());
        ScenarioTriggerCondition eventCondition = event.getConditions().get(bubbleBean.getConditionIndex());
        if (isSaveNameDes) {
            eventCondition.setTitle(getNewTitle(eventCondition.getTitle(), bubbleBean));
        }
        return eventCondition.getTitleParams();
    }

    /**
     * Uses ShowData's effective conditions; null when the list is empty or conditionIndex is past
     * its end.
     */
    private static JsonObject getTitleParams4GlobalCondition(ShowData showData, BubbleBean bubbleBean,
        boolean isSaveNameDes) {
        FastLogger.info("TitleParamUtil, use global-condition titleParam, bubble is: {}",
            bubbleBean.getBubbleName());
        List<ScenarioTriggerCondition> globalConditions = showData.getEffectiveConditions();
        if (!CollectionUtils.isEmpty(globalConditions) && globalConditions.size()
            > bubbleBean.getConditionIndex()) {
            ScenarioTriggerCondition globalCondition = globalConditions.get(bubbleBean.getConditionIndex());
            if (isSaveNameDes) {
                globalCondition.setTitle(getNewTitle(globalCondition.getTitle(), bubbleBean));
            }
            return globalCondition.getTitleParams();
        }
        return null;
    }

    /**
     * Returns the params of the first sub-action whose titleParams contain the bubble name. When
     * saving, both that sub-action's title and the parent action's title get the new value.
     */
    private static JsonObject getTitleParams4Subactions(ShowData showData, BubbleBean bubbleBean, boolean isSaveNameDes) {
        FastLogger.info("TitleParamUtil, use sub-action titleParam, bubble is: {}", bubbleBean.getBubbleName());
        ScenarioAction action = showData.getAction();
        List<ScenarioAction> subActions = action.getActions();
        if (CollectionUtils.isEmpty(action.getActions())) {
            return null;
        }
        for (ScenarioAction subAction : subActions) {
            JsonObject titleParams = subAction.getTitleParams();
            if (titleParams != null && titleParams.has(bubbleBean.getBubbleName())) {
                if (isSaveNameDes) {
                    subAction.setTitle(getNewTitle(subAction.getTitle(), bubbleBean));
                    action.setTitle(getNewTitle(action.getTitle(), bubbleBean));
                }
                return titleParams;
            }
        }
        return null;
    }

    private static JsonObject getTitleParamsAndUpdateTitle(ShowData showData, BubbleBean bubbleBean, int isWhichECA,
        boolean isSaveNameDes) {
        // Any ECA type other than 1, 2 or 3 gives null and changes no title.
        switch (isWhichECA) {
            case 1:
                return getTitleParams4Event(showData, bubbleBean, isSaveNameDes);
            case 2:
                return getTitleParams4Action(showData, bubbleBean, isSaveNameDes);
            case 3:
                return getTitleParams4GlobalCondition(showData, bubbleBean, isSaveNameDes);
            default:
                return null;
        }
    }

    /**
     * Follows getOriginDesName's order, so the description is written back to the item it was read
     * from.
     */
    public static void setNameDes(ShowData showData, String bubbleNameDes) {
        if (showData.getTriggerItem() != null) {
            showData.getTriggerItem().setNameDescription(bubbleNameDes);
        } else if (showData.getActionItem() != null) {
            showData.getActionItem().setNameDescription(bubbleNameDes);
        } else if (showData.getConditionItem() != null) {
            showData.getConditionItem().setNameDescription(bubbleNameDes);
        } else {
            FastLogger.warn("the show data has no valid param");
        }
    }

    /**
     * The title is always rewritten in memory first. isExecutePermission or save type 0 stops
     * there. Save type 1 also caches the scenario JSON locally, and any other save type caches it
     * and sends an update to the server.
     */
    public static void updateScenario4Title(ScenarioDetail scenarioDetail, UpdateTitleBean updateTitleBean,
        boolean isExecutePermission) {
        // The returned params are discarded; the call runs for its title rewrite with
        // isSaveNameDes true.
        FindBugs.unused(getTitleParamsAndUpdateTitle(updateTitleBean.getShowData(),
            updateTitleBean.getBubbleBean(), updateTitleBean.getEcaType(), true));
        if (isExecutePermission || updateTitleBean.getSaveType() == 0) {
            return;
        }
        String scenarioId = scenarioDetail.getScenarioCard().getScenarioCardId();
        // Stores the whole scenario, with the rewritten title, under a key built from the card id
        // and "_card".
        DataStore.getInstance().putString(CacheKeyBuilder.build(scenarioId, "_card"),
            GsonUtils.toJson(scenarioDetail));
        if (updateTitleBean.getSaveType() == 1) {
            return;
        }
        // Both callbacks only log the outcome and change no state.
        NetworkService.proxy().updateV2(scenarioDetail, scenarioId, "noDeployFgc").enqueue(
            new NetResultCallback<ScenarioUpdateResp>() {
                @Override
                public void onFailure(Throwable throwable) {
                    FastLogger.info("updateScenario4Title failed");
                }

                @Override
                public void onNetResponse(Response<ScenarioUpdateResp> response) {
                    FastLogger.info("updateScenario4Title result is {}", response.getCode());
                }
            });
    }

    /**
     * Passing -1 means the bubble is not treated as repeated, so the value of the first matching
     * placeholder is replaced.
     */
    public static String getNewTitle(String titleStr, String description, BubbleBean bubbleBean) {
        return getNewTitle(titleStr, description, bubbleBean.getBubbleName(), -1);
    }

    public static String getNewTitle(String title, String description, BubbleBean bubbleBean, int multiBubbleId) {
        return getNewTitle(title, description, bubbleBean.getBubbleName(), multiBubbleId);
    }

    public static String getNewTitle(String title, String newTitle, String bubbleName) {
        return getNewTitle(title, newTitle, bubbleName, -1);
    }

    /**
     * Replaces the value part of a ${name=value} placeholder with newTitle and returns an empty
     * title as is. A repeated bubble name with an index goes to getMultiBubbleIdTitle, and the
     * title comes back unchanged if that finds nothing.
     */
    public static String getNewTitle(String title, String newTitle, String bubbleName, int multiBubbleId) {
        if (TextUtils.isEmpty(title)) {
            return title;
        }
        if (multiBubbleId != -1 && title.indexOf(bubbleName) != title.lastIndexOf(bubbleName)) {
            String multiBubbleIdTitle = getMultiBubbleIdTitle(title, newTitle, bubbleName, multiBubbleId);
            if (multiBubbleIdTitle != null) {
                return multiBubbleIdTitle;
            }
            return title;
        }

        int indexStr = -1;
        int indexEnd = -1;
        int serachIndex = 0;
        // Each pass finds the next "${" and the next "}" from serachIndex; the scan stops when
        // either is missing or the "}" comes first. A placeholder matches when its text merely
        // contains the bubble name.
        while ((indexStr = title.indexOf("${", serachIndex)) >= 0 && (indexEnd = title.indexOf("}", serachIndex))
            >= 0 && indexStr <= indexEnd) {
            String item = SafeString.substring(title, indexStr, indexEnd);
            if (item.contains(bubbleName)) {
                // Moves indexStr onto the "=": in "Turn on ${light=Lamp}" the placeholder starts
                // at 8 and "=" is 7 characters in, so indexStr becomes 15, with indexEnd at 20.
                indexStr += item.indexOf("=");
                break;
            }
            serachIndex = indexEnd + 1;
        }
        // With no matching placeholder the indices are -1 or crossed, so the title comes back
        // unchanged.
        if (indexStr < 0 || indexEnd < 0 || indexStr > indexEnd) {
            return title;
        }
        // Keeps everything up to and including "=", then the new text, then the rest from "}"; the
        // example with "Fan" gives "Turn on ${light=Fan}".
        return SafeString.substring(title, 0, indexStr + 1)
            + newTitle + SafeString.substring(title, indexEnd);
    }
}
