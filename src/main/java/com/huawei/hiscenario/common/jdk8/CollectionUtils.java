package com.huawei.hiscenario.common.jdk8;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness checks for collections and maps, and the two page launches the whole-home
 * pages call through it.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    /**
     * Opens another app's page for a result, so the caller can refresh when the user comes back;
     * from names what opens it, for the log.
     */
    public static void startActivity(Activity activity, Intent intent, String from) {
        try {
            activity.startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.e("CollectionUtils", "cannot open the page for " + from);
        }
    }

    /**
     * Opens the app market page of the host app, where the scenario service it carries is updated.
     */
    public static void launchSvcUpdate(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        intent.setPackage("com.huawei.appmarket");
        startActivity(activity, intent, "svc update");
    }
}
