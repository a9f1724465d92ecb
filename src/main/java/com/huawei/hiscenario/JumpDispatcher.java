package com.huawei.hiscenario;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.message.dto.JumperInfo;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.create.SceneCreateActivity;
import com.huawei.hiscenario.deeplink.DeepLink4Vassistant;
import com.huawei.hiscenario.deeplink.DeepLinkActivity;
import com.huawei.hiscenario.features.executelog.activity.ExecuteLogListActivity;
import com.huawei.hiscenario.util.FragmentHelper;
import com.huawei.hiscenario.util.IntentJumpUtil;
import com.huawei.hiscenario.util.SafeIntentUtils;

/**
 * Jumps of the host into the module's pages. A jump type (1001 add a scene with a device, 1004 deep
 * link, 1005 execution log, 1006 edit a scene, 1007/1010/1011 the device's scenes, 1008/1009 horn alarm
 * devices) travels with its params in a bundle to the handler, which opens the page.
 */
public final class JumpDispatcher {
    public final JumpHandler jumpHandler = new JumpHandler();

    private JumpDispatcher() {
    }

    public static final class Holder {
        public static final JumpDispatcher INSTANCE = new JumpDispatcher();

        private Holder() {
        }
    }

    public interface JumpMessage {
    }

    public void jump(Context context, int type, JumperInfo<?> info) {
        if (context == null || info == null) {
            FastLogger.error("jump type {} without context or info", type);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("intent_type", type);
        bundle.putString("jumpSource", info.getJumpSource() == null ? "" : info.getJumpSource().name());
        Object params = info.getJumpParams();
        bundle.putString("jumpParams", params instanceof String ? (String) params : GsonUtils.toJson(params));
        jumpHandler.handle(context, new BundleJumpMessage(bundle));
    }

    public static final class JumpHandler {
        public void handle(Context context, JumpMessage message) {
            if (message instanceof UriJumpMessage) {
                Intent intent = new Intent(context, DeepLink4Vassistant.class);
                intent.setData(((UriJumpMessage) message).uri);
                start(context, intent);
                return;
            }
            if (!(message instanceof BundleJumpMessage) || ((BundleJumpMessage) message).bundle == null) {
                return;
            }
            Bundle bundle = ((BundleJumpMessage) message).bundle;
            int type = bundle.getInt("intent_type");
            FastLogger.info("jump type {}", type);
            switch (type) {
                case 1004:
                    start(context, new Intent(context, DeepLinkActivity.class).putExtras(bundle));
                    break;
                case 1005:
                    start(context, new Intent(context, ExecuteLogListActivity.class).putExtras(bundle));
                    break;
                case 1006:
                    editScene(context, bundle.getString("jumpParams"));
                    break;
                default:
                    Intent intent = new Intent(context, SceneCreateActivity.class).putExtras(bundle);
                    intent.putExtra("deviceInfo", bundle.getString("jumpParams"));
                    IntentJumpUtil.jumpForResult(context, "SmartHome", intent, 100, false);
                    break;
            }
        }

        private static void editScene(Context context, String scenarioId) {
            // the scene json is loaded off the main thread, as HiScenario.modifySceneWithDeviceInfo does
            AsyncTask.execute(() -> {
                String sceneJson = TextUtils.isEmpty(scenarioId) ? "" : FragmentHelper.getSceneJsonString(scenarioId);
                if (TextUtils.isEmpty(sceneJson)) {
                    FastLogger.error("editScene, no scene json");
                    return;
                }
                Intent intent = new Intent(context, SceneCreateActivity.class);
                intent.putExtra("sceneJson", sceneJson);
                IntentJumpUtil.jumpForResult(context, "", intent, 100, false);
            });
        }

        private static void start(Context context, Intent intent) {
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            SafeIntentUtils.safeStartActivity(context, intent);
        }
    }
}
