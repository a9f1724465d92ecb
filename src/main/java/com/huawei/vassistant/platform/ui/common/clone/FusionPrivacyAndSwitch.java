/*
 * Carries the app's privacy agreement and master switch states across a clone. queryFusionPrivacy
 * snapshots thirteen name/value rows. On import, updateFusionPrivacy validates one row and passes
 * its name to applyPrivacySwitch, which calls the matching setter and adds one success to
 * reportEntity. Every row name in the query has a case in applyPrivacySwitch, so rows can be
 * replayed one by one on the target. Import is accepted only when FeatureCustUtil.propertyEnabled
 * is true, the reverse of the gate in PrivacyAndImprovePlan.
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
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;

import java.util.Optional;

class FusionPrivacyAndSwitch {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(CloneProvider.CLONE_URI,
        "fusion_privacy_and_switch");

    public static final String[] COLUMNS = new String[] {
        "fusion_privacy_name",
        "fusion_privacy_value"
    };

    /**
     * Shared counter; each recognised name adds one success whatever the value, and unknown names
     * add nothing.
     */
    public static CloneReportEntity reportEntity = new CloneReportEntity() {
        @Override
        public String getReportEntityType() {
            return "FusionPrivacyAndSwitch";
        }
    };

    public FusionPrivacyAndSwitch() {}

    /**
     * Values are Booleans read from the live switches, except the privacy branch, which is a
     * string. The advertisement row comes before the Huawei and third-party ad rows, which matters
     * on import because those two cases read the advertisement switch.
     */
    public static Optional<Cursor> queryFusionPrivacy() {
        MatrixCursor matrixCursor = new MatrixCursor(COLUMNS);
        matrixCursor.addRow(new Object[] {
            "fusion_assistant_location_recommendation_on",
            MasterSwitchesUtil.isLocationRecommendEnabled()
        });
        matrixCursor.addRow(new Object[] {
            "fusion_assistant_personalized_recommendation_on",
            MasterSwitchesUtil.isUserCharacteristicsEnabled()
        });
        matrixCursor.addRow(new Object[] {
            "fusion_assistant_personalized_advertisement_on",
            MasterSwitchesUtil.isAdRecommendEnabled()
        });
        matrixCursor.addRow(new Object[] {
            "fusion_assistant_notification_on",
            MasterSwitchesUtil.isNotificationEnabled()
        });
        matrixCursor.addRow(new Object[] {
            "famanager_cache_status_new",
            MasterSwitchesUtil.isFaManagerCacheStatusEnabled()
        });
        matrixCursor.addRow(new Object[] {
            "fusion_assistant_hap_smart_install_on",
            MasterSwitchesUtil.isHapSmartInstallEnabled()
        });
        matrixCursor.addRow(new Object[] {
            "fusion_assistant_user_experience_plan_on",
            PrivacyHelper.isUserExperiencePlanOn()
        });
        matrixCursor.addRow(new Object[] {
            "fusion_assistant_location_experience_on",
            MasterSwitchesUtil.isLocationExperienceEnabled()
        });
        matrixCursor.addRow(new Object[] {
            "fusion_assistant_wifi_auto_update_on",
            MasterSwitchesUtil.isWifiAutoUpdateEnabled()
        });
        matrixCursor.addRow(new Object[] {
            "fusion_assistant_privacy_on",
            PrivacyHelper.isPrivacyAgreed()
        });
        matrixCursor.addRow(new String[] {
            "fusion_assistant_privacy_branch",
            PrivacyBaseUtil.getPrivacyBranch()
        });
        matrixCursor.addRow(new Object[] {
            "fusion_assistant_hw_personalizedad_on",
            MasterSwitchesUtil.isHwPetalAdvertisementEnabled()
        });
        matrixCursor.addRow(new Object[] {
            "fusion_assistant_third_personalizedad_on",
            MasterSwitchesUtil.isThirdPartyAdEnabled()
        });
        return Optional.of(matrixCursor);
    }

    /**
     * Returns an empty Optional when the feature property is off, the values are null, or the name
     * is missing or empty; otherwise it returns CONTENT_URI, including for names that match no
     * case.
     */
    public static Optional<Uri> updateFusionPrivacy(ContentValues contentValues) {
        if (!FeatureCustUtil.propertyEnabled) {
            VaLog.error("FusionPrivacyAndSwitch", "update fusion privacy data, not support");
            return Optional.empty();
        }

        if (contentValues == null) {
            VaLog.error("FusionPrivacyAndSwitch", "update fusion privacy data, values is null");
            return Optional.empty();
        }
        String asString = contentValues.getAsString("fusion_privacy_name");
        if (TextUtils.isEmpty(asString)) {
            VaLog.error("FusionPrivacyAndSwitch", "update fusion privacy data, fusionPravicyName is empty");
            return Optional.empty();
        }
        applyPrivacySwitch(contentValues, asString);
        // Logged through the sensitive channel only after the switch has been applied.
        VaLog.sensitive("FusionPrivacyAndSwitch", "update fusion privacy data : {} -- {}", asString, contentValues);

        return Optional.of(CONTENT_URI);
    }

    /**
     * Dispatches on the name alone; each case reads fusion_privacy_value, as a Boolean except for
     * the privacy branch, which is read as a string.
     */
    public static void applyPrivacySwitch(ContentValues contentValues, String fusionPravicyName) {
        Boolean bool;
        switch (fusionPravicyName) {
            case "famanager_cache_status_new":
                MasterSwitchesUtil.setFaManagerCacheStatusEnabled(contentValues.getAsBoolean("fusion_privacy_value"));
                reportEntity.successIncrement();
                break;
            case "fusion_assistant_hap_smart_install_on":
                MasterSwitchesUtil.setHapSmartInstallEnabled(contentValues.getAsBoolean("fusion_privacy_value"));
                reportEntity.successIncrement();
                break;
            case "fusion_assistant_location_experience_on":
                MasterSwitchesUtil.setLocationExperienceEnabled(contentValues.getAsBoolean("fusion_privacy_value"));
                reportEntity.successIncrement();
                break;
            case "fusion_assistant_location_recommendation_on":
                // The second argument is passed as false here and nowhere else in this switch.
                MasterSwitchesUtil.setLocationRecommendEnabled(contentValues.getAsBoolean("fusion_privacy_value"),
                    false);
                reportEntity.successIncrement();
                break;
            case "fusion_assistant_notification_on":
                MasterSwitchesUtil.setNotificationEnabled(contentValues.getAsBoolean("fusion_privacy_value"));
                reportEntity.successIncrement();
                break;
            case "fusion_assistant_personalized_advertisement_on":
                // If the incoming value is true and neither the Huawei nor the third-party ad
                // switch has been set yet, both are turned on; if either was set before, both keep
                // their values. Example: on a fresh target, a value of true turns ad
                // recommendation on and also turns on both ad switches.
                bool = contentValues.getAsBoolean("fusion_privacy_value");
                MasterSwitchesUtil.setAdRecommendEnabled(bool);
                // Always true on the updateFusionPrivacy path, since that method returns early
                // otherwise; it matters only for direct calls.
                if (FeatureCustUtil.propertyEnabled) {
                    if (!PrivacyBaseUtil.isHwAdSwitchSet() && !PrivacyBaseUtil.isThirdAdSwitchSet() && bool) {
                        PrivacyBaseUtil.setHwPersonalizedAdOn(true);
                        PrivacyBaseUtil.setThirdPersonalizedAd(true);
                    }
                }
                reportEntity.successIncrement();
                break;
            case "fusion_assistant_personalized_recommendation_on":
                MasterSwitchesUtil.setUserCharacteristicsEnabled(contentValues.getAsBoolean("fusion_privacy_value"));
                reportEntity.successIncrement();
                break;
            case "fusion_assistant_privacy_branch":
                PrivacyBaseUtil.setPrivacyBranch(contentValues.getAsString("fusion_privacy_value"));
                // After the branch is stored, a change is signalled under the privacy-agreement
                // switch name.
                MasterSwitchesUtil.handleSwitchChange("fusion_assistant_privacy_on");
                reportEntity.successIncrement();
                break;
            case "fusion_assistant_hw_personalizedad_on":
                // The incoming value is honoured only while ad recommendation is on; otherwise the
                // Huawei ad switch is forced off. Example: the advertisement row imported as
                // false, then this row as true, leaves the switch off.
                if (MasterSwitchesUtil.isAdRecommendEnabled()) {
                    PrivacyBaseUtil.setHwPersonalizedAdOn(contentValues.getAsBoolean("fusion_privacy_value"));
                } else {
                    PrivacyBaseUtil.setHwPersonalizedAdOn(false);
                }
                reportEntity.successIncrement();
                break;
            case "fusion_assistant_privacy_on":
                // Passes "clone" as the third argument, the same value PrivacyAndImprovePlan uses.
                PrivacyUtil.applyPrivacyAgreement(AppConfig.getAppContext(),
                    contentValues.getAsBoolean("fusion_privacy_value"), "clone");
                reportEntity.successIncrement();
                break;
            case "fusion_assistant_third_personalizedad_on":
                // Same rule as the Huawei ad switch, applied to the third-party switch.
                if (MasterSwitchesUtil.isAdRecommendEnabled()) {
                    PrivacyBaseUtil.setThirdPersonalizedAd(contentValues.getAsBoolean("fusion_privacy_value"));
                } else {
                    PrivacyBaseUtil.setThirdPersonalizedAd(false);
                }
                reportEntity.successIncrement();
                break;
            case "fusion_assistant_user_experience_plan_on":
                PrivacyUtil.setUserExperience(contentValues.getAsBoolean("fusion_privacy_value"));
                reportEntity.successIncrement();
                break;
            case "fusion_assistant_wifi_auto_update_on":
                MasterSwitchesUtil.setWifiAutoUpdateEnabled(contentValues.getAsBoolean("fusion_privacy_value"));
                reportEntity.successIncrement();
                break;
            // Unknown names are ignored without logging or counting.
            default:
                break;
        }
    }
}
