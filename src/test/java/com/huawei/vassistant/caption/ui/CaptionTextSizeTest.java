package com.huawei.vassistant.caption.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * Job: the captions' font size. On the captions settings page the font-size row opens its slider; dragged to its
 * end and confirmed, the largest of the sizes is stored and the row's summary names it.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptionTextSizeTest {
    @Test
    public void theSliderRunsOverTheSizesAndTheSummaryNamesTheOneStored() throws Exception {
        AgreedUser.agree(RuntimeEnvironment.getApplication());
        AiSubtitlePreferenceActivity activity = Robolectric.buildActivity(AiSubtitlePreferenceActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AiSubtitlePreferenceFragment page =
            (AiSubtitlePreferenceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        Preference size = page.findPreference("voice_dialog_size");
        View row = row(page, size);
        assertTrue(row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar slider = dialog.findViewById(R.id.dialog_seekbar);
        assertTrue(slider.isShown() && slider.getWidth() > 0);
        String[] sizes = activity.getResources().getStringArray(R.array.text_size_desc);
        assertEquals(sizes.length - 1, slider.getMax());
        // The user drags the slider to its end and confirms.
        slider.setProgress(slider.getMax());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        int[] values = activity.getResources().getIntArray(R.array.text_size_value);
        assertEquals(values[values.length - 1], CaptionSettingUtil.getFontSizeValue());
        TextView summary = row(page, size).findViewById(android.R.id.summary);
        assertTrue(summary.isShown() && summary.getWidth() > 0);
        assertEquals(sizes[sizes.length - 1], summary.getText().toString());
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
