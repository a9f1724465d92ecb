/*
 * Handles taps on agent chips shown in a RecyclerView and keeps the selection state those chips
 * display. onChipClick dispatches on the chip type. Direct and toolbar chips either send the chip
 * text to text recognition or open a camera, image or document picker. Page chips resolve an
 * activity by its short class name and start it. Switch, status and agentSetting chips flip an
 * entry in one of three static maps and refresh the tapped row. The agent option map is loaded
 * lazily from key-value storage and written back after each toggle, while the switch and status
 * maps live only in memory; each selection check falls back to the chip's own isSelected flag
 * until its map holds an entry for the key.
 */
package com.huawei.vassistant.phonebase.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.agent.ActivitiesPayload;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.AppSharePrefsKvStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChipsJumpUtils {
    private static final String TAG = "ChipsJumpUtils";

    private static final String AGENT_SETTING_MAP = "agentSettingMap";

    /**
     * Compared with parameters.directType, so this literal must match the value the chip carries.
     */
    private static final String CLICK_TYPE_SELECT_PANEL = "SLECTPANEL";

    private static final String CLICK_TYPE_TEXT = "TEXT";

    private static final String CLICK_TYPE_LASTDIRECT = "LASTDIRECT";

    private static final String CLICK_TYPE_DOCUMENT = "DOCUMENT";

    private static final String CLICK_TYPE_PICTURE = "PICTURE";

    private static final String CLICK_TYPE_CAMERA = "CAMERA";

    private static final String CHIP_ITEM_TYPE_TOOLBAR = "TOOLBAR";

    private static final String CHIP_ITEM_TYPE_DIRECT = "direct";

    private static final String CHIP_ITEM_TYPE_PAGE = "page";

    private static final String CHIP_ITEM_TYPE_AGENT = "agentSetting";

    private static final String CHIP_ITEM_TYPE_SWITCH = "SWITCH";

    private static final String CHIP_ITEM_TYPE_STATUS = "status";

    private static final String SWITCH_STATE_ON = "on";

    private static final String SWITCH_STATE_OFF = "off";

    private static final String ACTION_TYPE_COMMAND = "COMMAND";

    private static final String ACTION_TYPE_PICKER = "PICKER";

    private static final String SLOT_TEXT_KEY = "text";

    private static final String SLOT_SOURCE_TYPE = "sourceType";

    private static final String SLOT_CALL_TYPE = "calledType";

    /**
     * Joins a business name and a package into a switchStateMap key; business x and package a.b
     * give the key x*a.b.
     */
    private static final String PACKAGE_SUFFIX = "*";

    /**
     * Package searched when a page chip carries no packageName.
     */
    private static final String PACKAGE_MAIN = "com.huawei.vassistant";

    /**
     * Appended to a page chip's page name to form the short class name looked for, so page Setting
     * matches a class whose name ends in .SettingActivity.
     */
    private static final String PAGE_SUFFIX = "Activity";

    private static final String FILE_FORMAT_CONVERT = "FILE_FORMAT_CONVERT";

    /**
     * Maps each package to its selected agentOption values. It stays null until loadAgentSettings
     * runs, and is stored as JSON under agentSettingMap.
     */
    public static Map<String, List<String>> agentOptionMap;

    /**
     * Maps each business*package key to on or off. Held only in memory and emptied by
     * clearSwitchStates.
     */
    public static Map<String, String> switchStateMap = new HashMap<>();

    /**
     * Maps each package to its selected statusInfo objects. Held only in memory; contains and
     * remove rely on the element type's equals.
     */
    public static Map<String, List<ActivitiesPayload.AgentActivityStatusInfo>> statusInfoMap = new HashMap<>();

    public static void clearSwitchStates() {
        Map<String, String> switchStates = ChipsJumpUtils.switchStateMap;
        if (switchStates != null) {
            switchStates.clear();
        }
    }

    /**
     * Loads the map first, so callers never receive the initial null.
     */
    public static Map<String, List<String>> getAgentOptionMap() {
        loadAgentSettings();
        return agentOptionMap;
    }

    public static Map<String, String> getSwitchStateMap() {
        return switchStateMap;
    }

    /**
     * Once the map has any entry for the package, membership of the chip's agentOption decides,
     * even when that list is empty. Until then the chip's own isSelected flag is the answer.
     */
    public static boolean isAgentOptionSelected(ActivitiesPayload.Activity chip, String packageName) {
        boolean isSelected = chip.parameters.isSelected;

        loadAgentSettings();
        if (agentOptionMap.containsKey(packageName)) {
            isSelected = agentOptionMap.get(packageName).contains(chip.parameters.agentOption);
        }
        return isSelected;
    }

    public static boolean isStatusInfoSelected(ActivitiesPayload.Activity chip, String packageName) {
        boolean isSelected = chip.parameters.isSelected;
        // Same fallback as isAgentOptionSelected, but checked against the in-memory status map,
        // which needs no loading.
        if (statusInfoMap.containsKey(packageName)) {
            isSelected = statusInfoMap.get(packageName).contains(chip.parameters.statusInfo);
        }
        return isSelected;
    }

    public static boolean isSwitchOn(ActivitiesPayload.Activity chip, String packageName) {
        boolean isSwitchOn = chip.parameters.isSelected;

        // The key is business, then *, then package, the same key onChipClick writes. Any stored
        // value other than on counts as off.
        if (switchStateMap.containsKey(chip.parameters.business + "*" + packageName)) {
            isSwitchOn = TextUtils.equals(
                    switchStateMap.get(chip.parameters.business + "*" + packageName), SWITCH_STATE_ON);
        }
        return isSwitchOn;
    }

    public static void loadAgentSettings() {
        // Storage is read only while the static map is null, so once per process. Later calls keep
        // the in-memory map, which toggleAgentSetting writes back after each change.
        if (agentOptionMap == null) {
            String tempAgentSettings = AppSharePrefsKvStorage.getInstance().getString(AGENT_SETTING_MAP, "");
            if (TextUtils.isEmpty(tempAgentSettings)) {
                agentOptionMap = new HashMap<>();
            } else {
                // fastjson2 parses the stored object into a JSONObject whose array values are
                // JSONArrays, and these serve as the map and its lists.
                agentOptionMap = (Map<String, List<String>>) JSON.parse(tempAgentSettings);
            }
        }
    }

    public static void openCamera(Activity activity) {
        Intent openCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture intent starts only when some activity can handle it; otherwise the tap does
        // nothing.
        if (openCamera.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(openCamera, 102);
        }
    }

    public static void openImagePicker(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The chosen image comes back through the activity's onActivityResult under this request
        // code.
        activity.startActivityForResult(intent, 30000);
    }

    public static void openDocumentPicker(Activity activity) {
        Intent openDocument = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        openDocument.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type is allowed, and CATEGORY_OPENABLE limits the picker to documents that can
        // be opened as streams.
        openDocument.setType("*/*");
        activity.startActivityForResult(openDocument, 30002);
    }

    /**
     * 查询需要启动的activity.
     *
     * @param page 页面名
     * @param packageName 包名
     * @param context context
     * @return componentName
     */
    public static ComponentName findActivityComponent(String page, String packageName, Context context) {
        // Lists every activity the package manager reports for packageName, then matches on the
        // part of each class name after the last dot.
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
        intent.setPackage(packageName);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES);
        ComponentName componentName = null;
        for (ResolveInfo info : list) {
            // Only activities of the calling app are kept, so a packageName other than the
            // caller's own always yields null.
            if (!info.activityInfo.packageName.equals(context.getPackageName())) {
                continue;
            }
            // A name without a dot gives index -1, and the whole name is then compared.
            int index = info.activityInfo.name.lastIndexOf(".");
            String name = info.activityInfo.name.substring(index + 1);
            // The loop has no break, so when several classes share the short name the last one
            // listed wins; no match returns null.
            if (TextUtils.equals(name, page + PAGE_SUFFIX)) {
                componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        return componentName;
    }

    public static void onChipClick(ActivitiesPayload.Activity chip, Activity activity, RecyclerView.Adapter adapter,
        int position, String packageName) {
        ActivitiesPayload.ActivityParameters parameters = chip.parameters;
        String chipType = chip.type;
        VaLog.d(TAG, "onBindViewHolder onClick type:" + chipType);

        // A type outside the listed cases reaches default and does nothing. A null type would
        // throw NullPointerException in this string switch.
        switch (chipType) {
            case CHIP_ITEM_TYPE_DIRECT:
                handleDirectClick(parameters, chip, activity);
                break;
            case CHIP_ITEM_TYPE_PAGE:
                String startActivityPage = parameters.page;
                String pkgName = parameters.packageName;
                // The chip's own packageName, or PACKAGE_MAIN when that is empty, picks where to
                // search. The method's packageName argument is only passed on as the agentId
                // extra.
                ComponentName startComponent
                        = findActivityComponent(startActivityPage,
                        TextUtils.isEmpty(pkgName) ? PACKAGE_MAIN : pkgName, activity);
                // Shows a toast and returns when no class matches the page name.
                if (startComponent == null) {
                    ToastUtil.showEmuiToastText("界面不存在", Toast.LENGTH_SHORT);
                    return;
                }
                Intent intent = new Intent();
                intent.setComponent(startComponent);
                intent.putExtra("agentId", packageName);
                AmsUtil.startActivitySafely(activity, intent);
                break;
            case CHIP_ITEM_TYPE_TOOLBAR:
                handleToolbarClick(parameters, chip, activity);
                break;
            case CHIP_ITEM_TYPE_SWITCH:

                // Reads the current state, falling back to the chip's isSelected, and stores the
                // opposite value. So the first tap on a chip preset as selected writes off.
                boolean isSwitchOn = isSwitchOn(chip, packageName);

                switchStateMap.put(parameters.business + PACKAGE_SUFFIX + packageName,
                        isSwitchOn ? SWITCH_STATE_OFF : SWITCH_STATE_ON);

                // Rebinds only the tapped row so it can show the new state.
                adapter.notifyItemChanged(position);
                break;
            case CHIP_ITEM_TYPE_STATUS:

                toggleStatusInfo(chip, position, packageName, adapter);
                break;
            case CHIP_ITEM_TYPE_AGENT:

                toggleAgentSetting(chip, position, packageName, adapter);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a text recognition request with sourceType 4 and calledType chips, both passed as
     * strings, and hands it to AppManager.RECOGNIZE.
     */
    public static void sendTextToRecognize(String text) {
        Intent intent = new Intent().putExtra(SLOT_TEXT_KEY, text)
                .putExtra(SLOT_SOURCE_TYPE, "4")
                .putExtra(SLOT_CALL_TYPE, "chips");
        AppManager.RECOGNIZE.startTextRecognize(intent, true);
    }

    public static void handleDirectClick(ActivitiesPayload.ActivityParameters parameters,
            ActivitiesPayload.Activity chip, Activity activity) {
        String directType = parameters.directType;

        // Checks run in order and the first match wins. TEXT and LASTDIRECT both resend the chip's
        // content text, and an unknown or null directType does nothing.
        if (TextUtils.equals(directType, CLICK_TYPE_SELECT_PANEL)) {
            ToastUtil.showEmuiToastText("类型为direct的选择面板", Toast.LENGTH_SHORT);
        } else if (TextUtils.equals(directType, CLICK_TYPE_TEXT) || TextUtils.equals(directType, CLICK_TYPE_LASTDIRECT)) {
            sendTextToRecognize(chip.content);
        } else if (TextUtils.equals(directType, CLICK_TYPE_DOCUMENT)) {
            openDocumentPicker(activity);
        } else if (TextUtils.equals(directType, CLICK_TYPE_PICTURE)) {
            openImagePicker(activity);
        } else if (TextUtils.equals(directType, CLICK_TYPE_CAMERA)) {
            openCamera(activity);
        }
    }

    public static void handleToolbarClick(ActivitiesPayload.ActivityParameters parameters,
            ActivitiesPayload.Activity chip, Activity activity) {
        // The format-convert test on the first content item runs before clickAction is looked at,
        // so such a chip only shows a toast whatever its clickAction holds. Each link of the chain
        // is null-checked before use.
        if (parameters.contents != null
                && parameters.contents.length > 0
                && parameters.contents[0].clickAction != null &&
                parameters.contents[0].clickAction.action != null &&
                TextUtils.equals(parameters.contents[0].clickAction.action.pickerType, FILE_FORMAT_CONVERT)) {
            ToastUtil.showEmuiToastText("格式转换chips", Toast.LENGTH_SHORT);
        } else if (parameters.clickAction == null) {
            ToastUtil.showEmuiToastText("半模态chips处理逻辑", Toast.LENGTH_SHORT);
        } else if (TextUtils.equals(parameters.clickAction.type, ACTION_TYPE_COMMAND)) {

            sendTextToRecognize(chip.content);
        } else if (TextUtils.equals(parameters.clickAction.type, ACTION_TYPE_PICKER)) {
            // Same picker dispatch as handleDirectClick, keyed by pickerType; other picker types
            // do nothing.
            String pickerType = parameters.clickAction.action.pickerType;

            if (TextUtils.equals(pickerType, CLICK_TYPE_DOCUMENT)) {
                openDocumentPicker(activity);
            } else if (TextUtils.equals(pickerType, CLICK_TYPE_PICTURE)) {
                openImagePicker(activity);
            } else if (TextUtils.equals(pickerType, CLICK_TYPE_CAMERA)) {
                openCamera(activity);
            }
        } else {
            VaLog.e(TAG, "unsupported clickAction type.");
        }
    }

    public static void toggleAgentSetting(ActivitiesPayload.Activity chip, int position, String packageName,
            RecyclerView.Adapter adapter) {

        // Loading first makes agentOptionMap non-null for the get and put below.
        loadAgentSettings();
        boolean isChecked = isAgentOptionSelected(chip, packageName);
        List<String> agentOptions = agentOptionMap.get(packageName);

        // A package with no entry starts from a new list. The put below stores it, so from then on
        // the package has a map entry.
        if (agentOptions == null) {
            agentOptions = new ArrayList<>();
        }

        // Adds the option when it is unselected, using contains to avoid duplicates, and removes
        // it when selected. Because of the isSelected fallback, a chip preset as selected on an
        // unknown package is removed from an empty list, so the first tap unselects it.
        if (!isChecked) {
            if (!agentOptions.contains(chip.parameters.agentOption)) {
                agentOptions.add(chip.parameters.agentOption);
            }
        } else {
            agentOptions.remove(chip.parameters.agentOption);
        }
        agentOptionMap.put(packageName, agentOptions);
        // The whole map is serialised and stored after every toggle. loadAgentSettings reads this
        // back the next time the static map is null.
        AppSharePrefsKvStorage.getInstance().set(AGENT_SETTING_MAP, JSON.toJSONString(agentOptionMap));
        adapter.notifyItemChanged(position);
    }

    public static void toggleStatusInfo(ActivitiesPayload.Activity chip, int position, String packageName,
            RecyclerView.Adapter adapter) {

        // Same toggle as toggleAgentSetting, but on statusInfoMap, which is kept in memory only
        // and never persisted.
        boolean isChecked = isStatusInfoSelected(chip, packageName);
        List<ActivitiesPayload.AgentActivityStatusInfo> agentOptions = statusInfoMap.get(packageName);

        if (agentOptions == null) {
            agentOptions = new ArrayList<>();
        }

        if (!isChecked) {
            if (!agentOptions.contains(chip.parameters.statusInfo)) {
                agentOptions.add(chip.parameters.statusInfo);
            }
        } else {
            agentOptions.remove(chip.parameters.statusInfo);
        }
        statusInfoMap.put(packageName, agentOptions);
        adapter.notifyItemChanged(position);
    }
}
