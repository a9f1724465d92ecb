package com.huawei.hiscenario;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.DataStore;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.ui.fragment.discovery.DiscoverySceneDetailActivity;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;

/**
 * Opens a shared (UGC) scene from the discovery page: from its cached JSON, or after fetching it
 * from the cloud by its owner and post id.
 */
public final class CardActionHelper {
    /**
     * The message the handler gets with the fetched scene JSON in obj; the discovery page's
     * CardHandler opens the detail page for it.
     */
    public static final int MSG_SCENE_LOADED = 5;

    private static final int REQUEST_CODE_DETAIL = 1101;

    private CardActionHelper() {
    }

    /**
     * Opens the detail page for a scene JSON.
     *
     * @param sceneJsonString the scene, as JSON
     * @param position the card position, kept as an extra
     * @param activity the page that starts the detail page; nothing happens when it is null
     */
    public static void openScene(String sceneJsonString, int position, Activity activity) {
        if (activity == null || TextUtils.isEmpty(sceneJsonString)) {
            FastLogger.error("openScene: no activity or no scene");
            return;
        }
        Intent intent = new Intent(AppContext.getContext(), DiscoverySceneDetailActivity.class);
        intent.putExtra("sceneJsonString", sceneJsonString);
        intent.putExtra("sceneAuthorType", "authorItem");
        intent.putExtra("cardPosition", position);
        intent.putExtra("from", "fromDiscovery");
        SafeIntentUtils.safeStartActivityForResult(activity, intent, REQUEST_CODE_DETAIL);
    }

    /**
     * Fetches a shared scene and sends its JSON to the handler as MSG_SCENE_LOADED (arg1 is the
     * position). The JSON is also cached under the post id, so the next click opens it directly.
     *
     * @param position the card position, sent back in arg1
     * @param ownerUid the user who shared the scene
     * @param postId the post id of the scene
     * @param handler where the answer goes
     * @param fragment the page asking; the answer is dropped once it is detached
     */
    public static void fetchScene(int position, String ownerUid, String postId, Handler handler, Fragment fragment) {
        if (TextUtils.isEmpty(ownerUid) || TextUtils.isEmpty(postId) || handler == null) {
            FastLogger.error("fetchScene: missing owner, post id or handler");
            return;
        }
        NetworkService.proxy().queryPostCardData(ownerUid, postId).enqueue(new ResultCallback<ScenarioDetail>() {
            @Override
            public void onResponse(Response<ScenarioDetail> response) {
                if (fragment != null && !fragment.isAdded()) {
                    return;
                }
                if (!response.isOK() || response.getBody() == null) {
                    FastLogger.error("fetchScene failed, code={}", response.getCode());
                    return;
                }
                String json = GsonUtils.toJson(response.getBody());
                DataStore.getInstance().putString(postId, json);
                Message message = Message.obtain(handler, MSG_SCENE_LOADED, position, 0, json);
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Throwable throwable) {
                FastLogger.error("fetchScene failed: {}", throwable.getMessage());
            }
        });
    }
}
