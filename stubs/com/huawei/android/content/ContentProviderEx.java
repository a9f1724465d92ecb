/* Stand-in for the phone maker's framework extension ContentProviderEx (com.huawei.android.content); no registry serves it. Adds the user id to a content URI's authority as stock ContentProvider.maybeAddUserId does. */
package com.huawei.android.content;

import android.net.Uri;

public class ContentProviderEx {
    public static Uri maybeAddUserId(Uri uri, int userId) {
        if (uri == null || userId == -2 || !"content".equals(uri.getScheme())) {
            return uri;
        }
        String authority = uri.getEncodedAuthority();
        if (authority == null || authority.contains("@")) {
            return uri;
        }
        return uri.buildUpon().encodedAuthority(userId + "@" + authority).build();
    }
}
