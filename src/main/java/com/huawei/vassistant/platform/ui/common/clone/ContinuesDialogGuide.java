/*
 * Exposes the continuous-dialog guide confirmation to the clone provider as a one-row, one-column
 * cursor, and stores incoming values back into the boolean preference of the same name.
 */
package com.huawei.vassistant.platform.ui.common.clone;

import android.content.ContentValues;
import android.database.MatrixCursor;
import android.net.Uri;

import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.clone.CloneReportEntity;

import java.util.Optional;

class ContinuesDialogGuide {
    public static final String TAG = CloneProvider.class.getSimpleName();

    public static final Uri CONTINUE_URI = Uri.withAppendedPath(CloneProvider.CLONE_URI, "continous");

    public static final String[] COLUMNS = {"continue_dialog_guide_confirm"};

    public static CloneReportEntity reportEntity = new CloneReportEntity() {
        @Override
        public String getReportEntityType() {
            return "ContinuesDialogGuide";
        }
    };

    public ContinuesDialogGuide() {

    }

    public static MatrixCursor queryDialogGuide() {
        MatrixCursor continuousDialogCursor = new MatrixCursor(COLUMNS);
        // The cursor holds the inverse of shouldShowDialogGuide, so it reads true on devices older
        // than Android Q and after the guide has been confirmed.
        continuousDialogCursor.addRow(new Boolean[]{!shouldShowDialogGuide()});
        return continuousDialogCursor;
    }

    /**
     * Before Android Q the guide is never shown, whatever the preference holds.
     */
    public static boolean shouldShowDialogGuide() {
        if (!PackageUtil.isAndroidQOrLater()) {
            return false;
        }
        return !CloneProviderUtil.getBooleanPreference("continue_dialog_guide_confirm", false);
    }

    public static Optional<Uri> updateDialogGuide(ContentValues values) {
        VaLog.debugSensitive(TAG, "updateContinueDialogGuide: {}", values);
        // A missing or null value is stored as false, which means not confirmed, so the guide
        // shows again. The write always counts as a success and returns CONTINUE_URI.
        boolean isConfirmed = Optional.ofNullable(values.getAsBoolean("continue_dialog_guide_confirm"))
            .orElse(false);
        CloneProviderUtil.putBooleanPreference("continue_dialog_guide_confirm", isConfirmed);
        reportEntity.successIncrement();
        return Optional.of(CONTINUE_URI);
    }
}
