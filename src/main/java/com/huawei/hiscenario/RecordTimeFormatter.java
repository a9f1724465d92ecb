package com.huawei.hiscenario;

import android.widget.TextView;

import androidx.databinding.BindingAdapter;

import java.util.Locale;

/**
 * Shows the recording time of the record dialog (milliseconds) as hours:minutes:seconds, as the
 * record seek bar shows its times.
 */
public final class RecordTimeFormatter {
    private RecordTimeFormatter() {
    }

    @BindingAdapter({"recordTime"})
    public static void setRecordTime(TextView textView, long timeMs) {
        long seconds = timeMs / 1000;
        textView.setText(String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }
}
