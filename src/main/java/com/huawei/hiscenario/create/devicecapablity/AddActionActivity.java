/*
 * Drives the action-editing screen on top of an ActionDialogHost. It patches the host's module
 * JSON and the bound list items from results returned by other screens. On close it either
 * launches the module launcher or hands the module JSON back as the activity result. A result for
 * request 1000 with code 3002 carries a module whose "title" and "input" go into matching actions
 * (updateActionInput) and into every voice popup item (bindVoiceItem). A result for request 10000
 * carries a song search, which MusicHostService applies to the "musicHostOrderSong" item.
 */
package com.huawei.hiscenario.create.devicecapablity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.ActionDialogHost;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIConfigDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIConflictGroup;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlgItem;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIListMetaInfo;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIPopupItemCallHiVoice;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.create.helper.MusicHostService;
import com.huawei.wisescenario.fragment.create.logic.AddModuleType;
import com.huawei.hiscenario.ModuleLauncher;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.List;

public class AddActionActivity extends AddActionActivityBase<ActionDialogHost> {
    public AddActionActivity() {
        super(new ActionDialogHost());
    }

    /**
     * Sets "title" and "input" on each entry of the host's "actions" array whose "capabilityId"
     * equals the given id, so every match is changed, not just the first, and all of them get the
     * same inputs array object. It logs and returns without changes if the id is empty, the host
     * is not an ActionDialogHost, or there is no actions array.
     */
    public final void updateActionInput(String capabilityId, String newTitle, JsonArray inputs)
        throws GsonUtilException {
        if (TextUtils.isEmpty(capabilityId)) {
            FastLogger.error("callHiVoice capabilityId is null");
            return;
        }
        JsonArray actionArray = mAddX instanceof ActionDialogHost
            ? GsonUtils.optJsonArray(((ActionDialogHost) mAddX).moduleJson, "actions")
            : null;
        if (actionArray == null) {
            FastLogger.error("callHiVoice actions is null");
            return;
        }

        for (int i = 0; i < actionArray.size(); i++) {
            JsonElement action = actionArray.get(i);
            // Each array element must be a JSON object, since Gson's getAsJsonObject throws for
            // any other element type.
            JsonObject actionObject = action.getAsJsonObject();
            if (!capabilityId.equals(GsonUtils.optString(actionObject, "capabilityId"))) {
                continue;
            }
            actionObject.addProperty("title", newTitle);
            actionObject.add("input", inputs);
        }
    }

    @Override
    public final void onActivityResultImpl(int requestCode, int resultCode,
        SafeIntent data) {
        // The base class sees every result first; the branches below only add to its handling.
        super.onActivityResultImpl(requestCode, resultCode, data);
        // For request 1000, only result code 3002 is handled here; any other code is left to the
        // base call above.
        if (requestCode == 1000
            && resultCode == 3002) {
            SafeIntent intent = new SafeIntent(data);
            String module = intent.getStringExtra("module");
            String hint = intent.getStringExtra("content");
            String capabilityId = intent.getStringExtra("capabilityId");
            try {
                // If the module text cannot be parsed, the catch below only logs, leaving both the
                // actions and the list items unchanged.
                JsonObject response = GsonUtils.fromJson(module, JsonObject.class);
                JsonArray inputs = GsonUtils.optJsonArray(response, "input");
                String title = GsonUtils.optString(response, "title");
                updateActionInput(capabilityId, title, inputs);
                // Every voice popup item in the root dialog gets the same hint and inputs, and
                // none of them is matched by capabilityId.
                List<UIListMetaInfo> widgetList = mBackFillUI.rootDlg.getUIMetaInfoList();
                for (UIListMetaInfo uiMetaInfo : widgetList) {
                    if (uiMetaInfo instanceof UIPopupItemCallHiVoice) {
                        bindVoiceItem(hint, response, uiMetaInfo);
                    }
                }
            } catch (GsonUtilException e) {
                FastLogger.error("callHiVoice onActivityResult gson error");
            }
        }
        if (requestCode == 10000) {
            // 跳转歌曲选择界面的onActivityResult
            if (resultCode != Activity.RESULT_OK) {
                FastLogger.error("call smartHome MusicSearchActivity onActivityResult error, resultCode:{}", resultCode);
                return;
            }
            List<UIListMetaInfo> widgetList = mBackFillUI.rootDlg.getUIMetaInfoList();
            for (UIListMetaInfo uiMetaInfo : widgetList) {
                // Each item with this id receives the search result, and the adapter is refreshed
                // once per match.
                if ("musicHostOrderSong".equals(uiMetaInfo.getId())) {
                    MusicHostService.getInstance()
                        .setSearchMusicParam(data, uiMetaInfo, this.mBackFillUI, mAddX);
                    mIRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public final void showDlg(UIDlg uiDlg, boolean isGoBack, boolean isAroundEdit) {
        // The song-order dialog is never shown. Instead, the host's musicHostInfo is passed to
        // MusicHostService to open the song search, and every other dialog goes to the base
        // implementation.
        if (MusicHostService.getInstance().isMusicHostOrderSongDlg(uiDlg)) {
            MusicHostService.getInstance().jumpSmartHomeSearchSong(this, ((ActionDialogHost)mAddX).musicHostInfo);
        } else {
            super.showDlg(uiDlg, isGoBack, isAroundEdit);
        }
    }

    // 保存数据到编排页面
    @Override
    public final void showDlgImpl(boolean needDone) {
        // Nothing is returned unless the user confirmed and the host reports changed data, but
        // finish() below runs in every case, so cancelling or leaving data unchanged simply closes
        // the screen.
        if (needDone && ((ActionDialogHost)mAddX).isDataChanged) {
            String module = GsonUtils.toJson(((ActionDialogHost)mAddX).moduleJson);
            if (isPreSelected) {
                ModuleLauncher.launch(this, module, AddModuleType.ADD_ACTION.getType(), "SmartHome");
            } else {
                Intent intent = new Intent();
                intent.putExtra("module", module);
                // "batch".equals also covers a null addMode, so any mode other than "batch", null
                // included, returns code 3001.
                if (!"batch".equals(((ActionDialogHost)mAddX).addMode)) {
                    setResult(3001, intent);
                } else {
                    setResult(3003, intent);
                }
            }
        }
        finish();
    }

    /**
     * The hint drives the Next button: an empty or null hint disables it. A non-empty hint enables
     * it and, only when the current dialog is a config dialog whose single top-level item is a
     * conflict group, marks this voice item as checked in that group.
     */
    public final void bindVoiceItem(String hint, JsonObject response, UIListMetaInfo uiMetaInfo) {
        UIPopupItemCallHiVoice uiPopupItemCallHiVoice = FindBugs.cast(uiMetaInfo);
        uiPopupItemCallHiVoice.setHint(hint);
        uiPopupItemCallHiVoice.setInputs(response.getAsJsonArray("input"));
        mIRecyclerView.getAdapter().notifyDataSetChanged();
        if (TextUtils.isEmpty(hint)) {
            mButtonNext.setEnabled(false);
        } else {
            mButtonNext.setEnabled(true);
            UIDlg uiDlg = mBackFillUI.currentDlg;
            if (uiDlg instanceof UIConfigDlg) {
                UIConfigDlg configDlg = FindBugs.cast(uiDlg);
                if (configDlg.getTopLevelItemCount() != 1) {
                    return;
                }
                UIDlgItem uiDlgItem = configDlg.getTopLevelItem(0);
                if (uiDlgItem instanceof UIConflictGroup) {
                    UIConflictGroup conflictGroup = FindBugs.cast(uiDlgItem);
                    conflictGroup.addCheckedItem(uiPopupItemCallHiVoice);
                }
            }
        }
    }
}
