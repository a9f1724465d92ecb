/*
 * Decides whether the events, conditions and actions of a scenario are supported on this device,
 * and shows a redeploy confirmation dialog. It does this by matching their type names against an
 * ability set of unsupported items. The ability set is read from HiScenario.INSTANCE; if that is
 * empty, it is parsed from the DataStore JSON under "ABILITY_SET_INFO" and cached back into
 * HiScenario.INSTANCE. getSingleEcaSupportStatus is the core lookup. The event and action checks
 * call it first for bound conditions with from=3, then for the item itself, then for each grouped
 * child. A "huawei.event.time" item is reported as supported when its scenario has no enabled,
 * supported local action.
 */
package com.huawei.hiscenario.create.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.dialog.CommonTitleDialog;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.SpUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ECAStatus;
import com.huawei.hiscenario.service.bean.login.AbilitySetInfo;
import com.huawei.hiscenario.service.bean.login.ECAItem;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;
import java.util.Locale;

public class EcaSupportHelper {
    /**
     * Returns true for a null scenario, or when no action in it, searched recursively, is an
     * enabled, supported local action.
     */
    private static boolean checkIsAllCloudActions(ScenarioInfo scenarioInfo) {
        if (scenarioInfo == null) {
            return true;
        }
        return !checkHasNativeAction(scenarioInfo.getActions());
    }

    private static boolean checkHasNativeAction(List<ScenarioAction> actions) {
        if (actions == null || actions.size() == 0) return false;

        for (ScenarioAction action : actions) {
            // An action is considered only if it is enabled and passes the lookup with from=2.
            // Nested actions of a disabled or unsupported parent are never inspected, even when a
            // child would be local.
            if (action.isEnabled() && getSingleEcaSupportStatus(2, action.getActionType()).isSupport()) {
                // A local action ends the search at once; otherwise the nested actions are
                // searched with the same rules.
                if (isLocalAction(action)) {
                    return true;
                }
                if (action.getActions() != null && action.getActions().size() != 0) {
                    boolean hasNativeAction = checkHasNativeAction(action.getActions());
                    if (hasNativeAction) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A non-null runTimeEnv decides the result: "cloud" is remote, while "app" or any other value
     * is local. Without runTimeEnv, the condition type decides, so conditionType must then be
     * non-null because contains is called on it.
     */
    public static boolean isLocalCondition(ScenarioTriggerCondition condition) {
        String runTimeEnv = condition.getRunTimeEnv();
        String conditionType = condition.getConditionType();
        if (runTimeEnv != null) {
            if ("app".equals(runTimeEnv)) {
                return true;
            } else if ("cloud".equals(runTimeEnv)) {
                return false;
            } else {
                return true;
            }
        } else if (conditionType.contains("conditions.huawei.device") || conditionType.contains("conditions.huawei.ca")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any non-null runTimeEnv other than "cloud" counts as local. Without runTimeEnv, a device
     * action type is local except for the two executeScenario variants. For example,
     * "actions.huawei.device.executeScenarioEx" gives false.
     */
    private static boolean isLocalAction(ScenarioAction scenarioAction) {
        String runTimeEnv = scenarioAction.getRunTimeEnv();
        if (runTimeEnv != null) {
            if ("cloud".equals(runTimeEnv)) {
                return false;
            } else {
                return true;
            }
        } else if (scenarioAction.getActionType().contains("actions.huawei.device") && !scenarioAction.getActionType().equals("actions.huawei.device.executeScenario") && !scenarioAction.getActionType().equals("actions.huawei.device.executeScenarioEx")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Exact, case-sensitive match against a fixed set of time condition types. The argument must
     * be non-null, because a switch on a null String throws.
     */
    public static boolean isTimeCondition(String condition) {
        switch (condition) {
            case "huawei.condition.multiCountTimeRange.supportHoliday.period":
            case "huawei.condition.multiCountTimeRange.supportHoliday.period.specify.time":
            case "huawei.condition.timeRange":
            case "huawei.condition.multiCountTimeRange":
            case "huawei.condition.timeRange.supportHoliday":
            case "huawei.condition.multiCountTimeRange.supportHoliday.period.minuteCount":
            case "huawei.condition.multiTimeRange.supportHoliday":
            case "huawei.condition.multiTimeRange":
            case "huawei.condition.multiCountTimeRange.supportHoliday":
                return true;
            default:
                return false;
        }
    }

    /**
     * Unlike isLocalCondition, a runTimeEnv other than "app" or "cloud", or an empty one, is not
     * local by itself. It falls through to the event type substring check.
     */
    public static boolean isLocalEvent(ScenarioTriggerEvent scenarioTriggerEvent) {
        String runTimeEnv = scenarioTriggerEvent.getRunTimeEnv();
        String eventType = scenarioTriggerEvent.getEventType();
        if (!TextUtils.isEmpty(runTimeEnv)) {
            if ("app".equals(runTimeEnv)) {
                return true;
            }
            if ("cloud".equals(runTimeEnv)) {
                return false;
            }
        }
        if (eventType.contains("events.huawei.device") || eventType.contains("events.huawei.ca")) {
            return true;
        }
        return false;
    }

    public static boolean isTimeEvent(String eventType) {
        switch (eventType) {
            case "huawei.events.timeEvent":
            case "huawei.event.time.supportHoliday":
            case "huawei.event.sunset":
            case "huawei.event.time.supportHoliday.sunRiseSunsetOffset":
            case "huawei.event.time":
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns true when no ability set is available. Otherwise it returns true only if either
     * holiday type appears in either unsupported list, whatever its ecaType. The loops keep
     * scanning after a match, but that does not change the result.
     */
    public static boolean checkNoHoliday() {
        AbilitySetInfo notSupportEcaSets = getNotSupportEcaSets();
        if (notSupportEcaSets == null) {
            return true;
        }

        boolean hasHoliday = false;

        if (!CollectionUtils.isEmpty(notSupportEcaSets.getOnlyHwMatchAbilities())) {
            for (ECAItem eca : notSupportEcaSets.getOnlyHwMatchAbilities()) {
                if (TextUtils.equals(eca.getEcaName().trim(), "huawei.event.time.supportHoliday")
                        || TextUtils.equals(eca.getEcaName().trim(), "huawei.condition.timeRange.supportHoliday")) {
                    hasHoliday = true;
                }
            }
        }
        if (!CollectionUtils.isEmpty(notSupportEcaSets.getHwNoMatchAbilities())) {
            for (ECAItem eca : notSupportEcaSets.getHwNoMatchAbilities()) {
                if (TextUtils.equals(eca.getEcaName().trim(), "huawei.event.time.supportHoliday")
                        || TextUtils.equals(eca.getEcaName().trim(), "huawei.condition.timeRange.supportHoliday")) {
                    hasHoliday = true;
                }
            }
        }
        return hasHoliday;
    }

    /**
     * Checks memory first, then the persisted JSON. A successful parse caches the set into
     * HiScenario, so later calls skip parsing. Returns null when neither source yields a set.
     */
    public static AbilitySetInfo getNotSupportEcaSets() {
        AbilitySetInfo abilitySetInfo = HiScenario.INSTANCE.getAbilitySetInfo();
        if (abilitySetInfo == null) {
            return getAbilitySetInfo(DataStore.getInstance().getString("ABILITY_SET_INFO"));
        }
        return abilitySetInfo;
    }

    private static AbilitySetInfo getAbilitySetInfo(String jsonAbilitySetInfo) {
        // Empty or missing JSON returns null without logging. A parse failure logs and returns
        // null and leaves nothing cached, so the next call parses again.
        if (TextUtils.isEmpty(jsonAbilitySetInfo)) {
            return null;
        }
        try {
            AbilitySetInfo abilitySetInfo = GsonUtils.fromJson(jsonAbilitySetInfo, AbilitySetInfo.class);
            HiScenario.INSTANCE.setAbilitySetInfo(abilitySetInfo);
            return abilitySetInfo;
        } catch (GsonUtilException e) {
            FastLogger.error("parse abilitySets failed");
            return null;
        }
    }

    /**
     * Reports NORMAL when no ability set exists, so everything counts as supported until one is
     * stored.
     */
    public static ECAStatus getSingleEcaSupportStatus(int from, String type) {
        AbilitySetInfo abilitySetInfo = getNotSupportEcaSets();
        if (abilitySetInfo == null) {
            return ECAStatus.NORMAL;
        }
        // Maps the caller's from code to the ecaType stored on items: 2 or 12 give 1, and 3, 16 or
        // 17 give 2. Any other code leaves 0, so only items with ecaType 0 can match.
        int ecaType = 0;
        switch (from) {
            case 2:
                ecaType = 1;
                break;
            case 3:
                ecaType = 2;
                break;
            case 12:
                ecaType = 1;
                break;
            case 16:
            case 17:
                ecaType = 2;
                break;
        }

        // In the wise-scenario app, the three names filtered by isFilterOnWiseScenario report
        // NORMAL even when they are listed as unsupported.
        boolean needFilterOnWise = isFilterOnWiseScenario(type.trim());

        // The hardware list is checked first, so an item in both lists reports HARDWARE_PROBLEM.
        // Both names are trimmed, so "huawei.event.time " matches "huawei.event.time".
        if (!CollectionUtils.isEmpty(abilitySetInfo.getHwNoMatchAbilities())) {
            for (ECAItem eca : abilitySetInfo.getHwNoMatchAbilities()) {
                if (eca.getEcaType() == ecaType && TextUtils.equals(eca.getEcaName().trim(), type.trim())) {
                    if (needFilterOnWise) {
                        return ECAStatus.NORMAL;
                    }
                    return ECAStatus.HARDWARE_PROBLEM;
                }
            }
        }

        if (!CollectionUtils.isEmpty(abilitySetInfo.getOnlyHwMatchAbilities())) {
            for (ECAItem eca : abilitySetInfo.getOnlyHwMatchAbilities()) {
                if (eca.getEcaType() == ecaType && TextUtils.equals(eca.getEcaName().trim(), type.trim())) {
                    if (needFilterOnWise) {
                        return ECAStatus.NORMAL;
                    }
                    return ECAStatus.SOFTWARE_PROBLEM;
                }
            }
        }
        return ECAStatus.NORMAL;
    }

    /**
     * Checks run in order, and the first failure wins. A bound condition, always looked up with
     * from=3, gives BIND_CONDITION_PROBLEM. Next the event itself is checked with the caller's
     * from, and its own failing status is returned unchanged. Finally, any failing child event
     * gives GROUP_PROBLEM.
     */
    public static ECAStatus getEventSupportStatus(int from, ScenarioTriggerEvent scenarioTrigger, ScenarioInfo scenarioInfo) {
        List<ScenarioTriggerCondition> conditions = scenarioTrigger.getConditions();
        if (CollectionUtils.isNotEmpty(conditions)) {
            for (ScenarioTriggerCondition condition : conditions) {
                ECAStatus subStatus = getSingleEcaSupportStatus(3, condition.getConditionType());
                if (!subStatus.isSupport()) {
                    return ECAStatus.BIND_CONDITION_PROBLEM;
                }
            }
        }

        ECAStatus status = getEcaSupportStatus(from, scenarioTrigger.getEventType(), scenarioInfo);
        if (scenarioTrigger.getEvents() == null || scenarioTrigger.getEvents().size() == 0) {
            return status;
        }
        List<ScenarioTriggerEvent> events = scenarioTrigger.getEvents();
        // The parent's own status takes precedence, so child events are checked only when the
        // parent is supported.
        if (!status.isSupport()) {
            return status;
        }
        for (ScenarioTriggerEvent trigger : events) {
            ECAStatus subStatus = getEcaSupportStatus(from, trigger.getEventType(), scenarioInfo);
            if (!subStatus.isSupport()) {
                return ECAStatus.GROUP_PROBLEM;
            }
        }
        return ECAStatus.NORMAL;
    }

    /**
     * Each condition is looked up with the caller's from rather than the fixed 3 used for bound
     * conditions. A null or empty list gives NORMAL.
     */
    public static ECAStatus getConditionListSupportStatus(int from, List<ScenarioTriggerCondition> conditions) {
        if (CollectionUtils.isNotEmpty(conditions)) {
            for (ScenarioTriggerCondition condition : conditions) {
                ECAStatus subStatus = getSingleEcaSupportStatus(from, condition.getConditionType());
                if (!subStatus.isSupport()) {
                    return ECAStatus.CONDITION_PROBLEM;
                }
            }
        }
        return ECAStatus.NORMAL;
    }

    /**
     * Follows the same order as getEventSupportStatus, but for actions and their nested actions. A
     * null scenarioInfo skips the cloud-only bypass for "huawei.event.time".
     */
    public static ECAStatus getActionSupportStatus(int from, ScenarioAction scenarioAction, @Nullable ScenarioInfo scenarioInfo) {
        List<ScenarioTriggerCondition> conditions = scenarioAction.getConditions();
        if (CollectionUtils.isNotEmpty(conditions)) {
            for (ScenarioTriggerCondition condition : conditions) {
                ECAStatus subStatus = getSingleEcaSupportStatus(3, condition.getConditionType());
                if (!subStatus.isSupport()) {
                    return ECAStatus.BIND_CONDITION_PROBLEM;
                }
            }
        }

        ECAStatus status = getEcaSupportStatus(from, scenarioAction.getActionType(), scenarioInfo);
        if (scenarioAction.getActions() == null || scenarioAction.getActions().size() == 0) {
            return status;
        }
        List<ScenarioAction> actions = scenarioAction.getActions();
        if (!status.isSupport()) {
            return status;
        }
        for (ScenarioAction action : actions) {
            ECAStatus subStatus = getEcaSupportStatus(from, action.getActionType(), scenarioInfo);
            if (!subStatus.isSupport()) {
                return ECAStatus.GROUP_PROBLEM;
            }
        }
        return ECAStatus.NORMAL;
    }

    /**
     * Delegates without checking bound or grouped items; only the condition type is looked up.
     */
    public static ECAStatus getConditionSupportStatus(int from, ScenarioTriggerCondition condition, ScenarioInfo scenarioInfo) {
        return getEcaSupportStatus(from, condition.getConditionType(), scenarioInfo);
    }

    /**
     * Only "huawei.event.time" with a non-null scenario is treated specially. If all of the
     * scenario's actions are cloud actions, it is NORMAL even when listed as unsupported; every
     * other name goes straight to the single lookup.
     */
    private static ECAStatus getEcaSupportStatus(int from, String ecaName, @Nullable ScenarioInfo scenarioInfo) {
        if (scenarioInfo == null) {
            return getSingleEcaSupportStatus(from, ecaName);
        }

        if ("huawei.event.time".equals(ecaName)) {
            if (checkIsAllCloudActions(scenarioInfo)) {
                return ECAStatus.NORMAL;
            } else {
                return getSingleEcaSupportStatus(from, ecaName);
            }
        }

        return getSingleEcaSupportStatus(from, ecaName);
    }

    public static void reDeployCardTip(Context context, String scenarioId, ReDeployCardTipCallBack callback, boolean isEnable) {
        // Returns without showing anything when the callback is null or the scenario ID is empty.
        if (callback == null || TextUtils.isEmpty(scenarioId)) {
            return;
        }
        View view = getView(context, isEnable);
        showDialog(context, callback, view);
    }

    /**
     * Inflates the dialog body with an "apply to all" checkbox and a subtitle chosen by isEnable.
     */
    private static View getView(Context context, boolean isEnable) {
        View view = View.inflate(context, R.layout.hiscenario_scene_create_dialog_try, null);
        final HwCheckBox checkTry = view.findViewById(R.id.check_try);
        HwTextView checkTextView = view.findViewById(R.id.tv_check);
        checkTextView.setText(R.string.hisenario_apply_all);
        checkTry.setChecked(false);
        // The checkbox starts unchecked. Each click stores the inverse of the new state, so
        // checking it saves false and unchecking it saves true.
        checkTry.setOnClickListener(v -> SpUtils.putShouldReDeployTip(!checkTry.isChecked()));
        HwTextView applyReDeploy = view.findViewById(R.id.tv_sub_title);
        applyReDeploy.setText(isEnable ? context.getString(R.string.hiscenario_eca_redeploy_tip_enable_va) : context.getString(R.string.hiscenario_eca_redeploy_tip_unable_va));
        return view;
    }

    private static void showDialog(Context context, ReDeployCardTipCallBack callback, View view) {
        // Each button calls the callback before dismissing the dialog. Labels are uppercased with
        // Locale.ENGLISH so the case mapping does not depend on the device locale.
        new CommonTitleDialog.Builder(context)
                .setTitle(context.getString(R.string.hiscenario_check_tip_va))
                .setButtonNegative(context.getString(R.string.hisenario_not_update).toUpperCase(Locale.ENGLISH), (dialog, which) -> {
                    callback.onCancel();
                    dialog.dismiss();
                })
                .setButtonPositive(context.getString(R.string.hisenario_update_right_now).toUpperCase(Locale.ENGLISH), (dialog, which) -> {
                    callback.onAgree();
                    dialog.dismiss();
                })
                .setContentView(view)
                .build()
                .show();
    }

    /**
     * True only in the wise-scenario app and only for these three exact names. Callers in this
     * class trim the name before passing it.
     */
    public static boolean isFilterOnWiseScenario(String capabilityName) {
        return AppUtils.isWiseScenario(AppUtils.getAppContext()) && (capabilityName.equals("huawei.event.time.supportHoliday")
                || capabilityName.equals("huawei.condition.timeRange.supportHoliday")
                || capabilityName.equals("conditions.huawei.weatherStatus"));
    }

    /**
     * Receives the user's choice from the redeploy dialog: onAgree for the positive button,
     * onCancel for the negative one.
     */
    public interface ReDeployCardTipCallBack {
        void onAgree();

        void onCancel();
    }
}
