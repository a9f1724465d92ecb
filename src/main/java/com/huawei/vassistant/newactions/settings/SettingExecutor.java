/*
 * Finishes a settings action once its result arrives: the inner callback's onResult passes the
 * response through the static applyResponse to finishSettingAction on the stored executor. That
 * method removes the adapter's callback, follows the response's jump intent and then updates the
 * voice context. The callback's executor and text fields are read without checks, so both must be
 * set before onResult runs.
 */
package com.huawei.vassistant.newactions.settings;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.commonservice.api.setting.ActionResponse;
import com.huawei.vassistant.commonservice.api.setting.SettingAdapter;
import com.huawei.vassistant.commonservice.api.setting.SettingService;
import com.huawei.vassistant.newactions.BaseActionExecutor;

public class SettingExecutor implements BaseActionExecutor {
    public class SettingCallBack implements SettingService.SettingCallback {
        public SettingExecutor executor;
        public String text;

        @Override
        public void onResult(ActionResponse response) {
            applyResponse(executor, text, response);
        }
    }

    public static void applyResponse(SettingExecutor executor, String text, ActionResponse response) {
        executor.finishSettingAction(text, response);
    }


    public final void finishSettingAction(String text, ActionResponse response) {
        // The callback is removed before the jump, and the voice context is updated last. The
        // response must be non-null because its getters are called directly.
        VoiceRouter.createService(SettingAdapter.class).removeCallBack();
        VoiceRouter.createService(SettingAdapter.class).jump(response.getJumpIntent());

        // A null UI payload passes a null card instead of being dereferenced; otherwise the card
        // is taken from that payload.
        updateVoiceContext(
                text,
                response.getErrorCode(),
                response.getDisplayText(),
                response.getUiPayload() == null ? null : response.getUiPayload().getCard()
        );
    }
}
