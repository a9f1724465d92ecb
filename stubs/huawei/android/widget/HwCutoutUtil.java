/* Stand-in for the phone maker's UI kit helper HwCutoutUtil (huawei.android.widget); no registry serves it. The display rotation from stock Display. */
package huawei.android.widget;

import android.app.Activity;

public class HwCutoutUtil {
    public static int getDisplayRotate(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }
}
