/*
 * Carries four privacy-plan settings across a clone: the user-experience switch, the privacy
 * agreement, the privacy branch and the user-agreement version. queryPrivacyPlan snapshots them as
 * name/value rows, and updatePrivacyPlan applies one incoming row per call by name, counting
 * successes in reportEntity. Import runs only when FeatureCustUtil.propertyEnabled is false, the
 * reverse of FusionPrivacyAndSwitch, so a device accepts at most one of the two imports.
 */
package com.huawei.vassistant.platform.ui.common.clone;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.clone.CloneReportEntity;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;

import java.util.Optional;

/**
 * The privacyAndImprovePlan class of clone data
 *
 */
public class PrivacyAndImprovePlan {
    public static final Uri planUri =
        Uri.withAppendedPath(CloneProvider.CLONE_URI, "privacy_and_improve_plan");

    /**
     * privacy_name selects the setting and privacy_value holds it; updatePrivacyPlan reads both
     * keys back.
     */
    public static final String[] planColumns = new String[] {"privacy_name", "privacy_value"};

    /**
     * Shared counter; each recognised name adds one success.
     */
    public static CloneReportEntity reportEntity = new CloneReportEntity() {
        @Override
        public String getReportEntityType() {
            return "PrivacyAndImprovePlan";
        }
    };

    /**
     * query privacy and improve plan
     *
     * @return privacy and improve plan data
     */
    public static Optional<Cursor> queryPrivacyPlan() {
        // Two Boolean rows, then two String rows; each name matches a case in updatePrivacyPlan.
        MatrixCursor matrixCursor = new MatrixCursor(planColumns);
        matrixCursor.addRow(new Object[]{"user_experience_plan_switch", PrivacyHelper.isUserExperiencePlanOn()});
        matrixCursor.addRow(new Object[]{"app_privacy_agree", PrivacyHelper.isPrivacyAgreed()});
        // The row named app_privacy_agree_version carries the privacy branch, and the import
        // stores it back with setPrivacyBranch.
        matrixCursor.addRow(new String[]{"app_privacy_agree_version", PrivacyBaseUtil.getPrivacyBranch()});
        matrixCursor.addRow(new String[]{"app_user_agree_version", PrivacyBaseUtil.getUserAgreeVersion()});
        return Optional.of(matrixCursor);
    }

    /**
     * update privacy and improve plan
     *
     * @param planValues plan data from the cloned device
     * @return The status of the operation
     */
    public static Optional<Uri> updatePrivacyPlan(final ContentValues planValues) {
        // Returns empty when the property is on; the next two early exits cover null values and a
        // missing or empty name.
        if (FeatureCustUtil.propertyEnabled) {
            VaLog.error("CloneProvider", "update privacy data, not support");
            return Optional.empty();
        }

        if (planValues == null) {
            VaLog.error("CloneProvider", "update privacy data, values is null");
            return Optional.empty();
        }
        String planName = planValues.getAsString("privacy_name");
        if (TextUtils.isEmpty(planName)) {
            VaLog.error("CloneProvider", "update privacy data, invalid data");
            return Optional.empty();
        }
        switch (planName) {
            case "user_experience_plan_switch":
                PrivacyUtil.setUserExperience(planValues.getAsBoolean("privacy_value"));
                reportEntity.successIncrement();
                break;
            case "app_privacy_agree":
                // Applied with "clone" as the third argument, as in FusionPrivacyAndSwitch.
                Boolean agree = planValues.getAsBoolean("privacy_value");
                PrivacyUtil.applyPrivacyAgreement(AppConfig.getAppContext(), agree, "clone");
                reportEntity.successIncrement();
                break;
            case "app_privacy_agree_version":
                PrivacyBaseUtil.setPrivacyBranch(planValues.getAsString("privacy_value"));
                reportEntity.successIncrement();
                break;
            case "app_user_agree_version":
                PrivacyBaseUtil.setUserAgreeVersion(planValues.getAsString("privacy_value"));
                reportEntity.successIncrement();
                break;
            // Unknown names are logged but not counted, and planUri is still returned.
            default:
                VaLog.sensitive("CloneProvider", "unknown privacy data");
                break;
        }
        // Logged for every name that passed the checks, including unknown ones.
        VaLog.sensitive("CloneProvider", "update privacy data : {} -- {}", planName, planValues);
        return Optional.of(planUri);
    }
}
