/* Stand-in for the phone maker's framework extension UserInfoEx (com.huawei.android.content.pm); no registry serves it. A user id and whether it is a guest; cloned profiles and repair mode are the maker's own. */
package com.huawei.android.content.pm;

public class UserInfoEx {
    private final int id;
    private final boolean guest;

    public UserInfoEx(int id, boolean guest) {
        this.id = id;
        this.guest = guest;
    }

    public int getUserInfoId() {
        return id;
    }

    public boolean isGuest() {
        return guest;
    }

    public boolean isClonedProfile() {
        return false;
    }

    public boolean isRepairMode() {
        return false;
    }
}
