/*
 * Content provider whose only working entry point is call(), which answers a single method name
 * with a Bundle holding a userExperienceEnabled flag. A request passes two checks in order: the
 * method name must match, then the calling package's installed-app hash must equal a fixed value.
 * Either failure returns null rather than a Bundle. The flag is read from the privacy service only
 * when the privacy check passes; otherwise it stays false.
 */
package com.huawei.hiscenario.va.cp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.secure.android.common.sign.HiPkgSignManager;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.service.api.privacy.PrivacyService;

import java.util.Objects;

/**
 * VaSmarthomeProvider
 */
public class VaSmarthomeProvider extends ContentProvider {
    /**
     * The only method name call() accepts; any other name, including null, gets a null result.
     */
    private static final String METHOD_GET_USER_EXPERIENCE = "getUserExperience";

    @Nullable
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Runs before any check, so even rejected requests trigger this initialisation.
        ScenarioCommonUtil.initDoraInVaLite(getContext());

        FastLogger.warn("VaSmarthomeProvider request in..");
        Bundle extra = new Bundle();
        if (!Objects.equals(method, METHOD_GET_USER_EXPERIENCE)) {
            FastLogger.warn("VaSmarthomeProvider method not right");
            return null;
        }

        // A null or unknown calling package yields a hash that cannot equal the constant, so such
        // callers also get null.
        if (!Objects.equals(HiPkgSignManager.getInstalledAppHash(AppContext.getContext(), getCallingPackage()),
            "E55977EA94EFF538744F93301A1F8B5015C8C575FE36B76B9CB4902791ADCCA4")) {
            FastLogger.warn("VaSmarthomeProvider request not from smarthome");
            return null;
        }

        // Defaults to false, so a failed privacy check still returns a Bundle, with the flag set
        // to false.
        boolean experienceEnabled = false;
        if (ScenarioCommonUtil.checkPrivacyInVassistant()) {
            experienceEnabled = VoiceRouter.createService(PrivacyService.class).isUserExperienceEnabled();
            FastLogger.warn("VaSmarthomeProvider userExperienceEnabled is {}", experienceEnabled);
        } else {
            FastLogger.warn("VaSmarthomeProvider va privicy checked failed ");
        }
        // Callers read the result under the key "userExperienceEnabled".
        extra.putBoolean("userExperienceEnabled", experienceEnabled);
        return extra;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    /**
     * Query and insert return null here, and delete and update return -1, so none of them touch
     * any data.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri,
                        @Nullable String[] projection,
                        @Nullable String selection,
                        @Nullable String[] selectionArgs,
                        @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return "";
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri,
                      @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri,
                      @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return -1;
    }

    @Override
    public int update(@NonNull Uri uri,
                      @Nullable ContentValues values,
                      @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return -1;
    }

}
