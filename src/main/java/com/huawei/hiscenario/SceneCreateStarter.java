package com.huawei.hiscenario;

import android.content.Context;
import android.content.Intent;

import com.huawei.hiscenario.create.SceneCreateActivity;
import com.huawei.hiscenario.util.IntentJumpUtil;

/**
 * Opens the scene creator with one module already chosen: preSelectResult is the module as JSON,
 * preSelectType its kind (see AddModuleType), from the entry reported for the jump.
 */
public final class SceneCreateStarter {
    private SceneCreateStarter() {
    }

    public static boolean start(Context context, String preSelectResult, int preSelectType, String from) {
        Intent intent = new Intent(context, SceneCreateActivity.class);
        intent.putExtra("isPreSelected", true);
        intent.putExtra("preSelectResult", preSelectResult);
        intent.putExtra("preSelectType", preSelectType);
        return IntentJumpUtil.jumpForResult(context, from, intent, 100, false);
    }
}
