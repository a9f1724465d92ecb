package com.huawei.hiscenario;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.util.ToastHelper;

import java.util.function.Consumer;

/**
 * Hands a scene added from a discovery page to "my scenes", once the user is signed in.
 */
public final class ScenarioAddHelper {
    private ScenarioAddHelper() {
    }

    /**
     * Runs onAdded with the brief when the account is signed in; otherwise asks the user to sign in
     * first and does nothing else.
     *
     * @param activity the detail page
     * @param intent the intent that opened the page
     * @param brief the scene that was added
     * @param onAdded what the page does next, usually opening "my scenes"
     */
    public static void addScenario(Activity activity, Intent intent, ScenarioBrief brief, Consumer<ScenarioBrief> onAdded) {
        if (activity == null || activity.isFinishing() || brief == null || onAdded == null) {
            FastLogger.error("addScenario: page gone or no scene");
            return;
        }
        if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
            ToastHelper.showToastOffset(R.string.hiscenario_not_login_toast);
            return;
        }
        onAdded.accept(brief);
    }
}
