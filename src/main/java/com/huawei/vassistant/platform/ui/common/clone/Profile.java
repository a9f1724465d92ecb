/*
 * Carries the user's profile fields across a clone. queryProfile reads nine fields and
 * Base64-encodes each with CloneProviderUtil.toBase64String. updateProfile takes one row, and
 * applyProfileValue decodes its value into the type that key expects before saving it. When
 * decoding yields an empty Optional, the saver is still called with an empty object or empty
 * string, and the row is still counted as a success.
 */
package com.huawei.vassistant.platform.ui.common.clone;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.clone.CloneReportEntity;
import com.huawei.vassistant.phonebase.util.ProfileUtil;
import com.huawei.ziri.util.ProfileAddress;
import com.huawei.ziri.util.ProfileDefaultApp;

import java.util.Optional;

class Profile {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(CloneProvider.CLONE_URI, "profile");

    public static final String[] COLUMNS = new String[] {"profile_name", "profile_value"};

    public static final String TAG = CloneProvider.class.getSimpleName();

    /**
     * Shared counter; each recognised key adds one success, even when its value fell back to a
     * default.
     */
    public static CloneReportEntity reportEntity = new CloneReportEntity() {
        @Override
        public String getReportEntityType() {
            return "Profile";
        }
    };

    public Profile() {}

    /**
     * All nine values are encoded strings. The three default-app rows use the row name as the
     * lookup key, and the import passes the same name to saveDefaultApp.
     */
    public static Optional<Cursor> queryProfile() {
        MatrixCursor matrixCursor = new MatrixCursor(COLUMNS);
        matrixCursor.addRow(new String[] {
            "key_profile_sex",
            CloneProviderUtil.toBase64String(ProfileUtil.getSex())
        });
        matrixCursor.addRow(new String[] {
            "key_profile_birthday",
            CloneProviderUtil.toBase64String(ProfileUtil.getBirthday())
        });
        matrixCursor.addRow(new String[] {
            "key_profile_car_num",
            CloneProviderUtil.toBase64String(ProfileUtil.getCarNum())
        });
        matrixCursor.addRow(new String[] {
            "key_profile_user_parking",
            CloneProviderUtil.toBase64String(ProfileUtil.getParking())
        });
        matrixCursor.addRow(new String[] {
            "key_profile_home_address",
            CloneProviderUtil.toBase64String(ProfileUtil.getHomeAddress())
        });
        matrixCursor.addRow(new String[] {
            "key_profile_company_address",
            CloneProviderUtil.toBase64String(ProfileUtil.getCompanyAddress())
        });
        matrixCursor.addRow(new String[] {
            "key_profile_default_music_source",
            CloneProviderUtil.toBase64String(ProfileUtil.getDefaultApp("key_profile_default_music_source"))
        });
        matrixCursor.addRow(new String[] {
            "key_profile_default_audio_source",
            CloneProviderUtil.toBase64String(ProfileUtil.getDefaultApp("key_profile_default_audio_source"))
        });
        matrixCursor.addRow(new String[] {
            "key_profile_default_navigation_app",
            CloneProviderUtil.toBase64String(ProfileUtil.getDefaultApp("key_profile_default_navigation_app"))
        });
        return Optional.of(matrixCursor);
    }

    /**
     * An empty or missing profile_name gives an empty Optional; any other name returns
     * CONTENT_URI, even one that matches no case.
     */
    public static Optional<Uri> updateProfile(ContentValues contentValues) {
        String asString = contentValues.getAsString("profile_name");
        if (TextUtils.isEmpty(asString)) {
            VaLog.error(TAG, "updateProfile, invalid data");
            return Optional.empty();
        }
        applyProfileValue(asString, contentValues.getAsString("profile_value"));
        // The debug line logs only the name; the full values go to the sensitive log.
        VaLog.debug(TAG, "updateProfile end: {}", asString);
        VaLog.sensitive(TAG, "updateProfile end:{}", contentValues);
        return Optional.of(CONTENT_URI);
    }

    /**
     * Decoded types per key: the three default-app keys become ProfileDefaultApp, home and company
     * become ProfileAddress, and car number, birthday, sex and parking become String.
     */
    public static void applyProfileValue(String key, String value) {
        switch (key) {
            // These three cases share one branch; the key itself selects which default app is
            // stored.
            case "key_profile_default_audio_source":
            case "key_profile_default_navigation_app":
            case "key_profile_default_music_source":
                // Example: an undecodable value for the navigation key saves a new
                // ProfileDefaultApp under that key and still adds a success.
                ProfileUtil.saveDefaultApp(key, CloneProviderUtil.fromBase64String(value,
                    ProfileDefaultApp.class).orElse(new ProfileDefaultApp()));
                reportEntity.successIncrement();
                break;
            case "key_profile_home_address":
                // Home and company addresses go through the clone-specific savers, not the save
                // methods used for the plain string fields.
                ProfileUtil.cloneHomeAddress(CloneProviderUtil.fromBase64String(value, ProfileAddress.class).orElse(
                    new ProfileAddress()));
                reportEntity.successIncrement();
                break;
            case "key_profile_company_address":
                ProfileUtil.cloneCompanyAddress(CloneProviderUtil.fromBase64String(value, ProfileAddress.class).orElse(
                    new ProfileAddress()));
                reportEntity.successIncrement();
                break;
            case "key_profile_car_num":
                ProfileUtil.saveCarNum(CloneProviderUtil.fromBase64String(value, String.class).orElse(""));
                reportEntity.successIncrement();
                break;
            case "key_profile_birthday":
                ProfileUtil.saveBirthday(CloneProviderUtil.fromBase64String(value, String.class).orElse(""));
                reportEntity.successIncrement();
                break;
            case "key_profile_sex":
                ProfileUtil.saveSex(CloneProviderUtil.fromBase64String(value, String.class).orElse(""));
                reportEntity.successIncrement();
                break;
            case "key_profile_user_parking":
                // Parking is decoded as a String, unlike the address rows, yet it is saved through
                // cloneParkingAddress.
                ProfileUtil.cloneParkingAddress(CloneProviderUtil.fromBase64String(value, String.class).orElse(""));
                reportEntity.successIncrement();
                break;
            // Unknown keys are logged at debug level and not counted.
            default:
                VaLog.debug(TAG, "unknown profile");
                break;
        }
    }
}
