/*
 * Runs the music-light flow: a trial dialog that asks the server for a rhythm configuration for
 * the chosen lights, a query that opens the music-light screen with the server's light and mode
 * JSON, and a play-music-and-light scenario action handed to FGCUtils. The trial path first takes
 * and releases audio focus. It then reads and writes one stored flag in the
 * hiscenario_musiclight_data preferences to decide whether the dialog appears. Server calls are
 * enqueued, and their callbacks update views or a Handler.
 */
package com.huawei.hiscenario;

import android.app.Dialog;
import com.huawei.hiscenario.util.FGCUtils;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.common.storage.PLSharedPreferences;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.features.musiclight.MusicLightActivity;
import com.huawei.wisescenario.musiclight.bean.ModeInfo;
import com.huawei.wisescenario.musiclight.http.MusicLightService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The music light helper.
 *
 */
public class MusicLightHelper {
    public static final Logger LOGGER = LoggerFactory.getLogger(MusicLightHelper.class);

    /**
     * Shows the trial dialog, or skips it when an earlier confirm saved the flag as true and sends
     * the rhythm request at once; both paths build the same request, so a change to its body must
     * be made in both places.
     */
    public static void showTryDialog(Context context, final ModeInfo modeInfo, final MusicLightView musicLightView,
        final Handler handler) {
        probeAudioFocus(context);
        View tryView = View.inflate(context, R.layout.hiscenario_scene_create_dialog_try, null);
        HwCheckBox checkBox = tryView.findViewById(R.id.check_try);
        // The AtomicBoolean is a mutable holder the lambdas can capture; it starts from the stored
        // flag, which is false when never saved.
        final AtomicBoolean atomicAllow = new AtomicBoolean(
            new PLSharedPreferences(context, "hiscenario_musiclight_data").getBoolean(
                "isAllowNextForActionTry", false));
        // Each click copies the box's new state, so confirm saves whatever the box shows last.
        checkBox.setOnClickListener(v -> atomicAllow.set(checkBox.isChecked()));

        HwTextView textView = tryView.findViewById(R.id.tv_sub_title);
        textView.setText(context.getString(R.string.hiscenario_musiclight_try_detail));

        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(context);
        builder.title = context.getString(R.string.hiscenario_create_item_action_pop_try);
        String cancelText = context.getString(R.string.hiscenario_cancel);
        // Cancel clears the trial state on both the mode and the view and sends no server request.
        DialogInterface.OnClickListener cancelListener = (dialog1, id) -> {
            modeInfo.setTrying(false);
            musicLightView.setApplied(false);
            // notify the handler that the trial was cancelled
            handler.sendEmptyMessage(3613);
            dialog1.dismiss();
        };
        builder.negativeText = cancelText;
        builder.negativeListener = cancelListener;
        String confirmText = context.getString(R.string.hiscenario_confirm);
        // Confirm saves the checkbox choice before anything else, so a ticked box makes the next
        // call skip the dialog; the view's mode name is passed as the music id.
        DialogInterface.OnClickListener confirmListener = (dialog12, id) -> {
            boolean isAllowNextForActionTry = atomicAllow.get();
            new PLSharedPreferences(context, "hiscenario_musiclight_data").putBoolean(
                "isAllowNextForActionTry", isAllowNextForActionTry);

            dialog12.dismiss();

            List<String> ids = musicLightView.getDeviceIds();
            String musicId = musicLightView.getModeName();
            JsonObject jsonObject = MusicLightSceneHelper.buildLightModeJson(modeInfo, ids, musicId);
            MusicLightService.proxy()
                .generateRhythmConf(jsonObject)
                .enqueue(new RhythmConfigCallback(ids, musicId, handler));
        };
        builder.positiveText = confirmText;
        builder.positiveListener = confirmListener;
        builder.contentView = tryView;
        final Dialog dialog = builder.create();

        if (!atomicAllow.get()) {
            // Set before the dialog is shown from the box's state, so confirming without clicking
            // the checkbox saves that state.
            atomicAllow.set(checkBox.isChecked());
            dialog.show();
        } else {
            List<String> ids = musicLightView.getDeviceIds();
            String musicId = musicLightView.getModeName();
            JsonObject jsonObject = MusicLightSceneHelper.buildLightModeJson(modeInfo, ids, musicId);
            MusicLightService.proxy().generateRhythmConf(jsonObject).enqueue(new RhythmConfigCallback(
                ids, musicId, handler));
        }
    }

    /**
     * Requests full audio focus for music and, when granted, abandons it at once, so the current
     * focus holders get a focus-loss notice while this app keeps no focus; a refused request
     * abandons nothing.
     */
    public static void probeAudioFocus(Context context) {
        Object obj = context.getSystemService(Context.AUDIO_SERVICE);
        FindBugs.cast(obj);
        AudioManager audioManager = (AudioManager) obj;

        AudioFocusListener focusListener = new AudioFocusListener();
        int ret = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN);
        if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    /**
     * Looks up the user's light and mode settings for a card, using ids read from the dialog
     * parameters, and on success starts MusicLightActivity for a result.
     */
    public static void queryLightModeAndLaunch(String cardId, String from,
        final DialogParams dialogParams, final Fragment fragment) {
        String lightId = LightCommands.getBubbleTypeName(dialogParams);
        String musicId = MusicLightCommands.getMusicId(dialogParams);

        // Callbacks touch views through runOnUiThread so that work runs on the main thread;
        // requireActivity throws if the fragment is detached when the reply arrives.
        MusicLightService.proxy().queryLightAndMode(cardId, lightId, musicId).enqueue(
            new ResultCallback<String>() {
                @Override
                public void onResponse(Response<String> response) {
                    if (response.isOK()) {
                        LOGGER.info("QueryUserLightMode success.");
                        String body = response.getBody();
                        Intent intent = new Intent(fragment.getActivity(), MusicLightActivity.class);
                        intent.putExtra("lightModeJson", body);
                        intent.putExtra("dialogParamsJson", GsonUtils.toJson(dialogParams));
                        intent.putExtra("cardId", cardId);
                        intent.putExtra("from", from);
                        // Request code 205 is the code the fragment gets back with this activity's
                        // result.
                        SafeIntentUtils.safeStartActivityForResult(fragment, intent, 205);
                        // Success removes the progress bar with GONE, while both error paths use
                        // INVISIBLE, which keeps its layout space.
                        fragment.requireActivity()
                            .runOnUiThread(() -> fragment.getView().findViewById(R.id.progress_bar).setVisibility(View.GONE));
                    } else {
                        // A non-OK reply shows the network-not-ready message; a thrown failure
                        // shows the no-network message instead.
                        LOGGER.error(ResponseLogger.newBuilder("QueryUserLightMode not OK, responseCode = ").append(response.getCode()).toString());
                        fragment.requireActivity().runOnUiThread(() -> {
                            fragment.getContext();
                            ToastHelper.showToast(fragment.getString(R.string.hiscenario_network_not_ready));
                            fragment.getView().findViewById(R.id.progress_bar).setVisibility(View.INVISIBLE);
                        });
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    LOGGER.error("QueryUserLightMode error");
                    fragment.requireActivity().runOnUiThread(() -> {
                        fragment.getContext();
                        ToastHelper.showToast(fragment.getString(R.string.hiscenario_network_no));
                        fragment.getView().findViewById(R.id.progress_bar).setVisibility(View.INVISIBLE);
                    });
                }
            });
    }

    /**
     * Builds one action and sends it as a JSON list of one element. For ids [a, b], music id m and
     * address r, the input is {targetEntity:{lightDeviceId:[a,b]}, commandParams:{song:{musicId:m,
     * rhythmAddr:r}}}.
     */
    public static void playMusicAndLight(String rhythmAddr, List<String> deviceIds, String musicId) {
        JsonObject action = new JsonObject();
        JsonObject targetEntity = new JsonObject();
        // The TypeToken gives Gson the generic list type, so the ids serialize as a JSON array of
        // strings.
        targetEntity.add("lightDeviceId",
            GsonUtils.toJsonTree(deviceIds, new TypeToken<List<String>>() { }.getType()).getAsJsonArray());
        action.add("targetEntity", targetEntity);
        JsonObject song = new JsonObject();
        song.addProperty("musicId", musicId);
        song.addProperty("rhythmAddr", rhythmAddr);
        JsonObject commandParams = new JsonObject();
        commandParams.add("song", song);
        action.add("commandParams", commandParams);
        List<JsonObject> input = new ArrayList<>();
        input.add(action);
        // A new random UUID becomes the action id on each call.
        ScenarioAction scenarioAction = ScenarioAction.builder()
            .actionId(UUID.randomUUID().toString())
            .actionType("actions.huawei.device.playMusicAndLight")
            .enabled(true)
            .input(input)
            .build();
        List<ScenarioAction> scenarioActionList = new ArrayList<>();
        scenarioActionList.add(scenarioAction);

        String strScenario = GsonUtils.toJson(scenarioActionList);

        FGCUtils.INSTANCE.executeAction(strScenario);
    }

    /**
     * Its body is empty; requestAudioFocus needs a listener, and every focus change it receives is
     * ignored.
     */
    public static class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    }
}
