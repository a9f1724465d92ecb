/*
 * Reads and writes the play-music-and-light action of a scenario as Gson JSON, and sends light
 * mode changes to MusicLightService. Every getter walks the first element of an action's input
 * list: lightModeConf for the mode id, targetEntity for device ids, and commandParams.song for the
 * music, album and rhythm ids. toLightMusicParams joins these into request parameters, and
 * fillRhythmAddr writes back the field getResourceId reads. The asynchronous methods enqueue a
 * request and report either through Handler message codes or by updating a MusicLightActivity's
 * mode lists, moving view changes onto its UI thread.
 */
package com.huawei.hiscenario;

import com.huawei.hiscenario.common.jdk8.StreamX;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.features.musiclight.MusicLightActivity;
import com.huawei.wisescenario.musiclight.bean.ModeInfo;
import com.huawei.wisescenario.musiclight.http.MusicLightService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MusicLightSceneHelper {
    public static final Logger LOGGER = LoggerFactory.getLogger(MusicLightSceneHelper.class);

    /**
     * Returns FindBugs.nullRef() unless the action has a light mode id, a music id and a device id
     * array. For example, an input whose lightModeConf.lightModeId is "m1", song.musicId is "s1"
     * and targetEntity.lightDeviceId is ["d1"], with mid "sc", yields lightModeId "m1", musicId
     * "s1", deviceIds ["d1"] and scenarioId "sc". It adds resourceId and albumId only when song
     * holds them.
     */
    public static JsonObject toLightMusicParams(final ScenarioAction act, final String mid) {
        final String modeId = getLightModeId(act);
        final String musicId = getMusicId(act);
        final JsonArray devIds = getDeviceIds(act);
        if (modeId == null || musicId == null || devIds == null) {
            return (JsonObject) FindBugs.nullRef();
        }
        final JsonObject params = new JsonObject();
        ValueChain.of(modeId).ifPresent(v -> params.addProperty("lightModeId", v));
        ValueChain.of(musicId).ifPresent(v -> params.addProperty("musicId", v));
        ValueChain.of(devIds).ifPresent(v -> params.add("deviceIds", v));
        ValueChain.of(mid).ifPresent(v -> params.addProperty("scenarioId", v));
        getResourceId(act).ifPresent(v -> params.addProperty("resourceId", v));
        getAlbumId(act).ifPresent(v -> params.addProperty("albumId", v));

        return params;
    }

    /**
     * 构造更新音乐与灯效接口使用的参数格式
     *
     * @param m      灯效
     * @param devIds 部署卡片的设备id
     * @param mId    音乐id
     * @return 参数格式
     */
    public static JsonObject buildLightModeJson(final ModeInfo m, final List<String> devIds, final String mId) {
        // The TypeToken keeps the List<String> element type for Gson, so the device ids become a
        // JSON string array. The whole ModeInfo is serialized under lightModeData, next to what
        // ResponseLogger.toJsonObject built from the musicId key and mId.
        final JsonObject lj = ResponseLogger.toJsonObject("musicId", mId);
        lj.add("deviceIds", GsonUtils.toJsonTree(devIds, new TypeToken<List<String>>() {
        }.getType()).getAsJsonArray());
        lj.add("lightModeData", GsonUtils.toJsonTree(m).getAsJsonObject());
        return lj;
    }

    public static ValueChain<String> getAlbumId(final ScenarioAction act) {
        // Returns the chain rather than a string, so toLightMusicParams can add albumId only when
        // it is present. The path is input[0].commandParams.song.albumId. Gson's getAsJsonObject
        // gives null for a missing member and throws ClassCastException when the member holds
        // another JSON type.
        return ValueChain.of(act)
                .map(ScenarioAction::getInput)
                .map(list -> CollectionUtils.isEmpty(list) ? (JsonObject) FindBugs.nullRef() : list.get(0))
                .map(card -> card.getAsJsonObject("commandParams"))
                .map(p -> p.getAsJsonObject("song"))
                .map(p -> p.getAsJsonPrimitive("albumId"))
                .map(JsonPrimitive::getAsString);
    }

    public static ValueChain<String> getResourceId(final ScenarioAction act) {
        // Follows the same path as getAlbumId but ends at rhythmAddr, the member fillRhythmAddr
        // writes; it is exposed under the resourceId request key.
        return ValueChain.of(act)
                .map(ScenarioAction::getInput)
                .map(list -> CollectionUtils.isEmpty(list) ? (JsonObject) FindBugs.nullRef() : list.get(0))
                .map(card -> card.getAsJsonObject("commandParams"))
                .map(p -> p.getAsJsonObject("song"))
                .map(p -> p.getAsJsonPrimitive("rhythmAddr"))
                .map(JsonPrimitive::getAsString);
    }

    public static String getLightModeId(final ScenarioAction act) {
        // Reads input[0].lightModeConf.lightModeId; orElse(null) gives the null that
        // toLightMusicParams tests for.
        return ValueChain.of(act)
                .map(ScenarioAction::getInput)
                .map(list -> CollectionUtils.isEmpty(list) ? (JsonObject) FindBugs.nullRef() : list.get(0))
                .map(card -> card.getAsJsonObject("lightModeConf"))
                .map(conf -> conf.getAsJsonPrimitive("lightModeId"))
                .map(JsonPrimitive::getAsString).orElse(null);
    }

    public static JsonArray getDeviceIds(final ScenarioAction act) {
        // Reads the lightDeviceId array from input[0].targetEntity; a null result from orElse
        // makes toLightMusicParams treat the action as incomplete.
        return ValueChain.of(act)
                .map(ScenarioAction::getInput)
                .map(list -> CollectionUtils.isEmpty(list) ? (JsonObject) FindBugs.nullRef() : list.get(0))
                .map(card -> card.getAsJsonObject("targetEntity"))
                .map(conf -> conf.getAsJsonArray("lightDeviceId")).orElse(null);
    }

    public static String getMusicId(final ScenarioAction act) {
        // Reads input[0].commandParams.song.musicId, the sibling of albumId and rhythmAddr under
        // song.
        return ValueChain.of(act)
                .map(ScenarioAction::getInput)
                .map(list -> CollectionUtils.isEmpty(list) ? (JsonObject) FindBugs.nullRef() : list.get(0))
                .map(card -> card.getAsJsonObject("commandParams"))
                .map(entity -> entity.getAsJsonObject("song"))
                .map(conf -> conf.getAsJsonPrimitive("musicId"))
                .map(JsonPrimitive::getAsString).orElse(null);
    }

    public static ScenarioAction findPlayMusicAction(final ScenarioDetail d) {
        // Scans the flow's ScenarioInfo entries in order and returns the first action of type
        // actions.huawei.device.playMusicAndLight, so with two such actions only the earlier one
        // is found. Infos with empty action lists are skipped, and Objects.equals accepts a null
        // action type. With an empty flow or no match, the lambda gives FindBugs.nullRef() and the
        // chain ends in orElse(null).
        return ValueChain.of(d)
                .map(ScenarioDetail::getFlow)
                .map(flow -> {
                    if (CollectionUtils.isEmpty(flow)) {
                        return (ScenarioAction) FindBugs.nullRef();
                    }
                    for (ScenarioInfo info : flow) {
                        List<ScenarioAction> actions = info.getActions();
                        if (CollectionUtils.isEmpty(actions)) {
                            continue;
                        }
                        for (ScenarioAction action : actions) {
                            if (Objects.equals(action.getActionType(), "actions.huawei.device.playMusicAndLight")) {
                                return action;
                            }
                        }
                    }
                    return (ScenarioAction) FindBugs.nullRef();
                })
                .orElse(null);
    }

    /**
     * Creates whatever is missing along input[0].commandParams.song, changing the action in place,
     * then stores resObj's resourceId string there as rhythmAddr. Only the first input is touched,
     * matching the getters' list.get(0). resObj must hold resourceId: JsonObject.get returns null
     * for a missing member, and getAsString then throws NullPointerException.
     */
    public static void fillRhythmAddr(final ScenarioAction action, final JsonObject resObj) {
        List<JsonObject> inputs = action.getInput();
        if (inputs == null) {
            inputs = new ArrayList<>();
            action.setInput(inputs);
        }
        if (inputs.size() == 0) {
            inputs.add(new JsonObject());
        }
        JsonObject input = inputs.get(0);
        JsonObject commandParams = input.getAsJsonObject("commandParams");
        if (commandParams == null) {
            commandParams = new JsonObject();
            input.add("commandParams", commandParams);
        }
        JsonObject song = commandParams.getAsJsonObject("song");
        if (song == null) {
            song = new JsonObject();
            commandParams.add("song", song);
        }
        song.addProperty("rhythmAddr", resObj.get("resourceId").getAsString());
    }

    /**
     * 修改灯效
     *
     * @param mode       灯效
     * @param scenarioId 场景id
     * @param handler    消息处理器
     */
    public static void modifyLightModeAsync(final ModeInfo mode, final String scenarioId, final Handler handler) {
        // Reports through the handler only. It sends what 1 on an OK response, and what 4998 on a
        // non-OK response or a transport failure, the same code addLightModeAsync sends on
        // failure. The Handler delivers each message on its own Looper thread.
        MusicLightService.proxy().modifyLightMode(scenarioId, mode).enqueue(new ResultCallback<Void>() {
            @Override
            public void onFailure(final Throwable e) {
                LOGGER.error("ModifyLightMode failed");
                handler.sendEmptyMessage(4998);
            }

            @Override
            public void onResponse(final Response<Void> response) {
                if (response.isOK()) {
                    LOGGER.debug("ModifyLightMode succeeded");
                    handler.sendEmptyMessage(1);
                } else {
                    LOGGER.error("ModifyLightMode failed, code={}, message={}",
                            response.getCode(), response.getMessage());
                    handler.sendEmptyMessage(4998);
                }
            }
        });
    }

    /**
     * 重命名灯效
     *
     * @param mInfo         灯效
     * @param destModeName  修改后的名字
     * @param scenarioId    场景id
     * @param musicActivity 音乐灯效页面
     */
    public static void renameLightMode(final ModeInfo mInfo, final String destModeName, final String scenarioId,
            final MusicLightActivity musicActivity) {
        // Builds a separate ModeInfo that carries the new name with mInfo's id, whole info and
        // unit infos, so mInfo keeps its old name unless the server accepts. The applied flag is
        // not set on this object.
        ModeInfo cloneInfo = ModeInfo.builder()
                .id(mInfo.getId())
                .name(destModeName)
                .wholeInfo(mInfo.getWholeInfo())
                .unitInfos(mInfo.getUnitInfos())
                .build();
        MusicLightService.proxy().modifyLightMode(scenarioId, cloneInfo).enqueue(new ResultCallback<Void>() {
            @Override
            public void onFailure(final Throwable e) {
                // A transport failure is only logged; the page shows no toast and keeps the old
                // name.
                LOGGER.error("Inquiry UI store failed.");
            }

            @Override
            public void onResponse(final Response<Void> response) {
                if (response.isOK()) {
                    // When the renamed mode is applied, the dialog params' input JSON gets a fresh
                    // random UUID as trail, so that input differs after every successful rename.
                    if (mInfo.isApplied()) {
                        DialogParams params = musicActivity.dialogParams;
                        LightCommands.ensureInputList(params);
                        LightCommands.getInputJson(params).addProperty("trail", UUID.randomUUID().toString());
                    }
                    // Every entry in the fragment's mode list with the same id is renamed here, on
                    // the callback thread, while the selected mode and the title change on the UI
                    // thread below.
                    StreamX.stream(musicActivity.modelDetailFragment.modeInfos).filter(mode -> Objects.equals(mode.getId(), mInfo.getId())).forEach(mode -> mode.setName(destModeName));
                    musicActivity.runOnUiThread(() -> {
                        musicActivity.modelDetailFragment.selectedMode.setName(destModeName);
                        musicActivity.titleTextView.setText(destModeName);
                    });
                } else {
                    LOGGER.error(ResponseLogger.startMessage("RenameLightMode not OK, responseCode = ")
                            .append(response.getCode()).toString());
                    musicActivity.runOnUiThread(() -> ToastHelper.showToast(musicActivity.getString(R.string.hiscenario_retry_message)));
                }
            }
        });
    }

    /**
     * 新增灯效
     *
     * @param scenarioId 场景id
     * @param mode       灯效
     * @param handler    消息处理器
     */
    public static void addLightModeAsync(final String scenarioId, final ModeInfo mode, final Handler handler) {
        // On OK, sends message 2 with the new lightDataId as obj. An empty id sends nothing. A
        // non-OK response or a transport failure sends 4998. The body must
        // contain lightDataId.
        MusicLightService.proxy().addLightMode(scenarioId, mode).enqueue(new ResultCallback<JsonObject>() {
            @Override
            public void onFailure(final Throwable e) {
                LOGGER.error("AddLightMode failed");
                handler.sendEmptyMessage(4998);
            }

            @Override
            public void onResponse(final Response<JsonObject> response) {
                if (response.isOK()) {
                    LOGGER.debug("AddLightMode succeeded");
                    final Message msg = handler.obtainMessage();
                    msg.what = 2;
                    final String lightDataId = response.getBody().get("lightDataId").getAsString();
                    if (TextUtils.isEmpty(lightDataId)) {
                        return;
                    }
                    msg.obj = lightDataId;
                    handler.sendMessage(msg);
                } else {
                    LOGGER.error("AddLightMode failed, code={}, message={}",
                            response.getCode(), response.getMessage());
                    handler.sendEmptyMessage(4998);
                }
            }
        });
    }

    /**
     * 删除灯效
     *
     * @param scenarioId    场景id
     * @param mInfo         灯效
     * @param musicActivity 音乐灯效页面
     */
    public static void deleteLightMode2(final String scenarioId, final ModeInfo mInfo, final MusicLightActivity musicActivity) {
        // Deletes on the server by mInfo's id. Only after an OK response is the mode removed from
        // the fragment's mode list. If the mode was applied, the lightModeConf member, the same
        // key getLightModeId reads, is then removed from the dialog params' input JSON.
        MusicLightService.proxy().deleteLightMode(scenarioId, mInfo.getId()).enqueue(new ResultCallback<Void>() {
            @Override
            public void onFailure(final Throwable e) {
                // A transport failure is only logged; the page stays open and shows no toast.
                LOGGER.error("Inquiry UI store failed.");
            }

            @Override
            public void onResponse(final Response<Void> response) {
                if (response.isOK()) {
                    LOGGER.info("DeleteLightMode success.");
                    LightCommands.removeModeById(mInfo.getId(), musicActivity.modelDetailFragment.modeInfos);
                    if (mInfo.isApplied()) {
                        LightCommands.getInputJson(musicActivity.dialogParams).remove("lightModeConf");
                    }
                    musicActivity.runOnUiThread(() -> {
                        // hasChanges is set to false before onBackPressed, so the back handling
                        // that follows sees no pending changes.
                        musicActivity.hasChanges = false;
                        musicActivity.onBackPressed();
                    });
                } else {
                    LOGGER.error(ResponseLogger.startMessage("DeleteLightMode not OK, responseCode = ")
                            .append(response.getCode()).toString());
                    musicActivity.runOnUiThread(() -> ToastHelper.showToast(musicActivity.getString(R.string.hiscenario_retry_message)));
                }
            }
        });
    }

    /**
     * 复制灯效
     *
     * @param scenarioId    场景id
     * @param name          灯效名称
     * @param info          灯效
     * @param musicActivity 音乐灯效页面
     */
    public static void copyLightMode(final String scenarioId, final String name,
            final ModeInfo info, final MusicLightActivity musicActivity) {
        // The clone is sent with no id, the given name and applied set to false, through the same
        // addLightMode call that addLightModeAsync uses. The new id comes back as lightDataId,
        // which an OK body must contain.
        ModeInfo copy = info.myClone();
        copy.setId(null);
        copy.setName(name);
        copy.setApplied(false);
        MusicLightService.proxy().addLightMode(scenarioId, copy).enqueue(new ResultCallback<JsonObject>() {
            @Override
            public void onFailure(final Throwable e) {
                LOGGER.error("Inquiry UI store failed.");
            }

            @Override
            public void onResponse(final Response<JsonObject> response) {
                if (response.isOK()) {
                    LOGGER.info("CopyLightMode success.");
                    String modeId = response.getBody().get("lightDataId").getAsString();
                    // The server's id is set on the copy before the copy enters either list, so
                    // sorting and later removal by id see the real id.
                    copy.setId(modeId);
                    // The shared mode list gets the copy and is re-sorted on the callback thread.
                    // The page then shows the copy: detail, mode list and title, on the UI thread.
                    musicActivity.modelDetailFragment.modeInfos.add(copy);
                    LightCommands.sortModes(musicActivity.modelDetailFragment.modeInfos);
                    musicActivity.runOnUiThread(() -> {
                        musicActivity.modelDetailFragment.selectedMode = copy;
                        musicActivity.modeListFragment.adapter.getData().add(copy);
                        LightCommands.sortModes(musicActivity.modeListFragment.adapter.getData());
                        musicActivity.modeListFragment.adapter.notifyDataSetChanged();
                        musicActivity.titleTextView.setText(name);
                    });

                } else {
                    LOGGER.error(ResponseLogger.startMessage("CopyLightMode not OK, responseCode = ")
                            .append(response.getCode()).toString());
                    musicActivity.runOnUiThread(() -> ToastHelper.showToast(musicActivity.getString(R.string.hiscenario_retry_message)));
                }
            }
        });
    }

}
