package com.huawei.hiassistant.platform.base.bean.recognize;

import android.text.TextUtils;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import java.util.ArrayList;
import java.util.List;

/**
 * 识别上下文：上下文列表与事件列表
 */
public class RecognizeContext {
    private List<HeaderPayload> contexts = new ArrayList<>();
    private List<HeaderPayload> events = new ArrayList<>();

    public List<HeaderPayload> getContexts() {
        return contexts;
    }

    public void setContexts(List<HeaderPayload> contexts) {
        this.contexts = contexts;
    }

    public List<HeaderPayload> getEvents() {
        return events;
    }

    /**
     * 按名称与命名空间查找上下文
     *
     * @param name 名称
     * @param namespace 命名空间
     * @return 找到的上下文，没有时为null
     */
    public HeaderPayload getContextsPayload(String name, String namespace) {
        if (contexts == null) {
            return null;
        }
        for (HeaderPayload headerPayload : contexts) {
            Header header = headerPayload == null ? null : headerPayload.getHeader();
            if (header != null && TextUtils.equals(header.getName(), name)
                    && TextUtils.equals(header.getNamespace(), namespace)) {
                return headerPayload;
            }
        }
        return null;
    }
}
