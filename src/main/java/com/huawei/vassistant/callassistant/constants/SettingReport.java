/*
 * Picks a report source and a caller package for the call assistant settings. The source comes
 * from the "from" query parameter of an Intent's data URI, falling back to a given default. The
 * caller package comes from the Intent's "pkg" extra, otherwise from a signature-based lookup on
 * the activity.
 */
package com.huawei.vassistant.callassistant.constants;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.huawei.secure.android.common.intent.SafeUri;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.security.SignatureUtils;

import java.util.Optional;

public class SettingReport {
    public static class Personalized {

    }

    public static class RecordDetail {

    }

    public static class CallRecord {

    }

    public static class QuickResponse {

    }

    public static class AnswerEdit {

    }

    public static class AutoAnswer {

    }

    public static class MainPage {

    }
    /**
     * If SafeUri throws UnsupportedOperationException, as happens for a non-hierarchical URI,
     * defaultSource is returned unchanged.
     */
    public static String getFromQuery(String defaultSource, Uri data) {
        String source = defaultSource;
        try {
            source = SafeUri.getQueryParameter(data, "from");
        } catch (UnsupportedOperationException e) {
            // keep the default source
        }
        return source;
    }

    public static String getPkgFromIntent(Intent intent) {
        return SecureIntentUtil.safeGetStringExtra(intent, "pkg", "");
    }

    /**
     * Get source from by intent.
     *
     * @param intent intent
     * @param defaultSource default source
     * @return source from.
     */
    public static String getSourceFrom(Intent intent, String defaultSource) {
        // A null intent or null data URI yields defaultSource; otherwise getFromQuery decides.
        return Optional.ofNullable(intent).map(Intent::getData).map(uri -> getFromQuery(defaultSource,
                uri)).orElse(defaultSource);
    }

    /**
     * Get caller package.
     *
     * @param activity activity.
     * @return caller package.
     */
    public static String getCallerPackage(Activity activity) {
        // orElse evaluates its argument eagerly, so SignatureUtils.getActivityCallerPackage runs
        // on every call, even when activity is null or the "pkg" extra is used.
        return Optional.ofNullable(activity).map(Activity::getIntent)
                .map(SettingReport::getPkgFromIntent).orElse(
                        SignatureUtils.getActivityCallerPackage(activity));
    }
}
