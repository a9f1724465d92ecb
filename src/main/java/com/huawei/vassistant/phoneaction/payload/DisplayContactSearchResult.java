package com.huawei.vassistant.phoneaction.payload;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.commonbean.call.CallContact;

import java.util.List;

/**
 * 联系人查询结果展示指令参数
 */
public class DisplayContactSearchResult extends Payload {
    private List<CallContact> contactList;
    private boolean yellowPage;

    public List<CallContact> getContactList() {
        return contactList;
    }

    public boolean isYellowPage() {
        return yellowPage;
    }
}
