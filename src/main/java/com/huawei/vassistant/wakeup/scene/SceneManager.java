/*
 * Chooses an audio scene name and sends it to the audio system as a multicmd_scene parameter
 * through AudioManager.setParameters. A valid priority scene set by setPriorityScene wins.
 * Otherwise getDefaultScene picks the PC office scene when PC cast mode is on a Kirin platform,
 * the drive scene when drive mode is enabled, and the plain wake-up scene in all other cases.
 * applyScene sends nothing when the context is null or sound trigger is off, so the scene must be
 * applied again after such state changes.
 */
package com.huawei.vassistant.wakeup.scene;

import android.content.Context;
import android.media.AudioManager;

import com.huawei.vassistant.base.util.DeviceUtil;
import com.huawei.vassistant.wakeup.storage.SwitchManager;
import com.huawei.vassistant.wakeup.util.Logger;

import java.util.Arrays;
import java.util.List;

/**
 * 场景管理类，主要用于下发唤醒参数
 *
 */
public class SceneManager {
    private static final String TAG = "SceneManager";
    private static final String SCENE_PC = "pcoffice";
    private static final String SCENE_CAR = "drivemode";
    private static final String SCENE_WAKEUP = "wakeup";
    private static final String AUDIO_PARAM_FORMAT = "multicmd_scene=";
    /**
     * Only these three names are accepted as a priority scene; anything else, including the empty
     * initial value, falls back to the default scene.
     */
    private static final List<String> VALID_SCENES = Arrays.asList(SCENE_WAKEUP, SCENE_CAR, SCENE_PC);
    public String priorityScene = "";

    /**
     * 单例对象初始化
     *
     */
    public static class SingletonHolder {
        public static final SceneManager INSTANCE = new SceneManager();

        public static SceneManager getInstance() {
            return INSTANCE;
        }
    }

    public SceneManager() {
    }

    /**
     * 获取单例
     *
     * @return SceneManager
     */
    public static SceneManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public final String getDefaultScene() {
        // PC mode is checked before drive mode, so with both active the scene is pcoffice.
        if (SwitchManager.getInstance().isPcCastMode() && DeviceUtil.isKirinPlatform()) {
            return SCENE_PC;
        }
        if (SwitchManager.getInstance().isDriveModeEnabled()) {
            return SCENE_CAR;
        }
        return SCENE_WAKEUP;
    }

    /**
     * 返回当前场景
     *
     * @return String
     */
    public String getCurrentScene() {
        String scene = priorityScene;
        if (!VALID_SCENES.contains(scene)) {
            scene = getDefaultScene();
        }
        return scene;
    }

    /**
     * 设置优先场景
     * sceneName为空或不是有效场景时，使用默认场景
     *
     * @param context   上下文
     * @param sceneName 场景名
     */
    public void setPriorityScene(Context context, String sceneName) {
        Logger.info(TAG, "setPriorityScene: " + sceneName);
        // Stored as given even if invalid. getCurrentScene filters it on every call, so an invalid
        // name works like clearing the priority.
        priorityScene = sceneName;
        applyCurrentScene(context);
    }

    public final void applyScene(Context context, String scene) {
        if (context == null) {
            Logger.error(TAG, "null context");
            return;
        }
        if (!SwitchManager.getInstance().isSoundTriggerOn()) {
            Logger.error(TAG, "wakeup is disabled");
            return;
        }
        // For example, the drive scene gives the string multicmd_scene=drivemode.
        String param = AUDIO_PARAM_FORMAT + scene;
        Logger.info(TAG, "setScene: " + param);
        Object obj = context.getSystemService(Context.AUDIO_SERVICE);
        if (obj instanceof AudioManager) {
            AudioManager audioManager = (AudioManager) obj;
            audioManager.setParameters(param);
        }
    }

    /**
     * 通知音频模块当前最优先场景
     *
     * @param context 上下文
     */
    public void applyCurrentScene(Context context) {
        applyScene(context, getCurrentScene());
    }
}
