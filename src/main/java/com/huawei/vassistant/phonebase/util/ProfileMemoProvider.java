/*
 * A content provider on authority "com.huawei.ziri.profile" with a single path, "profileData", for
 * reading and writing the parking, home and company addresses. insert hands each ContentValues
 * entry to a priority executor and waits up to four seconds per entry. applyAddressByKey routes
 * each entry to RegionProfileUtil by key. query returns one MatrixCursor row built from
 * ProfileUtil, with home and company addresses as JSON. Both methods check privacy consent first
 * and start the SDK kit frame when it is not ready.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.storage.VaProvider;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.ziri.util.ProfileAddress;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ProfileMemoProvider extends VaProvider {
    private static final String TAG = "ProfileMemoProvider";

    /**
     * Match code for the profileData path; it is only compared with URI_MATCHER.match results.
     */
    private static final int PROFILE_DATA = 4;

    /**
     * Column order must match the row arrays built in query.
     */
    public static final String[] PROFILE_COLUMNS = {
            "id", "parkingAddress",
            "homeAddress", "companyAddress"};
    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI("com.huawei.ziri.profile", "profileData", PROFILE_DATA);
    }

    /**
     * synchronized, so concurrent inserts run one at a time, each blocking its caller while keys
     * are applied.
     */
    @Nullable
    @Override
    public synchronized Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        VaLog.d(TAG, "insert");
        if (uri == null) {
            return null;
        }
        boolean hasPrivacyAgreed = PrivacyHelper.isPrivacyAgreed();
        if (!hasPrivacyAgreed) {
            VaLog.e(TAG, "errorCode ");
            return ContentUris.withAppendedId(uri, 1);
        }
        // 确保kit框架已初始化
        if (!AppManager.SDK.isSdkFrameReady()) {
            VaLog.d(TAG, "kit frame is not ready");
            AppManager.SDK.initKitFrame();
        }
        int code = URI_MATCHER.match(uri);
        if (values == null || values.keySet() == null) {
            return null;
        }
        if (code == PROFILE_DATA) {
            // Keys are applied one by one: the latch holds the caller until that key's task ends.
            // If await times out after 4000 ms, the loop still moves on while the task may still
            // be running. A null value is skipped, but the latch is still released.
            for (String key : values.keySet()) {
                final String addressKey = values.getAsString(key);
                CountDownLatch countDownLatch = new CountDownLatch(1);
                AppExecutors.executePriority2(() -> {
                    if (addressKey != null) {
                        applyAddressByKey(key, addressKey);
                    }
                    countDownLatch.countDown();
                }, "entities_memories");
                try {
                    countDownLatch.await(4000L, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    VaLog.e(TAG, "exception");
                }
            }
            VaLog.d(TAG, "end : ");
            return null;
        } else {
            VaLog.e(TAG, "UnSupport Uri : {}", uri);
        }
        return null;
    }

    /**
     * Keys match PROFILE_COLUMNS apart from "id". Parking is stored as the raw string and only
     * when non-empty; home and company are parsed from JSON into ProfileAddress first.
     */
    public final void applyAddressByKey(@NonNull String addressKey, @NonNull String nvRamString) {
        switch (addressKey) {
            case "parkingAddress":
                if (!TextUtils.isEmpty(nvRamString)) {
                    RegionProfileUtil.saveParkingAddress(nvRamString);
                }
                break;
            case "homeAddress":
                ProfileAddress profileAddress = GsonUtils.fromJsonSanitized(nvRamString, ProfileAddress.class);
                RegionProfileUtil.saveHomeAddress(profileAddress);
                break;
            case "companyAddress":
                ProfileAddress companyAddress = GsonUtils.fromJsonSanitized(nvRamString, ProfileAddress.class);
                RegionProfileUtil.saveCompanyAddress(companyAddress);
                break;
            default:
                VaLog.e(TAG, "addressKey is not right！");
                break;
        }
    }

    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        VaLog.d(TAG, "query");
        if (uri == null) {
            return null;
        }
        int code = URI_MATCHER.match(uri);
        MatrixCursor cursor = new MatrixCursor(PROFILE_COLUMNS);
        boolean hasPrivacyAgreed = PrivacyHelper.isPrivacyAgreed();
        if (!hasPrivacyAgreed) {
            VaLog.e(TAG, "errorCode ");
            // the row must have one value per column
            cursor.addRow(new String[]{"errorCode", Double.toString(1), null, null});
            return cursor;
        }
        // 确保kit框架已初始化
        if (!AppManager.SDK.isSdkFrameReady()) {
            VaLog.d(TAG, "kit frame is not ready");
            AppManager.SDK.initKitFrame();
        }
        if (code == PROFILE_DATA) {
            // A single row with id "0", the raw parking string, and home and company addresses as
            // JSON.
            cursor.addRow(new String[]{
                    String.valueOf(0), ProfileUtil.getParking(),
                    GsonUtils.toJson(ProfileUtil.getHomeAddress()), GsonUtils.toJson(ProfileUtil.getCompanyAddress())});
            return cursor;
        } else {
            VaLog.e(TAG, "UnSupport Uri : {}", uri);
        }
        // URIs other than profileData return null, after the consent and kit frame steps above.
        return null;
    }
}
