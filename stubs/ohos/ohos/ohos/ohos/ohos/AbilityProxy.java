// Stand-in for the maker's HarmonyOS ability SDK class ohos.ohos.ohos.ohos.ohos.AbilityProxy:
// the service is not available here; calls do nothing and report nothing.
package ohos.ohos.ohos.ohos.ohos;

public class AbilityProxy {
    public static final ohos.ohos.ohos.ohos.ohos.AbilityProxy INSTANCE = new AbilityProxy();

    public void startAbility(android.content.Context p0, android.content.Intent p1) {
    }

    public java.util.List<android.content.Intent> queryAbilities(String p0) {
        return null;
    }

    public boolean connectAbility(android.content.Context p0, android.content.Intent p1, android.content.ServiceConnection p2) {
        return false;
    }
}
