/* Stand-in for the phone maker's framework blur engine HwBlurEngine (huawei.android.widget.effect.engine); no registry serves it. Bitmaps are blurred in software; the window blur behind views is the system's own and is not drawn. */
package huawei.android.widget.effect.engine;

import android.graphics.Bitmap;
import android.view.View;

public class HwBlurEngine {
    private static final HwBlurEngine INSTANCE = new HwBlurEngine();

    public static HwBlurEngine getInstance() {
        return INSTANCE;
    }

    public static Bitmap blur(Bitmap source, int radius, int downSample) {
        return com.huawei.uikit.hweffect.engine.HwBlurEngine.blur(source, radius, downSample);
    }

    public void setBlurEnable(boolean enable) {
    }

    public void addBlurTargetView(View view, BlurType type) {
    }

    public void setTargetViewBlurEnable(View view, boolean enable) {
    }

    public void setTargetViewOverlayColor(View view, int color) {
    }

    public enum BlurType {
        LightBlur, LightBlurWithGray
    }
}
