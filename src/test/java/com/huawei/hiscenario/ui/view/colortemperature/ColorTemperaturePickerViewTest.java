package com.huawei.hiscenario.ui.view.colortemperature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.hiscenario.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The colour temperature picker on screen: a new range moves the ring's thumb and label to the value set with it,
 * and recolours the ring.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorTemperaturePickerViewTest {
    @Test
    public void aValueOutsideTheOldRangeIsShownByTheRing() {
        ColorTemperaturePickerView picker = shown();
        picker.setRange(9000, 2000, 10000, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9000K", ((TextView) picker.findViewById(R.id.colortemp_tempshow)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewRangeRecoloursTheDrawnRing() {
        ColorTemperaturePickerView picker = shown();
        ColorTemperatureViewPlus ring = picker.temperatureView;
        int before = rightOfRing(ring);
        picker.setRange(6500, 2700, 6500, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(before, rightOfRing(ring));
    }

    private static ColorTemperaturePickerView shown() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ColorTemperaturePickerView picker = new ColorTemperaturePickerView(activity);
        activity.setContentView(picker);
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /** The ring's colour near its right edge (its minimum), drawn as the screen draws it. */
    private static int rightOfRing(ColorTemperatureViewPlus ring) {
        Bitmap bitmap = Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) (ring.center.x + ring.ringRadius * 0.9f), (int) ring.center.y);
    }
}
