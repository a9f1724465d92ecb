package com.huawei.hiscenario;

import android.os.Message;

import com.huawei.wisescenario.fullhouse.view.AiSceneDetailActivity;

import java.lang.ref.WeakReference;

/**
 * Whole-home events for the scene detail page: they go to the page's handler, which refreshes the
 * scene (203), the title mask (204) or leaves the page (1). Dropped once the page is gone.
 */
public class AiSceneEventListener implements AiHomeListenerRegistry.Listener {
    private final WeakReference<AiSceneDetailActivity> activityRef;

    public AiSceneEventListener(AiSceneDetailActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onEvent(Message event) {
        AiSceneDetailActivity activity = activityRef.get();
        if (activity == null || activity.handler == null) {
            return;
        }
        Message message = Message.obtain(event);
        activity.handler.sendMessage(message);
    }
}
