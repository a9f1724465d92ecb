/*
 * Supplies fixed integer codes for the three display side modes (always 1, default 0, never 2) to
 * callers that need a side-mode value.
 */
package com.huawei.vassistant.phoneservice.impl.emui;

import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.emui.DisplaySideModeMapper;

/**
 * 侧面显示模式映射实现
 *
 */
@Router(isLazy = false, target = DisplaySideModeMapper.class)
public class DisplaySideModeMapperImpl implements DisplaySideModeMapper {
    /**
     * Holds one eagerly built instance, created when the holder class is first used.
     */
    public static class SingletonHolder {
        public static final DisplaySideModeMapper INSTANCE = new DisplaySideModeMapperImpl();
    }

    @Override
    public int getAlwaysMode() {
        return 1;
    }

    @Override
    public int getDefaultMode() {
        return 0;
    }

    @Override
    public int getNeverMode() {
        return 2;
    }
}
