/*
 * Holds one show flag; equals, hashCode and toString all depend only on that flag, and the hash is
 * 1 when shown and 0 otherwise, which keeps it consistent with equals.
 */
package com.huawei.vassistant.fusion.viewapi.view.userfragmentinterface

class UserEmptyInfo(val isShow:Boolean)   {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if(other !is UserEmptyInfo) return false
        return this.isShow == other.isShow
    }

    override fun hashCode(): Int {
        return (if (isShow) 1 else 0)
    }

    override fun toString(): String {
        return "UserEmptyInfo(isShow=$isShow)"
    }
}
