/*
 * Holds one family member's record as mapped by fastjson, and defines identity and sort order for
 * members. equals, hashCode and compareTo all work on a display name, which is name when it is
 * non-empty and accountName otherwise, together with userId. homeId and role never take part in
 * any of the three. clone is a shallow copy made by Object.clone. Sorting puts members that have a
 * display name before members that have none, then orders by display name, then by userId, using
 * ComparatorUtils.
 */
package com.huawei.hilink.framework.kit.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hilink.framework.kit.log.Log;
import com.huawei.hilink.framework.kit.utils.ComparatorUtils;

import java.io.Serializable;

/**
 * Family member information entity
 *
 */
public class MemberInfoEntity implements Serializable, Cloneable, Comparable<MemberInfoEntity> {
    private static final long serialVersionUID = 5872348064097928801L;

    /**
     * 家庭ID
     */
    @JSONField(name = "homeId")
    public String homeId;

    /**
     * 用户ID
     */
    @JSONField(name = "userId")
    public String userId;

    /**
     * 姓名
     */
    @JSONField(name = "name")
    public String name;

    /**
     * 用户角色
     */
    @JSONField(name = "role")
    public String role;

    /**
     * 账号名
     */
    @JSONField(name = "accountName")
    public String accountName;

    @Override
    public MemberInfoEntity clone() throws CloneNotSupportedException {
        // Object.clone copies the field references, so the copy and the original share the same
        // String instances.
        return (MemberInfoEntity) super.clone();
    }

    @Override
    public boolean equals(Object object) {
        // name和account都为空的时候，userId相等也认为相等
        if (this == object) {
            Log.info(true, "MemberInfoEntity", "equals this == object");
            return true;
        }
        if (object == null) {
            Log.info(true, "MemberInfoEntity", "object is null");
            return false;
        }
        else if (object instanceof MemberInfoEntity) {
            MemberInfoEntity memberInfoEntity = (MemberInfoEntity) object;
            // 优先使用name，为空时使用accountName
            String nameValue = TextUtils.isEmpty(this.name) ? this.accountName : this.name;
            String nameOfObject = TextUtils.isEmpty(memberInfoEntity.name) ? memberInfoEntity.accountName : memberInfoEntity.name;
            // When the other member has no display name, this one must have none either, and the
            // userIds must match. For example, name "" and accountName null on both sides with
            // userId "u1" on both gives true.
            if (TextUtils.isEmpty(nameOfObject)) {
                return TextUtils.isEmpty(nameValue) && ComparatorUtils.compare(this.userId, memberInfoEntity.userId) == 0;
            } else {
                // Otherwise the two display names and the two userIds must each compare as 0 under
                // ComparatorUtils.
                return ComparatorUtils.compare(nameValue, nameOfObject) == 0 && ComparatorUtils.compare(this.userId, memberInfoEntity.userId) == 0;
            }
        }
        // An object of any other type is never equal.
        return false;
    }

    /**
     * Mixes the display name (name, else accountName) and userId with the 31 multiplier; an empty
     * display name or a null userId counts as 0.
     */
    @Override
    public int hashCode() {
        String nameValue = TextUtils.isEmpty(name) ? accountName : name;
        // TextUtils.isEmpty makes a null name and an empty name hash alike, matching equals, which
        // treats both as having no display name.
        int result = TextUtils.isEmpty(nameValue) ? 0 : nameValue.hashCode();
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        return result;
    }

    @Override
    public int compareTo(MemberInfoEntity object) {
        if (object == null) {
            Log.info(true, "MemberInfoEntity", "compareTo object is null");
            // A null argument sorts after this member, because -1 puts this member first.
            return -1;
        }
        String nameValue = TextUtils.isEmpty(this.name) ? this.accountName : this.name;
        String nameOfObject = TextUtils.isEmpty(object.name) ? object.accountName : object.name;
        // A member with a display name comes first. For example, this member named "Ann" against a
        // nameless one returns -1, the reverse returns 1, and two nameless members fall through to
        // userId.
        if (TextUtils.isEmpty(nameOfObject)) {
            if (!TextUtils.isEmpty(nameValue)) {
                return -1;
            }
        } else {
            if (TextUtils.isEmpty(nameValue)) {
                return 1;
            }
            if (ComparatorUtils.compare(nameValue, nameOfObject) != 0) {
                // Differing display names settle the order; equal ones fall through to the userId
                // comparison.
                return ComparatorUtils.compare(nameValue, nameOfObject);
            }
        }
        // Reached when both display names compare equal or both are missing, so userId breaks the
        // tie.
        return ComparatorUtils.compare(this.userId, object.userId);
    }

    /**
     * 获得用户ID
     *
     * @return 用户ID
     */
    @JSONField(name = "userId")
    public String getUserId() {
        return userId;
    }

    /**
     * 获取accountName
     *
     * @return accountName
     */
    @JSONField(name = "accountName")
    public String getAccountName() {
        return accountName;
    }

    /**
     * 返回name
     *
     * @return name
     */
    @JSONField(name = "name")
    public String getName() {
        // Callers of this getter never see null, though the public name field can still hold null.
        return name == null ? "" : name;
    }
}
