/* Stand-in for the phone maker's framework extension UserManagerEx (com.huawei.android.os); no registry serves it. Lists the profiles stock UserManager shows this app; the maker's hidden space does not exist here. */
package com.huawei.android.os;

import android.os.UserHandle;
import android.os.UserManager;

import com.huawei.android.content.pm.UserInfoEx;

import java.util.ArrayList;
import java.util.List;

public class UserManagerEx {
    public static List<UserInfoEx> getUsers(UserManager userManager) {
        List<UserInfoEx> users = new ArrayList<>();
        for (UserHandle handle : userManager.getUserProfiles()) {
            users.add(new UserInfoEx(UserHandleEx.getIdentifier(handle), false));
        }
        return users;
    }

    public static UserInfoEx getUserInfoEx(UserManager userManager, int userId) {
        boolean isMe = userId == UserHandleEx.myUserId();
        return new UserInfoEx(userId, isMe && userManager.isGuestUser());
    }

    public static boolean isHwHiddenSpace(UserInfoEx userInfo) {
        return false;
    }
}
