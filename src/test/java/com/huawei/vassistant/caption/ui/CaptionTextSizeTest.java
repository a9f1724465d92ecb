package com.huawei.vassistant.caption.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroupAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.caption.R;
import com.huawei.vassistant.caption.util.CaptionSettingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job: the captions' font size. On the captions settings page the font-size row opens its slider over a preview
 * text; the user drags the slider to each of the sizes (through the dialog's window, as a finger does), the preview
 * takes that size, and confirmed, the size is stored and the row's summary names it. The phone's screen is xxhdpi.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class CaptionTextSizeTest {
    @Test
    public void theSliderIsDraggedToEachSizeWhichIsStoredAndNamed() throws Exception {
        AgreedUser.agree(RuntimeEnvironment.getApplication());
        AiSubtitlePreferenceActivity activity = Robolectric.buildActivity(AiSubtitlePreferenceActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AiSubtitlePreferenceFragment page =
            (AiSubtitlePreferenceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        Preference size = page.findPreference("voice_dialog_size");
        String[] sizes = activity.getResources().getStringArray(R.array.text_size_desc);
        int[] values = activity.getResources().getIntArray(R.array.text_size_value);
        // From the stored (middle) size to the largest, the smallest and back.
        for (int index : new int[] {2, 0, 1}) {
            View row = row(page, size);
            assertTrue(row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
            row.performClick();
            shadowOf(Looper.getMainLooper()).idle();

            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            SeekBar slider = dialog.findViewById(R.id.dialog_seekbar);
            TextView preview = dialog.findViewById(R.id.tv_text_size_tip);
            assertTrue(whollyInSight(slider) && whollyInSight(preview) && preview.length() > 0);
            assertEquals(sizes.length - 1, slider.getMax());
            drag(dialog, slider, index);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(index, slider.getProgress());
            assertEquals(CaptionSettingUtil.getScaledFontSize(values[index]), preview.getTextSize(), 0.01f);
            assertTrue(whollyInSight(preview));
            View confirm = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            assertTrue(confirm.isShown() && confirm.isEnabled() && confirm.getWidth() > 0);
            confirm.performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(values[index], CaptionSettingUtil.getFontSizeValue());
            TextView summary = row(page, size).findViewById(android.R.id.summary);
            assertTrue(summary.isShown() && summary.getWidth() > 0);
            assertEquals(sizes[index], summary.getText().toString());
        }
    }

    /** Shown and within its window: no parent (the dialog's panel) cuts any of it off. */
    private static boolean whollyInSight(View view) {
        Rect seen = new Rect();
        return view.isShown() && view.getHeight() > 0 && view.getGlobalVisibleRect(seen)
            && seen.width() == view.getWidth() && seen.height() == view.getHeight();
    }

    /** A finger on the slider's thumb moves along its track to the stop of a size and lifts. */
    private static void drag(AlertDialog dialog, SeekBar slider, int index) {
        int[] at = new int[2];
        slider.getLocationInWindow(at);
        float track = slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight();
        float from = at[0] + slider.getPaddingLeft() + track * slider.getProgress() / slider.getMax();
        float to = at[0] + slider.getPaddingLeft() + track * index / slider.getMax();
        float y = at[1] + slider.getHeight() / 2f;
        View window = dialog.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_MOVE, to, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 250, MotionEvent.ACTION_UP, to, y, 0));
    }

    private static View row(AiSubtitlePreferenceFragment page, Preference preference) {
        RecyclerView list = page.getListView();
        int position = ((PreferenceGroupAdapter) list.getAdapter()).getPreferenceAdapterPosition(preference);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }
}
