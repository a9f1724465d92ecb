package com.huawei.hiscenario.va.util;

import android.content.Context;
import android.content.Intent;

import com.huawei.hiscenario.mine.HiscenarioMainActivity;
import com.huawei.hiscenario.util.SafeIntentUtils;

/**
 * va page jump helper
 *
 */
public class VaPageJumperHelper {
    /**
     * jump to my scene fragment
     *
     * @param context activity context
     */
    public void jump2MineFragment(Context context) {
        // No extra is set, so HiscenarioMainActivity starts without the discovery scroll flag.
        Intent intent = new Intent(context, HiscenarioMainActivity.class);
        SafeIntentUtils.safeStartActivityWithAnim(context, intent);
    }

    /**
     * jump to my scene discovery fragment
     *
     * @param context activity context
     */
    public void jump2Discovery(Context context) {
        Intent intent = new Intent(context, HiscenarioMainActivity.class);
        // Setting "scrollToDiscovery" to true is the only difference from jump2MineFragment.
        intent.putExtra("scrollToDiscovery", true);
        SafeIntentUtils.safeStartActivityWithAnim(context, intent);
    }
}
