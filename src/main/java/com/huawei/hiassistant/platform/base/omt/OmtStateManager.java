package com.huawei.hiassistant.platform.base.omt;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.OmtInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按交互记录的OMT请求状态
 */
public class OmtStateManager {
    private static final OmtStateManager INSTANCE = new OmtStateManager();

    private final Map<InteractionIdInfo, OmtInfo> omtInfoMap = new ConcurrentHashMap<>();

    private OmtStateManager() {
    }

    public static OmtStateManager getInstance() {
        return INSTANCE;
    }

    public void saveOmtInfo(InteractionIdInfo interactionIdInfo, OmtInfo omtInfo) {
        omtInfoMap.put(interactionIdInfo, omtInfo);
    }

    /**
     * 获取交互的OMT状态
     *
     * @param interactionIdInfo 交互标识
     * @return 没有OMT请求时为null
     */
    public OmtInfo getOmtInfo(InteractionIdInfo interactionIdInfo) {
        return interactionIdInfo == null ? null : omtInfoMap.get(interactionIdInfo);
    }

    public void clear() {
        omtInfoMap.clear();
    }
}
