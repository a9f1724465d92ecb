/* Stand-in for the phone maker's framework extension HwColorPicker (huawei.android.hwcolorpicker); no registry serves it. Picks a widget colour for a background: white on dark pictures, black on light ones, from the picture's mean colour. */
package huawei.android.hwcolorpicker;

import android.graphics.Bitmap;
import android.graphics.Color;

public class HwColorPicker {
    public static boolean isEnable() {
        return true;
    }

    public static PickedColor processBitmap(Bitmap bitmap) {
        int mean = Bitmap.createScaledBitmap(bitmap, 1, 1, true).getPixel(0, 0);
        return new PickedColor(Color.luminance(mean) > 0.5f ? Color.BLACK : Color.WHITE);
    }

    public static class PickedColor {
        private final int widgetColor;

        PickedColor(int widgetColor) {
            this.widgetColor = widgetColor;
        }

        public int getWidgetColor() {
            return widgetColor;
        }
    }
}
