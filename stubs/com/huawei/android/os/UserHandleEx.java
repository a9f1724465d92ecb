/* Stand-in for the phone maker's framework extension UserHandleEx (com.huawei.android.os); no registry serves it. Users as stock Android numbers them: 100000 uids per user, user 0 the system/owner. */
package com.huawei.android.os;

import android.os.Process;
import android.os.UserHandle;

public class UserHandleEx {
    public static final UserHandle SYSTEM = UserHandle.getUserHandleForUid(0);
    public static final UserHandle OWNER = SYSTEM;
    public static final UserHandle CURRENT = UserHandle.getUserHandleForUid(-2 * 100000);

    public static int getIdentifier(UserHandle userHandle) {
        // A UserHandle's hash code is its user id.
        return userHandle.hashCode();
    }

    public static int getUserId(int uid) {
        return uid / 100000;
    }

    public static int myUserId() {
        return getUserId(Process.myUid());
    }
}
