// Stand-in for the maker's security SDK class com.huawei.secure.android.common.intent.IntentUtils:
// guarded activity starts, intent URI parsing that strips component/selector, and an oversized-extras check.
package com.huawei.secure.android.common.intent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import java.net.URISyntaxException;

public class IntentUtils {
    private static final int MAX_EXTRAS_BYTES = 500 * 1024;

    public static boolean safeStartActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean safeStartActivityForResultStatic(Activity activity, Intent intent, int requestCode) {
        return safeStartActivityForResultStatic(activity, intent, requestCode, null);
    }

    public static boolean safeStartActivityForResultStatic(Activity activity, Intent intent, int requestCode,
        Bundle options) {
        if (activity == null || intent == null) {
            return false;
        }
        try {
            activity.startActivityForResult(intent, requestCode, options);
            return true;
        } catch (ActivityNotFoundException | SecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    public static Intent safeParseUri(String uri, int flags) throws URISyntaxException {
        Intent intent = Intent.parseUri(uri, flags);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    public static boolean hasIntentBomb(Intent intent) {
        if (intent == null) {
            return false;
        }
        try {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return false;
            }
            Parcel parcel = Parcel.obtain();
            try {
                extras.writeToParcel(parcel, 0);
                return parcel.dataSize() > MAX_EXTRAS_BYTES;
            } finally {
                parcel.recycle();
            }
        } catch (RuntimeException e) {
            return true;
        }
    }

    public static Uri getReferrer(Activity activity) {
        return activity == null ? null : activity.getReferrer();
    }
}
