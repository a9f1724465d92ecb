/*
 * Callback that delivers a forum profile request's result code along with the profile it obtained.
 */
package com.huawei.vassistant.service.api.forum;

import com.huawei.vassistant.service.bean.forum.ForumProfile;
import com.huawei.vassistant.service.util.HuaFenRequestResultCode;

public interface RequestProfileCallback {
    void onResponseData(HuaFenRequestResultCode code, ForumProfile result);
}
