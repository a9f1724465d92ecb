// Stand-in for the HarmonyOS ability bridge AbilityProxy (start, query and connect HarmonyOS
// abilities from Android). No HarmonyOS ability runtime exists on stock Android: starting does
// nothing, a query finds no ability (empty list), and connecting fails (false).
package ohos.ohos.ohos.ohos.ohos;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.Collections;
import java.util.List;

public class AbilityProxy {
    public static final AbilityProxy INSTANCE = new AbilityProxy();

    public void startAbility(Context context, Intent intent) {
    }

    public List<Intent> queryAbilities(String key) {
        return Collections.emptyList();
    }

    public boolean connectAbility(Context context, Intent intent, ServiceConnection connection) {
        return false;
    }
}
