/*
 * Callback that receives a forum post list request's result code together with the posts it
 * returned.
 */
package com.huawei.vassistant.service.api.forum;

import com.huawei.vassistant.service.bean.forum.ForumPostInfo;
import com.huawei.vassistant.service.util.HuaFenRequestResultCode;

import java.util.List;

public interface RequestDataCallback {
    void onResponseData(HuaFenRequestResultCode code, List<ForumPostInfo> result);
}
