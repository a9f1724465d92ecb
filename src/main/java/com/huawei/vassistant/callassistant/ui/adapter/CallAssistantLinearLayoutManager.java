package com.huawei.vassistant.callassistant.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 通话记录详情列表的布局管理
 */
public class CallAssistantLinearLayoutManager extends LinearLayoutManager {
    public CallAssistantLinearLayoutManager(Context context) {
        super(context);
    }
}
