/*
 * Implements the song-search round trip. jumpSmartHomeSearchSongFromBubbleClick stores the dialog
 * params and starts the search activity for a result. backFillResultData later reads the "result"
 * extra and splits it into a display name and a command JSON with getInputMusicParam. It writes
 * the command into the stored actions and passes rebuilt GenericParams to the callback.
 * setSearchMusicParam handles the same result for a config dialog, writing it into the checked
 * radio item instead. The stored dialogParams is the only state, and because getInstance hands out
 * one shared instance it persists between calls.
 */
package com.huawei.hiscenario.create.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.DialogPageController;
import com.huawei.hiscenario.ParamsBuilderHelper;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIConfigDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIConflictGroup;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIConflictPopupItem;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlgItem;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIListMetaInfo;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIPopupItem;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIRadioDlg;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.create.view.BubbleTextView;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.util.DeviceUtil;
import com.huawei.secure.android.common.intent.IntentUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Iterator;
import java.util.List;

public class MusicHostServiceImp implements MusicHostService {
    /**
     * Set only by the bubble jump; backFillResultData stops while it is still null, so that jump
     * must come first.
     */
    private DialogParams dialogParams;

    @Override
    public boolean isMusicHostOrderSongDlg(UIDlg dlg) {
        // True only when the dialog's parent item has the id "musicHostOrderSong"; a null dialog
        // or parent gives false.
        if (dlg == null) {
            return false;
        }
        if (dlg.getParentItem() == null) {
            return false;
        }
        if ("musicHostOrderSong".equals(dlg.getParentItem().getId())) {
            return true;
        }
        return false;
    }

    @Override
    public void jumpSmartHomeSearchSong(Activity activity, String deviceId) {
        // Opens the search activity by explicit component with the device id as an extra. The
        // result returns through onActivityResult under request code 10000, which the caller must
        // match before calling backFillResultData.
        ComponentName component = new ComponentName("com.huawei.smarthome",
            "com.huawei.smarthome.content.music.search.ui.activity.MusicSearchActivity");
        Intent intent = new Intent();
        intent.setComponent(component);
        intent.putExtra("deviceId", deviceId);
        IntentUtils.safeStartActivityForResultStatic(activity, intent, 10000);
    }

    @Override
    public void jumpSmartHomeSearchSongFromBubbleClick(Activity activity, DialogParams dlgParams) {
        dialogParams = dlgParams;
        jumpSmartHomeSearchSong(activity, DeviceUtil.getDeviceForActions(dialogParams).getDeviceId());
    }

    @Override
    public void backFillResultData(int resultCode, Intent data, ResultCallback2 callback) {
        // The click flag is cleared first so that it is reset even when a check below ends the
        // call early.
        BubbleTextView.setClickFlag(false);
        if (resultCode != Activity.RESULT_OK) {
            FastLogger.error("call smartHome MusicSearchActivity onActivityResult "
                    + "error, resultCode:{}.", resultCode);
            return;
        }
        if (data == null) {
            FastLogger.error("call smartHome MusicSearchActivity onActivityResult data is null.");
            return;
        }
        if (dialogParams == null) {
            FastLogger.error("call smartHome MusicSearchActivity onActivityResult dialogParams is null.");
            return;
        }
        String result = getResultData(data);
        if (result == null) {
            FastLogger.error("call smartHome MusicSearchActivity itemInfo or result is null.");
            return;
        }
        // Index 0 holds the song name used as showVal and index 1 the command JSON. Index 1 stays
        // null when parsing fails, and updateMusicCmdValue then returns the actions unchanged.
        String[] fillInputInfo = getInputMusicParam(result);
        GenericParams.GenericParamsBuilder builder = GenericParams.builder()
            .position(dialogParams.getPosition())
            .childPosition(dialogParams.getChildPosition())
            .index(dialogParams.getIndex())
            .actions(updateMusicCmdValue(dialogParams.getActions(), fillInputInfo[1]))
            .flowParams(dialogParams.getFlowParams())
            .params(dialogParams.getParams())
            .input(dialogParams.getInput());
        callback.onResult(ParamsBuilderHelper.fillBuilder(dialogParams, builder)
            .showVal(fillInputInfo[0])
            .build());
    }

    @Override
    public void setSearchMusicParam(Intent data, UIListMetaInfo itemInfo,
        DialogPageController controller, Object param) {
        String result = getResultData(data);
        if (itemInfo == null || result == null) {
            FastLogger.error("call smartHome MusicSearchActivity itemInfo or result is null.");
            return;
        }
        // Acts only when the current dialog is a UIConfigDlg with exactly one top-level item.
        // itemInfo must be a UIConflictPopupItem whose sub-dialog is a UIRadioDlg.
        if (controller.currentDlg instanceof UIConfigDlg) {
            UIConfigDlg dialog = (UIConfigDlg) FindBugs.cast(controller.currentDlg);
            int topCount = dialog.getTopLevelItemCount();
            if (topCount == 1) {
                UIDlgItem firstGroup = dialog.getTopLevelItem(0);
                UIPopupItem secondChoiceItem = (UIConflictPopupItem) FindBugs.cast(itemInfo);
                UIDlgItem musicItem =
                    ((UIRadioDlg) FindBugs.cast(secondChoiceItem.getSubDlg())).getRadioGroup().getCheckedItem();
                if (musicItem == null) {
                    FastLogger.error("call smartHome MusicSearchActivity checkedItem is null.");
                    return;
                }
                if (firstGroup instanceof UIConflictGroup) {
                    UIConflictGroup iUIConflictGroup = (UIConflictGroup) FindBugs.cast(firstGroup);
                    // The popup's hint is cleared and the checked item takes the song name as hint
                    // and the command JSON as value. Both items are then added to the group's
                    // checked items.
                    itemInfo.setHint(null);
                    String[] fillInputInfo = getInputMusicParam(result);
                    musicItem.setHint(fillInputInfo[0]);
                    musicItem.setValue(fillInputInfo[1]);
                    iUIConflictGroup.addCheckedItem(secondChoiceItem);
                    iUIConflictGroup.addCheckedItem(musicItem);
                }
            }
        }
    }

    /**
     * Reads the "result" extra through SafeIntent and treats a missing and an empty string alike,
     * returning null for both.
     */
    private String getResultData(Intent data) {
        if (data == null) {
            FastLogger.error("call smartHome MusicSearchActivity onActivityResult data is null.");
            return null;
        }
        SafeIntent safeIntent = new SafeIntent(data);
        String result = safeIntent.getStringExtra("result");
        if (result == null || result.isEmpty()) {
            FastLogger.error("call smartHome MusicSearchActivity onActivityResult result is null.");
            return null;
        }
        return result;
    }

    /**
     * Parses result as a JSON array, takes out the "musicName" and "type" entries and wraps the
     * remaining entries as slots. For example
     * [{"name":"musicName","value":"S"},{"name":"type","value":"t"},{"name":"id","value":"1"}]
     * gives ["S", {"slots":[{"name":"id","value":"1"}],"type":"t"}]. Index 1 stays null on a parse
     * error, a missing song name, no remaining slots or a missing type.
     */
    private String[] getInputMusicParam(String result) {
        String[] fillInputInfo = new String[2];
        JsonArray musicParams;
        String type = null;
        try {
            musicParams = GsonUtils.fromJson(result, JsonArray.class);
            Iterator<JsonElement> iterator = musicParams.iterator();
            while (iterator.hasNext()) {
                JsonElement element = iterator.next();
                // Non-object elements are skipped but not removed, so they remain among the slots.
                if (!(element instanceof JsonObject)) {
                    continue;
                }
                JsonObject object = (JsonObject) element;
                if (object.has("name") && "musicName".equals(
                    object.get("name").getAsString())) {
                    fillInputInfo[0] = object.has("value") ?
                        object.get("value").getAsString() : null;
                    // Removing through the iterator drops the entry from musicParams itself, the
                    // same array later stored under "slots".
                    iterator.remove();
                }

                if (object.has("name") && "type".equals(
                    object.get("name").getAsString())) {
                    type = object.has("value") ?
                        object.get("value").getAsString() : null;
                    iterator.remove();
                }
            }
            // A size of 0 here means nothing was left after the musicName and type entries were
            // removed.
            if (fillInputInfo[0] == null ||  musicParams.size() == 0) {
                FastLogger.error("call smartHome MusicSearchActivity onActivityResult data "
                    + "param is error. musicParams.size:{}", musicParams.size());
                return fillInputInfo;
            }
            if (type == null) {
                FastLogger.error("call smartHome MusicSearchActivity onActivityResult type is null.");
                return fillInputInfo;
            }
        } catch (GsonUtilException e) {
            FastLogger.error("call smartHome MusicSearchActivity onActivityResult gson error");
            return fillInputInfo;
        }
        JsonObject object = new JsonObject();
        object.add("slots", musicParams);
        object.addProperty("type", type);
        fillInputInfo[1] = object.toString();
        return fillInputInfo;
    }

    /**
     * Writes musicCmd under both "music" and "music~" into every commandParams object of every
     * action's input. It changes the list in place and returns the same list; null or empty
     * actions or command leave it as it is.
     */
    private List<ScenarioAction> updateMusicCmdValue(List<ScenarioAction> actions, String musicCmd) {
        if (actions == null || actions.isEmpty()) {
            FastLogger.error("updateMusicCmdValue actions is null.");
            return actions;
        }
        if (musicCmd == null || musicCmd.isEmpty()) {
            FastLogger.error("updateMusicCmdValue musicCmd is null.");
            return actions;
        }
        for (ScenarioAction action : actions) {
            List<JsonObject> input = action.getInput();
            if (input == null || input.isEmpty()) {
                FastLogger.error("updateMusicCmdValue input is null.");
                continue;
            }
            for (JsonObject item : input) {
                if (!item.has("commandParams")) {
                    continue;
                }
                JsonObject musicObject = item.get("commandParams").getAsJsonObject();
                musicObject.addProperty("music", musicCmd);
                musicObject.addProperty("music~", musicCmd);
            }
        }
        return actions;
    }

}
