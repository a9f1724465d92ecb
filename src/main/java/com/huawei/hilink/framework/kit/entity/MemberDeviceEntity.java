/*
 * Pairs one family member's info with the list of devices shared with that member. Sorting and
 * equality both key first on a display name, taken from getName() or, when that is empty, from
 * getAccountName(), and then on the user id. hashCode uses only the user id. The device list takes
 * no part in compareTo, equals or hashCode.
 */
package com.huawei.hilink.framework.kit.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hilink.framework.kit.log.Log;
import com.huawei.hilink.framework.kit.utils.ComparatorUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Class description: 家庭成员信息列表
 *
 */
public class MemberDeviceEntity implements Serializable, Comparable<MemberDeviceEntity> {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1247577004332801045L;

    /**
     * 家庭成员信息
     */
    @JSONField(name = "memberInfo")
    public MemberInfoEntity memberInfo;

    /**
     * 共享设备列表
     */
    @JSONField(name = "devInfos")
    public List<HiLinkDeviceEntity> devInfos;

    @Override
    public int compareTo(MemberDeviceEntity memberDeviceEntity) {
        // Returns -1 when this memberInfo, the argument or the argument's memberInfo is null,
        // logging a warning each time.
        if (memberInfo == null) {
            Log.warn(true, "MemberDeviceEntity", "compareTo mMemberInfo is null");
            return -1;
        }

        if(memberDeviceEntity == null){
            Log.warn(true, "MemberDeviceEntity", "compareTo object is null");
            return -1;
        }

        MemberInfoEntity otherMemberInfoEntity = memberDeviceEntity.memberInfo;
        if(otherMemberInfoEntity == null) {
            Log.warn(true, "MemberDeviceEntity", "compareTo otherMemberInfoEntity is null");
            return -1;
        }
        String oneName;
        String anotherName;

        if (TextUtils.isEmpty(memberInfo.getName())) {
            oneName = memberInfo.getAccountName();
        } else {
            oneName = memberInfo.getName();
        }
        if (TextUtils.isEmpty(otherMemberInfoEntity.getName())) {
            anotherName = otherMemberInfoEntity.getAccountName();
        } else {
            anotherName = otherMemberInfoEntity.getName();
        }
        // Named entries sort before unnamed ones: "Ann" against an empty name gives -1, and the
        // reverse gives 1.
        if (TextUtils.isEmpty(anotherName)) {
            if (!TextUtils.isEmpty(oneName)) {
                return -1;
            }
        } else if (TextUtils.isEmpty(oneName)) {
            return 1;
        } else {
            // Two non-empty names are ordered by ComparatorUtils.compare; only a tie falls
            // through.
            if (ComparatorUtils.compare(oneName,
                    anotherName) != 0) {
                return ComparatorUtils.compare(oneName,
                        anotherName);
            }
        }
        // Reached when both names are empty or tie; user ids then decide, e.g. "Ann"/"u1" against
        // "Ann"/"u2".
        return ComparatorUtils.compare(memberInfo.getUserId(),
                otherMemberInfoEntity.getUserId());
    }

    @Override
    public boolean equals(Object obj) {
        // Null, a null memberInfo on either side, or a non-MemberDeviceEntity argument each yield
        // false.
        if (obj == null) {
            Log.warn(true, "MemberDeviceEntity", "equals obj is null");
            return false;
        }

        if (this == obj) {
            Log.debug(true, "MemberDeviceEntity", "this == obj");
            return true;
        }

        if (memberInfo == null) {
            Log.warn(true, "MemberDeviceEntity", "equals mMemberInfo is null");
            return false;
        }
        if (obj instanceof MemberDeviceEntity) {
            MemberInfoEntity memberInfoEntity = ((MemberDeviceEntity) obj).memberInfo;
            if (memberInfoEntity == null) {
                Log.warn(true, "MemberDeviceEntity", "equals memberInfoEntity is null");
                return false;
            }

            String oneName;
            String anotherName;
            if (TextUtils.isEmpty(memberInfo.getName())) {
                oneName = memberInfo.getAccountName();
            } else {
                oneName = memberInfo.getName();
            }
            if (TextUtils.isEmpty(memberInfoEntity.getName())) {
                anotherName = memberInfoEntity.getAccountName();
            } else {
                anotherName = memberInfoEntity.getName();
            }
            // When the other name is empty, equality needs this name empty too and matching user
            // ids, so a named entry never equals an unnamed argument.
            if (TextUtils.isEmpty(anotherName)) {
                if (TextUtils.isEmpty(oneName) && ComparatorUtils.compare(memberInfo.getUserId(),
                        memberInfoEntity.getUserId()) == 0) {
                    return true;
                }
            } else {
                // Otherwise both the display names and the user ids must compare as 0.
                if (ComparatorUtils.compare(oneName,
                        anotherName) == 0 && ComparatorUtils.compare(memberInfo.getUserId(),
                        memberInfoEntity.getUserId()) == 0) {
                    return true;
                }

            }

        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null memberInfo or an empty user id hashes to 0; otherwise the user id's String hash
        // is used, so entries differing only in name may share a hash.
        String userId = memberInfo != null ? memberInfo.getUserId() : null;
        int result = TextUtils.isEmpty(userId) ? 0 : userId.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Labels keep the m-prefixed names mMemberInfo and mDevInfos, although the fields are
        // memberInfo and devInfos.
        return "MemberDeviceEntity{" + "mMemberInfo='" + memberInfo + '\'' + ", mDevInfos='" + devInfos + '\'' + '}';
    }
}
